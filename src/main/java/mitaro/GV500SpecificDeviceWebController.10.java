package mitaro;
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

public class GV500SpecificDeviceWebController extends GenericDeviceWebController{

	
	public GV500DBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	GV500SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);

	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try {
			GarneTroUserInfo auxUser =(GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return(this.getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString());
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type) {
		try{
			StringBuffer xml = new StringBuffer();

			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i=0; i<notifications.size(); i++){
				try{
					GV500DistanceNotificationConfig notif = (GV500DistanceNotificationConfig)(GV500DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public Float getDistanceInMeters(float value,String unitsToShow){  //FUNCION QUE DEVUELVE LA DISTANCIA EN METROS A PARTIR DE UN VALOR DE UNIDADES
		try{
			if(unitsToShow.equals("mi")){
				Double valueInMeters=value*1609.344;
				return(valueInMeters.floatValue());
			}else {
				if(unitsToShow.equals("m")){
					return(value);
				}else{
					if(unitsToShow.equals("km")){
						Double valueInMeters=value*1000.0;
						return(valueInMeters.floatValue());
					}else {
						if (unitsToShow.equals("yd")){
							Double valueInMeters=value*0.9144;
							return(valueInMeters.floatValue());
						}else{
							return(null);
							}
					}
				}			
			}
		}catch(Exception e){
			return(null);
		}
	}

	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser =(GarneTroUserInfo) session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			
			// alertDistance comes as "<value>-<units>"
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=this.getDistanceInMeters(distanceToShow,unitsToShow);
			
			String time=request.getParameter("time");
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			
			Integer resultId=this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null){
				message="OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			Integer.parseInt(request.getParameter("deviceId")); // only validates deviceId
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=this.getDistanceInMeters(distanceToShow,unitsToShow);

			boolean sentMail=false;
			boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			Integer.parseInt(request.getParameter("deviceId")); // only validates deviceId
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			
			Integer.parseInt(request.getParameter("deviceId")); // only validates deviceId
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId) {
		GV500DeviceInfo deviceInfo=modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
			return(false);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return(true);
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GV500DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			transactionInfo=this.messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if(transactionInfo==null)
				return(null);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return(transactionInfo);
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);			
		}
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId ,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,int userId) {
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
			GV500DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			
			if(routeInfo == null){
				return(null);
			}
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,
					phoneB, operatorB,mailA,mailB,days,overnight, allTime, startTime, endTime,userId,status);
			if(notificationId==null)
				return(null);
			
			GV500RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			boolean result = this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(!result){
				return(null);
			}
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId); 
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			result = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(null);
			}
			result = this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(null);
			}
			
			//Primero mando la ruta
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(notifTransaction.sendOK) {
				result = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if(!result){
					return(notificationId);
				}
				else{
					return(notificationId);
				}
			}
			else{
				return(null);
			}
		}catch(Exception e){
			return(null);
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arriveEvents, boolean leaveEvents, GV500DeviceInfo deviceInfo){
	try{
			TransactionInfo transactionInfo=null;
			transactionInfo=this.messageBuilder.makeConfigRouteNotificationMessage(routeId, arriveEvents, leaveEvents, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return(transactionInfo);

		}catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
	}
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";

			Integer.parseInt(request.getParameter("deviceId")); // only validates deviceId
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA"); 
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			
			boolean result = this.editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
				
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result)	xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return(xml.toString());
		} catch (Exception e) {
			logger.error("Exception", e);
			return (null);
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
			if(!this.modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
				return(false);
			
			GV500RouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId); 
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
			
			if(notif == null)
				return(false);
			boolean result = this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
			if(!result){
				return(false);
			}
			
			result = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId , arriveEvent, leaveEvent);
			if(!result){
				return(false);
			}
			result = this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(false);
			}
			GV500DeviceInfo deviceBasicInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			if(deviceBasicInfo == null){
				return(false);
			}
			
			//Primero mando la ruta
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			//AHORA, mando a notificacion
			result = this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
			if(!result)
				return(false);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return(false);
			}
			else{
				result = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if(!result){
					return(true);
				}
				else
					return(true);
			}
	}
	
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
			result=deleteRouteNotification(idNotification);
			if(result){  
				message = "Notificacion eliminada";
			}else
				message="Error eliminando la notificacion";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result)	xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return (xml.toString());
		} catch (Exception e) {
			return (null);
		}
	}
	
	public boolean deleteRouteNotification(int notificationId) {
		try {
			GV500RouteNotificationConfig notif=this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!this.modelDBMethods.deleteRouteNotification(notificationId))
				return(false);
			GV500DeviceInfo deviceInfo=this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if(notifications.size() == 0)  //NO HAY MAS NOTIFICACIONES PARA ESA RUTA ASI QUE LE OCURRE ESO AL DISPOSITIVO
			{
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
