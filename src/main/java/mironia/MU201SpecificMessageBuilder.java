/*
 * Builds the text commands sent to MU201 devices, one TransactionInfo per request. Each make
 * method first registers a transaction row through insertTransactionInfo, with the current time
 * and an operation name. It then writes a space-separated key=value line that embeds the returned
 * id and a device address formed from serverName, a hyphen and the device id. Some methods load
 * the device through MU201DBMethods, while others take it from the caller. Extra commands are
 * appended on new lines, and any exception or null transaction id yields a null result.
 */
package mironia;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import org.apache.log4j.Logger;

public class MU201SpecificMessageBuilder {
	
	/**
	 * Log output goes through this logger; it is created under the
	 * MU201SpecificDeviceWebController class name, not this class.
	 */
	Logger logger;
	GarneTroDataBaseController dataBaseController;
	MU201DBMethods modelDBMethods; 
	/**
	 * Prefix for every deviceId in outgoing messages; for serverName "srv" and device 22 the field
	 * reads deviceId=srv-22.
	 */
	String serverName ;
	
	public MU201SpecificMessageBuilder(GarneTroDataBaseController dataBaseController, MU201DBMethods modelDBMethods,
			String serverName)
	 {
		this.dataBaseController = dataBaseController;
		this.serverName = serverName;
		this.modelDBMethods = modelDBMethods;
		logger = Logger.getLogger(MU201SpecificDeviceWebController.class);
		System.out.println("CONSTRUIDO MESSAGE BUILDER CON "+serverName);
	}
	
	/**
	 * Metodo utilizado para construir el mensaje para solicitar el Sim Info.
	 * Inserta en la tabla de transacciones la informacion basica de la transaccion y
	 * utiliza el id de la transaccion para crear el mismo.
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo makeConfigGetSimInfoMessage(MU201DeviceInfo deviceInfo){
		
		Integer transactionId;
		try{
			if (deviceInfo == null) 
				return null;
			// The same sendTime goes into both the transaction row and the returned
			// TransactionInfo, so both record one instant.
			long sendTime = System.currentTimeMillis();
			String operation = "getSimInfo";
			// The insert must come first because the message text has to carry the new transaction
			// id.
			transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
//			operation device_type transactionId deviceId - getSIMInfo MU201 15 server-12
			String messageInFormat = "operation=getSIMInfo device_type="+deviceInfo.modelName+" transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			// The message above takes device_type from deviceInfo.modelName, whereas the other
			// builders write MU201 literally.
			if(transactionId == null)
				return null;
			else		
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	

	/**
	 * Metodo utilizado para construir el mensaje para modificar la configuracion de tracking.
	 * Inserta en la tabla de transacciones la informacion basica de la transaccion y
	 * utiliza el id de la transaccion para crear el mismo.
	 * @param tracking
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo makeConfigTrackingMessage(MU201TrackingConfig tracking, MU201DeviceInfo deviceInfo){
		
		Integer transactionId;
		try{
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "trackingConfig";
			// The transaction row is keyed by tracking.idDevice while the message and result use
			// deviceInfo.idDevice, so the two should name the same device.
			transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
			
			String messageInFormat = "";
			// When tracking is enabled, the interval, distance and stationary count are sent; when
			// disabled, only enabled=off goes out and those values are ignored.
			if (tracking.enabled)
			{
				messageInFormat = "operation=trackingConfig device_type=MU201 transactionId="+ transactionId +" deviceId="+ serverName +"-"+ deviceInfo.idDevice +" enabled=on time_interval="+ tracking.timeInterval +" distance="+ tracking.distance +" stationary_count="+ tracking.stationaryCount;
			}
			else{
				messageInFormat = "operation=trackingConfig device_type=MU201 transactionId="+ transactionId +" deviceId="+ serverName +"-"+ deviceInfo.idDevice +" enabled=off";
			}

			//Se incluye la configuración de Power Off Send.
			String powerEventsConfig = "\n operation=powerOffSend device_type=MU201 transactionId=0 deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on";
			// Appended commands carry transactionId=0, so only the first line is tied to the
			// inserted transaction row.
			messageInFormat += powerEventsConfig;
			//Se incluye la configuración de Panic Button.
			String panicButtonConfig = "\n operation=panicbuttonAlarmConfig device_type=MU201 transactionId=0 deviceId="+ serverName +"-"+deviceInfo.idDevice+" enabled=on interval=30 times=3";
			// The panic-button alarm is always switched on with interval 30 and times 3, whatever
			// the tracking settings are.
			messageInFormat += panicButtonConfig;
			
			//Se incluye la configuración de la alerta de movimiento.
			String movementAlertConfigWhenParkModeEnabled = "\n operation=movementAlarmConfig device_type=MU201 transactionId=0 deviceId="+ serverName +"-"+deviceInfo.idDevice+" time_interval=60 times=2";
			// Movement alarm values are fixed at time_interval 60 and times 2, so the result
			// always holds four newline-separated commands.
			messageInFormat += movementAlertConfigWhenParkModeEnabled;
			
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Builds a single autoAnswerCallConfig command that passes autoAnswerConfig.mode through as
	 * text; as in the tracking builder, the row uses the config's idDevice and the message uses
	 * deviceInfo's.
	 */
	public TransactionInfo makeConfigAutoAnswerCallMessage (MU201AutoAnswerCallConfig autoAnswerConfig, MU201DeviceInfo deviceInfo){
		
		Integer transactionId;
		try{
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "autoAnswerCallConfig";
			transactionId = dataBaseController.insertTransactionInfo(autoAnswerConfig.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
			
			String messageInFormat = "";
			
			messageInFormat = "operation=autoAnswerCallConfig device_type=MU201 transactionId="+transactionId+" deviceId="+
													serverName+"-"+deviceInfo.idDevice+" mode=" + autoAnswerConfig.mode; 
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo makeDeleteZoneMessage(int zoneId, int deviceId)
	{
		Integer transactionId;
		try
		{
			// The device is loaded by id, so an unknown id returns null before any transaction row
			// is written.
			MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteZone";
			transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
//			operation=deleteZone device_type=MU201 transactionId=19 deviceId=server-22 zoneId=33
			String messageInFormat = "operation=deleteZone device_type=MU201 transactionId="+
			transactionId +" deviceId="+ serverName +"-"+ deviceInfo.idDevice +" zoneId="+ zoneId;
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Builds a speedAlertConfig command from the speed settings; as in the other builders, the row
	 * uses the config's idDevice and the message uses deviceInfo.idDevice.
	 */
	public TransactionInfo makeConfigSpeedAlertMessage(MU201SpeedAlertConfig speedAlert, MU201DeviceInfo deviceInfo)
	{
		Integer transactionId;
		try{
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "speedAlertConfig";
			transactionId = dataBaseController.insertTransactionInfo(speedAlert.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
			
			String messageInFormat = "";
			
			// Enabled alerts send speedLimit, detection_times and time_interval from the config
			// plus a fixed times=3; disabled alerts send only enabled=off.
			if(speedAlert.enabled == true)
				messageInFormat = "operation=speedAlertConfig device_type=MU201 transactionId="+
														transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=on" + 
														" speedLimit=" + speedAlert.maxSpeed + " detection_times=" +
														speedAlert.detectionTimes + " time_interval=" + speedAlert.timeInterval + " times=3"; 
			else
				messageInFormat = "operation=speedAlertConfig device_type=MU201 transactionId="+
			transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice+" enabled=off";
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Metodo encargado de crear el mensaje para conocer la posicion actual del dispositivo
	 * @param deviceId
	 * @return
	 */
	public TransactionInfo makeGetPositionMessage(int deviceId)
	{
		Integer transactionId;
		try{
			// The device is loaded by id here too, so an unknown device returns null before a row
			// is inserted.
			MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "position";
			transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			// A null transaction id throws at toString here, and the catch below turns that into a
			// null result.
			String messageInFormat = "operation=position device_type=MU201 transactionId="+transactionId.toString()+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			if(transactionId == null){
				return null;
			}else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			// This catch returns null without logging the exception.
			return null;
		}		
	}
	
	/**
	 * Builds a configZone command for a circular zone, followed by a position request that shares
	 * the same transaction id; centre and radius are passed through as text without checks.
	 */
	public TransactionInfo makeConfigCircleZoneMessage(MU201DeviceInfo deviceInfo,
																										 int zoneId, String centerLatitude,
																										 String centerLongitude, String radius) 
	{
		try 
		{
		// deviceInfo is not null-checked; a null value throws at the insert below and the catch
		// returns null.
		long sendTime = System.currentTimeMillis();
		String operation = "configZone";
		Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
		logger.debug("EL TRANSACTION ID ES"+transactionId); 
//		operation=configZone device_type=MU201 protocol=gprs transactionId=1 deviceId=server-22 zoneId=33 type=circle centerLatitude=-6.565656 centerLongitude=-75.676767 radius=1000
//		operation=position device_type=MU201 transactionId=5 deviceId=server-22
		String messageInFormat = "operation=configZone device_type=MU201 protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice + 
															" zoneId=" + zoneId + " type=circle centerLatitude=" + centerLatitude + " centerLongitude=" + centerLongitude +
															" radius=" + radius;
		messageInFormat += "\noperation=position device_type=MU201 transactionId="+transactionId.toString()+" deviceId="+serverName+"-"+deviceInfo.idDevice;
		/**
		 *  CUANDO SE CREA UN MENSAJE DE TYPO VALUE, SE DEBE ENVIAR PRIMERANETE UN MENSAJE DE CONFIGURACIONY LUEGO UN POSITION
		 *  PARA ACTUALIZAR LA INFO DE LA ZONA EN EL SERVIDOR
		 */
		if(transactionId == null)
			return null;
		else
			return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Uses the same config-then-position pair as the circle builder; coordinates goes in
	 * unchanged, so its format must already match what the device accepts.
	 */
	public TransactionInfo makeConfigPolygonZoneMessage(MU201DeviceInfo deviceInfo,
			 int zoneId, String coordinates) 
	{
		try 
		{
			long sendTime = System.currentTimeMillis();
			String operation = "configZone";
			Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
//		ej.
//			operation=configZone device_type=MU201 protocol=gprs transactionId=12 deviceId=server-22 zoneId=33 type=polygon polygon=15.12,-76.22;16.23,-77.22;-18.25,-68.23
//			operation=position device_type=MU201 transactionId=5 deviceId=server-22
			String messageInFormat = "operation=configZone device_type=MU201 protocol=gprs transactionId="+transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice + 
			" zoneId=" + zoneId + " type=polygon polygon="+coordinates;
				
			messageInFormat += "\noperation=position device_type=MU201 transactionId="+transactionId.toString()+" deviceId="+serverName+"-"+deviceInfo.idDevice;
			/**
			*  CUANDO SE CREA UN MENSAJE DE TYPO VALUE, SE DEBE ENVIAR PRIMERANETE UN MENSAJE DE CONFIGURACIONY LUEGO UN POSITION
			*  PARA ACTUALIZAR LA INFO DE LA ZONA EN EL SERVIDOR
			*/
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Builds a configZoneNotification command after loading the device by id; the notificationId
	 * in the message carries zoneId.
	 */
	public TransactionInfo makeConfigNotificationMessage(int zoneId, boolean arrive, boolean leave, int deviceId)
	{
		Integer transactionId;
		try
		{
			MU201DeviceInfo deviceInfo = modelDBMethods.getDeviceInfoWithCommunicationParameters(deviceId);
			if (deviceInfo == null)
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "configZoneNotification";
			// The row and the result use the deviceId argument directly, while the message address
			// uses the loaded deviceInfo.idDevice.
			transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
			/*operation=configZoneNotification device_type=MU201 transactionId=19 deviceId=server-22 zoneId=33 arrive=1 
			leave=1 notificationId=33*/
			int arriveEvent = 0;
			int leaveEvent = 0;
			// The booleans become 1 or 0; for example, arrive true and leave false give arrive=1
			// leave=0.
			if(arrive)
				arriveEvent = 1;
			if(leave)
				leaveEvent = 1;
			String messageInFormat = "operation=configZoneNotification device_type=MU201 transactionId="+
			transactionId+" deviceId="+serverName+"-"+deviceInfo.idDevice + " zoneId="+zoneId+" arrive="+arriveEvent+ " leave="+leaveEvent+" notificationId="+zoneId;
			
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceId, sendTime, operation, messageInFormat);
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * The stored operation is deleteNotification while the command text says
	 * deleteZoneNotification; notificationId is filled from zoneId, so zone 356 yields
	 * notificationId=356.
	 */
	public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, MU201DeviceInfo deviceInfo)
	{
		Integer transactionId;
		try
		{
			if (deviceInfo == null) 
				return null;
			long sendTime = System.currentTimeMillis();
			String operation = "deleteNotification";
			transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
			logger.debug("EL TRANSACTION ID ES"+transactionId); 
			/*operation=deleteZoneNotification device_type=MU201 protocol=gprs transactionId=19 deviceId=server-22 notificationId=356 
			*/
			String messageInFormat = "operation=deleteZoneNotification device_type=MU201 protocol=gprs transactionId="+
			transactionId+" deviceId="+serverName+
			"-"+deviceInfo.idDevice + " notificationId="+zoneId;
			
			if(transactionId == null)
				return null;
			else
				return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
}
