package elronex;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController {

    public ST4340DBMethods modelDBMethods;
    public ST4340DBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;

    public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
        try {
            ST4340SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            StringBuffer xml = makeXMLSpeedAlertConfig(config);
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeXMLSpeedAlertConfig(ST4340SpeedAlertConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
            xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
            xml.append("</SpeedAlertConfig>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetTrackingConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLGetTrackingConfig(int idDevice) {
        try {
            ST4340TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLTrackingConfig(config);
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer makeXMLTrackingConfig(ST4340TrackingConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("</TrackingConfig>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));

            ST4340StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            ST4340IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
            ST4340CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
            ST4340HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);

            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;

            if (enabled == 1) //enable the start/stop mode and tracking together with long stop
            {
                startStopConfig.mode = 1;
                ST4340TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
                trackingConfig.enabled = 1;

                Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
                editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
            }

            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editDeviceStartStopProperties(idDevice, startStopConfig);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = setDeviceDistanceMeterOffset(idDevice, totalDistance);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editPanicButtonAlertProperties(idDevice);

            if (result == true) {
                message = "OK";
            } else {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result == true) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            } else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        ST4340CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_call", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        int numberOfRings = 0;
        //mode 0 - 1 ring, mode 1 - 3 rings, any other mode - 0 rings
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        ST4340AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_autoanswercall", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    public boolean editDeviceTrackingProperties(int idDevice, ST4340TrackingConfig trackingConfig, Vector usedDigitalInputs, ST4340IgnitionSensorConfig ignitionConfig, ST4340CrashDetectionConfig motionConfig, ST4340HarshDrivingConfig harshDrivingConfig) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_tracking", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editDeviceHarshDrivingProperties(int idDevice, ST4340HarshDrivingConfig config) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_harsh_driving", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editDeviceCrashDetectionProperties(int idDevice, ST4340CrashDetectionConfig config) {
        try {
            ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_crash_detection", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, ST4340SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (speedAlertConfig == null) {
            return false;
        }
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_speed", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue) {
        if (!validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0)) {
            return false;
        }
        ST4340DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
        if (outputConfig == null) {
            return false;
        }
        String valueName = "";
        if (outputConfig.currentValue == 0) {
            valueName = outputConfig.value0Name;
        } else {
            valueName = outputConfig.value1Name;
        }
        TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
            return false;
        }
        long transactionId = Long.parseLong(notifTransaction.transactionId);
        resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
        if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0)) {} else {}
        return true;
    }

    public Integer getSpeedInKMH(int value, String unitsToShow) {
        //from units received to KM/H
        try {
            if (unitsToShow.equals("km/h")) {
                return value;
            } else if (unitsToShow.equals("mph")) {
                Double kmh = value * 1.609344;
                return Math.round(kmh.floatValue());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username) {
        StringBuffer msg = new StringBuffer();
        OperationResult result = new OperationResult(msg, false, -1, -1);
        if (!validateAndConnectToResultsDB()) {
            return result;
        }
        long now = System.currentTimeMillis();
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return result;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return result;
        }
        ST4340MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return result;
        }
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
            msg.append("cmd not sent");
            return result;
        }
        result.result = true;
        result.resultCode = 1;
        result.insertedId = notifTransaction.transactionId;
        resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);
        sendSMSToWakeUpDevice(idDevice);
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return result;
    }

    public boolean editDeviceStartStopProperties(int idDevice, ST4340StartStopConfig config) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_elronex_functions_start_stop", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_elronex_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {} else {}
        return true;
    }

    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)) {
            if (dataBaseController.putNeedConfigFlag("sp_elronex_functions_distance_meter", idDevice)) {}
            return true;
        } else {
            return false;
        }
    }

    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            boolean ignoreEventsWithoutGPS = false;

            ArrayList<ST4340ResultPoint> points = getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for (int i = 0; i < points.size(); i++) {
                try {
                    ST4340ResultPoint result = points.get(i);

                    StringBuffer resultXML = getXMLResultPointInfo(result);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {}
            }
            return xml;
        } catch (Exception e) {
            return null;
        }
    }
}
