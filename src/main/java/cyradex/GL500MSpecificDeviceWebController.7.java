package cyradex;

import elverix.basic.DateHandler;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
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

public class GL500MSpecificDeviceWebController extends GenericDeviceWebController
{
    public GL500MDBMethods modelDBMethods;
    public GL500MDBMethods_Results resultsDB;
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    GL500MSpecificMessageBuilder messageBuilder;   
    Logger logger = Logger.getLogger(GL500MSpecificDeviceWebController.class);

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
                if (secondsStartTime >= secondsEndTime)//el rango horario cruza la medianoche
                {
                    overnight = true;
                }
            }

            Integer insertedId = insertRouteNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
            if (insertedId != null)
            {
                message = "OK";
                result = true;
                insertId = insertedId+"";
            } else
            {
                message = "Error inserting notification";
                result = false;
            }
            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            } else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();            
        } catch (Exception e) //en caso de que ocurra algún error  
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

            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);//obtiene la información para la comunicación con el dispositivo

            result = deleteZoneNotification(idNotification);
            if (result)
            {
                message = "Notificacion eliminada";
            } else
            {
                message = "Error eliminando la notificacion";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            } else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>"); 
            return xml.toString();            
        } catch (Exception e) //en caso de que ocurra algún error  
        {
            return null;
        } 
    }
       
    public boolean validateAndConnectToResultsDB()
    {
        try
        {    
            if(resultsDB.validateIfIsConnectedToDB())
            {
                return true;
            }
            return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
        } catch(Exception e)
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
                        
            long externalId = Long.parseLong(transactionInfo.transactionId);
            if(transactionInfo.hasMultiple)
            {
                for(int i = 0 ; i < transactionInfo.multipleMessages.size(); i++)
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
        } catch(Exception e)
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
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
                if(cmdId == null)
                {
                    return false;
                }
                return true;
            }
            int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
            resultsDB.incrementCommandRetries(cmdId, now);
            String retryFlag = "retry=false";
            if(retry == 1)
            {
                retryFlag = "retry=true";
            }
            String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
            return sendMessageNOW(fullMessage);
        } catch(Exception e)
        {
            return false;
        }
    }
    
    public boolean sendMessageNOW(String textoAEnviar)
    {
        try
        {
            if(!validateSocketConnection())
            {
                if(!connectToDeviceMessagesServer())
                {
                    return false;
                }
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
        } catch (Exception e)
        {
           logger.error("Exception",e);
           return false;
        }
    }
    
    public void closeConnection()
    {
        try
        {
            try
            {
                streamOutput.close();
            } catch (Exception e)
            {

            }

            try
            {
                conexionAlTerminal.close();
            } catch (Exception e)
            {

            }
            conexionAlTerminal = new Socket();
        } catch(Exception ex)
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
                closeConnection();
                InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);              
                logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                conexionAlTerminal.connect(socketAddress, 7000); //espera hasta conectarse máx 7 segundos
                logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                conexionAlTerminal.setSoTimeout(60000);//se establece un timeout  
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;
            } catch (Exception e)
            {
                logger.error("Exception",e);
                closeConnection();
                return false;
            }
        } catch(Exception x)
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
            if(conexionAlTerminal == null)
            {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            }
            if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
            {
                logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                closeConnection();
                return false;
            }
            logger.debug("SOCKET ESTA OK");
            return true;
        } catch (Exception e)//si no está conectado
        {
            closeConnection();
            return false;
        }
    }

    public boolean editPanicButtonAlertProperties(int idDevice)
    {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null)
        {
            return false;
        }
                
        if (!modelDBMethods.editDevicePanicButtonConfig(idDevice))
        {
            return false;
        }

        GL500MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null)
        {
            return false;
        }
        return true;
    }

    public TransactionInfo sendConfigCallRequestToDevice(GL500MCallConfig callConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL500MAutoAnswerCallConfig callConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigTrackingRequestToDevice(GL500MTrackingConfig trackingConfig, GL500MDeviceInfo deviceInfo, GL500MConfig config)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigSpeedRequestToDevice(GL500MSpeedAlertConfig speedAlertConfig, GL500MDeviceInfo deviceInfo, GL500MConfig config)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL500MIgnitionSensorConfig ignitionAlarmConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigMotorDisableRequestToDevice(GL500MMotorDisableConfig motorDisableConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);//setting urgent flag to true, and no retry
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigStartStopRequestToDevice(GL500MStartStopConfig config, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
    {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
        {
            return false;
        }
        
        if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
        {
            return false;
        }
        
        GL500MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if(movementAlarmConfig == null)
        {
            return false;
        }
        
        if(!dataBaseController.putNeedConfigFlag("sp_cyradex_functions_move_alarm", idDevice))
        {
            return false;
        }
        
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);       
        if(!notifTransaction.sendOK)
        {
            return false;
        }
        
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        return true;
    }

    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL500MMoveAlarmConfig movementAlarmConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public ArrayList<GL500MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
        } catch (Exception e)
        {
            return null;
        }
    }

    public String getEventTypeName(int eventType)
    {
        return "";
    }

    @Override
    public GL500MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            GL500MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
            if (result != null)
            {
                return result;
            }

         return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        } catch (Exception e)
        {
            return null;
        }
    }


    @Override
    public GL500MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if (!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
        } catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if (!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            GL500MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
            return result.toGenericLocation();
        } catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<>();
            ArrayList<GL500MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++)
            {
                GL500MResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e)
        {
            return null;
        }
    }
}
