package zenlato;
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

/**
 * Web controller for ST4950 devices: sends configuration and deletion requests to the device
 * for motor disable, start/stop, zones and notifications, reads result points and odometer data
 * from the results database, and keeps device zone relations in sync.
 */
public class ST4950SpecificDeviceWebController extends GenericDeviceWebController{
	public ST4950DBMethods modelDBMethods;
	public ST4950DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	ST4950SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger( ST4950SpecificDeviceWebController.class);
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4950MotorDisableConfig motorDisableConfig, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The last argument is 0 here and 1 for every other request in this class. sendOK and
			// sendTime keep false and 0 unless the send succeeds.
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,0);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4950StartStopConfig config, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * Returns null when the results database cannot be reached or the query throws, so callers
	 * must tell null apart from an empty list.
	 */
	public ArrayList<ST4950ResultPoint> getResultPointsWithinInterval(int deviceId, long date1, long date2, boolean onlyOBD){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			ArrayList<ST4950ResultPoint> result = this.resultsDB.getResultPointsWithinInterval(deviceId, date1, date2, onlyOBD);
			return result;
		}catch(Exception e){}
		return null;
	}
	
	public String getEventTypeName(int idEventType){
		String name = "";
		
		
		return name;
	}
	
	@Override
	public ST4950ResultPoint checkIfCurrentPositionIsAvailable(int idDevice, long timeToCompare){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// An exact position is tried first, and the current-position lookup is used only when
			// it finds nothing.
			ST4950ResultPoint result = this.resultsDB.getLastKnownExactPosition(idDevice, timeToCompare);
			if (result != null){
				return result;
			}
			return this.resultsDB.checkIfCurrentPositionIsAvailable(idDevice, timeToCompare);
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public ST4950ResultPoint getLastKnownExactPosition(int idDevice, long timeToCompare){
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!this.validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(idDevice, timeToCompare);
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int idDevice){
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!this.validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// A time of 0 is passed to ask for the latest position. A null point throws inside the
			// try, so the caller gets null.
			ST4950ResultPoint point  = this.resultsDB.getLastKnownExactPosition(idDevice, 0);
			return point.toGenericLocation();
		}catch(Exception e){}
		return null;
	}
	
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long date1, long date2, boolean onlyOBD){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getResultPointsWithinInterval(deviceId, date1, date2, onlyOBD);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long date1, long date2, ArrayList<String> eventTypes, boolean onlyOBD){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// An empty filter returns null rather than an empty list, as does a filter whose names
			// map to no event codes.
			if (eventTypes.isEmpty()) return null;
			ArrayList<Integer> eventIds = this.parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, date1, date2, eventIds, onlyOBD);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	
	/**
	 * Names that have no codes, or that throw, are skipped. Codes are added in input order, and a
	 * code shared by two names appears twice.
	 */
	public  ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> eventNames){
		try{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < eventNames.size(); i++){
				try{
					ArrayList<Integer> aux = ST4950ResultPoint.getEventCodes(eventNames.get(i)); 
					if (aux != null)
						eventIds.addAll(aux);
				}catch(Exception e){}
			}
			return eventIds;
		}catch(Exception e){}
		return null;
	}
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int idDevice, long date1, long date2){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			// The odometer is always computed from OBD-only locations (onlyOBD = true) and is
			// reported with the method "calculated".
			ArrayList<GenericLocationInfo> locations = this.getGenericLocationsWithinInterval(idDevice, date1, date2, true);
			Float odometer = getDistanceFromLocationArray(locations);
			if (odometer == null) return null;
			String method = "calculated";
			return new GenericOdometerInfo(odometer,method);
		}catch(Exception e){}
		return null; 
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long date1, long date2, float overspeedAllowed, boolean onlyOBD){
		try{
			if (!this.validateAndConnectToResultsDB()) return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST4950ResultPoint> results = this.resultsDB.getOverspeedResultPointsWithinInterval(deviceId, date1, date2, overspeedAllowed, onlyOBD);
			for (int i = 0; i < results.size(); i++){
				ST4950ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			
			
			return genericResults;
		}catch(Exception e){}
		return null;
	}
	
	
	public boolean editZoneNotificationConfig(int idNotification, boolean arrive, boolean leave, boolean senSms, boolean sendRS232, int days, boolean includeExtreme, boolean alltime, String timeSt1, String timeSt2, String senAdress1, int sendPort1, String senAdress2, int sendPort2, String rs2321, String rs2322){
		// A) EDITA LA CONFIGURACION EN LA DB
		if (!this.modelDBMethods.editZoneEventNotificationConfig(idNotification, arrive, leave, senSms, sendRS232, senAdress1, sendPort1, senAdress2, sendPort2, rs2321, rs2322, days, includeExtreme, alltime, timeSt1, timeSt2))
			return false;
		
		// B) SETEAR LA NUEVA CONFIGURACION EN EL DEPOSITIVO(SI ES QUE EXISTE EL RELATION)
		ST4950ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
		if (notif == null) return false;
		// Arrive and leave flags are combined over every notification of this device and zone, not
		// taken from the edited one alone, because the device holds a single notification
		// configuration per zone.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// The device zone relation and the device notification row must exist before their
		// configuration can be edited below; the "IfNotExists" calls make repeated edits harmless.
		if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
		if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		
		ST4950DeviceInfo deviceBasicInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) return false;
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone is sent again before its notification configuration, and the result of that
		// send is ignored, so a failed zone send does not stop the notification send.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)){
			return false;
		}
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK){
			return false;
		}
		// The notification configuration has already reached the device at this point, so a failed
		// flag update does not undo the edit and the method still reports success.
		if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arriveEvents, boolean leaveEvents, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arriveEvents, leaveEvents, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
		
	/**
	 * Synchronized, so two inserts for the same device and zone cannot interleave between the flag
	 * checks and the device configuration calls.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean senSms, boolean sendRS232, int days, boolean includeExtreme, boolean alltime, String timeSt1, String timeSt2, String senAdress1, int sendPort1, String senAdress2, int sendPort2, String rs2321, String rs2322, int userId){
		try{
			
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The zone is checked for null here but the device info is not; a missing device
			// throws later and the method returns null.
			ST4950DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;
			//B) INSERTAR NOTIFICACION EN EL MODELO
			Integer idNotification = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, senSms, sendRS232, senAdress1, sendPort1, senAdress2, sendPort2, rs2321, rs2322, days, includeExtreme, alltime, timeSt1, timeSt2, userId, "active");
			if (idNotification == null) return null;
			
			//C) SETEAR LA ZONA COMO USANDOSE (DEJAR PREPARADO RELACION DISPOSITIVO ZONA) Y SETEAR LA CONFIGURACION DE LA NOTIFICACION EN EL DISPOSITIVO (FLAGS)
			ST4950ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
			
			// The flags are read after the insert so the new notification counts towards the
			// combined arrive and leave setting for this device and zone.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			
			if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			
			//D) MANDAR ZONA AL DISPOSITIVO (POR LAS DUDAS)
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			//F) INTERACTUAR CON EL DISPOSITIVO Y MANDARLE LA NOTIFICACION
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) return null;
			if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return idNotification;
			
			return idNotification;
		}catch(Exception e){}
		return null;
	}
	
	
	
	
	
	

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		// A null device or zone throws here, outside any try. The zone is marked as needing
		// configuration before the send, so the mark stays in place if the send fails.
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK){
			return false;
		}
		
		// The transaction is recorded with status 1 only after a successful send.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone){
				// polygon text: ',' becomes ':' and ' ' becomes ','
				String poly = zoneInfo.polygon.replace(",", ":");
				poly = poly.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, poly);
				if (transactionInfo == null)
					return null;
			}else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone){
		return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int idRoute){
		return this.deleteRouteAndNotificationFromDevice(deviceId, idRoute);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) return false;
		
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are deleted before any request goes to the device, so they are gone even
		// if the device never receives the delete.
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
	
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		// The notification is removed from the device before the zone itself. Its result is
		// ignored, so the zone delete goes ahead either way.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		// The delete request's send time and transaction id are stored with status 5 even when the
		// send fails, in which case the send time is 0. A null result from the request throws
		// here.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return false;
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
		}
		return null;
	}
	
	public boolean deleteZoneNotification(int notifId){
		try{
			ST4950ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notifId);
			// The notification is read before it is deleted, because its device and zone ids are
			// needed afterwards.
			if (!this.modelDBMethods.deleteZoneNotification(notifId))
				return false;
			ST4950DeviceInfo deviceInfo = this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			// The device zone is removed only when no other notification of this device still uses
			// the zone. Notifications that remain keep the zone in place.
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			if (notifications.size() == 0){
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		}catch(Exception e){}
		return false;
	}
	
	
	/**
	 * Each zone is sent on its own, so a failure on one zone is logged and the loop goes on with
	 * the rest.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int deviceId){
		try{
			Vector zoneIds = this.modelDBMethods.getZoneIdsUsedByDevice(deviceId);
			this.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			
			for (int i = 0; i < zoneIds.size(); i++){			
				try{
					int idZone = (Integer)zoneIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					
					sendZoneToDevice(zoneInfo, deviceId);
				}catch(Exception e){
					logger.error("Exception", e);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
}
