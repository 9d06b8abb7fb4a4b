package privevia;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class GV500MSpecificDeviceWebController extends GenericDeviceWebController {
    public GV500MDBMethods modelDBMethods;
    public GV500MDBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;

    public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));
            GV500MStartStopConfig startStopConfig = ((GV500MDBMethods) this.modelDBMethods).getStartStopConfig(idDevice);
            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;
            //start-stop mode follows the long stop switch
            startStopConfig.mode = enabled;
            boolean result = false;
            GV500MTrackingConfig trackingConfig = ((GV500MDBMethods) this.modelDBMethods).getTrackingConfig(idDevice);
            ((GV500MDBMethods) this.modelDBMethods).getBasicConfig(idDevice);
            if (startStopConfig.mode == 1) {
                if (trackingConfig.mode > 0) {
                    result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
                } else {
                    message = "Please turn tracking ON first.";
                    result = false;
                }
            } else {
                result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
            }
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            } else {
                if (message.equals("")) {
                    message = "ERROR";
                }
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            } else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
            if (result) {
                message = "OK";
            } else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            } else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editPanicButtonAlertProperties(idDevice);
            if (result) {
                message = "OK";
            } else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            } else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {        
        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!((GV500MDBMethods) this.modelDBMethods).editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        GV500MCallConfig callConfig = ((GV500MDBMethods) this.modelDBMethods).getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_call", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {        
        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        int numberOfRings = 0;
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        if (!((GV500MDBMethods) this.modelDBMethods).editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        GV500MAutoAnswerCallConfig callConfig = ((GV500MDBMethods) this.modelDBMethods).getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_autoanswercall", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean editDeviceTrackingProperties(int idDevice, GV500MTrackingConfig trackingConfig, GV500MConfig basicConfig, ArrayList<GV500MDigitalInputEvent> usedDigitalInputs) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!((GV500MDBMethods) this.modelDBMethods).editTrackingConfig(idDevice, trackingConfig.mode, trackingConfig.sendInterval, trackingConfig.IGFReportInterval, trackingConfig.mileage, trackingConfig.cornerReport)) {
                return false;
            }
            if (!((GV500MDBMethods) this.modelDBMethods).editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_tracking", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    public boolean editDeviceHarshDrivingProperties(int idDevice, GV500MHarshDrivingConfig config) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!((GV500MDBMethods) this.modelDBMethods).editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_harsh_driving", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    public boolean editDeviceCrashDetectionProperties(int idDevice, GV500MCrashDetectionConfig config) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!((GV500MDBMethods) this.modelDBMethods).editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_crash_detection", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV500MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {

        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        if (!((GV500MDBMethods) this.modelDBMethods).editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (speedAlertConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_speed", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue) {
        
        if (!this.validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();            
        //check device in db.
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);            
        if (deviceInfo == null) {
            return false;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!((GV500MDBMethods) this.modelDBMethods).editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L)) {
            return false;
        }
        GV500MDigitalOutputConfig outputConfig = ((GV500MDBMethods) this.modelDBMethods).getDigitalOutputConfig(idDevice, outputNumber);
            if (outputConfig == null) {
                return false;
            }
            
            String valueName = "";
            if (outputConfig.currentValue == 0) {
                valueName = outputConfig.value0Name;
            } else {
                valueName = outputConfig.value1Name;
            }
            TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
            if (!notifTransaction.sendOK) {
                this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
                return false;
            }
            long transactionId = Long.parseLong(notifTransaction.transactionId);
            this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
            if (((GV500MDBMethods) this.modelDBMethods).editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L)) {
            }
        return true;
    }

    public Integer getSpeedInKMH(int value, String unitsToShow) {
        try {
            if (unitsToShow.equals("km/h")) {
                return value;
            }
            if (unitsToShow.equals("mph")) {
                Double kmh = value * 1.609344;
                return Math.round(kmh.floatValue());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {
        
        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!((GV500MDBMethods) this.modelDBMethods).editDeviceIgnitionAlarmConfig(idDevice, enabled)) {
            return false;
        }
        GV500MIgnitionSensorConfig ignitionConfig = ((GV500MDBMethods) this.modelDBMethods).getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_ignition", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username) {
        
        if (!this.validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();            
        //check device in db.
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);            
        if (deviceInfo == null) {
            return false;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!((GV500MDBMethods) this.modelDBMethods).editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return false;
        }
        GV500MMotorDisableConfig motorDisableConfig = ((GV500MDBMethods) this.modelDBMethods).getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return false;
        }
        
        TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now , nowInText, 0L, "",username);
            return false;
        }
        this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now , nowInText, 0L, "",username);
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean editDeviceStartStopProperties(int idDevice, GV500MStartStopConfig config) {
        
        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!((GV500MDBMethods) this.modelDBMethods).editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_start_stop", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
        
        //check device in db
        GV500MDeviceInfo deviceInfo = ((GV500MDBMethods) this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (((GV500MDBMethods) this.modelDBMethods).setDeviceDistanceMeterOffset(idDevice, totalDistance)) {
            if (this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_distance_meter", idDevice)) {
            }
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);
            for (int i = 0; i < points.size(); i++) {
                try {
                    GV500MResultPoint result = (GV500MResultPoint) (GV500MResultPoint) points.elementAt(i);
                    StringBuffer resultXML = this.getXMLResultPointInfo(result);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLResultPointInfo(GV500MResultPoint result) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<PositionResult>");
            xml.append("<IdResult>" + result.resultId + "</IdResult>");
            xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
            xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
            xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
            xml.append("<Time>" + result.time + "</Time>");
            xml.append("<LocationType>" + result.locationType + "</LocationType>");
            xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
            xml.append("<HasCellPosition>0</HasCellPosition>");
            xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
            xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
            xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
            xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
            xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
            xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
            xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
            xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
            xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
            xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
            xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
            xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
            xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
            if (result.hasAnalog1) {
                xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
            }
            xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
            if (result.hasAnalog2) {
                xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
            }
            xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
            if (result.hasDigital1) {
                xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
            }
            xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
            if (result.hasDigital2) {
                xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
            }
            xml.append("</PositionResult>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }
}
