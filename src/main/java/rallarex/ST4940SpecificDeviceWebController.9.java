package rallarex;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController {
	public ST4940DBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	ST4940SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);

	// ///////NOTIFICATION ZONES//////////////////////
	// //////////////////////////
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB) {
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB,
				operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;

		ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

		if (notif == null)
			return false;

		/********* aca me aseguro de que este la relacion entre el device y la zona en la DB comun ***************/
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;

		/********* aca compruebo si existe la configuracion en el device, y si no existe la inserto ***************/
		/********* la configuracion de eventos a enviar en el device es un flag comun a todas las notificaciones de la zona ***************/
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;

		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;

		ST4940DeviceInfo deviceBasicInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
			return false;

		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);

		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK)
			return false;

		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime,
				notifTransaction.transactionId))
			return true;

		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ST4940DeviceInfo deviceInfo) {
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
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	// //////NOTIFICACIONES ZONE///////////////////


	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) 
	{
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4940DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;

			String status = "active";

			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null)
				return null;

			ST4940ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			/********* aca me aseguro de que este la relacion entre el device y la zona en la DB comun ***************/
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;

			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

			/********* aca compruebo si existe la configuracion en el device, y si no existe la inserto ***************/
			/********* la configuracion de eventos a enviar en el device es un flag comun a todas las notificaciones de la zona ***************/
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;

			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;

			/// envio la zona al dispositivo antes de la configuracion de la notificacion
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

			if (!notifTransaction.sendOK)
				return null;

			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime,
					notifTransaction.transactionId))
				return notificationId;

			return notificationId;
		}
		catch (Exception e) {
			return null;
		}
	}

	// ////////////ZONE///////

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);

		/********* aca marco que hay que enviarle la config de la zona al dispositivo el dispositivo ***************/
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);

		if (!transactionInfo.sendOK)
			return false;

		/********* aca marco que hay que enviarle la config de la zona al dispositivo el dispositivo COMO HECHO ***************/
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			/********* las zonas especiales son poligonos, las demas circulos ***************/
			if (zoneInfo.isSpecialZone) {
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null)
					return null;
			}
			else {
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(),
						zoneInfo.longitude.toString(), zoneInfo.radius.toString());

				if (transactionInfo == null)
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
		}
		return null;
	}

	

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}



	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	// ///Borrado//////

	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;

		appManager.devicesAdministration.getZoneInfo(idZone, true);

		/******* marco que se borre todo lo que hay de la zona y la marco como a eliminar ****/
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		deleteZoneNotificationFromDevice(idZone, deviceInfo);

		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);

		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null)
				return null;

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
		}
		return null;
	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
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
		}
		return null;
	}

	// funcion para borrar una notificacion (ponerla como a borrar) y si era la ultima notificacion con esa zona, borrar la zona y borrarla del dispositivo
	// tanto notificacion como zona
	public boolean deleteZoneNotification(int notificationId) {
		try {
			ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			if (!modelDBMethods.deleteZoneNotification(notificationId))
				return false;

			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);

			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

			if (notifications.size() == 0) {
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);

				/********* marcar que se elimino ***************/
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

			modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (Integer) zonesIds.elementAt(i);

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

			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);

					if (notifTransaction.sendOK) {
						modelDBMethods
								.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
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
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}

			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	// //////////DISTANCE NOTIFICATIONS//////////////////
	public StringBuffer makeDistanceNotificationConfigXML(ST4940DistanceNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue() / 1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");

			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type) {
		try {
			StringBuffer xml = new StringBuffer();

			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					ST4940DistanceNotificationConfig notif = (ST4940DistanceNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML == null) {
						continue;
					}
					xml.append(resultXML);
				}
				catch (Exception e) {
				}
			}

			xml.append("</Notifications>");
			return xml;
		}
		catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4940DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	public Float getDistanceInMeters(float value, String unitsToShow) {
		try {
			if (unitsToShow.equals("mi")) {
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m")) {
				return value;
			}
			else if (unitsToShow.equals("km")) {
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("yd")) {
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
		}
		catch (Exception e) {
			return null;
		}
		return null;
	}

}
