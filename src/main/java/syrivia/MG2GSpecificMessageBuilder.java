/*
 * Builds the text commands sent to MG2G devices and pairs each one with a TransactionInfo for
 * tracking. Every builder follows the same steps. It takes the current time, asks the database
 * controller for a transaction id for the device and operation, and formats a space-separated
 * key=value command naming the model, transaction id and "serverName-idDevice". It then returns
 * null if no id came back, or a TransactionInfo holding the id, device, send time, operation and
 * text. Several builders first load the device through modelDBMethods, and some append extra
 * command lines after a newline under the same transaction id.
 */
package syrivia;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.Vector;

import org.apache.log4j.Logger;

public class MG2GSpecificMessageBuilder {
	//Fields
	Logger logger;
	/**
	 * Supplies transaction ids: every builder calls insertTransactionInfo with a device id, send
	 * time and operation name, and uses the returned Integer both in the text and as the
	 * TransactionInfo key.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Only the builders that take a bare int device id use this, to load the device record with
	 * its communication parameters.
	 */
	MG2GDBMethods modelDBMethods;
	/**
	 * Prefixed to the device id with a hyphen in every command, so a serverName of srv1 and
	 * idDevice 42 give deviceId=srv1-42.
	 */
	String serverName;
	//Constructor
	public MG2GSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, MG2GDBMethods modelDBMethods, String serverName){
		this.dataBaseController=dataBaseController;
		this.serverName=serverName;
		this.modelDBMethods=modelDBMethods;
		logger=Logger.getLogger(MG2GSpecificDeviceWebController.class);
	}
	//Local methods
	public TransactionInfo makeConfigMovementAlarmMessage(MG2GMoveAlarmConfig config, MG2GDeviceInfo deviceInfo){
		try{
			// A null device returns null before insertTransactionInfo is called, so no transaction
			// id is requested for it.
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			// sendTime is read once and passed both to the insert and to TransactionInfo, so both
			// carry the same time.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String enabled="off";
			// Only the value 1 maps to on; 0, 2 or any other value sends off. A null config throws
			// here, after the id has already been requested, and ends in the catch.
			if (config.enabled == 1){ enabled="on";}
			String messageInFormat = "operation=movementAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+"";	
			//Insert
			if (transactionId==null){return null;}
			else{
				// The id is stored as a string. The text is a single line, e.g.
				// operation=movementAlarmConfig device_type=M transactionId=15 deviceId=srv1-42
				// enabled=on.
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			// Any exception, including one from the insert, is logged and turned into null, so
			// callers only ever see null on failure and must check for it.
			logger.error("Exception", e);
			return null;
		}
	}
	//IMEI specific message
	public TransactionInfo makeIMEIRegisterMessage(MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			// The IMEI command carries no transactionId field; the id still reaches the caller
			// through TransactionInfo.
			String messageInFormat = "operation=registerIMEI device_type="+deviceInfo.modelName+" IMEI="+deviceInfo.IMEI+" deviceId="+serverName+"-"+deviceInfo.idDevice+"";	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigSpeedAlertMessage(MG2GSpeedAlertConfig speedAlertConfig, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String action = "";
			// Disabling overwrites mode and maxSpeed on the caller's own object, so after this
			// call the passed config holds zeros and the device is sent mode=0 speed=0.
			if (speedAlertConfig.enabled==0){
				speedAlertConfig.mode=0;
				speedAlertConfig.maxSpeed=0;
			}
			// The validity value is sent under the key debounce.
			String messageInFormat = "operation=speedAlertConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+speedAlertConfig.mode+" speed="+speedAlertConfig.maxSpeed+" debounce="+speedAlertConfig.validity;	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigGetSimInfoMessage(MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message		
			String action = "";
			// The recorded operation is getSimInfo, while the text sends getSIMInfo; the two
			// strings differ in letter case.
			String messageInFormat = "operation=getSIMInfo device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+"";	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try{
			// The device is looked up by id here, so an id with no stored record returns null
			// before any transaction id is requested.
			MG2GDeviceInfo deviceInfo=this.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			// The insert and the returned TransactionInfo use the deviceId argument, while the
			// text uses idDevice from the loaded record.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			int arriveEvent=0;
			int leaveEvent=0;
			if (arrive){arriveEvent=1;}
			if (leave){leaveEvent=1;}
			// Each flag becomes 1 or 0, and the zone id is reused as notificationId. For example,
			// zoneId 7 with arrive true and leave false gives zoneId=7 arrive=1 leave=0
			// notificationId=7.
			String messageInFormat = "operation=configZoneNotification device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigCircleZoneMessage(MG2GDeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
			// deviceInfo is not null-checked here. A null device throws on the insert, and the
			// catch logs it and returns null.
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo makeConfigPolygonZoneMessage(MG2GDeviceInfo deviceInfo, int zoneId, String coordinates){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			// As in the circle builder, a null deviceInfo throws on the insert and ends in the
			// catch.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=configZone device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates+"";
			// A second command line, notifyStop with enabled=on time=90, follows a newline and
			// shares the same transactionId. The recorded operation stays configZone.
			messageInFormat+= "\noperation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on time=90"; 
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigRouteMessage(MG2GDeviceInfo deviceInfo, int routeId, String coordinates, int width){
		try{
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			// A null deviceInfo throws on the insert and ends in the catch, as in the zone
			// builders.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=configRoute device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
			// This is the same notifyStop line as in the polygon builder, but here a space follows
			// the newline before operation=.
			messageInFormat+= "\n operation=notifyStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on time=90"; 
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=deleteZoneNotification device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId+"";	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo makeConfigTrackingMessage(MG2GTrackingConfig tracking, MG2GDeviceInfo deviceInfo, Vector usedDigitalInputs){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The id is requested for tracking.idDevice, while the text and TransactionInfo use
			// deviceInfo.idDevice; nothing here checks that the two match. A null tracking throws
			// here and ends in the catch.
			Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String action = "";
			// Disabling zeroes mode, both send intervals, headingChange and distance on the
			// caller's object. discardNoFix and periodEnable are still sent as they are.
			if (tracking.enabled==0){
				tracking.mode=0;
				tracking.sendIntervalIgnitionON=0;
				tracking.sendIntervalIgnitionOFF=0;
				tracking.headingChange=0;
				tracking.distance=0;
			}
			// Each tracking field is sent under its own key, and the two ignition intervals are
			// sent as separate values.
			String messageInFormat = "operation=trackingConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+tracking.mode+" send_interval_ignition_on="+tracking.sendIntervalIgnitionON+" distance="+tracking.distance+" discardNoFix="+tracking.discardNoFix+" periodEnable="+tracking.periodEnable+" send_interval_ignition_off="+tracking.sendIntervalIgnitionOFF+" heading_change="+tracking.headingChange;
			//Create digital input config messages
			if (usedDigitalInputs.size()>0){
				for(int i=0; i<usedDigitalInputs.size(); i++){
					MG2GDigitalInputEvent aux=(MG2GDigitalInputEvent)usedDigitalInputs.elementAt(i);
					// An active input sends enable=1 validity=1 and an inactive one sends enable=0
					// validity=0; debounce is 1 in both cases.
					if (aux.active){
						messageInFormat+="\noperation=configDigitalInput device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=1 input_number="+aux.inputNumber+" validity=1 debounce=1";
					}else{
						messageInFormat+="\noperation=configDigitalInput device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enable=0 input_number="+aux.inputNumber+" validity=0 debounce=1";
					}
				}
			}
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigHarshDrivingMessage(MG2GHarshDrivingConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "harsh_behavior_config";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			if (config.enabled==0){
				config.mode=0;
			}
			// Each config field maps to a snake_case key in this fixed order; the output_id,
			// output_status, duration and toggle_times keys also appear in the crash detection
			// command.
			String messageInFormat = "operation=harsh_behavior_config device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" high_speed="+config.highSpeed+" delta_vhb="+config.deltaVHB+" delta_vha="+config.deltaVHA+" medium_speed="+config.mediumSpeed+" delta_vmb="+config.deltaVMB+" delta_vma="+config.deltaVMA+" delta_vlb="+config.deltaVLB+" delta_vla="+config.deltaVLA+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes+" turn_and_break_threshold="+config.turnAndBreakThreshold+" turn_and_break_duration="+config.turnAndBreakDuration+" accelerate_threshold="+config.accelerateThreshold+" accelerate_duration="+config.accelerateDuration;
			
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeConfigCrashDetectionMessage(MG2GCrashDetectionConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "crash_detector_config";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			if (config.enabled==0){
				config.mode=0;
			}
			String messageInFormat = "operation=crash_detector_config device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" sensitivity="+config.sensitivity+" output_id="+config.outputId+" output_status="+config.outputStatus+" duration="+config.duration+" toggle_times="+config.toggleTimes;
			
			
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}	
	
	//Delete zone message
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			// The device is loaded by id, so an id with no stored record returns null before a
			// transaction id is requested.
			MG2GDeviceInfo deviceInfo=this.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=deleteZone device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}	
	}
	
	//Get Position Message
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try{
			// The device is loaded by id; an unknown id returns null before any insert.
			MG2GDeviceInfo deviceInfo=this.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			//Create message
			String messageInFormat = "operation=position device_type="+deviceInfo.modelName+" transactionId="+transactionId.toString()+" deviceId="+serverName+"-"+deviceInfo.idDevice;	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			return null;
		}
	}
	
	//Config digital output message
	public TransactionInfo makeConfigDigitalOutputMessage(MG2GDigitalOutputConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			// config.type selects the command. Exactly "pulse" (case-sensitive) sends a pulse, any
			// other non-null value sends a digitalOut level, and a null type throws into the catch
			// before any id is requested.
			if (config.type.equals("pulse")){
				String operation = "pulse";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				//Create message
				String messageInFormat = "operation=pulse device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();	
				if(transactionId==null){
					return null;
				}else{
					//Insert
					return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}	
			}
			else{
				String operation = "digitalOut";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				//Create message
				String messageInFormat = "operation=digitalOut device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="+config.currentValue+" timestamp="+System.currentTimeMillis();	
				
				if(transactionId==null){
					return null;
				}else{
					//Insert
					return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}	
			}		
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Ignition alarm config message
	public TransactionInfo makeConfigIgnitionAlarmMessage(MG2GIgnitionSensorConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String enabled="off";
			// Only 1 maps to on; every other value sends off.
			if (config.enabled == 1){ enabled="on";}
			String messageInFormat = "operation=ignitionAlarmConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+"";	
			//Insert
			if (transactionId==null){return null;}
			else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	
	
	
	//Engine start and stop configuration
	public TransactionInfo makeConfigMotorDisableConfigMessage(MG2GMotorDisableConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			// One operation name covers both enabling and disabling. The enabled flag, where only
			// 1 means on, picks the value, and a timestamp read again from the clock is appended.
			String operation = "engineStart";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String enabled="off";
			if (config.enabled == 1){ enabled="on";}
			String messageInFormat = "operation=engineStart device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();
			//Insert
			if (transactionId==null){return null;}
			else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//CallConfig message
	public TransactionInfo makeConfigCallMessage(MG2GCallConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String enabled="off";
			if (config.enabled == 1){ enabled="on";}
			// phone_to_call is inserted unchanged; a null value would appear as the text null.
			String messageInFormat = "operation=callConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call+"";	
			//Insert
			if (transactionId==null){return null;}
			else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//AutoAnswerCallConfig message
	public TransactionInfo makeConfigAutoAnswerCallMessage(MG2GAutoAnswerCallConfig config, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String enabled="off";
			String messageInFormat = "";
			// When enabled is 1, phones and numberOfRings are sent. Any other value sends
			// enabled=off with rings=0 and no phones key, so the device always receives a rings
			// field.
			if (config.enabled == 1){
				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on phones="+config.phones;
				messageInFormat += " rings="+config.numberOfRings;
			}
			else{
 				messageInFormat = "operation=autoAnswerCallConfig device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=off";
 				messageInFormat += " rings=0";
			}
			//Insert
			if (transactionId==null){return null;}
			else{
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//NotifyDrivingStartStop message
	public TransactionInfo makeConfigStartStopMessage(MG2GStartStopConfig config, MG2GDeviceInfo deviceInfo){
			try{
				if (deviceInfo==null){return null;}
				long sendTime = System.currentTimeMillis();
				String operation = "notifyStartStop";
				Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				//Create message
				if (config.long_stop_enabled == 0){
					config.long_stop_time = 0;
				}
				// Mode 0 zeroes both start and stop times on the caller's object, so the device
				// receives timeToStop=0 timeToStart=0.
				if (config.mode==0){
					config.time_to_start=0;
					config.time_to_stop=0;
				}
				String messageInFormat = "operation=notifyStartStop device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" mode="+config.mode+" timeToStop="+config.time_to_stop+" timeToStart="+config.time_to_start+" longStop="+config.long_stop_time;
				//Insert
				if (transactionId==null){return null;}
				else{
					return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
				}			
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
	}
	
	//Odometer request message
	public TransactionInfo makeOdometerRequestMessage(MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+serverName);
			// Like the IMEI command, this carries the transactionId field in the text as well as
			// in TransactionInfo.
			String messageInFormat = "operation=odometer device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+"";	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Sync circular zones message
	public TransactionInfo makeSyncCircularZonesMessage(MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null) return null;
			long sendTime = System.currentTimeMillis();
			// The transaction is recorded under the operation name deleteNotification.
			String operation = "deleteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// This command carries no transactionId field; the id reaches the caller only through
			// TransactionInfo.
			String messageInFormat = "operation=syncInternalCircularZones device_type="+deviceInfo.modelName+" deviceId="+serverName+"-"+deviceInfo.idDevice+"";	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Config route notification message
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try{
			// The device is loaded by id; an unknown id returns null before any transaction id is
			// requested.
			MG2GDeviceInfo deviceInfo=this.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			// The insert and the returned TransactionInfo use the deviceId argument, while the
			// text uses the loaded record's idDevice.
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			int arriveEvent=0;
			int leaveEvent=0;
			if (arrive){arriveEvent=1;}
			if (leave){leaveEvent=1;}
			// The flags become 1 or 0, and the route id doubles as notificationId. For example,
			// routeId 3 with leave only gives routeId=3 arrive=0 leave=1 notificationId=3.
			String messageInFormat = "operation=configRouteNotification device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;	
			//Insert
			if (transactionId==null){
				return null;
			}else{
				return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Delete route notification message
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, MG2GDeviceInfo deviceInfo){
		try{
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=deleteRouteNotification device_type="+deviceInfo.modelName+" protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId+"";	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Delete route message
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			// The device is loaded by id, so an unknown id returns null before any transaction id
			// is requested.
			MG2GDeviceInfo deviceInfo=this.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo==null){return null;}
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//Create message
			String messageInFormat = "operation=deleteRoute device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;	
			if(transactionId==null){
				return null;
			}else{
				//Insert
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}	
	}
	
}
