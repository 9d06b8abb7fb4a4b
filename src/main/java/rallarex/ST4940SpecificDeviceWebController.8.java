package rallarex;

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

/**
 * Controller for Sent API from server to ST4940. Receives Web requests to either configure (send commands messages)
 * or  read info from database
 */

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController  {
	
	public ST4940DBMethods modelDBMethods;
	
	public ST4940DBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	ST4940SpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(
			HttpServletRequest httpRequest, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = ((GarneTroUserInfo)session.getAttribute("userInfo"));
			String message="";
			
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(httpRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(httpRequest.getParameter("zoneId"));
			boolean arrive = Boolean.parseBoolean(httpRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(httpRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(httpRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(httpRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(httpRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(httpRequest.getParameter("operatorB"));
			
			String phoneA = httpRequest.getParameter("phoneA");
			String phoneB = httpRequest.getParameter("phoneB");
			String mailA = httpRequest.getParameter("mailA");
			String mailB = httpRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(httpRequest.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(httpRequest.getParameter("days"));
			if(!allTime) {
				startTime = httpRequest.getParameter("startTime");
				endTime = httpRequest.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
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
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest httpRequest, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = ((GarneTroUserInfo)session.getAttribute("userInfo"));
			String message="";
			
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(httpRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(httpRequest.getParameter("routeId"));
			boolean arrive = Boolean.parseBoolean(httpRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(httpRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(httpRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(httpRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(httpRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(httpRequest.getParameter("operatorB"));
			
			String phoneA = httpRequest.getParameter("phoneA");
			String phoneB = httpRequest.getParameter("phoneB");
			String mailA = httpRequest.getParameter("mailA");
			String mailB = httpRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(httpRequest.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(httpRequest.getParameter("days"));
			if(!allTime) {
				startTime = httpRequest.getParameter("startTime");
				endTime = httpRequest.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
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
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest httpRequest) {
		try {
			String message="";
			String insertId = "null";
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(httpRequest.getParameter("notificationId"));
			int deviceId = Integer.parseInt(httpRequest.getParameter("deviceId"));
			
			modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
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
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public boolean validateAndConnectToResultsDB() {
		try {
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword );
		}
		catch(Exception e) {
			return false;
		}
	}
	
	DateHandler dateHandler = new DateHandler();
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try {
			
			if(!validateAndConnectToResultsDB())
				return false;
			
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			
			if(transactionInfo.hasMultiple) {
				for(int i=0; i< transactionInfo.multipleMessages.size(); i++) {
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(!sent)
						return false;
				}
				return true;
			}
			else {
				boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				return sent;
			}
			
			
		}
		catch(Exception e) {
			return false;
		}
	}
	
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry) {
		try {
			
			if(!urgent) {
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId == null)
					return false;
				
				return true;
				
			}
			else {
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);
				
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				
				return sendMessageNOW(fullMessage);
			}
		}
		catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Método usado para enviar un comando inmediatamente al servidor de mensajes de dispositivos. Si la conexión no es válida, se intenta abrir una nueva.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(!validateSocketConnection()) {
				if(!connectToDeviceMessagesServer())
					return false;
			}
			
			for (int i = 0; i < textoAEnviar.length(); i++){
				streamOutput.write(textoAEnviar.charAt(i));
			}
			streamOutput.write(0x0A);
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar );
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar );
			
			return true;
		}
		catch(Exception e)
		{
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
			{}
			try{
				conexionAlTerminal.close();
			}
			catch(Exception e)
			{}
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
				// CERRAR CONEX
				closeConnection();
				
				InetAddress inet= InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress=new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
							
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress,7000);
				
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
		catch(Exception  x)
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
			if(conexionAlTerminal== null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			if((conexionAlTerminal.isOutputShutdown() == false) && (conexionAlTerminal.isConnected()) && (conexionAlTerminal.isClosed()== false) &&(conexionAlTerminal.isBound()))
			{
				logger.debug("SOCKET ESTA OK");
				return true;
			}
			else
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				
				return false;
			}
		}
		catch(Exception x)
		{
			closeConnection();
			
			return false;
		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice) {
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo== null)
			return false;
		
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		ST4940PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
			return false;
		
		return true;
	}
	
	
	
	public TransactionInfo sendConfigCallRequestToDevice(ST4940CallConfig callConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ST4940AutoAnswerCallConfig callConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo sendConfigTrackingRequestToDevice(ST4940TrackingConfig trackingConfig, ST4940SpeedAlertConfig speedAlertConfig, ST4940DeviceInfo deviceInfo, Vector usedDigitalInputs) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, speedAlertConfig, deviceInfo, usedDigitalInputs);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(ST4940DigitalOutputConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(ST4940HarshDrivingConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(ST4940CrashDetectionConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ST4940IgnitionSensorConfig ignitionAlarmConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo =messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4940MotorDisableConfig motorDisableConfig, ST4940DeviceInfo deviceInfo) {
		try {
						
			TransactionInfo transactionInfo =messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4940StartStopConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo =messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	public ArrayList<ST4940ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			if(!validateAndConnectToResultsDB())
				return null;
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public String getEventTypeName(int eventType) {
		
		
		return "";
	}
	
	
	@Override
	public ST4940ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		try {
			if(!validateAndConnectToResultsDB())
				return null;
			
			ST4940ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result != null)
				return result;
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	@Override
	public ST4940ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e) {
			return null;
		}
	}

}
