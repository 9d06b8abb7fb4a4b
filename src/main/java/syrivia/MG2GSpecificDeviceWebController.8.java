package syrivia;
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

public class MG2GSpecificDeviceWebController extends GenericDeviceWebController
{	
	public MG2GDBMethods modelDBMethods;  
	public MG2GDBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput  = null;
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	MG2GSpecificMessageBuilder messageBuilder;

	Logger logger   = Logger.getLogger(MG2GSpecificDeviceWebController.class);
	
	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
		
		try
		{
					
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			
			int zoneId              = Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive          = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave           = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms			= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail		= Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA			= Integer.parseInt(request.getParameter("operatorA"));
			int	operatorB			= Integer.parseInt(request.getParameter("operatorB"));
			String phoneA			= request.getParameter("phoneA");
			String phoneB			= request.getParameter("phoneB");
			String mailA			= request.getParameter("mailA");
			String mailB			= request.getParameter("mailB");
			boolean allTime			= Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if (!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime=startTime+":00";
				endTime=endTime+":00";
				if (secondsStartTime>=secondsEndTime) overnight=true;
			}
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId); 
			if(insertedId!=null)
			{
				message="OK";
				result=true;	
				insertId=insertedId.toString();	
			}
			else
			{
				message="Error inserting thread";
				result=false;
			}			
												
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}				
			xml.append("</AdminResult>");	
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session){
		
		try
		{
					
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			
			int zoneId              = Integer.parseInt(request.getParameter("routeId"));
			boolean arrive          = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave           = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms			= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail		= Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA			= Integer.parseInt(request.getParameter("operatorA"));
			int	operatorB			= Integer.parseInt(request.getParameter("operatorB"));
			String phoneA			= request.getParameter("phoneA");
			String phoneB			= request.getParameter("phoneB");
			String mailA			= request.getParameter("mailA");
			String mailB			= request.getParameter("mailB");
			boolean allTime			= Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if (!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime=startTime+":00";
				endTime=endTime+":00";
				if (secondsStartTime>=secondsEndTime) overnight=true;
			}
			Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId); 
			if(insertedId!=null)
			{
				message="OK";
				result=true;	
				insertId=insertedId.toString();	
			}
			else
			{
				message="Error inserting notification";
				result=false;
			}			
												
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}				
			xml.append("</AdminResult>");	
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}


	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		
		try
		{
					
			String message="";
			String insertId="null";
			boolean result=false;
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
						
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			result=deleteZoneNotification(idNotification);
			if(result)
				message="Notificacion eliminada";
			else
				message="Error eliminando la notificacion";
			
								
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
			{
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else
			{
				xml.append("<OperationResult>false</OperationResult>");
			}				
			xml.append("</AdminResult>");	
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	public boolean validateAndConnectToResultsDB()
	{
		try{
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			else
			{
				return 	resultsDB.conectar
					("com.mysql.jdbc.Driver",
				distributionGroupInfo.resultsDBURL,
				distributionGroupInfo.resultsDBUser,
				distributionGroupInfo.resultsDBPassword);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean sendMessage(String textoAEnviar)
	{
		
		try
		{
			if(!validateSocketConnection())
			{
				if(!connectToDeviceMessagesServer())
					return 	false;
			}		
						
			for(int i=0;i<textoAEnviar.length();i++)
			{
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			streamOutput.write((char)10);
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
			return true;
				
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return 	false;
		}
	}
	
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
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
			conexionAlTerminal=new Socket();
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
				InetAddress inet=InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress=new InetSocketAddress(inet, distributionGroupInfo.commandsPort);		
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket();			
				conexionAlTerminal.connect(socketAddress,7000);				
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream() );
				return true;	
			}catch(Exception e){
				logger.error("Exception", e);
				 closeConnection();
								
				return false;
				
			}
		}
		catch(java.lang.Exception x)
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
			else
			{
				if(conexionAlTerminal.isOutputShutdown()|| !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() ||!conexionAlTerminal.isBound())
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
		}
		catch(Exception e)
		{
			closeConnection();
			return false;
		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{

	    MG2GDeviceInfo deviceInfo  = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice); // traemos el dispositivo de la base y llenamos sus parametros de comunicacion y versiones
	    
	    if(deviceInfo == null)  
	    	return false;
	    
	    // Parte 1 - Editar la informacion de la alerta de boton de panico en la base de datos y preparar transaccion
	    
	    if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))          
	    		return false;
	    
	    MG2GPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
	    if(panicButtonAlarmConfig==null)
	    	return false;

	    return true;
	    
	}
		
	public TransactionInfo sendConfigCallRequestToDevice(MG2GCallConfig callConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(MG2GAutoAnswerCallConfig callConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		
	
		
	}
	

	
	
	public TransactionInfo sendConfigTrackingRequestToDevice(MG2GTrackingConfig trackingConfig,MG2GDeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigTrackingMessage(trackingConfig,deviceInfo,usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(MG2GDigitalOutputConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigDigitalOutputMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(MG2GHarshDrivingConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigHarshDrivingMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(MG2GCrashDetectionConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigCrashDetectionMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigSpeedRequestToDevice(MG2GSpeedAlertConfig speedAlertConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(MG2GIgnitionSensorConfig ignitionAlarmConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(MG2GMotorDisableConfig motorDisableConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public TransactionInfo sendConfigStartStopRequestToDevice(MG2GStartStopConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigStartStopMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
	    MG2GDeviceInfo deviceInfo  = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice); // traemos el dispositivo de la base y llenamos sus parametros de comunicacion y versiones
	    if(deviceInfo == null)  
	    	return false;
	    if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))          
    		return false;
 
	    MG2GMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
	    if(movementAlarmConfig==null)
	    	return false;
	    if(!dataBaseController.putNeedConfigFlag("sp_syrivia_functions_move_alarm",idDevice))
	    	 return false;
	    else
	    {
		    TransactionInfo notifTransaction  = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		    if(!notifTransaction.sendOK) 
		    	 return false;
		    else if(dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_move_alarm",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		      return true; //Aqui deberia hacer algo
		    else
		      return true;
	    }
	}
	
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(MG2GMoveAlarmConfig movementAlarmConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			else
			{
				return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
			}	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType){
		return "";
	}
	
	@Override
	public MG2GResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime){
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			else
			{
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
			}	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public MG2GResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			else
			{
				logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
				return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			}
				
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
