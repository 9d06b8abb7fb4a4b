/*
 * Builds text commands for ST300 devices, one public method per device operation, each paired with
 * a newly recorded transaction. Each method gets the device record, either from the
 * ST300DeviceInfo passed in or by looking it up through modelDBMethods from a numeric id. It then
 * asks dataBaseController to insert a transaction row from device id, send time and operation
 * name. Finally it joins space-separated key=value pairs that start with operation= and
 * device_type= and include deviceId=serverName-idDevice. The result is a TransactionInfo holding
 * the new id, device id, send time, operation name and the command text, or a list of commands for
 * tracking. A method returns null when the device is missing, when the insert gives no id, or when
 * anything throws; every method but makeGetPositionMessage logs that exception.
 */
package zaltebex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST300SpecificMessageBuilder{

	/**
	 * Set in the constructor to the ST300SpecificDeviceWebController category, so entries from
	 * this builder appear under that class's name.
	 */
	Logger logger ;

	/**
	 * Source of transaction ids: every build method calls insertTransactionInfo on it before the
	 * null check on the id, and a null id makes the method return null.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that take a bare device id (zone and route notifications, zone and
	 * route deletion, position) to load the device with its communication parameters.
	 */
	ST300DBMethods modelDBMethods;
	/**
	 * Prefix of every deviceId field: with serverName "srv1" and idDevice 42 the command carries
	 * deviceId=srv1-42.
	 */
	String serverName;

	/**
	 * Stores the collaborators as given with no null checks, so a null controller only shows up
	 * later as a caught exception and a null result from the first build call.
	 */
	public ST300SpecificMessageBuilder(GarneTroDataBaseController dataBaseController,
			ST300DBMethods modelDBMethods2, String serverName){

		this.dataBaseController 	= dataBaseController;
		this.serverName 			= serverName;
		this.modelDBMethods			= modelDBMethods2;
		logger 						= Logger.getLogger(ST300SpecificDeviceWebController.class);

	}

	/**
	 * Builds movementAlarmConfig; enabled becomes "on" only when config.enabled is exactly 1, so
	 * 0, 2 or -1 all send "off".
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(ST300MoveAlarmConfig config,
			ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			// sendTime is read once and passed both to the insert and to the returned
			// TransactionInfo, so the two carry the same value.
			long sendTime 						= System.currentTimeMillis();
			String operation 					= "movementAlarmConfig";

			// The row is inserted before the command is formatted; if a later step throws, for
			// example on a null config, the row has been written already but the caller still
			// receives null.
			Integer transactionId 				= 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String enabled                 = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			// Pairs are joined with single spaces and each value is concatenated as it stands,
			// with no escaping.
			String messageInFormat 			= "operation=movementAlarmConfig"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" enabled="+ enabled;

			// The id check comes after formatting, so a null id discards a command that was
			// already built.
			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			// Any exception, including a NullPointerException from a null argument, is logged with
			// its stack trace and falls through to the final return null.
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Builds registerIMEI, the only command here that carries the device's IMEI field; a null IMEI
	 * reference would be written as the text IMEI=null by string concatenation.
	 */
	public TransactionInfo makeIMEIRegisterMessage(ST300DeviceInfo deviceInfo){

		try{

			if(deviceInfo ==  null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "registerIMEI";

			Integer transactionId =
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+ serverName);

			String messageInFormat 			= "operation=registerIMEI"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" IMEI="+deviceInfo.IMEI+
			" deviceId="+serverName+"-"+deviceInfo.idDevice;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Builds speedAlertConfig with the limit taken from maxSpeed.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(ST300SpeedAlertConfig speedAlertConfig,
			ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "speedAlertConfig";


			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String action = "";
			//a disabled speed alert is sent as a speed limit of zero
			if(speedAlertConfig.enabled == 0){
				// This writes into the caller's object, so after the call a disabled config also
				// holds maxSpeed 0 for anyone else using it.
				speedAlertConfig.maxSpeed = 0;
			}


			String messageInFormat 			= "operation=speedAlertConfig"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" speed_limit="+ speedAlertConfig.maxSpeed ;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Requests SIM information; the operation recorded with the row is getSimInfo, while the
	 * command text spells it getSIMInfo.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "getSimInfo";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String action = "";

			String messageInFormat 			= "operation=getSIMInfo"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice 
			;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Loads the device by id instead of taking a ST300DeviceInfo, so a lookup miss returns null
	 * before any transaction row is written.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive,boolean leave, int deviceId) {
		try{

			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "configZoneNotification";


			// The insert and the returned TransactionInfo use the deviceId argument, while the
			// command text uses the looked-up deviceInfo.idDevice.
			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceId,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			// The booleans become 1 or 0 flags: arrive=true with leave=false gives arrive=1
			// leave=0.
			int arriveEvent = 0;
			int leaveEvent 	= 0;

			if(arrive)
				arriveEvent = 1;

			if(leave)
				leaveEvent = 1;


			// notificationId reuses zoneId, so zone 7 yields zoneId=7 and notificationId=7, the
			// same number makeDeleteZoneNotificationMessage later sends to remove it.
			String messageInFormat 			= "operation=configZoneNotification"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" zoneId="+zoneId+
			" arrive="+arriveEvent+
			" leave="+leaveEvent+
			" notificationId="+zoneId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}


		return null;
	}

	/**
	 * Latitude, longitude and radius are strings put into the command unchanged, with no parsing
	 * or range check. deviceInfo is not checked for null: a null one throws at the insert call, is
	 * logged, and gives null before any row is written.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(ST300DeviceInfo deviceInfo, int zoneId,
			String centerLatitude, String centerLongitude, String radius) {

		try{
			long sendTime 					= System.currentTimeMillis();
			String operation 				= "configZone";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);


			// protocol=gprs sits between device_type and deviceId here, as in the polygon zone and
			// both delete-notification commands.
			String messageInFormat 			= "operation=configZone"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" protocol=gprs"+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" zoneId="+zoneId+
			" type=circle"+
			" centerLatitude="+centerLatitude+
			" centerLongitude="+centerLongitude+
			" radius="+radius;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Shares the configZone operation with the circle builder; the two texts differ only by type=
	 * and the shape fields, and coordinates goes out as one preformatted string.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(ST300DeviceInfo deviceInfo, int zoneId,
			String coordinates) {

		try{
			long sendTime 					= System.currentTimeMillis();
			String operation 				= "configZone";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);


			String messageInFormat 			= "operation=configZone"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" protocol=gprs"+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" zoneId="+zoneId+
			" type=polygon"+
			" polygon="+coordinates;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * coordinates goes out as line= and width as a whole number; like the zone builders, this
	 * method leaves a null deviceInfo to the catch block.
	 */
	public TransactionInfo makeConfigRouteMessage(ST300DeviceInfo deviceInfo, int routeId,
			String coordinates, int width) {

		try{

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "configRoute";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);


			String messageInFormat 			= "operation=configRoute"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" routeId="+routeId+
			" line="+coordinates+
			" width="+width;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Removes the notification set by makeConfigNotificationMessage, whose notificationId equals
	 * the zone id; the recorded operation is deleteNotification, while the text says
	 * deleteZoneNotification.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId,
			ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "deleteNotification";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String messageInFormat 			= "operation=deleteZoneNotification"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" protocol=gprs"+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" notificationId="+zoneId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Builds a batch under one transaction id: the tracking configuration first, then one
	 * configDigitalInput command per element of usedDigitalInputs, in vector order. With two
	 * inputs, one active and one not, the list holds three commands, the second with enable=1 and
	 * the third with enable=0.
	 */
	public TransactionInfo makeConfigTrackingMessage(ST300TrackingConfig tracking,
			ST300DeviceInfo deviceInfo,
			Vector usedDigitalInputs) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "trackingConfig";


			// The row is keyed by tracking.idDevice, while the returned TransactionInfo and the
			// command text use deviceInfo.idDevice.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String action = "";

			//disabled tracking sends every interval as zero
			if(tracking.enabled == 0){
				// These assignments change the caller's tracking object in place, so it keeps the
				// zeroed values after the call.
				tracking.distance 			= 0;
				tracking.parkInterval		= 0;
				tracking.emergencyInterval  = 0;
				tracking.driveInterval  	= 0;
				tracking.headingChange  	= 0;
			}

			// Any sub-model that does not match 310U keeps this value of 1800.
			int keepaliveInterval 	= 1800;

			ArrayList<String> commands = new ArrayList<>();
			//310U models use a shorter keepalive and take no cmd_res_dir
			if(deviceInfo.subModel.contains("310U")){

				keepaliveInterval = 240;

				// emergAttempts is fixed at 1 whatever the tracking config holds.
				String messageInFormat 			=
					"operation=trackingConfig"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" parkRepInterval="+tracking.parkInterval+
					" driveRepInterval="+tracking.driveInterval+
					" distanceInterval="+tracking.distance+
					" emergRepInterval="+tracking.emergencyInterval+
					" emergAttempts="+1+	
					" heading_change="+tracking.headingChange+
					" keepalive_interval="+keepaliveInterval;

				commands.add(messageInFormat);
			}else{
				// Only the non-310U command carries cmd_res_dir, and it is always 1.
				int cmd_res_dir = 1;
				String messageInFormat 			= 
					"operation=trackingConfig"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" parkRepInterval="+tracking.parkInterval+
					" driveRepInterval="+tracking.driveInterval+
					" distanceInterval="+tracking.distance+
					" emergRepInterval="+tracking.emergencyInterval+
					" emergAttempts="+1+	
					" heading_change="+tracking.headingChange+
					" keepalive_interval="+keepaliveInterval+
					" cmd_res_dir="+cmd_res_dir;

				commands.add(messageInFormat);
			}

			// A null vector throws here, after the row is inserted, and ends in null; an empty
			// vector adds no input commands.
			if(usedDigitalInputs.size() > 0){
				for(int i=0;i<usedDigitalInputs.size();i++){
					// Each element must be a ST300DigitalInputEvent; any other type raises
					// ClassCastException, which the catch block turns into a null result.
					ST300DigitalInputEvent aux = ((ST300DigitalInputEvent)usedDigitalInputs.elementAt(i));

					// Active and inactive inputs produce the same command except for enable=1
					// versus enable=0; debounce is fixed at 5.
					if(aux.active ){
						String messageInFormat 			= 
							"operation=configDigitalInput"+
							" device_type="+deviceInfo.suntechSubModelAux+
							" deviceId="+serverName+"-"+deviceInfo.idDevice+
							" enable=1"+
							" input_number="+aux.inputNumber+
							" debounce=5";

						commands.add(messageInFormat);
					}else{

						String messageInFormat 			= 
							"operation=configDigitalInput"+
							" device_type="+deviceInfo.suntechSubModelAux+
							" deviceId="+serverName+"-"+deviceInfo.idDevice+
							" enable=0"+
							" input_number="+aux.inputNumber+
							" debounce=5";

						commands.add(messageInFormat);
					}

				}
			}


			if(transactionId == null){
				return null;
			}else{ 

				// The single-message text is left empty; the commands travel only in the list set
				// on the next line.
				TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		"");


				transactionInfo.setMultipleMessages(commands);

				return transactionInfo;
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * enabled is sent as its raw number, and the five threshold values are sent as they are held
	 * whatever enabled is.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(	ST300HarshDrivingConfig harsh_config,
			ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "harsh_behavior_config";


			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			if(harsh_config.enabled == 0){
			}




			String messageInFormat 			= 
				"operation=harsh_behavior_config"+
				" device_type="+deviceInfo.suntechSubModelAux+
				" deviceId="+serverName+"-"+deviceInfo.idDevice+
				" enable="+harsh_config.enabled+
				" basespeed="+harsh_config.baseSpeed+
				" fastaccel="+harsh_config.fastAccel+
				" harshbrake="+harsh_config.harshBrake+
				" sharpturn="+harsh_config.sharpTurn+
				" overspeed="+harsh_config.overSpeed;


			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Builds the crash detector config with mode taken from m_sensor; the delay and threshold
	 * values are sent unchanged.
	 */
	public TransactionInfo makeConfigCrashDetectionMessage(						ST300CrashDetectionConfig crash_config,
			ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "crash_detector_config";


			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			if(crash_config.enabled == 0){
				// Writes into the caller's object, so a disabled config sends mode=0 and keeps
				// m_sensor 0 after the call.
				crash_config.m_sensor 	= 0; 	
			}


			String messageInFormat 			= 
				"operation=crash_detector_config"+
				" device_type="+deviceInfo.suntechSubModelAux+
				" deviceId="+serverName+"-"+deviceInfo.idDevice+
				" mode="+crash_config.m_sensor+
				" shockDelay="+crash_config.shockDelay+
				" motionThreshold="+crash_config.motionThreshold+
				" shockThreshold="+crash_config.shockThreshold+
				" collThreshold="+crash_config.collisionThreshold;



			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Looks the device up by id first; a miss returns null with no row written.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId) {
		try{			

			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);

			if(deviceInfo == null)
				return null;

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "deleteZone";


			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String messageInFormat 			= "operation=deleteZone"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" zoneId="+zoneId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}
		return null;
	}

	/**
	 * Builds the position request, which logs no transaction id and swallows exceptions without
	 * logging them, so a failed request leaves no entry in this class's log output.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId) {
		try{

			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);

			if(deviceInfo == null)
				return null;

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "position";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);


			String messageInFormat 			= "operation=position"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,  messageInFormat);
			}
		}catch(Exception ex){
		}
		return null;	
	}

	/**
	 * Chooses on config.type: exactly "pulse", compared case-sensitively, sends a pulse with
	 * duration and toggle count, and any other value sets the output to currentValue. A null type
	 * throws before any row is inserted and gives null.
	 */
	public TransactionInfo makeConfigDigitalOutputMessage(		ST300DigitalOutputConfig config,
			ST300DeviceInfo deviceInfo) {

		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();

			if(config.type.equals("pulse")){

				String operation 				= "pulse";

				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

				logger.debug("EL TRANSACTION ID ES"+ transactionId);



				// timestamp reads the clock a second time, so it can be a few milliseconds later
				// than the sendTime passed to the insert.
				String messageInFormat 			= 
					"operation=pulse"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" output_number="+config.outputNumber+
					" duration="+config.duration+
					" toggle_times="+config.toggleTimes+
					" timestamp="+System.currentTimeMillis();


				if(transactionId == null){
					return null;
				}else{ 
					return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
				}

			}else{
				// Any type value other than "pulse" takes this branch and is recorded under
				// operation digitalOut.
				String operation 				= "digitalOut";

				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

				logger.debug("EL TRANSACTION ID ES"+ transactionId);

				String messageInFormat 			= 
					"operation=digitalOut"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" output_number="+config.outputNumber+
					" value="+config.currentValue+
					" timestamp="+System.currentTimeMillis();


				if(transactionId == null){
					return null;
				}else{ 
					return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
				}
			}




		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Uses the same on/off mapping as the movement alarm: only enabled == 1 sends "on".
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(
			ST300IgnitionSensorConfig config, ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 	= System.currentTimeMillis();
			String operation 				= "ignitionAlarmConfig";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String enabled   = "off";
			if(config.enabled == 1){
				enabled = "on";
			}

			String messageInFormat 			= "operation=ignitionAlarmConfig"+" device_type="+deviceInfo.suntechSubModelAux+" deviceId="+serverName+"-"+deviceInfo.idDevice +" enabled="+ enabled;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;

	}

	/**
	 * Records and sends the operation engineStart; enabled maps to "on" only for 1, and a fresh
	 * timestamp is appended.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(
			ST300MotorDisableConfig config, ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 	= System.currentTimeMillis();
			String operation 				= "engineStart";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String enabled   = "off";
			if(config.enabled == 1){
				enabled = "on";
			}

			String messageInFormat 			= 
				"operation=engineStart"+
				" device_type="+deviceInfo.suntechSubModelAux+
				" deviceId="+serverName+"-"+deviceInfo.idDevice +
				" enabled="+ enabled+
				" timestamp="+System.currentTimeMillis();


			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * phoneToCall is appended whether the call feature is on or off.
	 */
	public TransactionInfo makeConfigCallMessage(ST300CallConfig config,
			ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 	= System.currentTimeMillis();
			String operation 				= "callConfig";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String enabled   = "off";
			if(config.enabled == 1){
				enabled = "on";
			}
			String messageInFormat 			= 
				"operation=callConfig"+
				" device_type="+deviceInfo.suntechSubModelAux+
				" deviceId="+serverName+"-"+deviceInfo.idDevice +
				" enabled="+ enabled+
				" phoneToCall="+config.phone_to_call;

			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Builds one of two command shapes. enabled == 1 sends phones and the configured ring count,
	 * so 3 rings ends the text with rings=3. Any other value leaves out phones and sends rings=0.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(
			ST300AutoAnswerCallConfig config, ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 	= System.currentTimeMillis();
			String operation 				= "autoAnswerCallConfig";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			String enabled   = "off";

			String messageInFormat 			= "";

			if(config.enabled == 1){
				messageInFormat 			= 
					"operation=autoAnswerCallConfig"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice +
					" enabled="+ "on" +
					" phones="+config.phones;

				messageInFormat = messageInFormat + " rings="+config.numberOfRings;
			}else{
				messageInFormat 			= 
					"operation=autoAnswerCallConfig"+
					" device_type="+deviceInfo.suntechSubModelAux+
					" deviceId="+serverName+"-"+deviceInfo.idDevice +
					" enabled="+ "off";

				messageInFormat = messageInFormat + " rings="+0;
			}


			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Zeroes fields on the caller's config before formatting, so the caller sees the sent values
	 * afterwards.
	 */
	public TransactionInfo makeConfigStartStopMessage(
			ST300StartStopConfig config, ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 	= System.currentTimeMillis();
			String operation 				= "notifyStartStop";

			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
					sendTime,
					operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			//if user disable the extendend stop time
			if(config.long_stop_enabled == 0){
				config.long_stop_time = 0;
			}

			// Mode 0 zeroes both start and stop times independently of the long-stop rule above,
			// so mode 0 with long stop disabled sends timeToStop=0 timeToStart=0 longStop=0.
			if(config.mode == 0){
				config.time_to_start 	= 0;
				config.time_to_stop 	= 0; 

			}

			String messageInFormat 			= 
				"operation=notifyStartStop"+
				" device_type="+deviceInfo.suntechSubModelAux+
				" deviceId="+serverName+"-"+deviceInfo.idDevice +
				" mode="+config.mode+
				" timeToStop="+config.time_to_stop+
				" timeToStart="+config.time_to_start+
				" longStop="+config.long_stop_time;

			if(transactionId == null){
				return null;
			}else{ 
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Builds the odometer request, which carries nothing beyond operation, device_type and
	 * deviceId.
	 */
	public TransactionInfo makeOdometerRequestMessage(ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo ==  null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "odometer";

			Integer transactionId =
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+ serverName);

			String messageInFormat 			= "operation=odometer"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}

		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * The row is recorded under operation deleteNotification, the same name
	 * makeDeleteZoneNotificationMessage uses, while the text asks for syncInternalCircularZones.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "deleteNotification";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String messageInFormat 			= "operation=syncInternalCircularZones"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Follows makeConfigNotificationMessage with routeId in place of zoneId, including
	 * notificationId equal to routeId and the same split between the deviceId argument and the
	 * looked-up idDevice.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId,
			boolean arrive, boolean leave, int deviceId) {
		try{

			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "configRouteNotification";


			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceId,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			int arriveEvent = 0;
			int leaveEvent 	= 0;

			if(arrive)
				arriveEvent = 1;

			if(leave)
				leaveEvent = 1;


			String messageInFormat 			= "operation=configRouteNotification"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" routeId="+routeId+
			" arrive="+arriveEvent+
			" leave="+leaveEvent+
			" notificationId="+routeId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceId,sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}


		return null;

	}

	/**
	 * Counterpart of makeConfigRouteNotificationMessage: notificationId is the route id, matching
	 * the number that method sent.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId,
			ST300DeviceInfo deviceInfo) {
		try{

			if(deviceInfo == null){
				return null;
			}

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "deleteRouteNotification";

			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String messageInFormat 			= "operation=deleteRouteNotification"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" protocol=gprs"+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" notificationId="+routeId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}

	/**
	 * Looks the device up by id, as makeDeleteZoneMessage does, and sends deleteRoute with the
	 * route id; a lookup miss returns null before any row is written.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId) {
		try{			

			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);

			if(deviceInfo == null)
				return null;

			long sendTime 					= System.currentTimeMillis();
			String operation 				= "deleteRoute";


			Integer transactionId = 
				dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
						sendTime,
						operation);

			logger.debug("EL TRANSACTION ID ES"+ transactionId);

			String messageInFormat 			= "operation=deleteRoute"+
			" device_type="+deviceInfo.suntechSubModelAux+
			" deviceId="+serverName+"-"+deviceInfo.idDevice+
			" routeId="+routeId;

			if(transactionId == null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,		messageInFormat);
			}
		}catch(Exception ex){
			logger.error("Exception", ex);
		}

		return null;
	}
}
