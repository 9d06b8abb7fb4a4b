package norlalin;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.SIMCard;
import branevio.TransactionInfo;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV75MSpecificDeviceWebController extends GenericDeviceWebController
{
	public GV75MDBMethods modelDBMethods;
	public GV75MDBMethods_Results resultsDB;
	
	GarneTroDataBaseController dataBaseController;
	
	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);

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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				//Si la hora de inicio es mayor o igual a la hora de fin entonces incluye trasnoche
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		
		catch (Exception e) 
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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				//Si la hora de inicio es mayor o igual a la hora de fin entonces incluye trasnoche
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		
		catch (Exception e) 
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
			
			modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
			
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
		
		catch (Exception e) 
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
				
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}	
		catch (Exception e) 
		{
			return false;
		}
	}
	
	DateHandler dateHandler = new DateHandler();
	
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
			
			/*
			 * Se envia como External ID el ID unico de la transaccion
			 */
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			if(transactionInfo.hasMultiple)
			{
				for(int i=0;i<transactionInfo.multipleMessages.size();i++)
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
				
			boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			return sent;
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
			/*
			 * Ingresa el comando
			 */
			if(!urgent)
			{
				/*
				 *  No urgente
				 */
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId==null)
				{
					return false;
				}
				
				return true;
			}
			else
			{
				/*
				 * Envia el comando ahora mismo
				 */
				
				/*
				 * Lo ingresa como enviado
				 */
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				
				/*
				 * Incrementa las retries
				 */
				resultsDB.incrementCommandRetries(cmdId, now);
				
				String retryFlag = "retry=false";
				if(retry==1)
				{
					retryFlag = "retry=true";
				}
					
				String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
				return sendMessageNOW(fullMessage);
			}
		}
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/*
	 * Metodos para conectar el dispositivo
	 */
	
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try//Try Manda el comando al servidor, sino es exito va a la catch y envia que no fue satisfactorio
		{
			if(!validateSocketConnection())
			{
				//Si no se pudo conectar
				if(!connectToDeviceMessagesServer())
				{
					//Si no se pudo conectar, entonces no hay conexion al device
					return false;
				}
			}
			
			for(int i=0;i<textoAEnviar.length();i++)
			{
				streamOutput.write((int)textoAEnviar.charAt(i));
			}
			
			streamOutput.write((int)10);
			
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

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
		try
		{
			try{streamOutput.close();}catch (Exception e){}
			try{conexionAlTerminal.close();}catch (Exception e){}
			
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
			logger.debug( "ENTRO AL METODO DE CONECTAR");
			
			try
			{
				closeConnection();
				
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(	conexionAlTerminal.getOutputStream());
				
				return true;
				
			}
			catch (Exception e) 
			{
				logger.error("Exception", e);
			
				closeConnection();
				
				return false;
			}
		} 
		catch (Exception x) 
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
			
			if(conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				
				return false;
			}
			else if(conexionAlTerminal.isOutputShutdown()
					|| !conexionAlTerminal.isConnected()
					|| conexionAlTerminal.isClosed()
					|| !conexionAlTerminal.isBound())
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();

				return false;
			}
			else
			{
				logger.debug("SOCKET ESTA OK");
			}
			
			return true;
		} 
		catch (Exception e) 
		{
			closeConnection();
			
			return false;
		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		GV75MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig==null)
			return false;
		
		return true;
	}
	
	GV75MSpecificMessageBuilder messageBuilder;
	
	public TransactionInfo sendConfigCallRequestToDevice(GV75MCallConfig callConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV75MAutoAnswerCallConfig callConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigTrackingRequestToDevice(GV75MTrackingConfig trackingConfig, GV75MConfig basicConfig, GV75MDeviceInfo deviceInfo, ArrayList<GV75MDigitalInputEvent> usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV75MDigitalOutputConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			/*
			 * De una vez lo configura del lado del SMS
			 */
			
			try
			{
				long now = System.currentTimeMillis();
				
				SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceInfo.idDevice);
				if(card!=null)
				{	
				
					String locateSMS = "AT+GTRTO=gv75m,1,,,,,,0001$";
					
					SMSController smsController = new SMSController();
					SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
					if(response.sent)
					{
						DateHandler dateHandler = new DateHandler();
						String timeText = dateHandler.getTimeText(now, "UTC");	
						
						/*
						 * indica que se pidió ubicar el dispositivo con el SMS
						 */
						dataBaseController.addNewRegisterToSMSToDevices(deviceInfo.idDevice, locateSMS, response.response, now, timeText, 0);
					}
					
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV75MHarshDrivingConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV75MCrashDetectionConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigSpeedRequestToDevice(GV75MSpeedAlertConfig speedAlertConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV75MIgnitionSensorConfig ignitionAlarmConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GV75MMotorDisableConfig motorDisableConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigStartStopRequestToDevice(GV75MStartStopConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public ArrayList<GV75MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType)
	{
		return "";
	}
	
	@Override
	public GV75MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GV75MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result!=null)
				return result;
			
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
}
