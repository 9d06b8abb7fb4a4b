package evsatia;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/***
 * Controlador de la informacion especifica de la bd que pertenece a los modelos GV55
 */

public class GV55SpecificDeviceWebController extends GenericDeviceWebController{
		
	public GV55DBMethods modelDBMethods;
	public GV55DBMethods_Results resultsDB;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);
	
	
	//********* NOTIFICACIONES DEL DISPOSITIVO *********************************************
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		
		try{
			
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux=null;
			
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
			//grupo basicas
			
			xml.append("<Basic>");
			
			aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}
			xml.append("</Basic>");
			
			//grupo entradas digitales
			
			xml.append("<DigitalInputs>");
				
			aux  = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}	
			
			xml.append("</DigitalInputs>");
			
			//se agrega la configuracion de las entradas analogicas
			
			xml.append("<AnalogInputs>");
			
			aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}	
			
			xml.append("</AnalogInputs>");
			
			//se agregan las reminders
			
			xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			
			} //permiso notif
			
			if(privileges.configDistanceNotif){
			//grupo Total y Partial a distancias
			
			xml.append("<Distance>");
			
			xml.append("<Partial>");
			
			aux = getXMLAllDistanceNotificationsConfig(idDevice,userId, "PARTIAL");
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Partial>");
			
			xml.append("<Total>");
			
			aux = getXMLAllDistanceNotificationsConfig(idDevice,userId, "TOTAL");
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Total>");
			xml.append("</Distance>");
			
			} //permiso dist
			
			if(privileges.configZoneNotif){
			
			//grupo ZoneAlarms
			
			xml.append("<Zones>");
			
			aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Zones>");
			
			//grupo RouteAlarms
			
			xml.append("<Routes>");
			
			aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Routes>");
			
			} // permiso ala
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

//TRACKING=================================================

	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	
public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
	
	try{
		GV55IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(config==null){
			logger.debug("CONFIG IGNITION ES NULL");
			return null;
		}
		return makeXMLIgnitionAlarmConfig(config);        
	}catch(Exception e){
		logger.error("Exception", e);
		return null;
	}
}
	
	public StringBuffer makeXMLIgnitionAlarmConfig(GV55IgnitionSensorConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public String getTimeInStringInSelectedTimeZone(long	timeInMillisUTC, Float offsetInHours){
		
		try{
	    
	    Calendar time = Calendar.getInstance();

	    time.setTimeInMillis(timeInMillisUTC);
	    
	    String timeZone="";
	    
	    //pasa el offset a un ID de timeZone 
	    if(offsetInHours<0){
	    	timeZone+="-";
	    }else{
	    	timeZone+="+";
	    }
	    
	    offsetInHours = Math.abs(offsetInHours);
	    
	    //primero las hora
	    
	    int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
	    
	    timeZone+=hoursInt;
	    
	    //despues los minutos
	    
	    int minutesInt = (new Double((offsetInHours-Math.floor(offsetInHours))*60)).intValue();

	    if(minutesInt==0){
	    	timeZone+=":00";
	    }
	    else{
	    	timeZone+=":"+minutesInt;
	    }
	    
	    //ya tenemos ahora el ID, se usa para setear la calendar
	    time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
	    
	    //obtener el ID
	    String timeZoneId = time.getTimeZone().getID();

	    int day = time.get(Calendar.DAY_OF_MONTH);

	    int month = time.get(Calendar.MONTH)+1;

	    int year=time.get(Calendar.YEAR);
	    
	    int hour = time.get(Calendar.HOUR_OF_DAY);
	    
	    Integer minutes = time.get(Calendar.MINUTE);
	    Integer seconds = time.get(Calendar.SECOND);
	    
	    String minutesString ="";
	    
	    if(minutes>=10){
	    	minutesString = minutes.toString();
	    }else{
	    	minutesString = "0"+minutes;
	    }
	    
	    String secondsString ="";
	    
	    if(seconds>=10){
	    	secondsString = seconds.toString();
	    }else{
	    	secondsString = "0"+seconds;
	    }
	    
		String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
		
		logger.debug(fullText);

	    return fullText;

		}catch(Exception e){
			return "null";
		}
	}
	
	

//LOADS===========================================================================================
	
	//DISABLE MOTOR==================================
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetMotorDisableConfig(idDevice).toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	
	//DI0
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
                        
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		
		try{
			GV55DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config==null){
				return null;
			}
			return makeXMLDigitalOutputConfig(config, false);        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
			
		
		try{
			GV55MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString="";
			
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
	        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(GV55MotorDisableConfig config){
		
		try {
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			//ENABLED
			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//ULTIMO
			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
//HISTORIAL===========================================================================================================
	
	//******ENABLE MOTOR********************************************
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
			
			try {
				
	            if(!validateAndConnectToResultsDB()){
					return null;
				}
	            
	            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	            
	            //solo la historia de los ultimos 30 dias
	            long compareTime = System.currentTimeMillis()-2592000000L;
	            
	            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
	            
	            logger.debug(compareTime);
				
				StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
				
				for(int i=0;i<history.size();i++){
					try {
						GV55MotorDisableConfig info = (GV55MotorDisableConfig) history.elementAt(i);
						StringBuffer aux = getMotorConfigXML(info);
						if(aux!=null){
							xml.append(aux);
						}
					} 
					catch (Exception e) { }	
				}				
				
		
				xml.append("</IgnitionCommandsHistory>");
								
				return xml.toString();
				
	        
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
			
			
		}
	
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		
		try {
			
            if(!validateAndConnectToResultsDB()){
				return null;
			}
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            //solo la historia de los ultimos 30 dias
            long compareTime = System.currentTimeMillis()-2592000000L;
		
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
            logger.debug(compareTime);
            
            
			return makeXMLHistoryDigitalOutputs(history).toString();
            
        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
		
	}
		//BUSCA RESULTADOS DE CONNECTION HEALTH
    public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		
		try {
            
            
            if(!validateAndConnectToResultsDB()){
				return null;
			}
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            //solo la historia de los ultimos 7 dias
            long compareTime = System.currentTimeMillis()-604800000L;
            
            GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
            
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i=0;i<history.size();i++){
			  try{
				GV55ConnectionHealth info = (GV55ConnectionHealth) history.elementAt(i);
				StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
				if(aux!=null){
					xml.append(aux);
				}
			  }catch(Exception e){}
			}
			
			xml.append("</ConnectionHealthHistory>");
					
			
			return xml.toString();
            
        
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
    }

	
	public StringBuffer getMotorConfigXML(GV55MotorDisableConfig config){
	try{
	        
	        StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
	        
	        //ENABLED
	        
	        xml.append("<Enabled>"+config.enabled+"</Enabled>");
	        
	        //ULTIMO
	        
	        xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
	        xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
	        xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
	        xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
	        xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
	        xml.append("<Username><![CDATA["+config.username+"]]></Username>");
	        
	        xml.append("</MotorDisableConfig>");
	        
	        return xml;
	}catch(Exception e){
		e.printStackTrace();
		return null;
	}
	}
	
	
	public StringBuffer getConnectionHealthXML(GV55ConnectionHealth info,GV55DeviceInfo deviceInfo){
		
		try{
			
			String timeDate="";
			
			if(info.time_millis>0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");
			
			return xml;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	//TRACKING===========================================================================================================

	//****** TRACKING OPTIONS******************************************
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetMovementAlarmConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		
		try{
			GV55MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLMovementAlarmConfig(GV55MoveAlarmConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//MAGNITUD
			xml.append("<Distance>" + config.distance + "</Distance>");
			
			//ON ALARM
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//****** TIME SINCE IDLE******************************************
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetStartStopConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		
		try{
			GV55StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLLongStopConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLLongStopConfig(GV55StartStopConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			
			//STOP TIME
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//****** DISTANCE METER TRACKING******************************************
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetDistanceMeterConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		
		try{
			GV55DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLDistanceMeterConfig(GV55DistanceMeterInfo config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			//Total Distance
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//** ALERTS *****************************************************
	
	//*** CALL *********************************************************************
	public String getXMLGetCallConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetCallConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		
		try{
			GV55CallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLCallConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLCallConfig(GV55CallConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//PHONE

			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** AUTO ANSWER *********************************************************************
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		
		try{
			GV55AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GV55AutoAnswerCallConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//MODE

			int mode = 0;
			if(config.numberOfRings>1){
				mode = 1;
			}
			
			xml.append("<Mode>" + mode + "</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** SPEED *********************************************************************
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLSpeedAlertConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		
		try{
			GV55SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLSpeedAlertConfig(GV55SpeedAlertConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//SPEED

			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** TRACKING  *********************************************************************
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
             
			return getXMLGetTrackingConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		
		try{
			GV55TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLTrackingConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLTrackingConfig(GV55TrackingConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			xml.append("</TrackingConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}

}
