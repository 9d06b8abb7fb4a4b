package torlevik;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController{
	public TT8750PLUSDBMethods modelDBMethods;
	public TT8750PLUSDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
	//*************************************************************************************************************
	//		ADMIN OPERATIONS
	//*************************************************************************************************************
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) return false;
		
		TT8750PLUSGuCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_call", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;		
	}
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		int numberOfRings = 0;
		if(mode==0) numberOfRings = 1;
		else if(mode==1) numberOfRings = 3;
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) return false;
		
		TT8750PLUSAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_autoanswercall", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean editDeviceTrackingProperties(int idDevice, int enabled, int ignitionONInterval, int ignitionOFFInterval){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editTrackingConfig(idDevice, enabled, ignitionONInterval, ignitionOFFInterval)) return false;
		
		TT8750PLUSTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
		if(trackingConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_tracking", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;	
	}
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, speed, speedToShow, unitsToShow)) return false;
		
		TT8750PLUSSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		if(speedAlertConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_speed", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;	
		
	}
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) return false;
		
		TT8750PLUSIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_ignition", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		if(!validateAndConnectToResultsDB()) return false;
		long now = System.currentTimeMillis();
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) return false;
		
		TT8750PLUSMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null) return false;
		
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK){
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		else{
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
			if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else return true;
		}
		
	}
	public boolean editDeviceIdleTimeAlertProperties(int idDevice, int idle_time, int enabled){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editDeviceIdleTimeAlarmConfig(idDevice, enabled, idle_time)) return false;
		
		TT8750PLUSIdleTimeAlertConfig idleTimeConfig = modelDBMethods.getIdleTimeAlertConfig(idDevice);
		if(idleTimeConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_idle_time", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigIdleTimeAlarmRequestToDevice(idleTimeConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_idle_time", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){		
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			if(dataBaseController.putNeedConfigFlag("sp_torlevik_functions_distance_meter", idDevice)){
				TransactionInfo odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);
				dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_distance_meter", idDevice, 1, odometerTransaction.sendTime, odometerTransaction.transactionId);				
			}
			return true;
		}
		else return false;
	}
	
	//*************************************************************************************************************
	//		GETXML OPERATIONS
	//*************************************************************************************************************
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			TT8750PLUSResultPoint result;
			StringBuffer resultXML;
			for(int i=0;i<points.size();i++){
				try{
					result = (TT8750PLUSResultPoint)((TT8750PLUSResultPoint)points.elementAt(i));
					resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null) xml.append(resultXML);					
				}catch(Exception e){}
			}
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLResultPointInfo(TT8750PLUSResultPoint result){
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
			if(!validateAndConnectToResultsDB()) return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = (String)request.getParameter("mailA");
			String mailB = (String)request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime = (String)request.getParameter("startTime");
				endTime = (String)request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime>=secondsEndTime) overnight = true;
			}
			String status = "active";
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
				
			}
			else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()) return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = (String)request.getParameter("mailA");
			String mailB = (String)request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime = (String)request.getParameter("startTime");
				endTime = (String)request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime>=secondsEndTime) overnight = true;
			}
			String status = "active";
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
				
			}
			else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
}
