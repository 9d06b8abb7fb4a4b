package micron.at3g;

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

public class AT3GSpecificDeviceWebController extends GenericDeviceWebController {
	
	public AT3GDBMethods modelDBMethods;
	public AT3GDBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal=new Socket();//Socket de conexion al teminal
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	AT3GSpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger (AT3GSpecificDeviceWebController.class);
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			return this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			Vector notifications = this.modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for (int i=0; i<notifications.size(); i++)
			{
				try
				{
					AT3GZoneNotificationConfig notif = (AT3GZoneNotificationConfig) (AT3GZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if (resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception ex)
				{
				}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest HSRequest)
	{
		try
		{
			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int notificationId = Integer.parseInt(HSRequest.getParameter("notificationId"));
			AT3GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif); 
			return resultXML.toString();
		}
	    catch (Exception ex)
	    {
	    	return null;
	    }
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest HSRequest)
	{
		try
		{
			String message="";
			String insertId="null";

			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int notificationId = Integer.parseInt(HSRequest.getParameter("notificationId"));

			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));

			
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        

		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}
			boolean result = this.editZoneNotificationConfig(notificationId, 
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
			if (result==true)
			{
				message="OK";
			}
			else
			{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;		
		}
	}
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			boolean result=false;
			String insertId="";
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(HSRequest.getParameter("zoneId"));
			
			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			
			
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));
			
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        
		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}

			Integer insertedId = this.insertZoneNotificationConfig(
					idDevice, 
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
				message="OK";
				result=true;
				insertId = insertedId.toString();
			}
			else
			{
				message="Error inserting thread";
				result=false;
			}
		    
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			boolean result=false;
			String insertId="";
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(HSRequest.getParameter("routeId"));
			
			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			
			
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));
			
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        
		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}

			Integer insertedId = this.insertRouteNotificationConfig(
					idDevice, 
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
				message="OK";
				result=true;
				insertId = insertedId.toString();
			}
			else
			{
				message="Error inserting notification";
				result=false;
			}
		    
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest HSRequest)
	{
		try
		{
			String message="";
			String insertId="null";
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(HSRequest.getParameter("notificationId"));
			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			
		    AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);

		    result = this.deleteZoneNotification(idNotification);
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
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/** Validates if the db object has connection with DB, connecting it when needed. **/
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if (this.resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				return this.resultsDB.conectar("com.mysql.jdbc.Driver",this.distributionGroupInfo.resultsDBURL, 
						this.distributionGroupInfo.resultsDBUser, this.distributionGroupInfo.resultsDBPassword);
			}
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	DateHandler dateHandler = new DateHandler();
	
	/** Store a transaction for delivery: Either send it NOW through the socket, or queue it 
	 *  in the results DB to be sent later. **/
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if (!this.validateAndConnectToResultsDB())
			{
				return false;
			}
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			
			/** Insert Command Into Results DB. **/
			long externalId = Long.parseLong(transactionInfo.transactionId);
			//Send several commands if the multiple commands flags has been set.
			if (transactionInfo.hasMultiple)
			{
				for (int i=0; i<transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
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
		catch (Exception ex)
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
				Integer cmdId = this.resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0, timeTextNow, timeTextNow);
				if (cmdId == null)
					return false;
				return true;
			}
			else
			{
				///Insert Command Into Results DB.
				
				int cmdId = this.resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0, timeTextNow, timeTextNow);
					
					this.resultsDB.incrementCommandRetries(cmdId, now);
					
					String retryFlag = "retry=false";
					if(retry==1)
					{
						retryFlag = "retry=true";
					}
					
					String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
					
					return sendMessageNOW(fullMessage);
				
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Envía mensajes al dispositivo a traves de un socket
	 * */
	public  boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			
			if (validateSocketConnection()==false)
			{
				if(connectToDeviceMessagesServer()==false)//No encontro el terminal entonces devuelve false
				{
					
					return false;
				}
			}
			
			
			/// AQUI INICIA LA TRANSMISION DE DATOS ////		
			int size = textoAEnviar.length();
			
			for (int i=0; i<size; i++) {
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			streamOutput.write(10);
			streamOutput.flush();					
			
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
			
			
			return true;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return false;
		}
		
	}
	
	/** Close socket connection. */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
				try
				{
					streamOutput.close();
				}
				catch(Exception ex)
				{
				}
				
				try
				{
					conexionAlTerminal.close();
				}
				catch(Exception ex)
				{
				}
				
				conexionAlTerminal=new Socket();
				
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
	}
	
	/** Connect to the AT3G device messages server. */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			
			
			try
			{
				this.closeConnection(); //cierra cualquier conexion abierta
				 
				InetAddress inet=InetAddress.getByName(this.distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, this.distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal=new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);//NO ESPERA MAS DE 7SG PARA LOGRAR CONEXION
	            logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				
				return true;
			}
			catch(Exception ex)
			{
				logger.error("Exception",ex);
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
	/**
	 * Metodo que valida la conexion de un socket
	 * @return true si el socket esta conectado y abierto
	 */
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			else
			{
				if(
						(conexionAlTerminal.isOutputShutdown()==false) && 
						(conexionAlTerminal.isConnected()==true) &&
						(conexionAlTerminal.isClosed()==false) &&
						conexionAlTerminal.isBound()==true 
						)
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

		}
		catch(Exception ex)
		{
			closeConnection();
			return false;
		}
		
	}
	

	/**
	 * Edit the alert config of a panic button alarm in the DB
	 * @param idDevice the device whose configuration is edited
	 * @return true if the configuration was stored and can be read back, false otherwise
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		
		AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null) 
			return false;

		if(!this.modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		AT3GPanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if (panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Method that stores a call configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(AT3GCallConfig callConfig, AT3GDeviceInfo deviceInfo)
	{
		try
		{
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
		
	}
	
	/**
	 * Method that stores an AutoAnswerCall configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(AT3GAutoAnswerCallConfig callConfig, AT3GDeviceInfo deviceInfo)
	{
		try
		{
				
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Method that stores a Tracking configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(AT3GTrackingConfig trackingConfig, AT3GDeviceInfo deviceInfo, AT3GConfig config)
	{
		try
		{
				
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	

	/**
	 * Method that stores a speed alert configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(AT3GSpeedAlertConfig speedAlarmConfig, AT3GDeviceInfo deviceInfo, AT3GConfig config)
	{
		try
		{	
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlarmConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
		
			return transactionInfo;
		}
		catch (Exception ex)
		{

			logger.error("Exception",ex);
			return null;
		}
	}


	/**
	 * Method that stores a Ignition alarm configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(AT3GIgnitionSensorConfig ignitionAlarmConfig, AT3GDeviceInfo deviceInfo)
	{
		try
		{	
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{

			logger.error("Exception",ex);
			return null;
		}
		
	}

	
}
