package elronex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Clase donde se generan los mensajes a enviar al dispositivo ST4340
 * 
 * */

public class ST4340SpecificMessageBuilder {

	/**
	 * One logger is shared by every builder method; each method logs and swallows its own
	 * exceptions here.
	 */
	Logger logger;
	GarneTroDataBaseController dataBaseController;
	ST4340DBMethods modelDBMethods;
	/**
	 * serverName is the prefix of every deviceId sent out, as "<serverName>-<idDevice>"; with
	 * serverName "srvA" and idDevice 42 the field reads deviceId=srvA-42.
	 */
	String serverName;

    /**
     * Constructor del objeto
     * 
     * @param	                dataBaseController Objeto con los métodos para accesar a la base de datos
     * @param	   				modelDBMethods	Objeto con el acceso a los métodos para leer/escribir en la DB
     * @param	   				serverName		nombre del servidor
     * @see                                         GarneTroDataBaseController
     * */
	public ST4340SpecificMessageBuilder(GarneTroDataBaseController dataBaseController,ST4340DBMethods modelDBMethods,String serverName){
		// The logger is named after ST4340SpecificDeviceWebController, so this builder's log lines
		// appear under that category.
		this.dataBaseController=dataBaseController;
		this.serverName=serverName;
		this.modelDBMethods=modelDBMethods;
		logger = Logger.getLogger(ST4340SpecificDeviceWebController.class);
	}

	

	/**
     * Genera el mensaje para configurar el movimiento del dispositivo.
     * @param				config	Objeto con la configuración de la alarma de movimiento
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	* 							
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeConfigMovementAlarmMessage(ST4340MoveAlarmConfig config,ST4340DeviceInfo deviceInfo){
		// Every builder follows the same pattern. It inserts a transaction row, builds the text,
		// and returns null if the insert gave no id. Any exception is also turned into null, so
		// callers only see success or null.
		try{
			// The null check comes before the insert, so an absent device never creates a
			// transaction row.
			if(deviceInfo==null)
				return null;

			// sendTime is stored both in the transaction row and in the returned TransactionInfo,
			// so the two carry the same timestamp.
			long sendTime=System.currentTimeMillis();
			String operation="movementAlarmConfig";
			// The insert happens before the message is built. If a later step throws, the row
			// already exists but the method still returns null.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// Any value of config.enabled other than 1 is sent as "off".
			String enabled="off";
			if(config.enabled==1)
				enabled="on";	
			// The message is a single line of space-separated key=value pairs. Values are
			// concatenated as is, so a value containing a space adds an extra token.
			String messageInFormat="operation=movementAlarmConfig device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;
			// The text is built even when the insert gave no id; only this check decides whether
			// it is returned.
			if(transactionId==null)
				return null;
			// The transaction id travels as a String, built from the Integer returned by the
			// insert.
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para que se registre el IMEI del dispositivo.
  	* @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeIMEIRegisterMessage(ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="registerIMEI";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
			// The manufacturer id and IMEI are concatenated directly. A null field appears as the
			// text "null".
			String messageInFormat="operation=registerIMEI device_type="+deviceInfo.suntechSubModelAux+" id="+deviceInfo.manufacturerId+" IMEI="+deviceInfo.IMEI+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para obtener información acerca del SIM del dispositivo.
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
	* */
	public TransactionInfo makeConfigGetSimInfoMessage(ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;

			long sendTime=System.currentTimeMillis();
			String operation="getSimInfo";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// The operation stored in the transaction row is "getSimInfo", while the message text
			// uses "getSIMInfo".
			String action="";
			String messageInFormat="operation=getSIMInfo device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar la notificación de entrada y salida por zonas.
     * @param				zoneId  ID de la zona de la cual se desea ser notificado
  	* @param				arrive  Valor booleano donde true significa que se desea notificación de entrada de la zona
	* @param				leave   Valor booleano donde true significa que se desea notificación de salida de la zona
	* @param				deviceId Id del dispositivo
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigNotificationMessage(int zoneId,boolean arrive,boolean leave,int deviceId){
		try{
			// This overload takes only an id. It reads the device with its communication
			// parameters, and a device with no row yields null before any transaction is inserted.
			ST4340DeviceInfo deviceInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="configZoneNotification";
			// The row is keyed by the deviceId argument, while the message uses
			// deviceInfo.idDevice.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// The booleans are sent as 1 or 0. arrive=true and leave=false give "arrive=1
			// leave=0".
			int arriveEvent=0;
			int leaveEvent=0;
			if(arrive)
				arriveEvent=1;
			if(leave)
				leaveEvent=1;
			// notificationId repeats zoneId, so a zone has one notification id. Deleting it later
			// by zoneId refers to the same notification.
			String messageInFormat="operation=configZoneNotification device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+zoneId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar una zona de forma circular.
     * @param				deviceInfo  		Objeto con los datos del dispositivo, como su ID
  	 * @param				zoneId 				ID de la zona
  	 * @param				centerLatitude  	Latitud del centro de la zona
  	 * @param				centerLongitude 	Longitud del centro de la zona
     * @param				radius  			Tamaño del radio de la zona
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo  
     * */
	public TransactionInfo makeConfigCircleZoneMessage(ST4340DeviceInfo deviceInfo,int zoneId,String centerLatitude,String centerLongitude,String radius){
		// There is no null check on deviceInfo here. A null value throws on the insert line, and
		// the catch turns that into a null result with no row inserted.
		try{
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);

			// Latitude, longitude and radius are passed as given strings without parsing or range
			// checks.
			String messageInFormat="operation=configZone device_type="+deviceInfo.suntechSubModelAux+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=circle centerLatitude="+centerLatitude+" centerLongitude="+centerLongitude+" radius="+radius;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar una zona de forma poligonal.
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
  	 * @param				zoneId  ID de la zona
     * @param				coordinates  Coordenadas de los vértices del polígono
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigPolygonZoneMessage(ST4340DeviceInfo deviceInfo,int zoneId,String coordinates){
		try{
			long sendTime=System.currentTimeMillis();
			String operation="configZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// coordinates goes into the polygon field as one token, so it must not contain spaces.
			String messageInFormat="operation=configZone device_type="+deviceInfo.suntechSubModelAux+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId+" type=polygon polygon="+coordinates;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar una ruta.
     * @param				deviceInfo Objeto con los datos del dispositivo, como su ID
     * @param				routeId ID de la ruta
     * @param				coordinates Puntos en la ruta
     * @param				width  Ancho de la ruta
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigRouteMessage(ST4340DeviceInfo deviceInfo,int routeId,String coordinates,int width){
			try{
				long sendTime=System.currentTimeMillis();
				String operation="configRoute";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// coordinates becomes the line field and width is an integer. As in the zone
				// messages, coordinates must be free of spaces.
				String messageInFormat="operation=configRoute device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" line="+coordinates+" width="+width;
				if(transactionId==null)
					return null;
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
			}
			catch(Exception e){	
				logger.error("Exception",e);
				return null;
			}
		}

	/**
     * Genera el mensaje para eliminar una notificación en el dispositivo.
     * @param				zoneId  ID de la zona
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// The notification is identified by zoneId, matching the notificationId sent by
			// makeConfigNotificationMessage.
			String messageInFormat="operation=deleteZoneNotification device_type="+deviceInfo.suntechSubModelAux+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+zoneId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	
	/**
     * Genera el mensaje para enviar la configuración del tracking.
     * @param				tracking  Objeto con los datos de la configuración del tracking
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * @param				usedDigitalInputs  Vector con los datos de las entradas del dispositivo
     * @param				ignitionConfig  Objeto con los datos del sensor de encendido
     * @param				motionConfig  Objeto con la configuración de los sensores de movimiento y choque
     * @param				harshConfig  Objeto con la configuración del patrón de conducción
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo      
     * */
	public TransactionInfo makeConfigTrackingMessage(ST4340TrackingConfig tracking,ST4340DeviceInfo deviceInfo,Vector usedDigitalInputs, ST4340IgnitionSensorConfig ignitionConfig, ST4340CrashDetectionConfig motionConfig,ST4340HarshDrivingConfig harshConfig){
		// This method returns no single message. It fills a list of commands: mode configuration,
		// profile settings, ignition parameters, accelerometer parameters, then one command per
		// entry in usedDigitalInputs, in that order.
		try{
			if(deviceInfo==null)
				return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="trackingConfig";
			// The transaction row is keyed by tracking.idDevice, while the commands address
			// deviceInfo.idDevice.
			Integer transactionId=dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);

			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			
			// A disabled tracking config has its intervals, distance and heading change zeroed.
			// The caller's tracking object is changed, not a copy.
			if(tracking.enabled==0){
				tracking.distance=0;
				tracking.parkInterval=0;
				tracking.emergencyInterval=0;
				tracking.driveInterval=0;
				tracking.headingChange=0;
			}
			

			/**
             * Configuraciones del tipo de trackeo por GPS
             * */
			int keepaliveInterval = 30;
			int cmd_res_dir = 1;
        	// All commands share this one transaction id and are attached through
        	// setMultipleMessages.
        	ArrayList<String> commands= new ArrayList<String>();//Esto se construyo para soportar el envio de varios comandos a la vez
        	// The idle period is twice the drive interval. A driveInterval of 60 gives 76#120 in
        	// the profile command; a disabled config gives 0.
        	int idleInterval = tracking.driveInterval*2;

			/**
             * modo de conducción, deberían de ser 3 modos
             *
             * */
			int driveProfile=1;
			int driveModeEntryDelay=0; // 1 modo conducción (tracking al ralentí)

			int parkProfile=2;
			int parkModeEntryDelay=0;// 2 modo estacionamiento (Stand Alone)

			int idleProfile=3;
			int idleEntry_GPSNoMoveDelay=0;// Delay de transición de conducción a estacionamiento ocasionado por nivel de velocidad
			int idleEntry_ACCNoMoveDelay=30;// Delay de transición de conducción a estacionamiento ocasionado por ignición apagada

			int idleExit_GPSMoveDelay=30; // Delay de transición de estacionamiento a conducción ocasionado por nivel de velocidad
			int idleExit_ACCMoveDelay=30; // Delay de transición de estacionamiento a conducción ocasionado por ignición encendida

			// The command text has the form "PRG;<manufacturerId>;16;" followed by "<key>#<value>"
			// pairs separated by ';', with no ';' after the last pair. With manufacturerId 123 the
			// start is "PRG;123;16;00#1;01#0;05#2;...".
			String modeConfiguration = "PRG;"+deviceInfo.manufacturerId+";16;";
				modeConfiguration+="00#"+driveProfile+";";
				modeConfiguration+="01#"+driveModeEntryDelay+";";
				modeConfiguration+="05#"+parkProfile+";";
				modeConfiguration+="06#"+parkModeEntryDelay+";";
				modeConfiguration+="10#"+idleProfile+";";
				modeConfiguration+="11#"+idleEntry_GPSNoMoveDelay+";";
				modeConfiguration+="12#"+idleEntry_ACCNoMoveDelay+";";
				modeConfiguration+="13#"+idleExit_GPSMoveDelay+";";
				modeConfiguration+="14#"+idleExit_ACCMoveDelay+"";
		
		    // The whole PRG string is sent as the command value of a sendCmd operation. It
		    // contains no spaces, so it stays a single token.
		    commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+modeConfiguration);


			

			/**
             * Perfiles de configuración
             * Perfil de tipo ralentí; basado en velocidad del vehículo
             * <id_evento>#<período>
             * */
			String profileSettings = "PRG;"+deviceInfo.manufacturerId+";16;";
					// Keys 70 to 73 and 79 to 81 take tracking values. With driveInterval 60,
					// distance 500 and headingChange 30, the string contains "70#60;71#500;72#30;"
					// and ends "79#60;80#500;81#30".
					profileSettings+="70#"+tracking.driveInterval+";";
					profileSettings+="71#"+tracking.distance+";";
					profileSettings+="72#"+tracking.headingChange+";";
					profileSettings+="73#"+tracking.parkInterval+";";
					profileSettings+="74#0;";
					profileSettings+="75#0;";
					profileSettings+="76#"+idleInterval+";";
					profileSettings+="77#0;";
					profileSettings+="78#0;";
					profileSettings+="79#"+tracking.driveInterval+";";
					profileSettings+="80#"+tracking.distance+";";
					profileSettings+="81#"+tracking.headingChange+"";

		    	commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+profileSettings);



			



			/**
             * Configuración de detección de sensor de encendido
             * */
			int ignitionMode=ignitionConfig.ignitionMode; 
			int ignition_off_delay=ignitionConfig.ignition_off_delay;
			int ignition_on_delay=ignitionConfig.ignition_on_delay;
			int vim_on_threshold=ignitionConfig.vim_on_threshold;
			int vim_on_delay=ignitionConfig.vim_on_delay;
			int vim_on_percent=ignitionConfig.vim_on_percent;
			int vim_off_threshold=ignitionConfig.vim_off_threshold;
			int vim_off_delay=ignitionConfig.vim_off_delay;
			int vim_off_percent=ignitionConfig.vim_off_percent;
			// viv_high and viv_low are Strings and are inserted verbatim, including "null" if
			// unset.
			String viv_high=ignitionConfig.viv_high;
			String viv_low=ignitionConfig.viv_low;


			// The ignition block uses 17 after the manufacturer id, where the mode and profile
			// blocks use 16.
			String ignitionParameters = "PRG;"+deviceInfo.manufacturerId+";17;";
					ignitionParameters+="00#"+ignitionMode+";";
					ignitionParameters+="01#"+ignition_off_delay+";";
					ignitionParameters+="02#"+ignition_on_delay+";";
					ignitionParameters+="05#"+vim_on_threshold+";";
					ignitionParameters+="06#"+vim_on_delay+";";
					ignitionParameters+="07#"+vim_on_percent+";";
					ignitionParameters+="08#"+vim_off_threshold+";";
					ignitionParameters+="09#"+vim_off_delay+";";
					ignitionParameters+="10#"+vim_off_percent+";";
					ignitionParameters+="15#"+viv_high+";";
					ignitionParameters+="16#"+viv_low+"";

		    	commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+ignitionParameters);


			/** 
			 * Configuración de los sensores de aceleración
			*/
			String motionSensorEnable="7";
			int DrivingPatternFunctionEnable = 1;
			String motionThreshold=motionConfig.motionThreshold; //Sensibilidad de detección de movimiento
			//Sensibilidad a colisión (shock)
			int shockDetectionDelay=motionConfig.shockDelay;
			String shockThreshold=motionConfig.shockThreshold;
			//Sensibilidad a impactos (Colisión)
			String collisionThreshold=motionConfig.collisionThreshold;

			//Patrón de conducción
			int DPBaseSpeed= harshConfig.baseSpeed; //Velocidad base
			int DPFastAccel= harshConfig.fastAccel; // Alerta de aceleración
			int DPHarshBrake= harshConfig.harshBrake; // Alerta de frenado brusco
			int DPSharpTurn= harshConfig.sharpTurn; // Alerta de Giro pronunciado

		

			// The accelerometer block uses 19 and merges motionConfig thresholds with harshConfig
			// driving-pattern values into one command.
			String accelerometerParameters = "PRG;"+deviceInfo.manufacturerId+";19;";
					accelerometerParameters+="00#"+motionSensorEnable+";";
					accelerometerParameters+="01#"+motionThreshold+";";
					accelerometerParameters+="02#"+shockDetectionDelay+";";
					accelerometerParameters+="03#"+shockThreshold+";";
					accelerometerParameters+="04#"+collisionThreshold+";";
					accelerometerParameters+="10#"+DrivingPatternFunctionEnable+";";
					accelerometerParameters+="11#"+DPBaseSpeed+";";
					accelerometerParameters+="12#"+DPFastAccel+";";
					accelerometerParameters+="13#"+DPHarshBrake+";";
					accelerometerParameters+="14#"+DPSharpTurn+"";

			commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+accelerometerParameters);


			/**
             * Configuración de las entradas
             * */
            if(usedDigitalInputs.size()>0){
	            for(int i=0;i<usedDigitalInputs.size();i++){
	            	// The raw Vector is cast per element. Any other element type throws, and the
	            	// whole method returns null.
	            	ST4340DigitalInputEvent aux=(ST4340DigitalInputEvent)usedDigitalInputs.elementAt(i);
	            	if(aux.active)
	            		commands.add("operation=configDigitalInput device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enable_alert=1"+" input_number="+aux.inputNumber+" input_type=2 chat=2");
	            
	            	else
	            		commands.add("operation=configDigitalInput device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enable_alert=0"+" input_number="+aux.inputNumber+" input_type=2 chat=2");

	            }
            }
            
			


            // If the insert gave no id, all the commands built above are discarded.
            if(transactionId==null)
				return null;
			// The single-message text is empty because the content is carried only by the command
			// list.
			TransactionInfo transactionInfo=new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, "");	
			transactionInfo.setMultipleMessages(commands);	
			return transactionInfo;			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}




	/**
     * Genera el mensaje para configurar la alerta por exceso de velocidad.
	 * @param				speedAlertConfig	Objeto con la configuración de la alerta por exceso de velocidad
	 * @param				deviceInfo  	Objeto con los datos del dispositivo, como su ID
	* 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeConfigSpeedAlertMessage(ST4340SpeedAlertConfig speedAlertConfig,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="speedAlertConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String action="";
			String enabled="on";
			// These delays apply while the alert is enabled. A disabled config sends all of them
			// as 0.
			int entryDelay=10;
			int exitDelay=10;
			int speed_above_alert_delay=5;
			int speed_below_alert_delay=5; 
			ArrayList<String> commands= new ArrayList<String>();
			
			
			// Disabling also writes maxSpeed=0 back onto the caller's speedAlertConfig.
			if(speedAlertConfig.enabled==0){
				speedAlertConfig.maxSpeed=0;
				enabled="off";
				entryDelay=0;
				exitDelay=0;
				speed_above_alert_delay=0;
				speed_below_alert_delay=0; 
			}


			int speedProfile=4;
			// The result has the form
			// "PRG;<manufacturerId>;16;20#4;21#<maxSpeed>;22#10;23#10;24#5;25#5". With maxSpeed 80
			// the second pair is "21#80".
			String speedConfiguration = "PRG;"+deviceInfo.manufacturerId+";16;";
				speedConfiguration+="20#"+speedProfile+";";
				speedConfiguration+="21#"+speedAlertConfig.maxSpeed+";";
				speedConfiguration+="22#"+entryDelay+";";
				speedConfiguration+="23#"+exitDelay+";";
				speedConfiguration+="24#"+speed_above_alert_delay+";";
				speedConfiguration+="25#"+speed_below_alert_delay+"";

			commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+speedConfiguration);
			if(transactionId==null)
				return null;
			TransactionInfo transactionInfo=new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, "");	
			transactionInfo.setMultipleMessages(commands);	
			return transactionInfo;			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para enviar un comando directo al dispositivo.
 	 * @param				action  Objeto con los datos de la acción a ejecutar
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeSendActionCommandMessage(ST4340DeviceAction action,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			// The transaction row for a direct command is recorded with the operation
			// "speedAlertConfig".
			String operation="speedAlertConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			
			ArrayList<String> commands= new ArrayList<String>();
			
			// Every occurrence of the {manufacturer_id} placeholder is replaced. For example,
			// "PRG;{manufacturer_id};..." with id 123 becomes "PRG;123;...". A command without the
			// placeholder is sent unchanged.
			String deviceCommand=action.deviceCommand.replace("{manufacturer_id}",deviceInfo.manufacturerId);
			commands.add("operation=sendCmd device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" command="+deviceCommand);
			if(transactionId==null)
				return null;
			TransactionInfo transactionInfo=new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, "");	
			transactionInfo.setMultipleMessages(commands);	
			return transactionInfo;			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}	

	

	/**
     * Genera el mensaje para enviar la configuración del conductor consciente.
     * @param				config  Objeto con los datos del conductor consciente
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeConfigHarshDrivingMessage(ST4340HarshDrivingConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			
			long sendTime=System.currentTimeMillis();
			String operation="harsh_behavior_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			//operation=harsh_behavior_config device_type=ST310 deviceId=1 enable=1 basespeed=6 fastaccel=3 harshbrake=3 sharpturn=3 overspeed=1
			if(config.enabled==0){
			}
			// enable and the thresholds are sent exactly as stored, including when enabled is 0.
			String messageInFormat="operation=harsh_behavior_config device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enable="+config.enabled+" basespeed="+config.baseSpeed+" fastaccel="+config.fastAccel+" harshbrake="+config.harshBrake+" sharpturn="+config.sharpTurn+" overspeed="+config.overSpeed;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para enviar la configuración para detectar choques del dispositivo.
     * @param				config  Objeto con los datos del detector de choque
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeConfigCrashDetectionMessage(ST4340CrashDetectionConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="crash_detector_config";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="on";
			// A disabled config sends enabled=off and also sets m_sensor to 0 on the caller's
			// object. The delay and thresholds are still included.
			if(config.enabled==0){
				config.m_sensor=0;
				enabled="off";
			}

			String messageInFormat="operation=crash_detector_config device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" shockDelay="+config.shockDelay+" shockThreshold="+config.shockThreshold+" collThreshold="+config.collisionThreshold;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para borrar la configuración de una zona.
     * @param				zoneId  ID de la zona a eliminar
     * @param				deviceId  id del dispositivo a configurar
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeDeleteZoneMessage(int zoneId,int deviceId){
		try{
			// The device is looked up by id. A missing device returns null before any transaction
			// is inserted.
			ST4340DeviceInfo deviceInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteZone";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteZone device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" zoneId="+zoneId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para pedir la posición a un dispositivo.
     * @param				deviceId  ID del dispositivo al que se quiere pedir la posición
     * 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeGetPositionMessage(int deviceId){
		try{
			ST4340DeviceInfo deviceInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="position";
			// This is the only builder that logs nothing, including in its catch block; failures
			// show up only as a null result.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);			
			String messageInFormat="operation=position device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			return null;
		}
	}

	
	/**
     * Genera el mensaje para configurar una salida digital.
	 * @param				config Objeto con la configuración de la salida a configurar 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigDigitalOutputMessage(ST4340DigitalOutputConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			// The type "pulse" selects the pulse operation, and every other value, including
			// different casing, selects digitalOut. A null type throws, and the method returns
			// null.
			if(config.type.equals("pulse")){
				String operation="pulse";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				
				// The timestamp field is read from the clock again, so it can be a few
				// milliseconds later than sendTime.
				String messageInFormat="operation=pulse device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" duration="+config.duration+" toggle_times="+config.toggleTimes+" timestamp="+System.currentTimeMillis();
				if(transactionId==null)
					return null;
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
			}
			else{
				String operation="digitalOut";
				Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
				logger.debug("EL TRANSACTION ID ES"+transactionId);
				// value carries config.currentValue, and the timestamp is a fresh clock read as in
				// the pulse branch.
				String messageInFormat="operation=digitalOut device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" output_number="+config.outputNumber+" value="+config.currentValue+" timestamp="+System.currentTimeMillis();
				if(transactionId==null)
					return null;
				return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
			}
			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
     * Genera el mensaje para configurar una alarma por uso o no de la ignición.
     * @param				config  Objeto con la configuración de la alerta de encendido
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeConfigIgnitionAlarmMessage
	(ST4340IgnitionSensorConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="ignitionAlarmConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) 
				enabled="on";	
			
			// The on and off delays are fixed at 5 and 10 whatever the config holds. Only enabled
			// varies.
			String messageInFormat="operation=ignitionAlarmConfig device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" on_delay=5 off_delay=10";								
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar el motor.
	 * @param				config Objeto con la configuración 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigMotorDisableConfigMessage
	(ST4340MotorDisableConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			// The operation name is engineStart even though the method configures motor disabling.
			// enabled=on or off is the only variable content besides the timestamp.
			String operation="engineStart";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) 
				enabled="on";	
			
			String messageInFormat="operation=engineStart device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" timestamp="+System.currentTimeMillis();								
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para configurar el número que puede llamar.
	 * @param				config Objeto con la configuración 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigCallMessage
	(ST4340CallConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="callConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			if(config.enabled==1) 
				enabled="on";	
			
			// phone_to_call is sent even when enabled is off.
			String messageInFormat="operation=callConfig device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled+" phoneToCall="+config.phone_to_call;								
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para la configuración autoAnswerCallConfig.
	 * @param				config Objeto con la configuración 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigAutoAnswerCallMessage
	(ST4340AutoAnswerCallConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="autoAnswerCallConfig";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="off";
			String messageInFormat="";
			// Enabled sends the phones and configured ring count. Any other value sends
			// enabled=off with rings=0 and no phones field.
			if(config.enabled==1){
				messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=on"+" phones="+config.phones;
				messageInFormat+=" rings="+config.numberOfRings;
				
			}
				
			else{
				messageInFormat="operation=autoAnswerCallConfig device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled=off";
				messageInFormat+=" rings=0";
			}				
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para la configuración startStopConfig.
	 * @param				config  Objeto con la configuración 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigStartStopMessage
	(ST4340StartStopConfig config,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="notifyStartStop";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String enabled="on";
				
			// These adjustments only change the caller's config object. The message carries just
			// enabled=on.
			if(config.long_stop_enabled==0)
				config.long_stop_time=0;
			if(config.mode==0){
				config.time_to_start=0;
				config.time_to_stop=0;
			}
			
			String messageInFormat="operation=notifyStartStop device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" enabled="+enabled;								
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);	
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}




	/**
     * Crea un mensaje para producir una solicitud de odómetro.
     * 
	 * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
	 * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeOdometerRequestMessage(ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="odometer";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			logger.debug("EL NOMBRE DEL SERVIDOR ES "+this.serverName);
			// The request carries no parameters beyond the device address.
			String messageInFormat="operation=odometer device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);			
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	

	/**
     * Genera el mensaje para sincronizar las zonas circulares de un dispositivo.
     * @param				deviceInfo  Objeto con los datos del dispositivo, como su ID
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * 
     * */
	public TransactionInfo makeSyncCircularZonesMessage(ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			// The transaction row is recorded as "deleteNotification", while the message asks for
			// syncInternalCircularZones.
			String operation="deleteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=syncInternalCircularZones device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	/**
     * Genera el mensaje de configuración para una notificación de una ruta.
     * @param				routeId  ID de la ruta
  	 * @param				arrive  Valor booleano que define si el usuario desea ser notificado de entradas a la ruta
     * @param				leave  Valor booleano que define si el usuario desea ser notificado de salidas de la ruta
     * @param				deviceId  Id del dispositivo
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeConfigRouteNotificationMessage(int routeId,boolean arrive,boolean leave,int deviceId){
		try{
			ST4340DeviceInfo deviceInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="configRouteNotification";
			// As with zone notifications, the row uses the deviceId argument, and notificationId
			// repeats routeId.
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			int arriveEvent=0;
			int leaveEvent=0;
			if(arrive)
				arriveEvent=1;
			if(leave)
				leaveEvent=1;
			String messageInFormat="operation=configRouteNotification device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId+" arrive="+arriveEvent+" leave="+leaveEvent+" notificationId="+routeId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceId, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

	/**
     * Genera el mensaje para eliminar una notificación de una ruta en el dispositivo.
     * @param				routeId  ID de la ruta
     * @param				deviceInfo   Objeto con la configuración del dispositivo 
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeDeleteRouteNotificationMessage(int routeId,ST4340DeviceInfo deviceInfo){
		try{
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteRouteNotification";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			// The notification is identified by routeId, matching the notificationId sent by
			// makeConfigRouteNotificationMessage.
			String messageInFormat="operation=deleteRouteNotification device_type="+deviceInfo.suntechSubModelAux+" protocol=gprs deviceId="+this.serverName+"-"+deviceInfo.idDevice+" notificationId="+routeId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}


	/**
     * Genera el mensaje para borrar la configuración de una ruta.
     * @param				routeId  ID de la ruta a eliminar
     * @param				deviceId  id del dispositivo a configurar
     * @return 				Un objeto TransactionInfo con la información del ID del evento y un objeto con los operandos para generar el mensaje en el servidor
     * @see            		TransactionInfo       
     * */
	public TransactionInfo makeDeleteRouteMessage(int routeId,int deviceId){
		try{
			// The device is looked up by id. A missing device returns null before any transaction
			// row is created.
			ST4340DeviceInfo deviceInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			
			if(deviceInfo==null)
				return null;
			long sendTime=System.currentTimeMillis();
			String operation="deleteRoute";
			Integer transactionId=dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId);
			String messageInFormat="operation=deleteRoute device_type="+deviceInfo.suntechSubModelAux+" deviceId="+this.serverName+"-"+deviceInfo.idDevice+" routeId="+routeId;
			if(transactionId==null)
				return null;
			return new TransactionInfo(transactionId.toString(),deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch(Exception e){	
			logger.error("Exception",e);
			return null;
		}
	}

}
