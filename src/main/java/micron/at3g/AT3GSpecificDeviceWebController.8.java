package micron.at3g;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController{
	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	AT3GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);

	public TransactionInfo sendConfigMotorDisableRequestToDevice(AT3GMotorDisableConfig motorDisableConfig,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			// sendOK and sendTime are reset so a failed send is reported with sendOK false and
			// sendTime 0; only a successful send stamps the current time.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike the other configuration requests, motor disable is sent with true and 0 as
			// the last two arguments, the same values the position request uses.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public TransactionInfo sendConfigStartStopRequestToDevice(AT3GStartStopConfig startStopConfig,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(startStopConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public TransactionInfo sendOdoMeterRequestToDevice(AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		// Update database
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
			return false;
		AT3GMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null)
			return false;
		
		// The need-config flag is set before sending, so if the send fails the row stays marked as
		// needing configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at_functions_move_alarm", idDevice))
			return false;	
			
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// notifTransaction is null when building or sending threw, and reading sendOK then throws,
		// since this method has no try block.
		if (!notifTransaction.sendOK)
			return false;
		else{
			// Mark success to send
			if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at_functions_move_alarm",idDevice,1, 
					notifTransaction.sendTime,notifTransaction.transactionId))
				return true;
		}
		return true;
	}
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(AT3GMoveAlarmConfig movementAlarmConfig, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try{
			// Any failure to reach the results database or any exception yields null rather than
			// an empty Vector.
			if (!validateAndConnectToResultsDB())
				return null;
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}catch(Exception e){
			return null;
		}
	}
	public String getEventTypeName(int eventType) {
		// Always returns an empty string, whatever the event type.
		return "";
	}
	@Override
	public AT3GResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime){
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}catch(Exception e){
			return null;
		}
	}
	@Override
	public AT3GResultPoint getLastKnownExactPosition(int deviceId,long compareTime) {
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId,compareTime);
		}catch(Exception e){
			return null;
		}
	}
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		AT3GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		// Arrive and leave flags are recomputed across every notification of this zone and device,
		// so the device gets the union of all of them, not just the edited one.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		AT3GDeviceInfo deviceBasicInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId );
		if (deviceBasicInfo == null)
			return false;
		// The zone is pushed to the device before its notification config, so the device holds the
		// zone the notification refers to; the result of sendZoneToDevice is ignored.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		// As above, a null transaction here throws instead of returning false.
		if (!notifTransaction.sendOK)
			return false;
		else{
			// Mark success to send
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
		}
		return true;
	}
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public synchronized Integer insertZoneNotificationConfig(int deviceId, 
											  int zoneId, 
											  boolean arrive, 
											  boolean leave, 
											  boolean sendsms, 
											  boolean sendmail,
											  int days, 
											  boolean overnight,
											  boolean allTime,
											  String startTime,
											  String endTime,
											  String phoneA,
											  int operatorA,
											  String phoneB,
											  int operatorB,
											  String mailA,
											  String mailB,
											  int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// deviceBasicInfo is not null-checked; a missing device surfaces as an exception
			// later, which the catch turns into a null return.
			AT3GDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null)
				return null;
			// insertedNotif is read back from the database so the recomputed flags below use the
			// stored zone and device ids.
			AT3GZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent =  modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;
			
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			// A failed send returns null even though the notification row was already inserted.
			if (!notifTransaction.sendOK)
				return null;
			else{
				// Mark success to send
				if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
					return notificationId;
			}
			// The new id is returned whether or not the sent status could be recorded.
			return notificationId;
		}catch(Exception ex){
			return null;
		}
		
	}
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		// deviceInfo and transactionInfo are used without null checks, so an unknown device or a
		// failed message build throws to the caller.
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK)
			return false;
		else{
			// We were able to send the config to the mobile
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		}
		return true;	
	}
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons; all others as circles built from latitude,
			// longitude and radius, each of which must be non-null for toString.
			if (zoneInfo.isSpecialZone){
				// The stored polygon is rewritten for the device: every comma becomes a colon
				// first, then every space becomes a comma, so "1.5,2.5 3.5,4.5" becomes
				// "1.5:2.5,3.5:4.5". Swapping the two replacements would turn all separators into
				// colons.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone, polygon);
				if (transactionInfo == null)
					return null;
			}else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone){
		return  deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId){
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);	
	}
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;
		
		// The returned zone info is discarded.
		appManager.devicesAdministration.getZoneInfo(idZone, true);

		// Database rows are removed first, then the device is told to drop the notification and
		// then the zone, so local state reflects the user's deletion even if the device cannot be
		// reached.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// independientemente de la respuesta del dispositivo, flaggeo esta zone como borrada, ya que el usuario la quiso borrar
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	public boolean deleteZoneNotificationFromDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null)
				return false;
			
			// On a failed send the notification status is left unchanged and false is returned.
			if (!transactionInfo.sendOK)
				return false;
			else{			
				// Marco que se le mando el request y ya no necesita mas la zona.
				modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		
	}
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo= messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean deleteZoneNotification(int notificationId) {
		try{
			// notif is read before the row is deleted, because its device and zone ids are needed
			// afterwards; a null notif throws and the method returns false.
			AT3GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// Only when no other notification on this device still uses the zone is the zone
			// itself removed from the database and the device.
			if (notifications.size() == 0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The returned device info is discarded; sendZoneToDevice looks it up again per zone.
			modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				// Each zone is sent in its own try so one failing zone does not stop the rest.
				try{
					// Zone ids are expected to be Integer elements; any other type throws
					// ClassCastException and that zone is skipped.
					int idZone = (Integer)zonesIds.elementAt(i);
					GarneTroUserZone  zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
					
				}catch(Exception ex){
					logger.error("Exception", ex);
					continue;
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// deviceInfo is fetched once and shared by every zone; if it is null each iteration
			// throws and is logged.
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					
					// One notification config per zone carries the combined arrive and leave flags
					// of all notifications on that zone.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK)
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception ex){
					logger.error("Exception", ex);
					continue;
				}
			}
					
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	// Asks the device for its position; returns the transaction or null on error
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){			
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if (sent){
				transactionInfo.sendOK = true;
				// The recorded send time is set 40000 ms (40 s) before the actual send, so a
				// position report stamped up to 40 s earlier still counts as newer than this
				// request when compared against sendTime.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}		
		
	}
}
