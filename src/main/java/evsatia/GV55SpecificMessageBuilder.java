/*
 * Builds the text commands sent to GV55 devices and registers each one as a transaction before
 * returning it. Every public method follows the same path: get the device (passed in, or loaded by
 * id through modelDBMethods), read the clock, insert a transaction row through dataBaseController
 * to get an id, build a space-separated list of key=value pairs, and wrap the id, device, time,
 * operation name and text in a TransactionInfo. In every message, deviceId is serverName, a hyphen
 * and the device id. A null device, a null transaction id or any exception gives null;
 * makeGetPositionMessage is the only method that does not log the exception. Several builders
 * write back into the config object they receive, so callers see mode or long-stop values reset
 * after the call.
 */
package evsatia;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each builder method is independent. They share only the four fields below, which the constructor
 * sets and no method changes afterwards.
 */
public class GV55SpecificMessageBuilder{
	Logger logger;
	/**
	 * Inserts the transaction rows. The Integer it returns becomes the transaction id, and a null
	 * return makes the builder return null.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that receive a bare device id, to load the device record with its
	 * communication parameters.
	 */
	GV55DBMethods modelDBMethods;
	/**
	 * Prefixed to the device id with a hyphen in every message. With serverName srv, device 42 is
	 * sent as deviceId=srv-42.
	 */
	String serverName;
	/**
	 * No argument is checked here. A null collaborator shows up later in the builders as an
	 * exception that is caught and turned into a null result.
	 */
	public GV55SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GV55DBMethods modelDBMethods, String serverName){
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		// The logger is taken for GV55SpecificDeviceWebController, so this class's entries appear
		// under that category, not under its own name.
		logger = Logger.getLogger(GV55SpecificDeviceWebController.class);		
	}
	
	/**
	 * Sends enabled=on only when config.enabled is exactly 1; 0 or any other value gives off. The
	 * database insert runs before the text is built, so a later failure returns null without
	 * undoing the insert.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GV55MoveAlarmConfig config, GV55DeviceInfo deviceInfo){
		try{
			// Returning here, before the insert, means no transaction row is written for a missing
			// device.
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) enabled="on";
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			// A null id means the insert gave no usable transaction, so the caller gets null
			// rather than a TransactionInfo it could not track.
			if(transactionId==null) return null;
			// The id goes in as a String, and the operation name passed here is the same one
			// written to the database.
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The only builder whose message carries the device IMEI next to the prefixed deviceId.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			// With serverName srv and idDevice 7, this gives operation=registerIMEI, then
			// device_type, then IMEI, then deviceId=srv-7.
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * A disabled alert is still sent, but as mode=0 rather than left out. That zero is written
	 * into the caller's speedAlertConfig, so its earlier mode is lost after the call.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(GV55SpeedAlertConfig speedAlertConfig, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action = "";
			if(speedAlertConfig.enabled==0) speedAlertConfig.mode=0;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+speedAlertConfig.mode+" minSpeed="+speedAlertConfig.minSpeed+" maxSpeed="+speedAlertConfig.maxSpeed+" validity="+speedAlertConfig.validity+" sendInterval="+speedAlertConfig.sendInterval;
			// Output control fields are added only for a nonzero outputId. With outputId 0, the
			// message ends at sendInterval and carries no output settings.
			if(speedAlertConfig.outputId!=0){
				messageInFormat+=" output_id="+speedAlertConfig.outputId+" output_status="+speedAlertConfig.outputStatus+" duration="+speedAlertConfig.duration+" toggle_times="+speedAlertConfig.toggleTimes;
			}
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The operation stored in the database and in the TransactionInfo is getSimInfo, while the
	 * command text says getSIMInfo. The two differ in case, so the stored name and the sent name
	 * are not equal strings.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action = "";
			String messageInFormat = "operation=getSIMInfo device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id itself and returns null when no record is found. The zone id is also
	 * sent as notificationId: zoneId 5 gives zoneId=5 and notificationId=5.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try{
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			// The transaction row and the returned TransactionInfo use the deviceId argument,
			// while the command text uses the loaded record's idDevice.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			// The booleans become 1 or 0 flags: arrive true and leave false gives arrive=1
			// leave=0.
			if(arrive)  arriveEvent = 1;
			if(leave)  leaveEvent = 1;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * There is no null check here. A null deviceInfo throws when idDevice is read for the insert,
	 * before any row is written, and the catch turns that into null. Latitude, longitude and
	 * radius are strings placed into the text as given, with no parsing.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GV55DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// Adds protocol=gprs and type=circle. Both zone builders store the same operation,
			// configZone, and only the type field tells a circle from a polygon.
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Same flow as the circle builder, also with no null check on deviceInfo. The whole
	 * coordinates string is copied as it is after polygon=.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(GV55DeviceInfo deviceInfo, int zoneId, String coordinates){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Also reads deviceInfo without a null check. The coordinate string is sent as line=, followed
	 * by the integer width.
	 */
	public TransactionInfo makeConfigRouteMessage(GV55DeviceInfo deviceInfo, int routeId, String coordinates, int width){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Stores the operation as deleteNotification while the command text says
	 * deleteZoneNotification, so the database and the TransactionInfo hold a different name from
	 * the one sent. The zone id is sent as notificationId, the same key
	 * makeConfigNotificationMessage uses.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+"deleteZoneNotification"+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Produces several commands under one transaction. First comes the tracking settings, then
	 * either one digital input command per entry of usedDigitalInputs or, when that vector is
	 * empty, a single panic button command. Example: two inputs, one active and one not, give
	 * three commands in that order.
	 */
	public TransactionInfo makeConfigTrackingMessage(GV55TrackingConfig tracking, GV55DeviceInfo deviceInfo, Vector usedDigitalInputs){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The transaction row is filed under tracking.idDevice, while the returned
			// TransactionInfo and the command texts use deviceInfo.idDevice.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action = "";
			// A disabled config is sent as mode=0, and that value is written back into the
			// caller's tracking object.
			if(tracking.enabled==0) tracking.mode = 0;
			ArrayList<String> commands = new ArrayList<String>();
			// corner is fixed at 60, whatever the config holds.
			commands.add("operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+tracking.mode+" sendInterval="+tracking.sendInterval+" mileage="+tracking.mileage+" discardNoFix="+tracking.discardNoFix+" periodEnable="+tracking.periodEnable+" IGFReportInterval="+tracking.IGFReportInterval+" corner="+60);
			// usedDigitalInputs is read after the insert. A null vector throws there and the
			// method returns null. Every element must be a GV55DigitalInputEvent, or the cast
			// below fails the same way.
			if(usedDigitalInputs.size()>0){
				for(int i=0; i<usedDigitalInputs.size(); i++){
					GV55DigitalInputEvent aux = (GV55DigitalInputEvent)usedDigitalInputs.elementAt(i);
					// Active inputs are sent with enable=1 and validity=1, inactive ones with
					// enable=0 and validity=0. debounce is 20 in both cases.
					if(aux.active){
						commands.add("operation=configDigitalInput device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=1 input_number="+aux.inputNumber+" validity=1 debounce=20");
					}else{
						commands.add("operation=configDigitalInput device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=0 input_number="+aux.inputNumber+" validity=0 debounce=20");						
					}
				}
			}else{
				// With no inputs listed, input 1 is set up as a panic button with mode=1,
				// validity=0 and debounce=20.
				commands.add("operation=panicbuttonAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode=1 input=1 validity=0 debounce=20");			
			}
			if(transactionId==null) return null;
			// The single-message text is left empty because the commands list, set next, carries
			// the content.
			TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,"");
			transactionInfo.setMultipleMessages(commands);
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends every harsh driving field in one line, whether or not the feature is enabled.
	 * Disabling only forces mode to 0, and that change is also made in the caller's config.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(GV55HarshDrivingConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "harsh_behavior_config";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			if(config.enabled==0) config.mode = 0;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" high_speed="+config.highSpeed+" delta_vhb="+config.deltaVHB+" delta_vha="+config.deltaVHA+" medium_speed="+config.mediumSpeed+" delta_vmb="+config.deltaVMB+" delta_vma="+config.deltaVMA+" delta_vlb="+config.deltaVLB+" delta_vla="+config.deltaVLA+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes+" turn_and_break_threshold="+config.turnAndBreakThreshold+" turn_and_break_duration="+config.turnAndBreakDuration+" accelerate_threshold="+config.accelerateThreshold+" accelerate_duration="+config.accelerateDuration;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same pattern as harsh driving. A disabled config goes out as mode=0, written back to the
	 * caller, and the sensitivity and output fields are sent unchanged.
	 */
	public TransactionInfo makeConfigCrashDetectionMessage(GV55CrashDetectionConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "crash_detector_config";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			if(config.enabled==0) config.mode = 0;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" sensitivity="+config.sensitivity+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id and sends only the zone id. Unlike the zone notification builder,
	 * both the row and the TransactionInfo use the loaded record's idDevice.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * Catches exceptions without logging, so a failed lookup or insert here leaves no trace in the
	 * log and just gives null. It also skips the debug line with the transaction id.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try{
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * config.type picks the command. Exactly pulse, compared case-sensitively, sends a pulse with
	 * duration and toggle count; any other value sends digitalOut with the current value. A null
	 * type throws before any insert, and the method returns null.
	 */
	public TransactionInfo makeConfigDigitalOutputMessage(GV55DigitalOutputConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			if(config.type.equals("pulse")){
				String operation = "pulse";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// timestamp comes from a second clock read, so it can be a few milliseconds later
				// than the sendTime stored with the transaction.
				String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();
				if(transactionId==null) return null;
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}else{
				String operation = "digitalOut";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// The digitalOut branch also takes its timestamp from a fresh clock read after
				// sendTime.
				String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="+config.currentValue+" timestamp="+System.currentTimeMillis();
				if(transactionId==null) return null;
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * sample_period is always 5, and enabled becomes on only when config.enabled equals 1.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GV55IgnitionSensorConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) enabled="on";
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" sample_period=5";
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Motor disable settings are stored and sent under the operation name engineStart. The on/off
	 * rule is the same as in the other builders, plus a timestamp from a fresh clock read.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(GV55MotorDisableConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) enabled="on";
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	/**
	 * phoneToCall is sent even when the call is off, so a disabled config still carries whatever
	 * number it holds.
	 */
	public TransactionInfo makeConfigCallMessage(GV55CallConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) enabled="on";
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * When enabled is 1, the message lists the phones and the ring count. Otherwise it sends
	 * enabled=off with rings=0 and leaves the phones out, whatever the config holds.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(GV55AutoAnswerCallConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			String messageInFormat = "";
			if(config.enabled==1){
				messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+config.phones;
				messageInFormat+=" rings="+config.numberOfRings;
			}else{
				messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=off";
				messageInFormat+=" rings=0";
			}
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * mode and the stop and start timings are sent as stored. A long stop that is not enabled is
	 * sent as longStop=0, and that zero replaces long_stop_time in the caller's config.
	 */
	public TransactionInfo makeConfigStartStopMessage(GV55StartStopConfig config, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			if(config.long_stop_enabled==0) config.long_stop_time = 0;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" timeToStop="+config.time_to_stop+" timeToStart="+config.time_to_start+" startSpeed="+config.start_speed+" longStop="+config.long_stop_time;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The plainest request form: only the operation, the model and the prefixed device id.
	 */
	public TransactionInfo makeOdometerRequestMessage(GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Stores the transaction under deleteNotification, while the command sent is
	 * syncInternalCircularZones, so the stored operation name differs from the sent one. Only the
	 * device identity goes out; no zone data is included.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+"syncInternalCircularZones"+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route counterpart of makeConfigNotificationMessage. It loads the device by id, turns arrive
	 * and leave into 1 or 0, and reuses routeId as notificationId. The row and the TransactionInfo
	 * use the deviceId argument.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try{
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			int arriveEvent = 0;
			int leaveEvent = 0;
			if(arrive)  arriveEvent = 1;
			if(leave)  leaveEvent = 1;
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Here the stored and sent operation names agree, unlike the zone version. routeId is sent as
	 * notificationId, the same key makeConfigRouteNotificationMessage uses.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GV55DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+"deleteRouteNotification"+" device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id and sends only the route id. A missing device record gives null
	 * before any insert.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat = "operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
			if(transactionId==null) return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation,messageInFormat);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
}
