package mitaro;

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

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {
    public GV500DBMethods modelDBMethods;
    public GV500DBMethods_Results resultsDB;
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
    DevicesDistributionGroupInfo distributionGroupInfo;
    GV500SpecificMessageBuilder messageBuilder;
    Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);

    //Manejo de comunicacion entre servlet y base de datos

    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String message="";
            boolean result = false;
            String insertId="";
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

            if(!allTime) //an "allTime" notification keeps the whole-day start and end times
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

                startTime = startTime+":00";
                endTime = endTime+":00";

                if(secondsStartTime >= secondsEndTime) //the period spans midnight, e.g. from 22:30:00 to 08:10:00
                {
                    overnight = true;
                }
            }
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA,operatorA, phoneB,operatorB, mailA, mailB, auxUser.userId );

            if(insertedId != null)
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

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result==true)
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
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String message="";
            boolean result = false;
            String insertId="";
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

            if(!allTime) //an "allTime" notification keeps the whole-day start and end times
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

                startTime = startTime+":00";
                endTime = endTime+":00";

                if(secondsStartTime >= secondsEndTime) //the period spans midnight, e.g. from 22:30:00 to 08:10:00
                {
                    overnight = true;
                }
            }
            Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA,operatorA, phoneB,operatorB, mailA, mailB, auxUser.userId );

            if(insertedId != null)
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

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result==true)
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
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getXMLDeleteZoneNotification(HttpServletRequest request)
    {
        try
        {
            String message="";
            String insertId="null";
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);

            result = deleteZoneNotification(idNotification);

            if(result){
                message = "Notificacion eliminada";
            }
            else
                message = "Error eliminando la notificacion";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result==true)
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
        catch (Exception e) { return null; }
    }

    public boolean validateAndConnectToResultsDB()
    {
        try
        {
            if(resultsDB.validateIfIsConnectedToDB()) //if it's connected...
            {
                return true;
            }
            else{
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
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
        try {
            if(!validateAndConnectToResultsDB())
            {
                return false;
            }

            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
            long externalId = Long.parseLong(transactionInfo.transactionId);

            if(transactionInfo.hasMultiple == true)
            {
                for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
                {
                    String msg = transactionInfo.multipleMessages.get(i);
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    if(!sent) return false;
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
            return false;
        }
    }

    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
    {
        try
        {
            if(!urgent)
            {
                //store as pending message to send
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
                if(cmdId == null) return false;
                else return true;
            }
            else
            {
                //store request as accepted, then send it right away tagged with its id
                int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
                resultsDB.incrementCommandRetries(cmdId,now);

                String retryFlag = "retry=false";
                if(retry == 1) retryFlag = "retry=true";
                String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
                return sendMessageNOW(fullMessage);
            }
        }
        catch(Exception e)
        {
            return false;
        }
    }

    public boolean sendMessageNOW(String textoAEnviar)
    {
        try
        {
            if(validateSocketConnection()|| connectToDeviceMessagesServer())
            {
                for(int i=0; i<textoAEnviar.length();i++)
                {
                    streamOutput.write(textoAEnviar.charAt(i));
                }
                streamOutput.write(10);
                streamOutput.flush();
                System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
                logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
                return true;
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            logger.error( "Exception", e);
            return false;
        }
    }

    public void closeConnection() {
        System.out.println("ENTRO A CERRAR SOCKET");
        try
        {
            try {
                streamOutput.close();
            } catch(Exception e){
            }
            try {
                conexionAlTerminal.close();
            } catch(Exception e){
            }
            conexionAlTerminal = new Socket();
        }
        catch( Exception ex ) {
            logger.error("Exception", ex);
        }
    }

    public boolean connectToDeviceMessagesServer() {
        try
        {
            logger.debug("ENTRO AL METODO DE CONECTAR");
            try {
                closeConnection();
                InetAddress inet;
                inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
                logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                conexionAlTerminal.connect(socketAddress, 7000);
                logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                conexionAlTerminal.setSoTimeout(60000);
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;
            }
            catch (Exception e) {
                logger.error("Exception", e);
                closeConnection();
                return false;
            }
        }
        catch(Exception x) { logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x); return false;}
    }

    public boolean validateSocketConnection() {
        try
        {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            if (conexionAlTerminal == null)
            {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            }
            else if (!conexionAlTerminal.isOutputShutdown() && conexionAlTerminal.isConnected() && !conexionAlTerminal.isClosed() && conexionAlTerminal.isBound()) {
                logger.debug("SOCKET ESTA OK");
                return true;
            }
            logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
            closeConnection();
            return false;
        }catch(Exception e){
            closeConnection();
            return false;
        }
    }

    //Metodos de accion de parte Admin

    public boolean editPanicButtonAlertProperties(int idDevice)
    {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null) return false;

        if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
            return false;

        GV500PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig( idDevice );
        if(panicButtonAlarmConfig == null) return false;
        return true;
    }

    //Metodos para estrablecer configuracion

    public TransactionInfo sendConfigCallRequestToDevice(GV500CallConfig callConfig, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV500AutoAnswerCallConfig callConfig, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigTrackingRequestToDevice(GV500TrackingConfig trackingConfig, GV500DeviceInfo deviceInfo, Vector usedDigitalInputs)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV500HarshDrivingConfig config, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV500CrashDetectionConfig config, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigSpeedRequestToDevice(GV500SpeedAlertConfig speedAlertConfig, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV500IgnitionSensorConfig ignitionAlarmConfig, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigMotorDisableRequestToDevice(GV500MotorDisableConfig motorDisableConfig, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigStartStopRequestToDevice(GV500StartStopConfig config, GV500DeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error( "Exception", e);
            return null;
        }
    }
}
