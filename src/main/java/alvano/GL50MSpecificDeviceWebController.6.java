package alvano;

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

public class GL50MSpecificDeviceWebController extends GenericDeviceWebController{
	public GL50MDBMethods modelDBMethods;
	public GL50MDBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	DevicesDistributionGroupInfo distributionGroupInfo;

	GL50MSpecificMessageBuilder messageBuilder;

	Logger logger = Logger.getLogger(GL50MSpecificDeviceWebController.class);
	
	// ZONE NOTIFICATIONS METHODS
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
		try
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0; i < notifications.size(); i++){
				try{
					GL50MZoneNotificationConfig notif = (GL50MZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}catch (Exception e) {
				}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Properties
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true; 
			}
					
		
			boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
				
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
					if(result) message = "OK"; else message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
					
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session){
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("zoneId"));
			
			//Properties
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null) {
				message="OK";
				result = true;
				insertId = insertedId.toString();
			}
			else {
				message="Error inserting thread";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
			
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		
		return xml.toString();
		
		}catch (Exception e)
		{
			return null;
		}
	}
	




	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session){
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("routeId"));
			
			//Properties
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null) {
				message="OK";
				result = true;
				insertId = insertedId.toString();
			}
			else {
				message="Error inserting notification";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
			
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			return null;
		}
	}
	

	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;
							
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
				int idNotification = Integer.parseInt(request.getParameter("notificationId"));
				int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
				GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
					
				result = deleteZoneNotification(idNotification);
	
				if(result) message = "Notificacion eliminada"; else message = "Error eliminando la notificacion";
				
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
				xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	

	
		// SEND REQUEST TO DEVICE
		

		
		public boolean validateAndConnectToResultsDB(){
			try{
				if(resultsDB.validateIfIsConnectedToDB()) return true;
				
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}catch (Exception e) {
				return false;
			}
		}
		
		DateHandler dateHandler = new DateHandler();
		
		public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry){
			try
			{
				
				if(!validateAndConnectToResultsDB()) return false;
				
				 long now = System.currentTimeMillis();
				
				String timeTextNow = dateHandler.getTimeText(now, "UTC");
				
				long externalId = Long.parseLong(transactionInfo.transactionId);
				
				if(transactionInfo.hasMultiple){
					for(int i=0; i<transactionInfo.multipleMessages.size(); i++){
						String msg = transactionInfo.multipleMessages.get(i);
						boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
						if(!sent) return false;
					}
					return true;
				}else{
					boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
					return sent;
				}
				
			}catch (Exception e)
			{
				return false;
			}
		}
		
		public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry){
			try{
				if(!urgent){
					//Guardar en BD sin enviar
					 Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
					 if(cmdId==null) return false;
					 return true;
				}
				
				 
				 //Guardar y Enviar urgente
				 int cmdId = resultsDB.insertCommandToSend(deviceId,externalId,command, retry,0,"accepted","",now,now,0L,timeTextNow,timeTextNow);
				 resultsDB.incrementCommandRetries(cmdId, now);
				
				//hacer string de transactionId
				String retryFlag = "retry=false";
				if(retry==1) retryFlag = "retry=true";
				String fullMessage = command+" transactionId="+cmdId +" "+retryFlag;
				
				//Enviar comando al queclink_server
				 return sendMessageNOW(fullMessage);
			}catch (Exception e) {
				return false;
			}
		}
		
		// SOCKETS METHODS
		public boolean sendMessageNOW(String textoAEnviar){
			try{						
				if(!validateSocketConnection()){
					if(!connectToDeviceMessagesServer()){
						return false;
					}
				}
					for(int i = 0; i < textoAEnviar.length(); i++){
						streamOutput.write(textoAEnviar.charAt(i));
					}
					
					streamOutput.write('\n');
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
				
				return true;
			}catch (Exception ex) {
				logger.error("Exception", ex);
				return false;
			}
			
		}
	   
		public void closeConnection(){
			try {
				try{
					streamOutput.close();
				}catch (Exception e) {}
				try{
					conexionAlTerminal.close();
				}catch (Exception e) {}
				conexionAlTerminal = new Socket();
			} catch (Exception ex) {
				logger.error("Exception", ex);
			}
		}
		
		public boolean connectToDeviceMessagesServer(){
			try {
	
			   logger.debug("ENTRO AL METODO DE CONECTAR" );	
			try{		
				closeConnection();
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+ " VA A PEDIR CNX");
				
				
				conexionAlTerminal = new Socket();  
	             conexionAlTerminal.connect(socketAddress, 7000);
	             logger.debug(System.currentTimeMillis()+ " LISTA LA CNX");
	             conexionAlTerminal.setSoTimeout(60*1000);
				
				streamOutput = new  BufferedOutputStream(conexionAlTerminal.getOutputStream());
		        
		        return true;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				closeConnection();
	            return false;			
				}
			}catch(Exception x){
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
	        return false;	
			}
		}
	
		
		// VALIDATE SOCKET CONNECTION 
		public boolean validateSocketConnection(){
			try{
				logger.debug("VA A VALIDAR SOCKET CONNECTION");
				if(conexionAlTerminal == null){
	           		logger.debug("CONEXION AL TERMINAL ES NULL");
	           		return false;
	           
	            }
	            if(conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound()){
	            	logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
	            	closeConnection();
	            	return false;
	            }
	            logger.debug("SOCKET ESTA OK");
	            return true;
			}catch (Exception e) {
				closeConnection();
				return false;
			}
		}


	public boolean editPanicButtonAlertProperties(int idDevice){
		
		GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return false;
		
		//EDIT process in DB
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice)) return false;
		
		GL50MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null) return false;
		
		return true;
	}
	
	
	
	// SEND REQUESTS TO DEVICE PART 2 (CON INSERCION EN BDS DE LOS TRANSACTIONS)
	
	
	public TransactionInfo sendConfigCallRequestToDevice(GL50MCallConfig callConfig, GL50MDeviceInfo deviceInfo){
		try{
				
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
					
			return transactionInfo;
				
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL50MAutoAnswerCallConfig callConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
					
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigTrackingRequestToDevice(GL50MTrackingConfig trackingConfig, GL50MDeviceInfo deviceInfo, GL50MConfig config){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			

			return transactionInfo;
			}catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}	
	}

	public TransactionInfo sendConfigSpeedRequestToDevice(GL50MSpeedAlertConfig speedAlertConfig, GL50MDeviceInfo deviceInfo, GL50MConfig config){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL50MIgnitionSensorConfig ignitionAlarmConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL50MMotorDisableConfig motorDisableConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	

}
