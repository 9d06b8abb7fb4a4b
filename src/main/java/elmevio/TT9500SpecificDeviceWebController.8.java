package elmevio;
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

public class TT9500SpecificDeviceWebController extends GenericDeviceWebController
{
    public TT9500DBMethods modelDBMethods;
    GarneTroDataBaseController dataBaseController;
    TT9500SpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);

    //*****************************************************************************
	//*******************  NOTIFICACIONES DE DISTANCIA   **************************
	//*****************************************************************************
	public StringBuffer makeDistanceNotificationConfigXML(TT9500DistanceNotificationConfig notif)
    {
        try
        		{
	            StringBuffer xml = new StringBuffer();
	
	            xml.append("<Notification>");
	            xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
	            xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
	            xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
	            xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
	            xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue() / 1000.0) + "]]></AlertDistance>");
	            xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
	            xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
	            xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
	            xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
	            xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
	            xml.append("</Notification>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {    
        		GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
        		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    TT9500DistanceNotificationConfig notif = (TT9500DistanceNotificationConfig) (TT9500DistanceNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
                    if (resultXML != null)
                    {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e)
                {
                }
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
           	TT9500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
           	return makeDistanceNotificationConfigXML(notif).toString();
            
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
        	GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
        	String message="";
          String insertId="null";
          int idDevice = Integer.parseInt(request.getParameter("deviceId"));
          String type = request.getParameter("type");
          String name = request.getParameter("name");
          String mail1 = request.getParameter("mail1");
          String mail2 = request.getParameter("mail2");
          Float alertDistance = new Double(Float.parseFloat(request.getParameter("alertDistance")) * 1000.0).floatValue();
          String time = request.getParameter("time");
          Float partialDistance=new Float(0);
          boolean sentMail=false;
          long reachTimeMillis=0;
          long startTimeMillis = System.currentTimeMillis();
          String status="active";
          Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status);
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (resultId != null)
          {
              message = "OK";
          }
          else
          {
              message = "ERROR";
          }
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
          if (resultId!=null)
              xml.append("<OperationResult>true</OperationResult>");
          else
              xml.append("<OperationResult>false</OperationResult>");
          xml.append("</AdminResult>");
          return xml.toString();
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
    
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          String name = request.getParameter("name");
          String mail1 = request.getParameter("mail1");
          String mail2 = request.getParameter("mail2");
          Float alertDistance = new Double(Float.parseFloat(request.getParameter("alertDistance")) * 1000.0).floatValue(); 
          boolean sentMail=false;
          boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name);
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
              message = "ERROR";
          }
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
          if (result)
              xml.append("<OperationResult>true</OperationResult>");
          else
              xml.append("<OperationResult>false</OperationResult>");
          xml.append("</AdminResult>");
          return xml.toString();
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
    
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
          
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
              message = "ERROR";
          }
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
          if (result)
              xml.append("<OperationResult>true</OperationResult>");
          else
              xml.append("<OperationResult>false</OperationResult>");
          xml.append("</AdminResult>");
          return xml.toString();
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
    
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          String time = request.getParameter("time");
          boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
          
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
              message = "ERROR";
          }
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
          if (result)
              xml.append("<OperationResult>true</OperationResult>");
          else
              xml.append("<OperationResult>false</OperationResult>");
          xml.append("</AdminResult>");
          return xml.toString();
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }

    //***************************************************************************
	//**************************** RUTAS ****************************************
	//***************************************************************************
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
    	{
		TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
	        TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
	        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+ transactionInfo.transactionId);

	        if (!transactionInfo.sendOK)
	        {
	            return false;
	        }
	        else
	        {
	            modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime,transactionInfo.transactionId);
	            return true;
	        }

    	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, TT9500DeviceInfo deviceInfo)
    {
        try
        {
        		TransactionInfo transactionInfo = null;
        		String line = routeInfo.lineCoordinates.replace(",", ":");
        		line = line.replace(" ", ",");
        		
        	    transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
	            if (transactionInfo == null)
	            {
	            		return null;
	            }
	            transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
	            boolean sent = sendMessage(transactionInfo.messageInFormat);
	            if(sent)
	            {
		       		transactionInfo.sendOK=true;
		       		transactionInfo.sendTime=System.currentTimeMillis();    
	            }
	            else 
	            {
	            		return transactionInfo;        
	            }
	            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
	
	//************************** NOTIFICACION DE RUTAS *****************************
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
    {
        try
        		{
        			String message="";
        			String insertId="null";
        			boolean result = false;
        			StringBuffer xml = new StringBuffer("<AdminResult>");
        			
	        			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	        			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        		
	        			modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
	        			result = deleteRouteNotification(idNotification);
	
	        			if(result)
	                {
	                	message = "Notificacion eliminada";   	 	
	                }
	                else
	                {
	                	message = "Error eliminando la notificacion";
	                }
	                	                
	                xml.append("<Message>" + message + "</Message>");
	                xml.append("<InsertId>" + insertId + "</InsertId>");
	                if(result)
	                {
	                		xml.append("<OperationResult>true</OperationResult>");
	                }
	                else
	                {
	                    xml.append("<OperationResult>false</OperationResult>");
	                }
	                xml.append("</AdminResult>");
	                return xml.toString();
	                
	            
	     		}
        catch (Exception e)
        {
            return null;
        }
    }
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime,String startTime, String endTime, String phoneA,int operatorA, String phoneB,int operatorB, String mailA,String mailB,int userId )
	{
	   try
	   {
	   		logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
	
	   		TT9500DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
	    	 	GarneTroUserRoute routeInfo = appManager.devicesAdministration .getRouteInfo(routeId, true);
	    	 	if(routeInfo==null)return null;
	    	 	String status="active";
	    	 	Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
	    	 	if(notificationId==null)return null;
	    	 	TT9500RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    	 	
	    	 	logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	    	 	if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))return null;
	    	 	
	    	 	boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	    	 	boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

	    	 	if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;
	    	 	if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent, leaveEvent)) return null;
	    	 	
	    	 	sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
	    	 	
	    	 	TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
	
	    	 	if (!notifTransaction.sendOK) return null;
	    	 	else
	    	 	{
	    	 		if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,1, notifTransaction.sendTime,notifTransaction.transactionId))
	    	 		{
	    	 			return notificationId;
	    	 		}
	    	 		else
	    	 		{
	    	 			return notificationId;
	    	 		}
	    	 	}
	
	    }catch (Exception e) {
		return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, TT9500DeviceInfo deviceInfo)
    {
		try{
			TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
            transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);
            if(sent)
            {
            		transactionInfo.sendOK=true;
            		transactionInfo.sendTime=System.currentTimeMillis();    
            }
            //HAY QUE VER QUE HACER EN CASO DE QUE FALLE EL ENVIO DE NOTIF DE RUTA.
            return transactionInfo;
		}    
		catch (Exception e)
      {
          logger.error("Exception", e);
          return null;
      }
    }

	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
            String insertId="null";
            Integer.parseInt(request.getParameter("deviceId"));
            int notificationId= Integer.parseInt(request.getParameter("notificationId"));
            boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA= request.getParameter("phoneA");
            String phoneB= request.getParameter("phoneB");
            String mailA= request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
	        String startTime="00:00:00";
	        String endTime="23:59:59";
	        
	        int days = Integer.parseInt(request.getParameter("days"));
	        
	        if(!allTime)
	        {
	        		startTime = request.getParameter("startTime");
		        endTime= request.getParameter("endTime");
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        startTime=startTime+":00";
		        endTime=endTime+":00";
		        if(secondsStartTime>=secondsEndTime)overnight=true;
	        }
            
           boolean result = editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
            
           StringBuffer xml= new StringBuffer("<AdminResult>");
           if(result)
           {
               message="OK";
           }
           else
           {
               message="ERROR";
           }
           xml.append("<Message>" + message + "</Message>");
           xml.append("<InsertId>" + insertId + "</InsertId>");
           if(result)
               xml.append("<OperationResult>true</OperationResult>");
           else
               xml.append("<OperationResult>false</OperationResult>");
           
           xml.append("</AdminResult>");
           return xml.toString();
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
	
	
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime,String startTime, String endTime, String phoneA,int operatorA, String phoneB,int operatorB, String mailA,String mailB)
	{
	   	if(!modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
	   		return false;
	    TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
	    boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);

	    if (notif == null) return false;

	    if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)) return false;
	    if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;
	    if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

	    		
	    TT9500DeviceInfo deviceBasicInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);
	
	    if (deviceBasicInfo == null) return false;

	    	 	GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
	    	 	sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

	    	 	if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)) return false;
	    	 	TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
	    	 	if (!notifTransaction.sendOK) return false;
	    	 	else
	    	 	{
	    	 		if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,1, notifTransaction.sendTime,notifTransaction.transactionId))
	    	 		{
	    	 			return true;
	    	 		}
	    	 		else
	    	 		{
	    	 			return true;
	    	 		}
	    	 	}
	}
	
	
	
	
	
	
}
