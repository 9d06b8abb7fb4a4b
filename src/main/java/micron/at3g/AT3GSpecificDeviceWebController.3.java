package micron.at3g;

import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController{

	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;		
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);
	
	public boolean editDeviceTrackingProperties(int idDevice, AT3GTrackingConfig trackingConfig, AT3GConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}

		if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)){
			return false;
		}
		
		if(trackingConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_tracking", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
	}

	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, AT3GSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, AT3GConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		/*
		 * We set de maxSpeed and enabled values using the parameters which are in the units which the user selected.
		 */
		
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;
		
		if(speedAlertConfig.enabled == 1){
			speedAlertConfig.gpsMode = 1;
		}
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)){
			return false;
		}
		
		if(speedAlertConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_speed", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
	}
	
	/*
	 * 
	 * @notes: This method is used to transform the speed to the equivalent value in KMH.
	 * If the value is in mph, it is transformed to KMH; if it is in KMH, it is returned directly.
	 * Any other unit gives null.
	 * */
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				
				Double kmh = value*1.609344;
				return Math.round(kmh.floatValue());				
				
			}else{
				return null;
			}
		}catch(Exception e){
			return null;
		}
	}

	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)){
			return false;
		}
		
		AT3GIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		
		if(ignitionConfig == null){
			return false;
		}

		if(!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_ignition", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}

	}
	
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		
		long now = System.currentTimeMillis();
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null){
			return false;
		}
		
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)){
			return false;
		}
		
		AT3GMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		
		if(motorDisableConfig == null){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK){
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}

	}
	
	public boolean editDeviceStartStopProperties(int idDevice, AT3GStartStopConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_start_stop", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
		
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if(deviceInfo == null){
			return false;
		}
		
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			if(dataBaseController.putNeedConfigFlag("sp_micron_at_functions_distance_meter", idDevice)){
				TransactionInfo odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);
				dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_distance_meter", idDevice, 1, odometerTransaction.sendTime, odometerTransaction.transactionId);
			}
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0;i<points.size();i++){
				try{
					AT3GResultPoint result = (AT3GResultPoint)points.elementAt(i);
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception e){
					// a point that cannot be rendered is skipped
				}
			}
			return xml;			
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLResultPointInfo(AT3GResultPoint result){
		try{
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
			if(result.hasAnalog1){
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2){
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";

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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}


}
