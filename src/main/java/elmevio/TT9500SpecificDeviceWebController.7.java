package elmevio;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController
{
    public TT9500DBMethods modelDBMethods;
    public TT9500DBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;
    TT9500SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;

   Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);

   /**
    * Returns a TransactionInfo with sendOK and sendTime filled in (sendTime 0 when not sent), or
    * null if building or sending threw.
    */
   public TransactionInfo sendOdoMeterRequestToDevice(TT9500DeviceInfo deviceInfo)
   {
       TransactionInfo transactionInfo;
       boolean sent;

       try
       {

           transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);

           // Reset before sending so that a failed send always reports sendOK false and sendTime
           // 0, whatever the builder put there.
           transactionInfo.sendOK = false;
           transactionInfo.sendTime = 0;

           sent = this.sendMessage(transactionInfo.messageInFormat);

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


    /**
     * Saves the movement alarm settings, marks the device as needing that config, then pushes it.
     * Returns false if any DB step fails or the message was not sent; the DB is left with the new
     * settings in that case.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) {
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null){
            return false;
        }

        if(!this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)){

            return false;
        }

        TT9500MoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);

        if (movementAlarmConfig == null){
            return false;
        }

        if (!this.dataBaseController.putNeedConfigFlag("sp_elmevio_functions_move_alarm", idDevice)){
            return false;
        }

        TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);

        // A null from sendConfigMovementAlarmRequestToDevice (exception in building or sending)
        // would throw here rather than return false.
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        // Both branches return true, so once the message is sent the result of the flag and status
        // update does not change what the caller sees.
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        else {
            return true;
        }
    }


    /**
     * Same send pattern as the odometer request: null on exception, sendOK false and sendTime 0
     * when the message could not be sent.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(TT9500MoveAlarmConfig movementAlarmConfig, TT9500DeviceInfo deviceInfo){
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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


   /**
    * Returns null both when the results DB can't be reached and when the query throws, so callers
    * can't tell an error from other null results.
    */
   public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
   {
       Vector result;
       try
       {
           if (!this.validateAndConnectToResultsDB())
           {
               return null;
           }
           result = this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
           return result;
       }
       catch (Exception e)
       {
           return null;
       }

   }

   /**
    * Maps event codes to Spanish display names; unlisted codes such as 4 give an empty string,
    * never null.
    */
   public String getEventTypeName(int eventType)
   {
        switch (eventType){
            case 0:
                return "Posicion";
            case 1:
                return "Seguimiento Automatico";
            case 2:
                return "Ingreso a Zona";
            case 3:
                return "Salida de Zona";
            case 5:
                return "Alerta Velocidad";
            case 10:
                return "Encendido de Motor.";
            case 11:
                return "Apagado de Motor";
            case 20:
                return "Alarma de Movimiento";
            case 30:
                return "Alarma de Tiempo Detenido";
            case 40:
                return "Boton de Emergencia";
            case 52:
                return "Ingreso a Ruta";
            case 53:
                return "Salida de Ruta";
            default:
                return "";
        }
   }



   /**
    * Any exception is silently swallowed and reported as null, the same as "no point available".
    */
   @Override
   public TT9500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
   {
       try
       {

           if (!this.validateAndConnectToResultsDB())
           {
               return null;
           }

           TT9500ResultPoint newestPoint = this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);

           return newestPoint;
       }
       catch (Exception e)
       {
       }


       return null;
   }


   @Override
   public TT9500ResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
   {
        try
        {

            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            if (!this.validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }

            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());

            TT9500ResultPoint chosen = this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);

            return chosen;
        }
        catch (Exception e)
        {
        }

        return null;
   }

    /**
     * Edits an existing notification and reapplies the combined zone config to the device. Returns
     * false on the first failing step; earlier DB changes stay in place.
     */
    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
	 	 int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
	 	 String phoneB, int operatorB, String mailA, String mailB) {


        TT9500ZoneNotificationConfig notif;
        TT9500DeviceInfo deviceBasicInfo;
        GarneTroUserZone zoneInfo;
        TransactionInfo notifTransaction;
        boolean arriveEvent;
	    boolean leaveEvent;


        if(!this.modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive, leave,sendsms,sendmail,phoneA, operatorA,
		 		  phoneB, operatorB,mailA,mailB, days, overnight,allTime,startTime,endTime))
        {
	     return false;
	    }

        notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);

        if (notif == null)
        {
            return false;
        }

        // Aggregated across all notifications for this zone and device, since one device-side
        // config serves all of them.
        arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);


        /*Que el producto cartesiano deviceID vs zonaID exista en la relacion se aprovecha aqui.
        Por que se esta presumiendo que al editarse la notificacion siempre ya existe la zona*/

        if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
        {
            return false;
        }

        if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
        {
            return false;
        }


        if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
        {
            return false;
        }


        deviceBasicInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);

        if (deviceBasicInfo == null)
        {
            return false;
        }

        zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone is resent before the notification config; its boolean result is ignored.
        this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

        if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
        {
            return false;
        }

        notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);


        // sendConfigNotifRequestToDevice returns null when an exception is caught, which would
        // throw here.
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        // As in editDeviceMovementAlertProperties, true is returned whatever the status update
        // returns, as long as the notification was sent.
        if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        else {
            return true;
        }
    }

    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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


    /**
     * Synchronized on this controller, so only one insert, bulk zone send or bulk notification
     * send runs at a time. Returns the new notification id, or null on any failed step or
     * exception; DB changes made before the failing step are not undone.
     */
    synchronized public Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			 int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			 String phoneB, int operatorB, String mailA, String mailB, int userId)
    {


        TT9500DeviceInfo deviceBasicInfo;
        GarneTroUserZone zoneInfo;
        Integer notificationId;
        String status;
        TT9500ZoneNotificationConfig insertedNotif;
        TransactionInfo notifTransaction;
        boolean arriveEvent;
	    boolean leaveEvent;

        try
        {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            // The device lookup goes through the message builder's DB methods, and its result is
            // not null-checked; a missing device throws later and the catch below turns that into
            // a null return after the notification row may already be inserted.
            deviceBasicInfo = this.messageBuilder.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);



            zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);

            if (zoneInfo == null)
            {
                return null;
            }

            status = "active";

            notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,arrive,leave,
			 	 sendsms,sendmail,phoneA,operatorA,
			 	 phoneB,operatorB,mailA,mailB, days,overnight,
			 	 allTime,startTime,endTime,userId, status);

            if (notificationId == null)
            {
                return null;
            }

            insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

            if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
            {
                return null;
            }


            // The arrive and leave flags sent to the device are the OR over every notification of
            // this device and zone, not just the values of the one being inserted, because the
            // device holds a single config per zone.
            arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

            if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
            {
                return null;
            }


            if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
            {
                return null;
            }

            //Primero tengo que mandar la zona
            this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

            //Y ahora mandar la notificacion
            notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);


            if(!notifTransaction.sendOK)
            {
                return null;
            }

            //Sera muy peligroso recuperar de un error en este punto?
            if(!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            {
                return notificationId;
            }

            return notificationId;
        }
        catch (Exception e)
        {

        }
        return null;
    }


    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {
        // No null check on deviceInfo: an unknown deviceId makes the next line throw.
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
        TransactionInfo transactionInfo;

        // The zone is flagged as needing configuration before the send is tried, so a failed send
        // leaves the flag set and the status is only moved to 1 after sendOK.
        this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

        transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

        // transactionInfo is dereferenced here without a null check, so a null from
        // sendConfigZoneRequestToDevice (builder returned null or an exception was caught) throws
        // from this method.
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);

        if(!transactionInfo.sendOK)
        {
            return false;
        }

        this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }


    /**
     * Zones marked isSpecialZone go as polygons, all others as circles from latitude, longitude
     * and radius; a null latitude, longitude or radius throws and is caught, giving null.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            transactionInfo = null;

            if(zoneInfo.isSpecialZone)
            {
                // Polygon text is rewritten in two passes, commas to colons first and then spaces
                // to commas, so "1,2 3,4" becomes "1:2,3:4"; swapping the order would turn every
                // separator into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":");
                polygon = polygon.replace(" ", ",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo == null )
                {
                    return null;
                }
            }
            else
            {
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo == null )
                {
                    return null;
                }
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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
    public boolean deleteZoneFromDevice(int deviceId, int idZone) {
        return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) {
        return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }


    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
        TransactionInfo transactionInfo;

        if (deviceInfo == null)
        {
            return false;
        }


        // The zone info returned here is discarded; the call is kept only for whatever effect
        // getZoneInfo has.
        this.appManager.devicesAdministration.getZoneInfo(idZone, true);
        // Local rows are removed before the device is told, so the DB reflects the deletion even
        // if the device messages fail.
        this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

        // The notification delete is sent before the zone delete, the reverse of the creation
        // order, and its result is ignored.
        this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
        transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);

        // Status 5 records a delete request; a null transactionInfo from
        // sendDeleteZoneRequestToDevice throws here. True is returned whether or not the device
        // message was actually sent.
        this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }


    /**
     * Returns false when the message couldn't be built, couldn't be sent, or an exception
     * occurred; the status is set to 5 only after a successful send.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
            TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if(transactionInfo == null)
            {
                return false;
            }

            if(!transactionInfo.sendOK)
            {
                return false;
            }

            this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }

        return false;
    }

    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if(transactionInfo == null ){
                return null;
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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

    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            // No null check on the builder result here, unlike the notification delete; a null is
            // caught by the handler below and gives null.
            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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

            TT9500ZoneNotificationConfig notif;
            Vector notifications;
            TT9500DeviceInfo deviceInfo;


            notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);

            // The notification is read before it is deleted, because its device and zone ids are
            // needed afterwards.
            if (!this.modelDBMethods.deleteZoneNotification(notificationId))
            {
                return false;
            }

            deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);

            notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

            // Only when no notification of this device still uses the zone are the relations
            // removed and the zone deleted from the device; otherwise the zone stays so the other
            // notifications keep working.
            if(notifications.size() == 0)
            {
                this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);

                // deleteZoneAndNotificationFromDevice deletes the same two relations again;
                // repeating those deletes is expected to be harmless.
                this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    synchronized public void sendAllZonesADeviceMustHave(int idDevice)
    {
        try
        {
            Vector zonesIds;
            GarneTroUserZone zoneInfo;
            int idZone;

            zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            // The lookup result is discarded; sendZoneToDevice loads device info itself for each
            // zone.
            this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

            for(int i = 0; i < zonesIds.size(); i++)
            {
                // Each zone is sent inside its own try, so one failing zone is logged and the loop
                // continues with the next.
                try
                {
                    idZone = (Integer) zonesIds.elementAt(i);
                    zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
                    this.sendZoneToDevice(zoneInfo, idDevice);
                }
                catch(Exception e)
                {
                    logger.error("Exception", e);
                }
            }
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
        }
    }

    //Primero hay que asegurarse de mandar las zonas y luego las notificaciones.
    synchronized public void sendAllZoneNotificationsADeviceMustHave(int idDevice)
    {
        try
        {
            Vector zonesIds;
            TT9500DeviceInfo deviceInfo;
            int idZone;
            TransactionInfo notifTransaction;
            boolean arriveEvent;
            boolean leaveEvent;

            zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

            for(int i = 0; i < zonesIds.size(); i++)
            {
                try
                {
                    idZone = (Integer) zonesIds.elementAt(i);

                    arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

                    //Y ahora mandar la notificacion
                    notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);

                    // Only successful sends are marked with status 1; failed ones keep their
                    // previous flags so a later run can retry them.
                    if(notifTransaction.sendOK)
                    {

                        this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);

                    }
                }
                catch(Exception e)
                {
                    logger.error("Exception", e);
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
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            transactionInfo = null;

            transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

            if(sent)
            {
                transactionInfo.sendOK = true;
                // On a successful send the recorded send time is moved back by 40000 ms (50000 -
                // 10000), so a send at t=1000000 is stored as 960000; code that compares positions
                // against this time sees the request as 40 seconds older than it is.
                transactionInfo.sendTime = System.currentTimeMillis() - (50000 - 10000);
            }

            return transactionInfo;

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return null;
    }



}
