package mirivio;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL300WSpecificDeviceWebController extends GenericDeviceWebController {
	public GL300WDBMethods modelDBMethods;
	
	public GL300WDBMethods_Results resultsDB;
	
	
	Logger logger=Logger.getLogger(GL300WSpecificDeviceWebController.class);
	
	

	public String getXMLAllNotificationsConfig(HttpServletRequest request,	HttpSession session) {		
		try {
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId) {
		try {
			//----------------- Notificaciones comunes
			StringBuffer xml=new StringBuffer();
			
			
			Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try {
					GL300WNotificationConfigInfo notif=(GL300WNotificationConfigInfo) ((GL300WNotificationConfigInfo)notifications.elementAt(i));
					
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					
					if(resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {		
		try {
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String source=request.getParameter("source");
			
			
			//----------------- Notificaciones comunes
			StringBuffer xml=new StringBuffer();
			
			
			Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try {
					GL300WOtherEventsNotificationInfo notif=(GL300WOtherEventsNotificationInfo) ((GL300WOtherEventsNotificationInfo)notifications.elementAt(i));
					
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					
					if(resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			
			GL300WDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			
			return makeXMLDigitalInputEvent(event).toString();
			
		} catch (Exception e) {
			return null;
		}
	}

	

	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try 
		{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
			
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	

	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request) {
		try 
		{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
			
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	

	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			
			return getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLNotificationConfigInfo(GL300WNotificationConfigInfo notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append(		"<Type>"+notif.type+"</Type>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append(		"<Event1><![CDATA["+notif.event1+"]]></Event1>");
			xml.append(		"<Event2><![CDATA["+notif.event2+"]]></Event2>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL300WOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			
			xml.append(		"<Source>"+notif.source+"</Source>");
			
			xml.append(		"<Name>"+notif.name+"</Name>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	//----------------- Notificaciones para entradas digitales
	
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL300WDigitalInputNotificationConfig notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
			xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
			xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	

	//----------------- Notificaciones para entradas analogas
	
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL300WAnalogInputNotificationConfig notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	

	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			long selectedInterval=new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			
			GL300WResultPoint result=null;
			
			result=getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			
			if(result==null)
				xml.append("<Status>WAIT</Status>");
			else {
				xml.append("<Status>READY</Status>");
				
				if(result.locationType==0
						||result.locationType==1
						||result.locationType==2
						||result.locationType==3)
				{
					xml.append("<PositionResult>");
			  		  
			  		  xml.append("<IdResult>"+result.resultId+"</IdResult>");
			  		  xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			  		  xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			  		  xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			  		  xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
					  xml.append("<Time>"+result.time+"</Time>");
					  xml.append("<LocationType>"+result.locationType+"</LocationType>");
					  xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					  xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
					  xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					  xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					  xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					  xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					  xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					  xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					  
					  
					  xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					  xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					  xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					  xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					  xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					  
					  xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					  
					  
					  xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					  if(result.hasAnalog1)
					  {
						  xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						  xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						  xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					  }
					  
					  xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					  if(result.hasAnalog2)
					  {
						  xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						  xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						  xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					  }
					  
					  
					  
					  xml.append("</PositionResult>");
				}
				
				
				
				
			}
			
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String compareTime=request.getParameter("compareTime");
			
			GL300WResultPoint result=null;
			
			result=checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			
			if(result==null)
				xml.append("<Status>WAIT</Status>");
			else {
				xml.append("<Status>READY</Status>");
				
				if(result.locationType==0
						||result.locationType==1
						||result.locationType==2
						||result.locationType==3)
				{
					xml.append("<PositionResult>");
			  		  
			  		  xml.append("<IdResult>"+result.resultId+"</IdResult>");
			  		  xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			  		  xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			  		  xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			  		  xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
					  xml.append("<Time>"+result.time+"</Time>");
					  xml.append("<LocationType>"+result.locationType+"</LocationType>");
					  xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					  xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					  xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
					  xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					  xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					  xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					  xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					  xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					  
					  
					  xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					  xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					  xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					  xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					  xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					  
					  xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					  
					  
					  xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					  if(result.hasAnalog1)
					  {
						  xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						  xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						  xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					  }
					  
					  xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					  if(result.hasAnalog2)
					  {
						  xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						  xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						  xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					  }
					  
					  
					  
					  xml.append("</PositionResult>");
				}
				
				
				
				
			}
			
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	//----------------- Zonas
	
	public StringBuffer getXMLZoneNotificationConfigInfo(GL300WZoneNotificationConfig notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<UserId>"+notif.userId+"</UserId>");
			xml.append(		"<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append(		"<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
			xml.append(		"<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			xml.append(		"<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append(		"<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append(		"<Leave><![CDATA["+notif.leave+"]]></Leave>");
			xml.append(		"<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
}
