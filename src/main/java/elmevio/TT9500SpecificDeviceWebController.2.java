package elmevio;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController 
{
	public TT9500DBMethods modelDBMethods;
	public TT9500DBMethods_Results resultsDB;
	
	GarneTroAppController appManager;
	

	Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);

	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
	{
		try
		{
			Calendar time= Calendar.getInstance();

			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";

			if(offsetInHours<0.0f)
				timeZone+="-";
			else
				timeZone+="+";

			offsetInHours = Math.abs(offsetInHours);	
			int  hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+=hoursInt;

			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
			if(minutesInt==0)
				timeZone+=":00";
			else
				timeZone+=":"+minutesInt;

			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			String timeZoneId = time.getTimeZone().getID(); 	

			int day=time.get(Calendar.DATE);
			int month= time.get(Calendar.MONTH)+1;
			int year=time.get(Calendar.YEAR);		

			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes=time.get(Calendar.MINUTE);	
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";
			if(minutes>=10)
				minutesString=minutes.toString();
			else
				minutesString = "0" + minutes;

			String secondsString="";
			if(seconds>=10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;

			String fullText = 
				hour+":"+minutesString+":"+secondsString
				+" " 
				+day+"/"
				+month+"/"
				+year+" "
				+timeZoneId
				+" "+"DD/MM/AA";

			logger.debug(fullText);
			
			return fullText;
		}
		catch(Exception ex)
		{
			return "null";
		}
	}	

	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);
			return null;
		}
	}	

	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{		
			TT9500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);
			return null;
		}
	}

	
	
	public StringBuffer makeXMLMotorDisableConfig(TT9500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{			
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis()-1000L*60*60*24*30;

			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);

				
			logger.debug(compareTime);
			
			StringBuffer xml =new StringBuffer("<IgnitionCommandsHistory>");
			
			for(int i=0;i<history.size();i++)
			{
				try{
					TT9500MotorDisableConfig info =(TT9500MotorDisableConfig) ((TT9500MotorDisableConfig)history.elementAt(i));
					
					StringBuffer aux = getMotorConfigXML(info);					
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception ex)
				{
					
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
				
			
				
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);

			return null;
		}

	}
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{			
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis()-1000*60*60*24*7;

			
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);

				
			logger.debug(compareTime);
			
			StringBuffer xml =new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i=0;i<history.size();i++)
			{
				try
				{
					TT9500ConnectionHealth info =(TT9500ConnectionHealth) ((TT9500ConnectionHealth)history.elementAt(i));
					
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);					
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception ex)
				{
					
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
				
			
				
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);

			return null;
		}

	}
	
	public StringBuffer getMotorConfigXML(TT9500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+ config.receiveTimeMillis +"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+ config.receiveTimeString +"]]></ReceiveTimeInText>");
			
			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(TT9500ConnectionHealth info,TT9500DeviceInfo deviceInfo)
	{
		try
		{
			
			String timeDate ="";
			if(info.time_millis>0)			
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
		
			xml.append("<Status><![CDATA["+ info.status +"]]></Status>");
			xml.append("<TimeInText><![CDATA["+ timeDate +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+ info.time_millis  + "]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");

			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{			
			TT9500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config==null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(TT9500MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			
			
			xml.append("</MovementAlarmConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIdleTimeAlarmConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}	
	
	public StringBuffer getXMLGetIdleTimeAlarmConfig(int idDevice)
	{
		try
		{			
			TT9500IdleTimeAlertConfig config = modelDBMethods.getIdleTimeAlertConfig(idDevice);
			if(config==null)
				return null;

			return makeXMLIdleTimeAlarmConfig(config);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer makeXMLIdleTimeAlarmConfig(TT9500IdleTimeAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IdleTimeAlarmConfig>");
			
			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<IdleTime>"+ config.idle_time + "</IdleTime>");
			
			xml.append("</IdleTimeAlarmConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try		
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
		
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{			
			TT9500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			Double distance =new Double(config.totalDistance/1000.00);
			
			if(config==null)
				return null;
			
			return makeXMLDistanceMeterConfig(config,distance);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(TT9500DistanceMeterInfo config,Double distance)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<DistanceMeterConfig>");
			
			xml.append("<TotalDistance>" + distance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

		
	
	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetCallConfig(idDevice).toString();
		}
		catch(Exception ex)
		{
			
			return null;
		}
	}	
	
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{			
			TT9500CallConfig config = modelDBMethods.getCallConfig(idDevice);

			if(config==null)
				return null;
			
			return makeXMLCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(TT9500CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			

			return xml;
		}
		catch(Exception ex)
		{
			
			return null;
		}
	}

	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}	

	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{			
			TT9500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if(config==null)
				return null;

			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public StringBuffer makeXMLAutoAnswerCallConfig(TT9500AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");

			// mode is 1 when more than one ring is configured, otherwise 0
			int mode=0;
			
			if(config.numberOfRings>1)
			{
				mode=1;
			}

			xml.append("<Mode>" + mode + "</Mode>");

			
			xml.append("</AutoAnswerCallConfig>");


			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLSpeedAlertConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}	
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{			
			TT9500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config==null)
				return null;

			StringBuffer xml =  makeXMLSpeedAlertConfig(config);
					
			return xml;
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer makeXMLSpeedAlertConfig(TT9500SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.speed+"]]></Speed>");
			
			
			xml.append("</SpeedAlertConfig>");
			
			return xml;			
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetTrackingConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}	
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{			
			TT9500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config==null)
				return null;

			return makeXMLTrackingConfig(config);
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(TT9500TrackingConfig config)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<IgnitionONInterval>"+config.ignitionONInterval+"</IgnitionONInterval>");
			xml.append("<IgnitionOFFInterval>"+config.ignitionOFFInterval+"</IgnitionOFFInterval>");
			
			xml.append("</TrackingConfig>");
			
			return xml;			
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public String getXMLEditIdleTimeAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			int idle_time = Integer.parseInt(request.getParameter("idleTime"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIdleTimeAlertProperties(idDevice,idle_time, enabled);
			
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
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));	
			
			Long totalDistance =Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = setDeviceDistanceMeterOffset(idDevice,totalDistance);
		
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
		}
		catch(Exception ex)
		{
			return null;
		}
	}


	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";

			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			
			int distance = 20;
			int on_alarm_action = 0;
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceMovementAlertProperties(idDevice, enabled,on_alarm_action,distance);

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
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editPanicButtonAlertProperties(idDevice);
			
			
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
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
}
