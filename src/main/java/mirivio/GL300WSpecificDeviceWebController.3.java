package mirivio;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GL300WSpecificDeviceWebController extends GenericDeviceWebController{
	public 	GL300WDBMethods 		modelDBMethods;
	public 	GL300WDBMethods_Results 		resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	Logger logger = Logger.getLogger ( GL300WSpecificDeviceWebController.class );
	
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,GL300WSpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow,
			GL300WConfig config){
		
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		speedAlertConfig.gpsMode=1;
		if (speedAlertConfig.enabled==1) speedAlertConfig.gpsMode=2;
		
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.editSpeedAlertConfig(idDevice,enabled, maxSpeed,speedToShow,unitToShow)) return false;
		
		
		if (speedAlertConfig==null) return false;
		
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_speed", idDevice)) return false;
		
		
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo,config);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			if ( unitsToShow.equals("km/h") ) return value;
			if ( !unitsToShow.equals("mph") ) return null;  //allowed only km/h or mph
			
			Double kmh = value * 1.609344;
			return Math.round( kmh.floatValue() );
		}catch(Exception e){
			return null;
		}
	}
	
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice,enabled)) return false;
		
		GL300WIgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig==null) return false;
		
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_ignition", idDevice)) return false;
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled){
		
		if ( !validateAndConnectToResultsDB() )return false;
		long now = System.currentTimeMillis();
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled)) return false;
		
		GL300WMotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig==null) return false;
		
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
		
		if (!notifTransaction.sendOK){
			resultsDB.insertIgnitionCommandInfo((long)Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0l, "");  //store an error
			return false;
		}
		resultsDB.insertIgnitionCommandInfo((long)Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0l, "");
		
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	public boolean editDeviceStartStopProperties(int idDevice,GL300WStartStopConfig config){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode,config.long_stop_enabled,config.long_stop_time)) return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_start_stop", idDevice)) return false;
		
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config,deviceInfo);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.setDeviceDistanceMeterOffset(idDevice,totalDistance)) return false;
		dataBaseController.putNeedConfigFlag("sp_mirivio_functions_distance_meter", idDevice);  //result of flag update is not checked
		
		return true;
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval (int deviceId,long startTime,long endTime){
		try{
			StringBuffer xml=new StringBuffer ();
			
			boolean ignoreEventsWithoutGPS=false;  //don't ignore events without GPS
			
			ArrayList <GL300WResultPoint> points=getResultPointsWithinInterval(deviceId,startTime,endTime,ignoreEventsWithoutGPS);
			
			for (int i=0;i<points.size ();i++){
				try{
					GL300WResultPoint result=points.get(i);
					
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if (resultXML!=null)
						xml.append (resultXML);
					
				}catch(Exception e){}
			}//end for
			return xml; 
			
		}catch (Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLResultPointInfo(GL300WResultPoint result){
		try
		{
			StringBuffer xml=new StringBuffer ();
			
			xml.append ("<PositionResult>");
			xml.append ("<IdResult>"+result.resultId+"</IdResult>");
			xml.append ("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append ("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append ("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append ("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
			xml.append ("<Time>"+result.time+"</Time>");
			xml.append ("<LocationType>"+result.locationType+"</LocationType>");
			xml.append ("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			xml.append ("<HasCellPosition>0</HasCellPosition>");  //does not check Cell positions
			xml.append ("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append ("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append ("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append ("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append ("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			xml.append ("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append ("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append ("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append ("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");			
			xml.append ("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append ("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");			
			xml.append ("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			xml.append ("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if (result.hasAnalog1){
				xml.append ("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append ("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append ("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append ("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if (result.hasAnalog2){
				xml.append ("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append ("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append ("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append ("</PositionResult>");
			
			return xml;
		}
		catch(Exception e){}
		
		return null;
	}
	
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session){

		try {
			if ( !validateAndConnectToResultsDB() )return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			int eventTypeInAllowedTable = Integer.parseInt( request.getParameter("type") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail,
					mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){

		try {
			if ( !validateAndConnectToResultsDB() )return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			int eventTypeInAllowedTable = Integer.parseInt( request.getParameter("type") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail,
					mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1") );
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2") );
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			String type = request.getParameter("type");
			String[] source_name = type.split(":");  //OTHER elements are a merge of source + name in request Parameter
			String source = source_name[0];
			String name = source_name[1];
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
}
