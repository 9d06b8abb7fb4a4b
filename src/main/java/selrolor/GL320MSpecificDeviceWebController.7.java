package selrolor;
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
 * Device-specific web controller for the GL320M model. It writes configuration to the database,
 * then pushes the matching commands to the device, and reads results back as generic locations.
 * Most methods return null or false on any failure, without rethrowing.
 */
public class GL320MSpecificDeviceWebController extends GenericDeviceWebController
{
	public GL320MDBMethods modelDBMethods;
	public GL320MDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GL320MSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(GL320MSpecificDeviceWebController.class);
	


	public TransactionInfo sendConfigStartStopRequestToDevice(GL320MStartStopConfig config, GL320MDeviceInfo deviceInfo) 
	{
		try
		{
		    TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
		    // Reset so callers read sendOK false and sendTime 0 unless the device send succeeds.
		    // The same pattern is used in every send method here.
		    transactionInfo.sendOK = false;
		    transactionInfo.sendTime = 0L;
		    // The meaning of the last two arguments is defined by GenericDeviceWebController.
		    // Every send in this class passes false and 1.
		    boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
		    if (sent) {
		    	transactionInfo.sendOK = true;
		    	// The send time is the local clock taken after the send. It is stored as the
		    	// status time of the configuration.
		    	transactionInfo.sendTime = System.currentTimeMillis();
		    }
		    return transactionInfo;
		}
		catch (Exception e)
		{
		this.logger.error("Exception", e);
		}
		return null;
	}
	
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) return false;
        if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) return false;
        GL320MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if (movementAlarmConfig == null) return false;
        // The need-config flag is raised before sending. If the send fails, the flag stays set and
        // the device is left marked as needing this configuration.
        if (!this.dataBaseController.putNeedConfigFlag("sp_selrolor_functions_move_alarm", idDevice)) return false;
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // If the message builder threw, sendConfigMovementAlarmRequestToDevice returned null.
        // Reading sendOK on that null throws here, and this method does not catch the exception.
        if (!notifTransaction.sendOK) {
           return false;
        }
        // The result of updating the send flag does not change the outcome. Once the send has
        // succeeded, the method returns true whether or not the status row was updated.
        if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
           return true;
        }
        return true;
	}

    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL320MMoveAlarmConfig movementAlarmConfig, GL320MDeviceInfo deviceInfo) 
    {
      try
      {
        TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
        boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
	
	public ArrayList<GL320MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
			return this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e) { return null; }
	}
	
	public String getEventTypeName(int eventType)
	{
		// Always returns an empty string, whatever the event type.
		return "";
	}
	@Override
	public GL320MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
			GL320MResultPoint result = this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			return result;
		}
		catch(Exception e){ return null;}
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
			// A compare time of 0 is passed to request the most recent position. A null result
			// throws on toGenericLocation, which leads to null being returned.
			GL320MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
			return (result.toGenericLocation());
		}
		catch(Exception e) { return null; }
	}
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId,
			long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL320MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			// A null list from the results DB throws here and makes the method return null, not an
			// empty list.
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
			int deviceId, long startTime, long endTime,
			ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    
		    // Returns null, not an empty list, when no event names are given or when none of them
		    // map to known codes.
		    if (eventTypes.isEmpty()) return null;
		    ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
		    if (eventIds.isEmpty()) return null;
		    
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL320MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}
	/**
	 * Names that are unknown, return null, or throw are skipped. The codes of all valid names are
	 * appended, and duplicates are kept. An empty input gives an empty list.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
	{
		try
		{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for(int i = 0; i < names.size(); i++)
			{
				try
				{
				    ArrayList<Integer> aux = GL320MResultPoint.getEventCodes(names.get(i));
				    if(aux != null) eventIds.addAll(aux);
				}
				catch(Exception e) {}
			}
			return eventIds;
		}
		catch(Exception e) { return null; }
	}
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, float speed,
			boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL320MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) 
	{
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
			// Only points with GPS are used (ignoreEventsWithoutGPS is true). The odometer value
			// is the distance summed over those points, and the method is reported as
			// "calculated".
			ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
			Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
			// Null is returned when the distance cannot be computed from the locations.
			if(odometer == null) return null;
			String method = "calculated";
			return new GenericOdometerInfo(odometer, method);
		}
		catch(Exception e) { return null; }
	}
	
	@Override
	public GL320MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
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
		catch(Exception e) { return null; }
	}
	

    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, 
  		  boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, 
  		  String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
    	if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, 
   				  operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) return false;
        GL320MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if (notif == null) return false;
        // The flags come from every notification on this zone and device, not just the edited one.
        // One notification with arrive enabled keeps arrive enabled on the device.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
    	if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
    	if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
    	if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
    	GL320MDeviceInfo deviceBasicInfo =  modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) return false;
        GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone geometry is sent before the notification config, and its result is ignored. The
        // notification is still sent if the zone send fails.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        if (!notifTransaction.sendOK) return false;
        if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
           return true;
        return true;
    }
  
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
	/**
	 * Synchronized so that concurrent inserts do not interleave. Otherwise the combined
	 * arrive/leave flags computed from all notifications could be sent out of order. Returns the
	 * new notification id, or null on any failure. The notification row stays in the database if a
	 * later step fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId,
														 boolean arrive, boolean leave, boolean sendsms, 
														 boolean sendmail, int days, boolean overnight, 
														 boolean allTime, String startTime, String endTime, 
														 String phoneA, int operatorA, String phoneB, 
														 int operatorB, String mailA, String mailB, int userId)
	{
		
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// A null device info is not checked here. It causes an exception later, which ends in
			// null being returned.
			GL320MDeviceInfo deviceBasicInfo =  messageBuilder.modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
	        GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
	        if(zoneInfo == null) return null;
	        String status = "active";
	        Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, 
																								operatorA, phoneB, operatorB, mailA, mailB, 
																								days, overnight, allTime, startTime, endTime,
																								userId, status);
	        if(notificationId == null) return null;
	        GL320MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
	        logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	        if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
	        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
	        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
	        if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
	        if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
	        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
	        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
	        if (!notifTransaction.sendOK) return null;
	        // The notification id is returned even if the status update fails. The row and the
	        // device send have both already succeeded by then.
	        if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
	           return notificationId;
	        return notificationId;
		}
		catch(Exception e) { return null; }
	}
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
	{
		GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
	    TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
	    // If sendConfigZoneRequestToDevice returned null, this line throws, because nothing
	    // catches inside this method.
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
	    if (!transactionInfo.sendOK) return false;
	    modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL320MDeviceInfo deviceInfo)
   	{
       try
       {
    	  TransactionInfo transactionInfo = null;
    	  // Special zones are sent as a polygon built from the polygon string. All other zones are
    	  // sent as a circle given by latitude, longitude and radius as strings.
    	  if(zoneInfo.isSpecialZone)
    	  {
    		// Zone coordinate pairs are rewritten before building the message. Every comma becomes
    		// a colon first, and then every space becomes a comma. For "1.5 2.5,3.5 4.5" this
    		// gives "1.5,2.5:3.5,4.5". Swapping these two replacements would turn the new commas
    		// into colons as well.
    		String polygon = zoneInfo.polygon.replace(",", ":");
    		polygon = polygon.replace(" ", ",");
    		transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
    		if(transactionInfo == null) return null;
    	  }
    	  else
    	  {
    		transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
    		if(transactionInfo == null) return null;
          }
          transactionInfo.sendOK = false;
          transactionInfo.sendTime = 0L;
    	  boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
          if (sent) {
          	transactionInfo.sendOK = true;
          	transactionInfo.sendTime = System.currentTimeMillis();
          }

          return transactionInfo;
       }
       catch (Exception e)
       {
         this.logger.error("Exception", e);
       }return null;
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
	
	/**
	 * Database rows are deleted first: the notifications, then the device-zone-notification
	 * relation, then the device-zone relation. After that, delete commands are sent to the device.
	 * The result of the notification delete is ignored. True is returned even when the device
	 * sends fail.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
	    GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
	    if (deviceInfo == null) return false;
	    // The zone info lookup result is discarded.
	    appManager.devicesAdministration.getZoneInfo(idZone, true);

	    modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
	    modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
	    dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
	    deleteZoneNotificationFromDevice(idZone, deviceInfo);
	    TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
	    // Status 5 records the zone deletion. The send time stays 0 when the send failed. If the
	    // delete message could not be built, transactionInfo is null and this line throws.
	    modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
	    return true;
	}
	
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL320MDeviceInfo deviceInfo) 
    {
      try
      {
        logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
        TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
        if(transactionInfo == null) return false;
        if (!transactionInfo.sendOK) return false;
        // Status 5 is recorded only when the delete-notification message was actually sent.
        modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return false;
    }
    
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
        if(transactionInfo == null) return null;
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	  boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
          if (sent) {
          	transactionInfo.sendOK = true;
          	transactionInfo.sendTime = System.currentTimeMillis();
          }

          return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
    public boolean deleteZoneNotification(int notificationId) 
    {
    	try
        {
    	    GL320MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
    	    // The notification is read before it is deleted so that its device and zone ids are
    	    // still available. If it does not exist, the null causes an exception, which makes
    	    // this method return false.
    	    if(!modelDBMethods.deleteZoneNotification(notificationId)) return false;
    	    GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
    	    // The device-level zone and its relations are removed only when no remaining
    	    // notification of this device uses the zone. If other notifications still use it, the
    	    // zone stays on the device.
    	    Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
    	    if(notifications.size() == 0)
    	    {
    	        modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
    	        dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
    	        // This call deletes the same relations again, along with any remaining
    	        // notifications, and then sends the delete commands.
    	        deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
    	    }
    	    return true;
        }
        catch(Exception e) { return false; }
    }
    
    /**
     * Resends every zone linked to the device. A failure on one zone is logged and the loop moves
     * on to the next. Synchronized against the other synchronized zone operations on this
     * controller.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
      try
      {
      Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
      // The returned device info is discarded. sendZoneToDevice looks it up again.
      modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
      for(int i = 0; i < zonesIds.size(); i++)
      {
    	  try
    	  {
    		  int idZone = (Integer)zonesIds.elementAt(i);
    		  GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
    		  sendZoneToDevice(zoneInfo, idDevice);
    	  }
    	  catch(Exception e){logger.error("Exception", e);}
      }
      }catch(Exception e){logger.error("Exception", e);}
    }
}
