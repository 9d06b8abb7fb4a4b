package oigo.ar2g;

import elverix.basic.DateHandler;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {

	public AR2GDBMethods modelDBMethods;
	public AR2GDBMethods_Results resultsDB;
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "";
			result = false;
			message = "";
	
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
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime+":00";
				endTime = endTime+":00";
				// a window ending at or before its start spans midnight
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
				
			}
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "";
			result = false;
			message = "";
	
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
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
				
			}
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
			boolean result;
			String message = "";
			String insertId = "null";
			result = false;
			message = "";
			StringBuffer xml = new StringBuffer("<AdminResult>");
	        
	        
	        int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        
	        modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
	        
	        result = deleteZoneNotification(idNotification);
	        
	        if(result)
	        {
	         	message = "Notificacion eliminada";
	        }
	        else
	        {
	        	message = "Error eliminando la notificacion";
	        }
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
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				boolean result = resultsDB.conectar("com.mysql.jdbc.Driver", this.distributionGroupInfo.resultsDBURL, this.distributionGroupInfo.resultsDBUser, this.distributionGroupInfo.resultsDBPassword);
				return result;
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return false;
			}
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			long externalId = Long.parseLong(transactionInfo.transactionId);
			if(transactionInfo.hasMultiple)
			{
				for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(!sent)
					{
						return false;
					}
				}
				return true;
			}
			else
			{
				boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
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
			// non-urgent commands are only queued; urgent ones are also written to the socket right away
			if(!urgent)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId==null)
					return false;
				else
					return true;
			}
			else
			{
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId,now);
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				String fullMessage = command+" "+"transactionId="+cmdId+" "+retryFlag;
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
			if(validateSocketConnection() || connectToDeviceMessagesServer())
			{
				for (int i=0;i<textoAEnviar.length();i++)
				{	
					streamOutput.write(textoAEnviar.charAt(i));
				}
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println( "ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception ce)
		{
			logger.error("Exception", ce);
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
			catch(Exception e){}
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e){}
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
		
	}

		public Socket conexionAlTerminal = new Socket();
		
		public BufferedOutputStream streamOutput = null;
		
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
					conexionAlTerminal = new Socket();
					conexionAlTerminal.connect(socketAddress, 7000);
					logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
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
				if(conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
				{
					logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
					closeConnection();
					return false;
					
				}
				else
				{
					logger.debug("SOCKET ESTA OK");
					return true;
				}
			}
			catch(Exception e)
			{
				closeConnection();
				return false;
			}
		}
	
	
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
				
		if(deviceInfo == null)
		{
			return false;
		}
		boolean resultSP = this.modelDBMethods.editDevicePanicButtonConfig(idDevice);
		if(!resultSP)
		{
			return false;
		}
		AR2GPanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
	}
	
	public TransactionInfo sendConfigCallRequestToDevice(AR2GCallConfig callConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(AR2GAutoAnswerCallConfig callConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	public TransactionInfo sendConfigTrackingRequestToDevice
	(AR2GTrackingConfig trackingConfig, AR2GDeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo,usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(AR2GDigitalOutputConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(AR2GHarshDrivingConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(AR2GCrashDetectionConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	public TransactionInfo sendConfigSpeedRequestToDevice(AR2GSpeedAlertConfig speedAlertConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(AR2GIgnitionSensorConfig ignitionAlarmConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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

	public TransactionInfo sendConfigMotorDisableRequestToDevice(AR2GMotorDisableConfig motorDisableConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	
	public TransactionInfo sendConfigStartStopRequestToDevice(AR2GStartStopConfig config, AR2GDeviceInfo deviceInfo)
	{
		
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	
	
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
	{
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
				
		if(deviceInfo == null)
		{
			return false;
		}
		boolean resultSP = this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action);
		if(!resultSP)
		{
			return false;
		}
		AR2GMoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig == null)
		{
			return false;
		}

		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_move_alarm", idDevice))
		{			
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		{			
			return true;
		}
		else
		{
			return true;
		}
	}
	
	DateHandler dateHandler = new DateHandler();
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	AR2GSpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);
}
