/*
 * Serves web requests for one tracker model. Each request is parsed from its parameters, checked
 * against the session user when it touches a notification, and applied to two databases. The
 * answer is an XML string, or null on any failure. Configuration edits follow one chain: update
 * the model database, read the config back, set a need-config flag, build a message with
 * messageBuilder, hand it to sendTransactionToDevice, and on success record the send status, time
 * and transaction id. Commands are either queued as pending rows in the results database or
 * written at once to a shared socket. setDeviceDistributionGroup must run first, because both the
 * results-database connection and the command socket take their addresses from
 * distributionGroupInfo.
 */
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
import branevio.TransactionInfo;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import ralmevel.CellInfo;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * Manejo de acciones Basicas para un device X.
 */
public class AT3GSpecificDeviceWebController extends GenericDeviceWebController {

    /**
     * Access to the configuration, notification, zone and route tables. It is built in the
     * constructor on the given database controller and is also handed to messageBuilder, so both
     * use the same instance for their lookups.
     */
    public AT3GDBMethods modelDBMethods;
    /**
     * Second database handle, for positions, the command queue, ignition and connection history,
     * fuel reads, keepalives and input notifications. It starts unconnected. Every method that
     * reads it first calls validateAndConnectToResultsDB, and releaseResources disconnects it.
     */
    public AT3GDBMethods_Results resultsDB;
    /**
     * Socket to the commands server, shared by every urgent send from this instance. It starts as
     * an unconnected Socket, and closeConnection replaces it with another unconnected one.
     * validateSocketConnection therefore reports false until connectToDeviceMessagesServer has
     * connected it.
     */
    public Socket conexionAlTerminal = new Socket();
    /**
     * Buffered stream over the socket's output. It is null until the first successful connect and
     * is replaced on every reconnect. sendMessageNOW writes through it and must call flush,
     * because a BufferedOutputStream keeps bytes until it is flushed or full.
     */
    public BufferedOutputStream streamOutput = null;
    /**
     * Set by setDeviceDistributionGroup. It supplies the results-database URL, user and password,
     * and the host and port of the commands server. Until it is set, any results-database connect
     * or socket connect throws internally and the caller sees false.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    /**
     * Controller for the shared tables: need-config flags and send status per function, cell
     * lookups, and the device-zone and device-route relations. It is the same object passed to
     * modelDBMethods and messageBuilder.
     */
    GarneTroDataBaseController dataBaseController;
    /**
     * Builds the TransactionInfo for each device command. The send methods below reset its sendOK
     * and sendTime before sending, so a builder value never leaks into the result.
     */
    AT3GSpecificMessageBuilder messageBuilder;
    /**
     * Application controller. It supplies the server name given to messageBuilder, user
     * privileges, device basic info, customer special reports, and zone and route lookups through
     * devicesAdministration.
     */
    GarneTroAppController appManager;

    Logger logger = Logger.getLogger(AT3GSpecificDeviceWebController.class);

    /**
     * Collaborators are wired in a fixed order. resultsDB is created unconnected, and
     * modelDBMethods is built on the given database controller. messageBuilder comes last because
     * it needs modelDBMethods and appManager's serverName, so appManager must be assigned before
     * it.
     */
    public AT3GSpecificDeviceWebController(GarneTroAppController newAppController, GarneTroDataBaseController garnetroDataBaseController) {
        appManager = newAppController;
        dataBaseController = garnetroDataBaseController;
        resultsDB = new AT3GDBMethods_Results();
        modelDBMethods = new AT3GDBMethods(garnetroDataBaseController);
        messageBuilder = new AT3GSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
    }

    /**
     * Looks up the distribution group named by the device's messageDistributor. Any exception is
     * swallowed and distributionGroupInfo keeps its previous value, which is null on a new
     * instance. Results-database and socket work then fails until a later call succeeds.
     */
    public void setDeviceDistributionGroup(DeviceInfo info) {
        try {
            distributionGroupInfo = dataBaseController.getDistributionGroupInfo(info.messageDistributor);
        } catch (Exception e) {
        }
    }

//metodos editar XXX-------------------------------------------------------------------------------------------------------------------------------------------------------------------------	    
    public String editDeviceParameter(HttpServletRequest req, HttpSession session, int idDevice) {
        // specificAction chooses the edit. Codes 1 to 70 change one device setting, 100 to 105
        // insert a notification, and 109 to 127 edit, delete or reset one. Unlisted codes, code
        // 30, a missing or non-numeric parameter, and any exception a handler throws all end in
        // null. The idDevice argument is not read; every handler takes deviceId from the request
        // instead.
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
        // The socket is closed before the results database, and both steps run even if one fails,
        // because closeConnection catches its own exceptions. Afterwards the next urgent send
        // reconnects through sendMessageNOW, and the next results query reconnects through
        // validateAndConnectToResultsDB.
        try {
            closeConnection();
            this.resultsDB.desconectar();
        } catch (Exception e) {
        }

    }

    //---------------------------------------------------------------------------------------------------------------------------------
    //metodos GET XXX-------------------------------------------------------------------------------------------------------------------------------------------------------------------------	    
    public String getConfig(HttpServletRequest req, HttpSession session, int idDevice) {
        // Dispatch for reads. Code 0 is the full device view and 1 to 70 give single settings, the
        // ignition history, the last keepalive, the notification tree and the connection health
        // history. Codes 100 to 105 give one notification by id, 110 to 115 give lists for the
        // session user, 500 gives the allowed services, and 700 to 702 give fuel data. Unknown
        // codes, code 20, bad input and exceptions all give null.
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
        // Parses deviceId, enabled and mode, and answers with an AdminResult whose InsertId is
        // always the literal text null. phones is always passed empty. mode becomes a ring count
        // inside editDeviceAutoAnswerCallProperties. A missing or non-numeric parameter throws,
        // and the method returns null instead of an AdminResult.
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

            // Message and OperationResult carry the same outcome twice: OK or ERROR as text, and
            // true or false as a flag. Every AdminResult in this class has this shape, so clients
            // can read either element.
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

    /**
     * Same AdminResult shape as the auto-answer edit. phoneToCall is passed on as received, so a
     * missing parameter reaches editDeviceCallProperties and the database as null. Only deviceId
     * and enabled must parse as integers.
     */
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

    /**
     * Builds the tracking config to send from the stored one. The single enabled flag from the
     * request also sets reportMovement and reportNonMovement, so all three switch on or off
     * together. The basic AT3GConfig is loaded here and passed through unchanged to the message
     * builder.
     */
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

            // A null tracking config from the database throws on the next assignment, and the
            // request answers null.
            trackingConfig = modelDBMethods.getTrackingConfig(idDevice);

            trackingConfig.enabled = enabled;
            trackingConfig.reportMovement = enabled;
            trackingConfig.reportNonMovement = enabled;

            xml = new StringBuffer("<AdminResult>");

            // The tracking message always carries gpsMode 1. The speed alert config is still read,
            // so its lookup has to succeed: a null result throws on its enabled field and the
            // request answers null.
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

    /**
     * The speed parameter is a value and a unit joined by a hyphen. The number is parsed as an int
     * and converted to km/h by getSpeedInKMH. The typed value and unit are kept as well, so they
     * can be shown as entered. Example: 100-mph gives speedToShow 100, unitsToShow mph and speed
     * 161.
     */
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
            // getSpeedInKMH returns null for any unit other than km/h or mph, and unboxing that
            // null into the int speed throws, so the request answers null. A value without a
            // hyphen fails one step earlier, at speedSplit[1].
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

    /**
     * Minimal tracking view holding only the device id and the enabled flag. Its root is
     * TrackingConfiguration, which differs from the TrackingConfig root of makeXMLTrackingConfig.
     * A missing tracking row throws and gives null.
     */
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

    /**
     * Parses deviceId and enabled and reports the outcome of editDeviceIgnitionProperties as an
     * AdminResult. A parse failure or any exception from the edit chain returns null.
     */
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

    /**
     * enabled is the requested motor disable status. editDeviceMotorDisableConfig sends it
     * urgently over the socket and records the attempt in the ignition command history, which code
     * 3 of getConfig lists later.
     */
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
        // Builds the full device page as AllInfo. First comes a DeviceConfig section whose parts
        // depend on the user's privileges, then the allowed services and the notification tree.
        // Each part is built on its own, and a part that returns null is left out, so a missing
        // config row hides one block instead of failing the page.
        try {
            StringBuffer aux;
            int idDevice;
            // The session must hold userInfo. Without it the cast gives null, the next line
            // throws, and the whole page is null.
            GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            DeviceInfo deviceInfo;
            idDevice = Integer.parseInt(req.getParameter("deviceId"));
            deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            StringBuffer xml = new StringBuffer("<AllInfo>");

            xml.append("<DeviceConfig>");
            aux = null;
            // viewBasicConfig unlocks the speed alert, tracking and last keepalive parts.
            // viewAdvancedConfig unlocks the remaining device settings and the lists of allowed
            // digital and analog inputs.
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

            // Extra reports are chosen by the device's client and model, not by the device id, so
            // every device of the same client and model shows the same list.
            if (privileges.reports) {
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if (aux != null) {
                    xml.append(aux);
                }
            }

            xml.append("</DeviceConfig>");

            // These two parts are appended without a null check. StringBuffer.append writes the
            // four characters null when it is given a null buffer.
            xml.append(getXMLAllowedServices(idDevice));
            xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
            xml.append("</AllInfo>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Session entry point for the notification tree alone. The user comes from the session
     * attribute userInfo and the device from the deviceId parameter.
     */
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

    /**
     * Builds DeviceNotitications from blocks that each depend on a privilege. The status, limits
     * or security privilege unlocks basic, digital and analog notifications plus event reminders.
     * The distance privilege unlocks partial and total distance lists, and the zone privilege
     * unlocks zones and routes. A block whose privilege is missing is left out entirely; a list
     * that is empty or fails still leaves its wrapper tags.
     */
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
                // The reminders XML from devicesAdministration is appended as it comes back,
                // without a wrapper tag of its own.
                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }

            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");

                xml.append("<Partial>");

                // The type string selects which distance notifications are listed. PARTIAL and
                // TOTAL are the two values used here, each under its own tag.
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

    /**
     * Request wrapper. A null StringBuffer from the int overload throws on toString and is also
     * turned into null, so callers see null both for bad input and for a missing config.
     */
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

    /**
     * Loads the ignition alert config and renders it. A missing row is logged at debug level and
     * gives null, and any database exception is logged as an error.
     */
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

    /**
     * Renders IgnitionAlarmConfig with only the enabled flag.
     */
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



	/**
	 * Formats a UTC instant in a fixed offset given in hours by building a custom GMT zone id.
	 * Offset -5.5 gives sign -, hours 5 and minutes 30, so the id is GMT-5:30, which TimeZone
	 * reports back as GMT-05:30. Offset 2 gives GMT+2:00. The output is hour:minutes:seconds
	 * day/month/year, then the zone id, then a fixed DD/MM/AA label. Any failure, including a null
	 * offset, returns the text null rather than a null reference.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
		String timeInText = "null";

		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";

			if (offsetInHours < 0) {
				timeZone += "-";
			}

			else {
				timeZone += "+";
			}

			offsetInHours = Math.abs(offsetInHours);

			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;

			// The fraction of an hour becomes whole minutes by truncation, so 5.75 gives 45. The
			// minutes are not zero-padded here, but TimeZone normalizes the id when it parses it.
			int minutesInt = new Double(((offsetInHours - Math.floor(offsetInHours)) * 60)).intValue();

			if (minutesInt == 0) {
				timeZone += ":00";
			}

			else {
				timeZone += ":" + minutesInt;
			}

			// TimeZone.getTimeZone falls back to GMT for an id it cannot parse, and the text then
			// shows GMT.
			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));

			String timeZoneId = time.getTimeZone().getID();

			// The fields are read after setTimeZone, so they follow the chosen offset and not the
			// server's default zone. Calendar.MONTH is zero-based, hence the +1.
			int day = time.get(Calendar.DAY_OF_MONTH);
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			// Minutes and seconds are padded to two digits; hour, day and month are not. A time
			// can therefore read 9:05:07 but never 09:05:07.
			String minutesString = "";

			if (minutes >= 10) {
				minutesString = minutes.toString();
			}

			else {
				minutesString = "0" + minutes;
			}

			String secondsString = "";

			if (seconds >= 10) {
				secondsString = seconds.toString();
			}

			else {
				secondsString = "0" + seconds;
			}

			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";

			logger.debug(fullText);
			timeInText = fullText;

			return timeInText;
		}

		catch (Exception e) {
			return "null";
		}
	}

	/**
	 * Request wrapper for the motor disable state. A parse failure or a null result is logged and
	 * gives null.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetMotorDisableConfig(idDevice).toString());
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Loads the motor disable config and the device's time offset, fills in the text form of the
	 * last command time, then renders the config. A time of 0 means no command has been sent yet
	 * and leaves the text empty. Any exception, such as a missing config or device, is logged and
	 * gives null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		AT3GMotorDisableConfig config = null;

		try {
			config = modelDBMethods.getMotorDisableConfig(idDevice);
			// The device's offset is used only to show lastSentCommandTimeMillis in the device's
			// local time.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";

			// Update the text time
			if (!(config.lastSentCommandTimeMillis == 0)) {
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}

			config.setStringLastCommand(lastCommandTimeString);

			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			return makeXMLMotorDisableConfig(config);
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Renders the current motor disable state, with the status and time text inside CDATA.
	 * getMotorConfigXML uses the same root tag for history entries, but it reads statusString and
	 * adds the receive times.
	 */
	public StringBuffer makeXMLMotorDisableConfig(AT3GMotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists the ignition commands of the last 30 days from the results database. An entry that
	 * fails to cast or render is skipped by the inner catch, so one bad row does not drop the
	 * whole list. A failed connection gives null before deviceId is even parsed.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// Get the comparing time (30 days ago)
			long compareTime = System.currentTimeMillis() - 2592000000L;

			// Get the status list
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			AT3GMotorDisableConfig info = null;

			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			// For each status of the list, create the status XML
			// string
			for (int i = 0; i < history.size(); i++) {
				try {
					info = (AT3GMotorDisableConfig) history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);

					// Add it to the XML
					if (aux != null) {
						xml.append(aux);
					}
				}

				catch (Exception e) {
				} // end catch
			} // end for i

			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Lists the connection health entries of the last 7 days. The device info is loaded once and
	 * shared, so every entry's time is formatted in that device's offset. Bad entries are skipped
	 * one at a time.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// Get the comparing time (7 days ago)
			long compareTime = System.currentTimeMillis() - 604800000L;

			// Get the device info and the status list
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			AT3GConnectionHealth info = null;

			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			// For each status of the list, create the status XML
			// string
			for (int i = 0; i < history.size(); i++) {
				try {
					info = (AT3GConnectionHealth) history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);

					// Add it to the XML
					if (aux != null) {
						xml.append(aux);
					}
				}

				catch (Exception e) {
				} // end catch
			} // end for i

			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}

		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Renders one history entry. The time text fields are taken from the stored entry as they are
	 * and are not reformatted here. Errors print a stack trace and give null, so the caller skips
	 * that entry.
	 */
	public StringBuffer getMotorConfigXML(AT3GMotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A time_millis of 0 or less leaves TimeInText empty, while TimeInMillis still shows the raw
	 * value. A null deviceInfo throws only when a time actually needs formatting.
	 */
	public StringBuffer getConnectionHealthXML(AT3GConnectionHealth info, AT3GDeviceInfo deviceInfo) {
		try {
			String timeDate = "";

			if (info.time_millis > 0) {
				// Convert the time
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}

			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");

			return xml;
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Request wrapper for the movement alarm. Unlike the ignition wrappers, its failures are not
	 * logged.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetMovementAlarmConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gives null when no movement alarm row exists or on any error.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		AT3GMoveAlarmConfig config = null;

		try {
			config = modelDBMethods.getMovementAlertConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLMovementAlarmConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders enabled, distance and on_alarm_action as plain text, without CDATA.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(AT3GMoveAlarmConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");

			xml.append("</MovementAlarmConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Served from the start-stop config. Code 30 of getConfig returns the long stop settings under
	 * LongStopAlarmConfig.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetStartStopConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the start-stop config; a missing row or an error gives null. getXMLGetAllDeviceConfig
	 * also uses it.
	 */
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		AT3GStartStopConfig config = null;

		try {
			config = modelDBMethods.getStartStopConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLLongStopConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the long stop part of the start-stop config is rendered: its enabled flag and time. The
	 * mode field is not included.
	 */
	public StringBuffer makeXMLLongStopConfig(AT3GStartStopConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");

			xml.append("</LongStopAlarmConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Request wrapper for the distance meter total; failures give null.
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetDistanceMeterConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the distance meter info; a missing row or an error gives null.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		AT3GDistanceMeterInfo config = null;

		try {
			config = modelDBMethods.getDistanceMeterConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLDistanceMeterConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders only the total distance, in whatever unit the stored totalDistance holds.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(AT3GDistanceMeterInfo config) {
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");

			xml.append("</DistanceMeterConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Request wrapper for the outgoing call setting.
	 */
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetCallConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the call config; a missing row or an error gives null.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		AT3GCallConfig config = null;

		try {
			config = modelDBMethods.getCallConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLCallConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * PhoneToCall is written inside CDATA, so characters such as + or spaces in the number reach
	 * the client unchanged.
	 */
	public StringBuffer makeXMLCallConfig(AT3GCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");

			xml.append("</CallConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Request wrapper for the auto-answer setting.
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetAutoAnswerCallConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the auto-answer config; a missing row or an error gives null.
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		AT3GAutoAnswerCallConfig config = null;

		try {
			config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLAutoAnswerCallConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Turns the stored ring count back into the UI mode that editDeviceAutoAnswerCallProperties
	 * accepts, where more than one ring means mode 1. So 3 rings give 1, 1 ring gives 0, and the 0
	 * stored for an unknown mode also shows as 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(AT3GAutoAnswerCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			// Mode (0 : after the first call;
			// 1 : after third call)
			int mode = 0;

			if (config.numberOfRings > 1) {
				mode = 1;
			}

			xml.append("<Mode>" + mode + "</Mode>");

			xml.append("</AutoAnswerCallConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Request wrapper for the speed alert, rendered through getXMLSpeedAlertConfig.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLSpeedAlertConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the speed alert config; a missing row or an error gives null.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		AT3GSpeedAlertConfig config = null;

		try {
			config = modelDBMethods.getSpeedAlertConfig(idDevice);

			if (config == null) {
				return null;
			}

			StringBuffer xml = makeXMLSpeedAlertConfig(config);

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Speed is the stored km/h value, while SpeedToShow and UnitsToShow give the figure as the
	 * user typed it. For example, 161 appears next to 100 and mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(AT3GSpeedAlertConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Request wrapper for the tracking flag.
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return (getXMLGetTrackingConfig(idDevice).toString());
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the tracking config; a missing row or an error gives null.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		AT3GTrackingConfig config = null;

		try {
			config = modelDBMethods.getTrackingConfig(idDevice);

			if (config == null) {
				return null;
			}

			return makeXMLTrackingConfig(config);
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders only the enabled flag under TrackingConfig.
	 */
	public StringBuffer makeXMLTrackingConfig(AT3GTrackingConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");

			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			xml.append("</TrackingConfig>");

			return xml;
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * totalDistance is parsed as a long and stored as an offset for the device's distance meter.
	 * The reported outcome is only whether that database update succeeded. The odometer request to
	 * the device may or may not have been queued.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only enabled comes from the request. The distance of 20 and the on_alarm_action of 0 are
	 * fixed values passed to editDeviceMovementAlertProperties.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			int distance = 20;
			int on_alarm_action = 0;

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Takes only deviceId. The outcome reflects a database update and a read-back; no message goes
	 * to the device.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editPanicButtonAlertProperties(idDevice);

			if (result) {
				message = "OK";
			}

			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result) {
				xml.append("<OperationResult>true</OperationResult>");
			}

			else {
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Chain for the call setting: load device info with communication parameters, update the
	 * database, read it back, set the need-config flag, queue the send, then record status 1. Each
	 * failing step returns false but leaves earlier steps done, so false can mean the database
	 * already holds the new value. Once the send has succeeded the result is true, whatever the
	 * status update returns.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {
		// Get the AT3G device info with comm parameters
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		// Edit the call configuration
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
			return false;
		}

		AT3GCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);

		if (callConfig == null) {
			return false;
		}

		// Put the need config flag
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_call", idDevice)) {
			return false;
		}

		// The send is queued, not urgent, with retry 1, so sendOK means the command row was stored
		// in the results database. A null transaction throws here, and the caller's catch returns
		// null.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		else {
			if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_call", idDevice, 1, notifTransaction.sendTime,
					notifTransaction.transactionId)) {
				return true;
			}

			else {
				return true;
			}
		}
	}

	/**
	 * Maps the UI mode to the ring count stored for the device: mode 0 gives 1 ring, mode 1 gives
	 * 3, and any other mode gives 0. The rest follows the same store, flag, send and mark chain as
	 * editDeviceCallProperties, under the autoanswercall function name.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		// 0 : after the first call; 1 : after third call

		int numberOfRings = 0;

		if (mode == 0) {
			numberOfRings = 1;
		}

		else if (mode == 1) {
			numberOfRings = 3;
		}

		// Edit the configuration
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
			return false;
		}

		// If succesful, get the configuration
		AT3GAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);

		if (callConfig == null) {
			return false;
		}

		// Put the need config flag
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_autoanswercall", idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		// Update the send config flag and status
		else {
			if (dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime,
					notifTransaction.transactionId)) {
				return true;
			}

			else {
				return true;
			}
		}
	}


	
	/**
	 * Only the enabled flag is stored in the database. The other tracking fields the caller
	 * prepared, such as gpsMode and the two movement flags, travel only in the message built from
	 * trackingConfig and config.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, AT3GTrackingConfig trackingConfig, AT3GConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}

		if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)){
			return false;
		}
		
		if(trackingConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_tracking", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
	}

	/**
	 * Copies the km/h limit and the enabled flag into the loaded speedAlertConfig before sending,
	 * so the device message is built from the new values. The database stores the km/h limit
	 * together with the figure and unit to show. Once the send has succeeded the result is true,
	 * whatever the status update returns.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, AT3GSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, AT3GConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		/*
		 * We set de maxSpeed and enabled values using the parameters which are in the units which the user selected.
		 */
		
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;
		
		if(speedAlertConfig.enabled == 1){
			speedAlertConfig.gpsMode = 1;
		}
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)){
			return false;
		}
		
		if(speedAlertConfig == null){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_speed", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
	}
	
	/*
	 * 
	 * @notes: This method is used to transform the speed to the equivalent value in KMH.
	 * If the value is in mph, it is transformed to KMH; if it is in KMH, it is returned directly.
	 * Any other unit gives null.
	 * */
	public Integer getSpeedInKMH(int value, String unitsToShow){
		// Example: 100 mph gives 160.9344, which rounds to 161, and 50 km/h is returned unchanged.
		// The unit must match exactly, so kph or KM/H give null, and a null unit also gives null
		// through the catch.
		try{
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				
				Double kmh = value*1.609344;
				return Math.round(kmh.floatValue());				
				
			}else{
				return null;
			}
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Same chain as the call setting, under the ignition function name: device info, database
	 * update, read-back, need-config flag, queued send, status 1.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)){
			return false;
		}
		
		AT3GIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		
		if(ignitionConfig == null){
			return false;
		}

		if(!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_ignition", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}

	}
	
	/**
	 * Differs from the other edits. It needs the results database, sends urgently over the socket
	 * with retry 0, and records every attempt in the ignition command history as SENT or NOT SENT,
	 * with the time in the device's offset. The history row uses the transaction id parsed as a
	 * long, so a non-numeric id throws to the caller.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		
		long now = System.currentTimeMillis();
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null){
			return false;
		}
		
		// now is taken before the send, so the history row records when the request was made, not
		// when it went out.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)){
			return false;
		}
		
		AT3GMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		
		if(motorDisableConfig == null){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK){
			// A failed send is still written to the history, as NOT SENT, before false is
			// returned, so the history shows unsuccessful attempts too.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}

	}
	
	/**
	 * Takes a complete AT3GStartStopConfig from the caller and stores its mode, long_stop_enabled
	 * and long_stop_time before sending the same object to the device. It uses the start_stop
	 * function name for the flag and status.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, AT3GStartStopConfig config){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null){
			return false;
		}
		
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)){
			return false;
		}
		
		if(!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_start_stop", idDevice)){
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
		
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}else{
			return true;
		}
		
	}

	/**
	 * Success depends only on storing the offset. Setting the need-config flag, queuing the
	 * odometer request and marking it sent come afterwards, and a failure in any of them still
	 * returns true, with the flag left set.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);

		if(deviceInfo == null){
			return false;
		}
		
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			if(dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_distance_meter", idDevice)){
				TransactionInfo odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);
				// sendOdoMeterRequestToDevice returns null on an exception, hence the null test
				// before reading sendOK.
				if(odometerTransaction != null && odometerTransaction.sendOK){
					dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_distance_meter", idDevice, 1, odometerTransaction.sendTime, odometerTransaction.transactionId);
				}
			}
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Concatenates one PositionResult per point with no enclosing root, which the caller supplies.
	 * A null list from getResultPointsWithinInterval throws on size and gives null, while an empty
	 * list gives an empty buffer.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0;i<points.size();i++){
				try{
					AT3GResultPoint result = (AT3GResultPoint)points.elementAt(i);
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception e){
					// a point that cannot be rendered is skipped
				}
			}
			return xml;			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Renders one point with the same tags as the exact-position branch of
	 * getXMLLastKnownPosition. latitude and longitude must be non-null because toString is called
	 * on them. Analog values appear only when their has flag is true, each followed by its
	 * category and event.
	 */
	public StringBuffer getXMLResultPointInfo(AT3GResultPoint result){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			// The four cell identifiers are joined with single spaces in one CellId value.
			// HasCellPosition is fixed at 0 because these coordinates are the device's own, not a
			// cell-table lookup.
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");

			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if(result.hasAnalog1){
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if(result.hasAnalog2){
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Inserts an active digital input notification owned by the session user into the results
	 * database. type is the event's id in the allowed-events table. Notifications go out by mail
	 * only, to up to two addresses, within the chosen days and time window.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Times come as HH:MM and are compared as seconds since midnight. A window whose start
			// is at or after its end wraps past midnight: 22:00 to 06:00 gives 79200 and 21600, so
			// overnight is true and the stored values are 22:00:00 and 06:00:00. Equal times also
			// count as overnight. Any seconds already present in the input are ignored in the
			// comparison but still kept in the stored text.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same as the digital insert, for an analog input event. type names the event's id in the
	 * allowed table, and the row goes to the results database with status active.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Same HH:MM rule as the digital insert, for example 08:30 to 17:00 gives 30600 and
			// 61200, so overnight stays false.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Inserts a basic event notification into the model database, with SMS and mail destinations.
	 * event1 and event2 are the two flags stored for the event type named in type. operatorA and
	 * operatorB must parse as integers even when SMS is off; otherwise the method returns null.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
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
			int days = Integer.parseInt(request.getParameter("days"));
			// Same window rule; an allTime request keeps the whole day, 00:00:00 to 23:59:59, with
			// overnight false.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * type carries a source and a name joined by a colon, so src:evt gives source src and name
	 * evt. A type without a colon fails at source_name[1] and gives null, and any text after a
	 * second colon is dropped.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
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
			// Same HH:MM window rule as the other inserts; for instance 20:00 to 20:00 is treated
			// as overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";
			boolean result =
					modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}



	
	/**
	 * Edits an existing digital input notification only when it exists for this device and belongs
	 * to the session user. Otherwise it returns null rather than an AdminResult.
	 * request.getSession(false) returns null when there is no session, which also ends in null.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
		
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			//mail
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));			

			boolean overnight = false;
									
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Start at or after end marks the window overnight, as in the inserts.
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");					
					
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;		
				

				
				startTime += ":00";
				endTime += ":00";				
				
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}
			}
			
		
			// Only sendmail, the two addresses, days and the window change; the event type and the
			// owner keep their stored values.
			boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, 
					 																overnight, allTime, startTime, endTime);			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;
	}
	
	/**
	 * Analog counterpart of the digital notification edit, with the same owner check and the same
	 * editable fields.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
		
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			//mail
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));			

			boolean overnight = false;
									
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Same window rule: 18:00 to 02:00 gives overnight true.
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");					
					
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;		
				

				
				startTime += ":00";
				endTime += ":00";				
				
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}
			}
			
		
			boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, 
					 																overnight, allTime, startTime, endTime);			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;
	}
	
	/**
	 * Renames an allowed digital input and sets its active flag. An input whose canBeShutDown is
	 * false is forced active, so a request to deactivate it is stored as active and still reports
	 * OK. A missing event throws on canBeShutDown and gives null.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		try 
		{
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int eventId = Integer.parseInt(request.getParameter("eventId"));
		
			String givenName = request.getParameter("givenName");									
			
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			AT3GDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			
			if(!event.canBeShutDown)
			{
				active = true;
			}
							
			boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();
		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;
	}
	
	/**
	 * Edits a basic event notification after the owner check. Both event flags, both delivery
	 * channels, phones, operators, addresses, days and the window are replaced together.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));				
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			//sms y mail
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));			

			boolean overnight = false;
									
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Window parsing as in the inserts; a missing startTime throws on split and gives
			// null.
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");					
					
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;		
				

				
				startTime += ":00";
				endTime += ":00";				
				
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}
			}
			
		
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail,
																			  phoneA, operatorA, phoneB, operatorB, mailA, mailB,	
																			  days, overnight, allTime, startTime, endTime);			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;
	}

	/**
	 * The source and name of an OTHER notification cannot be changed here; only the delivery
	 * fields and the window are passed to the model database.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
				
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			
			//sms y mail
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));			

			boolean overnight = false;
									
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Same overnight rule when the start is not before the end.
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");					
					
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;		
				

				
				startTime += ":00";
				endTime += ":00";				
				
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;					
				}
			}
			
		
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId,  sendsms, sendmail,
																			  phoneA, operatorA, phoneB, operatorB, mailA, mailB,	
																			  days, overnight, allTime, startTime, endTime);			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;
	}
	
	/**
	 * Deletes after the same existence and owner check as the edits. The delete is keyed by both
	 * device and notification id.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			if (!validateAndConnectToResultsDB()) return null;

			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));										
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
													
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;			
	}
	
	/**
	 * Analog counterpart of the digital notification delete.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			if (!validateAndConnectToResultsDB()) return null;

			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));										
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
													
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;			
	}

	
	/**
	 * Deletes a basic event notification from the model database after the owner check; no
	 * results-database connection is needed.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));										
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
													
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;			
	}
	
	/**
	 * Deletes an OTHER notification after the owner check, keyed by device and notification id.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			String message = "";
			String inserid = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));						
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));										
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
													
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+inserid+"</InsertId>");
			if (result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>"); 
			
			xml.append("</AdminResult>");			
			
			return xml.toString();

		} 
		catch (Exception e) { logger.error("Exception",e); }
		return null;			
	}
	
	/**
	 * Wraps each digital input event in Inputs. An element of another type throws
	 * ClassCastException and is skipped by the inner catch. A null vector throws on size and gives
	 * null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			
			
			xml.append("<Inputs>");
			
			
			for(int i=0; i<inputs.size(); i++)
			{
				
				try
				{
					AT3GDigitalInputEvent input = ((AT3GDigitalInputEvent)inputs.elementAt(i));
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					
					if (resultXML != null) xml.append(resultXML);
				}
				catch (Exception ex1)
				{
					
				}
			}
			
			
			xml.append("</Inputs>");
				
			return xml;
					
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Analog counterpart, under an AnalogInputs root, with the same skip rule for elements that
	 * fail to render.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			
			
			xml.append("<AnalogInputs>");
			
			
			for(int i=0; i<inputs.size(); i++)
			{
				
				try
				{
					AT3GAnalogInputConfig input = ((AT3GAnalogInputConfig)inputs.elementAt(i));
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					
					if (resultXML != null) xml.append(resultXML);
				}
				catch (Exception ex1)
				{
					
				}
			}
			
			
			xml.append("</AnalogInputs>");
				
			return xml;
					
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Lists the allowed digital inputs of a device from the results database, after making sure
	 * the connection is open.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			
			Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
						
			return makeXMLAllDigitalInputEnabledEvents(inputs);
					
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Lists the allowed analog inputs of a device; a failed connection gives null.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			
			Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);

						
			return makeXMLAllAnalogInputEnabledEvents(inputs);
					
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Request wrapper; a null list turns into null through toString throwing.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));							
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
					
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Renders one input, including its given name and CanBeShutDown, the flag
	 * getXMLEditDeviceDigitalInputEvent uses to force the input active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(AT3GDigitalInputEvent input)
	{
		try
		{
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<Category><![CDATA["+input.category+"]]></Category>");
			xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
			xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
			xml.append("<Value>"+input.value+"</Value>");
			xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
			xml.append("<Active>"+input.active+"</Active>");
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");					
			
			return xml;
		}
		catch (Exception e) {   }
		
		return null;
	}
	
	/**
	 * Renders one analog input configuration: its alert flag, event name and category, input
	 * number, and the minimum and maximum values, all in CDATA except the ids.
	 */
	public StringBuffer makeXMLAnalogInputEvent(AT3GAnalogInputConfig input)
	{
		try
		{
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Input>");
			   
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<IsAlert><![CDATA["+input.isAlert+"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+input.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+input.alertCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+input.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+input.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+input.maxValue+"]]></MaxValue>");			
			xml.append("</Input>");					
			 
			return xml;
		}
		catch (Exception e) {   }
		return null;
	}
	
	/**
	 * Session wrapper. The connection check is repeated inside the int overload, so the second
	 * call only confirms the open handle.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try 
		{
			if (!validateAndConnectToResultsDB()) return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();						
		} 
		catch (Exception e) { }
		return null;
	}	
	
	/**
	 * Analog counterpart of the session wrapper above.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try 
		{
			if (!validateAndConnectToResultsDB()) return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();						
		} 
		catch (Exception e) { }
		return null;
	}	
	
	/**
	 * Lists the user's digital input notifications for a device under Notifications. Bad rows are
	 * skipped one at a time, and a failed connection gives null.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			
			StringBuffer xml = new StringBuffer();
			Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			
			xml.append("<Notifications>");
		
			
			for (int i=0;i<notifications.size();i++)
			{
				try
				{
					AT3GDigitalInputNotificationConfig notif = (AT3GDigitalInputNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					
					if (resultXML != null) xml.append(resultXML);
					
				}
				catch (Exception e) { }	
			}		
			
			xml.append("</Notifications>");
			
			return xml;	
			
		}
		catch (Exception e) { }		
		return null;
	}
	
	
	
	


	// -------------------- Get a list of all NOTIFICATIONS --------------------
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		// Analog counterpart: lists the user's analog input notifications from the results
		// database and skips rows that fail to render.
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			StringBuffer xml = new StringBuffer();
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GAnalogInputNotificationConfig notif = ((AT3GAnalogInputNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Session wrapper for the basic notification list.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Basic notifications come from the model database, so no results-database connection is
	 * needed. Rows are rendered by getXMLNotificationConfigInfo.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GNotificationConfigInfo notif = ((AT3GNotificationConfigInfo)notifications.elementAt(i));
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml;
		} catch(Exception e)
		{
			return null;
		}
	}

	// -------------------- Get a list of all NOTIFICATIONS (FROM SOURCE) --------------------
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
	{
		// source limits the user's OTHER notifications to one event source. The response is built
		// inline here, since there is no int overload.
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
				try {
					AT3GOtherEventsNotificationInfo notif = ((AT3GOtherEventsNotificationInfo)notifications.elementAt(i));
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e) {}
			xml.append("</Notifications>");
			return xml.toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	// -------------------- Get one specific NOTIFICATION config --------------------

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		// Renders one allowed digital input by device and event id. A missing event makes
		// makeXMLDigitalInputEvent return null, toString then throws, and the answer is null.
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			AT3GDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * The owner check follows the fetch, so a notification belonging to another user is read but
	 * not returned.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Analog counterpart, with the same fetch-then-check order.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Single basic notification by id, returned only to its owner.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Single OTHER notification by id, returned only to its owner.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Renders a basic notification. Id, Type, SendSMS and SendMail are plain text, while contacts
	 * and the schedule are in CDATA. The OTHER renderer uses the same root tag, with Source and
	 * Name in place of Type and without the two event flags.
	 */
	public StringBuffer getXMLNotificationConfigInfo(AT3GNotificationConfigInfo notif)
	{
		try
		{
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
		} catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Renders an OTHER notification. Source and Name are written without CDATA.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(AT3GOtherEventsNotificationInfo notif)
	{
		try
		{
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
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Renders a digital input notification with its source, given name and category; there are no
	 * phone fields because these notifications use mail only.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(AT3GDigitalInputNotificationConfig notif)
	{
		try
		{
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
		} catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Renders an analog input notification, including the input number and the minimum and maximum
	 * values of the event it watches.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(AT3GAnalogInputNotificationConfig notif)
	{
		try
		{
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
		} catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * minutesAgo becomes a lower time bound, so 30 gives now minus 1,800,000 ms; the 1000L makes
	 * the product a long. The answer is WAIT when no position is that recent. Otherwise it is
	 * READY with a PositionResult chosen by locationType.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		//this method returns an xml representation of the last known position of a device
		//the deviceId parameter is the id of the wanted device
		//the minutesAgo parameter specifies what's the maximum number of minutes ago
		//the returned position should have been received
		try
		{
			long selectedInterval = new Long( System.currentTimeMillis() - minutesAgo * 60 * 1000L );
			AT3GResultPoint result = null;
			result = getLastKnownExactPosition(deviceId, selectedInterval);

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			if(result == null)
			{
				//no position available yet
				xml.append("<Status>WAIT</Status>");
			}
			else
			{
				// A locationType other than 0, 1 or 2 gives READY with no PositionResult at all.
				xml.append("<Status>READY</Status>");

				// Types 0 and 1 carry their own coordinates and are rendered like
				// getXMLResultPointInfo.
				if(result.locationType == 0 || result.locationType == 1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					//external events tags
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					//other params
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					//analog1
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1 == true)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
					}
					//analog2
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2==true)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
					xml.append("</PositionResult>");
				}
				else if(result.locationType == 2)
				{
					// Type 2 carries only cell identifiers, so the coordinates come from the cell
					// table. All four ids must be non-empty numeric strings. An empty or
					// non-numeric id, or a lookup that throws, leaves cellInfo null.
					CellInfo cellInfo = null;
					   	  try
					   	  {
							if(result.MCC.equals("") == false && result.MNC.equals("") == false && result.LAC.equals("") == false && result.CID.equals("") == false)
					   		{
								int MCC = Integer.parseInt(result.MCC);
								int MNC = Integer.parseInt(result.MNC);
								int LAC = Integer.parseInt(result.LAC);
								int CID = Integer.parseInt(result.CID);

								cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);


					   		}
					   	  }
					   	  catch(Exception e)
					   	  {
					   		cellInfo = null;
					   	  }
					   	  if(cellInfo != null)
					   	  {
							
							// A resolved cell is reported with HasCellPosition 1 and a fixed
							// CellRadius of 700. The cell's coordinates are written without CDATA.
							xml.append("<PositionResult>");
							xml.append("<LocationType>" + result.locationType + "</LocationType>");
							xml.append("<IdResult>" + result.resultId + "</IdResult>");
							xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
							xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
							xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>" + result.time + "</Time>");
							xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
							xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
							xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
							xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
							xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
							xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
							//external events tags
							xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
							//other params
							xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
							//analog1
							xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
							if(result.hasAnalog1 == true)
							{
								xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
							}
							//analog2
							xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
							if(result.hasAnalog2==true)
							{
								xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
							}
							xml.append("</PositionResult>");
						}
						else
						{

							// An unresolved cell is reported as LocationType 3, with no
							// coordinates, battery, speed or bearing, only the time, event data
							// and analog values.
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>" + result.resultId + "</IdResult>");
							xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
							xml.append("<Time>" + result.time + "</Time>");
							//external events tags
							xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
							//other params
							xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
							//analog1
							xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
							if(result.hasAnalog1 == true)
							{
								xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
							}
							//analog2
							xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
							if(result.hasAnalog2 == true)
							{
								xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
							}
							xml.append("</PositionResult>");
						}
					}
				}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * this method checks if the deviceId and compareTime request parameters correspond
	 * to a result in the database(received more recent)
	 * it returns an xml response informing the device status and results,
	 * or null if the request could not be processed
	 * @param request
	 * @return
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		//this method checks if a deviceId and compareTime correspond to a result
		//in the database(received more recent)
		//it returns an xml response informing the device status and results
		try
		{
			// compareTime is a millisecond timestamp from the client, parsed as a long; a missing
			// value throws and gives null. Apart from where the result comes from, the rendering
			// matches getXMLLastKnownPosition, including the LocationType 3 fallback. The one
			// difference is that Battery comes before HasCellPosition in the exact branch.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			AT3GResultPoint result = null;
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null)
			{
				//no position available yet
				xml.append("<Status>WAIT</Status>");
			}
			else
			{
				xml.append("<Status>READY</Status>");
				// positions that carry their own coordinates
				if(result.locationType == 0 || result.locationType == 1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					//external events tags
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					//other params
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					//analog1
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					if(result.hasAnalog1 == true)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
					}
					//analog2
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2 == true)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
					}
					xml.append("</PositionResult>");
				}
				// if is cell position
				else if(result.locationType == 2)
				{
					// The position of the cellid is searched for in the database
					CellInfo cellInfo = null;
					try
				   	{
					// All four cell ids must be non-empty before any of them is parsed; a
					// non-numeric one throws and the catch leaves cellInfo null.
					if(result.MCC.equals("") == false && result.MNC.equals("") == false && result.LAC.equals("") == false && result.CID.equals("") == false)
					{
						int MCC = Integer.parseInt(result.MCC);
						int MNC = Integer.parseInt(result.MNC);
						int LAC = Integer.parseInt(result.LAC);
						int CID = Integer.parseInt(result.CID);
						cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
					}
				   	}
				   	catch(Exception e)
				   	{
				   		cellInfo = null;
				   	}

				   	if(cellInfo != null)
				   	{
				   		
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						//external events tags
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						//other params
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						//analog1
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1 == true)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						//analog2
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2 == true)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
				   	}
				   	else
				   	{
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						//external events tags
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						//other params
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						//analog1
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1 == true)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
						}
						//analog2
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2 == true)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
						}
						xml.append("</PositionResult>");
				   	}
				}
			}

			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * this method returns an XML representation of the zone notification configuration provided,
	 * or null if it could not be built
	 * @param notif
	 * @return
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(AT3GZoneNotificationConfig notif)
	{
		// zoneInfo must be loaded on the notification; a null zoneInfo throws and the method
		// returns null. The zone type is written twice, as ZoneIsRoute and as Type, and the zone
		// name is written without CDATA.
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"					 + notif.notificationId 			+ "</Id>");
			xml.append("<IdDevice>"				 + notif.deviceId 					+ "</IdDevice>");
			xml.append("<UserId>"				 + notif.userId						+ "</UserId>");
			xml.append("<ZoneId>"				 + notif.zoneInfo.idZone 			+ "</ZoneId>");
			xml.append("<ZoneName>"				 + notif.zoneInfo.name				+ "</ZoneName>");
			xml.append("<ZoneColor>"			 + notif.zoneInfo.color				+ "</ZoneColor>");
			xml.append("<ZoneIsRoute>"			 + notif.zoneInfo.type				+ "</ZoneIsRoute>");
			xml.append("<SendSMS>"				 + notif.sendsms					+ "</SendSMS>");
			xml.append("<SendMail>"				 + notif.sendmail					+ "</SendMail>");
			xml.append("<PhoneA><![CDATA["		 + notif.phoneA 					+ "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["		 + notif.phoneB						+ "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["	 + notif.operatorA					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["	 + notif.operatorB					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA["		 + notif.mailA 						+ "]]></MailA>");
			xml.append("<MailB><![CDATA["		 + notif.mailB						+ "]]></MailB>");
			xml.append("<Days><![CDATA["		 + notif.days 						+ "]]></Days>");
			xml.append("<Overnight><![CDATA["	 + notif.overnight					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA["		 + notif.allTime 					+ "]]></AllTime>");
			xml.append("<StartTime><![CDATA["	 + notif.startTime					+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA["		 + notif.endTime 					+ "]]></EndTime>");
			xml.append("<Arrive><![CDATA["		 + notif.arrive						+ "]]></Arrive>");
			xml.append("<Leave><![CDATA["		 + notif.leave 						+ "]]></Leave>");
			xml.append("<Type>"					 + notif.zoneInfo.type				+ "</Type>");
			xml.append("</NotificationConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	
	/**
	 * Session wrapper. The int overload lists the user's active zone notifications for the device.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			return this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Each active zone notification is rendered in turn, and one that fails is skipped. The root
	 * is ZoneNotificationsConfigs.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			Vector notifications = this.modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for (int i=0; i<notifications.size(); i++)
			{
				try
				{
					AT3GZoneNotificationConfig notif = (AT3GZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if (resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception ex)
				{
				}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/**
	 * The notification is fetched by its id alone, so the request's device id is checked against
	 * it along with the owner; any mismatch gives null.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest HSRequest)
	{
		try
		{
			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int notificationId = Integer.parseInt(HSRequest.getParameter("notificationId"));
			AT3GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)HSRequest.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif); 
			return resultXML.toString();
		}
	    catch (Exception ex)
	    {
	    	return null;
	    }
	}
	
	/**
	 * After the device and owner checks, the new settings go to editZoneNotificationConfig, which
	 * also pushes the zone and the combined notification flags to the device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest HSRequest)
	{
		try
		{
			String message="";
			String insertId="null";

			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int notificationId = Integer.parseInt(HSRequest.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)HSRequest.getSession(false).getAttribute("userInfo");
			AT3GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));

			
			// Window rule as elsewhere: 21:15 to 05:45 gives 76500 and 20700, so overnight is
			// true.
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        

		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}
			boolean result = this.editZoneNotificationConfig(notificationId, 
					arrive, 
					leave, 
					sendsms, 
					sendmail, 
					days, 
					overnight, 
					allTime, 
					startTime, 
					endTime, 
					phoneA, 
					operatorA, 
					phoneB, 
					operatorB, 
					mailA, 
					mailB);
			
		    
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result==true)
			{
				message="OK";
			}
			else
			{
				message="ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;		
		}
	}
	
	/**
	 * InsertId carries the new notification id on success and stays empty on failure; the other
	 * AdminResults here write the literal null. The notification is owned by the session user.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			boolean result=false;
			String insertId="";
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(HSRequest.getParameter("zoneId"));
			
			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			
			
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));
			
			// Same HH:MM window rule as the edit above.
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        
		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}

			Integer insertedId = this.insertZoneNotificationConfig(
					idDevice, 
					zoneId, 
					arrive, 
					leave, 
					sendsms, 
					sendmail, 
					days, 
					overnight, 
					allTime, 
					startTime, 
					endTime, 
					phoneA, 
					operatorA, 
					phoneB, 
					operatorB, 
					mailA, 
					mailB,
					auxUser.userId);
			if(insertedId!=null)
			{
				message="OK";
				result=true;
				insertId = insertedId.toString();
			}
			else
			{
				message="Error inserting thread";
				result=false;
			}
		    
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Route counterpart of the zone store. routeId replaces zoneId, and the insert goes through
	 * insertRouteNotificationConfig.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest HSRequest, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			boolean result=false;
			String insertId="";
			int idDevice = Integer.parseInt(HSRequest.getParameter("deviceId"));
			int routeId = Integer.parseInt(HSRequest.getParameter("routeId"));
			
			boolean arrive = Boolean.parseBoolean(HSRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(HSRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(HSRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(HSRequest.getParameter("sendmail"));
			
			
			
			
			int operatorA = Integer.parseInt(HSRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(HSRequest.getParameter("operatorB"));
			
			String phoneA = HSRequest.getParameter("phoneA");
			String phoneB = HSRequest.getParameter("phoneB");
			String mailA = HSRequest.getParameter("mailA");
			String mailB = HSRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(HSRequest.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime="00:00:00";
			String endTime="23:59:59";
			
			int days = Integer.parseInt(HSRequest.getParameter("days"));
			
			// Overnight is set when the start is at or after the end, as for zones.
			if (allTime==false)
			{
				startTime = HSRequest.getParameter("startTime");
				endTime = HSRequest.getParameter("endTime");
				
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        
		        startTime = startTime+":00";
		        endTime = endTime+":00";
		        
		        if(secondsStartTime >= secondsEndTime)
		        {
		        	overnight = true;
		        }
			}

			Integer insertedId = this.insertRouteNotificationConfig(
					idDevice, 
					routeId, 
					arrive, 
					leave, 
					sendsms, 
					sendmail, 
					days, 
					overnight, 
					allTime, 
					startTime, 
					endTime, 
					phoneA, 
					operatorA, 
					phoneB, 
					operatorB, 
					mailA, 
					mailB,
					auxUser.userId);
			if(insertedId!=null)
			{
				message="OK";
				result=true;
				insertId = insertedId.toString();
			}
			else
			{
				message="Error inserting notification";
				result=false;
			}
		    
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Deletes a zone notification after the device and owner checks. The two message texts are
	 * Spanish for notification deleted and error deleting the notification. deleteZoneNotification
	 * also removes the zone from the device once no notification uses it.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest HSRequest)
	{
		try
		{
			String message="";
			String insertId="null";
			boolean result=false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(HSRequest.getParameter("notificationId"));
			int deviceId = Integer.parseInt(HSRequest.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)HSRequest.getSession(false).getAttribute("userInfo");
			AT3GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
		    AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);

		    result = this.deleteZoneNotification(idNotification);
		    if(result)
		    {
		    	message = "Notificacion eliminada";
		    }
		    else
		    {
		    	message = "Error eliminando la notificacion";
		    }
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result==true)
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/** Validates if the db object has connection with DB, connecting it when needed. **/
	public boolean validateAndConnectToResultsDB()
	{
		// Reconnects only when the handle reports itself disconnected. The JDBC driver class is
		// MySQL's, and the URL, user and password come from distributionGroupInfo; a null group
		// throws and gives false.
		try
		{
			if (this.resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				return this.resultsDB.conectar("com.mysql.jdbc.Driver",this.distributionGroupInfo.resultsDBURL, 
						this.distributionGroupInfo.resultsDBUser, this.distributionGroupInfo.resultsDBPassword);
			}
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * Formats send times as UTC text for the command queue rows written by sendSingleCommand.
	 */
	DateHandler dateHandler = new DateHandler();
	
	/** Store a transaction for delivery: Either send it NOW through the socket, or queue it 
	 *  in the results DB to be sent later. **/
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		// The transaction id must parse as a long, because it becomes the external id on every
		// command row. With hasMultiple set, messages go out in list order and the first failure
		// stops the rest, leaving earlier ones stored or sent. All rows share the same now and
		// text time.
		try
		{
			if (!this.validateAndConnectToResultsDB())
			{
				return false;
			}
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			
			/** Insert Command Into Results DB. **/
			long externalId = Long.parseLong(transactionInfo.transactionId);
			//Send several commands if the multiple commands flags has been set.
			if (transactionInfo.hasMultiple)
			{
				for (int i=0; i<transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = this.sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if (!sent)
					{
						return false;
					}
				}
				return true;
			}
			else
			{
				return this.sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
			
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	
	/**
	 * Non-urgent: a row is stored as pending, and the result says whether an id came back. Urgent:
	 * the row is stored as accepted, its retry count is incremented, and the command is written at
	 * once with its row id and retry flag appended. Command X with row 42 and retry 0 goes out as
	 * X transactionId=42 retry=false. Only retry 1 sets retry=true.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if(!urgent)
			{
				Integer cmdId = this.resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0, timeTextNow, timeTextNow);
				if (cmdId == null)
					return false;
				return true;
			}
			else
			{
				///Insert Command Into Results DB.
				
				int cmdId = this.resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0, timeTextNow, timeTextNow);
					
					// If insertCommandToSend had returned null, unboxing it into the int cmdId
					// would already have thrown and the method would return false, so the id used
					// here is always a stored row.
					this.resultsDB.incrementCommandRetries(cmdId, now);
					
					String retryFlag = "retry=false";
					if(retry==1)
					{
						retryFlag = "retry=true";
					}
					
					String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
					
					return sendMessageNOW(fullMessage);
				
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Envía mensajes al dispositivo a traves de un socket
	 * */
	public  boolean sendMessageNOW(String textoAEnviar)
	{
		// Reuses the open socket when validateSocketConnection accepts it, and otherwise
		// reconnects once. A failed connect returns false with nothing written.
		try
		{
			
			if (validateSocketConnection()==false)
			{
				if(connectToDeviceMessagesServer()==false)//No encontro el terminal entonces devuelve false
				{
					
					return false;
				}
			}
			
			
			/// AQUI INICIA LA TRANSMISION DE DATOS ////		
			int size = textoAEnviar.length();
			
			// Each char goes through write(int), which keeps only its low 8 bits, so the text goes
			// out one byte per character. A line feed, byte 10, ends the message, and flush pushes
			// it out of the buffer.
			for (int i=0; i<size; i++) {
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			streamOutput.write(10);
			streamOutput.flush();					
			
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
			
			
			return true;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return false;
		}
		
	}
	
	/** Close socket connection. */
	public void closeConnection()
	{
		// Each close has its own catch, so a null or already closed stream does not stop the
		// socket close. The new Socket left behind is unconnected, which validateSocketConnection
		// reads as down. streamOutput still refers to the closed stream until the next connect
		// replaces it.
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
				try
				{
					streamOutput.close();
				}
				catch(Exception ex)
				{
				}
				
				try
				{
					conexionAlTerminal.close();
				}
				catch(Exception ex)
				{
				}
				
				conexionAlTerminal=new Socket();
				
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
	}
	
	/** Connect to the AT3G device messages server. */
	public boolean connectToDeviceMessagesServer()
	{
		// Any previous socket is closed first, so at most one connection is open. Reads on the new
		// socket time out after 60000 ms. On failure the half-open socket is closed again and
		// false is returned.
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			
			
			try
			{
				this.closeConnection(); //cierra cualquier conexion abierta
				 
				InetAddress inet=InetAddress.getByName(this.distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, this.distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal=new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);//NO ESPERA MAS DE 7SG PARA LOGRAR CONEXION
	            logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				
				return true;
			}
			catch(Exception ex)
			{
				logger.error("Exception",ex);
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
	/**
	 * Metodo que valida la conexion de un socket
	 * @return true si el socket esta conectado y abierto
	 */
	public boolean validateSocketConnection()
	{
		// All four checks read this end's socket state. Socket keeps reporting connected after the
		// peer goes away, so a lost peer shows up as a write failure in sendMessageNOW, not here.
		// A failed check or an exception closes and resets the socket.
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			else
			{
				if(
						(conexionAlTerminal.isOutputShutdown()==false) && 
						(conexionAlTerminal.isConnected()==true) &&
						(conexionAlTerminal.isClosed()==false) &&
						conexionAlTerminal.isBound()==true 
						)
				{
					logger.debug("SOCKET ESTA OK");
					return true;
				}
				else
				{
					logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
					closeConnection();
					return false;
				}

			}

		}
		catch(Exception ex)
		{
			closeConnection();
			return false;
		}
		
	}
	

	/**
	 * Edit the alert config of a panic button alarm in the DB
	 * @param idDevice the device whose configuration is edited
	 * @return true if the configuration was stored and can be read back, false otherwise
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		
		// editDevicePanicButtonConfig takes only the device id, so the stored values come from the
		// model database method, not from the request. The read-back only confirms that the row
		// exists.
		AT3GDeviceInfo deviceInfo = this.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null) 
			return false;

		if(!this.modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		AT3GPanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if (panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Method that stores a call configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(AT3GCallConfig callConfig, AT3GDeviceInfo deviceInfo)
	{
		// Queued, not urgent, with retry 1. sendTime is the moment the command row was stored, not
		// a reply from the device.
		try
		{
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
		
	}
	
	/**
	 * Method that stores an AutoAnswerCall configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(AT3GAutoAnswerCallConfig callConfig, AT3GDeviceInfo deviceInfo)
	{
		// Same queued send for the auto-answer setting. A builder exception is logged and gives
		// null, which the caller then reads sendOK from.
		try
		{
				
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Method that stores a Tracking configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(AT3GTrackingConfig trackingConfig, AT3GDeviceInfo deviceInfo, AT3GConfig config)
	{
		// messageBuilder takes the tracking config first and the basic config second, the reverse
		// of this method's parameter order. The send itself is queued with retry 1.
		try
		{
				
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	

	/**
	 * Method that stores a speed alert configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(AT3GSpeedAlertConfig speedAlarmConfig, AT3GDeviceInfo deviceInfo, AT3GConfig config)
	{
		// The speed message is built from the km/h maxSpeed and the gpsMode set by
		// editDeviceSpeedAlertProperties, together with the basic config.
		try
		{	
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlarmConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
		
			return transactionInfo;
		}
		catch (Exception ex)
		{

			logger.error("Exception",ex);
			return null;
		}
	}


	/**
	 * Method that stores a Ignition alarm configuration request in an AT3G transaction to be sent to the device.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(AT3GIgnitionSensorConfig ignitionAlarmConfig, AT3GDeviceInfo deviceInfo)
	{
		// Queued ignition message. A null builder result throws on sendOK, and the catch logs it
		// and returns null.
		try
		{	
			//Build transaction
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
	
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			
			return transactionInfo;
		}
		catch (Exception ex)
		{

			logger.error("Exception",ex);
			return null;
		}
		
	}

	


	/**
	 * Builds the motor disable command. The caller then records it in the ignition history under
	 * its transaction id.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(AT3GMotorDisableConfig motorDisableConfig,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			// sendOK and sendTime are reset so a failed send is reported with sendOK false and
			// sendTime 0; only a successful send stamps the current time.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike the other configuration requests, motor disable is sent with true and 0 as
			// the last two arguments, the same values the position request uses.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Queued start-stop message built from the full config passed in; the send is timestamped only
	 * on success.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(AT3GStartStopConfig startStopConfig,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(startStopConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * The odometer request carries only the device. The offset itself was stored before this call
	 * by setDeviceDistanceMeterOffset.
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Same chain as the call setting, under the move_alarm function name. The config sent is the
	 * one read back from the database, not the arguments.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance){
		
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		// Update database
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
			return false;
		AT3GMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null)
			return false;
		
		// The need-config flag is set before sending, so if the send fails the row stays marked as
		// needing configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_micron_at3g_functions_move_alarm", idDevice))
			return false;	
			
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		// notifTransaction is null when building or sending threw, and reading sendOK then throws,
		// since this method has no try block.
		if (!notifTransaction.sendOK)
			return false;
		else{
			// Mark success to send
			if (!dataBaseController.changeSendConfigFlagAndStatus("sp_micron_at3g_functions_move_alarm",idDevice,1, 
					notifTransaction.sendTime,notifTransaction.transactionId))
				return true;
		}
		return true;
	}
	/**
	 * Queued movement alarm message, built from the config read back by the caller.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(AT3GMoveAlarmConfig movementAlarmConfig, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Thin access to the results database, used by getXMLResultPointsWithinInterval.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try{
			// Any failure to reach the results database or any exception yields null rather than
			// an empty Vector.
			if (!validateAndConnectToResultsDB())
				return null;
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}catch(Exception e){
			return null;
		}
	}
	public String getEventTypeName(int eventType) {
		// Always returns an empty string, whatever the event type.
		return "";
	}
	/**
	 * Delegates to the results database after making sure the connection is open. It gives null
	 * both when nothing matches and on any failure.
	 */
	@Override
	public AT3GResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime){
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Same pattern as checkIfCurrentPositionIsAvailable, with debug timestamps around the
	 * connection check.
	 */
	@Override
	public AT3GResultPoint getLastKnownExactPosition(int deviceId,long compareTime) {
		try{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId,compareTime);
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * After the database edit, the device-side state is rebuilt in order: the device-zone
	 * relation, the per-zone notification config with the combined flags, the zone geometry, and
	 * then the notification config message, which is marked with status 1 when it is stored.
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		AT3GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		// Arrive and leave flags are recomputed across every notification of this zone and device,
		// so the device gets the union of all of them, not just the edited one.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;
		
		AT3GDeviceInfo deviceBasicInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId );
		if (deviceBasicInfo == null)
			return false;
		// The zone is pushed to the device before its notification config, so the device holds the
		// zone the notification refers to; the result of sendZoneToDevice is ignored.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		// As above, a null transaction here throws instead of returning false.
		if (!notifTransaction.sendOK)
			return false;
		else{
			// Mark success to send
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
		}
		return true;
	}
	/**
	 * Built from the zone id, both flags and the device id, and queued with retry 1. A null
	 * builder result throws on sendOK and gives null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave,AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * synchronized on this controller, so two inserts through it never interleave their read-back
	 * and flag recomputation. Returns the new notification id, or null at any failed step before
	 * the notification send.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, 
											  int zoneId, 
											  boolean arrive, 
											  boolean leave, 
											  boolean sendsms, 
											  boolean sendmail,
											  int days, 
											  boolean overnight,
											  boolean allTime,
											  String startTime,
											  String endTime,
											  String phoneA,
											  int operatorA,
											  String phoneB,
											  int operatorB,
											  String mailA,
											  String mailB,
											  int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// deviceBasicInfo is not null-checked; a missing device surfaces as an exception
			// later, which the catch turns into a null return.
			AT3GDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null)
				return null;
			// insertedNotif is read back from the database so the recomputed flags below use the
			// stored zone and device ids.
			AT3GZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent =  modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;
			
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			// A failed send returns null even though the notification row was already inserted.
			if (!notifTransaction.sendOK)
				return null;
			else{
				// Mark success to send
				if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
					return notificationId;
			}
			// The new id is returned whether or not the sent status could be recorded.
			return notificationId;
		}catch(Exception ex){
			return null;
		}
		
	}
	/**
	 * Marks the zone as needing configuration before sending. After a successful send it records
	 * status 1 with the send time and transaction id. On failure nothing more is recorded and
	 * false is returned.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		// deviceInfo and transactionInfo are used without null checks, so an unknown device or a
		// failed message build throws to the caller.
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK)
			return false;
		else{
			// We were able to send the config to the mobile
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		}
		return true;	
	}
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons; all others as circles built from latitude,
			// longitude and radius, each of which must be non-null for toString.
			if (zoneInfo.isSpecialZone){
				// The stored polygon is rewritten for the device: every comma becomes a colon
				// first, then every space becomes a comma, so "1.5,2.5 3.5,4.5" becomes
				// "1.5:2.5,3.5:4.5". Swapping the two replacements would turn all separators into
				// colons.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone, polygon);
				if (transactionInfo == null)
					return null;
			}else{
				// A circle zone sends its latitude, longitude and radius as their toString text.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Removes the zone and all of its notifications for the device. An exception inside
	 * propagates, because the called method has no catch of its own.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone){
		return  deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}
	/**
	 * Route counterpart; it delegates to deleteRouteAndNotificationFromDevice.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId){
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);	
	}
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;
		
		// The returned zone info is discarded.
		appManager.devicesAdministration.getZoneInfo(idZone, true);

		// Database rows are removed first, then the device is told to drop the notification and
		// then the zone, so local state reflects the user's deletion even if the device cannot be
		// reached.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// independientemente de la respuesta del dispositivo, flaggeo esta zone como borrada, ya que el usuario la quiso borrar
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	/**
	 * Asks the device to drop the notification config of one zone. Status 5 is recorded only when
	 * the request was stored.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null)
				return false;
			
			// On a failed send the notification status is left unchanged and false is returned.
			if (!transactionInfo.sendOK)
				return false;
			else{			
				// Marco que se le mando el request y ya no necesita mas la zona.
				modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			}
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
		
	}
	/**
	 * makeDeleteZoneNotificationMessage may give null, which is passed back as null without a
	 * send.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo= messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	/**
	 * Builds and queues the zone delete request. Here a null builder result is not tested
	 * separately; it throws, and the catch returns null.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean deleteZoneNotification(int notificationId) {
		try{
			// notif is read before the row is deleted, because its device and zone ids are needed
			// afterwards; a null notif throws and the method returns false.
			AT3GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// Only when no other notification on this device still uses the zone is the zone
			// itself removed from the database and the device.
			if (notifications.size() == 0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * synchronized on this controller, like the zone insert. It resends the geometry of every zone
	 * the device uses.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The returned device info is discarded; sendZoneToDevice looks it up again per zone.
			modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				// Each zone is sent in its own try so one failing zone does not stop the rest.
				try{
					// Zone ids are expected to be Integer elements; any other type throws
					// ClassCastException and that zone is skipped.
					int idZone = (Integer)zonesIds.elementAt(i);
					GarneTroUserZone  zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
					
				}catch(Exception ex){
					logger.error("Exception", ex);
					continue;
				}
			}
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	/**
	 * Resends one combined notification config per zone and records status 1 for each one that was
	 * stored.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// deviceInfo is fetched once and shared by every zone; if it is null each iteration
			// throws and is logged.
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					
					// One notification config per zone carries the combined arrive and leave flags
					// of all notifications on that zone.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK)
					{
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception ex){
					logger.error("Exception", ex);
					continue;
				}
			}
					
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	// Asks the device for its position; returns the transaction or null on error
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){			
		// Urgent with retry 0, so the request is written to the socket at once instead of waiting
		// in the queue.
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if (sent){
				transactionInfo.sendOK = true;
				// The recorded send time is set 40000 ms (40 s) before the actual send, so a
				// position report stamped up to 40 s earlier still counts as newer than this
				// request when compared against sendTime.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}		
		
	}

	
	/**
	 * AlertDistance is stored in meters and shown divided by 1000, so 4023.36 becomes 4.02336.
	 * AlertToShow and UnitsToShow keep the figure as the user typed it.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(AT3GDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
				xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
				xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
				xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
				xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
				xml.append("<AlertDistance><![CDATA["+(notif.alertDistance.floatValue()/1000.0)+"]]></AlertDistance>");
				xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
				xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
				xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
				xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
				xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
				xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
				xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Session wrapper; type selects PARTIAL or TOTAL notifications.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the user's active distance notifications of one type. Rows that fail to render are
	 * skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
				for(int i=0; i<notifications.size(); i++){
					try{
						AT3GDistanceNotificationConfig notif = (AT3GDistanceNotificationConfig)notifications.elementAt(i);
						StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
						if(resultXML!=null)
							xml.append(resultXML);
					}catch(Exception e){}
				}
			xml.append("</Notifications>");
			
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Single distance notification by id, returned only to its owner.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AT3GDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Uses exact factors: 1 mi is 1609.344 m and 1 yd is 0.9144 m, so 2.5 mi gives 4023.36 and 10
	 * yd gives 9.144. Units are matched exactly. Anything else gives null, and a null unit also
	 * gives null through the catch.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				//Convert the distance to meters
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("m")){
				return value;
			}else if(unitsToShow.equals("km")){
				Double valueInMeters = value*1000.0;
				return valueInMeters.floatValue();
			}else if(unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}else{
				return null;
			}
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * alertDistance arrives as value-unit, e.g. 2.5-mi, which is stored as 4023.36 m together with
	 * 2.5 and mi for display. A new notification starts with partial distance 0, no mail sent,
	 * reach time 0, and the current time as its start. An unknown unit leaves alertDistance null,
	 * which is passed on unchanged.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			
			//Initial values
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			//Store in the DataBase
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			//Return OK or ERROR
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(resultId!=null)
				message = "OK";
			else
				message = "ERROR";;
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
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
	
	/**
	 * Editing writes sentMail as false along with the new threshold, addresses and name. The owner
	 * check comes before any parsing of the distance.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			//Initial values
			boolean sentMail = false;
			
			//Store in the DataBase
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			//Return OK or ERROR
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";;
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	/**
	 * Deletes by notification id alone, after checking the owner through the device and id lookup.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			//Delete in the Database
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			//Return OK or ERROR
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";;
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	/**
	 * Passes the time from the request and the current time to the database reset, after the owner
	 * check.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			
			//Reset in the Database
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			
			//Return OK or ERROR
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";;
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	/**
	 * A null device info or transaction throws to the caller. Status 1 is recorded only after a
	 * successful send.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		//Saca la info básica del dispositivo
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		
		//Mark this route as needing configuration on the device
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		//Send the request to the device
		if(!transactionInfo.sendOK)
			return false;
		
		//Update the send flag and status of the route
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			
			//Build the route configuration message
			String line = routeInfo.lineCoordinates.replace(",", ":");
			// Same rewrite as for a zone polygon: commas become colons first, then spaces become
			// commas, so 1,2 3,4 becomes 1:2,3:4.
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if(transactionInfo==null)
				return null;
			//Send the transaction!!
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
	
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//Notifications (arrive and leave route)
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		// Mirrors insertZoneNotificationConfig for routes but is not synchronized. It returns the
		// new id, or null when a step before the notification send fails.
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			AT3GDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
			
			//Cargo la info de la ruta
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null)
				return null;
			
			//Inserto la notificacion en la db
			String status = "active";
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId==null)
				return null;
			//Read back the inserted notification
			AT3GRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//First check if the actual relation exists, if it not, put it in to DB
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
				return null;
			
			//Then replicate the config to the device
			//Check if any notification of this route and device has arrive events enabled
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			//Check if any notification of this route and device has leave events enabled
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			//Insert the config (if needed) in the device
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
				return null;
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
				return null;
			
			//First, send the route to the device
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			
			//Putting the actual configuration
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			
			//Send the request to the device
			if(!notifTransaction.sendOK)
				return null;
			
			//Update the send flag and status of the route notification
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Built from the route id, both flags and the device id, and queued with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, AT3GDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			
			//Build the route notification configuration message
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			//Send the transaction!!
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same checks and window rule as the zone edit; 60*60 is the 3600 seconds in an hour.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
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
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
				
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";;
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	
	/**
	 * Mirrors editZoneNotificationConfig: the database edit, the combined flags, the relations,
	 * the route geometry, the need flag, the notification message, then status 1.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		//First edit it in the DB
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		//Then edit it in the device!!!!
		AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		//Then replicate the config to the device
		//Check if any notification of this route and device has arrive events enabled
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		//Check if any notification of this route and device has leave events enabled
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		if(notif==null)
			return false;
		
		//First check if the actual relation exists, if it not, put it in to DB
		if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
			return false;
		
		//Insert the config (if needed) in the device
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		
		AT3GDeviceInfo deviceBasicInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;
		
		//Send the route to the device
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
			return false;;
		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		//Send the request to the device
		if(!notifTransaction.sendOK)
			return false;
		
		//Update the send flag and status of the route notification
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	/**
	 * Deletes a route notification after the device and owner checks, and reports the result with
	 * the same Spanish messages as the zone delete.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			AT3GDeviceInfo deviceBasicInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
			
			//Delete the notification
			result = deleteRouteNotification(idNotification);
						
			if(result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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

	
	
	
	
	
	/**
	 * Mirrors deleteZoneNotification. The notification is read before deletion for its device and
	 * route ids, and the route leaves the device once no notification uses it.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try {
			
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteRouteNotification(notificationId)) return false;
			AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if (notifications.size() ==0) {
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Mirrors deleteZoneAndNotificationFromDevice. Database rows go first, then the device is told
	 * to drop the notification and the route. The route is marked status 5 whether or not that
	 * send succeeded.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
		AT3GDeviceInfo deviceInfo = modelDBMethods.getAT3GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) return false;
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId,  routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
	   return true;
	}
	
	
	/**
	 * Asks the device to drop a route's notification config. Status 5 is recorded only when the
	 * request was stored.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, AT3GDeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if (transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice,routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	
	/**
	 * A null builder result is returned as null without a send.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,AT3GDeviceInfo deviceInfo){
		try {
			TransactionInfo transactionInfo     = null;
			transactionInfo =   messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
			if (transactionInfo == null) return null;
			transactionInfo.sendOK              = false;
			transactionInfo.sendTime            = 0;
			boolean sent                        = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK          = true;
				transactionInfo.sendTime        = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Builds and queues the route delete request; an exception is logged and gives null.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,AT3GDeviceInfo deviceInfo){
		try {
			TransactionInfo transactionInfo     = null;
			transactionInfo                     =   messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
			transactionInfo.sendOK              = false;
			transactionInfo.sendTime            = 0;
			boolean sent                        = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK          = true;
				transactionInfo.sendTime        = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Session wrapper for the user's active route notifications on a device.
	 */
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			 GarneTroUserInfo auxUser       = (GarneTroUserInfo)session.getAttribute("userInfo");
        	 int idDevice                     = Integer.parseInt(request.getParameter("deviceId"));
        	 return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Each active route notification is rendered in turn, and one that fails is skipped. The root
	 * is RouteNotificationsConfigs.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId) {
		try {
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
		    StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
		    for (int i = 0; i < notifications.size(); i++) {
            	try{
            		AT3GRouteNotificationConfig notif = (AT3GRouteNotificationConfig) notifications.elementAt(i);
            		StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            		if (resultXML != null) xml.append(resultXML);
            	}catch (Exception e) {}
            }
	        xml.append("</RouteNotificationsConfigs>");
		    return xml;
		}catch (Exception e) {
			return null;
		}
		 
	}

	/**
	 * routeInfo must be loaded on the notification, or the method returns null. The route name and
	 * color are written without CDATA.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(AT3GRouteNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
	            xml.append("<Id>"+notif.notificationId+"</Id>");
	            xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
	            xml.append("<UserId>"+notif.userId+"</UserId>");
	            xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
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
		}catch (Exception e) {
		   return null;	
		}
	}
	
	
	/**
	 * The notification is fetched by id, then checked against both the request's device and the
	 * session owner.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId            = Integer.parseInt(request.getParameter("notificationId"));
			AT3GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Request wrapper for the last keepalive; failures are logged and give null.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}catch (Exception e) {
			logger.error("Exception",e);
		    return null;
		}
	}
	
	/**
	 * Three hours in milliseconds, 10,800,000. A keepalive older than this reports FAIL.
	 */
	long maxAllowedKeepalive = (long)3*60*60*1000;
	/**
	 * The status is OK only when a keepalive exists and is younger than maxAllowedKeepalive: one 2
	 * hours old gives 7,200,000 and OK. With no keepalive, a value of 0 or less, the text is
	 * empty, the status is FAIL, and the difference is simply now minus that value.
	 */
	public  StringBuffer getXMLGetLastKeepalive(int idDevice) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}	
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo  =appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			long lastKeepAlive     = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			if (lastKeepAlive>0){
				
				dateString        = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours)											;
				if (timeDifference< maxAllowedKeepalive){
					status = "OK";
				}
			}
			return makeKeepaliveXML(lastKeepAlive,dateString,status,timeDifference);
		}catch (Exception e) {
			   return null;
		}
	}
	
	
	/**
	 * Writes all four values in CDATA, including the raw millisecond difference.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString,String status,long timeDifference){
		try {
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Renders one service by id, name and description.
	 */
	public StringBuffer makeServiceXML(AT3GService service) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Request wrapper for the allowed services.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists the device's allowed services under Services. An element that fails to cast is
	 * skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId) {
		try {
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for (int i =0; i< allowedServices.size(); i++) {
				try {
				   AT3GService service = (AT3GService)allowedServices.elementAt(i);
				   StringBuffer resultXML = makeServiceXML(service);
				   if (resultXML != null) xml.append(resultXML);
				}catch (Exception e) {}
			}
			xml.append("</Services>");
	        return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Renders one fuel read, with its level as raw value, percentage and liters, its position, and
	 * the change since the previous read, all in CDATA except the device id.
	 */
	public StringBuffer makeXMLAnalogFuelRead(AT3GAnalogFuel fuelRead) {
		try {
			StringBuffer xml = new StringBuffer();
		    xml.append("<FuelRead>");
			    xml.append("<DeviceId>"+fuelRead.deviceId +"</DeviceId>");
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
		}catch (Exception e) {
			  return null;
		}
	}
	
	/**
	 * Looks back three days: 3*24*60*60*1000 is 259,200,000 ms, small enough for int arithmetic.
	 * No read in that window gives null.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long minTime             =  System.currentTimeMillis()-3*24*60*60*1000;
            AT3GAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,minTime);
            if (analogFuelRead == null){
            	return null;
            }
            StringBuffer xml        =  makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * interval is in minutes, so 60 gives from = to minus 3,600,000 ms. It is parsed as an int and
	 * widened to long before the multiplication.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long interval             = Integer.parseInt(request.getParameter("interval"));
			long to             =  System.currentTimeMillis();
			long from = to-interval*60*1000;
			
			
            Vector reads        = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i =0;i<reads.size();i++) {
            	AT3GAnalogFuel read = (AT3GAnalogFuel)reads.elementAt(i);
            	StringBuffer aux = makeXMLAnalogFuelRead(read);
            	if (aux != null) {
            		xml.append(aux);
            	}
            }
            xml.append("</FuelReads>"); 
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same window rule as the read list. Alerts are rendered with the same FuelRead tags, under
	 * the same FuelReads root.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			int deviceId             = Integer.parseInt(request.getParameter("deviceId"));
			long interval             = Integer.parseInt(request.getParameter("interval"));
			long to             =  System.currentTimeMillis();
			long from = to-interval*60*1000;
			
			
            Vector reads        = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i =0;i<reads.size();i++) {
            	AT3GAnalogFuel read = (AT3GAnalogFuel)reads.elementAt(i);
            	StringBuffer aux = makeXMLAnalogFuelRead(read);
            	if (aux != null) {
            		xml.append(aux);
            	}
            }
            xml.append("</FuelReads>"); 
            return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Loads the special reports for a customer and model and wraps them; any failure gives null.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) {
		try {
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			return makeXMLAllSpecialReports(specialReports);
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Wraps each special report under SpecialReports; one that fails to cast or render is skipped.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for (int i =0; i< specialReports.size(); i++) {
				try {
				  SpecialReport report = (SpecialReport)  specialReports.elementAt(i);
				  StringBuffer resultXML =  makeXMLSpecialReport(report);
				  if (resultXML != null) xml.append(resultXML);
				}catch (Exception e) {}
			}
			xml.append("</SpecialReports>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Description is written without CDATA, unlike the two names.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+report.description+"</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Bulk entry point with no request or session. The user id comes as an argument, notifications
	 * are mail only, and phones are empty with operators 0. The window uses the same HH:MM rule,
	 * and with allTime set the given times are replaced by the whole day.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId,	boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try {
			
			String message         = "";
			boolean result         = false;
			String insertId        = "";
			boolean sendmail       = true;
			boolean sendsms        = false;
			int operatorA          = 0;
			int operatorB          = 0;
			String phoneA          = "";
			String phoneB          = "";
			boolean overnight = false;
			if(!allTime){
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime=startTime+":00";
				endTime=endTime+":00";
				// a window that ends at or before its start crosses midnight
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}else{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			if (insertedId != null) {
				message                  = "OK Zona ingresada correctamente";
				result                   = true;
				insertId                 = insertedId+"";
			}else {
				message                  = "Error";
			    result                   = false;
			}
			StringBuffer xml                 = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+ message +"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result) {
		        xml.append("<OperationResult>true</OperationResult>");
			}else {
				 xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch (Exception e) {
			return null;
		}	
	}

}
