package elronex;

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

public class ST4340SpecificDeviceWebController extends GenericDeviceWebController
{

	public ST4340DBMethods modelDBMethods;
        public ST4340DBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	DevicesDistributionGroupInfo distributionGroupInfo;
	ST4340SpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(ST4340SpecificDeviceWebController.class);

	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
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

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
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

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if (insertedId != null)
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

			if (result)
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

			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if (insertedId != null)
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

			if (result)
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

			ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(deviceId);

			result = deleteZoneNotification(idNotification);
			if (result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result)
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
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

        public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
            long now;  
            String timeTextNow;
            long externalId;   
            try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return false;
			}

                        now = System.currentTimeMillis();
                        timeTextNow = dateHandler.getTimeText(now, "UTC");
                        externalId = Long.parseLong(transactionInfo.transactionId);

			if (transactionInfo.hasMultiple)
			{
				for (int i = 0; i < transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow,retry);
					if (sent == false)
					{
						return false;
					}
				}
				return true;
			}
			boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow,retry);
			return sent;
		}
		catch (Exception e)
		{
		}

		return false;
	}

    public boolean sendSingleCommand(int idDevice,long externalId,String command,boolean urgent,long now,String timeTextNow, int retry)
    {      
        try
            {
                String retryText;
                int cmdId;
                    if (!urgent)
                            {
                                    // queued for later delivery
                                    Integer cmdId_INT = resultsDB.insertCommandToSend(idDevice, externalId, command, retry, 0, "pending","",  now, now, 0L, timeTextNow, timeTextNow);
                                    if (cmdId_INT== null)
                                    {
                                            return false;
                                    }
                                    return true;
                            }
                            else
                            {
                                    cmdId = resultsDB.insertCommandToSend(idDevice, externalId, command, retry, 0, "accepted", "",now, now, 0L, timeTextNow, timeTextNow);
                                    resultsDB.incrementCommandRetries(cmdId, now);
                                   
                                    retryText = "retry=false";
                                    if (retry == 1)
                                    {
                                            retryText = "retry=true";
                                    }
                                    String fullMessage= command + " transactionId=" + cmdId + " " + retryText;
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
			if ( !validateSocketConnection() )
			{
				if ( !connectToDeviceMessagesServer() )
				{
					return false;
				}
			}
			try
			{
				for (int i = 0; i < textoAEnviar.length(); i++)
				{
					streamOutput.write(textoAEnviar.charAt(i));
				}

				// newline terminates the message
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				return true;
			}
			catch (Exception f)
			{
				logger.error("Exception", f);
			}
		
		return false;
	}
    
    
   
    public void closeConnection()
    {    	
         try
         {  
               try {
                   streamOutput.close();
               } catch(Exception m) {} 

               try {
                   conexionAlTerminal.close();
               } catch(Exception  k) {} 
     
               conexionAlTerminal= new Socket();
               
         }catch(Exception ex){logger.error("Exception",ex);}
     }
    public boolean connectToDeviceMessagesServer()
    {   
    	   try
           {
    		
    	logger.debug("ENTRO AL METODO DE CONECTAR");
           try
               {           
                    //CIERRO LA CONEXION ANTES DE ABRIR UNA NUEVA
                    closeConnection();                   
                    InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                    SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort );
                    logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                     conexionAlTerminal = new Socket();                                                        
                     conexionAlTerminal.connect(socketAddress, 7000);  

                    logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                    conexionAlTerminal.setSoTimeout(60000);

                  	streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                    return true;                               
               }
               catch (Exception e){ 

                    logger.error("Exception",e);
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
              if(conexionAlTerminal==null)
              {
                   logger.debug("CONEXION AL TERMINAL ES NULL");
                   return false;
              }

              if(conexionAlTerminal.isOutputShutdown() ||
            		 !conexionAlTerminal.isConnected() ||
            		  conexionAlTerminal.isClosed() ||
            		 !conexionAlTerminal.isBound() )
              {
                   logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                   closeConnection();
                   return false;
              }
              logger.debug("SOCKET ESTA OK");
              return true;
         }catch(Exception e)
         {
        	 closeConnection();
        	 return false;
         }
	    
    }

	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		ST4340DeviceInfo deviceInfo = modelDBMethods.getST4340DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo ==null)
		{
			return false;
		}

		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
		{
			return false;
		}		

                ST4340PanicButtonAlarmConfig panicButtonAlarmConfig =  modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig ==null){
			return false;
		}      

		return true;
	}

	DateHandler dateHandler=new DateHandler();

        public TransactionInfo sendConfigCallRequestToDevice(ST4340CallConfig callConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ST4340AutoAnswerCallConfig callConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public TransactionInfo sendConfigTrackingRequestToDevice(ST4340TrackingConfig trackingConfig, ST4340DeviceInfo deviceInfo, Vector usedDigitalInputs, ST4340IgnitionSensorConfig ignitionConfig, ST4340CrashDetectionConfig motionConfig, ST4340HarshDrivingConfig harshDrivingConfig)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public TransactionInfo sendConfigDigitalOutputRequestToDevice(ST4340DigitalOutputConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public TransactionInfo sendConfigHarshDrivingRequestToDevice(ST4340HarshDrivingConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        
        
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(ST4340CrashDetectionConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        
        public TransactionInfo sendConfigSpeedRequestToDevice(ST4340SpeedAlertConfig speedAlertConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4340MotorDisableConfig motorDisableConfig, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 0);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4340StartStopConfig config, ST4340DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo tInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			tInfo.sendOK = false;
			tInfo.sendTime = 0L;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, tInfo, false, 1);
			if (sent != false)
			{
				tInfo.sendOK = true;
				tInfo.sendTime = System.currentTimeMillis();
			}
			return tInfo;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}
        
}
