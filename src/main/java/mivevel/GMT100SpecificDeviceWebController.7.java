package mivevel;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GMT100SpecificDeviceWebController extends GenericDeviceWebController
{
	public GMT100DBMethods modelDBMethods;
	public GMT100DBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	GMT100SpecificMessageBuilder messageBuilder;
	
	Logger logger = Logger.getLogger(GMT100SpecificDeviceWebController.class);
	
	public StringBuffer getXMLZoneNotificationConfigInfo(GMT100ZoneNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();			
			xml.append("<NotificationConfig>");						
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");			
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");			
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}		
	}
	
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i = 0;i < notifications.size();i++)
			{
				try
				{
					GMT100ZoneNotificationConfig notif = (GMT100ZoneNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}		
	}
	
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			Integer.parseInt(request.getParameter("deviceId"));						
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GMT100ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
						
			return resultXML.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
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

			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			boolean result = editZoneNotificationConfig(notificationId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("zoneId"));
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

			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
			
			if(insertedId != null)
			{
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error inserting thread";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("routeId"));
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

			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}				
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight,  allTime,  startTime,  endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
			
			if(insertedId != null)
			{
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error inserting notification";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(deviceId);
			
			result = deleteZoneNotification(idNotification);
			
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";
			}		
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public boolean validateAndConnectToResultsDB()
	{
        try
        {
        	if(resultsDB.validateIfIsConnectedToDB())
        	{
        		return true;
        	}
        	else
        	{
             return resultsDB.conectar( "com.mysql.jdbc.Driver", 
                		distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword );
        	}
        }
        catch(Exception e)
        {
            return false;
        }
    }
	
	public boolean sendMessage(String textoAEnviar)
	{
		try
		{			
			// en caso de error aseguro la conexion
			if(!validateSocketConnection())
			{				
				if(!connectToDeviceMessagesServer())
				{					
					return false;
				}
			}

			for(int i = 0;i  < textoAEnviar.length();i++)
			{			
				streamOutput.write(textoAEnviar.charAt(i));
			}

			streamOutput.write(10); 
			streamOutput.flush();
			
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

		}
		catch(Exception e)
		{			
			logger.error("Exception",e);
			return false;			
		}

		return true;

	}
	
	
	
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			try
			{
				this.streamOutput.close();
			}
			catch(Exception e){}
			
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e){}
			this.conexionAlTerminal = new Socket();
		}
		catch(Exception ex){
				logger.error("Exception",ex);
			}
	}
	
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				closeConnection();
				
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				this.conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
								
				return true;

			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				closeConnection();				
				return false;
			}			
		}
		catch(Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
			return false;
		}
	}
	
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");

			if(conexionAlTerminal == null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			if(conexionAlTerminal.isOutputShutdown() ||
					!conexionAlTerminal.isConnected() ||
					conexionAlTerminal.isClosed() ||
					!conexionAlTerminal.isBound())
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");				
				closeConnection();
				return false;
			}

			logger.debug("SOCKET ESTA OK");
			return true;
		}
		catch(Exception e)
		{
			closeConnection();

			return false;	
		}
	}	
	
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		GMT100DeviceInfo deviceInfo = modelDBMethods.getGMT100DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
		{
			return false;
		}
		
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
		{
			return false;
		}
		
		GMT100PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
		
	}
	
        public TransactionInfo sendConfigCallRequestToDevice(GMT100CallConfig callConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
			 if(sent)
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
        
        
        public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GMT100AutoAnswerCallConfig callConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
			 if(sent)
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
        
        
        public TransactionInfo sendConfigTrackingRequestToDevice(GMT100TrackingConfig trackingConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
			 if(sent)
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
        
        
        public TransactionInfo sendConfigSpeedRequestToDevice(GMT100SpeedAlertConfig speedAlertConfig, GMT100DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			 boolean sent = sendMessage(transactionInfo.messageInFormat);
			 
			 if(sent)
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
        
	 
}
