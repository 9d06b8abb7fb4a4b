package mirivio;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL300WSpecificDeviceWebController extends GenericDeviceWebController
{
	public GL300WDBMethods modelDBMethods;
	public GL300WDBMethods_Results resultsDB;
	Logger logger = Logger.getLogger(GL300WSpecificDeviceWebController.class);

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//digital Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		int deviceId;
		int notificationId, days, secondsStartTime, secondsEndTime;
		String mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, allTime, overnight, result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}

	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		int deviceId;
		int notificationId, days, secondsStartTime, secondsEndTime;
		String mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, allTime, overnight, result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}


	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		int deviceId, eventId;
		String givenName;
		boolean active, result;
		StringBuffer xml;
		String message = "";
		String insertId = "null";
		GL300WDigitalInputEvent event;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			eventId         =  Integer.parseInt(request.getParameter("eventId"));
			givenName       =  request.getParameter("givenName");
			active          =  Boolean.parseBoolean(request.getParameter("active"));

			event =  resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			if(!event.canBeShutDown)
			{
				active = true;
			}

			result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}



	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//High Priority Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, days, secondsStartTime, secondsEndTime, operatorA, operatorB;
		String phoneA, phoneB, mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean event1, event2, sendmail, sendsms, allTime, overnight, result;
		int deviceId;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			event1          =  Boolean.parseBoolean(request.getParameter("event1"));
			event2          =  Boolean.parseBoolean(request.getParameter("event2"));
			sendsms         =  Boolean.parseBoolean(request.getParameter("sendsms"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			operatorA       =  Integer.parseInt(request.getParameter("operatorA"));
			operatorB       =  Integer.parseInt(request.getParameter("operatorB"));
			phoneA          =  request.getParameter("phoneA");
			phoneB          =  request.getParameter("phoneB");
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//Other Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, days, secondsStartTime, secondsEndTime, operatorA, operatorB;
		String phoneA, phoneB, mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, sendsms, allTime, overnight, result;
		int deviceId;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			sendsms         =  Boolean.parseBoolean(request.getParameter("sendsms"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			operatorA       =  Integer.parseInt(request.getParameter("operatorA"));
			operatorB       =  Integer.parseInt(request.getParameter("operatorB"));
			phoneA          =  request.getParameter("phoneA");
			phoneB          =  request.getParameter("phoneB");
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//digital Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}


	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//High Priority Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//Other Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
		}
		return null;
	}

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer resultXML;
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i=0; i<inputs.size(); i++)
			{
				try
				{
					GL300WDigitalInputEvent input = (GL300WDigitalInputEvent)((GL300WDigitalInputEvent)(inputs.elementAt(i)));
					resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</Inputs>");
			return xml;
		}
		catch(Exception e){}
		return null;
	}

	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer resultXML;
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i=0; i<inputs.size(); i++)
			{
				try
				{
					GL300WAnalogInputConfig input = (GL300WAnalogInputConfig)((GL300WAnalogInputConfig)(inputs.elementAt(i)));
					resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}
		catch(Exception e){}
		return null;
	}

	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e) {}
		return null;
	}
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e) {}
		return null;
	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e) {}
		return null;
	}

	public StringBuffer makeXMLDigitalInputEvent(GL300WDigitalInputEvent input)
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
		catch(Exception e){}
		return null;
	}

	public StringBuffer makeXMLAnalogInputEvent(GL300WAnalogInputConfig input)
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
		catch(Exception e){}
		return null;
	}

	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){}
		return null;
	}

	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){}
		return null;
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			GL300WDigitalInputNotificationConfig notif;
			StringBuffer xml;
			StringBuffer resultXML;
			Vector notifications;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			xml = new StringBuffer();
			notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					notif = (GL300WDigitalInputNotificationConfig)((GL300WDigitalInputNotificationConfig)(notifications.elementAt(i)));
					resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e) {}
		return null;
	}

	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			GL300WAnalogInputNotificationConfig notif;
			StringBuffer xml;
			StringBuffer resultXML;
			Vector notifications;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			xml = new StringBuffer();
			notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					notif = (GL300WAnalogInputNotificationConfig)((GL300WAnalogInputNotificationConfig)(notifications.elementAt(i)));
					resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e) {}
		return null;
	}

}
