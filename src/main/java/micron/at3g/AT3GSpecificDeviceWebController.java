package micron.at3g;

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
 * Manejo de acciones Basicas para un device X.
 */
public class AT3GSpecificDeviceWebController extends GenericDeviceWebController {

    public AT3GDBMethods modelDBMethods;
    public AT3GDBMethods_Results resultsDB;
    public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    AT3GSpecificMessageBuilder messageBuilder;
    GarneTroAppController appManager;

    Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);

    public AT3GSpecificDeviceWebController(GarneTroAppController newAppController, GarneTroDataBaseController garnetroDataBaseController) {
        appManager = newAppController;
        dataBaseController = garnetroDataBaseController;
        resultsDB = new AT3GDBMethods_Results();
        modelDBMethods = new AT3GDBMethods(garnetroDataBaseController);
        messageBuilder = new AT3GSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
    }

    public void setDeviceDistributionGroup(DeviceInfo info) {
        try {
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(info.messageDistributor);
        } catch (Exception e) {
        }
    }

//metodos editar XXX-------------------------------------------------------------------------------------------------------------------------------------------------------------------------	    
    public String editDeviceParameter(HttpServletRequest req, HttpSession session, int idDevice) {
        int specificAction;
        try {
            specificAction = Integer.parseInt(req.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
            switch (specificAction) {
                case 1:
                    return getXMLEditIgnitionAlarmConfig(req);
                case 2:
                    return getXMLEditMotorDisableConfig(req);
                case 10:
                    return getXMLEditMovementAlarmConfig(req);
                case 20:
                    return getXMLEditPanicButtonAlarmConfig(req);
                case 30:
                    return null;
                case 40:
                    return this.getXMLEditCallConfig(req);
                case 45:
                    return this.getXMLEditAutoAnswerCallConfig(req);
                case 50:
                    return this.getXMLEditTrackingConfig(req);
                case 60:
                    return this.getXMLEditSpeedAlertConfig(req);
                case 70:
                    return this.getXMLEditDistanceMeterConfig(req);

                //eventos o notificaciones....
                case 100:
                    return this.getXMLInsertNewDeviceEventNotificationConfig(req, session);
                case 101: //digital input
                    return this.getXMLInsertNewDeviceDigitalInputEventNotificationConfig(req, session);
                case 102: //OTHER
                    return this.getXMLInsertNewDeviceOTHEREventNotificationConfig(req, session);
                case 103://analog input
                    return this.getXMLInsertNewDeviceAnalogInputEventNotificationConfig(req, session);
                case 105:
                    return this.getXMLInsertNewDistanceEventNotificationConfig(req, session);

                case 109:
                    return getXMLEditDeviceOTHEREventNotificationConfig(req);
                case 110: //CUALQUIER EVENTO AL DEVICE
                    return getXMLEditDeviceEventNotificationConfig(req);
                case 111://digital event
                    return getXMLEditDeviceDigitalInputEventNotificationConfig(req);
                case 112:
                    return getXMLEditDeviceDigitalInputEvent(req);
                case 113:
                    return getXMLEditDeviceAnalogInputEventNotificationConfig(req);
                case 115:
                    return getXMLEditDistanceEventNotificationConfig(req);
                case 119:
                    return getXMLDeleteDeviceOTHEREventNotificationConfig(req);
                case 120:
                    return getXMLDeleteDeviceEventNotificationConfig(req);
                case 121:
                    return getXMLDeleteDeviceDigitalInputEventNotificationConfig(req);
                case 123:
                    return getXMLDeleteDeviceAnalogInputEventNotificationConfig(req);

                case 125:
                    return getXMLDeleteDistanceNotificationConfig(req);
                case 127:
                    return getXMLDeleteResetPartialDistanceNotification(req);

                default:
                    break;
            }
        } catch (Exception e) {
        }
        return null;
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    public void releaseResources() {
        try {
            closeConnection();
            this.resultsDB.desconectar();
        } catch (Exception e) {
        }

    }

    //---------------------------------------------------------------------------------------------------------------------------------
    //metodos GET XXX-------------------------------------------------------------------------------------------------------------------------------------------------------------------------	    
    public String getConfig(HttpServletRequest req, HttpSession session, int idDevice) {
        int specificAction;
        try {
            specificAction = Integer.parseInt(req.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES " + specificAction);
            switch (specificAction) {
                case 0:
                    return getXMLGetAllDeviceConfig(req, session);
                case 1:
                    return getXMLGetIgnitionAlarmConfig(req);
                case 2:
                    return getXMLGetMotorDisableConfig(req);
                case 3:
                    return getXMLGetIgnitionCommandsHistory(req);
                case 4:
                    return getXMLGetLastKeepalive(req);
                case 5:
                    return getXMLGetAllNotifs(req, session);
                case 10:
                    return getXMLGetMovementAlarmConfig(req);
                case 12:
                    return getXMLGetConnectionHealthHistory(req);
                case 20:
                    return null;
                case 30:
                    return getXMLGetIdleTimeAlarmConfig(req);
                case 40:
                    return getXMLGetCallConfig(req);
                case 45:
                    return getXMLGetAutoAnswerCallConfig(req);
                case 50:
                    return this.getXMLGetSpeedAlertConfig(req);
                case 60:
                    return this.getXMLGetTrackingConfig(req);
                case 70:
                    return this.getXMLGetDistanceMeterConfig(req);
                case 100:
                    return this.getXMLGetNotificationConfig(req);
                case 101:
                    return this.getXMLGetDigitalInputNotificationConfig(req);
                case 102:
                    return this.getXMLGetDigitalInputEventConfig(req);
                case 103:
                    return this.getXMLGetAnalogInputNotificationConfig(req);
                case 104:
                    return this.getXMLGetOTHERNotificationConfig(req);
                case 105:
                    return this.getXMLGetDistanceNotificationConfig(req);

                case 110: //todas las config de una alerta...
                    return getXMLAllNotificationsConfig(req, session);
                case 111: //configuracion de todos los eventos digitales
                    return this.getXMLAllDigitalInputNotificationsConfig(req, session);
                case 112: //eventos configurados... no solo caracteristicas
                    return this.getXMLAllDigitalInputEnabledEvents(req, session);
                case 113: //configuracion de todos los eventos analogicos
                    return this.getXMLAllAnalogInputNotificationsConfig(req, session);
                case 114://todas las notifs de una fuente de eventos en especial
                    return this.getXMLAllOTHERNotificationsFromASource(req, session);
                case 115:
                    return getXMLAllDistanceNotificationsConfig(req, session);

                case 500:
                    return getXMLAllowedServices(req, session);

                case 700:///ultimo reporte de combustible
                    return this.getXMLGetLastAnalogFuelRead(req);
                case 701:///LISTA DE REPORTES DE COMBUSTIBLE POR INTERVALO DE TIEMPO
                    return this.getXMLFuelReadsWithinInterval(req);
                case 702:///LISTA DE ALERTAS DE COMBUSTIBLE POR INTERVALO DE TIEMPO
                    return this.getXMLFuelAlertsWithinInterval(req);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------
    //inicio metodos define XXX-------------------------------------------------------------------------------------------------------------------------------------------------------------------------	    
    public String getXMLEditAutoAnswerCallConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled, mode;
            boolean result;
            String phones;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));
            mode = Integer.parseInt(req.getParameter("mode"));
            phones = "";
            result = false;

            xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }

    }

    public String getXMLEditCallConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled;
            boolean result;
            String phoneToCall;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));

            phoneToCall = req.getParameter("phoneToCall");
            result = false;

            xml = new StringBuffer("<AdminResult>");

            result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);
            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }

    }

    public String getXMLEditTrackingConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled;
            int mode;
            AT3GConfig config;
            boolean result;
            AT3GTrackingConfig trackingConfig;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;

            trackingConfig = modelDBMethods.getTrackingConfig(idDevice);

            trackingConfig.enabled = enabled;
            trackingConfig.reportMovement = enabled;
            trackingConfig.reportNonMovement = enabled;

            xml = new StringBuffer("<AdminResult>");

            mode = 1;

            AT3GSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (speedAlertConfig.enabled == 1) {
                mode = 1;
            }
            trackingConfig.gpsMode = mode;

            result = this.editDeviceTrackingProperties(idDevice, trackingConfig, config);
            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }

    }

    public String getXMLEditSpeedAlertConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled, speed, speedToShow;
            String speedText, speedSplit[];
            String unitsToShow;
            AT3GSpeedAlertConfig speedAlertConfig;
            AT3GConfig config;
            boolean result;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));
            speedText = req.getParameter("speed");
            //123-mph, 200-kph
            speedSplit = speedText.split("-");
            speedToShow = Integer.parseInt(speedSplit[0]);
            unitsToShow = speedSplit[1];
            speed = getSpeedInKMH(speedToShow, unitsToShow);
            speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
            config = modelDBMethods.getBasicConfig(idDevice);
            result = false;

            xml = new StringBuffer("<AdminResult>");

            result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow, config);

            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }

    }

    public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
        try {
            AT3GTrackingConfig track;

            track = modelDBMethods.getTrackingConfig(idDevice);
            StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
            xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
            xml.append("<Enabled>" + track.enabled + "</Enabled>");
            xml.append("</TrackingConfiguration>");

            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditIgnitionAlarmConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled;
            boolean result;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));

            result = false;

            xml = new StringBuffer("<AdminResult>");

            result = editDeviceIgnitionProperties(idDevice, enabled);
            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }
    }

    public String getXMLEditMotorDisableConfig(HttpServletRequest req) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice;
            int enabled;
            boolean result;
            StringBuffer xml;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            enabled = Integer.parseInt(req.getParameter("enabled"));//status

            result = false;

            xml = new StringBuffer("<AdminResult>");

            result = editDeviceMotorDisableConfig(idDevice, enabled);
            if (result) //is ok! 
            {
                message = "OK";
            } else //ERROR! 
            {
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
            return null;
        }
    }

    //CONFIGURACION COMPLETA DEL DEVICE	
    public String getXMLGetAllDeviceConfig(HttpServletRequest req, HttpSession session) {
        try {
            StringBuffer aux;
            int idDevice;
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            DeviceInfo deviceInfo;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            StringBuffer xml = new StringBuffer("<AllInfo>");

            xml.append("<DeviceConfig>");
            aux = null;
            if (privileges.viewBasicConfig) {
                aux = getXMLSpeedAlertConfig(idDevice);
                if (aux != null) {
                    xml.append(aux);
                }
                aux = getXMLGetTrackingConfig(idDevice);
                if (aux != null) {
                    xml.append(aux);
                }

                aux = getXMLGetLastKeepalive(idDevice);
                if (aux != null) {
                    xml.append(aux);
                }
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

    public String getXMLGetAllNotifs(HttpServletRequest req, HttpSession session) {
        try {
            int idDevice;
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try {
            StringBuffer aux;
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
            //---------------------------------------------------------------------------------------------------------------------------------
            //SE AGREGA INFORMACION DE EVENTOS DEL DISPOSITIVO............................................................................................
            StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            aux = null;

            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
                xml.append("<Basic>");

                aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
                if (aux != null) {
                    xml.append(aux);
                }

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

                aux = null;
                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }

            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");

                xml.append("<Partial>");

                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
                if (aux != null) {
                    xml.append(aux);
                }

                xml.append("</Partial>");

                xml.append("<Total>");

                aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
                if (aux != null) {
                    xml.append(aux);
                }

                xml.append("</Total>");

                aux = null;

                xml.append("</Distance>");
            }

            if (privileges.configZoneNotif) {
                xml.append("<Zones>");

                aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if (aux != null) {
                    xml.append(aux);
                }

                xml.append("</Zones>");

                xml.append("<Routes>");

                aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
                if (aux != null) {
                    xml.append(aux);
                }

                xml.append("</Routes>");
            }

            xml.append("</DeviceNotitications>");

            return xml;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest req) {
        try {
            int idDevice;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
        try {
            AT3GIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            if (config == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            } else {
                return makeXMLIgnitionAlarmConfig(config);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public StringBuffer makeXMLIgnitionAlarmConfig(AT3GIgnitionSensorConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("</IgnitionAlarmConfig>");

            return xml;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

}
