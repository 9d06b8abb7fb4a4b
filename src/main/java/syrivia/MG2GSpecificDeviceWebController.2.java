package syrivia;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MG2GSpecificDeviceWebController extends GenericDeviceWebController{
	
	//Model connections
		public MG2GDBMethods modelDBMethods; //Control of model logic
		
		//Results database access
		public MG2GDBMethods_Results resultsDB;
		
		GarneTroAppController appManager;
		
		//Error reporter
		Logger logger = Logger.getLogger(MG2GSpecificDeviceWebController.class);

	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try {
			
			MG2GIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}else{
				return makeXMLIgnitionAlarmConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer makeXMLIgnitionAlarmConfig(MG2GIgnitionSensorConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			Calendar time = Calendar.getInstance(); //no se puede usar UTC time zone porque desde el getTime no seria correcto, habria que hacer el getTime de UTC
			time.setTimeInMillis(timeInMillisUTC); //lo pongo exactamente con la fecha en el tiempo en milisegundos que me dieron ya que este tiempo esta en UTC
			
			//Ahora paso el mismo timeInMillis a la fecha en la zona horaria:
			String timeZone = "";
			if(offsetInHours < 0){
				timeZone = timeZone + "-";
			}else{
				timeZone = timeZone + "+";
			}
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone = timeZone + hoursInt;
			int minutesInt = new Double(((double)offsetInHours - Math.floor(offsetInHours))*60).intValue();
			if(minutesInt == 0){
				timeZone = timeZone + ":00";
			}else{
				timeZone = timeZone + ":" + minutesInt;
			}
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DATE);
			int month = (time.get(Calendar.MONTH)+1); //los enero y todos lo ve como 0
			int year = time.get(Calendar.YEAR);
						
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes.intValue()>= 10){
				minutesString = minutes.toString();
			}else{
				minutesString = "0"+minutes;
			}
			
			String secondsString = "";
			if(seconds.intValue()>= 10){
				secondsString = seconds.toString();
			}else{
				secondsString = "0" + seconds;
			}
			
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		} catch (Exception e) {
			return "null";
		}
	}
	
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			return this.getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		try {
			
			MG2GDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config == null){
				return null;
			}else{
				return this.makeXMLDigitalOutputConfig(config, false);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try {
			MG2GMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			config.setStringLastCommand(lastCommandTimeString);
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}else{
				return makeXMLMotorDisableConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(MG2GMotorDisableConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 30 days
			long compareTime = System.currentTimeMillis() - (1000L*60*60*24*30);
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			for(int i=0; i<history.size(); i++){
				try {
					MG2GMotorDisableConfig info = (MG2GMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 30 days
			long compareTime = System.currentTimeMillis() - (1000L*60*60*24*30);
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			return makeXMLHistoryDigitalOutputs(history).toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 7 days
			long compareTime = System.currentTimeMillis() - (1000*60*60*24*7);
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i=0; i<history.size(); i++){
				try {
					MG2GConnectionHealth info = (MG2GConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	public StringBuffer getMotorConfigXML(MG2GMotorDisableConfig config){
		try {
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(MG2GConnectionHealth info, MG2GDeviceInfo deviceInfo){
		try {
			String timeDate= "";
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try {
			
			MG2GMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLMovementAlarmConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(MG2GMoveAlarmConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try {
			
			MG2GStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLLongStopConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(MG2GStartStopConfig config){
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try {
			
			MG2GDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLDistanceMeterConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLDistanceMeterConfig(MG2GDistanceMeterInfo config){
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try {
			
			MG2GCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLCallConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(MG2GCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try {
			
			MG2GAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLAutoAnswerCallConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(MG2GAutoAnswerCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try {
			
			MG2GSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){
				return null;
			}else{
				StringBuffer xml = makeXMLSpeedAlertConfig(config);
				return xml;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLSpeedAlertConfig(MG2GSpeedAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try {
			
			MG2GTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLTrackingConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(MG2GTrackingConfig config){
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
		
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
			
			MG2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			//Now mode must be 1(seleccion automatica) and tracking must be enabled
		
			if(enabled == 1){
				startStopConfig.mode = 1;
				MG2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
		
	}
	

}
