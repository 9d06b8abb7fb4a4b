package mivanex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class GL200SpecificDeviceWebController extends GenericDeviceWebController
{
	public GL200DBMethods modelDBMethods;
	public GL200DBMethods_Results resultsDB;

	public StringBuffer makeXMLDigitalInputEvent (GL200DigitalInputEvent input)
	{
		try
		{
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
		catch (Exception ex)
		{
			return null;
		}
	}
	public StringBuffer makeXMLAnalogInputEvent (GL200AnalogInputConfig input)
	{
		try
		{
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
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllDigitalInputNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllDigitalInputNotificationsConfig (deviceId, auxUser.userId).toString());

		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllAnalogInputNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllAnalogInputNotificationsConfig (deviceId, auxUser.userId).toString());

		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200DigitalInputNotificationConfig notif = (GL200DigitalInputNotificationConfig) (GL200DigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200AnalogInputNotificationConfig notif = (GL200AnalogInputNotificationConfig) (GL200AnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllNotificationsConfig (deviceId, auxUser.userId).toString());
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200NotificationConfigInfo notif = (GL200NotificationConfigInfo) (GL200NotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			String source = request.getParameter("source");
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser (deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200OtherEventsNotificationInfo notif = (GL200OtherEventsNotificationInfo) (GL200OtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
		
			return xml.toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
    
    public String getXMLGetDigitalInputEventConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			int eventId = Integer.parseInt (request.getParameter("eventId"));
			
			GL200DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig (deviceId, eventId);
			return makeXMLDigitalInputEvent (event).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetDigitalInputNotificationConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}

			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			GL200DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig (deviceId, notificationId);

			return makeXMLDigitalInputNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetAnalogInputNotificationConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}

			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			GL200AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig (deviceId, notificationId);

			return makeXMLAnalogInputNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetNotificationConfig (HttpServletRequest request)
    {
		try
        {
			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			GL200NotificationConfigInfo notif = modelDBMethods.getNotificationConfig (deviceId, notificationId);

			return getXMLNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetOTHERNotificationConfig (HttpServletRequest request)
    {
		try
        {
			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			GL200OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig (deviceId, notificationId);

			return getXMLOTHERNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

	public StringBuffer getXMLNotificationConfigInfo (GL200NotificationConfigInfo notif)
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
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLOTHERNotificationConfigInfo (GL200OtherEventsNotificationInfo notif)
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
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo (GL200DigitalInputNotificationConfig notif)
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
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer makeXMLAnalogInputNotificationConfigInfo (GL200AnalogInputNotificationConfig notif)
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
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
}
