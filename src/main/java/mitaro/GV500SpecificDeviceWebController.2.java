package mitaro;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController
{

public GV500DBMethods modelDBMethods;
public GV500DBMethods_Results resultsDB;


	GarneTroAppController appManager;


	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);
	
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		
		try
		{
			GV500IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			StringBuffer xml = makeXMLIgnitionAlarmConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLIgnitionAlarmConfig(GV500IgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
	   	try
		{
	   		Calendar time = Calendar.getInstance();
	    	time.setTimeInMillis(timeInMillisUTC);
	    	
	    	String timeZone = "";
	    	
	    	if (offsetInHours < 0)
	    		timeZone += "-";
	    	else
	    		timeZone += "+";	
	    		    	
	    	offsetInHours = Math.abs(offsetInHours);

	    	Integer hoursInt = new Double(Math.floor(offsetInHours)).intValue();
	    	timeZone += hoursInt;
	    		    	
	    	Integer minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();

	    	if (minutesInt == 0)
	    		timeZone += ":00";
	    	else
	    		timeZone += ":" + minutesInt;	    	
	    	
	    	time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));

	    	timeZone = time.getTimeZone().getID();
	    
	    	int day = time.get(Calendar.DAY_OF_MONTH);
	    	int month = time.get(Calendar.MONTH) + 1;
	    	int year = time.get(Calendar.YEAR);
	    	int hour = time.get(Calendar.HOUR_OF_DAY);
	    	Integer minutes = time.get(Calendar.MINUTE);
	    	Integer seconds = time.get(Calendar.SECOND);
	    	
	    	String minutesString = "";
			if (minutes >= 10)
				minutesString = minutes.toString();
			else
				minutesString = "0" + minutes;		
	    	
	    	String secondsString = "";
			if (seconds >= 10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;			

			String fullText = hour +":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+ timeZone+ " DD/MM/AA";
	    	logger.debug(fullText);
			return fullText;
		}
		catch(Exception e)
		{
			return "null";
		}
	}
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		
		try
		{
			GV500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			if (config.lastSentCommandTimeMillis != 0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);

			config.setStringLastCommand(lastCommandTimeString);

			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			StringBuffer xml = makeXMLMotorDisableConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLMotorDisableConfig(GV500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");		
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
 			//ultimo mes - dias - horas - minutos y segundos  ---- 1 mes en milis
			long compareTime = System.currentTimeMillis()-2592000000L;

			Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			for (int i = 0 ; i <  history.size(); i++) 
			{
				try

				{
					GV500MotorDisableConfig info = (GV500MotorDisableConfig)((GV500MotorDisableConfig)history.elementAt(i));
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null)xml.append(aux);
				}
				catch(Exception e){}
			}//for
			xml.append("</IgnitionCommandsHistory>");
		 	return xml.toString();		
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}	
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
 			//ultimo semana -- dias - horas - minutos y segundos  ---- 1 semana en milis 604800000 
			long compareTime = System.currentTimeMillis() - 604800000;

		    GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			for (int i = 0 ; i <  history.size(); i++) 
			{
				try

				{
					GV500ConnectionHealth info = (GV500ConnectionHealth)((GV500ConnectionHealth)history.elementAt(i));
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null)
						xml.append(aux);
				}
				catch(Exception e)
				{
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();		
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getMotorConfigXML(GV500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis  + "]]></ReceiveTimeInMillis>");			
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString  + "]]></ReceiveTimeInText>");			
			xml.append("</MotorDisableConfig>");		
			return xml;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getConnectionHealthXML(GV500ConnectionHealth info, GV500DeviceInfo deviceInfo)
	{
		try
		{
			String timeDate = "";
			if (info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);	
							
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");			
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis  + "]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");		
			return xml;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		
		try
		{
			GV500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config == null)
			{
				return null;
			}
			
			StringBuffer xml = makeXMLMovementAlarmConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLMovementAlarmConfig(GV500MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		
		try
		{
			GV500StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLLongStopConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLLongStopConfig(GV500StartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>"+ config.long_stop_time +"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		
		try
		{
			GV500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLDistanceMeterConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLDistanceMeterConfig(GV500DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		
		try
		{
			GV500CallConfig config = modelDBMethods.getCallConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLCallConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}		

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLCallConfig(GV500CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		
		try
		{
			GV500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLAutoAnswerCallConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GV500AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			// mode 1 when the device waits for more than one ring before answering
			int mode = 0;
			
			if(config.numberOfRings > 1)mode = 1;
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		
		try
		{
			GV500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLSpeedAlertConfig(GV500SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		
		try
		{
			GV500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config == null)
				return null;
			
			StringBuffer xml = makeXMLTrackingConfig(config);
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLTrackingConfig(GV500TrackingConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}

	//------------------------------------------------------------------------------------------------
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
	
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
	
			GV500StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
			
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			
			if(enabled == 1)
			{
				//creo que esto seria siempre y cuando este activado el long stop event
				startStopConfig.mode = 1;  //modo siempre 1
				GV500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
				
				GV500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);  
				GV500CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
				
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig); 
				
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			
			
			if(result)message = "OK";
			else message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();

		}

		catch(Exception e)
		{
			return null;			
		}					
	}
	


	//------------------------------------------------------------------------------------------------
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result)message = "OK";
			else message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();

		}

		catch(Exception e)
		{
			return null;			
		}					
	}
	

 
	//------------------------------------------------------------------------------------------------
}
