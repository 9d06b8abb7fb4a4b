package syrivia;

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

public class MG2GSpecificDeviceWebController extends GenericDeviceWebController {
	
	


	public MG2GDBMethods modelDBMethods;
	GarneTroDataBaseController dataBaseController ;
	MG2GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(MG2GSpecificDeviceWebController.class);
	
	public boolean editZoneNotificationConfig (int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB) 
	{
		if(modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
			return false;
		MG2GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)==false)
			return false;
		if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false)
			return false;
		if(this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false)
			return false;
		MG2GDeviceInfo deviceBasicInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null)
			return false;
		//Ahora hay que mandar la configuracion al dispositivo
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if(this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)==false)
			return false;
		TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK==false) 
			return false;
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else 
			return true;
	}
	
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public synchronized Integer insertZoneNotificationConfig (int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB, int userId) 
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			MG2GDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  status);
			if(notificationId == null)
				return null;
			MG2GZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);	
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)==false)
				return null;
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if(this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false)
				return null;
			if(this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false)
				return null;
			sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
			if(notifTransaction.sendOK==false)
				return null;
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
				return notificationId;
			return notificationId;
		}
		catch (Exception e)
		{
			return null;
			
		}
	}
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{
		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);		
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (transactionInfo.sendOK == false)
			return false;
		else
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			if (zoneInfo.isSpecialZone)
			{
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo ==null)
					return null;
			}
			else
			{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo ==null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {		
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
	{
		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		//antes de borrar la zona se borran las notificaciones de acceso/egreso a la zona
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		
		// los resultados de estos borrados no se revisan: si ya estaban borradas se continua con normalidad.
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	public boolean deleteZoneNotificationFromDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
			if(transactionInfo==null) 
				return false;
			if (transactionInfo.sendOK == false)
				return false;
			else 
				modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId , 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if (transactionInfo ==null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean deleteZoneNotification (int notificationId)
	{
		try
		{
			MG2GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(modelDBMethods.deleteZoneNotification(notificationId)==false)
				return false;
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,  notif.zoneId);
			if (notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0; i< zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}





	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0; i< zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent,deviceInfo); 
					if(notifTransaction.sendOK) 
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}
	
	
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public StringBuffer makeDistanceNotificationConfigXML (MG2GDistanceNotificationConfig notif)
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
	
	public String getXMLAllDistanceNotificationsConfig (HttpServletRequest request,HttpSession session)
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
	
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
	{
		try
		{		
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size();i++)
			{
				try
				{	
					MG2GDistanceNotificationConfig notif = (MG2GDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e)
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
	
	public String getXMLGetDistanceNotificationConfig (HttpServletRequest request)
	{
		try
		{
			MG2GDistanceNotificationConfig notif;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();		
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	 
	    public Float getDistanceInMeters (float value,String unitsToShow)
	    {
	    	try
	    	{
		    	if (unitsToShow.equals("mi"))
		    	{
		    		Double valueInMeters=value * 1609.344;		    		
		    		return valueInMeters.floatValue();
		    	}
		    	else
		    	{
		    		if (unitsToShow.equals("m"))
		    		{
		    			return value;
		    		}
		    		else
		    		{
		    			if (unitsToShow.equals("km"))
		    			{
		    				Double valueInMeters=value * 1000.0;
		    				return valueInMeters.floatValue();
		    			}
		    			else
		    			{
		    				if (unitsToShow.equals("yd"))
		    				{
		    					Double valueInMeters=value * 0.9144;
		    					return valueInMeters.floatValue();
		    				}
		    				else
		    				{
		    					return null;
		    				}
		    			}
		    		}    		
		    	}
	    	}
	    	catch(Exception e)
	    	{	    		
	    		return null;
	    	}
	    }	
	}
