package mirivio;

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

public class GL300WSpecificDeviceWebController extends GenericDeviceWebController{
	public GL300WDBMethods modelDBMethods;
	public GL300WDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GL300WSpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(GL300WSpecificDeviceWebController.class);
    GarneTroAppController appManager;

    /**
     * Builds and sends a start/stop configuration message. Returns the transaction with sendOK and
     * sendTime set only on a successful send, or null on any exception.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GL300WStartStopConfig config, GL300WDeviceInfo deviceInfo)
    {
        try{
        TransactionInfo transactionInfo;

        transactionInfo = messageBuilder.makeConfigStartStopMessage( config,deviceInfo);

        // sendOK and sendTime are reset before sending so a returned transaction reports a send
        // only when this call actually sent it.
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0;
        boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
        if ( sent )
        {
            transactionInfo.sendOK = true;
            transactionInfo.sendTime = System.currentTimeMillis();
        }
        return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Saves the movement-alarm settings, marks the device as needing that configuration, then
     * sends it. Returns false at the first failing step; earlier database changes are kept. The
     * distance argument is not used here.
     */
    public boolean editDeviceMovementAlertProperties( int idDevice, int enabled, int on_alarm_action, int distance)
    {
        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
        if ( deviceInfo == null )
            return false;

        //edita la configuracion del device en modeldb
        if ( !modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action ))
            return false;

        //obtiene los datos de la configuracion de movement-alert ya editados en la base de datos
        GL300WMoveAlarmConfig movementAlarmConfig =  modelDBMethods.getMovementAlertConfig( idDevice  );
        if ( movementAlarmConfig == null )
            return false;

        //indica en la base de datos que hay que configurar movement-alert de este device
        if ( !dataBaseController.putNeedConfigFlag ( "sp_mirivio_functions_move_alarm", idDevice   ) )
        {
            return false;
        }

        //envía el mensaje de configuracion de movement-alert
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // sendConfigMovementAlarmRequestToDevice returns null on exception, which would throw
        // here; this method has no catch.
        if ( !notifTransaction.sendOK )
            return false;

        //actualiza los flags en la base de datos para indicar que el device esta siendo configurado
        if ( dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            return true;

        return true;
    }

    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL300WMoveAlarmConfig movementAlarmConfig, GL300WDeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo;
            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch( Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Returns null when the results database cannot be reached or the query throws; callers cannot
     * tell those cases from each other.
     */
    public ArrayList<GL300WResultPoint> getResultPointsWithinInterval( int deviceId , long startTime , long endTime, boolean ignoreEventsWithoutGPS )
    {
        try{
            if ( !validateAndConnectToResultsDB() )
                return null;
            return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
        }catch( Exception e)
        {
            return null;
        }
    }

    /**
     * Every event type currently maps to the empty string.
     */
    public String getEventTypeName(int eventType)
    {
        switch( eventType)
        {
            default:
                return "";

        }
    }

    @Override
    public GL300WResultPoint checkIfCurrentPositionIsAvailable( int deviceId, long compareTime)
    {
        try{
            if ( !validateAndConnectToResultsDB() )
                return null;
            GL300WResultPoint result = resultsDB.getLastKnownExactPosition( deviceId, compareTime );
            return result;
        }catch( Exception e)
        {
            return null;
        }
    }

    @Override
    public GL300WResultPoint getLastKnownExactPosition( int deviceId , long compareTime)
    {
        try{
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if ( !validateAndConnectToResultsDB() )
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            return resultsDB.getLastKnownExactPosition( deviceId , compareTime);

        }catch (Exception e ){
            return null;
        }
    }

    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
    {
        try{
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if ( !validateAndConnectToResultsDB() )
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            // A compare time of 0 is passed to ask for the most recent position; a null result
            // throws and the method returns null.
            GL300WResultPoint result = resultsDB.getLastKnownExactPosition( deviceId , 0);
            return result.toGenericLocation();

        }catch (Exception e ){
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval( int deviceId , long startTime , long endTime, boolean ignoreEventsWithoutGPS )
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

            ArrayList<GL300WResultPoint> results = resultsDB.getResultPointsWithinInterval ( deviceId, startTime, endTime , ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes( int deviceId , long startTime , long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS   )
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            // An empty filter returns null rather than an empty list, as does a filter in which no
            // name maps to an event id.
            if ( eventTypes.isEmpty() )
                return null;

            //calculate real event ids from the event names
            ArrayList<Integer> eventIds = parseEventNamesToEventIds( eventTypes );

            if ( eventIds.isEmpty() )
                return null;

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

            ArrayList<GL300WResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes ( deviceId, startTime, endTime, eventIds , ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    /**
     * Unknown names, or names whose lookup throws, are skipped, so the result can be shorter than
     * the input or empty. Duplicate ids are kept.
     */
    public ArrayList<Integer> parseEventNamesToEventIds( ArrayList<String> names )
    {
        try{
            ArrayList<Integer> eventIds = new ArrayList<Integer>();

            for( int i = 0; i < names.size() ; i++  )
            {
                try{
                    ArrayList<Integer> aux = GL300WResultPoint.getEventCodes( names.get(i) );
                    if ( aux != null)
                        eventIds.addAll( aux );
                }
                catch( Exception e)
                {

                }
            }

            return eventIds;

        }catch (Exception e ) {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval( int deviceId , long startTime , long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<GL300WResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval ( deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    @Override
    public GenericOdometerInfo getGenericOdometerInfo( int deviceId, long from , long to)
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
                return null;

            // Only points with GPS are used for the distance. If the location list is null the
            // distance helper gets null.
            ArrayList<GenericLocationInfo> locations = this.getGenericLocationsWithinInterval(deviceId, from, to ,true);
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);

            if ( odometer == null )
                return null;

            String method = "calculated";
            return new GenericOdometerInfo(odometer, method);
        }catch (Exception e ){
            return null;
        }
    }

    /**
     * Updates a zone notification, recomputes whether any notification of the same zone and device
     * still wants arrive or leave events, stores that device configuration, and sends the zone and
     * then the notification configuration. Returns false at the first failing step without undoing
     * earlier ones.
     */
    public boolean editZoneNotificationConfig(int notificationId , boolean arrive , boolean leave , boolean sendsms, boolean sendmail, int days, boolean overnight,
                                              boolean allTime , String startTime, String endTime , String phoneA , int operatorA, String phoneB, int operatorB,
                                              String mailA, String mailB)
    {
        //salva los cambios en la DB
        if ( !modelDBMethods.editZoneEventNotificationConfig( notificationId , arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
                                                              days, overnight, allTime, startTime , endTime ) )
            return false;

        //obtiene la configuracion actualizada
        GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

        if ( notif == null )
        {
            return false;
        }

        //obtiene los eventos a configurar para la zona
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

        if ( !dataBaseController.insertDeviceZoneRelationIfNotExists( notif.deviceId, notif.zoneId ) )
            return false;

        //pone la configuracion que quiero poner en el device
        if ( !modelDBMethods.insertConfigNotificationInDeviceNotExists( notif.deviceId, notif.zoneId, arriveEvent, leaveEvent ))
            return false;

        if ( !modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId , notif.zoneId, arriveEvent, leaveEvent ))
            return false;

        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceBasicInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( notif.deviceId);
        if ( deviceBasicInfo == null )
            return false;

        //obtiene los datos de la zona
        GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(notif.zoneId, true  );

        // The zone send result is ignored; the notification configuration is sent even if the zone
        // could not be sent.
        sendZoneToDevice( zoneInfo , deviceBasicInfo.idDevice   );

        //indica en la base de datos que hay que configurar notif de la zona
        if ( !modelDBMethods.putNeedZoneNotifConfig( notif.zoneId, deviceBasicInfo.idDevice   ) )
        {
            return false;
        }

        //envía el mensaje de configuracion de la notificacion de la zona
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice( notif.zoneId , arriveEvent , leaveEvent , deviceBasicInfo   );
        // A null transaction from an exception in the sender throws here, and this method has no
        // catch.
        if ( !notifTransaction.sendOK )
            return false;

        //actualiza los flags en la base de datos para indicar que el device está siendo configurado
        if ( modelDBMethods.changeSendZoneNotifFlagAndStatus( notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId ))
            return true;

        return true;

    }

    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId , boolean arrive , boolean leave, GL300WDeviceInfo deviceInfo)
    {
       try{
           TransactionInfo transactionInfo = null;

           transactionInfo = messageBuilder.makeConfigNotificationMessage( zoneId, arrive, leave, deviceInfo.idDevice );

           transactionInfo.sendOK = false;
           transactionInfo.sendTime = 0;
           boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
           if ( sent ){
               transactionInfo.sendOK = true;
               transactionInfo.sendTime = System.currentTimeMillis();
           }
           return transactionInfo;
       }catch( Exception e )
       {
           logger.error("Exception",e);
           return null;
       }
    }

    /**
     * Synchronized so two inserts for the same device do not interleave their configuration steps.
     * Returns the new notification id, or null when any step fails before the notification send; a
     * failure to record the sending status still returns the id.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId , boolean arrive , boolean leave , boolean sendsms, boolean sendmail, int days, boolean overnight,
                                                          boolean allTime , String startTime, String endTime , String phoneA , int operatorA, String phoneB, int operatorB,
                                                          String mailA, String mailB , int userId)
    {
        try{
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

            //obtiene la info del dispositivo
            GL300WDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( deviceId );

            //obtiene los datos de la zona
            GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(zoneId, true  );

            if ( zoneInfo == null )
                return null;


            String status = "active";

            //salva los cambios en la DB
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig( deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
                    days, overnight, allTime, startTime , endTime, userId , status );
            if ( notificationId == null )
                return null;

            //obtiene la configuracion actualizada
            GL300WZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

            if ( !dataBaseController.insertDeviceZoneRelationIfNotExists( deviceId , zoneId  ) )
                return null;


            //obtiene los eventos a configurar en el device
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

            //pone la configuracion que quiero poner en el device
            if ( !modelDBMethods.insertConfigNotificationInDeviceNotExists( insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent ))
                return null;

            if ( !modelDBMethods.editConfigInDeviceOfZoneNotification( insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent ) )
                return null;

            sendZoneToDevice( zoneInfo , deviceBasicInfo.idDevice  );

            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice( insertedNotif.zoneId, arriveEvent , leaveEvent , deviceBasicInfo   );
            if ( !notifTransaction.sendOK )
                return null;

            if ( !modelDBMethods.changeSendZoneNotifFlagAndStatus( insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime , notifTransaction.transactionId ))
                return notificationId;

            return notificationId;
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks the zone as needing configuration, sends it, and records the sending status only on a
     * successful send. A null device info or null transaction throws, and this method has no
     * catch.
     */
    @Override
    public boolean sendZoneToDevice( GarneTroUserZone zoneInfo , int deviceId )
    {
        //obtiene los datos del dispositivo con su informacion de comunicacion
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);


        //indica en la base de datos que hay que configurar esta zona
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

        //envia el mensaje de configuracion de la zona
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice( zoneInfo , deviceInfo  );
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        if ( !transactionInfo.sendOK )
            return false;

        //actualiza la la base de datos indicando que el device esta siendo configurado
        modelDBMethods.changeSendZoneFlagAndStatus( deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId );

        return true;
    }



    /**
     * Polygon zones are those flagged isSpecialZone; all others are sent as circles from latitude,
     * longitude and radius. Returns null if the message cannot be built or any step throws.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GL300WDeviceInfo deviceInfo)
    {
        try{

            TransactionInfo transactionInfo = null;


            if ( zoneInfo.isSpecialZone  )
            {
                // The stored polygon uses commas between coordinates of a point and spaces between
                // points; this swaps them to colon and comma, so "1.5,2.5 3.5,4.5" becomes
                // "1.5:2.5,3.5:4.5". The order of the two replaces matters: doing the space
                // replace first would turn every separator into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":");
                polygon = polygon.replace(" ",",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo , zoneInfo.idZone, polygon );

                if ( transactionInfo == null )
                {
                    return null;
                }
            }

            else{
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage( deviceInfo , zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString()  );
                if (transactionInfo == null) {
                    return null;
                }
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }

            return transactionInfo;
        }catch( Exception e) {
            logger.error("Exception",e);
            return null;
        }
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
     * Always returns true once the device info is found, whatever the individual deletes or sends
     * return.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone  )
    {
        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
        if ( deviceInfo == null )
            return false;

        //obtiene los datos de la zona
        appManager.devicesAdministration.getZoneInfo(idZone, true  );

        //borra las relaciones entre la zona y notificaciones en la DB
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation( deviceId , idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId , idZone);

        // The notification delete result is not checked; the zone delete below runs whatever it
        // returns.
        deleteZoneNotificationFromDevice(idZone, deviceInfo);

        //borra la zona en el device
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // Status 5 is written even when the send failed; sendTime is then 0. A null
        // transactionInfo from the builder path throws here, and the exception is not caught in
        // this method.
        modelDBMethods.changeSendZoneFlagAndStatus( deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    public boolean deleteZoneNotificationFromDevice(int zoneId, GL300WDeviceInfo deviceInfo)
    {
        try{
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            TransactionInfo transactionInfo;

            transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
            if ( transactionInfo == null)
                return false;
            if ( !transactionInfo.sendOK )
                return false;

            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch( Exception e )
        {
            logger.error("Exception",e);
            return false;
        }
    }


    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL300WDeviceInfo deviceInfo)
    {
        try{
            TransactionInfo transactionInfo = null;

            transactionInfo =  messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo );
            if ( transactionInfo == null )
                return null;

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch( Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }



    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL300WDeviceInfo deviceInfo  )
    {
        try{
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneMessage( zoneId, deviceInfo.idDevice  );

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        }catch( Exception e ){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Removes a zone notification from the database, and removes the zone from the device only
     * when no other notification of that device still uses it.
     */
    public boolean deleteZoneNotification(int notificationId)
    {
        try{
            //obtiene la configuracion actualizada
            GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

            //borra la configuracion en la DB
            if ( !modelDBMethods.deleteZoneNotification( notificationId ))
                return false;

            //obtiene la info del dispositivo
            GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( notif.deviceId   );

            //revisa si la zona en cuestion esta siendo usada aun en otras notificaciones
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone( notif.deviceId ,  notif.zoneId);
            // Zero remaining notifications means nothing else on this device needs the zone, so it
            // is deleted from the device as well.
            if ( notifications.size() == 0 ) //si no hay otras notificaciones que usen esta zona, la borra del dispositivo
            {
                //borra la zona en el device y las relaciones en la DB
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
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
     * Synchronized with insertZoneNotificationConfig so a full resend does not interleave with an
     * insert. Each zone is sent on its own; a failure in one is logged and the loop moves to the
     * next.
     */
    public synchronized void sendAllZonesADeviceMustHave( int idDevice )
    {
        try{
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice( idDevice );
            modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( idDevice );
            for( int i = 0 ; i < zonesIds.size() ; i++ )
            {
                try
                {
                 // The list holds Integer ids; another element type throws and only that zone is
                 // skipped.
                 int idZone = (Integer) zonesIds.elementAt(i);
                 GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(idZone, true  );
                 sendZoneToDevice( zoneInfo , idDevice );
                }
                catch( Exception e )
                {
                    logger.error("Exception",e);
                }
            }

        }catch( Exception e)
        {
            logger.error("Exception", e);
        }
    }
}
