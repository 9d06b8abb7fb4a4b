package cyradex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class extends the generic Class and such Class is only used for making methods that 
 * are specific for each GPS device 
 */
public class GL500MSpecificDeviceWebController extends GenericDeviceWebController
{
	public GL500MDBMethods modelDBMethods;
	public GL500MDBMethods_Results resultsDB;
	
	//All of theses XML values are taken from the DB Methods
	

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector v)
	{
		try
		{
			 StringBuffer xml_buff=new StringBuffer();
			 GL500MDigitalInputEvent aux_event;										
			 xml_buff.append("<Inputs>");			 		
			 
			 for(int i=0; i<v.size(); i++)
			 {
				 	try
					{
				 		aux_event=(GL500MDigitalInputEvent)v.elementAt(i);
				 		
				 		StringBuffer str_buff=makeXMLDigitalInputEvent(aux_event);
				 		
				 		//if necessary make the xml Text
				 		if(str_buff!=null)
				 			xml_buff.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}
			}
			
			xml_buff.append("</Inputs>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}		
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector v)
	{
		try
		{
			 StringBuffer xml_buff=new StringBuffer();
			 GL500MAnalogInputConfig aux_event;										
			 xml_buff.append("<AnalogInputs>");			 		
			 
			 for(int i=0; i<v.size(); i++)
			 {
				 	try
					{
				 		aux_event=(GL500MAnalogInputConfig)v.elementAt(i);
				 		
				 		StringBuffer str_buff=makeXMLAnalogInputEvent(aux_event);
				 		
				 		//if necessary make the xml Text
				 		if(str_buff!=null)
				 			xml_buff.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}
			}
			
			xml_buff.append("</AnalogInputs>");
			
			return xml_buff;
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
			if(!validateAndConnectToResultsDB())
				return null;
			
			Vector v=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			
			return makeXMLAllDigitalInputEnabledEvents(v);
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
			if(!validateAndConnectToResultsDB())
				return null;
			
			Vector v=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			
			return makeXMLAllAnalogInputEnabledEvents(v);
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			return (getXMLAllDigitalInputEnabledEvents(deviceId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public StringBuffer makeXMLDigitalInputEvent(GL500MDigitalInputEvent inputConfig)
	{
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<Input>");
			xml_buff.append("<Id>"+inputConfig.id+"</Id>");
			xml_buff.append("<DeviceId>"+inputConfig.deviceId+"</DeviceId>");
			xml_buff.append("<Category><![CDATA["+inputConfig.category+"]]></Category>");
			xml_buff.append("<SourceName><![CDATA["+inputConfig.sourceName+"]]></SourceName>");
			xml_buff.append("<InputNumber>"+inputConfig.inputNumber+"</InputNumber>");
			xml_buff.append("<Value>"+inputConfig.value+"</Value>");
			xml_buff.append("<GivenName><![CDATA["+inputConfig.givenName+"]]></GivenName>");
			xml_buff.append("<Active>"+inputConfig.active+"</Active>");
			xml_buff.append("<CanBeShutDown>"+inputConfig.canBeShutDown+"</CanBeShutDown>");
			xml_buff.append("</Input>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	public StringBuffer makeXMLAnalogInputEvent(GL500MAnalogInputConfig inputConfig)
	{
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<Input>");
			xml_buff.append("<Id>"+inputConfig.id+"</Id>");
			xml_buff.append("<DeviceId>"+inputConfig.deviceId+"</DeviceId>");		
			xml_buff.append("<IsAlert><![CDATA["+inputConfig.isAlert+"]]></IsAlert>");
			xml_buff.append("<EventName><![CDATA["+inputConfig.eventName+"]]></EventName>");
			xml_buff.append("<EventCategory><![CDATA["+inputConfig.alertCategory+"]]></EventCategory>");
			xml_buff.append("<InputNumber><![CDATA["+inputConfig.input+"]]></InputNumber>");
			xml_buff.append("<MinValue><![CDATA["+inputConfig.minValue+"]]></MinValue>");
			xml_buff.append("<MaxValue><![CDATA["+inputConfig.maxValue+"]]></MaxValue>");
			xml_buff.append("</Input>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return (getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return (getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			StringBuffer returnText=new StringBuffer();
			
			Vector v=resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MDigitalInputNotificationConfig aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MDigitalInputNotificationConfig)v.elementAt(i);
			 		
						StringBuffer str_buff=makeXMLDigitalInputNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			StringBuffer returnText=new StringBuffer();
			
			Vector v=resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MAnalogInputNotificationConfig aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MAnalogInputNotificationConfig)v.elementAt(i);
			 		
						StringBuffer str_buff=makeXMLAnalogInputNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
    public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession s)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)s.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			return (getXMLAllNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			StringBuffer returnText=new StringBuffer();
			
			Vector v=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MNotificationConfigInfo aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MNotificationConfigInfo)v.elementAt(i);
			 		
						StringBuffer str_buff=getXMLNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession s)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)s.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String source=request.getParameter("source");
			
			StringBuffer returnText=new StringBuffer();
			
			Vector v=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			
			GL500MOtherEventsNotificationInfo aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MOtherEventsNotificationInfo)v.elementAt(i);
			 		
						StringBuffer str_buff=getXMLOTHERNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText.toString();	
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
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
						
			GL500MDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
			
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
			if(!validateAndConnectToResultsDB())
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
			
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
			if(!validateAndConnectToResultsDB())
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
			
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
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			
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
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	public StringBuffer getXMLNotificationConfigInfo(GL500MNotificationConfigInfo notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			xml_buff.append("<Type>"+notif.type+"</Type>");
			xml_buff.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			xml_buff.append("<SendSMS>"+notif.sendsms+"</SendSMS>");			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");			
			xml_buff.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");			
			xml_buff.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");			
			xml_buff.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			xml_buff.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");	
			xml_buff.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL500MOtherEventsNotificationInfo notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			xml_buff.append("<Source>"+notif.source+"</Source>");			
			xml_buff.append("<Name>"+notif.name+"</Name>");			
			xml_buff.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			xml_buff.append("<SendSMS>"+notif.sendsms+"</SendSMS>");			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");			
			xml_buff.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");			
			xml_buff.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");			
			xml_buff.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL500MDigitalInputNotificationConfig notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			xml_buff.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml_buff.append("<DeviceId>"+notif.deviceId+"</DeviceId>");			
			xml_buff.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");			
			xml_buff.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");			
			xml_buff.append("<Category><![CDATA["+notif.category+"]]></Category>");			
			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL500MAnalogInputNotificationConfig notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			xml_buff.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml_buff.append("<DeviceId>"+notif.deviceId+"</DeviceId>");			
			xml_buff.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml_buff.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			xml_buff.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
			xml_buff.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
			xml_buff.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");			
			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	
}
