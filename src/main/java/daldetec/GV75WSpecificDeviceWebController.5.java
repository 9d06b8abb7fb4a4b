package daldetec;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController  {
	
	public GV75WDBMethods modelDBMethods;
	

	Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			//deviceId is only parsed so that a malformed request is rejected
			Integer.parseInt(request.getParameter("deviceId"));
			//notification id for edittion, it exists previously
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
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				//calculate seconds of each timestamp
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				//calculate overnight
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight,
					allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(ArrayList<GV75WDigitalInputEvent> inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GV75WDigitalInputEvent input = inputs.get(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Inputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
	{
		try
		{
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputs>");
			for(int i=0;i<outputs.size();i++)
			{
				try
				{
					GV75WDigitalOutputConfig output = (GV75WDigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalOutputConfig(GV75WDigitalOutputConfig output, boolean isHistory)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			if(!isHistory)
			{
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}
			else
			{
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalHistoryOutputConfig(GV75WDigitalOutputConfig output)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for(int i=0;i<history.size();i++)
			{
				try
				{
					GV75WDigitalOutputConfig output = (GV75WDigitalOutputConfig)history.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GV75WAnalogInputConfig input = (GV75WAnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			ArrayList<GV75WDigitalInputEvent> inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(GV75WDigitalInputEvent input)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogInputEvent(GV75WAnalogInputConfig input)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WDigitalInputNotificationConfig notif = (GV75WDigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WAnalogInputNotificationConfig notif = (GV75WAnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WNotificationConfigInfo notif = (GV75WNotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WOtherEventsNotificationInfo notif = (GV75WOtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			GV75WDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e)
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
			GV75WDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
}
