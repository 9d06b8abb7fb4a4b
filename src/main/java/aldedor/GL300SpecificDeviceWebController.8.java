package aldedor;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GL300SpecificDeviceWebController extends GenericDeviceWebController {

	public GL300DBMethods modelDBMethods;
	public GL300DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GL300SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(GL300SpecificDeviceWebController.class);

	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(
			GL300MotorDisableConfig motorDisableConfig,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMotorDisableConfigMessage(motorDisableConfig,
							deviceInfo);
			// The flags are reset so a failed send reports sendOK false and send time 0 regardless
			// of what the builder set.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Motor disable passes true and 0, unlike the zone and alarm configs, which pass false
			// and 1.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			// Null means the message could not be built or sending threw; callers that read sendOK
			// directly will throw on it.
			return null;
		}
	}

	public TransactionInfo sendConfigStartStopRequestToDevice(
			GL300StartStopConfig config, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	public TransactionInfo sendOdoMeterRequestToDevice(
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled,
			int on_alarm_action, int distance) {
		GL300DeviceInfo deviceInfo = (GL300DeviceInfo) modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) {
			return false;
		}

		
		// Order matters: the database row is written first, then read back, so the message sent to
		// the device carries the stored values, not the raw arguments.
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled,
				on_alarm_action)) {
			return false;
		}
		GL300MoveAlarmConfig movementAlarmConfig = modelDBMethods
				.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) {
			return false;
		}
		// The need-config flag is raised before sending so that a failed send leaves a pending
		// marker in the database.
		if (!dataBaseController.putNeedConfigFlag(
				"sp_aldedor_functions_move_alarm", idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(
				movementAlarmConfig, deviceInfo);
		// A null result from the send method (message build threw) makes this line throw, and
		// nothing in this method catches it.
		if (!notifTransaction.sendOK) {
			return false;
		}
		if (dataBaseController.changeSendConfigFlagAndStatus(
				"sp_aldedor_functions_move_alarm", idDevice,
				1, notifTransaction.sendTime,
				notifTransaction.transactionId)) {
			return true;
		} else {
			// Returns true even when the status update fails, because the device already received
			// the config; the database then still shows the need-config flag set before sending.
			return true;// it was sent but not registered in db
		}

	}

	

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GL300MoveAlarmConfig movementAlarmConfig,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMovementAlarmMessage(movementAlarmConfig,
							deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	public Vector getResultPointsWithinInterval(int deviceId, long startTime,
			long endTime) {

		try {
				// Any database error or failed connection becomes null, so callers cannot tell "no
				// points" from "unreachable".
				if (!validateAndConnectToResultsDB()) {
					return null;
				}
				// The cast is to the field's own type and has no effect.
				return ((GL300DBMethods_Results) resultsDB)
						.getResultPointsWithinInterval(deviceId, startTime,
								endTime);
		} catch (Exception ex) {
			return null;
		}
	}

	public String getEventTypeName(int eventType) {

		// Always returns an empty string, whatever the event type.
		return "";

	}
	

	@Override
	public GL300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime) {
		try {
				if (!validateAndConnectToResultsDB())
					return null;
				return ((GL300DBMethods_Results) resultsDB)
						.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public GL300ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis() );
			// Null means either no connection or no position; exceptions are swallowed without
			// logging.
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis() );
			return ((GL300DBMethods_Results) resultsDB)
					.getLastKnownExactPosition(deviceId, compareTime);
		} catch (Exception ex) {
			return null;
		}

	}

	public boolean editZoneNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB) {

		// The edit is saved first; later steps re-read it so the device receives the stored state.
		if (!((GL300DBMethods) modelDBMethods).editZoneEventNotificationConfig(
				notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight,
				allTime, startTime, endTime))
			return false;

		GL300ZoneNotificationConfig notif = ((GL300DBMethods) modelDBMethods)
				.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		// Arrive and leave flags are combined over every notification for this zone and device,
		// not taken from the edited one, since the device holds one config per zone.
		boolean arriveEvent = ((GL300DBMethods) modelDBMethods)
				.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,
						notif.deviceId);
		boolean leaveEvent = ((GL300DBMethods) modelDBMethods)
				.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,
						notif.deviceId);

		// The device-zone relation must exist before the per-device notification config is
		// inserted or edited.
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(
				notif.deviceId, notif.zoneId)) {
			return false;
		}

		// Insert-if-missing followed by an edit gives upsert behaviour: a new row gets the flags,
		// an existing row is overwritten.
		if (!((GL300DBMethods) modelDBMethods)
				.insertConfigNotificationInDeviceNotExists(notif.deviceId,
						notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}

		if (!((GL300DBMethods) modelDBMethods)
				.editConfigInDeviceOfZoneNotification(notif.deviceId,
						notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}

		GL300DeviceInfo deviceBasicInfo = ((GL300DBMethods) modelDBMethods)
				.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);

		if (deviceBasicInfo == null)
			return false;
		GarneTroUserZone zoneInfo = appManager.devicesAdministration
				.getZoneInfo(notif.zoneId, true);
		// The zone is sent again before its notification config; the result is ignored, so
		// notification setup continues even if the zone send fails.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,
				deviceBasicInfo.idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
				notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		if (((GL300DBMethods) modelDBMethods)
				.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId,
						1, notifTransaction.sendTime,
						notifTransaction.transactionId)) {
			return true;
		} else {
			// Returns true even if the status write fails, because the device already got the
			// notification config; only the database record lags.
			return true;// it was sent but not registered in db
		}

	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,
			boolean arrive, boolean leave, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = (messageBuilder.makeConfigNotificationMessage(
					zoneId, arrive, leave, deviceInfo.idDevice));
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Synchronized so that two inserts for the same device and zone cannot interleave the
	 * exists-checks and relation inserts.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId,
			int zoneId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) {

		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device lookup goes through the message builder's database methods; a null result
			// is not checked here and only fails later when its id is read.
			GL300DeviceInfo deviceBasicInfo = (GL300DeviceInfo) messageBuilder.modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserZone zoneInfo = appManager.devicesAdministration
					.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = ((GL300DBMethods) modelDBMethods)
					.insertZoneEventNotificationConfig(deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,
							operatorA, phoneB, operatorB, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							status);

			if (notificationId == null) {
				return null;
			}
			// A missing row makes the next field reads throw; the outer catch then returns null
			// although the notification is already stored.
			GL300ZoneNotificationConfig insertedNotif = ((GL300DBMethods) modelDBMethods)
					.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(
					deviceId, zoneId)) {
				return null;
			}

			boolean arriveEvent = ((GL300DBMethods) modelDBMethods)
					.checkIfAnyNotifHasArriveEventsEnabled(
							insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = ((GL300DBMethods) modelDBMethods)
					.checkIfAnyNotifHasLeaveEventsEnabled(
							insertedNotif.zoneId, insertedNotif.deviceId);

			if (!((GL300DBMethods) modelDBMethods)
					.insertConfigNotificationInDeviceNotExists(
							insertedNotif.deviceId, insertedNotif.zoneId,
							arriveEvent, leaveEvent)) {
				return null;
			}
			if (!((GL300DBMethods) modelDBMethods)
					.editConfigInDeviceOfZoneNotification(
							insertedNotif.deviceId, insertedNotif.zoneId,
							arriveEvent, leaveEvent)) {
				return null;
			}
			// The zone must reach the device before the notification that refers to it.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
					insertedNotif.zoneId, arriveEvent, leaveEvent,
					deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			// Both branches return the new id, so a failed status write never undoes a
			// notification that was already inserted and sent.
			if (!((GL300DBMethods) modelDBMethods)
					.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,
							insertedNotif.zoneId, 1,
							notifTransaction.sendTime,
							notifTransaction.transactionId)) {
				return notificationId;
			} else {
				return notificationId;
			}

			

		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {

		GL300DeviceInfo deviceInfo = (GL300DeviceInfo) modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		// No null check: an unknown device or zone throws here, and callers that loop over zones
		// catch it per zone.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(
				zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "
				+ transactionInfo.transactionId);
		// Status 1 is recorded only after a confirmed send; on failure the need-config flag stays
		// set.
		if (!transactionInfo.sendOK)
			return false;
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,
				zoneInfo.idZone, 1, transactionInfo.sendTime,
				transactionInfo.transactionId);
		return true;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(
			GarneTroUserZone zoneInfo, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// Special zones are polygons. Commas become colons, then spaces become commas, so "1.5
			// 2.5,3.5 4.5" is sent as "1.5,2.5:3.5,4.5".
			if (zoneInfo.isSpecialZone) {

				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");

				
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(
						deviceInfo, zoneInfo.idZone, polygon);

				// A null message from the builder ends the send without touching the device.
				if (transactionInfo == null)
					return null;
			} else {
				transactionInfo = (messageBuilder
						.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone,
								zoneInfo.latitude.toString(),
								zoneInfo.longitude.toString(),
								zoneInfo.radius.toString()));
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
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

		GL300DeviceInfo deviceInfo = (GL300DeviceInfo) modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {
			return false;
		}
		// The zone lookup result is discarded; only its side effects, if any, take effect.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Local notification rows and relations are removed before the device is told, so the
		// database reflects the deletion even if sending fails.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);// borro
																		// internamente
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,
				deviceInfo);

		// Status 5 is recorded whether or not the send worked; a null transaction (build error)
		// throws here.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone,
				5, transactionInfo.sendTime,
				transactionInfo.transactionId);

		return true;

	}

	public boolean deleteZoneNotificationFromDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {

		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(
					zoneId, deviceInfo);
			// Null means the delete message could not be built or sending threw; both count as
			// failure.
			if (transactionInfo == null)
				return false;

			if (!transactionInfo.sendOK)
				return false;
			// Status 5 marks the notification as deleted on the device, matching the zone delete
			// path.
			modelDBMethods.changeSendZoneNotifFlagAndStatus(
					deviceInfo.idDevice, zoneId, 5,
					transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		} catch (Exception f) {
			logger.error("Exception", f);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = (messageBuilder
					.makeDeleteZoneNotificationMessage(zoneId, deviceInfo));
			if (transactionInfo == null)
				return null;

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}

	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = (messageBuilder.makeDeleteZoneMessage(zoneId,
					deviceInfo.idDevice));
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}

	}

	public boolean deleteZoneNotification(int notificationId) {
		try {
			// A missing notification makes the device lookup below throw, which is caught and
			// turns into false.
			GL300ZoneNotificationConfig notif = ((GL300DBMethods) modelDBMethods)
					.getZoneNotificationDBInfo(notificationId);

			if (!((GL300DBMethods) modelDBMethods)
					.deleteZoneNotification(notificationId))
				return false;

			GL300DeviceInfo deviceInfo = (GL300DeviceInfo) modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);

			Vector notifications = ((GL300DBMethods) modelDBMethods)
					.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// When no notification uses the zone any longer, the zone itself is removed from the
			// device and database; deleting the last notification therefore deletes the zone.
			if (notifications.size() == 0) {
				((GL300DBMethods) modelDBMethods)
						.deleteDeviceZoneNotificationRelation(notif.deviceId,
								notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,
						notif.zoneId);// borro internamente
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,
						notif.zoneId);

			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Synchronized so that a full resend for a device does not interleave with other synchronized
	 * zone operations of this controller.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {

		try {
			Vector zonesIds = ((GL300DBMethods) modelDBMethods)
					.getZoneIdsUsedByDevice(idDevice);
			// The result is discarded; sendZoneToDevice looks up the device itself.
			modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				// Each zone has its own try, so one bad zone does not stop the rest from being
				// sent.
				try {
					int idZone = (Integer) ((Integer) zonesIds.elementAt(i));
					// envio la zona
					GarneTroUserZone zoneInfo = appManager.devicesAdministration
							.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception ex) {
					logger.error("Exception", ex);
				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

	}

	/**
	 * Resends the combined arrive and leave config for every zone the device uses, recording
	 * status 1 only for zones whose send succeeded.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(
			int idDevice) {

		try {
			Vector zonesIds = ((GL300DBMethods) modelDBMethods)
					.getZoneIdsUsedByDevice(idDevice);

			GL300DeviceInfo deviceInfo = (GL300DeviceInfo) modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (Integer) ((Integer) zonesIds.elementAt(i));
					// Aca mandar notificacion
					boolean arriveEvent = ((GL300DBMethods) modelDBMethods)
							.checkIfAnyNotifHasArriveEventsEnabled(idZone,
									idDevice);
					boolean leaveEvent = ((GL300DBMethods) modelDBMethods)
							.checkIfAnyNotifHasLeaveEventsEnabled(idZone,
									idDevice);

					// A null device info, or a null transaction, throws inside the per-zone try
					// and only skips that zone.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
							idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK) {
						((GL300DBMethods) modelDBMethods)
								.changeSendZoneNotifFlagAndStatus(idDevice,
										idZone, 1,
										notifTransaction.sendTime,
										notifTransaction.transactionId);
					}
				} catch (Exception ex) {
					logger.error("Exception", ex);
				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}
	}

	@Override
	public TransactionInfo sendPositionRequestToDevice(
			DeviceInfo deviceInfo) {
		try {

			TransactionInfo transactionInfo = messageBuilder
					.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike most config sends here, position requests pass true and 0, the same pair used
			// for motor disable.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()
						- 40000L;
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

}
