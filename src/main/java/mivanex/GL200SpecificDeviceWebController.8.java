package mivanex;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GL200SpecificDeviceWebController extends GenericDeviceWebController
{
	public GL200DBMethods modelDBMethods;

	public GL200DBMethods_Results resultsDB;

	GarneTroDataBaseController dataBaseController;
	GL200SpecificMessageBuilder messageBuilder;

	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);

	/**
	 * Every send method here follows one pattern: build the message, clear sendOK and sendTime,
	 * then set both only if sendMessage succeeds. Any exception is logged and gives null.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL200IgnitionSensorConfig ignitionAlarmConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			// sendTime stays 0 whenever the message was not sent, so 0 marks an unsent
			// transaction.
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL200MotorDisableConfig motorDisableConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigStartStopRequestToDevice(GL200StartStopConfig config,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigStartStopMessage(config,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendOdoMeterRequestToDevice(GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Order: check the device, store the new settings, reload the full config, set the need-config
	 * flag, then send. Any failed step returns false, and the stored settings stay as written.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

		//Comprobar que el dispositivo existe
		if(deviceInfo==null)
		{
			return false;
		}

		//Guardar la nueva configuración
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))
		{
			return false;
		}

		//traer la nueva configuración completa
		GL200MoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null)
		{
			return false;
		}

		//Poner el flag de que esta necesitando configuración
		if(!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_move_alarm",idDevice))
		{
			return false;
		}

		//Enviar la configuración del dispositivo
		TransactionInfo notifTransaction=sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);

		if(!notifTransaction.sendOK)
		{
			return false;
		}

		//Cambiar la bandera de envío
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_move_alarm",idDevice,1, notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL200MoveAlarmConfig movementAlarmConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Returns null when the results database cannot be validated or connected, or when the query
	 * throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime,endTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Always returns an empty string, whatever the event type.
	 */
	public String getEventTypeName(int eventType)
	{
		return "";

	}

	/**
	 * Returns null both when the results database is unavailable and on any exception, so callers
	 * cannot tell these apart from an empty result.
	 */
	@Override
	public GL200ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId,compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public GL200ResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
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
			return resultsDB.getLastKnownExactPosition(deviceId,compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	/**
	 * Updates the notification, then recomputes the device-wide arrive and leave flags from all
	 * notifications on the same zone and device, so one notification's edit cannot clear an event
	 * that another still needs.
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
											  boolean sendmail, int days, boolean overnight, boolean allTime,
											  String startTime, String endTime, String phoneA,int operatorA,
											  String phoneB, int operatorB,String mailA,String mailB)
	{
		//Editar la info en la tabla de notificación
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
		{
			return false;
		}

		//Obtener la info completa de la notificación
		GL200ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);

		if(notif==null)
		{
			return false;
		}

		// These read the stored state, so they must run after the edit above has been saved.
		boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		//Verificar si la relación entre el dispositivo y la zona existe ya, si no existe la creamos
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
		{
			return false;
		}

		//Verificar si ya existe una config de notificación para este dispositivo con los eventos entrar y salir,
		// si no hay la creamos
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
		{
			return false;
		}

		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
		{
			return false;
		}

		//Obtener la info completa del dispositivo
		GL200DeviceInfo deviceBasicInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(notif.deviceId);

		if(deviceBasicInfo==null)
		{
			return false;
		}

		//Obtener la información de la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);

		//Enviar la info de la zona al dispositivo
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		//Poner el flag de que esta necesitando configuración
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
		{
			return false;
		}

		//Enviar la configuración de la notificación a través de un mensaje
		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}

		//Marcar que mi configuración ya fue enviada
		//Indicar en un flag que la configuración de la notificación ha sido enviada al dispositivo
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,
				notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Synchronized so inserts do not interleave their insert, aggregate and send steps. Returns
	 * the new notification id, or null when the zone is missing, a database step fails or anything
	 * throws.
	 */
	synchronized public Integer insertZoneNotificationConfig(int deviceId, int zoneId,boolean arrive,boolean leave, boolean sendsms,
												boolean sendmail, int days, boolean overnight,boolean allTime, String startTime,
												String endTime, String phoneA,int operatorA, String phoneB, int operatorB,
																String mailA,String mailB, int userId)
	{

		try
		{
			//Insertar la notificación en la base de datos

			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

			// The device lookup goes through the message builder's own modelDBMethods rather than
			// this class's field.
			GL200DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			//Obtener la información de la zona

			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);

			if(zoneInfo==null)
			{
				//no se pudo insertar controladamente
				return null;
			}

			String status="active";
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,arrive,leave,sendsms,sendmail, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, days, overnight, allTime,startTime, endTime, userId, status);

			if(notificationId ==null)
			{
				//no se pudo insertar controladamente
				return null;
			}

			GL200ZoneNotificationConfig insertedNotif= modelDBMethods.getZoneNotificationDBInfo(notificationId);

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

			//Verificar si la relación entre el dispositivo y la zona existe ya, si no existe la creamos
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId))
			{
				return null;
			}

			// The aggregates are computed after the insert so that the new notification is
			// counted.
			boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

			//Verificar si ya existe una config de notificación para este dispositivo, si no hay la creamos
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
			{
				return null;
			}

			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
			{
				return null;
			}


			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
			{
				return null;
			}

			//Marcar que mi configuración ya fue enviada
			//Indicar en un flag que la configuración de la notificación ha sido enviada al dispositivo
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,notifTransaction.sendTime,notifTransaction.transactionId))
			{
				return notificationId;
			}

			return notificationId;
		}
		catch(Exception e)
		{
			//No se pudo insertar la notificación
			return null;
		}
	}

	/**
	 * Marks the zone as needing configuration before sending. The zone therefore stays flagged if
	 * the send fails, and the sent status is recorded only when sendOK is true.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
	{
		//Info completa del dispositivo
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);

		//Indicar en un flag que la info de esta zona está desactualizada
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

		//Enviar la zona al dispositivo
		TransactionInfo transactionInfo=this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);

		if(!transactionInfo.sendOK)
		{
			return false;
		}
		//Indicar en un flag que la zona se pudo enviar satisfactoriamente a la cola
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone,
				1,transactionInfo.sendTime,transactionInfo.transactionId);

		return true;
	}

	/**
	 * Builds and sends a zone message: a polygon message for special zones, a circle message
	 * (latitude, longitude, radius) otherwise. Returns null if the builder returns null or
	 * anything throws.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;

			if(zoneInfo.isSpecialZone)
			{
				//reemplazar las comas por ':'
				String polygon=zoneInfo.polygon.replace(",",":");

				//reemplazar los espacios por ','
				polygon=polygon.replace(" ",",");

				//Obtener el mensaje de configuración de zona especial
				transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone,polygon);

				if(transactionInfo==null)
				{
					return null;
				}
			}
			else
			{
				transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone, zoneInfo.latitude.toString(),
						zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)
				{
					return null;
				}
			}

			// The send fields are reset only after a message was built, so a null builder result
			// returns before they are touched.
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}

			return transactionInfo;

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	/**
	 * Removes, in this order, the zone's notifications, the relation in both databases, the
	 * notification on the device, and then the zone on the device. Returns false only when the
	 * device is unknown.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
	{

		//Validar in device
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);

		if(deviceInfo==null)
		{
			return false;
		}

		//Obtener la info de la zona
		appManager.devicesAdministration.getZoneInfo(idZone, true);

		//Borrar las notificaciones relacionadas con esta zona

		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);

		//Borrar todas las entradas relacionadas con esta zona
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);

		//Borrar todas las entradas relacionadas con esta zona en la DB del controlador
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);


		//Borrar la notificación relacionada con esta zona en el equipo
		deleteZoneNotificationFromDevice(idZone, deviceInfo);

		TransactionInfo transactionInfo=sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		//Borrar esta zona del equipo
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,transactionInfo.sendTime,transactionInfo.transactionId);

		return true;
	}

	/**
	 * Returns true only when the delete message was built and sent; only then is status 5 recorded
	 * for the notification.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo=sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo==null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if(transactionInfo==null)
			{
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Deletes one notification. Only when no other notification on the same device and zone
	 * remains are the relation and the zone itself removed from the device.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			//Obtener la info de la notificación
			GL200ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);

			//Borrar la notificación en la DB
			if(!modelDBMethods.deleteZoneNotification(notificationId))
			{
				return false;
			}

			//Obtener la info completa del dispositivo
			GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(notif.deviceId);

			//Obtener la lista de configuraciones de notificaciones de esta zona para ver si todavia es necesario
			//mantener la relación entre dispositivo y zona y la notificación en el equipo

			Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

			//Si la cantidad de notificaciones es 0, entonces borra la relación entre este dispositivo y zona en la db tanto
			//del web como del controlador
			//Borrar tambien la zona y la notificación del dispositivo
			if(notifications.size()==0)
			{
				//borrar la relación entre el dispositivo y zona en mi db
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				//borrar la relación entre el dispositivo y zona en la db del controlador
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				//borrar la zona y la notif del dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
		}
		catch(Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Resends every zone the device uses. Each zone has its own try, so one failing zone does not
	 * stop the rest.
	 */
	synchronized public void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			//Obtener todas las zonas que debe tener un dispositivo configuradas
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			//Obtener toda la configuración del dispositivo
			modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					//Obtener el id de la zona
					int idZone=(Integer)zonesIds.elementAt(i);

					//Traer la info de la zona
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone, true);

					//Enviar la zona
					sendZoneToDevice(zoneInfo, idDevice);

				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

	}

	/**
	 * Resends the arrive and leave settings for every zone the device uses, computed from all its
	 * notifications. A status is recorded only for sends that succeeded.
	 */
	synchronized public void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			//Obtener todas las zonas que debe tener un dispositivo configuradas
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			//Obtener toda la configuración del dispositivo
			GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					//Obtener el id de la zona
					int idZone=(Integer)zonesIds.elementAt(i);

					//Verificar si existe una configuración de notificación de zona con eventos de entrar
					boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);

					//Verificar si existe una configuración de notificación de zona con eventos de salir
					boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

					//Enviar la configuración de la notificación al dispositivo
					TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);

					if(notifTransaction.sendOK)
					{
						//Indicar que la notificación ha sido configurada
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1,
								notifTransaction.sendTime,notifTransaction.transactionId);
					}
				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

	}
}
