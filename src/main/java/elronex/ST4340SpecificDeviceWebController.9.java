package elronex;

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

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController
{

	
	public ST4340DBMethods modelDBMethods;	
	GarneTroDataBaseController dataBaseController;
	ST4340SpecificMessageBuilder messageBuilder;	
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(ST4340SpecificDeviceWebController.class);
	
	/* DISTANCE NOTIFICATIONS ADMINISTRATION */

	public StringBuffer makeDistanceNotificationConfigXML(ST4340DistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice +  "]]></DeviceId>");
			
			xml.append("<Type><![CDATA[" + notif.type +  "]]></Type>");
			
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance +  "]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA[" + (((float)notif.alertDistance)/1000.0)  +"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate +  "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail +  "]]></SentMail>");
			
			xml.append("<Name><![CDATA[" + notif.name +  "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 +  "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 +  "]]></Mail2>");
			
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow +  "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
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
					ST4340DistanceNotificationConfig notif = (ST4340DistanceNotificationConfig) ((ST4340DistanceNotificationConfig) notifications.elementAt(i));
					
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e2)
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
			ST4340DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);

			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}	

	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if (unitsToShow.equals("mi"))
			{
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m"))
			{
				return value;
			}
			else if (unitsToShow.equals("km"))
			{
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("yd"))
			{
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			else 
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	//type		PartialDistance		alertDistance			time			name			mail1		mail2	
	//DISTANCE	0					10						null			EL NUEVO		null		null	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name	= request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String [] alertDistanceSplit = alertDistanceString.split("-");
						
			String unitsToShow  = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			String time = request.getParameter("time");
			
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, 
					sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (resultId != null) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (resultId != null) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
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
			String message = "";
			String insertId = "null";
			
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name	= request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String [] alertDistanceSplit = alertDistanceString.split("-");
						
			String unitsToShow  = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);

			boolean sentMail = false;
			
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, 
					sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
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
			String message = "";
			String insertId = "null";
			
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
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
			String message = "";
			String insertId = "null";
			
			Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");
			
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		//Obtener los datos de comunicacion
		ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
		//Añadir a la DB que necesita configurar la ruta
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		//Enviar el mensaje de configuración de la ruta
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		//Hubo problemas al enviar el mensaje
		if (transactionInfo.sendOK == false) return false;
		
		//Cambiar el flag a enviada
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}

	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, ST4340DeviceInfo deviceInfo)
	{		
		try
		{
			TransactionInfo transactionInfo = null;			
			
			//Las comas de las coordenadas pasan a ':' y los espacios a ','
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,  line, routeInfo.width);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) 
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
					
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,
			int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try
		{
			//Introducir la notificacion en la base de datos
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
			ST4340DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			//Obtener los datos de la ruta
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if (routeInfo == null) return null;
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					userId, status);
			
			if (notificationId == null) return null;
			
			ST4340RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
						
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//Introducir la relacion en la tabla
			boolean ok = dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if (!ok) return null;
			
			//Obtener si hay algun evento de arrive de este device en esta ruta		
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
					
			//Obtener si hay algun evento de leave de este device en esta ruta		
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

			
			//Configuracion de la notificacion en el dispositivo
			ok = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if (!ok) return null;
			ok = modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);			
			if (!ok) return null;
			
			//Enviar la ruta
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			
			//Hubo problemas al enviar el mensaje
			if (notifTransaction.sendOK == false) return null;
			
			//Cambiar el flag a enviada
			ok = modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1,
					 notifTransaction.sendTime, notifTransaction.transactionId);
			if (!ok) return notificationId;
					
			return notificationId;
		}
		catch (Exception e)
		{
			return null;
		}		
	}

	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST4340DeviceInfo deviceInfo)
	{		
		try
		{			
			TransactionInfo transactionInfo = null;			
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent =sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) 
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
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
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;				
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;				
			}
			
							
			
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, 
					startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result) message = "OK"; 
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) xml.append("<OperationResult>true</OperationResult>");			
			else xml.append("<OperationResult>false</OperationResult>");			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e) 
		{
			logger.error("Exception",e);
			return null;
		}
	}

	//Security control not included
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB)
	{
		//Edita la notificacion en la base de datos
		boolean ok = modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if (!ok) return false;

		
		ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		//Obtener si hay algun evento de arrive de este device en esta ruta		
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
				
		//Obtener si hay algun evento de leave de este device en esta ruta		
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);			

		if (notif == null) return false;
		
		//Introducir la relacion en la tabla
		ok = dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);		
		if (!ok) return false;		
		
		//Configuracion de la notificacion en el dispositivo
		ok = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if (!ok) return false;
		ok = modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if (!ok) return false;
		
		ST4340DeviceInfo deviceBasicInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) return false;
		
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);	

		//Enviar la ruta
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		ok = modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
		if (!ok) return false;
			
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, 
				arriveEvent, leaveEvent, deviceBasicInfo);
		
		//Hubo problemas al enviar el mensaje
		if (notifTransaction.sendOK == false) return false;
		
		//Cambiar el flag a enviada
		ok = modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1,
				 notifTransaction.sendTime, notifTransaction.transactionId);
		if (!ok) return true;
				
		return true;
	}
	
	
	//	notificationId/:_idNotification/deviceId/:_deviceId
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);
			result = deleteRouteNotification(idNotification);
			
			if (result) message = "Notificacion eliminada";
			else message = "Error eliminando la notificacion";
						
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId  + "</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
						
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		} catch (Exception e) 
		{
			return null;
		}
	}

	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{			
			ST4340RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			//1.- Borrar la notificacion de la base de datos
			boolean ok = modelDBMethods.deleteRouteNotification(notificationId);
			
			if (!ok)
			{
				return false;
			}
			
			//2.- Obtener el dispositivo basico
			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			//3.- Obtener todas las notificaciones que corresponden a esa ruta
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			if (notifications.size() == 0)
			{
				//Borrar la ruta del dispositivo si no hay notificaciones de esa ruta
				//1.- en la base de datos
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				//2.1 en el dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}
}
