package mirivio;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GL300WSpecificDeviceWebController extends GenericDeviceWebController
{
	//-------------------------------
	//      INSTANCE VARIABLES
	//-------------------------------
	
	public GL300WDBMethods modelDBMethods;
	public GL300WDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GL300WSpecificDeviceWebController.class);

	//-------------------------------
	//            METHODS
	//-------------------------------
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		try
		{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			if( offsetInHours < 0.0f )
				timeZone += "-";
			else
				timeZone += "+";
			
			offsetInHours = Math.abs(offsetInHours);
			// The sign has already been written, so the hours and minutes are built from the
			// absolute value. For example, -3.5 gives "-3:30" and 5.75 gives "+5:45".
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			
			// The fractional hour becomes whole minutes, truncated. For example, 0.5 gives 30. A
			// fraction that yields fewer than 10 minutes is appended without a leading zero.
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours))*60.0).intValue();
			
			if( minutesInt == 0 )
				timeZone += ":00";
			else
				timeZone += ":" + minutesInt;
			
			// The zone is built as a custom "GMT+H:MM" id. If the text is not a recognised form,
			// TimeZone.getTimeZone falls back to GMT, and the id appended to the output shows
			// which zone was actually used.
			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
			String timeZoneId = time.getTimeZone().getID();
			
			int day    = time.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
			int month  = time.get(Calendar.MONTH) + 1;
			int year   = time.get(Calendar.YEAR);
			int hour   = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if( minutes >= 10 ) 
				minutesString = "" + minutes; 
			else
				minutesString = "0" + minutes;
			
			String secondsString = "";
			if( seconds >= 10 ) 
				secondsString = "" + seconds; 
			else
				secondsString = "0" + seconds;
			
			// The output is "H:MM:SS D/M/YYYY <zoneId> DD/MM/AA". Minutes and seconds are
			// zero-padded, while hour, day and month are not.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + 
					day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			
			logger.debug(fullText);
			return fullText;
		}
		catch (Exception ex)
		{
			return "null";
		}
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetMotorDisableConfig(int):StringBuffer method
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			// If the overload returns null, toString throws and the catch returns null, so callers
			// receive null for a missing config as well as for a bad deviceId.
			return getXMLGetMotorDisableConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{		
			logger.error("Exception",ex);
			return null;	
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{						
			GL300WMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 means no command has been sent, and the text is left empty.
			if(config.lastSentCommandTimeMillis != 0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			config.setStringLastCommand(lastCommandTimeString);
			// This check comes after config has already been used, so a null config fails earlier
			// and reaches the catch, which also returns null.
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);	
		}
		catch (Exception ex)
		{		
			logger.error("Exception",ex);
			return null;	
		}
	}
	
	/**
	 * Produces the current motor-disable state. Unlike getMotorConfigXML, it uses
	 * statusOfLastCommand and omits the receive-time fields.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GL300WMotorDisableConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			// The status and time fields are wrapped in CDATA so that free text can be embedded
			// without escaping. The boolean and numeric fields are written bare.
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{	
			return null;
		}	
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{						
		try
		{									
			// When the results database cannot be reached, null is returned before the request is
			// parsed.
			if( validateAndConnectToResultsDB() == false )
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The window is 30 days before now, computed in long arithmetic (30L), so the product
			// does not overflow int. Only rows at or after this time are requested from the
			// results database.
			long compareTime = (System.currentTimeMillis()- 30L*24*60*60*1000);
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// Each entry is converted on its own. A failing entry is skipped silently, so one bad
			// row does not drop the whole history.
			for(int i = 0; i < history.size(); i++)
			{
				try
				{
					GL300WMotorDisableConfig info = (GL300WMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null)
					{
						xml.append(aux);
					}
				}
				catch (Exception ex)
				{
					
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		} 
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{											
		try
		{									
			if( validateAndConnectToResultsDB() == false )
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The window is 7 days before now. 7*24*60*60*1000 is 604,800,000, which still fits in
			// an int, so the int product is exact before it is widened to long and subtracted.
			long compareTime = (System.currentTimeMillis()- 7*24*60*60*1000);
			
			// Device info is read only once, for its time offset, and is shared by every history
			// entry.
			GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0; i < history.size(); i++)
			{
				try
				{
					GL300WConnectionHealth info = (GL300WConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux != null)
					{
						xml.append(aux);
					}
				}
				catch (Exception ex)
				{
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		} 
	}
	
	/**
	 * Produces one history entry. It uses statusString and includes the receive time, unlike
	 * makeXMLMotorDisableConfig.
	 */
	public StringBuffer getMotorConfigXML(GL300WMotorDisableConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");
			
			xml.append("</MotorDisableConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{	
			ex.printStackTrace();
			return null;
		}	
	}
	
	public StringBuffer getConnectionHealthXML(GL300WConnectionHealth info, GL300WDeviceInfo deviceInfo)
	{
		try
		{					
			String timeDate = "";
			// A non-positive time is shown as empty text, while the raw millisecond value is still
			// emitted.
			if(info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");			
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");		
			return xml;	
		}
		catch (Exception ex)
		{	
			ex.printStackTrace();
			return null;
		}	
	}
	
	
	/**
	 * Builds the Movement Alarm Config in XML format.
	 * Reads the deviceId parameter from the request.
	 * Returns an XML with the Movement Config for a device. 
	 * @param request Http Servlet Request object from where to get the parameters.
	 * @return XML wit the config
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetMovementAlarmConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Movement Alarm Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Movement Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{			
			GL300WMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	public StringBuffer makeXMLMovementAlarmConfig(GL300WMoveAlarmConfig config)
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
		catch (Exception ex)
		{					
			return null;
		}	
	}
	//----------------------------------------------------------------------//
	//-------------------------------------------------------------------
	// IDLE TIME CLASS tiempo quieto
	//-------------------------------------------------------------------
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetStartStopConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{			
			GL300WStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLLongStopConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(GL300WStartStopConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");			
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");			
			xml.append("</LongStopAlarmConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	//-------------------------------------------------------------------
	
	/**
	 * Reads information from the request and sends it to the getXMLGetDistanceMeterConfig(int):StringBuffer method
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetDistanceMeterConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/** Returns the XML for the distance meter status of a device */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{			
			GL300WDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLDistanceMeterConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(GL300WDistanceMeterInfo config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");			
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");	
			xml.append("</DistanceMeterConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetCallConfig(int):StringBuffer method
	 */
	public String getXMLGetCallConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetCallConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	/**
	 * Builds the Call Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Call Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{			
			GL300WCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLCallConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	public StringBuffer makeXMLCallConfig(GL300WCallConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<CallConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");	
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");	
			xml.append("</CallConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetAutoAnswerCallConfig(int):StringBuffer method
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	/**
	 * Builds the AutoAnswerCallConfig in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the autoAnswerCall config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{			
			GL300WAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLAutoAnswerCallConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GL300WAutoAnswerCallConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			// Mode 1 when the device waits more than one ring
			int mode = 0;
			// The auto-answer mode is derived back from the stored ring count. More than one ring
			// gives mode 1, and otherwise the mode is 0. This mirrors
			// editDeviceAutoAnswerCallProperties, which stores 1 ring for mode 0 and 3 for mode 1.
			if(config.numberOfRings > 1)
				mode = 1;
			
			xml.append("<Mode>" + mode + "</Mode>");	
			xml.append("</AutoAnswerCallConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLSpeedAlertConfig(int):StringBuffer method
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLSpeedAlertConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Speed Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Speed Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{			
			GL300WSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null)
				return null;			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			return xml;
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	public StringBuffer makeXMLSpeedAlertConfig(GL300WSpeedAlertConfig config)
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
		catch (Exception ex)
		{					
			return null;
		}	
	}

	//******************************************************************
	
	/**
	 * Reads information from the request and sends it to the getXMLGetTrackingConfig(int):StringBuffer method
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetTrackingConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Tracking Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Tracking Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{			
			GL300WTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null)
				return null;			
			return makeXMLTrackingConfig(config);
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	public StringBuffer makeXMLTrackingConfig(GL300WTrackingConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<TrackingConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");			
			xml.append("</TrackingConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	//------------------
	
	/**
	 * Reads information from the request and sends it to the setDeviceDistanceMeterOffset(int, long):boolean method
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{				
		try
		{	
			String message 		= "";
			// No row is inserted by this operation, so InsertId is always the text "null".
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));	
			Long totalDistance  = Long.parseLong(request.getParameter("totalDistance"));	    			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
									
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}

	/**
	 * Reads information from the parameter and builds the response.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
	{				
		try
		{	
			String message 		= "";
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));
			int enabled 		= Integer.parseInt(request.getParameter("enabled"));	
			// Only deviceId and enabled are read from the request. The distance is always 20 and
			// the alarm action is always 0.
			int distance  = 20;	    			
			int on_alarm_action = 0;			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
						
			result = editDeviceMovementAlertProperties(idDevice, enabled,on_alarm_action, distance);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}
	
	/**
	 * Reads information from the parameter and builds the response.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{				
		try
		{	
			String message 		= "";
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));
					    			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
									
			// Only the device id is passed. The request carries no other settings.
			result = editPanicButtonAlertProperties(idDevice);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}
	
	//----------
	
	/**
	 * Saves the call config of the device and sends it to the device. <br>
	 * Returns false if the device does not exist or if some errors happened while saving or sending the request,
	 * true if the request is sent to the device OK.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		// The device's communication parameters are needed to send the command, so the method
		// stops before anything is saved if the device is unknown.
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
		{
			return false;
		}
		
		//Reads back the stored call config
		GL300WCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null)
		{
			return false;
		}
				
		//Saves the call config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_call", idDevice) == false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
		if(notifTransaction.sendOK == false)
			return false;
		
		// After a successful send, the send flag, the status 1, the send time and the transaction
		// id are recorded. A failure to record them still returns true, because the command has
		// already gone out to the device.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_call", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}
	
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled,String phones,int mode)
	{	
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		// Any mode other than 0 or 1 stores 0 rings, which reads back as mode 0.
		int numberOfRings = 0;
		if(mode == 0){
			numberOfRings = 1;
		} else if(mode == 1){
			numberOfRings = 3;
		}
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings) == false)
		{
			return false;
		}
		
		//Reads back the stored auto answer call config
		GL300WAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null)
		{
			return false;
		}
				
		//Saves the call config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_autoanswercall", idDevice) == false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
		if(notifTransaction.sendOK == false)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_autoanswercall", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}
	
	/**
	 * Saves the tracking config of the device and sends it to the device. <br>
	 * Returns false if the device does not exist or if some errors happened while saving or sending the request,
	 * true if the request is sent to the device OK.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL300WTrackingConfig trackingConfig, GL300WConfig config)
	{
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled, trackingConfig.checkInterval,
				trackingConfig.sendInterval, trackingConfig.ignitionCheckInterval, trackingConfig.ignitionSendInterval) == false)
		{
			return false;
		}
		
		// trackingConfig has already been dereferenced above, so a null argument has thrown before
		// this point.
		if(trackingConfig == null)
		{
			return false;
		}
				
		//Saves the tracking config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_tracking", idDevice) == false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo, config);
		if(notifTransaction.sendOK == false)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_tracking", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}
}
