package melvabex;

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

public class GL300MSpecificDeviceWebController extends GenericDeviceWebController
{
	
	Logger logger=Logger.getLogger(GL300MSpecificDeviceWebController.class);
	
	public GL300MDBMethods modelDBMethods;
	public GL300MDBMethods_Results resultsDB;
	DevicesDistributionGroupInfo distributionGroupInfo;
	GL300MSpecificMessageBuilder messageBuilder;
	
	//CONEXION AL SOCKET
	public Socket conexionAlTerminal=new Socket();
	public BufferedOutputStream streamOutput=null;
	
	
	//********  Metodos especificos del modelo
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
		  GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
		  
		
		  int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		  return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GL300MZoneNotificationConfig notif=(GL300MZoneNotificationConfig)(GL300MZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			GL300MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}				
			}
			
			
			//lo guardamos en DB para el admin
			boolean result=editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){message="OK";}
			else {message="ERROR";}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
		
			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int zoneId=Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}				
			}
			
			//lo guardamos en DB para el admin
			Integer insertedId=insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
			if(insertedId!=null)
			{
				//inserto OK en DB
				message="OK";
				result=true;
				insertId=insertedId.toString();

			}
			else 
			{
				message="Error inserting thread";
				result=false;
			}
			
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
		
			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int zoneId=Integer.parseInt(request.getParameter("routeId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}
			}
			
			//lo guardamos en DB para el admin
			Integer insertedId=insertRouteNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
			if(insertedId!=null)
			{
				//inserto OK en DB
				message="OK";
				result=true;
				insertId=insertedId.toString();
			}
			else 
			{
				message="Error inserting notification";
				result=false;
			}
			
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			boolean result=false;
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			GL300MDeviceInfo infoDevice=modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			result=deleteZoneNotification(idNotification);
			if(result){message="Notificacion eliminada";}
			else {message="Error eliminando la notificacion";}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	
	
	//METODOS PARA MANDAR MENSAJES AL DISPOSITIVO. 
	
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if(resultsDB.validateIfIsConnectedToDB())return true;
			else return (resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser,distributionGroupInfo.resultsDBPassword));
		}
		catch(Exception e){return false;}
	}			
	 
	DateHandler dateHandler=new DateHandler();
	
	public boolean sendTransactionToDevice
	    (int deviceId,TransactionInfo transactionInfo,boolean urgent,int retry)
	{
		try
		{
			//validamos contra el la base de comandos
			if(!validateAndConnectToResultsDB())return false;
			//sacamos los tiempos 
			long now = System.currentTimeMillis();
			String timeTextNow=dateHandler.getTimeText(now,"UTC");
			long externalId=Long.parseLong(transactionInfo.transactionId);
				//TODO cargar la configuracion de reintentar y mandarlo urgente a la consola
			//vemos si es un paquete de mensajes o no
			if(transactionInfo.hasMultiple)
			{
				for(int i=0;i<transactionInfo.multipleMessages.size();i++)
				{
					String msg=(String)transactionInfo.multipleMessages.get(i);
					boolean sent=sendSingleCommand(deviceId,externalId,msg,urgent,now,timeTextNow,retry);
					if(!sent)return false;
				}
				return true;
			}
			else
			{
				//mandamos el mensaje
				boolean sent=sendSingleCommand(deviceId,externalId,transactionInfo.messageInFormat,
						                       urgent,now,timeTextNow,retry);
				return sent;
			}
	}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean sendSingleCommand
	     (int deviceId,long externalId,String command,boolean urgent,
	    	long now,String timeTextNow,int retry)
	{
		try
		{
			if(!urgent)
			{
				 //mandamos el mensaje al buffer
				  Integer cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,
						                                      0,"pending","",now,now,0L,timeTextNow,timeTextNow);
				  if(cmdId==null)return false;
				  return true;
			}
			else 
			{
				//mandamos el mensaje directo por socket a la consola
				//lo registramos en DB como respondido aceptado, para que no se reintente por el buffer
				
				int cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,
						                                0,"accepted","",now,now,0L,timeTextNow,timeTextNow);
				
				//lo registramos como NO SENT REINTENTABLE por si se cae la consola
				resultsDB.incrementCommandRetries(cmdId,now);
				
				//y ahora lo mandamos por socket
				String retryFlag="retry=false";
				if(retry==1)retryFlag="retry=true";
				
				String fullMessage=command+" "
						+"transactionId="+cmdId+" "
						+ retryFlag;
						
				return sendMessageNOW(fullMessage);
				
			}
		}
		catch(Exception e){return false;}
	}
	
	  
	
	
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
		   //nos aseguramos al menos 
		   if(!validateSocketConnection())
		   {
			   if(!connectToDeviceMessagesServer())return false;
		   }
		   //escribimos artesanalmente lo que tenemos que mandar
		   for(int i=0;i<textoAEnviar.length();i++)
		   {
			 streamOutput.write((byte)textoAEnviar.charAt(i));
		   }
			//agregamos los bytes finales de la trama
			streamOutput.write(10);
		   //enviamos el mensaje
		   streamOutput.flush();
		   System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
		   logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
		   return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	public void closeConnection()
	{
		try
		{
        	//si no estaba cerrada la cerramos
    			try{streamOutput.close();}catch(Exception x){}
    			try{conexionAlTerminal.close();}catch(Exception x){}
        	
        	//se resetean los objetos
        	conexionAlTerminal=new Socket();
      }
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
	}
	
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				//nos aseguramos en forma
				closeConnection();
				
				//creamos un objeto SOCKET
				InetAddress inet=InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress= new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal=new Socket();
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				//Creamos el stream de salida
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				return true;
			}
			catch(Exception e)
			{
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
					else if(conexionAlTerminal.isOutputShutdown()||  
							!conexionAlTerminal.isConnected()||
							conexionAlTerminal.isClosed()||!conexionAlTerminal.isBound())
					{
						logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
							//cerramos lo que estaba y devolvemos false
							closeConnection();
							return false;
					}
					else 
					{
						logger.debug("SOCKET ESTA OK");
						return true;
					}
				}
				catch(Exception e){closeConnection();return false;}
	}

	
	//Edita PanicButton Alert Properties	
	public boolean  editPanicButtonAlertProperties(int idDevice){
		//conectamos en DB
		GL300MDeviceInfo deviceInfo=modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		GL300MPanicButtonAlarmConfig panicButtonAlarmConfig=modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig==null)
			return false;
		return true;
	}
	
	//METODOS PARA MANDAR MENSAJES CON TODOS LOS COMANDOS AL GL300M
	public TransactionInfo sendConfigCallRequestToDevice(GL300MCallConfig callConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL300MAutoAnswerCallConfig callConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	public TransactionInfo sendConfigTrackingRequestToDevice(GL300MTrackingConfig trackingConfig,GL300MDeviceInfo deviceInfo,GL300MConfig config)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigTrackingMessage(trackingConfig,config,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	public TransactionInfo sendConfigSpeedRequestToDevice(GL300MSpeedAlertConfig speedAlertConfig,GL300MDeviceInfo deviceInfo,GL300MConfig config)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL300MIgnitionSensorConfig ignitionAlarmConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL300MMotorDisableConfig motorDisableConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,true,0);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
}
