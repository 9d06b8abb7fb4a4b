package oigo.ar2g;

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

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {
	/* Conexiones a bases de datos */
	public AR2GDBMethods modelDBMethods;
	public AR2GDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	
	/* Managers */
	AR2GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	/* Logger */
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);
	

	//rutas y alarma de movimiento

	
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(AR2GMoveAlarmConfig movementAlarmConfig, AR2GDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The send result alone sets sendOK. sendTime stays 0 unless the message was sent, so
			// callers can tell an unsent transaction by either field.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	public ArrayList<AR2GResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
    	try {
    		// Every query returns null both when the results database cannot be reached and when
    		// any exception occurs, so null never means "no points".
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
    	}
    	catch (Exception e){
    		return null;
    	}
    }
	
	
	public String getEventTypeName(int eventType){
		return "";
	}
	
	
	@Override
	public AR2GResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		try {
			if (!validateAndConnectToResultsDB()){
				return null;
			}
			// An exact last-known position takes priority. The availability check is consulted
			// only when there is none.
			AR2GResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if (result != null){
				return result;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			AR2GResultPoint result = this.resultsDB.getLastKnownExactPosition(deviceId, 0);
			// When no position exists, result is null, and the caught NullPointerException makes
			// this method return null.
			return result.toGenericLocation();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS){
		try {
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS){
		try {
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			// An empty list of names, or names that map to no event id, gives null rather than an
			// empty list, the same result as a database failure.
			if (eventTypes.isEmpty()){
				return null;
			}
			ArrayList<Integer> eventIds = this.parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()){
				return null;
			}			
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	
	/**
	 * Names that have no code or that throw are skipped, so the result may be shorter than the
	 * input list, including empty. Each name can add several ids.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){
		try {
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i=0; i<names.size(); i++){
				try {
					ArrayList<Integer> aux =  AR2GResultPoint.getEventCodes(names.get(i));
					if (aux!=null){
						eventIds.addAll(aux);
					}
				}
				catch (Exception e){
				}
			}
			return eventIds;
		}
		catch (Exception e){
			return null;
		}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS){
		try {
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to){
		try {
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			Float odometer = this.resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if(odometer == null){
				return null;
			}
			// The odometer value is always reported with the "readByDevice" method label. A null
			// increase returns null rather than zero.
			String method = "readByDevice";
			GenericOdometerInfo odometerInfo = new GenericOdometerInfo(odometer, method);
			return odometerInfo;
		}
		catch(Exception e){
			return null;
		}
	}
	

	
	@Override
	public AR2GResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try{
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	
	/* Solicitud de edicion de ZONA */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		if (!this.modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)){
			return false;
		}		
		AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null){
			return false;
		}			
		// The flags sent to the device are combined over every notification of this zone and
		// device, not just the one edited. The device therefore keeps arrive or leave enabled
		// while any notification still wants it.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		/* Inserto la relación entre zona y device si es que no existe */
		if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)){
			return false;
		}
		/* Inserto en la relacion entre zona y notificacion enviada al equipo si es que no existe */
		if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			return false;
		}
		// Actualizo la relacion de notificaciones. (Necesario porque arriba puede no haberse insertado)
		if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			return false;
		}
		/* Consigo los datos del equipo */
		AR2GDeviceInfo deviceBasicInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null){
			return false;
		}
		
		/* Envio la zona al equipo.*/
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The boolean result of sending the zone is ignored. The notification flags are still
		// marked as pending and sent even if the zone itself did not reach the device.
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);		
		/* Marco la necesidad de enviar la notificacion de la zona al equipo.*/
		if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)){
			return false;
		}
		/* Envio las notificaciones al equipo.*/
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

		// sendConfigNotifRequestToDevice returns null when building or sending throws, so this
		// dereference can raise a NullPointerException. This method has no catch, so the exception
		// reaches the caller instead of returning false.
		if (!notifTransaction.sendOK){
			return false;
		}
		/* Marco el envio de notificaciones como realizado.*/
		if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/* Envio de configuracion de nuevas notificaciones al equipo */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, AR2GDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*Se inserta las nueva notificacion y su configuración, junto con la relación entre el equipo y la zona con notificaciones */
public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			AR2GDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null){
				return null;
			}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null){
				return null;
			}
			AR2GZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
		
			/* Inserto la relación entre zona y device si es que no existe */
			if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)){
				return null;
			}
			
			/* Inserto en la relacion entre zona y notificacion enviada al equipo si es que no existe */
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			
			// Actualizo la relacion de notificaciones. (Necesario porque arriba puede no haberse insertado)
			if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			/* Envio la zona al equipo.*/
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			/* Envio las notificaciones al equipo.*/
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK){
				return null;
			}
			/* Marco el envio de notificaciones como realizado.*/
			if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}			
			return notificationId;
		}
		catch (Exception e){
			return null;
		}
	}
	
	

	/* Con este metodo mando la ZONA A UN EQUIPO.*/
	@Override	
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		/* realizo envio de zona al equipo*/ 
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
		/* El sistema va a indicar en la DB que debe enviar la zona */
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		/* Intento enviarle la zona al equipo. */
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+ transactionInfo.transactionId);
		if (!transactionInfo.sendOK){
			return false;
		}
		// Status 1 records a successful configuration send. The deletion paths use status 5 for
		// the same flag.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	
	/* Envío de la configuración de las nuevas zonas al equipo.*/
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, AR2GDeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone){
				// Polygon text is rewritten before building the message: every comma becomes a
				// colon first, then every space becomes a comma. For "1 2,3 4" this gives
				// "1,2:3,4". Swapping the two replacements would turn the new commas into colons
				// as well, so the order must stay.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null){
					return null;
				}
			}
			else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null){
					return null;
				}
			}			
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}


    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone){
    	return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }
	
    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId){
    	return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }
    
	
	/*BORRADO DE ZONA Y DE NOTIFICACIONES DE ELLA*/
	/* En el equipo borraremos la notificación de la zona y la zona EN SI.*/
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo == null){
			return false;
		}
		
		/* Obtengo la info de la zona.*/ 
		this.appManager.devicesAdministration.getZoneInfo(idZone, true);	
		
		/*Borro todas las notificaciones de la zona.*/
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		/*Borro la relacion entre zonas y notificaciones mandada al equipo.*/
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		/*Borro la relacion de zonas de la DB.*/
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		/* Intento envio de borrado de la zona y la notificacion al equipo. */
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		// The zone delete is sent after the notification delete and even when that one failed.
		// This call returns null if it throws, which makes the next line throw; since this method
		// has no catch, the exception reaches the caller.
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 marks the zone as deleted on the device. It is written with the send time and
		// transaction of the delete request, and sendTime is 0 when the send did not go through.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/* Borrado de notificaciones en el equipo. */
	public boolean deleteZoneNotificationFromDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK){
				return false;
			}
			
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/* Solicitud de borrado de una notificacion de zona al equipo.*/
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/* Borrado de zonas del equipo*/
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	/*BORRADO DE UNA NOTIFICACION*/
	public boolean deleteZoneNotification(int notificationId){
		try{
			AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			// notif is read before the row is deleted, because its deviceId and zoneId are needed
			// below. If the id is unknown, notif is null and the NullPointerException further down
			// is caught, so the method returns false only after the delete has already run.
			if (!this.modelDBMethods.deleteZoneNotification(notificationId)){
				return false;
			}
			
			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			/* En caso que no haya mas notificaciones, borro la zona del equipo y la borro de la base de datos */
			if (notifications.size() == 0){
				/*Borro la relacion entre zonas y notificaciones mandada al equipo.*/
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				/*Borro la relacion de zonas del equipo en la DB.*/
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}		
			return true;
		}
		catch (Exception e){
			return false;
		}
	}
	
	
	/* Envio de todas las zonas al equipo. */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
 		try {
 			// Obtengo todas las zonas que debería tener el equipo.
 			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
 			
 			// The result is discarded, because sendZoneToDevice looks up the device info again for
 			// each zone.
 			this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
 			for(int i=0; i < zonesIds.size(); i++){
 				try {
 					int idZone = (Integer) zonesIds.elementAt(i);
 					/* Envio la zona al equipo.*/
 					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
 					sendZoneToDevice(zoneInfo, idDevice);
 				}
 				catch (Exception e) {
 					logger.error("Exception", e);
 				}
 			}
 		}
 		catch (Exception e) {
			logger.error("Exception", e);
		}
 	}


	/* Envio de las notificaciones de todas las zonas al equipo. */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
 		try {
 			// Obtengo todas las zonas que debería tener el equipo.
 			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
 			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
 			for(int i=0; i <zonesIds.size(); i++){
 				try {
 					int idZone = (Integer) zonesIds.elementAt(i);
 					
 					/* Envio las notificaciones al equipo.*/
 					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
 					boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
 					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
 					if (notifTransaction.sendOK){
 						/* Marco el envio de notificaciones como realizado.*/
 						this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
 					}
 				}
 				catch (Exception e) {
 					logger.error("Exception", e);
 				}
 			}
 		}
 		catch (Exception e) {
			logger.error("Exception", e);
		}
 	}
	
	
}
