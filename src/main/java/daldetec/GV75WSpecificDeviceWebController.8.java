package daldetec;

import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.SIMCard;
import branevio.TransactionInfo;

import com.elverix.api.GenericLocationInfo;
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

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController {

	public GV75WDBMethods modelDBMethods;
	
	public GV75WDBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;

	DevicesDistributionGroupInfo distributionGroupInfo;
	
	GarneTroDataBaseController dataBaseController;
	
	GV75WSpecificMessageBuilder messageBuilder;
	
	
	Logger logger =  Logger.getLogger(GV75WSpecificDeviceWebController.class);

	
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
			int zoneId  = Integer.parseInt(request.getParameter("routeId"));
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
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*60*60)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*60*60)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime+=":00";
				endTime+=":00";
				
				// a window whose end is not after its start spans midnight
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			
			if(insertedId!=null)
			{
				message = "OK";
				result =  true;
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
			
			modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
						
			result  = deleteZoneNotification(idNotification);
			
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
			
			
		} catch (Exception e) {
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
			{
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}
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
			
			if(!validateAndConnectToResultsDB())
				return false;
			
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			if(transactionInfo.hasMultiple)
			{
				
				for(int i=0; i<transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					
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
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	
	
	
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if(!urgent)
			{
				
				
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0, timeTextNow, timeTextNow);
				
				
				if(cmdId==null)
				{
					
					return false;
				}
				else
					return true;
			}
			else
			{
				
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0, timeTextNow, timeTextNow);
				
				resultsDB.incrementCommandRetries(cmdId, now);
				
				String retryFlag = "retry=false";
				
				if(retry==1)
					retryFlag = "retry=true";
								
								
				String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
				return sendMessageNOW(fullMessage);
				
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(validateSocketConnection() || connectToDeviceMessagesServer())
			{
				for(int i=0; i<textoAEnviar.length(); i++)
				{
					streamOutput.write(textoAEnviar.charAt(i));
				}
				
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				

				return true;
			}
			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		
		return false;
		
	}
	

	
	
	public void closeConnection()
	{
		try
		{
			try{streamOutput.close();}catch(Exception e){}
			try{conexionAlTerminal.close();}catch(Exception e){}
			
			conexionAlTerminal = new Socket();
		}
        catch (Exception ex) 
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
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);
				
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");

				conexionAlTerminal.setSoTimeout(60000);

		        streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                
                
                return true;

			}
			catch(Exception e)
			{
				logger.error("Exception", e);
				
				closeConnection();
			}
			
			return false;
		}
		catch(Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
		}
		
		return false;
		
	}
	
	
	public boolean validateSocketConnection() 
	{
		try
		{
			
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
		
			if(this.conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			
			
			
	        if(this.conexionAlTerminal.isOutputShutdown()==false && this.conexionAlTerminal.isConnected()==true && this.conexionAlTerminal.isClosed()==false && this.conexionAlTerminal.isBound()==true)
	        {
	        	logger.debug("SOCKET ESTA OK");
	        	return true;
	        }
	        else
	        {
	        	
	        	logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
	        	closeConnection();
	        }
		}
		catch(Exception e)
		{
			
			closeConnection();
		}
		
		return false;
	}

	
	
	public boolean editPanicButtonAlertProperties(int idDevice) 
	{
		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		if (!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;

		GV75WPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods
				.getPanicButtonAlertConfig(idDevice);

		if (panicButtonAlarmConfig == null)
			return false;

		return true;
	}

	
	public TransactionInfo sendConfigCallRequestToDevice(GV75WCallConfig callConfig, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}

	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV75WAutoAnswerCallConfig callConfig, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}
	


	public TransactionInfo sendConfigTrackingRequestToDevice(GV75WTrackingConfig trackingConfig, GV75WConfig basicConfig, GV75WDeviceInfo deviceInfo,  ArrayList<GV75WDigitalInputEvent> usedDigitalInputs)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
			

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}




	public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV75WDigitalOutputConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);


			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}
			
			
			try 
			{
				long now = System.currentTimeMillis();
				SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceInfo.idDevice);
				

				if (card != null) {
					String locateSMS = "AT+GTRTO=gv75w,1,,,,,,0001$";
					SMSController smsController = new SMSController();

					SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
			

					if (response.sent) {
						DateHandler dateHandler = new DateHandler();
						String timeText = dateHandler.getTimeText(now, "UTC");
						
						
						dataBaseController.addNewRegisterToSMSToDevices(deviceInfo.idDevice, locateSMS, response.response, now, timeText, 0);
					}

				} 
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}



	public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV75WHarshDrivingConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}



	public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV75WCrashDetectionConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}
			
			
			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
		
	}


	public TransactionInfo sendConfigSpeedRequestToDevice(GV75WSpeedAlertConfig speedAlertConfig, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
		
	}


	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV75WIgnitionSensorConfig ignitionAlarmConfig, GV75WDeviceInfo deviceInfo) 
	{
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}


	public TransactionInfo sendConfigMotorDisableRequestToDevice(GV75WMotorDisableConfig motorDisableConfig,
			GV75WDeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		
		return null;
		
		
	}


	
	public TransactionInfo sendConfigStartStopRequestToDevice(GV75WStartStopConfig config, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
		}

		return null;
	}



	public ArrayList<GV75WResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try 
		{

			if(!validateAndConnectToResultsDB())
				return null;

			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);

		} catch (Exception e) {}
		
		return null;
	}




	public String getEventTypeName(int eventType) 
	{
		
		return "";
	}



	@Override
	public GV75WResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GV75WResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			
			if(result!=null)
				return result;
			else
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
			
			
		}
		catch(Exception e)
		{
			
		}
	
		return null;
	}



	@Override
	public GV75WResultPoint getLastKnownExactPosition(int deviceId, long compareTime) 
	{
		try 
		{

			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e)
		{
		
			
		}

		return null;
	}


	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) 
	{
		try 
		{


			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			GV75WResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
			return result.toGenericLocation();
		}
		catch(Exception e)
		{
			
		}

		return null;
	}


	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS) 
	{
		
		try 
		{

			if(!validateAndConnectToResultsDB())
				return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

			ArrayList<GV75WResultPoint> results =  resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			
			for(int i=0; i<results.size(); i++)
			{
				GV75WResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;

		} catch (Exception e) {}
		
		return null;
	}
	
	
	

}
