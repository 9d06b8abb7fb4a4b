package elronex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController
{
    public ST4340DBMethods modelDBMethods;
	Logger logger = Logger.getLogger(ST4340SpecificDeviceWebController.class);
	         
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            ST4340AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }catch(Exception e)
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
            ST4340NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
            return getXMLNotificationConfigInfo(notif).toString();
        }catch(Exception e)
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
            ST4340OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }catch(Exception e)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLNotificationConfigInfo(ST4340NotificationConfigInfo notif)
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
        }catch(Exception e)
        {
            return null;
        }
    }

    public StringBuffer getXMLOTHERNotificationConfigInfo(ST4340OtherEventsNotificationInfo notif)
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
        }catch(Exception e)
        {
            return null;
        }
    }
    
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4340DigitalInputNotificationConfig notif)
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
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");            
            
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }

    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4340AnalogInputNotificationConfig notif)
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
            xml.append("<MaxValue><![CDATA[" + notif.maxValue+ "]]></MaxValue>");

            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");            
                        
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }
        
    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo) 
    {
		try 
 	    {	
            long selectedInterval = new Long(System.currentTimeMillis());
            
            selectedInterval -= minutesAgo*60*1000L;
            
            ST4340ResultPoint result = null;            
            result = getLastKnownExactPosition(deviceId, selectedInterval);

            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            if(result == null)
                xml.append("<Status>WAIT</Status>");
            else
            {
                xml.append("<Status>READY</Status>");
                if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3) 
	            {
	                xml.append("<PositionResult>");
	                xml.append("<IdResult>" + result.resultId + "</IdResult>");
	                xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	                xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
	                xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
	                xml.append("<Time>" + result.time + "</Time>");
	                xml.append("<LocationType>"+result.locationType+"</LocationType>");
	                xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
	            
                    //no cell position is reported
                    xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
	            
	                xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	       
                    xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
                    xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	              
                    
                    //add event info
	                xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");                    
                    xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
                    
                    xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");   
                    xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");   
                    xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");   
                    xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");   
                    //add all the sensor info from the query
                    
                    //analog 1
                    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                    if(result.hasAnalog1)
                    {
                        xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");   
                        xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");   
                        xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");   
                    }
                    //analog 2
                    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                    if(result.hasAnalog2)
                    {
                        xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");   
                        xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");   
                        xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");   
                    }
                    //digital 1
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                        xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");   
                        xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");   
                        xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");   
                    }
                    //digital 2
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                        xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");   
                        xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");   
                        xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");   
                    }
                    
                    //end of add all the sensor                    
                    xml.append("</PositionResult>");
	            } 
            }
            xml.append("</CurrentPositionRequestStatus>");
            
            return xml.toString();
            
        } 
        catch (Exception e) 
        {
			logger.error("Exception", e);
            return null;
		}
        
    }
    
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) 
    {
		try 
 	    {	
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            
            ST4340ResultPoint result = null;            
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));

            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if(result == null)
                xml.append("<Status>WAIT</Status>");
            else
            {
                xml.append("<Status>READY</Status>");
                if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3) 
	            {
	                xml.append("<PositionResult>");
	                xml.append("<IdResult>" + result.resultId + "</IdResult>");
	                xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	                xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
	                xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
	                xml.append("<Time>" + result.time + "</Time>");
	                xml.append("<LocationType>"+result.locationType+"</LocationType>");
	                xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
	                
                    //no cell position is reported
                    xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
	            
	                xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	       
                    xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
                    xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	              
                    
                    //add event info
                    xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");  
                    xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
                    
                    xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");   
                    xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");   
                    xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");   
                    xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");   
                    //add all the sensor info from the query
                    
                    //analog 1
                    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                    if(result.hasAnalog1)
                    {
                        xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");   
                        xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");   
                        xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");   
                    }
                    //analog 2
                    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                    if(result.hasAnalog2)
                    {
                        xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");   
                        xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");   
                        xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");   
                    }
                    //digital 1
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                        xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");   
                        xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");   
                        xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");   
                    }
                    //digital 2
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                        xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");   
                        xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");   
                        xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");   
                    }
                    
                    //end of add all the sensor                    
                    xml.append("</PositionResult>");
	            } 
            }
            xml.append("</CurrentPositionRequestStatus>");
            
            return xml.toString();
            
        } 
        catch (Exception e) 
        {
			logger.error("Exception", e);
            return null;
		}
        
    }
   
    public StringBuffer getXMLZoneNotificationConfigInfo(ST4340ZoneNotificationConfig notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
            xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
            xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
            xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");

            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
            xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
            xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
            xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
            
            xml.append("</NotificationConfig>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }   
    
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));        
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }catch(Exception e)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) 
    {
		try 
        { 
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					ST4340ZoneNotificationConfig notif = (ST4340ZoneNotificationConfig)(ST4340ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e)
				{}	
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		} catch (Exception e) 
        {
			return null;
		}
	}
    
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
        try
        {
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            ST4340ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
        }catch(Exception e)
        {
            return null;
        }
    }
}
