/*
 * Turns device settings and queries into plain-text commands made of space-separated key=value
 * pairs, and pairs each command with a transaction id. Each builder follows the same path. It
 * takes a current-time send stamp, calls insertTransactionInfo to get an id for the device and
 * operation, composes the text, and wraps the id, device id, send time, operation name and text in
 * a TransactionInfo. Some builders receive a device record, while others load one by id through
 * modelDBMethods. Every builder catches any exception and returns null; it also returns null for a
 * missing record or a null id. Several builders write back into the config object passed to them.
 */
package mivanex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

/**
 * Keeps no state between calls apart from the four fields set in the constructor.
 */
public class GL200SpecificMessageBuilder {

	
	/**
	 * The category is taken from GL200SpecificDeviceWebController, not from this class, so this
	 * output is filtered and labelled under that class's name.
	 */
	Logger logger;
	/**
	 * Source of transaction ids. Each builder calls insertTransactionInfo once, before it composes
	 * the text.
	 */
	GarneTroDataBaseController dataBaseController ;
	/**
	 * Used only by the builders that take a bare device id, to load the record whose modelName
	 * fills device_type.
	 */
	GL200DBMethods modelDBMethods ;

	
	/**
	 * Prefix of every deviceId field. For example, serverName "srv1" and device 42 give
	 * deviceId=srv1-42.
	 */
	String serverName;


	/**
	 * Stores the collaborators as given, without null checks. A null dataBaseController makes a
	 * builder throw when it reaches the insert, and that builder then returns null through its
	 * catch.
	 */
	public GL200SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL200DBMethods modelDBMethods, String serverName) {
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger = Logger.getLogger(GL200SpecificDeviceWebController.class);		
	}
	
	/**
	 * Stores the operation as getSimInfo while the text spells getSIMInfo, so the stored and sent
	 * names differ in case.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="getSimInfo";
			// The insert runs before the text is built. If it yields null, the text is composed
			// with transactionId=null and then discarded by the check below.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			// For model M1, transaction 15, server srv1 and device 7, this reads
			// operation=getSIMInfo device_type=M1 transactionId=15 deviceId=srv1-7.
			String messageInFormat = "operation=getSIMInfo device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			// Returning null only after the insert call means callers cannot tell this case apart
			// from a thrown exception.
			if(transactionId == null)
				return null;
			// The device id and sendTime are the same values passed to the insert, so the result
			// matches the recorded call.
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * The config must be non-null. A null config throws after the insert has already been called,
	 * and the catch returns null.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GL200MoveAlarmConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			// Only the exact value 1 maps to on. Values such as 0, 2 or -1 all send off.
			if(config.enabled == 1)
				enabled = "on";
			
			String messageInFormat = "operation=movementAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled="+ enabled;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Unlike most builders, the text carries the device's IMEI and no transactionId field. The id
	 * still appears in the returned TransactionInfo.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat = "operation=registerIMEI device_type="+deviceInfo.modelName+" IMEI="+ deviceInfo.IMEI +" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	public TransactionInfo makeConfigSpeedAlertMessage(GL200SpeedAlertConfig speedAlertConfig, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			
			// Forces mode to 0 when the alert is disabled, writing into the caller's config
			// object. For example, enabled=0 with mode=2 sends mode=0, and the caller's object
			// keeps mode=0 afterwards.
			if(speedAlertConfig.enabled == 0)
				speedAlertConfig.mode = 0;
			
			// All six speed fields are printed as Java formats them, with no range or unit checks
			// here.
			String messageInFormat = "operation=speedAlertConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " mode="+ speedAlertConfig.mode + " minSpeed="+speedAlertConfig.minSpeed +" maxSpeed="+speedAlertConfig.maxSpeed +" validity="+ speedAlertConfig.validity +" sendInterval="+speedAlertConfig.sendInterval + " gps_mode="+speedAlertConfig.gpsMode ;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Looks the device up by id itself, so a null lookup ends the call before any insert happens.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId) {
		 try{
			 GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);		 
			 if(deviceInfo==null)
				 return null;
			 long sendTime = System.currentTimeMillis();
			 String operation ="configZoneNotification";
			 // The insert and the result use the deviceId argument, while the text uses the loaded
			 // record's idDevice. They agree only when the lookup returns the record for that same
			 // id.
			 Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation); 
			 logger.debug("EL TRANSACTION ID ES" + transactionId);
			 // The booleans become 1 or 0 in the text. For example, arrive=true and leave=false
			 // send arrive=1 leave=0.
			 int arriveEvent = 0;
			 int leaveEvent = 0;
			 if(arrive)
				 arriveEvent = 1;
			 if(leave)
				 leaveEvent = 1;
			 // zoneId doubles as notificationId, which matches makeDeleteZoneNotificationMessage;
			 // that builder sends the zone id as notificationId.
			 String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
		 	
			 if(transactionId == null)
		 			return null;
			 return new TransactionInfo(transactionId.toString(), deviceId ,sendTime, operation, messageInFormat );
		 }catch(Exception e){
			 logger.error("Exception",e);
		 	 return null;
		 }
	}
	
	/**
	 * There is no null check on deviceInfo, so a null record throws at the insert and the catch
	 * returns null. Latitude, longitude and radius are copied into the text verbatim, with no
	 * formatting or validation.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GL200DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){		 
		 try{
		 	 long sendTime = System.currentTimeMillis();
			 String operation ="configZone";
			 Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
			 logger.debug("EL TRANSACTION ID ES" + transactionId); 			 
		 	 String messageInFormat ="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
		 	
		 	if(transactionId == null)
		 			return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		 }catch(Exception e){
			 logger.error("Exception",e);
		 	 return null;
		 }
	}
	
	public TransactionInfo makeConfigPolygonZoneMessage(GL200DeviceInfo deviceInfo, int zoneId, String coordinates){		 
		 try{
		 	 long sendTime = System.currentTimeMillis();
			 // Circle and polygon zones are both recorded under the same operation name,
			 // configZone.
			 String operation ="configZone";
			 Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
			 logger.debug("EL TRANSACTION ID ES" + transactionId); 			 
		 	 String messageInFormat ="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
		 	 // Appends a second command on a new line: a notifyStop with fixed enabled=on time=90,
		 	 // reusing the same transactionId. One recorded transaction therefore covers both
		 	 // lines.
		 	 messageInFormat = messageInFormat+"\noperation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=on time=90";
		 		 	 
		 	if(transactionId == null)
		 			return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		 }catch(Exception e){
			 logger.error("Exception",e);
		 	 return null;
		 }
	}
	
	/**
	 * Like the zone builders, this has no null check on deviceInfo and passes coordinates and
	 * width through unchanged.
	 */
	public TransactionInfo makeConfigRouteMessage(GL200DeviceInfo deviceInfo,  int routeId, String coordinates, int width){		 
		 try{
		 	 long sendTime = System.currentTimeMillis();
			 String operation ="configRoute";
			 Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
			 logger.debug("EL TRANSACTION ID ES" + transactionId); 			 
		 	 String messageInFormat ="operation=configRoute device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
		 	 // Same trailing notifyStop as the polygon builder, but here the newline is followed
		 	 // by a space, so the second line begins with a blank.
		 	 messageInFormat = messageInFormat+"\n operation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=on time=90";
		 	 
		 		 	 
		 	if(transactionId == null)
		 			return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		 }catch(Exception e){
			 logger.error("Exception",e);
		 	 return null;
		 }
	}	
	
	/**
	 * Records the operation as deleteNotification while the text says deleteZoneNotification. The
	 * zone id is sent as notificationId, as makeConfigNotificationMessage sets it.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL200DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation ="deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat="operation=deleteZoneNotification device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigTrackingMessage(GL200TrackingConfig tracking, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="trackingConfig";
			// The insert uses tracking.idDevice, while the text and the result use
			// deviceInfo.idDevice. The recorded call matches the result only when both name the
			// same device.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// As in the speed alert builder, a disabled config has its mode overwritten with 0 in
			// the caller's object before it is sent.
			if(tracking.enabled == 0)
				tracking.mode = 0;
			
			String messageInFormat = "operation=trackingConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " mode="+ tracking.mode + " sendInterval="+tracking.sendInterval +" checkInterval="+tracking.checkInterval +" ignitionCheckInterval="+ tracking.ignitionCheckInterval + " ignitionSendInterval="+ tracking.ignitionSendInterval + " discardNoFix="+tracking.discardNoFix;
			
			// The tracking fields are appended in a fixed order across several concatenations, so
			// the key order in the text follows these lines.
			messageInFormat = messageInFormat + " suspend_fri_on_rest="+tracking.suspendFRIOnRest + " report_non_movement="+  tracking.reportNonMovement + " report_movement="+ tracking.reportMovement + " change_fix_on_rest="+tracking.changeFixOnRest; 
			messageInFormat = messageInFormat + " non_movement_duration="+tracking.nonMovementDuration +" movement_duration="+ tracking.movementDuration +" movement_threshold="+tracking.movementThreshold;
			messageInFormat = messageInFormat + " rest_fix_interval="+ tracking.restFixInterval + " rest_send_interval="+ tracking.restSendInterval;
			
			messageInFormat = messageInFormat +" gps_mode="+tracking.gpsMode;
			
			// A panicbuttonAlarmConfig line with fixed mode=1 input=1 is appended under the same
			// transactionId, so every tracking update also resends it.
			messageInFormat = messageInFormat + "\noperation=panicbuttonAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " mode=1 input=1";
			
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Loads the device by id, like makeConfigNotificationMessage, but then uses the record's
	 * idDevice for the insert, the text and the result.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){		
		try{
			GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation ="deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteZone device_type="+deviceInfo.modelName+" transactionId="+ transactionId + " deviceId="+serverName+"-"+deviceInfo.idDevice + " zoneId="+ zoneId  ;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice , sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo makeGetPositionMessage(int deviceId){		
		try{
			GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation ="position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			// transactionId.toString() runs before the null check below, so a null id throws here.
			// The catch then returns null without logging, unlike the other builders.
			String messageInFormat = "operation=position device_type="+deviceInfo.modelName+" transactionId="+ transactionId.toString() + " deviceId="+serverName+"-"+deviceInfo.idDevice  ;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice , sendTime, operation, messageInFormat );
		}catch(Exception e){			
			return null;
		}
	}
	
	
	
	/**
	 * Uses the same rule as the movement alarm builder, where only enabled=1 sends on, for the
	 * ignitionAlarmConfig operation.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GL200IgnitionSensorConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1)
				enabled = "on";
			
			String messageInFormat = "operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled="+ enabled;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo makeConfigMotorDisableConfigMessage(GL200MotorDisableConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			// The operation is recorded and sent as engineStart, and enabled follows the same rule
			// where only 1 means on.
			String operation ="engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1)
				enabled = "on";
			
			// timestamp comes from a second clock read, so it can be a few milliseconds later than
			// the sendTime recorded with the transaction.
			String messageInFormat = "operation=engineStart device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled="+ enabled + " timestamp="+System.currentTimeMillis();
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo makeConfigCallMessage(GL200CallConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			if(config.enabled == 1)
				enabled = "on";
			
			// phone_to_call is sent even when the call is disabled. A null value prints as the
			// text null through Java string concatenation.
			String messageInFormat = "operation=callConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled="+ enabled + " phoneToCall="+config.phone_to_call;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	
	public TransactionInfo makeConfigAutoAnswerCallMessage(GL200AutoAnswerCallConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String enabled = "off";
			String messageInFormat = "";
			// Only enabled=1 sends the phone list and the ring count. Any other value sends
			// enabled=off rings=0 and leaves phones out entirely.
			if(config.enabled == 1){
				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=on phones="+ config.phones;
				messageInFormat = messageInFormat + " rings=" + config.numberOfRings;
			}else{
				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " enabled=off";
				messageInFormat = messageInFormat + " rings=0";
			}
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo makeConfigStartStopMessage(GL200StartStopConfig config, GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="notifyStartStop";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			// With long stop disabled, long_stop_time is overwritten with 0 in the caller's
			// config. For example, a disabled config holding 300 sends longStop=0.
			if(config.long_stop_enabled == 0)
				config.long_stop_time = 0;
			
			
			String messageInFormat = "operation=notifyStartStop device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice + " mode="+ config.mode + " timeToStop="+ config.time_to_stop + " timeToStart="+ config.time_to_start  + " startSpeed="+ config.start_speed + " longStop="+config.long_stop_time;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	
	/**
	 * A query with no parameters, like getSimInfo, carrying only the operation, device_type,
	 * transactionId and deviceId fields.
	 */
	public TransactionInfo makeOdometerRequestMessage(GL200DeviceInfo deviceInfo) {
		try{
			if(deviceInfo==null)
				return null;		
			long sendTime = System.currentTimeMillis();
			String operation ="odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
			String messageInFormat = "operation=odometer device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo makeSyncCircularZonesMessage(GL200DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			// Records the transaction as deleteNotification but sends syncInternalCircularZones.
			// The text carries no transactionId, so the id appears only in the returned
			// TransactionInfo.
			String operation ="deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat ="operation=syncInternalCircularZones device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Mirrors makeConfigNotificationMessage for routes. routeId doubles as notificationId,
	 * matching makeDeleteRouteNotificationMessage, and the insert uses the deviceId argument.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId) {
		 try{
			 GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);		 
			 if(deviceInfo==null)
				 return null;
			 long sendTime = System.currentTimeMillis();
			 String operation ="configRouteNotification";
			 Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation); 
			 logger.debug("EL TRANSACTION ID ES" + transactionId);
			 int arriveEvent = 0;
			 int leaveEvent = 0;
			 if(arrive)
				 arriveEvent = 1;
			 if(leave)
				 leaveEvent = 1;
			 String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.modelName+" transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
		 	
			 if(transactionId == null)
		 			return null;
			 return new TransactionInfo(transactionId.toString(), deviceId ,sendTime, operation, messageInFormat );
		 }catch(Exception e){
			 logger.error("Exception",e);
		 	 return null;
		 }
	}
	
	
	/**
	 * Here the recorded and sent operation names agree, unlike the zone variant, and protocol=gprs
	 * is included as in that builder.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GL200DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation ="deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat="operation=deleteRouteNotification device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+ transactionId +" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice ,sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Counterpart of makeDeleteZoneMessage keyed by routeId. It loads the record by id and returns
	 * null if the lookup finds nothing.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){		
		try{
			GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation ="deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES" + transactionId);
			String messageInFormat = "operation=deleteRoute device_type="+deviceInfo.modelName+" transactionId="+ transactionId + " deviceId="+serverName+"-"+deviceInfo.idDevice + " routeId="+ routeId  ;
			
			if(transactionId == null)
				return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice , sendTime, operation, messageInFormat );
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

}
