/*
 * Turns device settings and requests into space-separated key=value command text, each tied to a
 * freshly recorded transaction. Each builder follows the same path: it gets device details,
 * records a transaction row through the database controller with the current time and an operation
 * name, builds the message text, and wraps the new id, device id, time, operation and text in a
 * TransactionInfo. Every device id in the text is the server name and the numeric device id joined
 * by a hyphen. Any builder returns null when device details are missing, when the controller gives
 * no id, or when an exception is thrown.
 */
package micron.at3g;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class AT3GSpecificMessageBuilder
{
    /**
     * Log entries from this class are written under the web controller's logger name, because the
     * constructor looks the logger up by that class rather than this one.
     */
    Logger logger ;
    /**
     * Stores a transaction row for each message before it is returned, and supplies the id that
     * the returned TransactionInfo carries.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that take a bare device id, to load the device details, including
     * model name, before building the text.
     */
    AT3GDBMethods modelDBMethods;
    /**
     * Put in front of every device id in the message text. For example, server name "srv1" and
     * device 42 give "deviceId=srv1-42".
     */
    String serverName;


    /**
     * The three collaborators are stored as given and are not null-checked. A null controller or
     * server name shows up only when a builder runs: a null controller ends in the catch block,
     * and a null server name is printed as the text "null".
     */
    public AT3GSpecificMessageBuilder(GarneTroDataBaseController dataBaseController,AT3GDBMethods modelDBMethods,String serverName) {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);
    }


    public TransactionInfo makeConfigGetSimInfoMessage(AT3GDeviceInfo deviceInfo)
    {
        try
        {
            // Returning here, before the insert, means a missing device never leaves a transaction
            // row behind.
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";
            // The row is written before the message text exists, so it records the attempt even if
            // a later step throws and the method returns null.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            // The text sent uses "getSIMInfo", while the operation stored with the row is
            // "getSimInfo". The two strings differ only in letter case.
            String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            // The null check on the id comes after the text is built. A failed insert therefore
            // discards the finished text and returns null.
            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    public TransactionInfo makeConfigGetFirmwareVersionMessage(AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "get_firmware";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            // The text is also written to standard output, besides the debug log of the id.
            String messageInFormat = "operation=get_firmware device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;
            System.out.println(messageInFormat);

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigChangeFirmwareVersionMessage(AT3GDeviceInfo deviceInfo,String url,String target)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "set_firmware";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";
            // The url and target version are appended exactly as given, with no escaping. A value
            // that contains a space would therefore run into the next key=value pair.
            String messageInFormat = "operation=set_firmware device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice +  " url=" + url + " target_version=" + target;
            System.out.println(messageInFormat);

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigMovementAlarmMessage(AT3GMoveAlarmConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            // Only a value of exactly 1 turns the alarm on. Any other value, such as 0 or 2, sends
            // "enabled=off".
            if (config.enabled == 1) enabled = "on";
            String messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    public TransactionInfo makeIMEIRegisterMessage(AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            // The IMEI comes from the device details, not from a parameter, so the caller must
            // load a device that already has its IMEI filled in.
            String messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.modelName +  " IMEI=" + deviceInfo.IMEI + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }



    /**
     * Builds two raw AT commands instead of one operation line. Both go into a single transaction,
     * so one id covers the whole batch.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(AT3GSpeedAlertConfig speedAlertConfig,AT3GConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";


            // When the alert is disabled, this sets mode to 0 on the caller's own config object,
            // and that change stays after the call. For example, enabled=0 and mode=2 leave mode
            // at 0, and the command then carries ",0," in the mode position.
            if (speedAlertConfig.enabled == 0) speedAlertConfig.mode = 0;
            // The config values are put into fixed comma positions of a command whose other fields
            // are constant text. Moving or removing a comma shifts every value that follows it.
            String GTSPD = "AT+GTSPD=AIR11," + speedAlertConfig.mode + "," + speedAlertConfig.minSpeed + "," + speedAlertConfig.maxSpeed + "," + speedAlertConfig.validity + "," + speedAlertConfig.sendInterval + ",,,,,,,,,,,,,,,,0009$";
            // The GPS mode comes from the speed alert config, but the interval comes from the
            // general device config. The same template is used again by the tracking builder.
            String GTCFG = "AT+GTCFG=AIR11,,PRIME1,,," + speedAlertConfig.gpsMode + ",2,001F,00,60,0EFF,,1,1," + config.gtinfInterval + ",0,,,5,3,,0004$";


            // The order of the list is kept, so the speed command is listed before the general
            // config command.
            ArrayList<String> commands = new ArrayList<>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTSPD);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);

            if (transactionId == null) return null;
            // The single-message text is left empty, and the commands are attached as a list.
            // Callers of this transaction must read the multiple-message list, not the single
            // text.
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Takes a bare device id and loads the device details itself. A device id that matches no
     * device returns null before anything is written.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive,boolean leave,int deviceId)
    {
        try
        {
            AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // The row is recorded under the deviceId argument, not under the loaded
            // deviceInfo.idDevice. The returned TransactionInfo also uses the argument.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            // The booleans become 1 or 0 in the text. For example, arrive=true and leave=false
            // give "arrive=1 leave=0".
            if(arrive) arriveEvent = 1;
            if(leave) leaveEvent = 1;
            // The zone id is sent twice, once as zoneId and again as notificationId. A later
            // delete-notification message for this zone must pass the same number.
            String messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;


            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    public TransactionInfo makeConfigCircleZoneMessage(AT3GDeviceInfo deviceInfo,int zoneId,String centerLatitude,String centerLongitude,String radius)
    {
        try
        {
            // There is no deviceInfo null check here. A null device throws while the arguments of
            // the insert call are read, so no row is written, the exception is logged, and null is
            // returned.
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // Latitude, longitude and radius are strings copied into the text as given. Their
            // format and units are whatever the caller passes.
            String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName+" protocol=gprs"  + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude + " radius=" + radius;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    public TransactionInfo makeConfigPolygonZoneMessage(AT3GDeviceInfo deviceInfo,int zoneId,String coordinates)
    {
        try
        {
            long sendTime = System.currentTimeMillis();
            String operation = "configZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The coordinates string goes into the text as one value after "polygon=". Its inner
            // format is defined by the caller.
            String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName+ " protocol=gprs"  + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=polygon polygon=" + coordinates;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Like the zone builders, this one does no deviceInfo null check and relies on the catch
     * block. The width is an int, so it is sent with no decimal part.
     */
    public TransactionInfo makeConfigRouteMessage(AT3GDeviceInfo deviceInfo,int routeId,String coordinates,int width)
    {
        try
        {
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=configRoute device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " line=" + coordinates + " width="+width;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            // The stored operation is "deleteNotification", while the text says
            // "deleteZoneNotification". Anything that matches rows by operation sees the shorter
            // name.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // The notificationId sent here is the zone id, which matches what the notification
            // builder assigns.
            String messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName+" protocol=gprs" + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Produces four AT commands under one transaction and reads from three inputs: the tracking
     * settings, the general device config and the device details.
     */
    public TransactionInfo makeConfigTrackingMessage(AT3GTrackingConfig tracking,AT3GConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The row is recorded under tracking.idDevice, while the TransactionInfo and the
            // command text use deviceInfo.idDevice. These match only when the caller passes a
            // tracking config for the same device.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // When tracking is disabled, this sets mode to 0 on the caller's tracking object, and
            // the change stays after the call returns.
            if (tracking.enabled == 0) tracking.mode = 0;
            // The check and send intervals each appear twice, in two pairs of positions. For
            // example, checkInterval=30 and sendInterval=60 put "30,60,30,60" into the command.
            String GTFRI = "AT+GTFRI=AIR11," + tracking.mode + ",1,,10,0000,0000," + tracking.checkInterval + "," + tracking.sendInterval + "," + tracking.checkInterval + "," + tracking.sendInterval + ",001F,1000,1000,,,,,,,0007$";
            // Eight tracking fields fill consecutive positions after the fixed prefix. Their order
            // must match the field order the command expects.
            String GTNMD = "AT+GTNMD=AIR11,E," + tracking.nonMovementDuration + "," + tracking.movementDuration + "," + tracking.movementThreshold + "," + tracking.restFixInterval + "," + tracking.restSendInterval + "," + tracking.batteryLevel + "," + tracking.detectionDelay + ",,,,,,0005$";
            String GTCFG = "AT+GTCFG=AIR11,,PRIME1,,," + tracking.gpsMode + ",2,001F,00,60,0EFF,,1,1," + config.gtinfInterval + ",0,,,5,3,,0004$";


            ArrayList<String> commands = new ArrayList<>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTFRI);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTNMD);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=" + GTCFG);
            // The fourth command is fixed text with no inserted values, and it is sent with every
            // tracking configuration.
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " command=AT+GTFKS=AIR11,1,1,3,,,0,,000A$");


            if (transactionId == null) return null;
            TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
            transactionInfo.setMultipleMessages(commands);

            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Looks up the device by id before recording the row. After the lookup, the row and the text
     * both use the loaded deviceInfo.idDevice.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId)
    {
        try
        {
            AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZone device_type=" + deviceInfo.modelName+" deviceId=" +serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeGetPositionMessage(int deviceId)
    {
        try
        {
            AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            // The position request logs nothing, and its catch block below returns null without
            // logging, so a failure here leaves no trace in the log.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            String messageInFormat = "operation=position device_type=" + deviceInfo.modelName+" deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            return null;
        }
    }



    public TransactionInfo makeConfigIgnitionAlarmMessage(AT3GIgnitionSensorConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            // Only enabled == 1 gives "on". Any other stored value gives "off".
            if (config.enabled == 1) enabled = "on";
            String messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled ;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigMotorDisableConfigMessage(AT3GMotorDisableConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            // The stored operation and the text both say "engineStart", although the config passed
            // in is the motor-disable config.
            String operation = "engineStart";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if (config.enabled == 1) enabled = "on";
            // The timestamp is taken by a second clock read, so it can be a few milliseconds later
            // than the sendTime stored with the row.
            String messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled +" timestamp=" + System.currentTimeMillis() ;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigCallMessage(AT3GCallConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if (config.enabled == 1) enabled = "on";
            // The phone number is appended as given, whatever the enabled value. A disabled config
            // still sends its phone number.
            String messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigAutoAnswerCallMessage(AT3GAutoAnswerCallConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            String messageInFormat="";
            // When enabled, the phones list and the ring count from the config are sent. Any other
            // value sends "enabled=off rings=0" and leaves out the phones key completely.
            if (config.enabled == 1){
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=on" + " phones=" + config.phones;
                messageInFormat+=" rings="+config.numberOfRings;
            }
            else{
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " enabled=off";
                messageInFormat+=" rings=0";
            }

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigStartStopMessage(AT3GStartStopConfig config,AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "notifyStartStop";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);


            // When long stop is disabled, long_stop_time on the caller's config is set to 0, so
            // "longStop=0" is sent. For example, long_stop_enabled=0 with time 300 sends 0, and
            // the object keeps 0 afterwards.
            if(config.long_stop_enabled == 0)config.long_stop_time = 0;
            // Mode, stop time, start time and start speed are sent as stored, with no range
            // checks.
            String messageInFormat = "operation=notifyStartStop device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " mode=" + config.mode + " timeToStop=" + config.time_to_stop + " timeToStart="+ config.time_to_start + " startSpeed=" + config.start_speed + " longStop=" + config.long_stop_time;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


    public TransactionInfo makeOdometerRequestMessage(AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "odometer";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
            // The odometer text carries only the operation, the device type and the device id,
            // with no parameters.
            String messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + "";

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }



    public TransactionInfo makeSyncCircularZonesMessage(AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            // The stored operation is "deleteNotification", while the text asks for
            // "syncInternalCircularZones". Rows for this request therefore cannot be told apart by
            // operation from delete-notification rows.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    //ROUTES
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive,boolean leave,int deviceId)
    {
        try
        {
            // This mirrors the zone notification builder. The device is loaded by id, and a
            // missing device returns null before any row is written.
            AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);

            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            // As in the zone notification builder, the row and the result use the deviceId
            // argument, not the loaded deviceInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            if(arrive) arriveEvent = 1;
            if(leave) leaveEvent = 1;
            // The route id is used both as routeId and as notificationId. The
            // delete-route-notification builder sends the same number as its notificationId.
            String messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.modelName + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, AT3GDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null) return null;

            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // "protocol=gprs" comes right after the device type, as in the zone-notification
            // delete. The notificationId here must be the route id used when the notification was
            // configured.
            String messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName+" protocol=gprs" + " deviceId=" + serverName + "-" + deviceInfo.idDevice + " notificationId=" + routeId;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Loads the device by id first and returns null if it is not found. Otherwise it records a
     * "deleteRoute" row and sends the route id to remove.
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId)
    {
        try
        {
            AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
            if(deviceInfo == null) return null;
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.modelName+" deviceId=" +serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId;

            if (transactionId == null) return null;

            return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

}
