/*
 * Builds the text commands that the server passes on to ST4500 tracking devices, one public method
 * per kind of request, and pairs each command with a transaction record. Every builder follows the
 * same path. It gets the device's details, either passed in or looked up by id through
 * modelDBMethods, and takes the current time. It then inserts a transaction row through
 * dataBaseController under an operation label and formats space-separated key=value text addressed
 * as serverName-idDevice. A non-null transaction id yields a TransactionInfo, while a null id, a
 * null device or any exception yields null. The speed alert and tracking builders instead return a
 * list of commands, some of which carry raw PRG parameter strings.
 */
package obvono;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Class ST4500SpecificMessageBuilder is a helper class that builds the command messages sent to ST4500 devices.
 */
public class ST4500SpecificMessageBuilder {

    /**
     * Log entries from this class are filed under the ST4500SpecificDeviceWebController category,
     * as set in the constructor.
     */
    Logger logger;
    /**
     * Every builder uses this to insert the transaction row whose generated id becomes the
     * TransactionInfo id; a null id from it makes the builder return null.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Used only by the builders that receive a bare device id, to load the device record with its
     * communication parameters; a null record ends the build with null before any row is inserted.
     */
    ST4500DBMethods modelDBMethods;
    /**
     * Prefixed to every device id in the text as serverName-idDevice; for serverName "srv1" and
     * device 42 the text carries deviceId=srv1-42.
     */
    String serverName;

    /**
     * Instantiates a new ST4500 specific message builder.
     *
     * @param dataBaseController the data base controller
     * @param modelDBMethods     the model db methods
     * @param serverName         the server name
     */
    public ST4500SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, ST4500DBMethods modelDBMethods,
                                        String serverName) {
        // The collaborators are stored as given with no null check, so a null controller only
        // surfaces later as an exception inside a builder, which that builder turns into a null
        // result.
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);

    }

    /**
     * Make config movement alarm message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigMovementAlarmMessage(ST4500MoveAlarmConfig config, ST4500DeviceInfo dInfo) {
        // The whole body sits in a try, so any failure, including a null config, is logged and
        // reported as null rather than thrown to the caller.
        try {
            if (dInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";

            // The transaction row is written before the text is built, so a failure after this
            // point leaves the row stored while the caller still receives null.
            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Any value of config.enabled other than exactly 1, such as 0 or 2, sends enabled=off.
            String enabled = "off";
            if (config.enabled == 1)
                enabled = "on";

            // With submodel X, server srv1, device 42 and enabled 1 this reads
            // operation=movementAlarmConfig device_type=X deviceId=srv1-42 enabled=on.
            String messageInFormat = "operation=movementAlarmConfig device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled;

            // A null id means no transaction was recorded, so no TransactionInfo is built;
            // otherwise the id travels on as its decimal string.
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds the registerIMEI request, which carries the device's manufacturer id and IMEI next to
     * the server-prefixed device id and is recorded under the registerIMEI label.
     */
    public TransactionInfo makeIMEIRegisterMessage(ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            // Both identifiers are concatenated as they are, so a null IMEI or manufacturerId
            // shows up in the text as the word null instead of causing a failure.
            String messageInFormat = "operation=registerIMEI device_type=" + dInfo.suntechSubModelAux + " id=" + dInfo.manufacturerId + " IMEI=" + dInfo.IMEI + " deviceId=" + serverName + "-" + dInfo.idDevice;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config speed alert message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigSpeedAlertMessage(ST4500SpeedAlertConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";

            // The row is inserted under the same speedAlertConfig label whether the alert is being
            // switched on or off.
            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String operationToSend = "";
            // These defaults apply while the alert is on. Entry and exit delays are 10 and the
            // above and below alert delays are 5, written to keys 22 to 25.
            String enabled = "on";
            int entryDelay=10;
            int exitDelay=10;
            int speed_above_alert_delay=5;
            int speed_below_alert_delay=5;

            ArrayList<String> messageInFormat=new ArrayList<String>();
            // Disabling zeroes every delay and also writes 0 into config.maxSpeed on the caller's
            // object, so the caller sees that change after the call returns.
            if (config.enabled == 0) {
                config.maxSpeed = 0;
                enabled = "off";
                entryDelay=0;
                exitDelay=0;
                speed_above_alert_delay=0;
                speed_below_alert_delay=0;
            }

            // Profile number 4 is sent under key 20 ahead of the speed settings.
            int speedProfile=4;
            // PRG;<manufacturerId>;16; opens the raw parameter string, followed by key#value pairs
            // joined by semicolons with no trailing separator. Enabled with maxSpeed 80 it reads
            // PRG;M;16;20#4;21#80;22#10;23#10;24#5;25#5, and disabled it reads
            // PRG;M;16;20#4;21#0;22#0;23#0;24#0;25#0.
            String s2 ="PRG;"+ dInfo.manufacturerId+";16;";
            s2=s2+"20#"+speedProfile+";";
            s2=s2+"21#"+config.maxSpeed+";";
            s2=s2+"22#"+entryDelay+";";
            s2=s2+"23#"+exitDelay+";";
            s2=s2+"24#"+speed_above_alert_delay+";";
            s2=s2+"25#"+speed_below_alert_delay+"";
            // The raw string goes after command= in an operation=sendCmd message with the usual
            // device_type and deviceId keys.
            messageInFormat.add("operation=sendCmd device_type="+dInfo.suntechSubModelAux+" deviceId="+serverName+"-"+dInfo.idDevice+" command="+s2);
            if (transactionId != null) {
                // The single-message text is left empty and the command travels in the
                // multiple-message list instead.
                TransactionInfo rnt = new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, "");
                rnt.setMultipleMessages(messageInFormat);
                return rnt;
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make get SIM info message.
     *
     * @param dInfo the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigGetSimInfoMessage(ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "getSimInfo";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String operationToSend = "";

            // Only the device type and address are sent; this request carries no parameters.
            String messageInFormat = "operation=getSIMInfo device_type="+dInfo.suntechSubModelAux+" deviceId="+serverName+"-"+dInfo.idDevice;

            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config zone notification message.
     *
     * @param zoneId the zone id
     * @param arrif  whether to notify on arrival
     * @param leavif whether to notify on leaving
     * @param dId    the d id
     * @return the transaction info
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrif, boolean leavif, int dId) {
        try {
            // Looks up the device by id, so this builder serves callers that hold only dId; a
            // missing record returns null before any row is inserted.
            ST4500DeviceInfo dInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(dId);
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";

            // The row and the returned TransactionInfo are keyed by the dId argument, while the
            // text addresses dInfo.idDevice from the loaded record.
            Integer transactionId = dataBaseController.insertTransactionInfo(dId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The two booleans become 1 or 0 flags in the text.
            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrif) {
                arriveEvent = 1;
            }
            if (leavif) {
                leaveEvent = 1;
            }
            // notificationId repeats zoneId, and makeDeleteZoneNotificationMessage later addresses
            // the notification by the same number. For example, zoneId 3 with arrival only gives
            // zoneId=3 arrive=1 leave=0 notificationId=3.
            String messageInFormat = "operation=configZoneNotification device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dId, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Make config circular zone message.
     *
     * @param dInfo      the d info
     * @param zoneId     the zone id
     * @param centerLat  the center lat
     * @param centerLng  the center lng
     * @param zoneRadius the zone radius
     * @return the transaction info
     */
    public TransactionInfo makeConfigCircleZoneMessage(ST4500DeviceInfo dInfo, int zoneId, String centerLat, String centerLng, String zoneRadius) {
        // There is no null check here, so a null dInfo throws at dInfo.idDevice; the exception is
        // caught and logged, and null is returned with no row inserted.
        try {

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);


            // Coordinates and radius are passed through as strings without parsing or range
            // checks, and protocol=gprs is fixed. A centre of -34.6, -58.4 with radius 500 ends
            // the text with type=circle centerLatitude=-34.6 centerLongitude=-58.4 radius=500.
            String messageInFormat = "operation=configZone device_type=" + dInfo.suntechSubModelAux + " protocol=gprs deviceId=" + serverName + "-" + dInfo.idDevice + " zoneId=" + zoneId + " type=circle" + " centerLatitude=" + centerLat + " centerLongitude=" + centerLng + " radius=" + zoneRadius;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config polygon zone message.
     *
     * @param dInfo        the d info
     * @param zoneId       the zone id
     * @param polygonCoors the polygon coors
     * @return the transaction info
     */
    public TransactionInfo makeConfigPolygonZoneMessage(ST4500DeviceInfo dInfo, int zoneId, String polygonCoors) {
        // As with circular zones, a null dInfo fails at dInfo.idDevice and comes back as a logged
        // null result.
        try {

            long sendTime = System.currentTimeMillis();
            String operation = "configZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Shares the configZone label and layout with the circular zone builder; only
            // type=polygon and the polygon value differ, and polygonCoors is copied verbatim.
            String messageInFormat = "operation=configZone device_type=" + dInfo.suntechSubModelAux + " protocol=gprs deviceId=" + serverName + "-" + dInfo.idDevice + " zoneId=" + zoneId + " type=polygon" + " polygon=" + polygonCoors;

            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config route message.
     *
     * @param dInfo        the d info
     * @param routeId      the route id
     * @param polygonCoors the route line coordinates
     * @param width        the width
     * @return the transaction info
     */
    public TransactionInfo makeConfigRouteMessage(ST4500DeviceInfo dInfo, int routeId, String polygonCoors, int width) {
        // A null dInfo is not checked; it fails at dInfo.idDevice and is returned as a logged
        // null.
        try {

            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // The line coordinates are copied verbatim after line=, and width is appended as its
            // decimal value, for example line=... width=50.
            String messageInFormat = "operation=configRoute device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " routeId=" + routeId + " line=" + polygonCoors + " width=" + width;

            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make delete zone notification message.
     *
     * @param zoneId the zone id
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // notificationId carries the zone id, matching the value written by
            // makeConfigNotificationMessage for the same zone; the row is labelled
            // deleteNotification.
            String messageInFormat = "operation=deleteZoneNotification device_type=" + dInfo.suntechSubModelAux + " protocol=gprs deviceId=" + serverName + "-" + dInfo.idDevice + " notificationId=" + zoneId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config tracking message.
     *
     * @param tc            the TrackingConfig
     * @param di            the DeviceInfo
     * @param inputs        the InputEvents
     * @param ignitionConf  the IgnitionSensorConfig
     * @param crashDetect         the crashDetectionConfig
     * @param harshDrivingConf the HarshDrivingConfig
     * @return the transaction info
     */
    public TransactionInfo makeConfigTrackingMessage(ST4500TrackingConfig tc, ST4500DeviceInfo di, Vector inputs, ST4500IgnitionSensorConfig ignitionConf, ST4500CrashDetectionConfig crashDetect, ST4500HarshDrivingConfig harshDrivingConf) {
        try {
            if (di == null) {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";

            // The transaction row is keyed by tc.idDevice, while the messages and the returned
            // TransactionInfo use di.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(tc.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String operationToSend = "";

            // Disabling zeroes distance, the three intervals and headingChange on the caller's tc
            // object. Every profile value derived from them below, idleInterval included,
            // therefore also becomes 0.
            if (tc.enabled == 0) {
                tc.distance = 0;
                tc.parkInterval = 0;
                tc.emergencyInterval = 0;
                tc.driveInterval = 0;
                tc.headingChange = 0;
            }

            int keepaliveInterval = 30;
            // The idle interval is twice the drive interval, so a driveInterval of 60 is sent as
            // 76#120.
            int idleInterval = tc.driveInterval*2;
            int cmd_res_dir=1;

            // Commands are added in this order: profile selection, profile parameters, ignition
            // settings, motion and driving behaviour, then one entry per digital input.
            ArrayList<String> messageInFormat = new ArrayList<String>();

            // Profile numbers 1, 2 and 3 for drive, park and idle go under keys 00, 05 and 10,
            // each followed by its entry delay.
            int driveProfile = 1; // the profile number for drive
            // A leading zero makes 05 an octal literal equal to 5, so the command reads 01#5.
            // Likewise 00 below is 0 and appears as 11#0.
            int drive_entryDelay=05;

            int parkProfile = 2; // the profile number for park
            int park_entryDelay=20;

            int idleProfile = 3; // the profile number for idle
            int idle_entryDelay=00;
            int idle_accEntryDelay=300;
            // The same exit delay of 30 is written under both key 13 and key 14.
            int idleExit_delay=30;

            // With manufacturer id M the first command reads
            // PRG;M;16;00#1;01#5;05#2;06#20;10#3;11#0;12#300;13#30;14#30.
            String s2 = "PRG;" + di.manufacturerId + ";16;";
            s2 = s2 +"00#"+ driveProfile+";";
            s2 = s2 +"01#"+ drive_entryDelay+";";
            s2 = s2 +"05#"+ parkProfile+";";
            s2 = s2 +"06#"+ park_entryDelay+";";
            s2 = s2 +"10#"+ idleProfile+";";
            s2 = s2 +"11#"+ idle_entryDelay+";";
            s2 = s2 +"12#"+ idle_accEntryDelay+";";
            s2 = s2 +"13#"+ idleExit_delay+";";
            s2 = s2 +"14#"+ idleExit_delay+"";
            messageInFormat.add("operation=sendCmd device_type=" + di.suntechSubModelAux + " deviceId=" + serverName + "-" + di.idDevice + " command=" + s2);

            //-----------------------------CONFIGURE PROFILES
            String s3 = "PRG;"+ di.manufacturerId+";16;";
            // Keys 70 to 81 come in groups of three. Drive interval, distance and heading change
            // go under 70 to 72; the park interval with two zeros under 73 to 75; idleInterval
            // with two zeros under 76 to 78; and the drive values again under 79 to 81.
            s3 = s3 +"70#"+ tc.driveInterval+";";
            s3 = s3 +"71#"+ tc.distance+";";
            s3 = s3 +"72#"+ tc.headingChange+";";

            s3 = s3 +"73#"+ tc.parkInterval+";";
            s3 = s3 +"74#0;";
            s3 = s3 +"75#0;";

            s3 = s3 +"76#"+ idleInterval+";";
            s3 = s3 +"77#0;";
            s3 = s3 +"78#0;";

            s3 = s3 +"79#"+ tc.driveInterval+";";
            s3 = s3 +"80#"+ tc.distance+";";
            s3 = s3 +"81#"+ tc.headingChange+"";
            messageInFormat.add("operation=sendCmd device_type=" + di.suntechSubModelAux + " deviceId=" + serverName + "-" + di.idDevice + " command=" + s3);


            //-----------------------------IGNITION CONFIGURATION

            int ignitionMode=ignitionConf.ignitionMode;

            // ignitionConf is dereferenced without a check, so if it is null the exception is
            // caught and null is returned after the row was already inserted.
            int ignition_off_delay=ignitionConf.ignition_off_delay;
            int ignition_on_delay=ignitionConf.ignition_on_delay;

            int vim_on_threshold=ignitionConf.vim_on_threshold;
            int vim_on_delay=ignitionConf.vim_on_delay;
            int vim_on_percent=ignitionConf.vim_on_percent;

            int vim_off_threshold=ignitionConf.vim_off_threshold;
            int vim_off_delay=ignitionConf.vim_off_delay;
            int vim_off_percent=ignitionConf.vim_off_percent;

            // viv_high and viv_low are strings and go into keys 15 and 16 exactly as stored.
            String viv_high=ignitionConf.viv_high;
            String viv_low=ignitionConf.viv_low;

            // The four rotation settings are fixed text values 5, 3, 5 and 10 for keys 11 to 14
            // and do not come from ignitionConf.
            String vim_rotation_on_threshold="5";
            String vim_rotation_on_delay="3";
            String vim_rotation_off_threshold="5";
            String vim_rotation_off_delay="10";

            // Group 17 carries the ignition settings. Mode and the off and on delays go under 00
            // to 02, then the remaining values under 05 to 16; keys 03 and 04 are not sent.
            String s6 ="PRG;"+ di.manufacturerId+";17;";
            s6=s6+"00#"+ignitionMode+";";
            s6=s6+"01#"+ignition_off_delay+";";
            s6=s6+"02#"+ignition_on_delay+";";

            s6=s6+"05#"+vim_on_threshold+";";
            s6=s6+"06#"+vim_on_delay+";";
            s6=s6+"07#"+vim_on_percent+";";

            s6=s6+"08#"+vim_off_threshold+";";
            s6=s6+"09#"+vim_off_delay+";";
            s6=s6+"10#"+vim_off_percent+";";

            s6=s6+"11#"+vim_rotation_on_threshold+";";
            s6=s6+"12#"+vim_rotation_on_delay+";";
            s6=s6+"13#"+vim_rotation_off_threshold+";";
            s6=s6+"14#"+vim_rotation_off_delay+";";

            s6=s6+"15#"+viv_high+";";
            s6=s6+"16#"+viv_low+"";
            messageInFormat.add("operation=sendCmd device_type="+di.suntechSubModelAux+" deviceId="+serverName+"-"+di.idDevice+" command="+s6);

            //-----------------------------OTHER BEHAVIOR CONFIGURATION
            String movementType = "7";
            // dpMode is always sent as 1 under key 10, and the movement type as 7 under key 00.
            int dpMode=1;
            // crashDetect and harshDrivingConf are dereferenced here without checks. The three
            // crash thresholds are strings sent as stored, while shockDelay and the harsh driving
            // values are ints.
            String motionThreshold=crashDetect.motionThreshold;
            int shockDelay=crashDetect.shockDelay;
            String shockThreshold=crashDetect.shockThreshold;
            String collisionThreshold=crashDetect.collisionThreshold;
            int DPBaseSpeed=harshDrivingConf.baseSpeed;
            int DPFastAccel=harshDrivingConf.fastAccel;
            int DPHarshBrake=harshDrivingConf.harshBrake;
            int DPSharpTurn=harshDrivingConf.sharpTurn;


            // Group 19 combines crash detection under keys 00 to 04 with harsh driving under keys
            // 10 to 14; keys 05 to 09 are not sent.
            String s4 ="PRG;"+ di.manufacturerId+";19;";
            s4=s4+"00#"+movementType+";";
            s4=s4+"01#"+motionThreshold+";";
            s4=s4+"02#"+shockDelay+";";
            s4=s4+"03#"+shockThreshold+";";
            s4=s4+"04#"+collisionThreshold+";";
            s4=s4+"10#"+dpMode+";";
            s4=s4+"11#"+DPBaseSpeed+";";
            s4=s4+"12#"+DPFastAccel+";";
            s4=s4+"13#"+DPHarshBrake+";";
            s4=s4+"14#"+DPSharpTurn+"";
            messageInFormat.add("operation=sendCmd device_type="+di.suntechSubModelAux+" deviceId="+serverName+"-"+di.idDevice+" command="+s4);


            //-----------------------DIGITAL IN TRIGGER CONFIGURATION
            if (inputs.size() > 0) {
                for(int i=0; i<inputs.size(); i++) {
                    // The raw Vector is cast element by element, so any element that is not an
                    // ST4500DigitalInputEvent raises ClassCastException and the whole build
                    // returns null.
                    ST4500DigitalInputEvent aux = (ST4500DigitalInputEvent) inputs.elementAt(i);
                    String s5 ="";
                    // Active inputs get enable_alert=1 and inactive ones enable_alert=0;
                    // input_type=2 and chat=2 are fixed in both.
                    if(aux.active) {
                        s5="operation=configDigitalInput device_type="+di.suntechSubModelAux+" deviceId="+serverName+"-"+di.idDevice+" enable_alert=1 input_number="+aux.inputNumber+" input_type=2 chat=2";
                    } else {
                        s5="operation=configDigitalInput device_type="+di.suntechSubModelAux+" deviceId="+serverName+"-"+ di.idDevice+" enable_alert=0 input_number="+aux.inputNumber+" input_type=2 chat=2";
                    }
                    // Adds one configDigitalInput message per input in vector order, so three
                    // inputs put three entries after the four PRG commands.
                    messageInFormat.add(s5);
                }
            }

            if (transactionId != null) {
                // As in the speed alert builder, the single-message text is empty and the list
                // carries all commands.
                TransactionInfo rnt = new TransactionInfo(transactionId.toString(), di.idDevice, sendTime, operation, "");
                rnt.setMultipleMessages(messageInFormat);
                return rnt;
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config harsh driving message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigHarshDrivingMessage(ST4500HarshDrivingConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "harsh_behavior_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);


            if (config.enabled == 0) {
                // Harsh Driving behavior detection disabled
            }

            // The operation label doubles as the operation key, and enable carries config.enabled
            // as its raw number. For example, enable=0 basespeed=... is still followed by all five
            // driving thresholds, so they are sent whether detection is on or off.
            String messageInFormat = "operation=" + operation + " device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enable=" + config.enabled + " basespeed=" + config.baseSpeed + " fastaccel=" + config.fastAccel + " harshbrake=" + config.harshBrake + " sharpturn=" + config.sharpTurn + " overspeed=" + config.overSpeed;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Make config crash detection message.
     *
     * @param config the CrashDetectionConfig
     * @param dInfo the DeviceInfo
     * @return the transaction info
     */
    public TransactionInfo makeConfigCrashDetectionMessage(ST4500CrashDetectionConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "crash_detector_config";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);


            // Disabling writes 0 into m_sensor on the caller's config object.
            if (config.enabled == 0) {
                config.m_sensor=0;
            }

            // Any value other than 0 counts as enabled here, whereas the alarm, call and motor
            // builders require exactly 1.
            String enabled = "on";
            if (config.enabled == 0) {
                enabled = "off";
            }

            // The shock delay and thresholds are sent even when the text says enabled=off.
            String messageInFormat = "operation=" + operation + " device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled + " shockDelay=" + config.shockDelay + " shockThreshold=" + config.shockThreshold + " collThreshold=" + config.collisionThreshold;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make delete zone message.
     *
     * @param zoneId   the zone id
     * @param deviceId the device id
     * @return the transaction info
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
        try {
            // Looks up the device by id, and unlike the notification builders, the row here is
            // keyed by the loaded dInfo.idDevice.
            ST4500DeviceInfo dInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Only zoneId identifies the zone to remove, and unlike the configZone text no
            // protocol key is added.
            String messageInFormat = "operation=deleteZone device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " zoneId=" + zoneId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make get position message.
     *
     * @param dId the d id
     * @return the transaction info
     */
    public TransactionInfo makeGetPositionMessage(int dId) {
        try {

            // A missing device record returns null before any row is inserted.
            ST4500DeviceInfo dInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(dId);

            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "position";

            // Unlike the other builders, no debug line records the transaction id here.
            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            String messageInFormat = "operation=position device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice;

            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            // This catch logs nothing, so a failure here shows only as a null result.
            return null;
        }
    }

    /**
     * Make config digital output message.
     *
     * @param config  the config
     * @param dInfo   the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigDigitalOutputMessage(ST4500DigitalOutputConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();


            // config.type must be non-null, since a null type throws and is returned as null. The
            // value "pulse" selects a timed pulse command, and any other value sets the output to
            // config.currentValue.
            if(config.type.equals("pulse")) {
                String operation = "pulse";
                // Each branch inserts its own row under its own label, so a call writes exactly
                // one row.
                Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                // The timestamp comes from a second clock read, so it can be a few milliseconds
                // later than the sendTime stored with the transaction.
                String messageInFormat = "operation=pulse device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " output_number=" + config.outputNumber + " duration=" + config.duration + " toggle_times=" + config.toggleTimes+ " timestamp="+System.currentTimeMillis();
                if (transactionId != null) {
                    return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
                } else {
                    return null;
                }
            } else {
                String operation = "digitalOut";
                Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
                logger.debug("EL TRANSACTION ID ES" + transactionId);
                // Output 2 set to 1 gives output_number=2 value=1 followed by the current time in
                // milliseconds.
                String messageInFormat = "operation=digitalOut device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " output_number=" + config.outputNumber + " value=" + config.currentValue+ " timestamp="+System.currentTimeMillis();
                if (transactionId != null) {
                    return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config ignition alarm message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(ST4500IgnitionSensorConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            // Only config.enabled equal to 1 turns the alarm on.
            if (config.enabled == 1)
                enabled = "on";

            // on_delay=5 and off_delay=10 are fixed in the text, and the delays held in the
            // ignition config are not used here.
            String messageInFormat = "operation=ignitionAlarmConfig device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled + " on_delay=5 off_delay=10";
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config motor disable config message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigMotorDisableConfigMessage(ST4500MotorDisableConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            // The motor setting is recorded and sent under the engineStart operation.
            String operation = "engineStart";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            if (config.enabled == 1)
                enabled = "on";

            // enabled is on only for config.enabled 1, and a fresh timestamp is appended in
            // milliseconds.
            String messageInFormat = "operation=engineStart device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled+" timestamp="+System.currentTimeMillis();
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config call message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigCallMessage(ST4500CallConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "callConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            // Only config.enabled equal to 1 sends enabled=on.
            if (config.enabled == 1)
                enabled = "on";

            // phone_to_call is appended verbatim, including when enabled is off.
            String messageInFormat = "operation=callConfig device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled + " phoneToCall=" + config.phone_to_call;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config auto answer call message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigAutoAnswerCallMessage(ST4500AutoAnswerCallConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "autoAnswerCallConfig";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "off";
            String messageInFormat = "";

            // When enabled, the phone list and ring count are sent, for example phones=...
            // rings=3. Any other value sends enabled=off rings=0 with no phones key.
            if (config.enabled == 1) {
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=on phones=" + config.phones;
                messageInFormat = messageInFormat + " rings=" + config.numberOfRings;

            } else {
                messageInFormat = "operation=autoAnswerCallConfig device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=off";
                messageInFormat = messageInFormat + " rings=0";
            }
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config start stop message.
     *
     * @param config the config
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeConfigStartStopMessage(ST4500StartStopConfig config, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "notifyStartStop";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String enabled = "on";

            // Turning long stops off clears long_stop_time, and mode 0 clears both start and stop
            // times, all on the caller's config object.
            if (config.long_stop_enabled == 0) {
                config.long_stop_time = 0;
            }

            if (config.mode == 0) {
                config.time_to_start = 0;
                config.time_to_stop = 0;
            }

            // The text always reads enabled=on and includes no field of the config.
            String messageInFormat = "operation=notifyStartStop device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " enabled=" + enabled;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds an operation=odometer request that carries only the device type and address, recorded
     * under the odometer label.
     */
    public TransactionInfo makeOdometerRequestMessage(ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "odometer";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            String messageInFormat = "operation=odometer device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds an operation=syncInternalCircularZones request with only the device type and address;
     * the transaction row is recorded under the deleteNotification label.
     */
    public TransactionInfo makeSyncCircularZonesMessage(ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            String messageInFormat = "operation=syncInternalCircularZones device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make config route notification message.
     *
     * @param routeId the route id
     * @param arrif  whether to notify on arrival
     * @param leavif whether to notify on leaving
     * @param dId    the d id
     * @return the transaction info
     */
    public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrif, boolean leavif, int dId) {
        try {
            // Like the zone notification builder, this looks up the device by id and returns null
            // before inserting a row when none is found.
            ST4500DeviceInfo dInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(dId);
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";

            // The row and the TransactionInfo use the dId argument, while the text uses
            // dInfo.idDevice.
            Integer transactionId = dataBaseController.insertTransactionInfo(dId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            int arriveEvent = 0;
            int leaveEvent = 0;
            if (arrif) {
                arriveEvent = 1;
            }
            if (leavif) {
                leaveEvent = 1;
            }
            // routeId 5 with both flags gives routeId=5 arrive=1 leave=1 notificationId=5, the
            // number that makeDeleteRouteNotificationMessage later sends.
            String messageInFormat = "operation=configRouteNotification device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " routeId=" + routeId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dId, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make delete route notification message.
     *
     * @param routeId the route id
     * @param dInfo  the d info
     * @return the transaction info
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, ST4500DeviceInfo dInfo) {
        try {
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // notificationId carries the route id, matching the value written by
            // makeConfigRouteNotificationMessage; protocol=gprs is fixed.
            String messageInFormat = "operation=deleteRouteNotification device_type=" + dInfo.suntechSubModelAux + " protocol=gprs deviceId=" + serverName + "-" + dInfo.idDevice + " notificationId=" + routeId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Make delete route message.
     *
     * @param routeId  the route id
     * @param deviceId the device id
     * @return the transaction info
     */
    public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId) {
        try {
            // A missing device record returns null before any row is inserted.
            ST4500DeviceInfo dInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
            if (dInfo == null) {
                return null;
            }

            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";

            Integer transactionId = dataBaseController.insertTransactionInfo(dInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // Only routeId identifies the route to remove.
            String messageInFormat = "operation=deleteRoute device_type=" + dInfo.suntechSubModelAux + " deviceId=" + serverName + "-" + dInfo.idDevice + " routeId=" + routeId;
            if (transactionId != null) {
                return new TransactionInfo(transactionId.toString(), dInfo.idDevice, sendTime, operation, messageInFormat);
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
}
