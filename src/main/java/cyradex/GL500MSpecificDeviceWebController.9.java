package cyradex;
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

public class GL500MSpecificDeviceWebController extends GenericDeviceWebController{
 
	public GL500MDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	GL500MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger=Logger.getLogger(GL500MSpecificDeviceWebController.class);

	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){return null;}
	}
	
	public  StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					GL500MDistanceNotificationConfig notif=(GL500MDistanceNotificationConfig)(GL500MDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null) xml.append(resultXML);				
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;}
		catch(Exception e){return null;}
	}
	
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GL500MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){return null;}
	}
	
	public Float getDistanceInMeters(float value,String unitsToShow){
		try{
			if (unitsToShow.equals("mi")){
				Double valueInMeters=value*1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m")) return value;
			else if (unitsToShow.equals("km")){
				Double valueInMeters=value*1000.0;
				return valueInMeters.floatValue();				
			}
			else if (unitsToShow.equals("yd")){
				Double valueInMeters=value*0.9144;
				return valueInMeters.floatValue();				
			}
			else return null;
		}
		catch(Exception e){return null;}
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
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
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			String time=request.getParameter("time");
			Float partialDistance=new Float(0.0f);
			boolean sentMail=false;
			long startTimeMillis=System.currentTimeMillis();
			long reachTimeMillis=0;
			String status="active";
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (resultId!=null) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (resultId!=null) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}

	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			boolean sentMail=false;
			boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();			
		}
		catch(Exception e){logger.error("Exception",e);return null;}		
	}
	
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}			
	}
	
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}			
	}
	
	
	//****************RUTAS********************************
	
	  @Override
	  public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	  {
	    GL500MDeviceInfo deviceInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	    modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
	    TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
	    if (transactionInfo.sendOK==false) return false;
	    else modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
	    return true;
	  }
	  
	  public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GL500MDeviceInfo deviceInfo){
	    try{
	      TransactionInfo transactionInfo=null;
	      String line=routeInfo.lineCoordinates.replace(",",":");
	      line=line.replace(" ",",");
	      transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);
	      if (transactionInfo==null) return null;
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
	      if (sent==true){
	        transactionInfo.sendOK=true;
	        transactionInfo.sendTime=System.currentTimeMillis();
	      }
	      return transactionInfo;
	        }catch(Exception e){logger.error("Exception",e);return null;}
	        }
	  
	  public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA, int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
	  {
	    try
	    {
	      logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
	      GL500MDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	      GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId,true);
	      if (routeInfo==null) return null;
	      String status="active";
	      Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
	      if (notificationId==null) return null;
	      GL500MRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
	      logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	      boolean result=dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId);
	      
	      if (result==false)
	        return null;
	    
	      boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
	      boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
	      result=modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent);
	      
	      if (result==false)
	        return null;
	      
	      result=modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent);
	      
	      if (result==false) return null;
	      
	      sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
	      TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,leaveEvent,deviceBasicInfo);
	      
	      if (notifTransaction.sendOK==false)
	        return null;
	      
	      result=modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId);
	      
	      if (result==false) return notificationId;
	      else return notificationId;	      
	    }
	    catch(Exception e){
	      return null;
	    }
	  }
	  
	  public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,GL500MDeviceInfo deviceInfo){
	    try{
	      TransactionInfo transactionInfo=null;
	      transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave,deviceInfo.idDevice);
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
	      if (sent==true){
	        transactionInfo.sendOK=true;
	        transactionInfo.sendTime=System.currentTimeMillis();
	      }
	       return transactionInfo;
	      }catch(Exception e){logger.error("Exception",e);return null;
	     }
	  }
	  
	  @Override
	  public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	  {
	    try
	    {
	      String message="";
	      String insertId="null";
	      int notificationId=0;
	      boolean arrive=false;
	      boolean leave=false;
	      boolean sendsms=false;
	      boolean sendmail=false;
	      int operatorA=0;
	      int operatorB=0;
	      String phoneA="";
	      String phoneB="";
	      String mailA="";
	      String mailB="";
	      String startTime="";
	      String endTime="";
	      boolean allTime=false;
	      boolean overnight=false;
	      int days=0;
	      String[] splittedStartTime=null;
	      String[] splittedEndTime=null;
	      int secondsStartTime=0;
	      int secondsEndTime=0;
	      
	      Integer.parseInt(request.getParameter("deviceId"));
	      notificationId=Integer.parseInt(request.getParameter("notificationId"));
	      arrive=Boolean.parseBoolean(request.getParameter("arrive"));
	      leave=Boolean.parseBoolean(request.getParameter("leave"));
	      sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
	      sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
	      operatorA=Integer.parseInt(request.getParameter("operatorA"));
	      operatorB=Integer.parseInt(request.getParameter("operatorB"));
	      phoneA=request.getParameter("phoneA");
	      phoneB=request.getParameter("phoneB");
	      mailA=request.getParameter("mailA");
	      mailB=request.getParameter("mailB");
	      allTime=Boolean.parseBoolean(request.getParameter("allTime"));
	      overnight=false;
	      startTime="00:00:00";
	      endTime="23:59:59";
	      days=Integer.parseInt(request.getParameter("days"));
	      if (allTime==false)
	      {
	        startTime=request.getParameter("startTime");
	        endTime=request.getParameter("endTime");
	        splittedStartTime=startTime.split(":");
	        splittedEndTime=endTime.split(":");
	        secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	        secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	        startTime=startTime+":00";
	        endTime=endTime+":00";
	        if (secondsStartTime>=secondsEndTime) overnight=true;
	      }
	      boolean result=editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
	     

	      StringBuffer xml = new StringBuffer("<AdminResult>");
	      if (result) message="OK";
	      else message="ERROR";
	      xml.append("<Message>"+message+"</Message>");
	      xml.append("<InsertId>"+insertId+"</InsertId>");
	      if (result) xml.append("<OperationResult>true</OperationResult>");
	      else xml.append("<OperationResult>false</OperationResult>");
	      xml.append("</AdminResult>");
	      return xml.toString();
	    }
	    catch(Exception e){logger.error("Exception",e);return null;}
	  }
	  
	  public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB){
	    
	    boolean result=modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime);
	    
	    if (result==false) return false;
	  
	    GL500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
	    boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
	    if (notif==null) return false;
	    
	    result=dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId);
	    if (result==false)
	      return false;
	    result=modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent,leaveEvent);
	    if (result==false)
	      return false;
	    result=modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent);
	    if (result==false)
	      return false;
	    GL500MDeviceInfo deviceBasicInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
	    if (deviceBasicInfo==null)
	      return false;
	    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
	    sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
	    result=modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
	    if (result==false)
	      return false;
	    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent,deviceBasicInfo);
	    if (notifTransaction.sendOK==false)
	      return false;
	    result=modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,notif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId);
	    if (result==false)
	      return true;
	    else
	      return true;
	  }
	  
	  @Override
	  public String getXMLDeleteRouteNotification(HttpServletRequest request)
	  {
	    try
	    {
	      String message="";
	      String insertId="null";
	      boolean result=false;
	      int idNotification=0;
	      int deviceId=0;

	      StringBuffer xml=new StringBuffer("<AdminResult>");
	      idNotification=Integer.parseInt(request.getParameter("notificationId"));
	      deviceId=Integer.parseInt(request.getParameter("deviceId"));
	      modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	      result=deleteRouteNotification(idNotification);
	      if (result) message="Notificacion eliminada";
	      else message="Error eliminando la notificacion";
	      xml.append("<Message>"+message+"</Message>");
	      xml.append("<InsertId>"+insertId+"</InsertId>");
	      if (result) xml.append("<OperationResult>true</OperationResult>");
	      else xml.append("<OperationResult>false</OperationResult>");
	      xml.append("</AdminResult>");
	      return xml.toString();
	    }
	    catch(Exception e){return null;}
	  }	
 
}
