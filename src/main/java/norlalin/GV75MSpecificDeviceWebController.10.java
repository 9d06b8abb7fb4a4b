package norlalin;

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

public class GV75MSpecificDeviceWebController extends GenericDeviceWebController{
public GV75MDBMethods modelDBMethods;
GarneTroDataBaseController dataBaseController;
GV75MSpecificMessageBuilder messageBuilder;
GarneTroAppController appManager;
Logger logger=Logger.getLogger(GV75MSpecificDeviceWebController.class);
public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
{
    try
    {
        GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
        String type=request.getParameter("type");
        return(this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString());
    }
    catch(Exception e)
    {
        return(null);
    }
}
public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
{
    try{
        StringBuffer xml=new StringBuffer();
         Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
         xml.append("<Notifications>");
         for(int i=0;i<notifications.size();i++)
         {
             try
             {
                 GV75MDistanceNotificationConfig notif=(GV75MDistanceNotificationConfig)notifications.elementAt(i);

                 StringBuffer resultXML=this.makeDistanceNotificationConfigXML(notif);
                 if(resultXML!=null)
                 {
                     xml.append(resultXML);
                 }
             }
             catch(Exception e)
             {

             }
         }
        xml.append("</Notifications>");
        return(xml);
    }
    catch(Exception e)
    {
        return(null);
    }


}
public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
{
    try{

      int notificationId=Integer.parseInt(request.getParameter("notificationId"));
      int deviceId=Integer.parseInt(request.getParameter("deviceId"));
      GV75MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
      StringBuffer xml=this.makeDistanceNotificationConfigXML(notif);
      return(xml.toString());

    }
    catch(Exception e)
    {
        return(null);
    }
}
public Float getDistanceInMeters(float value,String unitsToShow)
{
    try{

        if(unitsToShow.equals("mi"))
        {
            Double valueInMeters=(double)value*1609.344;
            return(valueInMeters.floatValue());
        }
        else if(unitsToShow.equals("m"))
        {
            return(value);
        }
        else if(unitsToShow.equals("km"))
        {
            Double valueInMeters=(double)value*1000;
            return(valueInMeters.floatValue());
        }
        else if(unitsToShow.equals("yd"))
        {
            Double valueInMeters=(double)value*0.9144;
            return(valueInMeters.floatValue());
        }
        else
        {
            return(null);
        }

    }
    catch(Exception e)
    {
        return(null);
    }
}
public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
{
    try{
        GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));
        String type=request.getParameter("type");
        String name=request.getParameter("name");
        String mail1=request.getParameter("mail1");
        String mail2=request.getParameter("mail2");
        String alertDistanceString=request.getParameter("alertDistance");
        String[] alertDistanceSplit=alertDistanceString.split("-");
        String unitsToShow=alertDistanceSplit[1];
        
        Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
        
        Float alertDistance=this.getDistanceInMeters(distanceToShow, unitsToShow);
        String time=request.getParameter("time");
        Float partialDistance=new Float(0);
        boolean sentMail=false;
        long reachTimeMillis=0;
        long startTimeMillis=System.currentTimeMillis();
        String status="active";
        Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(resultId!=null)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(resultId!=null)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }

    catch(Exception e)
    {
        logger.error("Exception",e);
         return(null);
    }
}
public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));

        String name=request.getParameter("name");
        String mail1=request.getParameter("mail1");
        String mail2=request.getParameter("mail2");
        String alertDistanceString=request.getParameter("alertDistance");
        String[] alertDistanceSplit=alertDistanceString.split("-");
        String unitsToShow=alertDistanceSplit[1];
        
        Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
        
        Float alertDistance=this.getDistanceInMeters(distanceToShow, unitsToShow);

        boolean sentMail=false;
        boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name,distanceToShow,unitsToShow);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }

    catch(Exception e)
    {
         logger.error("Exception", e);
         return(null);
    }
}
public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
{
 try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));

        boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
{
         try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));
        String time=request.getParameter("time");
        
        boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
@Override
public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
{
            GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
            TransactionInfo transactionInfo=this.sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
            logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
            if(transactionInfo.sendOK==false)
            {
                return(false);
            }
            modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
            return(true);
}
public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GV75MDeviceInfo deviceInfo)
{
    try{
        TransactionInfo transactionInfo=null;
        String line=routeInfo.lineCoordinates.replace((CharSequence)",",(CharSequence)":");
        line=line.replace((CharSequence)" ",(CharSequence)",");
        transactionInfo=this.messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
        if(transactionInfo==null)
        {
          return(null);
        }
        transactionInfo.sendOK=false;
        transactionInfo.sendTime=0;
        boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
        if(sent==true)
        {
            transactionInfo.sendOK=true;
            transactionInfo.sendTime=System.currentTimeMillis();
        }
          return(transactionInfo);
    }
    catch(Exception e){
        logger.error("Exception",e);
        return(null);
    }
}
public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
{
    try{
        logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
    GV75MDeviceInfo deviceBasicInfo=this.messageBuilder.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
    if(routeInfo==null)
    {
        return(null);
    }
    String status="active";
    Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
    if(notificationId==null)
    {
        return(null);
    }
    GV75MRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
    logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
    if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)==false)
    {
        return(null);
    }
    boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
    boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
    if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent)==false)
    {
        return(null);
    }
    if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)==false)
    {
        return(null);
    }
    this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
    if(notifTransaction.sendOK==false)
    {
        return(null);
    }

    if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
    {
        return(notificationId);
    }
    return(notificationId);
    }
    catch(Exception e){return(null);}
}
public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,GV75MDeviceInfo deviceInfo)
{
        try{
            TransactionInfo transactionInfo = null;
            transactionInfo= messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false, 1);
            if(sent==true)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return(transactionInfo);
        }
        catch(Exception e){
            logger.error("Exception", e);
            return(null);
        }
}
@Override
public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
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
    	if(allTime==false)
        {
            startTime=request.getParameter("startTime");
	   	endTime=request.getParameter("endTime");
	   	String[] splittedStartTime=startTime.split(":");
	   	String[] splittedEndTime=endTime.split(":");
	   	int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
	   	int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
	   	startTime+=":00";
	   	endTime+=":00";
	   	if(secondsStartTime>=secondsEndTime)
	   	{
	   		overnight=true;
	   	}
        }
        boolean result=editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
{
 if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
 {
    return(false);
 }
 GV75MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
 boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
 boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
 if(notif==null)
 {
     return(false);
 }
 if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)==false)
    {
        return(false);
    }
    if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId,arriveEvent,leaveEvent)==false)
    {
        return(false);
    }
    if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false)
    {
        return(false);
    }
    GV75MDeviceInfo deviceBasicInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
    if(deviceBasicInfo==null)
    {
        return(false);
    }
    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
    this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
    if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false)
    {
        return(false);
    }
    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
    if(notifTransaction.sendOK==false)
    {
        return(false);
    }
    if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
    {
        return(true);
    }
    return(true);

}
@Override
public String getXMLDeleteRouteNotification(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        boolean result=false;//por default
        StringBuffer xml=new StringBuffer("<AdminResult>");
        int idNotification=Integer.parseInt(request.getParameter("notificationId"));
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
        GV75MDeviceInfo deviceInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
        result=this.deleteRouteNotification(idNotification);
        if(result)
        {
            message="Notificacion eliminada";
        }
        else
        {
            message="Error eliminando la notificacion";
        }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());
    }
    catch(Exception e)
    {
        return(null);
    }

}
public boolean deleteRouteNotification(int notificationId)
{
    try{
        GV75MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
        if(this.modelDBMethods.deleteRouteNotification(notificationId)==false)
        {
            return(false);
        }

        GV75MDeviceInfo deviceInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
        Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
        if(notifications.size()==0)
        {
          modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
          dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
          //te borro entonces la ruta del dispositivo
          this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
        }
        return(true);
    }
    catch(Exception e){e.printStackTrace();return(false);}
}
public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
{
    GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
    if(deviceInfo==null)
    {
        return(false);
    }
    GarneTroUserRoute route=appManager.devicesAdministration.getRouteInfo(routeId, true);
    modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
    modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
    dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
    this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
    TransactionInfo transactionInfo=this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
    
    modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5, transactionInfo.sendTime, transactionInfo.transactionId);
    return(true);
}
public boolean deleteRouteNotificationFromDevice(int routeId,GV75MDeviceInfo deviceInfo)
{
    try{
    logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
    
    TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
    if(transactionInfo==null)
    {
        return(false);
    }
    if(transactionInfo.sendOK==false)
    {
        return(false);
    }
    modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
    
    return(true);
    }
    catch(Exception e){logger.error("Exception",e);return(false);}

}

}
