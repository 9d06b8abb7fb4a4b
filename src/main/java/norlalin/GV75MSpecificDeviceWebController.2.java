package norlalin;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GV75MSpecificDeviceWebController extends GenericDeviceWebController
{
	public GV75MDBMethods 			modelDBMethods	= null;
	public GV75MDBMethods_Results	resultsDB 		= null;
	
	GarneTroAppController appManager 				= null;

	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);
	

	
	//Ignition Sensor Alert
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try{
			GV75MIgnitionSensorConfig config;
			config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLIgnitionAlarmConfig(config);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLIgnitionAlarmConfig(GV75MIgnitionSensorConfig config){
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			String	timeZone		= "";
			
			if(offsetInHours < 0){
				timeZone += "-";
			}else{
				timeZone += "+";
			}
			
			offsetInHours = Math.abs(offsetInHours);
			
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += (hoursInt);
			
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();
			if(minutesInt == 0){
				timeZone += ":00";
			}else{
				timeZone += ":" +(minutesInt);
			}
			
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId =  time.getTimeZone().getID();
			
			int day		= time.get(Calendar.DATE);
			int month	= time.get(Calendar.MONTH) + 1;
			int year	= time.get(Calendar.YEAR);
			
			int hour	= time.get(Calendar.HOUR_OF_DAY);
			Integer minutes  = time.get(Calendar.MINUTE);
			Integer seconds  = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes.intValue() >= 10){
				minutesString = minutes.toString();
			}else{
				minutesString = "0"+minutes; 
			}
			
			String secondsString = "";
			if(seconds.intValue() >= 10){
				secondsString = seconds.toString();
			}else{
				secondsString = "0"+seconds; 
			}

			
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+ year +" "+timeZoneId+" DD/MM/AA";
			
			logger.debug(fullText);
			
			return fullText;
			
		}catch(Exception e){
			return "null";
		}
	}

	//Motor Disable
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
		try{
			int idDevice 		= Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber 	= Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		try{
			GV75MDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(outputConfig == null){
				return null;
			}else{
				return makeXMLDigitalOutputConfig(outputConfig, false);
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try{
			GV75MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(GV75MMotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
				xml.append("<LastCommandStatus><![CDATA["+ config.statusOfLastCommand +"]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA["+ config.lastSentCommandTimeString	+"]]></LastCommandTimeInText>");
				xml.append("<LastCommandTimeInMillis><![CDATA["+ config.lastSentCommandTimeMillis	+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	

	
	//------------------------------------------------------------------------------------------------------------------
	//IGNITION	COMMANDS	HISTORY
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000); // days*dayHours*hourMinutes*minuteSeconds*secondMillis
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			for(int i = 0; i < history.size(); i++){
				try{
					GV75MMotorDisableConfig info = (GV75MMotorDisableConfig) history.elementAt(i);
					
					StringBuffer aux = getMotorConfigXML(info);
					
					if(aux != null){
						xml.append(aux);
					}
				}catch(Exception e){
					continue;
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	//DIGITAL	OUTPUTS	HISTORY
	
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000); // days*dayHours*hourMinutes*minuteSeconds*secondMillis
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = makeXMLHistoryDigitalOutputs(history);
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
					//CONNECTION	HEALTH	HISTORY
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000); // days * dayHours * hourMinutes * minuteSeconds * secondMillis
			
			GV75MDeviceInfo deviceInfo	= modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i = 0; i < history.size(); i++){
				try{
					GV75MConnectionHealth info = (GV75MConnectionHealth) history.elementAt(i);
					
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					
					if(aux != null){
						xml.append(aux);
					}
				}catch(Exception e){
					continue;
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getMotorConfigXML(GV75MMotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("<LastCommandStatus><![CDATA["+ config.statusString					 	+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+ config.lastSentCommandTimeString	+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+ config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			xml.append("<ReceiveTimeInMillis><![CDATA["+ config.receiveTimeMillis	+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+ config.receiveTimeString		+"]]></ReceiveTimeInText>");

			xml.append("<Username><![CDATA["+ config.username		+"]]></Username>");


			xml.append("</MotorDisableConfig>");
			
			return xml;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getConnectionHealthXML(GV75MConnectionHealth info, GV75MDeviceInfo deviceInfo){
		try{
			String timeDate = "";
			if(info.time_millis > 0l){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+ info.status					 +"]]></Status>");
			xml.append("<TimeInText><![CDATA["+ timeDate				 +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+ info.time_millis	  	 +"]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//Movement Alarm
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			GV75MMoveAlarmConfig config;
			config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLMovementAlarmConfig(GV75MMoveAlarmConfig config){
		try{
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

	//Start	-	Stop Alarm - Long	Stop
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			GV75MStartStopConfig config;
			config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLLongStopConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLLongStopConfig(GV75MStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}	

	//Distance Meter
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			GV75MDistanceMeterInfo config;
			config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLDistanceMeterConfig(GV75MDistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	
	//Call Config
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetCallConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			GV75MCallConfig config;
			config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLCallConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLCallConfig(GV75MCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	
	//Auto  Answer	Call
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			GV75MAutoAnswerCallConfig config;
			config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLAutoAnswerCallConfig(GV75MAutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			int mode = 0;
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	//Speed	Alarm
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			GV75MSpeedAlertConfig config;
			config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){
				return null;
			}
			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLSpeedAlertConfig(GV75MSpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<Speed><![CDATA["+ config.maxSpeed +"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+ config.speedToShow +"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+ config.unitsToShow +"]]></UnitsToShow>");
			
			xml.append("</SpeedAlertConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Tracking	Mode
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			GV75MTrackingConfig tracking;
			GV75MConfig config;
			tracking = modelDBMethods.getTrackingConfig(idDevice);
			config = modelDBMethods.getBasicConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLTrackingConfig(tracking, config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLTrackingConfig(GV75MTrackingConfig tracking, GV75MConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Mode>"+tracking.mode+"</Mode>");
			xml.append("<IgnitionMode>"+config.ignitionByMotion+"</IgnitionMode>");
			xml.append("</TrackingConfig>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	//Edit	Long	Stop	Event	Config
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			int enabled 			= Integer.parseInt(request.getParameter("enabled"));
			int longStopTime 		= Integer.parseInt(request.getParameter("longStop"));
			
			GV75MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
			startStopConfig.long_stop_enabled	= enabled;
			startStopConfig.long_stop_time 		= longStopTime;
			startStopConfig.mode 				= enabled;
			
			boolean result = false; 
			
			GV75MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			modelDBMethods.getBasicConfig(idDevice);
			
			if (startStopConfig.mode == 1){
				if(trackingConfig.mode > 0){
					result 	= editDeviceStartStopProperties(idDevice, startStopConfig);
				}else{
					message 	= "Please turn tracking ON first.";
					result 		= false;
				}	
			}else{
				result 	= editDeviceStartStopProperties(idDevice, startStopConfig);
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				if(result){
					message = "OK";
				}else if(message.equals("")){
					message = "ERROR";
				}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance		= Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result 			= false;
			
			StringBuffer xml 		= new StringBuffer("<AdminResult>");
			result 		= setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			boolean result 			= false;
			
			StringBuffer xml 		= new StringBuffer("<AdminResult>");
			result 					= editPanicButtonAlertProperties(idDevice);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}


	
}
