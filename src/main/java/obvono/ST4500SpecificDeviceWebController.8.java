package obvono;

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

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController
{
    /**
     * This object can be used to ask for device configuration (model specific)
     */
    public ST4500DBMethods modelDBMethods;

    /**
     * This object can be used to ask for device results (model specific)
     */
    public ST4500DBMethods_Results resultsDB;

    /**
     * This object can be used to manage relations between devices and zones
     * or relations between devices and routes
     */
    GarneTroDataBaseController dataBaseController;

    ST4500SpecificMessageBuilder messageBuilder;

    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);


/*PROSEGUIMOS CON FUNCIONES QUE NOS DAN DATOS DEL DEVICE (POSICIONES) -------------------------------------*/

    @Override
    public ST4500ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            // Every read first checks the results connection; a failed connection and any
            // exception both give null, so callers cannot tell the two apart.
            if(!validateAndConnectToResultsDB())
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


    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            if(!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
            
            
            // A compareTime of 0 presumably places no lower bound on the time. A null result
            // throws inside the try block and the method returns null.
            ST4500ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);
            return result.toGenericLocation();
        }
        catch(Exception e)
        {
            return null;
        }
        
        
    }


    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            // A null list from the results database throws here, and the method returns null.
            ArrayList<ST4500ResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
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
      public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            // An empty filter returns null instead of an unfiltered list; callers must treat null
            // here as no results.
            if(eventTypes.isEmpty())
                return null;

            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            // Also returns null when none of the names could be mapped to event codes.
            if(eventIds.isEmpty())
                return null;            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<ST4500ResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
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
     * Maps event names to device event codes. One name can expand to several codes, and names that
     * yield null or throw are skipped, so the result can be empty even when the input is not.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
    {
        try
        {
            ArrayList<Integer> eventIds = new ArrayList<Integer>(); 

            for(int i=0;i<names.size();i++)
            {        
                    try
                    {
                        ArrayList<Integer> aux = ST4500ResultPoint.getEventCodes(names.get(i));
                        if(aux != null)
                            eventIds.addAll(aux);
                    }
                    catch(Exception e)
                    {
                        continue;
                    }

            }
            return eventIds;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<ST4500ResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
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
            if(!validateAndConnectToResultsDB())
                return null;

            // A null increase means there is no odometer data for the interval and is passed on as
            // null, not as zero.
            Float odometer =  resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
            if(odometer == null)
                return null;

            String method = "readByDevice";
            return new GenericOdometerInfo(odometer, method);
        }
        catch(Exception e)
        {
            return null;
        }
    }



    /*PROSEGUIMOS CON FUNCIONES QUE NOS DAN CONFIGURACIONES DEL DEVICE --------------------------------------*/

    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
        if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
            return false;


         ST4500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
         if(notif == null)
             return false;

         // The device holds one arrive flag and one leave flag per zone, so they are recomputed
         // over every notification on this zone and device rather than taken from the one just
         // edited.
         boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
         boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

         if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
             return false;

         if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
             return false;

         if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
             return false;


        ST4500DeviceInfo deviceBasicInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);
        if(deviceBasicInfo == null)
            return false;


        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

         
        if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
             return false;

         TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

         if(!notifTransaction.sendOK)
             return false;

         // Either outcome of the flag update returns true; once the device send succeeds, a failed
         // status write does not fail the edit.
         if(modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
             return true;

         return true;
    }


    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ST4500DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

            // sendOK and sendTime are reset first so that a failed send never carries values set
            // by the message builder; sendTime stays 0 unless the send succeeds.
            transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;

                boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
                if(sent)
                {
                    transactionInfo.sendOK = true;
                    transactionInfo.sendTime = System.currentTimeMillis();
                }

                return transactionInfo;

        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


      /**
       * Synchronized so that concurrent inserts do not interleave the recompute-and-send of the
       * per-zone arrive and leave flags. Returns the new notification id, or null on any failure
       * or exception. Work already written to the database before a failure is not rolled back.
       */
      public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
                                     int days, boolean overnight, boolean allTime, String startTime,
                                     String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
        {
            try
            {
                logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
                // This lookup's result is not checked for null; a missing device only surfaces
                // later as an exception, and that exception makes the method return null.
                ST4500DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
                GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
                if(zoneInfo == null)
                    return null;
                
                
                String status = "active";
                Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
                if(notificationId == null)
                    return null;

                // The row is read back so the later steps use the zone and device ids as stored.
                ST4500ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
                logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
                if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
                    return null;           

                // The flags combine all notifications that share this zone and device, so the one
                // just inserted is ORed with those already present before the device configuration
                // is written.
                boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
                boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
                                if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
                    return null;

                if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
                    return null;

                //Paso 1: mandar zona
                sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
                //paso 2: mandar cfg notif
                TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
                if(!notifTransaction.sendOK)
                    return null;

                // As in the edit path, the notification id is returned whether or not the status
                // update succeeds.
                if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
                    return notificationId;

                return notificationId;
            }
            catch( Exception e )
            {
                return null;
            }
        }




    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {

        ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
        // The need-config mark is set before the send is attempted, so it stays set if the send
        // fails. The status is changed only after a successful send. A null zoneInfo or deviceInfo
        // throws, and this method does not catch it.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

                

                TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
                logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
                if( !transactionInfo.sendOK)
                    return false;

                modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
                return true;
            
    }








     /*  PROSEGUIMOS CON FUNCIONES QUE NOS DAN AccionES SOBRE LOS DEVICES --------------------------------------*/

    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4500DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;
            if(zoneInfo.isSpecialZone)
            {
                // The stored polygon is re-punctuated before it goes to the message builder: each
                // comma becomes a colon, then each space becomes a comma. For example "1 2,3 4"
                // becomes "1,2:3,4".
                String polygon = zoneInfo.polygon.replace(",", ":");
                // This replacement must run after the comma-to-colon step; swapping the two would
                // turn the newly inserted commas into colons as well.
                polygon = polygon.replace(" ", ",");
                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo == null)
                    return null;
            }
            else
            {
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo == null)
                    return null;
            }

                transactionInfo.sendOK = false;
                    transactionInfo.sendTime = 0;

                    boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
                    if(sent)
                    {
                        transactionInfo.sendOK = true;
                        transactionInfo.sendTime = System.currentTimeMillis();
                    }

                    return transactionInfo;
            
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone)
    {
        //nooo tengo idNotificaction!!!
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId)
    {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);       
    }
    
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo == null)
            return false;

         appManager.devicesAdministration.getZoneInfo(idZone, true);

        //ELIMINO LA BD
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

        //mando todo al device

         //1ero borro notificacion
        deleteZoneNotificationFromDevice(idZone, deviceInfo);

        //BORRO LA ZONA
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // Status 5 marks a delete sent, in contrast to 1 used after a configuration send. This
        // line runs even when the send failed, in which case sendTime is 0. A null result from the
        // request throws here.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        // Always returns true once the device info is found; the outcomes of the device sends are
        // not reflected.
        return true;

    }

        public boolean deleteZoneNotificationFromDevice(int zoneId, ST4500DeviceInfo deviceInfo)
        {
            try
            {
                logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
                // A false result covers both a message that could not be built and a send that did
                // not go out; only a successful send updates the status to 5.
                TransactionInfo    transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
                if(transactionInfo == null)
                return false;

                if(!transactionInfo.sendOK)
                return false;
                
                modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
                return true;

            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return false;
            }
        }

            public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4500DeviceInfo deviceInfo)
            {
            try
            {
                TransactionInfo transactionInfo = null;
                transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
                if(transactionInfo == null)
                return null;
                

                transactionInfo.sendOK = false;
                    transactionInfo.sendTime = 0;

                    boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
                    if(sent)
                    {
                        transactionInfo.sendOK = true;
                        transactionInfo.sendTime = System.currentTimeMillis();
                    }

                    return transactionInfo;
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return null;
            }
       }

            public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4500DeviceInfo deviceInfo)
            {
                try
                {
                    TransactionInfo transactionInfo = null;
                    transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);

                    // makeDeleteZoneMessage is not checked for null here, unlike the notification
                    // delete; a null result ends up caught and this method returns null.
                    transactionInfo.sendOK = false;
                    transactionInfo.sendTime = 0;

                    boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
                    if(sent)
                    {
                        transactionInfo.sendOK = true;
                        transactionInfo.sendTime = System.currentTimeMillis();
                    }

                    return transactionInfo;
                    
                }
                catch(Exception e)
                {
                    logger.error("Exception", e);
                    return null;
                }
   }



  public boolean deleteZoneNotification(int notificationId)
    {
            try
            {
                ST4500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
                if(!modelDBMethods.deleteZoneNotification(notificationId))
                    return false;
                

                ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);

                // When no notification uses the zone any more, the zone and every relation to it
                // are removed from both the database and the device.
                Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

                if(notifications.size() == 0)
                {
                    modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                    dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                    // deviceInfo can be null if the device lookup failed; the resulting exception
                    // is caught and the method returns false, after the notification row has
                    // already been deleted.
                    deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);

                }
                

                return true;

            }
            catch(Exception e)
            {
                return false;
            }
        }

      public synchronized void sendAllZonesADeviceMustHave(int idDevice)
        {
            try
            {
                // Each zone is sent independently; a failure on one zone is logged and the loop
                // continues with the next one.
                Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
                modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
                
                for(int i=0;i<zonesIds.size();i++)
                {
                    try
                    {
                        int idZone = ( (Integer)zonesIds.elementAt(i)).intValue();
                        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
                        sendZoneToDevice(zoneInfo, idDevice);
                    }
                    catch(Exception e)
                    {
                        logger.error("Exception", e);
                        continue;
                    }
                }
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
            }
        }

        /**
         * Resends the aggregated arrive and leave flags for every zone the device uses. The status
         * is updated only for zones whose send succeeded.
         */
        public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
        {
                try
                {
                    Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
                    ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);

                    for(int i=0;i<zonesIds.size();i++)
                    {
                        try
                        {
                            int idZone = ( (Integer)zonesIds.elementAt(i)).intValue();
                             boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                             boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

                             TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
                             if(notifTransaction.sendOK)
                             {
                                 modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                             }
                        }
                        catch(Exception e)
                        {
                           logger.error("Exception", e);
                           continue;
                        }
                    }
                }
                catch(Exception e)
                {
                    logger.error("Exception", e);
                }
        }



@Override
public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
    {
            try
            {

                TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
               
                transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;

                // Unlike every zone and notification send in this class, which pass 1, this
                // request passes 0 as the last argument to sendTransactionToDevice.
                boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
                if(sent)
                {
                    transactionInfo.sendOK = true;
                    // The send time is set 40000 ms before the actual send, so any position the
                    // device reports up to 40 seconds before this request still falls after
                    // sendTime when results are compared against it.
                    transactionInfo.sendTime = System.currentTimeMillis()-40000;
                }

                return transactionInfo;
           
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return null;
            }
   }



}
