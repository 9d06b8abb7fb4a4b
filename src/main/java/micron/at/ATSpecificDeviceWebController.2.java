package micron.at;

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

/**
 * Builds XML fragments and admin results for the web front end of AT devices, and pushes edited
 * configurations to the device. Every XML method returns null instead of throwing, so callers must
 * treat null as "no data or error".
 */
public class ATSpecificDeviceWebController extends GenericDeviceWebController {
	
	/* Database methods */
	public ATDBMethods modelDBMethods;
	public ATDBMethods_Results resultsDB;
	/**
	 * Used by the edit methods to set and update the per-function configuration flags.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Its dataBaseController is used to read the device's basic info, including its time offset.
	 */
	GarneTroAppController appManager;
	
	/* Logger */
	Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);
	
	/**
	 * This method formats the given UTC time in the passed time zone offset.
	 * @param timeInMillisUTC The time to format, in milliseconds since the epoch (UTC).
	 * @param offsetInHours The time offset in hours from GMT.
	 * @return The formatted date and time, or "null" on error.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		// Any failure returns the literal text "null", not a null reference, so callers always get
		// a string.
		try{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			// 0. Make the string name
			String timeZone = "";
			// The sign is taken before the absolute value is applied below, which is why the order
			// matters.
			if (offsetInHours < 0){timeZone += "-";}
			else{timeZone += "+";}
			offsetInHours = Math.abs(offsetInHours);
			// Whole hours of the offset, for example 5 from 5.75.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			// The fractional hour becomes minutes: 5.75 gives 0.75 * 60 = 45, so the zone text is
			// "+5:45". An offset of -3.5 gives "-3:30".
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
			if (minutesInt == 0){timeZone += ":00";}
			else {timeZone += ":"+minutesInt;}
			
					
			// 1. Set the time zone.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The ID is read back from the zone Java resolved, so the output shows that normalized
			// ID, for example "GMT+05:30", rather than the text built above.
			String timeZoneId = time.getTimeZone().getID();
						
			// 2. Get the values of the date and time.
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, so one is added to get 1 to 12.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			// 24-hour clock, with no zero padding on the hour, day or month.
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			// 3. Correct the format of the minutes and seconds
			String minutesString = "";
			// Minutes and seconds are padded to two digits, so 7 becomes "07"; hours, days and
			// months are not padded.
			if (minutes >= 10){minutesString = minutes.toString();}
			else{minutesString = "0"+minutes;}
			String secondsString = "";
			if (seconds >= 10){secondsString = seconds.toString();}
			else{secondsString = "0"+seconds;}
			
			// 4. Make the string.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			
			return  fullText;
		}
		catch(Exception e){
			return "null";
			
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// If the inner call returns null, toString throws; that exception is caught below and
			// null is returned.
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try{
			ATMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			// No stored configuration means no XML; the request wrapper then also returns null.
			if (config == null){logger.debug("CONFIG IGNITION ES NULL");return null;}
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			// A time of 0 means no command has been sent yet, so the text stays empty. Otherwise
			// the time is shown in the device's own offset.
			if (config.lastSentCommandTimeMillis != 0){lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);}
			// The text is stored on the config because makeXMLMotorDisableConfig reads it from
			// there.
			config.setStringLastCommand(lastCommandTimeString);
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Values inside CDATA are written as they are. Enabled is written without CDATA.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ATMotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try{
			// --------------------------------------------
			// 0. Checking results db connection
			if (!validateAndConnectToResultsDB()){return null;}
			// --------------------------------------------- 
			// 1. Take the parameters and the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Thirty days is 2,592,000,000 ms, which is larger than the int range. The long cast
			// makes the product be computed as a long.
			long compareTime = System.currentTimeMillis()-((long)1000*60*60*24*30);
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			// 2. Make the xml.
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			for (int i=0; i<history.size();i++){
				// Each entry has its own try, so an entry that cannot be cast or formatted is
				// skipped and the rest are still written.
				try{
					ATMotorDisableConfig info = (ATMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if (aux != null){xml.append(aux);}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try{
			// --------------------------------------------
			// 0. Checking results db connection
			if (!validateAndConnectToResultsDB()){return null;}
			// --------------------------------------------- 
			// 1. Take the parameters and the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Seven days is 604,800,000 ms. The window is a week here, compared with 30 days for
			// the ignition history.
			long compareTime = System.currentTimeMillis()-((long)1000*60*60*24*7);
			// Device info is fetched once and shared by every entry, to format their times in the
			// device's offset.
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			// 2. Make the xml.
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for (int i=0; i<history.size();i++){
				try{
					ATConnectionHealth info = (ATConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if (aux != null){xml.append(aux);}
				}
				catch(Exception e){
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same tag as makeXMLMotorDisableConfig, but it writes statusString and adds the receive
	 * times, for history entries.
	 */
	public StringBuffer getMotorConfigXML(ATMotorDisableConfig config){
		try{
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(ATConnectionHealth info, ATDeviceInfo deviceInfo){
		try{
			String timeDate = "";
			// A time of 0 or less leaves the text empty, while the raw millis are still written
			// below.
			if (info.time_millis >0 ){timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			ATMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if (config == null){return null;}
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(ATMoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// This idle-time request returns the start/stop config, rendered as
			// LongStopAlarmConfig.
			return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			ATStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if (config == null){return null;}
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(ATStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetDistanceMeterConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			ATDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if (config == null){return null;}
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(ATDistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetCallConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			ATCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if (config == null){return null;}
			return makeXMLCallConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(ATCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			ATAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if (config == null){return null;}
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(ATAutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			// Only more than one ring maps to mode 1. The write path stores 1 ring for mode 0 and
			// 3 rings for mode 1, so the two round-trip.
			if (config.numberOfRings > 1){mode = 1;}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLSpeedAlertConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			ATSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if (config == null){return null;}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLSpeedAlertConfig(ATSpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try{
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetTrackingConfig(idDevice).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			ATTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if (config == null){return null;}
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(ATTrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try{
			String message = "";
			// No insert happens in this edit, so the InsertId element always carries the text
			// "null".
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A missing or non-numeric value throws, and the method returns null rather than an
			// AdminResult.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Only the enabled flag comes from the request. The distance is always 20 and the
			// alarm action is always 0.
			int distance = 20;
			int on_alarm_action=0;
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			
			// 1. Take the Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// Only the device id is passed. Every other setting is decided inside
			// editPanicButtonAlertProperties.
			result = editPanicButtonAlertProperties(idDevice);
			
			if (result){message ="OK";}
			else{message = "ERROR";}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else{xml.append("<OperationResult>false</OperationResult>");}
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Order matters: store the config, re-read it, set the need-config flag, send it, then record
	 * the send. A failure at any step up to the send returns false, and the steps already done are
	 * kept.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// Communication parameters are needed later to address the message to the device.
		if (deviceInfo == null){return false;}
		// 1. Modify the call configuration
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)){return false;}
		
		// 2. Get the call configuration from the db.
		ATCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		// The config is re-read so that the values sent are exactly the stored ones.
		if (callConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_call", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		// If the send fails, the need-config flag set above stays in place.
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_call",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}
	
	/**
	 * The mode is turned into a ring count: mode 0 gives 1 ring and mode 1 gives 3 rings. Any
	 * other mode stores 0 rings, which reads back as mode 0.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null){return false;}
		// 1. Modify the call configuration
		int numberOfRings = 0;
		if (mode == 0){numberOfRings = 1;}
		else if (mode == 1){numberOfRings = 3;}
		
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)){return false;}
		
		// 2. Get the call configuration from the db.
		ATAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_autoanswercall", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_autoanswercall",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}
	
	/**
	 * Same sequence as the call edit. The tracking config passed in is the one sent to the device,
	 * not a re-read copy.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, ATTrackingConfig trackingConfig, ATConfig config){
		// 0. Select the info of the device
		
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null){return false;}
		// 1. Modify the tracking configuration
		
		if (!(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))){return false;}
		
		// 2. Check the tracking configuration.
		if (trackingConfig == null){return false;}
		
		// 3. Put the flag of the new necessary configuration
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_tracking", idDevice)){return false;}
		
		// 4. Send the configuration to the device.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		// If the send fails, the need-config flag for tracking stays in place.
		if (!notifTransaction.sendOK){return false;}
		
		// 5. Put hte flag of the config status and time.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_tracking",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){return true;}
		
		// 6. Return true if everything is right.
		return true;
	}
}
