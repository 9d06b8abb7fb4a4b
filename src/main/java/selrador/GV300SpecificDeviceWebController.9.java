package selrador;

import branevio.DeviceInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Device web controller for the GV300 model. It stores configuration in the database, marks it as
 * needing to be sent, builds the device message, sends it, and then records the send time and
 * transaction id so replies can be matched to the request.
 */
public class GV300SpecificDeviceWebController extends GenericDeviceWebController{
    
    
    public GV300DBMethods modelDBMethods;
    public GV300DBMethods_Results resultsDB;
    GarneTroDataBaseController dataBaseController;
    GV300SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    
    Logger logger=Logger.getLogger(GV300SpecificDeviceWebController.class);
    
    /**
     * Saves the movement alarm settings and then pushes them to the device. The steps run in a
     * fixed order: save the row, read it back, raise the need-config flag, send, and record the
     * transaction. Any failure before the send returns false and leaves the flag raised. The
     * distance argument is not used by this method.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
    {
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo==null) return false;
        if(!this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))
        {
        
            return false;
        }
        
        // The settings are read back from the database, so the device receives what was actually
        // stored rather than the raw arguments.
        GV300MoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);//obtiene datos insertados
        if(movementAlarmConfig==null)
        {
            return false;
        }
        // The need-config flag is raised before sending, so a send that fails still leaves the
        // device marked as pending.
        if(! this.dataBaseController.putNeedConfigFlag("sp_selrador_functions_move_alarm", idDevice))
        {
      
            return false;
        }
        TransactionInfo notifTransaction=this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);//envia transaction al dispositivo
    
        if(!notifTransaction.sendOK)
        {
       
            return false;
        }
        // This returns true whether or not the status update succeeds. Once the device has
        // accepted the message, the caller sees success.
        if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_move_alarm", idDevice, 1,notifTransaction.sendTime, notifTransaction.transactionId))
        {
          
            return true;
        }else
        {
          
            return true;
        }
   
    }
    
    
    
    /**
     * Builds and sends the movement alarm message. sendOK and sendTime are reset first, so they
     * are set only after a confirmed send. This returns null if building or sending throws.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GV300MoveAlarmConfig movementAlarmConfig,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            transactionInfo=messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            // Callers dereference the result without a null check.
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    
    /**
     * Returns null if the results database can't be reached or the query throws. An empty Vector
     * means no points matched.
     */
    public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
    {
        Vector v;
        try
        {
            if(!this.validateAndConnectToResultsDB())
            {
                return null;
            }
            v= resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
        }catch(Exception e)
        {
            return null;
        }
        return v;
    }
    
    /**
     * Always returns an empty string, for every event type.
     */
    public java.lang.String getEventTypeName(int eventType) {
        return "";
    }
    
    @Override
    public GV300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
    {
        GV300ResultPoint resultPoint;
        try
        {
            if(!this.validateAndConnectToResultsDB())
            {
                return null;
            }
            resultPoint=resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        }catch(Exception e)
        {
            return null;
        }
        return resultPoint;
    }
    
    @Override
    public GV300ResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
    {
        GV300ResultPoint resultPoint;
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if(!this.validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
            resultPoint=resultsDB.getLastKnownExactPosition(deviceId, compareTime);
        }catch(Exception e)
        {
            return null;
        }
        return resultPoint;
    }
    
    /**
     * Updates an existing zone notification and then re-syncs the device. The arrive and leave
     * flags sent to the device combine every notification on the same zone and device, not just
     * this one.
     */
    public boolean editZoneNotificationConfig( int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
            int days,boolean overnight,boolean allTime,String startTime,String endTime,
            String phoneA,int operatorA,String phoneB,int operatorB,
            String mailA,String mailB )
    {
        //GUARDO LA NOTIFICACION
      
        if(!modelDBMethods.editZoneEventNotificationConfig( notificationId,arrive,leave,
                sendsms,sendmail,
                phoneA,operatorA,phoneB,
                operatorB,mailA,
                mailB,days,
                overnight,allTime,
                startTime,endTime))
        {
          
            return false;
        }
        
       //obtiene la notif de la base de datos
        
        GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if(notif==null)
        {
    
            return false;
        }
        // These checks run after the edit, so the combined flags already include the new values.
        boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
    
        boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
        
        if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
        {
          
            return false;
        }
        
    
            // Inserts the device-zone notification row only if it is absent. The edit that follows
            // then sets the combined flags on it, whether the row is new or already existed.
            if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent, leaveEvent))
            {
        
                return false;
            }
    
        
         if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent, leaveEvent))
        {
          
            return false;
        }
        
        //OKKKKKKK CONFIGURACION GUARDADA EN BD !!!
        
        //OBTENGO INFORMACION DEL DEVICE
        GV300DeviceInfo deviceBasicInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
        if(deviceBasicInfo==null)
        {
     
            return false;
        }
        //OBTENGO INFORMACION DE LA ZONA
        GarneTroUserZone zoneInfo;
        zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
     
        //ENVIO LA ZONA AL DISPOSITIVO
        sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
        //PRENDO NECESIDAD DE ENVIO DE CONFIGURACION DE NOTIFICACION
    
        if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
        {
      
            return false;
        }
        //ENVIO REQUERIMIENTO DE CONFIGURACION DE NOTIFICACION AL DISPOSITIVO
        TransactionInfo notifTransaction=this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
        if(!notifTransaction.sendOK)
        {
     
            return false;
        }
        
        // Both branches return true. A failed flag update does not undo a notification that was
        // already sent.
        if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
       
            return true;
        }else
        {
           
            return true;
        }
    }
    
    
    /**
     * Builds and sends the zone notification config message. sendOK stays false unless the
     * transport reports success. This returns null if an exception is thrown.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,GV300DeviceInfo deviceInfo)
    {
        
        try
        {
            TransactionInfo transactionInfo=null;
            transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave,deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * This method is synchronized, so two inserts for the same device can't interleave their flag
     * and relation updates. Any exception makes it return null, including one thrown after the
     * notification row was inserted.
     */
    public synchronized Integer insertZoneNotificationConfig
    (int deviceId, int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
            int days,boolean overnight,boolean allTime,String startTime,String endTime,
            String phoneA,int operatorA,String phoneB,int operatorB,
            String mailA,String mailB,int userId)
    {
        Integer notificationId=null;
        try
        {
            //INSERTAR LA NOTIFICACION
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            GV300DeviceInfo deviceBasicInfo=this.messageBuilder.modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
            GarneTroUserZone zoneInfo;
            zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
            // A missing zone aborts the insert before anything is written.
            if(zoneInfo==null)
            {
                return null;
            }
            String status="active";
            notificationId=modelDBMethods.insertZoneEventNotificationConfig
            (deviceId, zoneId,arrive,leave,sendsms,sendmail,
                    phoneA,operatorA,phoneB,
                    operatorB,mailA,
                    mailB,days,
                    overnight,allTime,
                    startTime,endTime,userId,
                    status);
            if(notificationId==null)
            {
                return null;
            }
            GV300ZoneNotificationConfig   insertedNotif= modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            //INSERTO RELACION ENTRE DISPOSITIVO Y LA ZONA ASOCIADA CON ESA NOTIFICACION
            
            if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
            {
                return null;
            }
            // The notification is read back first, so these checks include the newly inserted one.
            boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
             //INSERTO RELACION ENTRE DISPOSITIVO Y LA CONFIGURACION DE NOTIFICACION DE LA ZONA
            if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent, leaveEvent))
            {
                return null;
            }
            
            //ACTUALIZO LA RELACION ENTRE DISPOSITIVO NOTIFICACION
            if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent, leaveEvent))
            {
                return null;
            }
            // The zone is sent before its notification config. The notification message refers to
            // the zone by id.
            this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
            TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
            if(!notifTransaction.sendOK)
            {
                //NO SE PUDO ENVIAR EL REQUERIMIENTO
                return null;
            }
            // The notification id is returned even if the status update fails, because the insert
            // and the send have already happened.
            if(modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            {
                return notificationId;
            }
            
            return notificationId;
        }catch(Exception e)
        {
            return null;
        }
    }
    
    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
    {
        
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo  transactionInfo=this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        if(!transactionInfo.sendOK)
        {
            return false;
        }
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }
    
    /**
     * Polygon zones are sent as converted point lists. All other zones are sent as a circle built
     * from latitude, longitude and radius. This returns null if the builder returns null or
     * anything throws.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV300DeviceInfo deviceInfo)
    {
        
        try
        {
            TransactionInfo transactionInfo=null;
            if(zoneInfo.isSpecialZone)
            {
                //convierte el poligono: "," pasa a ":" y " " pasa a ","
                String polygon=zoneInfo.polygon.replace(",", ":");
                polygon=polygon.replace(" ", ",");
                
                transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo==null) return null;
                
            }else
            {
           
                transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo==null) return null;
            }
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    @Override
    public boolean deleteZoneFromDevice(int deviceId,int idZone)
    {
       return this.deleteZoneAndNotificationFromDevice(deviceId, idZone); 
    }
    
    @Override
    public boolean deleteRouteFromDevice(int deviceId,int routeId)
    {
        return deleteRouteAndNotificationFromDevice(deviceId,routeId); 
    }
    
    /**
     * Deletes the zone's notifications and relations from the database first, and then asks the
     * device to drop the notification and the zone. Status 5 is recorded for the zone whether or
     * not the delete request was sent.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
    {
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo==null)
        {
            return false;
        }
        // The return value is discarded.
        appManager.devicesAdministration.getZoneInfo(idZone, true);
        modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        this.deleteZoneNotificationFromDevice(idZone,deviceInfo);
        // The zone delete is sent after the notification delete.
        TransactionInfo transactionInfo=this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        //COLOCO EL FLAG "A" BORRAR
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime,transactionInfo.transactionId);
        return true;
    }
    
    /**
     * Returns false when the delete message can't be built or sent. In that case no status change
     * is recorded.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            TransactionInfo  transactionInfo=this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if(transactionInfo==null) return false;
            if(!transactionInfo.sendOK)
            {
                return false;
            }
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return false;
    }
    
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if(transactionInfo==null)return null;
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * Deletes one notification. The zone is removed from the device only when no other
     * notification on that device still uses it. This returns false on any exception.
     */
    public boolean deleteZoneNotification(int notificationId)
    {
        try
        {
            GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // The notification is read before the delete, because its device and zone ids are
            // needed afterwards.
            if(!modelDBMethods.deleteZoneNotification(notificationId)) return false;
            //obtenemos la informacion del dispositivo
            GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
            //obtenemos los id de las notificaciones que usan esta zona de este dispositivo
            java.util.Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
            if(notifications.size()==0)
            {//si nadie mas usa esa zona en este dispositivo
                //borramos la relacion device zone notification
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                //borramos la relacion entre el vehiculo y la zona
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                //si nadie esta usando la notificacion en el vehiculo quitamos la zona y la notificacion
                this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        }catch(Exception e)
        {
            return false;
        }
    }
    /**
     * Resends every zone the device uses. A failure on one zone is logged and the loop moves on to
     * the next.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
        try
        {
              Vector zonesIds= modelDBMethods.getZoneIdsUsedByDevice(idDevice);
              // The return value is discarded.
              modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
              for(int i=0;i<zonesIds.size();i++)
              {
                try
                {
                    int idZone=((Integer)zonesIds.elementAt(i)).intValue();
                    GarneTroUserZone  zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone, true);
                    this.sendZoneToDevice(zoneInfo,idDevice);
                }catch(Exception e)
                {
                    logger.error("Exception",e);
                }
              }
      
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
    }
    
    /**
     * Resends the combined arrive and leave config for every zone the device uses. Status 1 is
     * recorded only for zones whose send succeeded.
     */
    public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
    {
        try
        {
              Vector zonesIds= modelDBMethods.getZoneIdsUsedByDevice(idDevice);
              
              GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
              for(int i=0;i<zonesIds.size();i++)
              {
                try
                {
                    int idZone=((Integer)zonesIds.elementAt(i)).intValue();
                    boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
                 
                     TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
                   
                 if(notifTransaction.sendOK)
                 {
                        modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                 }
                }catch(Exception e)
                {
                    logger.error("Exception",e);
                }
              }
          
     
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
    }
    
    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            // The last argument here is 0, where the config sends pass 1.
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
            if(sent)
            {
                transactionInfo.sendOK=true;
                //la hora de envio se registra 40 segundos antes de la actual
                transactionInfo.sendTime=System.currentTimeMillis()-40000;
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    
    /**
     * Builds the notification as XML, with each value wrapped in CDATA. A null field is written as
     * the text "null". This returns null if anything throws, for example when alertDistance is
     * null.
     */
    public StringBuffer makeDistanceNotificationConfigXML(GV300DistanceNotificationConfig notif)
    {
        try
        {
            StringBuffer xml=new StringBuffer();
            xml.append("<Notification>");
            xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
            xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
            xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
            xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
            // alertDistance is divided by 1000 before output, so a stored value of 2500 is written
            // as 2.5.
            xml.append("<AlertDistance><![CDATA["+notif.alertDistance.floatValue()/1000.0+"]]></AlertDistance>");
            xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
            xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
            xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
            xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
            xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
            xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
            xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
            xml.append("</Notification>");
            return xml;
        }catch(Exception e)
        {
            return null;
        }
    }   
    
  
   
}
