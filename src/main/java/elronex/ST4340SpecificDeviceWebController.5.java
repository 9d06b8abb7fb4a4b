package elronex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController {
	

	public ST4340DBMethods modelDBMethods;
	Logger logger = Logger.getLogger(ST4340SpecificDeviceWebController.class);
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";					
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
	
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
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
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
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
	
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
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
	
	
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){		
		
		try{
			
			String message = "";		
			String insertId = "null";						
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));						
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
	
	
	public StringBuffer getXMLAllDeviceActionCommands(int deviceId){		
		
		try{			
			ArrayList<ST4340DeviceAction> items = modelDBMethods.getDeviceActionCommands(deviceId);			
			return makeXMLAllDeviceActionCommands(items);			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){		
		
		try{			
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);			
			return makeXMLAllDigitalInputEnabledEvents(inputs);			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){		
		
		try{			
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);				
			return makeXMLAllAnalogInputEnabledEvents(inputs);		
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		
		try{			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();			
		}
		catch(Exception e){
			return null;
		}
	}
		
	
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
	
	
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){		
		
		try{			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4340DigitalInputNotificationConfig notif  = modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();	
		}
		catch(Exception e){
			return null;
		}
	}
}
