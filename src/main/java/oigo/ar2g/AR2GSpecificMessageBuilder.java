/*
 * Builds text commands for AR2G devices and wraps each one in a TransactionInfo. Each builder
 * first records a transaction row through the database controller, passing the device id, the send
 * time and an operation name, and gets back a numeric id. It then composes a space-separated
 * key=value string that starts with operation=, device_type= and deviceId=. A null device, a null
 * transaction id or any exception inside the method makes the builder return null. Builders that
 * take only an int device id load the device record themselves through the model DB methods; the
 * rest expect the caller to pass it in.
 */
package oigo.ar2g;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The fields are set once in the constructor and only read afterwards, so one instance can serve
 * every builder call.
 */
public class AR2GSpecificMessageBuilder{
	
	Logger logger;
	/**
	 * Source of transaction ids: each builder calls insertTransactionInfo before it returns a
	 * result.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Used only by the builders that take a bare int device id, to load the AR2GDeviceInfo with
	 * its communication parameters.
	 */
	AR2GDBMethods modelDBMethods;
	/**
	 * Prefix of every message's deviceId value, joined to the device id with a hyphen: serverName
	 * srv1 and idDevice 42 give deviceId=srv1-42.
	 */
	String serverName;
	
	public AR2GSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, AR2GDBMethods modelDBMethods, String serverName){
		this.dataBaseController=dataBaseController;
		this.serverName=serverName;
		this.modelDBMethods=modelDBMethods;
		// Log lines from this builder appear under the AR2GSpecificDeviceWebController category,
		// so logging settings for that class also control these messages.
		logger=Logger.getLogger(AR2GSpecificDeviceWebController.class);
	}
	
	/**
	 * Turns the movement alarm on or off. A null config reaches config.enabled, throws, and the
	 * catch returns null.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(AR2GMoveAlarmConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			// The time is read once so that the stored row and the returned TransactionInfo carry
			// the same send time.
			long sendTime=System.currentTimeMillis();
			String operation="movementAlarmConfig";
			// The row is inserted before the message text is built. A null id is only checked
			// afterwards, just before the result is created.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			// Only a value of exactly 1 gives on. Zero, 2 or any other value sends enabled=off.
			if(config.enabled==1)enabled="on";
			String messageInFormat="operation=movementAlarmConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			// The caller gets null both here and after an exception, so a null result does not
			// show which step failed.
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Asks the device to register its IMEI. The IMEI value comes from the device record and is
	 * appended as given.
	 */
	public TransactionInfo makeIMEIRegisterMessage(AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="registerIMEI";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			String messageInFormat="operation=registerIMEI "+"device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Sends the speed limit settings. Disabling the alert is expressed through zero values, not
	 * through a separate flag.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(AR2GSpeedAlertConfig speedAlertConfig,  AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="speedAlertConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			
			// When the alert is disabled, mode and maxSpeed are overwritten on the caller's config
			// object, so the caller sees them at 0 after the call.
			if(speedAlertConfig.enabled==0){
				speedAlertConfig.mode=0;
				speedAlertConfig.maxSpeed=0;
			}
			// The validity field goes out under the key debounce and is sent even when the alert
			// is disabled, e.g. "mode=0 speed=0 debounce=5".
			String messageInFormat="operation=speedAlertConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+speedAlertConfig.mode+" speed="+speedAlertConfig.maxSpeed+" debounce="+speedAlertConfig.validity;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Requests SIM details from the device. Only the operation, the model and the device id are
	 * sent.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="getSimInfo";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String messageInFormat="operation=getSIMInfo "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device record by id before building, so a device id with no record gives null
	 * without inserting a transaction row.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try{
			AR2GDeviceInfo deviceInfo=modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)return null; 
			long sendTime=System.currentTimeMillis();
			String operation="configZoneNotification";
			// The row and the returned TransactionInfo both use the deviceId argument, not
			// deviceInfo.idDevice.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			int arriveEvent=0;
			int leaveEvent=0;
			// The two booleans are sent as 0 or 1.
			if(arrive)arriveEvent=1;
			if(leave)leaveEvent=1;
			// notificationId repeats zoneId. For example, zoneId 7 with arrive true and leave
			// false gives "zoneId=7 arrive=1 leave=0 notificationId=7". Deleting it later with
			// makeDeleteZoneNotificationMessage needs the same zone id.
			String messageInFormat="operation=configZoneNotification "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Defines a circular zone. This method does not check deviceInfo for null: a null deviceInfo
	 * throws at the insert call, and the catch returns null without creating a row.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(AR2GDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// Latitude, longitude and radius are strings placed into the text exactly as received.
			// protocol=gprs is fixed.
			String messageInFormat="operation=configZone "+"device_type="+deviceInfo.modelName+" protocol=gprs"+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Defines a polygon zone. The coordinates string goes into the polygon= value unchanged. A
	 * null deviceInfo ends in the catch, as in the circle builder.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(AR2GDeviceInfo deviceInfo, int zoneId, String coordinates){
		try{
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=configZone "+"device_type="+deviceInfo.modelName+" protocol=gprs"+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Defines a route as a line of coordinates with a width. The coordinates string is copied
	 * unchanged, and a null deviceInfo ends in the catch.
	 */
	public TransactionInfo makeConfigRouteMessage(AR2GDeviceInfo deviceInfo,int routeId, String coordinates, int width){
		try{
			long sendTime=System.currentTimeMillis();
			String operation="configRoute";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=configRoute "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Removes a zone notification. The zone id is sent as notificationId, which matches the id
	 * that makeConfigNotificationMessage assigned.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null; 
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteZoneNotification "+"device_type="+deviceInfo.modelName+" protocol=gprs"+" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Produces several commands under one transaction: first the tracking settings, then one
	 * digital input command for each entry in usedDigitalInputs.
	 */
	public TransactionInfo makeConfigTrackingMessage(AR2GTrackingConfig tracking,  AR2GDeviceInfo deviceInfo, Vector usedDigitalInputs){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="trackingConfig";
			// The row is recorded under the device id held in the tracking config.
			Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			// Disabling zeroes five fields on the caller's tracking object. discardNoFix and
			// periodEnable are still sent with their current values.
			if(tracking.enabled==0){
				tracking.mode=0;
				tracking.sendIntervalIgnitionON=0;
				tracking.sendIntervalIgnitionOFF=0;
				tracking.headingChange=0;
				tracking.distance=0;
			}
			// The tracking command always comes first in the list. Digital input commands follow
			// in vector order.
			ArrayList<String> commands = new ArrayList<String>();
			commands.add("operation=trackingConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+tracking.mode+" send_interval_ignition_on="+tracking.sendIntervalIgnitionON+" distance="+tracking.distance+" discardNoFix="+tracking.discardNoFix+" periodEnable="+tracking.periodEnable+" send_interval_ignition_off="+tracking.sendIntervalIgnitionOFF+" heading_change="+tracking.headingChange);
			// A null vector throws here, and the catch returns null for the whole call.
			if(usedDigitalInputs.size()>0){
				for(int i=0; i<usedDigitalInputs.size(); i++){
					// Every element must be an AR2GDigitalInputEvent. Any other type throws
					// ClassCastException, and the call returns null.
					AR2GDigitalInputEvent aux=(AR2GDigitalInputEvent)usedDigitalInputs.elementAt(i);
					// Active inputs send enable=1 validity=1 and inactive ones send enable=0
					// validity=0, with debounce=1 in both cases. For example, input 1 active and
					// input 2 inactive give three commands in total.
					if(aux.active){
						commands.add("operation=configDigitalInput "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=1 "+"input_number="+aux.inputNumber+" validity=1 debounce=1");
					}
					else commands.add("operation=configDigitalInput "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=0 "+"input_number="+aux.inputNumber+" validity=0 debounce=1");
				}
			}
			if(transactionId==null)return null;
			// The single-message text is left empty because the commands travel through
			// setMultipleMessages.
			TransactionInfo transactionInfo=new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			transactionInfo.setMultipleMessages(commands);
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends the harsh driving thresholds and the output reaction settings as one command.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(AR2GHarshDrivingConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="harsh_behavior_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// Disabling only resets mode, on the caller's object. Every threshold, output and
			// duration value is still sent unchanged.
			if(config.enabled==0)config.mode=0;
			String messageInFormat="operation=harsh_behavior_config "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" high_speed="+config.highSpeed+" delta_vhb="+config.deltaVHB+" delta_vha="+config.deltaVHA+" medium_speed="+config.mediumSpeed+" delta_vmb="+config.deltaVMB+" delta_vma="+config.deltaVMA+" delta_vlb="+config.deltaVLB+" delta_vla="+config.deltaVLA+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes+" turn_and_break_threshold="+config.turnAndBreakThreshold+" turn_and_break_duration="+config.turnAndBreakDuration+" accelerate_threshold="+config.accelerateThreshold+" accelerate_duration="+config.accelerateDuration;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends the crash detector sensitivity and the output the device should drive when a crash is
	 * detected.
	 */
	public TransactionInfo makeConfigCrashDetectionMessage(AR2GCrashDetectionConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="crash_detector_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// As with harsh driving, disabling only sets mode to 0. Sensitivity and the output
			// fields go out as stored.
			if(config.enabled==0)config.mode=0;
			String messageInFormat="operation=crash_detector_config "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" sensitivity="+config.sensitivity+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id, so an unknown device gives null before any row is inserted.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			AR2GDeviceInfo deviceInfo=modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteZone "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Requests the device's current position. Unlike the other builders, the catch here returns
	 * null without logging the exception.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try{
			AR2GDeviceInfo deviceInfo=modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="position";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			String messageInFormat="operation=position "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Chooses between a pulse command and a plain output value command, based on the config type.
	 */
	public TransactionInfo makeConfigDigitalOutputMessage(AR2GDigitalOutputConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			// The match is exact and case-sensitive, so "Pulse" or any other string falls through
			// to digitalOut. A null type throws, and the call returns null.
			if(config.type.equals("pulse")){
				String operation="pulse";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// The timestamp reads the clock again, so it can be slightly later than the
				// sendTime stored in the row.
				String messageInFormat="operation=pulse "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();
				if(transactionId==null)return null;
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}else{
				String operation="digitalOut";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// The digitalOut branch sends currentValue instead of duration and toggle count,
				// with its own fresh timestamp.
				String messageInFormat="operation=digitalOut "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="+config.currentValue+" timestamp="+System.currentTimeMillis();
				if(transactionId==null)return null;
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Turns the ignition alarm on or off. Only enabled equal to 1 gives on.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(AR2GIgnitionSensorConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="ignitionAlarmConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)enabled="on";
			String messageInFormat="operation=ignitionAlarmConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The engine start setting is stored and sent under the operation name engineStart.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(AR2GMotorDisableConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="engineStart";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)enabled="on";
			// A fresh clock reading is appended as timestamp, separate from the stored sendTime.
			String messageInFormat="operation=engineStart "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Configures the call feature. phone_to_call is appended as given, even when enabled is off.
	 */
	public TransactionInfo makeConfigCallMessage(AR2GCallConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="callConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)enabled="on";
			String messageInFormat="operation=callConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Configures automatic call answering. The enabled and disabled cases produce different sets
	 * of keys.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(AR2GAutoAnswerCallConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="autoAnswerCallConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			String messageInFormat="";
			// Enabled sends the phones and rings from the config. Any other value sends
			// enabled=off rings=0 with no phones key.
			if(config.enabled==1){
				messageInFormat="operation=autoAnswerCallConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on";
				messageInFormat+=" phones="+config.phones;
				messageInFormat+=" rings="+config.numberOfRings;
			}
			else {
				messageInFormat="operation=autoAnswerCallConfig "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=off";
				messageInFormat+=" rings=0";
			}
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Sends every start/stop detection field as stored. There is no enabled check, so mode alone
	 * carries the on/off state.
	 */
	public TransactionInfo makeConfigStartStopMessage(AR2GStartStopConfig config, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="notifyStartStop";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=notifyStartStop "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" mode="+config.mode+
					" drive_motion_end_speed="+config.drive_motion_end_speed+
					" drive_motion_end_speed_debounce="+config.drive_motion_end_speed_debounce+
					" drive_motion_start_speed="+config.drive_motion_start_speed+
					" drive_motion_start_speed_debounce="+config.drive_motion_start_speed_debounce+
					" drive_motion_start_distance="+config.drive_motion_start_distance+
					" drive_motion_trigger="+config.drive_motion_trigger+
					" drive_trip_trigger="+config.drive_trip_trigger;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Requests the odometer reading. Only the operation, the model and the device id are sent.
	 */
	public TransactionInfo makeOdometerRequestMessage(AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="odometer";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			String messageInFormat="operation=odometer "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Asks the device to sync its internal circular zones. Only identifying fields are sent.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null; 
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=syncInternalCircularZones "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Works like makeConfigNotificationMessage but for routes. The route id is sent as
	 * notificationId, and the deviceId argument keys both the row and the result.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try{
			AR2GDeviceInfo deviceInfo=modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)return null; 
			long sendTime=System.currentTimeMillis();
			String operation="configRouteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			int arriveEvent=0;
			int leaveEvent=0;
			if(arrive)arriveEvent=1;
			if(leave)leaveEvent=1;
			// For example, routeId 3 with arrive false and leave true gives "routeId=3 arrive=0
			// leave=1 notificationId=3".
			String messageInFormat="operation=configRouteNotification "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Removes a route notification by sending the route id as notificationId, which matches the id
	 * that makeConfigRouteNotificationMessage assigned.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, AR2GDeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)return null; 
			long sendTime=System.currentTimeMillis();
			String operation="deleteRouteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteRouteNotification "+"device_type="+deviceInfo.modelName+" protocol=gprs"+" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Loads the device by id and sends deleteRoute. An unknown device returns null before any
	 * transaction row is inserted.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			AR2GDeviceInfo deviceInfo=modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteRoute";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteRoute "+"device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
			if(transactionId==null)return null;
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
}
