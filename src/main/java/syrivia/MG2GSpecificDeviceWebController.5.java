package syrivia;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class MG2GSpecificDeviceWebController extends GenericDeviceWebController {
    public MG2GDBMethods modelDBMethods;
    Logger logger = Logger.getLogger(MG2GSpecificDeviceWebController.class);
    
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = this.modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
        		message = "ERROR";
   			xml.append("<Message>"+message+"</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
    			xml.append("<OperationResult>true</OperationResult>");
    		else
    			xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = this.modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
        		message = "ERROR";
   			xml.append("<Message>"+message+"</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
    			xml.append("<OperationResult>true</OperationResult>");
    		else
    			xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = this.modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
        		message = "ERROR";
   			xml.append("<Message>"+message+"</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
    			xml.append("<OperationResult>true</OperationResult>");
    		else
    			xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = this.modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
        		message = "ERROR";
   			xml.append("<Message>"+message+"</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
    			xml.append("<OperationResult>true</OperationResult>");
    		else
    			xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<Inputs>");
	    	for (int i = 0; i < inputs.size(); i++) {
	    		try {
	    			MG2GDigitalInputEvent input = (MG2GDigitalInputEvent)inputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalInputEvent(input);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</Inputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId){
		try{
			Vector outputs = this.modelDBMethods.getDigitalOutputsConfig(deviceId);
	    	return makeXMLDigitalOutputs(outputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<DigitalOutputs>");
	    	for (int i = 0; i < outputs.size(); i++) {
	    		try {
	    			MG2GDigitalOutputConfig output = (MG2GDigitalOutputConfig)outputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</DigitalOutputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLDigitalOutputConfig(MG2GDigitalOutputConfig output, boolean isHistory){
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
			}else
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLDigitalHistoryOutputConfig(MG2GDigitalOutputConfig output){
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
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<DigitalOutputsHistory>");
	    	for (int i = 0; i < history.size(); i++) {
	    		try {
	    			MG2GDigitalOutputConfig output = (MG2GDigitalOutputConfig)history.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</DigitalOutputsHistory>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<AnalogInputs>");
	    	for (int i = 0; i < inputs.size(); i++) {
	    		try {
	    			MG2GAnalogInputConfig input = (MG2GAnalogInputConfig)inputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLAnalogInputEvent(input);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</AnalogInputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = this.modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
	    	return makeXMLAllDigitalInputEnabledEvents(inputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = this.modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
	    	return makeXMLAllAnalogInputEnabledEvents(inputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(MG2GDigitalInputEvent input){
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
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public StringBuffer makeXMLAnalogInputEvent(MG2GAnalogInputConfig input){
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
		}catch (Exception e) {
			return null;
		}
		
	}
	
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GDigitalInputNotificationConfig notif = (MG2GDigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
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
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GAnalogInputNotificationConfig notif = (MG2GAnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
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
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GNotificationConfigInfo notif = (MG2GNotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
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
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GOtherEventsNotificationInfo notif = (MG2GOtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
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
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			MG2GDigitalInputEvent event = this.modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GDigitalInputNotificationConfig notif = this.modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GAnalogInputNotificationConfig notif = this.modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GNotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId,notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GOtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
}
