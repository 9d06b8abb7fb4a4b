/*
 * Handles web requests for one device model. It reads servlet parameters, reads or changes device
 * settings through GV500DBMethods, reads history through a separately connected
 * GV500DBMethods_Results, and answers with XML text. editDeviceParameter and getConfig choose a
 * handler by the numeric specificAction parameter, and a handler that throws gives a null reply. A
 * device change runs in a fixed order: store the settings, flag the function as needing
 * configuration, build a TransactionInfo with GV500SpecificMessageBuilder, pass it to
 * sendTransactionToDevice, then record the send time and transaction id.
 * setDeviceDistributionGroup must run first, because the results database connection and the
 * command socket both read their address and credentials from distributionGroupInfo.
 */
package mitaro;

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
import ralmevel.CellInfo;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {
	/**
	 * Access object for the configuration database. It is built once in the constructor around the
	 * shared GarneTroDataBaseController and is also passed to the message builder, which needs
	 * configuration reads while it builds device commands.
	 */
	public GV500DBMethods modelDBMethods;
	/**
	 * Separate connection to the results database, which holds positions, keepalives, command
	 * history, connection health and fuel reads. It is created unconnected.
	 * validateAndConnectToResultsDB opens it on first use and again whenever it is found
	 * disconnected, and releaseResources disconnects it.
	 */
	public GV500DBMethods_Results resultsDB;
	// Connection members.
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over conexionAlTerminal; it stays null until connectToDeviceMessagesServer
	 * succeeds. closeConnection closes it but keeps the reference, so sendMessageNOW writes to it
	 * only after validateSocketConnection or a new connect has succeeded.
	 */
	public BufferedOutputStream streamOutput = null;
	// Device distribution group info.
	DevicesDistributionGroupInfo distributionGroupInfo;
	// Db controller.
	GarneTroDataBaseController dataBaseController;
	// Device commands message manager.
	GV500SpecificMessageBuilder messageBuilder;
	// App controller.
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);

	/**
	 * Constructor.
	 *
	 * @param appManager
	 * @param dataBaseController
	 */
	public GV500SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;

		// Only the object is made here. No connection is opened until
		// validateAndConnectToResultsDB runs, and that method needs distributionGroupInfo, which
		// this constructor does not set.
		this.resultsDB = new GV500DBMethods_Results();
		this.modelDBMethods = new GV500DBMethods(dataBaseController);
		// The builder receives the same database controller and model access object as this class,
		// plus appManager.serverName. A null appManager therefore makes construction throw before
		// the instance exists.
		this.messageBuilder = new GV500SpecificMessageBuilder(this.dataBaseController, this.modelDBMethods, appManager.serverName);
	}

	/**
	 * Loads the distribution group info for a given device.
	 *
	 * @param deviceInfo
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		// Any failure of the lookup is swallowed, and distributionGroupInfo keeps its previous
		// value, which is null on a fresh instance. Later connection attempts then read fields of
		// a null object, catch the exception and report false, so no request fails loudly because
		// of this step.
		try {
			// The device's messageDistributor value selects the group row, which carries the
			// results database URL, user and password and the host and port of the command server.
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
		}
	}

	/**
	 * EDIT DEVICE PARAMETERS.
	 * 
	 * @param request
	 * @param session
	 * @param deviceId
	 * @return
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		// Picks one edit handler by the specificAction parameter and returns that handler's XML
		// string unchanged. Handlers answer with an AdminResult document on a handled failure and
		// with null when they throw.
		try {
			String xmlAnswer = null;
			// A missing or non-numeric specificAction throws NumberFormatException here, and the
			// catch at the end turns it into a null reply.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			// An action number with no case leaves xmlAnswer null, the same reply as a handler
			// that threw. Actions 1 to 70 change device functions, 100 to 105 insert
			// notifications, and 109 to 127 edit or delete them.
			switch (specificAction) {
			// BASIC CONFIG.
			case 1:
				xmlAnswer = this.getXMLEditIgnitionAlarmConfig(request);
				break;
			case 2:
				xmlAnswer = this.getXMLEditMotorDisableConfig(request);
				break;
			case 10:
				xmlAnswer = this.getXMLEditMovementAlarmConfig(request);
				break;
			case 20:
				xmlAnswer = this.getXMLEditPanicButtonAlarmConfig(request);
				break;
			case 30:
				xmlAnswer = this.getXMLEditLongStopEventConfig(request);
				break;
			case 40:
				xmlAnswer = this.getXMLEditCallConfig(request);
				break;
			case 45:
				xmlAnswer = this.getXMLEditAutoAnswerCallConfig(request);
				break;
			case 50:
				xmlAnswer = this.getXMLEditTrackingConfig(request);
				break;
			case 60:
				xmlAnswer = this.getXMLEditSpeedAlertConfig(request);
				break;
			case 70:
				xmlAnswer = this.getXMLEditDistanceMeterConfig(request);
				break;

			// EVENT NOTIFICATIONS.
			case 100:
				// The insert handlers for 100 to 105 also take the session, because they read the
				// logged-in user from it and store that user's id as the owner of the new
				// notification.
				xmlAnswer = this.getXMLInsertNewDeviceEventNotificationConfig(request, session);
				break;
			case 101:
				xmlAnswer = this.getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				break;
			case 102:
				xmlAnswer = this.getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				break;
			case 103:
				xmlAnswer = this.getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				break;
			case 105:
				xmlAnswer = this.getXMLInsertNewDistanceEventNotificationConfig(request, session);
				break;
			case 109:
				// The edit and delete handlers from 109 on take only the request. Each one reads
				// the user through request.getSession(false) when it checks that the notification
				// belongs to that user.
				xmlAnswer = this.getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;
			case 110:
				xmlAnswer = this.getXMLEditDeviceEventNotificationConfig(request);
				break;
			case 111:
				xmlAnswer = this.getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;
			case 112:
				// Action 112 renames or switches a digital input itself, not a notification of it,
				// and reads an eventId parameter instead of notificationId.
				xmlAnswer = this.getXMLEditDeviceDigitalInputEvent(request);
				break;
			case 113:
				xmlAnswer = this.getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;
			case 115:
				xmlAnswer = this.getXMLEditDistanceEventNotificationConfig(request);
				break;
			case 119:
				xmlAnswer = this.getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;
			case 120:
				xmlAnswer = this.getXMLDeleteDeviceEventNotificationConfig(request);
				break;
			case 121:
				xmlAnswer = this.getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;
			case 123:
				xmlAnswer = this.getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;
			case 125:
				xmlAnswer = this.getXMLDeleteDistanceNotificationConfig(request);
				break;
			case 127:
				// Action 127 deletes nothing. It calls the reset of one distance notification's
				// partial count and passes the current time as the new start.
				xmlAnswer = this.getXMLDeleteResetPartialDistanceNotification(request);
				break;
			}
			return xmlAnswer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cierra la conexión actual y de la db conections.
	 */
	@Override
	public void releaseResources() {
		// closeConnection catches every exception inside itself, so the results database is
		// disconnected even when closing the socket or stream fails.
		try {
			this.closeConnection();
			this.resultsDB.desconectar();
		} catch (Exception e) {
		}
	}

	/**
	 * GET DEVICE PARAMETERS.
	 * 
	 * @param request
	 * @param session
	 * @param deviceId
	 * @return
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			String xmlAnswer = null;
			// Parsed as in editDeviceParameter, so a missing or non-numeric value gives a null
			// reply.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			// The numbering differs from editDeviceParameter: here 50 reads the speed alert and 60
			// reads tracking, while there 50 edits tracking and 60 edits the speed alert. Here 30
			// reads the long stop part of the start and stop settings, which is what action 30
			// there edits.
			switch (specificAction) {
			// ALL INFO FOR DEVICE.
			case 0:
				// Action 0 gathers device configuration, services and the notification tree into
				// one AllInfo document. Which parts appear depends on the privileges of the
				// session user.
				xmlAnswer = this.getXMLGetAllDeviceConfig(request, session);
				break;
			// BASIC CONFIG.
			case 1:
				xmlAnswer = this.getXMLGetIgnitionAlarmConfig(request);
				break;
			case 2:
				xmlAnswer = this.getXMLGetMotorDisableConfig(request);
				break;
			case 3:
				// Actions 3 and 12 read history from the results database and answer null when no
				// connection can be made, not with an empty list.
				xmlAnswer = this.getXMLGetIgnitionCommandsHistory(request);
				break;
			case 4:
				xmlAnswer = this.getXMLGetLastKeepalive(request);
				break;
			case 5:
				xmlAnswer = this.getXMLGetAllNotifs(request, session);
				break;
			case 10:
				xmlAnswer = this.getXMLGetMovementAlarmConfig(request);
				break;
			case 12:
				xmlAnswer = this.getXMLGetConnectionHealthHistory(request);
				break;
			case 20:
				// Action 20 answers null, the same as an action number with no case, although
				// editDeviceParameter accepts 20 for the panic button.
				xmlAnswer = null;
				break;
			case 30:
				xmlAnswer = this.getXMLGetIdleTimeAlarmConfig(request);
				break;
			case 40:
				xmlAnswer = this.getXMLGetCallConfig(request);
				break;
			case 45:
				xmlAnswer = this.getXMLGetAutoAnswerCallConfig(request);
				break;
			case 50:
				xmlAnswer = this.getXMLGetSpeedAlertConfig(request);
				break;
			case 60:
				xmlAnswer = this.getXMLGetTrackingConfig(request);
				break;
			case 70:
				xmlAnswer = this.getXMLGetDistanceMeterConfig(request);
				break;

			// EVENT NOTIFICATIONS.
			case 100:
				xmlAnswer = this.getXMLGetNotificationConfig(request);
				break;
			case 101:
				xmlAnswer = this.getXMLGetDigitalInputNotificationConfig(request);
				break;
			case 102:
				xmlAnswer = this.getXMLGetDigitalInputEventConfig(request);
				break;
			case 103:
				xmlAnswer = this.getXMLGetAnalogInputNotificationConfig(request);
				break;
			case 104:
				xmlAnswer = this.getXMLGetOTHERNotificationConfig(request);
				break;
			case 105:
				xmlAnswer = this.getXMLGetDistanceNotificationConfig(request);
				break;

			case 110:
				xmlAnswer = this.getXMLAllNotificationsConfig(request, session);
				break;
			case 111:
				xmlAnswer = this.getXMLAllDigitalInputNotificationsConfig(request, session);
				break;
			case 112:
				xmlAnswer = this.getXMLAllDigitalInputEnabledEvents(request, session);
				break;
			case 113:
				xmlAnswer = this.getXMLAllAnalogInputNotificationsConfig(request, session);
				break;
			case 114:
				xmlAnswer = this.getXMLAllOTHERNotificationsFromASource(request, session);
				break;
			case 115:
				xmlAnswer = this.getXMLAllDistanceNotificationsConfig(request, session);
				break;

			// ADMINISTRATION.
			case 500:
				// Action 500 lists the services enabled for the device. The position replies use
				// the same list to decide whether OBD data is shown.
				xmlAnswer = this.getXMLAllowedServices(request, session);
				break;

			// FUEL CONTROL.
			case 700:
				// Actions 700 to 702 read fuel data from the results database. 701 and 702 need an
				// interval parameter, which is multiplied by 60,000 and so counts minutes.
				xmlAnswer = this.getXMLGetLastAnalogFuelRead(request);
				break;
			case 701:
				xmlAnswer = this.getXMLFuelReadsWithinInterval(request);
				break;
			case 702:
				xmlAnswer = this.getXMLFuelAlertsWithinInterval(request);
				break;

			}
			return xmlAnswer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE AUTO AUTOANSWER CALL.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			// No row is created by this edit, so InsertId carries the four-letter text null rather
			// than a number.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			// The phone list is not read from the request. An empty string goes to the store call
			// as the phones value.
			String phones = "";
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Llama a la funcional de modificación de autoanswer call.
			result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

			// Message and OperationResult follow the same boolean: OK goes with true and ERROR
			// with false.
			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE CALL.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// getParameter returns null when phoneToCall is absent, and that null is passed to
			// editDeviceCallConfig as it is.
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Llama a la funcional de modificación de call.
			result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE TRACKING.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			// The stored tracking row is read first, so only its enabled field changes and its
			// other settings go to the device as stored. A null row makes the next line throw, and
			// the reply is null.
			GV500TrackingConfig trackingConfig = this.modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// The tracking command is built from the allowed digital inputs as well as from the
			// tracking row, so they are read here and passed through.
			Vector usedDigitalInputs = this.modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			// Only this result decides the reply. The three companion edits below run whether or
			// not it succeeded, and their results are not checked.
			result = this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);

			// The other modes follow the tracking state.
			GV500StartStopConfig startStopConfig = this.modelDBMethods.getStartStopConfig(idDevice);

			// All three companion rows are read before any of them changes. A null row throws at
			// this point, after the tracking command has already been queued, and the reply is
			// then null.
			GV500HarshDrivingConfig harshDrivingConfig = this.modelDBMethods.getHarshDrivingConfig(idDevice);
			GV500CrashDetectionConfig crashDetectionConfig = this.modelDBMethods.getCrashDetectionConfig(idDevice);

			// With tracking on, start and stop mode becomes 1 and harsh driving and crash
			// detection are enabled, while the stored long stop setting stays. With tracking off,
			// mode, harsh driving and crash detection all go to 0 and long stop is switched off as
			// well. Each companion edit stores and sends its own command, so one request queues
			// four commands, tracking first.
			if (enabled==1) {
				//Modificar todos los modos: stop and go, harsh driving y crash detection.
				startStopConfig.mode = 1;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);

				harshDrivingConfig.enabled = 1;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);

				crashDetectionConfig.enabled = 1;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);

			} else {
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);

				harshDrivingConfig.enabled = 0;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);

				crashDetectionConfig.enabled = 0;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);

			}

			// The reply says OK when the tracking edit succeeded, even if a companion edit failed.
			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE ALERTA DE VELOCIDAD.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			// Request speed comes in format: speed-units, e.g. 80-km/h or 50-mph; other units get an error reply.
			String speedText = request.getParameter("speed");
			// split on "-" turns "80-km/h" into 80 and km/h. A value without a dash has no second
			// part and throws. A negative speed such as -5-mph splits into an empty first part,
			// which fails to parse. Both cases give a null reply.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// The device limit is kept in km/h. For "50-mph" the conversion gives 50 × 1.609344 =
			// 80.47, rounded to 80, while 50 and mph are kept for display.
			Integer speedInKMH = this.getSpeedInKMH(speedToShow, unitsToShow);
			// getSpeedInKMH gives null for any unit other than km/h and mph. That case answers
			// with a complete ERROR document instead of null, so the client sees a failed
			// operation.
			if (speedInKMH == null) {
				return "<AdminResult><Message>ERROR</Message><InsertId>" + insertId + "</InsertId><OperationResult>false</OperationResult></AdminResult>";
			}

			// The current row is passed on so editDeviceSpeedAlertProperties can overwrite its
			// limit and enabled fields and send the whole object, keeping any other fields as
			// stored.
			GV500SpeedAlertConfig speedAlertConfig = this.modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the speed alert.
			result = this.editDeviceSpeedAlertProperties(idDevice, enabled, speedInKMH, speedAlertConfig, speedToShow, unitsToShow);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * GET TRACKING.
	 * 
	 * @param idDevice
	 * @return
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		// Builds a TrackingConfiguration element holding the device id and the enabled flag. The
		// name differs from the TrackingConfig element that makeXMLTrackingConfig writes, which
		// has no device id.
		try {
			GV500TrackingConfig track = this.modelDBMethods.getTrackingConfig(idDevice);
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
	 * MODIFICACIÓN DE IGNITION CONFIG.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the enable and other values for the ignition alarm.
			result = this.editDeviceIgnitionProperties(idDevice, enabled);

			// The boolean comes from the whole store-flag-send sequence in
			// editDeviceIgnitionProperties, so false can mean an unknown device, a failed store or
			// a command that was not queued.
			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE MOTOR DISABLE CONFIG.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the enable option and other values for the motor disable.
			result = this.editDeviceMotorDisableConfig(idDevice, enabled);

			// Success here means the motor disable command was queued and its SENT history row
			// written. A failed send also writes a history row, with status NOT SENT.
			if (result == true) {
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
			return null;
		}
	}

	/**
	 * GET ALL CONFIG.
	 * 
	 * Returns the following modules: 1- Device config. 2- Services. 3- Basic
	 * notifications. 4- Zone notifications. 5- Route notifications. 6- Distance
	 * notifications. 7- Event reminders. 8- Digital input reminders.
	 * 
	 * @param request
	 * @param session
	 * @return
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			// User.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			// The session must hold a userInfo attribute, or the user id read above throws and the
			// logged reply is null. These privileges decide which groups of sections are built at
			// all, so a user with none of the flags gets an empty DeviceConfig element.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			// Device and return string.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The basic device row supplies the customer id and the model. The special reports
			// section is looked up with both.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// A section builder returns null on failure. The null checks below leave that section
			// out and keep building the rest, so one broken section does not empty the document.
			StringBuffer xml = new StringBuffer("<AllInfo>");
			StringBuffer aux = null;

			// 1- Device config.
			xml.append("<DeviceConfig>");
			// The basic view has the speed alert, the tracking state and the last keepalive. The
			// keepalive needs the results database and is left out when no connection can be made.
			if (privileges.viewBasicConfig) {
				aux = this.getXMLSpeedAlertConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetTrackingConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetLastKeepalive(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
			}

			// The advanced view adds ignition, motor disable, call, auto answer, distance meter,
			// long stop, movement and the allowed digital and analog inputs, in that order.
			if (privileges.viewAdvancedConfig) {
				aux = this.getXMLGetIgnitionAlarmConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetMotorDisableConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetCallConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetAutoAnswerCallConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetDistanceMeterConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetStartStopConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetMovementAlarmConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLAllAnalogInputEnabledEvents(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
			}

			// Special reports are looked up by customer and device model, then wrapped in
			// SpecialReports.
			if (privileges.reports) {
				aux = this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null) {
					xml.append(aux);
				}
			}
			// After DeviceConfig closes, services and the notification tree are appended with no
			// privilege check in this method. getXMLGetAllNotifs applies its own checks to each
			// notification group.
			xml.append("</DeviceConfig>");

			// 2- Services.
			xml.append(this.getXMLAllowedServices(idDevice));

			// 3- 4- 5- 6- 7- Notifications and reminders.
			xml.append(this.getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * GET ALL NOTIFICATIONS AND REMINDERS.
	 * 
	 * @param request
	 * @param session
	 * @return
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The per-device builder does its own privilege checks. If it returns null, toString
			// throws, and the catch logs the exception and answers null.
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * GET ALL NOTIFICATIONS AND REMINDERS.
	 * 
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			// User.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			// The privileges of the given user id decide which of the four groups below appear. A
			// user with none of them gets an empty DeviceNotitications element.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			// The root element is spelled DeviceNotitications, and clients have to match that
			// exact spelling.
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;

			// Any one of the status, limits or security privileges opens four groups together:
			// basic, digital input, analog input and event reminders.
			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
				// Basic notifications.
				xml.append("<Basic>");
				// This group uses the id from the complete user row, while the distance, zone and
				// route groups below use the userId argument directly.
				aux = this.getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Basic>");
				// Digital input notifications.
				xml.append("<DigitalInputs>");
				aux = this.getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				// Analog input notifications.
				xml.append("<AnalogInputs>");
				aux = this.getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				// Event reminders.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}

			// Distance notifications are split into two sub-elements, and the texts PARTIAL and
			// TOTAL are passed as the type filter for each.
			if (privileges.configDistanceNotif) {
				// Distance notifications.
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Total>");
				xml.append("</Distance>");
			}

			// Zone and route notifications are both shown under the single configZoneNotif
			// privilege.
			if (privileges.configZoneNotif) {
				// Zone notifications.
				xml.append("<Zones>");
				aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Zones>");

				// Route notifications.
				xml.append("<Routes>");
				aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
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


	
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null result from the builder makes toString throw. The exception is logged and the
			// reply is null.
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		
		try
		{
			// A device with no ignition row gives null. The AllInfo builder then leaves the
			// section out, while the request path answers null.
			GV500IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLIgnitionAlarmConfig(GV500IgnitionSensorConfig config)
	{
		try
		{
			// Only the enabled flag is written. The ignition element carries no time or status
			// fields.
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
	   	try
		{
	   		// Formats a UTC millisecond time as wall-clock text at a fixed offset in hours. An
	   		// offset of -3.5 becomes the zone text GMT-3:30, and 5.75 becomes GMT+5:45. A null
	   		// offset throws on unboxing, and the method then returns the text null.
	   		Calendar time = Calendar.getInstance();
	    	time.setTimeInMillis(timeInMillisUTC);
	    	
	    	String timeZone = "";
	    	
	    	// Zero counts as positive, so an offset of 0 builds GMT+0:00.
	    	if (offsetInHours < 0)
	    		timeZone += "-";
	    	else
	    		timeZone += "+";	
	    		    	
	    	// With the sign already written, the rest works on the absolute value. The hours are
	    	// the whole part and the minutes are the fraction times 60.
	    	offsetInHours = Math.abs(offsetInHours);

	    	Integer hoursInt = new Double(Math.floor(offsetInHours)).intValue();
	    	timeZone += hoursInt;
	    		    	
	    	// For 9.5 this is 0.5 × 60 = 30. Float rounding can leave a small fraction, which
	    	// intValue cuts off toward zero.
	    	Integer minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();

	    	// A whole-hour offset gets :00. Any other minute count is appended as computed, with
	    	// no leading zero added.
	    	if (minutesInt == 0)
	    		timeZone += ":00";
	    	else
	    		timeZone += ":" + minutesInt;	    	
	    	
	    	// Setting the zone on the Calendar makes the field reads below return wall time at
	    	// that offset. The instant itself does not change.
	    	time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));

	    	// TimeZone normalizes custom ids, so the printed id has two-digit hours and minutes,
	    	// for example GMT+05:45 rather than the GMT+5:45 built above.
	    	timeZone = time.getTimeZone().getID();
	    
	    	int day = time.get(Calendar.DAY_OF_MONTH);
	    	// Calendar months count from 0, so one is added to print 1 to 12.
	    	int month = time.get(Calendar.MONTH) + 1;
	    	int year = time.get(Calendar.YEAR);
	    	int hour = time.get(Calendar.HOUR_OF_DAY);
	    	Integer minutes = time.get(Calendar.MINUTE);
	    	Integer seconds = time.get(Calendar.SECOND);
	    	
	    	// Minutes and seconds are padded to two digits; hour, day and month are not. Nine
	    	// hours, five minutes and seven seconds therefore print as 9:05:07.
	    	String minutesString = "";
			if (minutes >= 10)
				minutesString = minutes.toString();
			else
				minutesString = "0" + minutes;		
	    	
	    	String secondsString = "";
			if (seconds >= 10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;			

			// The text reads hour:minutes:seconds, then day/month/year, then the zone id, then the
			// fixed label DD/MM/AA.
			String fullText = hour +":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+ timeZone+ " DD/MM/AA";
	    	logger.debug(fullText);
			return fullText;
		}
		catch(Exception e)
		{
			// On failure this returns the four-letter string null, not a null reference, so
			// callers put that text into their XML.
			return "null";
		}
	}
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null from the builder makes toString throw, and the logged reply is null.
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		
		try
		{
			// The last command time is shown at the device's own offset, which comes from its
			// basic row read on the next line.
			GV500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// Zero means no command time is recorded. The text then stays empty instead of showing
			// the start of the epoch at the device's offset.
			if (config.lastSentCommandTimeMillis != 0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);

			// The formatted text is handed to the config object through its setter before the XML
			// is built from that object.
			config.setStringLastCommand(lastCommandTimeString);

			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLMotorDisableConfig(GV500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			// The status comes from statusOfLastCommand here, while history entries built by
			// getMotorConfigXML take theirs from statusString.
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");		
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{
			// The history lives in the results database. With no connection the reply is null
			// rather than an empty IgnitionCommandsHistory element.
			if(!validateAndConnectToResultsDB())
				return null;			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
 			//ultimo mes - dias - horas - minutos y segundos  ---- 1 mes en milis
			long compareTime = System.currentTimeMillis()-2592000000L;

			// The cutoff above is now minus 2,592,000,000 ms, which is 30 × 86,400,000, so only
			// commands from the last 30 days are listed.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			for (int i = 0 ; i <  history.size(); i++) 
			{
				// A failing entry is skipped on its own, so one bad row does not remove the rest
				// of the history.
				try

				{
					GV500MotorDisableConfig info = ((GV500MotorDisableConfig)history.elementAt(i));
					// Each entry uses the history layout, which adds receive time fields to the
					// motor disable element.
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null)xml.append(aux);
				}
				catch(Exception e){}
			}//for
			xml.append("</IgnitionCommandsHistory>");
		 	return xml.toString();		
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}	
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{
			// Connection health also comes from the results database and needs a connection.
			// Without one the reply is null.
			if(!validateAndConnectToResultsDB())
				return null;			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
 			//ultimo semana -- dias - horas - minutos y segundos  ---- 1 semana en milis 604800000 
			long compareTime = System.currentTimeMillis() - 604800000;

		    // The device row supplies the hour offset for the time text. If it is null, entries
		    // with a time fail inside getConnectionHealthXML and are left out, and entries with no
		    // time still appear.
		    GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			for (int i = 0 ; i <  history.size(); i++) 
			{
				try

				{
					GV500ConnectionHealth info = ((GV500ConnectionHealth)history.elementAt(i));
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null)
						xml.append(aux);
				}
				catch(Exception e)
				{
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();		
		}		
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;			
		}			
	}
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getMotorConfigXML(GV500MotorDisableConfig config)
	{
		try
		{
			// Unlike makeXMLMotorDisableConfig, this layout adds ReceiveTimeInMillis and
			// ReceiveTimeInText and takes its status from statusString.
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis  + "]]></ReceiveTimeInMillis>");			
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString  + "]]></ReceiveTimeInText>");			
			xml.append("</MotorDisableConfig>");		
			return xml;
		}
		catch(Exception e)
		{
			// The stack trace goes to standard error rather than to the logger, and the caller
			// leaves the entry out.
			e.printStackTrace();
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getConnectionHealthXML(GV500ConnectionHealth info, GV500DeviceInfo deviceInfo)
	{
		try
		{
			String timeDate = "";
			// A zero or negative time leaves TimeInText empty. deviceInfo is read only inside this
			// branch, so a null device row affects only timed entries.
			if (info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);	
							
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");			
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis  + "]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");		
			return xml;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null ;
		}
	}
	
	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// toString on a null builder result throws, and the catch answers null without
			// logging.
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		
		try
		{
			GV500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config == null)
			{
				return null;
			}
			
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLMovementAlarmConfig(GV500MoveAlarmConfig config)
	{
		try
		{
			// Distance and on_alarm_action are written as stored. getXMLEditMovementAlarmConfig
			// stores 0 as the action.
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Action 30 returns the long stop part of the start and stop row. There is no separate
			// idle time row behind this method.
			return getXMLGetStartStopConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		
		try
		{
			GV500StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLLongStopConfig(GV500StartStopConfig config)
	{
		try
		{
			// Only long_stop_enabled and long_stop_time are written. The start and stop mode is
			// not part of this element.
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>"+ config.long_stop_time +"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		
		try
		{
			GV500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLDistanceMeterConfig(GV500DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			// The total distance is written as stored, and setDeviceDistanceMeterOffset is the
			// method that stores it.
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		
		try
		{
			GV500CallConfig config = modelDBMethods.getCallConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}		

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLCallConfig(GV500CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			// The phone number sits in CDATA, so characters such as & or < pass through without
			// escaping.
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		
		try
		{
			GV500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	//------------------------------------------------------------------------------------------------
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GV500AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			// mode 1 when the device waits for more than one ring before answering
			int mode = 0;
			
			// Stored rings map back to the mode the client uses: 3 rings reads as 1, and 1 ring or
			// the 0 stored for an unknown mode reads as 0.
			if(config.numberOfRings > 1)mode = 1;
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}
	

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The lookup called here is getXMLSpeedAlertConfig, named without Get, unlike the
			// methods around it.
			return getXMLSpeedAlertConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		
		try
		{
			GV500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLSpeedAlertConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLSpeedAlertConfig(GV500SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			// Speed is the km/h limit the device uses. SpeedToShow and UnitsToShow hold the value
			// as the user entered it, for example 50 and mph for a limit of 80.
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}

	//------------------------------------------------------------------------------------------------
	
	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}		
		catch(Exception e)
		{
			return null;			
		}			
	}
	

	//------------------------------------------------------------------------------------------------

	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		
		try
		{
			GV500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config == null)
				return null;
			
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	

	//------------------------------------------------------------------------------------------------

	
	public StringBuffer makeXMLTrackingConfig(GV500TrackingConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			// Only the enabled flag is written; the device id is not part of this element.
			xml.append("<Enabled>" + config.enabled + "</Enabled>");			
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null ;
		}
	}

	//------------------------------------------------------------------------------------------------
	
	public String getXMLEditLongStopEventConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
	
			// longStop must parse as a whole number. It is stored and sent unchanged as
			// long_stop_time.
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
	
			// The stored start and stop row is read so its mode and other fields keep their values
			// unless changed below. A null row makes the next line throw, and the reply is null.
			GV500StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
			
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			
			// Turning long stop on also forces start and stop mode 1 and switches on tracking,
			// harsh driving and crash detection, and each of those sends its own command. Turning
			// it off changes only the two long stop fields and leaves the other functions as they
			// are.
			if(enabled == 1)
			{
				//creo que esto seria siempre y cuando este activado el long stop event
				startStopConfig.mode = 1;  //modo siempre 1
				GV500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
				
				GV500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);  
				GV500CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
				
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig); 
				
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// The start and stop row is stored and sent last, after the companion commands, and
			// the reply reflects only this step.
			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			
			
			if(result)message = "OK";
			else message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();

		}

		catch(Exception e)
		{
			return null;			
		}					
	}
	


	//------------------------------------------------------------------------------------------------
	
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// totalDistance must parse as a long. The boxed value is unboxed into the long
			// parameter of setDeviceDistanceMeterOffset.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Only the offset is stored and the function flagged, and no command is sent, so
			// OperationResult reports the database step alone.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result)message = "OK";
			else message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();

		}

		catch(Exception e)
		{
			return null;			
		}					
	}
	

 
	//------------------------------------------------------------------------------------------------


    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
    {
        try{
            String message="";
            String insertId="null";
            // A missing or non-numeric "deviceId" or "enabled" parameter throws here and the
            // method returns null instead of an XML reply.
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            int enabled=Integer.parseInt(request.getParameter("enabled"));
            // The movement alarm always uses a 20 distance and action 0; only the enabled state
            // comes from the request.
            int distance=20;
            int on_alarm_action=0;
            boolean result=false;
            StringBuffer xml=new StringBuffer("<AdminResult>");
            // OperationResult is false when the device is unknown, storing fails, the stored row
            // cannot be read back, the flag cannot be set or the command is not queued.
            result=editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
            if(result){message = "OK";}
            else{message = "ERROR";}
            xml.append("<Message>"+message+"</Message>");
            // No row is inserted by this edit, so InsertId is always the literal text null.
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){xml.append("<OperationResult>true</OperationResult>");}
            else{xml.append("<OperationResult>false</OperationResult>");}
            xml.append("</AdminResult>");
            return xml.toString();
        }catch(Exception e){return null;}

    }

    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
    {
        try {
            String message = "";
            String insertId = "null";
            // A missing or non-numeric "deviceId" makes the method return null rather than an
            // error document.
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            // editPanicButtonAlertProperties takes only the device id. It updates the stored panic
            // button row and reads it back, and sends no command.
            result = editPanicButtonAlertProperties(idDevice);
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
            return null;
        }
    }

    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
    {
        // The communication parameters in this row are what the command builder needs, so an
        // unknown device stops here before anything is stored.
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The new values are stored first. A failure further on leaves them stored although no
        // command was queued for the device.
        if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        GV500CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        // Every edit follows the same order: store the new settings, mark the function as needing
        // configuration, send the command, then record the send time and transaction id. The flag
        // is set before the send so that a failed send leaves the device marked as still needing
        // the configuration.
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_call", idDevice)) {
            return false;
        }
        // The configuration read back from the database is sent, rather than the request values,
        // so the device receives exactly what was stored.
        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        // If the send helper caught an exception it returns null, and reading sendOK then throws.
        // This method has no try block, so getXMLEditCallConfig catches the exception and answers
        // null instead of an ERROR document.
        if (!notifTransaction.sendOK) {
            return false;
        }
        // The method returns true as soon as the command has been sent, whatever the status update
        // returns.
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }

    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        int numberOfRings = 0;

        // Mode 0 answers after 1 ring and mode 1 after 3 rings; any other mode stores 0 rings.
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        // The phone list is stored as passed, and getXMLEditAutoAnswerCallConfig passes an empty
        // string.
        if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        GV500AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_autoanswercall", idDevice)) {
            return false;
        }
        // The row read back from the database, with its ring count, is what the builder turns into
        // a command.
        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * usedDigitalInputs is passed on unchanged to build the tracking command.
     */
    public boolean editDeviceTrackingProperties(int idDevice, GV500TrackingConfig trackingConfig, Vector usedDigitalInputs) {
        try
        {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }

            // Only the enabled state is stored for tracking; the other settings go to the device
            // through the command below.
            if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }

            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_tracking", idDevice)) {
                return false;
            }
            // The passed configuration object goes to the builder together with the allowed
            // digital inputs. The caller's object, not a fresh read, is what the device receives.
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        }
        catch(Exception e)
        {
            // The catch also covers a null transaction from the send helper, so a failed build or
            // send gives false here instead of an exception.
            return false;
        }

    }

    public boolean editDeviceHarshDrivingProperties(int idDevice, GV500HarshDrivingConfig config) {
        try {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // Only the enabled state is stored; the full configuration object is what the device
            // receives.
            if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if(config == null){
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_harsh_driving", idDevice)) {
                return false;
            }
            // Callers in this class pass the row as read from the database with only enabled
            // changed, so the device receives the stored settings plus the new state.
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean editDeviceCrashDetectionProperties(int idDevice, GV500CrashDetectionConfig config) {
        try {
            GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // Only the enabled state is stored; the full configuration object is what the device
            // receives.
            if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if(config == null){
                return false;
            }
            if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_crash_detection", idDevice)) {
                return false;
            }
            // As with harsh driving, the catch below turns a null transaction into false.
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }



    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed,
            GV500SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {
        // The device row is read before the object is touched, but the copy into speedAlertConfig
        // below happens even when the device turns out unknown, so the caller's object changes
        // either way.
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        // The request values are copied into the passed configuration object before it is sent,
        // because the device command is built from that object and not from the database.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        // The display value and unit are stored next to the km/h limit, so
        // getXMLGetSpeedAlertConfig can show them back as entered.
        if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (speedAlertConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_speed", idDevice)) {
            return false;
        }
        // The updated caller object is sent, not a row read back from the database as in the call
        // and ignition edits.
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * Returns null for any unit other than "km/h" or "mph", and also when the unit is null, so
     * callers must check for null before unboxing.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow) {
        try {
            // unitsToShow.equals throws when the unit is null, and the catch returns null. The
            // match is case-sensitive, so KM/H also gives null. A km/h value comes back unchanged,
            // for example 80 stays 80.
            if (unitsToShow.equals("km/h")) {
                return (value);
            } else if (unitsToShow.equals("mph")) {
                // Miles are converted with the exact factor of 1.609344 km per mile and rounded to
                // the nearest whole km/h, e.g. 60 mph gives 96.56 and returns 97.
                Double kmh = value * 1.609344;
                return (Math.round(kmh.floatValue()));
            } else {
                return (null);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {

        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) {
            return false;
        }
        GV500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null) {
            return false;
        }
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_ignition", idDevice)) {
            return false;
        }
        // The ignition row read back from the database is what gets sent, as in the call and auto
        // answer edits.
        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }

    }

    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled) {
        // The results database must be reachable before anything is changed or sent; otherwise the
        // command could reach the device with no row to record it.
        if (!validateAndConnectToResultsDB()) {
            return false;
        }
        // The timestamp is taken once before any work so the SENT and NOT SENT rows carry the same
        // instant that the text form below is built from.
        long now = System.currentTimeMillis();
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The device's own hour offset is used so the stored text time matches the device's local
        // clock rather than the server's.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return false;
        }
        // The motor disable row is read again after storing, so the command and the history row
        // carry the stored enabled value.
        GV500MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return false;
        }
        // Unlike the other edits, no need-config flag is set before this send.
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            // A failed send is still recorded, with status "NOT SENT", so the command history
            // shows every attempt; the transaction id must parse as a long or a
            // NumberFormatException escapes, since this method has no try block.
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
            return false;
        }
        // A queued command is recorded as SENT with the same now and nowInText used for a failed
        // attempt. The history row is written before the send status update.
        resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
        // The need-config flag is never raised for motor disable, but the flag and status update
        // here still records status 1 with the send time and transaction id.
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    public boolean editDeviceStartStopProperties(int idDevice, GV500StartStopConfig config) {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // The mode and the long stop settings are stored together, and the passed configuration is
        // sent as given.
        if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        // The flag is raised only after the row is stored, so a failed store leaves no pending
        // flag for start and stop.
        if (!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_start_stop", idDevice)) {
            return false;
        }
        // config is sent as passed, with whatever the caller changed, rather than read back from
        // the database.
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_mitaro_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * No command is sent here; the offset is only stored and the function is flagged, so the
     * device gets the new value with its next configuration.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
    {
        GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // Returns false only when the device is unknown or the offset cannot be stored.
        if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
        {
            if(dataBaseController.putNeedConfigFlag("sp_mitaro_functions_distance_meter", idDevice))
            {

                return(true);
            }
            else
            {
                return(true);
            }


        }
        return(false);

    }

    /**
     * OBD data may be shown only when one of the device's services is named "obd_data"; a null
     * list or a non-GV500Service entry gives false.
     */
    public boolean checkIfServiceIsAllowed(Vector allowedServices) {
        try {
            // The loop stops at the first service whose name equals obd_data exactly, including
            // case.
            for (int i = 0; i < allowedServices.size(); i++) {
                GV500Service service = (GV500Service) allowedServices.elementAt(i);
                if (service.name.equals("obd_data")) {
                    return (true);
                }
            }
            return (false);
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
            // The allowed services are read once per request and the result is used for every
            // point in the interval.
            Vector allowedServices=modelDBMethods.getAllowedServices(deviceId);
            // showOBDData decides two things for every point: whether event type 110 points are
            // listed and whether OtherParams is filled.
            boolean showOBDData=checkIfServiceIsAllowed(allowedServices);
            for(int i=0; i<points.size(); i++)
            {
                // Each point is handled on its own so one bad point is skipped without losing the
                // rest of the list.
                try
                {
                    // A list element that is not a GV500ResultPoint fails this cast and is skipped
                    // by the catch below.
                    GV500ResultPoint result=(GV500ResultPoint)points.elementAt(i);
                    // OBD data events (type 110) are only listed when the OBD service is allowed
                    if(result.eventType != 110 || showOBDData)
                    {
                        StringBuffer resultXML=getXMLResultPointInfo(result, showOBDData);
                        // A point whose XML could not be built yields null and is left out.
                        if(resultXML != null)
                        {
                            xml.append(resultXML);
                        }
                    }
                }
                catch(Exception e){}

            }
            // An empty interval returns an empty buffer, not null; null means the points or
            // services could not be read.
            return(xml);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null if any field needed here is null, such as latitude or longitude, so the caller
     * drops the whole point.
     */
    public StringBuffer getXMLResultPointInfo(GV500ResultPoint result, boolean showOBDData) {
        try {
            StringBuffer xml = new StringBuffer();
            // Fields appear in a fixed order, and the GPS layout of the last-position replies
            // repeats it without Battery.
            xml.append("<PositionResult>");
            xml.append("<IdResult>" + result.resultId + "</IdResult>");
            xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
            // The flag is sent with each point so the client knows whether OtherParams may hold
            // data.
            xml.append("<ShowOBDData>" + showOBDData + "</ShowOBDData>");
            xml.append("<Latitude>"+"<![CDATA[" + result.latitude.toString() + "]]>"+"</Latitude>");
            xml.append("<Longitude>"+"<![CDATA[" + result.longitude.toString() + "]]>"+"</Longitude>");
            xml.append("<Time>" + result.time + "</Time>");
            xml.append("<LocationType>" + result.locationType + "</LocationType>");
            // The four cell codes are joined with single spaces, so codes 1, 2, 3 and 4 give the
            // text 1 2 3 4. A null code prints as null.
            xml.append("<CellId>"+"<![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]>"+"</CellId>");
            // Positions are never reported as cell based here; the cell values are only listed.
            xml.append("<HasCellPosition>0</HasCellPosition>");
            xml.append("<Battery>"+"<![CDATA[" + result.batteryStatus + "]]>"+"</Battery>");
            xml.append("<Speed>"+"<![CDATA[" + result.speed + "]]>"+"</Speed>");
            xml.append("<Bearing>"+"<![CDATA[" + result.bearing + "]]>"+"</Bearing>");
            xml.append("<Ignition>"+"<![CDATA[" + result.ignition + "]]>"+"</Ignition>");
            xml.append("<EventType>"+"<![CDATA[" + result.eventType + "]]>"+"</EventType>");
            // getEventTypeName returns an empty string, so EventName is empty for every point.
            xml.append("<EventName>"+"<![CDATA[" + getEventTypeName(result.eventType) + "]]>"+"</EventName>");
            xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
            xml.append("<ExternalEventCategory>"+"<![CDATA[" + result.externalEventCategory + "]]>"+"</ExternalEventCategory>");
            xml.append("<ExternalEventName>"+"<![CDATA[" + result.externalEventName + "]]>"+"</ExternalEventName>");
            xml.append("<ExternalEventSource>"+"<![CDATA[" + result.externalEventSource + "]]>"+"</ExternalEventSource>");
            xml.append("<ExternalEventParams>"+"<![CDATA[" + result.externalEventParams + "]]>"+"</ExternalEventParams>");
            // OtherParams keeps its tag even when OBD data is hidden, so every PositionResult has
            // the same set of fields.
            if (showOBDData) {
                xml.append("<OtherParams>"+"<![CDATA[" + result.otherParams + "]]>"+"</OtherParams>");
            } else {
                xml.append("<OtherParams>"+"<![CDATA[" + "" + "]]>"+"</OtherParams>");
            }

            // Each Has flag is always written, but the value, category and event tags follow only
            // when the flag is true.
            xml.append("<HasAnalog1>"+"<![CDATA[" + result.hasAnalog1 + "]]>"+"</HasAnalog1>");
            if (result.hasAnalog1) {
                xml.append("<Analog1>"+"<![CDATA[" + result.analog1 + "]]>"+"</Analog1>");
                xml.append("<CatAnalog1>"+"<![CDATA[" + result.catAnalog1 + "]]>"+"</CatAnalog1>");
                xml.append("<EvtAnalog1>"+"<![CDATA[" + result.evtAnalog1 + "]]>"+"</EvtAnalog1>");
            }
            xml.append("<HasAnalog2>"+"<![CDATA[" + result.hasAnalog2 + "]]>"+"</HasAnalog2>");
            if (result.hasAnalog2) {
                xml.append("<Analog2>"+"<![CDATA[" + result.analog2 + "]]>"+"</Analog2>");
                xml.append("<CatAnalog2>"+"<![CDATA[" + result.catAnalog2 + "]]>"+"</CatAnalog2>");
                xml.append("<EvtAnalog2>"+"<![CDATA[" + result.evtAnalog2 + "]]>"+"</EvtAnalog2>");
            }
            xml.append("<HasDigital1>"+"<![CDATA[" + result.hasDigital1 + "]]>"+"</HasDigital1>");
            if (result.hasDigital1) {
                xml.append("<Digital1>"+"<![CDATA[" + result.digital1 + "]]>"+"</Digital1>");
                xml.append("<CatDigital1>"+"<![CDATA[" + result.catDigital1 + "]]>"+"</CatDigital1>");
                xml.append("<EvtDigital1>"+"<![CDATA[" + result.evtDigital1 + "]]>"+"</EvtDigital1>");
            }
            xml.append("<HasDigital2>"+"<![CDATA[" + result.hasDigital2 + "]]>"+"</HasDigital2>");
            if (result.hasDigital2) {
                xml.append("<Digital2>"+"<![CDATA[" + result.digital2 + "]]>"+"</Digital2>");
                xml.append("<CatDigital2>"+"<![CDATA[" + result.catDigital2 + "]]>"+"</CatDigital2>");
                xml.append("<EvtDigital2>"+"<![CDATA[" + result.evtDigital2 + "]]>"+"</EvtDigital2>");
            }
            xml.append("</PositionResult>");
            return (xml);
        } catch (Exception e) {
            return null;
        }

    }



	// XXX Digital input event notifications
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			// The session must hold userInfo. Its user id is stored as the owner, and later edits
			// and deletes compare against it.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			// InsertId stays the text null here although a new row is inserted.
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request
					.getParameter("type"));

			// Boolean.parseBoolean gives true only for the text true in any letter case. A missing
			// parameter or any other text gives false.
			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));

			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request
					.getParameter("allTime"));
			boolean overnight = false;
			// These whole-day bounds stay in place when allTime is true, and the request's
			// startTime and endTime are then never read.
			String startTime = "00:00:00";
			String endTime = "23:59:59";

			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				// Times must arrive as HH:MM. Only the first two parts are read and :00 is
				// appended, so 08:15 is stored as 08:15:00, while 08:15:30 would be stored as
				// 08:15:30:00.
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				// Each bound becomes seconds since midnight from hours and minutes alone: 08:00 is
				// 28,800 and 18:00 is 64,800.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// Overnight marks a window that wraps past midnight. 08:00 to 18:00 is not
				// overnight, 20:00 to 06:00 (72,000 against 21,600) is, and equal bounds also
				// count as overnight.
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			String status = "active";
			// The row is created with status active and the session user as owner. The boolean
			// from the insert alone decides OK or ERROR.
			boolean result = modelDBMethods
					.insertDeviceDigitalInputEventNotificationConfig(idDevice,
							eventTypeInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime,
							auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}

	// XXX Analogic input event notifications
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the id of the input event in the allowed table and must be numeric, or the
			// reply is null.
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

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				// A start or end time without a colon has a single part, so reading the minutes
				// throws, and the logged reply is null.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			String status = "active";
			// The analog insert takes the same argument list as the digital input insert,
			// including the owner id and the status active.
			boolean result = modelDBMethods
					.insertDeviceAnalogInputEventNotificationConfig(idDevice,
							eventTypeInAllowedTable, sendmail, mailA, mailB,
							days, overnight, allTime, startTime, endTime,
							auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}


	// Event notifications
	public String getXMLInsertNewDeviceEventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The notification type stays text here, unlike the numeric type of the input
			// notifications.
			String type = request.getParameter("type");

			// event1 and event2 are two independent on/off choices stored with the notification.
			boolean event1 = Boolean.parseBoolean(request
					.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request
					.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request
					.getParameter("sendsms"));

			boolean sendmail = Boolean.parseBoolean(request
					.getParameter("sendmail"));

			// The operator codes must be numeric even when SMS is off, otherwise the whole insert
			// fails with a null reply.
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));

			// An absent phone or mail parameter arrives as null and is stored as given.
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
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			String status = "active";
			boolean result = modelDBMethods
					.insertDeviceEventNotificationConfig(idDevice, type,
							event1, event2, sendsms, sendmail, phoneA,
							operatorA, phoneB, operatorB, mailA, mailB, days,
							overnight, allTime, startTime, endTime,
							auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}

	// OTHER events notifications
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");

			// type is given as "source:name"
			String[] source_name = type.split(":");
			String source = source_name[0];
			// A type with no colon has no second part and throws. With extra colons, as in a:b:c,
			// only the first two parts are used, giving source a and name b.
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

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			String status = "active";
			boolean result = modelDBMethods
					.insertDeviceOTHEREventNotificationConfig(idDevice,
							source, name, sendsms, sendmail, phoneA, operatorA,
							phoneB, operatorB, mailA, mailB, days, overnight,
							allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	

	// XXX Digital input event notifications
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(
			HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// notificationId names the row to change. The device id is used only in the ownership
			// lookup.
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));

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
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}


			// Ownership is checked after parsing. A notification that is missing or owned by
			// another user gives a null reply, not an ERROR document.
			if (getOwnDigitalInputNotification(request, idDevice, notificationId) == null)
				return null;
			// The edit is keyed by notification id alone, after the check above has tied that id
			// to the device and the user.
			boolean result = modelDBMethods
					.editDeviceDigitalInputEventNotificationConfig(
							notificationId, sendmail, mailA, mailB, days,
							overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}

	// XXX Analogic input event notifications
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));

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
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}


			// The same ownership rule as the digital edit applies: not found or not owned gives
			// null.
			if (getOwnAnalogInputNotification(request, idDevice, notificationId) == null)
				return null;
			boolean result = modelDBMethods
					.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail,
							mailA, mailB, days,
							overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}



	// XXX Edit device digital input
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");

			boolean active = Boolean.parseBoolean(request
					.getParameter("active"));


			// A missing input row makes the next check throw, and the logged reply is null.
			GV500DigitalInputEvent event = modelDBMethods
					.getDeviceDigitalInputConfig(deviceId, eventId);

			// inputs that cannot be shut down always stay active
			if (!event.canBeShutDown)
				active = true;

			// The given name is stored as received, including null when the parameter is absent.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(
					deviceId, eventId, active, givenName);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceEventNotificationConfig(
			HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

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
						* 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}


			// The && stops before the database edit when the session user does not own the
			// notification, so the reply is ERROR and nothing changes.
			boolean result = getOwnEventNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId,
					event1, event2, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			logger.error("Exception", e);
			return null;
		}
	}
	

	

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt( request.getParameter("operatorA") );
			int operatorB = Integer.parseInt( request.getParameter("operatorB") );
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt( request.getParameter("days") );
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

			// OTHER notifications have no event1 or event2 choices. Apart from that the fields and
			// the ownership-first order match the event edit.
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail,
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// The delete runs only for an owned notification and is keyed by both device and
			// notification id. A foreign id gives an ERROR reply.
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// Analog deletes follow the digital rule: ownership first, then the delete keyed by
			// device and notification.
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// Event notification deletes use the same ownership check before the delete.
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// OTHER notification deletes use the same ownership check before the delete.
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}
			else{
				xml.append("<OperationResult>false</OperationResult>");
			}

			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();

			// Digital inputs are wrapped in Inputs and analog ones in AnalogInputs, but each
			// single entry is an Input element in both lists.
			xml.append("<Inputs>");

			for(int i=0;i<inputs.size();i++){
				try{
					// An element of the wrong type fails this cast and is skipped. A null vector
					// fails at size and the method returns null.
					GV500DigitalInputEvent input = (GV500DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Inputs>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<AnalogInputs>");

			for(int i=0;i<inputs.size();i++){
				try{
					GV500AnalogInputConfig input = (GV500AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</AnalogInputs>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			// A null vector from the lookup makes the builder throw and return null, and the
			// AllInfo section is then left out.
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return this.makeXMLAllDigitalInputEnabledEvents(inputs);

		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return this.makeXMLAllAnalogInputEnabledEvents(inputs);

		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(GV500DigitalInputEvent input){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Input>");
			xml.append("<Id>"+ input.id +"</Id>");
			xml.append("<DeviceId>"+ input.deviceId +"</DeviceId>");
			xml.append("<Category><![CDATA["+ input.category +"]]></Category>");
			xml.append("<SourceName><![CDATA["+ input.sourceName +"]]></SourceName>");
			xml.append("<InputNumber>"+ input.inputNumber +"</InputNumber>");
			xml.append("<Value>"+ input.value +"</Value>");
			xml.append("<GivenName><![CDATA["+ input.givenName +"]]></GivenName>");
			xml.append("<Active>"+ input.active +"</Active>");
			// CanBeShutDown lets the client know whether Active can be changed.
			// getXMLEditDeviceDigitalInputEvent forces active on when it is false.
			xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogInputEvent(GV500AnalogInputConfig input){
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Input>");
			xml.append("<Id>"+ input.id +"</Id>");
			xml.append("<DeviceId>"+ input.deviceId +"</DeviceId>");
			// Numeric fields are wrapped in CDATA here, unlike in the digital input element.
			xml.append("<IsAlert><![CDATA["+ input.isAlert +"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+ input.eventName +"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+ input.alertCategory +"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+ input.input +"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+ input.minValue +"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+ input.maxValue +"]]></MaxValue>");
			xml.append("</Input>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			// A results-database connection is required before the list is built, although the
			// list itself comes from modelDBMethods. Without one the reply is null.
			if( !this.validateAndConnectToResultsDB() )
				return null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if( !this.validateAndConnectToResultsDB() )
				return null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);

			// The Notifications wrapper is written even for an empty list, so an empty result
			// differs from a failed one, which is null.
			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500DigitalInputNotificationConfig notif = (GV500DigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500AnalogInputNotificationConfig notif = (GV500AnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId){
		try{
			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device from the database
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500NotificationConfigInfo notif = (GV500NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// source narrows the OTHER notifications to one source. A missing parameter is passed
			// on as null.
			String source = request.getParameter("source");

			StringBuffer xml = new StringBuffer();

			// get the user's notification configs for the device and source from the database
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId, source);

			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++){
				try{
					GV500OtherEventsNotificationInfo notif = (GV500OtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = this.getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
				}
			}

			xml.append("</Notifications>");

			return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			GV500DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// A missing input row makes the builder return null, toString then throws, and the
			// reply is null.
			return this.makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500DigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);

			// A notification that is missing or owned by someone else comes back null. The builder
			// then fails and the reply is null.
			return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	private GV500DigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
		// getSession(false) returns null when there is no session, and this dereference then
		// throws to the caller, whose catch answers null or whose check fails.
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		// The row was looked up by device and notification id together, so only the owner needs
		// comparing here.
		return (notif != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500AnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);

			return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	private GV500AnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		return (notif != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500NotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);

			return this.getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	private GV500NotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		return (notif != null && notif.userId == auxUser.userId) ? notif : null;
	}

	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500OtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);

			return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	private GV500OtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		return (notif != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public StringBuffer getXMLNotificationConfigInfo(GV500NotificationConfigInfo notif){
		try{
			StringBuffer xml = new StringBuffer();


			xml.append("<NotificationConfig>");

			xml.append("<Id>");
				xml.append(notif.notificationId);
			xml.append("</Id>");
			xml.append("<Type>");
				// Type is written as plain text, not in CDATA, unlike the phone and mail fields.
				xml.append(notif.type);
			xml.append("</Type>");
			xml.append("<IdDevice>");
				xml.append(notif.deviceId);
			xml.append("</IdDevice>");
			xml.append("<SendSMS>");
				xml.append(notif.sendsms);
			xml.append("</SendSMS>");
			xml.append("<SendMail>");
				xml.append(notif.sendmail);
			xml.append("</SendMail>");
			xml.append("<PhoneA><![CDATA[");
				xml.append(notif.phoneA);
			xml.append("]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[");
				xml.append(notif.phoneB);
			xml.append("]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[");
			xml.append(notif.operatorA);
		xml.append("]]></OperatorA>");
		xml.append("<OperatorB><![CDATA[");
			xml.append(notif.operatorB);
		xml.append("]]></OperatorB>");
			xml.append("<MailA><![CDATA[");
				xml.append(notif.mailA);
			xml.append("]]></MailA>");
			xml.append("<MailB><![CDATA[");
				xml.append(notif.mailB);
			xml.append("]]></MailB>");
			xml.append("<Days><![CDATA[");
				xml.append(notif.days);
			xml.append("]]></Days>");
			xml.append("<Overnight><![CDATA[");
				xml.append(notif.overnight);
			xml.append("]]></Overnight>");
			xml.append("<AllTime><![CDATA[");
				xml.append(notif.allTime);
			xml.append("]]></AllTime>");
			xml.append("<StartTime><![CDATA[");
				xml.append(notif.startTime);
			xml.append("]]></StartTime>");
			xml.append("<EndTime><![CDATA[");
				xml.append(notif.endTime);
			xml.append("]]></EndTime>");
			xml.append("<Event1><![CDATA[");
				xml.append(notif.event1);
			xml.append("]]></Event1>");
			xml.append("<Event2><![CDATA[");
				xml.append(notif.event2);
			xml.append("]]></Event2>");

			xml.append("</NotificationConfig>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}




	public StringBuffer getXMLOTHERNotificationConfigInfo(GV500OtherEventsNotificationInfo notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// Source and Name are written without CDATA, unlike the contact fields below them.
			xml.append("<Source>"+notif.source+"</Source>");
			xml.append("<Name>"+notif.name+"</Name>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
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


			xml.append("</NotificationConfig>");	
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV500DigitalInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
			xml.append("<NotificationConfig>");

			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
			xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
			xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");	
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV500AnalogInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml= new StringBuffer();		
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
			xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");	
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try
		{
			// minutesAgo × 60 is computed as an int before the multiply by 1000L widens it, so 30
			// minutes gives a cutoff 1,800,000 ms before now.
			long selectedInterval= new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			GV500ResultPoint  result  = null;
			// OBD protocol events are skipped when looking for the last position
			int OBDEventTypeToExclude=110;
			Vector allowedServices = null;

			// Allowed services are read before the position query, so they are fetched even when
			// the reply will be WAIT.
			allowedServices = modelDBMethods.getAllowedServices(deviceId);
			boolean showOBDData = checkIfServiceIsAllowed(allowedServices);


			// The query gets the cutoff and event type 110 to leave out. A null result means no
			// point qualifies.
			result = getLastKnownExactPosition( deviceId, selectedInterval, OBDEventTypeToExclude);

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");	
			// DeviceId comes before the status in both cases. WAIT has nothing after it, while
			// READY is followed by a PositionResult whose layout depends on the location type.
			if (result==null){
				xml.append("<Status>"+"WAIT"+"</Status>");
			}else{
				xml.append("<Status>"+"READY"+"</Status>");	

				// 0 and 1: exact GPS point, 2: cell based location
				if ((result.locationType==0)||
					(result.locationType==1))
				{
					// The GPS layout has the same fields, in the same order, as
					// getXMLResultPointInfo without Battery.
					xml.append("<PositionResult>");	
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");	
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");	
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");	
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType)+"]]></EventName>");	

					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

					if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					else xml.append("<OtherParams><![CDATA[]]></OtherParams>");

					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

					}	
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

					}	

					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
					if (result.hasDigital1)
					{
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

					}

					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
					if (result.hasDigital2)
					{
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");	
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");	
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");	
					}
					xml.append("</PositionResult>");	

				}else if (result.locationType==2)
				{
					// A cell point needs its coordinates from the cell table. Any empty or
					// non-numeric code leaves cellInfo null and leads to the type 3 layout.
					CellInfo cellInfo = null;
					
					try{
						if ((!result.MCC.equals(""))&&
						(!result.MNC.equals(""))&&
						(!result.LAC.equals(""))&&
						(!result.CID.equals("")))
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							// The four codes are parsed as int before the lookup, so a code beyond
							// int range also ends in the catch with cellInfo null.
							cellInfo= dataBaseController.getCellInfoFromDatabase (MCC,MNC,LAC,CID );
					
						}
					}catch(Exception e)
					{
						cellInfo = null;
					}
					if (cellInfo!=null)
					{
						xml.append("<PositionResult>");	
						xml.append("<LocationType>"+result.locationType+"</LocationType>");	
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");

						// Latitude and longitude here come from the cell table and are written
						// without CDATA.
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is the fixed value 700, written for every cell-based
						// position.
						xml.append("<CellRadius>700</CellRadius>");	


						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");	

						xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");	
						xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
						xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");	
						xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");	
						xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType)+"]]></EventName>");	
						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

						if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						else xml.append("<OtherParams><![CDATA[]]></OtherParams>");


						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
						if (result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

						}	
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
						if (result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

						}	

						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
						if (result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

						}

						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
						if (result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");	
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");	
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");	
						}


						xml.append("</PositionResult>");	
					}else{
						// cell data missing or unknown: reported as location type 3
						xml.append("<PositionResult>");	
						// This fallback has no coordinates, speed, bearing, ignition or event
						// type. It keeps the time, the external event fields, OtherParams and the
						// input values.
						xml.append("<LocationType>3</LocationType>");	
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");

						xml.append("<Time>"+result.time+"</Time>");	

						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");	
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");	
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");	
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");	
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");	

						if (showOBDData) xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						else xml.append("<OtherParams><![CDATA[]]></OtherParams>");


						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");	
						if (result.hasAnalog1)
						{
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");	
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");	
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");	

						}	
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");	
						if (result.hasAnalog2)
						{
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");	
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");	
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");	

						}	

						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");	
						if (result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");	
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");	
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");	

						}

						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");	
						if (result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");	
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");	
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");	
						}


						xml.append("</PositionResult>");	
					}
				}

			}
			// A READY result whose location type is not 0, 1 or 2 gets no PositionResult at all.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
  
    
    public StringBuffer getXMLZoneNotificationConfigInfo(GV500ZoneNotificationConfig notif)
    {
    	try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			// The zone fields come from notif.zoneInfo. A null zoneInfo throws, and the method
			// returns null.
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append("<ZoneName><![CDATA["+notif.zoneInfo.name+"]]></ZoneName>");
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			// ZoneIsRoute and the Type element below both carry zoneInfo.type.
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
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
    }
    
    /**
     * Check if there is a log available for a parametrized time [compareTime] or newer. 
     * 
     * @param request Given object with all request parameters.
     * @return String containing XML with these fields:
     * 		   - Status --> Status of device log available ("READY" or "WAIT").
	 *				     READY if log is available and WAIT otherwise.
	 *		   - PositionResult: Latitude, Longitude, Time, IdResult, IdDevice and Speed
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) 
    {
        try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // compareTime is a millisecond time sent by the client. It must parse as a long, or
            // the reply is null.
            String compareTime = request.getParameter("compareTime");
            GV500ResultPoint result = null;
            int OBDEventTypeToExclude = 110;

            result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime), OBDEventTypeToExclude);
            
            Vector allowedServices = null;
            boolean showOBDData = false;
            
            // Services are read only once a candidate point exists. An event type 110 point
            // returned while the OBD service is off counts as no point, so the reply is WAIT.
            if(result!=null)
            {
            	allowedServices = modelDBMethods.getAllowedServices(deviceId);
            	showOBDData = checkIfServiceIsAllowed(allowedServices);
            	if(result.eventType == OBDEventTypeToExclude && !showOBDData)
            	{
            		result = null;
            	}
            }
            
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if(result==null)
            {
                xml.append("<Status>WAIT</Status>");
            }
            else
            {
            	xml.append("<Status>READY</Status>");
            	// The position layouts from here on match getXMLLastKnownPosition, but this reply
            	// has no DeviceId element before the status.
            	if(result.locationType == 0 || result.locationType == 1)
            	{
            		xml.append("<PositionResult>");
            		xml.append("<IdResult>"+result.resultId+"</IdResult>");
                    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                    xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
                    xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
                    xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
                    xml.append("<Time>"+result.time+"</Time>");
                    xml.append("<LocationType>"+result.locationType+"</LocationType>");
                    xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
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
                    if(showOBDData)
                    	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                    else
                    	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
                    xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                    if(result.hasAnalog1)
                    {
                    	xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
                    	xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
                    	xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
                    }
                    xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                    if(result.hasAnalog2)
                    {
                    	xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
                    	xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
                    	xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
                    }
                    xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                    if(result.hasDigital1)
                    {
                    	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                    	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                    	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                    }
                    xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                    if(result.hasDigital2)
                    {
                    	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
                    	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
                    	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
                    }
            		xml.append("</PositionResult>");
            	}
            	else if(result.locationType == 2)
            	{
            		CellInfo cellInfo = null;
            		try
            		{
            			// Same cell rule as the last-position reply: four non-empty numeric codes
            			// and a known cell give the type 2 layout, anything else the type 3
            			// fallback.
            			if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
            			{
            				int MCC = Integer.parseInt(result.MCC);
                    		int MNC = Integer.parseInt(result.MNC);
                    		int LAC = Integer.parseInt(result.LAC);
                    		int CID = Integer.parseInt(result.CID);
                			cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
            			}
                		
            		}
            		catch(Exception ex)
            		{
            			cellInfo = null;
            		}
            		
            		if(cellInfo != null)
            		{
            			xml.append("<PositionResult>");
            			xml.append("<LocationType>"+result.locationType+"</LocationType>");
            			xml.append("<IdResult>"+result.resultId+"</IdResult>");
            			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                        xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
            			xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
                        xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>"+result.time+"</Time>");
            			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
                        if(showOBDData)
                        	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                        else
                        	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
                        xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                        if(result.hasAnalog1)
                        {
                        	xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
                        	xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
                        	xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                        if(result.hasAnalog2)
                        {
                        	xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
                        	xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
                        	xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
                        }
                        xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                        if(result.hasDigital1)
                        {
                        	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                        	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                        	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                        }
                        xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                        if(result.hasDigital2)
                        {
                        	xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
                        	xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
                        	xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
                        }
                        xml.append("</PositionResult>");
            		}
            		else
            		{
            			xml.append("<PositionResult>");
            			xml.append("<LocationType>3</LocationType>");
            			xml.append("<IdResult>"+result.resultId+"</IdResult>");
            			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                        xml.append("<ShowOBDData>"+showOBDData+"</ShowOBDData>");
                        xml.append("<Time>"+result.time+"</Time>");
                        xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
                        if(showOBDData)
                        	xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
                        else
                        	xml.append("<OtherParams><![CDATA[]]></OtherParams>");
                        xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
                        if(result.hasAnalog1)
                        {
                        	xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
                        	xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
                        	xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
                        if(result.hasAnalog2)
                        {
                        	xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
                        	xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
                        	xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
                        }
                        xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
                        if(result.hasDigital1)
                        {
                        	xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
                        	xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
                        	xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
                        }
                        xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
                        if(result.hasDigital2)
                        {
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
        }
        catch(Exception ex)
        {
            logger.error("Exception",ex);
            return null;
        }
    }
    
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest req, HttpSession sess)
    {
        try
        {
            // The session's userInfo gives the owner whose zone notifications on this device are
            // listed.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)sess.getAttribute("userInfo");
            int idDevice = Integer.parseInt(req.getParameter("deviceId"));
            
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // The list is read by device and user id, and each entry goes through
            // getXMLZoneNotificationConfigInfo.
            Vector notifications =  modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
            for(int i=0;i<notifications.size();i++)
            {
                try
                {
                    GV500ZoneNotificationConfig notif = ((GV500ZoneNotificationConfig)notifications.elementAt(i));
                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if(resultXML!=null)
                    {
                            xml.append(resultXML);
                    }
                }
                catch(Exception ex)
                {
                        
                }
            }
            xml.append("</ZoneNotificationsConfigs>");
            return xml;
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
        try
        {   
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // The reply is null when the notification is missing, belongs to another device or is
            // owned by someone else.
            GV500ZoneNotificationConfig notif = getOwnZoneNotification(request, deviceId, notificationId);
            if (notif == null) return null;
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    private GV500ZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        // Zone notifications are looked up by notification id alone, so the device id must be
        // compared here as well as the user.
        GV500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
    }
    
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest req) 
    {
        try
        {   
            int deviceId;
            int notificationId;
            boolean arrive;
            boolean leave;
            boolean sendsms;
            boolean sendmail;
            String phoneA;
            String phoneB;
            String mailA;
            String mailB;
            int operatorA;
            int operatorB;
            boolean allTime;
            boolean overnight;
            String startTime;
            String endTime;
            int days;
            String message = "";
            String insertId = "null";
            
            // These defaults apply when allTime is true. Otherwise the request times below replace
            // them.
            overnight = false;
            startTime = "00:00:00";
            endTime = "23:59:59";
            deviceId = Integer.parseInt(req.getParameter("deviceId"));
            notificationId = Integer.parseInt(req.getParameter("notificationId"));
            arrive = Boolean.parseBoolean(req.getParameter("arrive"));
            leave = Boolean.parseBoolean(req.getParameter("leave"));
            sendsms = Boolean.parseBoolean(req.getParameter("sendsms"));
            sendmail = Boolean.parseBoolean(req.getParameter("sendmail"));
            operatorA = Integer.parseInt(req.getParameter("operatorA"));
            operatorB = Integer.parseInt(req.getParameter("operatorB"));
            phoneA = req.getParameter("phoneA");
            phoneB = req.getParameter("phoneB");
            mailA = req.getParameter("mailA");
            mailB = req.getParameter("mailB");
            allTime = Boolean.parseBoolean(req.getParameter("allTime"));
            days = Integer.parseInt(req.getParameter("days"));
            
            if(allTime==false)
            {
                startTime = req.getParameter("startTime");
                endTime = req.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime>=secondsEndTime)
                {
                    overnight = true;
                }
            }
            
            // Ownership is checked before editZoneNotificationConfig, which changes the database
            // and sends commands to the device.
            boolean result = getOwnZoneNotification(req, deviceId, notificationId) != null && editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
        
            StringBuffer xml = new StringBuffer("<AdminResult>");
        
            if(result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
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
        catch(Exception ex)
        {
            logger.error("Exception",ex);
            return null;
        }
    }



    //Manejo de comunicacion entre servlet y base de datos

    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String message="";
            boolean result = false;
            // InsertId starts empty here, not as the text null, and becomes the new notification
            // id on success.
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
            // insertZoneNotificationConfig stores the row and sends the zone and its notification.
            // A null result means one of its steps failed.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA,operatorA, phoneB,operatorB, mailA, mailB, auxUser.userId );

            if(insertedId != null)
            {
                message="OK";
                result=true;
                insertId=insertedId.toString();
            }
            else
            {
                // OperationResult false marks the failure. The Message text is fixed and does not
                // say which step failed.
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
            // The route insert follows the zone flow: the row is stored, then the route and its
            // notification setting are sent.
            Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA,operatorA, phoneB,operatorB, mailA, mailB, auxUser.userId );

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

            // The delete runs only when the session user owns the notification on that device.
            result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);

            if(result){
                // The messages here are free text in Spanish rather than OK or ERROR, so
                // OperationResult is the field to read for the outcome.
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
            // When validateIfIsConnectedToDB reports a connection it is reused. Otherwise a new
            // one is opened with the MySQL driver and the group's URL, user and password.
            if(resultsDB.validateIfIsConnectedToDB()) //if it's connected...
            {
                return true;
            }
            else{
                // While distributionGroupInfo is still null, this line throws and the catch
                // returns false.
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
            }
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Formats send times as UTC text for the command rows written by sendSingleCommand.
     */
    DateHandler dateHandler = new DateHandler();

    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
    {
        try {
            // Every command goes through the results database, so without a connection nothing is
            // stored or sent.
            if(!validateAndConnectToResultsDB())
            {
                return false;
            }

            // One timestamp and one UTC text are shared by all parts of this transaction.
            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
            // The transaction id must be numeric. It is stored as the external id that links the
            // command rows to the transaction.
            long externalId = Long.parseLong(transactionInfo.transactionId);

            // Parts of a multi-part transaction are handled in list order, and handling stops at
            // the first failure. Parts already stored stay stored.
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
                return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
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
            // Every call in this class passes urgent false, so commands are stored as pending rows
            // and are not written to the socket here.
            if(!urgent)
            {
                //store as pending message to send
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
                // For a pending command, success means the insert returned an id.
                if(cmdId == null) return false;
                else return true;
            }
            else
            {
                //store request as accepted, then send it right away tagged with its id
                int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
                // On the urgent path the row is stored as accepted and one retry is counted at now
                // before the text is written.
                resultsDB.incrementCommandRetries(cmdId,now);

                String retryFlag = "retry=false";
                if(retry == 1) retryFlag = "retry=true";
                // The id from the insert and a retry flag are appended to the command text:
                // command X with id 57 and retry 1 becomes X transactionId=57 retry=true.
                String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
                // The result only says whether the socket write worked, not whether the device
                // answered.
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
            // The existing socket is used when it validates. Otherwise one reconnect is tried, and
            // a failed reconnect gives false with nothing written.
            if(validateSocketConnection()|| connectToDeviceMessagesServer())
            {
                for(int i=0; i<textoAEnviar.length();i++)
                {
                    // write(int) keeps the low 8 bits of each char, so the text goes out one byte
                    // per character.
                    streamOutput.write(textoAEnviar.charAt(i));
                }
                // A byte 10, the line feed, ends each message.
                streamOutput.write(10);
                // flush pushes the buffered bytes out now, because the stream stays open for later
                // messages.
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
            // Each close has its own try, so a failure on the stream still lets the socket close.
            try {
                streamOutput.close();
            } catch(Exception e){
            }
            try {
                conexionAlTerminal.close();
            } catch(Exception e){
            }
            // A new unconnected Socket replaces the old one, so validateSocketConnection then
            // finds a socket that is not connected rather than a closed or null one.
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
                // Any previous socket is closed first, so the instance holds at most one
                // connection.
                closeConnection();
                InetAddress inet;
                // Host and port come from distributionGroupInfo, so setDeviceDistributionGroup
                // must have run.
                inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
                logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                // connect waits up to 7000 ms for the connection before throwing.
                conexionAlTerminal.connect(socketAddress, 7000);
                logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                // Reads on this socket time out after 60,000 ms.
                conexionAlTerminal.setSoTimeout(60000);
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;
            }
            catch (Exception e) {
                logger.error("Exception", e);
                // A failed connect closes whatever was half opened and reports false.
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
            // The socket counts as usable only when it is bound, connected, not closed and its
            // output is not shut down.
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
            // A socket in any other state is closed and replaced, so the caller's reconnect starts
            // clean.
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
        // Only the database is touched here. The panic button row is updated and read back, and no
        // command is built or sent.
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

            // Retry value 1 is stored with the command. The motor disable and position requests
            // pass 0 instead.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent) {
                transactionInfo.sendOK=true;
                // sendTime records when the command was stored for sending, not when the device
                // received it.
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
            // The tracking builder also receives the device's used digital inputs.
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
            // Crash detection uses its own builder, and the same reset and send steps follow.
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

            // Motor disable is queued with retry 0, unlike the configuration commands, which pass
            // 1.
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

	
	/**
	 * Saves the movement alarm settings, reloads them from the database and sends them to the
	 * device. Returns false if any step before the send fails or the send is not made. Once the
	 * send succeeds, the result is true whatever the final status update returns.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled,int on_alarm_action
			,int distance) {
		GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) {
			return false;
		}
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action)) {
			return false;
		}
		
		// The row read back from the database, not the arguments, is what the builder turns into a
		// command.
		GV500MoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null) {
			return false;
		}
		
		// Marks the movement alarm configuration as pending before sending. After a successful
		// send, the flag moves to status 1 together with the send time and the transaction id.
		if(!dataBaseController.putNeedConfigFlag("sp_mitaro_functions_move_alarm",idDevice)) {
			return false;
		}
		// A null from the send helper makes this line throw, and the exception reaches the caller
		// because this method has no try block.
		TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		
		if(dataBaseController.changeSendConfigFlagAndStatus
				("sp_mitaro_functions_move_alarm", idDevice
				,1, notifTransaction.sendTime
				,notifTransaction.transactionId)) {
			return true;
		}
		
		return true;
	}
	
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GV500MoveAlarmConfig movementAlarmConfig
			,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMovementAlarmMessage(
					movementAlarmConfig
					,deviceInfo);
					
			// The transaction starts with sendOK false and sendTime 0, and stays that way unless
			// the send succeeds. The same pattern is repeated in every send method below.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			// Returns null when building or sending throws, instead of a transaction with sendOK
			// false.
			return null;
		}
	}
	
	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			if(!this.validateAndConnectToResultsDB()) {
				return null;
			}
			
			return this.resultsDB.getResultPointsWithinInterval(deviceId,startTime,endTime);
		}catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Always returns an empty string, whatever the event type.
	 */
	public String getEventTypeName(int eventType) {
		return "";
	}

	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public GV500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId
		    ,long compareTime,int OBDEventTypeToExclude) {
		try {
			if(!this.validateAndConnectToResultsDB()) {
				return null;
			}
			
			return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId
					,compareTime,OBDEventTypeToExclude);
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null if the results database cannot be reached or the query throws.
	 */
	public GV500ResultPoint getLastKnownExactPosition(int deviceId
			,long compareTime,int OBDEventToExclude) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!this.validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(deviceId
					,compareTime,OBDEventToExclude);
		}catch (Exception e) {
			return null;
		}
	}
		
	/**
	 * Updates a zone notification, makes sure the device-zone relations exist, resends the zone,
	 * and then sends the combined arrive and leave setting. Returns true once the notification
	 * send succeeds.
	 */
	public boolean editZoneNotificationConfig(int notificationId
			,boolean arrive, boolean leave,boolean sendsms
			,boolean sendmail ,int days
			,boolean overnight,boolean allTime,String startTime,String endTime
			,String phoneA, int operatorA
			,String phoneB, int operatorB
			,String mailA,String mailB) {
		// The stored notification is updated first. The device side below uses the combined state
		// of all notifications on the zone.
		if(!this.modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive, leave
				,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB
				, mailA, mailB, days, overnight, allTime, startTime, endTime)) {
			return false;
		}
		
		// The row is read again to learn its zone and device ids, which the edit call does not
		// return.
		GV500ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null) {
			return false;
		}
		
		// Arrive and leave are computed over every notification of this zone and device, not only
		// the one being edited. The device keeps a single setting per zone, which is on if any
		// notification enables it.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
		
		// The device-zone link and the per-zone device row are created if missing and then
		// updated, so both exist afterwards with the combined flags.
		if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)) {
			return false;
		}
		
		if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,
				notif.zoneId
				,arriveEvent,leaveEvent)) {
			return false;
		}
		
		if(!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,
				arriveEvent,leaveEvent)) {
			return false;
		}
		
		// Communication parameters for the commands. An unknown device stops here, and the
		// database changes made above stay.
		GV500DeviceInfo deviceBasicInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null) {
			return false;
		}
		
		// The zone is fetched and sent before the notification, and the result of sending the zone
		// does not stop the notification step.
		GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		
		// MANDO PRIMERO LA ZONA PORQUE LA NOTIFICACION SE APLICA SOBRE UNA ZONA.
		// SI LA DEJA PASA LA NOTIFICACION SE QUEDA ESPERANDO
		this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		// MANDO LA NOTIFICACION
		
		if(!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
			return false;
		}
		
		// The combined arrive and leave flags go to the device, not the edited notification's own
		// flags. If another notification on the zone wants arrive events, arrive stays on.
		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent
				,deviceBasicInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		
		if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus
				(notif.deviceId, notif.zoneId
				,1, notifTransaction.sendTime
				,notifTransaction.transactionId)) {
			return true;
		}
		
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,
			boolean arrive,boolean leave
			,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			// Only the device id goes to the builder, not the whole device row.
			transactionInfo = this.messageBuilder.makeConfigNotificationMessage(
					zoneId
					,arrive
					,leave
					,deviceInfo.idDevice);
		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Synchronized, so only one notification is inserted at a time on this controller. Returns the
	 * new notification id, or null if a step before the final status update fails or anything
	 * throws. The id is returned even when the final status update fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId
			,boolean arrive, boolean leave,boolean sendsms
			,boolean sendmail ,int days
			,boolean overnight,boolean allTime,String startTime,String endTime
			,String phoneA, int operatorA
			,String phoneB, int operatorB
			,String mailA,String mailB
			,int userId) {
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device row is read through messageBuilder.modelDBMethods, the builder's
			// reference, rather than through this class's field.
			GV500DeviceInfo deviceBasicInfo = this.messageBuilder.
					modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
			// An unknown zone stops the insert before any row is written.
			GarneTroUserZone zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null) {
				return null;
			}
			
			String status = "active";
			
			Integer notificationId = this.modelDBMethods.
					insertZoneEventNotificationConfig(deviceId,zoneId
					,arrive, leave
					,sendsms, sendmail, phoneA
					, operatorA, phoneB, operatorB
					, mailA, mailB, days
					, overnight, allTime, startTime, endTime
					,userId,status);
		
			// From here on, returning null does not remove the inserted row.
			if(notificationId==null) {
				return null;
			}
			
			GV500ZoneNotificationConfig insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)) {
				return null;
			}
			
			// Arrive and leave are combined across the zone's notifications on this device, as in
			// editZoneNotificationConfig.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId
					,insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId
					,insertedNotif.deviceId);
			
			if(!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,
					insertedNotif.zoneId
					,arriveEvent,leaveEvent)) {
				return null;
			}
			
			if(!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,
					insertedNotif.zoneId,
					arriveEvent,leaveEvent)) {
				return null;
			}
			// The zone is sent before the notification, because the notification applies to a
			// zone.
			this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			// Unlike editZoneNotificationConfig, no need-notification flag is set before this
			// send.
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent
					,deviceBasicInfo);
			if(!notifTransaction.sendOK) {
				return null;
			}
			
			if(!this.modelDBMethods.changeSendZoneNotifFlagAndStatus
					(insertedNotif.deviceId, insertedNotif.zoneId
					,1, notifTransaction.sendTime
					,notifTransaction.transactionId)) {
				return notificationId;
			}
			
			return notificationId;
		} catch(Exception ex){
			return null;
		}
	}
	
	
	
	/**
	 * Marks the zone as pending, sends it, and sets status 1 only when the send succeeds. Returns
	 * false if the send is not made.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId) {
		// There is no try block, so an unknown device or a null transaction throws to the caller.
		GV500DeviceInfo deviceInfo = this.modelDBMethods.
				getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
		// The zone is marked pending before sending, and nothing here clears the mark when the
		// send fails.
		this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK) {
			return false;
		}
		
		// Status 1 with the send time and transaction id records the zone as sent. The result of
		// this update is not checked.
		this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone
				,1,transactionInfo.sendTime
				,transactionInfo.transactionId);
		
		return true;
	}
	
	/**
	 * Special zones are sent as a polygon, and all other zones as a circle built from latitude,
	 * longitude and radius. Returns null if the message cannot be built.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			if(zoneInfo.isSpecialZone) {
				// The order of these two replacements matters. Commas become colons first, and
				// then spaces become commas, so "1.5 2.5,3.5 4.5" turns into "1.5,2.5:3.5,4.5".
				// Swapping the two lines would turn the new commas into colons as well.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				// The polygon builder takes the converted point list and the zone id.
				transactionInfo = this.messageBuilder.makeConfigPolygonZoneMessage(deviceInfo
						,zoneInfo.idZone,polygon);
				if(transactionInfo == null) {
					return null;
				}
			} else {
				// Circle values are passed as their toString text. A null latitude, longitude or
				// radius throws, and the method returns null.
				transactionInfo = this.messageBuilder.makeConfigCircleZoneMessage(deviceInfo
						,zoneInfo.idZone
						,zoneInfo.latitude.toString()
						,zoneInfo.longitude.toString()
						,zoneInfo.radius.toString());
				if(transactionInfo == null) {
					return null;
				}
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deleting a zone also removes its notifications from the database and from the device.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone) {
		return this.deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return this.deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}

	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone) {
		GV500DeviceInfo deviceInfo = this.modelDBMethods.
				getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
		if(deviceInfo==null) {
			return false;
		}
		
		this.appManager.devicesAdministration.getZoneInfo(idZone,true);
		// All notification rows for the zone on this device are removed, then the notification
		// link, then the device-zone link.
		this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		// The database rows are removed first, and only then are the delete messages sent. The
		// notification delete goes out before the zone delete, which is the reverse of the
		// configuration order. The result of the notification delete is not checked.
		this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);

		this.dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);
		this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		
		// Status 5 is written after a delete request, while status 1 is written after a
		// configuration request. This update runs only when the delete was sent.
		if (transactionInfo != null && transactionInfo.sendOK)
			this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone
					,5,transactionInfo.sendTime
					,transactionInfo.transactionId);
		
		// The result does not depend on the database or send steps. Once the device is known, true
		// is returned unless one of those calls throws.
		return true;
	}
	
	/**
	 * Returns true only when the delete message was sent. In that case the zone notification
	 * status is set to 5.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GV500DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo==null) {
				return false;
			}
			if(!transactionInfo.sendOK) {
				return false;
			}
			
			this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId
					,5, transactionInfo.sendTime
					,transactionInfo.transactionId);
			return true;
		}catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			// A null message from the builder is reported as null, which
			// deleteZoneNotificationFromDevice turns into false.
			transactionInfo = this.messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if(transactionInfo==null) {
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV500DeviceInfo deviceInfo) {
		try {		
			TransactionInfo transactionInfo = null;
			
			// A null message from this builder throws on the next line, and the catch returns
			// null, which deleteZoneAndNotificationFromDevice checks for.
			transactionInfo = this.messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * 1) Borra la notificacion de la base de datos de la DB.
	 * 2) Si es la unica notificacion que usa la zona la borra de la base de datos
	 * 3) Si la va a borrar luego envia un mensaje al device para que lo borre!!!
	 * @param notificationId
	 */
	public boolean deleteZoneNotification(int notificationId) {
		try {
			GV500ZoneNotificationConfig notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// The notification row is read before it is deleted, because its device and zone ids
			// are still needed afterwards.
			if(!this.modelDBMethods.deleteZoneNotification(notificationId)) {
				return false;
			}

			// The device row is needed for its id when the zone has to be removed from the device.
			GV500DeviceInfo deviceInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			// The zone leaves the device only when no remaining notification uses it. Otherwise
			// the zone stays configured for the notifications that are left.
			if (notifications.size() == 0) {
				this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				// deleteZoneAndNotificationFromDevice repeats both relation deletes and then sends
				// the notification and zone delete commands.
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			
			return true;
		} catch(Exception ex) {
			return false;
		}
	}
	
	

	/**
	 * ENVIA TODAS LAS ZONAS QUE DEBE TENER EL DISPOSITIVO!!!!
	 * @param idDevice
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			// Zone ids come back as Integer objects, and the double cast below unboxes each one.
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			this.modelDBMethods.
					getGV500DeviceInfoWithCommunicationParameters(idDevice);
		
			for (int i = 0; i < zonesIds.size(); i++) {
				// Each zone has its own try block, so a failure on one zone is logged and the loop
				// continues with the rest.
				try {
					int idZone = (int) (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = this.appManager.devicesAdministration
							.getZoneInfo(idZone, true);
				
					// Each zone is marked pending and queued through sendZoneToDevice, and its
					// boolean result is not checked.
					this.sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		} catch(Exception e) {
			logger.error("Exception", e);
		}	
	}
	
	/**
	 * Synchronized. For each zone of the device, sends the combined arrive and leave setting. The
	 * status moves to 1 only for zones whose send succeeded. A failure on one zone is logged and
	 * does not stop the others.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// A null device row makes each zone's send helper fail, and the resulting exception is
			// logged for each zone.
			GV500DeviceInfo deviceInfo = this.modelDBMethods.
					getGV500DeviceInfoWithCommunicationParameters(idDevice);
		
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (int) (Integer) zonesIds.elementAt(i);
					
					boolean arriveEvent = this.modelDBMethods.
							checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = this.modelDBMethods.
							checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					
					// Flags are combined across the zone's notifications, as in the
					// single-notification edit.
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK) {
						this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone
								,1
								,notifTransaction.sendTime
								,notifTransaction.transactionId);
					}
					
				} catch (Exception e) {
					logger.error("Exception", e);
				}
			}
		} catch(Exception e) {
			logger.error("Exception", e);
		}
	}
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			// The builder takes only the device id from the DeviceInfo row.
			TransactionInfo transactionInfo = this.messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;	
			boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent) {
				transactionInfo.sendOK = true;
				// The recorded send time is moved 40 seconds back from the real send moment, so a
				// send at 1,000,000 ms is stored as 960,000 ms. This is the only request here sent
				// with last argument 0 instead of 1.
				transactionInfo.sendTime = (System.currentTimeMillis()-40000L);
			}
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Every value is wrapped in CDATA. Null fields are written as the text "null" by string
	 * concatenation. Returns null if building the XML throws.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV500DistanceNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			// PartialDistance is written as stored, without the division applied to AlertDistance.
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			// The stored alert distance is divided by 1000 for output, so a stored value of 2500
			// is written as 2.5.
			xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue()/1000.0) + "]]></AlertDistance>");			
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	


	
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try {
			GarneTroUserInfo auxUser =(GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// type filters the distance notifications; getXMLGetAllNotifs passes PARTIAL or TOTAL.
			String type=request.getParameter("type");
			return(this.getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString());
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type) {
		try{
			StringBuffer xml = new StringBuffer();

			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i=0; i<notifications.size(); i++){
				try{
					GV500DistanceNotificationConfig notif = (GV500DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){					
				}
			}
			xml.append("</Notifications>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV500DistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);
			// A notification that is missing or not owned makes the builder fail, and the reply is
			// null.
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	private GV500DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int deviceId, int notificationId){
		// Distance notifications are looked up by device and notification id, so only the owner is
		// compared here.
		GV500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		return (notif != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public Float getDistanceInMeters(float value,String unitsToShow){  //FUNCION QUE DEVUELVE LA DISTANCIA EN METROS A PARTIR DE UN VALOR DE UNIDADES
		try{
			// Conversions: 1 mi gives 1609.344 m, 2 km gives 2000 m, 100 yd gives 91.44 m, and m
			// passes through unchanged. Other units, including differently cased ones, give null.
			if(unitsToShow.equals("mi")){
				Double valueInMeters=value*1609.344;
				return(valueInMeters.floatValue());
			}else {
				if(unitsToShow.equals("m")){
					return(value);
				}else{
					if(unitsToShow.equals("km")){
						Double valueInMeters=value*1000.0;
						return(valueInMeters.floatValue());
					}else {
						if (unitsToShow.equals("yd")){
							Double valueInMeters=value*0.9144;
							return(valueInMeters.floatValue());
						}else{
							return(null);
							}
					}
				}			
			}
		}catch(Exception e){
			return(null);
		}
	}

	
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser =(GarneTroUserInfo) session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			
			// alertDistance comes as "<value>-<units>"
			String alertDistanceString=request.getParameter("alertDistance");
			// 5-mi splits into 5 and mi and is stored as 8046.72 m, which the XML later shows
			// divided by 1000 as 8.04672.
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit gives a null alertDistance, which is passed to the insert as it is.
			Float alertDistance=this.getDistanceInMeters(distanceToShow,unitsToShow);
			
			String time=request.getParameter("time");
			// A new notification starts with partial distance 0, no mail sent and a reach time of
			// 0.
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			
			// The insert returns the new id, but InsertId in the reply stays the text null.
			// Success means only that the id is not null.
			Integer resultId=this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null){
				message="OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=this.getDistanceInMeters(distanceToShow,unitsToShow);

			// Each edit stores false as the sent-mail mark.
			boolean sentMail=false;
			boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// A notification not owned by the session user gives a null reply before anything is
			// deleted.
			if(getOwnDistanceNotification(request, deviceId, notificationId)==null) return null;
			boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			// The current time is passed as the new start, together with the client's time text.
			boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else
				message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return(xml.toString());
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);		
		}
	}
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId) {
		GV500DeviceInfo deviceInfo=modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
		// The route is marked pending first. A null device row throws here, because this method
		// has no try block.
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
			return(false);
		// Status 1 records the route as sent, with the send time and transaction id.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return(true);
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GV500DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			// Route points use the same conversion as zone polygons, so 1 2,3 4 becomes 1,2:3,4.
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			// The route width is passed along with the converted line.
			transactionInfo=this.messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if(transactionInfo==null)
				return(null);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return(transactionInfo);
		}catch(Exception e){
			logger.error("Exception", e);
			return(null);			
		}
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId ,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, 
			int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB,int userId) {
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			
			// The device row is read through the builder's model reference, as in the zone insert.
			GV500DeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			
			if(routeInfo == null){
				return(null);
			}
			String status = "active";
			
			// Unlike insertZoneNotificationConfig, this method is not synchronized.
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,
					phoneB, operatorB,mailA,mailB,days,overnight, allTime, startTime, endTime,userId,status);
			if(notificationId==null)
				return(null);
			
			GV500RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			boolean result = this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(!result){
				return(null);
			}
			// Arrive and leave are combined over the route notifications for this route and
			// device.
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId); 
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			result = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(null);
			}
			result = this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(null);
			}
			
			//Primero mando la ruta
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			// The route was sent just before this, without checking its result. The notification
			// send decides the outcome.
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(notifTransaction.sendOK) {
				result = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if(!result){
					return(notificationId);
				}
				else{
					return(notificationId);
				}
			}
			else{
				// A failed notification send returns null, and the row and links stored above
				// stay.
				return(null);
			}
		}catch(Exception e){
			return(null);
		}
	}
	
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arriveEvents, boolean leaveEvents, GV500DeviceInfo deviceInfo){
	try{
			TransactionInfo transactionInfo=null;
			transactionInfo=this.messageBuilder.makeConfigRouteNotificationMessage(routeId, arriveEvents, leaveEvents, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return(transactionInfo);

		}catch(Exception e){
			logger.error("Exception", e);
			return(null);
		}
	}
	
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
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
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60; 
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			
			// Ownership is checked before the route edit stores or sends anything.
			boolean result = getOwnRouteNotification(request, deviceId, notificationId) != null && this.editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
				
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result)	xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return(xml.toString());
		} catch (Exception e) {
			logger.error("Exception", e);
			return (null);
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
			// The stored row is updated first and then read again for its route and device ids.
			if(!this.modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
				return(false);
			
			GV500RouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId); 
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
			
			if(notif == null)
				return(false);
			boolean result = this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
			if(!result){
				return(false);
			}
			
			result = this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId , arriveEvent, leaveEvent);
			if(!result){
				return(false);
			}
			result = this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
			if(!result){
				return(false);
			}
			GV500DeviceInfo deviceBasicInfo = this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			if(deviceBasicInfo == null){
				return(false);
			}
			
			//Primero mando la ruta
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
			// The route is fetched and sent again before the notification, and its result is not
			// checked.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			//AHORA, mando a notificacion
			result = this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
			// The need flag is set just before the notification send, as in the zone edit.
			if(!result)
				return(false);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return(false);
			}
			else{
				result = this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if(!result){
					return(true);
				}
				else
					return(true);
			}
	}
	
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
			// The delete runs only for an owned notification, and the messages are free text as in
			// the zone delete.
			result=getOwnRouteNotification(request, deviceId, idNotification)!=null && deleteRouteNotification(idNotification);
			if(result){  
				message = "Notificacion eliminada";
			}else
				message="Error eliminando la notificacion";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result)	xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return (xml.toString());
		} catch (Exception e) {
			return (null);
		}
	}
	
	public boolean deleteRouteNotification(int notificationId) {
		try {
			GV500RouteNotificationConfig notif=this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			// The row is read before deletion so its device and route ids stay available.
			if(!this.modelDBMethods.deleteRouteNotification(notificationId))
				return(false);
			GV500DeviceInfo deviceInfo=this.modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(notif.deviceId);
			// The route leaves the device only when no notification uses it any more.
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if(notifications.size() == 0)  //NO HAY MAS NOTIFICACIONES PARA ESA RUTA ASI QUE LE OCURRE ESO AL DISPOSITIVO
			{
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				// This call repeats the relation deletes and sends the delete commands to the
				// device.
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) 
	{
		TransactionInfo transactionInfo;
		
		GV500DeviceInfo deviceInfo = modelDBMethods.getGV500DeviceInfoWithCommunicationParameters(deviceId);
		
		if(deviceInfo == null) return false;

		appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		//Borrar notificacion de la ruta en la base de datos.
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);		
		// Database rows go first: all route notifications, then the notification link, then the
		// device-route link.
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		
		//Borrar ruta en la base de datos
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		//Borrar notificacion de la ruta del dispositivo.
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		//Borrar ruta del dispositivo.
		transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		
		// Status 5 is written whether or not the delete was queued. A null transaction throws
		// here, because this method has no try block.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,
				routeId, 5, 
				transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}
	
	public boolean deleteRouteNotificationFromDevice(int routeId, GV500DeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
		
			if(transactionInfo==null) return false;
		
			if(!transactionInfo.sendOK) return false;
			
			// Status 5 is recorded only after a queued delete.
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice,
													routeId, 5, 
													transactionInfo.sendTime, transactionInfo.transactionId);

			return true;
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GV500DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
		
			// A null message from the builder is reported as null.
			if(transactionInfo==null) return null;
		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
		
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
		
			if(sent) {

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
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GV500DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;        
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);

			// A null message throws here, and the catch returns null.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
		
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
		
			if(sent) {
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
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The session user and the device decide which route notifications are listed.
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e) {return null;}
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try 
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			
			// Failed entries are skipped, and an empty list still produces the wrapper element.
			for(int i = 0; i<notifications.size(); i++)
			{
				try 
				{
					GV500RouteNotificationConfig notif = (GV500RouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</RouteNotificationsConfigs>");
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer getXMLRouteNotificationConfigInfo(GV500RouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			// Route fields come from notif.routeInfo. This element has no Type field, unlike the
			// zone one.
			xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
			xml.append("<RouteName><![CDATA[" + notif.routeInfo.name + "]]></RouteName>");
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
		} catch (Exception e) 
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
			GV500RouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
			// The reply is null when the notification is missing, belongs to another device or is
			// owned by someone else.
			if (notif == null) return null;
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		} catch (Exception e) 
		{
			return null;
		}
	}

	private GV500RouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
		// Route notifications are looked up by id alone, so device and user are both compared
		// here.
		return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}

	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		} catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}	
	}
	
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			// Keepalive times live in the results database. Without a connection the reply is
			// null.
			if(!validateAndConnectToResultsDB()) return null;
		
			long now = System.currentTimeMillis();
			
			//Para obtener el time offset, usar el dataBaseController.
	        DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
	        
	        long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
	        String status = "FAIL";
	        long timeDifference;
			String dateString = "";
			// The difference is taken even when no keepalive exists. With lastKeepAlive 0 it
			// equals now, and the status stays FAIL.
			timeDifference = now - lastKeepAlive;
			
			if(lastKeepAlive>0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				// Status is OK when the last keepalive is under 650,000 ms old: 600,000 ms gives
				// OK and 700,000 ms gives FAIL.
				if(timeDifference < 650000) status = "OK";
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");			
			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status + "]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer makeServiceXML(GV500Service service)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
			xml.append("</Service>");
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try 
		{
			// A null service list throws on size, and the reply is null rather than an empty
			// Services element.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Services>");
			
			for(int i = 0; i<allowedServices.size(); i++)
			{
				try 
				{
					GV500Service service = (GV500Service) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			
			xml.append("</Services>");
			
			return xml;
			
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogFuelRead(GV500AnalogFuel fuelRead)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<FuelRead>");
			// DeviceId is plain text, and the other fields are wrapped in CDATA.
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
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// The lookback is 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, three days, which fits in
			// an int before it is subtracted.
			long minTime = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 3);
			GV500AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			// No reading in that window gives a null reply, not an empty element.
			if(analogFuelRead==null) return null;
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		} catch (Exception e) {logger.error("Exception", e); return null;}
	}
	
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{	
			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is parsed as an int and widened, so interval × 60 × 1000 is computed in
			// long: 90 gives 5,400,000 ms.
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);
			
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			// Entries have no try of their own, so an element of the wrong type aborts the whole
			// reply with null.
			for(int i=0; i<reads.size(); i++)
			{
				GV500AnalogFuel read = (GV500AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux!=null) xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			return xml.toString();
		} catch (Exception e) {logger.error("Exception", e); return null;}
	}
	
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{	
			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);
			
			// Alerts use the same FuelReads wrapper and FuelRead elements as plain readings.
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i=0; i<reads.size(); i++)
			{
				GV500AnalogFuel read = (GV500AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux!=null) xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			return xml.toString();
		} catch (Exception e) {logger.error("Exception", e); return null;}
	}
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try
		{
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			// A null list from the lookup makes the builder return null, and the AllInfo section
			// is left out.
			return makeXMLAllSpecialReports(specialReports);
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try 
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<SpecialReports>");
			
			for(int i = 0; i<specialReports.size(); i++)
			{
				try 
				{
					SpecialReport report = (SpecialReport) specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			
			xml.append("</SpecialReports>");
			
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<SpecialReport>");
			xml.append("<Id>" + report.id + "</Id>");
			xml.append("<ModelId>" + report.modelId + "</ModelId>");
			xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
			xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
			// Description is written without CDATA, unlike the two names.
			xml.append("<Description>" + report.description + "</Description>");
			xml.append("</SpecialReport>");
			
			return xml;
		} catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive,
			boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days)
	{
		try
		{
			String message = "";
			boolean result = false;
			String insertId = "";
			// Bulk zone notifications send mail only: SMS is off, the phones are empty and the
			// operator codes are 0.
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			
			// The same HH:MM rule as the single insert applies, so 22:00 to 22:00 counts as
			// overnight because the bounds are equal.
			if(!allTime)
			{
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600
						+ Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				// A window that ends at or before its start crosses midnight.
				if(secondsStartTime >= secondsEndTime) overnight = true;
			}
			else
			{
				// With allTime set, the caller's times are replaced by the whole day.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
			// idDevice and zoneId are Integer objects unboxed here. A null one throws, and the
			// reply is null.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days,
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			
			if(insertedId != null)
			{
				// The success message is fixed text, and InsertId carries the new notification id.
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
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) 
		{
			return null;
		}
	}
	
}
