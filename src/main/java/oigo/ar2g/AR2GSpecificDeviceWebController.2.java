package oigo.ar2g;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController{
	public AR2GDBMethods modelDBMethods;		//DB
	public AR2GDBMethods_Results resultsDB;		//DB
	GarneTroAppController appManager;			//Ref al controlador principal de la app (PASAR EN CONSTRUCTOR O DEBE HACERSE DE OTRA MANERA??)
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);
	 
	//ALARMA INGRESO================================================================
	public String getXMLGetIgnitionAlarmConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig (int idDevice) {
		try{						
			AR2GIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null){logger.debug("CONFIG IGNITION ES NULL"); return null;}			
			return makeXMLIgnitionAlarmConfig(config);			
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GIgnitionSensorConfig object.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(AR2GIgnitionSensorConfig config){
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
						
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			//***************DETERMINAR TIME ZONE DEL DISPOSITIVO************************
			String timeZone = "";
			if(offsetInHours < 0)
				timeZone+="-";
			else
				timeZone+="+";				
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
			timeZone += hoursInt;
			int minutesInt = (new Double((offsetInHours-Math.floor(offsetInHours))*60)).intValue();
			if(minutesInt == 0)
				timeZone+=":00";					
			else	
				timeZone+=":"+minutesInt;	
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			String timeZoneId = time.getTimeZone().getID();		
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = (time.get(time.MONTH)+1);
			int year = time.get(time.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes >= 10) minutesString = minutes.toString(); else{ minutesString = "0"+minutes;}
			String secondsString = "";
			if(seconds >= 10) secondsString = seconds.toString(); else{ secondsString = "0"+seconds;}
			
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		} catch(Exception e) {
			return "null";
		}
	}
	       
	//ALARMA MOTOR================================================================
	public String getXMLGetMotorDisableConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetMotorDisableConfig(idDevice).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	//DIGITAL OUTPUT================================================================
	public String getXMLGetDigitalOutputConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));		
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		try {						
			AR2GDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if (config == null) {return null;}			
			return makeXMLDigitalOutputConfig(config, false);
		} catch (Exception e) {logger.error("Exception", e);return null;}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig (int idDevice) {				
		try{
			String lastCommandTimeString = ""; 			
			AR2GMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);						
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			config.setStringLastCommand(lastCommandTimeString);		
			if(config == null){logger.debug("CONFIG IGNITION ES NULL"); return null;}
			return makeXMLMotorDisableConfig(config);	
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(AR2GMotorDisableConfig config){					
		try{
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");								
			xml.append("<Enabled>"+config.enabled+"</Enabled>");				
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");		
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");		
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");		
			xml.append("</MotorDisableConfig>");		
			return xml;					
		}catch(Exception e){		
			return null;		
		}	
	}
	
	//Historial de Motor============================================================
	public String getXMLGetIgnitionCommandsHistory (HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - (2592000000l); //en MS. 2592000000l representa 30 días 
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			for(int i = 0; i < history.size(); i++){
				try{
					AR2GMotorDisableConfig info = (AR2GMotorDisableConfig)(AR2GMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null) xml.append(aux);
				}catch(Exception e){}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	//Historial de Digital output============================================================
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - (2592000000l); //en MS. 2592000000l representa 30 días 
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = makeXMLHistoryDigitalOutputs(history);
			return xml.toString();
		} catch (Exception e) {logger.error("Exception", e);return null;}
	}
	
	//Historias de estado de conexion de devices=====================================================
	public String getXMLGetConnectionHealthHistory (HttpServletRequest request) {
		try{
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - (604800000l); //en MS. con 604800000l representa 7 dias
			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0; i < history.size(); i++){
				try{
					AR2GConnectionHealth info = (AR2GConnectionHealth)(AR2GConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux != null) xml.append(aux);
				}catch(Exception e){}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public StringBuffer getMotorConfigXML(AR2GMotorDisableConfig config){		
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
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}		
	}
	
	public StringBuffer getConnectionHealthXML(AR2GConnectionHealth info, AR2GDeviceInfo deviceInfo){
		try {
			String timeDate = "";
			if (info.time_millis > 0) {
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");	
			xml.append("</ConnectionHealthStatus>");		
			return xml;			
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//ALARMA MOVIMIENTO================================================================
	public String getXMLGetMovementAlarmConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetMovementAlarmConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig (int idDevice) {
		try{
			AR2GMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){return null;}			
			return makeXMLMovementAlarmConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GMoveAlarmConfig object.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(AR2GMoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
						
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//ALARMA DE INACTIVIDAD================================================================
	public String getXMLGetIdleTimeAlarmConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetStartStopConfig (int idDevice) {
		try{
			AR2GStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLLongStopConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates the long-stop alarm XML for an AR2GStartStopConfig object; both values are always sent as 0.
	 */
	public StringBuffer makeXMLLongStopConfig(AR2GStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
						
			xml.append("<Enabled>0</Enabled>");
			xml.append("<LongStop>0</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//DISTANCE METER ================================
	public String getXMLGetDistanceMeterConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig (int idDevice) {
		try{
			AR2GDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLDistanceMeterConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GDistanceMeterInfo object.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(AR2GDistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
						
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//CALL CONFIG ================================================================
	public String getXMLGetCallConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetCallConfig (int idDevice) {
		try{
			AR2GCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLCallConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GCallConfig object.
	 */
	public StringBuffer makeXMLCallConfig(AR2GCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			
			xml.append("</CallConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//AUTO ANSWER CALL ==========
	public String getXMLGetAutoAnswerCallConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig (int idDevice) {
		try{
			AR2GAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLAutoAnswerCallConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GAutoAnswerCallConfig object.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(AR2GAutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
						
			int mode = 0;
			if(config.numberOfRings > 1)mode = 1;
			xml.append("<Mode>"+mode+"</Mode>");
						
			xml.append("</AutoAnswerCallConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//SPEED ALERT CONFIG ================================================================
	public String getXMLGetSpeedAlertConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLSpeedAlertConfig (int idDevice) {
		try{
			AR2GSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){return null;}
			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			return xml;					
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GSpeedAlertConfig object.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(AR2GSpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");		
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");		
			
			xml.append("</SpeedAlertConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//TRACKING CONFIG ================================================================
	
	public String getXMLGetTrackingConfig (HttpServletRequest request) {
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetTrackingConfig (int idDevice) {
		try{
			AR2GTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLTrackingConfig(config);				
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GTrackingConfig object.
	 */
	public StringBuffer makeXMLTrackingConfig(AR2GTrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</TrackingConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
		
	//Seteos de valores============================================================
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
	  
		try{				
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// The value is only validated here, it is not stored
			Integer.parseInt(request.getParameter("longStop"));
					
			AR2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);			
			
			if(enabled == 1){
				startStopConfig.mode = 1;				
				
				AR2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			
			if(result)message = "OK"; else{message = "ERROR";}			
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();						
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
  
		try{				
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));			
						
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result)message = "OK"; else{message = "ERROR";}			
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();						
		}catch(Exception e){return null;}
	}

}
