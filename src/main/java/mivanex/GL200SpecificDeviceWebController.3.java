package mivanex;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
  * This class is the implementation of all kind of web controller methods for the Queclink GL200 GPS Protocol
  * @category Specific Device Web Controller
 */
public class GL200SpecificDeviceWebController extends GenericDeviceWebController
{
	public GL200DBMethods modelDBMethods;
	public GL200DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);
	
	/**
	 * This method allows the edition of the configuration of the auto-answer call
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @param phones the phone numbers
	 * @param mode 0 answers at the first ring, 1 answers at the third ring, any other value never answers
	 * @return true if operation was successful  
	 */
	public boolean editDeviceAutoAnswerCallProperties (int idDevice, int enabled, String phones, int mode)
	{					
		int numberOfRings = 0;
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)			
			return false;
		
		if (mode == 0)
			numberOfRings = 1;
		else if(mode == 1)
			numberOfRings = 3;
		
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;		
		
		
		//send the new configuration to the device
		GL200AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_autoanswercall", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_autoanswercall", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;	
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the tracking
	 * @param idDevice The identifier of the device
	 * @param trackingConfig is the configuration object
	 * @return true if operation was successful  
	 */
	public boolean editDeviceTrackingProperties (int idDevice, GL200TrackingConfig trackingConfig)
	{
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
			return false;
		
		//send the new configuration to the device
		if (trackingConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_tracking", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_tracking", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the speed alert
	 * @param idDevice The identifier of the device
	 * @param enabled alert is enabled
	 * @param maxSpeed the maximum allowed speed
	 * @param speedAlertConfig is the configuration object
	 * @param speedToShow speed in the selected unit
	 * @param unitToShow unit of the displayed speed
	 * @return true if operation was successful  
	 */
	public boolean editDeviceSpeedAlertProperties (int idDevice, int enabled, int maxSpeed, GL200SpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow)
	{				
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;			
		if (speedAlertConfig.enabled == 1)
			speedAlertConfig.gpsMode = 2;
		
		if (deviceInfo == null)			
			return false;
		
		if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		
		//send the new configuration to the device
		if (speedAlertConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_speed", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_speed", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;	
		else		
			return true;
	}
	
	/**
	 * This method returns the speed in km/h using a number in other unit like mph
	 * @param value the number with the speed in some unit
	 * @param unitsToShow the unit to display
	 * @return the speed in km/h or null if problems are present
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try{
			if (unitsToShow.equals("km/h"))
				return value;
			if (unitsToShow.equals("mph"))
			{
				Double kmh = value*1.609344; 						
				return Math.round(kmh.floatValue());
			}				
			else
				return null;					
		}catch(Exception e) {return null;}
	}	
	
	/**
	 * This method allows the edition of the configuration of the ignition alert
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @return true if operation was successful  
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
		GL200IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_ignition", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_ignition", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the motor disable configuration
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @return true if operation was successful  
	 */
	public boolean editDeviceMotorDisableConfig (int idDevice, int enabled)
	{
		if (!validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();
		
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)			
			return false;
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;
		
		//send the new configuration to the device
		GL200MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return false;
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			resultsDB.insertIgnitionCommandInfo (Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText,
					0L, ""); 
			return false;							
		}
		
		//register sent command
		resultsDB.insertIgnitionCommandInfo (Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText,
				0L, ""); 
		
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_motor_disable", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the start-stop alert
	 * @param idDevice The identifier of the device
	 * @param config the new start-stop configuration
	 * @return true if operation was successful  
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GL200StartStopConfig config)
	{
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_start_stop", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_start_stop", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}		
	
	/**
	 * This method allows the edition of odometer offset value
	 * @param idDevice The identifier of the device
	 * @param totalDistance the new value of the distance counter
	 * @return true if operation was successful  
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			TransactionInfo odometerTransaction;
			if (dataBaseController.putNeedConfigFlag("sp_mivanex_functions_distance_meter", idDevice))
			{
				odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);				
				dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_distance_meter", idDevice, 
						1, odometerTransaction.sendTime, odometerTransaction.transactionId);
			}						
			return true;
		}else return false;
	}
	
	
	/**
	 * This method builds the XML of the positions found within a certain date interval.
	 * @param deviceId The identifier of the device 
	 * @param startTime The initial time of the range to search in time in millis since January 1, 1970, 00:00:00 GMT
	 * @param endTime The final time of the range to search in time in millis since January 1, 1970, 00:00:00 GMT
	 * @return The XML of the result points found in that interval, or null on error
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{						
			StringBuffer xml = new StringBuffer();				
			Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);						
			for (int i=0; i<points.size(); i++)
			{
				try{
					GL200ResultPoint result = (GL200ResultPoint) points.elementAt(i);
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if (resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){}				
			}
			return xml;
		}catch(Exception e){return null;}
	}
	
	/**
	 * This method format an xml information from the given result point
	 * @return the xml if the result is valid 
	 */
	public StringBuffer getXMLResultPointInfo(GL200ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
				xml.append("<HasCellPosition>0</HasCellPosition>");
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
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
				if (result.hasAnalog1)
				{
					xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
					xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
					xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
				}
				xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
				if (result.hasAnalog2)
				{
					xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
					xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
					xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
				}
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){return null;}
	}
	
	/**
	 * This method inserts in DB a digital input event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));	
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));						
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// insert in db
			result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice,								                        
			                        eventTypeInAllowedTable, sendmail, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//generating response	
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");					
			
			return xml.toString();
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}
	
	/**
	 * This method inserts in DB a analog input event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));	
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));						
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// insert in db
			result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice,								                        
			                        eventTypeInAllowedTable, sendmail, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//generating response	
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");					
			
			return xml.toString();
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}
	
	/**
	 * This method inserts in DB an event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		
		//expected parameters: deviceId, type, event1, event2, sendsms, sendmail, operatorA, operatorB,
		//phoneA, phoneB, mailA, mailB, allTime, days, startTime ("H:mm"), endTime ("H:mm")
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");		
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));						
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// insert in db
			result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice,
			                        type, event1,event2, sendsms,
			                        sendmail, phoneA, operatorA, phoneB,
			                        operatorB, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);			
			//generating response	
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			if (result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");					
			
			return xml.toString();
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}
}
