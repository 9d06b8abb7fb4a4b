package alvano;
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

public class GL50MSpecificDeviceWebController extends GenericDeviceWebController
{
    public GL50MDBMethods modelDBMethods; //Acceso a la base de metodos genericos. Consultas directas y actualizaciones.
    public GL50MDBMethods_Results resultsDB; //Acceso a la base de resultados Generos. Consultas directas.
    /*Acceso a la base generica que tiene como 
    funcion el control sobre si un equipo fue configurado con algunos parametros y propositos DE FORMA GENERICA
    IMPORTANTE: La base anterior es INDEPENDIENTE de la base de resultados
    */
    GarneTroDataBaseController dataBaseController; 
    GL50MSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    
        
    Logger logger = Logger.getLogger(GL50MSpecificDeviceWebController.class);
    
    
        
    /**
     * Builds the start/stop message, sends it, and fills sendOK and sendTime. Returns null if
     * anything throws; the caller must check for null before reading sendOK.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GL50MStartStopConfig config, GL50MDeviceInfo deviceInfo)
    {
        //Tambien podria usarse la misma funcion para editar, porque los UPDATE los hace el equipo. Mismo mensaje.
        TransactionInfo transactionInfo;
        try
        {
            transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            // The last two arguments are the same in every sender in this class: false and 1.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    
    
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
    {
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo==null) return false;
        
        // The new alarm values are saved first and then read back, so the message sent to the
        // device is built from what is stored in the database.
        if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
        {
            return false;
        }
        GL50MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if (movementAlarmConfig==null) return false;
        
        //Se envi[o al equipo]. La variable flag, almacena si ya la recibi[o el equipo
        if (!dataBaseController.putNeedConfigFlag("sp_alvano_functions_move_alarm", idDevice))
        {
            return false;
        }
        
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // sendConfigMovementAlarmRequestToDevice returns null when the message cannot be built,
        // and this line then throws; it is not caught here.
        if (!notifTransaction.sendOK) return false;

        //Se actualiza la variable flag. La variable flag indica que ya recibi[o el equipo
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_alvano_functions_move_alarm", idDevice , 1, notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Espera la configuracion del equipo. Estado 2 es que ya se ejecuto y se borro. 3 ya se configuro. 
        {
            return true;
        }
        else
        {
            // Both branches return true: once the message is sent, the device configuration is
            // under way even if the status row could not be updated.
            return true; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
        }
    }
    
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL50MMoveAlarmConfig movementAlarmConfig, GL50MDeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        
        try
        {
            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }
    
    public ArrayList<GL50MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
   {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;
           return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,  ignoreEventsWithoutGPS);
       }
       catch (Exception e)
       {
           return null;
       }
   }
    
    /**
     * This always returns an empty string for any event type.
     */
    public String getEventTypeName(int eventType)
    {
        return "";
    }

    @Override
    public GL50MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;
        
            // An exact position at or before compareTime is preferred; otherwise the results
            // database is asked for a current position.
            GL50MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
            if (result!=null) return result;

            return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        }
        catch (Exception e)
       {
           return null;
       }
    }

    @Override
    public GL50MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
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
        catch (Exception e)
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
            // Time 0 asks for the last exact position with no time limit. A null result throws at
            // toGenericLocation, and the method then returns null.
            GL50MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0l);
            return result.toGenericLocation();
        }
        catch (Exception e)
       {
           return null;
       }
    }
    
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,  ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }
    }
    
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime,  ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS)
    {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;
            // An empty list of event types, or names that map to no event codes, give null and not
            // an empty list, so callers cannot tell this apart from a database error.
            if (eventTypes.isEmpty()) return null; //Esto no es correcto pero se soporta de momento
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) return null; //Esto no es correcto pero se soporta de momento

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime,  eventIds, ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }

    }
    
    /**
     * Names that throw or have no codes are skipped, so the result may be shorter than the input
     * or empty. One name may add several codes, and codes are not deduplicated.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
    {
        try
        {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();

            for (int i=0; i<names.size(); i++)
            {
                try
                {
                    ArrayList<Integer> aux = GL50MResultPoint.getEventCodes(names.get(i));
                    if (aux!=null)
                    {
                        eventIds.addAll(aux);
                    }
                }
                catch (Exception e)
                {
                    //Pasa al siguiente i
                }
            }

            return eventIds;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }
    }

    @Override
    public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) 
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;
            // All points in the interval are used because the odometer is the sum of the segment
            // lengths between points.
            ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true); //Esto debe ser con todo, el filtrado es por distancia sumando segmentos no con los odometros puntuales, por tanto no debe ignorar los registros con velocidades
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
            // A null distance from the location array is passed on as a null result and not as
            // zero.
            if (odometer==null) return null;
            // "calculated" marks the odometer as computed from positions and not read from the
            // device.
            String method = "calculated";
            return new GenericOdometerInfo(odometer, method);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
        if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) return false;
        
        GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if(notif==null) return false;  

        // The arrive and leave flags are combined over every notification of this zone and device,
        // so disabling one notification keeps an event that another notification still needs.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
        
        if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
        // The relation row is created if missing and then edited, so both a new row and an
        // existing row end up with the combined arrive/leave flags.
        if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false; //Si todas las notificaciones de una zona para un equipo no matchean, es porque se acaba de insertar una nueva notif que no existia
        if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
        
        GL50MDeviceInfo deviceBasicInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo==null) return false;
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone is sent again before the notification so the device has the zone the
        // notification refers to; the result is ignored.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
        
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        if (!notifTransaction.sendOK) return false;
        
        //Se actualiza la variable flag
        if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Es que debe esperar la configuracion para pasar a 3. Cuando es un 2, es que se ejecuto y ya no es necesario.
        {
            return true;
        }
        else
        {
            // Both branches return true for the same reason as in the movement alarm edit: the
            // status row update is optional while the transaction is in progress.
            return true; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
        }
    }
    
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL50MDeviceInfo deviceInfo)
    {
       try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        //Tambien podria usarse la misma funcion para editar, porque los UPDATE los hace el equipo. Mismo mensaje.
    }

    /**
     * Synchronized so that two inserts for the same device do not interleave their checks of
     * arrive/leave flags and their relation inserts.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
    {
        try
        {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            
            // deviceBasicInfo is not checked for null; a missing device throws at sendZoneToDevice
            // and the method returns null after the notification has been saved.
            GL50MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);

            GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
            if (zoneInfo==null) return null;

            String status = "active";
            
            //notificationId es un valor ya asignado en la DB y no asignado por el web service                       
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
            if (notificationId==null) return null;
            // insertedNotif is read back from the database so the deviceId and zoneId used below
            // are the stored ones.
            GL50MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            
            //El campo device, ya contiene en la tabla deviceBasicInfo el idDevice,comtype, commnumber.
            
                        
            if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
            
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId); //El evento puede estar apuntando a una zona creada o a una generica que aún no existe
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
            
            if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null; //Si todas las notificaciones de una zona para un equipo no matchean, es porque se acaba de insertar una nueva notif que no existia
            if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
            
            sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice); //Esto por las dudas. Revisar si se pueden eliminar una versi[o superior a otra
            
            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo); //Esto por las dudas. Revisar si se pueden eliminar una versi[o superior a otra
            if (!notifTransaction.sendOK) return null;

            //Se actualiza la variable flag
            if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Es que debe esperar la configuracion para pasar a 3. Cuando es un 2, es que se ejecuto y ya no es necesario.
            {
                return notificationId;
            }
            else
            {
                // The new notification id is returned whether or not the status row could be
                // updated.
                return notificationId; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
            }
        }
        catch (Exception e)
        {
          return null;  
        }
    }
    
    //Creacion y configuracion de zonas. Hay dos alternativas para poder mandar y crear zonas. o se hace basado en casos para mandar a pedido cada caso de envio, o se hace todo por DB y se consulta en los casos necesarios, pero eso es menos a es porque eventualmente se necesita con tiempo seguro.
    //La recepcion de que creo una zona es asincronica, por tanto en los mensajes siguientes puede producirse el retorno de que ya fue procesado. La otra informacion, es si envio error. No sirve de nada, porque el error puede ser por la propia concurrencia de peticion de creacion de zonas.
    //Si posteriormente se necesita por algun problema, es que se vuelve a enviar la configuracion de zonas.
    //Entonces si no fue creada una zona, debe ser por concurrencia y eventualmente se creara. Si luego es por otro problema, se volvera a hacer el envio mas adelante al accederse de nuevo a la misma peticion de envio de zonas
    
    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
                
        // The need-config flag is set before sending, so a zone whose send fails stays marked as
        // pending and a later pass of sendAllZonesADeviceMustHave can send it again.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        if (transactionInfo==null) return false;
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        // sendOK is false when the transport did not accept the message; the zone then keeps the
        // need-config flag set just above and is not moved to status 1.
        if (!transactionInfo.sendOK) return false;
        // Status 1 records the send time and transaction id so the device reply can be matched to
        // this zone; the return value of this update is not checked.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId); //Status=1. Espera la configuracion del equipo. Estado 2 es que ya se ejecuto. 3 ya se configuro. 
        return true;
    }
    
    
    //Se envia directo
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;
            
            if (zoneInfo.isSpecialZone) //Mensaje con segmentos de la zona
            {
                // Polygon text is converted from "lon,lat lon,lat" pairs to the device format:
                // commas become colons first, then spaces become commas. Example: "1,2 3,4" gives
                // "1:2,3:4". The order matters, because doing the spaces first would turn every
                // comma into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":"); //Puede cambiar la definicion del poligono
                polygon = polygon.replace(" ", ",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if (transactionInfo==null) return null; //Que se haga todo de nuevo. se verificara en que casos
            }
            else //Mensaje con radio de la zona
            {
                // A zone that is not special is sent as a circle of latitude, longitude and
                // radius, each turned into text with toString.
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if (transactionInfo==null) return null;
            }
            // sendOK and sendTime are reset before sending, so a failed send reports false and 0
            // whatever the builder set.
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /*Eliminacion de zonas, es generico. Pero podria hacerse especifico dentro de los modulos correspondientes
    El metodo por defecto es eliminar una zona. Si el equipo soporta otro tipo de mensaje complementario
    por ejemplo eliminar una notificacion, puede eliminarse la notificacion
    Si se entiende lo anterior, lo que se hace es generico.
    La configuracion de eliminar una zona o la notificacion de una zona, depende del modelo del equipo 
    */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone) //devicedId ES el identificador del dispositivo
    {
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) 
    {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }
    
    /*
    Se elimina la zona y toda notificacion posible.
    */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo==null) return false;
        
        // zoneInfo is read but not used in the rest of this method.
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);        
        
        // The database rows are removed first, so after this method the server no longer lists the
        // zone for the device whatever the device answers.
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        
        // The zone notification is removed from the device before the zone itself, and a failure
        // here does not stop the zone delete.
        deleteZoneNotificationFromDevice(idZone, deviceInfo); // Cuando el modelo del equipo, soporte eliminacion de zonas con las notificaciones, se puede quitar para ahorrar mensajes
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);        
        
        // Status 5 is written even when the delete was not sent, and transactionInfo is null when
        // building or sending the message threw, which makes this line throw.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        
        return true;
    }
    
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if (transactionInfo==null) return false;
            if (!transactionInfo.sendOK) return false;
            /*
            NOTA: para el borrado, mandaria el marcado por defecto..
            En realidad son dos marcas: una la zona (para quitar la informacion de puntos dentro)
            La otra la notificacion. En el equipo quedaria sin notificacion y la zona, pero sin puntos dentro.
            Cuando se necesite, es enviar un SMS y la configuracion de la zona se ejecuta.
            */
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }

    }
    
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if (transactionInfo==null) return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public boolean deleteZoneNotification(int notificationId)
    {
        try
        {
            GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // notif is read before the delete because its deviceId and zoneId are needed
            // afterwards; if the notification does not exist, notif is null and the exception path
            // returns false.
            if (!modelDBMethods.deleteZoneNotification(notificationId)) return false;
            GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

            // Only when no other notification of this device still uses the zone are the relations
            // and the zone itself removed; otherwise the zone stays on the device.
            if (notifications.size()==0)
            {
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                // This call deletes the same two relations again and also sends the notification
                // and zone delete messages to the device.
                deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Synchronized so that two full resends to the same device do not overlap. A failure on one
     * zone is logged and the loop goes on to the next zone.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
        try
        {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            
            // deviceInfo is not used in this loop; sendZoneToDevice reads the device again for
            // each zone.
            GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
            
            for (int i=0;i<zonesIds.size(); i++)
            {
                try
                {
                    int idZone = (Integer)zonesIds.elementAt(i);
                    GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
                    sendZoneToDevice(zoneInfo, idDevice);
                }
                catch (Exception e)
                {
                    logger.error("Exception",e);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
        }
    }

}
