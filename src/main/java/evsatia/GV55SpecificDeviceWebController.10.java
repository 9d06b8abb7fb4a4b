package evsatia;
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

public class GV55SpecificDeviceWebController extends GenericDeviceWebController
{
	public GV55DBMethods modelDBMethods;
	
	GarneTroDataBaseController dataBaseController;
	
	GV55SpecificMessageBuilder messageBuilder;
	
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);
	

//	EDICION DE EVENTOS POR DISTANCIA 
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name,distanceToShow,unitsToShow);
			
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
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

//	BORRAR NOTIFICACION POR DISTANCIA
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
					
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
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

//	RESET PARCIAL DISTANCIA
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request) 
	{
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			 String time = request.getParameter("time");
			 boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,System.currentTimeMillis());
			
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
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}	
	}
	
//	MANAGERS DE CREACION DE RUTAS / RUTAS NOTIFICACIONES
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	{
		
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
        
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        if(transactionInfo.sendOK == false)
        {
        	return false;
        }
        else
        {
			modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
        }
        
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
    		
    		String line = routeInfo.lineCoordinates.replace(",", ":");
    		line = line.replace(" ", ",");
    		
            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);
            if(transactionInfo == null)
            	return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if(sent)
            {
            	transactionInfo.sendOK = true;
            	transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return null;
    	}   
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime,String phoneA, int operatorA,String phoneB, int operatorB,
			String mailA, String mailB, int userId) 
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			//Obtenemos el idDevice
			GV55DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			
				
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
			
			if(routeInfo == null)
				return null;
			
			
			String status = "active";
			
			//1 - Primero confirmamos en la DB que las notificaciones de la ruta fueran activadas
			//HACEMOS UN INSERT EN LA TABLA DE NOTIFICACIONES DE LA RUTA 
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA,operatorA,phoneB,operatorB,mailA,mailB, days, overnight, allTime, startTime, endTime,userId,status);
			
			if(notificationId == null)
			{
				return null;
			}
			//Recuperamos la notificacion que ya insertamos
			GV55RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//2 - VERIFICO SI TENGO QUE AGREGAR EL REGISTRO DE ASOCIACION DEVICE-RUTA 
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)== false)
				return null;

			//3 - INSERTO O ACTUALIZO LA NOTIF DE LA RUTA EN EL DEVICE
			
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			
			//3.1 - INSERTO LA NOTIFICACION EN EL DEVICE
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent) == false)
				return null;
			
			//3.2 - LA EDITO CON LOS VALORES ACTUALIZADOS
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent) == false)
				return null;
			
			//5 - ENVIAMOS AL DEVICE LA ACTUALIZACION (para que sepa donde configurar la ruta)
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			

			
			//6 - MODIFICO LA NOTIFICACION EN EL DEVICE
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);				
				
			if(notifTransaction.sendOK == false)
				return null;
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId) == false)
				return notificationId;

			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive, boolean leave,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if(sent)
            {
            	transactionInfo.sendOK = true;
            	transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return null;
    	}  
	}
	
//	EDICION DE UNA RUTA/NOTIFICACION DE RUTA POR USUARIO
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave  = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms  = Boolean.parseBoolean(request.getParameter("sendsms"));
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
				
			if (allTime==false)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
					
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			boolean result = editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			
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
			
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime,String phoneA, int operatorA,String phoneB, int operatorB,
			String mailA, String mailB)
	{
		//1- edito las notifs en la db central
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,operatorA,phoneB,operatorB,mailA,mailB, days, overnight, allTime, startTime, endTime)== false)
			return false;
		
			//2 - INSERTO O ACTUALIZO LA NOTIF DE LA RUTA EN EL DEVICE
				//2.0 Obtengo la notificacion desde LA BASE DE DATOS
				GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
				
				//2.1 - Obtengo las configs de la notificacion 
				boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
				boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
				
				if(notif == null)
					return false;
				
				//2.2 - VERIFICO SI ES NECESARIO AGREGAR/VERIFICAR LA ASOCIACION device-ruta
				if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId) == false)
					return false;
				
				//2.3 - VERIFICO SI ES NECESARIO AGREGAR/VERIFICAR LA ASOCIACION device-routeNotification
				if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId,arriveEvent,leaveEvent) == false)
					return false;
				
				//2.4 - LA EDITO CON LOS VALORES ACTUALIZADOS
				if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId,arriveEvent,leaveEvent) == false)
					return false;
				
				//3 - Obtengo la info del device con sus parametros de comunicacion
				GV55DeviceInfo deviceBasicInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
				if(deviceBasicInfo == null)
					return false;
					
				//4 - UNA VEZ QUE ESTA insertada la notificacion , se envia la ruta y notificacion a modificar al device (con toda la info)
				
					//4.1 Obtengo la info completa de la ruta
					GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
					//4.2 - ENVIAMOS LA RUTA AL DEVICE
					sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
					//4.3 - Pongo como NO RECIBIDA la configuracion de la notificacion (en espera del ACK)
					if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false)
						return false;
					//4.4 - MODIFICO LA NOTIFICACION EN EL DEVICE
					TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);				
						
					if(notifTransaction.sendOK == false)
						return false;
					if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId))
					{
						return true;
					}

				return true;
	}

//	BORRAR NOTIFICACIONES DE RUTA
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
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			
			result = deleteRouteNotification(idNotification);
			
			if(result == true)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		}
		catch (Exception e) 
		{
			return null;
		}
	}	
	
	public boolean deleteRouteNotification(int notificationId)
	{
		//Borro este EVENTO en especifico de la DB master
		try
		{
			GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);	
			//Borro la notificacion de la base central
			if(modelDBMethods.deleteRouteNotification(notificationId)== false)
				return false;
			
			//Voy a buscar todas las notificaciones que contenga el dispositivo sobre esta ruta
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,notif.routeId);
			
			if(notifications.size() == 0)
			{
				//3- BORRO LA CONFIGURACION DE LA RUTA DE LA BASE DE DATOS
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);

				//4 - BORRO LA RELACION device-ruta (si se le borraron las notificaciones)
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
			
				//5 - se envia el delete al dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice,notif.routeId);
			}

			
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
//	MANAGERS DE BORRADO DE RUTAS
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
	{
		//Borro la ruta de todas las personas que la contengan en un device en especifico
		
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
			return false;
		
		//Obtengo la info de la ruta
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
		
		//BORRO la ruta de la tabla de notificaciones asociadas, y las notificaciones si hubiera
		modelDBMethods.deleteAllRouteNotifications(deviceId,routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		deleteRouteNotificationFromDevice(routeId,deviceInfo);
		
		//BORRO LA RUTA DEL DEVICE
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId,deviceInfo);
		
		//ACTUALIZO BALORES EN LA DB
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		
		return  true;
	} 
	
	public boolean deleteRouteNotificationFromDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
    		
    		TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
            
    		if(transactionInfo == null)
            	return false;
    		if(transactionInfo.sendOK == false)
                return false;
            
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
            
            return true;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return false;
    	}   
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
            if(transactionInfo == null)
            	return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
            	transactionInfo.sendOK = true;
            	transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return null;
    	}  
	}

	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
            if(sent)
            {
            	transactionInfo.sendOK = true;
            	transactionInfo.sendTime = System.currentTimeMillis();
            }
            
            return transactionInfo;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return null;
    	}  
	}
	
	
//	OBTENCION -GET- DE NOTIFICACIONES DE RUTA
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			//1 - saco todas las notificaciones para ese device
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
			
			//Convierto el vector en XML
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for (int i=0;i<notifications.size();i++)
			{
				try
				{
					GV55RouteNotificationConfig notif = (GV55RouteNotificationConfig)(GV55RouteNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e) 
				{
					continue;
				}
			}
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;
		}
		catch (Exception e) 
		{
			return null;
		}
	}


}
