/*
 * Serves the web layer for one tracker model. It reads servlet request parameters, reads and
 * writes per-device settings and notification rules through the model DB helper, and answers with
 * small XML documents. editDeviceParameter and getConfig dispatch on the numeric specificAction
 * parameter to handler methods. Edit handlers store a setting, flag the device as needing
 * configuration, build a command with the message builder, and queue it in the results database
 * through sendTransactionToDevice. Read handlers turn stored configs, positions, histories and
 * fuel reads into XML, and most return null on any exception. The results-database connection and
 * the command socket live in fields and are reused across calls; setDeviceDistributionGroup must
 * run first, because both connect paths read its connection details.
 */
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
import java.util.Calendar;
import java.util.TimeZone;
import branevio.TransactionInfo;
import java.util.ArrayList;
import ralmevel.CellInfo;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class AR2GSpecificDeviceWebController extends GenericDeviceWebController {
	
	/**
	 * Model-database helper used for every config read and write, and for notification rows. The
	 * constructor also hands this same instance to the message builder, so both see one helper.
	 */
	public AR2GDBMethods modelDBMethods;
	/**
	 * Results-database access for histories, positions, fuel reads, keepalives and the outgoing
	 * command queue. Its connection is opened on demand by validateAndConnectToResultsDB, and
	 * releaseResources disconnects it.
	 */
	public AR2GDBMethods_Results resultsDB;
	
	/**
	 * Socket for commands written straight to the commands server. It starts unconnected,
	 * closeConnection swaps in a fresh unconnected Socket, and connectToDeviceMessagesServer
	 * connects a new one.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered writer over the socket's output stream. It is null until a connection succeeds, and
	 * sendMessageNOW writes to it only after the socket validates or reconnects.
	 */
	public BufferedOutputStream streamOutput = null;
	/**
	 * Set by setDeviceDistributionGroup. It supplies the results-database URL and credentials and
	 * the commands host and port. While it is null, both connection attempts throw inside their
	 * own try blocks and report false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Shared application database controller. It handles need-config and send-status flags,
	 * distribution groups, cell-site lookups, and device-zone and device-route relations. The same
	 * instance goes to the DB helper and to the message builder.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Turns configs, zones and routes into TransactionInfo objects. Their transactionId text is
	 * parsed as a long before queuing, so a non-numeric id makes the send report false.
	 */
	AR2GSpecificMessageBuilder messageBuilder;
	/**
	 * Application controller. It supplies the server name for the message builder, a database
	 * controller for users, privileges and basic device info, and devicesAdministration for zones,
	 * routes and reminders.
	 */
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(AR2GSpecificDeviceWebController.class);

	/**
	 * The DB helper and the message builder are both built around the given database controller.
	 * appManager must be non-null, because its serverName is read while building the message
	 * builder.
	 */
	public AR2GSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		super();
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		// No connection is opened here. The first method that needs results data connects through
		// validateAndConnectToResultsDB, which uses the distribution group set later.
		resultsDB = new AR2GDBMethods_Results();
		modelDBMethods = new AR2GDBMethods(this.dataBaseController);
		messageBuilder = new AR2GSpecificMessageBuilder(this.dataBaseController, modelDBMethods, this.appManager.serverName);
	}

	/**
	 * Must be called before any results-database or socket work, because both connection methods
	 * read the group stored here. The group is looked up by the device's messageDistributor. If
	 * the lookup throws, the previous group stays in place, which may be null, and no error
	 * reaches the caller.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps specificAction to an edit, insert, delete or reset handler and returns that handler's
	 * XML text. Each handler reads deviceId and its other values from the request itself. A
	 * handler returns null when a parameter fails to parse or the session user does not own the
	 * targeted notification.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			// A missing specificAction makes parseInt throw. The outer catch turns that, and any
			// exception a handler lets escape, into null, the same value an unknown code gets.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			// Codes fall in bands. Single digits and tens edit device features, 100 to 105 insert
			// notification rules, 109 to 115 edit them, 119 to 127 delete or reset them, and 140
			// drives a digital output.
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
				// Code 127 resets the partial count of one distance notification. It passes the
				// request's time text and the current time in milliseconds to the DB helper.
				case 127:
					return getXMLDeleteResetPartialDistanceNotification(request);
				// Editar configuracion de SALIDAS DIGITALES
				case 140:
					return getXMLEditDigitalOutputConfig(request);
				// Any unlisted code, for example 3 or 104, answers null here, although getConfig
				// does accept several of those codes.
				default:
					return null;

			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Closes the command socket first and then disconnects the results database. An exception from
	 * either step is swallowed, so the caller gets no signal that a resource failed to close.
	 */
	@Override
	public void releaseResources() {
		try {
			closeConnection();
			resultsDB.desconectar();
		} catch (Exception e) {
		}
	}

	/**
	 * Read dispatcher. Each code maps to a getter that returns XML text, or null on a parse error,
	 * a missing record or any exception. The deviceId argument is not consulted here; getters read
	 * deviceId from the request.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			// Code 0 returns the combined configuration document and code 5 only its notifications
			// part. Both need an HTTP session holding a userInfo attribute, because privileges
			// decide which sections appear.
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
					// Code 20 has no configuration to read and answers null, which the caller
					// cannot tell apart from an error.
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
					// Here 50 reads the speed alert and 60 reads tracking, while
					// editDeviceParameter uses 50 to edit tracking and 60 to edit the speed alert.
					// A client must pick its codes per dispatcher.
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
					// Codes 110 to 115 list every notification of one kind owned by the session
					// user for the device. Codes 100 to 105 read a single notification by
					// notificationId.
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
					// Code 500 lists the services the device may use, as Service elements inside a
					// Services wrapper.
					return getXMLAllowedServices(request, session);
				case 700:
					// Codes 700 to 702 read fuel data: the newest read within 72 hours, all reads
					// in a window of minutes, and alert reads in the same kind of window.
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
	
	
	/**
	 * Edits the auto-answer call setting. enabled and mode come from the request, and
	 * editDeviceAutoAnswerCallProperties turns mode into a ring count before storing and sending.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			// The phone list handed on is always empty; only the enabled flag and the mode come
			// from the caller.
			String phones = "";
			boolean result = false;
			// Every edit handler answers with this envelope: Message is OK or ERROR, InsertId is
			// the literal text null, and OperationResult is true or false to match the boolean
			// result. A parse failure skips the envelope and returns null instead.
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The result is true only when the setting was stored and the command was queued. A
			// stored setting whose command could not be queued still answers ERROR.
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
	
	/**
	 * Edits the outgoing call setting: enabled and the phone number to call. The phone text is
	 * passed on as received, or as null when the parameter is absent.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// editDeviceCallProperties stores the values, re-reads them, flags the device and
			// queues the call command. Any step before queuing that fails gives false here.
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
	
	/**
	 * Turns tracking on or off. The stored tracking config is loaded and only its enabled field is
	 * replaced. It is sent together with the device's allowed digital inputs, and the start-stop
	 * mode is then rewritten to follow it.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			// If no tracking config is stored, the assignment below throws and the method returns
			// null before anything is stored or sent.
			AR2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Obtiene todas las entradas digitales permitidas del equipo
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			// The reply reflects only this tracking result. The start-stop edit below runs
			// regardless of it, and its own result is not checked.
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			AR2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			// Tracking on sets start-stop mode 3 and tracking off sets mode 0.
			// getXMLEditLongStopEventConfig uses mode 1 instead and only clears it when the stored
			// mode is 1, so the two handlers overwrite each other's mode.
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
	
	/**
	 * Edits the speed alert. The speed parameter has the form value-units; for example, 50-mph
	 * gives speedToShow 50 and unitsToShow mph, and getSpeedInKMH turns that into 80 km/h. The
	 * km/h value is what the device gets, while the typed value and unit are stored for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try	{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");
			// Only the first dash separates value from unit, and km/h holds no dash, so 80-km/h
			// splits cleanly. Input without a dash makes the index 1 read throw, and the handler
			// returns null.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// getSpeedInKMH returns an Integer that is unboxed into int here. An unknown unit
			// returns null, so unboxing throws and the handler returns null before anything is
			// stored.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			// The stored speed-alert object is passed on and has its maxSpeed and enabled fields
			// overwritten before it is sent, so the command carries the new values.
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
	
	/**
	 * Builds a minimal TrackingConfiguration element with IdDevice and Enabled. Any exception,
	 * including a missing stored config, gives null. getConfig returns makeXMLTrackingConfig
	 * output instead, whose root element is TrackingConfig.
	 */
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
	
	/**
	 * Edits the ignition alarm: only the enabled flag comes from the request. Storing, flagging
	 * and queuing happen in editDeviceIgnitionProperties.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	        int enabled = Integer.parseInt(request.getParameter("enabled"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        // False here covers a missing device, a failed store, a failed re-read, a failed
	        // need-config flag and a failed queue insert alike.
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
	
	/**
	 * Edits the motor-disable command state. editDeviceMotorDisableConfig also logs each attempt
	 * in the results database, so that database must be reachable for the edit to succeed.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	        int enabled = Integer.parseInt(request.getParameter("enabled"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        // Only enabled is taken from the request; the motor-disable config that gets sent is
	        // re-read after the store.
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
	
	/**
	 * Sets one digital output to a value. outputNumber picks the output and outputValue the level;
	 * the command and its log row go through editDeviceDigitalOutputConfig.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request) {
	    try {
	        String message = "";
	        String insertId = "null";
	        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
	        int outputValue = Integer.parseInt(request.getParameter("outputValue"));
	        boolean result = false;
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        // The outcome is false when the results database is unreachable, even before the
	        // device is looked up, because the command must be logged there.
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
    	// Builds AllInfo: a DeviceConfig block whose sections depend on three privilege flags,
    	// followed by the device's Services and its DeviceNotitications block. Each config section
    	// whose builder returns null is left out rather than failing the whole document. The
    	// session must hold userInfo, or the cast field access throws and the method returns null.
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
            // Basic viewers get the speed alert, tracking state and last keepalive, in that order.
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
            // Advanced viewers get ignition, motor disable, call, auto-answer, distance meter,
            // long stop, movement alarm, digital inputs, analog inputs and digital outputs, in
            // that order.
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
                // Extra reports are chosen by the device's owning client and its model, not by the
                // session user.
                aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
                if (aux != null) {
                	xml.append(aux);
                }
			}
			xml.append("</DeviceConfig>");
			// These two parts are written whatever the privileges are. Inside the notifications
			// part, privileges again decide which groups appear.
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
    	// Request wrapper for the notifications part. It takes the user from the session and the
    	// device from the request. A null buffer from the builder makes toString throw, and that
    	// becomes null too.
    	try {
    		GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
    		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
    	} catch (Exception e) {
    		logger.error("Exception", e);
    		return null;
    	}
    }
    
    /**
     * Builds DeviceNotitications for one device and user. Basic, digital-input and analog-input
     * notifications plus reminders appear when any of the status, limits or security privileges is
     * set. Partial and total distance notifications appear with the distance privilege. Zone and
     * route notifications both appear with the zone privilege.
     */
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try {
        	// The complete user info is loaded first; its userId is what the basic, digital and
        	// analog lists are queried with.
        	GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
        	UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
        	StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;
            // obtiene las notificaciones basicas, de entradas digitales y analogicas
            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
            	xml.append("<Basic>");
	            // A null list result leaves an empty Basic element rather than dropping the
	            // wrapper, and the same holds for the digital and analog groups.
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
	            // Reminder XML from devicesAdministration is appended inside this privilege block
	            // with no wrapping element of its own.
	            xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }
            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");
                xml.append("<Partial>");
                // PARTIAL and TOTAL are passed as the type text to the distance query, so Partial
                // and Total each hold only the active notifications of that type.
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
	            // Route notifications are gated by the zone privilege as well; there is no
	            // separate route privilege check.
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

	 
	//ALARMA INGRESO================================================================
	public String getXMLGetIgnitionAlarmConfig (HttpServletRequest request) {
		// A device with no stored ignition config makes the buffer null, toString then throws, and
		// the caller receives null.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	/**
	 * Returns null when no ignition config is stored, after logging that at debug level.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig (int idDevice) {
		try{						
			AR2GIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null){logger.debug("CONFIG IGNITION ES NULL"); return null;}			
			return makeXMLIgnitionAlarmConfig(config);			
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GIgnitionSensorConfig object.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(AR2GIgnitionSensorConfig config){
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
						
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	/**
	 * Renders an epoch-millisecond instant as wall time at a fractional hour offset. The text is
	 * hour:mm:ss day/month/year, then the zone id and the literal DD/MM/AA. Hour, day and month
	 * are not padded; minutes and seconds are. A null offset throws when compared and the method
	 * returns the text null.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			//***************DETERMINAR TIME ZONE DEL DISPOSITIVO************************
			String timeZone = "";
			// The sign is taken before the offset is made absolute. For example, -3.5 gives the
			// prefix minus, then 3 whole hours, then 0.5 times 60 is 30 minutes, so the zone text
			// becomes -3:30.
			if(offsetInHours < 0)
				timeZone+="-";
			else
				timeZone+="+";				
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
			timeZone += hoursInt;
			// The fractional hour becomes whole minutes by truncation. For 5.75 the fraction 0.75
			// gives 45 minutes, and the zone text becomes +5:45.
			int minutesInt = (new Double((offsetInHours-Math.floor(offsetInHours))*60)).intValue();
			if(minutesInt == 0)
				timeZone+=":00";					
			else	
				timeZone+=":"+minutesInt;	
			// The custom id GMT-3:30 is normalized by TimeZone to GMT-03:30. The next line reads
			// that normalized id back for the output text.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			String timeZoneId = time.getTimeZone().getID();		
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months count from zero, so one is added to print the calendar month number.
			int month = (time.get(time.MONTH)+1);
			int year = time.get(time.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds below 10 get a leading zero; 9 hours, 5 minutes and 7 seconds
			// print as 9:05:07.
			if(minutes >= 10) minutesString = minutes.toString(); else{ minutesString = "0"+minutes;}
			String secondsString = "";
			if(seconds >= 10) secondsString = seconds.toString(); else{ secondsString = "0"+seconds;}
			
			// The time part comes first and the date after it. The trailing DD/MM/AA is literal
			// text that names the date layout for the reader.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		} catch(Exception e) {
			return "null";
		}
	}
	       
	//ALARMA MOTOR================================================================
	public String getXMLGetMotorDisableConfig (HttpServletRequest request) {
		// A null motor-disable buffer makes toString throw, which the catch turns into null after
		// logging.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetMotorDisableConfig(idDevice).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	//DIGITAL OUTPUT================================================================
	public String getXMLGetDigitalOutputConfig (HttpServletRequest request) {
		// Both deviceId and outputNumber are required. A missing output config gives a null
		// buffer, which ends in null here.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));		
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();			
		}catch(Exception e){logger.error("Exception", e); return null;}		
	}
	
	/**
	 * Reads one output's stored config and renders it in full form, with both value names and the
	 * output type, because isHistory is false.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		try {						
			AR2GDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if (config == null) {return null;}			
			return makeXMLDigitalOutputConfig(config, false);
		} catch (Exception e) {logger.error("Exception", e);return null;}
	}
	
	/**
	 * Formats the last sent command time in the device's own hour offset, but only when that time
	 * is non-zero. Otherwise the time text stays empty. The text is handed to the config through
	 * setStringLastCommand before the XML is built.
	 */
	public StringBuffer getXMLGetMotorDisableConfig (int idDevice) {				
		try{
			String lastCommandTimeString = ""; 			
			AR2GMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);						
			// The basic device info is needed only for its timeOffset_hours, used to render the
			// command time.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			config.setStringLastCommand(lastCommandTimeString);		
			if(config == null){logger.debug("CONFIG IGNITION ES NULL"); return null;}
			return makeXMLMotorDisableConfig(config);	
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	/**
	 * Current-state form of the motor config. Its status comes from statusOfLastCommand, while the
	 * history form in getMotorConfigXML uses statusString and adds receive times.
	 */
	public StringBuffer makeXMLMotorDisableConfig(AR2GMotorDisableConfig config){					
		try{
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");								
			xml.append("<Enabled>"+config.enabled+"</Enabled>");				
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");		
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");		
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");		
			xml.append("</MotorDisableConfig>");		
			return xml;					
		}catch(Exception e){		
			return null;		
		}	
	}
	
	//Historial de Motor============================================================
	public String getXMLGetIgnitionCommandsHistory (HttpServletRequest request) {
		// Lists ignition command log rows from the last 30 days. The results database must be
		// reachable, or the method returns null before reading parameters.
		try{
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The l suffix makes the literal a long; 2592000000 exceeds the int maximum of
			// 2147483647, so without it the constant would not compile as an int.
			long compareTime = System.currentTimeMillis() - (2592000000l); //en MS. 2592000000l representa 30 días 
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// Each row is cast and rendered on its own; a row that is not a motor config or fails
			// to render is skipped, and the rest still appear.
			for(int i = 0; i < history.size(); i++){
				try{
					AR2GMotorDisableConfig info = (AR2GMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null) xml.append(aux);
				}catch(Exception e){}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	//Historial de Digital output============================================================
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		// Lists digital-output command log rows from the last 30 days, rendered in the history
		// form with CurrentValueName instead of both value names.
		try {
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - (2592000000l); //en MS. 2592000000l representa 30 días 
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = makeXMLHistoryDigitalOutputs(history);
			return xml.toString();
		} catch (Exception e) {logger.error("Exception", e);return null;}
	}
	
	//Historias de estado de conexion de devices=====================================================
	public String getXMLGetConnectionHealthHistory (HttpServletRequest request) {
		// Lists connection-health rows from the last seven days. The device info is loaded once so
		// each row's time is rendered in the device's hour offset.
		try{
			if(!validateAndConnectToResultsDB()){return null;}
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			long compareTime = System.currentTimeMillis() - (604800000l); //en MS. con 604800000l representa 7 dias
			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			// A row that fails to cast or render is skipped without logging, so the list may hold
			// fewer entries than the query returned.
			for(int i = 0; i < history.size(); i++){
				try{
					AR2GConnectionHealth info = (AR2GConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux != null) xml.append(aux);
				}catch(Exception e){}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	/**
	 * History form of a motor command: status text, sent time as millis and text, and receive time
	 * as millis and text. All values are wrapped in CDATA.
	 */
	public StringBuffer getMotorConfigXML(AR2GMotorDisableConfig config){		
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");				
			xml.append("<Enabled>"+config.enabled+"</Enabled>");				
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");		
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");		
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");		
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");		
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");				
			xml.append("</MotorDisableConfig>");				
			return xml;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Renders one health row. TimeInText stays empty when time_millis is zero or negative, while
	 * TimeInMillis always carries the raw value.
	 */
	public StringBuffer getConnectionHealthXML(AR2GConnectionHealth info, AR2GDeviceInfo deviceInfo){
		try {
			String timeDate = "";
			if (info.time_millis > 0) {
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");	
			xml.append("</ConnectionHealthStatus>");		
			return xml;			
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//ALARMA MOVIMIENTO================================================================
	public String getXMLGetMovementAlarmConfig (HttpServletRequest request) {
		// Returns null when deviceId is missing or no movement alarm config is stored.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLGetMovementAlarmConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	/**
	 * The movement config read here is the one editDeviceMovementAlertProperties stores and then
	 * sends.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig (int idDevice) {
		try{
			AR2GMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){return null;}			
			return makeXMLMovementAlarmConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GMoveAlarmConfig object.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(AR2GMoveAlarmConfig config){
		// Enabled, Distance and OnAlarmAction are written as plain element text, without CDATA.
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
						
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//ALARMA DE INACTIVIDAD================================================================
	public String getXMLGetIdleTimeAlarmConfig (HttpServletRequest request) {
		// Code 30 answers with the long-stop XML built from the start-stop config, the same block
		// getXMLGetAllDeviceConfig includes.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	/**
	 * A missing start-stop config gives null. A stored one always renders the same fixed zeros,
	 * whatever its mode.
	 */
	public StringBuffer getXMLGetStartStopConfig (int idDevice) {
		try{
			AR2GStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLLongStopConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates the long-stop alarm XML for an AR2GStartStopConfig object; both values are always sent as 0.
	 */
	public StringBuffer makeXMLLongStopConfig(AR2GStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
						
			xml.append("<Enabled>0</Enabled>");
			xml.append("<LongStop>0</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//DISTANCE METER ================================
	public String getXMLGetDistanceMeterConfig (HttpServletRequest request) {
		// Returns the stored distance-meter config for the device, or null when deviceId is
		// missing or no config exists.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	/**
	 * The total distance read here is the offset that setDeviceDistanceMeterOffset stores.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig (int idDevice) {
		try{
			AR2GDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLDistanceMeterConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GDistanceMeterInfo object.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(AR2GDistanceMeterInfo config){
		try{
			// Only TotalDistance is reported; the unit is whatever the DB helper stores.
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
						
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//CALL CONFIG ================================================================
	public String getXMLGetCallConfig (HttpServletRequest request) {
		// Returns the outgoing call settings, or null when the parameter is missing or nothing is
		// stored.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetCallConfig (int idDevice) {
		try{
			// The phone read here is exactly the text getXMLEditCallConfig received and stored.
			AR2GCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLCallConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GCallConfig object.
	 */
	public StringBuffer makeXMLCallConfig(AR2GCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The phone number is wrapped in CDATA, so characters such as a plus sign or spaces
			// pass through unchanged.
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			
			xml.append("</CallConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//AUTO ANSWER CALL ==========
	public String getXMLGetAutoAnswerCallConfig (HttpServletRequest request) {
		try{
			// Returns the auto-answer setting, with the ring count mapped back to a mode.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig (int idDevice) {
		try{
			AR2GAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLAutoAnswerCallConfig(config);			
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GAutoAnswerCallConfig object.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(AR2GAutoAnswerCallConfig config){
		// Inverse of the mode mapping in editDeviceAutoAnswerCallProperties, where mode 0 stores 1
		// ring and mode 1 stores 3 rings.
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
						
			int mode = 0;
			// Any ring count above 1 reads back as mode 1. For example, 3 gives 1, while 1 gives
			// 0; a stored count of 0, left by an unknown mode, also reads back as 0.
			if(config.numberOfRings > 1)mode = 1;
			xml.append("<Mode>"+mode+"</Mode>");
						
			xml.append("</AutoAnswerCallConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//SPEED ALERT CONFIG ================================================================
	public String getXMLGetSpeedAlertConfig (HttpServletRequest request) {
		try{
			// Returns the stored speed alert, or null when deviceId is missing or nothing is
			// stored.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	/**
	 * The stored maxSpeed is in km/h, as produced by getSpeedInKMH when the alert was edited.
	 */
	public StringBuffer getXMLSpeedAlertConfig (int idDevice) {
		try{
			AR2GSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLSpeedAlertConfig(config);
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GSpeedAlertConfig object.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(AR2GSpeedAlertConfig config){
		// Speed carries the stored km/h limit. SpeedToShow and UnitsToShow give back what the user
		// typed, so 50-mph reads back as Speed 80, SpeedToShow 50 and UnitsToShow mph.
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");		
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");		
			
			xml.append("</SpeedAlertConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
	//TRACKING CONFIG ================================================================
	
	public String getXMLGetTrackingConfig (HttpServletRequest request) {
		try{
			// Returns the stored tracking state, or null when deviceId is missing or nothing is
			// stored.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();			
		}catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetTrackingConfig (int idDevice) {
		try{
			// The same stored tracking config is loaded and modified by the tracking and long-stop
			// edit handlers.
			AR2GTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null){return null;}
			
			return makeXMLTrackingConfig(config);				
		}catch(Exception e){return null;}
	}
	
	/**
	 * Creates an XML string from an AR2GTrackingConfig object.
	 */
	public StringBuffer makeXMLTrackingConfig(AR2GTrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</TrackingConfig>");			
			return xml;
		}catch(Exception e){return null;}
	}
	
		
	//Seteos de valores============================================================
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
	  
		// Turns the long-stop alarm on or off through the start-stop mode. Enabling sets mode 1
		// and first forces tracking on, sending the tracking command with the allowed digital
		// inputs. Disabling sets mode 0 only when the stored mode is 1, so a mode of 3 left by the
		// tracking handler stays.
		try{				
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// The value is only validated here, it is not stored
			Integer.parseInt(request.getParameter("longStop"));
					
			// The stored start-stop config is loaded so its other fields travel unchanged; only
			// mode is replaced before storing and sending.
			AR2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);			
			
			if(enabled == 1){
				startStopConfig.mode = 1;				
				
				AR2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				// The tracking result is not checked, so a failed tracking send still lets the
				// start-stop edit go ahead.
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}else if(startStopConfig.mode == 1){
				startStopConfig.mode = 0;
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The reply reflects only this start-stop store and send.
			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			
			if(result)message = "OK"; else{message = "ERROR";}			
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();						
		}catch(Exception e){return null;}
	}
	
	/**
	 * Overwrites the device's distance meter with totalDistance. The value is parsed as a long, so
	 * text such as 1500.5 throws and the handler returns null.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
  
		try{				
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));			
						
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// No command is queued here; the device only gets a need-config flag. OK therefore
			// means the value was stored, not that the device received it.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result)message = "OK"; else{message = "ERROR";}			
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();						
		}catch(Exception e){return null;}
	}


	
	/**
	 * Builds the AdminResult reply for a movement-alarm edit: a Message of OK or ERROR, an
	 * InsertId, and an OperationResult.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
		try{			
			// The insert id is always the literal text "null", because these edits create no new
			// row.
			String message = "",insertId = "null";		
			
			//get device information
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//get enabled value
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// The distance (20) and the on-alarm action (0) are fixed here, not taken from the
			// request. Only the device id and the enabled flag come from the caller.
			int distance = 20;
			int on_alarm_action=0;
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The arguments are passed in the order action then distance, matching the signature
			// of editDeviceMovementAlertProperties.
			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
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
	 * Handles code 20. Only deviceId is read. editPanicButtonAlertProperties stores and re-reads
	 * the config but queues no command, so OK means the database was updated.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try{			
			String message = "",insertId = "null";		
			
			//get device information
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// False covers a missing device, a failed store and a failed re-read.
			result = editPanicButtonAlertProperties(idDevice);
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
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
	 * Every config handler follows the same order: load the device, store the setting, re-read it,
	 * flag the device, send, then record the send status. Any failure before the send returns
	 * false.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		// The stored values are re-read next, so the command is built from what the database holds
		// rather than from the raw request text.
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled,phoneToCall))
			return false;		
		//get callConfig
		AR2GCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null)
			return false;
		
		// The need-config flag is set before sending. If the send then fails, the flag stays set
		// while the method returns false.
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_call", idDevice)){
			return false;
		}
		
		// Only a send the device accepted gets its send time and transaction id recorded.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		// Once the device accepted the request, the method reports success whether or not this
		// status update is stored, so the caller cannot tell the two cases apart.
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * Same store, flag, send and record sequence as the call handler, keyed by the auto-answer
	 * flag name.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled,String phones, int mode){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		
		// Mode 0: 1 rings
		// Mode 1: 3 rings
		int numberOfRings = 0;
		// Any mode other than 0 or 1 leaves the ring count at 0, and that 0 is still stored and
		// sent.
		if(mode==0)
			numberOfRings = 1;
		else if(mode==1)
			numberOfRings = 3;
			
		// The ring count derived above is stored; the phone list from
		// getXMLEditAutoAnswerCallConfig is always empty.
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled,phones, numberOfRings))
			return false;		
		//get callConfig
		AR2GAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_autoanswercall", idDevice)){
			return false;
		}
		
		// The command is built from the re-read config, so it carries the stored ring count.
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * Every exception in this handler is caught and reported as false.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, AR2GTrackingConfig trackingConfig, Vector usedDigitalInputs){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			// Only the enabled flag is written to the database. The rest of the passed config, and
			// the digital inputs, go to the device as given.
			if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;		
			
			if(trackingConfig==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_tracking", idDevice)){
				return false;
			}
			
			// The allowed digital inputs are passed so the tracking command can cover them; they
			// are not stored here.
			TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo,usedDigitalInputs);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * Harsh-driving setting. The steps are device lookup, store enabled, flag need-config, queue
	 * the command, then record send status, keyed by its own flag name. Any exception becomes
	 * false.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice, AR2GHarshDrivingConfig config){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			// Only config.enabled is stored; the whole object passed in is what gets sent.
			if(!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;		
			
			if(config==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_harsh_driving", idDevice)){
				return false;
			}
			
			// False after this point means the command could not be queued, while the stored flag
			// and the need-config mark remain.
			TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config,deviceInfo);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * Crash-detection setting, with the same sequence as harsh driving, keyed by the
	 * crash-detection flag name.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice, AR2GCrashDetectionConfig config){
		try{
			AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo==null)
				return false;
				
			// Only config.enabled is stored; the passed object itself is what the message builder
			// receives.
			if(!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;		
			
			if(config==null)
				return false;
			
			if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_crash_detection", idDevice)){
				return false;
			}
			
			TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config,deviceInfo);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			return true;
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * Speed alert setting. The passed config is mutated with the new limit and enabled flag before
	 * the checks, so the command carries them. The store also keeps the display value and unit,
	 * and no exception is caught here.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,int maxSpeed, AR2GSpeedAlertConfig speedAlertConfig,int speedToShow, String unitToShow){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;

		if(deviceInfo==null)
			return false;		
		// maxSpeed is in km/h; speedToShow and unitToShow are kept only so the read path can show
		// what the user typed.
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled,maxSpeed,speedToShow,unitToShow))
			return false;		
		if(speedAlertConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_speed", idDevice)){
			return false;
		}
		
		// The mutated config is sent rather than a re-read copy, unlike the call and ignition
		// handlers.
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue){
		// Both command handlers need the results DB for logging, so they stop before touching the
		// device when it cannot be reached.
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		long now = System.currentTimeMillis();
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		// The log timestamp is rendered in the device's own hour offset, while the raw millisecond
		// value is kept alongside it.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The output is stored as "NOT SENT" with zero send data first. It only becomes "SENT"
		// with a transaction id and send time once the device accepts the command.
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"NOT SENT",0L,0L,0L))
			return false;		
		// The output is re-read after the store, so the value names and type used below come from
		// the database.
		AR2GDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);
		if(outputConfig==null)
			return false;

		String valueName ="";
		// Any current value other than 0 is labelled with the value-1 name.
		if(outputConfig.currentValue==0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		
		//Send Notification
		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			// A failed send is still logged in the results DB under the returned transaction id.
			// Parsing that id throws if it is not numeric, and nothing here catches that.
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue,valueName,"NOT SENT",now,nowInText, 0L, "");
			return false;
		}		
		// The same parsed id links the results-DB log row to the stored output config.
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue,valueName,"SENT",now,nowInText, 0L, "");		
		//update output config info
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"SENT",transactionId,notifTransaction.sendTime,0L))
			return true;
		
		return true;
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			// Unit names must match exactly: "km/h" is returned unchanged, "mph" is converted, and
			// any other unit or a null unit gives null.
			if(unitsToShow.equals("km/h")){
				return value;
			}else if(unitsToShow.equals("mph")){
				// Converts miles per hour to whole km/h, rounding to the nearest. For example, 60
				// mph gives 96.56, which becomes 97; 0 stays 0.
				Double kmh = value*1.609344;
				return Math.round(kmh.floatValue());
			} else{
				return null;
			}
		}catch(Exception e){			
			return null;
		}
	}
	
	/**
	 * Ignition alarm setting, with the same store, re-read, flag, send and record sequence as the
	 * call handler, keyed by the ignition flag name.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;		
		// The command is built from this re-read config rather than from the request values.
		AR2GIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_ignition", idDevice)){
			return false;
		}
		
		// False here means the command did not reach the queue; the need-config flag set above
		// stays set.
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * Motor-disable command. The results database must be reachable first, because every attempt
	 * is logged there with the current time rendered in the device's offset.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		if(!validateAndConnectToResultsDB()){
			return false;
		}
		long now = System.currentTimeMillis();
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// Stores the enabled value; the config re-read next carries it to the command and to the
		// log row.
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;		
		AR2GMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
			return false;
		
		//Send Notification
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
		if(!notifTransaction.sendOK){
			// The motor-disable command is written to the ignition command log, whether or not the
			// send succeeded. Only the status text differs between the two cases.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT",now,nowInText, 0L, "");
			return false;
		}
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice, motorDisableConfig.enabled, "SENT",now,nowInText, 0L, "");		
		
		// Unlike the other handlers, no need-config flag is set before this send. Only the status
		// after a successful send is written.
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	} 
	
	/**
	 * Start-stop setting. Used by both the tracking and the long-stop handlers to push the mode
	 * they chose.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, AR2GStartStopConfig config){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;		
		// Only the mode is stored in the DB, while the whole config object is sent to the device.
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode))
			return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_start_stop", idDevice)){
			return false;
		}
		// The command is built from the object the caller passed, including fields that were never
		// written to the database.
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config,deviceInfo);
		if(!notifTransaction.sendOK){
			return false;
		}		
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/**
	 * Overwrites the distance meter's stored offset. A missing device gives false before anything
	 * is written.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
		AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;	
		// Only the offset is stored and the device is flagged. No request is sent from here, so
		// the device picks up the change through the flag.
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			// the result of flagging is not checked
			dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_distance_meter", idDevice);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();			
			// Points come from getResultPointsWithinInterval with events lacking GPS ignored. When
			// that returns null, size throws and the outer catch gives null.
			ArrayList<AR2GResultPoint> points = getResultPointsWithinInterval(deviceId,startTime,endTime);
			// A point whose XML cannot be built is skipped, so one bad point does not drop the
			// whole interval.
			for(int i=0;i<points.size();i++){
			
				try{
					AR2GResultPoint result = points.get(i);	
					
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){					
				}
			}
			// If there are no points, an empty buffer is returned rather than null.
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * One PositionResult element per point, in the same field order as the GPS branch of
	 * getXMLLastKnownPosition, plus a Battery element. Any exception gives null, and
	 * getXMLResultPointsWithinInterval then skips the point.
	 */
	public StringBuffer getXMLResultPointInfo(AR2GResultPoint result){
		try{
			StringBuffer xml = new StringBuffer();		
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			// Latitude and longitude are read through toString, so a point with no coordinates
			// throws here and is dropped by the caller's loop.
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");	
			xml.append("<Time>"+result.time+"</Time>");
			
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			
			// The cell id is sent as the four network values in one field, separated by spaces.
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			// Cell position is always reported as absent for this device type.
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
			
			// The Has flag is always written. The value, category and event tags follow only when
			// the flag is true, so readers must check the flag first.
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
			
			xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
			if(result.hasDigital1){
				xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
				xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
			}
			
			xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
			if(result.hasDigital2){
				xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
				xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
			}
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	


	/**
	 * Adds a digital-input notification for the session user. type is the input event's id in the
	 * allowed table, parsed as an int. Only mail delivery is offered for this kind.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request
					.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is passed through as an int; its encoding belongs to the DB helper and the
			// notification sender.
			int days = Integer.parseInt(request.getParameter("days"));
			// The time window is parsed only when allTime is false; otherwise the full day
			// 00:00:00 to 23:59:59 is stored and overnight stays false. Times arrive as HH:MM and
			// are compared as seconds since midnight. For example, 22:30 gives 81000 and 06:15
			// gives 22500, so the window crosses midnight and overnight is set; 08:00 to 18:00
			// gives 28800 and 64800, which does not.
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				// Seconds are appended only after comparing, so 22:30 is stored as 22:30:00. An
				// equal start and end, such as 08:00 to 08:00, counts as overnight.
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// New rules are always stored as active.
			String status = "active";
			// The owner is the session user. Later edits, reads and deletes compare against this
			// userId and answer null for anyone else.
			result = modelDBMethods
					.insertDeviceDigitalInputEventNotificationConfig(idDevice,
							eventTypeInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime,
							auxUser.userId, status);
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

	/**
	 * Adds an analog-input notification, with the same parameters and window parsing as the
	 * digital-input insert; type is the analog event's id in the allowed table.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request
					.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Same HH:MM window parsing as the digital-input insert, with overnight set when the
			// start is at or after the end.
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// Stored as active under the session user's id.
			result = modelDBMethods
					.insertDeviceAnalogInputEventNotificationConfig(idDevice,
							eventTypeInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime,
							auxUser.userId, status);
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

	/**
	 * Adds a basic event notification. type stays text, and event1 and event2 are two independent
	 * flags whose meaning depends on the type. SMS and mail delivery are both possible, with two
	 * phones, two operators and two mail addresses.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request
					.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request
					.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			// Operator codes must be numeric; a missing operator makes parseInt throw and the
			// handler returns null.
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Same window parsing as the other inserts: HH:MM times, seconds appended, overnight
			// when the start is at or after the end.
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// Stored as active under the session user's id.
			result = modelDBMethods.insertDeviceEventNotificationConfig(
					idDevice, type, event1, event2, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime, auxUser.userId,
					status);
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

	/**
	 * Adds a notification for an OTHER event. type has the form source:name; for example, src:evt
	 * gives source src and name evt. Text without a colon throws on index 1 and the handler
	 * returns null, and only the first two parts are used when there are more.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// Same window parsing as the basic insert.
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// Source and name are stored separately, so getXMLAllOTHERNotificationsFromASource can
			// later filter by source.
			result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(
					idDevice, source, name, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime, auxUser.userId,
					status);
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

	/**
	 * Edits one digital-input notification. The rule is loaded by device and id first, and the
	 * handler returns null, not an AdminResult, when it is missing or owned by a different user.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(
			HttpServletRequest request) {
		try {
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			// getSession(false) returns null when there is no session. The field access then
			// throws, and the handler returns null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// The update is keyed by notificationId alone; the device match was already checked by
			// the lookup above. The event id in the allowed table is not editable here.
			result = modelDBMethods
					.editDeviceDigitalInputEventNotificationConfig(
							notificationId, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime);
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

	/**
	 * Edits one analog-input notification, with the same ownership check and window parsing as the
	 * digital-input edit.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request) {
		try {
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// Only delivery and schedule fields are updated; the analog event the rule watches
			// stays as inserted.
			result = modelDBMethods
					.editDeviceAnalogInputEventNotificationConfig(
							notificationId, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime);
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

	/**
	 * Renames a digital input event and sets its active flag. The event is loaded first so its
	 * canBeShutDown flag can be honoured; a missing event throws on that read and the handler
	 * returns null.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try {
			boolean result;
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean
					.parseBoolean(request.getParameter("active"));
			AR2GDigitalInputEvent event = modelDBMethods
					.getDeviceDigitalInputConfig(deviceId, eventId);
			// inputs that cannot be shut down always stay active
			if (!event.canBeShutDown) {
				active = true;
			}
			// givenName is stored as received, or as null when the parameter is absent.
			result = modelDBMethods.editDeviceDigitalInputEvent(deviceId,
					eventId, active, givenName);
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
	
	/**
	 * Edits one basic event notification after the same ownership check as the other edits. type
	 * is not editable; only the event flags, delivery and schedule change.
	 */
	public String getXMLEditDeviceEventNotificationConfig(
			HttpServletRequest request) {
		try {
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean event1 = Boolean.parseBoolean(request
					.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request
					.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// Keyed by notificationId alone; the device was matched during the ownership lookup.
			result = modelDBMethods.editDeviceEventNotificationConfig(
					notificationId, event1, event2, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime);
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

	/**
	 * Edits one OTHER notification after the ownership check. Source and name stay as inserted;
	 * delivery and schedule are replaced.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(
			HttpServletRequest request) {
		try {
			boolean result;
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600
						+ Integer.parseInt(splittedStartTime[1])
						* 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])
						* 3600
						+ Integer.parseInt(splittedEndTime[1])
						* 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// Same window rules as at insert: HH:MM input, seconds appended, overnight when the
			// start is at or after the end.
			result = modelDBMethods.editDeviceOTHEREventNotificationConfig(
					notificationId, sendsms, sendmail, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, days, overnight, allTime,
					startTime, endTime);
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


	


	/**
	 * Deletes one digital-input notification after confirming it exists for the device and belongs
	 * to the session user; otherwise the answer is null.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    AR2GDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
		    if (notif == null || notif.userId != auxUser.userId) return null;
		   		
			// The delete is keyed by device and notification id together.
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>"+true+"</OperationResult>");
			}else{
				xml.append("<OperationResult>"+false+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}

	/**
	 * Deletes one analog-input notification, with the same ownership check and envelope as the
	 * digital-input delete.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    AR2GAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
		    if (notif == null || notif.userId != auxUser.userId) return null;
		   		
			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>"+true+"</OperationResult>");
			}else{
				xml.append("<OperationResult>"+false+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}

	/**
	 * Deletes one basic event notification, with the same ownership check and envelope.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    AR2GNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		    if (notif == null || notif.userId != auxUser.userId) return null;
		   		
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>"+true+"</OperationResult>");
			}else{
				xml.append("<OperationResult>"+false+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}


	/**
	 * Deletes one OTHER notification, with the same ownership check and envelope.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		    int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    AR2GOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
		    if (notif == null || notif.userId != auxUser.userId) return null;
		   		
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>"+true+"</OperationResult>");
			}else{
				xml.append("<OperationResult>"+false+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}


	
	
	/**
	 * Wraps each digital input event in an Inputs element. An element that fails to cast or render
	 * is skipped, and a null vector makes size throw so the method returns null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i = 0 ; i < inputs.size(); i++){
				try{
					AR2GDigitalInputEvent input = (AR2GDigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</Inputs>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Lists every configured digital output of the device in full form; a failed query gives null.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int  deviceId){
		try{
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * DigitalOutputs wrapper around full-form Output elements; elements that fail to render are
	 * skipped.
	 */
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputs>");
			for(int i = 0 ; i < outputs.size(); i++){
				try{
					AR2GDigitalOutputConfig output = (AR2GDigitalOutputConfig) outputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalOutputConfig(output,false);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	/*
	 * if history == true  only put somme values, else store all the info
	 */
	public StringBuffer makeXMLDigitalOutputConfig(AR2GDigitalOutputConfig output, boolean isHistory){
		try{
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			// The full form carries both value names and the output type. The history form
			// replaces them with CurrentValueName, the name recorded when the command was logged.
			// Status, transaction id and send and receive times appear in both.
			if(!isHistory){
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}else{
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
		    
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Produces the same elements as makeXMLDigitalOutputConfig with isHistory true, in the same
	 * order.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(AR2GDigitalOutputConfig output){
		try{
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
		    
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * DigitalOutputsHistory wrapper; each log row is rendered in the history form.
	 */
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for(int i = 0 ; i < history.size(); i++){
				try{
					AR2GDigitalOutputConfig output = (AR2GDigitalOutputConfig) history.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalOutputConfig(output,true);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * AnalogInputs wrapper around each allowed analog input; elements that fail to cast or render
	 * are skipped.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i = 0 ; i < inputs.size(); i++){
				try{
					AR2GAnalogInputConfig input = (AR2GAnalogInputConfig) inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Lists the device's allowed digital inputs, the same list the tracking handlers send along
	 * with the tracking command.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			StringBuffer xml = this.makeXMLAllDigitalInputEnabledEvents(inputs);

			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Lists the device's allowed analog inputs for the advanced configuration section.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Request wrapper for code 112; a null buffer from the builder ends as null through the catch.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) {
		try{
		   
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		  
		   StringBuffer xml = getXMLAllDigitalInputEnabledEvents(deviceId);
			
			return xml.toString();
		  }
		  catch(Exception ex){
			 
		   return null;
		  }
	}

	
	/**
	 * Renders one digital input event. Active and CanBeShutDown are plain booleans, so a client
	 * can grey out inputs that the edit handler will always keep active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(AR2GDigitalInputEvent input){
		try{
		   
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
		  catch(Exception ex){
		 
		   return null;
		  }
	}

	/**
	 * Renders one analog input with its alert flag, event name and category, input number and min
	 * and max thresholds, all wrapped in CDATA.
	 */
	public StringBuffer makeXMLAnalogInputEvent(AR2GAnalogInputConfig input){
		try{
		   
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
		  catch(Exception ex){
		 
		   return null;
		  }
	}

	/**
	 * Returns null when the results database cannot be reached, before reading the session or the
	 * device id, although the list itself comes from the model DB helper.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try{
	    
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    
			StringBuffer xml = getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId);
			return xml.toString();	
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Analog counterpart of the digital-input list wrapper, with the same results-database check
	 * up front.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try{
	    
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	    
			StringBuffer xml = getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId);
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Lists one user's digital-input notifications for the device inside a Notifications element;
	 * rows that fail to render are skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId) {
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i = 0 ; i < notifications.size(); i++){
				try{
					AR2GDigitalInputNotificationConfig notif = (AR2GDigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Lists one user's analog-input notifications for the device inside a Notifications element;
	 * rows that fail to render are skipped.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId) {
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i = 0 ; i < notifications.size(); i++){
				try{
					AR2GAnalogInputNotificationConfig notif = (AR2GAnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * Request wrapper for code 110; the user comes from the session and the device from the
	 * request.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));	
			StringBuffer xml = getXMLAllNotificationsConfig(deviceId, auxUser.userId);
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Lists one user's basic event notifications for the device; rows that fail to cast or render
	 * are skipped.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			
			for(int i = 0 ; i < notifications.size(); i++){
				try{
					AR2GNotificationConfigInfo notif = (AR2GNotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}catch(Exception ex){
			
			return null;
		}
	}
	
	/**
	 * Lists the session user's OTHER notifications for the device whose source equals the source
	 * parameter. The filter is applied by the DB helper.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			
			for(int i = 0 ; i < notifications.size(); i++){
				try{
					AR2GOtherEventsNotificationInfo notif = (AR2GOtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}catch(Exception ex){
					
				}
			}
			xml.append("</Notifications>");
			
			return xml.toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	 
	/**
	 * Reads one digital input event by device and event id. A missing event makes the builder
	 * return null, and toString then ends in null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
		
			AR2GDigitalInputEvent event = this.modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			StringBuffer xml = this.makeXMLDigitalInputEvent(event);
			return xml.toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	
	
	/**
	 * Reads one digital-input notification, answering null when it is missing or owned by another
	 * user.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
					
			AR2GDigitalInputNotificationConfig notif = this.modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	
	/**
	 * Reads one analog-input notification, with the same ownership rule.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
					
			AR2GAnalogInputNotificationConfig notif = this.modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	
	/**
	 * Reads one basic event notification, with the same ownership rule.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			AR2GNotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return this.getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	
	/**
	 * Reads one OTHER notification, with the same ownership rule.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
					
			
			AR2GOtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception ex){
			
			return null;
		}
	}
	


	
	//Returns XML containing given object properties.
	public StringBuffer getXMLNotificationConfigInfo(AR2GNotificationConfigInfo notif) 
	{	
		// Id, Type, IdDevice and the two delivery flags are plain text; phones, operators, mails,
		// schedule and event flags are wrapped in CDATA.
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
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	//Returns XML containing given object properties.
	public StringBuffer getXMLOTHERNotificationConfigInfo(AR2GOtherEventsNotificationInfo notif) 
	{	
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// Source and Name are written without CDATA, so their text goes into the XML
			// unescaped.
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
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
	
	//Returns XML containing given object properties.
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(AR2GDigitalInputNotificationConfig notif) 
	{	
		// Describes the watched input by its source name, its given name and its category,
		// followed by mail delivery and schedule fields.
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
		} 
		catch (Exception e) 
		{
			return null;
		}
	}

	//Returns XML containing given object properties.
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(AR2GAnalogInputNotificationConfig notif) 
	{	
		// Describes the watched analog event by name, category, input number and min and max
		// values, followed by mail delivery and schedule fields.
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
		} 
		catch (Exception e) 
		{
			return null;
		}
	}
    
	/**
	 * Reports the newest position recorded for the device within the last minutesAgo minutes as a
	 * CurrentPositionRequestStatus document.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
    {
		try 
		{
			// The cutoff is an epoch-millisecond instant minutesAgo minutes before now; the 1000L
			// literal forces long arithmetic so large minute counts do not overflow int. Example:
			// minutesAgo = 5 gives now - 300000 ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			AR2GResultPoint result = null;
		
			// getLastKnownExactPosition returns null both when no point is newer than the cutoff
			// and when the results database cannot be reached, so WAIT covers both cases.
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");									
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			
			// A null result means no position newer than the cutoff was found; the caller gets
			// Status WAIT with only DeviceId, and no PositionResult element.
			if(result == null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else
			{				
				xml.append("<Status>READY</Status>");
				
				// Location types 0 and 1 carry their own latitude and longitude, so the device's
				// coordinates are sent as is and HasCellPosition is always 0 here.
				if (result.locationType == 0 || result.locationType == 1) //GPS EXACTO O APROXIMADO
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// Latitude and longitude are read through toString, so a null value throws
					// here and the whole method returns null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// The cell identity is written as its four fields separated by single spaces,
					// in the order MCC, MNC, LAC, CID.
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					// EventName is taken from the numeric event type through getEventTypeName;
					// EventType carries the raw number next to it.
					xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");															
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");					
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
					// The Has flag is always written, and the value, category and event tags
					// follow only when it is true; the same pattern repeats for each analog and
					// digital input in every branch.
					if(result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
					}
					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
					if(result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
					}
					xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
					if(result.hasDigital1)
					{
						xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
					}
					xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
					if(result.hasDigital2)
					{
						xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
					}
					
					xml.append("</PositionResult>");	
				}
				else if (result.locationType == 2) //CELL SITE
				{
					CellInfo cellInfo;
					
					// A non-numeric cell field makes parseInt throw, and a lookup failure throws
					// too; both end with cellInfo null rather than aborting the whole response.
					try 
					{
						// An empty cell field cannot be parsed or looked up, so it skips the
						// database and falls through to the no-position output below.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) 
						{
							cellInfo = null;
						}
						else 
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} 
					catch (Exception e) 
					{
						cellInfo = null;
					}
					
					// With a cell match the coordinates are the cell's, HasCellPosition is 1 and a
					// fixed CellRadius of 700 is reported alongside them.
					if(cellInfo != null)
					{
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						// Cell-site coordinates come from the cell database and are written
						// without CDATA, unlike the device coordinates in the GPS branch.
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<CellRadius>" + 700 + "</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");															
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");					
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
						}
						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
						}
						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if(result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
						}						
						xml.append("</PositionResult>");	
	
					}
					else // no se ha encontrado el CELL INFO, se devuelve la info sin la pos de la cell
					{
						xml.append("<PositionResult>");
						// LocationType 3 tells the client the point was cell-based but the cell
						// lookup gave nothing. No coordinates, speed, bearing, ignition or event
						// type appear, only identity, time and the event and input fields.
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");						
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
						if(result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");						
						}
						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
						if(result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");						
						}
						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");						
						}
						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
						if(result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");						
						}						
						xml.append("</PositionResult>");	
					}						
				}
			}
											
			// Any other location type still yields Status READY with no PositionResult element.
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
	 * Same status document as getXMLLastKnownPosition, but the cutoff comes from the compareTime
	 * parameter as epoch milliseconds, and no DeviceId element is written. A missing or
	 * non-numeric compareTime throws and the method returns null.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			AR2GResultPoint result = null;

			// checkIfCurrentPositionIsAvailable tries the last exact position before the
			// availability query, so WAIT appears only when both find nothing or the database is
			// unreachable.
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null){
				xml.append("<Status>WAIT</Status>");
			}else{
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 carry device coordinates and get HasCellPosition 0; type 2 goes
				// through the cell lookup below; any other type gives READY with no
				// PositionResult.
				if((result.locationType==0)||(result.locationType==1)){
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId
							+ "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId
							+ "</IdDevice>");
					xml.append("<Latitude><![CDATA["
							+ result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString()
							+ "]]></Longitude>");
					xml.append("<Time>" + result.time
							+ "</Time>");
					xml.append("<LocationType>"
							+ result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA["
							+ result.MCC + " "
							+ result.MNC + " "
							+ result.LAC + " "
							+ result.CID
							+ "]]></CellId>");

					xml.append("<HasCellPosition>0</HasCellPosition>");

					xml.append("<Speed><![CDATA["
							+ result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA["
							+ result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA["
							+ result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA["
							+ result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA["
							+ getEventTypeName(result.eventType) + "]]></EventName>");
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
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1){
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2){
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");

				} else if(result.locationType==2){
					// Any empty cell field skips the lookup, and a non-numeric field or a failed
					// lookup is caught, so all three cases fall through to the LocationType 3
					// output.
					CellInfo cellInfo = null;
					try{
						if( result.MCC.equals("")||
								result.MNC.equals("")||
								result.LAC.equals("")||
								result.CID.equals("") ){
							// NOT A VALID CELLINFO
							cellInfo = null;
						}else{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = this.dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}catch(Exception e){
						// non existing or non valid cell info detected
						cellInfo = null;
					}

					// A found cell yields its coordinates, HasCellPosition 1 and the fixed
					// CellRadius of 700.
					if(cellInfo!=null){
						// VALID CELL INFO DETECTED
						xml.append("<PositionResult>");
						xml.append("<LocationType>"
								+ result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId
								+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId
								+ "</IdDevice>");
						xml.append("<Latitude>"
								+ cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString()
								+ "</Longitude>");

						xml.append("<HasCellPosition>1</HasCellPosition>");

						xml.append("<CellRadius>" + 700
								+ "</CellRadius>");
						xml.append("<Time>" + result.time
								+ "</Time>");
						xml.append("<CellId><![CDATA["
								+ result.MCC
								+ " "
								+ result.MNC
								+ " "
								+ result.LAC
								+ " "
								+ result.CID
								+ "]]></CellId>");

						xml.append("<Speed><![CDATA["
								+ result.speed
										+ "]]></Speed>");
						xml.append("<Bearing><![CDATA["
								+ result.bearing
										+ "]]></Bearing>");
						xml.append("<Ignition><![CDATA["
								+ result.ignition
										+ "]]></Ignition>");
						xml.append("<EventType><![CDATA["
								+ result.eventType
										+ "]]></EventType>");
						xml.append("<EventName><![CDATA["
								+ getEventTypeName(result.eventType)
										+ "]]></EventName>");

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
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}else{
						// NOT A VALID CELL INFO DETECTED
						xml.append("<PositionResult>");
						// The fallback output has the same shape as in getXMLLastKnownPosition:
						// identity, time and event and input fields only.
						xml.append("<LocationType>"+3+"</LocationType>"); // Cell antenna database problem
						xml.append("<IdResult>" + result.resultId+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId+ "</IdDevice>");

						xml.append("<Time>" + result.time+ "</Time>");

						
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
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}

			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Renders one zone notification. Zone id, name, color and type come from the attached
	 * zoneInfo; the type is written twice, as ZoneIsRoute and as Type. ZoneName is written without
	 * CDATA.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(AR2GZoneNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>"); 
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>"); 
			xml.append("<UserId>"+notif.userId+"</UserId>"); 

			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>"); 
			xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>"); 
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>"); 
			xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");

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
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");

			xml.append("</NotificationConfig>");

			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Request wrapper; the user comes from the session, and a null buffer ends in null through the
	 * catch.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the user's active zone notifications for the device inside ZoneNotificationsConfigs;
	 * rows that fail to render are skipped.
	 */
	public  StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId){
		try{
			Vector notifications = this.modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0;i<notifications.size();i++){
				try{
					AR2GZoneNotificationConfig notif = (AR2GZoneNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)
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
	
	/**
	 * The lookup is by notification id alone, so the device id from the request is compared
	 * explicitly, along with the owner, before anything is returned.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

			return resultXML.toString();
		}catch(Exception e){
			return null;
		}
	}


	/**
	 * Edits a zone notification after checking that it exists, belongs to the requested device and
	 * is owned by the session user. editZoneNotificationConfig then stores it and re-sends the
	 * zone and the combined notification flags.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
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

			// Same HH:MM window parsing as the other notification handlers, with overnight set
			// when the start is at or after the end.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}

			// False covers failures anywhere from the store up to queuing the notification
			// command; a queued command whose status update fails still counts as success.
			boolean result = editZoneNotificationConfig(notificationId,
					arrive, leave, sendsms, sendmail, days, overnight, allTime,
					startTime, endTime, phoneA, operatorA, phoneB,
					operatorB, mailA, mailB);
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception",e);
			return null;
		}
	}


	
	/**
	 * Creates a zone notification for the session user and pushes the zone and its flags to the
	 * device. On success InsertId carries the new notification id; on failure it stays empty and
	 * the message text differs from the other handlers.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "";
			result = false;
			message = "";
	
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
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime+":00";
				endTime = endTime+":00";
				// a window ending at or before its start spans midnight
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
				
			}
			// insertZoneNotificationConfig is synchronized, so concurrent inserts on this
			// controller run one at a time.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null)
			{
		 		message = "OK";
		 		result = true;
		 		insertId = insertedId.toString();
			}
			else
			{
		 		message = "Error inserting thread";
		 		result = false;
			}
			
	        
			StringBuffer xml = new StringBuffer("<AdminResult>");
	        xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Route counterpart of the zone insert, with the same parameters, window parsing and reply
	 * shape; routeId replaces zoneId.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			boolean result;
			String message = "";
			String insertId = "";
			result = false;
			message = "";
	
	        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	        int routeId = Integer.parseInt(request.getParameter("routeId"));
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
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
				
			}
			// Null covers a missing route, a failed insert, failed relation updates and a
			// notification command that could not be queued.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null)
			{
		 		message = "OK";
		 		result = true;
		 		insertId = insertedId.toString();
			}
			else
			{
		 		message = "Error inserting notification";
		 		result = false;
			}
			
	        
			StringBuffer xml = new StringBuffer("<AdminResult>");
	        xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Deletes a zone notification after the same device and owner checks as the edit. The reply
	 * uses its own Spanish message texts, with InsertId the literal null.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			boolean result;
			String message = "";
			String insertId = "null";
			result = false;
			message = "";
			StringBuffer xml = new StringBuffer("<AdminResult>");
	        
	        
	        int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	        AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(idNotification);
	        if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
	        
	        modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
	        
	        // deleteZoneNotification also removes the zone from the device when no other
	        // notification of this device still uses it.
	        result = deleteZoneNotification(idNotification);
	        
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
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Reuses an open results-database connection; otherwise it connects with the JDBC driver class
	 * named in the call and the URL, user and password of the distribution group. Any exception,
	 * including an unset group, gives false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				return resultsDB.conectar("com.mysql.jdbc.Driver", this.distributionGroupInfo.resultsDBURL, this.distributionGroupInfo.resultsDBUser, this.distributionGroupInfo.resultsDBPassword);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Queues one transaction for a device. Its transactionId is parsed as a long and stored as the
	 * external id of every part, and all parts share the same time and UTC text. In a multi-part
	 * transaction the first failing part stops the loop and returns false, while parts already
	 * queued stay queued.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return false;
			}
			long now = System.currentTimeMillis();
			// The UTC text is computed once so every part of one transaction records the same
			// queued time.
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			long externalId = Long.parseLong(transactionInfo.transactionId);
			if(transactionInfo.hasMultiple)
			{
				for(int i = 0; i < transactionInfo.multipleMessages.size(); i++)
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
			else
			{
				return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
		}
		catch(Exception e)
		{
			return false;
		}
		
	}

	
	/**
	 * A non-urgent command is inserted as pending and succeeds when the insert returns an id. An
	 * urgent one is inserted as accepted, has its retry count incremented, and is written to the
	 * commands socket at once with the queue id appended. For example, command X with id 42 and
	 * retry 1 is sent as X transactionId=42 retry=true.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			// non-urgent commands are only queued; urgent ones are also written to the socket right away
			if(!urgent)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId==null)
					return false;
				else
					return true;
			}
			else
			{
				// The returned Integer is unboxed into int here, so a failed insert that returns
				// null throws and the method returns false.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId,now);
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				String fullMessage = command+" "+"transactionId="+cmdId+" "+retryFlag;
				return sendMessageNOW(fullMessage);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Writes one line to the commands server. A valid socket is reused; otherwise a reconnect is
	 * tried. Each char is written as one byte, its low eight bits, and the line ends with byte 10,
	 * a line feed, before flushing.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			// The or short-circuits, so a reconnect is attempted only when the current socket
			// fails validation.
			if(validateSocketConnection() || connectToDeviceMessagesServer())
			{
				for (int i=0;i<textoAEnviar.length();i++)
				{	
					streamOutput.write(textoAEnviar.charAt(i));
				}
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println( "ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception ce)
		{
			logger.error("Exception", ce);
			return false;
		}

		
	}
	
	/**
	 * Each close sits in its own try, so a failure closing the stream still lets the socket close.
	 * A fresh unconnected Socket replaces the old one, so later validation sees it as not
	 * connected.
	 */
	public void closeConnection()
	{
		try
		{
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
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
		
	}
		
		/**
		 * Always starts by closing any current connection, then resolves the commands host and
		 * port from the distribution group. It waits up to 7000 ms to connect and sets a 60000 ms
		 * read timeout. On any failure it closes again and returns false.
		 */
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
					logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
					conexionAlTerminal = new Socket();
					conexionAlTerminal.connect(socketAddress, 7000);
					logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
					conexionAlTerminal.setSoTimeout(60000);
					
					// The buffered stream is created only after the connect succeeds, so
					// sendMessageNOW never writes through a half-built connection.
					streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
					return true;
				}
				catch(Exception e)
				{
					logger.error("Exception", e);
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
		 * A socket counts as usable only if it is bound, connected, not closed and its output is
		 * not shut down. Any failing check, or an exception, closes the connection and returns
		 * false, which makes the caller reconnect.
		 */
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
				if(conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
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
			}
			catch(Exception e)
			{
				closeConnection();
				return false;
			}
		}
	
	
	
	/**
	 * Stores the panic-button setting and re-reads it. Unlike the other handlers, no need-config
	 * flag is set and no command is queued, so true means the two database steps succeeded.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
				
		if(deviceInfo == null)
		{
			return false;
		}
		boolean resultSP = this.modelDBMethods.editDevicePanicButtonConfig(idDevice);
		if(!resultSP)
		{
			return false;
		}
		AR2GPanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Every send helper follows this pattern: build the transaction, clear sendOK and sendTime,
	 * queue it as non-urgent, then set sendOK and the current time if the queue insert worked. It
	 * returns null if building or queuing throws, and callers that read sendOK directly rely on a
	 * non-null result.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(AR2GCallConfig callConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Auto-answer command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(AR2GAutoAnswerCallConfig callConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Tracking command helper; the allowed digital inputs go to the message builder along with the
	 * config.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice
	(AR2GTrackingConfig trackingConfig, AR2GDeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo,usedDigitalInputs);
			transactionInfo.sendOK = false;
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
	 * Digital-output command helper; queued with retry 0, unlike most configuration helpers.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(AR2GDigitalOutputConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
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
	 * Harsh-driving command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(AR2GHarshDrivingConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Crash-detection command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(AR2GCrashDetectionConfig config, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Speed-alert command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(AR2GSpeedAlertConfig speedAlertConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Ignition alarm command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(AR2GIgnitionSensorConfig ignitionAlarmConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Motor-disable command helper; queued with retry 0, like the digital-output helper.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(AR2GMotorDisableConfig motorDisableConfig, AR2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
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
	 * Start-stop command helper; queued with retry 1.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(AR2GStartStopConfig config, AR2GDeviceInfo deviceInfo)
	{
		
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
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
	 * Movement alarm setting. The steps are device lookup, store enabled and the on-alarm action,
	 * re-read, flag need-config under the movement flag name, queue, then record status. Once the
	 * command is queued, the outcome is true whether or not the status update is stored.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
	{
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
				
		if(deviceInfo == null)
		{
			return false;
		}
		// Only enabled and the on-alarm action are written here; the command is built from the
		// config re-read after this store.
		boolean resultSP = this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action);
		if(!resultSP)
		{
			return false;
		}
		AR2GMoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig == null)
		{
			return false;
		}

		if(!dataBaseController.putNeedConfigFlag("sp_oigo_ar2g_functions_move_alarm", idDevice))
		{			
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_oigo_ar2g_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		{			
			return true;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Renders times as text for the command queue, in UTC in sendTransactionToDevice. It is a
	 * field initializer, so it is ready before the constructor body runs even though it is
	 * declared here.
	 */
	DateHandler dateHandler = new DateHandler();

	

	//rutas y alarma de movimiento

	
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(AR2GMoveAlarmConfig movementAlarmConfig, AR2GDeviceInfo deviceInfo) {
		// Movement alarm command helper; queued with retry 1.
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The send result alone sets sendOK. sendTime stays 0 unless the message was sent, so
			// callers can tell an unsent transaction by either field.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	public ArrayList<AR2GResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime){
    	try {
    		// Every query returns null both when the results database cannot be reached and when
    		// any exception occurs, so null never means "no points".
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
    	}
    	catch (Exception e){
    		return null;
    	}
    }
	
	
	/**
	 * Names an event type for the EventName elements built in this class; the name returned for a
	 * given type comes from this method alone.
	 */
	public String getEventTypeName(int eventType){
		return "";
	}
	
	
	@Override
	public AR2GResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime){
		try {
			if (!validateAndConnectToResultsDB()){
				return null;
			}
			// An exact last-known position takes priority. The availability check is consulted
			// only when there is none.
			AR2GResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if (result != null){
				return result;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	/**
	 * Returns the newest exact position with no age limit, since the cutoff passed is 0, converted
	 * to the generic location type. Returns null when the database cannot be reached.
	 */
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			AR2GResultPoint result = this.resultsDB.getLastKnownExactPosition(deviceId, 0);
			// When no position exists, result is null, and the caught NullPointerException makes
			// this method return null.
			return result.toGenericLocation();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	/**
	 * Converts every result point in the interval to the generic location type, keeping the
	 * query's order. A null list from the query makes size throw and the method returns null.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS){
		try {
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS){
		try {
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			// An empty list of names, or names that map to no event id, gives null rather than an
			// empty list, the same result as a database failure.
			if (eventTypes.isEmpty()){
				return null;
			}
			ArrayList<Integer> eventIds = this.parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()){
				return null;
			}			
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	
	/**
	 * Names that have no code or that throw are skipped, so the result may be shorter than the
	 * input list, including empty. Each name can add several ids.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){
		// Each name goes through the static lookup on AR2GResultPoint, and all returned codes are
		// appended in input order, so a name mapping to two codes adds both.
		try {
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i=0; i<names.size(); i++){
				try {
					ArrayList<Integer> aux =  AR2GResultPoint.getEventCodes(names.get(i));
					if (aux!=null){
						eventIds.addAll(aux);
					}
				}
				catch (Exception e){
				}
			}
			return eventIds;
		}
		catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Overspeed points in the interval, as selected by the results database for the given speed,
	 * converted to generic locations in query order. A null list gives null.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS){
		try {
    		if (!validateAndConnectToResultsDB()){
    			return null;
    		}
    		ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
    		ArrayList<AR2GResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
    		for (int i=0; i<results.size(); i++){
    			AR2GResultPoint resultPoint = results.get(i);
    			genericResults.add(resultPoint.toGenericLocation());
    		}
    		return genericResults;
    	}
    	catch (Exception e){
    		return null;
    	}
	}
	
	
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to){
		try {
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			Float odometer = this.resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if(odometer == null){
				return null;
			}
			// The odometer value is always reported with the "readByDevice" method label. A null
			// increase returns null rather than zero.
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		}
		catch(Exception e){
			return null;
		}
	}
	

	
	/**
	 * Thin wrapper that connects first. Null means either that no point is newer than compareTime
	 * or that the database could not be reached.
	 */
	@Override
	public AR2GResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try{
			if (!validateAndConnectToResultsDB()){
    			return null;
    		}
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	
	/* Solicitud de edicion de ZONA */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		// Stores the edited fields, re-reads the notification, and recomputes the device flags for
		// its zone. The steps that follow are relation upkeep, the zone send, the need-config
		// mark, the notification send and the status update. Any false from the storing steps
		// returns false.
		if (!this.modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)){
			return false;
		}		
		AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null){
			return false;
		}			
		// The flags sent to the device are combined over every notification of this zone and
		// device, not just the one edited. The device therefore keeps arrive or leave enabled
		// while any notification still wants it.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		/* Inserto la relación entre zona y device si es que no existe */
		if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)){
			return false;
		}
		/* Inserto en la relacion entre zona y notificacion enviada al equipo si es que no existe */
		if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			// The insert only creates the record when it is absent, so the edit below is what
			// actually writes the new arrive and leave flags.
			return false;
		}
		// Actualizo la relacion de notificaciones. (Necesario porque arriba puede no haberse insertado)
		if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)){
			return false;
		}
		/* Consigo los datos del equipo */
		AR2GDeviceInfo deviceBasicInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null){
			return false;
		}
		
		/* Envio la zona al equipo.*/
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The boolean result of sending the zone is ignored. The notification flags are still
		// marked as pending and sent even if the zone itself did not reach the device.
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);		
		/* Marco la necesidad de enviar la notificacion de la zona al equipo.*/
		if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)){
			return false;
		}
		/* Envio las notificaciones al equipo.*/
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

		// sendConfigNotifRequestToDevice returns null when building or sending throws, so this
		// dereference can raise a NullPointerException. This method has no catch, so the exception
		// reaches the caller instead of returning false.
		if (!notifTransaction.sendOK){
			return false;
		}
		/* Marco el envio de notificaciones como realizado.*/
		if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
			return true;
		}
		return true;
	}
	
	/* Envio de configuracion de nuevas notificaciones al equipo */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, AR2GDeviceInfo deviceInfo) {
		// Zone notification command helper. The builder receives the zone id, the combined arrive
		// and leave flags and only the device id; queued with retry 1.
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/*Se inserta las nueva notificacion y su configuración, junto con la relación entre el equipo y la zona con notificaciones */
public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		// Creates a zone notification and pushes it to the device. It checks the zone exists,
		// inserts the row as active, and ensures the device-zone relation and its flag record. It
		// then sends the zone and the combined flags and records status 1, returning the new id or
		// null on any failure.
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device info is read through the message builder's own modelDBMethods field.
			AR2GDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null){
				return null;
			}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null){
				return null;
			}
			AR2GZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
		
			/* Inserto la relación entre zona y device si es que no existe */
			if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)){
				return null;
			}
			
			/* Inserto en la relacion entre zona y notificacion enviada al equipo si es que no existe */
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			
			// Actualizo la relacion de notificaciones. (Necesario porque arriba puede no haberse insertado)
			if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)){
				return null;
			}
			/* Envio la zona al equipo.*/
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			/* Envio las notificaciones al equipo.*/
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK){
				return null;
			}
			/* Marco el envio de notificaciones como realizado.*/
			if (!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				// Once the notification command is queued the new id is returned, whether or not
				// its status update is stored.
				return notificationId;
			}			
			return notificationId;
		}
		catch (Exception e){
			return null;
		}
	}
	
	

	/* Con este metodo mando la ZONA A UN EQUIPO.*/
	@Override	
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		/* realizo envio de zona al equipo*/ 
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
		/* El sistema va a indicar en la DB que debe enviar la zona */
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		/* Intento enviarle la zona al equipo. */
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		// Flags the zone as needing configuration, then queues it. Status 1 with the send time and
		// transaction id is recorded only when queuing succeeded, and false leaves the need-config
		// flag in place.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+ transactionInfo.transactionId);
		if (!transactionInfo.sendOK){
			return false;
		}
		// Status 1 records a successful configuration send. The deletion paths use status 5 for
		// the same flag.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	
	/* Envío de la configuración de las nuevas zonas al equipo.*/
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, AR2GDeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = null;
			// Special zones are polygons and others are circles described by center latitude,
			// longitude and radius, each passed as text through toString.
			if (zoneInfo.isSpecialZone){
				// Polygon text is rewritten before building the message: every comma becomes a
				// colon first, then every space becomes a comma. For "1 2,3 4" this gives
				// "1,2:3,4". Swapping the two replacements would turn the new commas into colons
				// as well, so the order must stay.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null){
					return null;
				}
			}
			else{
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null){
					return null;
				}
			}			
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}


    /**
     * Both zone removal paths go through deleteZoneAndNotificationFromDevice, which clears the
     * database side before queuing the device commands.
     */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone){
    	return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }
	
    /**
     * Route counterpart, delegating to deleteRouteAndNotificationFromDevice.
     */
    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId){
    	return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }
    
	
	/*BORRADO DE ZONA Y DE NOTIFICACIONES DE ELLA*/
	/* En el equipo borraremos la notificación de la zona y la zona EN SI.*/
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone){
		// Clears the database first: all notifications of this zone for the device, the per-device
		// notification record, then the device-zone relation. It then queues the notification
		// delete and the zone delete. The outcome is true once the zone-delete status is written,
		// whether or not the commands were queued.
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo == null){
			return false;
		}
		
		/* Obtengo la info de la zona.*/ 
		this.appManager.devicesAdministration.getZoneInfo(idZone, true);	
		
		/*Borro todas las notificaciones de la zona.*/
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		/*Borro la relacion entre zonas y notificaciones mandada al equipo.*/
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		/*Borro la relacion de zonas de la DB.*/
		this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		/* Intento envio de borrado de la zona y la notificacion al equipo. */
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		// The zone delete is sent after the notification delete and even when that one failed.
		// This call returns null if it throws, which makes the next line throw; since this method
		// has no catch, the exception reaches the caller.
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 marks the zone as deleted on the device. It is written with the send time and
		// transaction of the delete request, and sendTime is 0 when the send did not go through.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		// A missing device is the only case that returns false before any deletion.
		return true;
	}
	
	/* Borrado de notificaciones en el equipo. */
	public boolean deleteZoneNotificationFromDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		// Queues the command that removes the zone's notification flags from the device. Status 5
		// is recorded only when the command was queued; otherwise false is returned and nothing is
		// written.
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK){
				return false;
			}
			
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}
	
	
	/* Solicitud de borrado de una notificacion de zona al equipo.*/
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		// Builds the notification-delete message and queues it with retry 1. Null means the
		// builder gave nothing or an exception occurred.
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	
	/* Borrado de zonas del equipo*/
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, AR2GDeviceInfo deviceInfo) {
		// Builds the zone-delete message from the zone id and device id and queues it with retry
		// 1; sendTime stays 0 when the insert failed.
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent == true) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	/*BORRADO DE UNA NOTIFICACION*/
	public boolean deleteZoneNotification(int notificationId){
		try{
			AR2GZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			// notif is read before the row is deleted, because its deviceId and zoneId are needed
			// below. If the id is unknown, notif is null and the NullPointerException further down
			// is caught, so the method returns false only after the delete has already run.
			if (!this.modelDBMethods.deleteZoneNotification(notificationId)){
				return false;
			}
			
			// The device info is needed only for the zone removal below, which also repeats the
			// two relation deletes.
			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			/* En caso que no haya mas notificaciones, borro la zona del equipo y la borro de la base de datos */
			if (notifications.size() == 0){
				/*Borro la relacion entre zonas y notificaciones mandada al equipo.*/
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				/*Borro la relacion de zonas del equipo en la DB.*/
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				// The zone leaves the device only once no notification of this device refers to
				// it, so other users' rules on the same zone keep it installed.
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}		
			return true;
		}
		catch (Exception e){
			return false;
		}
	}
	
	
	/* Envio de todas las zonas al equipo. */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
 		// Re-sends every zone the device uses, one by one. Each zone runs in its own try, so a
 		// failure logs and moves on to the next. Synchronized with the other zone methods on this
 		// instance.
 		try {
 			// Obtengo todas las zonas que debería tener el equipo.
 			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
 			
 			// The result is discarded, because sendZoneToDevice looks up the device info again for
 			// each zone.
 			this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
 			// Each zone goes through sendZoneToDevice, which sets its need-config flag and records
 			// status 1 only when queuing succeeded.
 			for(int i=0; i < zonesIds.size(); i++){
 				try {
 					int idZone = (Integer) zonesIds.elementAt(i);
 					/* Envio la zona al equipo.*/
 					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
 					sendZoneToDevice(zoneInfo, idDevice);
 				}
 				catch (Exception e) {
 					logger.error("Exception", e);
 				}
 			}
 		}
 		catch (Exception e) {
			logger.error("Exception", e);
		}
 	}


	/* Envio de las notificaciones de todas las zonas al equipo. */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
 		// Re-sends the combined arrive and leave flags of every zone the device uses. Status 1 is
 		// recorded only for zones whose command was queued, and one zone's failure does not stop
 		// the rest.
 		try {
 			// Obtengo todas las zonas que debería tener el equipo.
 			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
 			// A missing device makes each zone's send throw, which is logged per zone.
 			AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(idDevice);
 			for(int i=0; i <zonesIds.size(); i++){
 				try {
 					int idZone = (Integer) zonesIds.elementAt(i);
 					
 					/* Envio las notificaciones al equipo.*/
 					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
 					boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
 					// The flags are recomputed from the current notification rows, so this
 					// reflects edits made since the last send.
 					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
 					if (notifTransaction.sendOK){
 						/* Marco el envio de notificaciones como realizado.*/
 						this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
 					}
 				}
 				catch (Exception e) {
 					logger.error("Exception", e);
 				}
 			}
 		}
 		catch (Exception e) {
			logger.error("Exception", e);
		}
 	}
	
	



	/**
	 * Queues a position request with retry 0. On success sendTime is set 40000 ms before now, so
	 * any comparison against it also admits positions recorded up to 40 seconds before the
	 * request.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try{		
			TransactionInfo transactionInfo = this.messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);	
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()-40000; //send time is set 40 seconds back
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}
	
	/**
	 * Renders one distance notification with every value in CDATA. AlertDistance is stored in
	 * meters and shown in kilometers; for example, 2.5 mi was stored as 4023.36 m and appears as
	 * about 4.023.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(AR2GDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id>"+"<![CDATA["+notif.id+"]]>"+"</Id>");
			xml.append("<DeviceId>"+"<![CDATA["+notif.idDevice+"]]>"+"</DeviceId>");
			xml.append("<Type>"+"<![CDATA["+notif.type+"]]>"+"</Type>");
			xml.append("<PartialDistance>"+"<![CDATA["+notif.partialDistance+"]]>"+"</PartialDistance>");
			xml.append("<AlertDistance>"+"<![CDATA["+(notif.alertDistance.floatValue() / 1000.0)+"]]>"+"</AlertDistance>");
			xml.append("<ZeroDate>"+"<![CDATA["+notif.zeroDate+"]]>"+"</ZeroDate>");
			xml.append("<SentMail>"+"<![CDATA["+notif.sentMail+"]]>"+"</SentMail>");
			xml.append("<Name>"+"<![CDATA["+notif.name+"]]>"+"</Name>");
			xml.append("<Mail1>"+"<![CDATA["+notif.mail1+"]]>"+"</Mail1>");
			xml.append("<Mail2>"+"<![CDATA["+notif.mail2+"]]>"+"</Mail2>");
			xml.append("<AlertToShow>"+"<![CDATA["+notif.alertToShow+"]]>"+"</AlertToShow>");
			xml.append("<UnitsToShow>"+"<![CDATA["+notif.unitsToShow+"]]>"+"</UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Request wrapper; the type parameter is passed as the distance type filter, such as PARTIAL
	 * or TOTAL.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the user's active distance notifications of one type for the device; a row that fails
	 * to cast or render is skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = null;

			notifications = this.modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);			
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++){
				try{
					AR2GDistanceNotificationConfig notif = (AR2GDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeDistanceNotificationConfigXML(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){
					continue;
				}

			}
			xml.append("</Notifications>");
			return xml;			
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Reads one distance notification, answering null when it is missing or owned by another user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			AR2GDistanceNotificationConfig notif = null;
			
			notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);				
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Converts a display distance to meters. Units mi, m, km and yd are matched exactly; for
	 * example, 2 mi gives 3218.688 and 100 yd gives 91.44. Any other unit gives null, and a null
	 * unit throws and also gives null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m")){
				return value;
			}		
			else if(unitsToShow.equals("km")){
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}		
			else if(unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}
		}
		catch(Exception e){
			return null;
		}
		return null;		
	}
	/**
	 * Adds a distance notification for the session user. alertDistance has the form value-units,
	 * such as 5-km, which stores 5000 m along with the display value 5 and unit km. The partial
	 * distance starts at 0, the mail flag at false and the reach time at 0, with the start time
	 * set to now.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");		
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
			// An unknown unit makes getDistanceInMeters return null, and that null is passed on to
			// the insert as the alert distance.
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			String time = request.getParameter("time");
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			Integer resultId = this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Success is judged by a non-null id from the insert; InsertId in the reply stays the
			// literal null.
			if(resultId != null){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId != null){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	
	/**
	 * Edits name, mails and alert distance of one distance notification after the ownership check.
	 * Every edit resets the sent-mail flag to false, so a rule can mail again once its distance is
	 * reached.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			// Same value-units parsing as the insert; input without a dash throws and the handler
			// returns null.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			boolean sentMail = false;
			boolean result = this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail,  mail1, mail2, name, distanceToShow, unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result == true){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes one distance notification after the ownership check; the delete is keyed by
	 * notification id alone.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();	
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}	
	
	/**
	 * Resets the partial count of one distance notification, storing the request's time text with
	 * the current time in milliseconds.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			boolean result = this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();	
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		// Route counterpart of the zone send: flag the route as needing configuration, queue it,
		// and record status 1 only when queuing succeeded.
		AR2GDeviceInfo deviceInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);

		this.modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo = null;
		transactionInfo = this.sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if(transactionInfo.sendOK == false){
			return false;
		}
		
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}	
	
	/**
	 * Rewrites the route line the same way as polygon zones: commas become colons first, then
	 * spaces become commas, so 1 2,3 4 becomes 1,2:3,4. The route width is passed alongside.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,AR2GDeviceInfo deviceInfo){		
		try{
			TransactionInfo transactionInfo = null;
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = this.messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId, line, routeInfo.width);		
			if(transactionInfo == null){
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}	
	
	/**
	 * Creates a route notification and pushes it. It checks the route exists, inserts the row as
	 * active, ensures the device-route relation and its flag record, then sends the route and the
	 * combined flags. It returns the new id, or null on any failure.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			AR2GDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId,true);
			if(routeInfo == null){
				return null;
			}
			String status = "active";
			Integer notificationId = this.modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId == null){
				return null;		
			}

			AR2GRouteNotificationConfig insertedNotif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);	
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			boolean insertedRouteInDevice = this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(insertedRouteInDevice != true){
				return null;
			}
			// Arrive and leave are combined over all of this device's notifications for the route,
			// as for zones.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean insertedNotificationInDevice  = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent, leaveEvent);
			if(insertedNotificationInDevice != true){
				return null;
			}
			boolean editedNotificationInDevice = this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent, leaveEvent);
			if(editedNotificationInDevice != true){
				return null;
			}
			
			// The route send result is not checked; the notification command is queued regardless.
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(notifTransaction.sendOK == false){
				return null;
			}
			
			boolean changed = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if(changed != true){
				return notificationId;
			}

			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Route notification command helper; the builder receives only the device id, and the command
	 * is queued with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,AR2GDeviceInfo deviceInfo){		
		try{
			TransactionInfo transactionInfo = null;		
			transactionInfo = this.messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave, deviceInfo.idDevice);		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean  sent =  this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent == true){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();			
			}	
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}		
	}	
	
	/**
	 * Edits a route notification after checking that it exists, belongs to the device and is owned
	 * by the session user. The window parsing matches the zone edit.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			AR2GRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA  = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(allTime == false){
				 startTime = request.getParameter("startTime");
				 endTime = request.getParameter("endTime");
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime = endTime.split(":");
					int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
					int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
					startTime = startTime+":00";
					endTime = endTime+":00";
					if(secondsStartTime >= secondsEndTime){
						overnight = true;
					}						
			}
			// The result covers the store, the relation upkeep, the need-config mark and queuing
			// the notification command.
			boolean result = this.editRouteNotificationConfig(notificationId, arrive,leave,sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result == true){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result == true){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}	
			xml.append("</AdminResult>");
			return xml.toString();				
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route counterpart of editZoneNotificationConfig. Here the route is sent before the
	 * need-config mark for its notifications is set, and that mark must succeed before the
	 * notification command goes out.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		boolean result =  this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if(result != true){
			return false;
		}
		
		AR2GRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null){
			return false;
		}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		// The device-route relation must exist before the per-device notification record can be
		// inserted or edited.
		boolean insertedRouteInDevice = this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
		if(insertedRouteInDevice != true){
			return false;
		}	
		
		//Inserto la info de las compuertas en la base de datos ; verifico si no existe
		boolean insertedNotificationInDevice  = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent, leaveEvent);
		if(insertedNotificationInDevice != true){
			return false;
		}
		//Edito la info de las compuertas en la base de datos
		boolean editedNotificationInDevice = this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent, leaveEvent);
		if(editedNotificationInDevice != true){
			return false;
		}		
		
		AR2GDeviceInfo deviceBasicInfo = this.modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null){
			return false;
		}		
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
		// The route send result is not checked, so the notification flags go out even if the route
		// itself was not queued.
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		
		boolean needNotifConfigEdited = this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice);
		if(needNotifConfigEdited != true){
			return false;
		}
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK == false){
			return false;
		}
		
		boolean changed = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if(changed != true){
			return true;
		}

		return true;		
	}


    /**
     * Deletes a route notification after the device and owner checks, replying with the same
     * Spanish texts as the zone delete.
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
            AR2GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

            modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);

            result = deleteRouteNotification(idNotification);
            if (result) {
                message = "Notificacion eliminada";
            } else {
                message = "Error eliminando la notificacion";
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
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Deletes the row and, when no notification of this device still uses the route, removes the
     * route relations and queues the route removal. A missing notification throws after the delete
     * call and gives false.
     */
    public boolean deleteRouteNotification(int notificationId) {
        try {
            AR2GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            if (!modelDBMethods.deleteRouteNotification(notificationId)) {
                return false;
            }
            AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(notif.deviceId);
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
            if (notifications.size() == 0) {
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Clears every notification of the route for the device, the per-device notification record
     * and the device-route relation. It then queues the notification delete and the route delete,
     * and records status 5 for the route with the delete's send data.
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        AR2GDeviceInfo deviceInfo = modelDBMethods.getAR2GDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) {
            return false;
        }
        appManager.devicesAdministration.getRouteInfo(routeId, true);
        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);//borra las notificaciones asociadas a esa ruta
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);//borra las relaciones
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
        deleteRouteNotificationFromDevice(routeId, deviceInfo);
        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Queues the removal of the route's notification flags; status 5 is written only when queuing
     * succeeded.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, AR2GDeviceInfo deviceInfo) {
        try {
            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
            TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            if (!transactionInfo.sendOK) {
                return false;
            }
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Builds and queues the route notification delete with retry 1; null when the builder gives
     * nothing or an exception occurs.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, AR2GDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if (transactionInfo == null) {
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
     * Builds and queues the route delete with retry 1; sendTime stays 0 when the insert failed.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, AR2GDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
     * Request wrapper for the route notification list; the user comes from the session.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
        try{
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));

            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Lists the user's active route notifications for the device inside RouteNotificationsConfigs;
     * rows that fail to render are skipped.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
        try{
            Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
            for(int i = 0; i < notifications.size(); i++){
                try{
                    AR2GRouteNotificationConfig notif = (AR2GRouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e){
                }
            }
            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Renders one route notification. Route id, name and color come from the attached routeInfo,
     * and RouteName is written without CDATA.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(AR2GRouteNotificationConfig notif){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<RouteNotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
            xml.append("<RouteName>" + notif.routeInfo.name + "</RouteName>");
            xml.append("<RouteColor>" + notif.routeInfo.color + "</RouteColor>");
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
            xml.append("</RouteNotificationConfig>");
            return xml;
        }
        catch(Exception e){
            return null;
        }

    }

    /**
     * Reads one route notification with the same device and owner checks as the edit and delete.
     */
    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
        try{
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            AR2GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);

            return resultXML.toString();
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Request wrapper; a null buffer, as when the results database is unreachable, ends in null.
     */
    public String getXMLGetLastKeepalive(HttpServletRequest request){
        try{
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reports the last keepalive and whether it is recent. Status is OK only when a keepalive
     * exists and is less than 650000 ms old, which is 10 minutes 50 seconds. For example, 600000
     * ms gives OK, 700000 ms gives FAIL, and a stored 0 gives FAIL with empty text and a
     * difference equal to now.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice){
        try{
            if(!validateAndConnectToResultsDB())
                return null;

            long now = System.currentTimeMillis();
            // The device info is needed only for its hour offset, used to render the keepalive
            // time.
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);

            String status = "FAIL";

            String dateString = "";

            long timeDifference = now - lastKeepAlive;

            if(lastKeepAlive > 0){

                dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
                if (timeDifference < 650000)//menor que 10 minutos y 50 segundos
                    status = "OK";
            }
            return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * TimeDifferenceFromNow is in milliseconds and is written even when no keepalive exists.
     */
    public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
        try{
            StringBuffer xml = new StringBuffer("<LastKeepAlive>");
            xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive +"]]></TimeInMillis>");
            xml.append("<TimeInText><![CDATA[" + dateString +"]]></TimeInText>");
            xml.append("<Status><![CDATA[" + status +"]]></Status>");
            xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference +"]]></TimeDifferenceFromNow>");
            xml.append("</LastKeepAlive>");
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Id, Name and Description are wrapped in CDATA.
     */
    public StringBuffer makeServiceXML(AR2GService service) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<Service>");
            xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
            xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
            xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
            xml.append("</Service>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }


    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
        try{
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Lists the services allowed for the device inside a Services element; entries that fail to
     * cast or render are skipped.
     */
    public StringBuffer getXMLAllowedServices(int deviceId){
        try{
            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");
            for(int i = 0; i < allowedServices.size(); i++){
                try{
                    AR2GService service = (AR2GService)allowedServices.elementAt(i);
                    StringBuffer resultXML = this.makeServiceXML(service);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e){
                }
            }
            xml.append("</Services>");
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Renders one fuel read with its position and change values; every value except DeviceId is
     * wrapped in CDATA.
     */
    public StringBuffer makeXMLAnalogFuelRead(AR2GAnalogFuel fuelRead){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<FuelRead>");
            xml.append("<DeviceId>" + fuelRead.deviceId + "</DeviceId>");
            xml.append("<TimeDateMillis><![CDATA[" + fuelRead.timeDateMillis + "]]></TimeDateMillis>");
            xml.append("<ReadValue><![CDATA[" + fuelRead.readValue + "]]></ReadValue>");
            xml.append("<Percentage><![CDATA[" + fuelRead.percentage + "]]></Percentage>");
            xml.append("<Liters><![CDATA[" + fuelRead.liters + "]]></Liters>");
            xml.append("<IsReserve><![CDATA[" + fuelRead.isReserve + "]]></IsReserve>");
            xml.append("<LocationType><![CDATA[" + fuelRead.locationType + "]]></LocationType>");
            xml.append("<Latitude><![CDATA[" + fuelRead.latitude + "]]></Latitude>");
            xml.append("<Longitude><![CDATA[" + fuelRead.longitude + "]]></Longitude>");
            xml.append("<Speed><![CDATA[" + fuelRead.speed + "]]></Speed>");
            xml.append("<Bearing><![CDATA[" + fuelRead.bearing + "]]></Bearing>");
            xml.append("<Event><![CDATA[" + fuelRead.event + "]]></Event>");
            xml.append("<ChangeLiters><![CDATA[" + fuelRead.changeLiters + "]]></ChangeLiters>");
            xml.append("<ChangePercentage><![CDATA[" + fuelRead.changePercentage + "]]></ChangePercentage>");
            xml.append("</FuelRead>");
            return xml;
        }
        catch(Exception e){
            return null;
        }

    }

    /**
     * Returns the newest fuel read from the last 72 hours, or null when there is none. 86400 times
     * 3 times 1000 is 259200000 ms, which fits in an int, so the int arithmetic is exact.
     */
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
        try{
            if(!validateAndConnectToResultsDB())
                return null;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long minTime = System.currentTimeMillis() - (86400*3*1000); //   72 horas
            AR2GAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
            if(analogFuelRead == null)
                return null;
            StringBuffer xml = this.makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Lists fuel reads from the last interval minutes up to now. interval is declared long, so the
     * multiplication runs in long arithmetic; 1440 minutes gives a window of 86400000 ms.
     */
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
        try{
            if(!validateAndConnectToResultsDB())
                return null;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval")); //El valor viene en minutos
            long to = System.currentTimeMillis();
            long from = to - (interval * 60 * 1000);
            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            // Unlike the other list builders, an element that fails to cast here aborts the whole
            // list and the method returns null.
            for(int i = 0; i < reads.size(); i++){
                AR2GAnalogFuel read = (AR2GAnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux != null)
                    xml.append(aux);
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same window rules as the fuel reads, but lists only alert reads. The root element is still
     * FuelReads, so clients tell the two apart by the code they requested.
     */
    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
        try{
            if(!validateAndConnectToResultsDB())
                return null;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval")); //El valor viene en minutos
            long to = System.currentTimeMillis();
            long from = to - (interval * 60 * 1000);
            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for(int i = 0; i < reads.size(); i++){
                AR2GAnalogFuel read = (AR2GAnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux != null)
                    xml.append(aux);
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }
        catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }


    /**
     * Special reports are selected by the device's client and model through the application's
     * database controller.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
        try{
            Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return this.makeXMLAllSpecialReports(specialReports);

        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * SpecialReports wrapper; reports that fail to cast or render are skipped.
     */
    public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReports>");
            for(int i = 0; i < specialReports.size(); i++){
                try{
                    SpecialReport report = (SpecialReport)specialReports.elementAt(i);
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e){
                }
            }
            xml.append("</SpecialReports>");
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * UniqueName and ShowName are wrapped in CDATA, while Description is written as plain text.
     */
    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReport>");
            xml.append("<Id>" + report.id + "</Id>");
            xml.append("<ModelId>" + report.modelId + "</ModelId>");
            xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
            xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
            xml.append("<Description>" + report.description + "</Description>");
            xml.append("</SpecialReport>");
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Creates a mail-only zone notification from direct arguments rather than a request. SMS stays
     * off with empty phones and zero operators, and startTime and endTime use HH:MM as in the
     * other handlers. A null idDevice or zoneId throws on unboxing and the method returns null.
     */
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
        try {
            String message = "";
            boolean result = false;
            String insertId = "";
            boolean sendmail = true;
            boolean sendsms = false;
            int operatorA = 0;
            int operatorB = 0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;
            // When allTime is true, the passed times are replaced by the full day 00:00:00 to
            // 23:59:59 and overnight stays false.
            if (allTime == false) {
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            } else {
                startTime = "00:00:00";
                endTime = "23:59:59";
            }

            // Goes through the same synchronized insert as the request-based handler, so the zone
            // and its flags are pushed to the device in the same way.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms,
                    sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

            if (insertedId != null) {
                message = "OK Zona ingresada correctamente";
                result = true;
                insertId = insertedId.toString();
            } else {
                message = "Error";
                result = false;
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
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
}
