package zaltebex;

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
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ST300SpecificDeviceWebController extends GenericDeviceWebController{
	public ST300DBMethods modelDBMethods;
	public ST300DBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();//el socket que uso para enviar los comandos al servidor de mensajes
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	ST300SpecificMessageBuilder messageBuilder;
	
	Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);
	
	@Override
	public String getXMLInfoStoreNewZoneNotification (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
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
			if(allTime == false)
			{
				startTime = request.getParameter ("startTime");
				endTime = request.getParameter ("endTime");
				
				String[] splittedStartTime = startTime.split (":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	public String getXMLInfoStoreNewRouteNotification (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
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
			if(allTime == false)
			{
				startTime = request.getParameter ("startTime");
				endTime = request.getParameter ("endTime");
				
				String[] splittedStartTime = startTime.split (":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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

			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			result = deleteZoneNotification(idNotification);
			if(result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, 
				distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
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
			if(validateAndConnectToResultsDB() == false)
				return false;
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			long externalId = Long.parseLong(transactionInfo.transactionId);
		
			if(transactionInfo.hasMultiple == false)
			{
				boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				return sent;
			}
			else
			{
				for(int i = 0;i < transactionInfo.multipleMessages.size(); ++i)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(sent == false)
						return false;
				}
				return true;
			}			
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if(urgent == false)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId == null)
					return false;
				return true;
			}
			else
			{
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				String fullMessage = command + " transactionId=" + cmdId + " "+retryFlag;
				return sendMessageNOW(fullMessage);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(validateSocketConnection() == false)
			{
				boolean connected = connectToDeviceMessagesServer ();
				if(connected == false)
					return false;
			}
			for (int i = 0; i < textoAEnviar.length(); i++) {
				streamOutput.write( textoAEnviar.charAt( i ) );
			}
			streamOutput.write( 10 );
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
			return true;
		}
		catch(Exception e)
		{	
			logger.error("Exception", e);
			return false;
		}
	}
	
	public void closeConnection ()
	{
		try
		{
			try
			{
				streamOutput.close();
			}
			catch (Exception e) {}
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e) {}
			conexionAlTerminal = new Socket ();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	
	public boolean connectToDeviceMessagesServer ()
	{
		try
		{
			logger.debug ("ENTRO AL METODO DE CONECTAR");
			try
			{
				closeConnection ();
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				logger.debug (System.currentTimeMillis()+" VA A PEDIR CNX");
				
				conexionAlTerminal = new Socket ();
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug (System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout (60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);
	 	    	closeConnection ();
				return false;
			}
		}
		catch(Exception x)
		{
			logger.debug ("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
			return false;
		}
	}
	
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug ("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal == null)
			{
				logger.debug ("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			if(conexionAlTerminal.isOutputShutdown() || conexionAlTerminal.isConnected()==false || conexionAlTerminal.isClosed()==true || conexionAlTerminal.isBound()==false)
			{
				logger.debug ("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection ();
				return false;				
			}
			logger.debug ("SOCKET ESTA OK");
			return true;
		}
		catch(Exception e)
		{
			closeConnection ();
			return false;
		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		//DEVICE INFO
		ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if(modelDBMethods.editDevicePanicButtonConfig(idDevice) == false)
			return false;
		
		//LEEMOS LA CONFIG PARA VERIFICAR QUE QUEDO GUARDADA
		ST300PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
			return false;
		
		return true;
		
	}
	
	
	public TransactionInfo sendConfigCallRequestToDevice (ST300CallConfig callConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice (ST300AutoAnswerCallConfig callConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigTrackingRequestToDevice (ST300TrackingConfig trackingConfig, ST300DeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice (ST300DigitalOutputConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice (ST300HarshDrivingConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice (ST300CrashDetectionConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	
	public TransactionInfo sendConfigSpeedRequestToDevice (ST300SpeedAlertConfig speedAlertConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice (ST300IgnitionSensorConfig ignitionAlarmConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice (ST300MotorDisableConfig motorDisableConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO (SIN REINTENTO)
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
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
	
	public TransactionInfo sendConfigStartStopRequestToDevice (ST300StartStopConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	
	public ArrayList<ST300ResultPoint> getResultPointsWithinInterval (int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(validateAndConnectToResultsDB() == false)
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType)
	{
	
		return "";
	}
	
	@Override
	public ST300ResultPoint checkIfCurrentPositionIsAvailable (int deviceId, long compareTime)
	{
		try
		{
			if(validateAndConnectToResultsDB() == false)
				return null;
			
			ST300ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result != null)
				return result;
				
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
