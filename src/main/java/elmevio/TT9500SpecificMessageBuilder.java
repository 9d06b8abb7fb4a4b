/*
 * Builds the text commands sent to TT9500 devices, one public method per command, each returning a
 * TransactionInfo or null. Every method follows the same path. It takes the device info as an
 * argument or loads it through modelDBMethods from a numeric id, then records a transaction
 * through dataBaseController.insertTransactionInfo with the current time and an operation name. It
 * then assembles a space-separated key=value string that embeds the returned transaction id and a
 * deviceId of the form serverName-idDevice, and some methods append further commands on new lines
 * that reuse that id. Every method catches any exception itself and returns null, so callers get
 * null for a missing device, a missing transaction id and a failure alike.
 */
package elmevio;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Keeps no per-call state: the four fields are set once in the constructor and only read by the
 * builder methods, so calls on one instance do not affect each other's text.
 */
public class TT9500SpecificMessageBuilder{
	/**
	 * Obtained for the TT9500SpecificDeviceWebController class in the constructor, so this class's
	 * debug and error output appears under that logger's name.
	 */
	Logger logger;
	/**
	 * Source of transaction ids: each builder inserts one transaction row through it and embeds
	 * the returned id in the message text.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that receive a bare device id, to load the device info with
	 * communication parameters before any transaction is recorded.
	 */
	TT9500DBMethods modelDBMethods;
	/**
	 * Prefix of every deviceId field; with serverName "srv" and idDevice 42 the text carries
	 * deviceId=srv-42.
	 */
	String serverName;
	/**
	 * Stores the collaborators without checking them; a null dataBaseController or modelDBMethods
	 * only shows up later as an exception inside a builder, which its catch turns into null.
	 */
	public TT9500SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, TT9500DBMethods modelDBMethods, String serverName){
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);
		System.out.println("CONSTRUIDO MESSAGE BUILDER CON " + serverName);
	}
	/**
	 * Requests SIM information; the text holds only the operation, device_type, transactionId and
	 * deviceId fields.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(TT9500DeviceInfo deviceInfo){
		try{
			// A null device returns here, before any transaction row is written.
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			// The id comes back boxed, and a null is checked only after the text is assembled; in
			// that case the text is dropped and null is returned.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);//(int deviceId, long sendtime, String operation)
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			if(transactionId==null){
				return null;
			}
			// The id travels twice, as the string first field of TransactionInfo and as
			// transactionId inside the text, and both come from the same variable so they match.
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Switches the movement alarm on or off for the given device.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(TT9500MoveAlarmConfig config, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// Only enabled == 1 maps to on; 0 or any other value, say 2, gives off.
			String enabled = "off";
			// A null config throws here, after the insert on the line above has already run, and
			// ends in the catch with null.
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + enabled;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}	
	/**
	 * Adds the on/off flag and a speedLimit copied verbatim from speedAlertConfig.speed; enabled 1
	 * with speed 80 ends the text with enabled=on speedLimit=80.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(TT9500SpeedAlertConfig speedAlertConfig,
	TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);//(int deviceId, long sendtime, String operation)
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			if(speedAlertConfig.enabled == 1){
				action = "on";
			} else{
				action = "off";
			}
			String messageInFormat = "operation=speedAlertConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + action;
			messageInFormat = messageInFormat + " speedLimit=" + speedAlertConfig.speed;
			if(transactionId==null){
			return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}	
	/**
	 * Links a zone to arrive and leave notifications for a device given by id; the device info is
	 * loaded first, so an unknown id returns null before any insert.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try{
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// The booleans are sent as 1 or 0: arrive true, leave false and zoneId 7 give zoneId=7
			// arrive=1 leave=0 notificationId=7.
			int arriveEvent = 0;
			int leaveEvent = 0;
			if(arrive){
				arriveEvent = 1;
			}
			if(leave){
				leaveEvent = 1;
			}
			String messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " zoneId=" + zoneId;
			messageInFormat = messageInFormat + " arrive=" + arriveEvent;
			messageInFormat = messageInFormat + " leave=" + leaveEvent;
			// The notification id is the zone id itself, which is the value
			// makeDeleteZoneNotificationMessage later sends as notificationId.
			messageInFormat = messageInFormat + " notificationId=" + zoneId;
			if(transactionId==null){
			return null;
			}
			// The record and the result use the caller's deviceId argument, the same id the device
			// info was loaded with.
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Sends a circular zone; latitude, longitude and radius are strings copied into the text
	 * unchanged, so their format is whatever the caller supplies.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(TT9500DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
			// A null deviceInfo throws when the insert's arguments are evaluated, so it ends in
			// the catch with null and no row written.
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " protocol=gprs";
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " zoneId=" + zoneId;
			messageInFormat = messageInFormat + " type=circle";
			messageInFormat = messageInFormat + " centerLatitude=" + centerLatitude;
			messageInFormat = messageInFormat + " centerLongitude=" + centerLongitude;
			messageInFormat = messageInFormat + " radius=" + radius;
			if(transactionId==null){
			return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}

	/**
	 * Sends a polygon zone and, on a second line, a notifyStop command enabled with time=90; both
	 * lines carry the same transaction id while the record stores only the configZone operation.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(TT9500DeviceInfo deviceInfo, int zoneId, String coordinates){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=configZone device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " protocol=gprs";
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " zoneId=" + zoneId;
			messageInFormat = messageInFormat + " type=polygon";
			// The coordinates string is inserted as given, so the vertex format is set entirely by
			// the caller.
			messageInFormat = messageInFormat + " polygon=" + coordinates;
			// The newline starts the second command inside the same message string.
			messageInFormat = messageInFormat + "\noperation=notifyStop device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=on time=90";
			if(transactionId==null){
				return null;
				}
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Sends a route as a coordinate line with a width, then a notifyStop command as the polygon
	 * builder does; routeId 3 and width 50 give routeId=3, line= followed by the coordinates, and
	 * width=50.
	 */
	public TransactionInfo makeConfigRouteMessage(TT9500DeviceInfo deviceInfo, int routeId, String coordinates, int width){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=configRoute device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " routeId=" + routeId;
			messageInFormat = messageInFormat + " line=" + coordinates;
			messageInFormat = messageInFormat + " width=" + width;
			messageInFormat = messageInFormat + "\n operation=notifyStop device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=on time=90";
			if(transactionId==null){
			return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Removes a zone notification by sending the zone id as notificationId, matching how
	 * makeConfigNotificationMessage assigns that id.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " protocol=gprs";
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " notificationId=" + zoneId;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}	
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Bundles three commands in one message: tracking with ignition-on and ignition-off intervals,
	 * a notifyStop whose enabled flag follows tracking, and a panic button alarm sent as
	 * enabled=on in every case; all three lines share one transaction id.
	 */
	public TransactionInfo makeConfigTrackingMessage(TT9500TrackingConfig tracking, TT9500DeviceInfo deviceInfo){
		
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The insert takes its device id from the tracking config, while the text and the
			// returned info use deviceInfo.idDevice; a null tracking throws here before any row is
			// written.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			// Opposite test to the other builders: only 0 means off, so 1, 2 or any other nonzero
			// value gives on.
			if(tracking.enabled == 0){
				action = "off";
			}
			else{
				action = "on";
			}
			String messageInFormat = "operation=trackingConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + action;
			messageInFormat = messageInFormat + " ignitionONInterval=" + tracking.ignitionONInterval;
			messageInFormat = messageInFormat + " ignitionOFFInterval=" + tracking.ignitionOFFInterval;
			messageInFormat = messageInFormat + "\noperation=notifyStop device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			// notifyStop reuses the tracking flag, so turning tracking off also sends notifyStop
			// enabled=off time=90.
			messageInFormat = messageInFormat + " enabled=" + action;
			messageInFormat = messageInFormat + " time=90";
			messageInFormat = messageInFormat + "\noperation=panicbuttonAlarmConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=on";
			
			
			
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}	
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	
	}	
	/**
	 * Loads the device from its id, then sends deleteZone for the given zone; an unknown id
	 * returns null before any transaction is recorded.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteZone device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " zoneId=" + zoneId;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}	
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	
	}
	
	/**
	 * Requests the current position of a device identified by id.
	 */
	public TransactionInfo makeGetPositionMessage (int deviceId) {
		try {
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) {
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			String messageInFormat = "operation=position device_type=" + deviceInfo.modelName;
			// toString() runs before the null check below, so a null id throws here and the catch
			// returns null, the same result the check would give.
			messageInFormat = messageInFormat + " transactionId=" + transactionId.toString();
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Switches the ignition alarm; the text gets enabled=on only when config.enabled is 1.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(TT9500IgnitionSensorConfig config, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + enabled;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Sends engineStart with the configured output and an on/off flag; enabled 1 with output 2
	 * gives enabled=on output=2.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(TT9500MotorDisableConfig config, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat = "operation=engineStart device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + enabled;
			messageInFormat = messageInFormat + " output=" + config.output;
			// Reads the clock a second time, so timestamp can be a few milliseconds later than the
			// sendTime stored with the transaction.
			messageInFormat = messageInFormat + " timestamp=" + System.currentTimeMillis();
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Adds phoneToCall copied verbatim from config.phone_to_call; the flag is on only for enabled
	 * 1.
	 */
	public TransactionInfo makeConfigCallMessage(TT9500CallConfig config, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat = "operation=callConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + enabled;
			messageInFormat = messageInFormat + " phoneToCall=" + config.phone_to_call;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Builds one of two texts: with enabled 1 it lists the phones and the configured ring count,
	 * otherwise it sends enabled=off with rings=0 and no phones field.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(TT9500AutoAnswerCallConfig config, TT9500DeviceInfo deviceInfo){
			try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			String messageInFormat = "";
			// Any value other than 1 takes the else branch, where phones and numberOfRings are not
			// read at all.
			if(config.enabled == 1){
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName;
				messageInFormat = messageInFormat + " transactionId=" + transactionId;
				messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
				messageInFormat = messageInFormat + " enabled=on";
				messageInFormat = messageInFormat + " phones=" + config.phones;
				messageInFormat = messageInFormat + " rings=" + config.numberOfRings;
			}
			else{
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.modelName;
				messageInFormat = messageInFormat + " transactionId=" + transactionId;
				messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
				messageInFormat = messageInFormat + " enabled=off";
				messageInFormat = messageInFormat + " rings=0";
			}
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	public TransactionInfo makeConfigIdleTimeAlarmMessage(TT9500IdleTimeAlertConfig config, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "idleTimeAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat = "operation=idleTimeAlarmConfig device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " enabled=" + enabled;
			// idle time is configured in minutes and sent in seconds
			messageInFormat = messageInFormat + " idle_time=" + config.idle_time*60;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Requests the odometer reading; besides the transaction id it also logs the server name at
	 * debug level.
	 */
	public TransactionInfo makeOdometerRequestMessage(TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat = "operation=odometer device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Asks the device to sync its internal circular zones; the text carries only device_type and
	 * deviceId, and the transaction id is recorded and returned but not embedded in it.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	
	}
	/**
	 * Route counterpart of makeConfigNotificationMessage: it loads the device by id, maps arrive
	 * and leave to 1 or 0 and reuses routeId as notificationId, so routeId 4 with leave only gives
	 * arrive=0 leave=1 notificationId=4.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try{
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			if(arrive){
				arriveEvent = 1;
			}
			if(leave){
				leaveEvent = 1;
			}
			String messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " routeId=" + routeId;
			messageInFormat = messageInFormat + " arrive=" + arriveEvent;
			messageInFormat = messageInFormat + " leave=" + leaveEvent;
			// makeDeleteRouteNotificationMessage removes this notification by sending the same
			// routeId as notificationId.
			messageInFormat = messageInFormat + " notificationId=" + routeId;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}

	}
	/**
	 * Sends deleteRouteNotification over protocol=gprs for the notification whose id equals
	 * routeId.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, TT9500DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " protocol=gprs";
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " notificationId=" + routeId;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;}
	}
	/**
	 * Loads the device by id and sends deleteRoute for routeId; an unknown device id returns null
	 * before any transaction is recorded.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null){
				return null;
			}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.modelName;
			messageInFormat = messageInFormat + " transactionId=" + transactionId;
			messageInFormat = messageInFormat + " deviceId=" + serverName+  "-" + deviceInfo.idDevice;
			messageInFormat = messageInFormat + " routeId=" + routeId;
			if(transactionId==null){
				return null;
			}
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}	
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
}
