package melvabex;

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

public class GL300MSpecificDeviceWebController extends GenericDeviceWebController{

	public GL300MDBMethods modelDBMethods;
	public GL300MDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;
	
	Logger logger= Logger.getLogger(GL300MSpecificDeviceWebController.class);
	
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
    	
    	try{
    	    	
        	Calendar time = Calendar.getInstance();
        	time.setTimeInMillis(timeInMillisUTC);
        				
				String timeZone = "";
					
				if (offsetInHours < 0){
					timeZone += "-";
				}else {
					timeZone += "+";
				}
				
				offsetInHours = Math.abs(offsetInHours);
				
				int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
				timeZone += hoursInt;
				
				int minutesInt = new Double(((offsetInHours-Math.floor(offsetInHours))*60)).intValue();
				
				if (minutesInt == 0){
					timeZone += ":00";
				}else {
					timeZone += ":" + minutesInt;
				}
				
				time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
				
			String timeZoneId = 	time.getTimeZone().getID();
				

            int day = time.get(java.util.Calendar.DAY_OF_MONTH);
            int month = time.get(java.util.Calendar.MONTH) + 1;
            int year= time.get(java.util.Calendar.YEAR);
            
            int hour = time.get(java.util.Calendar.HOUR_OF_DAY); 
                        
            Integer minutes = time.get(Calendar.MINUTE);
            Integer seconds = time.get(Calendar.SECOND);
            
            String minutesString = "";
            String secondsString = "";
            
            if(minutes>=10){
                minutesString = minutes.toString();
            }else{
                minutesString = "0"+minutes;
            }
            
            if(seconds >= 10){
                secondsString = seconds.toString();
            }else{
                secondsString = "0"+seconds;
            }
            
            String fullText = hour+":"+ minutesString +":"+ secondsString+" "+
                    day+"/"+month+"/"+year+" "+ timeZoneId +" DD/MM/AA";
            
            logger.debug(fullText);
            return fullText;

    	}catch (Exception e){
    
    		return "null";

    	}
    }
	
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		try {

			GL300MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
						
			config.setStringLastCommand(lastCommandTimeString);
			
			
			if (config == null) {
				
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public StringBuffer makeXMLMotorDisableConfig(GL300MMotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand +"]]></LastCommandStatus>"); 
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString +"]]></LastCommandTimeInText>"); 
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis +"]]></LastCommandTimeInMillis>"); 
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		
		try {
			
			if(!validateAndConnectToResultsDB()) return null;

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - 2592000000l; // 30 days
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer ("<IgnitionCommandsHistory>");
			
			for (int i = 0; i < history.size(); i++){
				try{
					GL300MMotorDisableConfig info = (GL300MMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null) xml.append(aux);
				}catch (Exception e){
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		
		try {
			
			if(!validateAndConnectToResultsDB()) return null;

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - 604800000l; // 7 Days
			
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer ("<ConnectionHealthHistory>");
			
			for (int i = 0; i < history.size(); i++){
				try{
					GL300MConnectionHealth info = (GL300MConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null) xml.append(aux);
				}catch (Exception e){
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public StringBuffer getMotorConfigXML(GL300MMotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString +"]]></LastCommandStatus>"); 
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString +"]]></LastCommandTimeInText>"); 
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis +"]]></LastCommandTimeInMillis>"); 
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis +"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString +"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	public StringBuffer getConnectionHealthXML(GL300MConnectionHealth info, GL300MDeviceInfo deviceInfo) {
		
		try {
			
			String timeDate = "";
			
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer ("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status +"]]></Status>"); 
			xml.append("<TimeInText><![CDATA[" + timeDate +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis +"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		
		try {

			GL300MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if (config == null) return null;
			return makeXMLMovementAlarmConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLMovementAlarmConfig(GL300MMoveAlarmConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>"); 
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		
		try {

			GL300MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if (config == null) return null;
			return makeXMLLongStopConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLLongStopConfig(GL300MStartStopConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		
		try {

			GL300MDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if (config == null) return null;
			return makeXMLDistanceMeterConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	

	public StringBuffer makeXMLDistanceMeterConfig(GL300MDistanceMeterInfo config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public String getXMLGetCallConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		
		try {

			GL300MCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if (config == null) return null;
			return makeXMLCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLCallConfig(GL300MCallConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		
		try {

			GL300MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if (config == null) return null;
			return makeXMLAutoAnswerCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GL300MAutoAnswerCallConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			int mode = 0;
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		
		try {
			
			int idDevice =	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
		
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		
		try {
			
			GL300MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if (config == null) return null;
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	public StringBuffer makeXMLSpeedAlertConfig(GL300MSpeedAlertConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" +config.maxSpeed +"]]></Speed>"); 
			xml.append("<SpeedToShow><![CDATA[" +config.speedToShow +"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" +config.unitsToShow +"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		
		try {

			GL300MTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if (config == null) return null;
			return makeXMLTrackingConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer makeXMLTrackingConfig(GL300MTrackingConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
				
				result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
				
				if (result) {
					message = "OK";
				} else {
					message = "ERROR";
				}
				
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if (result) 
				xml.append("<OperationResult>true</OperationResult>");
			else 
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int distance = 20;
			int on_alarm_action = 0;
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
								
				result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
				
				if (result) {
					message = "OK";
				} else {
					message = "ERROR";
				}
				
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if (result) 
				xml.append("<OperationResult>true</OperationResult>");
			else 
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	

	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
								
				result = editPanicButtonAlertProperties(idDevice);
				
				if (result) {
					message = "OK";
				} else {
					message = "ERROR";
				}
				
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if (result) 
				xml.append("<OperationResult>true</OperationResult>");
			else 
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) return result;
		
		GL300MCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_call",idDevice)) 
				return result;
		
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		if(!notifTransaction.sendOK) return result;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_call",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		int numberOfRings = 0;
		if(mode == 0){
			numberOfRings = 1;
		}else if(mode == 1){
			numberOfRings = 3;
		}
		
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, 
				phones, numberOfRings)) return result;
		
		GL300MAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_autoanswercall",idDevice)) 
				return result;
		
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		if(!notifTransaction.sendOK) return result;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_autoanswercall",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	
	public boolean editDeviceTrackingProperties(int idDevice, GL300MTrackingConfig trackingConfig,
			GL300MConfig config){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled,
				trackingConfig.checkInterval, trackingConfig.sendInterval,
				trackingConfig.ignitionCheckInterval, trackingConfig.ignitionSendInterval)) return result;
		
		if(trackingConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_tracking",
				idDevice)) 
				return result;
		
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK) return result;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_tracking",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	
}
