package daldetec;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController {
    
    public GV75WDBMethods modelDBMethods;
    
    Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);
    
    public StringBuffer getXMLResultPointInfo(GV75WResultPoint result) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<PositionResult>");
            xml.append("<IdResult>" + result.resultId + "</IdResult>");
            xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
            xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
            xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
            xml.append("<Time>" + result.time + "</Time>");
            xml.append("<LocationType>" + result.locationType + "</LocationType>");
            xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
            xml.append("<HasCellPosition>0</HasCellPosition>");
            xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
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
            xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
            if (result.hasDigital1) {
                xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
            }
            xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
            if (result.hasDigital2) {
                xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
            }
            xml.append("</PositionResult>");
            return xml;
            
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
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
            
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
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
            
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
        try {
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,
                        overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
        try {
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,
                        overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
        try {
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            String givenName = request.getParameter("givenName");
            boolean active = Boolean.parseBoolean(request.getParameter("active"));
            
            GV75WDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
            
            if (!event.canBeShutDown) {
                active = true;
            }
            
            boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
        try {
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
}
