/*
 * Builds the outgoing command texts for GV500M devices and returns each one wrapped in a
 * TransactionInfo, or null on failure. Most builders follow the same path: get the device info
 * (passed in, or loaded by id through modelDBMethods), take the current time, insert a transaction
 * row through dataBaseController to get an id, then build a space-separated key=value text with
 * the operation, the model name and a server-qualified device id. Simple commands put that text in
 * the result directly. The tracking, start/stop, speed, harsh driving and crash detection builders
 * instead wrap device AT command strings in sendATCmd texts and attach them as a list. Every
 * builder catches any exception and returns null, so callers must treat null as failure.
 */
package privevia;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The only state is what the constructor injects and the fixed AT defaults declared before
 * makeConfigTrackingMessage; no builder writes to any of these fields, so calls do not affect each
 * other through this object.
 */
public class GV500MSpecificMessageBuilder {
    Logger logger;
    /**
     * Supplies the transaction ids; every builder that returns a result has first inserted a row
     * through insertTransactionInfo.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that get a bare device id, to load the model name and idDevice
     * that go into the text.
     */
    GV500MDBMethods modelDBMethods;

    /**
     * Put in front of every device id in outgoing text as serverName-idDevice; for example, server
     * "srvA" and device 42 give deviceId=srvA-42.
     */
    String serverName;

    public GV500MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GV500MDBMethods modelDBMethods, String serverName)
    {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        // Log output from this class goes under the GV500MSpecificDeviceWebController category, so
        // log settings for that category also control these messages.
        logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);
    }

    /**
     * Returns null when deviceInfo is null, before any row is inserted; otherwise the result holds
     * a registerIMEI text with the model name, IMEI and qualified device id.
     */
    public TransactionInfo makeIMEIRegisterMessage(GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "registerIMEI";

            // The row is inserted before the text is built, so a row can exist even when a later
            // step throws and the method returns null.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);

            // For model "GV500M", IMEI "123", server "srvA" and device 42 this gives
            // "operation=registerIMEI device_type=GV500M IMEI=123 deviceId=srvA-42".
            String messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.modelName + " IMEI=" + deviceInfo.IMEI + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            // A null id means no usable transaction, so the built text is dropped rather than sent
            // without an id; toString below would also throw on null.
            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            // Any runtime failure, such as a null field in deviceInfo, ends here and becomes a
            // null result.
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The stored operation label is getSimInfo, while the outgoing text says getSIMInfo; the two
     * differ in case, so code comparing them must not assume they match.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action = "";

            String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice ;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id first, so an unknown id gives null with no row inserted; the row and
     * the result use the deviceId argument, while the text uses the loaded idDevice.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId)
    {
        try{
            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "configZoneNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The booleans are sent as 1 or 0 because the text format carries numbers, not
            // true/false.
            int arriveEvent = 0;
            int leaveEvent = 0;

            if(arrive)
                arriveEvent = 1;

            if(leave)
                leaveEvent = 1;

            // zoneId is also used as notificationId; for zone 7 with arrive true and leave false
            // the tail reads "zoneId=7 arrive=1 leave=0 notificationId=7".
            String messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.modelName  + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }

    }

    /**
     * There is no null check here: a null deviceInfo throws when idDevice is read for the insert,
     * so the catch returns null before any row exists. The latitude, longitude and radius strings
     * are copied into the text as given.
     */
    public TransactionInfo makeConfigCircleZoneMessage(GV500MDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude,  String radius)
    {
        try{

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // This text, and the polygon and delete-notification texts, add protocol=gprs; the
            // other simple texts do not.
            String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude + " radius=" + radius ;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same flow as the circle builder, with type=polygon and the coordinates string copied as
     * given; a null deviceInfo likewise throws before the insert and gives null.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GV500MDeviceInfo deviceInfo, int zoneId, String coordinates)
    {
        try{

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=polygon polygon=" + coordinates ;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The text uses routeId, the coordinates as the line field, and width; a null deviceInfo
     * throws before the insert and gives null.
     */
    public TransactionInfo makeConfigRouteMessage(GV500MDeviceInfo deviceInfo, int routeId, String coordinates, int width)
    {
        try{

            long sendTime= System.currentTimeMillis();
            String operation = "configRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=configRoute device_type=" + deviceInfo.modelName  + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " line=" + coordinates + " width=" +width ;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * zoneId is sent as notificationId, which matches the id that makeConfigNotificationMessage
     * gives a zone notification.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Fixed defaults copied into every GTCFG command built by makeConfigTrackingMessage; only
     * gtinfInterval comes from the caller's config.
     */
    String reportCompositionMask = "3F", eventMask = "3DFF";
    int powerSaveMode = 0, sleepMode = 1, backupBatterySupply = 1, backupBatteryChargeMode = 1, AGPSMode = 0, ledOn = 2;
    String GSMReport = "000F";
    int GNSSLostTime = 0, GNSSAntennaMode = 0, GNSSAntennaTimeOut = 30;
    int infoReportEnable = 1;

    /**
     * Builds two AT commands, GTFRI from the tracking settings and GTCFG from the defaults above,
     * and returns them as a list with an empty single message. A null deviceInfo gives null before
     * any insert.
     */
    public TransactionInfo makeConfigTrackingMessage(GV500MTrackingConfig tracking, GV500MConfig config, GV500MDeviceInfo deviceInfo, ArrayList<GV500MDigitalInputEvent> usedDigitalInputs)
    {
        try {

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";

            // The row is keyed on tracking.idDevice, while the returned TransactionInfo carries
            // deviceInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Mode 0 overwrites fields on the caller's tracking object, so after this call the
            // caller sees sendInterval and IGFReportInterval at 86400 and cornerReport at 0.
            if(tracking.mode == 0)
            {
                tracking.sendInterval = 86400;
                tracking.IGFReportInterval = 86400;
                tracking.cornerReport = 0;
            }
            // With mode 0, discardNoFix 1 and mileage 500 this gives
            // "AT+GTFRI=gv500m,0,1,,0,0000,0000,,86400,500,500,,0,86400,,,,,0001$"; mileage fills
            // two neighbouring fields.
            String GTFRI = "AT+GTFRI=gv500m," + tracking.mode + "," + tracking.discardNoFix + ",,0," +
                    "0000,0000,,"
                    + tracking.sendInterval + "," + tracking.mileage + "," + tracking.mileage + ",,"
                    + tracking.cornerReport + "," + tracking.IGFReportInterval + ",,,,,0001$";

            // Empty fields between commas are kept on purpose, because the position of each value
            // in the comma list decides which setting it sets.
            String GTCFG = "AT+GTCFG=gv500m,gv500m,,1,,,," + reportCompositionMask + "," + powerSaveMode + "," + sleepMode + "," + eventMask + ",," + ledOn + "," + infoReportEnable + "," + config.gtinfInterval + ",," + backupBatterySupply + "," + backupBatteryChargeMode + "," + AGPSMode + "," + GSMReport + "," + GNSSLostTime + "," + GNSSAntennaMode + "," + GNSSAntennaTimeOut + ",0002$";

            ArrayList<String> commands = new ArrayList<>();

            // GTFRI is added before GTCFG, so whatever sends the list in order sends the tracking
            // command first.
            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTFRI);
            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);

            if(usedDigitalInputs.size() > 0)
            {
            }

            if(transactionId == null)
                return null;

            // The single message is left empty because the commands travel in the list set by
            // setMultipleMessages.
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;

        }catch (Exception e){
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * A null deviceInfo gives null before the insert; otherwise the result holds one GTSSR command
     * in its list.
     */
    public TransactionInfo makeConfigStartStopMessage(GV500MStartStopConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{
            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "startStopConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // This changes the caller's config object: when long stops are off, long_stop_time is
            // set to 0 and stays 0 after the call.
            if(config.long_stop_enabled == 0)
                config.long_stop_time = 0;
            int unit = 1;
            // With mode 1, time_to_stop 60, time_to_start 5, start_speed 10 and long stop off this
            // gives "AT+GTSSR=gv500m,1,60,5,10,0,1,,,0003$"; unit is always 1.
            String GTSSR = "AT+GTSSR=gv500m," + config.mode + "," + config.time_to_stop + "," + config.time_to_start + "," + config.start_speed + "," + config.long_stop_time  + "," + unit + ",,,0003$";



            ArrayList<String> commands = new ArrayList<>();

            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTSSR);

            if(transactionId == null)
                return null;

            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;
        }catch (Exception e){
            logger.error("Exception", e);
        }

        return null;
    }

    public TransactionInfo makeConfigSpeedAlertMessage(GV500MSpeedAlertConfig speedAlertConfig, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String action ="";

            // When the alert is off, mode is set to 0 on the caller's object, so the device gets
            // mode 0 whatever mode was stored.
            if(speedAlertConfig.enabled == 0)
                speedAlertConfig.mode = 0;

            // The long run of empty fields after sendInterval keeps the closing 0004$ field in its
            // fixed position.
            String GTSPD = "AT+GTSPD=gv500m," + speedAlertConfig.mode + "," + speedAlertConfig.minSpeed + "," + speedAlertConfig.maxSpeed + "," + speedAlertConfig.validity + "," + speedAlertConfig.sendInterval +",,,,,,,,,,,,,,,,0004$";

            ArrayList<String> commands = new ArrayList<>();

            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTSPD);

            if(transactionId == null)
                return null;

            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;
        }catch (Exception e){
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Same flow as the speed alert builder: a null deviceInfo gives null before the insert, and
     * when the config is disabled its mode is set to 0 on the caller's object before the command
     * is built.
     */
    public TransactionInfo makeConfigHarshDrivingMessage(GV500MHarshDrivingConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "harsh_behavior_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            if(config.enabled == 0)
                config.mode = 0;

            int discardUnknownEvent = 0;


            // discardUnknownEvent is fixed at 0; the four caller values sit after the empty
            // fields, in the order turn/brake threshold, turn/brake duration, accelerate
            // threshold, accelerate duration.
            String GTHBM = "AT+GTHBM=gv500m," + config.mode +",," + discardUnknownEvent + ",,,,,,,,,,,,,,,,,"+ config.turnAndBreakThreshold +"," +config.turnAndBreakDuration +"," + config.accelerateThreshold + "," + config.accelerateDuration + ",0005$";

            ArrayList<String> commands = new ArrayList<>();

            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTHBM);

            if(transactionId == null)
                return null;

            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;

        }catch (Exception e){
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * When the config is disabled its mode is set to 0 on the caller's object; only mode comes
     * from the caller, and every other GTCRA value is fixed in the method.
     */
    public TransactionInfo makeConfigCrashDetectionMessage(GV500MCrashDetectionConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "crash_detector_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            if(config.enabled == 0)
                config.mode = 0;

            // Thresholds of 50 on each axis, sampling start 0 and 500 samples before and after are
            // used for every device.
            int thresholdX = 50, thresholdY = 50, thresholdZ = 50, samplingStart = 0, samplesBeforeCrash = 500, samplesAfterCrash= 500;

            String GTCRA = "AT+GTCRA=gv500m," + config.mode + "," + thresholdX + "," + thresholdY + "," + thresholdZ + "," + samplingStart + "," + samplesBeforeCrash + "," + samplesAfterCrash +",,,,,,0006$";

            ArrayList<String> commands = new ArrayList<>();

            commands.add( "operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTCRA);

            if(transactionId == null)
                return null;

            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;
        }catch (Exception e){
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Loads the device by id, so an unknown id gives null with no row inserted.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId)
    {
        try{

            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "deleteZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteZone device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Unlike the other builders, the catch here returns null without logging, so a failure leaves
     * no trace in the log.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId)
    {
        try{

            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "position";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            String messageInFormat = "operation=position device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if(transactionId == null)
                return null;


            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Chooses the operation from config.type and, for RS232, from outputNumber. A type matching no
     * branch falls through to the final null without inserting a row, and a null type throws and
     * is caught.
     */
    public TransactionInfo makeConfigDigitalOutputMessage(GV500MDigitalOutputConfig config, GV500MDeviceInfo deviceInfo)
    {
        try {

            if (deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            // equals is case-sensitive, so "Pulse" or "DC" match no branch.
            if (config.type.equals("pulse")) {

                String operation = "pulse";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

                logger.debug("EL TRANSACTION ID ES" + transactionId);



                // The timestamp field calls currentTimeMillis again, so it can be a few
                // milliseconds later than the sendTime stored with the transaction.
                String messageInFormat = "operation=pulse device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " output_number=" + config.outputNumber +" duration=" + config.duration + " toggle_times=" + config.toggleTimes+ " timestamp=" + System.currentTimeMillis();

                if(transactionId == null)
                    return null;

                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            } else if (config.type.equals("dc"))
            {
                String operation = "digitalOut";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String messageInFormat = "operation=digitalOut device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " output_number=" + config.outputNumber +" value=" + config.currentValue + " timestamp=" + System.currentTimeMillis();


                if(transactionId == null)
                    return null;

                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


            }else if(config.type.equals("RS232") && config.outputNumber == 100)
            {
                // RS232 output 100 sends currentValue as the enable flag.
                String operation = "localDoorEngineStop";

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String messageInFormat = "operation=" + operation + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + "  enable=" + config.currentValue +" timestamp=" + System.currentTimeMillis();

                if(transactionId == null)
                    return null;

                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

            }else if(config.type.equals("RS232") && config.outputNumber == 200)
            {
                String operation = "";

                // For output 200, currentValue 0 closes the lock and 1 opens it; any other value
                // returns null before a row is inserted.
                if(config.currentValue == 0){
                    operation = "closeRS232Lock";
                }else if(config.currentValue == 1){
                    operation = "openRS232Lock";
                }else{
                    return null;
                }

                Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

                logger.debug("EL TRANSACTION ID ES" + transactionId);

                String messageInFormat = "operation=" + operation + " device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " timestamp=" + System.currentTimeMillis();

                if(transactionId == null)
                    return null;

                return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
            }

        }catch (Exception e)
        {
            logger.error("Exception", e);
        }
        // Reached after a caught exception or when no type branch matched.
        return null;
    }

    /**
     * A null deviceInfo gives null before the insert; otherwise the text reports enabled on or off
     * with sample_period fixed at 5.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(GV500MIgnitionSensorConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";

            // Only 1 means on; 0, 2 or any other value sends enabled=off.
            if(config.enabled == 1)
                enabled = "on";

            String messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " sample_period=5";

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The operation label is engineStart; enabled is on only when config.enabled is 1, and the
     * text carries a fresh timestamp.
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(GV500MMotorDisableConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "engineStart";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";

            if(config.enabled == 1)
                enabled = "on";

            String messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " timestamp=" + System.currentTimeMillis();

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * enabled is on only for 1, and phone_to_call is sent whichever way enabled is set.
     */
    public TransactionInfo makeConfigCallMessage(GV500MCallConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "callConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";

            if (config.enabled == 1)
                enabled = "on";


            String messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;

            if(transactionId == null)
                return null;
            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);


        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Phones and ring count are sent only when enabled; otherwise the text carries enabled=off and
     * rings=0.
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(GV500MAutoAnswerCallConfig config, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            String messageInFormat = "";

            // With enabled 1, phones "111" and 3 rings the tail reads "enabled=on phones=111
            // rings=3".
            if (config.enabled == 1)
            {
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=on phones=" + config.phones;
                messageInFormat += " rings=" + config.numberOfRings;
            }

            else{
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=off";
                messageInFormat += " rings=0";
            }

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * The row is stored with operation deleteNotification, the same label
     * makeDeleteZoneNotificationMessage uses, while the text asks for syncInternalCircularZones.
     */
    public TransactionInfo makeSyncCircularZonesMessage(GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same flow as makeConfigNotificationMessage, with routeId used as both routeId and
     * notificationId.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId)
    {
        try{

            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null)
                return null;

            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            int arriveEvent = 0;
            int leaveEvent = 0;

            if(arrive)
                arriveEvent = 1;

            if(leave)
                leaveEvent = 1;

            String messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.modelName  + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * routeId is sent as notificationId, which matches the id that
     * makeConfigRouteNotificationMessage gives a route notification.
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GV500MDeviceInfo deviceInfo)
    {
        try{

            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "deleteRouteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName + " protocol=gprs deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + routeId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id, so an unknown id gives null with no row inserted.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId)
    {
        try{

            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null)
                return null;

            long sendTime= System.currentTimeMillis();
            String operation = "deleteRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);

            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId;

            if(transactionId == null)
                return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);

        }catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }



}
