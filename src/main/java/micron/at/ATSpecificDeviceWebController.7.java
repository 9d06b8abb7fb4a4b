package micron.at;

import elverix.basic.DateHandler;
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

public class ATSpecificDeviceWebController extends GenericDeviceWebController{
		
	public ATDBMethods modelDBMethods;
	public ATDBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	ATSpecificMessageBuilder messageBuilder;
	
	Logger logger = Logger.getLogger(ATSpecificDeviceWebController.class);
	


	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					ATZoneNotificationConfig notif = (ATZoneNotificationConfig)(ATZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e) {}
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
			// Receiving the parameters.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			ATZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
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
			int notificationId;
			int idDevice;
			
			String message = "";
			String insertId = "null";
			boolean result;
			
			// Receiving the parameters.
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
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

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;

				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;

			}

			result = editZoneNotificationConfig(notificationId, 
											    arrive,
												leave,
												sendsms, 
												sendmail,
												days,
												overnight,
												allTime,
												startTime,
												endTime,
												phoneA,
												operatorA,
												phoneB,
												operatorB,
												mailA,
												mailB);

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
		catch(Exception e)
		{
			logger.error("Exception", e);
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

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;

				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			Integer insertedId = insertZoneNotificationConfig(idDevice,
					 										  zoneId,
													          arrive,
													          leave,
													          sendsms,
													          sendmail,
													          days,
													          overnight,
													          allTime,
													          startTime,
													          endTime,
													          phoneA,
													          operatorA,
													          phoneB,
													          operatorB,
													          mailA,
													          mailB,
													          auxUser.userId);

			if(insertedId!=null)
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
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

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

			// Receiving the parameters.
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

				// Breaking the start and end times.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// The configuration is overnight.
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			Integer insertedId = insertRouteNotificationConfig(idDevice,
															   zoneId,
															   arrive,
															   leave,
															   sendsms,
															   sendmail,
															   days,
															   overnight,
															   allTime,
															   startTime,
															   endTime,
															   phoneA,
															   operatorA,
															   phoneB,
															   operatorB,
															   mailA,
															   mailB,
															   auxUser.userId);

			if(insertedId!=null)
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
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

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
			// Receiving the parameters.
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			modelDBMethods.getATDeviceInfoWithCommunicationParameters(deviceId);
			result = deleteZoneNotification(idNotification);

			if(result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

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
				return true;
			else
				return resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}
		catch(Exception e)
		{
			return false;
		}

	}

	DateHandler dateHandler = new DateHandler();

    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return false;

			
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			long externalId = Long.parseLong(transactionInfo.transactionId);
			if(transactionInfo.hasMultiple)
			{

				for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now,timeTextNow, retry);
					if(!sent)
						return false;
				}
				return true;
			}
			else
			{
				boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				return sent;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{		

			if(!urgent)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId==null) return false;
				return true;
			}
			else
			{
				// Inserting in the DB.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				// Updating the retries.
				resultsDB.incrementCommandRetries(cmdId,now);

				// Defining the retry message.
				String retryFlag="retry=false";
				if(retry==1) retryFlag="retry=true";

				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				return sendMessageNOW(fullMessage);
			}

		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(!validateSocketConnection())
			{
				if(!connectToDeviceMessagesServer())
					return false;
			}

			// Enviando el texto recibido como parametro.
			for(int i = 0; i < textoAEnviar.length(); i++)
				streamOutput.write(textoAEnviar.charAt(i));

			// Enviando el salto de linea final.
			streamOutput.write(10);
			streamOutput.flush();

			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			try{streamOutput.close();}catch(Exception e){}
			try{conexionAlTerminal.close();}catch(Exception e){}

			// Creating the socket object again.
			conexionAlTerminal = new  Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}

	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");

			try
			{

				// Closing the current connections.
				closeConnection();

				// Creating the connection information.
				InetAddress inet 		= InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);

				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				// Creating the socket object.
				conexionAlTerminal = new  Socket();
				// Connecting to the specified address and port.
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				// Setting the timeout information.
				conexionAlTerminal.setSoTimeout(60000);

				// Creating the buffered output stream object.
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());

				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);

				closeConnection();
				return false;
			}

		}
		catch(Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
			return false;
		}
	}

	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			// If the object is null is not valid.
			if (conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			// The socket is usable only if its output is open and it is connected, not closed and bound.
			if (!conexionAlTerminal.isOutputShutdown() && conexionAlTerminal.isConnected()
					&& !conexionAlTerminal.isClosed() && conexionAlTerminal.isBound())
			{
				logger.debug("SOCKET ESTA OK");
				return true;
			}

			logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
			closeConnection();
			return false;
		}
		catch(Exception e)
		{
			closeConnection();
			return false;

		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		// Getting the device information.
		ATDeviceInfo deviceInfo = modelDBMethods.getATDeviceInfoWithCommunicationParameters(idDevice);
		
		// The device information is invalid.
		if(deviceInfo==null) return false;
		 
		// Updating the panic button configuration.
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		// Getting the alarm configuration.
		ATPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		// There is an error.
		if(panicButtonAlarmConfig==null) return false;
		
		return true;
	}
	
	public TransactionInfo sendConfigCallRequestToDevice(ATCallConfig callConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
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
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ATAutoAnswerCallConfig callConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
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
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigTrackingRequestToDevice(ATTrackingConfig trackingConfig, ATDeviceInfo deviceInfo, ATConfig config)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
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
			return null;
		}
	}
	
	public TransactionInfo sendConfigSpeedRequestToDevice(ATSpeedAlertConfig speedAlertConfig, ATDeviceInfo deviceInfo, ATConfig config)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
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
			return null;
		}
	}
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ATIgnitionSensorConfig ignitionAlarmConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			// Building the message.
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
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
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ATMotorDisableConfig motorDisableConfig, ATDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			// Sending the message to the device.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			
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
			return null;
		}
	}
	

}
