package syrivia;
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

public class MG2GSpecificDeviceWebController extends GenericDeviceWebController
{
	public MG2GDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	MG2GSpecificMessageBuilder messageBuilder;	
	GarneTroAppController appManager;
	Logger logger=Logger.getLogger(MG2GSpecificDeviceWebController.class);
	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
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
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			String time=request.getParameter("time");
			Float partialDistance=new Float("0");
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			//metodos para insertar la notificacion en la base de datos
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");			
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail=false;
			boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");		
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));			
			boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	{
		MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(transactionInfo.sendOK==false)return false;
		else
		{
			modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line,routeInfo.width);
			
			
			if(transactionInfo==null){ return null; }
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	//parte referida a las Notificaciones
	public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			MG2GDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null){ return null; }
			
			String status="active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
			if(notificationId==null){ return null; }
			
			MG2GRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)==false){ return null; }
			
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);	
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)==false){ return null; }
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)==false){ return null; }
			
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			
			if(notifTransaction.sendOK==false){ return null; }
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId,1,notifTransaction.sendTime, notifTransaction.transactionId)==false){ return notificationId; }			
		
			return notificationId;
		}
		catch(Exception exception)
		{
			return null;
		}
		
	}
	
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,deviceInfo.idDevice);
						
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;	
	}

	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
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
				//hay que controlar que si el startTime sea menor que el endTime sino es del tipo overNight
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				//le agrego el segundo 0 para que sea formato hh:mm:ss				
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}			
			}
			boolean result=editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
	{
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false){ return false; }
		
		MG2GRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);	
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		if(notif==null){ return false; }
		if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)==false){ return false; }
		if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false){ return false; }
		if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent)==false){ return false; }
		
		MG2GDeviceInfo deviceBasicInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null){ return false; }
		
		GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false){ return false; }
			
		TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		
		if(notifTransaction.sendOK==false){ return false; }
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,notif.routeId,1,notifTransaction.sendTime, notifTransaction.transactionId)==false){ return true; }			
		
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
			StringBuffer xml=new StringBuffer("<AdminResult>");
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			MG2GDeviceInfo infoDevice=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			result=deleteRouteNotification(idNotification);
			if(result)message="Notificacion eliminada";
			else message="Error eliminando la notificacion";			
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
			
		catch(Exception ex)
		{
		}
		return null;
	}
	
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			MG2GRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if(modelDBMethods.deleteRouteNotification(notificationId)==false)return false;
			MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,notif.routeId);
			
			//c) Borrado de la relacion en el servidor si es necesario.
			if(notifications.size()==0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}	
			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
	{
		MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null){ return false; }
		
		GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId,true);
		
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId,deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		
		return true;
	}	
	
	public boolean deleteRouteNotificationFromDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
			if(transactionInfo==null){ return false; }
			if(transactionInfo.sendOK==false){ return false; }
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return false;
	}
		
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			
			if(transactionInfo==null){ return null; }	
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);	
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;	
	}
}
