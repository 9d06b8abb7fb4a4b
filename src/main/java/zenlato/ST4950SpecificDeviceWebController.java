/*
 * Answers the web front end's configuration requests for one device model. The two dispatchers,
 * editDeviceParameter and getConfig, map a numeric specificAction request parameter to XML
 * builders that read or change settings through modelDBMethods, and they return an XML string or
 * null on failure. Edits that must reach the device follow one chain: store the row, raise a
 * need-config flag, build a TransactionInfo with messageBuilder, queue it in the results database
 * with sendTransactionToDevice, then record status and transaction id. The results database
 * connection and the command socket live in fields and are reopened on demand, and both depend on
 * the distribution group that setDeviceDistributionGroup loads. Zone and route notifications also
 * keep device relations and combined arrive and leave flags in step with the stored notifications.
 */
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
import java.util.Calendar;
import java.util.TimeZone;
import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.SIMCard;
import branevio.TransactionInfo;
import java.util.ArrayList;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class ST4950SpecificDeviceWebController extends GenericDeviceWebController{


    /**
     * Starts as a new, unconnected socket, so validateSocketConnection reports it as unusable
     * until connectToDeviceMessagesServer has run. closeConnection puts a fresh unconnected socket
     * back here after closing the old one, and the next send then reconnects first.
     */
    public Socket conexionAlTerminal = new Socket();
    /**
     * Stays null until a connection succeeds. sendMessageNOW writes through it and closeConnection
     * closes it. After a close it still points at the closed stream until
     * connectToDeviceMessagesServer replaces it.
     */
    public BufferedOutputStream streamOutput = null;
    Logger logger = Logger.getLogger(ST4950SpecificDeviceWebController.class);
    /**
     * Builds the TransactionInfo for each device request. The constructor gives it the same
     * modelDBMethods instance this class uses, so device info read through
     * messageBuilder.modelDBMethods, as the two insert methods do, comes from the same model
     * object.
     */
    ST4950SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    GarneTroDataBaseController dataBaseController;
    /**
     * Handle to the results database, which holds the command queue, command and output histories,
     * keepalives and positions. It is created unconnected and is only usable after
     * validateAndConnectToResultsDB has connected it.
     */
    public ST4950DBMethods_Results resultsDB;
    public ST4950DBMethods modelDBMethods;
    /**
     * Filled by setDeviceDistributionGroup. It supplies the results database URL and credentials
     * as well as the commands server host and port, so database and socket calls cannot connect
     * until it has been set.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;

    /**
     * Wires the shared controllers. The results handle starts unconnected, and modelDBMethods and
     * messageBuilder both work on the database controller passed in, with the builder also getting
     * the server name held by appManager.
     */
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
            // Loads the group named by the device's messageDistributor. Any exception is swallowed
            // and the field keeps its previous value, which is null on the first call, so later
            // connection attempts then return false instead of throwing.
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }catch(Exception e){}
    }

    @Override
    public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
        // Dispatches edits on the specificAction parameter. A missing or non-numeric action, or a
        // number with no case, gives null. Cases 100 to 105 insert new notifications owned by the
        // session user, 109 to 127 edit, delete or reset existing ones, and the lower numbers
        // change device settings. Any exception thrown by a builder is also turned into null here.
        try{
            int action = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+action);
            switch(action){
                case 1:
                    return getXMLEditIgnitionAlarmConfig(request);

                case 2:
                    return getXMLEditMotorDisableConfig(request, session);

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
                    return getXMLEditDigitalOutputConfig(request);
                }

                default:
                    return null;

            }
        }catch(Exception e){ return null;}
    }

    @Override
    public void releaseResources(){
        // Closes the command socket first and then disconnects the results database. An exception
        // from either is swallowed, so the caller cannot tell whether the release worked.
        try{
            closeConnection();
            resultsDB.desconectar();
        }catch(Exception e){}
    }

    @Override
    public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
        // Same dispatch scheme as editDeviceParameter, for reads. Each case turns the request into
        // one XML section or document. Case 20 answers null, as do an unknown number and an action
        // that does not parse.
        try{
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES "+specificAction);
            switch(specificAction){
                case 0://getAllDeviceConfig
                    return getXMLGetAllDeviceConfig(request, session);

                case 1://getIgnitionAlarmConfig
                    return getXMLGetIgnitionAlarmConfig(request);

                case 2://getMotorDisableConfig
                    return getXMLGetMotorDisableConfig(request);

                case 3://getXMLGetIgnitionCommandsHistory
                    return getXMLGetIgnitionCommandsHistory(request);


                case 4://getLastKeepalive
                    return getXMLGetLastKeepalive(request);

                case 5://getXMLGetAllNotifs
                    return getXMLGetAllNotifs(request, session);

                case 12://getXMLGetConnectionHealthHistory
                    return getXMLGetConnectionHealthHistory(request);

                case 10://getMovementAlarmConfig
                    return this.getXMLGetMovementAlarmConfig(request);

                case 20:
                    return null;
                case 30://getIdleTimeAlarmConfig
                    return getXMLGetIdleTimeAlarmConfig(request);

                case 40://getCallConfig
                    return getXMLGetCallConfig(request);

                case 45://getAutoAnswerCallConfig
                    return getXMLGetAutoAnswerCallConfig(request);

                case 50://getSpeedAlertConfig
                    return getXMLGetSpeedAlertConfig(request);

                case 60://getTrackingConfig
                    return getXMLGetTrackingConfig(request);

                case 70://getDistanceMeterConfig
                    return getXMLGetDistanceMeterConfig(request);



                case 100://getNotificationConfig
                    return getXMLGetNotificationConfig(request);
                case 101://getDigitalInputNotificationConfig
                    return getXMLGetDigitalInputNotificationConfig(request);

                case 102://getDigitalInputEventConfig
                    return getXMLGetDigitalInputEventConfig(request);

                case 103://getXMLGetAnalogInputNotificationConfig
                    return getXMLGetAnalogInputNotificationConfig(request);

                case 104://getXMLGetOTHERNotificationConfig
                    return getXMLGetOTHERNotificationConfig(request);

                case 105://getXMLGetDistanceNotificationConfig
                    return getXMLGetDistanceNotificationConfig(request);

                case 110://getXMLAllNotificationsConfig
                    return getXMLAllNotificationsConfig(request, session);

                case 111://getXMLAllDigitalInputNotificationsConfig
                    return getXMLAllDigitalInputNotificationsConfig(request, session);

                case 112://getXMLAllDigitalInputEnabledEvents
                    return getXMLAllDigitalInputEnabledEvents(request, session);

                case 113://getXMLAllAnalogInputNotificationsConfig
                    return getXMLAllAnalogInputNotificationsConfig(request, session);

                case 114://getXMLAllOTHERNotificationsFromASource
                    return getXMLAllOTHERNotificationsFromASource(request, session);

                case 115://getXMLAllDistanceNotificationsConfig
                    return getXMLAllDistanceNotificationsConfig(request, session);



                case 140:{
                    return getXMLGetDigitalOutputConfig(request);
                }
                case 141:{
                    return getXMLGetDigitalOutputsHistory(request);
                }
                case 500:
                    return getXMLAllowedServices(request, session);


                default:
                    return null;
            }
        }catch(Exception e){return null;}
    }

//---- AUTO ANSWER CALL CONFIG ----------------------------------------------------------------------------------------

    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
        // Builds the AdminResult reply for an auto-answer edit. Only deviceId, enabled and mode
        // come from the request, while phones is fixed to an empty string. A missing or
        // non-numeric value makes the method return null instead of XML.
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

            // True means the config was stored, read back, flagged and queued for the device;
            // editDeviceAutoAnswerCallProperties returns false at the first step that fails.
            result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);


            if(result==true)
                message="OK";
            else
                message="ERROR";

            xml.append("<Message>" + message + "</Message>");
            // InsertId carries the literal text null because this edit creates no new row.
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
        // Builds the AdminResult reply for the call-on-event edit. enabled must parse as an int,
        // or the method returns null, and phoneToCall is passed on exactly as given, null when the
        // parameter is absent.
        try{
            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String phoneToCall = request.getParameter("phoneToCall");

            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            // True only when the stored config was read back, flagged and queued; see
            // editDeviceCallProperties.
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
        // Builds the AdminResult reply for a tracking edit. The three intervals must all parse as
        // ints, or the method returns null.
        try{

            String message="";
            String insertId="null";

            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int driveInterval = Integer.parseInt(request.getParameter("driveInterval"));
            int driveIntervalWhileDCPowered = Integer.parseInt(request.getParameter("driveIntervalWhileDCPowered"));
            int parkInterval = Integer.parseInt(request.getParameter("parkInterval"));

            boolean result=false;

            // The stored config is loaded first so that fields not in the request, such as the two
            // drive angles, keep their stored values when the edit is written back.
            ST4950TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            // This edit turns tracking on whatever the request holds; it never switches tracking
            // off.
            trackingConfig.enabled = 1;
            trackingConfig.drive_tracking_interval = driveInterval;
            trackingConfig.drive_tracking_interval_while_dc_powered = driveIntervalWhileDCPowered;
            trackingConfig.park_tracking_interval = parkInterval;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            // The device's allowed digital inputs travel with the intervals to the tracking
            // message builder; they are not stored by the edit.
            Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

            // True means the row was stored and the request queued; this chain sets no need-config
            // flag and records no status afterwards.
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
        // Builds the AdminResult reply for an overspeed alert edit. deviceId and enabled must
        // parse as ints.
        try{

            String message="";
            String insertId="null";


            //Obtenemos lors datos enviados por request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String speedText = request.getParameter("speed");
            // speed arrives as value-units, for example 80-mph, which splits into 80 and mph. A
            // value with no dash throws on speedSplit[1] and the method returns null.
            String[] speedSplit = speedText.split("-");
            int speedToShow = Integer.parseInt(speedSplit[0]);
            String unitsToShow = speedSplit[1];
            // Converts to whole km/h: 80 mph is 80 × 1.609344 = 128.74752, rounded to 129. An
            // unknown unit gives null from getSpeedInKMH, which cannot unbox into this int, so the
            // method returns null.
            int speed = getSpeedInKMH(speedToShow, unitsToShow);

            //Traemos el config de speedAlert anterior
            ST4950SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            boolean result=false;

            StringBuffer xml =new StringBuffer("<AdminResult>");

            // The displayed value and unit travel with the km/h value so they can be stored for
            // display.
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
        // A reduced tracking view holding only the device id and enabled flag. A null config from
        // the model throws on track.idDevice and the method returns null.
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
        // Builds the AdminResult reply for the ignition alarm edit. Only the enabled flag is
        // editable; editDeviceIgnitionProperties stores it, reads it back and queues it for the
        // device.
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

            // The session user is re-read from the database to get its login, which is written to
            // the motor command history. When an administrator is acting as a user, the name admin
            // is recorded instead.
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

            // Result false covers both a failed send and a missing results database; either way a
            // history row may already have been written.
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
        // Builds the AdminResult reply for setting one digital output. Output number and value are
        // passed straight on; editDeviceDigitalOutputConfig stores them and sends the stored row,
        // not the request values.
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
            // Assembles one AllInfo document for the session user: a DeviceConfig block whose
            // sections depend on the user's privileges, then the allowed services and the user's
            // notifications for the device. A missing session user or device id throws and the
            // method logs and returns null.
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            StringBuffer xml =new StringBuffer("<AllInfo>");
            xml.append("<DeviceConfig>");
            // Every section builder returns null on failure; such a section is simply left out, so
            // one broken section does not cost the whole document.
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

            // Advanced sections cover ignition, motor disable, calls, auto answer, distance meter,
            // long stop, movement alarm, digital and analog inputs and digital outputs. Each can
            // be missing on its own when its builder returns null.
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
                // Extra reports are chosen by the device's customer and model, not by the device
                // id itself.
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if(aux!=null)
                    xml.append(aux);
            }

            xml.append("</DeviceConfig>");
            // Services and notifications are appended without a null check; StringBuffer.append of
            // a null StringBuffer writes the four characters null in place of the section.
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
            // The session user decides which notifications are shown. A session without a userInfo
            // attribute throws and the method logs and returns null.
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Groups the user's notification configs for one device by kind, each group guarded by a
     * privilege. The basic, digital input and analog input groups and the event reminders share
     * one guard: any of the status, limits or security privileges opens all four.
     */
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try{
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

            StringBuffer xml =new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;

            if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
                xml.append("<Basic>");
                // userCompleteInfo.userId is the id re-read from the database for the same userId.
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

                // Event reminders come from the devices administration and are appended next to
                // the basic groups, without an enclosing element of their own.
                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }

            if(privileges.configDistanceNotif){
                xml.append("<Distance>");
                xml.append("<Partial>");
                // Partial and total distance notifications come from the same builder, selected by
                // the type text PARTIAL or TOTAL.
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

            // Zone and route notifications are both guarded by the zone privilege.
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


	
	public String getXMLGetIgnitionAlarmConfig( HttpServletRequest request  ) 
	{
		try
		{
			// A device with no ignition config makes the int overload return null, and calling
			// toString on that throws, so the caller gets null rather than an empty section.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetIgnitionAlarmConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored ignition alert config; null means nothing is stored for the device
			// and no section is produced.
			ST4950IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig( idDevice );
			if( config == null )
			{
				logger.debug("CONFIG IGNITION ES NULL" );
				return null;
			}
			else
			{
				return makeXMLIgnitionAlarmConfig( config );
			}
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}


	public StringBuffer makeXMLIgnitionAlarmConfig( ST4950IgnitionSensorConfig config )
	{
		try
		{
			// Only the enabled flag is exposed for the ignition alarm.
			StringBuffer xml = new StringBuffer( "<IgnitionAlarmConfig>" );
			
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("</IgnitionAlarmConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}

	}
	
	
	/**
	 * Formats a UTC instant as H:MM:SS D/M/YYYY, then the zone id, then the literal DD/MM/AA, in a
	 * fixed GMT offset built from a fractional hour count. Hours, day and month are not
	 * zero-padded; minutes and seconds are. A null offset, or any other exception, gives the
	 * four-character string null rather than a null reference.
	 */
	public String getTimeInStringInSelectedTimeZone( long timeInMillisUTC, Float offsetInHours )
	{
		try
		{
			//format of offsetInHours is: -3.5 hours, -4 hours, -6.5 hours, 8.75 hours, etc
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis( timeInMillisUTC );

			String timeZone = "";
			
			// The sign is taken before the absolute value is used, so an offset of 0 gets a plus
			// sign.
			if( offsetInHours < 0 )
			{
				timeZone = timeZone + "-";
			}
			else
			{
				timeZone = timeZone + "+";
			}

			offsetInHours = Math.abs( offsetInHours );
			// Splits the offset into whole hours and leftover minutes: -3.5 gives hours 3 and (3.5
			// - 3) × 60 = 30 minutes, so the zone text becomes -3:30; 5.75 gives +5:45.
			int hoursInt = new Double( Math.floor( offsetInHours ) ).intValue();
			timeZone = timeZone + hoursInt;
			
			int minutesInt = new Double( ( offsetInHours - Math.floor( offsetInHours ) ) * 60 ).intValue();
			
			// A whole-hour offset such as 8 yields +8:00.
			if( minutesInt == 0 )
			{
				timeZone = timeZone + ":00";
			}
			else
			{
				timeZone = timeZone + ":" + minutesInt;
			}

			// The text is resolved as a custom GMT zone. Java normalizes the id of such a zone, so
			// -3:30 is reported as GMT-03:30 by getID below.
			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone)); 

			String timeZoneId = time.getTimeZone().getID();
			int day = time.get(Calendar.DATE);
			// Calendar counts months from 0, so one is added for display.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds under 10 get a leading zero, so 5 minutes prints as 05.
			if( minutes >= 10 )
			{
				minutesString = minutes.toString();
			}
			else
			{
				minutesString = "0" + minutes;
			}

			String secondsString = "";
			if( seconds >= 10 )
			{
				secondsString = seconds.toString();
			}
			else
			{
				secondsString = "0" + seconds;
			}
			
			// For a time of 14:05:09 at offset -3.5 the text starts with 14:05:09 and ends with
			// GMT-03:30 DD/MM/AA, with the day, month and year between them.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" +  year + " " + timeZoneId  + " DD/MM/AA" ;
			logger.debug(fullText);
			return fullText;
		}
		catch(Exception e)
		{
			return "null";
		}

	}

	public String getXMLGetMotorDisableConfig( HttpServletRequest request  ) 
	{

		try
		{
			// Request wrapper for the motor disable section; a null section throws on toString and
			// becomes null.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetMotorDisableConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	
	public String getXMLGetDigitalOutputConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Both deviceId and outputNumber must parse as ints; otherwise the method logs and
			// returns null.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			int outputNumber = Integer.parseInt( request.getParameter("outputNumber") );
			
			return getXMLGetDigitalOutputConfig( idDevice, outputNumber ).toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig( int idDevice, int outputNumber )
	{
		try
		{
			// Reads one output's stored config. The configuration form is used here, so the value
			// names and type are included.
			ST4950DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if( config == null )
			{
				return null;
			}
			else
			{
				boolean isHistory = false;
				return makeXMLDigitalOutputConfig( config, isHistory );
			}
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLGetMotorDisableConfig( int idDevice )
	{
		try
		{
			// Builds the motor disable section with a readable time for the last command, in the
			// device's own hour offset.
			ST4950MotorDisableConfig config = modelDBMethods.getMotorDisableConfig( idDevice );
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";
			// The readable time is only built when a command was ever sent; a zero millisecond
			// value leaves the text empty.
			if( config.lastSentCommandTimeMillis != 0 )
			{
				lastCommandTimeString = getTimeInStringInSelectedTimeZone( 
						config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours );
			}

			
			// The text is stored on the config object so makeXMLMotorDisableConfig can print it
			// next to the millisecond value.
			config.setStringLastCommand(lastCommandTimeString);					
			if( config == null )
			{
				logger.debug("CONFIG IGNITION ES NULL" );
				return null;
			}
			else
			{
				return makeXMLMotorDisableConfig( config );
			}
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer makeXMLMotorDisableConfig( ST4950MotorDisableConfig config )
	{
		try
		{
			// Uses statusOfLastCommand for the status element, while getMotorConfigXML prints
			// statusString for history rows.
			StringBuffer xml = new StringBuffer( "<MotorDisableConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>" );
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>" );
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>" );
			xml.append("</MotorDisableConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}
	
	}

	
	public String getXMLGetIgnitionCommandsHistory( HttpServletRequest request  ) 
	{
		try
		{
			// Lists motor commands from the last 30 days. Without a results database connection
			// the reply is null, not an empty list.
			if( !validateAndConnectToResultsDB() )
			{
				return null;
			}

			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			// Window start is 30 days back: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms before
			// now. The long literals keep the product out of int, whose largest value is
			// 2,147,483,647.
			long compareTime = System.currentTimeMillis() - 30l * 24l * 60l* 60l * 1000l;
			
			Vector history = resultsDB.getIgnitionCommandHistory( idDevice, compareTime );
			logger.debug( compareTime );
			StringBuffer xml = new StringBuffer( "<IgnitionCommandsHistory>" );
			
			// A row that is not a motor config, or that fails to format, is skipped and the other
			// rows are still listed.
			for( int i = 0; i < history.size(); i++ )
			{
				try
				{
					ST4950MotorDisableConfig info = ( (ST4950MotorDisableConfig)history.elementAt( i ) );
					StringBuffer aux = getMotorConfigXML( info );
					if( aux != null )
					{
						xml.append( aux );
					}
				}
				catch( Exception e )
				{
				
				}
			}
			xml.append( "</IgnitionCommandsHistory>" );
			return xml.toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputsHistory( HttpServletRequest request  ) 
	{
		try
		{
			
			// Lists digital output commands from the same 30-day window. The rows are printed in
			// history form, with CurrentValueName instead of the two value names and the type.
			if( !validateAndConnectToResultsDB() )
			{
				return null;
			}

			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			long compareTime = System.currentTimeMillis() - 30l * 24l * 60l* 60l * 1000l;

			
			Vector history = resultsDB.getDigitalOutputsHistory( idDevice, compareTime );
			logger.debug( compareTime );
			return makeXMLHistoryDigitalOutputs( history ).toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLGetConnectionHealthHistory( HttpServletRequest request  ) 
	{
		try
		{
			// Lists connection health entries from the last 7 days: 7 × 24 × 60 × 60 × 1000 =
			// 604,800,000 ms before now.
			if( !validateAndConnectToResultsDB() )
			{
				return null;
			}

			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			long compareTime = System.currentTimeMillis() - 7l * 24 * 60l * 60l * 1000l ;

			// Device info is read once for its hour offset, which formats the time of each entry.
			ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters( idDevice );

			Vector history = resultsDB.getConnectionHealthHistory( idDevice, compareTime );
			logger.debug( compareTime );
			StringBuffer xml = new StringBuffer( "<ConnectionHealthHistory>" );
			
			// Entries that are not connection health objects, or that fail to format, are skipped
			// without ending the list.
			for( int i = 0; i < history.size(); i++ )
			{
				try
				{
					ST4950ConnectionHealth info = ( (ST4950ConnectionHealth)history.elementAt( i ) );
					StringBuffer aux = getConnectionHealthXML( info, deviceInfo );
					if( aux != null )
					{
						xml.append( aux );
					}
				}
				catch( Exception e )
				{
				
				}
			}
			xml.append( "</ConnectionHealthHistory>" );
			return xml.toString();
		}
		catch( Exception e )
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer getMotorConfigXML( ST4950MotorDisableConfig config )
	{
		try
		{
			// History form of a motor command: besides status and send time it shows the receive
			// time and the user who issued the command.
			StringBuffer xml = new StringBuffer( "<MotorDisableConfig>" );

			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>" );
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>" );
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>" );
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>" );
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>" );
			xml.append("<Username><![CDATA[" + config.username + "]]></Username>" );
			
			xml.append( "</MotorDisableConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}
		
	}

	public StringBuffer getConnectionHealthXML( ST4950ConnectionHealth info, ST4950DeviceInfo deviceInfo )
	{
		try
		{
			// Entries whose time is zero or negative get an empty text time; the millisecond value
			// is printed either way.
			String timeDate = "";
			if( info.time_millis > 0 )
			{
				timeDate = getTimeInStringInSelectedTimeZone( 
					info.time_millis, deviceInfo.timeOffset_hours );
			}

			StringBuffer xml = new StringBuffer( "<ConnectionHealthStatus>" );

			xml.append("<Status><![CDATA[" + info.status + "]]></Status>" );
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>" );
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>" );
						
			xml.append( "</ConnectionHealthStatus>" );
			return xml;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}
		
	}



	
	public String getXMLGetMovementAlarmConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Request wrapper for the movement alarm section; failures are not logged here and
			// come back as null.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetMovementAlarmConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored movement alarm config; null means no section.
			ST4950MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLMovementAlarmConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public StringBuffer makeXMLMovementAlarmConfig( ST4950MoveAlarmConfig config )
	{
		try
		{
			// Shows the enabled flag, the distance and the on-alarm action, each as stored.
			StringBuffer xml = new StringBuffer( "<MovementAlarmConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<Distance>" + config.distance + "</Distance>" );
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>" );
			
			xml.append("</MovementAlarmConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}
	
	public String getXMLGetIdleTimeAlarmConfig( HttpServletRequest request  ) 
	{
		try
		{
			// The idle time action answers with the long stop section, which is built from the
			// start-stop config.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetStartStopConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored start-stop config; null means no section.
			ST4950StartStopConfig config = modelDBMethods.getStartStopConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLLongStopConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public StringBuffer makeXMLLongStopConfig( ST4950StartStopConfig config )
	{
		try
		{
			// Only the long stop part of the start-stop config is shown; mode is not included.
			StringBuffer xml = new StringBuffer( "<LongStopAlarmConfig>" );
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>" );
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>" );
			xml.append("</LongStopAlarmConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}
	

	public String getXMLGetDistanceMeterConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Request wrapper for the distance meter section.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetDistanceMeterConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored distance meter info; null means no section.
			ST4950DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLDistanceMeterConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public StringBuffer makeXMLDistanceMeterConfig( ST4950DistanceMeterInfo config )
	{
		try
		{
			// Only the total distance is exposed, as stored.
			StringBuffer xml = new StringBuffer( "<DistanceMeterConfig>" );
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>" );
			xml.append("</DistanceMeterConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}
	

	public String getXMLGetCallConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Request wrapper for the call config section.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetCallConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored call config; null means no section.
			ST4950CallConfig config = modelDBMethods.getCallConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLCallConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public StringBuffer makeXMLCallConfig( ST4950CallConfig config )
	{
		try
		{
			// The phone is wrapped in CDATA so any characters in it are not read as markup.
			StringBuffer xml = new StringBuffer( "<CallConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>" );
			xml.append("</CallConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}


	public String getXMLGetAutoAnswerCallConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Request wrapper for the auto-answer section.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetAutoAnswerCallConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored auto-answer config; null means no section.
			ST4950AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLAutoAnswerCallConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}


	public StringBuffer makeXMLAutoAnswerCallConfig( ST4950AutoAnswerCallConfig config )
	{
		try
		{
			StringBuffer xml = new StringBuffer( "<AutoAnswerCallConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			// The ring count is folded back into the mode the editor uses: more than one ring
			// shows as mode 1, so a stored 3 gives 1, while 1 or 0 rings give 0.
			int mode = 0;
			if( config.numberOfRings > 1 )
			{
				mode = 1;
			}
			xml.append("<Mode>" + mode + "</Mode>" );
			
			xml.append("</AutoAnswerCallConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}

	public String getXMLGetSpeedAlertConfig( HttpServletRequest request  ) 
	{
		try
		{
			// The request form delegates to getXMLSpeedAlertConfig, the same builder the
			// all-config view uses.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLSpeedAlertConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig( int idDevice )
	{
		try
		{
			// Reads the stored speed alert config; null means no section.
			ST4950SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig( idDevice );
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLSpeedAlertConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}



	public StringBuffer makeXMLSpeedAlertConfig( ST4950SpeedAlertConfig config )
	{
		try
		{
			// Speed is the stored km/h value; SpeedToShow and UnitsToShow hold what the user
			// typed, such as 80 and mph.
			StringBuffer xml = new StringBuffer( "<SpeedAlertConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>" );
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>" );
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>" );
			xml.append("</SpeedAlertConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}

	public String getXMLGetTrackingConfig( HttpServletRequest request  ) 
	{
		try
		{
			// Request wrapper for the tracking section.
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			return getXMLGetTrackingConfig( idDevice ).toString();
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig( int idDevice ) 
	{
		try
		{
			// Reads the stored tracking config; null means no section.
			ST4950TrackingConfig config = modelDBMethods.getTrackingConfig( idDevice );
			
			if( config == null )
			{
				return null;
			}
			else
			{
				return makeXMLTrackingConfig( config );
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}



	public StringBuffer makeXMLTrackingConfig( ST4950TrackingConfig config )
	{
		try
		{
			// Shows the enabled flag and the three intervals; the drive angles are not printed.
			StringBuffer xml = new StringBuffer( "<TrackingConfig>" );
			xml.append("<Enabled>" + config.enabled + "</Enabled>" );
			xml.append("<DriveInterval>" + config.drive_tracking_interval + "</DriveInterval>" );
			xml.append("<DriveIntervalWhileDCPowered>" + config.drive_tracking_interval_while_dc_powered + "</DriveIntervalWhileDCPowered>" );
			xml.append("<ParkInterval>" + config.park_tracking_interval + "</ParkInterval>" );
			xml.append("</TrackingConfig>" );
			return xml;
		}
		catch( Exception e )
		{
			return null;
		}

	}



	
	
	public String getXMLEditLongStopEventConfig( HttpServletRequest request )
	{
		// Builds the AdminResult reply for a long stop edit. deviceId, enabled and longStop must
		// all parse as ints.
		try
		{
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );

			int enabled = Integer.parseInt( request.getParameter( "enabled" ) );
			// longStop is stored unchanged as long_stop_time.
			int longStopTime = Integer.parseInt( request.getParameter( "longStop" ) );
			
			// The stored start-stop config is loaded so that only the enabled flag, the time and
			// possibly the mode change.
			ST4950StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			
			// Enabling long stop forces start-stop mode 1 and switches tracking on as well;
			// disabling leaves mode and tracking as they were stored.
			if( enabled == 1 )
			{
				startStopConfig.mode = 1;
				//set tracking enabled
				ST4950TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig( idDevice );
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice); 
				// The tracking edit result is ignored; only the start-stop result decides the
				// reply.
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
				
			}
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer( "<AdminResult>" );

			// The changed config object itself is stored and sent; editDeviceStartStopProperties
			// does not read it back.
			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			if( result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if( result )
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
			
		}
		catch( Exception e)
		{
			return null;
			
		}

	}
	

	public String getXMLEditDistanceMeterConfig( HttpServletRequest request )
	{
		// Builds the AdminResult reply for a distance meter offset. totalDistance must parse as a
		// long.
		try
		{
			
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
			Long totalDistance = Long.parseLong( request.getParameter( "totalDistance" ) );
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer( "<AdminResult>" );
			// setDeviceDistanceMeterOffset stores the offset and raises the need-config flag but
			// queues no device request itself.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if( result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if( result )
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
			
		}
		catch( Exception e)
		{
			return null;
			
		}

	}
	


	/**
	 * Used by sendTransactionToDevice to stamp queued commands with UTC time text.
	 */
	DateHandler dateHandler = new DateHandler();
	
	/**
	 * Builds the admin XML reply for a panic button config edit. Any exception, including a
	 * missing or non-numeric deviceId, makes this return null instead of XML.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			// InsertId is always the literal text "null", because this edit inserts no row.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// editPanicButtonAlertProperties only stores the config and reads it back; no device
			// request is made for the panic button.
			result = this.editPanicButtonAlertProperties(idDevice);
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
			return null;
		}
	}

	//Funcionalidad Call
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		// Store, read back, flag and queue. The method returns false at the first failed step and
		// leaves earlier steps in place, so a failed send keeps the new row stored and the
		// need-config flag raised.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		if (!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
		
		// The device is sent the stored config as read back, not the raw arguments.
		ST4950CallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null)
			return false;
		
		// The flag on sp_zenlato_functions_call for this device is raised before the send, so it
		// stays raised when the send fails.
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_call", idDevice))
			return false;
		
		// A null TransactionInfo throws here; getXMLEditCallConfig catches it and answers null.
		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		// Once the send has succeeded the result is true, whatever the status update returns.
		// Status 1 and the transaction id are recorded here.
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad auto-answer call
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		// Mode 0 stores 1 ring and mode 1 stores 3 rings. Any other mode stores 0 rings.
		int numberOfRings = 0;
		if(mode == 0)
			numberOfRings = 1;
		else if(mode == 1)
			numberOfRings = 3;
		// phones is stored as given; the auto-answer editor passes an empty string.
		if (!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
		
		ST4950AutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_autoanswercall", idDevice))
			return false;
		
		// The read-back config, holding the ring count, is what the message builder receives.
		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad Tracking
	public boolean editDeviceTrackingProperties(int idDevice, ST4950TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			// Store and queue only: no need-config flag is raised before the send and no status is
			// recorded afterwards. Any exception becomes false.
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			
			// The drive angles are written back from the config object, so callers that loaded the
			// stored config keep the stored angles.
			if (!this.modelDBMethods.editTrackingConfig
				(idDevice, trackingConfig.enabled, trackingConfig.park_tracking_interval, 
				trackingConfig.drive_tracking_interval, trackingConfig.drive_angle,
				trackingConfig.drive_tracking_interval_while_dc_powered,
				trackingConfig.drive_angle_while_dc_powered))
				return false;
			
			if(trackingConfig == null)
				return false;
			
			// usedDigitalInputs is passed on only to the device request. It is not stored by this
			// method.
			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if(notifTransaction.sendOK)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	//Funcionalidad harsh-driving
	public boolean editDeviceHarshDrivingProperties(int idDevice, ST4950HarshDrivingConfig config)
	{
		try
		{
			// Only the enabled flag of config is stored; the whole config object goes to the
			// message builder. Any exception becomes false.
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			if (!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;
			if(config == null)
				return false;
			
			// The flag on sp_zenlato_functions_harsh_driving is raised before the send and stays
			// raised if the send fails.
			if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_harsh_driving", idDevice))
				return false;
			
			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;
			
			if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	//Funcionalidad crash-detection
	public boolean editDeviceCrashDetectionProperties(int idDevice, ST4950CrashDetectionConfig config)
	{
		try
		{
			// Same chain as the harsh driving edit, on sp_zenlato_functions_crash_detection: store
			// the flag, raise need-config, queue, record status 1.
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
				return false;
			if (!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;
			if(config == null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_crash_detection", idDevice))
				return false;
			
			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;
			
			if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	//Funcionalidad speed-alert
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed,
			ST4950SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		// maxSpeed and enabled are written onto the caller's config object before the device
		// check, so that object is changed even when false is returned.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if(deviceInfo == null)
			return false;
		
		// speedToShow and unitToShow are stored for display only. They are not part of the request
		// sent to the device.
		if (!this.modelDBMethods.editSpeedAlertConfig
			(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		
		if(speedAlertConfig == null)
			return false;
		
		// The flag on sp_zenlato_functions_speed is raised before the send and stays raised if the
		// send fails.
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_speed", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		// Once the request is queued the result is true whether or not recording status 1 works.
		if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_zenlato_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Salida digital
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		// The results database holds the command history rows, so the method fails early without
		// it.
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		// One timestamp serves both history rows and their time text.
		long now = System.currentTimeMillis();

		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
			return false;
		// The history text uses the device's own hour offset.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The row is stored first as "NOT SENT" with zero transaction id and send time. It only
		// moves to "SENT" after a successful send.
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0))
			return false;
		
		ST4950DigitalOutputConfig outputConfig = this.modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if(outputConfig == null)
			return false;
		// The value label comes from the stored currentValue: value0Name when it is 0, value1Name
		// otherwise.
		String valueName = "";
		if(outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			// A command history row is written even when the send fails, so every attempt is
			// logged.
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
					outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
			return false;
		}
		// transactionId must be numeric text; a non-numeric id throws out of this method, and
		// getXMLEditDigitalOutputConfig then answers null.
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, 
				outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
		
		// Once the send succeeds the result is true, whatever this second update returns.
		if (this.modelDBMethods.editDigitalOutputConfig
			(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0))
			return true;
		else
			return true;
	}

	//Funcionalidad velocidad excesiva
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		// Converts a displayed speed to whole km/h. km/h passes through unchanged; mph is
		// multiplied by 1.609344 and rounded, so 50 mph gives 80.4672 and returns 80. Any other
		// unit returns null, and a null unit throws inside the try and also returns null.
		try
		{
			if(unitsToShow.equals("km/h"))
				return value;
			else if(unitsToShow.equals("mph"))
			{
				Double kmh = value * 1.609344;
				// Rounding goes through float, so Math.round returns an int that is boxed into the
				// Integer result.
				return Math.round(kmh.floatValue());
			}
			else
				return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	//Funcionalidad ignicion
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		// Store, read back, flag and queue for the ignition alarm; the first failed step returns
		// false and earlier steps stay applied.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if (!this.modelDBMethods.editDeviceIgnitionAlarmConfig
			(idDevice, enabled))
			return false;
		ST4950IgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		// The flag on sp_zenlato_functions_ignition is raised before the send and stays raised if
		// the send fails.
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_ignition", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Desactivar motor
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();

		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
			return false;
		// The log time text uses the device's own hour offset, while the SMS log below uses UTC.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if (!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;

		ST4950MotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig == null)
			return false;

		// Motor disable requests are queued with retry 0, unlike the other config requests in this
		// class.
		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
					motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
			return false;
		}

		// The history row carries the numeric transaction id, the enabled value, status SENT and
		// the user name passed in.
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
				motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);

		//Se envia un comando SMS para pedir un posicionamiento
		try
		{
			// The SMS is only tried when a SIM card is known for the device. Any SMS failure or
			// exception is ignored and does not change the result.
			SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			
			if(card != null)
			{				
				String suntechId = deviceInfo.manufacturerId;
				// The SMS text is CMD, then the device's manufacturerId, then the fixed fields 03
				// and 01, all separated by semicolons.
				String locateSMS = "CMD;" + suntechId + ";03;01";
				
				SMSController smsController = new SMSController();
				// The SMS goes out with the SIM card's ICCID, MSISDN and provider.
				SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
				if(response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					// Only SMS messages reported as sent are recorded.
					this.dataBaseController.addNewRegisterToSMSToDevices
						(idDevice, 
						locateSMS, 
						response.response, 
						now, 
						timeText, 
						0);
				}
			}
		}
		catch(Exception e)
		{}
		
		// Once the command was queued the method reports success whether or not recording status 1
		// on sp_zenlato_functions_motor_disable works.
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}	

	//Funcionalidad START-STOP
	public boolean editDeviceStartStopProperties(int idDevice, ST4950StartStopConfig config)
	{
		// Unlike most edits here, the config passed in is stored as is, with no read-back, and
		// that same object is sent. mode, long stop flag and long stop time are the stored fields.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		if (!this.modelDBMethods.editDeviceStartStopConfig
			(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		
		// The flag on sp_zenlato_functions_start_stop is raised before the send and stays raised
		// if the send fails.
		if(!dataBaseController.putNeedConfigFlag("sp_zenlato_functions_start_stop", idDevice))
			return false;
		
		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus
			("sp_zenlato_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}

	//Funcionalidad distance-meter
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		// True once the offset is stored, even if raising the need-config flag fails; false only
		// when the device is unknown or the store fails. No request is queued here.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if(this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			if(dataBaseController.putNeedConfigFlag("sp_zenlato_functions_distance_meter", idDevice))
				return true;
			else
				return true;
		}
		else
			return false;
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try
		{
			// The PositionResult elements are concatenated with no enclosing root element.
			StringBuffer xml = new StringBuffer();
			// Points without a GPS fix are included in the output as well.
			boolean ignoreEventsWithoutGPS = false;
			ArrayList<ST4950ResultPoint> points = this.getResultPointsWithinInterval
					(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			ST4950ResultPoint result = null;
			
			// A point whose XML cannot be built is skipped and the rest are still output. Null is
			// returned only if the points cannot be fetched.
			for(int i = 0; i < points.size(); i++)
			{
				try
				{
					result = points.get(i);
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
					if(resultXML != null)
						xml.append(resultXML);
				}	
				catch(Exception e)
				{}
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns null on any exception, for example a null latitude or longitude. The caller then
	 * leaves that point out.
	 */
	public StringBuffer getXMLResultPointInfo(ST4950ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<PositionResult>");
			// Every point is printed in the same element order that getXMLLastKnownPosition uses
			// for its position.
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// The cell id is MCC, MNC, LAC and CID joined by single spaces.
			xml.append("<CellId><![CDATA[" + 
					result.MCC + " " +
					result.MNC + " " +
					result.LAC + " " +
					result.CID + 
					"]]></CellId>");
			// Always reports 0, so no cell-based position is signalled for these points.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			// Value, category and event elements for each input appear only when its Has flag is
			// true. The Has element itself is always written.
			if(result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if(result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if(result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}
			
			xml.append("</PositionResult>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	
	
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest  request, HttpSession  session)
	{
		try
		{
			// The new notification is owned by the session user; a session without userInfo throws
			// and the reply is null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the event's id in the allowed inputs table and must parse as an int.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			// allTime true keeps the whole-day window 00:00:00 to 23:59:59 and never marks it
			// overnight.
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				// startTime and endTime arrive as HH:MM. Only hours and minutes are compared, and
				// :00 seconds are appended for storage.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime += ":00";
				endTime += ":00";
				
				// A window that ends at or before its start crosses midnight: 22:00 to 06:00 gives
				// 79200 ≥ 21600, so overnight is true. Equal times, such as 08:00 to 08:00, also
				// count as overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// New notifications are stored with status active.
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			// InsertId stays the text null; the model reports only success, not the new row id.
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
			
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest  request, HttpSession  session)
	{
		try
		{
			// Same flow as the digital input insert, stored through the analog input table; the
			// user, window and mail rules are identical.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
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
			// days must parse as an int and is stored unchanged.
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
				
				// 23:30 to 00:15 gives 84600 ≥ 900, so this window is stored as overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
			
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest  request, HttpSession  session)
	{
		try
		{
			// Inserts an event notification that can mail mailA and mailB and text phoneA and
			// phoneB, each phone with an operator number.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// event1 and event2 are parsed with Boolean.parseBoolean, so anything but true, in any
			// letter case, reads as false.
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// Non-numeric operator values throw and the method returns null.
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
				
				// An end at or before the start marks the window overnight, for example 20:00 to
				// 07:00.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, 
					auxUser.userId, status);
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
			
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest  request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// type carries source and name separated by a colon: A:B gives source A and name B.
			// Text after a second colon is ignored, and text with no colon throws and yields null.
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
				
				// The same overnight rule as the other editors: 18:00 to 18:00 counts as
				// overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// New OTHER notifications are stored with status active and owned by the session user.
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, 
					auxUser.userId, status);
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
			
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest  request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
				
				// An edited window such as 21:00 to 05:00 is stored as overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// The model edit runs only when the notification belongs to the session user. A
			// foreign or missing notification answers ERROR and the row is not touched, because
			// the && stops before the edit.
			boolean result = getOwnDigitalInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, 
					days, overnight, allTime, startTime, endTime);
			
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest  request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
			
			// Ownership comes first here as well; the analog edit only runs for the session user's
			// own notification.
			boolean result = getOwnAnalogInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, 
					days, overnight, allTime, startTime, endTime);
			
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest  request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));

			// The event config is read first so that an input marked as not switchable off stays
			// active whatever the request asks. A missing event throws and the reply is null.
			ST4950DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
						
			if (!event.canBeShutDown)
				active = true;
			
			// givenName is stored as given, including null when the parameter is absent.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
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
				
				// A window such as 19:00 to 19:00 is stored as overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// Only the session user's own notification is edited; otherwise the reply is ERROR
			// with no change.
			boolean result = getOwnEventNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
			
			// Only the session user's own OTHER notification is edited; source and name are not
			// editable here.
			boolean result = getOwnOTHERNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return(xml.toString());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}



public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
        
        try
        {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // Deletion also requires ownership: a foreign or missing notification leaves the row
            // in place and answers ERROR.
            boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");

            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");

            return xml.toString();               
            
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }
    
public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
        
        try
        {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // Analog notifications follow the same ownership rule before the delete runs.
            boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");

            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");

            return xml.toString();               
            
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }

    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
        
        try
        {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // Event notifications are deleted only after the ownership check passes.
            boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");

            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");

            return xml.toString();               
            
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }

    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
        
        try
        {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // OTHER notifications are deleted only after the ownership check passes.
            boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");

            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");

            return xml.toString();               
            
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }

public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
        try
        {
            // Elements that are not digital input events, or that fail to format, are skipped
            // without stopping the list.
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            
            ST4950DigitalInputEvent input;
            
            for (int i=0;i<inputs.size();i++)
            {
                try
                {
                    input = (ST4950DigitalInputEvent)inputs.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
                {
                    
                }
                  
            }
            
            xml.append("</Inputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
        try
        {            
            // Lists the configuration form of every output of the device.
            Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);    
            return makeXMLDigitalOutputs(outputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }    
    
public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
        try
        {
            // Output rows that fail to cast or format are skipped and the rest are listed.
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputs>");
            
            ST4950DigitalOutputConfig output;
            
            for (int i=0;i<outputs.size();i++)
            {
                try
                {
                    output = (ST4950DigitalOutputConfig)outputs.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalOutputConfig(output,false);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
                {
                    
                }
                  
            }
            
            xml.append("</DigitalOutputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
 
public StringBuffer makeXMLDigitalOutputConfig(ST4950DigitalOutputConfig output,boolean isHistory)
    {
        try
        {
            // isHistory selects one of two shapes: configuration rows show both value names and
            // the type, history rows show only the name of the value that was sent.
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
            if (!isHistory)
            {
                xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
                xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
                xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
            }   
            else xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            
            
            xml.append("</Output>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }    

public StringBuffer makeXMLDigitalHistoryOutputConfig(ST4950DigitalOutputConfig output)
    {
        try
        {
            // Same elements as makeXMLDigitalOutputConfig in its history form.
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
            xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
        try
        {
            // History rows are printed with makeXMLDigitalOutputConfig in history form; a failing
            // row is skipped.
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputsHistory>");
            
            ST4950DigitalOutputConfig output;
            
            for (int i=0;i<history.size();i++)
            {
                try
                {
                    output = (ST4950DigitalOutputConfig)history.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalOutputConfig(output,true);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
                {
                    
                }
                  
            }
            
            xml.append("</DigitalOutputsHistory>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }    
    
public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
        try
        {
            // Analog inputs that fail to cast or format are skipped and the rest are listed.
            StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");
            
            ST4950AnalogInputConfig input;
            
            for (int i=0;i<inputs.size();i++)
            {
                try
                {
                    input = (ST4950AnalogInputConfig)inputs.elementAt(i);
                    StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
                {
                    
                }
                  
            }
            
            xml.append("</AnalogInputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
        try
        {
            // Lists the device's allowed digital inputs, the same list the tracking edit passes to
            // the message builder.
            Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
            return makeXMLAllDigitalInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
        try
        {
            // Lists the device's allowed analog inputs.
            Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
            return makeXMLAllAnalogInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
        try
        {
            
            // Request wrapper; a null list throws on toString and becomes null.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public StringBuffer makeXMLDigitalInputEvent(ST4950DigitalInputEvent input)
    {
        try
        {
            // CanBeShutDown is the flag that getXMLEditDeviceDigitalInputEvent checks before
            // accepting Active false.
            StringBuffer xml = new StringBuffer();
            xml.append("<Input>");
            xml.append("<Id>" + input.id + "</Id>");
            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
            xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
            xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
            xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
            xml.append("<Value>" + input.value + "</Value>"); 
            xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
            xml.append("<Active>" + input.active + "</Active>");
            xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");     
            xml.append("</Input>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }   
    
public StringBuffer makeXMLAnalogInputEvent(ST4950AnalogInputConfig input)
    {
        try
        {
            // IsAlert and the min and max values are printed as stored, each in CDATA.
            StringBuffer xml = new StringBuffer();
            xml.append("<Input>");
            xml.append("<Id>" + input.id + "</Id>");
            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
            xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
            xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
            xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");     
            xml.append("</Input>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }       
    
public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // A failed results database connection answers null before any notification is read.
            if (!validateAndConnectToResultsDB()) return null;
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // Same connection check as the digital input list before the session user's analog
            // notifications are read.
            if (!validateAndConnectToResultsDB()) return null;
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // Lists the given user's digital input notifications for the device; unformattable
            // entries are skipped.
            StringBuffer xml = new StringBuffer();
            Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
            xml.append("<Notifications>");
            ST4950DigitalInputNotificationConfig notif;
            for (int i=0;i<notifications.size();i++)
            {
                try
                {
                    notif = (ST4950DigitalInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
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

public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // Lists the given user's analog input notifications for the device; unformattable
            // entries are skipped.
            StringBuffer xml = new StringBuffer();
            Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
            xml.append("<Notifications>");
            ST4950AnalogInputNotificationConfig notif;
            for (int i=0;i<notifications.size();i++)
            {
                try
                {
                    notif = (ST4950AnalogInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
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

public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // Request wrapper keyed on the session user.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // Lists the given user's event notifications for the device; unformattable entries are
            // skipped.
            StringBuffer xml = new StringBuffer();
            Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
            xml.append("<Notifications>");
            ST4950NotificationConfigInfo notif;
            for (int i=0;i<notifications.size();i++)
            {
                try
                {
                    notif = (ST4950NotificationConfigInfo)notifications.elementAt(i);
                    StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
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

public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // source narrows the list to one event source, and only the session user's
            // notifications appear.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String source = request.getParameter("source");
            StringBuffer xml = new StringBuffer();
            Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
            xml.append("<Notifications>");
            ST4950OtherEventsNotificationInfo notif;
            for (int i=0;i<notifications.size();i++)
            {
                try
                {
                    notif = (ST4950OtherEventsNotificationInfo)notifications.elementAt(i);
                    StringBuffer resultXML = this.getXMLOTHERNotificationConfigInfo(notif);        
                    if (resultXML!=null) xml.append(resultXML);
                }
                catch (Exception ex)
                {
                
                }
            }    
            xml.append("</Notifications>");
            return xml.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
    {
        try
        {
            // Reads one digital input event by device and event id. A missing event makes the
            // builder return null, toString then throws, and the reply is null.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            ST4950DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
            StringBuffer resultXML = this.makeXMLDigitalInputEvent(event);
            return resultXML.toString();
            
        }
        catch (Exception e)
        {
            return null;
        }
    }
public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // The notification is shown only when it belongs to the session user; otherwise the
            // chain ends in null.
            ST4950DigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private ST4950DigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int idDevice, int notificationId)
    {
        // Ownership filter shared by the get, edit and delete actions. It returns the notification
        // only when a session exists, holds userInfo and that user owns the notification.
        // getSession(false) returns null instead of creating a session.
        ST4950DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }

public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // A foreign or missing analog notification gives null here and the reply is null.
            ST4950AnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private ST4950AnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int idDevice, int notificationId)
    {
        // Same ownership filter for analog notifications, looked up by device and notification id.
        ST4950AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }

public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        try
        {
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // A foreign or missing event notification gives null here and the reply is null.
            ST4950NotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
            return getXMLNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private ST4950NotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int idDevice, int notificationId)
    {
        // Same ownership filter for event notifications.
        ST4950NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }

public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
    {
        try
        {
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // A foreign or missing OTHER notification gives null here and the reply is null.
            ST4950OtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private ST4950OtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int idDevice, int notificationId)
    {
        // Same ownership filter for OTHER notifications.
        ST4950OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }




	public StringBuffer getXMLNotificationConfigInfo(
			ST4950NotificationConfigInfo notif) {
		try {
			
			// Type, device and the two event flags, plus the shared contact and schedule fields.
			// Text values sit in CDATA so their characters are not read as markup.
			StringBuffer xml = new StringBuffer(); 
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");			
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA
					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB
					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml
					.append("<EndTime><![CDATA[" + notif.endTime
							+ "]]></EndTime>");
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}

	}	
		
		
	
	public StringBuffer getXMLOTHERNotificationConfigInfo(
			ST4950OtherEventsNotificationInfo notif) {
		try {
			
			// Same contact and schedule fields as the event form, with source and name instead of
			// type and event flags.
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
			xml.append("<OperatorA><![CDATA[" + notif.operatorA
					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB
					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml
					.append("<EndTime><![CDATA[" + notif.endTime
							+ "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}

	}	
		
	
	

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(
			ST4950DigitalInputNotificationConfig notif) {
		try {
			
			// Mail-only form: digital input notifications carry no phone or operator fields.
			StringBuffer xml = new StringBuffer(); 
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");

			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName
					+ "]]></GivenName>");
			xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");
			
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");			
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml
					.append("<EndTime><![CDATA[" + notif.endTime
							+ "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}

	}
	
	

	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(
			ST4950AnalogInputNotificationConfig notif) {
		try {
			
			// Mail-only form with the analog input's name, category, input number and value
			// bounds.
			StringBuffer xml = new StringBuffer(); 
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");

			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml
					.append("<EventCategory><![CDATA[" + notif.eventCategory
							+ "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + notif.input
					+ "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + notif.minValue
					+ "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue
					+ "]]></MaxValue>");

			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");			
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml
					.append("<EndTime><![CDATA[" + notif.endTime
							+ "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}

	}


	
	/**
	 * Reports whether a position newer than minutesAgo exists: WAIT when none is found, READY
	 * otherwise. With minutesAgo 10 the cutoff is now minus 600,000 ms. READY carries a
	 * PositionResult only for location types 0 to 3; any other type yields READY with no position.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {

		try {

			// minutesAgo × 60 is formed as an int and then widened by the 1000L factor.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			ST4950ResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);

			StringBuffer xml =
				new StringBuffer("<CurrentPositionRequestStatus>");

			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null from getLastKnownExactPosition also covers a failed database connection,
			// which reads as WAIT.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");

				if (	result.locationType == 0 ||
						result.locationType == 1 ||
						result.locationType == 2 ||
						result.locationType == 3) {

					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" +
							result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" +
							result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<Battery><![CDATA[" +
							result.batteryStatus + "]]></Battery>");
					xml.append("<LocationType>" +
							result.locationType + "</LocationType>");

					xml.append("<CellId><![CDATA[" +
							result.MCC + " " +
							result.MNC + " " +
							result.LAC + " " +
							result.CID + "]]></CellId>");

					xml.append("<HasCellPosition>" +
							"0" + "</HasCellPosition>");

					xml.append("<Speed><![CDATA[" +
							result.speed + "]]></Speed>");

					xml.append("<Bearing><![CDATA[" +
							result.bearing + "]]></Bearing>");

					xml.append("<Ignition><![CDATA[" +
							result.ignition + "]]></Ignition>");

					xml.append("<EventType><![CDATA[" +
							result.eventType + "]]></EventType>");

					xml.append("<EventName><![CDATA[" +
							getEventTypeName(result.eventType)+
								"]]></EventName>");




					
					xml.append("<ExternalEventId>" +
							result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" +
							result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" +
							result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" +
							result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" +
							result.externalEventParams + "]]></ExternalEventParams>");
					
					xml.append("<OtherParams><![CDATA[" +
							result.otherParams + "]]></OtherParams>");



					xml.append("<HasAnalog1><![CDATA[" +
							result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" +
							result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" +
								result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" +
								result.evtAnalog1 + "]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA[" +
							result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" +
							result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" +
								result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" +
								result.evtAnalog2 + "]]></EvtAnalog2>");
					}

					xml.append("<HasDigital1><![CDATA[" +
							result.hasDigital1 + "]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA[" +
							result.digital1 + "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" +
								result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" +
								result.evtDigital1 + "]]></EvtDigital1>");
					}
					
					xml.append("<HasDigital2><![CDATA[" +
							result.hasDigital2 + "]]></HasDigital2>");
					if(result.hasDigital2) {
						xml.append("<Digital2><![CDATA[" +
							result.digital2 + "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" +
								result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" +
								result.evtDigital2 + "]]></EvtDigital2>");
					}
					
					xml.append("</PositionResult>");
				}
 			}
    		xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	



	/**
	 * compareTime is a millisecond instant taken from the request. The point is formatted like
	 * getXMLLastKnownPosition, without the DeviceId element.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(
			HttpServletRequest request) {

		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));


			String compareTime = request.getParameter("compareTime");

			ST4950ResultPoint result = null;
			// A non-numeric compareTime throws and the method logs and returns null.
			result = checkIfCurrentPositionIsAvailable(deviceId,
						Long.parseLong(compareTime));

			StringBuffer xml =
				new StringBuffer("<CurrentPositionRequestStatus>");
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				if (	result.locationType == 0 ||
						result.locationType == 1 ||
						result.locationType == 2 ||
						result.locationType == 3) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" +
							result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" +
							result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<Battery><![CDATA[" +
							result.batteryStatus + "]]></Battery>");
					xml.append("<LocationType>" +
							result.locationType + "</LocationType>");

					xml.append("<CellId><![CDATA[" +
							result.MCC + " " +
							result.MNC + " " +
							result.LAC + " " +
							result.CID + "]]></CellId>");

					xml.append("<HasCellPosition>" +
							"0" + "</HasCellPosition>");

					xml.append("<Speed><![CDATA[" +
								result.speed + "]]></Speed>");

					xml.append("<Bearing><![CDATA[" +
							result.bearing + "]]></Bearing>");

					xml.append("<Ignition><![CDATA[" +
							result.ignition + "]]></Ignition>");

					xml.append("<EventType><![CDATA[" +
							result.eventType + "]]></EventType>");

					xml.append("<EventName><![CDATA[" +
						getEventTypeName(result.eventType) +
							"]]></EventName>");
					
					xml.append("<ExternalEventId>" +
							result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" +
							result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" +
							result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" +
							result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" +
							result.externalEventParams + "]]></ExternalEventParams>");
					
					xml.append("<OtherParams><![CDATA[" +
							result.otherParams + "]]></OtherParams>");



					xml.append("<HasAnalog1><![CDATA[" +
							result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" +
							result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" +
								result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" +
								result.evtAnalog1 + "]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA[" +
							result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" +
							result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" +
								result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" +
								result.evtAnalog2 + "]]></EvtAnalog2>");
					}

					xml.append("<HasDigital1><![CDATA[" +
							result.hasDigital1 + "]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA[" +
							result.digital1 + "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" +
								result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" +
								result.evtDigital1 + "]]></EvtDigital1>");
					}
					
					xml.append("<HasDigital2><![CDATA[" +
							result.hasDigital2 + "]]></HasDigital2>");
					if(result.hasDigital2) {
						xml.append("<Digital2><![CDATA[" +
							result.digital2 + "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" +
								result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" +
								result.evtDigital2 + "]]></EvtDigital2>");
					}
					
					
					
					xml.append("</PositionResult>");
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}



	public StringBuffer getXMLZoneNotificationConfigInfo(
			ST4950ZoneNotificationConfig notif) {
		try {
			
			// ZoneIsRoute and Type both print the zone's type value.
			StringBuffer xml = new StringBuffer(); 
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");

			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			xml.append
				("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");

			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");			
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA
					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB
					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append
				("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append(
					"<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append
				("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append(
					"<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");

			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}

	}



	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(
		HttpServletRequest request, HttpSession session) {

		try {

			// Request wrapper; the notifications are those of the session user.
			GarneTroUserInfo auxUser =
				(GarneTroUserInfo) session.getAttribute("userInfo");

			int idDevice =
				Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(
					idDevice, auxUser.userId).toString();

		} catch (Exception e) {
			return null;
		}

	}


	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(
		int deviceId, int userId) {

		try {

			// Only active zone notifications of this user appear.
			Vector notifications = modelDBMethods.
					getAllActiveDeviceZoneNotificationsConfigForAnUser(
					deviceId, userId);

			StringBuffer xml =
				new StringBuffer("<ZoneNotificationsConfigs>");

			// A notification that fails to cast or format is skipped and the list goes on.
			for (int i = 0; i < notifications.size(); i++) {
				try {
					ST4950ZoneNotificationConfig notif =
					
						((ST4950ZoneNotificationConfig) notifications.
						elementAt(i));

					StringBuffer resultXML =
						getXMLZoneNotificationConfigInfo(notif);
					if (resultXML != null)
						xml.append(resultXML); 
			    } catch (Exception e) {}

			}
			xml.append("</ZoneNotificationsConfigs>");			
			return xml;
		} catch (Exception e) {
			return null;
		}

	}



	@Override
	public String getXMLGetDeviceZoneNotificationConfig(
		HttpServletRequest request) {

		try {
			// A foreign notification, or one on another device, gives null and the reply is null.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			int notificationId =
					 Integer.parseInt
				 (request.getParameter("notificationId"));
 
			ST4950ZoneNotificationConfig notif =
				getOwnZoneNotification(request, deviceId, notificationId);
			StringBuffer resultXML =
				getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
		} catch (Exception e) {
			return null;
		}

	}

	private ST4950ZoneNotificationConfig getOwnZoneNotification(
		HttpServletRequest request, int idDevice, int notificationId) {
		// Zone notifications are looked up by id alone, so this filter also checks the requested
		// device, besides the session user.
		ST4950ZoneNotificationConfig notif =
			modelDBMethods.getZoneNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.deviceId == idDevice && notif.userId == auxUser.userId) ? notif : null;
	}





    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            // Builds the AdminResult reply for a zone notification edit.
            boolean result = false;

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            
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
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                
                // 17:00 to 09:00 gives 61200 ≥ 32400, so the window is stored as overnight.
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            // Ownership is checked first; editZoneNotificationConfig then stores the change and
            // reconfigures the device.
            result = getOwnZoneNotification(request, deviceId, notificationId) != null && editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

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
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            
            String message = "";
            boolean result = false;
            // InsertId is empty, not null, until an id comes back, and stays empty on failure.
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
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            // insertZoneNotificationConfig returns the new id, or null if any step up to queuing
            // the notification fails.
            Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime,endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);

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
        catch(Exception e)
        {
            return null;
        }
    }
    
    @Override
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session)
    {
        try
        {
            // Same flow as the zone insert, for routes, owned by the session user.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            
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
            
            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            // insertRouteNotificationConfig returns the new id, or null when a step fails.
            Integer insertedId = insertRouteNotificationConfig(idDevice,routeId,arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime,endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);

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
            
            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
            
            // deleteZoneNotification also removes the zone from the device when this was its last
            // notification.
            result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);
    
            if(result)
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
        catch(Exception e)
        {
            return null;
        }
    }
    
    public boolean validateAndConnectToResultsDB()
    {
        try
        {
            // Reuses the open connection while it is valid; otherwise connects with the MySQL JDBC
            // driver class and the distribution group's results URL, user and password. Any
            // exception, including a missing group, becomes false.
            if(resultsDB.validateIfIsConnectedToDB())
                return true;
            
            return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Esta funcion envia una transaction a un dispostivo. Crea el registro y hace el envio al infoSocket
     */
    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo,boolean urgent,int retry)
    {
        // Queues the transaction's text, or each of its multiple texts in order, under one
        // external id. The first failure returns false, but texts already queued stay queued.
        try
        {            
            if(!validateAndConnectToResultsDB())
                return false; 
            
            long now = System.currentTimeMillis();
            // Every part shares the same timestamp and UTC time text.
            String timeTextNow = dateHandler.getTimeText(now,"UTC");
              
            // transactionId must be numeric text; anything else throws and false is returned.
            long externalId = Long.parseLong(transactionInfo.transactionId);
            
            if(transactionInfo.hasMultiple)
            {
                for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
                {
                    String msg = transactionInfo.multipleMessages.get(i);
                    
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    
                    if(!sent)
                        return false;
                }
            
                return true;
            }

            boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
            
            return sent;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
    {
        try
        {    
            // Every call in this class passes urgent as false, so commands are only inserted as
            // pending rows and nothing is written to the socket. A null row id means the insert
            // failed.
            if(!urgent)
            {
                Integer cmdId = resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,"pending","",now,now,0L,timeTextNow,timeTextNow);
                
                if(cmdId == null)
                    return false;

                return true;                
            }
            
            // The urgent path inserts the row as accepted, counts one retry, and sends the text at
            // once with the row id appended.
            int cmdId = resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,"accepted","", now,now,0L,timeTextNow,timeTextNow);
            resultsDB.incrementCommandRetries(cmdId,now);

            String retryFlag = "retry=false";
            
            if(retry==1)
                retryFlag = "retry=true";

            // For command X, row id 42 and retry 1 the line sent is X transactionId=42 retry=true;
            // any other retry value gives retry=false.
            String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;

            return sendMessageNOW(fullMessage);
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    public boolean sendMessageNOW(String textoAEnviar)
    {
        try
        {
            // Reconnects on demand and returns false if that fails.
            if(!validateSocketConnection())
            {
                if(!connectToDeviceMessagesServer()){
                    return false;
                }
            }
            
            // Each char goes through write(int), which keeps only its low eight bits.
            for (int i=0;i<textoAEnviar.length();i++)
                streamOutput.write(textoAEnviar.charAt(i));
            
            streamOutput.write('\n');
            
            streamOutput.flush();
            
            // The message is printed to standard output as well as logged.
            System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
            logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);

            return true;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return false;
        }
    }
    
    public void closeConnection()
    {
        try
        {
            // Stream and socket are closed separately so a failure on one does not skip the other.
            try
            {
                streamOutput.close();
            }
            catch(Exception e)
            {
            }
            try
            {
                conexionAlTerminal.close();
            }
            catch(Exception e)
            {
            }
            // A fresh unconnected socket is installed, so validateSocketConnection reports the
            // link as down until the next connect.
            conexionAlTerminal = new Socket();
        }
        catch(Exception ex)
        {
            logger.error("Exception",ex);
        }
    }
    
    public boolean connectToDeviceMessagesServer()
    {
        try
        {
        	logger.debug("ENTRO AL METODO DE CONECTAR");
        	try
	        {
	        	// The current connection is dropped first so a half-open socket is never reused.
	        	closeConnection();
	            
	            InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
	            SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
	        	
	            logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
	        	conexionAlTerminal = new Socket();
	            // The connect waits at most 7000 ms.
	            conexionAlTerminal.connect(socketAddress, 7000);
	            
	            logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
	
	            // Reads on the socket time out after 60000 ms.
	            conexionAlTerminal.setSoTimeout(60000);
	            streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
	            
	            return true;
	        }
	        catch(Exception e)
	        {
	        	logger.error("Exception",e);
	        	// On failure the socket is closed again and false returned.
	        	closeConnection();
	        	return false;
	        }
        }
        catch(Exception x)
        {
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
        }
        return false;
    }
    
   public boolean validateSocketConnection(){
       
       try{
    	   logger.debug("VA A VALIDAR SOCKET CONNECTION");
           
    	   if(conexionAlTerminal == null)
           {
        	   logger.debug("CONEXION AL TERMINAL ES NULL");
        	   return false;
           }
           // The socket counts as usable only when bound, connected, not closed and with output
           // not shut down; anything else is closed and replaced before false is returned.
           if(conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
           {
               logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
        	   closeConnection();
               return false;
           }
           else{
               logger.debug("SOCKET ESTA OK");
               return true;
           }
       }
       catch(Exception e){
    		closeConnection();
           return false;
       }
   }
    
    public boolean editPanicButtonAlertProperties(int idDevice)
    {
        // Stores the panic button config and checks it can be read back; true means both steps
        // worked.
        ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
        
        if(deviceInfo == null)
            return false;
        
        if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
            return false;
        
        ST4950PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        
        if(panicButtonAlarmConfig == null)
            return false;

        return true;
    }
    
    public TransactionInfo sendConfigCallRequestToDevice(ST4950CallConfig callConfig,ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Pattern shared by the send helpers below: build the message, mark it unsent with
            // time 0, queue it, and on success set sendOK and stamp sendTime with the current
            // time. A builder exception gives null instead of a TransactionInfo.
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ST4950AutoAnswerCallConfig callConfig,ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Auto-answer requests are queued with retry 1.
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    public TransactionInfo sendConfigTrackingRequestToDevice(ST4950TrackingConfig trackingConfig, ST4950DeviceInfo deviceInfo, Vector usedDigitalInputs)
    {
        try
        {
            // usedDigitalInputs reaches only the message builder.
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }
    
    public TransactionInfo sendConfigDigitalOutputRequestToDevice(ST4950DigitalOutputConfig digitalOutputConfig, ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Output requests are queued with retry 1; editDeviceDigitalOutputConfig stores the
            // resulting id.
            TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(digitalOutputConfig, deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;            
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }         
    }
    
    public TransactionInfo sendConfigHarshDrivingRequestToDevice(ST4950HarshDrivingConfig harshDrivingConfig, ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Harsh driving requests follow the same build, queue and stamp steps.
            TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(harshDrivingConfig, deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;            
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }        
    }
    
    public TransactionInfo sendConfigCrashDetectionRequestToDevice(ST4950CrashDetectionConfig crashDetectionConfig, ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Crash detection requests follow the same build, queue and stamp steps.
            TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(crashDetectionConfig, deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;            
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }         
    }
    
    public TransactionInfo sendConfigSpeedRequestToDevice(ST4950SpeedAlertConfig speedAlertConfig,ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // The speed config sent here carries maxSpeed in km/h.
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ST4950IgnitionSensorConfig ignitionAlarmConfig,ST4950DeviceInfo deviceInfo)
    {
        try
        {
            // Ignition requests follow the same build, queue and stamp steps.
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
            
            if(sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        } 
    }

	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4950MotorDisableConfig motorDisableConfig, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The last argument is 0 here and 1 for every other request in this class. sendOK and
			// sendTime keep false and 0 unless the send succeeds.
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,0);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4950StartStopConfig config, ST4950DeviceInfo deviceInfo){
		try{
			// Start-stop requests are queued with retry 1.
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Returns null when the results database cannot be reached or the query throws, so callers
	 * must tell null apart from an empty list.
	 */
	public ArrayList<ST4950ResultPoint> getResultPointsWithinInterval(int deviceId, long date1, long date2, boolean ignoreEventsWithoutGPS){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			return this.resultsDB.getResultPointsWithinInterval(deviceId, date1, date2, ignoreEventsWithoutGPS);
		}catch(Exception e){}
		return null;
	}
	
	public String getEventTypeName(int idEventType){
		String name = "";
		
		
		return name;
	}
	
	/**
	 * Returns null when the database cannot be reached or neither lookup finds a point for
	 * timeToCompare.
	 */
	@Override
	public ST4950ResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long timeToCompare){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// An exact position is tried first, and the current-position lookup is used only when
			// it finds nothing.
			ST4950ResultPoint result = this.resultsDB.getLastKnownExactPosition(idDevice, timeToCompare);
			if (result != null){
				return result;
			}
			return this.resultsDB.checkIfCurrentPositionIsAvailable(idDevice, timeToCompare);
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Connects on demand and hands timeToCompare straight to the results database; any exception
	 * becomes null.
	 */
	@Override
	public ST4950ResultPoint getLastKnownExactPosition(int idDevice, long timeToCompare){
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!this.validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(idDevice, timeToCompare);
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int idDevice){
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!this.validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// A time of 0 is passed to ask for the latest position. A null point throws inside the
			// try, so the caller gets null.
			ST4950ResultPoint point  = this.resultsDB.getLastKnownExactPosition(idDevice, 0);
			return point.toGenericLocation();
		}catch(Exception e){}
		return null;
	}
	
	
	/**
	 * Every stored point in the interval is turned into the generic location form. A null list
	 * from the database throws and yields null.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long date1, long date2, boolean ignoreEventsWithoutGPS){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getResultPointsWithinInterval(deviceId, date1, date2, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long date1, long date2, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// An empty filter returns null rather than an empty list, as does a filter whose names
			// map to no event codes.
			if (eventTypes.isEmpty()) return null;
			// Names are mapped to event codes through ST4950ResultPoint.getEventCodes.
			ArrayList<Integer> eventIds = this.parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, date1, date2, eventIds, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	
	/**
	 * Names that have no codes, or that throw, are skipped. Codes are added in input order, and a
	 * code shared by two names appears twice.
	 */
	public  ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> eventNames){
		try{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < eventNames.size(); i++){
				try{
					ArrayList<Integer> aux = ST4950ResultPoint.getEventCodes(eventNames.get(i)); 
					if (aux != null)
						eventIds.addAll(aux);
				}catch(Exception e){}
			}
			return eventIds;
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int idDevice, long date1, long date2){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// The odometer is always computed from GPS locations only (ignoreEventsWithoutGPS = true) and is
			// reported with the method "calculated".
			ArrayList<GenericLocationInfo> locations = this.getGenericLocationsWithinInterval(idDevice, date1, date2, true);
			// A null distance gives no odometer at all.
			Float odometer = getDistanceFromLocationArray(locations);
			if (odometer == null) return null;
			String method = "calculated";
			return new GenericOdometerInfo(odometer,method);
		}catch(Exception e){}
		return null; 
	}
	
	/**
	 * overspeedAllowed goes to the query unchanged; the returned points are converted one by one.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long date1, long date2, float overspeedAllowed, boolean ignoreEventsWithoutGPS){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getOverspeedResultPointsWithinInterval(deviceId, date1, date2, overspeedAllowed, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	
	/**
	 * Edits a stored zone notification and pushes the combined result to its device. Steps run in
	 * order and the first failure returns false, leaving earlier steps applied.
	 */
	public boolean editZoneNotificationConfig(int idNotification, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		// A) EDITA LA CONFIGURACION EN LA DB
		if (!this.modelDBMethods.editZoneEventNotificationConfig(idNotification, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		// B) SETEAR LA NUEVA CONFIGURACION EN EL DEPOSITIVO(SI ES QUE EXISTE EL RELATION)
		ST4950ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
		if (notif == null) return false;
		// Arrive and leave flags are combined over every notification of this device and zone, not
		// taken from the edited one alone, because the device holds a single notification
		// configuration per zone.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// The device zone relation and the device notification row must exist before their
		// configuration can be edited below; the "IfNotExists" calls make repeated edits harmless.
		if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
		if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		
		ST4950DeviceInfo deviceBasicInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) return false;
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone is sent again before its notification configuration, and the result of that
		// send is ignored, so a failed zone send does not stop the notification send.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		// The need-notification-config mark is set before the send, so it stays if queuing fails.
		if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)){
			return false;
		}
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK){
			return false;
		}
		// The notification configuration has already reached the device at this point, so a failed
		// flag update does not undo the edit and the method still reports success.
		if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * makeConfigNotificationMessage takes the device id, not the device info object. A null
	 * message throws and the helper returns null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arriveEvents, boolean leaveEvents, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arriveEvents, leaveEvents, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
		
	/**
	 * Synchronized, so two inserts for the same device and zone cannot interleave between the flag
	 * checks and the device configuration calls.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The zone is checked for null here but the device info is not; a missing device
			// throws later and the method returns null.
			ST4950DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;
			//B) INSERTAR NOTIFICACION EN EL MODELO
			Integer idNotification = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, "active");
			// A failed insert returns null before any device work.
			if (idNotification == null) return null;
			
			//C) SETEAR LA ZONA COMO USANDOSE (DEJAR PREPARADO RELACION DISPOSITIVO ZONA) Y SETEAR LA CONFIGURACION DE LA NOTIFICACION EN EL DISPOSITIVO (FLAGS)
			ST4950ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
			
			// The flags are read after the insert so the new notification counts towards the
			// combined arrive and leave setting for this device and zone.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			
			if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			
			//D) MANDAR ZONA AL DISPOSITIVO (POR LAS DUDAS)
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			//F) INTERACTUAR CON EL DISPOSITIVO Y MANDARLE LA NOTIFICACION
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) return null;
			// After queuing succeeds the new id is returned whether or not the flag update worked.
			if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return idNotification;
			
			return idNotification;
		}catch(Exception e){}
		return null;
	}
	
	
	
	
	
	

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		// A null device or zone throws here, outside any try. The zone is marked as needing
		// configuration before the send, so the mark stays in place if the send fails.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK){
			return false;
		}
		
		// The transaction is recorded with status 1 only after a successful send.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Special zones go out as polygons, others as circles built from latitude, longitude and
	 * radius text. A null message from the builder returns null before anything is queued.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone){
				// polygon text: ',' becomes ':' and ' ' becomes ','
				String poly = zoneInfo.polygon.replace(",", ":");
				// The replacements must run in this order. 1.5,2.5 3.5,4.5 first becomes 1.5:2.5
				// 3.5:4.5 and then 1.5:2.5,3.5:4.5; reversed, the new commas would turn into
				// colons too.
				poly = poly.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, poly);
				if (transactionInfo == null)
					return null;
			}else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone){
		// Removes the zone together with its notification, in the database and on the device.
		return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int idRoute){
		// Removes the route together with its notification, in the database and on the device.
		return this.deleteRouteAndNotificationFromDevice(deviceId, idRoute);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) return false;
		
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are deleted before any request goes to the device, so they are gone even
		// if the device never receives the delete.
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
	
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		// The notification is removed from the device before the zone itself. Its result is
		// ignored, so the zone delete goes ahead either way.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		// The delete request's send time and transaction id are stored with status 5 even when the
		// send fails, in which case the send time is 0. A null result from the request throws
		// here.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		// The notification flag gets status 5 only after a successful send; any failure returns
		// false without touching the flag.
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// A null message returns null before anything is queued.
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// A null message throws on sendOK and the helper returns null.
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public boolean deleteZoneNotification(int notifId){
		try{
			ST4950ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notifId);
			// The notification is read before it is deleted, because its device and zone ids are
			// needed afterwards.
			if (!this.modelDBMethods.deleteZoneNotification(notifId))
				return false;
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			// The device zone is removed only when no other notification of this device still uses
			// the zone. Notifications that remain keep the zone in place.
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			if (notifications.size() == 0){
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		}catch(Exception e){}
		return false;
	}
	
	
	/**
	 * Each zone is sent on its own, so a failure on one zone is logged and the loop goes on with
	 * the rest.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int deviceId){
		try{
			Vector zoneIds = this.modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			
			for (int i = 0; i < zoneIds.size(); i++){			
				try{
					int idZone = (Integer)zoneIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					
					sendZoneToDevice(zoneInfo, deviceId);
				}catch(Exception e){
					logger.error("Exception", e);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}

	
	/************************ZONES STUFF****************************/
	
	/**
	 * Envia al dispositivo la configuracion de notificacion de todas las zonas que deberia tener
	 * @param idDevice device id
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		// For every zone the device uses, the combined arrive and leave flags are worked out again
		// and the notification config is queued. Flags are recorded only for zones whose send
		// succeeded, and a failing zone is logged and skipped.
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception e){
					logger.error("Exception", e);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			// Position requests are queued with retry 0.
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent){
				transactionInfo.sendOK = true;
				// On success sendTime is set 40000 ms before the current time instead of to it.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Makes the neccesary StringBuffer to show a distance NotificationConfig
	 * @param notif distance notification config
	 * @return xml string buffer
	 */
	public StringBuffer makeDistanceNotificationConfigXML(ST4950DistanceNotificationConfig notif){
		// AlertDistance is stored in meters and printed divided by 1000, so 3218.688 shows as
		// 3.218688. PartialDistance is printed unscaled.
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice+ "]]></DeviceId>");
			xml.append("<Type><![CDATA["+ notif.type +"]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Return the xml string with the distance notifications of the session user for a device
	 * @param request
	 * @param session
	 * @return full xml result String
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			// Request wrapper; type comes from the request instead of the PARTIAL or TOTAL
			// constants.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the xml string buffer
	 * @param deviceId
	 * @param userId
	 * @param type
	 * @return
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			// Only active notifications of this user and type appear; unformattable entries are
			// skipped.
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{
					ST4950DistanceNotificationConfig notif = (ST4950DistanceNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Return the xml string for one distance notification config
	 * @param request
	 * @return
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// A foreign or missing notification gives null and the reply is null.
			ST4950DistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	private ST4950DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int idDevice, int notificationId){
		// Same ownership filter as the other notification kinds.
		ST4950DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Returns the value in meters o null in case of error
	 * @param value
	 * @param unitsToShow
	 * @return
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		// For 2 mi this gives 2 × 1609.344 = 3218.688 m, and 500 yd gives 457.2 m.
		try{
			Double valueInMeters;
			if(unitsToShow.equals("mi")){
				valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("m")){
				return value;
			}else if(unitsToShow.equals("km")){
				valueInMeters = value*1000.0;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("yd")){
				valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}else{
				return null;
			}
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig (HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance") ;
			// alertDistance arrives as value-units, such as 2-mi or 500-m; the value must parse as
			// a float.
			String[] alertDistanceSplit= alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit gives a null distance, which is passed to the insert as is.
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			//Default stuff
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			//Inserting in the db
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( resultId != null ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			// InsertId stays the text null even when resultId holds the new row id.
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( resultId != null ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edits a deviceDistanceNotification
	 * @param request
	 * @return
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance") ;
			// The same value-units format as the insert, for example 2-mi.
			String[] alertDistanceSplit= alertDistanceString.split("-");
			//Value and units as shown to the user
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			//Converted to meters
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			//Default stuff
			boolean sentMail = false;
			//Editing in the db
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes a distance notification
	 * @param request
	 * @return
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// Ownership is checked before the delete runs.
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Resets the partial distance of a notification
	 * @param request
	 * @return
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
			// time is passed as given together with the current millis, after the ownership check.
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/*************ROUTE STUFF*****************************/
	
	/**
	 * Send the neccesary configuration to the device
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		// Mirrors sendZoneToDevice for routes: mark the route as needed, queue it, and record
		// status 1 with time and id only once queued. A missing device or route throws to the
		// caller.
		ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if(!transactionInfo.sendOK){
			return false;
		}
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
    public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,  ST4950DeviceInfo deviceInfo){
        try{
        	TransactionInfo transactionInfo = null;
        	// Same coordinate rewrite as zone polygons: 1.5,2.5 3.5,4.5 becomes 1.5:2.5,3.5:4.5.
        	// The width travels with the line.
        	String line=routeInfo.lineCoordinates.replace(",", ":");
        	line=line.replace(" ", ",");
            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,line,routeInfo.width);
            if(transactionInfo == null){
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
        	 logger.error("Exception", e);
        	 return null;
        }   
    }
    
	/**
	 * Insert the needed route notify config in the device
	 * @param deviceId
	 * @param routeId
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
	 * @return id
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,int operatorA,String phoneB,int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Same order of steps as insertZoneNotificationConfig, but not synchronized. A missing
			// device throws later and gives null, while a missing route returns null here.
			ST4950DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
			if (routeInfo ==null){
				return null;
			}
			String status = "active";
			//Inserting the new notification
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime , endTime, userId, status);
			if(notificationId == null){
				return null;
			}
			ST4950RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			
			//Inserting in routedeviceRelation, if necces
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
			//Asking the db for the needed options
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//Editing the current config in the db
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//Sending the route to device
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			//Sending de notification
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			// After queuing succeeds the id is returned whether or not the flag update worked.
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId , 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// A null message throws on sendOK and the helper returns null.
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Edits a route notification with the request data and returns the result in a xml String
	 * @param request
	 * @return
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
			String endTime  = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				 startTime = request.getParameter("startTime");
				 endTime = request.getParameter("endTime");			
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 +  Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 +  Integer.parseInt(splittedEndTime[1])*60; 
				startTime=startTime+":00";
				endTime=endTime+":00";
				// 16:00 to 08:00 gives 57600 ≥ 28800, so the window is stored as overnight.
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			//Editing in the db
			boolean result = getOwnRouteNotification(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

 
	
	public boolean editRouteNotificationConfig (int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			int days , boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		// The first failing step returns false and earlier steps stay applied.
		if (!this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if (notif==null)
			return false;
		
		// Chequear si en general la ruta cumple alguna notificacion con esos triggers de salida/entrada ademas de la que estamos definiendo
		// Para esto como siempre que se edite una notificacion se manda a configurarla en el equipo hay luego que utilizar este chequeo  y dejar en DB si se tiene o no que configurar entrada o salida 
		
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		
		if (!this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
			return false;
		
		
		if (!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		
		if (!this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		
		// Enviarle al equipo la info de la ruta 
		ST4950DeviceInfo deviceBasicInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo==null)
			return false;		
		
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		
		// The route send result is ignored; the notification config is still queued.
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		if (!this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
			return false;
		
		// Enviarle al equipo la info de la notificacion
		
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		if (notifTransaction.sendOK==false)
			return false;		
		
		// True after queuing whether or not the flag update works.
		if (this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}
		else
		{
			return true;
		}		
	}
	
	
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) 
	{
		try 
		{
			String message = "";
			boolean result = false;
			String insertId = "null";			
				
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			
			// deleteRouteNotification also removes the route from the device when this was its
			// last notification.
			result = getOwnRouteNotification(request, deviceId, idNotification) != null && this.deleteRouteNotification(idNotification); 
			
			if (result==true)
			{
				message = "Notificacion eliminada";								
			} else 
			{
				message = "Error eliminando la notificacion";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	
	public boolean deleteRouteNotification(int notificationId)
	{
		try 
		{
			// The notification is read before it is deleted so its device and route stay known. If
			// it cannot be read, the method ends in false.
			ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if (!this.modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			// The route leaves the device only when no notification of this device still uses it.
			if (notifications.size()==0)
			{
				
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			} 
						
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		
	}
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		// Database rows go first, then the notification delete and the route delete are queued.
		// The route flag gets status 5 with the delete request's time and id, time 0 when it was
		// not queued.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo==null)
			return false;
		
		this.appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		this.modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		
		this.modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		
		this.dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		// A null delete request throws here, outside any try.
		TransactionInfo transactionInfo = this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public boolean deleteRouteNotificationFromDevice(int routeId , ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			// The notification flag gets status 5 only after a successful send.
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo = this.sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			
			if (transactionInfo==null)
				return false;
			
			if (transactionInfo.sendOK==false)
				return false;					
			
			this.modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			
			// A null message returns null before anything is queued.
			transactionInfo = this.messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			
			if (transactionInfo==null)
				return null;
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false , 1);
			
			if (sent)
			{
				transactionInfo.sendOK=true;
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
	
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, ST4950DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			
			// A null message throws on sendOK and the helper returns null.
			transactionInfo = this.messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false , 1);
			
			if (sent)
			{
				transactionInfo.sendOK=true;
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
	
			
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			// Request wrapper keyed on the session user.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");			
			
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			
			StringBuffer result = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId);
			
			return result.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try 
		{
			// Only active route notifications of this user appear; unformattable entries are
			// skipped.
			Vector notifications = this.modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);									
			
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			
			for (int i = 0; i < notifications.size(); i++) 
			{
				try 
				{
					ST4950RouteNotificationConfig notif = (ST4950RouteNotificationConfig) notifications.elementAt(i);					
					StringBuffer resultXML = this.getXMLRouteNotificationConfigInfo(notif);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	
	public StringBuffer getXMLRouteNotificationConfigInfo(ST4950RouteNotificationConfig notif)
	{
		try 
		{						
			// Route name and color come from the notification's routeInfo; a missing routeInfo
			// throws and null is returned.
			StringBuffer xml = new StringBuffer();
			
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");			
			xml.append("<RouteName><![CDATA["+notif.routeInfo.name+"]]></RouteName>");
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
		catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) 
	{
		try 
		{
			// A foreign notification, or one on another device, gives null and the reply is null.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			ST4950RouteNotificationConfig notif =  this.getOwnRouteNotification(request, deviceId, notificationId);
			
			StringBuffer resultXML = this.getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	private ST4950RouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int idDevice, int notificationId) 
	{
		// Route notifications are looked up by id alone, so the device is checked as well as the
		// session user.
		ST4950RouteNotificationConfig notif =  this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.deviceId == idDevice && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public String getXMLGetLastKeepalive(HttpServletRequest request) 
	{
		try 
		{
			// Request wrapper; a null section throws on toString and becomes null.
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));					
			
			StringBuffer xml = this.getXMLGetLastKeepalive(idDevice);
			
			return xml.toString();
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{				
		try 
		{
			// Status is FAIL unless a keepalive exists and is less than 90000000 ms, that is 25
			// hours, old. With no keepalive, lastKeepAlive 0 makes the difference equal to the
			// current millis and the text empty.
			boolean connectionOK = validateAndConnectToResultsDB();
			if (!connectionOK)
				return null;
						
			long now = System.currentTimeMillis();
			
			DeviceInfo deviceInfo = this.appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			long lastKeepAlive = this.resultsDB.getLastKeepAlive(idDevice);
			String  status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			
			if (lastKeepAlive>0)
			{
				dateString = this.getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				if (timeDifference<90000000)
					status = "OK";	
			}			
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} catch (Exception e) {
			return null;
		}		
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	{
		try 
		{
			// All four values are printed in CDATA, including the raw millisecond difference.
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");			
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");			
			
			return xml;
		} 
		catch (Exception e) 
		{
			return null;
		}				
	}
	
	public StringBuffer makeServiceXML(ST4950Service service)
	{
		try 
		{
			// Id, name and description of one service, each in CDATA.
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");					
			xml.append("</Service>");			
			return xml;
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			// Request wrapper for the allowed services list.
			int deviceId =  Integer.parseInt(request.getParameter("deviceId"));
			
			StringBuffer result = this.getXMLAllowedServices(deviceId);
			
			return result.toString();
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try 
		{
			// Services that fail to cast or format are skipped.
			Vector allowedServices = this.modelDBMethods.getAllowedServices(deviceId);						
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			
			for (int i = 0; i < allowedServices.size(); i++) 
			{
				try 
				{
					ST4950Service service = (ST4950Service) allowedServices.elementAt(i);					
					StringBuffer resultXML = this.makeServiceXML(service);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</Services>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}	
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) 
	{
		try 
		{		
			// customerId is the device's clientId as getXMLGetAllDeviceConfig passes it.
			Vector specialReports = this.appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return this.makeXMLAllSpecialReports(specialReports);
		} 
		catch (Exception e) 
		{
			return null;
		}		
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try 
		{
			// Reports that fail to cast or format are skipped.
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			
			for (int i = 0; i < specialReports.size(); i++) 
			{
				try 
				{
					SpecialReport report = (SpecialReport) specialReports.elementAt(i);					
					StringBuffer resultXML = this.makeXMLSpecialReport(report);
					if (resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}				
			}
			
			xml.append("</SpecialReports>");
			
			return xml;			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
		
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try 
		{
			// UniqueName and ShowName are in CDATA; Description is printed as plain text.
			StringBuffer xml = new StringBuffer("<SpecialReport>");
			
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+report.description+"</Description>");			
			
			xml.append("</SpecialReport>");
			
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId , boolean arrive, boolean leave, String mailA , 
			String mailB, boolean allTime, String startTime, String endTime, int days )
	{		
		// Creates a mail-only zone notification for an explicit user and device, without a request
		// or session: SMS is off, both phones are empty and both operators are 0.
		try 
		{
			String message = "";
			boolean result = false;
			String insertId = "";
			
			boolean sendmail = true;
			boolean sendsms = false;				
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";			
			boolean overnight = false; 
		
			// 23:00 to 01:00 gives 82800 ≥ 3600, so the window is stored as overnight. With
			// allTime, any given times are replaced by the whole day.
			if (allTime==false)
			{
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60 ;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60 ;
				
				startTime+=":00";
				endTime+=":00";
				
				if (secondsStartTime>=secondsEndTime)
					overnight=true;				
			}
			else
			{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}				
			
		
			// Uses the same synchronized insert as the single-zone editor, so the device also
			// receives the zone and notification config.
			Integer insertedId = this.insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId );
			
			if (insertedId!=null)
			{
				message = "OK Zona ingresada correctamente";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
			
		} 
		catch (Exception e) 
		{
			return null;
		}
	}		
	
}
