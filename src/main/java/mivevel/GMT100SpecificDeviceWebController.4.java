package mivevel;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/*
 * CLASS USED TO:
 * 		- Building specific (those not common to all devices) HTTP responses
 */
public class GMT100SpecificDeviceWebController extends GenericDeviceWebController
{
	public GMT100DBMethods modelDBMethods;
	public GMT100DBMethods_Results resultsDB;
	
	Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);

	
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
    	try
        {
	        if(!validateAndConnectToResultsDB())
	    		return null;
	        String message = "";
	    	String insertId = "null";
	    	
	    	Integer.parseInt(req.getParameter("deviceId"));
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
    	try
        {
    		if(!validateAndConnectToResultsDB())
    			return null;
    		
	        String message = "";
	    	String insertId = "null";
	    	
	    	Integer.parseInt(req.getParameter("deviceId"));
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
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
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
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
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
         try
        {
        	 if(!validateAndConnectToResultsDB())
        		 return null;
        	 
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	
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
    	try
        {
	    	if(!validateAndConnectToResultsDB())
	    		return null;
	    	
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	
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
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	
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
    	try
        {
	        String message = "";
	    	String insertId = "null";

	    	int deviceId = Integer.parseInt(req.getParameter("deviceId"));
	    	int notificationId = Integer.parseInt(req.getParameter("notificationId"));
	    	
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
}
