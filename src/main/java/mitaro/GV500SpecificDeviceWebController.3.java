package mitaro;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController{

    public GV500DBMethods modelDBMethods;
    public GV500DBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;

    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
    {
        try{
            String message="";
            String insertId="null";
            // A missing or non-numeric "deviceId" or "enabled" parameter throws here and the
            // method returns null instead of an XML reply.
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            int enabled=Integer.parseInt(request.getParameter("enabled"));
            // The movement alarm always uses a 20 distance and action 0; only the enabled state
            // comes from the request.
            int distance=20;
            int on_alarm_action=0;
            boolean result=false;
            StringBuffer xml=new StringBuffer("<AdminResult>");
            result=editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
            if(result){message = "OK";}
            else{message = "ERROR";}
            xml.append("<Message>"+message+"</Message>");
            // No row is inserted by this edit, so InsertId is always the literal text null.
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){xml.append("<OperationResult>true</OperationResult>");}
            else{xml.append("<OperationResult>false</OperationResult>");}
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){return null;}

    }

    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
    {
        try {
            String message = "";
            String insertId = "null";
            // A missing or non-numeric "deviceId" makes the method return null rather than an
            // error document.
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = editPanicButtonAlertProperties(idDevice);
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

    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
    {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        GV500CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        // Every edit follows the same order: store the new settings, mark the function as needing
        // configuration, send the command, then record the send time and transaction id. The flag
        // is set before the send so that a failed send leaves the device marked as still needing
        // the configuration.
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_call", idDevice)) {
            return false;
        }
        // The configuration read back from the database is sent, rather than the request values,
        // so the device receives exactly what was stored.
        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        // The method returns true as soon as the command has been sent, whatever the status update
        // returns.
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }

    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        int numberOfRings = 0;

        // Mode 0 answers after 1 ring and mode 1 after 3 rings; any other mode stores 0 rings.
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        GV500AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_autoanswercall", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * usedDigitalInputs is passed on unchanged to build the tracking command.
     */
    public boolean editDeviceTrackingProperties(int idDevice, GV500TrackingConfig trackingConfig, Vector usedDigitalInputs) {
        try
        {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }

            // Only the enabled state is stored for tracking; the other settings go to the device
            // through the command below.
            if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }

            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_tracking", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        }
        catch(Exception e)
        {
            return false;
        }

    }

    public boolean editDeviceHarshDrivingProperties(int idDevice, GV500HarshDrivingConfig config) {
        try {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // Only the enabled state is stored; the full configuration object is what the device
            // receives.
            if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if(config == null){
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_harsh_driving", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editDeviceCrashDetectionProperties(int idDevice, GV500CrashDetectionConfig config) {
        try {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // Only the enabled state is stored; the full configuration object is what the device
            // receives.
            if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if(config == null){
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_crash_detection", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }



    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed,
            GV500SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        // The request values are copied into the passed configuration object before it is sent,
        // because the device command is built from that object and not from the database.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (speedAlertConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_speed", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * Returns null for any unit other than "km/h" or "mph", and also when the unit is null, so
     * callers must check for null before unboxing.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow) {
        try {
            if (unitsToShow.equals("km/h")) {
                return (value);
            } else if (unitsToShow.equals("mph")) {
                // Miles are converted with the exact factor of 1.609344 km per mile and rounded to
                // the nearest whole km/h, e.g. 60 mph gives 96.56 and returns 97.
                Double kmh = value * 1.609344;
                return (Math.round(kmh.floatValue()));
            } else {
                return (null);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {

        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) {
            return false;
        }
        GV500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_ignition", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }

    }

    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled) {
        // The results database must be reachable before anything is changed or sent; otherwise the
        // command could reach the device with no row to record it.
        if (!validateAndConnectToResultsDB()) {
            return false;
        }
        // The timestamp is taken once before any work so the SENT and NOT SENT rows carry the same
        // instant that the text form below is built from.
        long now = System.currentTimeMillis();
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The device's own hour offset is used so the stored text time matches the device's local
        // clock rather than the server's.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return false;
        }
        GV500MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return false;
        }
        // Unlike the other edits, no need-config flag is set before this send.
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            // A failed send is still recorded, with status "NOT SENT", so the command history
            // shows every attempt; the transaction id must parse as a long or a
            // NumberFormatException escapes, since this method has no try block.
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
            return false;
        }
        resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    public boolean editDeviceStartStopProperties(int idDevice, GV500StartStopConfig config) {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The mode and the long stop settings are stored together, and the passed configuration is
        // sent as given.
        if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_start_stop", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * No command is sent here; the offset is only stored and the function is flagged, so the
     * device gets the new value with its next configuration.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
    {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // Returns false only when the device is unknown or the offset cannot be stored.
        if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
        {
            if(dataBaseController.putNeedConfigFlag("sp_mitaro_functions_distance_meter", idDevice))
            {

                return(true);
            }
            else
            {
                return(true);
            }


        }
        return(false);

    }

    /**
     * OBD data may be shown only when one of the device's services is named "obd_data"; a null
     * list or a non-GV500Service entry gives false.
     */
    public boolean checkIfServiceIsAllowed(Vector allowedServices) {
        try {
            for (int i = 0; i < allowedServices.size(); i++) {
                GV500Service service = (GV500Service) allowedServices.elementAt(i);
                if (service.name.equals("obd_data")) {
                    return (true);
                }
            }
            return (false);
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
            // The allowed services are read once per request and the result is used for every
            // point in the interval.
            Vector allowedServices=modelDBMethods.getAllowedServices(deviceId);
            boolean showOBDData=checkIfServiceIsAllowed(allowedServices);
            for(int i=0; i<points.size(); i++)
            {
                // Each point is handled on its own so one bad point is skipped without losing the
                // rest of the list.
                try
                {
                    GV500ResultPoint result=(GV500ResultPoint)(GV500ResultPoint)points.elementAt(i);
                    // OBD data events (type 110) are only listed when the OBD service is allowed
                    if(result.eventType != 110 || showOBDData)
                    {
                        StringBuffer resultXML=getXMLResultPointInfo(result, showOBDData);
                        // A point whose XML could not be built yields null and is left out.
                        if(resultXML != null)
                        {
                            xml.append(resultXML);
                        }
                    }
                }
                catch(Exception e){}

            }
            // An empty interval returns an empty buffer, not null; null means the points or
            // services could not be read.
            return(xml);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null if any field needed here is null, such as latitude or longitude, so the caller
     * drops the whole point.
     */
    public StringBuffer getXMLResultPointInfo(GV500ResultPoint result, boolean showOBDData) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<PositionResult>");
            xml.append("<IdResult>" + result.resultId + "</IdResult>");
            xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
            // The flag is sent with each point so the client knows whether OtherParams may hold
            // data.
            xml.append("<ShowOBDData>" + showOBDData + "</ShowOBDData>");
            xml.append("<Latitude>"+"<![CDATA[" + result.latitude.toString() + "]]>"+"</Latitude>");
            xml.append("<Longitude>"+"<![CDATA[" + result.longitude.toString() + "]]>"+"</Longitude>");
            xml.append("<Time>" + result.time + "</Time>");
            xml.append("<LocationType>" + result.locationType + "</LocationType>");
            xml.append("<CellId>"+"<![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]>"+"</CellId>");
            // Positions are never reported as cell based here; the cell values are only listed.
            xml.append("<HasCellPosition>0</HasCellPosition>");
            xml.append("<Battery>"+"<![CDATA[" + result.batteryStatus + "]]>"+"</Battery>");
            xml.append("<Speed>"+"<![CDATA[" + result.speed + "]]>"+"</Speed>");
            xml.append("<Bearing>"+"<![CDATA[" + result.bearing + "]]>"+"</Bearing>");
            xml.append("<Ignition>"+"<![CDATA[" + result.ignition + "]]>"+"</Ignition>");
            xml.append("<EventType>"+"<![CDATA[" + result.eventType + "]]>"+"</EventType>");
            xml.append("<EventName>"+"<![CDATA[" + getEventTypeName(result.eventType) + "]]>"+"</EventName>");
            xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
            xml.append("<ExternalEventCategory>"+"<![CDATA[" + result.externalEventCategory + "]]>"+"</ExternalEventCategory>");
            xml.append("<ExternalEventName>"+"<![CDATA[" + result.externalEventName + "]]>"+"</ExternalEventName>");
            xml.append("<ExternalEventSource>"+"<![CDATA[" + result.externalEventSource + "]]>"+"</ExternalEventSource>");
            xml.append("<ExternalEventParams>"+"<![CDATA[" + result.externalEventParams + "]]>"+"</ExternalEventParams>");
            // OtherParams keeps its tag even when OBD data is hidden, so every PositionResult has
            // the same set of fields.
            if (showOBDData) {
                xml.append("<OtherParams>"+"<![CDATA[" + result.otherParams + "]]>"+"</OtherParams>");
            } else {
                xml.append("<OtherParams>"+"<![CDATA[" + "" + "]]>"+"</OtherParams>");
            }

            // Each Has flag is always written, but the value, category and event tags follow only
            // when the flag is true.
            xml.append("<HasAnalog1>"+"<![CDATA[" + result.hasAnalog1 + "]]>"+"</HasAnalog1>");
            if (result.hasAnalog1) {
                xml.append("<Analog1>"+"<![CDATA[" + result.analog1 + "]]>"+"</Analog1>");
                xml.append("<CatAnalog1>"+"<![CDATA[" + result.catAnalog1 + "]]>"+"</CatAnalog1>");
                xml.append("<EvtAnalog1>"+"<![CDATA[" + result.evtAnalog1 + "]]>"+"</EvtAnalog1>");
            }
            xml.append("<HasAnalog2>"+"<![CDATA[" + result.hasAnalog2 + "]]>"+"</HasAnalog2>");
            if (result.hasAnalog2) {
                xml.append("<Analog2>"+"<![CDATA[" + result.analog2 + "]]>"+"</Analog2>");
                xml.append("<CatAnalog2>"+"<![CDATA[" + result.catAnalog2 + "]]>"+"</CatAnalog2>");
                xml.append("<EvtAnalog2>"+"<![CDATA[" + result.evtAnalog2 + "]]>"+"</EvtAnalog2>");
            }
            xml.append("<HasDigital1>"+"<![CDATA[" + result.hasDigital1 + "]]>"+"</HasDigital1>");
            if (result.hasDigital1) {
                xml.append("<Digital1>"+"<![CDATA[" + result.digital1 + "]]>"+"</Digital1>");
                xml.append("<CatDigital1>"+"<![CDATA[" + result.catDigital1 + "]]>"+"</CatDigital1>");
                xml.append("<EvtDigital1>"+"<![CDATA[" + result.evtDigital1 + "]]>"+"</EvtDigital1>");
            }
            xml.append("<HasDigital2>"+"<![CDATA[" + result.hasDigital2 + "]]>"+"</HasDigital2>");
            if (result.hasDigital2) {
                xml.append("<Digital2>"+"<![CDATA[" + result.digital2 + "]]>"+"</Digital2>");
                xml.append("<CatDigital2>"+"<![CDATA[" + result.catDigital2 + "]]>"+"</CatDigital2>");
                xml.append("<EvtDigital2>"+"<![CDATA[" + result.evtDigital2 + "]]>"+"</EvtDigital2>");
            }
            xml.append("</PositionResult>");
            return (xml);
        } catch (Exception e) {
            return null;
        }

    }

}
