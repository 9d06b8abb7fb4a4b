package daldetec;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Web-facing controller for GV75W devices: parses admin requests, stores the new config in the
 * model database, flags it as pending, sends it to the device and then records the send time and
 * transaction id.
 */
public class GV75WSpecificDeviceWebController extends GenericDeviceWebController{
    public GV75WDBMethods modelDBMethods;
    public GV75WDBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;

    DateHandler dateHandler = new DateHandler();
    
    
    public String getXMLEditLongStopEventConfig(HttpServletRequest request){
        try{
            String message = "";
            // InsertId is always the literal text "null" in this response; nothing here produces
            // an id.
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));
            
            // The stored config is loaded first so only the long stop fields are replaced and
            // every other start/stop setting is resent unchanged.
            GV75WStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;
            // Mode mirrors the enabled flag, so the mode check below really tests whether the long
            // stop is being switched on.
            startStopConfig.mode = enabled;
            
            boolean result = false;
            
            GV75WTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            modelDBMethods.getBasicConfig(idDevice);
            // Turning start/stop on is refused while tracking mode is 0, because mode was just set
            // from "enabled"; turning it off is always passed through.
            if (startStopConfig.mode == 1){
                if (trackingConfig.mode > 0){
                    result = editDeviceStartStopProperties(idDevice, startStopConfig);
                }
                else{
                    message = "Please turn tracking ON first.";
                    result = false;
                }
            }
            else{
                result = editDeviceStartStopProperties(idDevice, startStopConfig);
            }
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result == true){
                message = "OK";
            }
            else{
                // Keeps the specific tracking message when one was set, so only unexplained
                // failures report the generic "ERROR".
                if (message.equals("")){
                    message = "ERROR";
                }
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // Parsed as Long so totals beyond the int range are accepted; a missing parameter
            // throws and the method returns null.
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
            
            if (result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            result = editPanicButtonAlertProperties(idDevice);
            
            if (result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    

    
    //ALL METHODS FOR CONFIG
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
            
        boolean result = modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall);
        if (result == false){
            return false;
        }
        
        GV75WCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null){
            return false;
        }
        
        // The pending flag is raised before sending, so a failed send leaves the row marked as
        // needing config for a later retry.
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_call", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        // The result of this update is ignored; once the device send succeeded the method reports
        // success even if recording the send status fails.
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
            
        // Only mode 0 and 1 map to a ring count (1 and 3 rings); any other mode stores 0 rings.
        int numberOfRings = 0;
        if (mode == 0){
            numberOfRings = 1;
        }
        else if (mode == 1){
            numberOfRings = 3;
        }
        
        boolean result = modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
        if (result == false){
            return false;
        }
        
        GV75WAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_autoanswercall", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    
    public boolean editDeviceTrackingProperties(int idDevice, GV75WTrackingConfig trackingConfig, GV75WConfig basicConfig, ArrayList<GV75WDigitalInputEvent> usedDigitalInputs){
        try {
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            // trackingConfig and basicConfig are dereferenced here, so a null argument throws and
            // is caught as false; the later null check never triggers for a null input.
            boolean result = modelDBMethods.editTrackingConfig(idDevice, trackingConfig.mode, trackingConfig.sendInterval, trackingConfig.IGFReportInterval, trackingConfig.mileage, trackingConfig.cornerReport);
            if (result == false){
                return false;
            }
            
            result = modelDBMethods.editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion);
            if (result == false){
                return false;
            }
            
            if (trackingConfig == null){
                return false;
            }
            
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_tracking", idDevice);
            
            if (result == false){
                return false;
            }
            
            // The digital inputs in use are passed along so the tracking command sent to the
            // device can take them into account.
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    
    public boolean editDeviceHarshDrivingProperties(int idDevice, GV75WHarshDrivingConfig config){
        try {
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            // A null config throws here and is caught as false, before the explicit null check
            // below is reached.
            boolean result = modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled);
            if (result == false){
                return false;
            }
            
            if (config == null){
                return false;
            }
            
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_harsh_driving", idDevice);
            
            if (result == false){
                return false;
            }
            
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    public boolean editDeviceCrashDetectionProperties(int idDevice, GV75WCrashDetectionConfig config){
        try {
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            boolean result = modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled);
            if (result == false){
                return false;
            }
            
            if (config == null){
                return false;
            }
            
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_crash_detection", idDevice);
            
            if (result == false){
                return false;                
            }
            
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV75WSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        // The caller's config object is updated with the new values before the device lookup, so
        // it changes even when the method then returns false.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null){
            return false;
        }
        
        // speedToShow and unitToShow are only stored in the database; the command sent to the
        // device uses maxSpeed from the config object.
        boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow);
        if (result == false){
            return false;
        }
        
        if (speedAlertConfig == null){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_speed", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId); 
        return true;
    }
    

    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue){
        // The results database must be reachable first, because every send attempt is logged
        // there, whether or not it succeeds.
        boolean result = validateAndConnectToResultsDB();
        if (result == false){
            return false;
        }
        
        long now = System.currentTimeMillis();
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            
        if (deviceInfo == null){
            return false;
        }
        
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        
        // The stored output is marked "NOT SENT" with zeroed transaction fields first, so a
        // failure part way through never leaves the previous "SENT" state in place.
        result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L);
        if (result == false){
            return false;
        }
        
        GV75WDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
        if (outputConfig == null){
            return false;
        }
        
        String valueName = "";
        // The readable name comes from the value just stored: 0 uses value0Name, any other value
        // uses value1Name.
        if (outputConfig.currentValue == 0){
            valueName = outputConfig.value0Name;
        }
        else{
            valueName = outputConfig.value1Name;
        }
        
        TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            // Failed sends are still logged, using the transaction id from the failed attempt;
            // this throws if that id is not numeric.
            result = resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
            return false;
        }
        
        long transactionId = Long.parseLong(notifTransaction.transactionId);
        result = resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
        
        // Only after a successful send is the stored output updated with "SENT", the transaction
        // id and the send time.
        result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L);
        
        return true;
    }
    
    /**
     * Converts a speed to km/h, or returns null for an unknown unit or a null unit string. For
     * example, 60 mph * 1.609344 = 96.56, rounded to 97.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow){
        try{
            if (unitsToShow.equals("km/h")){
                return value;
            }
            else if (unitsToShow.equals("mph")){
                Double kmh = (value * 1.609344);
                // Rounding goes through float, so the result is the nearest whole km/h.
                return Math.round(kmh.floatValue());
            }
            else{
                return null;
            }
        }
        catch(Exception e){
            return null;
        }
    }
    
    
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
        
        boolean result = modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled);
        if (result == false){
            return false;
        }
        
        GV75WIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_ignition", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    /**
     * The result starts as failed (false, -1, -1) and is only switched to success after the device
     * send succeeds; every early return hands back that failed result.
     */
    public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username){
        StringBuffer operationLog = new StringBuffer();
        OperationResult result = new OperationResult(operationLog, false, -1, -1);
        boolean dataBaseResult = validateAndConnectToResultsDB();
        if (dataBaseResult == false){
            return result;
        }

        
        long now = System.currentTimeMillis();
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            
        if (deviceInfo == null){
            return result;
        }
        
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        
        dataBaseResult = modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled);
        if (dataBaseResult == false){
            return result;
        }
        
        GV75WMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null){
            return result;
        }
        
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            // Failed sends are logged with "NOT SENT" together with the requesting username, and
            // the operation log records the reason.
            dataBaseResult = resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
            operationLog.append("cmd not sent");
            return result;
        }
        
        // Success is fixed here, so the SMS step and flag update below cannot turn the result back
        // into a failure.
        result.result = true;
        result.resultCode = 1;
        result.insertedId = notifTransaction.transactionId;
        
        dataBaseResult = resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);
        
        
        try{
            //send by SMS:
            SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
            if (card != null){
                // This fixed command text is sent as is; no device-specific value is inserted into
                // it.
                String locateSMS = "AT+GTRTO=gv75w,1,,,,,,0001$";
                SMSController smsController = new SMSController();
                SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
                // The SMS is recorded only when the provider reports it as sent, with the time
                // text in UTC instead of the device's own offset.
                if (response.sent == true){
                    DateHandler dateHandler = new DateHandler();
                    String timeText = dateHandler.getTimeText(now, "UTC");
                    dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
                }
                
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        
        
        
        // Unlike the other edit methods, no pending flag is raised here before sending; only the
        // send status is recorded.
        dataBaseResult = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);   
        return result;
    }

    
    public boolean editDeviceStartStopProperties(int idDevice, GV75WStartStopConfig config){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo == null){
            return false;
        }
        
        // Mode, long stop flag and long stop time are stored together, so callers must pass a
        // complete config object.
        boolean result = modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time);
        if (result == false){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_start_stop", idDevice);
        
        if (result == false){
            return false;                
        }
        
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
        return true;
    }
    
    
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo == null){
            return false;
        }
        
        boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
        
        if (result == true){
            // The distance meter is flagged as pending, but the flag result is ignored and true is
            // returned whenever the offset was saved.
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_distance_meter", idDevice);
            
            //NO CONFIG WILL BE SENT TO DEVICE
            return true;
        }
        else{
            return false;
        }
    }
    
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
        try{
            StringBuffer xml = new StringBuffer();
            ArrayList<GV75WResultPoint> points = getResultPointsWithinInterval(deviceId, startTime, endTime);
            // A point whose XML build throws is skipped so one bad record does not drop the whole
            // interval; a null from the builder is skipped as well.
            for (int i=0; i < points.size(); i++){
                try{
                    GV75WResultPoint result = points.get(i);
                    StringBuffer resultXML = getXMLResultPointInfo(result);
                    if (resultXML != null){
                        xml.append(resultXML);
                    }
                }
                catch(Exception e){

                }
            }
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }
}
