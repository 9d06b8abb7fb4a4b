package renvozo.fm1120;

import branevio.DeviceInfo;
import branevio.GenericDeviceWebController;

import garnetro.GarneTroAppController;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController {
    
    public FM1120DBMethods modelDBMethods;
    public FM1120DBMethods_Results resultsDB;
    
    GarneTroAppController appManager;
    
    Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);
    
    /*Alerts webmethods*/


    
    /*<--- IGNITION ALARM --->*/
    /*Get ignition alarm configuration*/
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
        try {
            FM1120IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            
            if(config == null){
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            
            StringBuffer xml = makeXMLIgnitionAlarmConfig(config);
            return xml;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Make XML de config ignition*/
    public StringBuffer makeXMLIgnitionAlarmConfig(FM1120IgnitionSensorConfig config){
        try {
            StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("</IgnitionAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
        try{
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeInMillisUTC);
            String timeZone = "";
		    if(offsetInHours < 0){
		    	timeZone += "-";
		    } else {
		    	timeZone += "+";
		    }
		    
		    offsetInHours = Math.abs(offsetInHours);
		    int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
		    timeZone += hoursInt;
		    int minutesInt = (new Double((offsetInHours - Math.floor(offsetInHours))*60)).intValue();
		    if(minutesInt == 0){
		    	timeZone = timeZone + ":00";
		    } else {
		    	timeZone += ":" + minutesInt;
		    }
		    
		    time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
		    String timeZoneId = time.getTimeZone().getID();
            
            int day = time.get(Calendar.DAY_OF_MONTH);
            int month = time.get(Calendar.MONTH) + 1;
            int year = time.get(Calendar.YEAR);
            int hour = time.get(Calendar.HOUR_OF_DAY);
            Integer minutes = time.get(Calendar.MINUTE);
            Integer seconds = time.get(Calendar.SECOND);
            String minutesString = "";
            if(minutes >= 10){
                minutesString = minutes.toString();
            } else {
                minutesString = "0" + minutes;
            }
            String secondsString = "";
            if(seconds >= 10){
            	secondsString = seconds.toString();
            } else {
            	secondsString = "0" + seconds;
            }
            String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
            logger.debug(fullText);
            return fullText;
		}catch(Exception ex){
			return "null";
		}
    }
    
    
    /*Get motor disable configuration*/
    public String getXMLGetMotorDisableConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetMotorDisableConfig(idDevice).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));            
            return this.getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
        try {
            FM1120DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
            
            if(config == null){
                return null;
            }

            return makeXMLDigitalOutputConfig(config, false);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Get motor disable configuration with the last command time in the device time zone*/
    public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
        try {
            FM1120MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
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
            
            StringBuffer xml = makeXMLMotorDisableConfig(config);
            return xml;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Make XML de MotorConfig*/
    public StringBuffer makeXMLMotorDisableConfig(FM1120MotorDisableConfig config){
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
            xml.append("</MotorDisableConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
      
    

    public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
        try {
        	if(!validateAndConnectToResultsDB()){
        		return null;
        	}
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            long compareTime = System.currentTimeMillis() - (30L*24*60*60*1000);
            
            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>"); 
            
            for(int i = 0; i < history.size(); i++){
                try {
                    FM1120MotorDisableConfig info = (FM1120MotorDisableConfig)history.elementAt(i);

                    StringBuffer aux = getMotorConfigXML(info);
                    
                    if(aux != null){
                        xml.append(aux);
                    }
                } catch (Exception ex) { }
            }
            xml.append("</IgnitionCommandsHistory>"); 
            
            return xml.toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
        try {
            if(!validateAndConnectToResultsDB()){
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
            long compareTime = System.currentTimeMillis() - (30L*24*60*60*1000);
            
            Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            return this.makeXMLHistoryDigitalOutputs(history).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
        try {

            if(!validateAndConnectToResultsDB()){
                return null;
            }

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            long compareTime = System.currentTimeMillis() - (7*24*60*60*1000);
            
            FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
            
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
            
            for(int i = 0; i < history.size(); i++){
                try {
                    FM1120ConnectionHealth info = (FM1120ConnectionHealth)history.elementAt(i);

                    StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
                    
                    if(aux != null){
                        xml.append(aux);
                    }
                } catch (Exception ex) { }
            }
            xml.append("</ConnectionHealthHistory>"); 
            
           return xml.toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public StringBuffer getMotorConfigXML(FM1120MotorDisableConfig config){
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
            xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
            xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
            xml.append("<Username><![CDATA["+config.username+"]]></Username>");
            xml.append("</MotorDisableConfig>");
            
            return xml;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public StringBuffer getConnectionHealthXML(FM1120ConnectionHealth info, FM1120DeviceInfo deviceInfo){
        try {
        	String timeDate = "";
        	
        	if(info.time_millis > 0){
        		timeDate = getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
        	}
        	        	
            StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
            
            xml.append("<Status><![CDATA["+info.status+"]]></Status>");
            xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
            xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
            xml.append("</ConnectionHealthStatus>");
            
            return xml;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /*<--- Movement alarm --->*/
    /*Get Movement alarm configuration*/
    public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetMovementAlarmConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Movement alarm configuration*/
    public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
        try {
            FM1120MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            StringBuffer xml = makeXMLMovementAlarmConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de config Movement alarm*/
    public StringBuffer makeXMLMovementAlarmConfig(FM1120MoveAlarmConfig config){
        try {
            StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<Distance>"+config.distance+"</Distance>");
            xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
            xml.append("</MovementAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
  
    /*<--- Idle time alarm --->*/
    /*Get Idle time alarm configuration (served from the start stop configuration)*/
    public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetStartStopConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    
    /*<--- Long stop alarm --->*/
    /*Get Start stop alarm configuration*/
    public StringBuffer getXMLGetStartStopConfig(int idDevice){
        try {
            FM1120StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            StringBuffer xml = makeXMLLongStopConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de start stop config*/
    public StringBuffer makeXMLLongStopConfig(FM1120StartStopConfig config){
        try {
            StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
            xml.append("<Enabled>0</Enabled>");
            xml.append("<LongStop>0</LongStop>");
            xml.append("</LongStopAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Distance meter alarm --->*/
    /*Get Distance meter configuration*/
    public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetDistanceMeterConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Distance meter configuration*/
    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
        try {
            FM1120DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            StringBuffer xml = makeXMLDistanceMeterConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de distance meter config*/
    public StringBuffer makeXMLDistanceMeterConfig(FM1120DistanceMeterInfo config){
        try {
            StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
            xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
            xml.append("</DistanceMeterConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Call alarm --->*/
    /*Get Call configuration*/
    public String getXMLGetCallConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetCallConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Call configuration*/
    public StringBuffer getXMLGetCallConfig(int idDevice){
        try {
            FM1120CallConfig config = modelDBMethods.getCallConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            StringBuffer xml = makeXMLCallConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de call config*/
    public StringBuffer makeXMLCallConfig(FM1120CallConfig config){
        try {
            StringBuffer xml = new StringBuffer("<CallConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
            xml.append("</CallConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Call alarm --->*/
    /*Get Auto answer call configuration*/
    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Auto answer call configuration*/
    public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
        try {
            FM1120AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            StringBuffer xml = makeXMLAutoAnswerCallConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de auto answer call config*/
    public StringBuffer makeXMLAutoAnswerCallConfig(FM1120AutoAnswerCallConfig config){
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
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Speed alert --->*/
    /*Get speed alert configuration*/
    public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Speed alert configuration*/
    public StringBuffer getXMLSpeedAlertConfig(int idDevice){
        try {
            FM1120SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            
            if(config == null){
                return null;
            }

            StringBuffer xml = makeXMLSpeedAlertConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de speed alert config*/
    public StringBuffer makeXMLSpeedAlertConfig(FM1120SpeedAlertConfig config){
        try {
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
            xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
            xml.append("</SpeedAlertConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- tracking--->*/
    public String getXMLGetTrackingConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get tracking configuration*/
    public StringBuffer getXMLGetTrackingConfig(int idDevice){
        try {
            FM1120TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
            
            if(config == null){
                return null;
            }

            StringBuffer xml = makeXMLTrackingConfig(config);
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de tracking config*/
    public StringBuffer makeXMLTrackingConfig(FM1120TrackingConfig config){
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("</TrackingConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Long stop event configuration*/
    public String getXMLEditLongStopEventConfig(HttpServletRequest request){
        try {
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            // Parsed only so that a malformed value fails the request
            Integer.parseInt(request.getParameter("longStop"));
            
            FM1120StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            if(enabled == 1){
                startStopConfig.mode = 1;
                
                FM1120TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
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
            }
            else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            
            return xml.toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Distance meter configuration*/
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
            }
            else{
                xml.append("<OperationResult>false</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            
            return xml.toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Movement alarm configuration*/
    public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
        try {
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int distance = 20;
            int on_alarm_action = 0;

            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
            
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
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
        } catch (Exception ex) {
            return null;
        }
    }
    
}
