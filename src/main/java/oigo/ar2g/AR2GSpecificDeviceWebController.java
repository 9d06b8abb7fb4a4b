package oigo.ar2g;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {
	
	public AR2GDBMethods modelDBMethods;
	public AR2GDBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	AR2GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);

	public AR2GSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		super();
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new AR2GDBMethods_Results();
		modelDBMethods = new AR2GDBMethods(this.dataBaseController);
		messageBuilder = new AR2GSpecificMessageBuilder(this.dataBaseController, modelDBMethods, this.appManager.serverName);
	}

	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
		}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch (specificAction) {
				// Edicion de configuracion de IGNITION
				case 1:
					return getXMLEditIgnitionAlarmConfig(request);
				// Edicion de configuracion de MOTOR DISABLE
				case 2:
					return getXMLEditMotorDisableConfig(request);
				// Edicion de configuracion de MOVEMENT ALARM
				case 10:
					return getXMLEditMovementAlarmConfig(request);
				// Edicion de configuracion de PANIC BUTTON
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				// Edicion de configuracion de IDLE TIME ALARM
				case 30:
					return getXMLEditLongStopEventConfig(request);
				// Edicion de configuracion de CALL
				case 40:
					return getXMLEditCallConfig(request);
				// Edicion de configuracion de AUTOANSWER CALL (Recibir llamada automática)
				case 45:
					return getXMLEditAutoAnswerCallConfig(request);
				// Edicion de configuracion de TRACKING STATUS
				case 50:
					return getXMLEditTrackingConfig(request);
				// Edicion de configuracion de SPEED ALERT
				case 60:
					return getXMLEditSpeedAlertConfig(request);
				// Edicion de configuracion de DISTANCE METER
				case 70:
					return getXMLEditDistanceMeterConfig(request);
				// Alta de NOTIFICACION DE EVENT DE VELOCIDAD
				case 100:
					return getXMLInsertNewDeviceEventNotificationConfig(request, session);
				// Alta de NOTIFICACION DE EVENT DE DIGITAL INPUT
				case 101:
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				// Alta de NOTIFICACION DE EVENT DE OTHER
				case 102:
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				// Alta de NOTIFICACION DE EVENT DE ANALOG INPUT
				case 103:
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				// Alta de NOTIFICACION DE EVENT DE DISTANCE
				case 105:
					return getXMLInsertNewDistanceEventNotificationConfig(request, session);
				// Edicion de configuracion de OTHER
				case 109:
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				// Edicion de configuracion de SPEED
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);
				// Edicion de configuracion de DIGITAL INPUT
				case 111:
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				// Edicion de configuracion de DIGITAL INPUT EVENT
				case 112:
					return getXMLEditDeviceDigitalInputEvent(request);
				// Edicion de configuracion de ANALOG INPUT
				case 113:
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				// Edicion de configuracion de DISTANCE
				case 115:
					return getXMLEditDistanceEventNotificationConfig(request);
				// Eliminación de configuracion de OTHER EVENT
				case 119:
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				// Eliminación de configuracion de SPEED EVENT
				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
				// Eliminación de configuracion de DigitalInputEvents
				case 121:
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				// Eliminación de configuracion de AnalogInputEvents
				case 123:
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				// Eliminación de configuracion de DistanceEvents
				case 125:
					return getXMLDeleteDistanceNotificationConfig(request);
				case 127:
					return getXMLDeleteResetPartialDistanceNotification(request);
				// Editar configuracion de SALIDAS DIGITALES
				case 140:
					return getXMLEditDigitalOutputConfig(request);
				default:
					return null;

			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void releaseResources() {
		try {
			closeConnection();
			resultsDB.desconectar();
		} catch (Exception e) {
		}
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch (specificAction) {
				// Devolver TODO
				case 0:
					return getXMLGetAllDeviceConfig(request, session);
				// Devolver configuracion de IGNITION
				case 1:
					return getXMLGetIgnitionAlarmConfig(request);
				// Devolver configuracion de MOTOR DISABLE
				case 2:
					return getXMLGetMotorDisableConfig(request);
				// Devolver Historico de Comandos de IGNITION
				case 3:
					return getXMLGetIgnitionCommandsHistory(request);
				//Ultima fecha de Heartbeat
				case 4:
					return getXMLGetLastKeepalive(request);
				// Devolver TODO de Notificaciones
				case 5:
					return getXMLGetAllNotifs(request, session);
				// Devolver configuracion de MOVEMENT ALARM
				case 10:
					return getXMLGetMovementAlarmConfig(request);
				// Devolver historico de Connection Health
				case 12:
					return getXMLGetConnectionHealthHistory(request);
				// PANIC BUTTON: no se devuelve configuracion
				case 20:
					return null;
				// Devolver configuracion de IDLE TIME ALARM
				case 30:
					return getXMLGetIdleTimeAlarmConfig(request);
				// Devolver configuracion de CALL
				case 40:
					return getXMLGetCallConfig(request);
				// Devolver configuracion de AUTOANSWER CALL (Recibir llamada automática)
				case 45:
					return getXMLGetAutoAnswerCallConfig(request);
				// Devolver configuracion de SPEED ALERT
				case 50:
					return getXMLGetSpeedAlertConfig(request);
				// Devolver configuracion de TRACKING STATUS
				case 60:
					return getXMLGetTrackingConfig(request);
				// Devolver configuracion de DISTANCE METER
				case 70:
					return getXMLGetDistanceMeterConfig(request);
				// Obtener UNA notificacion EVENT de velocidad
				case 100:
					return getXMLGetNotificationConfig(request);
				// Obtener UNA notificacion EVENT de ENTRADA digital
				case 101:
					return getXMLGetDigitalInputNotificationConfig(request);
				// Obtener UN evento de ENTRADA digital
				case 102:
					return getXMLGetDigitalInputEventConfig(request);
				// Obtener UNA notificacion EVENT de ENTRADA analogica
				case 103:
					return getXMLGetAnalogInputNotificationConfig(request);
				// Obtener UNA notificación EVENT de OTHER
				case 104:
					return getXMLGetOTHERNotificationConfig(request);
				// Obtener UNA notificacion de DISTANCE
				case 105:
					return getXMLGetDistanceNotificationConfig(request);
				// Todas las notificaciones
				case 110:
					return getXMLAllNotificationsConfig(request, session);
				// Todas las notificaciones digital inputs
				case 111:
					return getXMLAllDigitalInputNotificationsConfig(request, session);
				// Todos los eventos de entradas digitales habilitados
				case 112:
					return getXMLAllDigitalInputEnabledEvents(request, session);
				// Todas las notificaciones analog inputs
				case 113:
					return getXMLAllAnalogInputNotificationsConfig(request, session);
				// Todas las notificaciones OTHER
				case 114:
					return getXMLAllOTHERNotificationsFromASource(request, session);
				// Todas las notificaciones DISTANCE
				case 115:
					return getXMLAllDistanceNotificationsConfig(request, session);
				// Obtener UNA notificacion EVENT de SALIDA DIGITAL
				case 140:
					return getXMLGetDigitalOutputConfig(request);
				// Obtener hstorico de comandos de salida digital
				case 141:
					return getXMLGetDigitalOutputsHistory(request);
				case 500:
					return getXMLAllowedServices(request, session);
				case 700:
					return getXMLGetLastAnalogFuelRead(request);
				case 701:
					return getXMLFuelReadsWithinInterval(request);
				case 702:
					return getXMLFuelAlertsWithinInterval(request);
				default:
					return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			String phones = "";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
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
        } catch (Exception e) {
        	return null;
        }
	}
	
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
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
        } catch (Exception e) {
        	return null;
        }
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			AR2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Obtiene todas las entradas digitales permitidas del equipo
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			AR2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			if (enabled == 1) {
				startStopConfig.mode = 3;
				editDeviceStartStopProperties(idDevice, startStopConfig);
			} else {
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice, startStopConfig);
			}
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
        } catch (Exception e) {
        	return null;
        }
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			AR2GSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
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
        } catch (Exception e) {
        	return null;
        }
	}
	
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try {
			AR2GTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		} catch(Exception e) {
			return null;
		}
	}
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	        int enabled = Integer.parseInt(request.getParameter("enabled"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        result = editDeviceIgnitionProperties(idDevice, enabled);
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
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	        int enabled = Integer.parseInt(request.getParameter("enabled"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        result = editDeviceMotorDisableConfig(idDevice, enabled);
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
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
	        int outputValue = Integer.parseInt(request.getParameter("outputValue"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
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
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	// obtiene toda la configuracion de un tracker, segun los privilegios del usuario
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
    	try {
    		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
    		appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
    		// obtiene los privilegios del usuario
    		UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
            StringBuffer aux = null;
            if (privileges.viewBasicConfig) {
                aux = getXMLSpeedAlertConfig(idDevice);
                if (aux != null)
                	xml.append(aux);
                aux = getXMLGetTrackingConfig(idDevice);
                if (aux != null)
                	xml.append(aux);
                aux = getXMLGetLastKeepalive(idDevice);
                if (aux != null)
                    xml.append(aux);
            }
            if (privileges.viewAdvancedConfig) {
                aux = getXMLGetIgnitionAlarmConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLGetMotorDisableConfig(idDevice);
                if (aux != null) {
                    xml.append(aux);
                }
                aux = getXMLGetCallConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLGetAutoAnswerCallConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLGetDistanceMeterConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLGetStartStopConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLGetMovementAlarmConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLAllDigitalInputEnabledEvents(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLAllAnalogInputEnabledEvents(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
                aux = getXMLAllDigitalOutputsConfig(idDevice);
                if (aux != null) {
                	xml.append(aux);
                }
			}
			if (privileges.reports) {
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if (aux != null) {
                	xml.append(aux);
                }
			}
			xml.append("</DeviceConfig>");
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();
    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    }
	
	// obtiene toda la informacion de notificaciones de un tracker
    
    public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
    	try {
    		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
    		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    }
    
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try {
        	GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
        	UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
        	StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;
            // obtiene las notificaciones basicas, de entradas digitales y analogicas
            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
            	xml.append("<Basic>");
	            aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
            	if (aux != null)
            		xml.append(aux);
	            xml.append("</Basic>");
	            xml.append("<DigitalInputs>");
	            aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
	            if (aux != null) {
	            	xml.append(aux);
	            }
	            xml.append("</DigitalInputs>");
	            xml.append("<AnalogInputs>");
	            aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
	            if (aux != null) {
	            	xml.append(aux);
	            }
	            xml.append("</AnalogInputs>");
	            xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }
            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");
                xml.append("<Partial>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if (aux != null)
                    xml.append(aux);
                xml.append("</Partial>");
                xml.append("<Total>");
                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if (aux != null)
                    xml.append(aux);
                xml.append("</Total>");
                xml.append("</Distance>");
            }
            if (privileges.configZoneNotif) {
	            xml.append("<Zones>");
	            aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
	            if (aux != null)
	            	xml.append(aux);
	            xml.append("</Zones>");
	            xml.append("<Routes>");
	            aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
	            if (aux != null)
	            	xml.append(aux);
	            xml.append("</Routes>");
            }
            xml.append("</DeviceNotitications>");
            return xml;
        } catch (Exception e) {
        	logger.error("Exception", e);
            return null;
        }
    }
}
