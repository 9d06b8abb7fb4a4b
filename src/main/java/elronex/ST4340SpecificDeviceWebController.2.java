package elronex;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/*
 * Has the specific methods for retrieving and building XML with the relevant device info
 * (not from all devices in the case model)
 */

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController
{
	public ST4340DBMethods modelDBMethods;
	public ST4340DBMethods_Results resultsDB; 

	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(ST4340SpecificDeviceWebController.class );
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			appManager.dataBaseController.
					getCompleteUserInfo(userInfo.userId);
			
			UserAccountPrivileges privileges = appManager.dataBaseController.
					getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			//<DeviceConfig>...</DeviceConfig>
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
			if(privileges.viewBasicConfig)
			{
				aux = getXMLSpeedAlertConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetTrackingConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetLastKeepalive(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			if(privileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetCallConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetDistanceMeterConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetStartStopConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLGetMovementAlarmConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				aux = getXMLAllDeviceActionCommands(idDevice);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			
			xml.append("</DeviceConfig>");
			
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
			xml.append("</AllInfo>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		GarneTroUserInfo userInfo = null;
		try
		{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.
					getCompleteUserInfo(userId);
	
			UserAccountPrivileges privileges = appManager.dataBaseController.
					getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux = null;
			
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				//<Basic>
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</Basic>");
				
				//<DigitalInputs>
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				
				//<AnalogInputs>
				xml.append("<AnalogInputs>");
				
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</AnalogInputs>");
				
				xml.append(appManager.devicesAdministration.
							makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				
				//<Partial>
				xml.append("<Partial>");
				
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Partial>");
				
				//<Total>
				xml.append("<Total>");
				
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				
				if(aux != null)
				{
					xml.append(aux);
				}
				xml.append("</Total>");
				
				xml.append("</Distance>");
				
			}
			
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				
				if(aux != null)
				{
					xml.append(aux);
				}
				
				xml.append("</Routes>");
	
			}
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		try
		{
			ST4340IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLIgnitionAlarmConfig(ST4340IgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		try
		{
			Calendar time = Calendar.getInstance();
			
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			
			if(offsetInHours < 0)
			{
				timeZone += "-";
			}else{
				timeZone += "+";
			}
			
			offsetInHours = Math.abs(offsetInHours);
			
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
			
			timeZone += hoursInt;
			
			int minutesInt = (new Double((offsetInHours -  Math.floor(offsetInHours)) * 60 )).intValue();
			
			if(minutesInt == 0)
			{
				timeZone += ":00";
			}else{
				timeZone += ":" + minutesInt;
			}
			
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			String timeZoneId = time.getTimeZone().getID();
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes >= 10)
			{
				minutesString = minutes.toString();
			}else{
				minutesString = "0" + minutes;
			}
			
			String secondsString = "";
			if(seconds >= 10)
			{
				secondsString = seconds.toString();
			}else{
				secondsString = "0" + seconds;
			}
			
			String fullText = hour + ":"+minutesString+":"+secondsString+" " + day + "/" + month + "/"+ year+ " "+timeZoneId+" DD/MM/AA";
			
			logger.debug(fullText);
			
			return fullText;
			
		}catch(Exception e){
			return "null";
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber)
	{
		try
		{
			ST4340DigitalOutputConfig config = 
					modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLDigitalOutputConfig(config, false);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{
			ST4340MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis != 0)
			{
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(
						config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(ST4340MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<LastCommandStatus><![CDATA["+
					config.statusOfLastCommand+"]]></LastCommandStatus>");
			
			xml.append("<LastCommandTimeInText><![CDATA["+
				config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			
			xml.append("<LastCommandTimeInMillis><![CDATA["+
				config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
			
		}catch(Exception e){
			return null;
		}
	}
	
	//1 mes por defecto
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			long compareTime = System.currentTimeMillis() - 2592000000l;
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			for(int i = 0 ; i < history.size(); i++)
			{
				try
				{
					ST4340MotorDisableConfig info = (ST4340MotorDisableConfig)
							(ST4340MotorDisableConfig)history.elementAt(i);
					
					StringBuffer aux = getMotorConfigXML(info);
					
					if(aux != null)
					{
						xml.append(aux);
					}
				}catch(Exception e){
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//1 mes por defecto
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			long compareTime = System.currentTimeMillis() - 2592000000l;
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			return makeXMLHistoryDigitalOutputs(history).toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			long compareTime = System.currentTimeMillis() - 604800000;//1s semana

			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i = 0 ; i < history.size(); i++)
			{
				try
				{
					ST4340ConnectionHealth info = (ST4340ConnectionHealth)
							(ST4340ConnectionHealth)history.elementAt(i);
					
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					
					if(aux != null)
					{
						xml.append(aux);
					}
				}catch(Exception e){
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getMotorConfigXML(ST4340MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<LastCommandStatus><![CDATA["+
					config.statusString+"]]></LastCommandStatus>");
			
			xml.append("<LastCommandTimeInText><![CDATA["+
					config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			
			xml.append("<LastCommandTimeInMillis><![CDATA["+
					config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			xml.append("<ReceiveTimeInMillis><![CDATA["+
					config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			
			xml.append("<ReceiveTimeInText><![CDATA["+
					config.receiveTimeString+"]]></ReceiveTimeInText>");
			
			xml.append("<Username><![CDATA["+
					config.username+"]]></Username>");
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(ST4340ConnectionHealth info, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			String timeDate = "";
			if(info.time_millis > 0)
			{
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			
			xml.append("<Status><![CDATA["+
					info.status+"]]></Status>");
			
			xml.append("<TimeInText><![CDATA["+
					timeDate+"]]></TimeInText>");
			
			xml.append("<TimeInMillis><![CDATA["+
					info.time_millis+"]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
			
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) 
	{
		try
		{
			ST4340MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		

			return makeXMLMovementAlarmConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(ST4340MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<Distance>"+config.distance+"</Distance>");
			
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{
			ST4340StartStopConfig config = 
					modelDBMethods.getStartStopConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLLongStopConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(ST4340StartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{
			ST4340DistanceMeterInfo config = 
					modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLDistanceMeterConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(ST4340DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{
			ST4340CallConfig config = modelDBMethods.getCallConfig(idDevice);
			 
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLCallConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(ST4340CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId")); //No string value
			
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{
			ST4340AutoAnswerCallConfig config = 
					modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}		
			
			return makeXMLAutoAnswerCallConfig(config);
			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(ST4340AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			// more than one ring selects the delayed answer mode
			int mode = 0;
			if(config.numberOfRings > 1)
			{
				mode=1;
			}
			
			xml.append("<Mode>"+mode+"</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
}
