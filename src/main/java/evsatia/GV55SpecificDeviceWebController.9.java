package evsatia;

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

public class GV55SpecificDeviceWebController extends GenericDeviceWebController {
	
	public GV55DBMethods modelDBMethods;
	
	GarneTroDataBaseController dataBaseController;
	
	GV55SpecificMessageBuilder messageBuilder;
	
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);

	
	
	/**
	 * Edita la configuracion de una notificacion por zona y la envia al dispositivo
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,boolean sendmail,
	int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB){
		//Edito la notificacion en la db
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB,
		mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		//Obtengo la info de la notificacion que se acaba de editar
		GV55ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif == null)
			return false;
		//Obtengo si alguna de las notificaciones tiene habilitado el evento de entrada a la zona
		boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		//Obtengo si alguna de las notificaciones para poder salir de la zona
		boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
		
		//Inserto la relacion entre el dispositivo y la zona neta
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;
		
		//Inserto la relacion entre el dispositivo y la notificacion neta para tener la configuracion
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
			return false;
		//Edito la configuracion de la zona
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
			return false;
		
		//Me fijo si el dispositivo que estoy editando tiene comunicacion
		GV55DeviceInfo deviceBasicInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;
		
		//Obtengo la info de la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		//Envio la zona al dispositivo
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		//Pongo en true el flag de envio de la notificacion
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;
		//Mando la notificacion al dispositivo
		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
		if(!notifTransaction.sendOK)
			return false;
		//Actualizo en la BD el flag y el estado de envio de la notificacion
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId,1,notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive, boolean leave, GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			
				transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId,arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de configuracion de la notificacion al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	

	/**
	 *Inserta configuracion de notificacion por zona en la DB
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			//Me fijo si el dispositivo que estoy editando tiene comunicacion
			GV55DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			//Obtengo la info de la zona
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo ==null)
				return null;

			
			String status="active";
			//Inserto en la BD
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,status);
			if(notificationId==null)
				return null;
			
			
			//Obtengo la info de la notificacion que se acaba de insertar
			GV55ZoneNotificationConfig insertedNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Inserto la relacion entre el dispositivo y la zona neta
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			
			//Obtengo si alguna de las notificaciones para poder entrar a la zona
			boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			//Obtengo si alguna de las notificaciones para poder salir de la zona
			boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			
			
			//Inserto la relacion entre el dispositivo y la notificacion neta para tener la configuracion
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
			//Edito la configuracion de la zona
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
		
			
			
			//Mando la zona a actualizar al dispositivo
			sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			
			//Mando la notificacion al dispositivo
			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
				return null;
			//Actualizo en la BD el flag y el estado de envio de la notificacion
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId,1,notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			
			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}


	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		//Me fijo si el dispositivo que estoy editando tiene comunicacion
		GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		//Pongo en true el flag de envio de la zona
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo=sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		//Si es nulo la zona es invalida o no se pudo armar el mensaje
		if(transactionInfo==null)
			return false;
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
		if(!transactionInfo.sendOK)
			return false;
			//Actualizo el flag y el estado de la zona con el tiempo de envio y el nuevo id de transaccion
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone,1,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	//Manda la informacion de una zona a un dispositivo gps locator
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			
			//Chequeo si es una zona poligonal o circular y se lo mando al dispositivo
			if(zoneInfo.isSpecialZone){
				String polygon=zoneInfo.polygon.replace(",", ":");
				polygon=polygon.replace(" ", ",");
				transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				 //Si es nulo entonces la zona es invalida y no hay que mandarla
				if(transactionInfo==null)
					return null;
			}
			else{
				transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				 //Si es nulo entonces la zona es invalida y no hay que mandarla
				if(transactionInfo==null)
					return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de configuracion de la zona al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Borra una zona y su notificacion de un dispositivo
	 * @param deviceId
	 * @param idZone
	 * @return
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}


	/**
	 * Borra de la DB la zona, sus notificaciones y relaciones con el dispositivo y manda el borrado al dispositivo
	 */
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){


		//Obtengo los datos de comunicacion con el dispositivo
		GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)
			return false;
		//Obtengo los datos de la zona
		appManager.devicesAdministration.getZoneInfo(idZone,true);
		//Borro todas las notificaciones para esta zona en particular
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		//Borro todas las relaciones entre la notificacion y el dispositivo
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,idZone);
		//Borro la relacion entre el dispositivo y la zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		//Envio el mensaje para desactivar la notificacion al dispositivo sin verificar si se mando
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		//Mando el borrado de la zona al dispositivo
		TransactionInfo transactionInfo= sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		//Cambio en la BD el flag de estado de la zona a borrado
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
		

	}
	

	public boolean deleteZoneNotificationFromDevice(int  zoneId, GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			transactionInfo= sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			//Si es null no se pudo armar o enviar el mensaje
			if(transactionInfo==null)
				return false;
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(!transactionInfo.sendOK)
				return false;
			
			//Cambio en la BD el flag de estado de la notificacion a borrado y le pongo el transaction id nuevo
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}


	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if(transactionInfo==null){
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de borrado de la notificacion al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de borrado de la zona al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Borra una notificacion, verificando si es la ultima de la zona para mandar la orden de borrado al dispositivo
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			
			//Obtengo los datos de la notificacion
			GV55ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			//Borro la notificacion en la DB
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			//Obtengo los datos del dispositivo
			GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
			//Me fijo si no quedan demas notificaciones para esa zona
			Vector  notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			if(notifications.size()==0){
				//Borro todas las relaciones entre la notificacion y el dispositivo
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				//Borro la relacion entre el dispositivo y la zona
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				//Borro la zona y su notificacion del dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * Manda todas las zonas que un dispositivo debe tener.
	 * @param idDevice
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		try{
			//Agarro todas las zonas que tiene el dispositivo
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone=(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo,idDevice);
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		
	}
	
	/**
	 * Manda todas las notificaciones de las zonas que un dispositivo debe tener.
	 * @param idDevice
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			//Agarro todas las zonas que tiene el dispositivo
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			//Me fijo si el dispositivo que estoy editando tiene comunicacion
			GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone=(Integer)zonesIds.elementAt(i);
					
					//Obtengo si alguna de las notificaciones tiene habilitado el evento de entrada a la zona
					boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					//Obtengo si alguna de las notificaciones para poder salir de la zona
					boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					
					//Envio la notificacion para esa zona al dispositivo
					TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent,deviceInfo);
					//Si se mando bien entonces actualizo
					if(notifTransaction.sendOK)
						//Actualizo en la BD el flag y el estado de envio de la notificacion
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1, notifTransaction.sendTime, notifTransaction.transactionId);
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		
	}
	
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent){
				transactionInfo.sendOK=true;
				//El tiempo de envio se registra 40 segundos antes del actual
				transactionInfo.sendTime=System.currentTimeMillis() - 40000L;
			}
			return transactionInfo;

		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	//-------------------------------------------------------Codigo de notificacion por distancia------------------------------------------------------------------------------------------

	public StringBuffer makeDistanceNotificationConfigXML(GV55DistanceNotificationConfig notif){
		try{
			StringBuffer xml=new StringBuffer();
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
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
		try{
			StringBuffer xml=new StringBuffer();
			Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					GV55DistanceNotificationConfig notif=(GV55DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){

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
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV55DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Toma un float en millas, kilometros, yardas o metros y devuelve el valor en metros
	 * @param value
	 * @param unitsToShow
	 * @return
	 */
	public Float getDistanceInMeters(float value,String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				Double valueInMeters=value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m")){
				return value;
			}
			else if(unitsToShow.equals("km")){
				Double valueInMeters=value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd")){
				Double valueInMeters=value * 0.9144;
				return valueInMeters.floatValue();
			}
			else return null;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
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
			//La unidad la saco y paso el numero a metros
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			


			String time= request.getParameter("time");
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			
			//Inserto la notificacion 
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);

			StringBuffer xml=new StringBuffer("<AdminResult>");

			if(resultId!=null){
				message="OK";
			}
			else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			//El ID insertado no se devuelve, siempre va null
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

}
