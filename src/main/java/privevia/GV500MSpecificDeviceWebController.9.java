package privevia;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV500MSpecificDeviceWebController extends GenericDeviceWebController {

	public GV500MDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController;
	GV500MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);

	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, 
			boolean sendmail,int days,boolean overnight, boolean allTime, String startTime,String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB,String mailA, String mailB){

		if (modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
			return false;

		//Obtengo la notificacion
		GV500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

		//Con esta informacion puedo saber si algun campo de algun "arrive" o "leave" de alguna notificacion que usa esta zona esta encendida,para eso checkeo contra todas.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		if (notif==null)
			return false;

		//Si resulta que no existe en la mis tabla que indica (deviceId,zoneId) dentro de mis "activos" la lagrego.
		if (dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)==false) return false;

			//Si resulta no existir en la tabla intermedia que conecta las notifigaciones con los dispositivos la agrego.
		if (modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent,leaveEvent)==false) return false;

			//Si ahora super si existe en la tabla, la editarle los campos para q tenga las notificaciones sumadas.
		if (modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false) return false;

		//Obtengo la informacion del device 
		GV500MDeviceInfo deviceBasicInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo==null)
			return false;

		//Obtengo info de la zona para enviar
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);

		//Priomero envio la zona para "asegurarme que la tiene"
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);	

		if (modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)==false) return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);

		if (notifTransaction.sendOK==false)
			return false;

		boolean result = modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
		if (result)
			return true;
		else
			return true;

	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive, boolean leave,GV500MDeviceInfo deviceInfo){

		try{

			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}
	
	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive, boolean leave, boolean sendsms, 
			boolean sendmail,int days,boolean overnight, boolean allTime, String startTime,String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB,String mailA, String mailB,int userId){


		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV500MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);

			if (zoneInfo==null) return null;

			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);

			if (notificationId==null)
				return null;

			//Obtengo la notificacion
			GV500MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

			//Si resulta que no existe en la mis tabla que indica (deviceId,zoneId) dentro de mis "activos" la lagrego.
			if (dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)==false) return null;

			//Con esta informacion puedo saber si algun campo de algun "arrive" o "leave" de alguna notificacion que usa esta zona esta encendida,para eso checkeo contra todas.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);

			//Si resulta no existir en la tabla intermedia que conecta las notifigaciones con los dispositivos la agrego.
			if (modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent,leaveEvent)==false) return null;

			//Si ahora super si existe en la tabla, la editarle los campos para q tenga las notificaciones sumadas.
			if (modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false) return null;

			//Priomero envio la zona para "asegurarme que la tiene"
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if (notifTransaction.sendOK==false) return null;

			boolean result = modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
			if (result)
				return notificationId;
			else
				return notificationId;

		}catch(Exception e){
			return null;
		}

	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
		//Marco el flag de necesita actualizar zona en true
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		//Hago toda la secuencia de envio
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (transactionInfo.sendOK==false)
			return false;
		boolean result = modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV500MDeviceInfo deviceInfo){

		try{

			TransactionInfo transactionInfo = null;

			if (zoneInfo.isSpecialZone){
				//Cambio "," por ":" para separar usando comas cada punto.
				String polygon = zoneInfo.polygon.replace(",", ":");
				//Cambio ' ' (espacio), por "," para separar cada punto
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo==null) return null;
			}
			else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo==null) return null;
			}

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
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
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){
		
		//Borro la zona
		//Obtengo la info del device
		GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo==null)
			return false;
		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
		
		//Borro cualquier notificacion que se est√© usando de la zona
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		
		//Borro de la tabla de Notificaciones(Condiciones) el Id de esta zona para este dispositivo
		//Borro de la tabla que indica que esta zona esta siendo usada para dicho dispositivo
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,transactionInfo.sendTime, transactionInfo.transactionId);
		

		return true;
		
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			//Las marco como "borrando" y las borro cuando lleguen las respuestas.
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo==null)
				return false;

			if (transactionInfo.sendOK==false)
				return false;

			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime, transactionInfo.transactionId);

			return true;

		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if (transactionInfo==null)
				return null;
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}

	public boolean deleteZoneNotification(int notificationId){

		try{
			//Obtengo la notificacion
			GV500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			if (modelDBMethods.deleteZoneNotification(notificationId)==false)
				return false;

			//Obtengo el device info para borrar la zona/notificacion
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			//Una vez borrada me fijo fijo si no hay otra condicion alguna en la zona:
			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			if (notifications.size()==0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;

		}catch(Exception e){
			return false;
		}

	}
	
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		
		try{
			//Obtengo todas las zonas que deberia tener
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo,idDevice);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		
		try{
			//Obtengo todas las zonas que deberia tener
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)(Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK)
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	

	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	public StringBuffer makeDistanceNotificationConfigXML(GV500MDistanceNotificationConfig notif){

		try{
			StringBuffer xml = new StringBuffer();

			// Los textos ingresados por el usuario no pueden cerrar la seccion CDATA
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+String.valueOf(notif.type).replace("]]>", "]]]]><![CDATA[>")+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+notif.alertDistance.floatValue()/1000.0+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>")+"]]></Name>");
			xml.append("<Mail1><![CDATA["+String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+String.valueOf(notif.unitsToShow).replace("]]>", "]]]]><![CDATA[>")+"]]></UnitsToShow>");
			xml.append("</Notification>");

			return xml;

		}catch(Exception e){
			return null;
		}

	}

	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){

		try{
			//Obtengo el user Id
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			String type = request.getParameter("type");

			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();

		}catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){

		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);

			xml.append("<Notifications>");
			for (int i=0;i<notifications.size();i++){
				try{
					GV500MDistanceNotificationConfig notif = (GV500MDistanceNotificationConfig) (GV500MDistanceNotificationConfig)notifications.elementAt(i);

					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null)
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

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){


		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);

			return makeDistanceNotificationConfigXML(notif).toString();
			
			}catch (Exception e) {return null; }
			

	}
	

	public Float getDistanceInMeters(float value,String unitsToShow){

		try{

			if (unitsToShow.equals("mi")){
				//Pasar de millas a metros
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();

			}

			if (unitsToShow.equals("m"))
				return value;

			if (unitsToShow.equals("km")){
				Double valueInMeters = value*1000.0;
				return valueInMeters.floatValue();
			}

			if (unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}

			return null;

		}catch(Exception e){
			return null;
		}

	}

	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){

		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";
			//Obtengo las variables
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");


			String alertDistanceString = request.getParameter("alertDistance");

			//Esto es "valor-(mi/km/m/yd)", entonces saco el valor para mostrar que se necesita y por otro ado las unidades.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);

			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");

			Float partialDistance = new Float(0);

			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";

			//Le agrego el campo de userId como curstomer id
			// Las distancias en metros siempre.
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");


			if (resultId!=null)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}
	
}
