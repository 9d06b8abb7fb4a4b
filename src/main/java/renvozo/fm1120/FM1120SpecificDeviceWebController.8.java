package renvozo.fm1120;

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

public class FM1120SpecificDeviceWebController extends GenericDeviceWebController{

	public FM1120DBMethods modelDBMethods;
	public FM1120DBMethods_Results resultsDB;


	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	DevicesDistributionGroupInfo distributionGroupInfo;
	FM1120SpecificMessageBuilder messageBuilder;
	
	
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);
	

	@Override
	public String getXMLInfoStoreNewZoneNotification(
			HttpServletRequest request, HttpSession session) {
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
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
				int secondsEndTime = (((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, 
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			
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
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest request, HttpSession session) {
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
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
				int secondsEndTime = (((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, 
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
			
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
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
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
			if (!validateAndConnectToResultsDB())
				return false;
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			long externalId = Long.parseLong(transactionInfo.transactionId);
			if (transactionInfo.hasMultiple)
			{
				for (int i=0;i<transactionInfo.multipleMessages.size();i++)
				{
					String msg = (String)(transactionInfo.multipleMessages.get(i));
					boolean sent = this.sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if (!sent)
					{
						return false;
					}
				}
				return true;
			}
			else
			{
				boolean sent = this.sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				return sent;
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
			if (!urgent)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);

				if (cmdId == null)
					return false;
				
			}
			else
			{
				//INSERT SENT
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				//RETRIES++
				resultsDB.incrementCommandRetries(cmdId, now);
				//MAKE INTERNAL MESSAGE
				String retryFlag = "retry=false";
				if (retry==1)
					retryFlag = "retry=true";
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				//SEND MESSAGE TO DEVICE
				return sendMessageNOW(fullMessage);
			}
			return true;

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
			// if there is not connection established, connect to device
			if(!validateSocketConnection()) {
			
				// if connection is not well established, return false
				if(!connectToDeviceMessagesServer()) {
					return false;
				}
			}

			
			for(int aux=0; aux<textoAEnviar.length(); aux++)
			{
				streamOutput.write(textoAEnviar.charAt(aux));
			}

			streamOutput.write('\n');

			streamOutput.flush();
			
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
				
			return true;
			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return false;
			
		}
		
	}
	

	public void closeConnection()
	{		
		try
		{
			try
			{
				streamOutput.close();
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e)
			{
				
			}
			conexionAlTerminal = new Socket();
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
				closeConnection();

				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);

		        //Create an unbound socket
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				
		        //Connect with a 7 sec timeout
		        conexionAlTerminal.connect(socketAddress, 7000);
		        logger.debug(System.currentTimeMillis() + " LISTA LA CNX");				
				
		        //Timeout for reading (whenever we read we wait with timeout)
		        
		        conexionAlTerminal.setSoTimeout(60000);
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
	
	/* return true if connection is ok */
	public boolean validateSocketConnection() {
		
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if (conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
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
		FM1120DeviceInfo deviceInfo = this.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		boolean editPanicButtonConfig = modelDBMethods.editDevicePanicButtonConfig(idDevice);
		
		if (!editPanicButtonConfig)
			return false;
		
		FM1120PanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		if (panicButtonAlarmConfig==null)
			return false;
		
		return true;
		
	}


	public TransactionInfo sendConfigCallRequestToDevice(FM1120CallConfig callConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(FM1120AutoAnswerCallConfig callConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	
	
	public TransactionInfo sendConfigTrackingRequestToDevice(FM1120TrackingConfig trackingConfig, FM1120DeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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


	public TransactionInfo sendConfigDigitalOutputRequestToDevice(FM1120DigitalOutputConfig digitalOutputConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigDigitalOutputMessage(digitalOutputConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (scceededToSend)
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

	public TransactionInfo sendConfigHarshDrivingRequestToDevice(FM1120HarshDrivingConfig harshDrivingConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigHarshDrivingMessage(harshDrivingConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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

	public TransactionInfo sendConfigCrashDetectionRequestToDevice(FM1120CrashDetectionConfig crashDetectionConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCrashDetectionMessage(crashDetectionConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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

	public TransactionInfo sendConfigSpeedRequestToDevice(FM1120SpeedAlertConfig speedAlertConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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


	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(FM1120IgnitionSensorConfig ignitionAlarmConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(FM1120MotorDisableConfig motorDisableConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (scceededToSend)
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


	public TransactionInfo sendConfigStartStopRequestToDevice(FM1120StartStopConfig startStopConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(startStopConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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

	public TransactionInfo sendOdoMeterRequestToDevice(FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
