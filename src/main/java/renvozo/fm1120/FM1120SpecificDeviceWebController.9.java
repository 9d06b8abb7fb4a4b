package renvozo.fm1120;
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

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController {

	public FM1120DBMethods modelDBMethods;
	public FM1120DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	FM1120SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);
	
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) {
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) {
			return false;
		}
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) {
			return false;
		}
		
		FM1120MoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null) {
			return false;
		}
		// The need-config flag is raised before sending. If the send fails, the flag stays set
		// while the sent status is never written.
		if(!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_move_alarm",idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		// Status 1 together with the send time and transaction id records that the config left the
		// server.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_move_alarm",idDevice, 1,
                notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}

	/**
	 * Builds the movement-alarm message and sends it once. Returns null if building or sending
	 * throws.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(FM1120MoveAlarmConfig movementAlarmConfig,
			FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo;
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			// Defaults are set before sending, so a caller reads sendOK false and sendTime 0
			// whenever delivery did not happen. sendTime is in epoch milliseconds and is set only
			// on success.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public ArrayList<FM1120ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			// Every read from the results database first checks or opens the connection. Null
			// means the connection failed or the query threw, which is different from an empty
			// result.
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getEventTypeName(int eventType) {
		return "";
	}
	
	@Override
	public FM1120ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			// Passing 0 as the compare time is assumed to mean no time bound. A null point is
			// caught below and returned as null.
			FM1120ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId,0);
			return result.toGenericLocation();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(
            int deviceId, long startTime, long endTime,
            boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getResultPointsWithinInterval(
                    deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            // Each device point is converted to the generic form in the order the database
            // returned it.
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
            int deviceId, long startTime, long endTime, ArrayList<String> eventTypes,
            boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            // Null is returned for an empty type list and also when none of the names maps to a
            // code. Neither case means "no filter".
            if (eventTypes.isEmpty()) {
                return null;
            }
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(
                    deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Names with no known code, or whose lookup throws, are skipped silently. Duplicate names add
     * their codes again. The result may be empty but is not null unless the outer loop throws.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
        try {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            for (int i = 0; i < names.size(); i++) {
                try {
                    // A single name can map to several event codes, so all of them are appended.
                    ArrayList<Integer> aux = FM1120ResultPoint.getEventCodes(names.get(i));
                    if (aux != null) {
                        eventIds.addAll(aux);
                    }
                } catch (Exception ex) {
                }
            }
            return eventIds;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime,
            long endTime, float speed, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed,
                    ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			// A null increase, for example when there is no data in the interval, is returned as
			// null rather than as zero.
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if (odometer==null) {
				return null;
			}
			// This marks the distance as coming from the device's own odometer readings.
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public FM1120ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		} catch (Exception e) {
			return null;
		}
	}

	
	public boolean editZoneNotificationConfig(int notificationId, 
			boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail,
			int days, 
			boolean overnight, boolean allTime,
			String startTime, String endTime,
			String phoneA, int operatorA,
			String phoneB, int operatorB,
			String mailA, String mailB) {
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, 
				arrive, leave, 
				sendsms, sendmail, 
				phoneA, operatorA, 
				phoneB, operatorB, 
				mailA, mailB,
				days, overnight, allTime, 
				 startTime,  endTime)) {
			return false;
		}
		FM1120ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if (notif == null)
		{
			return false;
		}
		
		// The arrive and leave flags are read after the edit is stored, so they reflect every
		// notification of this device and zone pair, including the one just changed. The device
		// holds one combined setting per zone, not one per notification.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// The device-zone relation must exist before the per-device notification rows refer to
		// that pair.
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
			return false;//no se pudo crear la clave primaria deviceId-zoneId
		}
		        
		// The row is inserted only when missing, and the edit that follows then writes the current
		// flags. Together the two calls act as an upsert for first-time and repeat configs alike.
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		FM1120DeviceInfo deviceBasicInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {
			return false;
		}
		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone geometry is pushed before the notification config, so the device already knows
		// the zone that the notification refers to.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice)) {
			return false;
		}
		
		// The returned transaction id and send time are stored with status 1, so a later reply
		// from the device can be matched to this request.
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Synchronized so that concurrent inserts on this controller do not interleave their flag
	 * aggregation and device sends. Returns the new notification id, or null if any step fails or
	 * throws.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, 
	boolean arrive, boolean leave, 
	boolean sendsms, boolean sendmail,
	int days, 
	boolean overnight, boolean allTime,
	String startTime, String endTime,
	String phoneA, int operatorA,
	String phoneB, int operatorB,
	String mailA, String mailB,
	int userId) {
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			FM1120DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, 
			zoneId, arrive, leave, 
			sendsms, sendmail,
			phoneA, operatorA,
            phoneB, operatorB,
            mailA, mailB,
            days, 
            overnight,allTime,
            startTime, endTime, userId, status
            );
			
			if (notificationId==null)
			{
				return null;
			}
			FM1120ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
				return null;
			}

			// The flags are aggregated after the insert, so the new notification is already
			// counted alongside any earlier ones on the same zone.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			// The zone is sent before its notification config, which gives the same ordering as in
			// the edit path.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
				return notificationId;
			}
			return notificationId;
	   } catch (Exception e) {
		   return null;
	   }
	}
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		// The zone's need-config flag is set before every send attempt, including resends of an
		// unchanged zone. The sent status below is recorded only when the send went out, so a
		// failed send leaves the flag standing.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		//EL NEED CONFIG SE PONE CADA VEZ QUE UNA ZONA SE SOLICITA ENVIAR A UN DISPOSITIVO
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		}
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 
				1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons. All others are sent as circles built from their
			// center point and radius.
			if (zoneInfo.isSpecialZone) {
				// Polygon text is rewritten in two passes, commas to colons and then spaces to
				// commas. Swapping the order would turn the new commas into colons as well, so
				// every separator would end up the same. For example "1 2,3 4" becomes "1 2:3 4"
				// and then "1,2:3,4".
				String polygon = zoneInfo.polygon.replace(",", ":");
				// This step must run after the comma replacement above, or its output commas would
				// be rewritten too.
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo==null) {
					return null;
				}
			} else {
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, 
						zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo==null) {
					return null;
				}
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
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
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo==null) {
			return false;
		}
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are removed first, from the notifications up to the device-zone relation.
		// The device is then told to drop the notification and after that the zone. Status 5 marks
		// the zone as pending deletion on the device.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		// The notification is removed before the zone itself, so the device is never left holding
		// a notification for a zone it no longer has.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, 
                transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public boolean deleteZoneNotificationFromDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 
					5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Asks the device to drop the notification config of the given zone. Returns null if the
	 * message cannot be built or an error is thrown.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Asks the device to drop the zone geometry. The result carries sendOK false when the send did
	 * not go out.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean deleteZoneNotification(int notificationId)
    {
       
	   try {
		// The notification is read before it is deleted, because its device and zone ids are
		// needed afterwards.
		FM1120ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if(!modelDBMethods.deleteZoneNotification(notificationId)) {
			return false;
		}
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
		// The zone is removed from the device only when this was the last notification using it.
		// While other notifications remain, the zone stays configured.
		Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
		if (notifications.size() == 0)
		{
			modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
			dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
			deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
		} 
		return true;
	   } catch(Exception e) {
		   return false;
	   }
    }
	
	/**
	 * Resends every zone assigned to the device, one at a time. Each zone has its own try block,
	 * so one failing zone does not stop the rest. Synchronized so that two full resends for this
	 * controller cannot overlap.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)//va a buscar cuales son las zonas que el dispositivo tiene asignadas
	{
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size() ; i++)
			{
				try {
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception e)
				{
					logger.error("Exception",e);
				}
			}
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
	}
	


}
