package obvono;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController{
    public ST4500DBMethods modelDBMethods;	

    Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);
   
    //Web methods ===================================================================
    public StringBuffer getXMLOTHERNotificationConfigInfo(ST4500OtherEventsNotificationInfo notif){
    	try{
    		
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
    	}catch(Exception e){
    		return null;
    	}   	
    }
    
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4500DigitalInputNotificationConfig notif){
		try{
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
    	}catch(Exception e){
    		return null;
    	}
	}
    
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4500AnalogInputNotificationConfig notif){
		try{	    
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
		}catch(Exception e){
			return null;
		}
	}
	
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		try{
			long selectedInterval =new Long (System.currentTimeMillis()-minutesAgo*60*1000L);
			
			ST4500ResultPoint result = null;

			result=getLastKnownExactPosition(deviceId,selectedInterval);
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");	
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");

			

			if(result==null){
				xml.append("<Status>WAIT</Status>");				
			}else{
				xml.append("<Status>READY</Status>");	
			
				if(result.locationType==0||
					result.locationType==1||
					result.locationType==2||
					result.locationType==3){
				  		xml.append("<PositionResult>");
					    xml.append("<IdResult>"+result.resultId+"</IdResult>");
					    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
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
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");		   
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");						    
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						
					    xml.append("</PositionResult>");
				    }
				
			    }			
			xml.append("</CurrentPositionRequestStatus>");
		    return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
	}
	
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");

			ST4500ResultPoint result = null;
			result=checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
				
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");	
		
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			}else{
				
				xml.append("<Status>READY</Status>");	
			
			    if(result.locationType==0||
					result.locationType==1||
					result.locationType==2||
					result.locationType==3){
				  		xml.append("<PositionResult>");
				    
					    xml.append("<IdResult>"+result.resultId+"</IdResult>");
					    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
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
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");		   
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						    
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
					    xml.append("</PositionResult>");
				    }
			    }
				xml.append("</CurrentPositionRequestStatus>");
		        return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
	}
    
	
	public StringBuffer getXMLZoneNotificationConfigInfo(ST4500ZoneNotificationConfig notif){
		try{
 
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
		}catch(Exception e){
			return null;
		}
	}
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session ){
	
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();

		}catch(Exception e){
			return null;
		}
	}
  public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId ){

		try{
	
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i=0;i<notifications.size();i++){
				try{
					ST4500ZoneNotificationConfig notif=(ST4500ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)					
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}


	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{

			// deviceId must still be a valid number
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			ST4500ZoneNotificationConfig  notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        	StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();

		}catch(Exception e){
			return null;
		}
	}	
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {
    	try{
			String message="";
			String insertId="null";
			
			// deviceId must still be a valid number
        	Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));

        	boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	int operatorA =Integer.parseInt(request.getParameter("operatorA"));     
        	int operatorB = Integer.parseInt(request.getParameter("operatorB"));     
			String phoneA = (String) request.getParameter("phoneA");
			String phoneB = (String) request.getParameter("phoneB");
			String mailA = (String) request.getParameter("mailA");
			String mailB = (String) request.getParameter("mailB");
			boolean allTime =Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;

			String startTime ="00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+ (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+ (Integer.parseInt(splittedEndTime[1])*60);
			
				startTime +=":00";
				endTime +=":00";
				
				// an interval ending at or before its start spans midnight
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}					
			}
		

        	boolean result= editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
        		xml.append("</AdminResult>");
        		return xml.toString();
    
        }catch(Exception e){
        	logger.error("Exception",e);           
			return null;
		}
	}
	
}
