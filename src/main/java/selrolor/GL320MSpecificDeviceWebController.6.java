package selrolor;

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

/**
 * Clase que implementa el manejador para los dispositivos concretos especificos
 * de cada modelo.
 * Sus métodos permiten construir las respuestas de manejo de peticiones web, así como
 * llamar a las diferentes funciones definidas en el modelo de base de datos.
 * Esta clase en particular, implementa las funciones para el dispositivo GL320M
 * 
 *
 */
public class GL320MSpecificDeviceWebController extends GenericDeviceWebController
{
	//Metodos de base de datos para obtener la informacion
	public GL320MDBMethods modelDBMethods;
	public GL320MDBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput=null;

	//Informacion del grupo de balanceo 
	DevicesDistributionGroupInfo distributionGroupInfo;
	GL320MSpecificMessageBuilder messageBuilder;
	//Manejo de errores
	Logger logger=Logger.getLogger(GL320MSpecificDeviceWebController.class);
		
		//-------------------------------------------------------------------------//
	    /**
	     * Obtiene la informacion de las notificaciones de entrada/salida de zonas
		 * registradas para el dispositivo
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con la información solicitada
		 */
		public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
		{
			try
			{
				//Obtenemos el usuario actual
				GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
			 	//Obtenemos el identificador del dispositivo
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
				
			}catch(Exception e)
		 	{
		 		return null;
		 	}
		}
		
		//-------------------------------------------------------------------------//
	    /**
	     * Obtiene la informacion de las notificaciones de entrada/salida de zonas
		 * registradas para el dispositivo
		 * @param deviceId Identificador del dispositivo
		 * @param userId Identificador del usuario
		 * @return Cadena XML con la información solicitada
		 */
		public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
		{
			try
			{
				//Obtenemos las notificaciones
				Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
				StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
				
				for(int i=0;i<notifications.size();i++)
				{
					try
					{
						//Obtenemos un item especifico
						GL320MZoneNotificationConfig notif=(GL320MZoneNotificationConfig)(GL320MZoneNotificationConfig)notifications.elementAt(i);
						StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
						if(resultXML!=null)
							xml.append(resultXML);
					}catch(Exception e){}
				}
				
				xml.append("</ZoneNotificationsConfigs>");
				return xml;
			}catch(Exception e)
			{
				return null;
			}
		}
		
		//-------------------------------------------------------------------------//
	    /**
	     * Obtiene la informacion de una notificación de entrada/salida de zona
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con la información solicitada
		 */
	    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
	    {
	    	try
	    	{
	    		//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			 	GL320MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			 	StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			 	return resultXML.toString();
				
	    	}catch(Exception e)
	    	{
	    		return null;
	    	}
	    }
	    
	    
	    
	    //-------------------------------------------------------------------------//
	    /**
	     * Edita la configuracion de una notificación de entrada/salida de zona
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con el resultado de la operacion
		 */
	    public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	    {
	    	try
	    	{
			 	String message="";
			 	String insertId="null";
			 	
			 	//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			 	boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			 	boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			 	boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			 	boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			 	int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			 	int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			 	String phoneA=request.getParameter("phoneA");
			 	String phoneB=request.getParameter("phoneB");
			 	String mailA=request.getParameter("mailA");
			 	String mailB=request.getParameter("mailB");
			 	boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			 	boolean overnight=false;
			 	String startTime="00:00:00";
			 	String endTime="23:59:59";
			 	int days=Integer.parseInt(request.getParameter("days"));
			 	
			 	//Procesamos la hora
			 	if(!allTime)
			 	{
			 		startTime=request.getParameter("startTime");
			 		endTime=request.getParameter("endTime");
			 		String[] splittedStartTime=startTime.split(":");
			 		String[] splittedEndTime=endTime.split(":");
			 		//Obtenemos el tiempo en segundos desde medianoche
			 		int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
			 		int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
			 		startTime+=":00";
			 		endTime+=":00";
			 		if(secondsStartTime>=secondsEndTime)
			 			overnight=true;
			 		
			 	}
			 	
			 	//Actualizamos la configuracion en la base de datos
			 	boolean result=editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			 	
			 	//Generamos la respuesta en modo xml
			 	StringBuffer xml=new StringBuffer("<AdminResult>");
				if(result)
					message="OK";
				else
					message="ERROR";
				xml.append("<Message>"+message+"</Message>");			
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");				
				return xml.toString();
				
	    	}catch(Exception e)
	    	{
	    		logger.error("Exception",e);
	    		return null;
	    	}
	    }
	    
	   

	  //-------------------------------------------------------------------------//
	  /**
	     * Almacena una notificación de un zona generada por el usuario
		 * @param request Informacion provista por el cliente 
		 * @param session Informacion de la sesión
		 * @return Cadena XML con la información solicitada
		 */
		public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
		{
			try
			 {
			 	//Obtenemos el usuario actual
			 	GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
			 	
			 	String message="";
			 	boolean result=false;
			 	String insertId="";
			 	
			 	//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int zoneId=Integer.parseInt(request.getParameter("zoneId"));
			 	boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			 	boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			 	boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			 	boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			 	int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			 	int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			 	String phoneA=request.getParameter("phoneA");
			 	String phoneB=request.getParameter("phoneB");
			 	String mailA=request.getParameter("mailA");
			 	String mailB=request.getParameter("mailB");
			 	boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			 	boolean overnight=false;
			 	String startTime="00:00:00";
			 	String endTime="23:59:59";
			 	int days=Integer.parseInt(request.getParameter("days"));
			 	
			 	//Procesamos la hora
			 	if(!allTime)
			 	{
			 		startTime=request.getParameter("startTime");
			 		endTime=request.getParameter("endTime");
			 		String[] splittedStartTime=startTime.split(":");
			 		String[] splittedEndTime=endTime.split(":");
			 		//Obtenemos el tiempo en segundos desde medianoche
			 		int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
			 		int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
			 		startTime+=":00";
			 		endTime+=":00";
			 		if(secondsStartTime>=secondsEndTime)
			 			overnight=true;
			 		
			 	}
			 	
			 	//Insertamos la configuracion a la base de datos
			 	Integer insertedId=insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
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
			 	
			 	
			 	//Generamos la respuesta en modo xml
			 	StringBuffer xml=new StringBuffer("<AdminResult>");
				
				xml.append("<Message>"+message+"</Message>");			
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");				
				return xml.toString();
				
				
				
				
			 }catch(Exception e)
			 {
			 	return null;
			 }
		}
		
		
		//-------------------------------------------------------------------------//
	  /**
	     * Almacena una notificación de un ruta generada por el usuario
		 * @param request Informacion provista por el cliente 
		 * @param session Informacion de la sesión
		 * @return Cadena XML con la información solicitada
		 */
		public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
		{
			try
			 {
			 	//Obtenemos el usuario actual
			 	GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
			 	
			 	String message="";
			 	boolean result=false;
			 	String insertId="";
			 	
			 	//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int zoneId=Integer.parseInt(request.getParameter("routeId"));
			 	boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			 	boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			 	boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			 	boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			 	int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			 	int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			 	String phoneA=request.getParameter("phoneA");
			 	String phoneB=request.getParameter("phoneB");
			 	String mailA=request.getParameter("mailA");
			 	String mailB=request.getParameter("mailB");
			 	boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			 	boolean overnight=false;
			 	String startTime="00:00:00";
			 	String endTime="23:59:59";
			 	int days=Integer.parseInt(request.getParameter("days"));
			 	
			 	//Procesamos la hora
			 	if(!allTime)
			 	{
			 		startTime=request.getParameter("startTime");
			 		endTime=request.getParameter("endTime");
			 		String[] splittedStartTime=startTime.split(":");
			 		String[] splittedEndTime=endTime.split(":");
			 		//Obtenemos el tiempo en segundos desde medianoche
			 		int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
			 		int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
			 		startTime+=":00";
			 		endTime+=":00";
			 		if(secondsStartTime>=secondsEndTime)
			 			overnight=true;
			 		
			 	}
			 	
			 	//Insertamos la configuracion a la base de datos
			 	Integer insertedId=insertRouteNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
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
			 	
			 	
			 	//Generamos la respuesta en modo xml
			 	StringBuffer xml=new StringBuffer("<AdminResult>");
				
				xml.append("<Message>"+message+"</Message>");			
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");				
				return xml.toString();
				
				
				
				
			 }catch(Exception e)
			 {
			 	return null;
			 }
		}
	    
	  //-------------------------------------------------------------------------//
	  /**
	     * Elimina una notificación de un zona generada por el usuario
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con la información solicitada
		 */
		public String getXMLDeleteZoneNotification(HttpServletRequest request)
		{
			try
			 {
			 	String message="";
			 	String insertId="null";
			 	boolean result=false;
			 	//Generamos la respuesta en modo xml
			 	StringBuffer xml=new StringBuffer("<AdminResult>");
			 	
			 	
			 	//Obtenemos la informacion del usuario
			 	int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			 	int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			 	
			 	modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
			 	result=deleteZoneNotification(idNotification);
			 	
		
			 	if(result)
			 	{
			 		message="Notificacion eliminada";
			 	}
			 	else
			 	{
			 		message="Error eliminando la notificacion";
			 	}
			 	
				
				xml.append("<Message>"+message+"</Message>");			
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");			
				xml.append("</AdminResult>");				
				return xml.toString();
				
			 }catch(Exception e)
			 {
			 	return null;
			 }
		}
		
		
		/**
	     * Se conecta a la base de datos de los resultados.
	     * Si se cae, se reconecta automaticamente con esta función
	     * Se debe llamar siempre que esté a punto de insertar resultados en la BD
		 * @return si existe conexion o no
		 */
	    public boolean validateAndConnectToResultsDB()
	    {
	    	try
	    	{
	    		if(resultsDB.validateIfIsConnectedToDB())
					return true;
				else
					//Tratamos de reconectar
					return resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser,distributionGroupInfo.resultsDBPassword );
				
	    	}catch(Exception e)
	    	{
	    		return false;
	    	}
	    }

		DateHandler dateHandler=new DateHandler();
		/*************************************************************************************/
		/** Envia un transactionInfo al dispositivo (o varios) de acuerdo al sistema de replicacion
		 */
		public boolean sendTransactionToDevice(int deviceId,TransactionInfo transactionInfo, boolean urgent, int retry)
		{
			try
			{
				//Conecto a la base de resultados
			    boolean conexOK=validateAndConnectToResultsDB();
			    if(!conexOK)
			    		return false;
			    
			    long now=System.currentTimeMillis();
			    String timeTextNow=dateHandler.getTimeText(now, "UTC");		    
			    long externalId=Long.parseLong(transactionInfo.transactionId);		    
				
			    if(transactionInfo.hasMultiple)
			    {
			    	for(int i=0;i<transactionInfo.multipleMessages.size();i++)
			    	{
			    		String msg=(String)transactionInfo.multipleMessages.get(i);
					    boolean sent=sendSingleCommand(deviceId,externalId,msg,urgent,now,timeTextNow,retry);
					    if(!sent)
			    			return false;
			    	}
					return true;
			    }			    
				else
				{
					boolean sent=sendSingleCommand(deviceId,externalId,transactionInfo.messageInFormat,urgent,now,timeTextNow,retry);
				    return sent;
				}
			}
			catch(Exception e)
			{
				return false;
			}
		}
		/*************************************************************************************/
		//Registra el comando en la base de resultados; si es urgente, ademas lo envia de inmediato
		public boolean sendSingleCommand(int deviceId,long externalId,String command,boolean urgent,long now, String timeTextNow,int retry)
		{
			try
			{
				String statusAtDB="";
				int cmdId=0;
				//Si no es urgente, solo se inserta el resultado de la operacion
				if(!urgent)
				{	
					Integer cmdIdI=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,"pending","",now,now,0L,timeTextNow,timeTextNow);
					if(cmdIdI==null)
						return false;
					else
						return true;
				}
				else
				{
					statusAtDB="accepted";
					//Obtenemos el id del comando enviado e insertado en base de datos
					cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,statusAtDB,"",now,now,0L,timeTextNow,timeTextNow);
					//Incrementamos rl numero de retries
					resultsDB.incrementCommandRetries(cmdId,now);
					String retryFlag="retry=false";
					if(retry==1)
						retryFlag="retry=true";
					String fullMessage=command+" transactionId="+cmdId+" "+retryFlag;	
					return sendMessageNOW(fullMessage);
				}
			}catch(Exception e)
			{
				return false;
			}
		}
		//Envia un mensaje al servidor de comandos, terminado en salto de linea
		public boolean sendMessageNOW(String textoAEnviar)
		{
			  try {
				  
				//Primero validamos la conexion para el envio
				if(!validateSocketConnection())
				{
					//Intentamos conectar
					if(!connectToDeviceMessagesServer())				
						return false;				
				}
				for(int i=0;i<textoAEnviar.length();i++)
			      {
			    	  streamOutput.write(textoAEnviar.charAt(i));
			      }
				  streamOutput.write('\n');
			      streamOutput.flush();
			      System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);			      
			      logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				  return true;
			  }catch(Exception e)
			  {
				  logger.error("Exception",e);				  
				  return false;
			  }
		}
		//Metodo para cerrar la conexion
		public void closeConnection()
		{
			  //Cerramos todo			  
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
		
		//metodo para inicializar la conexion
		public boolean connectToDeviceMessagesServer()
		{
			 try 
			 {
				 logger.debug("ENTRO AL METODO DE CONECTAR");
				  try
				  {
					  //Cerramos la conexion actual  
					  closeConnection();
					  //Ahora abro la nueva conexion
					  InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
					  SocketAddress socketAddress =new InetSocketAddress(inet,distributionGroupInfo.commandsPort);

					  logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
					  conexionAlTerminal=new Socket();
					  conexionAlTerminal.connect(socketAddress,7000);
					 
					  logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
					  //Seteamos el timeout de recepcion (cuanto va a esperar el socket para devolver un error de inmediato)
					  conexionAlTerminal.setSoTimeout(60000);
					  //Abrimos los buffers
					  streamOutput=new BufferedOutputStream(conexionAlTerminal.getOutputStream());
					  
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
		//Metodo para validar el status de la conexion. Si la conexion sigue ok devuelve true; si no, la cierra y devuelve false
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
				 if(conexionAlTerminal.isOutputShutdown()||!conexionAlTerminal.isConnected()||conexionAlTerminal.isClosed()||!conexionAlTerminal.isBound())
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
			}catch(Exception e)
			{
				closeConnection();
				return false;
			}
		}
		
		

		/** 
		 * Actualiza la informacion de panic button en la BD
		 */
		public boolean editPanicButtonAlertProperties(int idDevice)
		{
			GL320MDeviceInfo deviceInfo=modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
			
			//Insertamos el valor en el item de BD
			if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
				return false;
			GL320MPanicButtonAlarmConfig panicButtonAlarmConfig=modelDBMethods.getPanicButtonAlertConfig(idDevice);
			if(panicButtonAlarmConfig==null)
				return false;
			            
            
            return true;
			
		}
		
		/*********************************************************************************/
		public TransactionInfo sendConfigCallRequestToDevice(GL320MCallConfig callConfig, GL320MDeviceInfo deviceInfo)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		/*********************************************************************************/
		public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL320MAutoAnswerCallConfig callConfig, GL320MDeviceInfo deviceInfo)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		/*********************************************************************************/
		public TransactionInfo sendConfigTrackingRequestToDevice(GL320MTrackingConfig trackingConfig,GL320MDeviceInfo deviceInfo,GL320MConfig config)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigTrackingMessage(trackingConfig,config,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		
		/*********************************************************************************/
		public TransactionInfo sendConfigSpeedRequestToDevice(GL320MSpeedAlertConfig speedAlertConfig,GL320MDeviceInfo deviceInfo,GL320MConfig config)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		/*********************************************************************************/
		public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL320MIgnitionSensorConfig ignitionAlarmConfig,GL320MDeviceInfo deviceInfo)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		
		/*********************************************************************************/
		public TransactionInfo sendConfigMotorDisableRequestToDevice(GL320MMotorDisableConfig motorDisableConfig,GL320MDeviceInfo deviceInfo)
		{
			try
			{
				TransactionInfo transactionInfo=messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,true,0);
				if(sent)
				{
					transactionInfo.sendOK=true;
					transactionInfo.sendTime=System.currentTimeMillis();
				}				 	  			  
				return transactionInfo;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
				return null;
			}
		}
		
	 
}
