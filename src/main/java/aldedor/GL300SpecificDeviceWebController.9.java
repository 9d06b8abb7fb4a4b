package aldedor;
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

/**
 * Clase controladora de la interfaz web especifica para Queclink GL300
 */
public class GL300SpecificDeviceWebController extends GenericDeviceWebController {

	public GL300DBMethods modelDBMethods;

	GarneTroDataBaseController dataBaseController;
	GL300SpecificMessageBuilder messageBuilder;

	GarneTroAppController appManager;

	
	Logger logger = Logger.getLogger(GL300SpecificDeviceWebController.class);

	public StringBuffer makeDistanceNotificationConfigXML(GL300DistanceNotificationConfig notif)
	{
		try {
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id+ "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + String.valueOf(notif.type).replace("]]>", "]]]]><![CDATA[>") + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			
			xml.append("<Name><![CDATA[" + String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>") + "]]></Name>");
			
			xml.append("<Mail1><![CDATA[" + String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>") + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>") + "]]></Mail2>");
			
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + String.valueOf(notif.unitsToShow).replace("]]>", "]]]]><![CDATA[>") + "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			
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
			for(int i=0; i< notifications.size(); i++)
			{
				try {
					GL300DistanceNotificationConfig notif = (GL300DistanceNotificationConfig)((GL300DistanceNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}catch(Exception e){}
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
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL300DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			
			return makeDistanceNotificationConfigXML(notif).toString();
		} catch (Exception e) {
		}
		return null;
		
	}

	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("m"))
			{
				return value;
			}
			if(unitsToShow.equals("km"))
			{
				Double valueInMeters = value * 1000.000;
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			
			
		}catch(Exception e){}
		
		return null;
	}
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			
	
			//alert distance viene como 123-km por ejemplo
			String[] alertDistanceSplit = alertDistanceString.split("-");
			
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			
			Float alertDistance= getDistanceInMeters(distanceToShow.floatValue(), unitsToShow);
			
			String time = request.getParameter("time");
			
			
			
			Float partialDistance = new Float(0.0).floatValue();
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis() ;
			
			String status = "active";
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(resultId != null)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(resultId != null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			
	
			//alert distance viene como 123-km por ejemplo
			String[] alertDistanceSplit = alertDistanceString.split("-");
			
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			
			Float alertDistance= getDistanceInMeters(distanceToShow.floatValue(), unitsToShow);
			
			
			boolean sentMail = false;

			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
	
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
				
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
			return false;
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		
		return true;
	}
	
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GL300DeviceInfo deviceInfo)
	{
		try {
			
			TransactionInfo transactionInfo = null;
			
			
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");

			
		
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);

			if(transactionInfo == null)
				return null;
			
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent == true)
				{
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();				
				}
			
			
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	public Integer insertRouteNotificationConfig(int deviceId,
			int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int userId)
	{
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// First we get the device info
			GL300DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(deviceId);

			
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null)
				return null;
			String status = "active";
			
			
			//Insertamos en la DB
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig( deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,  phoneB,  operatorB,
	                 mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime, userId, status) ;

			if(notificationId == null )
				return null;
			
			GL300RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId) == false)
				return null;
			
			//Enviamos el enciendo/apago de los eventos individuales si tenemos que hacerlo
			
			
			
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
				return null;
			
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
				return null;
			
			sendRouteToDevice(routeInfo,  deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			
			if(notifTransaction.sendOK == false)
				return null;
			
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) 
				return notificationId;
			
			
			
			return notificationId;
			
		} catch (Exception e) {}

		return null;
		
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GL300DeviceInfo deviceInfo)
	{
		try {
			
			TransactionInfo transactionInfo = null;

			
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);

			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent == true)
				{
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();				
				}
			
			
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}

	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try {
			
			
			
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
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));

			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			
	
			if(allTime == false)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00"; 
				endTime = endTime + ":00";
				
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			

			boolean result = editRouteNotificationConfig(notificationId, arrive, leave,
					sendsms, sendmail, days,
					 overnight,
					 allTime, startTime, endTime,
					phoneA,  operatorA,  phoneB, operatorB,
					 mailA,  mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB)
	{
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime) == false)
			return false;
		
		GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		if(notif == null)
			return false;
		
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId) == false)
			return false;
		
		//Enviamos el enciendo/apago de los eventos individuales si tenemos que hacerlo
																	
																	
		if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
			return false;
		
		if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
			return false;
		
		GL300DeviceInfo deviceBasicInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);
		
		
		
		if(deviceBasicInfo == null)
			return false;
		
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		
		sendRouteToDevice(routeInfo,  deviceBasicInfo.idDevice);
		
		if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice) == false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		if(notifTransaction.sendOK == false)
			return false;
		
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) 
			return true;

		return true;
		
	}
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request
					.getParameter("notificationId"));

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
			
			
			result = deleteRouteNotification(idNotification);
							
			if (result == true) {
				message = "Notificacion eliminada";
			} else {
				message = "Error eliminando la notificacion";
			}


			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		} catch (Exception e) {
			return null;
		}

	}
}
