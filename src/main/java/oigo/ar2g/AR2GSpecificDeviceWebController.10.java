package oigo.ar2g;

import branevio.DeviceInfo;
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

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {

	public AR2GDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	AR2GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);


	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try{		
			TransactionInfo transactionInfo = this.messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);	
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()-40000; //send time is set 40 seconds back
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}
	
	public StringBuffer makeDistanceNotificationConfigXML(AR2GDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id>"+"<![CDATA["+notif.id+"]]>"+"</Id>");
			xml.append("<DeviceId>"+"<![CDATA["+notif.idDevice+"]]>"+"</DeviceId>");
			xml.append("<Type>"+"<![CDATA["+notif.type+"]]>"+"</Type>");
			xml.append("<PartialDistance>"+"<![CDATA["+notif.partialDistance+"]]>"+"</PartialDistance>");
			xml.append("<AlertDistance>"+"<![CDATA["+(notif.alertDistance.floatValue() / 1000.0)+"]]>"+"</AlertDistance>");
			xml.append("<ZeroDate>"+"<![CDATA["+notif.zeroDate+"]]>"+"</ZeroDate>");
			xml.append("<SentMail>"+"<![CDATA["+notif.sentMail+"]]>"+"</SentMail>");
			xml.append("<Name>"+"<![CDATA["+notif.name+"]]>"+"</Name>");
			xml.append("<Mail1>"+"<![CDATA["+notif.mail1+"]]>"+"</Mail1>");
			xml.append("<Mail2>"+"<![CDATA["+notif.mail2+"]]>"+"</Mail2>");
			xml.append("<AlertToShow>"+"<![CDATA["+notif.alertToShow+"]]>"+"</AlertToShow>");
			xml.append("<UnitsToShow>"+"<![CDATA["+notif.unitsToShow+"]]>"+"</UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = null;

			notifications = this.modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);			
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++){
				try{
					AR2GDistanceNotificationConfig notif = (AR2GDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeDistanceNotificationConfigXML(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					continue;
				}

			}
			xml.append("</Notifications>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AR2GDistanceNotificationConfig notif = null;
			
			notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);				
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m")){
				return value;
			}		
			else if(unitsToShow.equals("km")){
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}		
			else if(unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}
		}
		catch(Exception e){
			return null;
		}
		return null;		
	}
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");		
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			String time = request.getParameter("time");
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			Integer resultId = this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(resultId != null){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId != null){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			boolean sentMail = false;
			boolean result = this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail,  mail1, mail2, name, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result == true){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();	
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
			boolean result = this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();	
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);

		this.modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo = null;
		transactionInfo = this.sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if(transactionInfo.sendOK == false){
			return false;
		}
		
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}	
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,AR2GDeviceInfo deviceInfo){		
		try{
			TransactionInfo transactionInfo = null;
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = this.messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId, line, routeInfo.width);		
			if(transactionInfo == null){
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}	
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			AR2GDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId,true);
			if(routeInfo == null){
				return null;
			}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId == null){
				return null;		
			}

			AR2GRouteNotificationConfig insertedNotif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);	
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			boolean insertedRouteInDevice = this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(insertedRouteInDevice != true){
				return null;
			}
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean insertedNotificationInDevice  = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent, leaveEvent);
			if(insertedNotificationInDevice != true){
				return null;
			}
			boolean editedNotificationInDevice = this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent, leaveEvent);
			if(editedNotificationInDevice != true){
				return null;
			}
			
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(notifTransaction.sendOK == false){
				return null;
			}
			
			boolean changed = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if(changed != true){
				return notificationId;
			}

			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,AR2GDeviceInfo deviceInfo){		
		try{
			TransactionInfo transactionInfo = null;		
			transactionInfo = this.messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave, deviceInfo.idDevice);		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean  sent =  this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}	
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA  = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(allTime == false){
				 startTime = request.getParameter("startTime");
				 endTime = request.getParameter("endTime");
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime = endTime.split(":");
					int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
					int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
					startTime = startTime+":00";
					endTime = endTime+":00";
					if(secondsStartTime >= secondsEndTime){
						overnight = true;
					}						
			}
			boolean result = this.editRouteNotificationConfig(notificationId, arrive,leave,sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result == true){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();				
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		boolean result =  this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if(result != true){
			return false;
		}
		
		AR2GRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null){
			return false;
		}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		boolean insertedRouteInDevice = this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
		if(insertedRouteInDevice != true){
			return false;
		}	
		
		//Inserto la info de las compuertas en la base de datos ; verifico si no existe
		boolean insertedNotificationInDevice  = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent, leaveEvent);
		if(insertedNotificationInDevice != true){
			return false;
		}
		//Edito la info de las compuertas en la base de datos
		boolean editedNotificationInDevice = this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent, leaveEvent);
		if(editedNotificationInDevice != true){
			return false;
		}		
		
		AR2GDeviceInfo deviceBasicInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null){
			return false;
		}		
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		
		boolean needNotifConfigEdited = this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice);
		if(needNotifConfigEdited != true){
			return false;
		}
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK == false){
			return false;
		}
		
		boolean changed = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if(changed != true){
			return true;
		}

		return true;		
	}
}
