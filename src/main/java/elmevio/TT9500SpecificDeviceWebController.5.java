package elmevio;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController{
	
	GarneTroDataBaseController dataBaseController;
		
	Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);
		
	/**
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLNotificationConfigInfo(TT9500NotificationConfigInfo notif) {
		
		try{		
			StringBuffer xml = new StringBuffer();
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+notif.notificationId+"</Id>");
		    xml.append("<Type>"+notif.type+"</Type>");
		    xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		    xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		    xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		    xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		    xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
		    xml.append("<Event1><![CDATA["+ notif.event1 +"]]></Event1>");
		    xml.append("<Event2><![CDATA["+ notif.event2 +"]]></Event2>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	
	/**
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(TT9500OtherEventsNotificationInfo notif) {
		
		try{		
			StringBuffer xml = new StringBuffer();
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+notif.notificationId+"</Id>");
		    xml.append("<Source>"+notif.source+"</Source>");
		    xml.append("<Name>"+notif.name+"</Name>");
		    xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		    xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		    xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		    xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		    xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(TT9500DigitalInputNotificationConfig notif){
		
		try
		{
			StringBuffer xml = new StringBuffer(); 
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+ notif.notificationId +"</Id>");
		    xml.append("<EventIdInAllowedTable>"+ notif.eventIdInAllowedTable +"</EventIdInAllowedTable>");
		    xml.append("<DeviceId>"+ notif.deviceId +"</DeviceId>");
		    xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
		    xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
		    xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
		    xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			xml.append("</NotificationConfig>");			

			return xml;
		}
		catch(Exception e){
			return null;
			}
		
	}

	
	
	/**
	 * Вспомогательный метод для генерации XML-данных о местоположении устройства.
	 * 
	 * @param deviceId уникальный номер устройства
	 * @param minutesAgo время, заданное в минутах, на основе которого выполняется поиск последнего местоположения
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		try
		{
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			TT9500ResultPoint result = null;
						
			result = getLastKnownExactPosition(deviceId, selectedInterval);					
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			if (result == null) {
				xml.append("<Status>WAIT</Status>");					
			} 
			else 
			{
				xml.append("<Status>READY</Status>");
				if (result.locationType == 0 || result.locationType == 1){
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+ result.deviceId +"</IdDevice>");
					
					xml.append("<Latitude><![CDATA["+ result.latitude.toString() +"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+ result.longitude.toString() +"]]></Longitude>");
					xml.append("<Time>"+ result.time +"</Time>");
					xml.append("<LocationType>"+ result.locationType +"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
					xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
					xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
					xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
					xml.append("</PositionResult>");
				}
				else 
				{
					if (result.locationType == 2) 
					{
						CellInfo cellInfo = null;	
						try 
						{
							if (!result.MCC.equals(""))									
							if (!result.MNC.equals(""))
							if (!result.LAC.equals(""))
								if (!result.CID.equals(""))
								{									
									int MCC=Integer.parseInt(result.MCC);
									int MNC=Integer.parseInt(result.MNC);
									int LAC=Integer.parseInt(result.LAC);
									int CID=Integer.parseInt(result.CID);
									cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
								}
								
						}
						catch (Exception e) {
							cellInfo = null;
						}
									
						if (cellInfo != null) 
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+ cellInfo.latitude.toString() +"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
							xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
							xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
							xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
							xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							
							xml.append("</PositionResult>");
						}
						else
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
					}							
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();		
						
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
		return null;
	}
	

	/**
	 * Вспомогательный метод для проверки наличия информации о местоположении 
	 * устройства с учетом переданного времени сравнения.
	 * 
	 * @param request запрос от веб-сервера, содержащий параметры deviceId и compareTime
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			
			TT9500ResultPoint result = null;
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
				
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null)
				xml.append("<Status>WAIT</Status>");
			else 
			{
				xml.append("<Status>READY</Status>");				
				
				if (result.locationType == 0 || result.locationType == 1){
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
					xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
					xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
					xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
					xml.append("</PositionResult>");
				}
				else 
				{
					if (result.locationType == 2) 
					{
						CellInfo cellInfo = null;						
						
						try {
							if (!result.MCC.equals(""))
							if (!result.MNC.equals(""))
							if (!result.LAC.equals(""))
							if (!result.CID.equals(""))
							{
								int MCC=Integer.parseInt(result.MCC);
								int MNC=Integer.parseInt(result.MNC);
								int LAC=Integer.parseInt(result.LAC);
								int CID=Integer.parseInt(result.CID);
								
								cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
								
							}
						}
						catch (Exception e) {
							cellInfo = null;
						}
						
						if (cellInfo != null) 
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId + "</IdDevice>");
							xml.append("<Latitude>"+ cellInfo.latitude.toString() +"</Latitude>");
							xml.append("<Longitude>"+ cellInfo.longitude.toString() +"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID +"]]></CellId>");
							xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
							xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
							xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
							xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
							xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
						else
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
					}							
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();		
						
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
		}
		return null;
	}
	
	
	/**
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(TT9500ZoneNotificationConfig notif) {
		
		try{		
			StringBuffer xml = new StringBuffer();
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+notif.notificationId+"</Id>");
		    xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		    xml.append("<UserId>"+notif.userId+"</UserId>");
		    xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");		    
		    xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
		    xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
		    xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");		    		    
		    xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		    xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		    xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		    xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");		    
		    xml.append("<Arrive><![CDATA["+ notif.arrive +"]]></Arrive>");
		    xml.append("<Leave><![CDATA["+ notif.leave +"]]></Leave>");
		    xml.append("<Type>"+ notif.zoneInfo.type +"</Type>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}	
	
}
