/*
 * Serves web requests for one device model. A numeric specificAction from the request selects a
 * handler, which reads or edits device configuration and answers with an XML string, or with null
 * on any failure. Configuration and notification rows go through modelDBMethods, while positions,
 * input events, command history, keepalives and fuel reads come from resultsDB, which is connected
 * only when first needed. Edits that reach the device all follow one path: store the change, flag
 * it as needing config, let messageBuilder turn it into a TransactionInfo, write that text over
 * the shared socket, then record the send time and transaction id. setDeviceDistributionGroup must
 * run before any results-database or socket work, because both read their addresses from that
 * group.
 */
package mivevel;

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
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import branevio.TransactionInfo;
import ralmevel.CellInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class GMT100SpecificDeviceWebController extends GenericDeviceWebController
{
    /**
     * The controller passed to the constructor, used for need-config flags, send statuses, cell
     * lookups and the distribution group. Some methods instead use appManager.dataBaseController,
     * and the code does not show whether that is the same object.
     */
    GarneTroDataBaseController dataBaseController;
    GarneTroAppController appManager;
    
    /**
     * Reads and writes per-device configuration and notification rows. It is built in the
     * constructor and also handed to messageBuilder, so both work on the same instance.
     */
    public GMT100DBMethods modelDBMethods;
    /**
     * Holds the results-database connection. It starts unconnected, and
     * validateAndConnectToResultsDB connects it on demand from distributionGroupInfo.
     * releaseResources disconnects it, and the next read that needs it reconnects.
     */
    public GMT100DBMethods_Results resultsDB;
    /**
     * Starts as an unconnected Socket, so validateSocketConnection reports false until
     * connectToDeviceMessagesServer succeeds. closeConnection replaces it with a fresh unconnected
     * Socket rather than null.
     */
    public Socket conexionAlTerminal = new Socket();
    /**
     * Stays null until the first successful connect. sendMessage writes through it, and
     * closeConnection closes it but leaves the closed reference in place until the next connect
     * replaces it.
     */
    public BufferedOutputStream streamOutput = null;
    
    Logger logger;
    
    /**
     * Stays null until setDeviceDistributionGroup succeeds. Both the results-database connect and
     * the socket connect read their address from it, so calling either one earlier throws inside
     * its try block and returns false.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    
    /**
     * Turns config objects into a TransactionInfo that carries messageInFormat and transactionId.
     * Every send method here takes the text it writes from this builder.
     */
    GMT100SpecificMessageBuilder messageBuilder;
    
    /**
     * Builds the helpers in dependency order: modelDBMethods must exist before messageBuilder,
     * which receives it together with the database controller and appManager.serverName, so
     * appManager must not be null. resultsDB is created unconnected, and no socket is opened here.
     */
    public GMT100SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
    {
        super();
        this.logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);
        this.appManager = appManager;
        this.dataBaseController = dataBaseController;
        this.resultsDB = new GMT100DBMethods_Results();
        this.modelDBMethods = new GMT100DBMethods(dataBaseController);
        this.messageBuilder = new GMT100SpecificMessageBuilder(this.dataBaseController, this.modelDBMethods, this.appManager.serverName);
    }

    /**
     * Looks up the distribution group named by the device's messageDistributor and keeps it for
     * the results database and the commands socket. Any exception is swallowed and the field keeps
     * its previous value, which is null on a new controller, so later connection attempts fail and
     * return false.
     */
    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
    {
        try
        {
            this.distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
        }
        catch(Exception e){}
    }
    
    /**
     * Dispatches an edit by the numeric specificAction parameter. Codes below 100 change device
     * features, and most of them send a configuration message to the device. Codes 100 to 105
     * insert notification rules, 109 to 115 edit rules or input events, and 119 to 127 delete or
     * reset rules. A missing or non-numeric code, an unknown code and a failed handler all give
     * null, so the caller cannot tell them apart.
     */
    @Override
    public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId)
    {
        try
        {
            // Integer.parseInt throws on a null or non-numeric parameter, and the catch below
            // turns that into a null result.
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));

            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
            switch (specificAction)
            {
                case 1:
                    return getXMLEditIgnitionAlarmConfig(request);

                case 2:
                    return getXMLEditMotorDisableConfig(request);

                case 10:
                    return getXMLEditMovementAlarmConfig(request);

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
                    return getXMLInsertNewDeviceEventNotificationConfig(request, session);
                    
                case 101:
                    return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
                    
                case 103:
                    return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
                    
                case 102:
                    return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
                case 105:
                    return getXMLInsertNewDistanceEventNotificationConfig(request, session);
                case 110:
                    return getXMLEditDeviceEventNotificationConfig(request);
                case 109:
                    return getXMLEditDeviceOTHEREventNotificationConfig(request);
                case 111:
                    return getXMLEditDeviceDigitalInputEventNotificationConfig(request);

                case 113:
                    return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
                
                case 112:
                    return getXMLEditDeviceDigitalInputEvent(request);
                    
                case 120:
                    return getXMLDeleteDeviceEventNotificationConfig(request);
                    
                case 119:
                    return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
                    
                case 121:
                    return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);

                case 123:
                    return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
                    
                case 125:
                    return getXMLDeleteDistanceNotificationConfig(request);

                case 127:
                    return getXMLDeleteResetPartialDistanceNotification(request);
                   
                case 115:
                    return getXMLEditDistanceEventNotificationConfig(request);
            }
            return null;
        } 
        catch (Exception e)
        {
            return null;
        } 
    }
    
    /**
     * Closes the device socket first and then disconnects the results database. closeConnection
     * handles its own errors, so only a failure in desconectar reaches the empty catch. Both
     * connections can be opened again afterwards, because sendMessage and
     * validateAndConnectToResultsDB reconnect on demand.
     */
    @Override
    public void releaseResources()
    {
        try
        {
            this.closeConnection();
            this.resultsDB.desconectar();
        }
        catch(Exception e){}
    }
    
    /**
     * Dispatches a read by specificAction. Code 0 builds the combined page from many of the other
     * readers, 500 lists the allowed services, and 700 to 702 read fuel data from the results
     * database. Code 20 has a case that returns null, which is the same answer as an unknown code.
     * As in editDeviceParameter, every failure is reported as null.
     */
    @Override
    public String getConfig(HttpServletRequest request, HttpSession session, int deviceId)
    {
        try
        {
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));

            logger.debug("SPECIFIC ACTION ES " + specificAction);
            switch(specificAction)
            {
                case 0:
                    return getXMLGetAllDeviceConfig(request, session);

                case 1:
                    return getXMLGetIgnitionAlarmConfig(request);

                case 2:
                    return getXMLGetMotorDisableConfig(request);
                    
                case 3:
                    return getXMLGetIgnitionCommandsHistory(request);

                case 4:
                    return getXMLGetLastKeepalive(request);
                    
                case 5:
                    return getXMLGetAllNotifs(request, session);

                case 10:
                    return getXMLGetMovementAlarmConfig(request);

                case 20:
                    return null;
                    
                case 12:
                    return getXMLGetConnectionHealthHistory(request);
                    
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
                    return getXMLAllNotificationsConfig(request, session);
                    
                case 111:
                    return getXMLAllDigitalInputNotificationsConfig(request, session);
                    
                case 112:
                    return getXMLAllDigitalInputEnabledEvents(request, session);
                    
                case 113:
                    return getXMLAllAnalogInputNotificationsConfig(request, session);
                    
                case 114:
                    return getXMLAllOTHERNotificationsFromASource(request, session);
                    
                case 115:
                    return getXMLAllDistanceNotificationsConfig(request, session);
                
                case 500:
                    return getXMLAllowedServices(request, session);

                case 700:
                    return getXMLGetLastAnalogFuelRead(request);
                    
                case 701:
                    return getXMLFuelReadsWithinInterval(request); 
                    
                case 702:
                    return getXMLFuelAlertsWithinInterval(request);
            }
            return null;           
        } 
        catch (Exception e)
        {
            return null;
        } 
    }

    /**
     * Handles edit code 45. mode must parse as an int, and editDeviceAutoAnswerCallProperties
     * turns it into a ring count: 0 gives 1 ring, 1 gives 3, and any other value gives 0. The
     * phones argument is the empty string in this call, and no phone list is read from the
     * request.
     */
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));

            String phones = "";
   
            boolean result = false;
            // Every edit handler answers with this AdminResult envelope. Message is OK or ERROR,
            // InsertId is the text null, and OperationResult repeats the boolean. A thrown
            // exception skips the envelope entirely and returns null.
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceAutoAnswerCallProperties(idDevice,
                                                       enabled,
                                                       phones,mode);

            if(result)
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
            return null;
        }
    }
    
    /**
     * Handles edit code 40. phoneToCall is used as given, so a missing parameter passes null down
     * through editDeviceCallProperties into the stored call config.
     */
    public String getXMLEditCallConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String phoneToCall = request.getParameter("phoneToCall");

            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceCallProperties(idDevice,
                                                   enabled,
                                                   phoneToCall);

            if(result)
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
            return null;
        }
    }
    
    /**
     * Handles edit code 50. Besides the tracking flag it also rewrites the start/stop config, so
     * toggling tracking sends two device messages, tracking first. Only the tracking result
     * decides the response, and the start/stop outcome is not checked.
     */
    public String getXMLEditTrackingConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));

            boolean result = false;
            
            // The stored config is loaded and only enabled is overwritten, so its other fields go
            // to the device unchanged. A device with no tracking row makes this line throw, and
            // the response is null.
            GMT100TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            trackingConfig.enabled = enabled;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editDeviceTrackingProperties(idDevice, trackingConfig);
            
            GMT100StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            
            // Any value other than 1, such as 2, takes the disabling branch. Disabling tracking
            // also clears long_stop_enabled, so the long-stop alarm set through edit code 30 is
            // switched off as well. Enabling only sets mode 1 and leaves the stored long-stop
            // settings alone.
            if(enabled == 1)
            {
                startStopConfig.mode = 1;
                
                this.editDeviceStartStopProperties(idDevice, startStopConfig);
            }
            else
            {
                startStopConfig.long_stop_enabled = 0;
                startStopConfig.mode = 0;
                
                this.editDeviceStartStopProperties(idDevice, startStopConfig);
            }
                
            if(result)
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
            return null;
        }
    }
    
    /**
     * Handles edit code 60. The stored maxSpeed is the km/h equivalent of the speed parameter.
     * speedToShow and unitsToShow are stored as well, so the page can show the value and units the
     * user entered.
     */
    public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String speedText = request.getParameter("speed");
       
            // expected format: "<speed>-<units>"
            String[] speedSplit = speedText.split("-");
            // A value without a dash, such as 60, leaves speedSplit with one element, so
            // speedSplit[1] on the next line throws and the response is null.
            int speedToShow = Integer.parseInt(speedSplit[0]);
            String unitsToShow = speedSplit[1];
            // Worked example: 60-mph gives speedToShow 60, unitsToShow mph and speed 97, since 60
            // × 1.609344 = 96.56 rounds to 97. For units other than km/h or mph, getSpeedInKMH
            // returns null, unboxing that into int throws, and the handler returns null.
            int speed = this.getSpeedInKMH(speedToShow, unitsToShow);
            
            // The current config is fetched so that editDeviceSpeedAlertProperties can set
            // maxSpeed and enabled on this object and send it. Fields it does not set reach the
            // device as stored.
            GMT100SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceSpeedAlertProperties(idDevice,
                                                   enabled,
                                                   speed,
                                                   speedAlertConfig,
                                                   speedToShow,
                                                   unitsToShow);

            if(result)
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
            return null;
        }
    }
    
    /**
     * Builds a TrackingConfiguration element with both IdDevice and Enabled, unlike the
     * TrackingConfig element from makeXMLTrackingConfig. A missing row makes track.idDevice throw,
     * and null is returned.
     */
    public String getXMLDeviceGENERICTrackingConfig(int idDevice)
    {
        try
        {
            GMT100TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
            StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
            xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
            xml.append("<Enabled>" + track.enabled + "</Enabled>");
            xml.append("</TrackingConfiguration>");
            return xml.toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Handles edit code 1. Only the enabled flag comes from the request;
     * editDeviceIgnitionProperties stores it, reads the config back and sends it.
     */
    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
   
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceIgnitionProperties(idDevice,
                                                       enabled);

            if(result)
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
            return null;
        }
    }
    
    /**
     * Handles edit code 2. The response carries only OK or ERROR. The SENT or NOT SENT history row
     * is written inside editDeviceMotorDisableConfig and can be read back with read code 3.
     */
    public String getXMLEditMotorDisableConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));

            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceMotorDisableConfig(idDevice,
                                                       enabled);

            if(result)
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
            return null;
        }
    }
    
    /**
     * Handles read code 0 by concatenating the per-feature XML builders. The user's privileges
     * choose the sections: basic config covers speed, tracking and keepalive, advanced config
     * covers the device features and input lists, and reports adds the customer's special reports.
     * Any builder that returns null, for example because its row is missing, is skipped, so a
     * device lacking one config still gets the others.
     */
    public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // The session must hold a userInfo attribute. Without it the cast yields null,
            // userInfo.userId throws, and the exception is logged and null returned.
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            // The returned user info is not kept; privileges are fetched separately on the next
            // line.
            this.appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            UserAccountPrivileges privileges = this.appManager.dataBaseController.getUserPrivileges(userInfo.userId);

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // deviceInfo is used only for clientId and model in the reports section.
            DeviceInfo deviceInfo = this.appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            
            StringBuffer xml = new StringBuffer("<AllInfo>");
            
            xml.append("<DeviceConfig>");
            StringBuffer aux = null;
            
            if(privileges.viewBasicConfig)
            {
                aux = this.getXMLSpeedAlertConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetTrackingConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetLastKeepalive(idDevice);
                if(aux != null)
                    xml.append(aux);
            }
            
            if(privileges.viewAdvancedConfig)
            {
                aux = this.getXMLGetIgnitionAlarmConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetMotorDisableConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetCallConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetAutoAnswerCallConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetDistanceMeterConfig(idDevice);
                if(aux != null)
                    xml.append(aux);
                
                aux = this.getXMLGetStartStopConfig(idDevice);
                if(aux != null)
                    xml.append(aux);

                aux = this.getXMLGetMovementAlarmConfig(idDevice);
                if(aux != null)
                    xml.append(aux);
                aux = this.getXMLAllDigitalInputEnabledEvents(idDevice);
                if(aux != null)
                    xml.append(aux);
                aux = this.getXMLAllAnalogInputEnabledEvents(idDevice);
                if(aux != null)
                    xml.append(aux);

            }

            if(privileges.reports)
            {
                aux = this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if(aux != null)
                    xml.append(aux);
            }
                    
            xml.append("</DeviceConfig>");

            
            // Services and notifications are appended after DeviceConfig without null checks.
            // StringBuffer.append with a null StringBuffer writes the four characters null, so a
            // failure in either one shows up as that text in the XML rather than as an exception.
            xml.append(this.getXMLAllowedServices(idDevice));
            xml.append(this.getXMLGetAllNotifs(idDevice, userInfo.userId));
            xml.append("</AllInfo>");
            return xml.toString();
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Handles read code 5 for the session's user. If the int overload returns null, toString
     * throws, and the logged exception becomes a null result.
     */
    public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Groups the user's notification rules for one device by kind. Any one of the status, limits
     * or security privileges unlocks the basic, digital-input and analog-input lists together,
     * plus event reminders from devicesAdministration. The distance privilege adds partial and
     * total distance rules, and the zone privilege adds zone and route rules. The wrapper tags are
     * written even when an inner builder returns null, so they can appear empty.
     */
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
    {
        try
        {
            // userCompleteInfo.userId is used for the basic and input sections, while the
            // distance, zone and route sections use the userId argument directly.
            GarneTroUserInfo userCompleteInfo = this.appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = this.appManager.dataBaseController.getUserPrivileges(userId);

            StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            
            StringBuffer aux = null;
            if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
            {
                xml.append("<Basic>");
                aux = this.getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux != null)
                    xml.append(aux);
                xml.append("</Basic>");

                xml.append("<DigitalInputs>");
                aux = this.getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux != null)
                    xml.append(aux);
                xml.append("</DigitalInputs>");

                xml.append("<AnalogInputs>");
                aux = this.getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
                if(aux != null)
                    xml.append(aux);
                xml.append("</AnalogInputs>");
                
                // Appended without a null check, so a null reminder result is written into the XML
                // as the text null.
                xml.append(this.appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }

            if(privileges.configDistanceNotif)
            {
                xml.append("<Distance>");

                xml.append("<Partial>");
                // The type strings PARTIAL and TOTAL go straight to the database query and decide
                // which distance rules land in each wrapper.
                aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if(aux != null)
                    xml.append(aux);
                xml.append("</Partial>");

                xml.append("<Total>");
                aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if(aux != null)
                    xml.append(aux);
                xml.append("</Total>");

                xml.append("</Distance>");
            }

            if(privileges.configZoneNotif)
            {
                xml.append("<Zones>");
                aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if(aux != null)
                    xml.append(aux);
                xml.append("</Zones>");

                xml.append("<Routes>");
                aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
                if(aux != null)
                    xml.append(aux);
                xml.append("</Routes>");
            }
         
            // The root element is named DeviceNotitications and is opened and closed with that
            // same spelling.
            xml.append("</DeviceNotitications>");
            return xml;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Handles read code 1. A null from the int overload makes toString throw, and the logged
     * exception becomes a null result.
     */
    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
    {
        try
        {
            GMT100IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            
            if(config == null)
            {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }

            return makeXMLIgnitionAlarmConfig(config);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
  
       
    
    /********************************************************************
     * 
     *		 C L A S S    M E T H O D S
     *
     ********************************************************************/
    public StringBuffer makeXMLIgnitionAlarmConfig( GMT100IgnitionSensorConfig config )
    {
    	try
    	{
	    	// Only the enabled flag is written; the element has no other children.
	    	StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
			xml.append("</IgnitionAlarmConfig>");
				
			return xml;
			
		} catch (Exception e) { logger.error("Exception",e);    	}
		return null;
    }
    
    /**
     * Gets the time zone ID and integer, sets it in the time zone of the user and returns
     * the time in text.
     * @param timeInMillisUTC
     * @param offsetInHours
     * @return
     */
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
    {
    	// Formats a UTC millisecond time in a fixed-offset zone built from offsetInHours. The sign
    	// is taken first, then the absolute value is split into whole hours and leftover minutes
    	// to form a custom GMT zone ID. Worked example: -3.5 gives the sign -, 3 hours and 30
    	// minutes, so GMT-3:30, which TimeZone reports back as GMT-03:30. A null offset throws on
    	// unboxing, and the catch returns the four-character string null rather than a null
    	// reference.
    	try
    	{
	    	Calendar time = Calendar.getInstance();
	    	time.setTimeInMillis(timeInMillisUTC);
	    	String timeZone = "";
	    	// Zero counts as positive, so an offset of 0 gives GMT+0:00.
	    	if (offsetInHours < 0)
				timeZone += "-";
			else
				timeZone += "+";
			offsetInHours = Math.abs(offsetInHours);
			// Makes the hour to be an integer
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
    		timeZone += hoursInt;
    		// Separates the minutes in the hour
    		int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
    		// A whole-hour offset such as 5.0 gets :00 and gives GMT+5:00. Otherwise the computed
    		// minutes are appended, so 5.75 gives 45 and GMT+5:45.
    		if (minutesInt == 0)
    			timeZone += ":00";
    		else
    			timeZone += ":"+minutesInt;
    		
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId = time.getTimeZone().getID();
			int day = time.get(Calendar.DATE);
			// Calendar.MONTH counts from 0, so 1 is added to make January 1.
			int month = (1 + time.get(Calendar.MONTH));
			int year = time.get(Calendar.YEAR);
			int hour = (time.get(Calendar.HOUR_OF_DAY));
			Integer minutes = (time.get(Calendar.MINUTE));
			Integer seconds = (time.get(Calendar.SECOND));
			// Minutes and seconds are padded to two digits while hour, day and month are not, so 9
			// h 5 min 7 s prints as 9:05:07.
			String minutesString = "";
			if (minutes.intValue()>=10)
				minutesString = minutes.toString();
			else
				minutesString = "0"+minutes;
			String secondsString = "";
			if (seconds.intValue()>=10)
				secondsString = seconds.toString();
			else
				secondsString = "0"+seconds;
						
			// The text is hour:mm:ss, a space, day/month/year, the zone ID, and the literal
			// DD/MM/AA, which every string from this method ends with.
			String fullText = hour	+":"+minutesString+":"+secondsString +" "+day+"/"+month+"/"+year+" " +
						timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
    	}
    	catch(Exception e){return "null";}
    }
    
    /**
     * Gets the configuration of a motor disable device. It also includes the status of its
     * last command and time when it was sent.
     * @param request
     * @return
     */
    public String getXMLGetMotorDisableConfig( HttpServletRequest request )
    {
    	// Handles read code 2. A null from the int overload throws on toString and becomes a
    	// logged null.
    	try
    	{
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	return getXMLGetMotorDisableConfig( idDevice ).toString();
    	}
    	catch( Exception e )
    	{logger.error("Exception",e);    	}
    	return null;
    }
    
    /**
     * Gets the configuration of a motor disable device. It also includes the status of its
     * last command and time when it was sent.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetMotorDisableConfig( int idDevice )
    {
    	try
		{
			// The last-command time is shown in the device's own offset, taken from
			// timeOffset_hours of the basic device record.
			GMT100MotorDisableConfig config = modelDBMethods.getMotorDisableConfig( idDevice );    	    	
	    	DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
	    	String lastCommandTimeString = "";
	    	// A lastSentCommandTimeMillis of 0 means no command has been sent yet, so the text
	    	// stays empty instead of showing the epoch.
	    	if (config.lastSentCommandTimeMillis != 0)
	    		lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
	    	config.setStringLastCommand(lastCommandTimeString);
	    	if( config == null )
	    	{ logger.debug("CONFIG IGNITION ES NULL"); return null; }
	    	
			return makeXMLMotorDisableConfig(config);
		}
		catch( Exception e )
		{logger.error("Exception",e);    	}
		return null;
    }
    
    /**
     * Creates StringBuffer of XML format with the information from the MotorDisableConfig object.
     * @param config
     * @return
     */
    public StringBuffer makeXMLMotorDisableConfig(GMT100MotorDisableConfig config)
    {
    	// Takes the status text from statusOfLastCommand. getMotorConfigXML builds an element with
    	// the same name for history rows, but it uses statusString and adds receive times, so the
    	// two shapes differ.
    	try
    	{
	    	StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
				xml.append( "<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>" );
				xml.append( "<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>" );
				xml.append( "<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>" );
			xml.append("</MotorDisableConfig>");				
			return xml;
    	}
    	catch( Exception e )
		{    	}
		return null;
    }
    
    /**
     * Query the DB to get the history of a device, filtered by the last 30 days.
     * @param request
     * @return
     */
    public String getXMLGetIgnitionCommandsHistory( HttpServletRequest request )
    {
    	try
    	{
    		// Command history is stored in the results database, so the connection is checked
    		// first. A failed connect returns null before any parameter is read.
    		if( !validateAndConnectToResultsDB() )
    			return null;
    		int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	// Multiply one month for the miliseconds value
	    	long compareTime = System.currentTimeMillis() - 30L*86400*1000;
	    	// compareTime lies 2,592,000,000 ms (30 days) before now. The 30L literal keeps that
	    	// product in long, because it is larger than the int maximum of 2,147,483,647.
	    	Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);    	
	    	logger.debug(compareTime);
	    	StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
	    	// Goes through the vector of history to generate the XML content
	    	for(int i=0; i<history.size();i++)
	    	{    
	    		// A row that fails to cast or format is skipped, so the history can have fewer
	    		// entries than the vector without any error being reported.
	    		try{
		    		GMT100MotorDisableConfig info = ((GMT100MotorDisableConfig)(history.elementAt(i)));
		    		StringBuffer aux = getMotorConfigXML(info);
		    		if(aux!=null)    			  	    			
		    			xml.append(aux);    	    		    					    		
	    		}
	    		catch (Exception e) {   }    	    	
	    	}
    	
    		xml.append("</IgnitionCommandsHistory>");    	    	
    		return xml.toString();
    	}
    	catch( Exception e )
		{logger.error("Exception",e);        	    	}
		return null;    	
    }
    
    /**
     * Gets the connection health history of a device, filtered by the last 7 days.
     * @param request
     * @return
     */
    public String getXMLGetConnectionHealthHistory( HttpServletRequest request )
    {
    	try
    	{
    		// Also needs the results database; a failed connect returns null before the device id
    		// is parsed.
    		if( !validateAndConnectToResultsDB() )
    			return null;
    		int idDevice = Integer.parseInt( request.getParameter("deviceId") );    	
	    	// Multiply one week for the miliseconds value
	    	long compareTime = System.currentTimeMillis() - 7*86400*1000;
	    	// compareTime is 604,800,000 ms (7 days) before now, which fits in int. The device
	    	// record is read once and reused for every row, so each time is formatted in the same
	    	// offset.
	    	GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters( idDevice );	    	
	    	Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);    	
	    	logger.debug(compareTime);
	    	StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
	    	// Goes through the vector of history to generate the XML content
	    	for(int i=0; i<history.size();i++)
	    	{    
	    		try{
		    		GMT100ConnectionHealth info = ((GMT100ConnectionHealth)(history.elementAt(i)));
		    		// A row whose formatting fails is dropped by the surrounding catch without any
		    		// log entry.
		    		StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
		    		if(aux!=null)    			  	    			
		    			xml.append(aux);    	    		    					    		
	    		}
	    		catch (Exception e) {   }    	    	
	    	}
    	
    		xml.append("</ConnectionHealthHistory>");    	    	
    		return xml.toString();
    	}
    	catch( Exception e )
		{logger.error("Exception",e);        	    	}
		return null;    	
    }
    
    /**
     * Creates an XML of the object MotorDisableConfig
     * @param info
     * @return
     */
    public StringBuffer getMotorConfigXML( GMT100MotorDisableConfig info  )
    {
    	try
    	{
    		// Builds history rows, so it adds ReceiveTimeInMillis and ReceiveTimeInText to the
    		// fields makeXMLMotorDisableConfig writes. Text fields sit in CDATA so their content
    		// is not read as markup.
    		StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
    			xml.append( "<Enabled>"+info.enabled+"</Enabled>" );
    			xml.append( "<LastCommandStatus><![CDATA["+info.statusString+"]]></LastCommandStatus>" );
    			xml.append( "<LastCommandTimeInText><![CDATA["+info.lastSentCommandTimeString+"]]></LastCommandTimeInText>" );
    			xml.append( "<LastCommandTimeInMillis><![CDATA["+info.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>" );
    			xml.append( "<ReceiveTimeInMillis><![CDATA["+info.receiveTimeMillis+"]]></ReceiveTimeInMillis>" );
    			xml.append( "<ReceiveTimeInText><![CDATA["+info.receiveTimeString+"]]></ReceiveTimeInText>" );
    		xml.append("</MotorDisableConfig>");
			
			return xml;
    	}
    	catch( Exception e )
		{  e.printStackTrace();    	}  
		return null;
    }
    
    /**
     * Creates an XML of the GMT100ConnectionHealth object.
     * @param info
     * @param deviceInfo
     * @return
     */
    public StringBuffer getConnectionHealthXML( GMT100ConnectionHealth info, GMT100DeviceInfo deviceInfo )
    {
    	try
    	{
    		// A time of 0 or less leaves TimeInText empty instead of formatting the epoch. A null
    		// deviceInfo throws while the formatter's arguments are evaluated; the stack trace is
    		// printed, null is returned, and the caller skips the row.
    		String timeDate = "";
    		if (info.time_millis > 0)
    			timeDate = getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
    		StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
    		xml.append( "<Status><![CDATA["+info.status+"]]></Status>" );
    		xml.append( "<TimeInText><![CDATA["+timeDate+"]]></TimeInText>" );
    		xml.append( "<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>" );
    		xml.append("</ConnectionHealthStatus>");
			
			return xml;
    	}
    	catch( Exception e )
		{  e.printStackTrace();    	} 
		return null;
    }
    
    
    /////////////////////////////////////////////////////////////////////////////////77
    /////	MOVEMENT ALARM
    /////////////////////////////////////////////////////////////////////////////////77
    
    /**
     * Gets the movement configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetMovementAlarmConfig( HttpServletRequest request )
    {
    	try
    	{
	    	// Handles read code 10. A missing row makes the int overload return null and toString
	    	// throw, and the empty catch turns that into null without logging.
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
	    	return getXMLGetMovementAlarmConfig( idDevice ).toString();
    	}
    	catch( Exception e )
    	{     	}
    	return null;
    } 
    
    /**
     * Gets the movement configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetMovementAlarmConfig( int idDevice )
    {
    	try
    	{
			// Returns null for a device with no movement row, so the combined page leaves the
			// element out.
			GMT100MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig( idDevice );
			if( config == null )
				return null;						
			return makeXMLMovementAlarmConfig( config );
    	} 
    	catch(Exception e) { }
		return null;
    }
    
    /**
     * Creates a StringBuffer of XML type with the information of the Movement Config object.
     * @param config
     * @return
     */
    public StringBuffer makeXMLMovementAlarmConfig( GMT100MoveAlarmConfig config )
    {
    	try
    	{
	    	// Writes enabled, distance and on_alarm_action exactly as stored, without units or
	    	// conversion.
	    	StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
				xml.append( "<Enabled>"+config.enabled+"</Enabled>" );
				xml.append( "<Distance>"+config.distance+"</Distance>" );
				xml.append( "<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>" );				
			xml.append("</MovementAlarmConfig>");
			
			return xml;
    	}
    	catch( Exception e ){}
    	return null;
    }
    
    /////////////////////////////////////////////////////////////////////////////////77
    /////	IDLE TIME ALARM
    /////////////////////////////////////////////////////////////////////////////////77
    
    /**
     * Gets the start/stop configuration details of a device.
     * @param request
     * @return
     */
    public String getXMLGetIdleTimeAlarmConfig( HttpServletRequest request )
    {
    	try
    	{
	    	// Read code 30 returns the start/stop config, which makeXMLLongStopConfig renders as
	    	// LongStopAlarmConfig.
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
	    	return getXMLGetStartStopConfig(idDevice).toString();
    	}
    	catch( Exception e ){     	}
    	return null;
    }
    
    /**
     * Gets the start/stop configuration details of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetStartStopConfig( int idDevice)
    {
    	try
    	{
			GMT100StartStopConfig config = modelDBMethods.getStartStopConfig( idDevice );
			if( config == null )
				return null;						
			return makeXMLLongStopConfig( config );
    	} 
    	catch(Exception e) { }
		return null;
    }
    
    /**
     * Creates an XML with the information of the start/stop configuration details.
     * @param config
     * @return
     */
    public StringBuffer makeXMLLongStopConfig( GMT100StartStopConfig config )
    {
    	try
    	{
	    	// Only the long-stop flag and time are written. The start/stop mode field, which the
	    	// tracking and long-stop edits set, is not part of this element.
	    	StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
				xml.append( "<Enabled>"+config.long_stop_enabled+"</Enabled>" );
				xml.append( "<LongStop>"+config.long_stop_time+"</LongStop>" );
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
    	}
    	catch( Exception e ){}
    	return null;
    }
    
    ////////////////////////////////////////////77777
    /////	DISTANCE METER CONFIG
    ///////////////////////////////////////////779777
    
    /**
     * Returns the distance meter configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetDistanceMeterConfig( HttpServletRequest request )
    {
    	try
    	{
	    	// Handles read code 70; a null from the int overload becomes a null result through the
	    	// empty catch.
	    	int idDevice = Integer.parseInt( request.getParameter("deviceId") );
	    	return getXMLGetDistanceMeterConfig( idDevice ).toString();
    	} 
    	
    	catch( Exception e )
    	{ }
    	return null;
    }
    
    /**
     * Gets the distance meter configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetDistanceMeterConfig( int idDevice )
    {
    	try
		{
    		GMT100DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig( idDevice );
    		if( config == null )
				return null;
    		return makeXMLDistanceMeterConfig( config );    		
		}
    	catch( Exception e )
		{    	    	}  
		return null;
    }
    
    /**
     * Creates an XML with the information about the distance meter configuration.
     * @param config
     * @return
     */
    public StringBuffer makeXMLDistanceMeterConfig( GMT100DistanceMeterInfo config )
    {
    	try
		{
	    	// totalDistance is written exactly as stored, with no unit conversion.
	    	StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
				xml.append( "<TotalDistance>"+config.totalDistance+"</TotalDistance>" );				
			xml.append("</DistanceMeterConfig>");
			
			return xml;    		
		}
    	catch( Exception e )
		{    }  
		return null;
    }      
    
    ///////////////////////////////////////////////7777
    ////	CALL CONFIGURATION
    ///////////////////////////////////////////////77777
    
    /**
     * Gets the call configuration information of a device.
     * @param request
     * @return
     */
    public String getXMLGetCallConfig( HttpServletRequest request )
    {
    	try
    	{
    		// Handles read code 40; a missing call row ends in a null result without logging.
    		int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
    		return getXMLGetCallConfig(idDevice).toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    public StringBuffer getXMLGetCallConfig( int idDevice)
    {
    	try
    	{
    		GMT100CallConfig config = modelDBMethods.getCallConfig( idDevice );
    		if(config == null)
    			return null;
    		return makeXMLCallConfig(config);
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    public StringBuffer makeXMLCallConfig( GMT100CallConfig config )
    {
    	try
    	{
    		// The phone number is placed in CDATA, so its characters pass through without XML
    		// escaping.
    		StringBuffer xml = new StringBuffer("<CallConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
    		xml.append("</CallConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    //////////////////////////////////////////////////////////////7777
    /////	AUTO ANSWER CALL CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the configuration for the call auto answer.
     * @param request
     * @return
     */
    public String getXMLGetAutoAnswerCallConfig( HttpServletRequest request )
    {
    	try
    	{
    		// Handles read code 45. It returns null without logging when the row is missing or the
    		// id does not parse.
    		int idDevice = Integer.parseInt( request.getParameter( "deviceId" ) );
    		return getXMLGetAutoAnswerCallConfig(idDevice).toString();
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the configuration for the call auto answer.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetAutoAnswerCallConfig( int idDevice )
    {
    	try
    	{
    		GMT100AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig( idDevice );
    		if(config == null)
    			return null;
    		return makeXMLAutoAnswerCallConfig(config);
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the auto answer call configuration.
     * @param config
     * @return
     */
    public StringBuffer makeXMLAutoAnswerCallConfig( GMT100AutoAnswerCallConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    			// The ring count is mapped back to the mode the page edits: more than one ring is
    			// mode 1, and one or fewer is mode 0. This is the reverse of
    			// editDeviceAutoAnswerCallProperties, where mode 0 stores 1 ring and mode 1 stores
    			// 3, so both modes survive a round trip. A stored 0 rings also reads back as mode
    			// 0.
    			int mode = 0;
    			if( config.numberOfRings > 1 )
    				mode = 1;
    			xml.append("<Mode>"+mode+"</Mode>");
    		xml.append("</AutoAnswerCallConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    
    //////////////////////////////////////////////////////////////7777
    /////	SPEED ALERT CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the speed alert configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetSpeedAlertConfig( HttpServletRequest request )
    {
    	try
    	{
			// Handles read code 50 through getXMLSpeedAlertConfig, the same builder the combined
			// page uses.
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );			
			return getXMLSpeedAlertConfig( idDevice ).toString();			
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the speed alert configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLSpeedAlertConfig( int idDevice )
    {
    	try
    	{
			GMT100SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig( idDevice );
			if(config == null)
    			return null;    		
			return makeXMLSpeedAlertConfig(config);
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the config.
     * @param config
     * @return
     */
    public StringBuffer makeXMLSpeedAlertConfig( GMT100SpeedAlertConfig config )
    {
    	try
    	{
    		// Speed is the stored km/h limit used on the device, while SpeedToShow and UnitsToShow
    		// repeat what the user entered, for example 97 next to 60 and mph.
    		StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");
    			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");    
    			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");  
    			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");  
    		xml.append("</SpeedAlertConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    
    //////////////////////////////////////////////////////////////7777
    /////	TRACKING CONFIG
    //////////////////////////////////////////////////////////////77777
    
    /**
     * Gets the tracking configuration of a device.
     * @param request
     * @return
     */
    public String getXMLGetTrackingConfig( HttpServletRequest request )
    {
    	try
    	{
			// Handles read code 60; the element holds only the enabled flag.
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );			
			return getXMLGetTrackingConfig( idDevice ).toString();			
    	}
    	catch( Exception e )
		{    	    	}
		return null;    	
    }
    
    /**
     * Gets the tracking configuration of a device.
     * @param idDevice
     * @return
     */
    public StringBuffer getXMLGetTrackingConfig( int idDevice )
    {
    	try
    	{
			GMT100TrackingConfig config = modelDBMethods.getTrackingConfig( idDevice );
			if(config == null)
    			return null;
    		return makeXMLTrackingConfig( config );
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }
    
    /**
     * Creates an XML with the information about the tracking config.
     * @param config
     * @return
     */
    public StringBuffer makeXMLTrackingConfig( GMT100TrackingConfig config )
    {
    	try
    	{
    		StringBuffer xml = new StringBuffer("<TrackingConfig>");
    			xml.append("<Enabled>"+config.enabled+"</Enabled>");    			
    		xml.append("</TrackingConfig>");
    		
    		return xml;
    	}
    	catch( Exception e )
		{    	    	}
		return null; 
    }   
    
    // EDIT FUNCTIONS   
    
    /**
     * Edits a Start/Stop long stop event config for a device.
     * @param request
     * @return
     */
    public String getXMLEditLongStopEventConfig( HttpServletRequest request )
    {
    	// Handles edit code 30. longStop must parse as an int and is passed to the database and
    	// the message unconverted. The response reflects only the start/stop edit.
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			int enabled = Integer.parseInt( request.getParameter("enabled") );
			int longStopTime = Integer.parseInt( request.getParameter("longStop") );
			// A device without a start/stop row makes the field writes below throw, and the
			// response is null.
			GMT100StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig( idDevice );

			startStopConfig.long_stop_enabled = enabled;			
			startStopConfig.long_stop_time = longStopTime;			
			
			// Enabling the long-stop alarm also forces start/stop mode 1 and turns tracking on,
			// sending a tracking message before the start/stop one. The tracking edit's result is
			// not checked. Disabling leaves mode and tracking as stored.
			if(enabled == 1)
			{	//	Set the mode
				startStopConfig.mode = 1;
				GMT100TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig( idDevice );
				trackingConfig.enabled = 1;
				editDeviceTrackingProperties( idDevice, trackingConfig );
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editDeviceStartStopProperties(idDevice, startStopConfig);
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the offset of distance meter for a device. 
     * @param request
     * @return
     */
    public String getXMLEditDistanceMeterConfig( HttpServletRequest request )
    {
    	// Handles edit code 70. totalDistance must parse as a long. setDeviceDistanceMeterOffset
    	// stores it and sets a need-config flag but sends no message itself.
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = setDeviceDistanceMeterOffset( idDevice, totalDistance );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the movement alarm alert config of a device. Only the enabling is set.
     * @param request
     * @return
     */
    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
    {    	
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			int enabled = Integer.parseInt( request.getParameter("enabled") );
			// Only enabled comes from the request. distance is fixed at 20 and on_alarm_action at
			// 0 for every call.
			int distance = 20;
			int on_alarm_action =0;
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editDeviceMovementAlertProperties( idDevice, enabled, on_alarm_action, distance  );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }
    
    /**
     * Edits the panic button alarm config of a device.
     * @param request
     * @return
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
    {    	
    	try
    	{	    		
    		String message = "";
    		String insertId = "null";
			
			// Handles edit code 20. Only the device id is read; editPanicButtonAlertProperties
			// updates the database row and reads it back, and sends no device message.
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );	    		    	
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
				result = editPanicButtonAlertProperties( idDevice );
				if( result )
					message = "OK";
				else
					message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
    	}
    	catch( Exception e )
    	{}
    	return null;
    }    
    



	//Properties Management Methods--------------------------------------------------------------
	//Call Configuration
	public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall) 
	{
		// Call config edit, in the order every send path here follows: check that the device
		// exists, store the change, read the stored config back, flag sp_mivevel_functions_call as
		// needing config, send, then record status 1 with the send time and transaction id. The
		// flag is set before sending, so a failed send leaves the device marked as still needing
		// the config.
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)==false)
		{
			return false;
		}
		GMT100CallConfig callConfig=modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null)
		{
			return false;
		}
		// Each feature passes its own key string, and the status update after the send uses the
		// same key, so both calls address the same feature.
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_call", idDevice)==false)
		{
			return false;
		}
		// There is no try block here. A null TransactionInfo from the send method throws on
		// sendOK, and the exception propagates to getXMLEditCallConfig, whose catch returns null.
		TransactionInfo notifTransaction=sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		// A failed status update still returns true, because by then the message has already been
		// written to the socket.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_call", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Call Auto Answer Configuration
	public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		// Mode 0 maps to 1 ring, mode 1 to 3 rings, and any other mode keeps 0 rings.
		// makeXMLAutoAnswerCallConfig later reads more than one ring back as mode 1.
		int numberOfRings=0;
		if(mode==0)
		{
			numberOfRings=1;
		}else if(mode==1)
		{
			numberOfRings=3;
		}
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings)==false)
		{
			return false;
		}
		GMT100AutoAnswerCallConfig callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
		{
			return false;
		}
		// Same flag, send and status sequence as the call config, under the
		// sp_mivevel_functions_autoanswercall key.
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_autoanswercall", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_autoanswercall", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Tracking Configuration
	public boolean editDeviceTrackingProperties(int idDevice,GMT100TrackingConfig trackingConfig) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		// Only trackingConfig.enabled is stored. The device message is built from the whole
		// object, with its other fields as the caller loaded them.
		if(modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled)==false)
		{
			return false;
		}
		if(trackingConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_tracking", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_tracking", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Speed Alarm	Configuration
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,GMT100SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow) 
	{
		// The caller's speedAlertConfig is updated in place with maxSpeed and enabled and then
		// sent, so the message carries the new values without the row being read again.
		// speedToShow and unitToShow go only to the database.
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitToShow)==false)
		{
			return false;
		}
		if(speedAlertConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_speed", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_speed", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	
	/**
	 * Converts a displayed speed to whole km/h. km/h passes through unchanged; mph is multiplied
	 * by 1.609344 and rounded, so 60 gives 97 and 55 gives 89 from 88.51. Matching is exact and
	 * case-sensitive, so KMH or Mph return null, and a null unitsToShow also returns null through
	 * the catch.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}else if (unitsToShow.equals("mph"))
			{
				Double kmh=(value*1.609344);
				return Math.round(kmh.floatValue());
			}
			return null;
		} catch (Exception e) 
		{
			return null;
		}
	}
	//Ignition Configuration
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled) 
	{
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		// Same sequence as the call config, under the sp_mivevel_functions_ignition key.
		if(modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)==false)
		{
			return false;
		}
		GMT100IgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_ignition", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_ignition", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Motor Disable
	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled) 
	{
		// Motor disable needs the results database for its command history, so a failed connect
		// returns false before anything is stored. This path sets no need-config flag before
		// sending; it only writes the status after a successful send.
		if(validateAndConnectToResultsDB()==false)
		{
			return false;
		}
		long now=System.currentTimeMillis();
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		// The time and its text are taken here, before the edit, so the history row records when
		// the request arrived, in the device's offset.
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)==false)
		{
			return false;
		}
		GMT100MotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			// A history row is written whether or not the send worked, marked NOT SENT or SENT.
			// transactionId must be numeric text, because Long.parseLong throws otherwise and the
			// exception reaches the handler's catch.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_motor_disable", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	//Distance Meter Offset
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance) 
	{
		// Offset edits are only stored. After a successful store both branches return true, so the
		// outcome of the need-config flag does not change the result. No message is built or sent
		// here.
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)==true)
		{
			if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_distance_meter", idDevice)==true)
			{
				return true;
			}else
			{
				return true;
			}
		}
		return false;
	}
	//Start Stop Configuration
	public boolean editDeviceStartStopProperties(int idDevice,GMT100StartStopConfig config) 
	{
		// mode, long_stop_enabled and long_stop_time are stored, and the same caller-supplied
		// object is sent, so callers must set all three before calling.
		GMT100DeviceInfo deviceInfo=modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
		{
			return false;
		}
		if(modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode,config.long_stop_enabled ,config.long_stop_time)==false)
		{
			return false;
		}
		if(dataBaseController.putNeedConfigFlag("sp_mivevel_functions_start_stop", idDevice)==false)
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_start_stop", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}
		return true;
	}
	
	//Results Methods----------------------------------------------------------------------------
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime, long endTime) 
	{
		// Concatenates one PositionResult per point, with no wrapping element; the caller supplies
		// the envelope. A null vector, as returned when the results database cannot be reached,
		// throws on size() and gives null. Points that fail to cast or format are skipped.
		try
		{
			StringBuffer xml=new StringBuffer();
			Vector points=getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0;i<points.size();i++)
			{
				try
				{
					GMT100ResultPoint result=(GMT100ResultPoint)points.elementAt(i);
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}catch (Exception e) 
				{
				}
			}
			return xml;
		}catch (Exception e) 
		{
			return null;
		}
	}

	
	//XML Methods
	public StringBuffer getXMLResultPointInfo(GMT100ResultPoint result) 
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<PositionResult>");
			// HasCellPosition is 0 for every row, and EventName comes from getEventTypeName. The
			// analog value, category and event tags appear only when their Has flag is true.
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			// A null latitude or longitude throws in toString; the catch returns null, and the
			// interval loop drops that point.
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
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if(result.hasAnalog1==true)
			{
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2==true)
			{
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch (Exception e) 
		{
			return null;
		}
	}
	
	//Configuracion de alarmas de Notificacion Externa
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session) 
	{    
		try
		{
			// Handles insert code 101. Digital-input rules are stored in the results database, so
			// it must be reachable first. The time window follows the rule all the notification
			// handlers share: with allTime false, startTime and endTime arrive as HH:MM, get :00
			// appended, and the window counts as overnight when start is not before end.
			if(validateAndConnectToResultsDB()==false)
			{
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable=Integer.parseInt(request.getParameter("type"));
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
				String []splittedStartTime=startTime.split(":");
				String []splittedEndTime=endTime.split(":");
				// Worked example: start 22:00 and end 06:00 give 79,200 and 21,600 seconds, so
				// overnight is true. Equal start and end times also count as overnight.
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1]))*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}
			}
			// Every new rule starts active; the status is never read from the request.
			String status="active";
			boolean result=resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result==true)
			{
				message="OK";
			}else
			{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result==true)
			{
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}else
			{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
	        xml.append("</AdminResult>");  
			return xml.toString();
		}catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	//Configuracion de alarmas de Notificacion Externa
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session) 
	{    
		try
		{
			// Handles insert code 103 with the same steps as the digital-input insert, through
			// insertDeviceAnalogInputEventNotificationConfig.
			if(validateAndConnectToResultsDB()==false)
			{
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable=Integer.parseInt(request.getParameter("type"));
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
				String []splittedStartTime=startTime.split(":");
				String []splittedEndTime=endTime.split(":");
				// Same window rule: 08:30 to 17:00 gives 30,600 and 61,200 seconds, so overnight
				// is false and the stored strings are 08:30:00 and 17:00:00.
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1]))*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}
			}
			String status="active";
			boolean result=resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result==true)
			{
				message="OK";
			}else
			{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result==true)
			{
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}else
			{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
	        xml.append("</AdminResult>");  
			return xml.toString();
		}catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}


	
    /**
     * Handles insert code 100. Basic rules are stored in the model database, so no
     * results-database connection is needed. type is kept as text, and event1 and event2 choose
     * the rule's events. A missing boolean parameter reads as false through Boolean.parseBoolean,
     * while a missing operatorA or operatorB throws, and the handler logs it and returns null.
     */
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest req, HttpSession session) 
    {
    	try
    	{
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
	    	
	    	String message = "";
	    	String insertId = "null";
	
	    	int idDevice = Integer.parseInt(req.getParameter("deviceId"));
	    	String type = req.getParameter("type");
	    	boolean event1= Boolean.parseBoolean(req.getParameter("event1"));
	    	boolean event2 = Boolean.parseBoolean(req.getParameter("event2"));
	    	boolean sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	int operatorA = Integer.parseInt(req.getParameter("operatorA"));
	    	int operatorB = Integer.parseInt(req.getParameter("operatorB"));
	    	String phoneA = req.getParameter("phoneA");
	    	String phoneB = req.getParameter("phoneB");
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	// With allTime true the window stays 00:00:00 to 23:59:59 and overnight stays false,
	    	// whatever startTime and endTime contain.
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	String status = "active";
	    	
	    	// The insert returns only a boolean, so InsertId stays the text null.
	    	boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, 
	    			type, 
	    			event1, 
	    			event2, 
	    			sendsms, 
	    			sendmail, 
	    			phoneA, 
	    			operatorA, 
	    			phoneB, 
	    			operatorB, 
	    			mailA, 
	    			mailB, 
	    			days, 
	    			overnight, 
	    			allTime, 
	    			startTime, 
	    			endTime, 
	    			auxUser.userId, 
	    			status);
	    	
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
    	}
    	return null;
    }
    
    /**
     * Handles insert code 102, for events from another source. type must have the form
     * source:name; A:B, for example, stores source A and name B. Without a colon, source_name[1]
     * throws and the handler returns null. Any colon-separated parts after the second are dropped.
     */
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest req, HttpSession session) 
    {
    	try
    	{
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
	    	
	    	String message = "";
	    	String insertId = "null";
	
	    	int idDevice = Integer.parseInt(req.getParameter("deviceId"));
	    	String type = req.getParameter("type");
	    	String[] source_name = type.split(":");
	    	String source = source_name[0];
	    	String name = source_name[1];
	    	boolean sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	int operatorA = Integer.parseInt(req.getParameter("operatorA"));
	    	int operatorB = Integer.parseInt(req.getParameter("operatorB"));
	    	String phoneA = req.getParameter("phoneA");
	    	String phoneB = req.getParameter("phoneB");
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	String status = "active";
	    	
	    	boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, 
	    			source,
	    			name,
	    			sendsms, 
	    			sendmail, 
	    			phoneA, 
	    			operatorA, 
	    			phoneB, 
	    			operatorB, 
	    			mailA, 
	    			mailB, 
	    			days, 
	    			overnight, 
	    			allTime, 
	    			startTime, 
	    			endTime, 
	    			auxUser.userId, 
	    			status);
	    	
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
    	}
    	return null;
    }
    
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles edit code 111. The window is parsed before ownership is checked, so a malformed
    	// time fails first. The rule must exist for this device and belong to the session user;
    	// otherwise the method returns null rather than an ERROR envelope.
    	try
        {
	        if(!validateAndConnectToResultsDB())
	    		return null;
	        String message = "";
	    	String insertId = "null";
	    	
	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	
	    	// getSession(false) returns null when no session exists, and the dereference then
	    	// throws into the catch, giving null.
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId)
	    		return null;
	    	
	    	boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(
	    		notificationId,
	    		sendmail, 
	    		mailA, 
	    		mailB, 
	    		days, 
	    		overnight, 
	    		allTime, 
	    		startTime, 
	    		endTime);
	    	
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
        }
    	return null;
    }
    
    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles edit code 113 with the same steps as the digital-input edit, applied to
    	// analog-input rules.
    	try
        {
    		if(!validateAndConnectToResultsDB())
    			return null;
    		
	        String message = "";
	    	String insertId = "null";
	    	
	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId)
	    		return null;
	    	
	    	boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(	    		
	    		notificationId,
	    		sendmail, 
	    		mailA, 
	    		mailB, 
	    		days, 
	    		overnight, 
	    		allTime, 
	    		startTime, 
	    		endTime);
 	    			    	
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
        }
    	return null;
    }
    
    public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest req) 
    {
    	// Handles edit code 112, which renames an input event and switches it on or off. An event
    	// whose canBeShutDown is false stays active whatever the request asks. A missing event
    	// throws on that field, and the result is null.
    	try
        {
    		if(!validateAndConnectToResultsDB())
    			return null;
    		
    		String message = "";
	    	String insertId = "null";
	    	
	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int eventId = Integer.parseInt(req.getParameter("eventId"));
	    	String givenName = req.getParameter("givenName");
	    	boolean active = Boolean.parseBoolean(req.getParameter("active"));
	    	
	    	GMT100DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
	    	if(!event.canBeShutDown)
	    		active = true;
	    	
	    	boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId,
	    													eventId,
	    													active,
	    													givenName);  			    	
 	    			    	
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
        }
    	return null;
    }
    
    public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles edit code 110. Ownership is checked before any other parameter is parsed. No
    	// results-database connection is needed, because basic rules live in the model database.
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	boolean event1= Boolean.parseBoolean(req.getParameter("event1"));
	    	boolean event2 = Boolean.parseBoolean(req.getParameter("event2"));
	    	boolean sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	int operatorA = Integer.parseInt(req.getParameter("operatorA"));
	    	int operatorB = Integer.parseInt(req.getParameter("operatorB"));
	    	String phoneA = req.getParameter("phoneA");
	    	String phoneB = req.getParameter("phoneB");
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	
	    	boolean result = modelDBMethods.editDeviceEventNotificationConfig(	    		
	    		notificationId,
	    		event1, 
	    		event2, 
	    		sendsms, 
	    		sendmail, 
	    		phoneA, 
	    		operatorA, 
	    		phoneB, 
	    		operatorB, 
	    		mailA, 
	    		mailB, 
	    		days, 
	    		overnight, 
	    		allTime, 
	    		startTime, 
	    		endTime);
	    			    	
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
        }
    	return null;
    }
    
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles edit code 109. Only delivery and time-window fields change; source and name stay
    	// as they were inserted.
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	boolean sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
	    	boolean sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
	    	int operatorA = Integer.parseInt(req.getParameter("operatorA"));
	    	int operatorB = Integer.parseInt(req.getParameter("operatorB"));
	    	String phoneA = req.getParameter("phoneA");
	    	String phoneB = req.getParameter("phoneB");
	    	String mailA = req.getParameter("mailA");
	    	String mailB = req.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(req.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(req.getParameter("days"));
	    	if(!allTime)
	    	{
	    		startTime = req.getParameter("startTime");
	    		endTime = req.getParameter("endTime");
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	    		int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60); 
	    		int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
	    		
	    		startTime += ":00";
	    		endTime += ":00";
	    		if(secondsStartTime >= secondsEndTime)
	    			overnight = true;
	    	}
	    	
	    	boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(	    		
	    		notificationId,
	    		sendsms, 
	    		sendmail, 
	    		phoneA, 
	    		operatorA, 
	    		phoneB, 
	    		operatorB, 
	    		mailA, 
	    		mailB, 
	    		days, 
	    		overnight, 
	    		allTime, 
	    		startTime, 
	    		endTime);
	    	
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
        }
    	return null;
    }
    
    public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest req) 
    {
         // Handles delete code 121. Ownership is checked against the stored rule before the
         // delete, and no message goes to the device for input rules.
         try
        {
        	 if(!validateAndConnectToResultsDB())
        		 return null;
        	 
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	
	    	boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
	    	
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
        }
    	return null;
    }
    
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles delete code 123 with the same steps as the digital-input delete, applied to
    	// analog-input rules.
    	try
        {
	    	if(!validateAndConnectToResultsDB())
	    		return null;
	    	
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	
	    	boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
	    	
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
        }
    	return null;
    }
    
    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles delete code 120 for basic rules in the model database, after the same existence
    	// and owner check.
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	
	    	boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
	    	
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
        }
    	return null;
    }
    
    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest req) 
    {
    	// Handles delete code 119 for rules from other sources, with the same owner check.
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)req.getSession(false).getAttribute("userInfo");
	    	GMT100OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
	    	if(notif == null || notif.userId != auxUser.userId) return null;
	    	
	    	boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
	    	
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
        }
    	return null;
    }
 

    //---------------------------------------------    
    public StringBuffer makeXMLAllDigitalInputEnabledEvents(
            Vector inputs) {

        // Wraps each allowed digital input in an Inputs element. A null vector throws on size()
        // and returns null. Elements that fail to cast or format are skipped one at a time.
        try {

            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");

            for (int i = 0; i < inputs.size(); i++) {
                try {

                    GMT100DigitalInputEvent input = (GMT100DigitalInputEvent) inputs
                            .elementAt(i);

                    StringBuffer resultXML = makeXMLDigitalInputEvent(input);

                    if (resultXML != null) {

                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }

            xml.append("</Inputs>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }    
    
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(
            Vector inputs) {

        // Same shape under AnalogInputs. Each child is still named Input, so only the parent
        // element tells digital and analog entries apart.
        try {

            StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");

            for (int i = 0; i < inputs.size(); i++) {

                try {
                    GMT100AnalogInputConfig input = (GMT100AnalogInputConfig) inputs
                            .elementAt(i);

                    StringBuffer resultXML = makeXMLAnalogInputEvent(input);

                    if (resultXML != null) {

                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }

            xml.append("</AnalogInputs>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {

        // Used by the combined page. A failed results-database connection returns null, and the
        // page then leaves the list out.
        try {
            if (!validateAndConnectToResultsDB())
                return null;

            Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);

            return makeXMLAllDigitalInputEnabledEvents(inputs);

        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId) {

        try {
            if (!validateAndConnectToResultsDB())
                return null;

            Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);

            return makeXMLAllAnalogInputEnabledEvents(inputs);

        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLAllDigitalInputEnabledEvents(
            HttpServletRequest request, HttpSession session) {

        // Handles read code 112. A null list makes toString throw, and the result is null.
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            return getXMLAllDigitalInputEnabledEvents(deviceId).toString();

        } catch (Exception e) {
            return null;
        }
    }


    public StringBuffer makeXMLDigitalInputEvent(GMT100DigitalInputEvent input) {
        // Booleans such as active and canBeShutDown are written as Java prints them, true or
        // false.
        try {

            StringBuffer xml = new StringBuffer();

            xml.append("<Input>");

            xml.append("<Id>" + input.id + "</Id>");

            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");

            xml.append("<Category><![CDATA[" + input.category
                    + "]]></Category>");

            xml.append("<SourceName><![CDATA[" + input.sourceName
                    + "]]></SourceName>");

            xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");

            xml.append("<Value>" + input.value + "</Value>");

            xml.append("<GivenName><![CDATA[" + input.givenName
                    + "]]></GivenName>");

            xml.append("<Active>" + input.active + "</Active>");
            
            xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");


            xml.append("</Input>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    } //makeXMLDigitalInputEvent
    
    public StringBuffer makeXMLAnalogInputEvent(GMT100AnalogInputConfig input) {
        // isAlert, the range bounds and the input number are all wrapped in CDATA here, while
        // makeXMLDigitalInputEvent writes its numbers without CDATA.
        try {

            StringBuffer xml = new StringBuffer();

            xml.append("<Input>");

            xml.append("<Id>" + input.id + "</Id>");

            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");

            xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");

            xml.append("<EventName><![CDATA[" + input.eventName
                    + "]]></EventName>");

            xml.append("<EventCategory><![CDATA[" + input.alertCategory
                    + "]]></EventCategory>");

            xml.append("<InputNumber><![CDATA[" + input.input
                    + "]]></InputNumber>");

            xml.append("<MinValue><![CDATA[" + input.minValue
                    + "]]></MinValue>");

            xml.append("<MaxValue><![CDATA[" + input.maxValue
                    + "]]></MaxValue>");

            xml.append("</Input>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    } //makeXMLAnalogInputEvent  
    
    //-------------------------------------
    
    public String getXMLAllDigitalInputNotificationsConfig(
            HttpServletRequest request, HttpSession session) {

        // Handles read code 111. The connection is checked here and again in the int overload;
        // once connected, the second check takes the already-connected branch.
        try {
            if (!validateAndConnectToResultsDB())
                return null;

            GarneTroUserInfo auxUser = (GarneTroUserInfo) session
                    .getAttribute("userInfo");

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId)
                    .toString();

        } catch (Exception e) {
            return null;
        }
    }    
    
    public String getXMLAllAnalogInputNotificationsConfig(
            HttpServletRequest request, HttpSession session) {

        // Handles read code 113, with the same checks as the digital-input list.
        try {
            if (!validateAndConnectToResultsDB())
                return null;

            GarneTroUserInfo auxUser = (GarneTroUserInfo) session
                    .getAttribute("userInfo");

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId)
                    .toString();


        } catch (Exception e) {
            return null;
        }
    }    
    
    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,
            int userId) {

        // The results-database query filters rules by this device and user. Each rule is rendered
        // by makeXMLDigitalInputNotificationConfigInfo, and a failing entry is skipped.
        try {

            if (!validateAndConnectToResultsDB())
                return null;

            StringBuffer xml = new StringBuffer();

            Vector notifications = resultsDB
                    .getAllDeviceDigitalInputNotificationsConfigForAnUser(
                            deviceId, userId);

            xml.append("<Notifications>");

            for (int i = 0; i < notifications.size(); i++) {
                try {
                    GMT100DigitalInputNotificationConfig notif = (GMT100DigitalInputNotificationConfig) notifications
                            .elementAt(i);

                    StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
                    
                    if (resultXML != null)
                        xml.append(resultXML);

                } catch (Exception e) {
                }
            }
            xml.append("</Notifications>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }    

    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,
            int userId) {

        // Analog-input version of the list above, rendered by
        // makeXMLAnalogInputNotificationConfigInfo.
        try {

            if (!validateAndConnectToResultsDB())
                return null;

            StringBuffer xml = new StringBuffer();

            Vector notifications = resultsDB
                    .getAllDeviceAnalogInputNotificationsConfigForAnUser(
                            deviceId, userId);

            xml.append("<Notifications>");

            for (int i = 0; i < notifications.size(); i++) {
                try {
                    GMT100AnalogInputNotificationConfig notif = (GMT100AnalogInputNotificationConfig) notifications.elementAt(i);

                    StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
                    
                    if (resultXML != null)
                        xml.append(resultXML);

                } catch (Exception e) {
                }
            }
            xml.append("</Notifications>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }    
    
    public String getXMLAllNotificationsConfig(
            HttpServletRequest request, HttpSession session) {

        // Handles read code 110 for the session user; a missing userInfo or deviceId gives null.
        try {

            GarneTroUserInfo auxUser = (GarneTroUserInfo) session
                    .getAttribute("userInfo");

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();

        } catch (Exception e) {
            return null;
        }
    }  

    public StringBuffer getXMLAllNotificationsConfig(int deviceId,
            int userId) {

        // Basic rules come from the model database, so unlike the input lists this needs no
        // results-database connection.
        try {


            StringBuffer xml = new StringBuffer();

            Vector notifications = modelDBMethods
                    .getAllDeviceNotificationsConfigForAnUser(
                            deviceId, userId);

            xml.append("<Notifications>");

            for (int i = 0; i < notifications.size(); i++) {
                try {
                    GMT100NotificationConfigInfo notif = (GMT100NotificationConfigInfo) notifications
                            .elementAt(i);

                    StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
                    
                    if (resultXML != null)
                        xml.append(resultXML);

                } catch (Exception e) {
                }
            }
            xml.append("</Notifications>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }
    
    public String getXMLAllOTHERNotificationsFromASource(
            HttpServletRequest request, HttpSession session) {

        // Handles read code 114: rules from other sources for the session user, filtered by the
        // source parameter. A missing source is passed to the query as null.
        try {

            GarneTroUserInfo auxUser = (GarneTroUserInfo) session
                    .getAttribute("userInfo");

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String source = request.getParameter("source");
            
            StringBuffer xml = new StringBuffer();

            Vector notifications = modelDBMethods
                    .getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(
                            deviceId, auxUser.userId,source);

            xml.append("<Notifications>");

            for (int i = 0; i < notifications.size(); i++) {
                try {
                    GMT100OtherEventsNotificationInfo notif = (GMT100OtherEventsNotificationInfo) notifications
                            .elementAt(i);

                    StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);

                    if (resultXML != null)
                        xml.append(resultXML);

                } catch (Exception e) {
                }
            }
            xml.append("</Notifications>");

            return xml.toString();

        } catch (Exception e) {
            return null;
        }
    }    
    //-----------------
    
    public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
        // Handles read code 102. The event is looked up by device and event id. A missing event
        // makes the builder return null and toString throw, so the result is null.
        try{
            if (!validateAndConnectToResultsDB())
                return null;
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            
            GMT100DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
            
            return makeXMLDigitalInputEvent(event).toString();
            
            
        }catch(Exception e){
            return null;
        }
    }
    
    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
        // Handles read code 101. The rule is returned only when it exists for this device and its
        // userId equals the session user's.
        try{
            if (!validateAndConnectToResultsDB())
                return null;
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            GMT100DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
            
            
        }catch(Exception e){
            return null;
        }
    }    
    
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
        // Handles read code 103 with the same existence and owner check, for analog-input rules.
        try{
            if (!validateAndConnectToResultsDB())
                return null;
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            GMT100AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
            
            
        }catch(Exception e){
            return null;
        }
    }            

    public String getXMLGetNotificationConfig(HttpServletRequest request){
        // Handles read code 100 for a basic rule, with the same check but read from the model
        // database.
        try{

            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            GMT100NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            return getXMLNotificationConfigInfo(notif).toString();
            
            
        }catch(Exception e){
            return null;
        }
    }   
    
    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
        // Handles read code 104 for a rule from another source, with the same check.
        try{

            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            GMT100OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            return getXMLOTHERNotificationConfigInfo(notif).toString();
            
            
        }catch(Exception e){
            return null;
        }
    }      
    
    /**
     * Delivery fields sit in CDATA, while SendSMS and SendMail are written without it as true or
     * false.
     */
    public StringBuffer getXMLNotificationConfigInfo(GMT100NotificationConfigInfo notif){
        
        try{
            StringBuffer xml = new StringBuffer();
            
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
            xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
            xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
            xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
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
    
    /**
     * Same layout as getXMLNotificationConfigInfo, except that Source and Name replace Type and
     * the two event flags.
     */
    public StringBuffer getXMLOTHERNotificationConfigInfo(GMT100OtherEventsNotificationInfo notif){
        
        try{
            StringBuffer xml = new StringBuffer();
            
            xml.append("<NotificationConfig>");
            
            xml.append("<Id>"+notif.notificationId+"</Id>");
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
    

    //---------------------------
    
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GMT100DigitalInputNotificationConfig notif){
        // Input rules carry only mail delivery, so there are no SMS, phone or operator fields.
        try{
            StringBuffer xml = new StringBuffer();
            
            xml.append("<NotificationConfig>");
            
            xml.append("<Id>"+notif.notificationId+"</Id>");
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
    
    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GMT100AnalogInputNotificationConfig notif){
        try{
            // Adds the input number and the MinValue and MaxValue bounds to the fields a
            // digital-input rule has.
            StringBuffer xml = new StringBuffer();
            
            xml.append("<NotificationConfig>");
            
            xml.append("<Id>"+notif.notificationId+"</Id>");            
            xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
            xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
            xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
            xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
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

	/**
	 * Builds the position status XML for the newest position of a device recorded within the last
	 * minutesAgo minutes.
	 */
	@Override
	public String  getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// The 1000L literal makes the multiplication long, so a large minutesAgo does not
			// overflow int; e.g. minutesAgo 30 gives a cutoff 1,800,000 ms before now.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L).longValue();
			
			GMT100ResultPoint result = null;
	
			// getLastKnownExactPosition connects to the results database itself. It returns null
			// both when nothing is newer than the cutoff and when the connection fails, so a
			// database outage also produces WAIT.
			result = getLastKnownExactPosition(deviceId, selectedInterval);
	
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
	
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			// A null result means no position newer than the cutoff was found, and the client gets
			// WAIT with no PositionResult, so it is expected to ask again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// Location types 0 and 1 carry a GPS position, 2 a cell (LBS) position
				if (result.locationType == 0 || //
						result.locationType == 1) {
	
	
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// A null latitude or longitude throws here, and the outer catch turns the
					// whole response into null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// GPS rows still carry the four cell parts, separated by spaces, with
					// HasCellPosition fixed at 0.
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
	
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					// The analog detail tags appear only when the flag is true, while the Has tag
					// is always written so the client can tell absence from a missing value.
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
	
					}
	
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
	
					xml.append("</PositionResult>");
	
				} else if (result.locationType == 2) {
	
					// Cell
					CellInfo cellInfo = null;
					try {
						// All four cell parts must be non-empty before parsing; an empty part
						// skips the lookup and leaves cellInfo null, which leads to the location
						// type 3 block.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							// The cell coordinates come from the cell table through
							// dataBaseController, not from the results row. A part that is not an
							// integer throws here, and the catch leaves cellInfo null.
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
	
					} catch (Exception e) {
						cellInfo = null;
					}
					// A resolved cell gives HasCellPosition 1 and coordinates from cellInfo.
					// Unlike the GPS branch, latitude and longitude are written without CDATA.
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						// The cell radius is always reported as 700; it does not come from the
						// database row or the device.
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
	
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
	
						xml.append("</PositionResult>");
					} else {
						// Cell position could not be resolved: report location type 3
						xml.append("<PositionResult>");
						// Type 3 is written in place of the stored type 2 so the client can tell
						// an unresolved cell position apart; this block carries no latitude,
						// longitude, speed, bearing or event fields.
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	
						xml.append("<Time>" + result.time + "</Time>");
	
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
	
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
	
						xml.append("</PositionResult>");
					}
	
				}
	
			}
			// A READY result whose location type is not 0, 1 or 2 gets no PositionResult at all,
			// only the status.
			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		} catch (Exception e) {
			// Any failure, including a null latitude, returns null instead of partial XML; callers
			// must handle a null response.
			logger.error("Exception", e);
			return null;
		}


	}

	/**
	 * Builds the same position status XML as getXMLLastKnownPosition, but for a position newer
	 * than the compareTime request parameter, without a DeviceId element in the envelope.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId;
			String compareTime;
			// A missing or non-numeric deviceId throws NumberFormatException here, which ends in a
			// logged error and a null return.
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			compareTime = request.getParameter("compareTime");

			
			GMT100ResultPoint result = null;
	
			// compareTime is parsed as a long; a missing or non-numeric value takes the same
			// null-return path as a bad deviceId.
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
	
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
	
			// As in getXMLLastKnownPosition, a null result means WAIT, whether nothing newer
			// exists or the database could not be reached.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// Location types 0 and 1 carry a GPS position, 2 a cell (LBS) position
				if (result.locationType == 0 || //
						result.locationType == 1) {
	
	
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
	
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
	
					}
	
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
	
					xml.append("</PositionResult>");
	
				} else if (result.locationType == 2) {
	
					// Cell
					CellInfo cellInfo = null;
					try {
						// The same rule as the other method: an empty cell part skips the database
						// lookup and produces the type 3 block.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
	
					} catch (Exception e) {
						cellInfo = null;
					}
					// Same cell branch as getXMLLastKnownPosition: HasCellPosition 1 and
					// coordinates taken from cellInfo.
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>" + 1 + "</HasCellPosition>");
						// The radius is always the fixed 700, not a per-cell value.
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
	
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
	
						xml.append("</PositionResult>");
					} else {
						// Cell position could not be resolved: report location type 3
						xml.append("<PositionResult>");
						// Reported as type 3, not the stored type 2, because no cell coordinates
						// were found; position fields are left out.
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	
						xml.append("<Time>" + result.time + "</Time>");
	
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
	
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
	
						xml.append("</PositionResult>");
					}

				}
		

			}
			// Here too, location types other than 0, 1 and 2 produce READY with no PositionResult.
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			// Any exception, including a bad request parameter, yields null rather than an XML
			// error status.
			logger.error("Exception", e);
			return null;
		}


	}

	
	

	
	/**
	 * ZoneIsRoute and Type both print zoneInfo.type, so the same value appears twice. A rule
	 * without zoneInfo throws on idZone and returns null, and the list builder skips it.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GMT100ZoneNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();			
			xml.append("<NotificationConfig>");						
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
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
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Zone rule list for the session user; a null from the int overload becomes null through
		// the catch.
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}		
	}
	
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			// The query returns the zone rules for this device and user. Each is rendered by
			// getXMLZoneNotificationConfigInfo, and failing entries are skipped.
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i = 0;i < notifications.size();i++)
			{
				try
				{
					GMT100ZoneNotificationConfig notif = (GMT100ZoneNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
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
		// The rule is found by notificationId alone, so its device is checked against the deviceId
		// parameter and its owner against the session user.
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GMT100ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId)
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
		// Edits a zone rule after the same device and owner check. editZoneNotificationConfig
		// stores the change, recomputes the combined arrive and leave flags for the zone on this
		// device, resends the zone and sends the notification config.
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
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
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			boolean result = editZoneNotificationConfig(notificationId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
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
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		// Creates a zone rule for the session user. On success InsertId carries the new id. On
		// failure InsertId is the empty string rather than the edit handlers' literal null, and
		// Message reads Error inserting thread. Any parse failure, including a missing zoneId,
		// returns null without logging.
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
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

			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
			
			if(insertedId != null)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		// Route version of the zone insert: insertRouteNotificationConfig stores the rule, sends
		// the route and its notification config, and returns the new id or null.
		try
		{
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
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice,routeId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
			
			if(insertedId != null)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		// Deletes a zone rule after checking device and owner. The messages are fixed strings:
		// Notificacion eliminada on success and Error eliminando la notificacion on failure.
		try
		{
			String message = "";
			String insertId = "null";
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			// The device record read here is not kept; deleteZoneNotification reads it again.
			modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			
			result = deleteZoneNotification(idNotification);
			
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";
			}		
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Entry point for every results-database read. An existing connection is reused; otherwise it
	 * connects with the MySQL JDBC driver class and the URL, user and password from
	 * distributionGroupInfo. If the group was never set, the field access throws and the method
	 * returns false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
        try
        {
        	if(resultsDB.validateIfIsConnectedToDB())
        	{
        		return true;
        	}
        	else
        	{
             return resultsDB.conectar( "com.mysql.jdbc.Driver", 
                		distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword );
        	}
        }
        catch(Exception e)
        {
            return false;
        }
    }
	
	/**
	 * Writes one message to the commands server and ends it with byte 10, a line feed. A dead
	 * socket triggers one reconnect attempt, and if that fails, false is returned without writing.
	 * Each char goes through OutputStream.write(int), which keeps only the low eight bits, so
	 * message text must use single-byte characters. Output is buffered, and the flush sends the
	 * whole line at once.
	 */
	public boolean sendMessage(String textoAEnviar)
	{
		try
		{			
			// en caso de error aseguro la conexion
			if(!validateSocketConnection())
			{				
				if(!connectToDeviceMessagesServer())
				{					
					return false;
				}
			}

			for(int i = 0;i  < textoAEnviar.length();i++)
			{			
				streamOutput.write(textoAEnviar.charAt(i));
			}

			streamOutput.write(10); 
			streamOutput.flush();
			
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

		}
		catch(Exception e)
		{			
			logger.error("Exception",e);
			return false;			
		}

		return true;

	}
	
	
	
	/**
	 * Closes the stream and the socket in separate try blocks, so a failure on one does not stop
	 * the other, and a null streamOutput throws inside its own try and is ignored. The socket is
	 * then replaced by a new unconnected Socket, so validateSocketConnection reports false instead
	 * of meeting null.
	 */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			try
			{
				this.streamOutput.close();
			}
			catch(Exception e){}
			
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e){}
			this.conexionAlTerminal = new Socket();
		}
		catch(Exception ex){
				logger.error("Exception",ex);
			}
	}
	
	/**
	 * Opens a new connection to commandsIp and commandsPort from distributionGroupInfo, closing
	 * any earlier one first. The connect waits at most 7,000 ms, and reads on the socket time out
	 * after 60,000 ms. On any failure the half-opened socket is closed again and false is
	 * returned.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				closeConnection();
				
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				this.conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
								
				return true;

			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				closeConnection();				
				return false;
			}			
		}
		catch(Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
			return false;
		}
	}
	
	/**
	 * Checks only the local socket state: output not shut down, connected, not closed, and bound.
	 * A peer that dropped the connection still passes these checks, because Java reports them from
	 * the local side, so that failure surfaces as a write exception in sendMessage.
	 */
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");

			if(conexionAlTerminal == null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			if(conexionAlTerminal.isOutputShutdown() ||
					!conexionAlTerminal.isConnected() ||
					conexionAlTerminal.isClosed() ||
					!conexionAlTerminal.isBound())
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");				
				closeConnection();
				return false;
			}

			logger.debug("SOCKET ESTA OK");
			return true;
		}
		catch(Exception e)
		{
			closeConnection();

			return false;	
		}
	}	
	
	
	/**
	 * A panic button edit touches only the database: the row is updated and read back, no message
	 * is built or sent, and the result is true once both steps succeed.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
		{
			return false;
		}
		
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
		{
			return false;
		}
		
		GMT100PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
		
	}
	
        /**
         * The send shape shared by all the send methods: the builder's TransactionInfo is reset to
         * unsent with sendTime 0, the text is written, and only a successful write sets sendOK and
         * the current time. A null from the builder throws on the first field write, and the
         * method returns null.
         */
        public TransactionInfo sendConfigCallRequestToDevice(GMT100CallConfig callConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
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
        
        
        /**
         * Same send shape, for the auto-answer config.
         */
        public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GMT100AutoAnswerCallConfig callConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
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
        
        
        /**
         * Same send shape, for the tracking config; both the tracking and the long-stop edits use
         * it.
         */
        public TransactionInfo sendConfigTrackingRequestToDevice(GMT100TrackingConfig trackingConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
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
        
        
        /**
         * Same send shape. The config passed in already carries the new maxSpeed and enabled
         * values set by the caller.
         */
        public TransactionInfo sendConfigSpeedRequestToDevice(GMT100SpeedAlertConfig speedAlertConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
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
        
	 
	

	/**
	 * Same send shape, for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GMT100IgnitionSensorConfig ignitionAlarmConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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
	 * Same send shape. editDeviceMotorDisableConfig parses the returned transactionId as a long
	 * for the command history.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GMT100MotorDisableConfig motorDisableConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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
	 * Same send shape, for the start/stop config that the tracking and long-stop edits change.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GMT100StartStopConfig config, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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

	//MOVEMENT ALARM
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
	{
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) {return false;}
		// Only enabled and on_alarm_action are stored. The distance argument is part of neither
		// this update nor the message, which is built from the row read back next.
		if (this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action) == false) {return false;}
		GMT100MoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) {return false;}
		if (this.dataBaseController.putNeedConfigFlag("sp_mivevel_functions_move_alarm", idDevice) == false) {return false;}
		TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// A null return from the send method is not handled and would throw here; only a built
		// message that failed to send gives false.
		if (notifTransaction.sendOK == false) {return false;}
		// Once the message is sent the call counts as successful: a failure to record the status
		// still returns true, so the stored status can lag behind the device.
		if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return true;}
		return true;
	}

	/**
	 * Same send shape, for the movement alarm.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GMT100MoveAlarmConfig movementAlarmConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try 
		{
	        // Returns null when the results database cannot be reached, and the catch also returns
	        // null, so callers cannot tell these cases from an empty result.
	        if (this.validateAndConnectToResultsDB()==false) {return null;}
			return this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	public String getEventTypeName(int eventType)
	{
		// Always returns an empty string, whatever the event type.
		return "";
	}
	/**
	 * A null result covers both a failed connection and any exception.
	 */
	@Override
	public GMT100ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try 
		{
	        if (this.validateAndConnectToResultsDB()==false) {return null;}
			return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	@Override
	public GMT100ResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
	{
		// The debug lines before and after the connection step carry timestamps, so the log shows
		// how long the connect took.
		try 
		{
	        logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
	        if (this.validateAndConnectToResultsDB()==false) {logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");return null;}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	//for ZONE DETECTION
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		// The rule row is edited first; the steps below read it back to get its zone and device.
		if (this.modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime) == false) {return false;}
		GMT100ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null) {return false;}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
	    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		// Arrive and leave are recomputed over all notifications for this zone and device, so the
		// device gets the combined setting, not only the edited notification's flags.
		if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId) == false) {return false;}
		// Inserting the row if it is missing and then editing it leaves the device-side row
		// present and holding the combined flags, whether or not it existed before.
		if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent) == false) {return false;}
		if (this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent) == false) {return false;}
		GMT100DeviceInfo deviceBasicInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {return false;}
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone geometry is sent again before its notification config, and a failed zone send
		// does not stop the notification from being sent.
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		// The need flag is set after the zone resend and before the notification send, so a failed
		// send leaves the notification marked as needing config.
		if (this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice) == false) {return false;}
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (notifTransaction.sendOK == false) {return false;}
		// The recorded status does not decide the result; once the notification message is sent
		// the edit returns true.
		if (this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return true;}
		return true;
	}
	/**
	 * Only deviceInfo.idDevice reaches the builder. The arrive and leave values are the combined
	 * ones the caller computed.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = this.messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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
	 * Synchronized so that concurrent inserts for the same zone and device do not interleave the
	 * combined arrive/leave computation with the device update.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try 
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Reads the device through messageBuilder.modelDBMethods, the same object the
			// constructor handed to the builder.
			GMT100DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
			// An unknown zone returns null before any row is inserted.
			if (zoneInfo == null) {return null;}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,  overnight,  allTime,  startTime,  endTime, userId, status);
			if (notificationId == null) {return null;}
			// The inserted row is read back to get the zone and device ids used by the steps
			// below.
			GMT100ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId) == false) {return null;}
			// Read after the insert so the new notification's flags are included in the combined
			// arrive/leave values.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
		    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent) == false) {return null;}
			if (this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent) == false) {return null;}
			// deviceBasicInfo is not null-checked; an unknown device throws, and the catch below
			// turns that into a null return after the database rows were already inserted.
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (notifTransaction.sendOK == false) {return null;}
			// Once the notification was inserted and its message sent, the id is returned even
			// when the status update fails.
			if (this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return notificationId;}
			return notificationId;
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) 
	{
		// There is no try block here. An unknown device leaves deviceInfo null, and the field
		// access throws to the caller.
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		// The need-config flag is set before sending, so a failed send leaves the zone marked as
		// still needing config.
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		// A null TransactionInfo from the send method would already have thrown in the debug line
		// above.
		if (transactionInfo.sendOK == false) {return false;}
		// Status 1 records a sent configuration; the delete paths record status 5 instead.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone)
			{
				//rewrite the polygon's separators into the format the message builder expects
				String polygon = zoneInfo.polygon.replace(",", ":");
				// The order of the two replaces matters. For a polygon of 1.5,2.5 3.5,4.5 the
				// first pass gives 1.5:2.5 3.5:4.5 and the second gives 1.5:2.5,3.5:4.5; in the
				// reverse order every separator would end up a colon.
				polygon = polygon.replace(" ", ",");
				transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null) {return null;}
			}
			else
			{
				// Circle zones send latitude, longitude and radius as their toString text. A null
				// field throws, and the method returns null.
				transactionInfo = this.messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null) {return null;}
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) 
	{
		// Removing a zone from a device also removes every notification that uses it.
		return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	/**
	 * Teardown order: notification rows and relations are removed and the notification delete is
	 * sent first, then the zone delete itself. Intermediate results are not checked, and the
	 * method returns true whenever the device exists.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {return false;}
		//STEP 1
		//DELETE THE NOTIFICATION
		this.appManager.devicesAdministration.getZoneInfo(idZone, true);
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
		//STEP 2
		//DELETE THE ZONE
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// The zone's status 5 is recorded only when the delete message was sent; a failed send
		// leaves the earlier status in place.
		if (transactionInfo != null && transactionInfo.sendOK)
			this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			// Checked separately because the builder may return null before any send is attempted.
			if (transactionInfo == null) {return false;}
			if (transactionInfo.sendOK == false) {return false;} 
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			// The builder may return null, which this method passes on for
			// deleteZoneNotificationFromDevice to check.
			transactionInfo = this.messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {return null;}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			// The builder's result is not checked for null. A null throws on the next line, the
			// catch returns null, and deleteZoneAndNotificationFromDevice tests for that.
			transactionInfo = this.messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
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

	public boolean deleteZoneNotification(int notificationId)
	{
		try 
		{
			// The row is read before deletion because its device and zone ids are needed
			// afterwards; a missing row throws, and the catch returns false.
			GMT100ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (this.modelDBMethods.deleteZoneNotification(notificationId) == false) {return false;}
			// The device is read after the row is deleted, using the ids kept from the earlier
			// read.
			GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
			// The zone is torn down only after its last notification is gone; any other
			// notification still using the zone keeps it on the device.
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			if (notifications.size()==0)
			{
				//DELETE THE ZONE
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				// The relation rows deleted just above are deleted again inside this call.
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}
		catch (Exception e) 
		{
			return false;
		}
	}
	//DATABASE maintenance
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try 
		{
			// Resends every zone the device uses, one at a time; a failure on one zone is logged
			// and the loop continues. The method is synchronized on this controller, so it does
			// not run at the same time as insertZoneNotificationConfig or the other synchronized
			// resend. The device record read on the next line is not kept, because
			// sendZoneToDevice reads it for each zone.
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0;i<zonesIds.size();i++)
			{
				try 
				{
					int idZone = (Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
					this.sendZoneToDevice(zoneInfo, idDevice);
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
	 * Resends the combined arrive/leave config per zone; a status is recorded only for messages
	 * that were actually sent.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try 
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The device record is read once and reused for every zone.
			GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0;i<zonesIds.size();i++)
			{
				try 
				{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
				    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// A null transaction throws here and is logged, and the loop moves on to the
					// next zone.
					if (notifTransaction.sendOK) {this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);}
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

	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		// Requests a position from the device. After a successful write, sendTime is set 40,000 ms
		// before now, for example 960,000 when now is 1,000,000, whereas the config sends use now
		// exactly.
		try {
	        TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
	        transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = sendMessage(transactionInfo.messageInFormat);
	        if(messageSent)
	        {
	                transactionInfo.sendOK = true;
	                transactionInfo.sendTime = System.currentTimeMillis()-(1000l*40l);
	        }
	        
	        return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * AlertDistance is the stored value divided by 1000, so 5000 m shows as 5.0. AlertToShow and
	 * UnitsToShow repeat what the user typed. A null alertDistance throws, and the list skips that
	 * rule.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GMT100DistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+((notif.alertDistance.floatValue())/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Handles read code 115. type goes to the query unchanged; the combined page uses PARTIAL and
	 * TOTAL.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId,type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId, String type)
	{
		try
		{
			StringBuffer resultXML;
			
			
			StringBuffer xml = new StringBuffer();
			// Each rule is rendered with makeDistanceNotificationConfigXML, and a failing one is
			// skipped.
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			
			for(int i=0 ; i<notifications.size() ; i++)
			{
				try
				{
					GMT100DistanceNotificationConfig notif = (GMT100DistanceNotificationConfig) notifications.elementAt(i);
					resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
					{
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
	 * Handles read code 105. The rule is returned only when it exists for this device and belongs
	 * to the session user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GMT100DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif == null || notif.userId != auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Converts a displayed distance to meters: mi is multiplied by 1609.344, km by 1000 and yd by
	 * 0.9144, and m is unchanged. For example, 2.5 mi gives 4023.36 and 100 yd gives 91.44. Any
	 * other unit, including a different case such as KM, falls through to null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = (value*1609.344);
				return valueInMeters.floatValue();
				
			}else if(unitsToShow.equals("m"))
			{
				return value;
				
			}else if(unitsToShow.equals("km"))
			{
				Double valueInMeters = (value*1000.0);
				return valueInMeters.floatValue();
				
			}else if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = (value*0.9144);
				return valueInMeters.floatValue();
			}
			
		}catch(Exception e){
			return null;
		}
		return null;
		
	}
	
	/**
	 * Handles insert code 105. alertDistance has the form value-units: 5-km gives distanceToShow
	 * 5.0, unitsToShow km and alertDistance 5000.0 meters. An unknown unit leaves alertDistance
	 * null, and that null is passed to the insert. A new rule starts with partial distance 0, no
	 * mail sent, reach time 0 and start time now. InsertId stays the text null even when an id
	 * comes back.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString =  request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			
			Float partialDistance = new Float(0.0);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
		
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(resultId!=null)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Handles edit code 115 after the owner check. Editing resets sentMail to false, so the rule
	 * is stored as not yet mailed. The type and the accumulated distance are not changed.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if(notif == null || notif.userId != auxUser.userId) return null;
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString =  request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail = false;
		
			
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig( notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Handles delete code 125 after the owner check; no device message is involved.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if(notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig( notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Handles code 127, which resets a partial-distance rule by passing the time parameter and the
	 * current time to the database.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if(notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig( notificationId, time, System.currentTimeMillis());
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	//DEVICE ROUTE FUNCTIONS
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		// Route version of sendZoneToDevice: set the flag, send, and record status 1 only on
		// success. There is no try block, so an unknown device or a null TransactionInfo throws to
		// the caller.
		TransactionInfo transactionInfo;
	    GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters( deviceId);
	    modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
	    
	    transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
	    if(!transactionInfo.sendOK)
	    {	
	    	return false;
	    }
	    
	    modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
	    return true;
	}
	
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GMT100DeviceInfo deviceInfo)
	{
		TransactionInfo transactionInfo = null; //INIT ON NULL
	    String line;
	    
	    try
	    {
	        // Same separator rewrite as for polygons: commas become colons first, then spaces
	        // become commas, so 1,2 3,4 becomes 1:2,3:4. The route width is passed to the builder
	        // alongside the line.
	        line = routeInfo.lineCoordinates.replace(",", ":");
	        line = line.replace(" ", ",");
	        transactionInfo = messageBuilder.makeConfigRouteMessage( deviceInfo, routeInfo.routeId, line, routeInfo.width);
	        if(transactionInfo==null) { return null; }

	        transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = this.sendMessage(transactionInfo.messageInFormat);
	        
	        //IF THE MESSAGE WAS SENT
	        if(messageSent)
	        {
	        	transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
	        }
	        
	        return transactionInfo;
	    } catch(Exception e){
			logger.error("Exception", e);
			return null;
	    }
	    
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The route must exist; an unknown route returns null before anything is inserted.
			GMT100DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null) return null;
			
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig( deviceId,  routeId,  arrive,  leave,  sendsms,  sendmail,  phoneA,  operatorA,  phoneB,  operatorB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId, status);
			
			if(notificationId == null)
			{
				return null;
			}
			
			GMT100RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//INSERT ROUTE IN DEVICE CONFIG
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				//ERROR INSERT ROUTE IN DEVICE
				return null;
			}
			//INSERT ROUTE NOTIFICATION CONFIG IN DEVICE
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	 		// The combined flags are read after the new row is inserted, so its own arrive and
	 		// leave values are included.
	 		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	 		
	 		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				//ERROR INSERT CONFIG ROUTE NOTIFICATION IN DEVICE
				return null;
			}
			//EDIT CONFIG IN DEVICE OF ROUTE NOTIFICATION
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				//ERROR EDITING ROUTE NOTIFICATION CONFIG IN DEVICE
				return null;
			}
			//SEND ROUTE TO DEVICE
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			//SEND NOTIFICATION TO DEVICE
			TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			// The route resend's result is not checked; only the notification send decides the
			// outcome. Once the notification is sent, the new id is returned even if the status
			// update fails.
			if(!notifTransaction.sendOK){
				//ERROR IN SENDING ROUTE NOTIFICATION CONFIG REQUEST TO DEVICE
				return null;
			}
			//CHANGE NOTIFICATION STATUS
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime,  notifTransaction.transactionId)){
				//ERROR CHANGING ROUTE NOTIFICATION TABLE
				return notificationId;
			}
			
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same send shape; a null from the builder throws on the sendOK write, and the catch returns
	 * null.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GMT100DeviceInfo deviceInfo)
	{
		TransactionInfo transactionInfo = null; //INIT ON NULL
	    
	    try
	    {
	    	transactionInfo = messageBuilder.makeConfigRouteNotificationMessage( routeId, arrive, leave, deviceInfo.idDevice);
	    	transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = this.sendMessage(transactionInfo.messageInFormat);
	        
	        //IF THE MESSAGE WAS SENT
	        if(messageSent)
	        {
	        	transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
	        }
	        
	        return transactionInfo;
	    } catch(Exception e){
			logger.error("Exception", e);
			return null;
	    }
	    
	}
	
	/**
	 * Edits a route rule after checking device and owner. Its parameters and time window are
	 * handled as in the zone edit.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;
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
			String startTime = "00:00:00", endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*60*60)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*60*60)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			
			boolean result = editRouteNotificationConfig( notificationId,  arrive,  leave,  sendsms,  sendmail,  days,  overnight,  allTime,  startTime,  endTime,  phoneA,  operatorA,  phoneB,  operatorB,  mailA,  mailB);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Here the combined arrive and leave flags are computed before the device-route relation is
	 * ensured. The route is resent before the notification's need flag is set, and only the
	 * notification send decides the result.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		GMT100RouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null) return false;
 		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
 		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
 		
		//INSERT ROUTE IN DEVICE CONFIG
		if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)){
			//ERROR INSERT ROUTE IN DEVICE
			return false;
		}
				
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
		{
			//ERROR INSERT CONFIG ROUTE NOTIFICATION IN DEVICE
			return false;
		}
		
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			//ERROR EDITING ROUTE NOTIFICATION CONFIG IN DEVICE
			return false;
		}
		GMT100DeviceInfo deviceBasicInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null) { return false; }
		
		// A null routeInfo goes into sendRouteToDevice, which has no try block. The exception
		// leaves this method and reaches the handler's catch, which returns null.
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		//SEND ROUTE TO DEVICE
		this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
		{
			//ERROR CHANGING FLAG NEED ROUTE NOTIF TO TRUE
			return false;
		}
		
		//SEND NOTIFICATION TO DEVICE
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK){
			//ERROR IN SENDING ROUTE NOTIFICATION CONFIG REQUEST TO DEVICE
			return false;
		}
		//CHANGE NOTIFICATION STATUS
		if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime,  notifTransaction.transactionId)){
			//ERROR CHANGING ROUTE NOTIFICATION TABLE
			return true;
		}
		return true;
	}
	


	//Elimina una notificacion de ruta ya configurada
	//xml: Si la eliminacion fue exitosa devuelve Notificacion eliminada
	//   en caso contrario devuelve Error eliminando la notificacion
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			// Deletes a route rule after checking device and owner, with the same fixed messages
			// as the zone delete.
			String message = "";
			String insertId = "null";
			boolean result = false;
			
			StringBuffer xml =new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GMT100RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		
			result = deleteRouteNotification(idNotification);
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			// The row is read before deleting because its device and route ids are needed
			// afterwards. A missing row throws, the stack trace is printed and false is returned.
			GMT100RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			
			GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
			//Busco si hay otras notificaciones que utilicen la misma ruta
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			//Si esta ruta no tiene otras notificaciones, debo eliminar la ruta del equipo
			if(notifications.size() == 0)
			{//No hay otras notificaciones que la usen, tengo que borrarla
				// When no other rule uses this route, the relations are removed and the route is
				// torn down on the device; deleteRouteAndNotificationFromDevice deletes the same
				// relation rows again.
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			
			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
	{
		// The route's status 5 is written without checking sendOK, so a delete that was not sent
		// still records status 5, with sendTime 0. The result of the notification delete is not
		// checked either. There is no try block, so a null TransactionInfo throws to the caller.
		GMT100DeviceInfo deviceInfo =modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)
			return false;
		
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		deleteRouteNotificationFromDevice(routeId,deviceInfo);
		
		TransactionInfo transactionInfo=sendDeleteRouteRequestToDevice(routeId,deviceInfo);
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public boolean deleteRouteNotificationFromDevice(int routeId, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			// A null TransactionInfo from the builder and a failed write both return false, and
			// neither records a status.
			TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
			
			if(transactionInfo==null)
				return false;

			if(!transactionInfo.sendOK)	
				return false;
			
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

			
		    return true;   
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// The builder may return null, and that null is returned before any field is touched.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
			
			if(transactionInfo == null)
				return null;
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			//SEND message...
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
	    	{
	    		transactionInfo.sendOK = true;
	    		transactionInfo.sendTime = System.currentTimeMillis();
	    	}
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			
			return null;
		}
	}
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			//Make the delete route message...
			TransactionInfo transactionInfo = null;
			// There is no null check here; a null from the builder throws on the next line, and
			// the catch returns null.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime =0 ;
			
			//SEND message...
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
	    	{
	    		transactionInfo.sendOK = true;
	    		transactionInfo.sendTime = System.currentTimeMillis();
	    	}
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			
			return null;
		}
	}
	
	//Trae las notificaciones de ruta configuradas para un dispositivo y usuario en particular.
	//Devuelve null si hay error
	//xml: xml con las notificaciones configuradas si todo salio bien, en caso contrario null.
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// Route rule list for the session user, wrapped in RouteNotificationsConfigs.
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Trae las notificaciones de ruta activas configuradas para un dispositivo y usuario en particular.
	//Devuelve null si hay error
	//xml: xml con las notificaciones configuradas si todo salio bien, en caso contrario null.
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			Vector notifications=modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
			
			// Each rule is rendered by getXMLRouteNotificationConfigInfo, and failing entries are
			// skipped.
			StringBuffer xml=new StringBuffer("<RouteNotificationsConfigs>");
			
			for(int i=0; i<notifications.size() ;i++)
			{
				try
				{
					GMT100RouteNotificationConfig notif=(GMT100RouteNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
					
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception ex1)
				{
					
				}
			}
			
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLRouteNotificationConfigInfo(GMT100RouteNotificationConfig notif)
	{
		try
		{
			// Route rules use the element name RouteNotificationConfig rather than
			// NotificationConfig and carry the route's id, name and color from routeInfo. A null
			// routeInfo throws, and the list skips that rule.
			StringBuffer xml=new StringBuffer();
			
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Trae la configuracion de una notificacion de ruta para un equipo.
	//Devuelve null si hay error
	//xml=xml con la configuracion de la notificacion obtenidad si todo salio bien, en caso contrario devuelve null
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// The rule is looked up by id, then checked against the device parameter and the
			// session user.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GMT100RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId)
				return null;
			
			StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();	
		}
		catch(Exception ex)
		{
			return null;
		}
		
	}
	
	//Trae el ultimo keepalive que realizo el equipo.
	//Devuelve:
	//1)La hora del ultimo keepalive en milisegundos
	//2)Un texto con la hora del ultimo keepalive expresada en la TimeZone del equipo
	//3)Un estado indicando si el tiempo desde el ultimo keepalive es mayor a 650 segundos, en ese caso esta mal y devuelve error(FAIL)
	//  si no supero ese tiempo, devuelve OK
	//4)La diferencia en milisegundos con la hora actual
	//Devuelve null en caso de error
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			// Handles read code 4; a null from the int overload becomes a logged null.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}
	
	//Trae el ultimo keepalive que realizo el equipo.
	//Devuelve:
	//1)La hora del ultimo keepalive en milisegundos
	//2)Un texto con la hora del ultimo keepalive expresada en la TimeZone del equipo
	//3)Un estado indicando si el tiempo desde el ultimo keepalive es mayor a 650 segundos, en ese caso esta mal y devuelve error(FAIL)
	//  si no supero ese tiempo, devuelve OK
	//4)La diferencia en milisegundos con la hora actual
	//Devuelve null en caso de error
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
				
			long now = System.currentTimeMillis();
			
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			// A lastKeepAlive of 0 or less means no keepalive was recorded: the text stays empty,
			// the status stays FAIL, and TimeDifferenceFromNow equals the full current time in
			// milliseconds. Worked example: a keepalive 600,000 ms ago is under the 650,000 ms
			// limit and gives OK, while one 700,000 ms ago gives FAIL.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			
			//Limite: 650 segundos
			if(lastKeepAlive > 0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				
				if(timeDifference < 650*1000)
					status="OK";
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive,String dateString,String status,long timeDifference)
	{
		try
		{
			// All four values are wrapped in CDATA, numbers included.
			StringBuffer xml=new StringBuffer("<LastKeepAlive>");
			
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			
			xml.append("</LastKeepAlive>");
			
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer makeServiceXML(GMT100Service service)
	{
		try
		{
			// Each service is written as Id, Name and Description, all in CDATA.
			StringBuffer xml=new StringBuffer();
			
			xml.append("<Service>");
			
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			
			xml.append("</Service>");
			
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// Handles read code 500; the list depends only on the device, not on the session user.
			int deviceId= Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			// Services are listed in the order the query returns them, and a failing entry is
			// skipped.
			Vector allowedServices=modelDBMethods.getAllowedServices(deviceId);
			
			StringBuffer xml=new StringBuffer();
			
			xml.append("<Services>");
			
			for(int i=0; i < allowedServices.size() ;i++)
			{
				try
				{
					GMT100Service service=(GMT100Service)allowedServices.elementAt(i);
					
					StringBuffer resultXML=makeServiceXML(service);
					
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
					
				}
				catch(Exception ex)
				{
					
				}
			}
			
			xml.append("</Services>");
			
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Devuelve el XML de una lectura analógica de combustible.
	//Devuelve null en caso de error
	public StringBuffer makeXMLAnalogFuelRead(GMT100AnalogFuel fuelRead)
	{
		try
		{
			// Writes every field of the read exactly as stored, including position and the change
			// in liters and percentage, with no units added.
			StringBuffer xml=new StringBuffer();
			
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Devuelve el XML de una lectura analógica de combustible.
	//XML: XML con la ultima lectura del dispositivo especificado ingresado.
	//Devuelve null en caso de error y cuando la ultima lectura analogica supero tres dias 
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			// Returns null, not an empty element, when no read is newer than the cutoff.
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			
			//tres dias de separacion
			long minTime = System.currentTimeMillis() - 3*24*60*60*1000;
			// The cutoff is 259,200,000 ms (3 days) before now. That product fits in int, so no
			// long literal is needed.
			GMT100AnalogFuel analogFuelRead=resultsDB.getLastFuelRead(deviceId, minTime);
			
			if(analogFuelRead == null)
				return null;
			
			StringBuffer xml=makeXMLAnalogFuelRead(analogFuelRead);
			
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}
	
	//Devuelve todas las lecturas de combustible realizadas por un equipo en un intervalo de tiempo (en minutos) previo a la hora actual.
	//XML: XML con las lecturas de combustible.
	//Devuelve null en caso de error
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is in minutes. It is parsed as an int and widened to long, so the product
			// is computed in long; for example, 90 gives 5,400,000 ms.
			long interval = Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - interval*60*1000;
			
			// The elements here are cast without a per-element catch, so one failing element makes
			// the whole answer null.
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i = 0; i < reads.size(); i++)
			{
				GMT100AnalogFuel read = (GMT100AnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}
	
	//Devuelve todas las alertas de combustible de un equipo en un intervalo de tiempo (en minutos) previo a la hora actual.
	//XML: XML con las alertas de combustible.
	//Devuelve null en caso de error
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Same interval rule as the fuel reads. Alerts are rendered with the same FuelRead
			// element inside a FuelReads wrapper.
			long interval = Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - interval*60*1000;
			
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i = 0; i < reads.size(); i++)
			{
				GMT100AnalogFuel read = (GMT100AnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}
	
	//Devuelve todos los reportes especiales del cliente para el modelo indicado
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId,int modelId)
	{
		try
		{
			// Special reports are chosen by the customer id and the device model.
			Vector specialReports=appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			
			return makeXMLAllSpecialReports(specialReports);
		}	
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Arma un xml con todos los reportes especiales recibidos.
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			// Wraps each report in SpecialReports and skips any that fail to cast or format.
			StringBuffer xml=new StringBuffer();
			
			xml.append("<SpecialReports>");
			
			for(int i=0; i < specialReports.size() ;i++)
			{
				try
				{
					SpecialReport report=(SpecialReport)specialReports.elementAt(i);
					
					StringBuffer resultXML=makeXMLSpecialReport(report);
					
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception ex1)
				{
					
				}
			}
			
			xml.append("</SpecialReports>");
			
			return xml;
			
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<SpecialReport>");
			
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			// Description is written without CDATA, unlike the two names above, so it goes into
			// the XML as raw text.
			xml.append("<Description>"+report.description+"</Description>");
			
			
			xml.append("</SpecialReport>");
			
			return xml;
		}
		catch(Exception ex)
		{		
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId,boolean arrive, boolean leave,String mailA,String mailB,boolean allTime, String startTime, String endTime,int days)
	{
		// Creates a mail-only zone rule: SMS is off, the phones are empty and both operators are
		// 0. The time window follows the request handlers' rule, but when allTime is true the
		// given times are replaced by 00:00:00 and 23:59:59. Success gives the message OK Zona
		// ingresada correctamente with the new id; failure gives Error with an empty InsertId.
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
			
			if(!allTime)
			{
				//Cambio los horarios pasandolos a segundos para corroborar el overnight
				String auxStartTime[] = startTime.split(":");
				String auxEndTime[] = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(auxStartTime[0])*60*60 + Integer.parseInt(auxStartTime[1])*60); 
				int secondsEndTime = (Integer.parseInt(auxEndTime[0])*60*60 + Integer.parseInt(auxEndTime[1])*60);
				
				//Agrego un 00 de segundos
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			else
			{
				//En caso d allTime seteo todoo por completo
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave,sendsms,sendmail  ,days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			
			if(insertedId!= null)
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
			
			StringBuffer xml =new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
}
