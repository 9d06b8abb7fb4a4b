package aldedor;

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

public class GL300SpecificDeviceWebController extends GenericDeviceWebController{

	public GL300DBMethods modelDBMethods;
    public GL300DBMethods_Results resultsDB;
	Logger logger = Logger.getLogger(GL300SpecificDeviceWebController.class);
    
    //==================================== COSAS DE INFO DE NOTIFICACIONES DE ZONA =========================

    
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
        try{
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }catch(Exception e){
    	   return null;
        }
    }

    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId) {
        try{
		Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
		StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
		for(int i = 0 ; i < notifications.size() ; i++){
                    try{
			GL300ZoneNotificationConfig notif = (GL300ZoneNotificationConfig)(GL300ZoneNotificationConfig)notifications.elementAt(i);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			if(resultXML != null)
			xml.append(resultXML);
                    }catch(Exception e){
                    }
		}
		xml.append("</ZoneNotificationsConfigs>");
		return xml;
        }catch(Exception e){
            return null;
        }
	}

    
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
            try{
              Integer.parseInt(request.getParameter("deviceId"));
              int notificationId = Integer.parseInt(request.getParameter("notificationId"));
              GL300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
              StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
              return resultXML.toString();
            }catch(Exception e){
               return null;
	    }
	}


    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
       try{
          String message = "",insertId = "null";
          Integer.parseInt(request.getParameter("deviceId"));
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

          boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
          boolean overnight = false;
          String startTime = "00:00:00";
          String endTime = "23:59:59";
          int days = Integer.parseInt(request.getParameter("days"));
          if(!allTime){
            startTime = request.getParameter("startTime");
            endTime = request.getParameter("endTime");
            String[] splittedStartTime = startTime.split(":");
            String[] splittedEndTime = endTime.split(":");
            int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
            int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
            startTime = startTime + ":00";
            endTime = endTime + ":00";
            if(secondsStartTime>=secondsEndTime)
              overnight = true;
          }
          boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
          StringBuffer xml = new StringBuffer("<AdminResult>");
          if(result)
          message="OK";
          else
          message="ERROR";
          xml.append("<Message>"+ message +"</Message>");
          xml.append("<InsertId>"+ insertId +"</InsertId>");

          if(result)
          xml.append("<OperationResult>true</OperationResult>");
          else
          xml.append("<OperationResult>false</OperationResult>");

          xml.append("</AdminResult>");
          return xml.toString();

       }catch(Exception e){
          logger.error("Exception", e);
          return null;

       }
    }

	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
            try{
		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
		String message = "";
		boolean result = false;
		String insertId = "";
		Integer insertedId = null;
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
		/*Parseo datos*/
                boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
                boolean overnight = false;
                String startTime = "00:00:00";
                String endTime = "23:59:59";
                int days = Integer.parseInt(request.getParameter("days"));
                if(!allTime){
                    startTime = request.getParameter("startTime");
                    endTime = request.getParameter("endTime");
                    String[] splittedStartTime = startTime.split(":");
                    String[] splittedEndTime = endTime.split(":");
                    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
                    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
                    startTime = startTime + ":00";
                    endTime = endTime + ":00";
                    if(secondsStartTime>=secondsEndTime)
                      overnight = true;//si la hora final no es posterior a la inicial, el periodo cruza la medianoche
                }
                insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
		if(insertedId != null){
                    message="OK";
                    result = true;
                    insertId = insertedId.toString();
		}else{
                    message="Error inserting thread";
                    result = false;
		}
							
		StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+ message +"</Message>");
				xml.append("<InsertId>"+ insertId +"</InsertId>");
							
		if(result)
		   xml.append("<OperationResult>true</OperationResult>");
		else
		   xml.append("<OperationResult>false</OperationResult>");

		xml.append("</AdminResult>");
		return xml.toString();
		
            }catch(Exception e){
    		return null;
            }
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session){
            try{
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
                /*Parseo datos*/
                boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
                boolean overnight = false;
                String startTime = "00:00:00";
                String endTime = "23:59:59";
                int days = Integer.parseInt(request.getParameter("days"));
                if(!allTime){
                    startTime = request.getParameter("startTime");
                    endTime = request.getParameter("endTime");
                    String[] splittedStartTime = startTime.split(":");
                    String[] splittedEndTime = endTime.split(":");
                    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
                    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
                    startTime = startTime + ":00";
                    endTime = endTime + ":00";
                    if(secondsStartTime>=secondsEndTime)
                      overnight = true;//si la hora final no es posterior a la inicial, el periodo cruza la medianoche
                }
                Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
                if(insertedId != null){
                    message="OK";
                    result = true;
                    insertId = insertedId.toString();
				}else{
					 message="Error inserting notification";
					 result = false;
				}
							
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+ message +"</Message>");
				xml.append("<InsertId>"+ insertId +"</InsertId>");
							
				if(result)
				   xml.append("<OperationResult>true</OperationResult>");
				else
				   xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				
				return xml.toString();
		
            }catch(Exception e){
                return null;
	}
    }

	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
            try{
                String message = "",insertId = "null";
                boolean result = false;
                StringBuffer xml = new StringBuffer("<AdminResult>");
                int idNotification = Integer.parseInt(request.getParameter("notificationId"));
                int deviceId = Integer.parseInt(request.getParameter("deviceId"));

                modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);

                result = deleteZoneNotification(idNotification);
                if(result)
                    message="Notificacion eliminada";
                else
                    message="Error eliminando la notificacion";

                xml.append("<Message>"+ message +"</Message>");
                xml.append("<InsertId>"+ insertId +"</InsertId>");

                if(result)
                    xml.append("<OperationResult>true</OperationResult>");
                else
                    xml.append("<OperationResult>false</OperationResult>");

                xml.append("</AdminResult>");
                return xml.toString();
            }catch(Exception e){

                return null;
            }
	}
    
    DevicesDistributionGroupInfo distributionGroupInfo;
    
    GL300SpecificMessageBuilder messageBuilder;

    public boolean validateAndConnectToResultsDB() {
        try {
            if (!resultsDB.validateIfIsConnectedToDB()) {
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser,
                        distributionGroupInfo.resultsDBPassword);
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    DateHandler dateHandler = new DateHandler();
    
    public boolean sendTransactionToDevice(int deviceId,TransactionInfo transactionInfo,boolean urgent,int retry){
        try {
            if (!validateAndConnectToResultsDB()) {
                return false;
            }
            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
            long externalId = Long.parseLong(transactionInfo.transactionId);
            if (transactionInfo.hasMultiple) {
                //HANDLE MULTIPLE COMMANDS
                for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
                    String msg = transactionInfo.multipleMessages.get(i);
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    if (!sent) {
                        return false;
                    }
                }
                return true;
            }
            boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
            return sent;
        } catch (Exception e) {
            return false;
        }
    }
    
    
    public boolean sendSingleCommand(int deviceId,long externalId,String command,boolean urgent,long now,String timeTextNow,int retry){
        try{
            if(!urgent){//Insert record for the queue to send it automatically
                Integer cmdId = resultsDB.insertCommandToSend(
                    deviceId,//deviceId
                    externalId,//externalRequestId
                    command,//command
                    retry,//maxRetries
                    0,//currentRetries
                    "pending",//processingStatus
                    "",//deviceResponse
                    now,//processingTime
                    now,//sendingTime
                    0L,//deviceProcessTime
                    timeTextNow,//timeEnteredText
                    timeTextNow); //timeSentText
                if(cmdId==null)
                    return false;
                return true;
            }
            int cmdId = resultsDB.insertCommandToSend(
                deviceId,//deviceId
                externalId,//externalRequestId
                command,//command
                retry,//maxRetries
                0,//currentRetries
                "accepted",//processingStatus
                "",//deviceResponse
                now,//processingTime
                now,//sendingTime
                0L,//deviceProcessTime
                timeTextNow,//timeEnteredText
                timeTextNow); //timeSentText
            resultsDB.incrementCommandRetries(cmdId, now);
            String retryFlag = "retry=false";
            if (retry == 1) {
                retryFlag = "retry=true";
            }
            String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
            return sendMessageNOW(fullMessage);
        }catch(Exception e){
            return false;
        }
    }
    
    //Auxiliar  la conexion 	al Terminal
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;

    //Envia directamente un mensaje por el socket, conectando antes si hace falta
    public boolean sendMessageNOW(String textoAEnviar) {
        try {
            if(!validateSocketConnection() && !connectToDeviceMessagesServer()){
                return false;
            }
            int i = 0;
            while (i < textoAEnviar.length()) {
                streamOutput.write(textoAEnviar.charAt(i));
                i++;
            }

            streamOutput.write(10);//envio new line
            streamOutput.flush();

            System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
            logger.debug("ESCRITO EL MENSAJE " +textoAEnviar);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //Cierra la conexion con la central
    public void closeConnection() {
        System.out.println("ENTRO A CERRAR SOCKET");
        try {
            try {
                streamOutput.close();
            } catch (Exception e) {
            }

            try {
                conexionAlTerminal.close();
            } catch (Exception e) {
            }
            conexionAlTerminal = new Socket();
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }
    }
    
    public boolean connectToDeviceMessagesServer() {
        try {
            logger.debug("ENTRO AL METODO DE CONECTAR");
            try {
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
            } catch (Exception e) {
                logger.error("Exception", e);
                closeConnection();
                return false;
            }
        } catch (Exception x) {
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
            return false;
        }
    }

    //Valida si la coneccion al socket esta correcta o no
    public boolean validateSocketConnection() {
        try {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            if (conexionAlTerminal==null) {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            } else {

                if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound()) {
                    logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                    closeConnection();
                    return false;
                }
                logger.debug("SOCKET ESTA OK");
                return true;
            }
        } catch (Exception e) {
            closeConnection();
            return false;
        }
    }

    

    //=================================== CONFIGURAR ALERTA DE PANICO ================================
    public boolean editPanicButtonAlertProperties(int idDevice){
        GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }

        //Editar devicePanicButtonConfig
        if(!modelDBMethods.editDevicePanicButtonConfig(idDevice)){
            return false;
        }
        //Obtiene la configuracion de panic button
        GL300PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null) {
            return false;
        }

        return true;
    }

    //Para enviar la configuracion de llamadas
    public TransactionInfo sendConfigCallRequestToDevice(GL300CallConfig callConfig,GL300DeviceInfo deviceInfo) {
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL300AutoAnswerCallConfig callConfig,GL300DeviceInfo deviceInfo) {
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Para enviar el TrackingConfig
    public TransactionInfo sendConfigTrackingRequestToDevice(GL300TrackingConfig trackingConfig,GL300DeviceInfo deviceInfo,GL300Config config) {
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig,config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Enviar el speedAlertConfig
    public TransactionInfo sendConfigSpeedRequestToDevice(GL300SpeedAlertConfig speedAlertConfig,GL300DeviceInfo deviceInfo,GL300Config config) {
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Enviar el deviceIgnitionAlarmConfig
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL300IgnitionSensorConfig ignitionAlarmConfig,GL300DeviceInfo deviceInfo) {
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

}
