package daldetec;

import branevio.DeviceInfo;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController
{

	public GV75WDBMethods modelDBMethods;
	public GV75WDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GV75WSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);

	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId,long startTime,long endTime,ArrayList<String> eventTypes,boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			if(eventTypes.isEmpty())
				return null;

			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if(eventIds.isEmpty())
				return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();


			ArrayList<GV75WResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId,startTime,endTime,eventIds,ignoreEventsWithoutGPS);

			for(int i=0;i<results.size();i++)
			{
				GV75WResultPoint resultPoint = (GV75WResultPoint)results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}	
			return genericResults;

		}
		catch(Exception e)
		{
			return null;
		}	
	}


	

	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
	{
		try
		{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();

			for(int i=0;i<names.size();i++)
			{
				try
				{
					ArrayList<Integer> aux = GV75WResultPoint.getEventCodes((String)names.get(i));
					if(aux!=null)
						eventIds.addAll(aux);
				}
				catch(Exception e)
				{

				}
			}
			return eventIds;
		}
		catch(Exception e)
		{
			return null;
		}	 
	}




	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId,long startTime,long endTime,float speed,boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();


			ArrayList<GV75WResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId,startTime,endTime,speed,ignoreEventsWithoutGPS);

			for(int i=0;i<results.size();i++)
			{
				GV75WResultPoint resultPoint = (GV75WResultPoint)results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}	
			return genericResults;

		}
		catch(Exception e)
		{
			return null;
		}	
	}




	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId,long from,long to)
	{		

		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId,from,to);
			if(odometer==null)
				return null;

			String method = "readByDevice";
			return new GenericOdometerInfo(odometer,method);
		}
		catch(Exception e)
		{
			return null;
		}
	}





	public boolean editZoneNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
	{
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
			return false;
		
		GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null)
			return false;
		
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
					
		
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId))
			return false;
		
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent))
			return false;
			

		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent))
			return false;
			
	
		GV75WDeviceInfo deviceBasicInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;

		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice); //lo mando y lo pongo en estado needZone
		
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice))
			return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);//ahora mando la notif
		if(!notifTransaction.sendOK)//fallo mandado de notificacion. retorno que fallo
			return false;


		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
			;
		return true;
	}




	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave,deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //NO URGENTE LA ENVIO UNA SOLA VEZ

			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}		
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	




	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{

		try
		{


			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV75WDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;

			String status="active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,status);
			
			if(notificationId==null)
				return null;
			GV75WZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");	


			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId))
				return null;
			
			
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;

			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
			
					

		 	sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
		 	TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
				return null;

			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId));
			return notificationId;	
		}
		catch(Exception e)
		{
			return null;
		}
	}




	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{

		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice); 
		
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);


		if(!transactionInfo.sendOK)
		{
			return false;
		}

		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);

		return true;
	}



	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			if (zoneInfo.isSpecialZone)
			{
				String polygon =  zoneInfo.polygon.replace(",",":");
				polygon = polygon.replace(" ",",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if(transactionInfo==null)
					return null;
			}
			else
			{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)
					return null;

			}

			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}		
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}


	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone)
	{
		return deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}


	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
	{
		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)
			return false;
		appManager.devicesAdministration.getZoneInfo(idZone,true);


	
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);//borro de la tabla interna de zonas por dispositivo

		deleteZoneNotificationFromDevice(idZone,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime,transactionInfo.transactionId); 
		return true;
	}


	public boolean deleteZoneNotificationFromDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);

			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
	
			if(transactionInfo==null)
				return false;
			if(!transactionInfo.sendOK)
			{
				return false;
			}
	
	
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}


	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
		
			if(transactionInfo==null)
				return null;

			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //CON ESTE NO HAY REINTENTOS, SOLO UNA VEZ
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}		
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}


	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //CON ESTE NO HAY REINTENTOS, SOLO UNA VEZ
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}		
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}






	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;

			GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);

			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			if(notifications.size()==0)//si no hay notificaciones de esa zona, elimino la zona
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId,notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				//mando la eliminacion de la zona al dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,notif.zoneId);
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}




	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer)zonesIds.elementAt(i);
					
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);

					sendZoneToDevice(zoneInfo,idDevice);
				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
	}


	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
					if(!notifTransaction.sendOK)//fallo mandado de notificacion. retorno que fallo
						continue;
					modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}

			}

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
	}


	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000L;
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}


	public StringBuffer makeDistanceNotificationConfigXML(GV75WDistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();						
			xml.append("<Notification>");

			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+(notif.alertDistance.floatValue()/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");

			xml.append("</Notification>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}








	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = (String)request.getParameter("type");		
	
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}


	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
	{
		try
		{

			StringBuffer xml = new StringBuffer();						
			
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);			
			xml.append("<Notifications>");
			
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WDistanceNotificationConfig notif = (GV75WDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					
				}
			}

			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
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
			
			GV75WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
}
