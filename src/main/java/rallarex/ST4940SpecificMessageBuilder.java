/*
 * Builds the text commands sent to this family of tracking devices and wraps each one in a
 * TransactionInfo. Each builder reads the device info, either passed in or looked up by id through
 * modelDBMethods, and records a transaction row with insertTransactionInfo using the current time
 * and an operation name. It then assembles a space-separated key=value string that carries
 * deviceId=serverName-idDevice, and returns a TransactionInfo only when the database handed back a
 * transaction id. Exceptions are caught, logged except in the position request, and turned into
 * null, so null means no command was built. The tracking builder alone returns a list of several
 * commands instead of one string.
 */
package rallarex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state beyond the three collaborators set in the constructor, so one instance
 * can serve any number of builder calls for any device.
 */
public class ST4940SpecificMessageBuilder {
		
    /**
	 * Instancia de logger de la clase.*/
	Logger logger;
	
	/**
	 * Controlador que permite tener acceso a la base de datos.*/
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Métodos de la base de datos del modelo.*/
	ST4940DBMethods modelDBMethods;
	
	/**
	 * Indica el nombre del servidor en el cual se esta ejecutando el sistema.*/
	String serverName;
	
	/**
	 * Constructor.*/
	public ST4940SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, ST4940DBMethods modelDBMethods, String serverName){
		// The controller is the only source of transaction ids; every builder calls its
		// insertTransactionInfo before building the message text.
		this.dataBaseController = dataBaseController;
		// serverName is prefixed to each device id as serverName-idDevice, so a server named srv1
		// and device 42 give deviceId=srv1-42 in every command.
		this.serverName = serverName;
		// Used only by the builders that receive a bare device id (zone and route notifications,
		// zone and route deletion, position request) to load the device info themselves.
		this.modelDBMethods = modelDBMethods;
		// The logger is obtained under the web controller's class, so this class's log lines
		// appear under that category rather than its own.
		this.logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);
	}
	
	
	/**
	 * Construye el mensaje de configuración para activar o desactivar la alarma por
	 * por movimiento del equipo*/
	public TransactionInfo makeConfigMovementAlarmMessage(ST4940MoveAlarmConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			// sendTime is taken once and passed both to the transaction row and to the returned
			// TransactionInfo, so the two agree on the send time.
			long sendTime = System.currentTimeMillis();
			String operation = "movementAlarmConfig";
			// The row is written before the message is built, so a later exception or a null
			// config still leaves this row in place while the method returns null.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String enabled = "off";
			
			// Only the exact value 1 turns the alarm on; 0, 2 or any other value sends off. A null
			// config throws here and the catch returns null.
			if(config.enabled == 1)
				enabled = "on";
			
			// With sub-model X, server srv1, device 42 and enabled 1 this yields
			// operation=movementAlarmConfig device_type=X deviceId=srv1-42 enabled=on.
			String messageInFormat = "operation=movementAlarmConfig device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled;
						
			// The null check comes after the string is built, so a missing id discards the
			// finished message and the caller gets null instead of a TransactionInfo without an
			// id.
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Construye el mensaje para registrar el IMEI del equipo.*/
	public TransactionInfo makeIMEIRegisterMessage(ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "registerIMEI";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			this.logger.debug("EL NOMBRE DEL SERVIDOR ES " + this.serverName);
			
			
			// Unlike most builders this one also sends the manufacturer id and the IMEI taken from
			// deviceInfo; null fields are concatenated as the text null.
			String messageInFormat = "operation=registerIMEI device_type=" + deviceInfo.suntechSubModelAux + " id=" + deviceInfo.manufacturerId + " "
					+ "IMEI=" + deviceInfo.IMEI + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice ;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Construye el mensaje para obtener información sobre la tarjeta SIM del equipo.*/
	public TransactionInfo makeConfigGetSimInfoMessage(ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			// The transaction row and the returned TransactionInfo use getSimInfo, while the
			// message text below uses getSIMInfo.
			String operation = "getSimInfo";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String action = "";
			
			String messageInFormat = "operation=getSIMInfo device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	/*******************************MANEJO DE GEOCERCAS*******************************/
	
	
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId){
		try{
			//Primero se obtiene la información del equipo (el modelo y serial), para armar luego el comando que se le va a enviar
			ST4940DeviceInfo deviceInfo = this.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			// The transaction is recorded against the deviceId argument, not deviceInfo.idDevice,
			// and the same argument goes into the returned TransactionInfo.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			int arriveEvent = 0;
			int leaveEvent = 0;
			
			// The two booleans are sent as 1 or 0, so arrive true and leave false become arrive=1
			// leave=0.
			if(arrive)
				arriveEvent = 1;
			if(leave)
				leaveEvent = 1;
			
			// The zone id doubles as the notification id, so zoneId 7 gives zoneId=7 ...
			// notificationId=7 and each zone can have one notification; deleting it later uses the
			// same number.
			String messageInFormat = "operation=configZoneNotification device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + zoneId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}

	

	
	/***
	 * Construye el mensaje de geocerca circular.*/
	public TransactionInfo makeConfigCircleZoneMessage(ST4940DeviceInfo deviceInfo, int zoneId, String centerLatitude, String centerLongitude, String radius){
		try{
			// No null check on deviceInfo here: a null argument throws at the next call, before
			// any row is inserted, and the catch returns null.
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The latitude, longitude and radius strings are inserted verbatim; since fields are
			// separated by spaces, a value containing a space would split into extra tokens.
			String messageInFormat = "operation=configZone device_type=" + deviceInfo.suntechSubModelAux + " protocol=gprs deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude + " radius=" + radius;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
		
	}
	
	
	
	
	/***
	 * Construye el mensaje de geocerca poligonal.*/
	public TransactionInfo makeConfigPolygonZoneMessage(ST4940DeviceInfo deviceInfo, int zoneId, String coordinates){
		try{
			// Same flow as the circle builder, including the missing null check on deviceInfo,
			// which the catch turns into a null result.
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The coordinates string is passed through unchanged after polygon=, so its inner
			// format is whatever the caller supplies.
			String messageInFormat = "operation=configZone device_type=" + deviceInfo.suntechSubModelAux + " protocol=gprs deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId + " type=polygon polygon=" + coordinates;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
		
	}
	
	
	
	
	/**
	 * Construye el mensaje de creación de rutas.*/
	public TransactionInfo makeConfigRouteMessage(ST4940DeviceInfo deviceInfo, int routeId, String coordinates, int width){
		try{
			// A null deviceInfo throws on the transaction insert and comes back as null from the
			// catch, with no row written.
			long sendTime = System.currentTimeMillis();
			String operation = "configRoute";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The route path goes after line= verbatim and the width is an int, for example
			// routeId=3 line=<caller text> width=50.
			String messageInFormat = "operation=configRoute device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " line=" + coordinates + " width=" + width;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
		
	}
	
	
	/***
	 * Construye el mensaje para eliminar las alertas de geocercas.*/
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, ST4940DeviceInfo deviceInfo){
		try{
			
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			// The transaction row is recorded as deleteNotification while the message text says
			// deleteZoneNotification.
			String operation = "deleteNotification";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// The zone id is sent as notificationId, matching the value that the zone notification
			// builder assigned when the notification was configured.
			String messageInFormat = "operation=deleteZoneNotification device_type=" + deviceInfo.suntechSubModelAux + " protocol=gprs deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " notificationId=" + zoneId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Produces several commands under one transaction: three vendor commands wrapped as sendATCmd,
	 * followed by one configDigitalInput per entry in usedDigitalInputs. The config objects passed
	 * in may be modified.
	 */
	public TransactionInfo makeConfigTrackingMessage(ST4940TrackingConfig tracking, ST4940SpeedAlertConfig speedAlertConfig, ST4940DeviceInfo deviceInfo, Vector usedDigitalInputs){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The transaction row is keyed by tracking.idDevice, while the returned
			// TransactionInfo below uses deviceInfo.idDevice.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			String action = "";
			
			//Se arman 3 comandos AT diferentes, por lo que se usa un TransactionInfo con múltiples mensajes.
			
			if(tracking.enabled == 0){//Si no se ha habilitado el tracking lo deja todo con parametro 0 en los comandos.
				tracking.distance = 0;
				tracking.parkInterval = 0;
				tracking.emergencyInterval = 0;
				tracking.driveInterval = 0;
				tracking.headingChange = 0;
			}
			
			String hdrRPT = "ST600RPT";
			String dev_id = deviceInfo.manufacturerId;
			String ver = "02";
			int stop_interval =  tracking.parkInterval;
			int motion_interval =  tracking.driveInterval;
			int emergency_interval =  tracking.emergencyInterval;
			int emergency_alert_num =  tracking.emergencyAlertNum;
			String motion_threshold =  "0.10";
			int prm_enable =  1;
			
			// Fields are joined with semicolons plus a trailing one; with manufacturer id M1, park
			// 300, drive 60, emergency 30 and alert count 3 this gives
			// ST600RPT;M1;02;300;60;30;3;0.10;1;.
			String RPT = hdrRPT + ";" + dev_id + ";" + ver + ";" + stop_interval + ";" + motion_interval + ";" + emergency_interval + ";" + emergency_alert_num + ";" + motion_threshold + ";" + prm_enable + ";";
			
			String hdrSVC = "ST600SVC";
			
			// Also modifies the caller's object: a disabled speed alert is sent with limit 0, the
			// last field of the SVC command.
			if(speedAlertConfig.enabled == 0){//Si no esta habilitado el exceso de velocidad se pone en 0 la velocidad máxima.
				speedAlertConfig.maxSpeed = 0;
			}
			
			int magnet_alert = tracking.magnetAlert;
			int virtual_on_threshold = tracking.viONThreshold;
            int virtual_on_delay = tracking.viONDelay;
            int vi_on_percent = tracking.viONPercent;
            int virtual_off_threshold = tracking.viOFFThreshold;
            int virtual_off_delay = tracking.viOFFDelay;
            int vi_off_percent = tracking.viOFFPercent;
            int deep_sleep = tracking.deepSleep;
			int speed_limit = speedAlertConfig.maxSpeed;
			
			// Eleven fields in fixed order, all taken from the tracking config except the last
			// one, the speed limit. The receiver reads them by position, so reordering changes
			// their meaning.
			String SVC = hdrSVC + ";" + dev_id + ";" + ver + ";" + magnet_alert + ";" + virtual_on_threshold + ";" + virtual_on_delay + ";" + vi_on_percent + ";" + virtual_off_threshold + ";" + virtual_off_delay + ";" + vi_off_percent + ";" + deep_sleep + ";" + speed_limit + ";";
			
			//Crea el comando de FUNC.
			String hdrFUNC = "ST600FUNC";
			int turn_off_key = 1;
			int motion_detection_mode =  0;
			
			// Every field after the header, id and version is a constant, so this always yields
			// ST600FUNC;<manufacturer id>;02;1;0;.
			String FUNC = hdrFUNC + ";" + dev_id + ";" + ver + ";" + turn_off_key + ";" + motion_detection_mode + ";";
			
			int keepaliveInterval = 30;
			int cmd_res_dir = 1;
			
			ArrayList<String> commands = new ArrayList<String>();
			
			//Agrega los tres comandos AT.
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + RPT);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + SVC);
			commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " command=" + FUNC);
			
			
			//Agrega un comando de configuración por cada entrada digital en uso.
			if(usedDigitalInputs.size() > 0)
			{//Si hay entradas digitales en uso
			    for(int i = 0; i < usedDigitalInputs.size(); i++)
			    {
			        // Each element must be a ST4940DigitalInputEvent; any other type throws
			        // ClassCastException, which the catch turns into null.
			        ST4940DigitalInputEvent aux = (ST4940DigitalInputEvent)usedDigitalInputs.elementAt(i);
			        
			        // Active inputs get enable_alert=1 and inactive ones 0, with input_type=2 and
			        // chat=2 fixed. The commands follow the vector's order after the three vendor
			        // commands.
			        if(aux.active)
			            commands.add("operation=configDigitalInput device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " enable_alert=1" + " input_number=" + aux.inputNumber + " input_type=2" + " chat=2");
			        else
			            commands.add("operation=configDigitalInput device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " enable_alert=0" + " input_number=" + aux.inputNumber + " input_type=2" + " chat=2");
			    }
			}
			
			
			if(transactionId == null)
				return null;
			//Crea el objeto TransactionInfo sin mensaje único.
			TransactionInfo transactionInfo = new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, "");
			//Asigna la lista de comandos.
			transactionInfo.setMultipleMessages(commands);
			
			
			return transactionInfo;
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	public TransactionInfo makeConfigHarshDrivingMessage(ST4940HarshDrivingConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "harsh_behavior_config";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			if(config.enabled == 0){
			}
			
			// enable is sent as the raw integer from the config, not as on/off, and all thresholds
			// are passed through without range checks.
			String messageInFormat = "operation=harsh_behavior_config device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " enable=" + config.enabled 
									+ " basespeed="+ config.baseSpeed + " fastaccel="+ config.fastAccel + " harshbrake="+ config.harshBrake + " sharpturn=" + config.sharpTurn + " overspeed=" + config.overSpeed;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo makeConfigCrashDetectionMessage(ST4940CrashDetectionConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "crash_detector_config";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			String enabled = "on";
			
			// Disabling zeroes m_sensor on the caller's object only; m_sensor is not part of the
			// message, and the shock and collision values are still sent alongside enabled=off.
			if(config.enabled == 0){
				//Si se inhabilita el sensor de accidentes se pone m_sensor en 0 y se envía enabled=off.
				config.m_sensor = 0;
				enabled = "off";
			}
			
			// Example: disabled config with shockDelay 2 gives ... enabled=off shockDelay=2
			// shockThreshold=<value> collThreshold=<value>.
			String messageInFormat = "operation=crash_detector_config device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " enabled=" + enabled
					+ " shockDelay=" + config.shockDelay + " shockThreshold=" + config.shockThreshold + " collThreshold=" + config.collisionThreshold;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId){
		try{
			//Primero se obtiene la información del equipo (el modelo y serial), para armar luego el comando que se le va a enviar
			ST4940DeviceInfo deviceInfo = this.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			String messageInFormat = "operation=deleteZone device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " zoneId=" + zoneId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	

	
	
	/**
	 * Unlike the other builders, this one writes no debug line and does not log in its catch, so a
	 * failure here leaves nothing in the log.
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		
		try
		{
			//Primero se obtiene la información del equipo (el modelo y serial), para armar luego el comando que se le va a enviar
			ST4940DeviceInfo deviceInfo = this.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			
			String messageInFormat = "operation=position device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch(Exception e)
		{
		    return null;
		}
	}
	
	
	public TransactionInfo makeConfigDigitalOutputMessage(ST4940DigitalOutputConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			
			// Only the exact lowercase text pulse selects the pulse branch; any other type,
			// including Pulse, sends digitalOut, and a null type throws and yields null.
			if(config.type.equals("pulse")){//Si la configuración es de pulsos.
				String operation = "pulse";
				// Each branch records its own operation name, so the transaction row shows pulse
				// or digitalOut depending on the type.
				Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				this.logger.debug("EL TRANSACTION ID ES" + transactionId);
				
				// timestamp comes from a second clock read, so it can be a few milliseconds later
				// than sendTime.
				String messageInFormat = "operation=pulse device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice 
										+ " output_number=" + config.outputNumber + " duration=" + config.duration +" toggle_times=" + config.toggleTimes
										+ " timestamp=" + System.currentTimeMillis();
							
				if(transactionId == null)
					return null;
				
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
			else{//Si se configura un simple cambio de valor en el digitalOutput.
				String operation = "digitalOut";
				Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				this.logger.debug("EL TRANSACTION ID ES" + transactionId);
				
				// Sends the output's current value as given, with no check that it is 0 or 1.
				String messageInFormat = "operation=digitalOut device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice 
										+ " output_number=" + config.outputNumber + " value=" + config.currentValue
										+ " timestamp=" + System.currentTimeMillis();
							
				if(transactionId == null)
					return null;
				
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
			}
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	public TransactionInfo makeConfigIgnitionAlarmMessage(ST4940IgnitionSensorConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;

			long sendTime = System.currentTimeMillis();
			String operation = "ignitionAlarmConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			String enabled = "off";
			
			// On only for exactly 1. The on and off delays are fixed at 5 and 10 and do not come
			// from the config.
			if(config.enabled == 1)
				enabled = "on";
			
			String messageInFormat = "operation=ignitionAlarmConfig device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
					+ " enabled=" + enabled + " on_delay=5 off_delay=10"; 
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	public TransactionInfo makeConfigMotorDisableConfigMessage(ST4940MotorDisableConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;

			long sendTime = System.currentTimeMillis();
			// The operation is engineStart for this motor disable setting, both in the transaction
			// row and in the message.
			String operation = "engineStart";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			String enabled = "off";
			
			// enabled=on only for 1, followed by a timestamp from its own clock read.
			if(config.enabled == 1)
				enabled = "on";
			
			String messageInFormat = "operation=engineStart device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
					+ " enabled=" + enabled + " timestamp=" + System.currentTimeMillis(); 
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	public TransactionInfo makeConfigCallMessage(ST4940CallConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;

			long sendTime = System.currentTimeMillis();
			String operation = "callConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			String enabled = "off";
			
			if(config.enabled == 1)
				enabled = "on";
			
			// The phone number is appended verbatim after phoneToCall=; a null field appears as
			// the text null.
			String messageInFormat = "operation=callConfig device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
					+ " enabled=" + enabled + " phoneToCall=" + config.phone_to_call; 
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	public TransactionInfo makeConfigAutoAnswerCallMessage(ST4940AutoAnswerCallConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;

			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			String enabled = "off";
			String messageInFormat = "";
			
			// Only the enabled case sends the phone list and ring count. Any other value sends
			// enabled=off rings=0 with no phones field.
			if(config.enabled == 1)
			{
				// With phones given as a caller-formatted string and 3 rings this ends in
				// enabled=on phones=<phones> rings=3.
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
				+ " enabled=on phones=" + config.phones;
				messageInFormat = messageInFormat + " rings=" + config.numberOfRings; 
			}
			else{
				messageInFormat = "operation=autoAnswerCallConfig device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
				+ " enabled=off";
				messageInFormat = messageInFormat + " rings=0"; 
			}

						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	public TransactionInfo makeConfigStartStopMessage(ST4940StartStopConfig config, ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;

			long sendTime = System.currentTimeMillis();
			String operation = "notifyStartStop";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			// The message always says enabled=on, whatever the config holds.
			String enabled = "on";
			
			// These adjustments only change the caller's config object. None of long_stop_time,
			// time_to_start or time_to_stop is included in the message below.
			if(config.long_stop_enabled == 0)
				config.long_stop_time = 0;
			// In mode 0 both start and stop times are zeroed; any other mode keeps the caller's
			// values.
			if(config.mode == 0)//En el modo 0, los tiempos de start y stop quedan en 0.
			{
				config.time_to_start = 0;
				config.time_to_stop = 0;
			}
			
			String messageInFormat = "operation=notifyStartStop device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice
					+ " enabled=" + enabled;

						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	public TransactionInfo makeOdometerRequestMessage(ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "odometer";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			this.logger.debug("EL NOMBRE DEL SERVIDOR ES " + this.serverName);
			
			
			// Request-only command: it carries just the operation, device type and deviceId, with
			// no parameters.
			String messageInFormat = "operation=odometer device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	
	
	
	//*********** MANEJO DE GEOCERCAS INTERNAS ***********
	
	public TransactionInfo makeSyncCircularZonesMessage(ST4940DeviceInfo deviceInfo){
		try{
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			// The transaction row is recorded as deleteNotification while the message asks for
			// syncInternalCircularZones.
			String operation = "deleteNotification";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			
			// Carries no zone data; only the device is identified.
			String messageInFormat = "operation=syncInternalCircularZones device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	//****************RUTAS ****************************
	/**
	 * Construye el mensaje para configurar las alertas de una ruta.*/
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId, boolean arrive, boolean leave, int deviceId){
		try{
			//Primero se obtiene la información del equipo (el modelo y serial), para armar luego el comando que se le va a enviar
			ST4940DeviceInfo deviceInfo = this.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "configRouteNotification";
			// As with zones, the transaction and the returned TransactionInfo use the deviceId
			// argument rather than deviceInfo.idDevice.
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			int arriveEvent = 0;
			int leaveEvent = 0;
			
			if(arrive)
				arriveEvent = 1;
			if(leave)
				leaveEvent = 1;
			
			// The route id doubles as notificationId; routeId 5 with arrive false and leave true
			// gives routeId=5 arrive=0 leave=1 notificationId=5.
			String messageInFormat = "operation=configRouteNotification device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId + " arrive=" + arriveEvent + " leave=" + leaveEvent + " notificationId=" + routeId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/***
	 * Construye el mensaje para eliminar las alertas de rutas.*/
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId, ST4940DeviceInfo deviceInfo){
		try{
			
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRouteNotification";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// Sends routeId as notificationId, matching the id set by the route notification
			// builder, and includes protocol=gprs like the zone deletion message.
			String messageInFormat = "operation=deleteRouteNotification device_type=" + deviceInfo.suntechSubModelAux + " protocol=gprs deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " notificationId=" + routeId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	public TransactionInfo makeDeleteRouteMessage(int routeId, int deviceId){
		try{
			//Primero se obtiene la información del equipo (el modelo y serial), para armar luego el comando que se le va a enviar
			ST4940DeviceInfo deviceInfo = this.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo == null)
				return null;
		
			long sendTime = System.currentTimeMillis();
			String operation = "deleteRoute";
			Integer transactionId = this.dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			this.logger.debug("EL TRANSACTION ID ES" + transactionId);
			
			// Only the route id is sent; the matching route notification is removed separately by
			// makeDeleteRouteNotificationMessage.
			String messageInFormat = "operation=deleteRoute device_type=" + deviceInfo.suntechSubModelAux + " deviceId=" + this.serverName + "-" + deviceInfo.idDevice + " routeId=" + routeId;
						
			if(transactionId == null)
				return null;
			
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}

	
	
	
	
}
