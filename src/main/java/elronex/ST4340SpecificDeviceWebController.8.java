package elronex;

import branevio.DeviceInfo;
import branevio.DeviceParameterValue;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController{
	
	public ST4340DBMethods modelDBMethods;
	public ST4340DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	ST4340SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger=Logger.getLogger(ST4340SpecificDeviceWebController.class);
	
	/**
	 * Returns null when the database is unreachable or any error occurs, so callers cannot tell
	 * that apart from a lookup failure.
	 */
	public ArrayList<ST4340ResultPoint> getResultPointsWithinInterval(int deviceID, long minTime, long maxTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceID, minTime, maxTime, ignoreEventsWithoutGPS);
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getEventTypeName(int eventType)
	{
		return "";
	}
	
	@Override
	public ST4340ResultPoint checkIfCurrentPositionIsAvailable(int deviceID, long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			//Primero se busca la ultima posicion exacta conocida
			ST4340ResultPoint resultPoint=resultsDB.getLastKnownExactPosition(deviceID, compareTime);
			if(resultPoint!=null)
				return resultPoint;
			
			
			//Si no hay, se verifica si la posicion actual esta disponible
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceID, compareTime);
		}
		catch (Exception e) {
			return null;
		}
	}

	
	@Override
	public ST4340ResultPoint getLastKnownExactPosition(int deviceID, long compareTime)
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
			return resultsDB.getLastKnownExactPosition(deviceID, compareTime);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceID)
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
			

			// A compare time of 0 asks for the latest exact position with no lower bound. If there
			// is none, the null point throws here and the method returns null.
			ST4340ResultPoint mostRecentPoint= resultsDB.getLastKnownExactPosition(deviceID, 0);
			return mostRecentPoint.toGenericLocation();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceID, long minTime, long maxTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getResultPointsWithinInterval(deviceID, minTime, maxTime,ignoreEventsWithoutGPS);
			// A single point that fails conversion makes the whole call return null.
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceID, long minTime, long maxTime, ArrayList<String> eventTypeNames, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			// An empty name list, or names that map to no event codes, yields null rather than an
			// empty list.
			if(eventTypeNames.isEmpty())
				return null;
			ArrayList<Integer> eventCodes=parseEventNamesToEventIds(eventTypeNames);
			if(eventCodes.isEmpty())
				return null;
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceID, minTime, maxTime, eventCodes,ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Names with no codes, or names whose lookup throws, are skipped. Codes are concatenated, so
	 * duplicate names give duplicate codes.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> eventNames)
	{
		try
		{
			ArrayList<Integer> codes=new ArrayList<Integer>();
			for (int i = 0; i < eventNames.size(); i++) {
				try
				{
					ArrayList<Integer> auxCodes=ST4340ResultPoint.getEventCodes(eventNames.get(i));
					if(auxCodes!=null)
						codes.addAll(auxCodes);
				}
				catch (Exception e) {}
			}
			return codes;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceID, long minTime, long maxTime, float speedLimit, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults=new ArrayList<GenericLocationInfo>();
			ArrayList<ST4340ResultPoint> results=resultsDB.getOverspeedResultPointsWithinInterval(deviceID, minTime, maxTime,speedLimit,ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST4340ResultPoint resultPoint=results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}
	}
	

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceID, long minTime, long maxTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			// A null increase means no odometer data. A result is reported with the method
			// "readByDevice".
			Float odometerIncreaseWithinInterval=resultsDB.getOdometerIncreaseWithinInterval(deviceID, minTime, maxTime);
			if(odometerIncreaseWithinInterval==null)
			{
				return null;
			}
			
			// This label identifies the odometer source as values read from the device.
			String method="readByDevice";
			GenericOdometerInfo odometer=new GenericOdometerInfo(odometerIncreaseWithinInterval, method);
			return odometer;
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	@Override
	public ArrayList<DeviceParameterValue> getParameterValuesWithinInterval(int deviceID, int sensorId, String parameterName, long minTime, long maxTime)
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
			return resultsDB.getParameterValuesWithinInterval(deviceID, sensorId, parameterName, minTime, maxTime);
		}
		catch (Exception e) {
			return null;
		}
	}

	
	
	public boolean editZoneNotificationConfig(int notificationId, boolean arriveEnabled, boolean leaveEnabled, boolean notifyBySMS, boolean notifyByMail, 
			int days, boolean everyday, boolean enabledAllDay, String startTime, String endTime, String notificationPhoneMedium1,int operatorMedium1, String notificationPhoneMedium2, 
			int operatorMedium2, String notificationMailMedium1, String notificationMailMedium2)
	{
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arriveEnabled, leaveEnabled, notifyBySMS, notifyByMail, notificationPhoneMedium1,operatorMedium1, notificationPhoneMedium2, 
				operatorMedium2, notificationMailMedium1, notificationMailMedium2, days, everyday, enabledAllDay, startTime, endTime))
			return false;

		//Se obtiene la notificacion
		ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if(zoneNotif==null)
			return false;
		
		// The arrive and leave flags come from all notifications of this device on this zone, not
		// only the edited one. The device holds a single config per zone, which must be the union
		// of them all.
		boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
		boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);

		//Si no existe la relacion Device Zona, se inyecta
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(zoneNotif.deviceId, zoneNotif.zoneId))
			return false;
		
		
		//Si no existe la notificacion se inserta
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
			return false;
		
		//Se configura ESA notificacion en el device
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
			return false;

		
		ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(zoneNotif.deviceId);
		if(basicInfo==null)
			return false;
		
		//Se envía la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneNotif.zoneId, true);
		sendZoneToDevice(zoneInfo, basicInfo.idDevice);
		

		//Se pide enviarla
		if(!modelDBMethods.putNeedZoneNotifConfig(zoneNotif.zoneId, basicInfo.idDevice))
			return false;
		
		//Se envia la configuracion de la notificacion al device
		TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneNotif.zoneId, arriveON, leaveON, basicInfo);
		if(!zTI.sendOK)
			return false;
		
		//se solicita a la base de datos actualizar
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(zoneNotif.deviceId, zoneNotif.zoneId, 1, zTI.sendTime, zTI.transactionId))
			return true;//Aunque no se pudo cambiar el estado de la transaccion, el envio fue exitoso
		
		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arriveEvents, boolean leaveEvents, ST4340DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			{
				zTI=messageBuilder.makeConfigNotificationMessage(zoneId, arriveEvents, leaveEvents,devInfo.idDevice);
			}
			
			
			// sendOK and sendTime are reset before sending, so a failed send always leaves sendOK
			// false and sendTime 0.
			zTI.sendOK=false;
			zTI.sendTime=0;
			// The last argument is the retry count: one retry for configuration messages, while
			// the position request uses none.
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				// The send time is recorded when the send call returns true, not when the device
				// acknowledges the message.
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			
			
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		
		return null;
	}
	
	
	/**
	 * Synchronized, so concurrent inserts cannot compute the arrive and leave union for the same
	 * device at the same time.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, 
			boolean arriveEventsControlled, boolean leaveEventsControlled, boolean notifyBySMS, boolean notifyByMail, 
			int days, boolean everyDay, boolean enabledAllDay, String startTime, String endTime, String notificationPhoneMedium1,int operatorMedium1, String notificationPhoneMedium2, 
			int operatorMedium2, String notificationMailMedium1, String notificationMailMedium2, int userIdCreateNotif)
	{
		//Se enviará a la base de datos la configuracion de la notificacion.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4340DeviceInfo basicInfo=messageBuilder.modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
			//Si no existe la geocerca devuelve error;
			if(zoneInfo==null)
				return null;
			
			String result="active";
			// The notification is stored in the database first. A later failure to reach the
			// device returns null, but the stored row is kept.
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, 
					arriveEventsControlled, leaveEventsControlled, notifyBySMS, notifyByMail, notificationPhoneMedium1,
					operatorMedium1, notificationPhoneMedium2, operatorMedium2, notificationMailMedium1, notificationMailMedium2, 
					days, everyDay, enabledAllDay, startTime, endTime, userIdCreateNotif,result);
			if(notificationId==null)
				return null;
			
			//Se obtiene la notificacion
			ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Si no existe la relacion Device Zona, se inyecta
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			
			//Obteniendo si existen notificaciones para ese evento en esa zona
			boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
			boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneNotif.zoneId, zoneNotif.deviceId);
			
			
			//Si no existe la notificacion se inserta
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
				return null;
			
			//Se configura ESA notificacion en el device
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(zoneNotif.deviceId, zoneNotif.zoneId, arriveON, leaveON))
				return null;

			
			
			//Se envía la zona
			sendZoneToDevice(zoneInfo, basicInfo.idDevice);
			
			

			//Se envia la configuracion de la notificacion al device
			TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneNotif.zoneId, arriveON, leaveON, basicInfo);
			if(!zTI.sendOK)
				return null;
			
			//se solicita a la base de datos actualizar
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(zoneNotif.deviceId, zoneNotif.zoneId, 1, zTI.sendTime, zTI.transactionId))
				return notificationId;//Aunque no se pudo cambiar el estado de la transaccion, el envio fue exitoso
			
			
			return notificationId;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int idDevice)
	{
		ST4340DeviceInfo devInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
		
		
		// The zone is flagged as needing config before the send. Status 1 is written only when the
		// send succeeds.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, devInfo.idDevice);
		TransactionInfo zTI=sendConfigZoneRequestToDevice(zoneInfo, devInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+zTI.transactionId);
		if(!zTI.sendOK)
		{
			return false;
		}
		modelDBMethods.changeSendZoneFlagAndStatus(devInfo.idDevice, zoneInfo.idZone, 1, zTI.sendTime, zTI.transactionId);
		return true;
	}
	
	
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4340DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			if(zoneInfo.isSpecialZone)
			{
				// Polygon points arrive as "lat,lon lat,lon". Commas become colons and spaces
				// become commas, so "1,2 3,4" becomes "1:2,3:4" for the device message.
				String pointsString=zoneInfo.polygon.replace(",", ":");
				pointsString=pointsString.replace(" ", ",");
				zTI=messageBuilder.makeConfigPolygonZoneMessage(devInfo,zoneInfo.idZone, pointsString);
				if(zTI==null)
					return null;
			}
			else
			{
				zTI=messageBuilder.makeConfigCircleZoneMessage(devInfo,zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(zTI==null)
					return null;
			}
			
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		
		return null;
	}
	
	
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		// Deleting a zone always deletes its notification config on the device as well.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int zoneId) {
		
		ST4340DeviceInfo devInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
		if(devInfo==null)
			return false;
		
		
		appManager.devicesAdministration.getZoneInfo(zoneId, true);
		
		
		
		//Se borran las notificaciones que usaban esa zona del device
		modelDBMethods.deleteAllZoneNotifications(deviceId, zoneId);
		
		//Se borran las relaciones device-zona-notification para esa zona en esa unidad
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, zoneId);
		
		//Se borra la relacion device-zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, zoneId);
		
		//Se borra la notificacion de la zona en el device
		deleteZoneNotificationFromDevice(zoneId, devInfo);
		
		
		//Se borra en el device
		TransactionInfo zTI=sendDeleteZoneRequestToDevice(zoneId, devInfo);
		
		
		//Se marca en la base de datos (5 significa ELIMINAR)
		modelDBMethods.changeSendZoneFlagAndStatus(devInfo.idDevice, zoneId, 5, zTI.sendTime, zTI.transactionId);
		return true;

	
	}
	
	
	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo zTI=sendDeleteNotifRequestToDevice(zoneId, basicInfo);
			
			if(zTI==null)
				return false;
			if(!zTI.sendOK)
				return false;
			
			modelDBMethods.changeSendZoneNotifFlagAndStatus(basicInfo.idDevice, zoneId, 5, zTI.sendTime, zTI.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			zTI=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, basicInfo);
			if(zTI==null)
				return null;
			
			
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(basicInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		return null;
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4340DeviceInfo basicInfo)
	{
		try
		{
			TransactionInfo zTI=null;
			zTI=messageBuilder.makeDeleteZoneMessage(zoneId,basicInfo.idDevice);

			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(basicInfo.idDevice,zTI,false,1);
			if(sent)
			{
				zTI.sendOK=true;
				zTI.sendTime=System.currentTimeMillis();//suponemos mensaje enviado
			}
			return zTI;
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
		return null;
	}
	
	

	
	
	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			// The notification is read before deleting it, because its device and zone ids are
			// needed afterwards.
			ST4340ZoneNotificationConfig zoneNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			//Trae todas las notificaciones de un device que usaban esa zona
			//Si no hay mas notificaciones que usaban esa zona, se borra la relacion del device con esa zona
			ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(zoneNotif.deviceId);
			Vector usingZone=modelDBMethods.getNotificationsIdsThatUseAzone(zoneNotif.deviceId, zoneNotif.zoneId);
			
			//Si no hay nada, entonces ninguna notificacion del device usa la zona
			if(usingZone.size()==0)
			{
				//Se borra la relacion del device con la zona
				modelDBMethods.deleteDeviceZoneNotificationRelation(zoneNotif.deviceId, zoneNotif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(zoneNotif.deviceId, zoneNotif.zoneId);
				
			
				//Se borra la zona en el device con todo y su configuracion de notificacion
				deleteZoneAndNotificationFromDevice(basicInfo.idDevice, zoneNotif.zoneId);
			}
			
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Each zone is sent separately, so one failing zone is logged and the rest are still sent.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int deviceId)
	{
		//Obtiene todos los zoneId de zonas que tiene asignado el deviceId en device-zone-notif
		//Obtiene la información de cada una de las geocercas
		//Si se pudo obtener se las envía todas ordenadamente
		try
		{
			Vector zonesUsedByDevice=modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			for (int i = 0; i < zonesUsedByDevice.size(); i++) {
				try
				{
					Integer zoneId=(Integer) zonesUsedByDevice.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
					sendZoneToDevice(zoneInfo, deviceId);
				}
				catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
	}
	
	
	
	/**
	 * Each zone gets one config from the union of its notifications. Status 1 is recorded only for
	 * sends that succeeded.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int deviceId)
	{
		/*
		 * Trae un vector de enteros con los iDS de las zonas que están usando el device especificado.
		 */
		try
		{
			Vector zonesUsedByDevice=modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			ST4340DeviceInfo basicInfo=modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			for (int i = 0; i < zonesUsedByDevice.size(); i++) {
				
				try
				{
					Integer zoneId=(Integer) zonesUsedByDevice.elementAt(i);
					boolean arriveON=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(zoneId, deviceId);
					boolean leaveON=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(zoneId, deviceId);
					
					//Se envia la configuracion de la notificacion al device
					TransactionInfo zTI=sendConfigNotifRequestToDevice(zoneId, arriveON, leaveON, basicInfo);
					if(zTI.sendOK)
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceId, zoneId, 1, zTI.sendTime, zTI.transactionId);
					}
				}
				catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e1) {
			logger.error("Exception", e1);
		}
	}
	
	
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo devInfo)
	{
		try
		{
			TransactionInfo zTI=messageBuilder.makeGetPositionMessage(devInfo.idDevice);
			zTI.sendOK=false;
			zTI.sendTime=0;
			boolean sent = sendTransactionToDevice(devInfo.idDevice,zTI,false,0);//0 REINTENTOS
			if(sent)
			{
				zTI.sendOK=true;
				// The recorded send time is set 40 seconds before the actual send, so a position
				// stamped up to 40 s earlier still counts as a reply to this request.
				zTI.sendTime=System.currentTimeMillis()-(40000);//suponemos mensaje enviado
			}
			
			return zTI;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}


}
