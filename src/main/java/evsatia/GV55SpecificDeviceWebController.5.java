package evsatia;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV55SpecificDeviceWebController extends GenericDeviceWebController
{	
    // model
    public GV55DBMethods modelDBMethods;

    // logger
    Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);

// ------------------------------------------------------------------------
// public methods
// ------------------------------------------------------------------------

    // getXMLEditDeviceOTHEREventNotificationConfig
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
        try
        {	
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data (the device id is only checked to be a number)
            Integer.parseInt(request.getParameter("deviceId"));

            // notification data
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

            // check if the time interval crosses midnight
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days= Integer.parseInt(request.getParameter("days"));
            if (!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                if (secondsStartTime >= secondsEndTime) overnight = true;
            }

            // set the data at the database
            boolean result =
                    modelDBMethods.editDeviceOTHEREventNotificationConfig(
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

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            String xmlResult = xml.toString();
            return xmlResult;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceDigitalInputEventNotificationConfig
    public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            String xmlResult = xml.toString();
            return xmlResult;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceAnalogInputEventNotificationConfig
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            String xmlResult = xml.toString();
            return xmlResult;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceEventNotificationConfig
    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            String xmlResult = xml.toString();
            return xmlResult;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceOTHEREventNotificationConfig
    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceOTHEREventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            String xmlResult = xml.toString();
            return xmlResult;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // makeXMLAllDigitalInputEnabledEvents
    public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all vector data
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    GV55DigitalInputEvent input =
                            (GV55DigitalInputEvent) inputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalInputEvent(input);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Inputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalOutputsConfig
    public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
        // get the digital outputs from database and make the xml code for all the information
        try
        {
            Vector outputs =
                    modelDBMethods.getDigitalOutputsConfig(deviceId);
            return makeXMLDigitalOutputs(outputs);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalOutputs
    public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
        // format xml for a vector with device outputs
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputs>");

            // get all the digital outputs
            for (int i = 0; i < outputs.size(); i++)
            {
                try
                {
                    GV55DigitalOutputConfig output =
                            (GV55DigitalOutputConfig) outputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalOutputConfig(output, false);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) { }
            }
            xml.append("</DigitalOutputs>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalOutputConfig
    public StringBuffer makeXMLDigitalOutputConfig(GV55DigitalOutputConfig output, boolean isHistory)
    {
        // format xml for the given object
        try
        {
            // make the XML
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");

            // in case of form data also add more fields
            if(!isHistory)
            {
                xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
                xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
                xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
            }
            else
            {
                xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            }
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");

            // return the xml
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalHistoryOutputConfig
    public StringBuffer makeXMLDigitalHistoryOutputConfig(GV55DigitalOutputConfig output)
    {
        // format xml for the given object
        try
        {
            // make the XML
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

            // return the xml
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLHistoryDigitalOutputs
    public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
        // format xml for a vector with device output's history
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputsHistory>");

            // get all the digital outputs
            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    GV55DigitalOutputConfig output =
                            (GV55DigitalOutputConfig) history.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalOutputConfig(output, true);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) { }
            }
            xml.append("</DigitalOutputsHistory>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLAllAnalogInputEnabledEvents
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all vector data
            StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    GV55AnalogInputConfig input =
                            (GV55AnalogInputConfig) inputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLAnalogInputEvent(input);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</AnalogInputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputEnabledEvents
    public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
        try
        {
            // get the allowed digital inputs of the device
            Vector inputs =
                    modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
            return makeXMLAllDigitalInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllAnalogInputEnabledEvents
    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
        try
        {
            // get the allowed analog inputs of the device
            Vector inputs =
                    modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
            return makeXMLAllAnalogInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputEnabledEvents
    public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the allowed digital inputs
            return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalInputEvent
    public StringBuffer makeXMLDigitalInputEvent(GV55DigitalInputEvent input)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all input data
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

            // returns the result
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // makeXMLAnalogInputEvent
    public StringBuffer makeXMLAnalogInputEvent(GV55AnalogInputConfig input)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all input data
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

            // returns the result
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputNotificationsConfig
    public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // validate and connect to database
            if (!validateAndConnectToResultsDB()) return null;

            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's digital input notifications
            return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllAnalogInputNotificationsConfig
    public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // validate and connect to database
            if (!validateAndConnectToResultsDB()) return null;

            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's analog input notifications
            return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputNotificationsConfig
    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's digital input notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55DigitalInputNotificationConfig notif =
                            (GV55DigitalInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalInputNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLAllAnalogInputNotificationsConfig
    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's analog input notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55AnalogInputNotificationConfig notif =
                            (GV55AnalogInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLAnalogInputNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLAllNotificationsConfig
    public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's notifications
            return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllNotificationsConfig
    public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55NotificationConfigInfo notif =
                            (GV55NotificationConfigInfo) notifications.elementAt(i);
                    StringBuffer resultXML =
                            getXMLNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllOTHERNotificationsFromASource
    public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
    {
        try
        {
            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String source = request.getParameter("source");

            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's other event notifications of the device from the given source
            Vector notifications =
                modelDBMethods.
                getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(
                    deviceId,
                    auxUser.userId,
                    source);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55OtherEventsNotificationInfo notif =
                            (GV55OtherEventsNotificationInfo) notifications.elementAt(i);
                    StringBuffer resultXML =
                            getXMLOTHERNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLGetDigitalInputEventConfig
    public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
    {
        try
        {
            // reads the received parameters
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));

            // get the info
            GV55DigitalInputEvent event =
                    modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);

            // build the result XML
            return makeXMLDigitalInputEvent(event).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetDigitalInputNotificationConfig
    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55DigitalInputNotificationConfig notif =
                    modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
            
            // build the result XML
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetAnalogInputNotificationConfig
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55AnalogInputNotificationConfig notif =
                    modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            
            // build the result XML
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetNotificationConfig
    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55NotificationConfigInfo notif =
                    modelDBMethods.getNotificationConfig(deviceId, notificationId);
            
            // build the result XML
            return getXMLNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetOTHERNotificationConfig
    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
    {
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55OtherEventsNotificationInfo notif =
                    modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            
            // build the result XML
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

}
