package mitaro;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;

import ralmevel.CellInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController
{
	public GV500DBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
    Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);
	
  
    
    public StringBuffer getXMLZoneNotificationConfigInfo(GV500ZoneNotificationConfig notif)
    {
    	try
		{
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
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
    }
    
    /**
     * Check if there is a log available for a parametrized time [compareTime] or newer. 
     * 
     * @param request Given object with all request parameters.
     * @return String containing XML with these fields:
     * 		   - Status --> Status of device log available ("READY" or "WAIT").
	 *				     READY if log is available and WAIT otherwise.
	 *		   - PositionResult: Latitude, Longitude, Time, IdResult, IdDevice and Speed
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) 
    {
        try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            GV500ResultPoint result = null;
            int OBDEventTypeToExclude = 110;

            result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime), OBDEventTypeToExclude);
            
            Vector allowedServices = null;
            boolean showOBDData = false;
            
            if(result!=null)
            {
            	allowedServices = modelDBMethods.getAllowedServices(deviceId);
            	showOBDData = checkIfServiceIsAllowed(allowedServices);
            	if(result.eventType == 110 && !showOBDData)
            	{
            		result = null;
            	}
            }
            
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if(result==null)
            {
                xml.append("<Status>WAIT</Status>");
            }
            else
            {
            	xml.append("<Status>READY</Status>");
            	if(result.locationType == 0 || result.locationType == 1)
            	{
            		xml.append("<PositionResult>");
            		xml.append("<IdResult>"+result.resultId+"</IdResult>");
                    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                    xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
                    xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
                    xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
                    xml.append("<Time>"+result.time+"</Time>");
                    xml.append("<LocationType>"+result.locationType+"</LocationType>");
                    xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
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
                    if(showOBDData)
                    	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                    else
                    	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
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
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                    	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                    	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                    	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                    }
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                    	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
                    	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
                    	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
                    }
            		xml.append("</PositionResult>");
            	}
            	else if(result.locationType == 2)
            	{
            		CellInfo cellInfo = null;
            		try
            		{
            			if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
            			{
            				int MCC = Integer.parseInt(result.MCC);
                    		int MNC = Integer.parseInt(result.MNC);
                    		int LAC = Integer.parseInt(result.LAC);
                    		int CID = Integer.parseInt(result.CID);
                			cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
            			}
                		
            		}
            		catch(Exception ex)
            		{
            			cellInfo = null;
            		}
            		
            		if(cellInfo != null)
            		{
            			xml.append("<PositionResult>");
            			xml.append("<LocationType>"+result.locationType+"</LocationType>");
            			xml.append("<IdResult>"+result.resultId+"</IdResult>");
            			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                        xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
            			xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
                        xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>"+result.time+"</Time>");
            			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
                        if(showOBDData)
                        	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                        else
                        	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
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
                        xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                        if(result.hasDigital1)
                        {
                        	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                        	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                        	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                        }
                        xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                        if(result.hasDigital2)
                        {
                        	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
                        	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
                        	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
                        }
                        xml.append("</PositionResult>");
            		}
            		else
            		{
            			xml.append("<PositionResult>");
            			xml.append("<LocationType>3</LocationType>");
            			xml.append("<IdResult>"+result.resultId+"</IdResult>");
            			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                        xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
                        xml.append("<Time>"+result.time+"</Time>");
                        xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
                        if(showOBDData)
                        	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                        else
                        	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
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
                        xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                        if(result.hasDigital1)
                        {
                        	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                        	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                        	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                        }
                        xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                        if(result.hasDigital2)
                        {
                        	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
                        	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
                        	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
                        }
                        xml.append("</PositionResult>");
            		}
            	}
            }
            xml.append("</CurrentPositionRequestStatus>");
            return xml.toString();
        }
        catch(Exception ex)
        {
            logger.error("Exception",(Exception)ex);
            return null;
        }
    }
    
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest req, HttpSession sess)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)sess.getAttribute("userInfo");
            int idDevice = Integer.parseInt(req.getParameter("deviceId"));
            
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            Vector notifications =  modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
            for(int i=0;i<notifications.size();i++)
            {
                try
                {
                    GV500ZoneNotificationConfig notif = (GV500ZoneNotificationConfig)((GV500ZoneNotificationConfig)notifications.elementAt(i));
                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if(resultXML!=null)
                    {
                            xml.append(resultXML);
                    }
                }
                catch(Exception ex)
                {
                        
                }
            }
            xml.append("</ZoneNotificationsConfigs>");
            return xml;
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
        try
        {   
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GV500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest req) 
    {
        try
        {   
            int deviceId;
            int notificationId;
            boolean arrive;
            boolean leave;
            boolean sendsms;
            boolean sendmail;
            String phoneA;
            String phoneB;
            String mailA;
            String mailB;
            int operatorA;
            int operatorB;
            boolean allTime;
            boolean overnight;
            String startTime;
            String endTime;
            int days;
            String message = "";
            String insertId = "null";
            
            overnight = false;
            startTime = "00:00:00";
            endTime = "23:59:59";
            deviceId = Integer.parseInt(req.getParameter("deviceId"));
            notificationId = Integer.parseInt(req.getParameter("notificationId"));
            arrive = Boolean.parseBoolean(req.getParameter("arrive"));
            leave = Boolean.parseBoolean(req.getParameter("leave"));
            sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
            sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
            operatorA = Integer.parseInt(req.getParameter("operatorA"));
            operatorB = Integer.parseInt(req.getParameter("operatorB"));
            phoneA = req.getParameter("phoneA");
            phoneB = req.getParameter("phoneB");
            mailA = req.getParameter("mailA");
            mailB = req.getParameter("mailB");
            allTime = Boolean.parseBoolean(req.getParameter("allTime"));
            days = Integer.parseInt(req.getParameter("days"));
            
            if(allTime==false)
            {
                startTime = req.getParameter("startTime");
                endTime = req.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime>=secondsEndTime)
                {
                    overnight = true;
                }
            }
            
            boolean result = editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
        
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
        catch(Exception ex)
        {
            logger.error("Exception",(Exception)ex);
            return null;
        }
    }

}
