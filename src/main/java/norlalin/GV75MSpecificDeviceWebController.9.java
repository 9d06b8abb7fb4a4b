package norlalin;

import branevio.DeviceInfo;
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

public class GV75MSpecificDeviceWebController extends GenericDeviceWebController{
	
	public GV75MDBMethods modelDBMethods;

	/**
	 * Objeto con metodos para manejar la base de resultados.
	 */
	public GV75MDBMethods_Results resultsDB;

	GarneTroDataBaseController dataBaseController;

	GV75MSpecificMessageBuilder messageBuilder;

	GarneTroAppController appManager;
	
	/**
	 * Utilidad para logs. 
	 */
	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);

	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId){
		try{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;			
			}

			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			// Compare time 0 is passed for the most recent position. A null result throws on
			// toGenericLocation and is returned as null.
			GV75MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId,0);
			return result.toGenericLocation();
		}catch(Exception e){
			return null;
		}
	}

	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GV75MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
			
			// Empty input returns null instead of an empty list. Callers see the same result as a
			// DB failure.
			if(eventTypes.isEmpty()) return null;
			
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			
			// If no name maps to a code, the result is null, so no unfiltered query is run.
			if(eventIds.isEmpty()) return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			
			ArrayList<GV75MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime,eventIds,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}
	
	
	/**
	 * Unknown names (null codes) and names whose lookup throws are skipped. Duplicate names add
	 * their codes again.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){
		try{
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		
		for(int i = 0; i < names.size(); i++){
			try{
				ArrayList<Integer> aux = GV75MResultPoint.getEventCodes(names.get(i));
				if(aux != null)
					eventIds.addAll(aux);
			}catch(Exception e){}
			
		}
		return eventIds;
		}catch(Exception e){
			return null;
		}		
	}

	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS) {
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
	
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GV75MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			// Null from the DB means no odometer data, and returns null instead of a zero reading.
			if(odometer == null) return null;
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		}catch(Exception e){
			return null;			
		}
	}

	@Override
	public GV75MResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		try{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}catch(Exception e){
			return null;
		}
	}
	
	public boolean editZoneNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,String phoneA,int operatorA,String phoneB, int operatorB, String mailA, String mailB){
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive,leave,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))return false;
		GV75MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null) return false;
		// Arrive and leave are computed over every notification of this device and zone, not only
		// the edited one. The device holds one config per zone, so it gets the OR of all of them.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		// The device-zone relation and the per-device config row must exist before the device is
		// messaged. Each step stops on the first failure and returns false, leaving earlier DB
		// writes in place.
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;

		GV75MDeviceInfo deviceBasicInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
			return false;
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone is resent before its notification config, so the config refers to a zone the
		// device already has. The zone send result is not checked.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		//TRANSACCION DE CONFIGURACION DE NOTIFICACION.
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) return false;
		// The result of the flag update is ignored, because both branches return true. Once the
		// message is sent, a failed status write does not fail the edit.
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
			return true;

		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		// Unlike the delete-notification helper, a null from the builder is not checked, and the
		// resulting exception returns null.
		transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave, deviceInfo.idDevice);
		// The flags are reset so that a failed send always reports sendOK false with sendTime 0.
		// The same holds for the other send helpers.
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		// The last argument is 1 here and in the other config sends, and 0 for the position
		// request.
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	/**
	 * Inserta y envia al dispositivo la configuración de una notificación asociada a un dispositivo y a una zona.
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
	 * @return id de la notificación insertada, o null si falla.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId,boolean arrive,boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,String phoneA,int operatorA,String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info is read before the zone check, but it is only dereferenced after the
			// inserts, at the zone send.
			GV75MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if(zoneInfo == null) return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,status);
			if(notificationId == null) return null;
			// The inserted row is read back so later steps use the stored device and zone ids.
			GV75MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
			// These are evaluated after the insert, so the new notification's flags are included
			// in the OR.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;

			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			//TRANSACCION DE CONFIGURACION DE NOTIFICACION.
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) return null;
			// As in the edit, a failed status write still returns the new id, because the
			// notification row and the send already succeeded.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		}catch(Exception e){return null;}

	}
	
	/**
	 * Envia la zona indicada al dispositivo.
	 * @param zoneInfo Informacion de la zona a enviar.
	 * @param deviceId id del dispositivo al que se envia la zona.
	 * @return Verdadero si se logro enviar exitosamente la transaccion al dispositivo.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		//ACTUALIZO LA CONFIGURACION DE LA ZONA.
		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
		// The zone is marked as needing config before the send. Status 1 with send time and
		// transaction id is written only when the send succeeded.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		// A null result from the request method (builder failure or exception) throws here, and
		// this method does not catch it.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (!transactionInfo.sendOK) 
			return false;
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GV75MDeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo = null;
			if(zoneInfo.isSpecialZone){
				// Pasa los puntos del poligono de "lon,lat lon,lat" a "lon:lat,lon:lat".
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if (transactionInfo == null) return null;
			}else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if (transactionInfo == null) return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo, false,1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone){
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId){
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){

		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null) return false;
		// The return value is discarded. The call is kept only for whatever side effect
		// getZoneInfo has with the true flag.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		//ELIMINO LAS NOTIFICACIONES DE LA ZONA EN LA MODEL Y EN LA ZONE.
			modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
			modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
			dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);
			deleteZoneNotificationFromDevice(idZone, deviceInfo);
			//TRANSACCION PARA BORRAR LA ZONA.
			TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
			// A null transactionInfo (builder failure) throws here and is not caught.
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime,transactionInfo.transactionId);		
			return true;
	}
	
	//Elimina la notificacion de la zona determinda del dispositivo que se entrega.
	public boolean deleteZoneNotificationFromDevice(int zoneId,GV75MDeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}catch(Exception e){logger.error("Exception",e);return false;}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
		if(transactionInfo == null) return null;
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	/**
	 * Elimina una notificación especificada del dispositivo.
	 * @param notificationId
	 * @return verdadero si la notificación es eliminada con éxito.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			// The notification is read before its row is deleted, because its device and zone ids
			// are needed afterwards.
			GV75MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteZoneNotification(notificationId))return false;
			
			GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			// The zone is removed from the device only when no notification of this device still
			// uses it. Otherwise other notifications keep it.
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			
			
			if(notifications.size()==0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);			
			}
			return true;
		}catch(Exception e){return false;}
	}
	
	/**
	 * Envia todas las zonas necesarias a un nuevo dispositivo para ser usadas en cada notificacion.
	 * @param idDevice id del dispositivo.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		try{
			// Each zone is sent in its own try, so one failing zone does not stop the rest.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}catch(Exception e){logger.error("Exception",e);}
	}

	/**
	 * Envia todas las notificaciones necesarias a un nuevo dispositivo.
	 * @param idDevice id del dispositivo.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					//ENVIO CONFIG DE NOTIFICACIONES DE ARRIBO Y PARTIDA
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// The status is written only for successful sends, so failed zones keep their
					// earlier status.
					if(notifTransaction.sendOK)
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
				}catch(Exception e){logger.error("Exception",e);}
			}
		}catch(Exception e){logger.error("Exception",e);}
	}

	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent){
				transactionInfo.sendOK = true;
				//LA HORA DE ENVIO SE ADELANTA 40 SEGUNDOS.
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
			}
			return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}


	/**
	 * Values go into CDATA unescaped. A null field prints as "null", except alertDistance, where
	 * null throws and the method returns null.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV75MDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			// alertDistance is divided by 1000 for output, e.g. 2500 gives 2.5.
			xml.append("<AlertDistance><![CDATA["+notif.alertDistance.floatValue()/1000.0+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}catch(Exception e){
			return null;}
	}
}
