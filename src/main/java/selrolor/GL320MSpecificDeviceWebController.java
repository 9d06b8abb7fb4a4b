/*
 * Handles the web side of one tracker model: it answers servlet requests with XML text, stores
 * settings and sends configuration commands to devices. editDeviceParameter and getConfig route
 * each request by its numeric specificAction parameter. Settings are read and written through
 * modelDBMethods, while positions, histories, input notifications and the outgoing command log
 * live in resultsDB, which connects on demand. Most device changes store the value, raise a
 * need-config flag, build a TransactionInfo with messageBuilder, send it, then record status and
 * transaction id. Commands are queued as rows or written at once to the socket in
 * conexionAlTerminal, and both connections read distributionGroupInfo, which
 * setDeviceDistributionGroup must set first.
 */
package selrolor;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import branevio.TransactionInfo;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.ArrayList;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * Controlador de operaciones específicas para un dispositivo Queclink GL320M.
 * Esta clase debe manejar todas las operaciones específicas de un dispositivo WEB.
 */
public class GL320MSpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Gives the message builder its serverName and gives access to the main database controller,
	 * used for user info, privileges, device basic info and special reports. It also gives
	 * devicesAdministration, used for zones, routes and event reminders.
	 */
	GarneTroAppController      appManager;
	/**
	 * Store for the model-specific settings. The message builder receives this same instance in
	 * the constructor, and the zone and route inserts reach it again through
	 * messageBuilder.modelDBMethods.
	 */
	public GL320MDBMethods       modelDBMethods;
	/**
	 * Created unconnected in the constructor. Methods that read or write result points, histories,
	 * input notifications or the command log call validateAndConnectToResultsDB first, which opens
	 * the connection with distributionGroupInfo's URL and credentials when it is not open.
	 */
	public GL320MDBMethods_Results resultsDB;
	/**
	 * Controller passed in by the caller. Here it raises and clears need-config flags, records
	 * send status, looks up the distribution group, and keeps the device-zone and device-route
	 * relation rows.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Null until setDeviceDistributionGroup succeeds. It holds the results database URL, user and
	 * password and the command server address and port, so until it is set both the database
	 * reconnection and the socket connection throw internally and report false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Builds the TransactionInfo for each device command, carrying the message text, or several
	 * texts when hasMultiple is set, and a transaction id that sendTransactionToDevice parses as a
	 * long.
	 */
	GL320MSpecificMessageBuilder messageBuilder;

	/**
	 * Starts as an unconnected Socket, so the first urgent send finds it invalid and connects.
	 * closeConnection puts a fresh unconnected Socket here instead of null, which keeps
	 * validateSocketConnection from dereferencing null.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over the socket's output, created only by connectToDeviceMessagesServer.
	 * sendMessageNOW flushes it after each newline-terminated message, so no message waits in the
	 * buffer between calls.
	 */
	public BufferedOutputStream streamOutput = null;
	Logger logger = Logger.getLogger(GL320MSpecificDeviceWebController.class);

	/**
	 * Builds the helpers in dependency order: the results store first, then modelDBMethods on the
	 * given database controller, then the message builder, which needs both the controller and
	 * modelDBMethods plus appManager.serverName. Neither the results database nor the socket is
	 * connected here.
	 */
	public GL320MSpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;

		resultsDB = new GL320MDBMethods_Results();
		modelDBMethods = new GL320MDBMethods(dataBaseController);
		messageBuilder = new GL320MSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}

	/**
	 * Looks up the distribution group named by the device's messageDistributor field. A failing
	 * lookup is swallowed and leaves the previous value in place, which is null when no earlier
	 * call succeeded.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception err)
		{

		}
	}

	/**
	 * Write dispatcher: 1 ignition, 2 motor disable, 10 movement, 20 panic button, 40 call, 45
	 * auto answer, 50 tracking, 60 speed alert, 70 distance meter. Codes 100 to 105 insert
	 * notifications, 109 to 115 edit notifications or an input event, 119 to 125 delete
	 * notifications and 127 resets a partial distance. A missing or non-numeric specificAction
	 * throws inside the try and gives null.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId) // Edita las opciones para configurar cada uno de los dispositivos
	{
		try
		{
			// Como parametros me llega
			// -1-editar alarma de ignicion
			// -2- Inhabilitar motor
			// -10- Alarma de movimiento
			// -20- Alarma de panico
			// -40- Configuración de llamadas
			// -45- configuración de auto answer call
			// -50- Configuración de Tracking Mode
			// -60- Configuración de Speed Alert
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			// Apart from 30, each case returns its handler's text directly, so no case falls
			// through, and a null from a handler reaches the caller unchanged.
			switch(specificAction)
			{
            	case 1:
            	{
	                return getXMLEditIgnitionAlarmConfig(request);
            	}		
            	case 2:
            	{
	                return getXMLEditMotorDisableConfig(request);
            	}
                case 10:
                {
                    return getXMLEditMovementAlarmConfig(request);
                }
                case 20:
                {
                    return getXMLEditPanicButtonAlarmConfig(request);
                }
                // Code 30 is accepted but does nothing; the break leads to the null return after
                // the try.
                case 30:
                {
                    break;
                }
                case 40:
                {
                    return getXMLEditCallConfig(request);
                }
                case 45:
                {
                    return getXMLEditAutoAnswerCallConfig(request);
                }
                case 50:
                {
                    return getXMLEditTrackingConfig(request);
                }
                case 60:
                {
                    return getXMLEditSpeedAlertConfig(request);
                }
                case 70:
                {
                    return getXMLEditDistanceMeterConfig(request);
                }
				// Notificaiones
				case 100:
				{
					// Insert handlers take the session as well as the request, because the new
					// notification is owned by the session user's id.
					return getXMLInsertNewDeviceEventNotificationConfig(request, session);
				}
				case 101:
				{
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				}
				case 102:
				{
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				}
				case 103:
				{
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				}
				case 105:
				{
					return getXMLInsertNewDistanceEventNotificationConfig(request, session);
				}
				case 109:
				{
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				}
				case 110:
				{
					return getXMLEditDeviceEventNotificationConfig(request);
				}
				case 111:
				{
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				}
				case 112:
				{
					return getXMLEditDeviceDigitalInputEvent(request);
				}
				case 113:
				{
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				}
				case 115:
				{
					return getXMLEditDistanceEventNotificationConfig(request);
				}
				case 119:
				{
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				}
				case 120:
				{
					return getXMLDeleteDeviceEventNotificationConfig(request);
				}
				case 121:
				{
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				}
				case 123:
				{
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				}
				case 125:
				{
					return getXMLDeleteDistanceNotificationConfig(request);
				}
				case 127:
				{
					return getXMLDeleteResetPartialDistanceNotification(request);
				}
			}
		}
		catch(Exception err)
		{

		}
		// Reached for code 30, for codes with no case and after a swallowed exception, so the
		// caller sees the same null for all three.
		return null;
	}

	/**
	 * Closes the command socket first and then disconnects the results database. Failures are
	 * swallowed; a later call that needs either one reconnects on demand through
	 * validateSocketConnection or validateAndConnectToResultsDB.
	 */
	@Override
	public void releaseResources() // Libera los recursos del controlador.
	{
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception err)
		{

		}
	}

	/**
	 * Read dispatcher. Code 0 builds the whole privilege-filtered device view; 1 to 5 return
	 * ignition, motor disable, ignition command history, last keepalive and all notifications; 10
	 * movement, 12 connection health, 30 long stop, 40 call, 45 auto answer, 50 speed alert, 60
	 * tracking, 70 distance meter. Codes 100 to 105 return one notification or input event, 110 to
	 * 115 list them, 500 lists services and 700 to 702 give fuel data.
	 */
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session, int deviceId) // Obtiene la configuración del dispositivo
	{
		try
		{
			// Como parametros me llega
			// -0- Todo
			// -1- Alarma de ignicion
			// -2- Inhabilitar motor
			// -5- Obtener todas las notificaciones
			// -10- Alarma de movimiento
			// -30- Idle time configuración
			// -40- Configuración de llamadas
			// -45- Obtención de auto answer call config
			// -50- Configuración de Speed Alert
			// -60- Configuración de Tracking Mode
			// 100- Obtener una notificación por tipo
			// 101- Obtener una notificación de entradas digitales específica
			// 102- Obtener eventos donde interviene una entrada digital específica
			// 103- Obtener una notificación de entradas analógicas específica
			// 104- Obtener una notificación de evento OTHER
			// 105- Obtener una notificación de distancia
			// 110- Obtener todas las notificaciones generales
			// 111- Obtener todas las notificaciones de entradas digitales
			// 112- Obtnner todos los eventos disponibles para entradas digitales
			// 113- Obtener todas las notificaciones de entradas analógicas
			// 114- Obtener todas las notificaciones OTHER para una fuente específica
			// 115- Obtener todas las notificaciones de distancia
			// 500- todos los servicios
			// 700- Obtener la última lectura analógica de combustible
            // 701- Buscar las lecturas entre un intervalo de tiempo. 
            // 702- Obtener las alertas dentro de una franja de tiempo.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction)
			{
				case 0:
				{
					return getXMLGetAllDeviceConfig(request,session);
				}
            	case 1:
            	{
	                return getXMLGetIgnitionAlarmConfig(request);
            	}
            	case 2:
            	{
	                return getXMLGetMotorDisableConfig(request);
            	}
            	case 3:
            	{
	                return getXMLGetIgnitionCommandsHistory(request);
            	}
            	case 4:
            	{
	                return getXMLGetLastKeepalive(request);
            	}
            	case 5:
            	{
	                return getXMLGetAllNotifs(request,session);
            	}
                case 10:
                {
                    return getXMLGetMovementAlarmConfig(request);
                }
                case 12:
                {
                    return getXMLGetConnectionHealthHistory(request);
                }
                case 20:
                {
                    // Code 20 has no read handler and answers null, the same as an unknown code.
                    return null;
                }
                case 30:
                {
                    return getXMLGetIdleTimeAlarmConfig(request);
                }
                case 40:
                {
                    return getXMLGetCallConfig(request);
                }
                case 45:
                {
                    return getXMLGetAutoAnswerCallConfig(request);
                }
                case 50:
                {
                    return getXMLGetSpeedAlertConfig(request);
                }
                case 60:
                {
                    return getXMLGetTrackingConfig(request);
                }
                case 70:
                {
                    return getXMLGetDistanceMeterConfig(request);
                }
				// Notificaiones
				case 100:
				{
					return getXMLGetNotificationConfig(request);
				}
				case 101:
				{
					return getXMLGetDigitalInputNotificationConfig(request);
				}
				case 102:
				{
					return getXMLGetDigitalInputEventConfig(request);
				}
				case 103:
				{
					return getXMLGetAnalogInputNotificationConfig(request);
				}
				case 104:
				{
					return getXMLGetOTHERNotificationConfig(request);
				}
				case 105:
				{
					return getXMLGetDistanceNotificationConfig(request);
				}
				case 110:
				{
					return getXMLAllNotificationsConfig(request,session);
				}
				case 111:
				{
					return getXMLAllDigitalInputNotificationsConfig(request,session);
				}
				case 112:
				{
					return getXMLAllDigitalInputEnabledEvents(request,session);
				}
				case 113:
				{
					return getXMLAllAnalogInputNotificationsConfig(request,session);
				}
				case 114:
				{
					return getXMLAllOTHERNotificationsFromASource(request,session);
				}
				case 115:
				{
					return getXMLAllDistanceNotificationsConfig(request,session);
				}
				// Servicios Generales
				case 500:
				{
					return getXMLAllowedServices(request,session);
				}
				case 700:
				{
					return getXMLGetLastAnalogFuelRead(request);
				}
				case 701:
				{
					return getXMLFuelReadsWithinInterval(request);
				}
				case 702:
				{
					return getXMLFuelAlertsWithinInterval(request);
				}
			}
		}
		catch (Exception err)
		{
			return null;
		}
		// Reached only for codes with no case; exceptions return from the catch above.
		return null;
	}
    
    /**
     * Reads deviceId, enabled and mode and answers with the AdminResult document that most edit
     * handlers here share: Message OK or ERROR, InsertId holding the literal text null, and
     * OperationResult true or false. A parse failure gives null instead of an ERROR document.
     */
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));
            // The phone list sent on is empty; only enabled and the ring mode come from the
            // request.
            String phones = "";
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            // Inside editDeviceAutoAnswerCallProperties mode 0 becomes one ring and mode 1 three
            // rings. A false result covers a missing device, a failed store, a failed flag and a
            // failed send alike.
            result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * phoneToCall is passed on unchanged, including null when the parameter is missing. Only
     * deviceId and enabled are parsed, and a parse failure gives a null response rather than
     * ERROR.
     */
    public String getXMLEditCallConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String phoneToCall = request.getParameter("phoneToCall");
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = editDeviceCallProperties(idDevice, enabled, phoneToCall);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * Derives the whole tracking setup from the single reportingIntervalWhileMoving parameter and
     * then stores and sends it through editDeviceTrackingProperties.
     */
    public String getXMLEditTrackingConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = 0;

            int reportingIntervalWhileMoving = Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));

	        // Any positive interval switches tracking on and 0 or a negative value switches it
	        // off, so 60 gives enabled 1 and 0 gives enabled 0. The same flag drives movement and
	        // non-movement reporting below.
	        if(reportingIntervalWhileMoving > 0)
	        	enabled = 1;

			// The basic config is read only to be handed to the message builder with the tracking
			// config.
			GL320MConfig config = modelDBMethods.getBasicConfig(idDevice);
            boolean result = false;
	        // Starts from the stored tracking row, so fields not assigned below keep their stored
	        // values. A missing row makes the next line throw, and the response is null.
	        GL320MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
	        trackingConfig.enabled = enabled;
		    trackingConfig.reportMovement = enabled;
	        trackingConfig.reportNonMovement = enabled;
		    // The interval goes into all four check and send intervals, moving and ignition alike;
		    // an interval of 60 sets every one of them to 60, and 0 sets them all to 0.
		    trackingConfig.checkInterval = reportingIntervalWhileMoving;
		    trackingConfig.sendInterval = reportingIntervalWhileMoving;
		    trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving; 
		    trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;
            StringBuffer xml = new StringBuffer("<AdminResult>");
		   	// GPS mode follows the speed alert: 2 while the stored speed alert is enabled,
		   	// otherwise 1. editDeviceSpeedAlertProperties applies the same rule when the speed
		   	// alert changes.
		   	int gps_mode = 1;
			GL320MSpeedAlertConfig  speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		   	if(speedAlertConfig.enabled == 1)
            	gps_mode = 2;
		   	trackingConfig.gpsMode = gps_mode;
            // editTrackingConfig stores only enabled and the four intervals; the GPS mode and
            // reporting flags set above reach only the outgoing message, which gets the whole
            // trackingConfig object.
            result = editDeviceTrackingProperties(idDevice,trackingConfig,config);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * Parses speed as value-dash-unit, for example 80-mph, keeps the typed value and unit for
     * display and sends the limit in km/h.
     */
    public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String speedText = request.getParameter("speed");
	    	// Text without a dash has no speedSplit[1], and the index error gives a null response;
	    	// a non-numeric value fails on the next line the same way.
	    	String speedSplit[] = speedText.split("-");
	    	int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// For 80-mph the limit is 80 times 1.609344, about 128.75, rounded to 129. An unknown
			// unit returns a null Integer, and unboxing it into the int throws, so the response is
			// null.
			int speed = getSpeedInKMH(speedToShow,unitsToShow);

            // This stored config object is updated in place by editDeviceSpeedAlertProperties and
            // then sent, so the message starts from the stored row with the new values on top.
            GL320MSpeedAlertConfig  speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			GL320MConfig config = modelDBMethods.getBasicConfig(idDevice);
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow,config);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
            return xml.toString();
        }
        catch(Exception err)
        {
        	return null;
        }
    }


    /**
     * Small tracking summary holding only the device id and the enabled flag; a missing row throws
     * on track.idDevice and returns null.
     */
    public String getXMLDeviceGENERICTrackingConfig(int idDevice)
    {
        try
        {
            GL320MTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
            StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
            xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
            xml.append("<Enabled>" + track.enabled + "</Enabled>");
            xml.append("</TrackingConfiguration>");
            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    } 


    /**
     * Only the enabled flag comes from the request; storing, flagging and sending happen in
     * editDeviceIgnitionProperties.
     */
    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = editDeviceIgnitionProperties(idDevice, enabled);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * The command behind this edit is sent urgently and every attempt is logged as an ignition
     * command row; see editDeviceMotorDisableConfig for the order of those steps.
     */
    public String getXMLEditMotorDisableConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

            result = editDeviceMotorDisableConfig(idDevice,enabled);

            if(result)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * Obtiene la configuración completa para el usuario.
     * @param request Request con el id del dispositivo requerido.
     * @param session Sesión con la información del usuario.
     * @return Un nodo XML AllInfo con la configuración, los servicios y las notificaciones del dispositivo.
     */
    public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
	        // The session must hold userInfo; without it the cast result is null, the field access
	        // throws, and the method logs and returns null.
	        GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			// The complete user info read here is not kept; the privileges read on the next line
			// decide what is included.
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Supplies clientId and model for the special reports section further down.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            StringBuffer xml = new StringBuffer("<AllInfo>");

			// Solo se incluye lo que los privilegios del usuario permiten ver.
     		xml.append("<DeviceConfig>");

			// Each part builder returns null for an unknown device or on failure; the null checks
			// drop that part and keep the rest, so the view can be partial without failing.
			StringBuffer aux = null;
			// viewBasicConfig unlocks speed alert, tracking and last keepalive; the keepalive part
			// needs the results database and is left out when it cannot connect.
			if(privileges.viewBasicConfig)
			{
	            aux = getXMLSpeedAlertConfig(idDevice);
	            if(aux!=null) xml.append(aux);

            	aux = getXMLGetTrackingConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetLastKeepalive(idDevice);
            	if(aux!=null) xml.append(aux);
			}

			// viewAdvancedConfig unlocks ignition, motor disable, call, auto answer, distance
			// meter, long stop, movement and the lists of allowed digital and analog inputs. The
			// input lists come from the results database.
			if(privileges.viewAdvancedConfig)
			{
            	aux = getXMLGetIgnitionAlarmConfig(idDevice);
            	if(aux!=null) xml.append(aux);

	            aux = getXMLGetMotorDisableConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetCallConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetAutoAnswerCallConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetDistanceMeterConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetStartStopConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetMovementAlarmConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLAllDigitalInputEnabledEvents(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLAllAnalogInputEnabledEvents(idDevice);
            	if(aux!=null) xml.append(aux);

			}

			// The reports privilege adds the special reports defined for the device's customer and
			// model.
			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null) xml.append(aux);
			}
				

	       	xml.append("</DeviceConfig>");
    
            // Services and notifications follow DeviceConfig and are added whatever the view
            // privileges; the notification builder applies its own notification privileges.
            xml.append(getXMLAllowedServices(idDevice));

			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));
            xml.append("</AllInfo>");

            return xml.toString();
        }
        catch(Exception err)
        {
			logger.error("Exception",err);
        }
        return null;
    }


	/**
	 * Obtiene todas las notificaciones para un usuario y un dispositivo específico.
	 * @param request Parametros del request con el id del dispositivo requerido.
	 * @param session Sesión con la información del usuario.
	 * @return Un nodo XML con todas las posibles notificaciones a configurar para el dispositivo específico (Nodo>DeviceNotitications)
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try
		{
	       // Adapts the request to the id-based builder, taking the user from the session and the
	       // device from the deviceId parameter.
	       GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
           int idDevice = Integer.parseInt(request.getParameter("deviceId"));
		   return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception err)
		{
			logger.error("Exception",err);
		}
		return null;
	}
	/**
	 * Builds DeviceNotitications with one group per privilege family. Each child list sits inside
	 * its own wrapper element, written even when the list builder returns null, so a failing list
	 * shows as an empty wrapper.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId)
	{
		try
		{
			// The complete user info is read but only its userId is used, which is the same value
			// as userId; the later groups use userId directly.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			// Any one of the status, limits or security notification privileges unlocks the basic,
			// digital input and analog input lists and the event reminders.
			if((privileges.configStatusNotif) || (privileges.configLimitsNotif) || (privileges.configSecurityNotif))
			{
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null) xml.append(aux);
				xml.append("</Basic>");

				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null) xml.append(aux);
				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null) xml.append(aux);
				xml.append("</AnalogInputs>");

				// Reminder XML comes from devicesAdministration and is appended directly, without
				// the null check the lists above use.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));
			}

			// Distance notifications are listed twice, once per type, PARTIAL first and TOTAL
			// second, under Distance.
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				xml.append("<Partial>");
					
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux!=null) xml.append(aux);
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux!=null) xml.append(aux);
				xml.append("</Total>");
				xml.append("</Distance>");
			}

			// Zone and route notification lists share the zone privilege.
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null) xml.append(aux);
				xml.append("</Zones>");

				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null) xml.append(aux);
				xml.append("</Routes>");
			}
			xml.append("</DeviceNotitications>");
			return xml;
		}
		catch(Exception err)
		{
			logger.error("Exception",err);
			return null;
		}
	}






    /**
     * An unknown device makes the id-based builder return null, toString then throws, and the
     * catch logs it and returns null.
     */
    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetIgnitionAlarmConfig(idDevice).toString();
        }
        catch (Exception err)
        {
			logger.error("Exception",err);
        }
        return null;
    }

    /**
     * A null config means the device has no ignition row; the debug log records that case.
     */
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
    {
        try
        {
            GL320MIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            if(config == null)
            {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            return makeXMLIgnitionAlarmConfig(config);
        }
        catch(Exception err)
        {
			logger.error("Exception",err);
        }
        return null;
    }

    /**
     * Only the enabled flag is exposed.
     */
    public StringBuffer makeXMLIgnitionAlarmConfig(GL320MIgnitionSensorConfig config)
    {
    	try
    	{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
    	}
    	catch(Exception err)
    	{
			logger.error("Exception",err);
    	}
    	return null;
    }


  /**
  * Formats a UTC time as "H:mm:ss D/M/YYYY zone" in the time zone given by an hour offset
  * @param timeInMillisUTC time in milliseconds (UTC)
  * @param offsetInHours time zone offset in hours, fractions allowed
  * @return the formatted time, or "null" on error
  */
  public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
  {
    try
    {
      // The Calendar starts in the server's default zone; setTimeZone below changes the zone the
      // fields are read in while keeping the same instant.
      Calendar aux=Calendar.getInstance();
      aux.setTimeInMillis(timeInMillisUTC);
      String auxString="";
      // The sign is taken before abs removes it. A null offset throws on this unboxing, and the
      // method returns the text null.
      if(offsetInHours<0)
      {
        auxString+="-";
      }
      else
      {
        auxString+="+";
      }

      // Works on the magnitude from here on; the sign is already in auxString.
      offsetInHours=Math.abs(offsetInHours);

      // Splits whole hours from the remaining minutes. For -3.5 the text becomes minus, 3 and 30,
      // giving GMT-3:30; for 5 the minutes are 0 and the text is GMT+5:00.
      int hoursInt=new Double(Math.floor(offsetInHours)).intValue();
      auxString+=hoursInt;
      // intValue truncates, so 5.75 gives 45 minutes and 0.333 hours gives 19 minutes from 19.98.
      int minutesInt=new Double((offsetInHours-Math.floor(offsetInHours))*60.0).intValue();
      if(minutesInt==0)
        auxString+=":00";
      else
        auxString+=":"+minutesInt;

      // TimeZone.getTimeZone returns the GMT zone for an ID it cannot parse, so a malformed offset
      // text prints times in UTC instead of failing.
      aux.setTimeZone(TimeZone.getTimeZone("GMT"+auxString));
      // The ID printed is whatever the TimeZone reports for the parsed offset.
      String timeZone=aux.getTimeZone().getID();

      int day=aux.get(Calendar.DAY_OF_MONTH);
       // Calendar months start at 0, hence the plus one.
       int month=aux.get(Calendar.MONTH)+1;
       int year=aux.get(Calendar.YEAR);
       int hour=aux.get(Calendar.HOUR_OF_DAY);
       Integer minutes=aux.get(Calendar.MINUTE);
       Integer seconds=aux.get(Calendar.SECOND);

       // Minutes and seconds are padded to two digits, while hour, day and month are not; hour 9,
       // minute 5 and second 7 print as 9:05:07.
       String min="";
       if(minutes.intValue()>=10)
         min=minutes.toString();
       else
         min="0"+minutes;

       String seg="";
       if(seconds.intValue()>=10)
         seg=seconds.toString();
       else
         seg="0"+seconds;

       // Order is time, then day/month/year, then the zone ID, then the fixed suffix DD/MM/AA,
       // which the Javadoc's format leaves out.
       String date_string=hour+":"+min+":"+seg+" "+day+"/"+month+"/"+year+" "+timeZone+" DD/MM/AA";

      logger.debug(date_string);

      return date_string;
    }
    catch(Exception e)
    {
      // Any failure, including a null offset, yields the four-letter text null rather than a null
      // reference, so callers can always concatenate it.
      return "null";
    }

  }


  /**
   * Motor disable config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetMotorDisableConfig(HttpServletRequest request)
  {
    // Parses deviceId and hands off to the id-based builder; an unknown device gives null, which
    // toString turns into an exception caught below.
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetMotorDisableConfig(idDevice).toString();
    }
    catch(Exception e)
    {
      logger.error("Exception",e);
      return null;
    }
  }

  /**
   * Get Motor Disable Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
  {
    try
    {
      // The model row supplies the enabled flag, the last command status and its send time in
      // millis.
      GL320MMotorDisableConfig config=modelDBMethods.getMotorDisableConfig(idDevice);
      if (config==null)
      {
        logger.debug("CONFIG IGNITION ES NULL");
        return null; //Not know this device. -> Return null!
      }
      // The time offset comes from the main device record in appManager's database controller, not
      // from modelDBMethods.
      DeviceInfo deviceInfo =appManager.dataBaseController.getDeviceBasicInfo(idDevice);

      String lastCommandTimeString="";
      // A send time of 0 means no command recorded, and the text stays empty instead of showing
      // the epoch in the device's zone.
      if (config.lastSentCommandTimeMillis!=0)
        lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
      // The formatted time is stored on the config object so makeXMLMotorDisableConfig can print
      // it next to the millis.
      config.setStringLastCommand(lastCommandTimeString);
      return makeXMLMotorDisableConfig(config);
    }
    catch(Exception e)
    {
      logger.error("Exception",e);
      return null;
    }
  }

  /**
   * Make XML Motor Disable Config
   *
   * @param config GL320MMotorDisableConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLMotorDisableConfig(GL320MMotorDisableConfig config)
  {
    try
    {
      // Status comes from statusOfLastCommand here, whereas getMotorConfigXML, used for history
      // rows, prints statusString and adds receive times. Text fields are wrapped in CDATA.
      StringBuffer auxResponse = new StringBuffer("<MotorDisableConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand+"]]></LastCommandStatus>");
      auxResponse.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
      auxResponse.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
      auxResponse.append("</MotorDisableConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================================================================================

  /**
   * Ignition commands of the last 30 days for the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
  {
    try
    {

      // The history lives in the results database, so without a connection the answer is null
      // rather than an empty list.
      if ((!this.validateAndConnectToResultsDB()))
      {
        return null; //Can't access Results DB
      }

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // Thirty days is 2,592,000,000 ms, more than the int maximum of 2,147,483,647; the 30l
      // literal makes the whole product long, so it does not wrap to a negative value.
      long compareTime = System.currentTimeMillis() - 30l * 24 * 3600 * 1000;

      // Rows from the cut-off time onward are asked for; their order is whatever the results
      // database returns.
      Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
      logger.debug(compareTime);

      StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

      StringBuffer aux;
      // An entry that is not a motor disable config, or fails to render, is skipped and the rest
      // are still listed.
      for (int i = 0; i < history.size(); i++)
      {
        try
        {
          GL320MMotorDisableConfig info = ( (GL320MMotorDisableConfig) history.elementAt(i));

          aux = getMotorConfigXML(info);
          if (aux != null)
            xml.append(aux);
        }
        catch (Exception ee)
        {}
      }
      xml.append("</IgnitionCommandsHistory>");

      return xml.toString();
    }
    catch (Exception e)
    {
      logger.error("Exception", e);
      return null;
    }
  }

  //=================================================================================

  /**
   * Connection health of the last 7 days for the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
  {
    try
    {

      if ((!this.validateAndConnectToResultsDB()))
      {
        return null; //Can't access Results DB
      }

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // Seven days is 604,800,000 ms; the 7l literal computes it in long.
      long compareTime = System.currentTimeMillis() - (7l * 24 * 3600 * 1000);

      // Read once for the whole loop; its time offset formats the time of every entry.
      GL320MDeviceInfo deviceInfo=modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      // Each element is expected to be a connection health record with a status and a time in
      // millis.
      Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
      logger.debug(compareTime);

      StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

      StringBuffer aux;
      for (int i = 0; i < history.size(); i++)
      {
        try
        {
          GL320MConnectionHealth info = ( (GL320MConnectionHealth) history.elementAt(i));

          // A failing entry returns null from the builder and is left out of the list.
          aux=getConnectionHealthXML(info,deviceInfo);

          if (aux != null)
            xml.append(aux);
        }
        catch (Exception ee)
        {}
      }
      xml.append("</ConnectionHealthHistory>");

      return xml.toString();
    }
    catch (Exception e)
    {
      logger.error("Exception", e);
      return null;
    }
  }

  //=================================================================================



  /**
   * Make XML from MotorDisableConfig
   *
   * @param config GL320MMotorDisableConfig
   * @return StringBuffer
   */
  public StringBuffer getMotorConfigXML(GL320MMotorDisableConfig config)
  {
    try
    {
      // Used for history rows. Unlike makeXMLMotorDisableConfig it prints statusString and the
      // receive time in millis and text, so the client sees when each command was answered.
      StringBuffer auxResponse = new StringBuffer("<MotorDisableConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<LastCommandStatus><![CDATA[" + config.statusString+"]]></LastCommandStatus>");
      auxResponse.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
      auxResponse.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
      auxResponse.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
      auxResponse.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString+"]]></ReceiveTimeInText>");

      auxResponse.append("</MotorDisableConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
    	e.printStackTrace();
      return null;
    }
  }

  /**
   * Make XML From ConnectionHealth
   *
   * @param info GL320MConnectionHealth
   * @param deviceInfo GL320MDeviceInfo
   * @return StringBuffer
   */
  public StringBuffer getConnectionHealthXML(GL320MConnectionHealth info,GL320MDeviceInfo deviceInfo)
  {
    try
    {
      String timeDate="";
      // A time of 0 or less leaves the text empty. deviceInfo is only read when a time is present;
      // if it is null then, the builder returns null and the caller drops the entry.
      if(info.time_millis>0)
      {
        timeDate=getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
      }

      // Status, text time and millis are all CDATA-wrapped inside one ConnectionHealthStatus
      // element.
      StringBuffer auxResponse=new
      StringBuffer("<ConnectionHealthStatus><Status><![CDATA["+info.status+"]]></Status><TimeInText><![CDATA["+
                   timeDate+"]]></TimeInText><TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis></ConnectionHealthStatus>");

      return auxResponse;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  //=================================================================================

  /**
  * Movement alarm config of the device given by the "deviceId" parameter
  * @param request HttpServletRequest
  * @return String
  */
  public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
  {
    try
    {

      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      // Unknown devices make the id-based builder return null, and the resulting exception on
      // toString gives a null response.
      return getXMLGetMovementAlarmConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Movement Alarm Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
  {
    try
    {
      // A null config means no movement alarm row for the device.
      GL320MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(
          idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLMovementAlarmConfig(config);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Movement Alarm Config
   *
   * @param config GL320MMoveAlarmConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLMovementAlarmConfig(GL320MMoveAlarmConfig config)
  {

    try
    {
      // Enabled, distance and action are printed as stored, without CDATA or unit conversion.
      StringBuffer auxResponse = new StringBuffer("<MovementAlarmConfig>");
      auxResponse.append("<Enabled>" + config.enabled+"</Enabled>");
      auxResponse.append("<Distance>" + config.distance+"</Distance>");
      auxResponse.append("<OnAlarmAction>" + config.on_alarm_action+"</OnAlarmAction>");
      auxResponse.append("</MovementAlarmConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //====================================================
  /**
   * Long stop alarm config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // Code 30 is served from the start-stop row; only its long-stop fields appear in the answer.
      return getXMLGetStartStopConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetStartStopConfig(int idDevice)
  {
    try
    {
      // Start-stop rows feed both this read and editDeviceStartStopProperties.
      GL320MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLLongStopConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Long Stop Config
   *
   * @param config GL320MStartStopConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLLongStopConfig(GL320MStartStopConfig config)
  {
    try
    {
      // Prints long_stop_enabled and long_stop_time; the start-stop mode is not exposed.
      StringBuffer auxResponse = new StringBuffer("<LongStopAlarmConfig>");
      auxResponse.append("<Enabled>" + config.long_stop_enabled+"</Enabled>");
      auxResponse.append("<LongStop>" + config.long_stop_time + "</LongStop>");
      auxResponse.append("</LongStopAlarmConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  //====================================================
  /**
   * Distance meter config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetDistanceMeterConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
  {
    try
    {
      // A null config means the device has no distance meter row.
      GL320MDistanceMeterInfo config =modelDBMethods.getDistanceMeterConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLDistanceMeterConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Distance Meter Config
   *
   * @param config GL320MDistanceMeterInfo
   * @return StringBuffer
   */
  public StringBuffer makeXMLDistanceMeterConfig(GL320MDistanceMeterInfo config)
  {
    try
    {
      // Only totalDistance is exposed, as stored.
      StringBuffer auxResponse = new StringBuffer("<DistanceMeterConfig>");
      auxResponse.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
      auxResponse.append("</DistanceMeterConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  /**
   * Call config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetCallConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetCallConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Call Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetCallConfig(int idDevice)
  {
    try
    {
      // A null config means no call row for this device.
      GL320MCallConfig config = modelDBMethods.getCallConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLCallConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Call Config
   *
   * @param config GL320MCallConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLCallConfig(GL320MCallConfig config)
  {
    try
    {
      // The phone number is CDATA-wrapped; enabled is printed bare.
      StringBuffer auxResponse = new StringBuffer("<CallConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      auxResponse.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
      auxResponse.append("</CallConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

 //====================================================
  /**
   * Auto answer call config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      return getXMLGetAutoAnswerCallConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Auto Answer Call Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
  {
    try
    {
      // A null config means no auto answer row for this device.
      GL320MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLAutoAnswerCallConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Auto Answer Call Config; mode is 1 for more than one ring, else 0
   *
   * @param config GL320MAutoAnswerCallConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLAutoAnswerCallConfig(GL320MAutoAnswerCallConfig config)
   {
     try
     {
      StringBuffer auxResponse = new StringBuffer("<AutoAnswerCallConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      int mode=0;
      // Reverses the mapping in editDeviceAutoAnswerCallProperties: 3 rings read back as mode 1,
      // and 1 ring or 0 rings as mode 0.
      if(config.numberOfRings>1)
        mode=1;
      auxResponse.append("<Mode>" + mode + "</Mode>");
      auxResponse.append("</AutoAnswerCallConfig>");
      return auxResponse;
     }
     catch(Exception e)
     {
       return null;
     }
  }

  //=================

//====================================================
  /**
   * Speed alert config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // Goes through getXMLSpeedAlertConfig, the same builder the full device view uses.
      return getXMLSpeedAlertConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Speed Alert Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLSpeedAlertConfig(int idDevice)
  {
    try
    {
      // A null config means no speed alert row for this device.
      GL320MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
      {
        return makeXMLSpeedAlertConfig(config);
      }

    }
 catch(Exception e)
 {
   return null;
 }

  }

  /**
   * Make XML Speed Alert Config
   *
   * @param config GL320MSpeedAlertConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLSpeedAlertConfig(GL320MSpeedAlertConfig config)
  {
    try
    {
      // Speed holds the stored km/h limit while SpeedToShow and UnitsToShow hold what the user
      // typed; 80-mph shows as Speed 129, SpeedToShow 80 and UnitsToShow mph.
      StringBuffer auxResponse = new StringBuffer("<SpeedAlertConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      auxResponse.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
      auxResponse.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
      auxResponse.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
      auxResponse.append("</SpeedAlertConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================
  //====================================================
  /**
   * Tracking config of the device given by the "deviceId" parameter
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLGetTrackingConfig(HttpServletRequest request)
  {
    try
    {
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // Unknown devices give null through the same toString exception as the other single-config
      // reads.
      return getXMLGetTrackingConfig(idDevice).toString();

    } catch (Exception e)
    {
      return null;
    }

  }

  /**
   * Get Tracking Config from DB
   *
   * @param idDevice int
   * @return StringBuffer
   */
  public StringBuffer getXMLGetTrackingConfig(int idDevice)
  {
    try
    {
      // A null config means no tracking row for this device.
      GL320MTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
      if (config == null)
        return null; //Not know this device. -> Return null!
      else
        return makeXMLTrackingConfig(config);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Make XML Tracking Config
   *
   * @param config GL320MTrackingConfig
   * @return StringBuffer
   */
  public StringBuffer makeXMLTrackingConfig(GL320MTrackingConfig config)
  {
    try
    {
      StringBuffer auxResponse = new StringBuffer("<TrackingConfig>");
      auxResponse.append("<Enabled>" + config.enabled + "</Enabled>");
      // checkInterval is reported as the moving interval; getXMLEditTrackingConfig writes one
      // value to all four intervals, so after such an edit any of them would match.
      auxResponse.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");
      auxResponse.append("</TrackingConfig>");
      return auxResponse;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  //=================

  /**
   * Sets the distance meter of the device from the "deviceId" and "totalDistance" parameters
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      // totalDistance must parse as a long; a decimal such as 12.5 throws, and the response is
      // null.
      Long totalDistance=Long.parseLong(request.getParameter("totalDistance"));

      boolean result = false;
       {
         // The inner block only scopes the XML buffer.
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        // The offset is stored and a need-config flag raised; nothing is sent to the device from
        // this path.
        result=setDeviceDistanceMeterOffset(idDevice, totalDistance);

        if (result)
        {
          message = "OK";
        }
        else
        {
          message = "ERROR";
        }

        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");

        if (result)
          xml.append("<OperationResult>true</OperationResult>");
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Enables or disables the movement alarm of the device from the "deviceId" and "enabled" parameters
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      int enabled=Integer.parseInt(request.getParameter("enabled"));
      // Distance and action are fixed at 20 and 0; only enabled comes from the request.
      int distance=20;
      int on_alarm_action=0;

      boolean result = false;
       {
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        // A false result covers an unknown device, a failed store, a failed flag and a failed
        // send.
        result=editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

        if (result)
        {
          message = "OK";
        }
        else
        {
          message = "ERROR";
        }

        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");

        if (result)
          xml.append("<OperationResult>true</OperationResult>");
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Edits the panic button alarm of the device given by the "deviceId" parameter
   *
   * @param request HttpServletRequest
   * @return String
   */
  public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
  {
    try
    {
      String message = "";
      String insertId = "null";
      //Get the parameters
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));

      boolean result = false;
       {
         StringBuffer xml = new StringBuffer("<AdminResult>"); //Result String

        // Only the device id is used; editPanicButtonAlertProperties stores the panic button row
        // and sends nothing.
        result=editPanicButtonAlertProperties(idDevice);

        if (result)
        {
          message = "OK";
        }
        else
        {
          message = "ERROR";
        }

        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");

        if (result)
          xml.append("<OperationResult>true</OperationResult>");
        else
          xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
      }
    }
    catch(Exception e)
    {
      return null;
    }
  }


  /**
   * Stores the call config and sends it to the device
   *
   * @param idDevice int
   * @param enabled int
   * @param phoneToCall String
   * @return boolean
   */
  public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
  {
    {

      // Each step returns false and stops on failure. Earlier steps are not undone, so a failure
      // after the store leaves the new call settings saved but unsent.
      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      // Communication parameters are needed to address the device; an unknown device stops before
      // anything is written.
      if (deviceInfo == null)
        return false;

      // Stores the new values first, so the message below is built from the stored row.
      if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
        return false;

      // Reads the row back so the outgoing message matches exactly what was saved.
      GL320MCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
      if(callConfig==null)
        return false;

      // The flag goes up before the send and only changeSendConfigFlagAndStatus, reached after a
      // successful send, moves it on; the first argument names the setting being flagged.
      if (!dataBaseController.putNeedConfigFlag(
          "sp_selrolor_functions_call", idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      // Queued as a pending command row, not written to the socket; see
      // sendConfigCallRequestToDevice.
      TransactionInfo notifTransaction = sendConfigCallRequestToDevice(
            callConfig, deviceInfo);

      // A null TransactionInfo, returned when the builder throws, fails here outside any try, and
      // getXMLEditCallConfig then answers null.
      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
        if (dataBaseController.changeSendConfigFlagAndStatus(
            "sp_selrolor_functions_call",
            idDevice,
            1,
            notifTransaction.sendTime,
            notifTransaction.transactionId))
        {}
        else
        {}

        // Status 1 with the send time and transaction id is recorded; whether that update succeeds
        // does not change the true result.
        return true;

    }
  }

  /**
   * Stores the auto answer call config and sends it to the device
   *
   * @param idDevice int
   * @param enabled int
   * @param phones String
   * @param mode int
   * @return boolean
   */
  public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
  {
    {

      // The same store, flag, send and record sequence as the call settings, with the ring count
      // derived from the mode.
      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      if (deviceInfo == null)
        return false;

      // Mode 0 maps to 1 ring and mode 1 to 3 rings; any other mode keeps 0 rings and is stored as
      // such.
      int numberOfRings=0;

      if(mode==0)
        numberOfRings=1; //To answer the call
      else if(mode==1)
        numberOfRings=3; //To answer the call

      // The phones argument is stored as given, which from getXMLEditAutoAnswerCallConfig is an
      // empty string.
      if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings))
        return false;

      GL320MAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
      if (callConfig == null)
        return false;

      // Raised before sending; only a successful send leads on to the status update.
      if(!dataBaseController.putNeedConfigFlag("sp_selrolor_functions_autoanswercall",idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      // Queued rather than written to the socket, like the other config sends except motor
      // disable.
      TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(
          callConfig, deviceInfo);

      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
      if (dataBaseController.changeSendConfigFlagAndStatus(
          "sp_selrolor_functions_autoanswercall",
          idDevice,
          1,
          notifTransaction.sendTime,
          notifTransaction.transactionId))
      {}
      else
      {}

      // True once the send succeeded, whatever the status update returned.
      return true;
    }
  }

  /**
   * Stores the tracking config and sends it to the device
   *
   * @param idDevice int
   * @param trackingConfig GL320MTrackingConfig
   * @param config GL320MConfig
   * @return boolean
   */
  public boolean editDeviceTrackingProperties(int idDevice,GL320MTrackingConfig trackingConfig,GL320MConfig config)
  {
    {

      // The tracking flow stores the intervals, raises the flag and sends the caller's object
      // together with the basic config.
      GL320MDeviceInfo deviceInfo = modelDBMethods.
          getGL320MDeviceInfoWithCommunicationParameters(idDevice);

      if (deviceInfo == null)
        return false;

      // Only enabled and the four intervals are stored; the trackingConfig object itself,
      // including its GPS mode and reporting flags, is what gets sent.
      if (!modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled,trackingConfig.checkInterval,trackingConfig.sendInterval,trackingConfig.ignitionCheckInterval,trackingConfig.ignitionSendInterval))
        return false;

      if(trackingConfig==null)
        return false;

      // Flag raised before the send, as in the other config edits.
      if(!dataBaseController.putNeedConfigFlag("sp_selrolor_functions_tracking",idDevice))
      { //Can't store the NeedValidation flag; so ignored the request
        return false;
      }

      // The basic config travels with the tracking config so the builder can combine both in one
      // message.
      TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(
          trackingConfig, deviceInfo,config);

      if (!notifTransaction.sendOK)
        return false;

      // Update the transaction parameters
      if (dataBaseController.changeSendConfigFlagAndStatus(
          "sp_selrolor_functions_tracking",
          idDevice,
          1,
          notifTransaction.sendTime,
          notifTransaction.transactionId))
      {}
      else
      {}

      // True once the send succeeded, regardless of the status update.
      return true;
    }
  }


    
    // Speed Configuration Methods    
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GL320MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, GL320MConfig config) {
        // Get device parameters (phone and communication availability)
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        
        // The caller's config object is changed in place before any check, so the message carries
        // the new limit and enabled flag even though the row is not re-read.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        // GPS mode is 2 while the alert is enabled and 1 otherwise, matching the rule in
        // getXMLEditTrackingConfig.
        speedAlertConfig.gpsMode = 1;
        
        // enabled is compared with 1 exactly; any other value, including 2, leaves mode 1.
        if(speedAlertConfig.enabled == 1){
        	speedAlertConfig.gpsMode = 2;
        }
        
        // Checked after the object was already modified; an unknown device still leaves the
        // caller's object changed.
        if(deviceInfo == null) return false;
        
        // Put New Value in Model DB
        if(modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow) == false) return false;
                
        if(speedAlertConfig == null) return false;
        
        // Put the Need Config Flag in the DB (device needs to be configured)
        if(dataBaseController.putNeedConfigFlag("sp_selrolor_functions_speed", idDevice) == false) return false;
        
        // Try to send the configuration to the device immediately
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);                      
        
        // A failed send returns false with the flag left raised.
        if(notifTransaction.sendOK == false) return false;

        // If the send was OK, Change the send config flag and transation information will be registered
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) return true;

        // Reached when the status update succeeded; the failure branch above also returns true.
        return true;
    }
    
    /**
     * Exact, case-sensitive units: km/h passes the value through and mph multiplies by 1.609344
     * and rounds to the nearest integer, so 50 mph gives 80 from 80.4672. Any other unit returns
     * null, and a null unit throws and also returns null.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow){
    	try{    		
    		if(unitsToShow.equals("km/h")){
    			return value;
    		}else if(unitsToShow.equals("mph")){
    			// The product is a double, boxed, then narrowed to float before Math.round, which
    			// returns an int that is boxed as Integer.
    			Double kmh = value * 1.609344;
    		    return Math.round(kmh.floatValue());
    		}else
    			return null;
    	}catch(Exception exception){
    		return null;
    	}
    }
    
    // Ignition Sensor Config Methods
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {
        // Get device parameters (phone and communication availability)
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        
        // Without communication parameters the device cannot be addressed and nothing is stored.
        if(deviceInfo == null) return false;
        
        // Put New Value in Model DB - TODO: You should check here for validation
        if(modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)==false) return false;
        
        // Read back after the store so the message uses the saved row.
        GL320MIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        
        // A missing row after a successful store still returns false before any flag is raised.
        if(ignitionConfig == null) return false;
        
        // Put the Need Config Flag in the DB (device needs to be configured)
        if(dataBaseController.putNeedConfigFlag("sp_selrolor_functions_ignition", idDevice) == false) return false;
        
        // Try to send the configuration to the device immediately
        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        
        // A failed send returns false and leaves the flag raised.
        if(notifTransaction.sendOK == false) return false;

        // If the send was OK, Change the send config flag and transation information will be registered
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) return true;

        // True after a successful send whatever the status update returned.
        return true;
    }
        
    // Motor Disable Config Methods    
    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled) {
        // The results database is needed before anything else because each attempt is logged there
        // as an ignition command row.
        if(validateAndConnectToResultsDB()==false) return false;
        
        // One timestamp serves both the logged row and its text in the device's time offset.
        long now = System.currentTimeMillis();
        
        // Get device parameters (phone and communication availability)        
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null) return false;
        
        // Formats the same instant in the device's zone for the log row.
        String now_in_text = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        
        // Put New Value in Model DB - TODO: You should check here for validation
        if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)==false) return false;
        
        // Read back after the store so the logged enabled value and the message match the saved
        // row.
        GL320MMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        
        if(motorDisableConfig == null) return false;
        
        // No need-config flag is raised here, unlike the other config edits. The send is urgent
        // with retry 0, so the command is recorded as accepted and written to the socket at once.
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        
        // The transaction id must be numeric; Long.parseLong throws otherwise, and since nothing
        // here catches, getXMLEditMotorDisableConfig turns it into a null response.
        if(notifTransaction.sendOK == false){
            // A failed send is still logged, with status NOT SENT; both log rows pass 0 and an
            // empty string as their last two values.
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, now_in_text, 0L, "");
            return false;
        }
        
		// A successful send is logged as SENT before the config status is updated.
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, now_in_text, 0L, "");        

        // If the send was OK, Change the send config flag and transation information will be registered
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) return true;

        // True once sent and logged, whatever the status update returned.
        return true;
    }
    
    // Start-Stop Config Methods
    public boolean editDeviceStartStopProperties(int idDevice, GL320MStartStopConfig config) {
        // Get device parameters (phone and communication availability)
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        
        // The caller's object supplies mode, long_stop_enabled and long_stop_time; it is stored
        // and then sent itself, without a re-read.
        if(deviceInfo == null) return false;
        
        // Put New Value in Model DB - TODO: You should check here for validation
        if(modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)==false) return false;
                        
        // Put the Need Config Flag in the DB (device needs to be configured)
        if(dataBaseController.putNeedConfigFlag("sp_selrolor_functions_start_stop", idDevice) == false) return false;
        
        // Try to send the configuration to the device immediately
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        
        // A failed send leaves the start-stop flag raised and returns false.
        if(notifTransaction.sendOK == false) return false;

        // If the send was OK, Change the send config flag and transation information will be registered
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) return true;

        // True after a successful send whatever the status update returned.
        return true;
    }
    
    
    // Distance Meter Config Methods
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) {
        // Get device parameters (phone and communication availability)
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        
        // Without communication parameters nothing is stored.
        if(deviceInfo == null) return false;
        
        // Stores the new total and raises the flag; the flag's own result does not affect the
        // outcome, and no message is sent here.
        if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
            // Put the Need Config Flag in the DB (device needs to be configured)            
            if(dataBaseController.putNeedConfigFlag("sp_selrolor_functions_distance_meter", idDevice)){
            	//Device need's to be configured manually.
            }
        }else
            return false;
        // True whenever the store succeeded, flagged or not.
        return true;
    }
    
    // Result Points Methods    
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
    {
    	// Concatenates one PositionResult per point with no wrapping element;
    	// ignoreEventsWithoutGPS is false, so points without GPS are included, and a point that
    	// fails to render is skipped.
    	try{
	        StringBuffer xml = new StringBuffer();
	        boolean ignoreEventsWithoutGPS = false;
	        // A null list, from no connection or a query failure, throws on size and the method
	        // returns null instead of an empty buffer.
	        ArrayList<GL320MResultPoint> points = getResultPointsWithinInterval(deviceId, startTime, endTime,ignoreEventsWithoutGPS); 
	        for(int i=0;i<points.size();i++)
	        {
	        	try{	        		
		            GL320MResultPoint result = points.get(i);
		            // Rendering a point can fail on a null latitude or longitude, since toString
		            // is called on both.
		            StringBuffer resultXML = getXMLResultPointInfo(result);
		            
		            if(resultXML != null){
		            	xml.append(resultXML);
		            }
	        	}catch(Exception exception){
	        		
	        	}
	        }
	        // Returns the bare sequence; callers supply any wrapper element.
	        return xml;
    	}catch(Exception exception){
    		return null;
    	}
    }    
    
    public StringBuffer getXMLResultPointInfo(GL320MResultPoint result)
    {
    	try{
	        // Field for field the same PositionResult layout as the last-known-position answers.
	        StringBuffer xml = new StringBuffer();
	
	        xml.append("<PositionResult>");
	        xml.append("<IdResult>" + result.resultId + "</IdResult>");
	        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
	        xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
	        xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
	        xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
	        xml.append("<Time>" + result.time + "</Time>");
	        xml.append("<LocationType>" + result.locationType + "</LocationType>");
	        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
	        // HasCellPosition is written as the constant 0 for every point.
	        xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");
	        xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
	        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
	        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
	        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
	        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
	        // EventName comes from getEventTypeName, which returns an empty string, so the element
	        // is empty CDATA.
	        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
	        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
	        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
	        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
	        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
	        
	        // The HasAnalog flags are written for every point; the value, category and event
	        // follow only when the flag is true.
	        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1+ "]]></HasAnalog1>");	        
	        if(result.hasAnalog1){
	        	xml.append("<Analog1><![CDATA[" + result.analog1+ "]]></Analog1>");
	        	xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1+ "]]></CatAnalog1>");
	        	xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1+ "]]></EvtAnalog1>");
	        }
	        
	        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2+ "]]></HasAnalog2>");
	        if(result.hasAnalog2){
	        	xml.append("<Analog2><![CDATA[" + result.analog2+ "]]></Analog2>");
	        	xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2+ "]]></CatAnalog2>");
	        	xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2+ "]]></EvtAnalog2>");
	        }
	        xml.append("</PositionResult>");
	        return xml;
    	}catch(Exception exception){
    		return null;
    	}
    }
    
    // Device Digital Input Config Methods    
    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
    	// Stores a digital input notification for the session user in the results database. type
    	// is the event id in the allowed inputs table, and delivery is by email only, with up to
    	// two addresses.
    	try{
    		if(validateAndConnectToResultsDB() == false)
    			return null;
    		
            // The owner is the session user; a missing userInfo throws at auxUser.userId further
            // down and gives null.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");                                          
            String message = "", insertId="null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            // Boolean.parseBoolean gives true only for the text true in any case; anything else,
            // including a missing parameter, is false.
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            
            // Alert Restriction            
            	// Time
	            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	            
	            // overnight stays false for whole-day rules.
	            boolean overnight = false;
	            //FormDefaults
	            String startTime = "00:00:00";
	            String endTime = "23:59:59";
	            
	            // days is stored as given, as the bit mask the existing comment mentions; it is
	            // required even when allTime is true.
	            int days = Integer.parseInt(request.getParameter("days"));  //Bit Operation To Get Every Day Allowed
            // With allTime false the window comes from startTime and endTime in HH:MM form; the
            // whole-day defaults above are kept only when allTime is true.
            if(allTime== false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                // Times become seconds since midnight for comparison, so 22:30 is 81,000 and 06:00
                // is 21,600. A part missing after the colon throws and gives null.
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                // The seconds suffix completes HH:MM to the stored HH:MM:SS form, so 22:30 is
                // saved as 22:30:00.
                startTime += ":00";
                endTime += ":00";
                
                // A start at or after the end marks a window crossing midnight: 22:30 to 06:00 is
                // overnight, and equal times count as overnight too.
                if(secondsStartTime >= secondsEndTime) overnight = true;
            }
            
            // New rows are created with status active.
            String status = "active";
            
            // Stored with the session user's id so the later ownership checks can find it.
            boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml = new StringBuffer("<AdminResult>");                                    
            
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }

            xml.append("<Message>" + message +"</Message>");
            // InsertId stays the text null even on success; the new row's id is not reported back.
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if(result){
                xml.append("<OperationResult>" + true + "</OperationResult>");                                                      
            }else{
                xml.append("<OperationResult>" + false + "</OperationResult>");                         
            }
                        
            xml.append("</AdminResult>");
            
            return xml.toString();
    	}catch(Exception exception){
    		logger.error("Exception",exception);
    		return null;
    	}
    }
    
    // Device Analog Input Config Methods
    public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
    	// Same flow as the digital input insert but stored in the analog input notification table
    	// of the results database.
    	try{
			if(validateAndConnectToResultsDB() == false)
				return null;
    	
            // The session user becomes the owner, as for digital inputs.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");                                          
            String message = "", insertId="null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            
            // Alert Restriction            
            	// Time
	            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	            
	            boolean overnight = false;
	            //FormDefaults
	            String startTime = "00:00:00";
	            String endTime = "23:59:59";
	            
	            int days = Integer.parseInt(request.getParameter("days"));  //Bit Operation To Get Every Day Allowed
            if(allTime== false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if(secondsStartTime >= secondsEndTime) overnight = true;
            }
            
            String status = "active";
            
            // type is the event id in the allowed analog inputs table; time window and days follow
            // the same rules as the digital version.
            boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml = new StringBuffer("<AdminResult>");                                    
            
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }

            xml.append("<Message>" + message +"</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if(result){
                xml.append("<OperationResult>" + true + "</OperationResult>");                                                      
            }else{
                xml.append("<OperationResult>" + false + "</OperationResult>");                                                   
            }
                        
            xml.append("</AdminResult>");
            
            return xml.toString();
    	}catch(Exception exception){
    		logger.error("Exception",exception);
    		return null;
    	}
    }
   
    // Device Event Config Methods
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
    	// Device event notifications are stored in the model database, so no results connection is
    	// needed. Unlike the input notifications they can send SMS to two phones with an operator
    	// each, as well as mail to two addresses.
    	try{    		
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");                                          
            String message = "", insertId="null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // type is kept as text and stored as given.
            String type = request.getParameter("type");
            boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
            boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            // operatorA and operatorB must parse as integers even when SMS is off; a missing one
            // throws and the response is null.
            int operatorA = Integer.parseInt(request.getParameter("operatorA"));
            int operatorB = Integer.parseInt(request.getParameter("operatorB"));
            String phoneA = request.getParameter("phoneA");
            String phoneB = request.getParameter("phoneB");
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");

            // Alert Restriction            
            	// Time
	            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	            
	            boolean overnight = false;
	            //FormDefaults
	            String startTime = "00:00:00";
	            String endTime = "23:59:59";
	            
	            // Required for every request, whole-day or not.
	            int days = Integer.parseInt(request.getParameter("days"));  //Bit Operation To Get Every Day Allowed
            if(allTime== false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if(secondsStartTime >= secondsEndTime) overnight = true;
            }
            
            String status = "active";
            
            // Ownership is recorded through the session user's id, which the edit and delete paths
            // compare later.
            boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml = new StringBuffer("<AdminResult>");                                    
            
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }

            xml.append("<Message>" + message +"</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if(result){
                xml.append("<OperationResult>" + true + "</OperationResult>");                                                      
            }else{
                xml.append("<OperationResult>" + false + "</OperationResult>");         
            }
                        
            xml.append("</AdminResult>");
            
            return xml.toString();
    	}catch(Exception exception){
    		logger.error("Exception",exception);
    		return null;
    	}
    }
    
    // Device OTHER Event Config Methods
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
    	// Stores an OTHER-event notification in the model database, identified by a source and a
    	// name taken from the type parameter.
    	try{
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");                                          
            String message = "", insertId="null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            // type has the form source:name; text without a colon fails on source_name[1], and
            // anything after a second colon is dropped.
            String[] source_name = type.split(":");
            String source = source_name[0];
            // The name is only the text between the first and second colons.
            String name = source_name[1];
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA = Integer.parseInt(request.getParameter("operatorA"));
            int operatorB = Integer.parseInt(request.getParameter("operatorB"));
            String phoneA = request.getParameter("phoneA");
            String phoneB = request.getParameter("phoneB");
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");

            // Alert Restriction            
            	// Time
	            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	            
	            boolean overnight = false;
	            //FormDefaults
	            String startTime = "00:00:00";
	            String endTime = "23:59:59";
	            
	            int days = Integer.parseInt(request.getParameter("days"));  //Bit Operation To Get Every Day Allowed
            if(allTime== false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if(secondsStartTime >= secondsEndTime) overnight = true;
            }
            
            String status = "active";
            
            // Same time window rules as the other inserts; the row is owned by the session user.
            boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml = new StringBuffer("<AdminResult>");                                    
            
            if(result){
                message = "OK";
            }else{
                message = "ERROR";
            }

            xml.append("<Message>" + message +"</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if(result){
                xml.append("<OperationResult>" + true + "</OperationResult>");                                                      
            }else{
                xml.append("<OperationResult>" + false + "</OperationResult>");         
            }
                        
            xml.append("</AdminResult>");
            
            return xml.toString();
    	}catch(Exception exception){
    		logger.error("Exception",exception);
    		return null;
    	}            
    }



	/**
	 * Edits delivery and time settings of a digital input notification owned by the session user.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// The ownership lookup and the update both use the results database.
			if (!validateAndConnectToResultsDB())
				return null;
			
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// The notification id picks the row; the device id is used for the ownership lookup.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is required even when allTime is true; a missing value throws and the response
			// is null.
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) 
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				// Same seconds-since-midnight comparison as the insert path; 23:00 against 01:00
				// is 82,800 against 3,600, which marks overnight.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 60 * 60 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 60 * 60 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
								
				//Check if the start time is not earlier than the end time. If that is the case, then this is an
				//over night configuration
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			//Update this notification
			result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && resultsDB.editDeviceDigitalInputEventNotificationConfig(	notificationId, sendmail, mailA, mailB,
																				days, overnight, allTime, 
																				startTime, endTime);
			
			// A missing notification or one owned by another user arrives as false, because the &&
			// in the line above skips the update, and the client gets ERROR.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Analog counterpart of the digital edit, with the lookup and update in the analog table.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Both ids are needed; the device id scopes the ownership lookup.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 60 * 60 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 60 * 60 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
								
				//Check if the start time is not earlier than the end time. If that is the case, then this is an
				//over night configuration
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			//Update this notification
			result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB,
																				days, overnight, allTime, 
																				startTime, endTime);
			
			// False here means not found, not owned, or a failed update.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}		
	
	/**
	 * Renames a device input event and switches it on or off, addressed by device and event id.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		try
		{
			// Input events live in the results database.
			if (!validateAndConnectToResultsDB())
				return null;
			
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// eventId is the id of the input event, not of a notification.
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			// A missing parameter parses as false, which the canBeShutDown rule below may
			// override.
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			//Extract the event info
			GL320MDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			
			//If the event cannot be shutted down, then force it to be active
			if (!event.canBeShutDown)
				active = true;
			
			//Update this event
			result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			// An unknown event leaves event null and reading canBeShutDown throws, so the response
			// is null rather than ERROR.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Edits a device event notification in the model database after the ownership check; the time
	 * rules match the insert handler.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// No results connection is needed; event notifications live in the model database.
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// event1 and event2 parse to false when absent.
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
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
			// Required even when allTime is true.
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) 
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 60 * 60 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 60 * 60 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
								
				//Check if the start time is not earlier than the end time. If that is the case, then this is an
				//over night configuration
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			//Update this notification
			result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail,
																							phoneA, operatorA,
																							phoneB, operatorB,
																							mailA, mailB,
																							days, overnight, allTime,
																							startTime, endTime);
			
			// False covers not found, not owned and a failed update alike.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Source and name cannot be changed here; only delivery settings and the time window are
	 * updated.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// The device id scopes the ownership lookup, the notification id picks the row.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 60 * 60 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 60 * 60 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
								
				//Check if the start time is not earlier than the end time. If that is the case, then this is an
				//over night configuration
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			//Update this notification
			result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail,
																							phoneA, operatorA,
																							phoneB, operatorB,
																							mailA, mailB,
																							days, overnight, allTime,
																							startTime, endTime);
			
			// The update runs only when getOwnOTHERNotification returned the row.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Deletes a digital input notification after the same ownership check used by the edit.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;

			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Both ids go to the delete itself as well as to the lookup.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Delete this notification
			result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			// ERROR covers both a foreign or missing notification and a failed delete.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Analog counterpart of the digital delete.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Delete this notification
			result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			
			// False when the row was not found, not owned or not deleted.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}	
	}	
	
	/**
	 * Event notifications are deleted from the model database; no results connection is needed.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// The ownership check comes from getOwnEventNotification.
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Delete this notification
			result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			
			// ERROR when the ownership check or the delete failed.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * OTHER notifications are deleted from the model database after getOwnOTHERNotification
	 * confirms the owner.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			boolean result;
			StringBuffer xml;
			String message = "";
			String insertId = "null";
			
			//Extract parameters
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Delete this notification
			result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			
			// ERROR when the ownership check or the delete failed.
			xml = new StringBuffer("<AdminResult>");
			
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Wraps each allowed digital input in an Input element under Inputs; a null vector throws on
	 * size and returns null, while a bad element is skipped.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			GL320MDigitalInputEvent input;
			// An empty vector yields an empty Inputs element.
			xml.append("<Inputs>");
			
			for (int i = 0; i < inputs.size(); i++)
			{
				try
				{
					input = (GL320MDigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					//Skip this entry and move to the next one
				}
			}	
			
			xml.append("</Inputs>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same as the digital version, with AnalogInputs as the wrapper; each entry still uses an
	 * Input element.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			GL320MAnalogInputConfig input;
			// An empty vector yields an empty AnalogInputs element.
			xml.append("<AnalogInputs>");
			
			for (int i = 0; i < inputs.size(); i++)
			{
				try
				{
					input = (GL320MAnalogInputConfig) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					//Skip this entry and move to the next one
				}
			}	
			
			xml.append("</AnalogInputs>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	/**
	 * Lists the inputs allowed for the device from the results database; used by code 112 and by
	 * the full device view.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			// No connection gives null, which the full device view skips.
			if (!validateAndConnectToResultsDB())
				return null;
			
			//Get all the inputs from the results DB
			Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			
			//Build the XML
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Analog counterpart, used by the full device view.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			//Get all the inputs from the results DB
			Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			
			//Build the XML
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	/**
	 * The session parameter is not read; only deviceId is.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) 
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// A null builder result makes toString throw, and the answer is null.
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * CanBeShutDown tells the client whether Active may be switched off;
	 * getXMLEditDeviceDigitalInputEvent forces Active back to true when it is false.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GL320MDigitalInputEvent input) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
			xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
			xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
			xml.append("<Value>" + input.value + "</Value>");
			xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
			xml.append("<Active>" + input.active + "</Active>");
			// Active and CanBeShutDown are printed bare, the names inside CDATA.
			xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Each analog input carries its alert flag, event name and category, input number and value
	 * range, all inside CDATA.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GL320MAnalogInputConfig input) 
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Input>");
			xml.append("<Id>" + input.id + "</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			// The same Input element name as the digital inputs is used.
			xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
			xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");
			xml.append("</Input>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	/**
	 * Both this wrapper and the id-based builder check the results connection; a null from the
	 * builder makes toString throw, and the result is null.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) 
	{
		try
		{
			// The session user's id filters the list.
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			// Only the session user's notifications are listed.
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Analog counterpart of the wrapper above.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session) 
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}	
		
	/**
	 * Lists only the given user's digital input notifications for the device, each under
	 * NotificationConfig inside Notifications.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			Vector notifications;
			StringBuffer xml = new StringBuffer();
			GL320MDigitalInputNotificationConfig notif;
			
			// A null vector throws on size below and gives null.
			notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
					
			xml.append("<Notifications>");
						
			// A bad element is skipped; the rest are still listed.
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					notif = (GL320MDigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					//Skip this entry and move to the next one
				}			
			}
						
			xml.append("</Notifications>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	/**
	 * Analog counterpart, listing from the analog notification table.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			Vector notifications;
			StringBuffer xml = new StringBuffer();
			GL320MAnalogInputNotificationConfig notif;
			
			// Filtered by device and user in the results database.
			notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
					
			xml.append("<Notifications>");
						
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					notif = (GL320MAnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					//Skip this entry and move to the next one
				}			
			}
						
			xml.append("</Notifications>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	


	/**
	 * Wraps the id-based builder with the session user and deviceId.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// A null from the builder throws on toString and gives null.
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Basic event notifications come from the model database, unlike the digital and analog ones.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();

			// Filtered by device and user in the model database.
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			// Each element is cast and rendered; a failing one is skipped.
			for (int i = 0; i < notifications.size(); i++) {
				try {
					GL320MNotificationConfigInfo notif = (GL320MNotificationConfigInfo) notifications
							.elementAt(i);
					StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e2) {
					/* Skip entries that cannot be converted */
				}
			}
			xml.append("</Notifications>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists OTHER notifications for one source, the session user and the device.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// The source parameter is passed on unchanged, null included.
			String source = request.getParameter("source");

			StringBuffer xml = new StringBuffer();
			// The query filters by device, user and source together.
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,
					auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try {
					GL320MOtherEventsNotificationInfo notif = (GL320MOtherEventsNotificationInfo) notifications
							.elementAt(i);
					StringBuffer resultXML = this.getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e2) {
					/* Skip entries that cannot be converted */
				}
			}
			xml.append("</Notifications>");

			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads one input event by device and event id.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			// Connect to the Results Database
			if( !this.validateAndConnectToResultsDB() )
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));

			// A missing event makes makeXMLDigitalInputEvent return null and toString throw, so
			// the answer is null.
			GL320MDigitalInputEvent event = this.resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return this.makeXMLDigitalInputEvent(event).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one digital input notification only when the session user owns it.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try {
			// Connect to the Results Database
			if( !this.validateAndConnectToResultsDB() )
				return null;

			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			// A foreign or missing notification gives null, the builder returns null and the
			// answer is null.
			GL320MDigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
			return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the notification only when it exists and its userId equals the session user's id;
	 * otherwise null.
	 */
	private GL320MDigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int idDevice, int notificationId) {
		// The lookup is by device and notification id, so a notification of another device is not
		// found here.
		GL320MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(idDevice, notificationId);
		// getSession(false) does not create a session, so a request without one gets null.
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		// A session without userInfo also yields null.
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * Analog counterpart of the single-notification read.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request) {
		try {
			// Connect to the Results Database
			if( !this.validateAndConnectToResultsDB() )
				return null;

			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GL320MAnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
			return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same ownership rule as the digital helper, on the analog table.
	 */
	private GL320MAnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int idDevice, int notificationId) {
		GL320MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * A foreign or missing notification makes getXMLNotificationConfigInfo return null, and the
	 * response is null.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL320MNotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
			return this.getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Model database lookup by device and notification id, then the same user check as the input
	 * helpers.
	 */
	private GL320MNotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int idDevice, int notificationId) {
		GL320MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * Same single-read pattern for OTHER notifications.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL320MOtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId,
					notificationId);
			return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Model database lookup by device and notification id with the same user check.
	 */
	private GL320MOtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int idDevice, int notificationId) {
		GL320MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * Phones, operators, mails, days and the time fields sit in CDATA; Id, Type, device and the
	 * send flags are printed bare.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GL320MNotificationConfigInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same layout as the event notification, with Source and Name in place of Type and no event
	 * flags.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL320MOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Input notifications carry only mail delivery plus the input's source, given name and
	 * category.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL320MDigitalInputNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Analog notifications add the event name, category, input number and value range.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL320MAnalogInputNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Answers a current-position poll from the newest position no older than minutesAgo minutes.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			/*=== Get the time window in which we want to review position data ===*/
			long	selectedInterval	= new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);

			/*=== Get the position result that best matches what you want ===*/
			GL320MResultPoint	result	= null;
			// For minutesAgo 10 the cut-off is now minus 600,000 ms. minutesAgo times 60 is
			// computed in int before the 1000L makes it long, which stays exact up to about 35
			// million minutes.
			result = this.getLastKnownExactPosition(deviceId, selectedInterval);

			/*=== Create the XML response ===*/
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			// The device id is echoed first so the client can match the answer to its request.
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// No point in the window answers WAIT; a point answers READY.
			if( result == null )
				xml.append("<Status>WAIT</Status>");
			else {

				// READY with a location type outside 0 to 3 carries no PositionResult, only the
				// status and the device id.
				xml.append("<Status>READY</Status>");

				/*--- Is it one of the location types that carry a position ? ---*/
				if (result.locationType == 0 || result.locationType == 1
						|| result.locationType == 2 || result.locationType == 3) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("<ExternalEventId>" + result.externalEventId+ "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

					/*--- Add info that might be available depending on the Equipment Model used ---*/
					xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1 +"]]></HasAnalog1>");
					if( result.hasAnalog1 ) {
						xml.append("<Analog1><![CDATA["+ result.analog1 +"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1 +"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 +"]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA["+ result.hasAnalog2 +"]]></HasAnalog2>");
					if( result.hasAnalog2 ) {
						xml.append("<Analog2><![CDATA["+ result.analog2 +"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+ result.catAnalog2 +"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2 +"]]></EvtAnalog2>");
					}

					xml.append("</PositionResult>");
				}
			}
			xml.append("</CurrentPositionRequestStatus>");

			// Any exception, including a null latitude or longitude, is logged and gives null.
			return xml.toString();
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * compareTime arrives as epoch milliseconds text; non-numeric text throws and is logged.
	 * Unlike getXMLLastKnownPosition, the answer has no DeviceId element.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");

			GL320MResultPoint result = null;
			// The same results query is used, with the client's cut-off instead of one computed
			// from minutes.
			result = this.checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));

			// Same WAIT and READY rule as the last-known-position answer.
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

			if (result == null)
				xml.append("<Status>WAIT</Status>");
			else {
				xml.append("<Status>READY</Status>");

				/*--- Is it one of the location types that carry a position ? ---*/
				if (result.locationType == 0 || result.locationType == 1
						|| result.locationType == 2 || result.locationType == 3) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");

					xml.append("<HasCellPosition>0</HasCellPosition>");

					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("<ExternalEventId>" + result.externalEventId+ "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

					/*--- Add info that might be available depending on the Equipment Model used ---*/
					xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1 +"]]></HasAnalog1>");
					if( result.hasAnalog1 ) {
						xml.append("<Analog1><![CDATA["+ result.analog1 +"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1 +"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 +"]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA["+ result.hasAnalog2 +"]]></HasAnalog2>");
					if( result.hasAnalog2 ) {
						xml.append("<Analog2><![CDATA["+ result.analog2 +"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+ result.catAnalog2 +"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2 +"]]></EvtAnalog2>");
					}

					xml.append("</PositionResult>");
				}
			}
			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		} catch (Exception e) {
			this.logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Zone notification rendering. ZoneIsRoute and Type both print zoneInfo.type, and a
	 * notification without zoneInfo throws and returns null.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GL320MZoneNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			// Zone id, name and colour come from the attached zone object, not from the
			// notification row.
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight + "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime + "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

		
		//-------------------------------------------------------------------------//
	    /**
	     * Obtiene la informacion de las notificaciones de entrada/salida de zonas
		 * registradas para el dispositivo
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con la información solicitada
		 */
		public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
		{
			// The session user's id filters the list; a missing deviceId throws and gives null.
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
				// Only active notifications of this user and device are listed.
				StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
				
				// A failing element is skipped silently.
				for(int i=0;i<notifications.size();i++)
				{
					try
					{
						//Obtenemos un item especifico
						GL320MZoneNotificationConfig notif=(GL320MZoneNotificationConfig)notifications.elementAt(i);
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
	    	// Reads one zone notification owned by the session user for the given device.
	    	try
	    	{
	    		//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			 	// A foreign, missing or other-device notification gives null, and toString on the
			 	// null builder result throws, giving null.
			 	GL320MZoneNotificationConfig notif=getOwnZoneNotification(request,idDevice,notificationId);
			 	StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			 	return resultXML.toString();
				
	    	}catch(Exception e)
	    	{
	    		return null;
	    	}
	    }
	    
	    /**
	     * The lookup is by notification id alone, so the device id is compared here together with
	     * the user; a notification of another device counts as not found.
	     */
	    private GL320MZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int idDevice, int notificationId)
	    {
	    	GL320MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
	    	HttpSession session=request.getSession(false);
	    	GarneTroUserInfo auxUser=(session==null)?null:(GarneTroUserInfo)session.getAttribute("userInfo");
	    	return (notif!=null && auxUser!=null && notif.deviceId==idDevice && notif.userId==auxUser.userId)?notif:null;
	    }
	    
	    
	    
	    //-------------------------------------------------------------------------//
	    /**
	     * Edita la configuracion de una notificación de entrada/salida de zona
		 * @param request Informacion provista por el cliente 
		 * @return Cadena XML con el resultado de la operacion
		 */
	    public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	    {
	    	// Edits a zone notification and pushes the device-level zone settings that depend on
	    	// it.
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
			 	// Window rules match the other notification handlers.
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
			 	boolean result=getOwnZoneNotification(request,idDevice,notificationId)!=null && editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			 	
			 	//Generamos la respuesta en modo xml
			 	StringBuffer xml=new StringBuffer("<AdminResult>");
				// editZoneNotificationConfig also recomputes the device's arrive and leave flags
				// and resends the zone and its notification config, so ERROR can follow a row that
				// was already updated.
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
			// Creates a zone notification for the session user and returns its new id in InsertId.
			try
			 {
			 	//Obtenemos el usuario actual
			 	GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
			 	
			 	String message="";
			 	boolean result=false;
			 	// InsertId stays empty on failure, unlike the text null used by the edit handlers.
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
			 	// insertZoneNotificationConfig returns an id only after the row is stored and the
			 	// notification config was sent.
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
			// Same flow as the zone insert, with routeId and insertRouteNotificationConfig.
			try
			 {
			 	//Obtenemos el usuario actual
			 	GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
			 	
			 	String message="";
			 	boolean result=false;
			 	String insertId="";
			 	
			 	//Obtenemos la informacion del usuario
			 	int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			 	int routeId=Integer.parseInt(request.getParameter("routeId"));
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
			 	Integer insertedId=insertRouteNotificationConfig(idDevice,routeId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
			 	// A null id means a missing route, a failed store, a failed relation row or a
			 	// failed send.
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
			// Deletes a zone notification after the ownership check and answers with fixed Spanish
			// messages.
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
			 	
			 	// The device info read here is not kept.
			 	modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
			 	result=getOwnZoneNotification(request,deviceId,idNotification)!=null && deleteZoneNotification(idNotification);
			 	
		
			 	// deleteZoneNotification also clears the zone from the device when no other
			 	// notification of that device still uses it.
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
	    	// Reconnects with the MySQL JDBC driver class and the group's URL, user and password;
	    	// a null group throws and the method returns false.
	    	try
	    	{
	    		// An open connection is reused as is.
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

		/**
		 * Formats the UTC text stored with each queued or sent command.
		 */
		DateHandler dateHandler=new DateHandler();
		/*************************************************************************************/
		/** Envia un transactionInfo al dispositivo (o varios) de acuerdo al sistema de replicacion
		 */
		public boolean sendTransactionToDevice(int deviceId,TransactionInfo transactionInfo, boolean urgent, int retry)
		{
			// Every command is logged in the results database first, so without a connection
			// nothing is sent.
			try
			{
				//Conecto a la base de resultados
			    boolean conexOK=validateAndConnectToResultsDB();
			    if(!conexOK)
			    		return false;
			    
			    long now=System.currentTimeMillis();
			    // The time and its UTC text are taken once and shared by every message of the
			    // transaction.
			    String timeTextNow=dateHandler.getTimeText(now, "UTC");		    
			    // The transaction id must be numeric; other text throws and the method returns
			    // false.
			    long externalId=Long.parseLong(transactionInfo.transactionId);		    
				
			    // Multi-message transactions go out in order and stop at the first failure. With
			    // three messages and the second failing, the first stays recorded or sent, the
			    // third is never tried, and false is returned.
			    if(transactionInfo.hasMultiple)
			    {
			    	for(int i=0;i<transactionInfo.multipleMessages.size();i++)
			    	{
			    		String msg=transactionInfo.multipleMessages.get(i);
					    boolean sent=sendSingleCommand(deviceId,externalId,msg,urgent,now,timeTextNow,retry);
					    if(!sent)
			    			return false;
			    	}
					return true;
			    }			    
				else
				{
					// A single-message transaction sends messageInFormat.
					return sendSingleCommand(deviceId,externalId,transactionInfo.messageInFormat,urgent,now,timeTextNow,retry);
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
			// Records the command under the transaction's external id; only urgent commands touch
			// the socket.
			try
			{
				String statusAtDB="";
				int cmdId=0;
				//Si no es urgente, solo se inserta el resultado de la operacion
				if(!urgent)
				{	
					// A non-urgent command is only inserted with status pending; nothing is
					// written to the socket here, and success means the insert returned an id.
					Integer cmdIdI=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,"pending","",now,now,0L,timeTextNow,timeTextNow);
					if(cmdIdI==null)
						return false;
					else
						return true;
				}
				else
				{
					// An urgent command is inserted as accepted and its retry count incremented
					// before writing; a null id from the insert throws on unboxing and returns
					// false.
					statusAtDB="accepted";
					//Obtenemos el id del comando enviado e insertado en base de datos
					cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,0,statusAtDB,"",now,now,0L,timeTextNow,timeTextNow);
					//Incrementamos rl numero de retries
					resultsDB.incrementCommandRetries(cmdId,now);
					// Retry 1 adds retry=true; any other value adds retry=false.
					String retryFlag="retry=false";
					if(retry==1)
						retryFlag="retry=true";
					// The inserted row's id becomes the transactionId text, so command CMD with
					// row 42 and retry 0 is sent as CMD transactionId=42 retry=false.
					String fullMessage=command+" transactionId="+cmdId+" "+retryFlag;	
					// The result is only whether the socket write succeeded.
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
			  // An invalid connection is rebuilt once; if that fails the message is dropped and
			  // false returned.
			  try {
				  
				//Primero validamos la conexion para el envio
				if(!validateSocketConnection())
				{
					//Intentamos conectar
					if(!connectToDeviceMessagesServer())				
						return false;				
				}
				// Each char goes through write(int), which keeps only its low byte, so the text
				// goes out one byte per character and characters above 255 lose their high byte.
				for(int i=0;i<textoAEnviar.length();i++)
			      {
			    	  streamOutput.write(textoAEnviar.charAt(i));
			      }
				  // The newline ends the command, and flush pushes it out at once instead of
				  // leaving it in the buffer.
				  streamOutput.write('\n');
			      streamOutput.flush();
			      // Printed to standard output as well as logged.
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
		    	  // Stream and socket are closed in separate tries so a failure on one still
		    	  // closes the other.
		    	  streamOutput.close();
			  }
			  catch(Exception e){}
			  try
			  {							  
				  conexionAlTerminal.close();
			  }
			  catch(Exception e){}
			  // A fresh unconnected socket keeps the field non-null and makes
			  // validateSocketConnection report it invalid; streamOutput keeps the closed stream
			  // until the next connect.
			  conexionAlTerminal=new Socket();			  
		}
		
		//metodo para inicializar la conexion
		public boolean connectToDeviceMessagesServer()
		{
			 // Any old connection is closed first, so a reconnect leaves only one socket open.
			 try 
			 {
				 logger.debug("ENTRO AL METODO DE CONECTAR");
				  try
				  {
					  //Cerramos la conexion actual  
					  closeConnection();
					  //Ahora abro la nueva conexion
					  InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
					  // Host and port come from the distribution group; a null group throws, is
					  // logged, and the socket is closed again.
					  SocketAddress socketAddress =new InetSocketAddress(inet,distributionGroupInfo.commandsPort);

					  logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
					  conexionAlTerminal=new Socket();
					  // Connecting gives up after 7,000 ms.
					  conexionAlTerminal.connect(socketAddress,7000);
					 
					  logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
					  //Seteamos el timeout de recepcion (cuanto va a esperar el socket para devolver un error de inmediato)
					  conexionAlTerminal.setSoTimeout(60000);
					  //Abrimos los buffers
					  streamOutput=new BufferedOutputStream(conexionAlTerminal.getOutputStream());
					  
					  // Reached only when the socket is connected and its stream created.
					  return true;
				  }
				  catch(Exception e)
				  {					  
					  logger.error("Exception",e);
					  // Leaves a fresh unconnected socket so the next send tries again.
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
				 // The field is never set to null in this class, but the check keeps a null from
				 // throwing.
				 if(conexionAlTerminal==null)
				 {
					logger.debug("CONEXION AL TERMINAL ES NULL");
					return false;
				 }
				 // These flags read the socket's local state; a peer that went away is not seen
				 // here and shows up only when a write throws in sendMessageNOW.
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
			// Stores the panic button setting; no flag is raised and nothing is sent.
			GL320MDeviceInfo deviceInfo=modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
			
			//Insertamos el valor en el item de BD
			if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
				return false;
			// Read back only to confirm that a row exists after the store.
			GL320MPanicButtonAlarmConfig panicButtonAlarmConfig=modelDBMethods.getPanicButtonAlertConfig(idDevice);
			if(panicButtonAlarmConfig==null)
				return false;
			            
            
            // True when the row was stored and found.
            return true;
			
		}
		
		/*********************************************************************************/
		public TransactionInfo sendConfigCallRequestToDevice(GL320MCallConfig callConfig, GL320MDeviceInfo deviceInfo)
		{
			try
			{
				// The builder turns the stored call row into message text and a transaction id.
				TransactionInfo transactionInfo=messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				// Call settings are queued rather than written at once: urgent is false and retry
				// is 1, so the result reflects the queue insert.
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
				if(sent)
				{
					transactionInfo.sendOK=true;
					// sendTime is the clock reading after the queue insert, not a delivery time.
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
				// Queued the same way as the call settings.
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
				// The builder gets the basic config too, so the message can combine it with the
				// tracking values.
				TransactionInfo transactionInfo=messageBuilder.makeConfigTrackingMessage(trackingConfig,config,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				// Queued, not urgent.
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
				// The speed message also receives the basic config, as the tracking message does.
				TransactionInfo transactionInfo=messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config,deviceInfo);
				boolean sent;
				transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
				// Queued, not urgent.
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
				// Queued, not urgent.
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
				// The motor disable command is one of the urgent sends: urgent true and retry 0
				// write it to the socket right away with retry=false appended.
				sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,true,0);
				if(sent)
				{
					transactionInfo.sendOK=true;
					// sendTime is the clock reading after the socket write.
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
		
	 

	


	/**
	 * Start-stop settings are queued like the other config sends.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GL320MStartStopConfig config, GL320MDeviceInfo deviceInfo) 
	{
		try
		{
		    TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
		    // Reset so callers read sendOK false and sendTime 0 unless the device send succeeds.
		    // The same pattern is used in every send method here.
		    transactionInfo.sendOK = false;
		    transactionInfo.sendTime = 0L;
		    // The meaning of the last two arguments is defined by GenericDeviceWebController.
		    // Every send in this class passes false and 1.
		    boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
		    if (sent) {
		    	transactionInfo.sendOK = true;
		    	// The send time is the local clock taken after the send. It is stored as the
		    	// status time of the configuration.
		    	transactionInfo.sendTime = System.currentTimeMillis();
		    }
		    return transactionInfo;
		}
		catch (Exception e)
		{
		this.logger.error("Exception", e);
		}
		return null;
	}
	
	/**
	 * distance is received but only enabled and on_alarm_action go to the movement row.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{
        GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) return false;
        if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) return false;
        GL320MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if (movementAlarmConfig == null) return false;
        // The need-config flag is raised before sending. If the send fails, the flag stays set and
        // the device is left marked as needing this configuration.
        if (!this.dataBaseController.putNeedConfigFlag("sp_selrolor_functions_move_alarm", idDevice)) return false;
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // If the message builder threw, sendConfigMovementAlarmRequestToDevice returned null.
        // Reading sendOK on that null throws here, and this method does not catch the exception.
        if (!notifTransaction.sendOK) {
           return false;
        }
        // The result of updating the send flag does not change the outcome. Once the send has
        // succeeded, the method returns true whether or not the status row was updated.
        if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_selrolor_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
           return true;
        }
        return true;
	}

    /**
     * Queued like the other config sends; a builder failure falls to the catch, which returns
     * null.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL320MMoveAlarmConfig movementAlarmConfig, GL320MDeviceInfo deviceInfo) 
    {
      try
      {
        TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
        // Not urgent, retry 1.
        boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
	
	/**
	 * Passes the GPS filter through to the results database; null means no connection or an error.
	 */
	public ArrayList<GL320MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
		    // Connects on demand before the query.
		    if (!validateAndConnectToResultsDB()) return null;
			return this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e) { return null; }
	}
	
	public String getEventTypeName(int eventType)
	{
		// Always returns an empty string, whatever the event type.
		return "";
	}
	/**
	 * Delegates to the same results query used for the last known position, with the caller's
	 * cut-off.
	 */
	@Override
	public GL320MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
			// Null for no connection, no position or an error.
			return this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e){ return null;}
	}
	
	/**
	 * Returns the newest position in the generic location form used by the shared API.
	 */
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
		    if (!validateAndConnectToResultsDB()) 
		    {
		    	logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
		    	return null;
		    }
		    logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// A compare time of 0 is passed to request the most recent position. A null result
			// throws on toGenericLocation, which leads to null being returned.
			GL320MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
			return (result.toGenericLocation());
		}
		catch(Exception e) { return null; }
	}
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId,
			long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    // Each point is converted with toGenericLocation in query order.
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL320MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			// A null list from the results DB throws here and makes the method return null, not an
			// empty list.
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}
	/**
	 * Filters by event names after turning them into numeric codes.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
			int deviceId, long startTime, long endTime,
			ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    
		    // Returns null, not an empty list, when no event names are given or when none of them
		    // map to known codes.
		    if (eventTypes.isEmpty()) return null;
		    ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
		    if (eventIds.isEmpty()) return null;
		    
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			// The results database filters by the code list; duplicates in it come from
			// parseEventNamesToEventIds.
			ArrayList<GL320MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}
	/**
	 * Names that are unknown, return null, or throw are skipped. The codes of all valid names are
	 * appended, and duplicates are kept. An empty input gives an empty list.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
	{
		// Each name is looked up separately so one bad name does not drop the others.
		try
		{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for(int i = 0; i < names.size(); i++)
			{
				try
				{
				    ArrayList<Integer> aux = GL320MResultPoint.getEventCodes(names.get(i));
				    if(aux != null) eventIds.addAll(aux);
				}
				catch(Exception e) {}
			}
			return eventIds;
		}
		catch(Exception e) { return null; }
	}
	/**
	 * Returns only points above the given speed within the interval.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, float speed,
			boolean ignoreEventsWithoutGPS) {
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
		    ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			// The speed threshold is passed to the results query unchanged.
			ArrayList<GL320MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
			for(int i = 0; i < results.size(); i++)
			{
				GL320MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch(Exception e) { return null; }
	}

	/**
	 * Odometer from summed GPS positions over the interval.
	 */
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) 
	{
		try
		{
		    if (!validateAndConnectToResultsDB()) return null;
			// Only points with GPS are used (ignoreEventsWithoutGPS is true). The odometer value
			// is the distance summed over those points, and the method is reported as
			// "calculated".
			ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
			Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
			// Null is returned when the distance cannot be computed from the locations.
			if(odometer == null) return null;
			String method = "calculated";
			return new GenericOdometerInfo(odometer, method);
		}
		catch(Exception e) { return null; }
	}
	
	/**
	 * Shared by the position poll answers and the generic position methods.
	 */
	@Override
	public GL320MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
		    if (!validateAndConnectToResultsDB()) 
		    {
		    	logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
		    	return null;
		    }
		    logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// The results database picks the position; null means none, no connection or an error.
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e) { return null; }
	}
	

    /**
     * Updates the row, recomputes the device-level arrive and leave flags, makes sure the relation
     * rows exist and hold those flags, then resends the zone geometry and the notification config.
     */
    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, 
  		  boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, 
  		  String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
    	// Stops before touching the device when the row update fails.
    	if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, 
   				  operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) return false;
        // Re-read to get the zone and device ids, since the caller passed only the notification
        // id.
        GL320MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if (notif == null) return false;
        // The flags come from every notification on this zone and device, not just the edited one.
        // One notification with arrive enabled keeps arrive enabled on the device.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
    	// Relation rows are created when missing and then set to the combined flags, so the first
    	// and later notifications all end with one matching row.
    	if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
    	if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
    	if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
    	// The device info is read only after the database rows are settled.
    	GL320MDeviceInfo deviceBasicInfo =  modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) return false;
        // Zone details are fetched from devicesAdministration for the geometry message.
        GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone geometry is sent before the notification config, and its result is ignored. The
        // notification is still sent if the zone send fails.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        // The notification need flag goes up only after the zone send.
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
        // The combined flags, not the edited notification's own arrive and leave, are what the
        // device receives.
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        // A failed send leaves the need flag raised and returns false.
        if (!notifTransaction.sendOK) return false;
        if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
           return true;
        return true;
    }
  
    /**
     * Builds and queues the arrive and leave settings for one zone on the device.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        // A null message from the builder throws on sendOK and the catch returns null.
        transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
	/**
	 * Synchronized so that concurrent inserts do not interleave. Otherwise the combined
	 * arrive/leave flags computed from all notifications could be sent out of order. Returns the
	 * new notification id, or null on any failure. The notification row stays in the database if a
	 * later step fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId,
														 boolean arrive, boolean leave, boolean sendsms, 
														 boolean sendmail, int days, boolean overnight, 
														 boolean allTime, String startTime, String endTime, 
														 String phoneA, int operatorA, String phoneB, 
														 int operatorB, String mailA, String mailB, int userId)
	{
		
		// Steps run in the same order as editZoneNotificationConfig, with an insert in place of
		// the update.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// A null device info is not checked here. It causes an exception later, which ends in
			// null being returned.
			GL320MDeviceInfo deviceBasicInfo =  messageBuilder.modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
	        // A missing zone stops before any row is written, so nothing is left behind.
	        GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
	        if(zoneInfo == null) return null;
	        String status = "active";
	        // The new row is owned by userId and created active.
	        Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, 
																								operatorA, phoneB, operatorB, mailA, mailB, 
																								days, overnight, allTime, startTime, endTime,
																								userId, status);
	        if(notificationId == null) return null;
	        // Re-read by id so zoneId and deviceId come from the stored row.
	        GL320MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
	        logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	        // Ensures the device-zone relation before computing flags.
	        if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
	        // With one existing leave-only notification and a new arrive-only one, both combined
	        // flags come out true.
	        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
	        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
	        // The device-level row is created if missing and then set, so repeated inserts keep a
	        // single row.
	        if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
	        if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
	        // The zone geometry send result is not checked before the notification config goes
	        // out.
	        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
	        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
	        // A failed notification send returns null even though the row is stored.
	        if (!notifTransaction.sendOK) return null;
	        // The notification id is returned even if the status update fails. The row and the
	        // device send have both already succeeded by then.
	        if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
	           return notificationId;
	        return notificationId;
		}
		catch(Exception e) { return null; }
	}
	
	/**
	 * Raises the zone need flag, sends the zone and records status 1 only after a successful send;
	 * a failed send leaves the flag raised.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
	{
		GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
		// The flag goes up before the send is attempted.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
	    TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
	    // If sendConfigZoneRequestToDevice returned null, this line throws, because nothing
	    // catches inside this method.
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
	    if (!transactionInfo.sendOK) return false;
	    // The status update's result is not checked.
	    modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
    /**
     * Builds either a polygon or a circle message for the zone and queues it.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL320MDeviceInfo deviceInfo)
   	{
       try
       {
    	  TransactionInfo transactionInfo = null;
    	  // Special zones are sent as a polygon built from the polygon string. All other zones are
    	  // sent as a circle given by latitude, longitude and radius as strings.
    	  if(zoneInfo.isSpecialZone)
    	  {
    		// Zone coordinate pairs are rewritten before building the message. Every comma becomes
    		// a colon first, and then every space becomes a comma. For "1.5 2.5,3.5 4.5" this
    		// gives "1.5,2.5:3.5,4.5". Swapping these two replacements would turn the new commas
    		// into colons as well.
    		String polygon = zoneInfo.polygon.replace(",", ":");
    		polygon = polygon.replace(" ", ",");
    		transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
    		if(transactionInfo == null) return null;
    	  }
    	  else
    	  {
    		// Circle coordinates and radius go out as their toString text; a null value throws and
    		// the catch returns null.
    		transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
    		if(transactionInfo == null) return null;
          }
          // Reset so a failed send reports false and 0.
          transactionInfo.sendOK = false;
          transactionInfo.sendTime = 0L;
    	  boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
          if (sent) {
          	transactionInfo.sendOK = true;
          	transactionInfo.sendTime = System.currentTimeMillis();
          }

          return transactionInfo;
       }
       catch (Exception e)
       {
         this.logger.error("Exception", e);
       }return null;
   }


	
	/**
	 * Delegates to the combined zone and notification removal.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) 
	{
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	/**
	 * Delegates to the combined route and notification removal.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	/**
	 * Database rows are deleted first: the notifications, then the device-zone-notification
	 * relation, then the device-zone relation. After that, delete commands are sent to the device.
	 * The result of the notification delete is ignored. True is returned even when the device
	 * sends fail.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) 
	{
	    // An unknown device stops before any row is deleted.
	    GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
	    if (deviceInfo == null) return false;
	    // The zone info lookup result is discarded.
	    appManager.devicesAdministration.getZoneInfo(idZone, true);

	    // Deletes every notification of this zone on the device, not only one.
	    modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
	    modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
	    dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
	    // The notification delete command goes before the zone delete command.
	    deleteZoneNotificationFromDevice(idZone, deviceInfo);
	    TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
	    // Status 5 records the zone deletion. The send time stays 0 when the send failed. If the
	    // delete message could not be built, transactionInfo is null and this line throws.
	    modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
	    return true;
	}
	
    /**
     * Sends the delete of a zone's notification settings and records status 5 on success.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL320MDeviceInfo deviceInfo) 
    {
      try
      {
        logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
        // A builder failure returns null here and the method returns false.
        TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
        if(transactionInfo == null) return false;
        if (!transactionInfo.sendOK) return false;
        // Status 5 is recorded only when the delete-notification message was actually sent.
        modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return false;
    }
    
    /**
     * A null message from the builder returns null before any flag is touched.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        // The builder takes the whole device info here but only the id for the zone delete.
        transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
        if(transactionInfo == null) return null;
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
        if (sent) {
          transactionInfo.sendOK = true;
          transactionInfo.sendTime = System.currentTimeMillis();
        }

        return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
    /**
     * Unlike the notification delete, a null message here throws on sendOK and the catch returns
     * null.
     */
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL320MDeviceInfo deviceInfo)
    {
      try
      {
        TransactionInfo transactionInfo = null;
        // Only the device id goes to the builder.
        transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0L;
    	  boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
          if (sent) {
          	transactionInfo.sendOK = true;
          	transactionInfo.sendTime = System.currentTimeMillis();
          }

          return transactionInfo;
      }
      catch (Exception e)
      {
        this.logger.error("Exception", e);
      }return null;
    }
    
    public boolean deleteZoneNotification(int notificationId) 
    {
    	try
        {
    	    GL320MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
    	    // The notification is read before it is deleted so that its device and zone ids are
    	    // still available. If it does not exist, the null causes an exception, which makes
    	    // this method return false.
    	    if(!modelDBMethods.deleteZoneNotification(notificationId)) return false;
    	    GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
    	    // The device-level zone and its relations are removed only when no remaining
    	    // notification of this device uses the zone. If other notifications still use it, the
    	    // zone stays on the device.
    	    Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
    	    // An empty list means this notification was the last one for the zone on the device.
    	    if(notifications.size() == 0)
    	    {
    	        modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
    	        dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
    	        // This call deletes the same relations again, along with any remaining
    	        // notifications, and then sends the delete commands.
    	        deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
    	    }
    	    return true;
        }
        catch(Exception e) { return false; }
    }
    
    /**
     * Resends every zone linked to the device. A failure on one zone is logged and the loop moves
     * on to the next. Synchronized against the other synchronized zone operations on this
     * controller.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
      try
      {
      // Zone ids linked to this device, from the model database.
      Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
      // The returned device info is discarded. sendZoneToDevice looks it up again.
      modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
      for(int i = 0; i < zonesIds.size(); i++)
      {
    	  try
    	  {
    		  // Zone ids come back as Integer objects in a raw Vector and are unboxed here; a
    		  // non-Integer element throws and only that zone is skipped.
    		  int idZone = (Integer)zonesIds.elementAt(i);
    		  // sendZoneToDevice then raises the need flag and records status for this zone.
    		  GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
    		  sendZoneToDevice(zoneInfo, idDevice);
    	  }
    	  catch(Exception e){logger.error("Exception", e);}
      }
      }catch(Exception e){logger.error("Exception", e);}
    }


	/**
	 * Resends the notification settings of every zone linked to the device, with flags recomputed
	 * from all its notifications; status 1 is recorded only for zones whose send succeeded, and a
	 * failing zone is logged and skipped.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {

		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// Read once for all zones; a null result makes each zone's send fail and be logged.
			GL320MDeviceInfo deviceInfo = modelDBMethods
					.getGL320MDeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); ++i) {
				try {
					int idZone = (Integer) zonesIds.elementAt(i);
					// Recomputed per zone from every notification of that zone on this device.
					boolean arriveEvent = modelDBMethods
							.checkIfAnyNotifHasArriveEventsEnabled(idZone,
									idDevice);

					boolean leaveEvent = modelDBMethods
							.checkIfAnyNotifHasLeaveEventsEnabled(idZone,
									idDevice);

					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
							idZone, arriveEvent, leaveEvent, deviceInfo);

					// A failed send leaves that zone's status unchanged.
					if (notifTransaction.sendOK) {
						modelDBMethods.changeSendZoneNotifFlagAndStatus(
								idDevice, idZone, 1, notifTransaction.sendTime,
								notifTransaction.transactionId);
					}
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
	}

	/**
	 * Position requests are urgent with retry 0, so they are written to the socket at once.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				// sendTime is set 40,000 ms before the clock reading, whereas the other sends use
				// the clock reading itself.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/* ******DISTANCE NOTIFICATIONS********* */

	public StringBuffer makeDistanceNotificationConfigXML(
			GL320MDistanceNotificationConfig notif) {
		// Every value is wrapped in CDATA.
		try {

			StringBuffer xml = new StringBuffer();

			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice
					+ "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance
					+ "]]></PartialDistance>");
			// alertDistance is stored in meters and divided by 1000 here, so 5000 prints as 5.0.
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance
					/ 1000.0 + "]]></AlertDistance>");

			// ZeroDate and SentMail are printed as stored.
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate
					+ "]]></ZeroDate>");

			xml.append("<SentMail><![CDATA[" + notif.sentMail
					+ "]]></SentMail>");

			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow
					+ "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow
					+ "]]></UnitsToShow>");

			xml.append("</Notification>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLAllDistanceNotificationsConfig(
			HttpServletRequest request, HttpSession session) {
		// Wraps the id-based builder with the session user and the deviceId and type parameters.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			// type selects PARTIAL or TOTAL, the two values getXMLGetAllNotifs passes; it is not
			// checked here.
			String type = request.getParameter("type");

			return getXMLAllDistanceNotificationsConfig(deviceId,
					auxUser.userId, type).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,
			int userId, String type) {

		try {
			StringBuffer xml = new StringBuffer();

			// Only active notifications of the given type and user are listed.
			Vector notifications = modelDBMethods
					.getAllActiveDeviceDistanceNotificationsConfigForAnUser(
							deviceId, type, userId);

			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); ++i) {
				try {
					GL320MDistanceNotificationConfig notif = (GL320MDistanceNotificationConfig) notifications
							.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML != null) {
						xml.append(resultXML);
					}
				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			return xml;
		} catch (Exception e) {
			return null;
		}

	}

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {

		try {
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			// Returns null for a missing or foreign notification before rendering.
			GL320MDistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);
			if (notif == null)
				return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private GL320MDistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int idDevice, int notificationId) {
		// Looked up by device and notification id, then checked against the session user.
		GL320MDistanceNotificationConfig notif = modelDBMethods
				.getDistanceNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		// Same ownership rule as the other notification helpers.
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * Converts a distance in mi, m, km or yd to meters as a Float, so 3 mi gives about 4828.03 and
	 * 100 yd gives 91.44. Other units return null, and a null unit throws and returns null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow) {
		try {
			if (unitsToShow.equals("mi")) {
				Double valueInMeters = value * 1609.344;
				return new Float(valueInMeters.floatValue());
			}
			if (unitsToShow.equals("m")) {
				return new Float(value);
			}
			if (unitsToShow.equals("km")) {
				Double valueInMeters = value * 1000.0;
				return new Float(valueInMeters.floatValue());
			}
			if (unitsToShow.equals("yd")) {
				// One yard is 0.9144 m exactly.
				Double valueInMeters = value * 0.9144;
				return new Float(valueInMeters.floatValue());
			}
			// Unit names are matched exactly and case-sensitively.
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLInsertNewDistanceEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {

		// Creates a distance notification for the session user, with the alert distance typed as
		// value and unit.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			// alertDistance arrives as value-dash-unit, such as 5-km, which is stored as 5000 m
			// alongside the displayed 5 and km.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];

			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,
					unitsToShow);
			// time is stored as given, unparsed.
			String time = request.getParameter("time");

			// A new notification starts with partial distance 0, no mail sent, reach time 0 and
			// the start time set to now.
			Float partialDistance = new Float(0f);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";

			// An unknown unit leaves alertDistance null, and it is passed to the insert as is.
			Integer resultId = modelDBMethods
					.insertDeviceDistanceNotificationConfig(idDevice, type,
							partialDistance, alertDistance, time, sentMail,
							name, mail1, mail2, startTimeMillis,
							reachTimeMillis, auxUser.userId, status,
							distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (resultId != null) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			// InsertId stays the text null even on success; resultId only chooses OK or ERROR.
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (resultId != null) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDistanceEventNotificationConfig(
			HttpServletRequest request) {

		// Edits the name, mails and alert distance of a distance notification owned by the session
		// user.
		try {

			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];

			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,
					unitsToShow);
			// Each edit stores sentMail as false.
			boolean sentMail = false;

			// The update runs only when the ownership check returned the row.
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceDistanceNotificationConfig(
					notificationId, alertDistance, sentMail, mail1, mail2,
					name, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDistanceNotificationConfig(
			HttpServletRequest request) {

		// Deletes a distance notification after the ownership check.
		try {

			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));

			// The delete itself takes only the notification id.
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId) != null && modelDBMethods
					.deleteDeviceDistanceNotificationConfig(notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteResetPartialDistanceNotification(
			HttpServletRequest request) {

		// Resets the partial distance of an owned notification.
		try {

			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			// time is passed on unparsed.
			String time = request.getParameter("time");

			// The model store receives the time parameter and the current clock in millis.
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId) != null && modelDBMethods
					.resetDevicePartialDistanceNotificationConfig(
							notificationId, time, System.currentTimeMillis());

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/* ******GENERAL ROUTE CONFIGURATION********* */

	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,
			int deviceId) {

		// Same flow as sendZoneToDevice: raise the route need flag, send, record status 1 on
		// success. Nothing here catches, so a null device info or transaction throws to the
		// caller.
		GL320MDeviceInfo deviceInfo = modelDBMethods
				.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,
				deviceInfo.idDevice);

		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(
				routeInfo, deviceInfo);

		// Reading transactionId first means a null transaction throws before sendOK is checked.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "
				+ transactionInfo.transactionId);

		if (!transactionInfo.sendOK) {
			return false;
		}

		// The status update's result is not checked.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,
				routeInfo.routeId, 1, transactionInfo.sendTime,
				transactionInfo.transactionId);

		return true;

	}

	public TransactionInfo sendConfigRouteRequestToDevice(
			GarneTroUserRoute routeInfo, GL320MDeviceInfo deviceInfo) {

		try {
			TransactionInfo transactionInfo = null;

			// Route points get the same rewrite as polygon zones, commas to colons and then spaces
			// to commas, so 10 20,30 40 becomes 10,20:30,40.
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");

			// The route width goes into the same message as the line.
			transactionInfo = messageBuilder.makeConfigRouteMessage(
					deviceInfo, routeInfo.routeId, line, routeInfo.width);
			// A null message returns null before any send.
			if (transactionInfo == null) {
				return null;
			}

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}

	public Integer insertRouteNotificationConfig(int deviceId, int routeId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB, int userId) {
		// Route version of insertZoneNotificationConfig, using the route flag checks and route
		// relation rows.
		try {

			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

			// Not checked for null here; a null makes the later idDevice read throw, and the catch
			// returns null.
			GL320MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getGL320MDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserRoute routeInfo = appManager.devicesAdministration
					.getRouteInfo(routeId, true);
			// A missing route stops before any row is written.
			if (routeInfo == null) {
				return null;
			}
			String status = "active";

			// The new row is owned by userId and created active.
			Integer notificationId = modelDBMethods
					.insertRouteEventNotificationConfig(deviceId, routeId,
							arrive, leave, sendsms, sendmail, phoneA, operatorA,
							phoneB, operatorB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, userId, status);
			if (notificationId == null) {
				return null;
			}

			GL320MRouteNotificationConfig insertedNotif = modelDBMethods
					.getRouteNotificationDBInfo(notificationId);

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

			// Ensures the device-route relation before computing flags.
			if (!dataBaseController.insertDeviceRouteRelationIfNotExists(
					deviceId, routeId)) {
				return null;
			}

			// Combined over every route notification of this route and device, as with zones.
			boolean arriveEvent = modelDBMethods
					.checkIfAnyROUTENotifHasArriveEventsEnabled(
							insertedNotif.routeId,
							insertedNotif.deviceId);

			boolean leaveEvent = modelDBMethods
					.checkIfAnyROUTENotifHasLeaveEventsEnabled(
							insertedNotif.routeId,
							insertedNotif.deviceId);

			// The device-level row is created if missing and then set to the combined flags.
			if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
					insertedNotif.deviceId, insertedNotif.routeId,
					arriveEvent, leaveEvent)) {
				return null;
			}
			if (!modelDBMethods.editConfigInDeviceOfRouteNotification(
					insertedNotif.deviceId, insertedNotif.routeId,
					arriveEvent, leaveEvent)) {
				return null;
			}

			// The route geometry send result is not checked; the notification settings are sent
			// regardless.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
					insertedNotif.routeId, arriveEvent, leaveEvent,
					deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}

			// Either outcome of the status update returns the new id.
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(
					insertedNotif.deviceId, insertedNotif.routeId, 1,
					notifTransaction.sendTime, notifTransaction.transactionId)) {
				return notificationId;
			}

			return notificationId;
		} catch (Exception e) {
			return null;
		}
	}

	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
			boolean arrive, boolean leave, GL320MDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			// A null message from the builder throws on sendOK and the catch returns null.
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(
					routeId, arrive, leave, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Edits a route notification owned by the session user for the given device.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {

		try {

			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));

			boolean arrive = Boolean.parseBoolean(request
					.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));

			int operatorA = Integer
					.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer
					.parseInt(request.getParameter("operatorB"));

			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			// Time window rules match the zone edit.
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));

			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";

			// Required even when allTime is true.
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}

			// editRouteNotificationConfig runs only when getOwnRouteNotification found the row for
			// this device and user.
			boolean result = getOwnRouteNotification(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId,
					arrive, leave, sendsms, sendmail, days, overnight, allTime,
					startTime, endTime, phoneA, operatorA, phoneB, operatorB,
					mailA, mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public boolean editRouteNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB) {

		// Updates the row first; a failed update stops before any device work.
		if (!modelDBMethods.editRouteEventNotificationConfig(notificationId,
				arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB,
				operatorB, mailA, mailB, days, overnight, allTime, startTime,
				endTime)) {
			return false;
		}

		// Re-read to obtain the route and device ids.
		GL320MRouteNotificationConfig notif = modelDBMethods
				.getRouteNotificationDBInfo(notificationId);

		if (notif == null) {
			return false;
		}

		// Flags are combined across every notification of this route on the device.
		boolean arriveEvent = modelDBMethods
				.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,
						notif.deviceId);

		boolean leaveEvent = modelDBMethods
				.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,
						notif.deviceId);

		// Relation rows are created when missing, then set to the combined flags.
		if (!dataBaseController.insertDeviceRouteRelationIfNotExists(
				notif.deviceId, notif.routeId)) {
			return false;
		}

		if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) {
			return false;
		}

		if (!modelDBMethods.editConfigInDeviceOfRouteNotification(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) {
			return false;
		}

		GL320MDeviceInfo deviceBasicInfo = modelDBMethods
				.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {
			return false;
		}
		// A missing route makes sendRouteToDevice throw, and this method has no catch, so the
		// exception reaches getXMLEditRouteNotificationConfig, which logs it and returns null.
		GarneTroUserRoute routeInfo = appManager.devicesAdministration
				.getRouteInfo(notif.routeId, true);

		// Geometry first, result not checked.
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

		// The notification need flag goes up after the geometry send.
		if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId,
				deviceBasicInfo.idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
				notif.routeId, arriveEvent, leaveEvent,
				deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}

		// Both outcomes of the status update return true.
		if (modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,
				notif.routeId, 1, notifTransaction.sendTime,
				notifTransaction.transactionId)) {
			return true;
		}

		return true;

	}


	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			// The device info read here is not kept.
			modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
			// deleteRouteNotification runs only when the ownership check found the row.
			result = getOwnRouteNotification(request, deviceId, idNotification) != null && deleteRouteNotification(idNotification);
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
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Mirrors deleteZoneNotification: read first for the ids, delete, then clear the route from
	 * the device only when no notification of that device still uses it.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			// A missing notification throws on notif.deviceId after the delete attempt, and the
			// method returns false.
			GL320MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteRouteNotification(notificationId))
			{
				return false;
			}
			GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if(notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				// Deletes the same relations again along with any remaining route notifications,
				// then sends the delete commands.
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deletes the route rows before sending delete commands; status 5 is recorded from the route
	 * delete transaction, and a null transaction throws because nothing here catches.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		GL320MDeviceInfo deviceInfo = modelDBMethods.getGL320MDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
		{
			return false;
		}
		// The route info read here is not kept.
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		// Deletes every notification of this route on the device.
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		// Status 5 is recorded whether or not the send succeeded; the send time stays 0 after a
		// failure.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	/**
	 * Status 5 for the route notification settings is recorded only after a successful send.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GL320MDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return false;
			}
			if(transactionInfo.sendOK == false)
			{
				return false;
			}
			// Records the deletion with the transaction's send time and id.
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	/**
	 * Returns null before touching flags when the builder produces no message.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL320MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// The builder receives the whole device info.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return null;
			}
			transactionInfo.sendOK =  false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * A null message throws on sendOK and the catch returns null.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL320MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// Only the device id goes to the builder.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			transactionInfo.sendOK =  false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null from the builder throws on toString and gives null.
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Lists the user's active route notifications for the device under RouteNotificationsConfigs.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// Filtered by device and user in the model database.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL320MRouteNotificationConfig notif = (GL320MRouteNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</RouteNotificationsConfigs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Route name and colour come from the attached routeInfo; a notification without it throws and
	 * returns null.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GL320MRouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
			// RouteName and RouteColor are printed without CDATA.
			xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
			xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
			xml.append("</RouteNotificationConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}  
	}
	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// A foreign, missing or other-device notification gives null, and toString on the null
			// builder result throws.
			GL320MRouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * As with zones, the lookup is by notification id alone, so the device id is compared here
	 * along with the user.
	 */
	private GL320MRouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int idDevice, int notificationId)
	{
		GL320MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		// Null unless the row exists, a session user exists, the device matches and the user owns
		// it.
		return (notif != null && auxUser != null && notif.deviceId == idDevice && notif.userId == auxUser.userId) ? notif : null;
	}
	/**
	 * Parses deviceId and returns the keepalive summary; failures are logged and give null.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * 43,800,000 ms, that is 730 minutes or 12 hours 10 minutes; a keepalive older than this reads
	 * as FAIL.
	 */
	long maxAllowedKeepalive = 43800000L;
	/**
	 * Needs the results database, which holds the last keepalive time.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			long now = System.currentTimeMillis();
			// Main device record, used for its time offset.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// A value of 0 or less is treated as no keepalive.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			// Computed before the check, so with no keepalive (0) the difference is the current
			// time itself.
			long timeDifference = now - lastKeepAlive;
			// A keepalive 2 hours old gives 7,200,000 ms and OK, while 13 hours gives 46,800,000
			// ms and FAIL; a missing keepalive is FAIL with empty text.
			if(lastKeepAlive > 0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);  
				if(timeDifference < maxAllowedKeepalive)
				{
					status = "OK";
				}
			}
			// The answer carries the raw millis, the text, the status and the difference.
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * All four values are CDATA-wrapped in one LastKeepAlive element.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Id, name and description of one allowed service, each inside CDATA.
	 */
	public StringBuffer makeServiceXML(GL320MService service)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * The session parameter is not read; only deviceId is.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Services allowed for the device come from the model database; a bad entry is skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			// A null vector throws on size and the builder returns null.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0; i < allowedServices.size(); i++)
			{
				try
				{
					GL320MService service = (GL320MService)allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Services>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * One fuel reading with its position and change values, all CDATA-wrapped except the device
	 * id.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GL320MAnalogFuel fuelRead)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<FuelRead>");
			xml.append("<DeviceId>"+fuelRead.deviceId+"</DeviceId>");
			xml.append("<TimeDateMillis><![CDATA["+fuelRead.timeDateMillis+"]]></TimeDateMillis>");
			xml.append("<ReadValue><![CDATA["+fuelRead.readValue+"]]></ReadValue>");
			xml.append("<Percentage><![CDATA["+fuelRead.percentage+"]]></Percentage>");
			xml.append("<Liters><![CDATA["+fuelRead.liters+"]]></Liters>");
			xml.append("<IsReserve><![CDATA["+fuelRead.isReserve+"]]></IsReserve>");
			xml.append("<LocationType><![CDATA["+fuelRead.locationType+"]]></LocationType>");
			xml.append("<Latitude><![CDATA["+fuelRead.latitude+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+fuelRead.longitude+"]]></Longitude>");
			xml.append("<Speed><![CDATA["+fuelRead.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+fuelRead.bearing+"]]></Bearing>");
			xml.append("<Event><![CDATA["+fuelRead.event+"]]></Event>");
			xml.append("<ChangeLiters><![CDATA["+fuelRead.changeLiters+"]]></ChangeLiters>");
			xml.append("<ChangePercentage><![CDATA["+fuelRead.changePercentage+"]]></ChangePercentage>");
			xml.append("</FuelRead>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// 72 hours is 259,200,000 ms, which fits in int, so the int product is exact.
			long minTime = System.currentTimeMillis() - (1000*60*60*72);//MAX 72 hours
			// Asks for the newest reading after the cut-off.
			GL320MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			// No reading in the last 72 hours gives null rather than an empty element.
			if(analogFuelRead == null)
			{
				return null;
			}
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is in minutes and parsed as int, then widened to long, so 90 gives a window
			// of 5,400,000 ms ending now.
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			// interval is already long, so the product cannot overflow int.
			long from = to - (interval*60*1000);
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			// Entries are not guarded one by one; a non-fuel element throws and the whole answer
			// becomes null.
			for(int i = 0; i < reads.size(); i++)
			{
				GL320MAnalogFuel read = (GL320MAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Alerts share the FuelReads and FuelRead elements used by plain readings.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval*60*1000);
			// Same window as the readings query, counted in minutes back from now.
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i < reads.size(); i++)
			{
				GL320MAnalogFuel read = (GL320MAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try
		{			
			// Reports defined for this customer and device model in the main database.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Wraps each report in SpecialReport under SpecialReports; a bad entry is skipped.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0; i < specialReports.size(); i++)
			{
				try
				{
					SpecialReport report = (SpecialReport)specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</SpecialReports>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Description is printed without CDATA, unlike the names.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+report.description+"</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Creates a mail-only zone notification for a given user without a request or session: SMS
	 * off, operators 0 and phones empty.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days)
	{
		try
		{
			String message = "";
			boolean result = false;
			String insertId = "";
			// Mail delivery is on and SMS off for every notification created through this path.
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0; 
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			// Window handling matches the request handlers, but with allTime the given start and
			// end text is replaced by the whole-day defaults.
			if(!allTime)
			{
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			else
			{
				// Whole-day rules keep overnight false.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}			
			// idDevice and zoneId are unboxed here, so a null either throws and the method returns
			// null; the call is synchronized like every zone insert.
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB, userId);					
			if(insertedId != null)	
			{
				// InsertId then carries the new notification id as text.
				message = "OK Zona ingresada correctamente";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				message = "Error";
				result = false;
			}
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
