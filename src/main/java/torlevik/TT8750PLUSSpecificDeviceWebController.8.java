package torlevik;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController
{

	public TT8750PLUSDBMethods modelDBMethods;
	public TT8750PLUSDBMethods_Results resultsDB;
	TT8750PLUSSpecificMessageBuilder messageBuilder;
	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(TT8750PLUSIgnitionSensorConfig ignitionAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendConfigMotorDisableRequestToDevice(TT8750PLUSMotorDisableConfig motorDisableConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendConfigIdleTimeAlarmRequestToDevice(TT8750PLUSIdleTimeAlertConfig idleTimeAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigIdleTimeAlarmMessage(idleTimeAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendOdoMeterRequestToDevice(TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)return false;
		if(modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action)==false)
			return false;

		TT8750PLUSMoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null)
			return false;
		if(dataBaseController.putNeedConfigFlag("sp_torlevik_functions_move_alarm",idDevice)==false)
			return false;
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		if(notifTransaction.sendOK==false)
			return false;
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_move_alarm",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(TT8750PLUSMoveAlarmConfig movementAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public Vector getResultPointsWithinInterval(int deviceId,long beginTime,long endTime)
	{
		try
		{
			if(this.validateAndConnectToResultsDB()==false)return null;
			Vector points = this.resultsDB.getResultPointsWithinInterval(deviceId,beginTime,endTime);
			return points;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String getEventTypeName(int typeCode)
	{
		return "";
	}

	@Override
	public TT8750PLUSResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long maxAvailableTime)
	{
		try
		{
			if(this.validateAndConnectToResultsDB()==false)return null;
			TT8750PLUSResultPoint currentPosition = this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId,maxAvailableTime);
			return currentPosition;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public TT8750PLUSResultPoint getLastKnownExactPosition(int deviceId,long untilDate)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(this.validateAndConnectToResultsDB()==false)
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			TT8750PLUSResultPoint currentPosition = this.resultsDB.getLastKnownExactPosition(deviceId,untilDate);
			return currentPosition;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public boolean editZoneNotificationConfig(int notificationId,boolean notifyArrivals,boolean notifyLeaves,boolean enviarSms,boolean enviarMail,int activeDays,boolean crossesMidnight,boolean allDay,String startTimeStr,String endTimeStr,String telefonoAEnviar,int operadorTelefono1,String telefonoAEnviar2,int operadorTelefono2,String mailAEnviar1,String mailAEnviar2)
	{
		if(modelDBMethods.editZoneEventNotificationConfig(notificationId,notifyArrivals,notifyLeaves,enviarSms,enviarMail,telefonoAEnviar,operadorTelefono1,telefonoAEnviar2,operadorTelefono2,mailAEnviar1,mailAEnviar2,activeDays,crossesMidnight,allDay,startTimeStr,endTimeStr)==false)
		{
			return false;
		}

		TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null){return false;}
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		if(dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)==false)
		{
			return false;
		}
		if(modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)==false)
		{
			return false;
		}
		if(modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)==false)
		{
			return false;
		}

		TT8750PLUSDeviceInfo deviceBasicInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
		{
			return false;
		}

		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
		if(modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice)==false)
		{
			return false;
		}

		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		if(modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arriveEvent,boolean leaveEvent,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			transactionInfo= messageBuilder.makeConfigNotificationMessage(zoneId,arriveEvent,leaveEvent,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean notifyArrivals,boolean notifyLeaves,boolean enviarSms,boolean enviarMail,int activeDays,boolean crossesMidnight,boolean allDay,String startTimeStr,String endTimeStr,String telefonoAEnviar,int operadorTelefono1,String telefonoAEnviar2,int operadorTelefono2,String mailAEnviar1,String mailAEnviar2,int userId)
	{

		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			TT8750PLUSDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;
			String status="active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,notifyArrivals,notifyLeaves,enviarSms,enviarMail,telefonoAEnviar,operadorTelefono1,telefonoAEnviar2,operadorTelefono2,mailAEnviar1,mailAEnviar2,activeDays,crossesMidnight,allDay,startTimeStr,endTimeStr,userId,status);
			if(notificationId==null)
				return null;
			TT8750PLUSZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)==false)
				return null;
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			if(modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)==false)
				return null;
			if(modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)==false)
				return null;
			this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(notifTransaction.sendOK==false)
				return null;
			if(modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
				return notificationId;
			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(transactionInfo.sendOK)
		{
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		return false;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			if(zoneInfo.isSpecialZone)
			{
				String pointsCoord = zoneInfo.polygon.replace(",",":");
				pointsCoord = pointsCoord.replace(" ",",");
				transactionInfo= messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,pointsCoord);
				if(transactionInfo==null)return null;
			}
			else
			{
				
				transactionInfo= messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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
	public boolean deleteZoneFromDevice(int deviceId,int zoneId)
	{
		return this.deleteZoneAndNotificationFromDevice(deviceId,zoneId);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId)
	{
		return this.deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}

	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int zoneId)
	{	
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)return false;
		appManager.devicesAdministration.getZoneInfo(zoneId,true);
		modelDBMethods.deleteAllZoneNotifications(deviceId,zoneId);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,zoneId);
		dataBaseController.deleteDeviceZoneRelation(deviceId,zoneId);
		this.deleteZoneNotificationFromDevice(zoneId,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(zoneId,deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
			if(transactionInfo==null)
			{
				return false;
			}
			if(transactionInfo.sendOK==false)
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo= messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if(transactionInfo==null)return null;
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			transactionInfo= messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(modelDBMethods.deleteZoneNotification(notificationId)==false)
			{
				return false;
			}
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			// Once no notification uses the zone, the zone itself is removed from the device
			if(notifications.size()==0)
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId,notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,notif.zoneId);
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone,true);
					this.sendZoneToDevice(zoneInfo,idDevice);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
					if(notifTransaction.sendOK==false)
						continue;
					modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}
}
