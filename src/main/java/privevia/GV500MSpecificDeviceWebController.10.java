package privevia;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserRoute;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV500MSpecificDeviceWebController extends GenericDeviceWebController
{
    public GV500MDBMethods modelDBMethods;
    GarneTroDataBaseController dataBaseController;
    GV500MSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;

    Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);

    /**
     * This method is invoked by the web browser in order to edit a Distance Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
            String message="";
            String insertId="null";
            
            // Get the parameters
            Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));
            String name=request.getParameter("name");
            String mail1=request.getParameter("mail1");
            String mail2=request.getParameter("mail2");
            // Format: "<distance>-<units>"
            String alertDistanceString=request.getParameter("alertDistance");
            String []alertDistanceSplit=alertDistanceString.split("-");
            String unitsToShow=alertDistanceSplit[1];
            Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
            Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
            boolean sentMail=false;

            // Update the notification in the DB
            boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
            
            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to delete a Distance Notification.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
    {
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
            Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));

            // Delete the notification from the DB
            boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to reset a Partial Distance Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
    {
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
            Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));
            String time=request.getParameter("time");

            // Reset the notification in the DB
            boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time ,System.currentTimeMillis());

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    @Override
    public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId) {
        GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
        //Necesitado de mandar la config de la ruta!!!

        modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);

        TransactionInfo transactionInfo= sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        if (!transactionInfo.sendOK) {
            return false;
        }

        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;


            String line = routeInfo.lineCoordinates.replace(",", ":");
            line = line.replace(" ", ",");


            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,line, routeInfo.width);
            if (transactionInfo == null)
                return null;

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
                                                int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,
                                                int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId) {

        try {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

            GV500MDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
            GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
            if (routeInfo == null) return null;

            String status = "active";

            Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(
                    deviceId, routeId, arrive, leave, sendsms,
                    sendmail, phoneA, operatorA, phoneB, operatorB,
                    mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
            if (notificationId == null) return null;
            GV500MRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);



            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            //Añadimos la relacion
            if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)) return null;

            boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

            //Actualizo el estado en la bd
            if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;

            //Guardo el estado que se va a enviar
            if (!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;

            //Necesitado de mandar la config de la ruta!!!
            sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

            TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,
                    arriveEvent, leaveEvent, deviceBasicInfo);
            if (!notifTransaction.sendOK) {
                return null;
            }
            if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,
                    insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
                return notificationId;
            else
                return notificationId;
        }
        catch (Exception e) {
            return null;
        }
    }

    public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
                                                          boolean arrive, boolean leave,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to edit a Route Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    @Override
    public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
    {
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
            Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));
            boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA=Integer.parseInt(request.getParameter("operatorA"));
            int operatorB=Integer.parseInt(request.getParameter("operatorB"));
            String phoneA=request.getParameter("phoneA");
            String phoneB=request.getParameter("phoneB");
            String mailA=request.getParameter("mailA");
            String mailB=request.getParameter("mailB");
            boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days=Integer.parseInt(request.getParameter("days"));

            if (!allTime)
            {
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");

                String []splittedStartTime=startTime.split(":");
                String []splittedEndTime=endTime.split(":");
                int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

                startTime+=":00";
                endTime+=":00";

                if (secondsStartTime>=secondsEndTime)
                    overnight=true;
            }

            // Update the notification and send it to the device
            boolean result= editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime,
                    startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
                                               boolean sendmail, int days, boolean overnight, boolean allTime,
                                               String startTime, String endTime, String phoneA, int operatorA,
                                               String phoneB, int operatorB, String mailA, String mailB) {

        //Edit the notification in the db
        boolean result = modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms,sendmail, phoneA, operatorA, phoneB, operatorB,	mailA, mailB, days, overnight, allTime, startTime, endTime);

        if (!result) return false;

        //Read back the notification and the events enabled for the device
        GV500MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
        if (notif == null) return false;
        boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
        //Añadimos la relacion
        if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)) return false;

        //Actualizo el estado en la bd
        if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

        //Lo actualizo en la DB
        if (!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

        GV500MDeviceInfo deviceBasicInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) return false;

        //Send the route to device!
        GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
        sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);

        if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
            return false;

        TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
        if (!notifTransaction.sendOK) return false;

        if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;

        return true;
    }

    /**
     * This method is invoked by the web browser in order to delete a Route Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    @Override
    public String getXMLDeleteRouteNotification(HttpServletRequest request) {
        try{
            String message = "";
            String insertId = "null";
            boolean result = false;
            StringBuffer xml=new StringBuffer("<AdminResult>");

            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
            result = deleteRouteNotification(idNotification);
            if (result){
                message = "Notificacion eliminada";
            }else{
                message = "Error eliminando la notificacion";
            }

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            } else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch (Exception e){
            return null;
        }


    }

    public boolean deleteRouteNotification(int notificationId) {
        try{
            GV500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);

            if(!modelDBMethods.deleteRouteNotification(notificationId))
                return false;

            GV500MDeviceInfo deviceInfo=modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
            if (notifications.size() == 0) {
                //Quito de la db la relacion de ruta con dispositivo
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
                //La habilito para enviar la solicitud de borrado al dispositivo
                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        GV500MDeviceInfo deviceInfo=modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) return false;

        appManager.devicesAdministration.getRouteInfo(routeId, true);

        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);

        //Quito de la db la relacion de ruta con dispositivo
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

        //La habilito para enviar la solicitud de borrado al dispositivo
        deleteRouteNotificationFromDevice(routeId, deviceInfo);

        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    public boolean deleteRouteNotificationFromDevice(int routeId, GV500MDeviceInfo deviceInfo) {
        try {

            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);

            TransactionInfo transactionInfo= sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null) return false;

            if (!transactionInfo.sendOK) {
                return false;
            }

            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

            return true;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if (transactionInfo == null)
                return null;

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }



    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to get all the active Route Notifications
     * Configurations of a device for the current user.
     *
     * @param request The HttpServletRequest
     * @param session The HttpSession
     * @return The related XML
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));

            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch (Exception e) {
            return null;
        }
    }
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            Vector notifications=modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
            StringBuffer xml=new StringBuffer("<RouteNotificationsConfigs>");

            for (int i=0;i<notifications.size();i++)
            {
                try {
                    GV500MRouteNotificationConfig notif=(GV500MRouteNotificationConfig)(GV500MRouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);

                    if (resultXML!=null)
                    {
                        xml.append(resultXML);
                    }
                } catch (Exception e){
                }
            }

            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }


}
