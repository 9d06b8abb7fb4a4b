package micron.at;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * This class is the controller for the Web client for all GPS services in the AT device Platform.
 */
public class ATSpecificDeviceWebController extends GenericDeviceWebController {

    
    public ATDBMethods modelDBMethods;
    public ATDBMethods_Results resultsDB;

    Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);
    
    
    	
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {		
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
						
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));			
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
			
		    boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);}     
    }
		
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {		
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
						
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
						
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{				
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
		    boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);}     
    }    
	
	
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
						
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			String givenName=request.getParameter("givenName");
			boolean active=Boolean.parseBoolean(request.getParameter("active"));			
					
			ATDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);			
			if(event.canBeShutDown==false){active=true;}						
			
		    boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean event1=Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2=Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");
			
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
					
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");
			
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
					
			
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight=false;						
			String startTime="00:00:00";			
			String endTime="23:59:59";			
			int days=Integer.parseInt(request.getParameter("days"));	
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
							
				String [] splittedStartTime=startTime.split(":");
				String [] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;					
				}				
			}
			
					
			boolean result =modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
		    boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
		    boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
		    boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
		try
	      {
			
			String message = "";
			String insertId = "null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
		    boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
		    
		    StringBuffer xml=new StringBuffer("<AdminResult>");
		    if(result){message = "OK";}else{message = "ERROR";}
		    xml.append("<Message>"+message+"</Message>");
		    xml.append("<InsertId>"+insertId+"</InsertId>");
		    if(result){xml.append("<OperationResult>true</OperationResult>");}else{xml.append("<OperationResult>false</OperationResult>");}
		    xml.append("</AdminResult>");
		          			  	  
		     return(xml.toString());
		}catch(Exception e){logger.error("Exception",e);return(null);} 		
    }
	
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
                 xml.append("<Inputs>");                   
                     
                 for(int i=0;i<inputs.size();i++)
                 {
                     try
                     {
                         ATDigitalInputEvent input=(ATDigitalInputEvent)inputs.elementAt(i);
                         StringBuffer resultXML=makeXMLDigitalInputEvent(input);
                         if(resultXML!=null)
                         {
                                 xml.append(resultXML);                                                 
                         }
                     }catch(Exception e){}
                 }
                 xml.append("</Inputs>");
                                 
                 
                 
                 return(xml);
           }catch(Exception e){return(null);} 
    }

	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
                 xml.append("<AnalogInputs>");                   
                     
                 for(int i=0;i<inputs.size();i++)
                 {
                     try
                     {
                         ATAnalogInputConfig input=(ATAnalogInputConfig)inputs.elementAt(i);
                         StringBuffer resultXML=makeXMLAnalogInputEvent(input);
                         if(resultXML!=null)
                         {
                                 xml.append(resultXML);                                                 
                         }
                     }catch(Exception e){}
                 }
                 xml.append("</AnalogInputs>");
                                 
                 
                 
                 return(xml);
           }catch(Exception e){return(null);} 
    }
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
    	try
    	{
	    	if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
	    	    	
	    	Vector inputs=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
		
	    	return(makeXMLAllDigitalInputEnabledEvents(inputs));
    	}catch(Exception e){return(null);}
    }
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
    	try
    	{
	    	if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
	    	    	
	    	Vector inputs=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
		
	    	return(makeXMLAllAnalogInputEnabledEvents(inputs));
    	}catch(Exception e){return(null);}
    }
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
		try
	    { 
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return(getXMLAllDigitalInputEnabledEvents(deviceId).toString());				
		}catch(Exception e){return(null);} 	
	    	
	}
   	
   	public StringBuffer makeXMLDigitalInputEvent(ATDigitalInputEvent input)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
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
				 
                 return(xml);
           }catch(Exception e){return(null);} 
     }
   	
   	
   	public StringBuffer makeXMLAnalogInputEvent(ATAnalogInputConfig input)
    {
           try
           {                           
                 StringBuffer xml=new StringBuffer();
                 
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
				 
                 return(xml);
           }catch(Exception e){return(null);} 
     }
   	
   	
   	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
      	{  
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			
      		return(getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString());
      	}catch(Exception e){return(null);} 
	}	
   
   	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
      	{  
			if(validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			
      		return(getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString());
      	}catch(Exception e){return(null);} 
	}	
   	
   	
   	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {   		    		
    		try
    		{    			
    			if(validateAndConnectToResultsDB() == false)
    			{
    				return null;
    			}
    			StringBuffer xml=new StringBuffer();
    	    	    	    	    	    	    	      			
    			Vector notifications=resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
    			
    				
    			xml.append("<Notifications>");
    	    	
    	        for(int i=0;i<notifications.size();i++)
    	    	 {
    	        	try
    	        	{
    	        		ATDigitalInputNotificationConfig notif=(ATDigitalInputNotificationConfig)notifications.elementAt(i);
    	        		    	        	
    	        		StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
    	        		if(resultXML!=null)
    	        		{
    	        			xml.append(resultXML);    	        				        			    		        			    
    	        		}
    	        	}catch(Exception e){}
    			}
    	          
    			xml.append("</Notifications>");
    	        
    			return(xml);   			    			
    		}catch(Exception e){return(null);}    	
    }
   	
}
