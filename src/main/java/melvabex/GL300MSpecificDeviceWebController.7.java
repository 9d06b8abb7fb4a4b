package melvabex;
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

public class GL300MSpecificDeviceWebController extends GenericDeviceWebController
{
	public GL300MDBMethods modelDBMethods;
	public GL300MDBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	GL300MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GL300MSpecificDeviceWebController.class);
	
	/**
	 * Returns the built transaction with sendOK and sendTime set from the outcome of the send, or
	 * null if building or sending threw. sendTime is 0 unless the send succeeded.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GL300MStartStopConfig config, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo;
			transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The send result only updates sendOK and sendTime; it does not cause an exception.
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
		return null;
	}
	
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) return false;
		
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
		{
			return false;
		}
		
		GL300MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) 
		{
			return false;
		}
		
		// The need-config flag is set before sending, so a failed send leaves the device marked as
		// still needing this configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_move_alarm", idDevice)) 
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		
		// A null result from the send method, after an exception, throws here; this method does
		// not catch it.
		if (!notifTransaction.sendOK)
		{
			return false;
		}
		
		// The flag is updated to status 1 with the send time and transaction id. Its result is
		// ignored, and success is reported once the message went out.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			
		}
		
		return true;
	}
	
	/**
	 * Same contract as the start/stop sender: sendOK and sendTime reflect the single send attempt,
	 * and null means an exception was logged.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL300MMoveAlarmConfig movementAlarmConfig, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo;
			
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
		return null;
	}
	
	public ArrayList<GL300MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) {return null;}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType) 
	{		
		return "";
	}
	
	@Override
	public GL300MResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
															   long compareTime) 
	{	
		try
		{			
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			GL300MResultPoint result =  resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			
			return result;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
	{
		try
		{	
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// compareTime 0 is passed; a null result throws on toGenericLocation and the catch
			// turns that into null.
			GL300MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);						
			return result.toGenericLocation();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId,
																			long startTime, 
																			long endTime,
																			boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL300MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);			
			// Throws, and the method returns null, if the results DB call returned null.
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(	int deviceId,
																								  	long startTime,
																								  	long endTime,
																								  	ArrayList<String> eventTypes,
																								  	boolean ignoreEventsWithoutGPS)
	{
		try
		{		
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			// An empty filter returns null, not an empty list, as does a filter whose names map to
			// no codes.
			if (eventTypes.isEmpty()) 
			{
				return null;
			}
			
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) 
			{
				return null;
			}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL300MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
				
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Names that map to no codes or throw are skipped quietly. The result can be empty but is not
	 * null unless names itself is null.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){		
		try{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < names.size(); i++) {
				 try
				 {
					 ArrayList<Integer> aux =GL300MResultPoint.getEventCodes(names.get(i));
					 if(aux != null)
						 eventIds.addAll(aux);
				 }
				 catch(Exception e){}							
			}
			return eventIds;
		}
		catch(Exception e){
			return null;
		}
	}

	
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(	int deviceId,
			  																			long startTime, 
			  																			long endTime,
			  																			float speed,
			  																			boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) {return null;}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL300MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);			
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to)
	{
		try
		{			
			if (!validateAndConnectToResultsDB()){return null;}
			
			// Only points with GPS are used. A null location list or distance gives a null result.
			ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
			Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
			
			if (odometer == null) {return null;}
			
			String method = "calculated";
			
			return new GenericOdometerInfo(odometer, method);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public GL300MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public boolean editZoneNotificationConfig(	int notificationId, boolean arrive, boolean leave,
												boolean sendsms, boolean sendmail, int days, boolean overnight,
												boolean allTime, String startTime, String endTime, 
												String phoneA, int operatorA, String phoneB, int operatorB,
												String mailA, String mailB)
	{		
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, 
															phoneA,operatorA, phoneB, operatorB, mailA, mailB,
															days, overnight, allTime, startTime, endTime))
		{
			return false;
		}
		
		GL300MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);				
		
		if(notif == null)
		{
			return false;
		}
		
		// The arrive and leave flags sent to the device are the union over every notification on
		// this zone and device, not just the one edited, so one notification cannot switch off an
		// event another still needs.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
		{
			
			return false;
		}
		
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
		{
			return false;
		}
		
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
		{
			return false;
		}
		
		GL300MDeviceInfo deviceBasicInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		if(deviceBasicInfo == null){return false;}
		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		
		// The zone is pushed before the notification config, and its result is not checked, so a
		// failed zone send does not stop the notification config from being sent.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		if (!notifTransaction.sendOK)
		{
			return false;
		}
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			
		}
		
		return true;
	}
	
	/**
	 * Returns null on exception. Callers read sendOK directly and will throw on that null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Synchronized so concurrent inserts do not interleave their DB writes and device sends.
	 * Returns the new notification id, or null on any failure or exception. The DB row is kept
	 * even when a later step fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(	int deviceId, int zoneId,
													 			boolean arrive, boolean leave,
													 			boolean sendsms, boolean sendmail, 
													 			int days, boolean overnight, boolean allTime, 
													 			String startTime, String endTime, 
													 			String phoneA , int operatorA, 
													 			String phoneB, int operatorB,
													 			String mailA, String mailB, int userId)	
	{				
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GL300MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if(zoneInfo == null){return null;}
			
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(	deviceId, zoneId, arrive, leave, sendsms, sendmail, 
																						phoneA,operatorA, 
																						phoneB, operatorB,
																						mailA, mailB, days, overnight, 
																						allTime, startTime, endTime, userId, status);
			
			if (notificationId == null)
			{
				return null;
			}
			
			GL300MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
			{
				return null;
			}
			
			// Recomputed after the insert so the new notification's arrive and leave settings are
			// included in the union pushed to the device.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
			{
				return null;
			}
			
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
			{
				return null;
			}
			
			// Zone is sent before the notification that refers to it; the boolean result is
			// ignored.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			
			if (!notifTransaction.sendOK)
			{
				return null;
			}
			// The notification row already exists, so its id is returned whether or not the send
			// flag update succeeds.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
			{
				return notificationId;
			}
			
			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) 
	{
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
				
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK){return false;}
		
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}

	/**
	 * A special zone is sent as a polygon; any other zone is sent as a circle made from the
	 * latitude, longitude and radius strings. Returns null if the builder returns null or an
	 * exception occurs.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL300MDeviceInfo deviceInfo) 
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo = null;
			String polygon;
			
			if (zoneInfo.isSpecialZone) 
			{
				// turns "x y,x y" point lists into "x,y:x,y"
				polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ",",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if(transactionInfo == null){return null;}
			}
			else
			{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(transactionInfo == null){return null;}
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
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
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
	{
		
		//primero borra notificacion despues borra zona 
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null){return false;}
		
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		// If building or sending the delete message threw, transactionInfo is null here and this
		// line throws a NullPointerException, which this method does not catch.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
				
		return true;
	}
	
	/**
	 * Status 5 is recorded only when the delete-notification message was actually sent.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null){return false;}

			if (!transactionInfo.sendOK){return false;}
			
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if(transactionInfo == null){return null;}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
		
		return null;
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
		}
		
		return null;
	}
	
	public boolean deleteZoneNotification(int notificationId) 
	{
		try
		{
			GL300MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteZoneNotification(notificationId))
			{
				return false;
			}
			
			// notif is read before the row is deleted because its deviceId and zoneId are needed
			// afterwards. A null notif throws here, and the catch turns that into false.
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			// Only when no remaining notification on this device uses the zone is the zone removed
			// from the DB relations and from the device; otherwise the zone stays configured.
			if (notifications.size() == 0) 
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				
				//no quedan mas notificacos que toquen la zona entonces la borro
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		}
		catch(Exception e)
		{		
			return false;
		}
	}
	
	/**
	 * Each zone is sent on its own; an exception for one zone is logged and the loop goes on to
	 * the remaining zones.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{		
		try
		{			
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) 
			{
				try
				{
					// The Vector is raw, so each element is cast to Integer and then unboxed.
					int idZone = (Integer)(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch(Exception e2)
				{
					logger.error("Exception", e2);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
	}
}
