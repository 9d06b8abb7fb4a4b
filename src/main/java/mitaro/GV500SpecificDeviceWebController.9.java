package mitaro;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {

	public GV500DBMethods modelDBMethods;
	public GV500DBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	GV500SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);
	
	/**
	 * Saves the movement alarm settings, reloads them from the database and sends them to the
	 * device. Returns false if any step before the send fails or the send is not made. Once the
	 * send succeeds, the result is true whatever the final status update returns.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled,int on_alarm_action
			,int distance) {
		GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) {
			return false;
		}
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action)) {
			return false;
		}
		
		GV500MoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null) {
			return false;
		}
		
		// Marks the movement alarm configuration as pending before sending. After a successful
		// send, the flag moves to status 1 together with the send time and the transaction id.
		if(!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_move_alarm",idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_mitaro_functions_move_alarm", idDevice
				,1, notifTransaction.sendTime
				,notifTransaction.transactionId)) {
			return true;
		}
		
		return true;
	}
	
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GV500MoveAlarmConfig movementAlarmConfig
			,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(
					movementAlarmConfig
					,deviceInfo);
					
			// The transaction starts with sendOK false and sendTime 0, and stays that way unless
			// the send succeeds. The same pattern is repeated in every send method below.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			// Returns null when building or sending throws, instead of a transaction with sendOK
			// false.
			return null;
		}
	}
	
	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			if(!this.validateAndConnectToResultsDB()) {
				return null;
			}
			
			return this.resultsDB.getResultPointsWithinInterval(deviceId,startTime,endTime);
		}catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Always returns an empty string, whatever the event type.
	 */
	public String getEventTypeName(int eventType) {
		String name = "";
		return name;
	}

	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public GV500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId
		    ,long compareTime,int OBDEventTypeToExclude) {
		try {
			if(!this.validateAndConnectToResultsDB()) {
				return null;
			}
			
			return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId
					,compareTime,OBDEventTypeToExclude);
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public GV500ResultPoint getLastKnownExactPosition(int deviceId
			,long compareTime,int OBDEventToExclude) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!this.validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(deviceId
					,compareTime,OBDEventToExclude);
		}catch (Exception e) {
			return null;
		}
	}
		
	/**
	 * Updates a zone notification, makes sure the device-zone relations exist, resends the zone,
	 * and then sends the combined arrive and leave setting. Returns true once the notification
	 * send succeeds.
	 */
	public boolean editZoneNotificationConfig(int notificationId
			,boolean arrive, boolean leave,boolean sendsms
			,boolean sendmail ,int days
			,boolean overnight,boolean allTime,String startTime,String endTime
			,String phoneA, int operatorA
			,String phoneB, int operatorB
			,String mailA,String mailB) {
		if(!this.modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive, leave
				,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB
				, mailA, mailB, days, overnight, allTime, startTime, endTime)) {
			return false;
		}
		
		GV500ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null) {
			return false;
		}
		
		// Arrive and leave are computed over every notification of this zone and device, not only
		// the one being edited. The device keeps a single setting per zone, which is on if any
		// notification enables it.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
		
		if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)) {
			return false;
		}
		
		if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,
				notif.zoneId
				,arriveEvent,leaveEvent)) {
			return false;
		}
		
		if(!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,
				arriveEvent,leaveEvent)) {
			return false;
		}
		
		GV500DeviceInfo deviceBasicInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null) {
			return false;
		}
		
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		
		// MANDO PRIMERO LA ZONA PORQUE LA NOTIFICACION SE APLICA SOBRE UNA ZONA.
		// SI LA DEJA PASA LA NOTIFICACION SE QUEDA ESPERANDO
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		// MANDO LA NOTIFICACION
		
		if(!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
			return false;
		}
		
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent
				,deviceBasicInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		
		if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus
				(notif.deviceId, notif.zoneId
				,1, notifTransaction.sendTime
				,notifTransaction.transactionId)) {
			return true;
		}
		
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,
			boolean arrive,boolean leave
			,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			transactionInfo = this.messageBuilder.makeConfigNotificationMessage(
					zoneId
					,arrive
					,leave
					,deviceInfo.idDevice);
		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Synchronized, so only one notification is inserted at a time on this controller. Returns the
	 * new notification id, or null if a step before the final status update fails or anything
	 * throws. The id is returned even when the final status update fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId
			,boolean arrive, boolean leave,boolean sendsms
			,boolean sendmail ,int days
			,boolean overnight,boolean allTime,String startTime,String endTime
			,String phoneA, int operatorA
			,String phoneB, int operatorB
			,String mailA,String mailB
			,int userId) {
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV500DeviceInfo deviceBasicInfo = this.messageBuilder.
					modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null) {
				return null;
			}
			
			String status = "active";
			
			Integer notificationId = this.modelDBMethods.
					insertZoneEventNotificationConfig(deviceId,zoneId
					,arrive, leave
					,sendsms, sendmail, phoneA
					, operatorA, phoneB, operatorB
					, mailA, mailB, days
					, overnight, allTime, startTime, endTime
					,userId,status);
		
			if(notificationId==null) {
				return null;
			}
			
			GV500ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)) {
				return null;
			}
			
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId
					,insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId
					,insertedNotif.deviceId);
			
			if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,
					insertedNotif.zoneId
					,arriveEvent,leaveEvent)) {
				return null;
			}
			
			if(!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,
					insertedNotif.zoneId,
					arriveEvent,leaveEvent)) {
				return null;
			}
			// The zone is sent before the notification, because the notification applies to a
			// zone.
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent
					,deviceBasicInfo);
			if(!notifTransaction.sendOK) {
				return null;
			}
			
			if(!this.modelDBMethods.changeSendZoneNotifFlagAndStatus
					(insertedNotif.deviceId, insertedNotif.zoneId
					,1, notifTransaction.sendTime
					,notifTransaction.transactionId)) {
				return notificationId;
			}
			
			return notificationId;
		} catch(Exception ex){
			return null;
		}
	}
	
	
	
	/**
	 * Marks the zone as pending, sends it, and sets status 1 only when the send succeeds. Returns
	 * false if the send is not made.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId) {
		GV500DeviceInfo deviceInfo = this.modelDBMethods.
				getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK) {
			return false;
		}
		
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone
				,1,transactionInfo.sendTime
				,transactionInfo.transactionId);
		
		return true;
	}
	
	/**
	 * Special zones are sent as a polygon, and all other zones as a circle built from latitude,
	 * longitude and radius. Returns null if the message cannot be built.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			if(zoneInfo.isSpecialZone) {
				// The order of these two replacements matters. Commas become colons first, and
				// then spaces become commas, so "1.5 2.5,3.5 4.5" turns into "1.5,2.5:3.5,4.5".
				// Swapping the two lines would turn the new commas into colons as well.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo
						,zoneInfo.idZone,polygon);
				if(transactionInfo == null) {
					return null;
				}
			} else {
				transactionInfo = this.messageBuilder.makeConfigCircleZoneMessage(deviceInfo
						,zoneInfo.idZone
						,zoneInfo.latitude.toString()
						,zoneInfo.longitude.toString()
						,zoneInfo.radius.toString());
				if(transactionInfo == null) {
					return null;
				}
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deleting a zone also removes its notifications from the database and from the device.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone) {
		return this.deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return this.deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}

	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone) {
		GV500DeviceInfo deviceInfo = this.modelDBMethods.
				getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
		if(deviceInfo==null) {
			return false;
		}
		
		this.appManager.devicesAdministration.getZoneInfo(idZone,true);
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		// The database rows are removed first, and only then are the delete messages sent. The
		// notification delete goes out before the zone delete, which is the reverse of the
		// configuration order. The result of the notification delete is not checked.
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);

		this.dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);
		this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		
		// Status 5 is written after a delete request, while status 1 is written after a
		// configuration request. This update runs whether or not the delete was sent.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone
				,5,transactionInfo.sendTime
				,transactionInfo.transactionId);
		
		return true;
	}
	
	/**
	 * Returns true only when the delete message was sent. In that case the zone notification
	 * status is set to 5.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GV500DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo==null) {
				return false;
			}
			if(!transactionInfo.sendOK) {
				return false;
			}
			
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId
					,5, transactionInfo.sendTime
					,transactionInfo.transactionId);
			return true;
		}catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			transactionInfo = this.messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if(transactionInfo==null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			transactionInfo = this.messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * 1) Borra la notificacion de la base de datos de la DB.
	 * 2) Si es la unica notificacion que usa la zona la borra de la base de datos
	 * 3) Si la va a borrar luego envia un mensaje al device para que lo borre!!!
	 * @param notificationId
	 */
	public boolean deleteZoneNotification(int notificationId) {
		try {
			GV500ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// The notification row is read before it is deleted, because its device and zone ids
			// are still needed afterwards.
			if(!this.modelDBMethods.deleteZoneNotification(notificationId)) {
				return false;
			}

			GV500DeviceInfo deviceInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			// The zone leaves the device only when no remaining notification uses it. Otherwise
			// the zone stays configured for the notifications that are left.
			if (notifications.size() == 0) {
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		} catch(Exception ex) {
			return false;
		}
	}
	
	

	/**
	 * ENVIA TODAS LAS ZONAS QUE DEBE TENER EL DISPOSITIVO!!!!
	 * @param idDevice
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			this.modelDBMethods.
					getGV500DeviceInfoWithCommunicationParameters(idDevice);
		
			for (int i = 0; i < zonesIds.size(); i++) {
				// Each zone has its own try block, so a failure on one zone is logged and the loop
				// continues with the rest.
				try {
					int idZone = (int) (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration
							.getZoneInfo(idZone, true);
				
					this.sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		} catch(Exception e) {
			logger.error("Exception", e);
		}	
	}
	
	/**
	 * Synchronized. For each zone of the device, sends the combined arrive and leave setting. The
	 * status moves to 1 only for zones whose send succeeded. A failure on one zone is logged and
	 * does not stop the others.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV500DeviceInfo deviceInfo = this.modelDBMethods.
					getGV500DeviceInfoWithCommunicationParameters(idDevice);
		
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (int) (Integer) zonesIds.elementAt(i);
					
					boolean arriveEvent = this.modelDBMethods.
							checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = this.modelDBMethods.
							checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK) {
						this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone
								,1
								,notifTransaction.sendTime
								,notifTransaction.transactionId);
					}
					
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		} catch(Exception e) {
			logger.error("Exception", e);
		}
	}
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = this.messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;	
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent) {
				transactionInfo.sendOK = true;
				// The recorded send time is moved 40 seconds back from the real send moment, so a
				// send at 1,000,000 ms is stored as 960,000 ms. This is the only request here sent
				// with last argument 0 instead of 1.
				transactionInfo.sendTime = (System.currentTimeMillis()-40000L);
			}
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Every value is wrapped in CDATA. Null fields are written as the text "null" by string
	 * concatenation. Returns null if building the XML throws.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV500DistanceNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			// The stored alert distance is divided by 1000 for output, so a stored value of 2500
			// is written as 2.5.
			xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue()/1000.0) + "]]></AlertDistance>");			
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
}
