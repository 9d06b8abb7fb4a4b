package zaltebex;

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

public class ST300SpecificDeviceWebController extends GenericDeviceWebController {

	public ST300DBMethods modelDBMethods;
	public ST300DBMethods_Results resultsDB;

	GarneTroDataBaseController dataBaseController;
	ST300SpecificMessageBuilder messageBuilder;
	
	GarneTroAppController appManager;	
	
	Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);	
	
	/**
	 * Every failure, including a database connection that cannot be made, returns null rather than
	 * throwing.
	 */
	@Override
	public ST300ResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);			
		}
		catch (Exception e) {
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
			ST300ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);
			// If no position is stored, result is null. The NullPointerException this causes is
			// caught below and returns null.
			return result.toGenericLocation();
		}
		catch (Exception e) {
			return null;
		}
	}

	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
					.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}		
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
			int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			// An empty event list returns null rather than an empty list. The same happens when
			// none of the names map to codes, so callers cannot tell "no filter" from "no match".
			if (eventTypes.isEmpty()) {
				return null;
			}
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) {
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
				.getResultPointsWithinIntervalFilteringByEventTypes(
						deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}	
	}
	
	/**
	 * Names with no codes, or whose lookup throws, are skipped silently. The result can therefore
	 * be empty even when names is not, and an id may appear more than once if names overlap.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
		try {
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < names.size(); i++) {
				try {
					ArrayList<Integer> aux = ST300ResultPoint.getEventCodes(names.get(i));
					if (aux != null) {
						eventIds.addAll(aux);
					}
				}
				catch(Exception e) {
					
				}
			}
			return eventIds;
		}
		catch (Exception e) {
			return null;
		}			
	}	

	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, 
			float speed, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
					.getOverspeedResultPointsWithinInterval(
							deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;	
		}
		catch (Exception e) {
			return null;
		}		
	}	
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
		try {

			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			
			// A null odometer value from the database is passed on as a null result, not as zero.
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if (odometer == null) {
				return null;
			}
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public boolean editZoneNotificationConfig(int notificationId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, 
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB) {
		
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms,
				sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, 
				days, overnight, allTime, startTime, endTime)) {
			return false;
		}
		
		ST300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null) {
			return false;
		}
		// The arrive and leave flags are recomputed across all notifications for this zone and
		// device, not taken from the edited one. The device then gets the combined setting of
		// every notification sharing the zone.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
			return false;
		}
		// This step inserts the device config row only if it is missing, and the next step
		// overwrites it. Together they keep exactly one up-to-date row whatever existed before.
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		ST300DeviceInfo deviceBasicInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {
			return false;
		}
		
		// The zone geometry is sent before the notification config, and putNeedZoneNotifConfig
		// marks the config as pending before its own send. The return value of sendZoneToDevice is
		// ignored, so a failed zone send does not stop the notification send.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
				notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		// The return value here does not change the outcome. Both branches return true, so a
		// failure to record the sent flag still reports success once the device send has gone out.
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,
				notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, 
			boolean arrive, boolean leave, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder
					.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Flags start as not sent with time 0. They only become true plus the current time
			// when sendTransactionToDevice reports success, so callers can rely on sendOK alone.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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
	
	/**
	 * This method is synchronized so that concurrent inserts for the same device do not interleave
	 * the combined arrive/leave computation with the device sends.
	 */
	public synchronized Integer insertZoneNotificationConfig(
			int deviceId, int zoneId, boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, 
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int userId) {
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device info is not null-checked. An unknown deviceId only fails at
			// sendZoneToDevice below, after the notification and relation rows have already been
			// written, and the catch then returns null.
			ST300DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(
					deviceId, zoneId, arrive, leave, sendsms, sendmail,
					phoneA, operatorA, phoneB, operatorB,
					mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null) {
				return null;
			}
			
			// insertedNotif is not null-checked. If it is null, the code throws at the flag
			// lookups and the catch returns null, with the notification row already inserted.
			ST300ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
				return null;
			}
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
					insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			// Both branches return notificationId. A failed flag update after a successful send
			// still yields the new id.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,
					notifTransaction.sendTime, notifTransaction.transactionId)) {
				return notificationId;
			}
			return notificationId;
		}
		catch (Exception e) {
			return null;
		}		
	}	

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		ST300DeviceInfo deviceInfo = modelDBMethods
				.getST300DeviceInfoWithCommunicationParameters(deviceId);
		// The zone is marked as needing configuration before the send is tried. If the send fails,
		// the method returns false before the status-1 update, so the record stays in that pending
		// state.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		}
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(
			GarneTroUserZone zoneInfo, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone) {
				// The polygon string is rewritten in two passes, and the order matters. First
				// every comma becomes a colon, then every space becomes a comma. Example: "1,2
				// 3,4" becomes "1:2 3:4" and then "1:2,3:4". Swapping the passes would turn the
				// new commas into colons as well.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");

				transactionInfo = messageBuilder
						.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null) {
					return null;
				}
			}
			else {
				transactionInfo = messageBuilder
						.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude
								.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null) {
					return null;
				}
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			//se envia el paquete de configuracion al device
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {
			return false;
		}
		// The zone info fetched here is discarded; only the call itself is made.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are removed first: notifications, then the notification relation, then the
		// device-zone relation. After that the device is told to drop the notification and then
		// the zone. The results of these calls are ignored, and the method returns true once
		// device info is found.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		// sendDeleteZoneRequestToDevice returns null on an exception. That would throw on the next
		// line, and nothing in this method catches it.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 marks a delete request, in contrast to 1 used after configuration sends. It is
		// recorded even when sendOK is false, in which case sendTime stays 0.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;		
	}
	
	public boolean deleteZoneNotificationFromDevice(int zoneId, 
			ST300DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,
					transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}		
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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
	
	public boolean deleteZoneNotification(int notificationId) {
		try {
			// The notification is read before it is deleted, because its deviceId and zoneId are
			// needed afterwards. A null result is caught by the outer catch, which returns false.
			ST300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId)) {
				return false;
			}
			ST300DeviceInfo deviceInfo = modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = 
				modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// The zone is only removed from the device when no other notification still uses it.
			// The relation deletes here repeat those inside deleteZoneAndNotificationFromDevice.
			if (notifications.size() == 0) {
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
	
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The device info lookup result is unused. sendZoneToDevice fetches its own.
			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					// Each zone is handled in its own try, so one failing zone is logged and does
					// not stop the rest from being sent.
					int idZone = ((Integer) zonesIds.elementAt(i)).intValue();
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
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
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			ST300DeviceInfo deviceInfo = modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = ((Integer) zonesIds.elementAt(i)).intValue();
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
							idZone, arriveEvent, leaveEvent, deviceInfo);
					// The flag is only updated when the send succeeded. A null transaction throws
					// into the per-zone catch and is logged.
					if (notifTransaction.sendOK) {
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1,
								notifTransaction.sendTime, notifTransaction.transactionId);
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
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = 
					messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The last argument is 0 here but 1 for the zone and notification sends.
			boolean sent = sendTransactionToDevice(
					deviceInfo.idDevice, transactionInfo, false, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				// Sent time is backdated by 40000 ms (40 s), unlike the other send methods.
				// Example: sent at 1000000 ms, recorded as 960000. Any later comparison against
				// this time, such as passing it as compareTime to getLastKnownExactPosition, will
				// accept points up to 40 s older than the actual send.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}	
	
	
	
}
