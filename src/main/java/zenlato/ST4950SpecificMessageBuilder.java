/*
 * Builds outgoing command messages for ST4950 devices and wraps each one in a TransactionInfo.
 * Every method follows the same sequence: get or check the device, read the clock, record a
 * transaction through dataBaseController.insertTransactionInfo to get an id, and build a
 * space-separated key=value text. That text starts with operation= and carries deviceId as
 * serverName, a hyphen and the device id. Some methods load the device themselves by numeric id
 * through modelDBMethods. A null device, a null transaction id or any exception gives null instead
 * of a message, so every caller must check for null.
 */
package zenlato;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4950SpecificMessageBuilder {
	Logger logger;
	/**
	 * Used only to record transactions; its insertTransactionInfo returns the id that goes into
	 * each TransactionInfo, or null, which callers here treat as failure.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used by the methods that take a bare device id (zone and route notifications, zone and route
	 * deletes, position) to load a device with its communication parameters.
	 */
	ST4950DBMethods modelDBMethods;
	/**
	 * Prefix of every deviceId value in the message text: serverName "srvA" with idDevice 42 gives
	 * deviceId=srvA-42.
	 */
	String serverName;

    /**
     * Only stores the collaborators and creates the logger; no database work happens until a make
     * method is called.
     */
    public ST4950SpecificMessageBuilder(GarneTroDataBaseController dataBaseController,ST4950DBMethods modelDBMethods,String serverName) {
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger = Logger.getLogger(ST4950SpecificDeviceWebController.class);
    }
    /**
     * Maps config.enabled to "on" only when it is exactly 1; 0, 2 or any other value sends
     * enabled=off.
     */
    public TransactionInfo makeConfigMovementAlarmMessage(ST4950MoveAlarmConfig config,ST4950DeviceInfo device) {
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			// The transaction is recorded before the text is built and before the id is checked.
			// If a later step throws, the record already exists even though null is returned.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1) {
				enabled = "on";
			}
			String messageInFormat = "operation=movementAlarmConfig device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled;
			// A null id from the insert means no usable transaction, so no message is produced
			// even though the text was already built.
			if (transactionId == null) {
				return null;
			}
			// The id is passed as a String, so a transaction id of 17 becomes "17".
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

    }
    /**
     * Sends the device's manufacturerId and IMEI together with the deviceId, for example
     * id=<manufacturerId> IMEI=<IMEI> deviceId=srvA-42.
     */
    public TransactionInfo makeIMEIRegisterMessage(ST4950DeviceInfo device) {
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat = "operation=registerIMEI" + " device_type=" + device.suntechSubModelAux + " id="
					+ device.manufacturerId + " IMEI=" + device.IMEI + " deviceId=" + serverName + "-" + device.idDevice;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

    }
    /**
     * The limit is taken from speedAlertConfig.maxSpeed, and the entry and exit delays are always
     * sent as 10.
     */
    public TransactionInfo makeConfigSpeedAlertMessage(ST4950SpeedAlertConfig speedAlertConfig,ST4950DeviceInfo device) {
		try {

			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "";
			// A disabled alert is expressed to the device as speed_limit=0. This writes into the
			// caller's object, so after the call maxSpeed stays 0 for that config (for example 95
			// becomes 0).
			if (speedAlertConfig.enabled == 0) {
				speedAlertConfig.maxSpeed = 0;
			}
			String messageInFormat = "operation=speedAlertConfig" + " device_type="
					+ device.suntechSubModelAux + " deviceId=" + serverName + "-" + device.idDevice + " speed_limit="
					+ speedAlertConfig.maxSpeed + " entry_delay=10 exit_delay=10";
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
    /**
     * Only needs the device; the operation recorded is getSimInfo, while the text carries
     * operation=getSIMInfo with different capitalisation.
     */
    public TransactionInfo makeConfigGetSimInfoMessage(ST4950DeviceInfo device) {
		try {

			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "";
			
			String messageInFormat = "operation=getSIMInfo" + " device_type="
					+ device.suntechSubModelAux + " deviceId=" + serverName + "-" + device.idDevice;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
    
    /**
     * Unlike most builders here, it receives a device id and loads the device itself; a device
     * that cannot be found yields null before any transaction is recorded.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId,boolean arrive,boolean leave,int deviceId){
		try {
			ST4950DeviceInfo device = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			// The transaction and the TransactionInfo use the deviceId argument, not
			// device.idDevice; the text uses device.idDevice.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			// The booleans become 1 or 0 in the text: arrive true and leave false give arrive=1
			// leave=0.
			if(arrive){
				arriveEvent = 1;
			}
			if(leave){
				leaveEvent = 1;
			}
			String messageInFormat = "operation=configZoneNotification device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " zoneId=" + zoneId + " arrive="+arriveEvent+ " leave="+leaveEvent+" notificationId=" + zoneId;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), deviceId, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
    /**
     * There is no null check on device here. A null device throws when device.idDevice is read,
     * and the catch logs it and returns null before any transaction is recorded.
     */
    public TransactionInfo makeConfigCircleZoneMessage(ST4950DeviceInfo device,int zoneId, String centerLatitude, String centerLongitude, String radius){
    	try {
    		long sendTime = System.currentTimeMillis();
    		String operation = "configZone";
    		Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
    		logger.debug("EL TRANSACTION ID ES" + transactionId);
    		// Latitude, longitude and radius are inserted as given strings, with no parsing or
    		// range check, after the fixed type=circle marker.
    		String messageInFormat = "operation=configZone device_type=" + device.suntechSubModelAux + " protocol=gprs deviceId="
    				+ serverName + "-" + device.idDevice + " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude
    				+ " centerLongitude=" + centerLongitude + " radius=" + radius;
    		if (transactionId == null) {
    			return null;
    		}
    		TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
    				operation, messageInFormat);
    		return t;
    		
    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    }
    /**
     * Like the circle variant, it records the operation configZone; only type=polygon and the
     * coordinates string differ. A null device likewise ends in the catch with null.
     */
    public TransactionInfo makeConfigPolygonZoneMessage(ST4950DeviceInfo device,int zoneId, String coordinates){
		try {

			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=configZone device_type=" + device.suntechSubModelAux + " protocol=gprs deviceId="
			+ serverName + "-" + device.idDevice + " zoneId=" + zoneId + " type=polygon polygon=" + coordinates;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
    
    /**
     * Sends the route as coordinates in line= together with width. The routeId supplied here is
     * the one the route delete and route notification builders refer to.
     */
    public TransactionInfo makeConfigRouteMessage(ST4950DeviceInfo device,int routeId, String coordinates, int width){
		try {

			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=configRoute device_type=" + device.suntechSubModelAux + " deviceId="
			+ serverName + "-" + device.idDevice + " routeId=" + routeId + " line=" + coordinates + " width=" + width;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
    
    /**
     * Addresses the notification by the zone id, matching the notificationId=zoneId value set by
     * makeConfigNotificationMessage.
     */
    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteZoneNotification device_type=" + device.suntechSubModelAux + " protocol=gprs deviceId="
			+ serverName + "-" + device.idDevice + " notificationId=" + zoneId;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
	/**
	 * Returns one TransactionInfo that carries a list of texts instead of a single text. The first
	 * entry sets the tracking parameters, and one more entry follows for each element of
	 * usedDigitalInputs.
	 */
	public TransactionInfo makeConfigTrackingMessage(ST4950TrackingConfig tracking,ST4950DeviceInfo device,Vector usedDigitalInputs){
    	try {
    		
    		// Only the device is checked for null; the transaction below is recorded under
    		// tracking.idDevice, while the texts and the TransactionInfo use device.idDevice.
    		if (device == null) {
    			return null;
    		}
    		long sendTime = System.currentTimeMillis();
    		String operation = "trackingConfig";
    		Integer transactionId = this.dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime,operation);
    		logger.debug("EL TRANSACTION ID ES" + transactionId);
    		String enabled = "";
    		// A disabled tracking config is sent with every interval and angle set to 0. These
    		// writes change the caller's tracking object.
    		if (tracking.enabled == 0) {
    			tracking.park_tracking_interval = 0;
    			tracking.drive_tracking_interval = 0;
    			tracking.drive_angle = 0;
    			tracking.drive_tracking_interval_while_dc_powered = 0;
    			tracking.drive_angle_while_dc_powered = 0;

    		}
    		ArrayList<String> commands = new ArrayList<String>();
    		// The command body is built by appending fields separated by semicolons. Each field is
    		// a fixed prefix, #, and a value from the tracking object, and the last field has no
    		// trailing semicolon.
    		String trackingParameters = "PRG;"+device.manufacturerId+";16;";
    		trackingParameters += "70#"+tracking.park_tracking_interval+";";
    		trackingParameters += "79#"+tracking.drive_tracking_interval+";";
    		trackingParameters += "81#"+tracking.drive_angle+";";
    		trackingParameters += "82#"+tracking.drive_tracking_interval_while_dc_powered+";";
    		trackingParameters += "84#"+tracking.drive_angle_while_dc_powered+"";
   	
    		// This sendCmd text is added first, so it is sent ahead of any digital-input text.
    		String messageInFormat = "operation=sendCmd device_type=" + device.suntechSubModelAux + " deviceId="
    				+ serverName + "-" + device.idDevice + " command="+trackingParameters;

    		commands.add(messageInFormat);
    		
    		if(usedDigitalInputs.size()>0){
    			for (int i = 0; i < usedDigitalInputs.size(); i++) {
        			// The raw Vector is cast element by element; an element that is not an
        			// ST4950DigitalInputEvent, or a null Vector, throws and the method returns
        			// null.
        			ST4950DigitalInputEvent aux = (ST4950DigitalInputEvent)usedDigitalInputs.elementAt(i);
        			// Only enable_alert differs between the branches, 1 for an active input and 0
        			// otherwise; input_type=2 and chat=2 are fixed.
        			if(aux.active){
        				commands.add("operation=configDigitalInput device_type=" + device.suntechSubModelAux + " deviceId=" + serverName + "-"
        						+ device.idDevice + " enable_alert=1 input_number="+aux.inputNumber+" input_type=2 chat=2");
        			}else{
        				commands.add("operation=configDigitalInput device_type=" + device.suntechSubModelAux + " deviceId=" + serverName + "-"
        						+ device.idDevice + " enable_alert=0 input_number="+aux.inputNumber+" input_type=2 chat=2");
        				
        			}
        		}
    		}
    		
    		if (transactionId == null) {
    			return null;
    		}
    		// The single-message text is an empty string, because the content travels in the list
    		// set by setMultipleMessages.
    		TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
    				operation, "");
    		t.setMultipleMessages(commands);
    		return t;

    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    	
    }
    
	/**
	 * Passes config.enabled and the threshold values through as they are. Nothing is zeroed when
	 * the config is disabled, unlike the speed and tracking builders.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(ST4950HarshDrivingConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "harsh_behavior_config";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			if (config.enabled==0){

			}
			
			String messageInFormat = "operation=harsh_behavior_config device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enable=" + config.enabled + " basespeed="+ config.baseSpeed+" fastaccel="+ config.fastAccel+" harshbrake="+ config.harshBrake+" sharpturn="+config.sharpTurn+" overspeed="+config.overSpeed;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Each crash threshold is passed through unchanged, and the enabled flag is written as on or
	 * off.
	 */
	public TransactionInfo makeConfigCrashDetectionMessage(ST4950CrashDetectionConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "crash_detector_config";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "on";
			// Any value other than 0 counts as enabled here, the reverse test of the builders that
			// require exactly 1. A disabled config also has m_sensor set to 0 on the caller's
			// object.
			if (config.enabled==0){
			
				config.m_sensor = 0;
				enabled = "off";
			}
			
			String messageInFormat = "operation=crash_detector_config device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled + " shockDelay="+ config.shockDelay +" shockThreshold="+ config.shockThreshold+" collThreshold="+ config.collisionThreshold;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
    
    /**
     * Loads the device by id itself, so an unknown device id returns null before a transaction is
     * recorded.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
		try {
			ST4950DeviceInfo device = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteZone device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " zoneId=" + zoneId;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
    }
    
    /**
     * The only builder whose catch returns null without logging the exception; it also skips the
     * debug log of the transaction id.
     */
    public TransactionInfo makeGetPositionMessage(int deviceId) {
		try {
			ST4950DeviceInfo device = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			String messageInFormat = "operation=position device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;
		} catch (Exception e) {
			return null;
		}

	}
    /**
     * Chooses between two operations by config.type. Only an exact, case-sensitive "pulse" takes
     * the pulse branch; "Pulse" or any other text goes to digitalOut. A null type throws and
     * yields null.
     */
    public TransactionInfo makeConfigDigitalOutputMessage(ST4950DigitalOutputConfig config,ST4950DeviceInfo device){
    	try {
    		if (device == null) {
    			return null;
    		}
    		long sendTime = System.currentTimeMillis();
    		if (config.type.equals("pulse")) {
    			String operation = "pulse";
    			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime,
    					operation);
    			logger.debug("EL TRANSACTION ID ES" + transactionId);
    			// The timestamp in the text comes from a second clock read, so it can be a few
    			// milliseconds later than sendTime stored in the transaction.
    			String messageInFormat = "operation=pulse device_type=" + device.suntechSubModelAux + " deviceId="
    					+ serverName + "-" + device.idDevice + " output_number=" + config.outputNumber + " duration="
    					+ config.duration + " toggle_times=" + config.toggleTimes + " timestamp="
    					+ System.currentTimeMillis();
    			if (transactionId == null) {
    				return null;
    			}
    			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
    					operation, messageInFormat);
    			return t;

    		} else {
    			String operation = "digitalOut";
    			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime,
    					operation);
    			logger.debug("EL TRANSACTION ID ES" + transactionId);
    			// The digitalOut branch sends the wanted level from currentValue instead of
    			// duration and toggle count.
    			String messageInFormat = "operation=digitalOut"+ " device_type=" + device.suntechSubModelAux + " deviceId="
    					+ serverName + "-" + device.idDevice + " output_number=" + config.outputNumber + " value="
    					+config. currentValue + " timestamp=" + System.currentTimeMillis();
    			if (transactionId == null) {
    				return null;
    			}
    			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
    					operation, messageInFormat);
    			return t;

    		}

    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}

    }

    /**
     * The on and off delays are always sent as 5 and 10, whatever the config holds; only the
     * enabled flag comes from the caller.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(ST4950IgnitionSensorConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1) {
				enabled = "on";
			}
			String messageInFormat = "operation=ignitionAlarmConfig device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled+ " on_delay=5 off_delay=10";
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

    }
	/**
	 * The recorded operation and the text use engineStart. enabled is on only for config.enabled
	 * equal to 1, and the text carries its own timestamp, separate from sendTime.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(ST4950MotorDisableConfig config,ST4950DeviceInfo device){
		try {

			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1) {
				enabled = "on";
			}
			String messageInFormat = "operation=engineStart device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled+" timestamp="+System.currentTimeMillis();
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * phone_to_call is appended as given; a null value would appear as the text "null" in the
	 * message.
	 */
	public TransactionInfo makeConfigCallMessage(ST4950CallConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if (config.enabled == 1) {
				enabled = "on";
			}

			String messageInFormat = "operation=callConfig device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled+" phoneToCall="+config.phone_to_call;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigAutoAnswerCallMessage(ST4950AutoAnswerCallConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			String messageInFormat = "";
			// Only an enabled value of exactly 1 sends the phones and ring count; any other value
			// sends enabled=off with rings=0 and no phones at all.
			if (config.enabled == 1) {

				messageInFormat = "operation=autoAnswerCallConfig device_type=" + device.suntechSubModelAux + " deviceId="
						+ serverName + "-" + device.idDevice + " enabled=on"+" phones="+config.phones;
				messageInFormat += " rings="+config.numberOfRings;
			}else{
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + device.suntechSubModelAux + " deviceId="
						+ serverName + "-" + device.idDevice + " enabled=off";
				messageInFormat += " rings=0";
							
			}
			
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * The text always says enabled=on, whatever the config holds.
	 */
	public TransactionInfo makeConfigStartStopMessage(ST4950StartStopConfig config,ST4950DeviceInfo device){
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "on";
			// These writes zero fields of the caller's config object: long_stop_time when long
			// stops are off, and both start and stop times when mode is 0.
			if(config.long_stop_enabled == 0){
				config.long_stop_time = 0;
			}
			if(config.mode == 0){
				config.time_to_start = 0;
				config.time_to_stop = 0;
			}
			String messageInFormat = "operation=notifyStartStop device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice + " enabled=" + enabled;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Needs no parameters beyond the device; it asks for the odometer and logs the transaction id
	 * and server name at debug level.
	 */
	public TransactionInfo makeOdometerRequestMessage(ST4950DeviceInfo device) {
		try {
			if (device == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat = "operation=odometer device_type=" + device.suntechSubModelAux + " deviceId="
					+ serverName + "-" + device.idDevice;
			if (transactionId == null) {
				return null;
			}
			TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
					operation, messageInFormat);
			return t;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
/**
 * The text asks for syncInternalCircularZones, while the transaction is recorded under the
 * operation name deleteNotification.
 */
public TransactionInfo makeSyncCircularZonesMessage(ST4950DeviceInfo device){
	try {
		if (device == null) {
			return null;
		}
		long sendTime = System.currentTimeMillis();
		String operation = "deleteNotification";
		Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
		logger.debug("EL TRANSACTION ID ES" + transactionId);
		String messageInFormat = "operation=syncInternalCircularZones device_type=" + device.suntechSubModelAux + " deviceId="
		+ serverName + "-" + device.idDevice;
		if (transactionId == null) {
			return null;
		}
		TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
				operation, messageInFormat);
		return t;

	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Mirrors the zone notification builder for routes. It loads the device by id, records the
 * transaction under the deviceId argument, and sends routeId again as notificationId.
 */
public TransactionInfo makeConfigRouteNotificationMessage(int routeId,boolean arrive,boolean leave,int deviceId){
	try {
		ST4950DeviceInfo device = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		if (device == null) {
			return null;
		}
		long sendTime = System.currentTimeMillis();
		String operation = "configRouteNotification";
		Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
		logger.debug("EL TRANSACTION ID ES" + transactionId);
		int arriveEvent = 0;
		int leaveEvent = 0;
		// arrive true and leave true give arrive=1 leave=1; both false give 0 and 0.
		if(arrive){
			arriveEvent = 1;
		}
		if(leave){
			leaveEvent = 1;
		}
		String messageInFormat = "operation=configRouteNotification device_type=" + device.suntechSubModelAux + " deviceId="
				+ serverName + "-" + device.idDevice + " routeId=" + routeId + " arrive="+arriveEvent+ " leave="+leaveEvent+" notificationId=" + routeId;
		if (transactionId == null) {
			return null;
		}
		TransactionInfo t = new TransactionInfo(transactionId.toString(), deviceId, sendTime,
				operation, messageInFormat);
		return t;
		
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}

/**
 * Addresses the notification by routeId, matching notificationId=routeId from
 * makeConfigRouteNotificationMessage.
 */
public TransactionInfo makeDeleteRouteNotificationMessage(int routeId,ST4950DeviceInfo device){
	try {
		if (device == null) {
			return null;
		}
		long sendTime = System.currentTimeMillis();
		String operation = "deleteRouteNotification";
		Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
		logger.debug("EL TRANSACTION ID ES" + transactionId);
		String messageInFormat = "operation=deleteRouteNotification device_type=" + device.suntechSubModelAux + " protocol=gprs deviceId="
		+ serverName + "-" + device.idDevice + " notificationId=" + routeId;
		if (transactionId == null) {
			return null;
		}
		// Returns the TransactionInfo directly; the result is the same as the local variable
		// pattern used elsewhere.
		return new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,operation, messageInFormat);

	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}
/**
 * Loads the device by id and sends only the routeId. A device id with no record gives null before
 * any transaction is written.
 */
public TransactionInfo makeDeleteRouteMessage(int routeId,int deviceId){
	try {
		ST4950DeviceInfo device = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		if (device == null) {
			return null;
		}
		long sendTime = System.currentTimeMillis();
		String operation = "deleteRoute";
		Integer transactionId = this.dataBaseController.insertTransactionInfo(device.idDevice, sendTime, operation);
		logger.debug("EL TRANSACTION ID ES" + transactionId);
		String messageInFormat = "operation=deleteRoute device_type=" + device.suntechSubModelAux + " deviceId="
				+ serverName + "-" + device.idDevice + " routeId=" + routeId;
		if (transactionId == null) {
			return null;
		}
		TransactionInfo t = new TransactionInfo(transactionId.toString(), device.idDevice, sendTime,
				operation, messageInFormat);
		return t;

	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}
    
	
}
