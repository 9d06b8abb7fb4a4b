package mivevel;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Device-side web controller for the GMT100: each edit is written to the database first, the
 * matching config message is sent to the device, and the outcome is recorded as a flag with send
 * time and transaction id.
 */
public class GMT100SpecificDeviceWebController extends GenericDeviceWebController
{
	public GMT100DBMethods modelDBMethods;
	public GMT100DBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GMT100SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);	

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GMT100IgnitionSensorConfig ignitionAlarmConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigMotorDisableRequestToDevice(GMT100MotorDisableConfig motorDisableConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigStartStopRequestToDevice(GMT100StartStopConfig config, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	//MOVEMENT ALARM
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
	{
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) {return false;}
		if (this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action) == false) {return false;}
		GMT100MoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) {return false;}
		if (this.dataBaseController.putNeedConfigFlag("sp_mivevel_functions_move_alarm", idDevice) == false) {return false;}
		TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// A null return from the send method is not handled and would throw here; only a built
		// message that failed to send gives false.
		if (notifTransaction.sendOK == false) {return false;}
		// Once the message is sent the call counts as successful: a failure to record the status
		// still returns true, so the stored status can lag behind the device.
		if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_mivevel_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return true;}
		return true;
	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GMT100MoveAlarmConfig movementAlarmConfig, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try 
		{
	        // Returns null when the results database cannot be reached, and the catch also returns
	        // null, so callers cannot tell these cases from an empty result.
	        if (this.validateAndConnectToResultsDB()==false) {return null;}
			return this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	public String getEventTypeName(int eventType)
	{
		// Always returns an empty string, whatever the event type.
		return "";
	}
	/**
	 * A null result covers both a failed connection and any exception.
	 */
	@Override
	public GMT100ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try 
		{
	        if (this.validateAndConnectToResultsDB()==false) {return null;}
			return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	@Override
	public GMT100ResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
	{
		try 
		{
	        logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
	        if (this.validateAndConnectToResultsDB()==false) {logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");return null;}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	//for ZONE DETECTION
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		if (this.modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime) == false) {return false;}
		GMT100ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null) {return false;}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
	    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		// Arrive and leave are recomputed over all notifications for this zone and device, so the
		// device gets the combined setting, not only the edited notification's flags.
		if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId) == false) {return false;}
		if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent) == false) {return false;}
		if (this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent) == false) {return false;}
		GMT100DeviceInfo deviceBasicInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {return false;}
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone geometry is sent again before its notification config, and a failed zone send
		// does not stop the notification from being sent.
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if (this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice) == false) {return false;}
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (notifTransaction.sendOK == false) {return false;}
		// The recorded status does not decide the result; once the notification message is sent
		// the edit returns true.
		if (this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return true;}
		return true;
	}
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = this.messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent inserts for the same zone and device do not interleave the
	 * combined arrive/leave computation with the device update.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try 
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GMT100DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {return null;}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,  overnight,  allTime,  startTime,  endTime, userId, status);
			if (notificationId == null) {return null;}
			GMT100ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId) == false) {return null;}
			// Read after the insert so the new notification's flags are included in the combined
			// arrive/leave values.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
		    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent) == false) {return null;}
			if (this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent) == false) {return null;}
			// deviceBasicInfo is not null-checked; an unknown device throws, and the catch below
			// turns that into a null return after the database rows were already inserted.
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (notifTransaction.sendOK == false) {return null;}
			// Once the notification was inserted and its message sent, the id is returned even
			// when the status update fails.
			if (this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) {return notificationId;}
			return notificationId;
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) 
	{
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		// The need-config flag is set before sending, so a failed send leaves the zone marked as
		// still needing config.
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		// A null TransactionInfo from the send method would already have thrown in the debug line
		// above.
		if (transactionInfo.sendOK == false) {return false;}
		// Status 1 records a sent configuration; the delete paths record status 5 instead.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone)
			{
				//rewrite the polygon's separators into the format the message builder expects
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null) {return null;}
			}
			else
			{
				transactionInfo = this.messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null) {return null;}
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) 
	{
		return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	/**
	 * Teardown order: notification rows and relations are removed and the notification delete is
	 * sent first, then the zone delete itself. Intermediate results are not checked, and the
	 * method returns true whenever the device exists.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
		GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {return false;}
		//STEP 1
		//DELETE THE NOTIFICATION
		this.appManager.devicesAdministration.getZoneInfo(idZone, true);
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
		//STEP 2
		//DELETE THE ZONE
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// If building the delete message failed, transactionInfo is null and this line throws; the
		// exception is not caught in this method.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			// Checked separately because the builder may return null before any send is attempted.
			if (transactionInfo == null) {return false;}
			if (transactionInfo.sendOK == false) {return false;} 
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = this.messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {return null;}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GMT100DeviceInfo deviceInfo)
	{
		try 
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = this.messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat); 
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public boolean deleteZoneNotification(int notificationId)
	{
		try 
		{
			// The row is read before deletion because its device and zone ids are needed
			// afterwards; a missing row throws, and the catch returns false.
			GMT100ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (this.modelDBMethods.deleteZoneNotification(notificationId) == false) {return false;}
			GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
			// The zone is torn down only after its last notification is gone; any other
			// notification still using the zone keeps it on the device.
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			if (notifications.size()==0)
			{
				//DELETE THE ZONE
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				// The relation rows deleted just above are deleted again inside this call.
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}
		catch (Exception e) 
		{
			return false;
		}
	}
	//DATABASE maintenance
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try 
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0;i<zonesIds.size();i++)
			{
				try 
				{
					int idZone = (Integer)(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
					this.sendZoneToDevice(zoneInfo, idDevice);
				}
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}

	/**
	 * Resends the combined arrive/leave config per zone; a status is recorded only for messages
	 * that were actually sent.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try 
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GMT100DeviceInfo deviceInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0;i<zonesIds.size();i++)
			{
				try 
				{
					int idZone = (Integer)(Integer)zonesIds.elementAt(i);
					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
				    boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// A null transaction throws here and is logged, and the loop moves on to the
					// next zone.
					if (notifTransaction.sendOK) {this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);}
				}
				catch (Exception e) 
				{
					logger.error("Exception", e);
				}
			}
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
	}
}
