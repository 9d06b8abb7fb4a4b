package zenlato;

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

public class ST4950SpecificDeviceWebController extends GenericDeviceWebController{
	
	public ST4950DBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	ST4950SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(ST4950SpecificDeviceWebController.class);
	
	/************************ZONES STUFF****************************/
	
	/**
	 * Envia al dispositivo la configuracion de notificacion de todas las zonas que deberia tener
	 * @param idDevice device id
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception e){
					logger.error("Exception", e);
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Makes the neccesary StringBuffer to show a distance NotificationConfig
	 * @param notif distance notification config
	 * @return xml string buffer
	 */
	public StringBuffer makeDistanceNotificationConfigXML(ST4950DistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice+ "]]></DeviceId>");
			xml.append("<Type><![CDATA["+ notif.type +"]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Return the xml string with the distance notifications of the session user for a device
	 * @param request
	 * @param session
	 * @return full xml result String
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the xml string buffer
	 * @param deviceId
	 * @param userId
	 * @param type
	 * @return
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{
					ST4950DistanceNotificationConfig notif = (ST4950DistanceNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Return the xml string for one distance notification config
	 * @param request
	 * @return
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4950DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the value in meters o null in case of error
	 * @param value
	 * @param unitsToShow
	 * @return
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			Double valueInMeters;
			if(unitsToShow.equals("mi")){
				valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("m")){
				return value;
			}else if(unitsToShow.equals("km")){
				valueInMeters = value*1000.0;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("yd")){
				valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}else{
				return null;
			}
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig (HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance") ;
			String[] alertDistanceSplit= alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			//Default stuff
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			//Inserting in the db
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( resultId != null ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( resultId != null ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edits a deviceDistanceNotification
	 * @param request
	 * @return
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance") ;
			String[] alertDistanceSplit= alertDistanceString.split("-");
			//Value and units as shown to the user
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			//Converted to meters
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			//Default stuff
			boolean sentMail = false;
			//Editing in the db
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes a distance notification
	 * @param request
	 * @return
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Resets the partial distance of a notification
	 * @param request
	 * @return
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/*************ROUTE STUFF*****************************/
	
	/**
	 * Send the neccesary configuration to the device
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		ST4950DeviceInfo deviceInfo = modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if(!transactionInfo.sendOK){
			return false;
		}
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
    public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,  ST4950DeviceInfo deviceInfo){
        try{
        	TransactionInfo transactionInfo = null;
        	String line=routeInfo.lineCoordinates.replace(",", ":");
        	line=line.replace(" ", ",");
            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,line,routeInfo.width);
            if(transactionInfo == null){
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
        	 logger.error("Exception", e);
        	 return null;
        }   
    }
    
	/**
	 * Insert the needed route notify config in the device
	 * @param deviceId
	 * @param routeId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param userId
	 * @return id
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,int operatorA,String phoneB,int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4950DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4950DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
			if (routeInfo ==null){
				return null;
			}
			String status = "active";
			//Inserting the new notification
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime , endTime, userId, status);
			if(notificationId == null){
				return null;
			}
			ST4950RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			
			//Inserting in routedeviceRelation, if necces
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
			//Asking the db for the needed options
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//Editing the current config in the db
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//Sending the route to device
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			//Sending de notification
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId , 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST4950DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Edits a route notification with the request data and returns the result in a xml String
	 * @param request
	 * @return
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			//Reading all the needed info
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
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
			String endTime  = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				 startTime = request.getParameter("startTime");
				 endTime = request.getParameter("endTime");			
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 +  Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 +  Integer.parseInt(splittedEndTime[1])*60; 
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			//Editing in the db
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if ( result ) {
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if ( result ) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

}
