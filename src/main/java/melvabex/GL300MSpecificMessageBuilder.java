package melvabex;

import branevio.TransactionInfo;

import garnetro.GarneTroDataBaseController;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Clase que se encarga de convertir objetos especificos del GL300M(como por ejemplo configZoneNotification) y los convierte a un TransactionInfo que puede
 * ser usado por el core del servidor.
 */
public class GL300MSpecificMessageBuilder
{
    Logger logger;
    GarneTroDataBaseController dataBaseController;
    GL300MDBMethods modelDBMethods;
    String serverName;

    public GL300MSpecificMessageBuilder(GarneTroDataBaseController dataBaseController, GL300MDBMethods modelDBMethods, String serverName)
    {
        this.dataBaseController = dataBaseController;
        this.serverName = serverName;
        this.modelDBMethods = modelDBMethods;
        //Iniciar el Logger del Core
        logger = Logger.getLogger(GL300MSpecificDeviceWebController.class);
    }

    public TransactionInfo makeConfigGetSimInfoMessage(GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            // The stored operation is "getSimInfo", while the body says "getSIMInfo". The two
            // strings differ only in case.
            String operation = "getSimInfo";
            // Pattern shared by every builder here: the transaction row is inserted first, and the
            // message is built after. A null transactionId makes the method return null, so the
            // device message is never produced. Any exception is logged and also yields null, so
            // callers must treat null as "not sent".
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";

            String messageInFormat = "operation=getSIMInfo " +
                                     "device_type=" + deviceInfo.modelName + " " +
                                     "deviceId=" + serverName+"-" + deviceInfo.idDevice;
            // The check comes after the message string is built. An insert that returns null still
            // costs only string work, with nothing sent.
            if(transactionId == null)
            {
                return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeConfigGetFirmwareVersionMessage(GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "get_firmware";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";

            String messageInFormat = "operation=get_firmware " +
                                     "device_type=" + deviceInfo.modelName + " " +
                                     "deviceId=" + serverName+"-" + deviceInfo.idDevice;
            // The message is also printed to standard output, in addition to the logger.
            System.out.println(messageInFormat);

            if(transactionId == null)
            {
                return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }


    public TransactionInfo makeConfigChangeFirmwareVersionMessage(GL300MDeviceInfo deviceInfo)
    {
        try
        {
// Fixed AT+GTUPD command sent verbatim. No field is filled from deviceInfo, so every device gets
// the same firmware URL and parameters. The string is built before the null check on deviceInfo,
// but it doesn't depend on it.
String command1 = "AT+GTUPD=gl300m,0,0,20,0,,,http://203.0.113.10/fw/gl300m/GL300MM1024_ESM_000416_000515.bin,,0,,,0115$";
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";

            String messageInFormat = "operation=sendATCmd " +
                                     "device_type=" + deviceInfo.modelName + " " +
                                     "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
                                     "command=" + command1;

            logger.info(messageInFormat);
            if(transactionId == null)
            {
                return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     *
     * @param config , Configuracion de la alarma de movimiento.
     * @param deviceInfo
     * @return
     */
    public TransactionInfo makeConfigMovementAlarmMessage(GL300MMoveAlarmConfig config,
                                                          GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "movementAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(	deviceInfo.idDevice,
                                                                                    sendTime,
                                                                                 operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            // A null config throws a NullPointerException, which the catch turns into a null
            // return after the transaction row has already been inserted. Only enabled == 1 means
            // on; any other value sends "off".
            if (config.enabled == 1)
            {
                enabled = "on";
            }

            String messageInFormat = 	"operation=movementAlarmConfig " +
                                                    "device_type=" + deviceInfo.modelName + " " +
                                                    "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
                                                    "enabled=" + enabled;

            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(
                                                transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat
                                         );
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Construye un mensaje TransactionInfo para registrar el IMEI, deviceId,e tipo de dispositivo al servidor del dispositivo.
     * @return Objeto TransactionInfo correspondiente a la operacion de registro del IMEI.
     */
    public TransactionInfo makeIMEIRegisterMessage(GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "registerIMEI";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            // The server-side device id is the server name, a hyphen, and the database id. For
            // example, server "srvA" with id 42 gives deviceId=srvA-42.
            String messageInFormat = "operation=registerIMEI " +
                                   "device_type="+ deviceInfo.modelName + " " +
                                   "IMEI=" + deviceInfo.IMEI + " " +
                                   "deviceId=" + serverName + "-" + deviceInfo.idDevice; //El deviceID del servidor = nombre del servidor - id Base de datos.
            if(transactionId == null)
            {
                return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Metodo principal para crear un GPSTransactionInfo perteneciente a la configuracion de las zonas de notificacion.
     * @param zoneId, ID de la zona de notificacion donde se generara la notificacion.
     * @param arrive (True , si se desea notificar la entrada a la zona)
     * @param leave  (True, si se desea notificar la salida de la zona)
     * @param deviceId es el deviceID del dispositivo GPS al que se le programara la configuracion
     * @return TransactionInfo ,objeto propio del core.
     */
    public TransactionInfo makeConfigNotificationMessage(int zoneId,
                                                        boolean arrive,
                                                        boolean leave,
                                                        int deviceId)
    {
        try
        {
            // The device is looked up by id here rather than passed in. An unknown id returns null
            // before any transaction row is inserted.
            GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "configZoneNotification";
            // The raw deviceId argument is used for the row and the TransactionInfo, while the
            // message uses deviceInfo.idDevice from the lookup.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            if(arrive)
            {
                arriveEvent = 1;
            }
            if(leave)
            {
                leaveEvent = 1;
            }
            //Crear mensaje.
            String messageInFormat = 	"operation=configZoneNotification " +
                                                    "device_type="+ deviceInfo.modelName + " " +
                                                    "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                                    "zoneId=" + zoneId + " " +
                                                    "arrive=" + arriveEvent + " " +
                                                    "leave=" + leaveEvent + " " +
                                                    "notificationId=" + zoneId;//le asignamos el mismo id de la zona como id de la notificacion
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                    deviceId,
                                                    sendTime,
                                                    operation,
                                                    messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Crea un mensaje dentro del objeto propio del core llamado transactionInfo con la configuracion de zona de circulo.
     * @param deviceInfo , informacion del dispositivo GPS, como deviceID.
     * @param zoneId, ID de la zona.
     * @param y, coordenada en y del centro de la zona.
     * @param x, coordenada en x del centro de la zona.
     * @param radius, radio de la zona de circulo.
     * @return
     */
    public TransactionInfo makeConfigCircleZoneMessage(	GL300MDeviceInfo deviceInfo,
                                                            int zoneId,
                                                            String y,
                                                            String x,
                                                            String radius)
    {
         // deviceInfo has no null check. A null argument throws inside the try and returns null
         // after being logged, with no row inserted.
         try
         {
             //Crear datos para insercion a la base de datos de transaccion.
             long sendTime = System.currentTimeMillis();
             String operation = "configZone";
             Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                             sendTime,
                                                                             operation);
             logger.debug("EL TRANSACTION ID ES" + transactionId);
             // Latitude comes from y and longitude from x. The values are passed through as
             // strings without validation.
             String messageInFormat = "operation=configZone " +
                                                     "device_type="+ deviceInfo.modelName + " " +
                                                     "protocol=gprs " +
                                                     "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                                     "zoneId=" + zoneId + " " +
                                                     "type=circle " +
                                                     "centerLatitude=" + y + " " + //Latitud es el eje Y
                                                     "centerLongitude=" + x + " " + //Longitud es el eje X
                                                     "radius=" + radius;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
         }
         catch(Exception e)
         {
             logger.error("Exception",e);
             return null;
         }
    }

    /**
     * Construye un mensaje del core para programar o enviar un comando al dispositivo
     * para configurar una zona poligonal.
     * @param deviceInfo
     * @param zoneId
     * @param coordinates
     * @return
     */
    public TransactionInfo makeConfigPolygonZoneMessage(GL300MDeviceInfo deviceInfo,
                                                        int zoneId,
                                                        String coordinates)
    {
         // As in the circle builder, deviceInfo is not null-checked here; a null goes through the
         // catch and yields null.
         try
         {
             //Crear datos para insercion a la base de datos de transaccion.
             long sendTime = System.currentTimeMillis();
             String operation = "configZone";
             Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                             sendTime,
                                                                             operation);
             logger.debug("EL TRANSACTION ID ES" + transactionId);
             // The coordinates string is inserted as-is. It must not contain spaces, since fields
             // in the message are space-separated.
             String messageInFormat = "operation=configZone " +
                                             "device_type="+ deviceInfo.modelName + " " +
                                             "protocol=gprs " +
                                             "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                             "zoneId=" + zoneId + " " +
                                             "type=polygon " +
                                             "polygon=" + coordinates;
             if(transactionId == null)
             {
                return null;
             }
             return new TransactionInfo(transactionId.toString(),
                                         deviceInfo.idDevice, sendTime,
                                         operation,
                                         messageInFormat);
         }
         catch(Exception e)
         {
             logger.error("Exception", e);
             return null;
         }
    }

    /**
     * Configura una linea de la ruta por el GPTransactionInfo mas general, el cual se traduce a esta clase para ser enviado en el formato del dispositivo.
     * @param deviceInfo
     * @param routeId ID Interno para la base de datos de la ruta
     * @param listOfCoordinates
     * @param toleranceWidth
     * @return
     */
    public TransactionInfo makeConfigRouteMessage(GL300MDeviceInfo deviceInfo,
                                                    int routeId,
                                                    String listOfCoordinates,
                                                    int toleranceWidth)
    {
        // deviceInfo is not null-checked here; a null is caught and returns null.
        try
        {
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "configRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            // listOfCoordinates goes into the line field unchanged. Fields are space-separated, so
            // it must not contain spaces.
            String messageInFormat = "operation=configRoute " +
                                             "device_type="+ deviceInfo.modelName + " " +
                                             "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                             "routeId=" + routeId + " "+
                                             "line=" + listOfCoordinates + " " + 
                                             "width=" + toleranceWidth;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                         deviceInfo.idDevice, sendTime,
                                         operation,
                                         messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo makeDeleteZoneNotificationMessage(int zoneId, GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            // The stored operation "deleteNotification" differs from the body's
            // "deleteZoneNotification". zoneId is sent as notificationId, matching
            // makeConfigNotificationMessage, which sets notificationId equal to zoneId.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZoneNotification " +
                                                    "device_type="+ deviceInfo.modelName + " " +
                                                    "protocol=gprs " +
                                                    "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                                    "notificationId=" + zoneId;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

     /**
      * Event mask shared by every GTCFG command this class builds (tracking and speed alert).
      * Changing it changes both.
      */
     String eventMask = "01EF";
     
    /**
     * Configura el comportamiento del rastreo en el dispositivo mediante los comandos GTFRI, GTNMD y GTCFG.
     * Si el rastreo esta desactivado, se envia el modo 0 con intervalos de 86400 segundos.
     */
    public TransactionInfo makeConfigTrackingMessage(	GL300MTrackingConfig tracking,
                                                            GL300MConfig config,
                                                            GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "trackingConfig";
            // The transaction row is keyed by tracking.idDevice, while the outgoing messages use
            // deviceInfo.idDevice. Both are expected to name the same device.
            Integer transactionId = dataBaseController.insertTransactionInfo(tracking.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);

            // When tracking is disabled, the caller's GL300MTrackingConfig object is overwritten
            // in place. Mode becomes 0 and all four intervals become 86400 seconds (24 h). The
            // caller sees these values after the call, because nothing is copied.
            if(tracking.enabled == 0)
            {
                tracking.mode = 0;  //Disabled
                tracking.checkInterval = 86400;
                tracking.sendInterval = 86400;
                tracking.ignitionCheckInterval = 86400;
                tracking.ignitionSendInterval= 86400;
            }
            // The info flag is derived from gtinfInterval. An interval of 0 turns the info packet
            // off (flag 0), and any other value leaves it on (flag 1). The same rule is repeated
            // in makeConfigSpeedAlertMessage.
            int infoEnabled = 1;
            if(config.gtinfInterval == 0)
            {
                infoEnabled = 0;
            }
            // GTFRI fields are positional and comma-separated, so each empty "" still emits a
            // comma to keep later fields in their slots. Dropping or reordering one shifts every
            // following value. The command ends with a four-digit value followed by the "$"
            // terminator.
            String GTFRI = 	"AT+GTFRI=gl300m," +
                            tracking.mode + "," + //modo, 
                            "1" + "," + //reserved
                            "" + "," + //Collection Flag, do not set
                            "" + "," + //CID Mode Enable, do not set
                            "0000" + "," + //Tracking Kilometers,do not set 
                            "0000" + "," + //Reserved
                            tracking.checkInterval + "," + //check int
                            tracking.sendInterval + "," + //Send interval 
                            tracking.ignitionCheckInterval + ","+//check int ignition
                            tracking.ignitionSendInterval + ","+ //Send interval ignition
                            "" + "," + //turn on speed do not set
                            "" + "," + //turn off speed do not set
                            "" + "," + //ignition source do not set
                            tracking.movementDetectionMode + "," + //motion detection mode 
                            tracking.movementSpeed + "," + //speed kmph
                            tracking.movementDistance + "," + //distance alone
                            tracking.movementSendNumber + "," + //repeat send number
                            "0" + "," + //smart point mode
                            "" + "," + //preheat time continuous 
                            "0010" + 
                            "$";
            
            // GTNMD has the same positional layout. The run of empty fields before the final value
            // and "$" must keep its exact count.
            String GTNMD = "AT+GTNMD=gl300m,E,"+ tracking.nonMovementDuration + ","+ tracking.movementDuration +","+ tracking.movementThreshold + ","+ tracking.restFixInterval + "," + tracking.restSendInterval + ",,,,,,,,0011$";
            
            // GTCFG reuses the shared eventMask field. It takes gpsMode from the tracking config,
            // but fixDelay, ledBehavior and gtinfInterval from the general config.
            String GTCFG = "AT+GTCFG=gl300m,,,0,0.0,"+ tracking.gpsMode +","+ config.fixDelay +",001F,0,,"+ eventMask +",0,"+ config.ledBehavior +","+ infoEnabled +","+ config.gtinfInterval +",,0,,0,,1,0102$";
            // Three separate sendATCmd messages are built, in the order GTFRI, GTNMD, GTCFG. They
            // ride in one TransactionInfo whose own message body is empty; the commands are
            // attached through setMultipleMessages.
            ArrayList<String> commands = new ArrayList<String>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" +GTFRI);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" + GTNMD);
           commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" + GTCFG);
            if(transactionId == null)
            {
               return null;
            }
            TransactionInfo transactionInfo =  new TransactionInfo(
                                                                    transactionId.toString(),
                                                                    deviceInfo.idDevice,
                                                                    sendTime,
                                                                    operation,
                                                                    ""
                                                                 );
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * En esta funcion se programan los comandos GTSPD y GTCFG para la alerta de exceso de velocidad.
     * Si la alerta de exceso de velocidad es desactivada, el comando se envia en modo==0 (desactiva alerta).
     */
    public TransactionInfo makeConfigSpeedAlertMessage(	GL300MSpeedAlertConfig speedAlertConfig,
                                                        GL300MConfig config,
                                                        GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "speedAlertConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String action = "";

            // A disabled speed alert overwrites the caller's speedAlertConfig.mode with 0, so the
            // device receives mode 0 regardless of the stored mode.
            if(speedAlertConfig.enabled == 0) //si esta desactivado
            {
                speedAlertConfig.mode = 0; //0 es off, ninguna alerta de velocidad.
            }
            
            int infoEnabled = 1;
            if(config.gtinfInterval == 0) //envio de paquete info interval
            {
                infoEnabled = 0;
            }
            //envio de comando GTSPD
            String GTSPD = "AT+GTSPD=gl300m," + speedAlertConfig.mode + "," + speedAlertConfig.minSpeed + "," + speedAlertConfig.maxSpeed + "," + speedAlertConfig.validity + "," + speedAlertConfig.sendInterval + ",,,,,,,,,,,,,,,,0009$";
            //envio de comando GTCFG            
            String GTCFG = "AT+GTCFG=gl300m,,,0,0.0,"+ speedAlertConfig.gpsMode +","+ config.fixDelay +",001F,0,,"+ eventMask +",0,"+ config.ledBehavior +","+ infoEnabled +","+ config.gtinfInterval +",,0,,0,,1,0113$";
            // Order matters: GTSPD goes first and GTCFG second, packed as multiple messages under
            // one transaction with an empty body.
            ArrayList<String> commands = new ArrayList<String>();
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" + GTSPD);
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" + GTCFG);
            if(transactionId == null)
            {
                return null;
            }
            TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,"");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Verifica si el comando tiene un formato correcto, solo hasta ahora es una revision general para evitar que el usuario envie errores de sintaxis.
     * @param cmd
     * @return caso afirmativo , retorna verdadero
     */
    public boolean checkATSyntaxis(String cmd)
    {
        try
        {
        	// Any exception, such as a null cmd, is caught below and reported as false, so a null
        	// command is simply rejected.
        	if(!cmd.startsWith("AT+"))
        	{
                    return false;
        	}
	if(!cmd.endsWith("$"))
	{
            return false;
	}
	if(!cmd.contains("="))
	{
            return false;
	}
	// Only commands containing "gl300m" anywhere pass. Any command that passes the earlier checks,
	// for example "AT+X=gl300m$", is accepted; this is only a rough shape check.
	if(cmd.contains("gl300m"))
	{
            return true;
	}
        return false;
        }
        catch(Exception ex)
        {
            return false;
        }
    }
    
    /**
     * Envia un TransactionInfo para enviar un comando de configuracion de manera que el servidor escuche el comando de forma interactiva. 
     * @param deviceInfo es la informacion del dispositivo , nombre, y parametros de comunicacion.
     * @param cmd . el comando que se desea enviar al dispositivo GPS para que el servidor lo escuche. 
     * @return TransactionInfo con el comando para poder enviado dentro del core del servidor.
     */
    public TransactionInfo makeATCMDMessage(GL300MDeviceInfo deviceInfo, String cmd)
    {
        try
        {
            if(deviceInfo == null)
            {
                return null;
            }
            // The syntax check runs before the transaction insert, so a rejected command leaves no
            // row in the database.
            if(!checkATSyntaxis(cmd))
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "sendATCmd";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            ArrayList<String> commands = new ArrayList<String>();
            // The command text is appended verbatim after "command=" with no escaping.
            commands.add("operation=sendATCmd device_type=" + deviceInfo.modelName + " deviceId=" + serverName+"-" + deviceInfo.idDevice + " command=" + cmd);
            if(transactionId == null)
            {
                return null;
            }
            TransactionInfo transactionInfo =  new TransactionInfo(transactionId.toString(),deviceInfo.idDevice,sendTime,operation,"");
            transactionInfo.setMultipleMessages(commands);
            return transactionInfo;
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Envia el mensaje de eliminar una zona al dispositivo, ya sea circular o poligonal.
     * @param zoneId, id identificador de la zona a eliminar.
     * @param deviceId, identificador del dispositivo.
     * @return comando para enviar desactivar la zona con el id indicado.
     */
    public TransactionInfo makeDeleteZoneMessage(int zoneId,int deviceId) 
    {
        try
        {
            // Lookup by id. An unknown device returns null without inserting a transaction.
            GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "deleteZone";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteZone " +
                                    "device_type="+ deviceInfo.modelName + " " +
                                    "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                    "zoneId=" + zoneId;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                        deviceInfo.idDevice, sendTime,
                                        operation,
                                        messageInFormat);
        }
        catch (Exception ex)
        {
            logger.error("Exception", ex);
            return null;
        }
        
    }

    public TransactionInfo makeGetPositionMessage(int deviceId) 
    {
        try
        {
            // Unlike the other builders, failures here are not logged. Any exception silently
            // returns null.
            GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
            {
               return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "position";
            // No debug log of the transaction id is written for position requests.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            String messageInFormat = "operation=position "
                                     + "device_type="+ deviceInfo.modelName + " "
                                     + "deviceId="+ serverName + "-" + deviceInfo.idDevice;
            
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                        deviceInfo.idDevice,
                                        sendTime,
                                        operation,
                                        messageInFormat);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Transforma la configuracion global de alarma de sensor del ignicion, en un 
     * paquete TransactionInfo, para ingresar en la base de datos y tambien enviarlo al dispositivo.
     */
    public TransactionInfo makeConfigIgnitionAlarmMessage(	GL300MIgnitionSensorConfig config,
                                                            GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            long sendTime = System.currentTimeMillis();
            String operation = "ignitionAlarmConfig";
            Integer transactionId = dataBaseController.insertTransactionInfo(	deviceInfo.idDevice,
                                                                                sendTime,
                                                                                operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String enabled = "off";
            if (config.enabled == 1)
            {
                enabled = "on";
            }
            String messageInFormat = "operation=ignitionAlarmConfig " +
                                        "device_type=" + deviceInfo.modelName + " " +
                                        "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
                                        "enabled=" + enabled;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
      /**
       * Funcion que recibe las restricciones globales de la alarma de apagado 
       * del motor y las convierte en un paquete TransactionInfo.
       * @param config , valores de configuracion global del motor disable config.
       * @param deviceInfo, informacion sobre el identificador y nombre del dispositivo.
       * @return TransactionInfo con los comandos necesarios para configurar esta propiedad.
       */
    public TransactionInfo makeConfigMotorDisableConfigMessage(	GL300MMotorDisableConfig config,
													GL300MDeviceInfo deviceInfo)
	{
		try
                {
                    if (deviceInfo == null)
                    {
                        return null;
                    }
                    long sendTime = System.currentTimeMillis();
                    // Operation name "engineStart" is used both for the stored transaction and in
                    // the message body.
                    String operation = "engineStart";
                    Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
                    logger.debug("EL TRANSACTION ID ES" + transactionId);
                    String enabled = "off";
                    if (config.enabled == 1) 
                    { 
                        enabled = "on"; 
                    }
                    String messageInFormat = 	"operation=engineStart " +
								"device_type=" + deviceInfo.modelName + " " +
								"deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
								"enabled=" + enabled + " " +
								"timestamp=" +  System.currentTimeMillis();

                        if(transactionId == null)
                        {
                              return null;
                        }
                        return new TransactionInfo(	transactionId.toString(),
                                                                deviceInfo.idDevice,
                                                                sendTime,
                                                                operation,
                                                                messageInFormat);
		}
		catch (Exception e)
                {
                    logger.error("Exception", e);
                    return null;
		}
	}
    
        /**
         * Representa al paquete queclink de Call config
         */
	public TransactionInfo makeConfigCallMessage(	GL300MCallConfig config,
                                                        GL300MDeviceInfo deviceInfo)
	{
		try
                {
                    if (deviceInfo == null)
                    {
                        return null;
                    }
                    //Crear datos para insercion a la base de datos de transaccion.
                    long sendTime = System.currentTimeMillis();
                    String operation = "callConfig";
                    Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
                    logger.debug("EL TRANSACTION ID ES" + transactionId);
                    String enabled = "off";
                    if (config.enabled == 1) 
                    { 
                        enabled = "on"; 
                    }
                    // The phone is appended unescaped. A value containing spaces would break the
                    // space-separated field list.
                    String messageInFormat = "operation=callConfig " + "device_type=" + deviceInfo.modelName + " " + "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " + "enabled=" + enabled + " " + "phoneToCall=" + config.phone_to_call;
                    if(transactionId == null)
                    {
                        return null;
                    }
                    return new TransactionInfo(	transactionId.toString(),
                                                            deviceInfo.idDevice,
                                                            sendTime,
                                                            operation, messageInFormat);
		}
		catch (Exception e)
                {
                    logger.error("Exception", e);
                    return null;
		}
	}
    
        /**
         * Representa al paquete queclink de auto answerCall config
         */
	public TransactionInfo makeConfigAutoAnswerCallMessage(	GL300MAutoAnswerCallConfig config,
                                                                    GL300MDeviceInfo deviceInfo)
	{
		try
                {
                    if (deviceInfo == null)
                    {
                        return null;
                    }
                    //Crear datos para insercion a la base de datos de transaccion.
                    long sendTime = System.currentTimeMillis();
                    String operation = "autoAnswerCallConfig";
                    Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
                    logger.debug("EL TRANSACTION ID ES" + transactionId);
                    String enabled = "off";
                    String messageInFormat = "";
                    // When disabled, the phone list is omitted and rings is forced to 0, whatever
                    // numberOfRings holds.
                    if (config.enabled == 1) 
                    { 
                        messageInFormat = "operation=autoAnswerCallConfig " +
                                              "device_type=" + deviceInfo.modelName + " " +
                                              "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
                                              "enabled=on " +
                                              "phones=" + config.phones;
                        messageInFormat = messageInFormat + " rings=" + config.numberOfRings;
                    }
                    else // si no esta activado.
                    {
                       messageInFormat = "operation=autoAnswerCallConfig " +
                                              "device_type=" + deviceInfo.modelName + " " +
                                              "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " +
                                              "enabled=off";
                       messageInFormat = messageInFormat + " rings=0";
                    }
                    if(transactionId == null)
                    {
                        return null;
                    }
                    return new TransactionInfo(	transactionId.toString(),
                                                            deviceInfo.idDevice,
                                                            sendTime,
                                                            operation,
                                                            messageInFormat);
		}
		catch (Exception e)
                {
                    logger.error("Exception", e);
                    return null;
				}
	}
    
	public TransactionInfo makeConfigStartStopMessage(	GL300MStartStopConfig config,
                                                            GL300MDeviceInfo deviceInfo)
	{
		try
                {
                    if (deviceInfo == null)
                    {
                        return null;
                    }
                    //Crear datos para insercion a la base de datos de transaccion.
                    long sendTime = System.currentTimeMillis();
                    String operation = "notifyStartStop";
                    Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation); 
                    logger.debug("EL TRANSACTION ID ES" + transactionId);
                    // With long stop disabled, the caller's config.long_stop_time is overwritten
                    // with 0 before the message is built.
                    if(config.long_stop_enabled == 0)
                    {
                        //parada larga desactivada, se envia con valor cero.
                        config.long_stop_time = 0;
                    }
                    String messageInFormat = "operation=notifyStartStop " + 
                                                    "device_type=" + deviceInfo.modelName + " " + 
                                                    "deviceId=" + serverName+"-" + deviceInfo.idDevice + " " + 
                                                    "mode=" + config.mode + " " +
                                                    "timeToStop=" + config.time_to_stop + " " +
                                                    "timeToStart=" + config.time_to_start + " " +
                                                    "startSpeed=" + config.start_speed + " " +
                                                    "longStop=" + config.long_stop_time;
                    if(transactionId == null)
                    {
                        return null;
                    }
                    return new TransactionInfo(transactionId.toString(), deviceInfo.idDevice, sendTime, operation, messageInFormat);
		}
		catch (Exception e)
                {
                    logger.error("Exception", e);
                    return null;
		}
	}

    /**
     * Genera un TransactionInfo para enviarlo adentro del core , que sirve para solicitar el odometro de un dispositivo.
     * @param deviceInfo, deviceId del dispositivo.
     * @return TransactionInfo con el comando necesario para enviar al dispositivo.
     */
    public TransactionInfo makeOdometerRequestMessage(GL300MDeviceInfo deviceInfo)
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "odometer";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            logger.debug("EL NOMBRE DEL SERVIDOR ES " + serverName);
            String messageInFormat = "operation=odometer " +
                                     "device_type=" + deviceInfo.modelName + " " +
                                     "deviceId=" + serverName+"-" + deviceInfo.idDevice; //El deviceID del servidor = nombre del servidor - id Base de datos.
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation, messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    public TransactionInfo makeSyncCircularZonesMessage(GL300MDeviceInfo deviceInfo) 
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            // The stored operation is "deleteNotification", while the message body says
            // syncInternalCircularZones. Lookups by operation will see this as a
            // deleteNotification row.
            String operation = "deleteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice,
                                                                            sendTime,
                                                                            operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=syncInternalCircularZones "+
                                     "device_type="+ deviceInfo.modelName + " " +
                                     "deviceId="+ serverName + "-" + deviceInfo.idDevice;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Construye un paquete TransactionInfo con el mensaje para crear una notificacion para la ruta enviada. en el dispositvo.
     * @param routeId, ID de la ruta en la base de datos interna del sistema.
     * @param arrive, True, cuando el dispositivo manda un evento por entrada.
     * @param leave, True, cuando el dispositivo manda un evento por salida.
     * @param deviceId , ID del dispositivo al que se le dara la configuración.
     * @return TransactionInfo con el mensaje para poder enviarlo.
     */
    public TransactionInfo makeConfigRouteNotificationMessage(	int routeId,
							boolean arrive,
							boolean leave,
							int deviceId) 
    {
        try
        {
            GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "configRouteNotification";
            // As in the zone notification builder, the argument deviceId keys the row while the
            // message uses the looked-up id.
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceId, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            int arriveEvent = 0;
            int leaveEvent = 0;
            if(arrive)
            {
                arriveEvent = 1;
            }
            if(leave)
            {
                leaveEvent = 1;
            }
            //Crear mensaje.
            String messageInFormat ="operation=configRouteNotification "+
                                                    "device_type="+ deviceInfo.modelName + " " +
                                                    "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                                    "routeId=" + routeId + " " +
                                                    "arrive=" + arriveEvent + " " +
                                                    "leave=" + leaveEvent + " " +
                                                    "notificationId=" + routeId; //le asignamos el mismo id de la ruta como id de la notificacion
            if(transactionId == null)
            {
                return null;
            }
            return new TransactionInfo(	transactionId.toString(),
                                                    deviceId, sendTime,
                                                    operation,
                                                    messageInFormat);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
	}
    
    /**
     * Funcion que construye un paquete TransactionInfo del core del servidor , para enviar un comando de eliminacion de la notificacion de la ruta notificada en el dispositivo.
     * @param routeId, identificador unico de la ruta a notificar su eliminacion
     * @param deviceInfo, informacion del dispositivo que contiene los datos de comunicacion y de identificacion necesarios
     * @return TransactionInfo con el comando
     */
    public TransactionInfo makeDeleteRouteNotificationMessage(	int routeId, GL300MDeviceInfo deviceInfo) 
    {
        try
        {
            if (deviceInfo == null)
            {
                return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRouteNotification";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteRouteNotification " +
                                   "device_type="+ deviceInfo.modelName + " " +
                                   "protocol=gprs " +
                                   "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                   "notificationId=" + routeId;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                    deviceInfo.idDevice,
                                                    sendTime,
                                                    operation,
                                                    messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Crea un mensaje TransactionInfo para eliminar la informacion de una ruta, dado el identigicador de la ruta y el del dispositivo
     * @param routeId, identificador de la ruta indicada en la base de datos.
     * @param deviceId, indentificador del dispositivo al que se le dara la configuracion
     * @return TransactionInfo que se usa en el core del servidor.
     */
    public TransactionInfo makeDeleteRouteMessage (int routeId, int deviceId) 
    {
        try
        {
            // Lookup by id. An unknown device returns null before any transaction is recorded.
            GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
            if (deviceInfo == null)
            {
               return null;
            }
            //Crear datos para insercion a la base de datos de transaccion.
            long sendTime = System.currentTimeMillis();
            String operation = "deleteRoute";
            Integer transactionId = dataBaseController.insertTransactionInfo(deviceInfo.idDevice, sendTime, operation);
            logger.debug("EL TRANSACTION ID ES" + transactionId);
            String messageInFormat = "operation=deleteRoute " +
                                    "device_type="+ deviceInfo.modelName + " " +
                                    "deviceId="+ serverName + "-" + deviceInfo.idDevice  + " " +
                                    "routeId=" + routeId;
            if(transactionId == null)
            {
               return null;
            }
            return new TransactionInfo(transactionId.toString(),
                                                deviceInfo.idDevice,
                                                sendTime,
                                                operation,
                                                messageInFormat);
        }
        catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
}
