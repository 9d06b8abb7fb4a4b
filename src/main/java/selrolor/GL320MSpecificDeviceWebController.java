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

/**
 * Controlador de operaciones específicas para un dispositivo Queclink GL320M.
 * Esta clase debe manejar todas las operaciones específicas de un dispositivo WEB.
 */
public class GL320MSpecificDeviceWebController extends GenericDeviceWebController
{
	GarneTroAppController      appManager;
	public GL320MDBMethods       modelDBMethods;
	public GL320MDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	DevicesDistributionGroupInfo distributionGroupInfo;
	GL320MSpecificMessageBuilder messageBuilder;

	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	Logger logger = Logger.getLogger(GL320MSpecificDeviceWebController.class);

	public GL320MSpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;

		resultsDB = new GL320MDBMethods_Results();
		modelDBMethods = new GL320MDBMethods(dataBaseController);
		messageBuilder = new GL320MSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}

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
			int services = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+services);
			switch(services)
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
		return null;
	}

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
			int services = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES "+services);
			switch(services)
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
		return null;
	}
    
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int mode = Integer.parseInt(request.getParameter("mode"));
            String phones = "";
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");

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

    public String getXMLEditTrackingConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = 0;

            int reportingIntervalWhileMoving = Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));

	        if(reportingIntervalWhileMoving > 0)
	        	enabled = 1;

			GL320MConfig config = modelDBMethods.getBasicConfig(idDevice);
            boolean result = false;
	        GL320MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
	        trackingConfig.enabled = enabled;
		    trackingConfig.reportMovement = enabled;
	        trackingConfig.reportNonMovement = enabled;
		    trackingConfig.checkInterval = reportingIntervalWhileMoving;
		    trackingConfig.sendInterval = reportingIntervalWhileMoving;
		    trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving; 
		    trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;
            StringBuffer xml = new StringBuffer("<AdminResult>");
		   	int gps_mode = 1;
			GL320MSpeedAlertConfig  speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		   	if(speedAlertConfig.enabled == 1)
            	gps_mode = 2;
		   	trackingConfig.gpsMode = gps_mode;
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

    public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            String speedText = request.getParameter("speed");
	    	String speedSplit[] = speedText.split("-");
	    	int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow,unitsToShow);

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
	        GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            StringBuffer xml = new StringBuffer("<AllInfo>");

			// Solo se incluye lo que los privilegios del usuario permiten ver.
     		xml.append("<DeviceConfig>");

			StringBuffer aux = null;
			if(privileges.viewBasicConfig)
			{
	            aux = getXMLSpeedAlertConfig(idDevice);
	            if(aux!=null) xml.append(aux);

            	aux = getXMLGetTrackingConfig(idDevice);
            	if(aux!=null) xml.append(aux);

            	aux = getXMLGetLastKeepalive(idDevice);
            	if(aux!=null) xml.append(aux);
			}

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

			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null) xml.append(aux);
			}
				

	       	xml.append("</DeviceConfig>");
    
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
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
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

				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));
			}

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
}
