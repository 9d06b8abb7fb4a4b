/*
 * Builds the text commands that are sent to GV300 tracking devices, one method per operation, and
 * pairs each command with a transaction record. Most methods follow the same path: take the device
 * info (or load it by id through modelDBMethods), take the current time, record a transaction with
 * dataBaseController.insertTransactionInfo, then build a space-separated "key=value" string. Each
 * string starts with operation, device_type and deviceId, where deviceId is serverName joined to
 * the device id by a dash. The result is a TransactionInfo carrying the new transaction id as
 * text, or null when the device is missing, no id comes back or any exception is caught and
 * logged.
 */
package selrador;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV300SpecificMessageBuilder {
	/**
	 * Source of transaction ids: each builder inserts one transaction row through it before
	 * returning a message.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Logs the new transaction ids at debug level and any caught exception at error level; its
	 * name is taken from GV300SpecificDeviceWebController, not from this class.
	 */
	Logger logger;
	/**
	 * Used only by the builders that receive a bare device id, to load the device's info before
	 * building the command.
	 */
	GV300DBMethods modelDBMethods;
	
	/**
	 * Prefixed to every device id in the commands: server "srv1" and device 42 give
	 * "deviceId=srv1-42".
	 */
	String serverName;
	public GV300SpecificMessageBuilder(GarneTroDataBaseController databaseController, GV300DBMethods modelDBMethods, String serverName) {
		super();
		this.dataBaseController=databaseController;
		this.serverName=serverName;
		this.modelDBMethods=modelDBMethods;
		logger=Logger.getLogger(GV300SpecificDeviceWebController.class);
	}
	/**
	 * Builds the SIM information request, which carries only the three common fields; null device
	 * info returns null before any transaction is recorded.
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="getSimInfo";
			
			// The transaction is recorded before the message text is built, so a failure further
			// down still returns null after this insert has been made.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String messageInFormat="operation=getSIMInfo device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			// A null id means no transaction was recorded; the command is dropped and the caller
			// gets null instead of an unmatched message.
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the movement alarm command, reducing the config to a single on/off flag.
	 */
	public TransactionInfo makeConfigMovementAlarmMessage(GV300MoveAlarmConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="movementAlarmConfig";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			// Only the value 1 turns the alarm on; 0, 2 or any other value is sent as "off".
			if(config.enabled==1)
				enabled="on";
			String messageInFormat="operation=movementAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the speed alert command from the config's thresholds, validity and send interval,
	 * with an optional output action block.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(GV300SpeedAlertConfig speedAlertConfig, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="speedAlertConfig";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			// Disabling is expressed as mode 0; this writes into the caller's config object, so
			// its mode stays 0 after the call.
			if(speedAlertConfig.enabled==0)
			{
				speedAlertConfig.mode=0;
			}
			String messageInFormat="operation=speedAlertConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+
			speedAlertConfig.mode+" minSpeed="+speedAlertConfig.minSpeed+" maxSpeed="+speedAlertConfig.maxSpeed+" validity="+speedAlertConfig.validity+" sendInterval="+
			speedAlertConfig.sendInterval;
		// Output fields are sent only for a nonzero outputId: outputId 0 gives a message ending at
		// sendInterval, outputId 2 appends output_id=2 plus its status, duration and toggle_times.
		if(speedAlertConfig.outputId!=0)
		{
			messageInFormat+=" output_id="+speedAlertConfig.outputId+" output_status="+speedAlertConfig.outputStatus+" duration="+speedAlertConfig.duration+
			" toggle_times="+speedAlertConfig.toggleTimes;
		}
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a zone arrive/leave notification for a device known only by id, loading its info
	 * first; a device id with no info returns null.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try {
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="configZoneNotification";
			
			// Records the transaction with the id parameter, while the message text uses the id
			// from the loaded device info.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			int arriveEvent=0;
			int leaveEvent=0;
			// Booleans become 1/0 flags: arrive true and leave false give "arrive=1 leave=0".
			if(arrive)arriveEvent=1;
			if(leave)leaveEvent=1;
			
			// The zone id is sent twice, as zoneId and as notificationId, so one notification is
			// tied to each zone.
			String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+
			" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a circular zone command; the center and radius strings are inserted exactly as given,
	 * with no parsing or range check.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(GV300DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try {
			
			// There is no null check here: a null deviceInfo throws at the insert call, the catch
			// logs it and null is returned.
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+
			" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a polygon zone command; it shares the operation name configZone with the circle
	 * builder, and only the type field tells them apart.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(GV300DeviceInfo deviceInfo, int zoneId, String coordinates){
		try {
			
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			// The coordinates string is inserted verbatim after "polygon=", so the caller must
			// supply it already in the device's expected format and without spaces that would
			// split the key=value pairs.
			String messageInFormat="operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs deviceId="+serverName+
			"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a route command with its line coordinates and corridor width; like the zone builders
	 * it does not check deviceInfo for null before use.
	 */
	public TransactionInfo makeConfigRouteMessage(GV300DeviceInfo deviceInfo, int routeId, String coordinates, int width){
		try {
			
			long sendTime=System.currentTimeMillis();
			String operation="configRoute";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=configRoute device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+
			" line="+coordinates+" width="+width;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the command that removes a zone notification; the notification id sent is the zone
	 * id, matching how makeConfigNotificationMessage numbers them.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GV300DeviceInfo deviceInfo){
		try {
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			// The transaction is recorded as "deleteNotification" while the message itself carries
			// operation=deleteZoneNotification.
			String operation="deleteNotification";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteZoneNotification device_type="+ deviceInfo.modelName+ " protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+
					" notificationId="+zoneId;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
		
	}
	/**
	 * Builds a set of commands instead of one: the tracking settings, one digital input setting
	 * per listed input and possibly a panic button setup, all under a single transaction.
	 */
	public TransactionInfo makeConfigTrackingMessage(GV300TrackingConfig tracking, GV300DeviceInfo deviceInfo, Vector usedDigitalInputs){
			
		try{
			
			if(deviceInfo==null)
			{	
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="trackingConfig";
			
			// The transaction row takes the device id from the tracking config, while the commands
			// use the id from deviceInfo.
			Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			// As with the other configs, disabling is sent as mode 0 and the caller's tracking
			// object keeps that change.
			if(tracking.enabled==0)
			{
				tracking.mode=0;
			}
			ArrayList<String> commands = new ArrayList<String>();
			// The tracking command always comes first in the list and always sends a fixed
			// corner=60.
			commands.add("operation=trackingConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+
						  " mode="+tracking.mode+" sendInterval="+tracking.sendInterval+" mileage="+tracking.mileage+" discardNoFix="+tracking.discardNoFix+" periodEnable="+tracking.periodEnable
						  +" IGFReportInterval="+tracking.IGFReportInterval+" corner=60");
			// Input 1 is treated as the panic button unless the caller's list claims it for
			// another use.
			boolean isInput1UsedForPanic=true;
			if(usedDigitalInputs.size()>0)
			{
				for(int i=0;i<usedDigitalInputs.size();i++)
				{
					// Every element must be a GV300DigitalInputEvent; any other type throws
					// ClassCastException, which the catch turns into a null result. A null vector
					// fails at the size call in the same way.
					GV300DigitalInputEvent aux=(GV300DigitalInputEvent)usedDigitalInputs.elementAt(i);
					// Inputs numbered above 20 are skipped and produce no command.
					if(aux.inputNumber<=20)
					{
						if(aux.inputNumber==1)
						{
							isInput1UsedForPanic=false;
						}
						// An active input is enabled with validity 1 and an inactive one disabled
						// with validity 0; both use debounce 20.
						if(aux.active)
						{
							commands.add("operation=configDigitalInput device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=1 input_number="+aux.inputNumber+
									  " validity=1 debounce=20");
							
						}
						else{
							commands.add("operation=configDigitalInput device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=0 input_number="+aux.inputNumber+
									  " validity=0 debounce=20");
						}
					}
				}
			}
			// Example: inputs {1 active, 3 inactive} give three commands (tracking, input 1 on,
			// input 3 off) and no panic setup, while an empty list gives the tracking command plus
			// the panic button on input 1.
			if(isInput1UsedForPanic)
			{
				commands.add("operation=panicbuttonAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode=2 input=1 validity=0 debounce=20");
			}
			if(transactionId==null)
			{
				return null;
			}
			else{
			// The single message text is left empty, and the list built above is attached as the
			// multiple-message payload, in the order it was filled.
			TransactionInfo response= new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, "");
			response.setMultipleMessages(commands);
			return response;
			}
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the harsh driving command; every threshold, delta and output field is always sent,
	 * whatever the mode.
	 */
	public TransactionInfo makeConfigHarshDrivingMessage(GV300HarshDrivingConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="harsh_behavior_config";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// A disabled config is sent as mode 0 and the caller's object keeps mode 0.
			if(config.enabled==0)
			{
				config.mode=0;
			}
			String messageInFormat="operation=harsh_behavior_config device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+
			config.mode+" high_speed="+config.highSpeed+" delta_vhb="+config.deltaVHB+" delta_vha="+
			config.deltaVHA+" medium_speed="+config.mediumSpeed+" delta_vmb="+config.deltaVMB+" delta_vma="+config.deltaVMA
						+" delta_vlb="+config.deltaVLB+" delta_vla="+config.deltaVLA+" output_id="+config.outputId+" output_status="+config.outputStatus+
						" duration="+config.duration+" toggle_times="+config.toggleTimes+
						" turn_and_break_threshold="+config.turnAndBreakThreshold+" turn_and_break_duration="+config.turnAndBreakDuration+
						" accelerate_threshold="+config.accelerateThreshold+" accelerate_duration="+config.accelerateDuration;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a zone deletion command for a device known only by id, loading its info first.
	 */
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try {
			
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="deleteZone";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteZone device_type="+ deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" zoneId="+zoneId;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	/**
	 * Builds a position request; unlike the other builders it logs nothing, and an exception
	 * simply returns null.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try {
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="position";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			
			String messageInFormat="operation=position device_type="+ deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
			
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Builds the ignition alarm command; enabled 1 means "on", any other value "off", and the
	 * sample period is always 5.
	 */
	public TransactionInfo makeConfigIgnitionAlarmMessage(GV300IgnitionSensorConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="ignitionAlarmConfig";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)
				enabled="on";
			String messageInFormat="operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" sample_period="+5;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the engine start enable/disable command, recorded and sent under operation
	 * engineStart.
	 */
	public TransactionInfo makeConfigMotorDisableConfigMessage(GV300MotorDisableConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="engineStart";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)
				enabled="on";
			// The timestamp is read from the clock again, so it can differ by a few milliseconds
			// from the sendTime stored with the transaction.
			String messageInFormat="operation=engineStart device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled + " timestamp="
			+ System.currentTimeMillis();
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Chooses the command from config.type and, for RS232, from outputNumber; each branch records
	 * its own transaction under the chosen operation name.
	 */
	public TransactionInfo makeConfigDigitalOutputMessage(GV300DigitalOutputConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			long sendTime=System.currentTimeMillis();
			String operation="";
			String messageInFormat="";
			// config.type must not be null: equals is called on it, and the resulting exception
			// ends in a null return.
			if (config.type.equals("pulse")) {
				operation="pulse_out";
				
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				messageInFormat="operation=pulse_out device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+config.duration+
				" toggle_times="+config.toggleTimes+" timestamp="+ System.currentTimeMillis();
				if(transactionId==null)
				{
					return null;
				}
				else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}
			}else if(config.type.equals("dc")) {
				operation="digitalOut";
				
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				messageInFormat="operation=digitalOut device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="+config.currentValue + " timestamp="
				+ System.currentTimeMillis();
				if(transactionId==null)
				{
					return null;
				}
				else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}
			} else if(config.type.equals("RS232") && config.outputNumber ==100){
				operation="localDoorEngineStop";
				
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				messageInFormat="operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+"  enable="+config.currentValue + " timestamp="
				+ System.currentTimeMillis();
				if(transactionId==null)
				{
					return null;
				}
				else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}
			} else if(config.type.equals("RS232") && config.outputNumber ==200){
				operation="";
				if(config.currentValue==0){
					operation="closeRS232Lock";
				}else if(config.currentValue==1){
					operation="openRS232Lock";
				}else{
					// Any other value returns null before a transaction is inserted.
					return null;
				}
				
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				messageInFormat="operation="+operation+" device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" timestamp="
				+ System.currentTimeMillis();
				if(transactionId==null)
				{
					return null;
				}
				else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}
			}
		} catch (Exception e) {
			// A type that matches none of the branches (for example RS232 with output 150) also
			// reaches the final return null with no transaction recorded.
			logger.error("Exception", e);
		}
		return null;
	}
	
	
/**
 * Builds the call configuration command: on/off plus the phone number, which is sent as stored.
 */
public TransactionInfo makeConfigCallMessage(GV300CallConfig config, GV300DeviceInfo deviceInfo){
		
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="callConfig";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1)
				enabled="on";
			String messageInFormat="operation=callConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled
										+" phoneToCall="+config.phone_to_call;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	
	/**
	 * Builds the auto-answer command, with mode, optional stealthy phone number, microphone,
	 * speaker and alarm-message settings.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage(GV300AutoAnswerCallConfig config, GV300DeviceInfo deviceInfo){
		try {

			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="autoAnswerCallConfig";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// Disabling forces currentMode 0 on the caller's object, which also suppresses the
			// phone number below.
			if(config.enabled==0)
			{
				config.currentMode=0;
			}
			String stealthyPhoneNumber="";
			// The phone number is sent only in modes 1 and 3: mode 3 adds "
			// stealthyPhoneNumber=..." after the mode, while modes 0 and 2 omit the key entirely.
			if(config.currentMode==1||config.currentMode==3){
				stealthyPhoneNumber=" stealthyPhoneNumber="+config.stealthyPhoneNumber;
			}
			
			String messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+""
					+" mode="+config.currentMode+stealthyPhoneNumber+" stealthyMicrophone="+config.stealthyMicrophone+" stealthySpeaker="+config.stealthySpeaker+" sendAlarmMessage="+config.sendAlarmMessage;
			
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Builds the start/stop notification command from the stop and start times, start speed and
	 * long stop time.
	 */
	public TransactionInfo makeConfigStartStopMessage(GV300StartStopConfig config, GV300DeviceInfo deviceInfo){
		try {
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="notifyStartStop";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);

			// A disabled long stop is sent as longStop=0, and the caller's long_stop_time is
			// overwritten with 0.
			if(config.long_stop_enabled==0)
			{
				config.long_stop_time=0;
			}
			String messageInFormat="operation=notifyStartStop device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+
			config.mode+" timeToStop="+config.time_to_stop+" timeToStart="+config.time_to_start+" startSpeed="+
			config.start_speed+" longStop="+config.long_stop_time;
			
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the odometer request, which carries only the common fields; the server name is also
	 * logged at debug level.
	 */
	public TransactionInfo makeOdometerRequestMessage(GV300DeviceInfo deviceInfo){
		try {
			
			if(deviceInfo==null)
			{
				return null;
			}	
			long sendTime=System.currentTimeMillis();
			String operation="odometer";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			String messageInFormat="operation=odometer device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the IMEI registration command, the only one that sends the device's IMEI alongside
	 * the server-prefixed device id.
	 */
	public TransactionInfo makeIMEIRegisterMessage(GV300DeviceInfo deviceInfo){
		try {
			
			if(deviceInfo==null)
			{
				return null;
			}	
			long sendTime=System.currentTimeMillis();
			String operation="registerIMEI";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			String messageInFormat="operation=registerIMEI device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Builds the command that asks the device to resynchronise its internal circular zones.
	 */
	public TransactionInfo makeSyncCircularZonesMessage(GV300DeviceInfo deviceInfo ){
		
		try{
			
			if(deviceInfo==null)
			{	
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			// The transaction is recorded as "deleteNotification", while the message carries
			// operation=syncInternalCircularZones.
			String operation="deleteNotification";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=syncInternalCircularZones device_type="+ deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds a route arrive/leave notification; it mirrors the zone version, with the route id
	 * sent both as routeId and as notificationId.
	 */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try {
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="configRouteNotification";
			
			// As in the zone version, the transaction uses the id parameter and the message uses
			// the loaded device id.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			int arriveEvent=0;
			int leaveEvent=0;
			if(arrive)arriveEvent=1;
			if(leave)leaveEvent=1;
			
			String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+
			" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			if(transactionId==null)
			{
				return null;
			}
			else{
			return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	/**
	 * Builds the command that removes a route notification, identified by the route id, matching
	 * how route notifications are numbered when configured.
	 */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, GV300DeviceInfo deviceInfo){
		try {
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="deleteRouteNotification";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteRouteNotification device_type="+ deviceInfo.modelName+" protocol=gprs deviceId="+serverName+"-"+deviceInfo.idDevice+
					" notificationId="+routeId;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
		
	}
	/**
	 * Builds a route deletion command for a device known only by id; a device with no stored info
	 * returns null before any transaction is recorded.
	 */
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try {
			
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
			{
				return null;
			}
			
			long sendTime=System.currentTimeMillis();
			String operation="deleteRoute";
			
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice,  sendTime, operation);		
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			String messageInFormat="operation=deleteRoute device_type="+ deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+
					" routeId="+routeId;
					
			if(transactionId==null)
			{
				return null;
			}
			else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
}
