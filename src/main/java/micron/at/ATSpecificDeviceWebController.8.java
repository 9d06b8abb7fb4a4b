package micron.at;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ATSpecificDeviceWebController extends GenericDeviceWebController 
{
	/** Para hacer los llamados al sp de la BD de garnetro **/
	public ATDBMethods modelDBMethods;
	/** Para hacer los llamados al sp de la BD de resultados **/
	public ATDBMethods_Results resultsDB;
	/** Para insertar la relacion entre vehiculo y zona **/
	GarneTroDataBaseController dataBaseController;
	/** Para construir mensajes para los dispocitivos **/
	ATSpecificMessageBuilder messageBuilder;
	/** Manejador general de la aplicacion del que cuelgan todos los dispositivos **/
	GarneTroAppController appManager;	
	/** Para escribir en el log **/
	Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);
	
	/**
	 * Envia al dispositivo la configuracion de start/stop
	 * 
	 * @param config
	 * @param deviceInfo
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(ATStartStopConfig config, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			// The send flag and time are reset before sending, so a message that fails to send
			// always leaves sendOK false and sendTime 0, whatever the builder put there. Every
			// send method below repeats this pattern.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				// The send time is only stamped when the device send succeeds, and it is the
				// moment of sending, not the moment the message was built.
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			// Null is returned on any failure, including a null message from the builder. Callers
			// that read sendOK directly will throw on this null.
			return null;
		}
	}
	
	/**
	 * Envia mensaje para pedir el odometro del vehiculo
	 * 
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
						
			transactionInfo.sendOK=false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	/**
	 * Intenta editar las propiedades de la alerta de movimiento y envia la configuracion al dispositivo
	 * 
	 * En caso de devolver false es porque falló en algún punto
	 * 
	 * @param idDevice
	 * @param enabled
	 * @param on_alarm_action
	 * @param distance
	 * @return
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{
		// Each step runs only if the previous one succeeded. The database configuration is written
		// before the flag that marks the device as needing this configuration, and both come
		// before the send. A failure partway leaves the earlier database changes in place.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) 
		{
			return false;
		}
		
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) 
		{
			return false;
		}
		
		ATMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig==null) 
		{
			return false;
		}
		
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_move_alarm", idDevice)) 
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// A null transaction from a failed build would throw here, because this method has no
		// catch.
		if (!notifTransaction.sendOK) 
		{
			return false;
		}
		
		// True is returned whether or not the flag update succeeds. Once the message is sent, a
		// failed status update is not reported to the caller.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_move_alarm", idDevice, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Crea el mensaje de configuracion de alerta de movimiento y se lo envia al dispositivo
	 * 
	 * @param movementAlarmConfig Informacion de la alerta para el mensaje
	 * @param deviceInfo Informacion del dispositivo para el mensaje
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(ATMoveAlarmConfig movementAlarmConfig, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);						
			transactionInfo.sendOK=false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Trae los resultados de un dispositivo que esten dentro de un intervalo de tiempo dado
	 * 
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try
		{		
			// A failed connection to the results database and any exception both give null, so
			// null means "no data or no connection" to the caller. The same holds for the two
			// position lookups below.
			if(!validateAndConnectToResultsDB())
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Nombre de un tipo de evento
	 * @param eventType tipo de evento genérico
	 * @return Siempre vacio ("")
	 */
	public String getEventTypeName(int eventType) 
	{
		// This always returns an empty string for every event type.
		return "";
	}

	@Override
	public ATResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long deviceToday) 
	{
		try
		{		
			if(!validateAndConnectToResultsDB())
				return null;
			
			return resultsDB.checkIfCurrentPositionIsAvailable(idDevice, deviceToday);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public ATResultPoint getLastKnownExactPosition(int idDevice, long compareTime) 
	{
		try
		{		
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

			return resultsDB.getLastKnownExactPosition(idDevice, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	

	/**
	 * Edita la info de una notificacion de zona y los parametros en los dispositivos
	 * @param notificationId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @return
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) 
	{
		// The notification is edited first and then read back, so the zone and device ids used
		// below come from the stored row, not from the caller.
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
				days, overnight, allTime, startTime, endTime)) 
		{
			return false;
		}
		
		// Pide la informacion de la notificacion que se editó
		ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif==null)
			return false;
		
		// The arrive and leave flags sent to the device are the union over all active
		// notifications for this zone and device. The edited notification is only one input to
		// that union.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		//Inserta la relacion entre la zona y el dispositivo
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) 
		{
			return false;
		}	
		
		//Inserta en la tabla de la relacion de las notificaciones que hay si un evento no lo tiene activado (arraive o leave)
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) 
		{
			return false;
		}
		
		//Existe la relacion en la tabla de notificaciones y la zona, ahora editamos la info de los eventos
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) 
		{
			return false;
		}
		
		ATDeviceInfo deviceBasicInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo==null) 
		{
			return false;
		}
		
		//Se envia la zona porque el dispositivo necesita que exista la zona para que se configure una notificacion
		GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) 
		{
			return false;
		}
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) 
		{
			return false;
		}
		
		// As above, true is returned even when the status update fails.
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Crea el mensaje de configuracion de la notificacion de una zona y se lo envia al dispositivo
	 * @param zoneId Identificador de la zona
	 * @param arrive Indica si esta encendido el evento de llegar a una zona
	 * @param leave Indica si esta encendido el evento de salir de una zona
	 * @param deviceInfo Informacion del dispositivo
	 * @return El objeto con la informacion de la transaccion
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Inserta la configuracion , se le envia la zona y se manda la configuracion al disp
	 * Se deben poner las notificaciones de zona activas en ESTADO.
	 * Para saber si estan dormidas, en enviadas o con error de envio, hay que validar los flags
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param userId
	 * @return
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime,  String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int userId) 
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device info is read through the message builder's database methods. If it is
			// null, the exception from the zone send is caught and the call returns null after the
			// notification row was already inserted.
			ATDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);		
			GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			
			if(zoneInfo==null)
				return null;
			
			// New notifications are always stored as active, so the union checks below include the
			// one just inserted.
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB
					, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId == null)
				return null;
			
			
			// If this read returns null, the next access throws and the method returns null,
			// although the notification is already stored.
			ATZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//Inserta la relacion entre la zona y el dispositivo
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) 
			{
				return null;
			}	
			
			//Chequea si existe un evento para la zona y dispositivo de llegada en alguna notificacion en estado de activa
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			//Chequea si existe un evento para la zona y dispositivo de salida en alguna notificacion en estado de activa
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			//Inserta en la tabla de la relacion de las notificaciones que hay si un evento no lo tiene activado (arraive o leave)
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) 
			{
				return null;
			}
			
			//Existe la relacion en la tabla de notificaciones y la zona, ahora editamos la info de los eventos
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) 
			{
				return null;
			}
			
			//Se envia la zona porque el dispositivo necesita que exista la zona para que se configure una notificacion
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) 
			{
				return null;
			}
			
			// The notification id is returned whether or not the status update succeeds.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) 
			{
				return notificationId;
			}
			
			return notificationId;
		}
		catch (Exception e) 
		{
			// Any exception returns null, so null does not mean that nothing was written to the
			// database.
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#sendZoneToDevice(branevio.GarneTroUserZone, int)
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int idDevice) 
	{
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		// The zone is flagged as needing configuration before it is sent. The flag stays set when
		// the send fails, and status 1 with the send time and transaction id is recorded only
		// after a successful send.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		// Envia la zona
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		// A null transaction from a failed build throws here instead of returning false.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if(!transactionInfo.sendOK)
			return false;
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone , 1 , transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons and all others as circles built from latitude,
			// longitude and radius, so those three fields must be set on any zone that is not
			// special.
			if(zoneInfo.isSpecialZone)
			{
				//En la base de datos guarda un polygono separado por comas y separador de cada coordenada el espacion
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if(transactionInfo == null)
					return null;
			}
			else
			{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(transactionInfo == null)
					return null;
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#deleteZoneFromDevice(int, int)
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) 
	{
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	/*
	 * (non-Javadoc)
	 * @see branevio.GenericDeviceWebController#deleteRouteFromDevice(int, int)
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}
	
	
	/**
	 * Se encarga de borrar las notificaciones de alguna zona en particular, luego borra el comando de envio de la zona al dispositivo (que incluye notificaciones)
	 * y por ultimo se manda un comando de borrar una zona
	 * @param deviceId
	 * @param idZone
	 * @return
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) 
		{
			return false;
		}
		
		// The zone info is fetched but not used.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		// Database rows are removed before the device commands are sent. The order on the device
		// is notifications first, then the zone.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		//Borra la relacion en la base de datos entre dispositivo y zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		// Borra las notificaciones
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		// Borra la zona
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 is recorded whatever the send result, and a null transaction throws here.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5 , transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	

	/**
	 * Borra todas las notificaciones que contenga una zona
	 * @param zoneId
	 * @param deviceInfo
	 * @return
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" +  zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo==null) 
			{
				return false;
			}
			
			if (!transactionInfo.sendOK) 
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5 , transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo==null) 
			{
				return null;
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Envia una info de borrar zona a un dispositivo
	 * 
	 * @param zoneId
	 * @param deviceInfo
	 * @return
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ATDeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Borra una notificacion usando su ID y, si ninguna otra notificacion usa la zona, borra la zona del vehiculo
	 * 
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId) 
	{
		try
		{
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId)) 
			{
				return false;
			}
		
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(notif.deviceId);
			//Si ninguna notificacion usa la zona, la borra del dispositivo y de la dbgenerica de garnetro
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// The zone is removed only when no notification for this device still uses it. The
			// notification row is deleted before this count, so it is not included in it.
			if(notifications.size()==0)
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Se encarga de verificar todas las zonas que deberia tener un dispositivo y las envia
	 * @param idDevice Id de dispositivo al cual se le quiere enviar todas las zonas que deberia tener 
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The result is discarded, and each zone send reads the device info again.
			modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0; i < zonesIds.size(); i++) 
			{
				//Envia la zona
				try 
				{
					// A failure for one zone is logged and the loop moves on to the remaining
					// zones.
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo  = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo, idDevice);
				} 
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0; i < zonesIds.size(); i++) 
			{
				//Envia las notificaciones de la zona
				try 
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					
					//Chequea si existe un evento para la zona y dispositivo de llegada en alguna notificacion en estado de activa
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					//Chequea si existe un evento para la zona y dispositivo de salida en alguna notificacion en estado de activa
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// Status 1 is recorded only for sends that succeeded. A failure for one zone
					// does not stop the others.
					if (notifTransaction.sendOK) 
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1 , notifTransaction.sendTime, notifTransaction.transactionId);
					}
				} 
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}

	/**
	 * Pide a un tracker su posicion actual.
	 * Si se envia, el tiempo de envio queda 40 segundos antes del momento actual
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) 
	{
		try
		{		
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike the configuration sends, this one passes true and 0 instead of false and 1,
			// so a position request is dispatched differently from the configuration messages.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if(sent)
			{
				transactionInfo.sendOK = true;
				// The recorded send time is pulled back 40 seconds from the moment of sending, so
				// a position answer stamped slightly before the request still falls after sendTime
				// and is accepted as a reply to it.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer makeDistanceNotificationConfigXML(ATDistanceNotificationConfig notif) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			// Each value goes inside CDATA, so markup characters in names or mail addresses do not
			// break the element. A value containing "]]>" would still end the section early.
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			// The alert distance is divided by 1000 before it is written, so a stored 2500 is
			// shown as 2.5. The unit shown is therefore a thousandth of the stored one.
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate+ "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail+ "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name+ "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1+ "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2+ "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow+ "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow+ "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		}
		catch (Exception e) 
		{
			return null;
		}
	}

}
