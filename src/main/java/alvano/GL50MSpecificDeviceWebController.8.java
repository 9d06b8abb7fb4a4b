package alvano;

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

// Web and device request handling for GL50M devices: zone and distance notifications, routes,
// and the XML responses built for each admin action.
public class GL50MSpecificDeviceWebController extends GenericDeviceWebController{
	
	public GL50MDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	
	GL50MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GL50MSpecificDeviceWebController.class);
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i = 0; i < zonesIds.size(); i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.
							checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.
							checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	
	/**
	 * Request the device to start a GPS capture. 
	 */
	@Override
	public  TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
						
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
				transactionInfo.sendOK = true;
				//Set the send time 40 seconds earlier than now
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	
	
	public StringBuffer makeDistanceNotificationConfigXML(GL50MDistanceNotificationConfig notif){
		try{
			
			//create the message
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+(notif.alertDistance.floatValue()/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			//user-entered text: split any "]]>" so it cannot close the CDATA section
			xml.append("<Name><![CDATA["+String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>")+"]]></Name>");
			xml.append("<Mail1><![CDATA["+String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			
			
			
			return xml;
		
		}catch(Exception e){
			return null;
		}
		
		
	}
	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			//Get user information
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			//Get device ID from the URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			String type = request.getParameter("type");
			
			//create the message
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			//create the message
			StringBuffer xml = new StringBuffer();
			
			//Get notification information
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			
			//create the message
			xml.append("<Notifications>");
			for(int i = 0; i < notifications.size(); i++){
				try{
					//Notification parse
					GL50MDistanceNotificationConfig notif = (GL50MDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){}
		
			}
			xml.append("</Notifications>");
			
			return xml;
		
		}catch(Exception e){
			return null;
		}
			
	}

	
	public String getXMLGetDistanceNotificationConfig( HttpServletRequest request ){

		try{
			
			//Get notification ID from the URL parameter
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			//Get device ID from the URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
				
			//Get notification information
			GL50MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			
			//create the message
			return makeDistanceNotificationConfigXML(notif).toString();
		
		}catch(Exception e){
			return null;
			
		}
		
	}
	
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			//tranform from mi to meters
			if(unitsToShow.equals("mi")){
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}
			//transform from m to meters
			else if(unitsToShow.equals("m")){
				return value;
			}
			//transform from km to meters
			else if(unitsToShow.equals("km")){
				Double valueInMeters = value*1000.00;
				return valueInMeters.floatValue();
			}
			//transform from yd to meters
			else if(unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();				
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig( HttpServletRequest request , HttpSession session){
		try{
			//Insert notification 
			//Get user information
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Get device ID from the URL parameter
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Get notification parameters
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			//set default values for database insertion
			Float partialDistance = new Float(0.f);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			
			//Insert the new notification
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,
					sentMail,name,mail1,mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (resultId!=null){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (resultId!=null){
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
	
	public String getXMLEditDistanceEventNotificationConfig( HttpServletRequest request ){
		try{
			//Edit notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Get notification parameters
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			boolean result = false;
			//Edit the notification
			result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2, name, distanceToShow, unitsToShow);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	
	public String getXMLDeleteDistanceNotificationConfig( HttpServletRequest request ){

		try{
			//Delete notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = false;
			//Delete the notification
			result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
			//Reset the partial distance of the notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			String time = request.getParameter("time");
			
			long startTime = System.currentTimeMillis();
			boolean result = false;
			//Reset the partial distance
			result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,startTime);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
		GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
		
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if (!transactionInfo.sendOK){
		 return false;
		}
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, 
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GL50MDeviceInfo deviceInfo){
		
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = null;
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo == null){
				return null;
			}
			
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail, int days, boolean overnight, 
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB, int userId ){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GL50MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			//Get route information
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.
					getRouteInfo(routeId, true);
			
			if (routeInfo == null){
				return null;
			}
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, 
					routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB,
					mailA,  mailB, days, overnight, allTime, startTime, 
					endTime, userId, status);
			if (notificationId == null){
				return null;
			}
			
			//Get notification information from DB
			GL50MRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Insert the configuration of route into the device
			//check if the relation does not exist: if exists nothing, if not create
			if ( !dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
			boolean arriveEvent = modelDBMethods.
					checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.
					checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			//check if the relation does not exist: if exists nothing, if not create
			if ( !modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
					insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//put the flags about the notification as they should
			if ( !modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent	)){
				return null;
			}
			
			//Send the Route first
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK){
				return null;
			}
			
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,
					insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}
			
			
			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
			boolean arrive, boolean leave, GL50MDeviceInfo deviceInfo){
		
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public String getXMLEditRouteNotificationConfig( HttpServletRequest request){
		try{
			//Edit notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA =request.getParameter("phoneA");			
			String phoneB =request.getParameter("phoneB");
			String mailA =request.getParameter("mailA");
			String mailB =request.getParameter("mailB");
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime =request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime){
					overnight = true;
				}
				
			}
			
			
			
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, 
					sendmail, days, overnight, 
					allTime, startTime, endTime, phoneA, operatorA, 
					phoneB, operatorB, mailA, mailB );
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	
	public boolean editRouteNotificationConfig(	int notificationId, boolean arrive, boolean leave, 
		boolean sendsms, boolean sendmail, int days, boolean overnight, 
		boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
		String phoneB, int operatorB, String mailA, String mailB  ){
		
		
		//First modify in the database
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, 
				phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime  )){
			return false;
		}
		
		//Get the notification information from the database
		GL50MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		//Check that the notification has been retrieved properly
		if (notif == null){
			return false;
		}
		
		//check that arrive and leave events are needed by the device
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		//check if the relation does not exist: if exists nothing, if not create
		if ( !dataBaseController.insertDeviceRouteRelationIfNotExists(
				notif.deviceId, notif.routeId)){
			return false;
		}
		
		//check if the relation does not exist: if exists nothing, if not create
		if ( !modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			return false;
		}
		
		//put the flags about the notification as they should
		if ( !modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,
				notif.routeId, arriveEvent, leaveEvent	)){
			return false;
		}
		
		//Get the information of the device
		GL50MDeviceInfo deviceBasicInfo = 
		 	modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		if (deviceBasicInfo == null){
			return false;
		}
		
		//Get route information
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.
				getRouteInfo(notif.routeId, true);
		
		//Send the route first
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		//put the needConfig flag in the device
		if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)){
			return false;
		}
		
		//Send request to the device
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, 
				leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK){
			return false;
		}
		
		//change flags in the database
		if ( !modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId) ){
			return true;
		}
		
		return true;
	}
	
}
