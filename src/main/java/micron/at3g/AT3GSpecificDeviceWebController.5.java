package micron.at3g;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController
{
	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;

	// -------------------- Get a list of all NOTIFICATIONS --------------------
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			StringBuffer xml = new StringBuffer();
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GAnalogInputNotificationConfig notif = (AT3GAnalogInputNotificationConfig)((AT3GAnalogInputNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml;
		} catch(Exception e)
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
		} catch(Exception e)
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
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GNotificationConfigInfo notif = (AT3GNotificationConfigInfo)((AT3GNotificationConfigInfo)notifications.elementAt(i));
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}

	// -------------------- Get a list of all NOTIFICATIONS (FROM SOURCE) --------------------
	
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
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GOtherEventsNotificationInfo notif = (AT3GOtherEventsNotificationInfo)((AT3GOtherEventsNotificationInfo)notifications.elementAt(i));
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml.toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	// -------------------- Get one specific NOTIFICATION config --------------------

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			AT3GDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		} catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch(Exception e)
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
			AT3GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		} catch(Exception e)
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
			AT3GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	public StringBuffer getXMLNotificationConfigInfo(AT3GNotificationConfigInfo notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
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
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}

	public StringBuffer getXMLOTHERNotificationConfigInfo(AT3GOtherEventsNotificationInfo notif)
	{
		try
		{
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
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(AT3GDigitalInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(AT3GAnalogInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}
}
