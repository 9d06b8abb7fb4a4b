package melvabex;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL300MSpecificDeviceWebController extends GenericDeviceWebController

	{
	//AUXILIAR OBJECTS	
	
		public GL300MDBMethods modelDBMethods;
		public GL300MDBMethods_Results resultsDB;
	
	//LOGGER 	
		Logger logger= Logger.getLogger(GL300MSpecificDeviceWebController.class);
	

//************************************************************************************************************************
//XML CODE
//************************************************************************************************************************



//GET ALL NOTIFICATIONS
public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
	try
		{
		//Getting the data from http request
		
		GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
		int deviceId=Integer.parseInt(request.getParameter("deviceId"));
		return this.getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();	
		}
	catch (Exception e)
		{
		return null;
		}
	}
		
//GET ALL NOTIFICATIONS
public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		StringBuffer xml= new StringBuffer();	
		GL300MNotificationConfigInfo notif;
		Vector notifications;
		StringBuffer resultXML;
		
		//DB STUFF		

		notifications=this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
		
		xml.append("<Notifications>");
		for (int i=0;i<notifications.size();i++)
			{				
			try
				{
				//get current notification	
				
				notif=((GL300MNotificationConfigInfo)((GL300MNotificationConfigInfo)notifications.elementAt(i)));
				resultXML=this.getXMLNotificationConfigInfo(notif);
				
				//if result was ok, add to xml						
					
				if(resultXML!=null)
					{
					xml.append(resultXML); 
					}							
				}
			catch (Exception e)
				{
				}
			}
		
		//Ending to compose string
		
		xml.append("</Notifications>");
		return xml;		
		}
	catch(Exception e)
		{
		return null;
		}
	
	}

//GET ALL OTHER NOTIFICATIONS FOR AN EVENT FROM A SOURCE 
public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		StringBuffer xml= new StringBuffer();
		int deviceId;
		String source; //NOTIFICATION SOURCE
		GarneTroUserInfo auxUser;
		Vector notifications;
		GL300MOtherEventsNotificationInfo notif;
		StringBuffer resultXML;
		
		//Getting the data from http request
		
		auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		source=request.getParameter("source");
		
		//DB STUFF		
		
		notifications=this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
		
		
		xml.append("<Notifications>");
		for (int i=0;i<notifications.size();i++)
			{
			try
				{
				//get current notification				
				
				notif=((GL300MOtherEventsNotificationInfo)notifications.elementAt(i));
				resultXML=this.getXMLOTHERNotificationConfigInfo(notif);
				
				//if result was ok, add to xml						
					
				if(resultXML!=null)
					{
					xml.append(resultXML); 
					}							
				}
			catch (Exception e)
				{
				}
			}
		
		//Ending to compose string
		
		xml.append("</Notifications>");
		return xml.toString();
		}
	catch(Exception e)
		{
		return null;
		}
	}	

//GET DIGITAL INPUT EVENT CONFIGURATION

public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES		
		
		int deviceId;
		int eventId;
		GL300MDigitalInputEvent event;		
		
		//Getting the data from http request
		
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		eventId=Integer.parseInt(request.getParameter("eventId"));
		
		//DB STUFF		
		
		event=this.resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
		
		//Ending to compose string
		
		return this.makeXMLDigitalInputEvent(event).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}


//GET ONE DIGITAL INPUT NOTIFICATION

public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;		
		GL300MDigitalInputNotificationConfig notif;		
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
		
		//Ending to compose string
		
		return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}

//GET ONE ANALOG INPUT NOTIFICATION

public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;		
		GL300MAnalogInputNotificationConfig notif;		
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
		
		//Ending to compose string
		
		return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}



//GET A ONE NOTIFICATION CONFIG
	
public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;
		GL300MNotificationConfigInfo notif;
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.modelDBMethods.getNotificationConfig(deviceId,notificationId);
		
		//Ending to compose string
		
		return this.getXMLNotificationConfigInfo(notif).toString();
		}
		catch (Exception e)
			{
			return null;
			}
	}
	
//GET A ONE OTHER NOTIFICATION CONFIG

public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;
		GL300MOtherEventsNotificationInfo notif;
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
		
		//Ending to compose string
		
		return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		}
	catch (Exception e)
		{
		return null;
		}		
	}
		
//GET A NOTIFICATION INFO TOKEN
 
public StringBuffer getXMLNotificationConfigInfo(GL300MNotificationConfigInfo notif)
	{
	try
		{
		StringBuffer xml= new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<Type>"+notif.type+"</Type>");
		xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");		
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
		xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
		xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
		xml.append("</NotificationConfig>");		
		return xml;
		}
	catch (Exception e)
		{
		return null;
		}
	}
	
//GET OTHER NOTIFICATION INFO TOKEN 

public StringBuffer getXMLOTHERNotificationConfigInfo(GL300MOtherEventsNotificationInfo notif)
	{
	try
		{
		StringBuffer xml= new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");		
		xml.append("<Source>"+notif.source+"</Source>");
		xml.append("<Name>"+notif.name+"</Name>");
		xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");		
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
		xml.append("</NotificationConfig>");		
		return xml;
		}
	catch (Exception e)
		{
		return null;
		}
	}	
	
	
public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL300MDigitalInputNotificationConfig notif)
	{
	try
		{
		StringBuffer xml= new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");		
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
		}
	catch (Exception e)
		{
		return null;
		}	
	}
public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL300MAnalogInputNotificationConfig notif)
	{
	try
		{
		StringBuffer xml= new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");		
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
		}
	catch (Exception e)
		{
		return null;
		}	
	}
//GET THE LAST KNOWN POSITION OF A GIVEN DEVICE

@Override
public  String getXMLLastKnownPosition(int deviceId,int minutesAgo)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		long selectedInterval; 		
		GL300MResultPoint result=null;
		StringBuffer xml;
		
		//processing time
		
		selectedInterval=new Long(System.currentTimeMillis()-((minutesAgo*60*1000L)));
		
		//DB stuff  and method execution 		
			
		result=this.getLastKnownExactPosition(deviceId,selectedInterval);
		
		//making xml	
		
		xml=new StringBuffer("<CurrentPositionRequestStatus>");
		xml.append("<DeviceId>"+deviceId+"</DeviceId>");
				
		if(result==null)	
			{
			xml.append("<Status>WAIT</Status>");
			}
		else
			{
			xml.append("<Status>READY</Status>");
			
			if ((result.locationType==0)||(result.locationType==1)||(result.locationType==2)||(result.locationType==3))
				{					
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
				
				xml.append("<HasCellPosition>0</HasCellPosition>");												
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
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
				
		}
	catch(Exception e)
		{
		logger.error("Exception",e);		
		return null;
		}
	}
	
//RETURN XML FOR THE LAST CURRENT POSITION MADE BY A DEVICE


	
@Override
public  String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		String compareTime;
		GL300MResultPoint result=null;
		StringBuffer xml;

		//GET INFO FROM HTTP REQUEST 
		
		deviceId=Integer.parseInt(request.getParameter("deviceId"));			
		compareTime=request.getParameter("compareTime");
		
		//DB stuff  and method execution 		
			
		result=this.checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
		
		//making xml	
		
		xml=new StringBuffer("<CurrentPositionRequestStatus>");
		
		if(result==null)	
			{
			xml.append("<Status>WAIT</Status>");
			}
		else
			{
			xml.append("<Status>READY</Status>");
			
			if ((result.locationType==0)||(result.locationType==1)||(result.locationType==2)||(result.locationType==3))
				{					
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID +"]]></CellId>");
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<HasCellPosition>0</HasCellPosition>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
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
		}
	catch(Exception e)
		{
		logger.error("Exception",e);		
		return null;
		}
	}
	
//GET ONE Zone NOTIFICATION

public StringBuffer getXMLZoneNotificationConfigInfo(GL300MZoneNotificationConfig notif)
	{
	try
		{
			StringBuffer xml= new StringBuffer();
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
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");						
			xml.append("</NotificationConfig>");
			return xml;
		}
	catch(Exception e)
	    {
	    return null;
	    }
	}

	}
