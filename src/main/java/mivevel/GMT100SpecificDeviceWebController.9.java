package mivevel;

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

public class GMT100SpecificDeviceWebController extends GenericDeviceWebController{
	
	//MAIN DB MODEL OBJECT
	public GMT100DBMethods modelDBMethods;
	//CLASS FOR MANAGING APPLICATION AND DEVICE OPERATIONS
	GarneTroDataBaseController dataBaseController;
	
	//AUX CONTROLLERS
	GMT100SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		try {
	        TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
	        transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = sendMessage(transactionInfo.messageInFormat);
	        if(messageSent)
	        {
	                transactionInfo.sendOK = true;
	                transactionInfo.sendTime = System.currentTimeMillis()-(1000l*40l);
	        }
	        
	        return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeDistanceNotificationConfigXML(GMT100DistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+((notif.alertDistance.floatValue())/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			
			
			return xml;
			
		}catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId,type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId, String type)
	{
		try
		{
			StringBuffer resultXML;
			
			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			
			for(int i=0 ; i<notifications.size() ; i++)
			{
				try
				{
					GMT100DistanceNotificationConfig notif = (GMT100DistanceNotificationConfig) notifications.elementAt(i);
					resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
					{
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
	
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GMT100DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = (value*1609.344);
				return valueInMeters.floatValue();
				
			}else if(unitsToShow.equals("m"))
			{
				return value;
				
			}else if(unitsToShow.equals("km"))
			{
				Double valueInMeters = (value*1000.0);
				return valueInMeters.floatValue();
				
			}else if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = (value*0.9144);
				return valueInMeters.floatValue();
			}
			
		}catch(Exception e){
			return null;
		}
		return null;
		
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString =  request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			
			Float partialDistance = new Float(0.0);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
		
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(resultId!=null)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString =  request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail = false;
		
			
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig( notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig( notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
			
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig( notificationId, time, System.currentTimeMillis());
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	//DEVICE ROUTE FUNCTIONS
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		TransactionInfo transactionInfo;
	    GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters( deviceId);
	    modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
	    
	    transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
	    if(!transactionInfo.sendOK)
	    {	
	    	return false;
	    }
	    
	    modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
	    return true;
	}
	
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GMT100DeviceInfo deviceInfo)
	{
		TransactionInfo transactionInfo = null; //INIT ON NULL
	    String line;
	    
	    try
	    {
	        line = routeInfo.lineCoordinates.replace(",", ":");
	        line = line.replace(" ", ",");
	        transactionInfo = messageBuilder.makeConfigRouteMessage( deviceInfo, routeInfo.routeId, line, routeInfo.width);
	        if(transactionInfo==null) { return null; }

	        transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = this.sendMessage(transactionInfo.messageInFormat);
	        
	        //IF THE MESSAGE WAS SENT
	        if(messageSent)
	        {
	        	transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
	        }
	        
	        return transactionInfo;
	    } catch(Exception e){
			logger.error("Exception", e);
			return null;
	    }
	    
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GMT100DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null) return null;
			
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig( deviceId,  routeId,  arrive,  leave,  sendsms,  sendmail,  phoneA,  operatorA,  phoneB,  operatorB,  mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime,  userId, status);
			
			if(notificationId == null)
			{
				return null;
			}
			
			GMT100RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//INSERT ROUTE IN DEVICE CONFIG
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				//ERROR INSERT ROUTE IN DEVICE
				return null;
			}
			//INSERT ROUTE NOTIFICATION CONFIG IN DEVICE
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	 		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	 		
	 		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				//ERROR INSERT CONFIG ROUTE NOTIFICATION IN DEVICE
				return null;
			}
			//EDIT CONFIG IN DEVICE OF ROUTE NOTIFICATION
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				//ERROR EDITING ROUTE NOTIFICATION CONFIG IN DEVICE
				return null;
			}
			//SEND ROUTE TO DEVICE
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			//SEND NOTIFICATION TO DEVICE
			TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				//ERROR IN SENDING ROUTE NOTIFICATION CONFIG REQUEST TO DEVICE
				return null;
			}
			//CHANGE NOTIFICATION STATUS
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime,  notifTransaction.transactionId)){
				//ERROR CHANGING ROUTE NOTIFICATION TABLE
				return notificationId;
			}
			
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GMT100DeviceInfo deviceInfo)
	{
		TransactionInfo transactionInfo = null; //INIT ON NULL
	    
	    try
	    {
	    	transactionInfo = messageBuilder.makeConfigRouteNotificationMessage( routeId, arrive, leave, deviceInfo.idDevice);
	    	transactionInfo.sendOK = false;
	        transactionInfo.sendTime = 0;
	        boolean messageSent;
	        messageSent = this.sendMessage(transactionInfo.messageInFormat);
	        
	        //IF THE MESSAGE WAS SENT
	        if(messageSent)
	        {
	        	transactionInfo.sendOK = true;
	            transactionInfo.sendTime = System.currentTimeMillis();
	        }
	        
	        return transactionInfo;
	    } catch(Exception e){
			logger.error("Exception", e);
			return null;
	    }
	    
	}
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "",insertId =  "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
			String startTime = "00:00:00", endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*60*60)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*60*60)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			
			boolean result = editRouteNotificationConfig( notificationId,  arrive,  leave,  sendsms,  sendmail,  days,  overnight,  allTime,  startTime,  endTime,  phoneA,  operatorA,  phoneB,  operatorB,  mailA,  mailB);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)	{	message = "OK";} else { message = "ERROR"; }
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime)){
			return false;
		}
		GMT100RouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null) return false;
 		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
 		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
 		
		//INSERT ROUTE IN DEVICE CONFIG
		if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)){
			//ERROR INSERT ROUTE IN DEVICE
			return false;
		}
				
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
		{
			//ERROR INSERT CONFIG ROUTE NOTIFICATION IN DEVICE
			return false;
		}
		
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			//ERROR EDITING ROUTE NOTIFICATION CONFIG IN DEVICE
			return false;
		}
		GMT100DeviceInfo deviceBasicInfo = this.modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null) { return false; }
		
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		//SEND ROUTE TO DEVICE
		this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
		{
			//ERROR CHANGING FLAG NEED ROUTE NOTIF TO TRUE
			return false;
		}
		
		//SEND NOTIFICATION TO DEVICE
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK){
			//ERROR IN SENDING ROUTE NOTIFICATION CONFIG REQUEST TO DEVICE
			return false;
		}
		//CHANGE NOTIFICATION STATUS
		if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime,  notifTransaction.transactionId)){
			//ERROR CHANGING ROUTE NOTIFICATION TABLE
			return true;
		}
		return true;
	}
	
}
