package mivanex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL200SpecificDeviceWebController extends GenericDeviceWebController
{

	public GL200DBMethods modelDBMethods;
	public GL200DBMethods_Results resultsDB;
	Logger logger=Logger.getLogger(GL200SpecificDeviceWebController.class);

	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice;
			idDevice=Integer.parseInt(request.getParameter("deviceId"));

			//parse the event source & name
			String type=request.getParameter("type");	//comes in format source:name
			String[] source_name=type.split(":");
			String source=source_name[0];
			String name=source_name[1];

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
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}


			String status="active";
			boolean result;

			result=modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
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
				return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";
			
			int deviceId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
			result=resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";
			
			int deviceId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
			result=resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			String givenName=request.getParameter("givenName");
			boolean active=Boolean.parseBoolean(request.getParameter("active"));
			GL200DigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			if(!event.canBeShutDown) active=true;

			boolean result=resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);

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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{			
			String message="";			
			String insertId="null";
						
			int deviceId;			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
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
			int days;

			days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
						
			result=modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";			
			String insertId="null";

			int deviceId;			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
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
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}
			
			boolean result;
			result=modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return (null);

			String message="";
			String insertId="null";
			
			int deviceId;			
			int notificationId;
						
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result=resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());		
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return (null);

			String message="";
			String insertId="null";
			
			int deviceId;			
			int notificationId;
						
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result=resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());		
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";			
			String insertId="null";
						
			int deviceId;			
			int notificationId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result;
			result=modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";			
			String insertId="null";
						
			int deviceId;			
			int notificationId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result;
			result=modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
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
					GL200DigitalInputEvent input=(GL200DigitalInputEvent)(GL200DigitalInputEvent)(inputs.elementAt(i));
					StringBuffer resultXML=makeXMLDigitalInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);					
				}
				catch(Exception e){}
			}

			xml.append("</Inputs>");

			return(xml);
		}
		catch(Exception e)
		{
			return(null);
		}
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
					GL200AnalogInputConfig input=(GL200AnalogInputConfig)(GL200AnalogInputConfig)(inputs.elementAt(i));
					StringBuffer resultXML=makeXMLAnalogInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);					
				}
				catch(Exception e){}
			}

			xml.append("</AnalogInputs>");

			return(xml);
		}
		catch(Exception e)
		{
			return(null);
		}
	}

	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return (null);
			
			Vector inputs=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return(makeXMLAllDigitalInputEnabledEvents(inputs));
		}
		catch(Exception e)
		{
			return(null);
		}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return (null);
			
			Vector inputs=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			return(makeXMLAllAnalogInputEnabledEvents(inputs));
		}
		catch(Exception e)
		{
			return(null);
		}
	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return(getXMLAllDigitalInputEnabledEvents(deviceId).toString());
		}
		catch(Exception e)
		{
			return (null);
		}
	}
	
	
	
}
