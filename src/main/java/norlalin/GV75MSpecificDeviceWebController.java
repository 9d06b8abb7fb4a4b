/*
 * Serves web requests for one tracker model. It parses servlet parameters, reads and writes that
 * device's configuration through modelDBMethods, and answers with small XML documents. A config
 * edit follows one sequence: store the new values, raise a need-config flag, have messageBuilder
 * build a TransactionInfo, queue it in the results database through sendTransactionToDevice, then
 * write status 1 with the send time and transaction id. Position, history, keepalive and fuel
 * queries read the results database, which validateAndConnectToResultsDB opens on first use from
 * the group that setDeviceDistributionGroup loaded, so that call must come first. Zone and route
 * notifications keep the device's arrive/leave settings equal to the OR of every stored
 * notification for that zone or route, and notification edits and deletes first check that the
 * session user owns the record.
 */
package norlalin;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.SIMCard;
import branevio.TransactionInfo;
import ralmevel.CellInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * Each instance owns one socket to the commands server and one results-database connection, and
 * its methods share both. Both are opened on demand and released by releaseResources. Only
 * insertZoneNotificationConfig, sendAllZonesADeviceMustHave and
 * sendAllZoneNotificationsADeviceMustHave are declared synchronized.
 */
public class GV75MSpecificDeviceWebController extends GenericDeviceWebController {

	/**
	 * Starts as an unconnected Socket, so validateSocketConnection reports it as not connected
	 * until connectToDeviceMessagesServer replaces it. closeConnection also swaps in a fresh
	 * unconnected Socket after closing it.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until a connection succeeds. sendMessageNOW writes every urgent command through
	 * this stream and flushes it after each message.
	 */
	public BufferedOutputStream streamOutput = null;
	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);

	/**
	 * Configuration-database access for this device model, built on the shared dataBaseController.
	 * The same object is handed to messageBuilder, which is why messageBuilder.modelDBMethods is
	 * used interchangeably further down.
	 */
	public GV75MDBMethods modelDBMethods;
	/**
	 * Connection to the results database, which holds positions, the outgoing command queue,
	 * command histories, keepalives and fuel reads. It is created unconnected and connected lazily
	 * by validateAndConnectToResultsDB.
	 */
	public GV75MDBMethods_Results resultsDB;
	/**
	 * Shared main database. Here it handles config flags and their status, SIM card lookups, cell
	 * positions, device-zone and device-route relations, and the SMS log.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Turns config objects into TransactionInfo commands. Its transactionId text must parse as a
	 * long, because sendTransactionToDevice uses it as the external id.
	 */
	GV75MSpecificMessageBuilder messageBuilder;
	/**
	 * Supplies the results database URL and credentials and the commands server IP and port. It
	 * stays null when setDeviceDistributionGroup failed, and every connection attempt then throws
	 * internally and reports failure.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Gives access to the user and device tables through appManager.dataBaseController, and to
	 * zone, route and reminder data through appManager.devicesAdministration.
	 */
	GarneTroAppController appManager;

	public GV75MSpecificDeviceWebController(GarneTroAppController appManager,
			GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		// Nothing is connected here. The results database is connected on the first query, and the
		// socket on the first urgent send.
		resultsDB = new GV75MDBMethods_Results();
		modelDBMethods = new GV75MDBMethods(dataBaseController);
		// The builder receives the same modelDBMethods instance as this controller, so both work
		// on one configuration view.
		messageBuilder = new GV75MSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}

	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			// Any failure is swallowed and leaves distributionGroupInfo unchanged, which is null
			// on a fresh instance. Results-database access and socket connects then fail until a
			// later call succeeds.
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception ex) {
		}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			// A missing or non-numeric specificAction throws NumberFormatException, which the
			// outer catch turns into a null reply.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			// The codes map to operations as follows: 1–70 edit device functions, 100–105 insert
			// notifications, 109–115 edit notifications, 119–127 delete them, and 140 sets a
			// digital output. Any other code returns null.
			switch (specificAction) {
			case 140:
				return getXMLEditDigitalOutputConfig(request);
			case 1:
				return getXMLEditIgnitionAlarmConfig(request);
			case 2:
				return getXMLEditMotorDisableConfig(request, session);
			case 20:
				return getXMLEditPanicButtonAlarmConfig(request);
			case 30:
				return getXMLEditLongStopEventConfig(request);
			case 40:
				return getXMLEditCallConfig(request);
			case 45:
				return getXMLEditAutoAnswerCallConfig(request);
			case 50:
				return getXMLEditTrackingConfig(request);
			case 60:
				return getXMLEditSpeedAlertConfig(request);
			case 70:
				return getXMLEditDistanceMeterConfig(request);
			case 100:
				return getXMLInsertNewDeviceEventNotificationConfig(request, session);
			case 101:
				return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
			case 102:
				return this.getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
			case 103:
				return this.getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
			case 105:
				return this.getXMLInsertNewDistanceEventNotificationConfig(request, session);
			case 109:
				return getXMLEditDeviceOTHEREventNotificationConfig(request);
			case 110:
				return getXMLEditDeviceEventNotificationConfig(request);
			case 111:
				return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
			case 112:
				return getXMLEditDeviceDigitalInputEvent(request);
			case 113:
				return this.getXMLEditDeviceAnalogInputEventNotificationConfig(request);
			case 115:
				return this.getXMLEditDistanceEventNotificationConfig(request);				
			case 119:
				return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
			case 120:
				return getXMLDeleteDeviceEventNotificationConfig(request);
			case 121:
				return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
			case 123:
				return this.getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
			case 125:
				return this.getXMLDeleteDistanceNotificationConfig(request);
			case 127:
				return getXMLDeleteResetPartialDistanceNotification(request);
			default:
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public void releaseResources() {
		try {
			// The socket is closed before the database is disconnected. closeConnection swallows
			// its own errors, so a socket failure does not stop the disconnect.
			closeConnection();
			resultsDB.desconectar();
		} catch (Exception ex) {
		}
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			// The read codes group as follows: 0 is the whole device config, 1–70 are single
			// function configs, 100–115 are notifications, 140–141 are digital outputs, 500 is
			// services and 700–702 are fuel reads.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch (specificAction) {
			case 0:
				return this.getXMLGetAllDeviceConfig(request, session);			
			case 1:
				return getXMLGetIgnitionAlarmConfig(request);
			case 2:
				return getXMLGetMotorDisableConfig(request);
			case 3:
				return getXMLGetIgnitionCommandsHistory(request);
			case 4:
				return getXMLGetLastKeepalive(request);
			case 5:
				return this.getXMLGetAllNotifs(request, session);
			case 10:
				return getXMLGetMovementAlarmConfig(request);
			case 12:
				return getXMLGetConnectionHealthHistory(request);
			case 20:
				// Code 20 is accepted but has no read operation, so it returns null just like an
				// unknown code.
				return null;
			case 30:
				return getXMLGetIdleTimeAlarmConfig(request);
			case 40:
				return getXMLGetCallConfig(request);
			case 45:
				return getXMLGetAutoAnswerCallConfig(request);
			case 50:
				return getXMLGetSpeedAlertConfig(request);
			case 60:
				return getXMLGetTrackingConfig(request);
			case 70:
				return getXMLGetDistanceMeterConfig(request);
			case 100:
				return this.getXMLGetNotificationConfig(request);
			case 101:
				return this.getXMLGetDigitalInputNotificationConfig(request);
			case 102:
				return this.getXMLGetDigitalInputEventConfig(request);
			case 103:
				return this.getXMLGetAnalogInputNotificationConfig(request);
			case 104:
				return this.getXMLGetOTHERNotificationConfig(request);
			case 105:
				return this.getXMLGetDistanceNotificationConfig(request);
			case 110:
				return this.getXMLAllNotificationsConfig(request, session);
			case 111:
				return this.getXMLAllDigitalInputNotificationsConfig(request, session);
			case 112:
				return this.getXMLAllDigitalInputEnabledEvents(request, session);
			case 113:
				return this.getXMLAllAnalogInputNotificationsConfig(request, session);
			case 114:
				return this.getXMLAllOTHERNotificationsFromASource(request, session);
			case 115:
				return this.getXMLAllDistanceNotificationsConfig(request, session);
			case 140:
				return this.getXMLGetDigitalOutputConfig(request);
			case 141:
				return this.getXMLGetDigitalOutputsHistory(request);
			case 500:
				return this.getXMLAllowedServices(request, session);
			case 700:
				return this.getXMLGetLastAnalogFuelRead(request);
			case 701:
				return this.getXMLFuelReadsWithinInterval(request);
			case 702:
				return this.getXMLFuelAlertsWithinInterval(request);
			default:
				return null;
			}
		}

		catch (Exception e) {
			return null;

		}
	}

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {		
		try {
			String message = "";
			// The literal text "null" is written into InsertId, because an edit creates no new
			// row.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			// The phone list is always empty here. Only enabled and mode come from the request,
			// and mode is turned into a ring count by editDeviceAutoAnswerCallProperties.
			String phones = "";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The result is true only when the DB update, the flag and the queueing of the device
			// message all succeeded. Any false becomes Message ERROR.
			result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			// Every edit reply has the same shape: AdminResult holding Message (OK or ERROR),
			// InsertId and OperationResult (true or false).
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			int ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			boolean result = false;

			// The current tracking and basic configs are loaded first, so only mode and
			// ignitionByMotion change. The other tracking fields, such as the send interval, are
			// re-sent exactly as they are stored.
			GV75MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			GV75MConfig basicConfig = modelDBMethods.getBasicConfig(idDevice);
			// mode is copied as given, and the branch below treats any value above 0 as tracking
			// on.
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The digital inputs the device is allowed to use go into the tracking message, so the
			// message builder can include them.
			ArrayList<GV75MDigitalInputEvent> usedDigitalInputs = modelDBMethods
					.getAllDeviceAllowedDigitalInputs(idDevice);

			// The reply depends only on this call. The start/stop, harsh-driving and
			// crash-detection edits below run whatever its result, and their own results are not
			// checked.
			result = this.editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			
			// These three configs are read after the tracking edit, and each is then rewritten to
			// follow the new mode.
			GV75MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV75MHarshDrivingConfig  harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV75MCrashDetectionConfig  crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			
			// Start/stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0) {				
				// With tracking on, for example mode 2, start/stop mode becomes 1 and harsh
				// driving and crash detection become enabled. Each is sent to the device
				// separately.
				startStopConfig.mode = 1;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 1;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 1;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			else {
				// With tracking off (mode 0 or below), the long-stop alarm is cleared as well.
				// Turning tracking back on later leaves it off until it is edited again.
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 0;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 0;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Speed comes as "<value>-<units>"
			String speedText = request.getParameter("speed");
			// The speed parameter has the form value-units, for example "80-km/h" giving
			// ["80","km/h"]. Input without a dash has no second element, and the resulting index
			// error makes the method return null.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// For "60-mph" this gives 97 km/h. Unknown units make getSpeedInKMH return null, and
			// unboxing that null into an int throws, so the reply is null.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			// The stored config object is passed in so editDeviceSpeedAlertProperties can
			// overwrite its limit and state before building the device message.
			GV75MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Three values are passed: speed in km/h is what the device is configured with, while
			// speedToShow and unitsToShow keep what the user typed for display.
			result = this.editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow,
					unitsToShow);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceIgnitionProperties(idDevice, enabled);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// The user is read from the session. A missing userInfo attribute throws here and the
			// reply becomes null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

			// The full user record is needed only for its login, which becomes the user name
			// recorded with the ignition command.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// The privileges are fetched but the result is not used, so no privilege check happens
			// in this method.
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			// An administrator working as this user is logged as "admin" instead of the user's own
			// login.
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// This returns an OperationResult rather than a boolean. Its result field drives both
			// Message and OperationResult below.
			OperationResult result = this.editDeviceMotorDisableConfig(idDevice, enabled, userName);
			if (result.result) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
			if (result.result) {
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

	public String getXMLEditDigitalOutputConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The output number and value are sent as given. Validation, logging to the results
			// database and the device message all happen in editDeviceDigitalOutputConfig.
			result = this.editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			// The full user record is fetched and discarded; only userInfo.userId is used
			// afterwards.
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// These privileges decide which sections are included. A user without a flag gets that
			// section left out, not an error.
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The basic device info supplies clientId and model for the special-reports section.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			StringBuffer aux = null;
			// Basic config covers the speed alert, tracking and the last keepalive. A fragment
			// that comes back null is skipped, so the section can be partial.
			if (userPrivileges.viewBasicConfig) {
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
			// Advanced config adds ignition, motor disable, calls, the distance meter, long stop,
			// movement, enabled inputs and digital outputs, in that order.
			if (userPrivileges.viewAdvancedConfig) {
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLGetMotorDisableConfig(idDevice);
				if (aux != null)
					xml.append(aux);				
				aux = getXMLGetCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLGetDistanceMeterConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLGetStartStopConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLGetMovementAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if (aux != null)
					xml.append(aux);
			}
			// Special reports are looked up per customer and per model id.
			if (userPrivileges.reports) {
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null)
					xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			// Services and notifications are appended after DeviceConfig whatever the privileges.
			// A null fragment from either call is appended as the four characters "null".
			xml.append(getXMLAllowedServices(idDevice));
			// getXMLGetAllNotifs applies its own privilege checks per section, using the same user
			// id.
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));

			xml.append("</AllInfo>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			// The full record supplies userId for the basic sections, and the userId parameter is
			// used for distance, zones and routes.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			// Any one of the status, limits or security privileges unlocks all three basic groups
			// and the user's event reminders together.
			if (userPrivileges.configStatusNotif || userPrivileges.configLimitsNotif
					|| userPrivileges.configSecurityNotif) {
				xml.append("<Basic>");
				// Each group is wrapped in its own element, so an empty or failed group still
				// shows as an empty Basic, DigitalInputs or AnalogInputs element.
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Basic>");
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				// Reminders come from devicesAdministration and are appended as they are, outside
				// the three wrapped groups.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,
						idDevice));
			}
			// Distance notifications are listed twice, filtered by type: "PARTIAL" under Partial
			// and "TOTAL" under Total.
			if (userPrivileges.configDistanceNotif) {
				xml.append("<Distance>");
				xml.append("<Partial>");
				// The type string is passed straight to the DB query, so it must match the stored
				// type values exactly.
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

			// One privilege covers both zone and route notifications.
			if (userPrivileges.configZoneNotif) {
				xml.append("<Zones>");
				aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				xml.append("<Routes>");
				aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Routes>");
			}

			// A failure in any section except the guarded appends throws to the catch, and the
			// whole notification block becomes null.
			xml.append("</DeviceNotitications>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	

	
	//Ignition Sensor Alert
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null config makes toString throw. That exception is caught and logged, and the
			// reply is null.
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try{
			GV75MIgnitionSensorConfig config;
			// The ignition alert config is read from the configuration database, not from the
			// results database.
			config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			// A missing config row gives null here. In the combined device config this section is
			// then simply left out.
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			// The XML holds only the enabled flag.
			return makeXMLIgnitionAlarmConfig(config);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer makeXMLIgnitionAlarmConfig(GV75MIgnitionSensorConfig config){
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try{
			// The calendar starts in the JVM default zone. Only the absolute instant matters,
			// because the zone is replaced below.
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			String	timeZone		= "";
			
			// offsetInHours is a boxed Float, so a null offset throws here and the method returns
			// the text "null".
			if(offsetInHours < 0){
				timeZone += "-";
			}else{
				timeZone += "+";
			}
			
			// Working with the absolute value lets the hours and minutes be computed the same way
			// for either sign.
			offsetInHours = Math.abs(offsetInHours);
			
			// Floor of the absolute offset gives whole hours, for example 3 for -3.5.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += (hoursInt);
			
			// The fraction becomes minutes and is truncated, not rounded: 3.5 gives 30 and 5.75
			// gives 45.
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();
			// The ID is built as GMT, the sign, hours, a colon and minutes. For -3.5 that is
			// "GMT-3:30", and for 5 it is "GMT+5:00".
			if(minutesInt == 0){
				timeZone += ":00";
			}else{
				timeZone += ":" +(minutesInt);
			}
			
			// Java's TimeZone accepts custom GMT IDs like this one and falls back to GMT when an
			// ID cannot be parsed.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			// getID returns the normalised custom ID, so "GMT-3:30" comes back as "GMT-03:30", and
			// that form is printed in the text.
			String timeZoneId =  time.getTimeZone().getID();
			
			int day		= time.get(Calendar.DATE);
			// Calendar months are zero-based, hence the +1. Day, month and hour are not
			// zero-padded, while minutes and seconds are.
			int month	= time.get(Calendar.MONTH) + 1;
			int year	= time.get(Calendar.YEAR);
			
			int hour	= time.get(Calendar.HOUR_OF_DAY);
			Integer minutes  = time.get(Calendar.MINUTE);
			Integer seconds  = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Values under 10 get a leading zero, so minute 5 prints as "05".
			if(minutes.intValue() >= 10){
				minutesString = minutes.toString();
			}else{
				minutesString = "0"+minutes; 
			}
			
			String secondsString = "";
			if(seconds.intValue() >= 10){
				secondsString = seconds.toString();
			}else{
				secondsString = "0"+seconds; 
			}

			
			// For 9 h 5 min 7 s at offset -3.5 the text is "9:05:07 d/m/yyyy GMT-03:30 DD/MM/AA",
			// ending with the fixed date-order label.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+ year +" "+timeZoneId+" DD/MM/AA";
			
			logger.debug(fullText);
			
			return fullText;
			
		}catch(Exception e){
			// On failure the literal text "null" is returned, not a null reference.
			return "null";
		}
	}

	//Motor Disable
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null config fragment makes toString throw, and the reply becomes null.
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
		try{
			int idDevice 		= Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber 	= Integer.parseInt(request.getParameter("outputNumber"));
			
			// The reply holds one Output element with names and type, because this is not a
			// history entry.
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		try{
			// The config is looked up per device and per output number, so each output is a
			// separate row.
			GV75MDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(outputConfig == null){
				return null;
			}else{
				// false selects the current-config form, which has Output0Name, Output1Name and
				// Type instead of CurrentValueName.
				return makeXMLDigitalOutputConfig(outputConfig, false);
			}
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try{
			// The basic device info is needed only for its time offset, used to format the last
			// command time.
			GV75MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			// This looks in appManager's database controller rather than modelDBMethods, because
			// only timeOffset_hours is needed.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 means no command has been sent, so the text stays empty rather
			// than showing the start of the epoch.
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			// The formatted time is stored back on the config object, and the XML builder reads it
			// from there.
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			// The XML carries the enabled flag, the last command's status, its time as text and
			// its time in milliseconds.
			return makeXMLMotorDisableConfig(config);
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(GV75MMotorDisableConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
				// This uses statusOfLastCommand, while the history builder getMotorConfigXML uses
				// statusString. The two come from different fields of the config.
				xml.append("<LastCommandStatus><![CDATA["+ config.statusOfLastCommand +"]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA["+ config.lastSentCommandTimeString	+"]]></LastCommandTimeInText>");
				xml.append("<LastCommandTimeInMillis><![CDATA["+ config.lastSentCommandTimeMillis	+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	

	
	//------------------------------------------------------------------------------------------------------------------
	//IGNITION	COMMANDS	HISTORY
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		try{
			// History lives in the results database. If it cannot be reached the reply is null,
			// not an empty list.
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// The cutoff is 30 days before now: 30*24*60*60*1000 = 2,592,000,000 ms. That is
			// larger than an int can hold, hence the long literal.
			long compareTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000); // days*dayHours*hourMinutes*minuteSeconds*secondMillis
			
			// The cutoff goes to the results query as the earliest time to include.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			// Each entry is built inside its own try. An entry that is not a motor config, or that
			// fails, is skipped and the rest still appear.
			for(int i = 0; i < history.size(); i++){
				try{
					// The history rows come back as the same config type used for the current
					// state, with extra receive and user fields filled.
					GV75MMotorDisableConfig info = (GV75MMotorDisableConfig) history.elementAt(i);
					
					StringBuffer aux = getMotorConfigXML(info);
					
					if(aux != null){
						xml.append(aux);
					}
				}catch(Exception e){
					// continue only skips the bad entry; the closing tag is still written after
					// the loop.
					continue;
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	//DIGITAL	OUTPUTS	HISTORY
	
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			long compareTime = System.currentTimeMillis() - (30L * 24 * 60 * 60 * 1000); // days*dayHours*hourMinutes*minuteSeconds*secondMillis
			
			// The digital output history uses the same 30-day window as the ignition history.
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			logger.debug(compareTime);
			// makeXMLHistoryDigitalOutputs wraps each row in history form, with CurrentValueName
			// and without the output names.
			StringBuffer xml = makeXMLHistoryDigitalOutputs(history);
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
					//CONNECTION	HEALTH	HISTORY
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// This window is 7 days: 7*24*60*60*1000 = 604,800,000 ms, which still fits in int
			// arithmetic.
			long compareTime = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000); // days * dayHours * hourMinutes * minuteSeconds * secondMillis
			
			// The device info is used only for its time offset. If it is null, every entry with a
			// time throws inside getConnectionHealthXML and is dropped.
			GV75MDeviceInfo deviceInfo	= modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			
			// Each health row carries a status and a time in milliseconds.
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i = 0; i < history.size(); i++){
				try{
					// A row that is not a connection-health object makes the cast throw, and only
					// that row is skipped.
					GV75MConnectionHealth info = (GV75MConnectionHealth) history.elementAt(i);
					
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					
					if(aux != null){
						xml.append(aux);
					}
				}catch(Exception e){
					continue;
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();

		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getMotorConfigXML(GV75MMotorDisableConfig config){
		try{
			// This builds a history entry. Compared with makeXMLMotorDisableConfig it adds the
			// receive time and the user name that issued the command.
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			// The status text comes from statusString here, while the current-config builder uses
			// statusOfLastCommand.
			xml.append("<LastCommandStatus><![CDATA["+ config.statusString					 	+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+ config.lastSentCommandTimeString	+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+ config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			// The receive time is written both in milliseconds and as stored text, without any
			// timezone conversion in this method.
			xml.append("<ReceiveTimeInMillis><![CDATA["+ config.receiveTimeMillis	+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+ config.receiveTimeString		+"]]></ReceiveTimeInText>");

			// The user name is the one saved with the command: a login, "admin", or "API" for
			// remote requests.
			xml.append("<Username><![CDATA["+ config.username		+"]]></Username>");


			xml.append("</MotorDisableConfig>");
			
			return xml;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getConnectionHealthXML(GV75MConnectionHealth info, GV75MDeviceInfo deviceInfo){
		try{
			String timeDate = "";
			// A time of 0 or less leaves the text empty instead of formatting the start of the
			// epoch.
			if(info.time_millis > 0l){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+ info.status					 +"]]></Status>");
			xml.append("<TimeInText><![CDATA["+ timeDate				 +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+ info.time_millis	  	 +"]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//Movement Alarm
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// This group of read methods returns null on any failure without logging, unlike the
			// ignition read above.
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			GV75MMoveAlarmConfig config;
			// The movement config comes from the configuration database and is null when the
			// device has no row.
			config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLMovementAlarmConfig(GV75MMoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			// Enabled, distance and on-alarm action are written exactly as stored, with no unit
			// conversion.
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}

	//Start	-	Stop Alarm - Long	Stop
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The idle-time request is answered from the start/stop config, so its XML root is
			// LongStopAlarmConfig.
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			GV75MStartStopConfig config;
			// A missing start/stop row gives null, and the section is left out of the combined
			// config.
			config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLLongStopConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLLongStopConfig(GV75MStartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			// Only the long-stop fields are written. The start/stop mode, which follows the
			// tracking mode, is not part of this XML.
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}	

	//Distance Meter
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null fragment makes toString throw, which ends in a null reply.
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			GV75MDistanceMeterInfo config;
			// The distance meter info holds the stored total distance.
			config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLDistanceMeterConfig(GV75MDistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			// totalDistance is written as stored, in whatever unit the DB uses for it.
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	
	//Call Config
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetCallConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			GV75MCallConfig config;
			// The call config holds the enabled flag and the phone number the device calls.
			config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLCallConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLCallConfig(GV75MCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The phone goes inside CDATA, so characters such as + or spaces pass through
			// unchanged.
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;

		}catch(Exception e){
			return null;
		}
	}
	
	//Auto  Answer	Call
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			GV75MAutoAnswerCallConfig config;
			// The auto-answer config is stored as a ring count, and the mode is derived from it
			// below.
			config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLAutoAnswerCallConfig(GV75MAutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			int mode = 0;
			// This reverses the mapping used when saving: 3 rings give mode 1, while 1 ring, or
			// the 0 stored for unknown modes, gives mode 0.
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	//Speed	Alarm
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The request version calls getXMLSpeedAlertConfig, the same builder used in the
			// combined config.
			return getXMLSpeedAlertConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			GV75MSpeedAlertConfig config;
			// The stored config keeps the km/h limit and the value and units the user entered.
			config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){
				return null;
			}
			
			return makeXMLSpeedAlertConfig(config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLSpeedAlertConfig(GV75MSpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			// maxSpeed is in km/h and SpeedToShow with UnitsToShow is the user's original entry;
			// for example 97, 60 and mph.
			xml.append("<Speed><![CDATA["+ config.maxSpeed +"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+ config.speedToShow +"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+ config.unitsToShow +"]]></UnitsToShow>");
			
			xml.append("</SpeedAlertConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Tracking	Mode
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null tracking fragment makes toString throw and the reply becomes null.
			return getXMLGetTrackingConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			GV75MTrackingConfig tracking;
			GV75MConfig config;
			// Tracking mode and ignition mode come from two different tables, and both are needed
			// for the XML.
			tracking = modelDBMethods.getTrackingConfig(idDevice);
			config = modelDBMethods.getBasicConfig(idDevice);
			// Only the basic config is checked. A null tracking config makes makeXMLTrackingConfig
			// throw, and it returns null.
			if(config == null){
				return null;
			}
			return makeXMLTrackingConfig(tracking, config);
		}catch(Exception e){
			return null;
		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public StringBuffer makeXMLTrackingConfig(GV75MTrackingConfig tracking, GV75MConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			// Mode is the tracking mode, and IgnitionMode is the basic config's ignitionByMotion
			// value.
			xml.append("<Mode>"+tracking.mode+"</Mode>");
			xml.append("<IgnitionMode>"+config.ignitionByMotion+"</IgnitionMode>");
			xml.append("</TrackingConfig>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	//Edit	Long	Stop	Event	Config
	//------------------------------------------------------------------------------------------------------------------
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			int enabled 			= Integer.parseInt(request.getParameter("enabled"));
			// longStop is passed straight into long_stop_time with no unit conversion.
			int longStopTime 		= Integer.parseInt(request.getParameter("longStop"));
			
			GV75MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
			// The stored start/stop config is loaded and only the long-stop fields and the mode
			// are replaced.
			startStopConfig.long_stop_enabled	= enabled;
			startStopConfig.long_stop_time 		= longStopTime;
			// The start/stop mode follows the long-stop flag, so enabling the long stop also turns
			// start/stop on.
			startStopConfig.mode 				= enabled;
			
			boolean result = false; 
			
			// The current tracking mode decides whether the long stop may be turned on.
			GV75MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			// The basic config is fetched and its result discarded.
			modelDBMethods.getBasicConfig(idDevice);
			
			// Only mode 1 is checked against tracking. Other values, including 0 to disable, are
			// saved without the tracking check.
			if (startStopConfig.mode == 1){
				if(trackingConfig.mode > 0){
					result 	= editDeviceStartStopProperties(idDevice, startStopConfig);
				}else{
					// This message survives to the reply, because the step below only replaces an
					// empty message with ERROR.
					message 	= "Please turn tracking ON first.";
					result 		= false;
				}	
			}else{
				// Disabling, or any mode other than 1, is applied with no tracking precondition.
				result 	= editDeviceStartStopProperties(idDevice, startStopConfig);
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				// OK is used for success. Otherwise a specific message set earlier is kept, and
				// ERROR is used only as the fallback.
				if(result){
					message = "OK";
				}else if(message.equals("")){
					message = "ERROR";
				}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------------------
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			// A non-numeric totalDistance throws and the reply is null. The boxed value is unboxed
			// when it is passed as a long.
			Long totalDistance		= Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result 			= false;
			
			StringBuffer xml 		= new StringBuffer("<AdminResult>");
			// This stores the offset and raises the flag, but sends nothing to the device.
			result 		= setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------------------
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try{
			String message 			= "";
			String insertId 		= "null";
			int idDevice 			= Integer.parseInt(request.getParameter("deviceId"));
			boolean result 			= false;
			
			StringBuffer xml 		= new StringBuffer("<AdminResult>");
			// The panic alert edit only touches the database. No device message is sent (see
			// editPanicButtonAlertProperties).
			result 					= editPanicButtonAlertProperties(idDevice);
			
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			
			xml.append("<Message>"		+ message 	+ "</Message>");
			xml.append("<InsertId>"		+ insertId 	+ "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			return null;
		}
	}


	

	
	/**
	 * Shared formatter used by sendTransactionToDevice for the UTC time text stored with queued
	 * commands.
	 */
	DateHandler dateHandler = new DateHandler();
	

	/**
	 * FUNCIONES PUBLICAS
	 **/
	//Habilitar/deshabilitar configuracion de llamada del dispositivo
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// The order is device lookup, DB update, re-read, flag, send, status. A failure after the
		// DB update leaves the new values stored, with the need-config flag raised and no send
		// status written.
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de llamada en la base de datos
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
		{
			// The database is updated before anything is sent, so the message below is built from
			// the stored row and not from the raw parameters.
			return false;
		}
		
		//traer informacion de configuracion de llamada
		GV75MCallConfig callConfig=modelDBMethods.getCallConfig(idDevice);
		
		//verificar si se logro obtener
		if(callConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_call", idDevice))
		{
			// The flag marks this function as changed for the device until the status write below
			// records the send.
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
			return false;

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		// Status 1 with the send time and transaction id links the DB row to the queued command.
		// Its result is ignored, so the method still returns true.
		return true;
	}
	
	//Habilitar/deshabilitar configuracion de autollamada del dispositivo
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones,int mode)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// This follows the same lookup, update, re-read, flag, send and status sequence as
		// editDeviceCallProperties.
		if(deviceInfo==null) { return false; }
		
		
		// Mode 0 maps to 1 ring and mode 1 to 3 rings; any other mode stores 0 rings.
		int numberOfRings=0;
		if(mode==0)
			numberOfRings=1;
		else if(mode==1)
			numberOfRings=3;
		
		//actualizar configuracion de autollamada en la base de datos
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) { return false; }
		
		//traer informaicon de configuracion de autollamada
		GV75MAutoAnswerCallConfig callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);
		
		//verificar si se logro obtener
		if(callConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_autoanswercall", idDevice)) { return false; }
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
			return false;

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		// Reaching here means the command was queued. It does not mean the device has applied it.
		return true;
	}
	
	//Habilitar/deshabilitar configuracion de reporte por tiempo
	public boolean editDeviceTrackingProperties(int idDevice, GV75MTrackingConfig trackingConfig,GV75MConfig basicConfig,ArrayList<GV75MDigitalInputEvent> usedDigitalInputs)
	{
		// Any exception from the lookups or the send, including a null config argument, is turned
		// into a false result.
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			// The tracking values are taken from the passed object, not from a fresh read. Callers
			// must therefore load the stored config first and change only what they mean to.
			if(deviceInfo==null)
			{
				return false;
			}
			
			
			//actualizar configuracion de tracking en la base de datos
			if(!modelDBMethods.editTrackingConfig(idDevice,  trackingConfig.mode, trackingConfig.sendInterval,trackingConfig.IGFReportInterval,trackingConfig.mileage,trackingConfig.cornerReport)) { return false; }
			//actualizar asignacion de ignicion
			if(!modelDBMethods.editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion)) { return false; }
			
			
			//verificar si se obtuvo la configuracion de tracking
			if(trackingConfig==null)
			{
				return false;
			}
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_tracking", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,basicConfig,deviceInfo,usedDigitalInputs);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
				return false;
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			// The transaction holds both the tracking and the ignition-detection settings, and one
			// status row records it under the tracking function name.
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	//Habilitar/deshabilitar configuracion de reporte por conduccion agresiva
	public boolean editDeviceHarshDrivingProperties(int idDevice, GV75MHarshDrivingConfig config)
	{
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			// Only the enabled flag of the harsh-driving config is stored. The other fields go to
			// the device exactly as passed.
			if(deviceInfo==null) { return false; }
			
			//actualizar configuracion de conduccion agresiva en la base de datos
			if(!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled)) { return false; }
			
			//verificar si se obtuvo la configuracion de conduccion agresiva
			if(config==null) { return false; }
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_harsh_driving", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
			{ return false; }
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			// A false result here does not undo the DB change made above.
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	//Habilitar/deshabilitar configuracion de reporte por consciencia (colision)
	public boolean editDeviceCrashDetectionProperties(int idDevice,GV75MCrashDetectionConfig config)
	{
		try
		{
			//traer informacion de dispositivo
			GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			// Like harsh driving, only enabled is written to the DB, and the whole object is
			// passed to the message builder.
			if(deviceInfo==null){return false;}
			
			//actualizar configuracion de consciencia en la base de datos
			if(!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled)) { return false; }
			
			//verificar si se obtuvo la configuracion de consciencia
			if(config==null) { return false; }
			
			//poner flag de necesita actualizar informacion y borrar la actualizada
			if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_crash_detection", idDevice)) { return false; }
			
			//enviar solicitud de configuracion al dispositivo
			TransactionInfo notifTransaction=sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			
			//verificar si se envio comando y actualizar flag
			if(!notifTransaction.sendOK)
			{ return false; }
	
			//devolver actualizacion de informacion de necesita actualizar
			dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	
	//Habilitar/deshabilitar configuracion de alerta de velocidad
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled,int maxSpeed, GV75MSpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// The requested limit and state are copied into the passed config object before any check,
		// so the caller's object is changed even when the method returns false.
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		// The device lookup result is checked only after the config object was changed, so the
		// caller's object carries the new values either way.
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de alerta de velocidad en la base de datos
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled,maxSpeed,speedToShow,unitToShow))
		{
			return false;
		}
		
		//verificar si se obtuvo la configuracion de reporte por velocidad
		if(speedAlertConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion y borrar la actualizada
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_speed", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//Configurar salida digital
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber,int outputValue)
	{
		// The results database has to be reachable because both outcomes of the send are logged
		// there. If it is unreachable, nothing is changed.
		if(!validateAndConnectToResultsDB())
		{
			return false;
		}
		
		//tomar el momento en el que se cambio el valor
		long now=System.currentTimeMillis();
		
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		//verificar si se obtuvo informacion de dispositivo
		if(deviceInfo==null)
		{
			// The current time is captured before the lookups so the log rows and the text time
			// match exactly.
			return false;
		}
		
		// The text form of the change time is built in the device's hour offset so stored records
		// match the device's local clock.
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		//actualizar configuracion de salida digital en la base de datos
		if(!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber,outputValue, "NOT SENT",0L,0L,0L))
		{
			// The row is first saved with status NOT SENT and zero transaction, send and receive
			// times, then rewritten as SENT once the command is queued.
			return false;
		}
				
		//obtener informacion de salida digital
		GV75MDigitalOutputConfig outputConfig=modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);
		
		//verificar si se obtuvo configuracion de salida digital
		if(outputConfig==null)
		{
			// The stored config is re-read so the message and the log use the stored output number
			// and value names.
			return false;
		}
		
		//obtener el nombre del evento luego de hacer el cambio de salida
		String valueName="";
		// Any current value other than 0 takes the name of value 1.
		if(outputConfig.currentValue==0)
			valueName=outputConfig.value0Name;
		else
			valueName=outputConfig.value1Name;
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{
			//insertar registro de cambio fallido
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0L,"");
			
			// A failed send still writes a history row, tagged NOT SENT, using the transaction id
			// that the builder assigned.
			return false;
		}		
		// Parsing happens once here and the same number is used for both the results row and the
		// config update.
		long transactionId=Long.parseLong(notifTransaction.transactionId);
		
		//insertar registro de cambio exitoso
		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0L,"");
		
		//actualizar registro en bdd
		modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber,outputValue, "SENT",transactionId,notifTransaction.sendTime,0L);
		// There is no try block here. An exception, such as a null transaction from the send
		// helper, propagates to getXMLEditDigitalOutputConfig, which returns null.
		return true;
	}
	
	
	/**
	 * Converts a speed to km/h: "km/h" returns the value unchanged, "mph" multiplies by 1.609344
	 * and rounds, e.g. 60 mph gives 96.56 and returns 97. Any other unit gives null, and a null
	 * unit string is caught and also gives null.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
				return value;
			else if(unitsToShow.equals("mph"))
			{
				Double kmh=value*1.609344;
				// Math.round of a float returns an int, which is boxed into the Integer result.
				return  Math.round(kmh.floatValue());
			}
			else
				return null;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//Habilitar/deshabilitar configuracion de alerta de ignicion
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// The ignition alert follows the same sequence as the other boolean edit methods, under
		// the function name sp_norlalin_functions_ignition.
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de alerta de ignicion en la base de datos
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
		{
			return false;
		}
		
		//verificar si se obtuvo la configuracion de alerta de ignicion
		GV75MIgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
		{
			return false;
		}
		
		//poner flag de necesita actualizar informacion y borrar la actualizada
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_ignition", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		return true;
	}
	
	//API request engine shutdown
	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId)
	{
		// Delegates with "API" as the user name written to the ignition command log; an exception
		// becomes a null result rather than a failed one.
		try
		{
			return editDeviceMotorDisableConfig(deviceId, enable,"API");
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	
	//Habilitar/deshabilitar configuracion de apagado del motor
	public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled,String username)
	{
		StringBuffer operationLog=new StringBuffer();
		// Starts as a failure with codes -1 and -1; every early return hands back this same
		// object, and only the "cmd not sent" path adds text to its log.
		OperationResult result=new OperationResult(operationLog, false, -1, -1);
		
		// The results database is needed to log the command outcome, so nothing is changed when it
		// cannot be reached.
		if(!validateAndConnectToResultsDB())
		{
			return result;
		}
		
		//tomar el momento en el que se cambio el valor
		long now=System.currentTimeMillis();
		
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		//verificar si se obtuvo informacion de dispositivo
		if(deviceInfo==null)
		{
			return result;
		}
		
		// The time text uses the device's own hour offset, while the SMS log further down formats
		// the same instant in UTC, so the two records of one action can show different clock
		// times.
		String nowInText=getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		//actualizar configuracion de apagado del motor en la base de datos
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
		{
			return result;
		}
		
		// The config is re-read after the update so the command is built from the stored enabled
		// value.
		GV75MMotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
		{
			return result;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{
			//insertar registro de cambio fallido
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,  motorDisableConfig.enabled, "NOT SENT", now, nowInText,0L,"",username);
			
			// The log text is added to the buffer passed into the result, so the caller sees it
			// through result.
			operationLog.append("cmd not sent");
			return result;
		}
			
		// The result is marked successful as soon as the command is sent; a failure of the
		// follow-up SMS below is printed and does not change the returned result.
		result.result=true;
		// resultCode 1 marks success. insertedId below carries the transaction id text.
		result.resultCode=1;
		// The inserted id is the transaction id text; the parsed long is what goes into the
		// results table, so the two must stay the same number.
		result.insertedId=notifTransaction.transactionId;
		
		//insertar registro de cambio exitoso
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,  motorDisableConfig.enabled, "SENT", now, nowInText,0L,"",username);

		//enviar mensaje de posicion a traves del servidor SMS
		try
		{
			//traer informacion de simcard
			SIMCard card=dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			// With no SIM card on record, the SMS is skipped and the method still reports success.
			if(card!=null)
			{
				//enviar mensaje para obtener posicion actual
				String locateSMS="AT+GTRTO=gv75m,1,,,,,,0001$";
				
				// A new SMS controller is created for each call, and the SMS uses the SIM card's
				// ICCID, MSISDN and provider.
				SMSController smsController=new SMSController();
				// The fixed command text locateSMS goes by SMS in addition to the queued socket
				// command.
				SMSResponse response=smsController.sendSMS(card.ICCID, card.MSISDN, card.provider,locateSMS);
				
				// The SMS is logged only when the gateway says it was sent; an unsent SMS leaves
				// no record.
				if(response.sent)
				{
					DateHandler dateHandler=new DateHandler();
					// The SMS log time is formatted in UTC, while the ignition log above uses the
					// device offset.
					String timeText=dateHandler.getTimeText(now, "UTC");
					
					//guardar registro en bdd
					dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}
			}
		}
		catch(Exception ex)
		{
			// SMS failures are printed and swallowed, so the status update below still runs.
			ex.printStackTrace();
		}
		
		//devolver actualizacion de informacion de flag necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		// Unlike the other edit methods, no need-config flag is raised before sending here. Only
		// the status 1 row is written after a successful send.
		return result;
	}
	
	//Habilitar/deshabilitar configuracion de Start and Stop
	public boolean editDeviceStartStopProperties(int idDevice, GV75MStartStopConfig config)
	{
		//traer informacion de dispositivo
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		// The start/stop edit stores the mode, the long-stop flag and the long-stop time from the
		// passed object. No re-read takes place before sending.
		if(deviceInfo==null)
		{
			return false;
		}
		
		//actualizar configuracion de Start and Stop en la base de datos
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode,config.long_stop_enabled, config.long_stop_time))
		{
			// Callers change the object fetched from the DB, so the fields they leave alone are
			// written back unchanged.
			return false;
		}
		
		
	
		//poner flag de necesita actualizar informacion
		if(!dataBaseController.putNeedConfigFlag("sp_norlalin_functions_start_stop", idDevice))
		{
			return false;
		}
		
		//enviar solicitud de configuracion al dispositivo
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config, deviceInfo);
		
		//verificar si se envio comando y actualizar flag
		if(!notifTransaction.sendOK)
		{ return false; }

		//devolver actualizacion de informacion de necesita actualizar
		dataBaseController.changeSendConfigFlagAndStatus("sp_norlalin_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		// Returning true means the DB row was stored, the flag set and the command queued.
		return true;
	}
	
	//Asignar offset del medidor de distancia
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		// The device has to exist even though no message is sent, so an unknown device id returns
		// false.
		GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo==null)
			return false;
		
		// Success depends only on storing the offset; the result of raising the config flag is
		// ignored and no command is sent to the device here.
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			if(dataBaseController.putNeedConfigFlag("sp_norlalin_functions_distance_meter", idDevice))
			{
				
			}
			// Success reflects only the stored offset, so true can be returned with the flag not
			// raised.
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Builds one XML fragment by joining every point in the interval; a point that fails or
	 * returns null is left out, and an error fetching the points returns null instead of an empty
	 * buffer.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			
			// A null list, such as when the results database is down, makes size() throw, and the
			// method returns null.
			ArrayList<GV75MResultPoint> points=getResultPointsWithinInterval(deviceId, startTime, endTime);
			// Each point has its own try block so one bad point does not drop the rest.
			for(int i=0;i<points.size();i++)
			{
				try
				{
					// Every element is cast to GV75MResultPoint through the generic list, so each
					// is expected to be that type.
					GV75MResultPoint result=points.get(i);
					
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception ex) { }
			}
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	//informacion de punto de posicion
	public StringBuffer getXMLResultPointInfo(GV75MResultPoint result)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<PositionResult>");
			// This builder uses the same field layout as the exact-position branch of
			// getXMLLastKnownPosition, with a Battery element added.
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			// CellId joins MCC, MNC, LAC and CID with spaces, for example "310 260 1234 5678".
			// Empty parts leave double spaces.
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			// Cell position is always reported as absent here.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			// getEventTypeName returns an empty string for every code, so EventName is always
			// empty here.
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			
			// Value, category and event tags for each input appear only when its matching Has flag
			// is true, but the Has tag itself is always written.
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
			
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	

	
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session) {
		try{
			// The session user becomes the owner of the new notification, and later edits and
			// deletes check that owner.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			// Boolean.parseBoolean gives false for null or any text other than "true", so missing
			// flags read as false.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			// allTime true keeps the whole-day window from 00:00:00 to 23:59:59 and ignores the
			// time parameters.
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is parsed as an int and stored unchanged. A missing value throws and the reply
			// is null.
			int days = Integer.parseInt(request.getParameter("days"));
			// The time parameters are expected as "HH:MM". Only hours and minutes go into the
			// comparison.
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				// For example "22:00" gives 79200 s and "06:30" gives 23400 s.
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				// ":00" is appended, so "22:00" is stored as "22:00:00".
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				// A start at or after the end means the window crosses midnight. 22:00 to 06:30 is
				// overnight, and so are equal times.
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// No ownership check is needed for an insert. The new row is tagged with the session
			// user and status "active".
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
					days, overnight,allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			// InsertId stays "null" even on success, because the insert call returns only a
			// boolean.
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session) {
		try{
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
			// The window parsing matches the digital input insert: "HH:MM" times, ":00" appended,
			// and start at or after end means overnight.
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// Analog notifications take the same fields as digital ones, stored through the analog
			// table.
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
					days, overnight,allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session) {
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is passed as text to the insert, not parsed to a number.
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// Both operator fields must be numeric even when SMS is off, or the parse throws and
			// the reply is null.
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
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			// Basic event notifications add two event flags and SMS phones and operators to the
			// mail and time-window fields.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
					days, overnight,allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session) {
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// type is expected as "source:name"
			String[] source_name = type.split(":");
			// Input without a colon has no second element, and the index error makes the reply
			// null. With more than one colon, only the first two parts are used.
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
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			String status = "active";
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail,  phoneA, operatorA, phoneB, operatorB, mailA, mailB,
					days, overnight,allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// The notification id selects the row, and deviceId is only used for the ownership
			// lookup.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// && short-circuits, so the edit runs only when the notification exists for this
			// device and belongs to the session user. Otherwise the reply is ERROR.
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig( notificationId,  sendmail,  mailA,  mailB, days, overnight,allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// The ownership check goes through the analog lookup, so an id from another
			// notification kind does not match.
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig( notificationId,  sendmail,  mailA,  mailB, days, overnight,allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			// The stored input is read to learn whether it may be disabled. A missing row gives
			// null and the next line throws, so the reply is null.
			GV75MDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// Inputs marked as not shut-downable are always stored as active, whatever the request
			// asked.
			if(event.canBeShutDown == false) active = true;
			// The given name is stored together with the active flag. No ownership check is done
			// for input events.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// The ownership check runs before the edit, so another user's id gives ERROR without
			// touching the row.
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig( notificationId,  event1,  event2,  sendsms,  sendmail, phoneA,  operatorA,  phoneB,  operatorB,   mailA,  mailB, days, overnight,allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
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
			if(allTime == false) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime =  Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			// OTHER notifications keep the source and name from creation, and an edit changes only
			// the delivery fields and the window.
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig( notificationId,  sendsms,  sendmail, phoneA,  operatorA,  phoneB,  operatorB,   mailA,  mailB, days,overnight,allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// The delete is skipped unless the session user owns the notification, and the reply
			// is then ERROR.
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e)
		{ 
			logger.error("Exception",e);
			return null; 
			}
	}



	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// Same guard as the digital delete, through the analog lookup.
			boolean result=getOwnAnalogInputNotification(request,deviceId,notificationId)!=null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
	    	if(result)
	    	{
	    		message="OK";
	    	}
	    	else
	    	{
	    		message="ERROR";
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
			logger.error("Exception",e);
			return null;
		}
	}



	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// Same guard, through the basic event lookup.
			boolean result=getOwnEventNotification(request,deviceId,notificationId)!=null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
	    	if(result)
	    	{
	    		message="OK";
	    	}
	    	else
	    	{
	    		message="ERROR";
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
			logger.error("Exception",e);
			return null;
		}
	}



	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// Same guard, through the OTHER event lookup.
			boolean result=getOwnOTHERNotification(request,deviceId,notificationId)!=null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
	    	if(result)
	    	{
	    		message="OK";
	    	}
	    	else
	    	{
	    		message="ERROR";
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
			logger.error("Exception",e);
			return null;
		}
	}



	public StringBuffer makeXMLAllDigitalInputEnabledEvents(ArrayList<GV75MDigitalInputEvent> inputs)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Inputs>");
			// Each input is built in its own try, so one bad entry is left out and the others
			// still appear.
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GV75MDigitalInputEvent input=inputs.get(i);
					StringBuffer resultXML=makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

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



	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
	{
		try
		{
			// The Vector is untyped, and each element is cast to the output config type inside the
			// loop.
			Vector outputs=modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLDigitalOutputs(Vector outputs)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<DigitalOutputs>");
			for(int i=0;i<outputs.size();i++)
			{
				try
				{
					// An element of the wrong type fails the cast and is skipped by the empty
					// catch.
					GV75MDigitalOutputConfig output=(GV75MDigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalOutputConfig(output,false);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

				}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLDigitalOutputConfig(GV75MDigitalOutputConfig output, boolean isHistory)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			// isHistory switches between the current-config form, with both value names and the
			// type, and the history form, with the name of the value that was set.
			if(!isHistory)
			{
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}
			else
			{
				// CurrentValueName is not wrapped in CDATA, unlike the two value names.
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			// Status, transaction id and send and receive times are written in both forms.
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLDigitalHistoryOutputConfig(GV75MDigitalOutputConfig output)
	{
		try
		{
			// This matches makeXMLDigitalOutputConfig with isHistory set to true.
			StringBuffer xml=new StringBuffer();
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
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for(int i=0;i<history.size();i++)
			{
				try
				{
					GV75MDigitalOutputConfig output=(GV75MDigitalOutputConfig)history.elementAt(i);
					// true selects the history form for every row.
					StringBuffer resultXML=makeXMLDigitalOutputConfig(output,true);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

				}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					// Elements are cast to the analog input config type. A cast failure drops only
					// that element.
					GV75MAnalogInputConfig input=(GV75MAnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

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



	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			// The list holds the inputs the device is allowed to use, the same list the tracking
			// message receives.
			ArrayList<GV75MDigitalInputEvent> inputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			// Analog inputs come back as an untyped Vector, while digital inputs come as a typed
			// list.
			Vector inputs=modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// A null fragment makes toString throw, so the reply is null.
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLDigitalInputEvent(GV75MDigitalInputEvent input)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Input>");
			// Id, device id, input number, value and flags are bare, while the category, source
			// and given name are in CDATA.
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<Category><![CDATA["+input.category+"]]></Category>");
			xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
			xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
			xml.append("<Value>"+input.value+"</Value>");
			xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
			xml.append("<Active>"+input.active+"</Active>");
			// CanBeShutDown tells clients whether the Active flag can be changed.
			// getXMLEditDeviceDigitalInputEvent forces it back to true when it cannot.
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer makeXMLAnalogInputEvent(GV75MAnalogInputConfig input)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Input>");
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			// IsAlert, name, category, input and the min/max thresholds are all written inside
			// CDATA.
			xml.append("<IsAlert><![CDATA["+input.isAlert+"]]></IsAlert>");
			xml.append("<EventName><![CDATA["+input.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+input.alertCategory+"]]></EventCategory>");
			xml.append("<InputNumber><![CDATA["+input.input+"]]></InputNumber>");
			xml.append("<MinValue><![CDATA["+input.minValue+"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+input.maxValue+"]]></MaxValue>");
			xml.append("</Input>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// The results database must be reachable or the reply is null, even though the list
			// itself comes from modelDBMethods.
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Only notifications owned by the session user are listed.
			return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Same results-database precondition as the digital list above.
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			// The query filters by both device and user, so another user's notifications on the
			// same device are not listed.
			Vector notifications=modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					// A cast or build failure for one notification drops only that notification.
					GV75MDigitalInputNotificationConfig notif=(GV75MDigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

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



	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			Vector notifications=modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75MAnalogInputNotificationConfig notif=(GV75MAnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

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


	public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// The basic notifications list has no results-database precondition, unlike the
			// digital and analog lists.
			return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}


	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			// The filter is by device and by user, as with the input lists.
			Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75MNotificationConfigInfo notif=(GV75MNotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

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



	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// source picks which OTHER source is listed, and a null source is passed to the query
			// as it is.
			String source=request.getParameter("source");
			StringBuffer xml=new StringBuffer();
			// Results are limited to the session user and to this source.
			Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75MOtherEventsNotificationInfo notif=(GV75MOtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{

				}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			// No ownership check applies here, because input events belong to the device, not to a
			// user.
			GV75MDigitalInputEvent event=modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// A missing event gives null, makeXMLDigitalInputEvent returns null, and toString
			// throws, so the reply is null.
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}



	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// A notification owned by someone else comes back as null, so the reply is null, the
			// same as for a missing one.
			GV75MDigitalInputNotificationConfig notif=getOwnDigitalInputNotification(request,deviceId,notificationId);
			// The null builder result throws on toString, and that is caught.
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private GV75MDigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request,int deviceId,int notificationId)
	{
		// The lookup is keyed by device and id, so an id from another device returns nothing.
		GV75MDigitalInputNotificationConfig notif=modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
		// getSession(false) returns null when the request has no session. That throws, and the
		// caller's catch handles it.
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		// Ownership compares the stored userId with the session user. Nothing else, such as admin
		// rights, lets another user through.
		return (notif!=null && notif.userId==auxUser.userId)?notif:null;
	}



	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Same guarded read as the digital version.
			GV75MAnalogInputNotificationConfig notif=getOwnAnalogInputNotification(request,deviceId,notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private GV75MAnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request,int deviceId,int notificationId)
	{
		// Same ownership rule: device-scoped lookup plus a user id match.
		GV75MAnalogInputNotificationConfig notif=modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		return (notif!=null && notif.userId==auxUser.userId)?notif:null;
	}

	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Returns null for missing or foreign notifications.
			GV75MNotificationConfigInfo notif=getOwnEventNotification(request,deviceId,notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private GV75MNotificationConfigInfo getOwnEventNotification(HttpServletRequest request,int deviceId,int notificationId)
	{
		// The basic notification lookup is also device-scoped.
		GV75MNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		return (notif!=null && notif.userId==auxUser.userId)?notif:null;
	}



	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Returns null for missing or foreign notifications.
			GV75MOtherEventsNotificationInfo notif=getOwnOTHERNotification(request,deviceId,notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private GV75MOtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request,int deviceId,int notificationId)
	{
		// The OTHER lookup is device-scoped and the owner must match.
		GV75MOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		return (notif!=null && notif.userId==auxUser.userId)?notif:null;
	}



	public StringBuffer getXMLNotificationConfigInfo(GV75MNotificationConfigInfo notif)
	{
		try
		{
			// Every field of the basic notification is written. The two event flags come last.
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// Type is written bare, so its stored text must be XML-safe.
			xml.append("<Type>"+notif.type+"</Type>");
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
			// Event1 and Event2 are the two event flags saved at insert or edit time.
			xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
			xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
			xml.append("</NotificationConfig>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	


	/**
	 * Builds the XML for a notification of the other-events kind. Free-text fields go inside CDATA
	 * and numeric ids and flags are written bare. Any exception, including a null notif, makes the
	 * method return null without logging.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV75MOtherEventsNotificationInfo notif){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");

			xml.append("<Id>"+notif.notificationId+"</Id>");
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

			// Days, Overnight and AllTime together with StartTime and EndTime describe when the
			// notification is active. They are written exactly as stored, with no formatting.
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");

			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds the digital input notification XML. It has the same structure and null-on-exception
	 * behaviour as the other builders, but has no SMS or phone fields, only mail.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV75MDigitalInputNotificationConfig notif){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");

			xml.append("<Id>"+notif.notificationId+"</Id>");
			// The allowed-table id ties the notification to one digital input event of the device.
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds the analog input notification XML. MinValue and MaxValue carry the thresholds for the
	 * given input number. It returns null on any exception.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV75MAnalogInputNotificationConfig notif){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");

			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");

			xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			// InputNumber is written inside CDATA even though it comes from a numeric field.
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns a CurrentPositionRequestStatus document for the device's most recent position no
	 * older than minutesAgo minutes. It returns null if anything throws while building it, after
	 * logging the exception.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {

		try {
			// The cutoff is now minus minutesAgo minutes in milliseconds, so minutesAgo = 5 gives
			// 5*60*1000 = 300000 ms before the current time. The 1000L literal makes the product
			// long, so large minute counts do not overflow int arithmetic.
			long selectedInterval = new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));
			GV75MResultPoint result = null;
			// Only an exact position is sought here. The fallback query used by
			// checkIfCurrentPositionIsAvailable is not tried.
			result = getLastKnownExactPosition(deviceId,selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			// No position newer than the cutoff yields Status WAIT, which tells the caller to poll
			// again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");

				// Types 0 and 1 emit the record's own coordinates and HasCellPosition 0. Any
				// locationType other than 0, 1 or 2 yields Status READY with no PositionResult
				// element at all.
				if ((result.locationType == 0) || (result.locationType == 1)) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					// Latitude and longitude are written with toString, so a null coordinate
					// throws. That sends the whole request to the outer catch and a null return.
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// The four cell identifiers are joined with single spaces into one CellId
					// value, in the order MCC, MNC, LAC, CID.
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");

					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					// EventType carries the raw code and EventName the text from getEventTypeName
					// for that same code. Both must stay in step if codes change.
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");

					xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");

					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					// The Has* flags are always written, so clients can test them. The value,
					// category and event tags follow only when the flag is true. The same pattern
					// repeats in every branch below.
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if (result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if (result.hasDigital2) {
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");
				}  else if (result.locationType == 2) {
					CellInfo cellInfo = null;
					try {
						// An empty MCC, MNC, LAC or CID skips the database lookup entirely. A
						// non-numeric value makes parseInt throw, and that exception, like any
						// from the lookup, is caught below. Either way cellInfo is left null and
						// the reply takes the LocationType 3 fallback.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
							cellInfo = null;
						} else {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} catch (Exception e) {
						cellInfo = null;
					}
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						// In the cell branch LocationType comes first, before the ids, unlike the
						// exact-position branch where it follows Time.
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						// Cell coordinates are written without CDATA, unlike the exact-position
						// branch. Clients must read both forms.
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// Cell-based positions always report a fixed radius of 700, whatever cell
						// was found.
						xml.append("<CellRadius>"+700+"</CellRadius>");
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
						xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
						xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
						xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
						
						xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
						xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
						
						xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
						
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					} else {
						// When no cell position could be resolved, the element reports
						// LocationType 3 instead of the stored 2. It carries no latitude,
						// longitude, cell id, speed, bearing or event type, only identifiers,
						// time, external event data and I/O values.
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+3+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Time>"+result.time+"</Time>");

						xml.append("<ExternalEventId>" +result.externalEventId +"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
						
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			xml.append("</CurrentPositionRequestStatus>");
			// The closing tag is appended before returning, so every non-null reply is one
			// complete root element.
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}	


	

	

	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try{
			// Both parameters arrive as text and are parsed below. A missing one throws and the
			// reply is null.
			String deviceId 		= request.getParameter("deviceId");
			String compareTime 		= request.getParameter("compareTime");
			
			GV75MResultPoint result  			= null;
			
			// compareTime is in milliseconds. Only positions the results database counts as newer
			// than it are returned.
			result = checkIfCurrentPositionIsAvailable(Integer.parseInt(deviceId), Long.parseLong(compareTime));
			
			StringBuffer xml 						=	new StringBuffer("<CurrentPositionRequestStatus>");
			
			// WAIT means no position is available yet, and the caller is expected to ask again.
			if(result == null){
				xml.append("<Status>WAIT</Status>");
			}
			else{
				xml.append("<Status>READY</Status>");
				
				// Location types 0 and 1 carry their own coordinates; type 2 is resolved through the cell database
				if(result.locationType == 0 || result.locationType == 1)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					// A null latitude or longitude throws here, so the whole reply becomes null.
					xml.append("<Latitude><![CDATA["+result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID+ "]]></CellId>");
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
					// For any location type other than 0, 1 or 2, the reply is READY with no
					// PositionResult.
					if(result.locationType == 2){
						
						CellInfo cellInfo 					= null;
						
						try{
							// All four cell fields must be non-empty. A null field throws, which
							// the catch turns into a null cellInfo.
							if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")){
								int MCC = Integer.parseInt(result.MCC);
								int MNC = Integer.parseInt(result.MNC);
								int LAC = Integer.parseInt(result.LAC);
								int CID = Integer.parseInt(result.CID);
								// The cell database gives an approximate position for the cell id.
								// A non-numeric part fails parseInt first.
								cellInfo 					= dataBaseController.getCellInfoFromDatabase(MCC,MNC,LAC,CID);
							}
						}catch(Exception mErr){
							cellInfo 						= null;
						}
						
						// A found cell gives a cell-based position. Otherwise the reply says
						// LocationType 3 and carries no coordinates.
						if(cellInfo != null){
								xml.append("<PositionResult>");
								xml.append("<LocationType>"+result.locationType+"</LocationType>");
								xml.append("<IdResult>"+result.resultId+"</IdResult>");
								xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
								xml.append("<Latitude>"+cellInfo.latitude.toString() + "</Latitude>");
								xml.append("<Longitude>"+cellInfo.longitude.toString() + "</Longitude>");
								xml.append("<HasCellPosition>1</HasCellPosition>");
								// The radius is the fixed value 700, whatever cell was found.
								xml.append("<CellRadius>"+700+"</CellRadius>");
								xml.append("<Time>"+result.time+"</Time>");
								xml.append("<CellId><![CDATA["+result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID+ "]]></CellId>");
								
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
							// The fallback still carries ids, time, external event data and input
							// values.
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");			// The cell is not in the cell database, so not position info
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+result.time+"</Time>");
							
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
			}
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public StringBuffer getXMLZoneNotificationConfigInfo(GV75MZoneNotificationConfig notif){
		try{
			StringBuffer xml 			=	new StringBuffer();

			xml.append("<NotificationConfig>");
				
				xml.append("<Id>"+notif.notificationId+"</Id>");
				xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
				xml.append("<UserId>"+notif.userId+"</UserId>");
				
				// A notification without zoneInfo throws here, and the builder returns null, so
				// list methods skip it.
				xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
				xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
				xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
				// ZoneIsRoute and Type at the end both write zoneInfo.type.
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
				// Type repeats the zone type already written as ZoneIsRoute.
				xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
				
			xml.append("</NotificationConfig>");
			
			return xml;
		}
		catch(Exception e1){
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo 						auxUser			 		= (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String deviceId 						= request.getParameter("deviceId");
			int idDevice 							= Integer.parseInt(deviceId);
			
			// A null list makes toString throw, so the reply is null.
			StringBuffer xml = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId);
			
			return xml.toString();
			
		}
		catch(Exception e1){
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
		try{

			// Only active notifications of this user on this device are listed.
			Vector notifications 			= modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			
			StringBuffer xml 				=	new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i = 0; i < notifications.size(); i++){
				try{
					GV75MZoneNotificationConfig notif 					= (GV75MZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML			 					= getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e2){
					
				}
			}
			
			xml.append("</ZoneNotificationsConfigs>");
			
			return xml;
		}
		catch(Exception e1){
			return null;
		}
	}
	
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{
			String deviceId 						= request.getParameter("deviceId");
			int idDevice 							= Integer.parseInt(deviceId);
			
			String notificationId 					= request.getParameter("notificationId");
			int idNotification 						= Integer.parseInt(notificationId);
			
			// Null is returned for a missing notification, one on another device, or one owned by
			// someone else. The builder then returns null and toString throws.
			GV75MZoneNotificationConfig notif 					= getOwnZoneNotification(request, idDevice, idNotification);
			
			StringBuffer resultXML			 						= getXMLZoneNotificationConfigInfo(notif);
			
			// The reply is a single NotificationConfig with no wrapping root.
			return resultXML.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	private GV75MZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId){
		// The zone notification is looked up by id alone, so the device match is checked
		// explicitly below.
		GV75MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		// Three checks must all pass: the row exists, it belongs to the requested device, and its
		// owner is the session user.
		return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}
	

	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try{
			String message														= "";
			
			String insertId														= "null";
			
			String deviceId 							= request.getParameter("deviceId");
			int idDevice 								= Integer.parseInt(deviceId);
			
			String notificationId 						= request.getParameter("notificationId");
			int idNotification 							= Integer.parseInt(notificationId);
			
			String auxA 								= request.getParameter("arrive");
			boolean arrive          				 	= Boolean.parseBoolean(auxA);
			
			String auxB 								= request.getParameter("leave");
			boolean leave          				 		= Boolean.parseBoolean(auxB);
			
			
			String auxC 								= request.getParameter("sendsms");
			boolean sendsms          				 	= Boolean.parseBoolean(auxC);
			
			String auxD 								= request.getParameter("sendmail");
			boolean sendmail          				 	= Boolean.parseBoolean(auxD);
			
			String auxE 								= request.getParameter("operatorA");
			int operatorA          				 		= Integer.parseInt(auxE);
			
			String auxF 								= request.getParameter("operatorB");
			int operatorB          				 		= Integer.parseInt(auxF);
			
			String phoneA 								= request.getParameter("phoneA");
			String phoneB 								= request.getParameter("phoneB");
			String mailA 								= request.getParameter("mailA");
			String mailB 								= request.getParameter("mailB");
			
			String auxG 								= request.getParameter("allTime");
			boolean allTime          				 	= Boolean.parseBoolean(auxG);
			
			boolean overnight		 					= false;
			String startTime							= "00:00:00";
			String endTime								= "23:59:59";
			
			String auxH 								= request.getParameter("days");
			// days is parsed before the window and stored unchanged.
			int days          				 			= Integer.parseInt(auxH);
			
			// With allTime false, the times must be "HH:MM". Seconds are added and overnight is
			// set as in the other notification editors.
			if(!allTime){
				
				startTime								= request.getParameter("startTime");
				endTime									= request.getParameter("endTime");
				
				String[] splittedStartTime 				= startTime.split(":");
				String[] splittedEndTime 				= endTime.split(":");
				
				int secondsStartTime					= Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime						= Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime								= startTime + ":00";
				endTime									= endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight							= true;			// The time window ends on the next day
				}
			}

			// The ownership check runs first. editZoneNotificationConfig then updates the DB and
			// re-sends the zone and its combined arrive/leave config to the device.
			boolean result								= getOwnZoneNotification(request, idDevice, idNotification) != null && editZoneNotificationConfig(idNotification, arrive, leave, sendsms, sendmail, days, 
																					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, 
																					operatorB, mailA, mailB);
			
			StringBuffer xml 							=	new StringBuffer("<AdminResult>");
			
			if(result){
				message									= "OK";
			}
			else{
				message									= "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId + "</InsertId>");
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
			logger.error("Exception",e);
			return null;
		}
	}
	


	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// The session user becomes the owner of the new zone notification.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			boolean result = false;
			// InsertId starts empty here, not "null", and is filled with the new id on success.
			String insertId = "";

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
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				//Si la hora de inicio es mayor o igual a la hora de fin entonces incluye trasnoche
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			
			// insertZoneNotificationConfig stores the row, syncs the device zone config and queues
			// both device messages. It returns the new id, or null if any step fails.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId!=null)
			{
				message = "OK";
				result = true;
				// The new notification id is returned to the client so it can address the row
				// later.
				insertId = insertedId.toString();
			}
			else
			{
				// On failure the text is fixed, with no detail of which step failed.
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
		
		catch (Exception e) 
		{
			return null;
		}
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// routeId names a stored route, and an unknown id makes the insert return null.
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
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				//Si la hora de inicio es mayor o igual a la hora de fin entonces incluye trasnoche
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			
			// insertRouteNotificationConfig follows the same steps as the zone insert, using the
			// route tables and route messages.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId!=null)
			{
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}
			else
			{
				// Failure covers everything from an unknown route to a failed device send.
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
		
		catch (Exception e) 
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
			
			// The notification id and the device id are both required, and the device id must
			// match the stored notification.
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			// The device info is fetched and discarded.
			modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
			
			// deleteZoneNotification removes the row, and if no other notification of the device
			// uses the zone, it also removes the zone from the device.
			result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);
			if(result)
			{
				// Messages here are fixed texts, not OK or ERROR as in most edit replies.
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
		
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			// An existing live connection is reused, so this is cheap to call before every results
			// query.
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
				
			// Connects with the JDBC driver class name and the URL and credentials from the
			// distribution group. A null group throws and returns false.
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}	
		catch (Exception e) 
		{
			return false;
		}
	}
	
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return false;
			}
			
			// One timestamp is used for every part of the transaction, so all queued rows share
			// the same creation time.
			long now = System.currentTimeMillis();
			// The time text is in UTC, whatever the device's offset.
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			/*
			 * Se envia como External ID el ID unico de la transaccion
			 */
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			// For multi-part transactions each message is queued in order under the same external
			// id. The first failure returns false and leaves earlier parts queued.
			if(transactionInfo.hasMultiple)
			{
				for(int i=0;i<transactionInfo.multipleMessages.size();i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					
					// A non-numeric transactionId would already have thrown at the parse above and
					// returned false.
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(!sent)
					{
						return false;
					}
				}
				
				return true;
			}
				
			// A single-part transaction sends messageInFormat, and multipleMessages is ignored.
			return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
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
			/*
			 * Ingresa el comando
			 */
			if(!urgent)
			{
				/*
				 *  No urgente
				 */
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				// Non-urgent commands are stored as "pending" for delivery elsewhere. Success
				// means the row was inserted, not that the device got it. Every call in this file
				// passes urgent false.
				if(cmdId==null)
				{
					return false;
				}
				
				// Queued inserts return straight away, and no socket is touched on this path.
				return true;
			}
			else
			{
				/*
				 * Envia el comando ahora mismo
				 */
				
				/*
				 * Lo ingresa como enviado
				 */
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				
				/*
				 * Incrementa las retries
				 */
				resultsDB.incrementCommandRetries(cmdId, now);
				
				// The urgent path adds the queue row id and the retry flag. For example, command
				// "C", row 42 and retry 1 give "C transactionId=42 retry=true".
				String retryFlag = "retry=false";
				if(retry==1)
				{
					retryFlag = "retry=true";
				}
					
				// The queue row id, not the transaction's own id, is what the commands server
				// receives as transactionId.
				String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
				// The urgent result depends only on writing to the socket, after the row has been
				// stored as "accepted".
				return sendMessageNOW(fullMessage);
			}
		}
		catch (Exception e) 
		{
			return false;
		}
	}
	
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try//Try Manda el comando al servidor, sino es exito va a la catch y envia que no fue satisfactorio
		{
			// A socket that is not connected is rebuilt once. If that fails, the message is
			// dropped and false is returned.
			if(!validateSocketConnection())
			{
				//Si no se pudo conectar
				if(!connectToDeviceMessagesServer())
				{
					//Si no se pudo conectar, entonces no hay conexion al device
					return false;
				}
			}
			
			// Each character is written with write(int), which sends its low eight bits as one
			// byte.
			for(int i=0;i<textoAEnviar.length();i++)
			{
				streamOutput.write((int)textoAEnviar.charAt(i));
			}
			
			// A line feed byte (10) ends the message, so the server can split commands by line.
			streamOutput.write(10);
			
			// The flush pushes the buffered bytes out before success is reported.
			streamOutput.flush();
			// The message is printed to standard output as well as logged at debug level.
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

			return true;
		} 
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return false;
		}
	}
	
	public void closeConnection()
	{
		try
		{
			// Each close has its own try, so a failure closing the stream still lets the socket
			// close.
			try{streamOutput.close();}catch (Exception e){}
			try{conexionAlTerminal.close();}catch (Exception e){}
			
			// A fresh unconnected socket replaces the closed one, so later checks see it as not
			// connected. streamOutput keeps pointing at the closed stream until the next connect.
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	public boolean connectToDeviceMessagesServer()
	{
		try 
		{
			logger.debug( "ENTRO AL METODO DE CONECTAR");
			
			try
			{
				// Any previous connection is closed first, so only one connection exists at a
				// time.
				closeConnection();
				
				// The host and port come from the distribution group and are resolved on every
				// connect.
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				// The connect waits at most 7000 ms before throwing.
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				// A 60-second read timeout is set, even though this code only writes.
				conexionAlTerminal.setSoTimeout(60000);
				// The stream is buffered, so sendMessageNOW must flush after each message.
				streamOutput = new BufferedOutputStream(	conexionAlTerminal.getOutputStream());
				
				return true;
				
			}
			catch (Exception e) 
			{
				logger.error("Exception", e);
			
				closeConnection();
				
				// On failure the half-open connection is cleaned up and false tells sendMessageNOW
				// to drop the message.
				return false;
			}
		} 
		catch (Exception x) 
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
			
			// This branch applies only if conexionAlTerminal was set to null elsewhere, because
			// this class always replaces it with a new Socket.
			if(conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				
				return false;
			}
			else if(conexionAlTerminal.isOutputShutdown()
					|| !conexionAlTerminal.isConnected()
					|| conexionAlTerminal.isClosed()
					|| !conexionAlTerminal.isBound())
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				// A closed, unbound or half-shut socket is reset here, and false makes the caller
				// reconnect.
				closeConnection();

				return false;
			}
			else
			{
				logger.debug("SOCKET ESTA OK");
			}
			
			return true;
		} 
		catch (Exception e) 
		{
			closeConnection();
			
			return false;
		}
	}
	
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		// The panic button edit only checks the device, writes the DB and re-reads the config. No
		// flag is raised and nothing is sent.
		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		
		// editDevicePanicButtonConfig takes only the device id, so whatever it stores does not
		// depend on request values.
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		GV75MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig==null)
			return false;
		
		// Success only means the config row can be read back after the edit.
		return true;
	}
	
	public TransactionInfo sendConfigCallRequestToDevice(GV75MCallConfig callConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			// The builder decides the command text and the transaction id. A null from it throws
			// on the next line, and the method returns null.
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			// The last argument is the retry flag stored with the command. It is 1 for most config
			// sends and 0 for digital outputs, motor disable and position requests.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				// sendTime is when the command was queued, not when the device received or
				// confirmed it.
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV75MAutoAnswerCallConfig callConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigTrackingRequestToDevice(GV75MTrackingConfig trackingConfig, GV75MConfig basicConfig, GV75MDeviceInfo deviceInfo, ArrayList<GV75MDigitalInputEvent> usedDigitalInputs)
	{
		try
		{
			// The tracking message also gets the basic config for ignition detection and the list
			// of allowed digital inputs.
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV75MDigitalOutputConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			// After the socket command is queued, this helper also sends the fixed SMS, the same
			// one motor disable sends.
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			// Digital output commands are queued with retry 0.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			/*
			 * De una vez lo configura del lado del SMS
			 */
			
			try
			{
				long now = System.currentTimeMillis();
				
				// No SIM card on record skips the SMS without error.
				SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceInfo.idDevice);
				if(card!=null)
				{	
				
					// The SMS text is the same fixed command used by editDeviceMotorDisableConfig.
					String locateSMS = "AT+GTRTO=gv75m,1,,,,,,0001$";
					
					SMSController smsController = new SMSController();
					// The SMS goes out whether or not the socket command was queued.
					SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
					if(response.sent)
					{
						DateHandler dateHandler = new DateHandler();
						String timeText = dateHandler.getTimeText(now, "UTC");	
						
						/*
						 * indica que se pidió ubicar el dispositivo con el SMS
						 */
						dataBaseController.addNewRegisterToSMSToDevices(deviceInfo.idDevice, locateSMS, response.response, now, timeText, 0);
					}
					
				}
				
			}
			catch(Exception e)
			{
				// SMS failures are printed and do not change the returned transaction.
				e.printStackTrace();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV75MHarshDrivingConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV75MCrashDetectionConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigSpeedRequestToDevice(GV75MSpeedAlertConfig speedAlertConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV75MIgnitionSensorConfig ignitionAlarmConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GV75MMotorDisableConfig motorDisableConfig, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			// Motor disable commands are queued with retry 0, like digital outputs.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public TransactionInfo sendConfigStartStopRequestToDevice(GV75MStartStopConfig config, GV75MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			// Start/stop commands are queued with retry 1.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			
			return null;
		}
	}
	
	public ArrayList<GV75MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			// An unreachable results database gives null, not an empty list.
			if(!validateAndConnectToResultsDB())
				return null;
			
			// true asks the results query to skip events without GPS, as the argument is named in
			// the generic-location methods.
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType)
	{
		// Every event code maps to an empty string, so every EventName element in this class is
		// empty.
		return "";
	}
	
	@Override
	public GV75MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			// An exact position newer than compareTime is preferred. Only without one does the
			// results database's own availability check run.
			GV75MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result!=null)
				return result;
			
			// The fallback can return a point of another location type, such as a cell-based one,
			// which the XML methods then resolve.
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e) 
		{
			return null;
		}
	}


	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId){
		try{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;			
			}

			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			// Compare time 0 is passed for the most recent position. A null result throws on
			// toGenericLocation and is returned as null.
			GV75MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId,0);
			return result.toGenericLocation();
		}catch(Exception e){
			return null;
		}
	}

	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			// Unlike getResultPointsWithinInterval above, the caller decides whether events
			// without GPS are skipped.
			ArrayList<GV75MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				// Each point is converted with toGenericLocation. One failing conversion aborts
				// the loop, and the whole result is null.
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
			
			// Empty input returns null instead of an empty list. Callers see the same result as a
			// DB failure.
			if(eventTypes.isEmpty()) return null;
			
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			
			// If no name maps to a code, the result is null, so no unfiltered query is run.
			if(eventIds.isEmpty()) return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			
			// The query takes the numeric codes from parseEventNamesToEventIds, not the names.
			ArrayList<GV75MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime,eventIds,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}
	
	
	/**
	 * Unknown names (null codes) and names whose lookup throws are skipped. Duplicate names add
	 * their codes again.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){
		try{
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		
		for(int i = 0; i < names.size(); i++){
			try{
				// GV75MResultPoint maps each name to a list of codes, because one name can stand
				// for several codes.
				ArrayList<Integer> aux = GV75MResultPoint.getEventCodes(names.get(i));
				if(aux != null)
					eventIds.addAll(aux);
			}catch(Exception e){}
			
		}
		return eventIds;
		}catch(Exception e){
			return null;
		}		
	}

	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS) {
		try{
			if(!validateAndConnectToResultsDB()){
				return null;			
			}
	
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			// The speed threshold goes to the results query, and its unit is whatever that query
			// expects.
			ArrayList<GV75MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed,ignoreEventsWithoutGPS);
			
			for(int i = 0; i < results.size(); i++){
				GV75MResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;
		}catch(Exception e){
			return null;
		}		
	}

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			// Null from the DB means no odometer data, and returns null instead of a zero reading.
			if(odometer == null) return null;
			// The odometer method is always reported as read by the device.
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		}catch(Exception e){
			return null;			
		}
	}

	@Override
	public GV75MResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		try{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()){
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			// Both the connection check and the query failure give null, so callers cannot tell
			// them apart.
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}catch(Exception e){
			return null;
		}
	}
	
	public boolean editZoneNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,String phoneA,int operatorA,String phoneB, int operatorB, String mailA, String mailB){
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive,leave,sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))return false;
		// The edited row is read back to get its device and zone ids, which the request does not
		// carry.
		GV75MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		// A row that cannot be read back stops the method after the DB edit has already been
		// saved.
		if(notif==null) return false;
		// Arrive and leave are computed over every notification of this device and zone, not only
		// the edited one. The device holds one config per zone, so it gets the OR of all of them.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		// The device-zone relation and the per-device config row must exist before the device is
		// messaged. Each step stops on the first failure and returns false, leaving earlier DB
		// writes in place.
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;

		GV75MDeviceInfo deviceBasicInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
			return false;
		// The zone is loaded with the true flag, the same call the insert uses, to get data for
		// resending.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone is resent before its notification config, so the config refers to a zone the
		// device already has. The zone send result is not checked.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		//TRANSACCION DE CONFIGURACION DE NOTIFICACION.
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
		// The combined arrive/leave flags, not the edited notification's own values, are what the
		// device receives.
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) return false;
		// The result of the flag update is ignored, because both branches return true. Once the
		// message is sent, a failed status write does not fail the edit.
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
			return true;

		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		// Unlike the delete-notification helper, a null from the builder is not checked, and the
		// resulting exception returns null.
		transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave, deviceInfo.idDevice);
		// The flags are reset so that a failed send always reports sendOK false with sendTime 0.
		// The same holds for the other send helpers.
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		// The last argument is 1 here and in the other config sends, and 0 for the position
		// request.
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	/**
	 * Inserta y envia al dispositivo la configuración de una notificación asociada a un dispositivo y a una zona.
	 * @param deviceId
	 * @param zoneId
	 * @param arrive
	 * @param leave
	 * @param sendsms
	 * @param sendmail
	 * @param days
	 * @param overnight
	 * @param allTime
	 * @param startTime
	 * @param endTime
	 * @param phoneA
	 * @param operatorA
	 * @param phoneB
	 * @param operatorB
	 * @param mailA
	 * @param mailB
	 * @param userId
	 * @return id de la notificación insertada, o null si falla.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId,boolean arrive,boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,String phoneA,int operatorA,String phoneB, int operatorB, String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info is read before the zone check, but it is only dereferenced after the
			// inserts, at the zone send.
			GV75MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
			// The zone must exist before anything is written, so an unknown zone id returns null
			// with no DB change.
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			// A null deviceBasicInfo is not checked here. It is only reached after the DB writes,
			// when the zone send dereferences it.
			if(zoneInfo == null) return null;
			String status = "active";
			// The row is stored as "active" with the caller as owner, and the generated id is
			// returned on success.
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,status);
			if(notificationId == null) return null;
			// The inserted row is read back so later steps use the stored device and zone ids.
			GV75MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			// The device-zone relation is created if needed. Failure here returns null but leaves
			// the new notification row in place.
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
			// These are evaluated after the insert, so the new notification's flags are included
			// in the OR.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;

			// The zone is sent before its notification config. The result of the zone send is not
			// checked.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			//TRANSACCION DE CONFIGURACION DE NOTIFICACION.
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			// A failed send of the notification config returns null even though the DB rows are
			// already written.
			if (!notifTransaction.sendOK) return null;
			// As in the edit, a failed status write still returns the new id, because the
			// notification row and the send already succeeded.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		}catch(Exception e){return null;}

	}
	
	/**
	 * Envia la zona indicada al dispositivo.
	 * @param zoneInfo Informacion de la zona a enviar.
	 * @param deviceId id del dispositivo al que se envia la zona.
	 * @return Verdadero si se logro enviar exitosamente la transaccion al dispositivo.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId){
		//ACTUALIZO LA CONFIGURACION DE LA ZONA.
		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
		// The zone is marked as needing config before the send. Status 1 with send time and
		// transaction id is written only when the send succeeded.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		// The request helper returns null if the builder fails, and the next line then throws out
		// of this method.
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		// A null result from the request method (builder failure or exception) throws here, and
		// this method does not catch it.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (!transactionInfo.sendOK) 
			return false;
		// Status 1 records the send time and transaction id for this zone on this device.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}
	
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GV75MDeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo = null;
			// Special zones are polygons, and the other zones are circles with a center and a
			// radius.
			if(zoneInfo.isSpecialZone){
				// Pasa los puntos del poligono de "lon,lat lon,lat" a "lon:lat,lon:lat".
				String polygon = zoneInfo.polygon.replace(",", ":");
				// The replacements run in order, commas first and then spaces; "10.5,20.1
				// 10.6,20.2" becomes "10.5:20.1,10.6:20.2". In the other order the new commas
				// would also become colons.
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if (transactionInfo == null) return null;
			}else{
				// A circle is sent as latitude, longitude and radius text. A null field throws,
				// and the method returns null.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if (transactionInfo == null) return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Zone commands are queued with retry 1, like the other config commands.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo, false,1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone){
		// Deleting a zone also deletes every notification that uses it on that device.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId){
		// Routes follow the same rule: the route and all its notifications on the device are
		// removed together.
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){

		GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
		// An unknown device returns false before anything is deleted.
		if(deviceInfo == null) return false;
		// The return value is discarded. The call is kept only for whatever side effect
		// getZoneInfo has with the true flag.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		//ELIMINO LAS NOTIFICACIONES DE LA ZONA EN LA MODEL Y EN LA ZONE.
			modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
			// The DB rows go first: the notifications, then the notification relation, then the
			// device-zone relation. The device messages follow.
			modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
			dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);
			// The device is told to drop the notification config before the zone itself. The
			// result of that call is ignored.
			deleteZoneNotificationFromDevice(idZone, deviceInfo);
			//TRANSACCION PARA BORRAR LA ZONA.
			TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
			// A null transactionInfo (builder failure) throws here and is not caught.
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime,transactionInfo.transactionId);		
			return true;
	}
	
	//Elimina la notificacion de la zona determinda del dispositivo que se entrega.
	public boolean deleteZoneNotificationFromDevice(int zoneId,GV75MDeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			// The delete request is queued, and status 5 is written only when the queueing
			// succeeds.
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo == null) return false;
			if (!transactionInfo.sendOK) return false;
			// Status 5 marks the notification config as deleted, while status 1 marks a config
			// sent.
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}catch(Exception e){logger.error("Exception",e);return false;}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		// The builder takes the whole device info here, while the zone delete builder takes only
		// the id.
		transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
		if(transactionInfo == null) return null;
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		// Delete commands are queued with retry 1.
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GV75MDeviceInfo deviceInfo){
		try{
		TransactionInfo transactionInfo = null;
		// A null from the builder makes the next line throw, and null is returned.
		// deleteZoneAndNotificationFromDevice then throws when it reads it.
		transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
		transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;
		boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		if(sent){
			transactionInfo.sendOK = true;
			transactionInfo.sendTime = System.currentTimeMillis();
		}
		return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}

	/**
	 * Elimina una notificación especificada del dispositivo.
	 * @param notificationId
	 * @return verdadero si la notificación es eliminada con éxito.
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			// The notification is read before its row is deleted, because its device and zone ids
			// are needed afterwards.
			GV75MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// The row is deleted before the device info lookup. A null notif from the read above
			// throws at notif.deviceId, and false is returned after the delete has already
			// happened.
			if(!modelDBMethods.deleteZoneNotification(notificationId))return false;
			
			// The device info is needed only for its id when the zone is removed from the device.
			GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			// The zone is removed from the device only when no notification of this device still
			// uses it. Otherwise other notifications keep it.
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			
			
			// An empty list means this was the last notification using the zone on the device.
			if(notifications.size()==0){
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);			
			}
			return true;
		}catch(Exception e){return false;}
	}
	
	/**
	 * Envia todas las zonas necesarias a un nuevo dispositivo para ser usadas en cada notificacion.
	 * @param idDevice id del dispositivo.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		try{
			// Each zone is sent in its own try, so one failing zone does not stop the rest.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The device info is fetched and discarded.
			modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++){
				try{
					// Each id is unboxed from the untyped Vector, and a non-Integer element throws
					// and is logged.
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					// The zone send result is not checked, and failures show only as log entries.
					sendZoneToDevice(zoneInfo, idDevice);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}catch(Exception e){logger.error("Exception",e);}
	}

	/**
	 * Envia todas las notificaciones necesarias a un nuevo dispositivo.
	 * @param idDevice id del dispositivo.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			// The same zone list as sendAllZonesADeviceMustHave is used, so both methods cover the
			// same zones.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// A null device makes each zone's send helper return null. Reading sendOK then throws,
			// and each zone is logged as an error.
			GV75MDeviceInfo deviceInfo = modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer) zonesIds.elementAt(i);
					// The flags are ORed over all notifications for the zone on this device, as in
					// the edit and insert paths.
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					//ENVIO CONFIG DE NOTIFICACIONES DE ARRIBO Y PARTIDA
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// The status is written only for successful sends, so failed zones keep their
					// earlier status.
					if(notifTransaction.sendOK)
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
				}catch(Exception e){logger.error("Exception",e);}
			}
		}catch(Exception e){logger.error("Exception",e);}
	}

	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			// The position request is built from the device id alone.
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Position requests are queued with retry 0.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent){
				transactionInfo.sendOK = true;
				//LA HORA DE ENVIO SE ADELANTA 40 SEGUNDOS.
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
			}
			return transactionInfo;
	}catch(Exception e){logger.error("Exception",e);return null;}
	}


	/**
	 * Values go into CDATA unescaped. A null field prints as "null", except alertDistance, where
	 * null throws and the method returns null.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV75MDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			// alertDistance is divided by 1000 for output, e.g. 2500 gives 2.5.
			xml.append("<AlertDistance><![CDATA["+notif.alertDistance.floatValue()/1000.0+"]]></AlertDistance>");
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
			return null;}
	}

public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
{
    try
    {
        // The session user limits the list to that user's notifications.
        GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
        // type is passed through to the query. getXMLGetAllNotifs uses "PARTIAL" and "TOTAL".
        String type=request.getParameter("type");
        return(this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString());
    }
    catch(Exception e)
    {
        return(null);
    }
}
public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
{
    try{
        StringBuffer xml=new StringBuffer();
         // Only active notifications are listed, filtered by device, type and user.
         Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
         xml.append("<Notifications>");
         for(int i=0;i<notifications.size();i++)
         {
             try
             {
                 // A cast or build failure drops only that notification.
                 GV75MDistanceNotificationConfig notif=(GV75MDistanceNotificationConfig)notifications.elementAt(i);

                 StringBuffer resultXML=this.makeDistanceNotificationConfigXML(notif);
                 if(resultXML!=null)
                 {
                     xml.append(resultXML);
                 }
             }
             catch(Exception e)
             {

             }
         }
        xml.append("</Notifications>");
        return(xml);
    }
    catch(Exception e)
    {
        return(null);
    }


}
public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
{
    try{

      int notificationId=Integer.parseInt(request.getParameter("notificationId"));
      int deviceId=Integer.parseInt(request.getParameter("deviceId"));
      // Missing or foreign notifications give null, and toString on the null buffer throws, so the
      // reply is null.
      GV75MDistanceNotificationConfig notif=getOwnDistanceNotification(request,deviceId,notificationId);
      StringBuffer xml=this.makeDistanceNotificationConfigXML(notif);
      return(xml.toString());

    }
    catch(Exception e)
    {
        return(null);
    }
}
private GV75MDistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request,int deviceId,int notificationId)
{
    // The lookup is device-scoped, and the owner must match the session user.
    GV75MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
    GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    // Null is returned for both a missing and a foreign notification, so callers cannot tell them
    // apart.
    return((notif!=null && notif.userId==auxUser.userId)?notif:null);
}
public Float getDistanceInMeters(float value,String unitsToShow)
{
    try{

        // Conversion to meters: 2 mi gives 3218.688, 3 km gives 3000, 100 yd gives 91.44, and "m"
        // is returned unchanged.
        if(unitsToShow.equals("mi"))
        {
            // The value is widened to double before multiplying and narrowed to float on return.
            Double valueInMeters=(double)value*1609.344;
            return(valueInMeters.floatValue());
        }
        else if(unitsToShow.equals("m"))
        {
            return(value);
        }
        else if(unitsToShow.equals("km"))
        {
            Double valueInMeters=(double)value*1000;
            return(valueInMeters.floatValue());
        }
        else if(unitsToShow.equals("yd"))
        {
            Double valueInMeters=(double)value*0.9144;
            return(valueInMeters.floatValue());
        }
        else
        {
            // Unknown units give null. A null unit string throws on equals and also gives null.
            return(null);
        }

    }
    catch(Exception e)
    {
        return(null);
    }
}
public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
{
    try{
        GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
        String message="";
        // InsertId stays "null" in the reply; resultId is only tested for null.
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));
        String type=request.getParameter("type");
        String name=request.getParameter("name");
        String mail1=request.getParameter("mail1");
        String mail2=request.getParameter("mail2");
        String alertDistanceString=request.getParameter("alertDistance");
        // alertDistance has the form value-units, so "5-km" gives ["5","km"]. Without a dash the
        // index error makes the reply null.
        String[] alertDistanceSplit=alertDistanceString.split("-");
        // The units are kept for display and also drive the conversion to meters.
        String unitsToShow=alertDistanceSplit[1];
        
        // Parsing the value as a float allows fractions such as "2.5-mi".
        Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
        
        // "5-km" gives 5000 meters. Unknown units give null, which is passed on to the insert.
        Float alertDistance=this.getDistanceInMeters(distanceToShow, unitsToShow);
        String time=request.getParameter("time");
        // A new notification starts with no partial distance and no mail sent.
        Float partialDistance=new Float(0);
        boolean sentMail=false;
        long reachTimeMillis=0;
        // The start time is the moment of insertion, and the reach time 0 means not reached yet.
        long startTimeMillis=System.currentTimeMillis();
        String status="active";
        // Meters, the displayed value and its units are all stored together.
        Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(resultId!=null)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(resultId!=null)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }

    catch(Exception e)
    {
        logger.error("Exception",e);
         return(null);
    }
}
public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));

        String name=request.getParameter("name");
        String mail1=request.getParameter("mail1");
        String mail2=request.getParameter("mail2");
        String alertDistanceString=request.getParameter("alertDistance");
        // The same value-units format as the insert; no dash gives null.
        String[] alertDistanceSplit=alertDistanceString.split("-");
        String unitsToShow=alertDistanceSplit[1];
        
        Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
        
        Float alertDistance=this.getDistanceInMeters(distanceToShow, unitsToShow);

        // Every edit resets sentMail to false.
        boolean sentMail=false;
        // The ownership check runs before the edit. The type, partial distance and times are not
        // changed.
        boolean result=getOwnDistanceNotification(request,idDevice,notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name,distanceToShow,unitsToShow);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }

    catch(Exception e)
    {
         logger.error("Exception", e);
         return(null);
    }
}
public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
{
 try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));

        // The delete runs only for the owner, and the device id must match the lookup.
        boolean result=getOwnDistanceNotification(request,idDevice,notificationId)!=null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
{
         try{
        String message="";
        String insertId="null";
        int idDevice=Integer.parseInt(request.getParameter("deviceId"));

        int notificationId=Integer.parseInt(request.getParameter("notificationId"));
        // The time parameter is passed as text with the reset, together with the current time in
        // milliseconds.
        String time=request.getParameter("time");
        
        // The reset is guarded by ownership, like the edit and the delete.
        boolean result=getOwnDistanceNotification(request,idDevice,notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
@Override
public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
{
            // There is no try block. A null device info throws out of this method to the caller.
            GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
            // The route is flagged as needing config before the send, and the flag stays if the
            // send fails.
            modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
            TransactionInfo transactionInfo=this.sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
            // A null transaction from the request helper throws here.
            logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
            if(transactionInfo.sendOK==false)
            {
                return(false);
            }
            // Status 1 records the send time and transaction id for this route on this device.
            modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
            return(true);
}
public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GV75MDeviceInfo deviceInfo)
{
    try{
        TransactionInfo transactionInfo=null;
        // Coordinate pairs "lon,lat lon,lat" become "lon:lat,lon:lat": commas are replaced first,
        // then spaces.
        String line=routeInfo.lineCoordinates.replace((CharSequence)",",(CharSequence)":");
        // Doing the spaces second keeps the new commas from turning into colons.
        line=line.replace((CharSequence)" ",(CharSequence)",");
        // The route width is passed to the builder along with the converted line.
        transactionInfo=this.messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
        if(transactionInfo==null)
        {
          return(null);
        }
        transactionInfo.sendOK=false;
        transactionInfo.sendTime=0;
        boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
        if(sent==true)
        {
            transactionInfo.sendOK=true;
            transactionInfo.sendTime=System.currentTimeMillis();
        }
          return(transactionInfo);
    }
    catch(Exception e){
        logger.error("Exception",e);
        return(null);
    }
}
public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
{
    try{
        logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
    // The device info comes through the builder's modelDBMethods, the same object as this class's
    // field.
    GV75MDeviceInfo deviceBasicInfo=this.messageBuilder.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
    // An unknown route returns null before any DB write.
    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
    if(routeInfo==null)
    {
        return(null);
    }
    String status="active";
    // The row is stored as "active" with the caller as owner.
    Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
    if(notificationId==null)
    {
        return(null);
    }
    // The row is read back so the later steps use its stored route and device ids.
    GV75MRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
    logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
    // A missing device-route relation is created here. A failure returns null with the
    // notification row already stored.
    if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)==false)
    {
        return(null);
    }
    // The flags are ORed over all route notifications of this device and route, including the new
    // one.
    boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
    boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
    if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent)==false)
    {
        return(null);
    }
    if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)==false)
    {
        return(null);
    }
    // The route is sent before its notification config, and the result of that send is not
    // checked.
    this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
    // Only the send of the notification config decides whether the new id is returned.
    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
    if(notifTransaction.sendOK==false)
    {
        return(null);
    }

    // A failed status write still returns the new id, as in the zone insert.
    if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
    {
        return(notificationId);
    }
    return(notificationId);
    }
    catch(Exception e){return(null);}
}
public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,GV75MDeviceInfo deviceInfo)
{
        try{
            TransactionInfo transactionInfo = null;
            // A null from the builder throws on the next line, and null is returned.
            transactionInfo= messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            // Route notification configs are queued with retry 1.
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false, 1);
            if(sent==true)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return(transactionInfo);
        }
        catch(Exception e){
            logger.error("Exception", e);
            return(null);
        }
}
@Override
public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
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
        boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));

        boolean overnight=false;
        String startTime="00:00:00";
        String endTime="23:59:59";
        int days=Integer.parseInt(request.getParameter("days"));
    	// The window parsing matches the zone editor: "HH:MM" times, ":00" appended, and start at
    	// or after end means overnight.
    	if(allTime==false)
        {
            startTime=request.getParameter("startTime");
	   	endTime=request.getParameter("endTime");
	   	String[] splittedStartTime=startTime.split(":");
	   	String[] splittedEndTime=endTime.split(":");
	   	int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
	   	int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
	   	startTime+=":00";
	   	endTime+=":00";
	   	if(secondsStartTime>=secondsEndTime)
	   	{
	   		overnight=true;
	   	}
        }
        // The ownership check, which also matches the device id, runs before the edit and the
        // device resend.
        boolean result=getOwnRouteNotification(request,deviceId,notificationId)!=null && editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
        StringBuffer xml=new StringBuffer("<AdminResult>");

     if(result)
     {
        message="OK";
     }
     else//hubo un error
     {
        message="ERROR";
     }

     xml.append("<Message>"+message+"</Message>");
     xml.append("<InsertId>"+insertId+"</InsertId>");

     if(result)
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());

    }
    catch(Exception e)
    {
        logger.error("Exception",e);
        return(null);
    }
}
public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
{
 // The DB row is updated first, and everything after depends on that update succeeding.
 if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
 {
    return(false);
 }
 // The edited row is read back to get its route and device ids.
 GV75MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
 // The combined flags are computed from the read-back row, which is dereferenced here before the
 // null check below.
 boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
 boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
 if(notif==null)
 {
     return(false);
 }
 // The relation and per-device config rows are created if missing, then set to the combined flags.
 if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)==false)
    {
        return(false);
    }
    if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId,arriveEvent,leaveEvent)==false)
    {
        return(false);
    }
    if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false)
    {
        return(false);
    }
    GV75MDeviceInfo deviceBasicInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
    if(deviceBasicInfo==null)
    {
        return(false);
    }
    // The route is reloaded so its geometry can be sent again before the notification config.
    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
    // The route send result is not checked, as in the insert.
    this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
    // The notification config is flagged as needing an update before it is sent.
    if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false)
    {
        return(false);
    }
    // The device gets the combined flags, not the edited notification's own values.
    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
    if(notifTransaction.sendOK==false)
    {
        return(false);
    }
    // Both branches return true, so a failed status write does not fail the edit.
    if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
    {
        return(true);
    }
    return(true);

}
@Override
public String getXMLDeleteRouteNotification(HttpServletRequest request)
{
    try{
        String message="";
        String insertId="null";
        // result stays false unless the ownership check and the delete both succeed.
        boolean result=false;//por default
        StringBuffer xml=new StringBuffer("<AdminResult>");
        int idNotification=Integer.parseInt(request.getParameter("notificationId"));
        int deviceId=Integer.parseInt(request.getParameter("deviceId"));
        // The device info is fetched and discarded.
        GV75MDeviceInfo deviceInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
        // deleteRouteNotification also removes the route from the device when no notification of
        // that device uses it any more.
        result=getOwnRouteNotification(request,deviceId,idNotification)!=null && this.deleteRouteNotification(idNotification);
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
     {
        xml.append("<OperationResult>true</OperationResult>");
     }
     else//hubo un error
     {
        xml.append("<OperationResult>false</OperationResult>");
     }
     xml.append("</AdminResult>");
     return(xml.toString());
    }
    catch(Exception e)
    {
        return(null);
    }

}
public boolean deleteRouteNotification(int notificationId)
{
    try{
        // The row is read before it is deleted, because its device and route ids are needed
        // afterwards.
        GV75MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
        if(this.modelDBMethods.deleteRouteNotification(notificationId)==false)
        {
            return(false);
        }

        GV75MDeviceInfo deviceInfo=this.modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(notif.deviceId);
        // The ids of the remaining notifications on this device and route decide whether the route
        // stays on the device.
        Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
        // An empty list removes the relations and then the route and its notification config from
        // the device.
        if(notifications.size()==0)
        {
          modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
          dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
          //te borro entonces la ruta del dispositivo
          this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
        }
        return(true);
    }
    catch(Exception e){e.printStackTrace();return(false);}
}
public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
{
    // An unknown device returns false before anything is deleted.
    GV75MDeviceInfo deviceInfo=modelDBMethods.getGV75MDeviceInfoWithCommunicationParameters(deviceId);
    if(deviceInfo==null)
    {
        return(false);
    }
    // The route info is fetched and not used afterwards.
    GarneTroUserRoute route=appManager.devicesAdministration.getRouteInfo(routeId, true);
    modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
    modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
    dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
    // The device is told to drop the notification config before the route. The result is ignored.
    this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
    // A null transaction from the helper throws on the next line, out of this method.
    TransactionInfo transactionInfo=this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
    
    // Status 5 marks the route as deleted on the device, even when the send failed with sendOK
    // false.
    modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5, transactionInfo.sendTime, transactionInfo.transactionId);
    return(true);
}
public boolean deleteRouteNotificationFromDevice(int routeId,GV75MDeviceInfo deviceInfo)
{
    try{
    logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
    
    // A null transaction means the builder failed, and no status is written.
    TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
    if(transactionInfo==null)
    {
        return(false);
    }
    if(transactionInfo.sendOK==false)
    {
        return(false);
    }
    // Status 5 is written only after a successful send of the notification delete.
    modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
    
    return(true);
    }
    catch(Exception e){logger.error("Exception",e);return(false);}

}


	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,GV75MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// The builder gets the whole device info, while the route delete builder gets only the
			// id.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
			if (transactionInfo == null){
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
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
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,GV75MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// A null from the builder makes the next line throw, and null is returned.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
			if (sent){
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
	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			// A null buffer from the list method throws on toString, so the reply is null.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
		
		try{
			// Only active route notifications of this user on this device are listed.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationsConfigs>");
			for(int i=0; i < notifications.size(); i++){
				try{
					GV75MRouteNotificationConfig notif = ((GV75MRouteNotificationConfig) notifications.elementAt(i));
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</RouteNotificationsConfigs>"); 
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLRouteNotificationConfigInfo(GV75MRouteNotificationConfig notif){
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			// Route notifications use the root RouteNotificationConfig, while zone notifications
			// use NotificationConfig.
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			
			// A notification without routeInfo throws here, and the list skips it.
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
			xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
			xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
			
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append("<PhoneA><![CDATA["+ notif.phoneA+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+ notif.phoneB+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+ notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+ notif.operatorB+"]]></OperatorB>");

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
		catch(Exception e){
			return null;
		}
	}
	
	/* metodo para consultar notificacion creada por idNotification*/
	@Override
	public String getXMLGetDeviceRouteNotificationConfig( HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// Missing, foreign or other-device notifications give null, the builder returns null,
			// and toString throws.
			GV75MRouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}
		catch(Exception e){return null;}
	}
	
	private GV75MRouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV75MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		// getSession(false) gives null without a session, which throws and makes the caller return
		// null.
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		// The device, the owner and existence must all match, as for zone notifications.
		return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}
	
	public String getXMLGetLastKeepalive(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetLastKeepalive(int idDevice){
		
		try{
			if (!validateAndConnectToResultsDB()){return null;};
			// The time is taken before the query. The time difference is measured against it.
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// A value of 0 or less means no keepalive is on record. The status then stays FAIL and
			// the text stays empty.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			// With no keepalive the difference equals now itself, and it is still written to
			// TimeDifferenceFromNow.
			long timeDifference = now - lastKeepAlive;
			// The device info is dereferenced only in this branch, so a missing device only
			// matters when a keepalive exists.
			if (lastKeepAlive > 0){
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours);
				// OK when the last keepalive is less than 90 minutes old
				if (timeDifference < 90*60*1000){
					status = "OK";
				}
			}
			
			StringBuffer xml = makeKeepaliveXML(lastKeepAlive,dateString,status,timeDifference);
			
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive,String dateString,String status,long timeDifference){
		
		try{
			
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			// The raw milliseconds, the formatted text, the status and the age in ms are written
			// for the client.
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			// The age is in milliseconds; for example 1,800,000 for a keepalive 30 minutes old.
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			
			return xml;
			
		}
		catch(Exception e){return null;}
	}
	
	public StringBuffer makeXMLAnalogFuelRead(GV75MAnalogFuel fuelRead){
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<FuelRead>");
			// DeviceId is bare and every other fuel field is in CDATA, written exactly as stored.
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
		catch(Exception e){
			return null;
		}
				
	}
	
	public StringBuffer makeServiceXML(GV75MService service){
		
		try{
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			// id, name and description are all written inside CDATA.
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");
			return xml;
			
		}
		catch(Exception e){return null;}
		
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
		
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception e){return null;}
		
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId){
		
		try{
			
			// The allowed services come from the configuration database per device.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId); 
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i=0; i < allowedServices.size(); i++){
				try{
					GV75MService service = ((GV75MService) allowedServices.elementAt(i));
					StringBuffer resultXML = makeServiceXML(service);
					if (resultXML != null) xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</Services>");
			return xml;
			
		}
		catch(Exception e){return null;}
		
	}
	
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
		try{
			
			if (!validateAndConnectToResultsDB()){return null;};
			// The results database is checked before the parameter is parsed.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// only reads from the last 72 hours
			long minTime = System.currentTimeMillis() - (1000*60*60*72);
			// 72 hours is 1000*60*60*72 = 259,200,000 ms, which fits in int arithmetic. Only a
			// read newer than that is returned.
			GV75MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,minTime);
			
			if(analogFuelRead == null){
				return null;
			}
			
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
		try{
			
			if (!validateAndConnectToResultsDB()){return null;};
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is in minutes. It is widened to long before the multiplication below.
			long interval = (long) Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			// For example interval 120 gives from = to - 7,200,000 ms, a two-hour window ending
			// now.
			long from = to - interval*60*1000;
			// Reads come back as an untyped Vector of fuel records.
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i=0; i<reads.size(); i++){
				// There is no per-element try here, so one element of the wrong type throws and
				// the whole reply becomes null.
				GV75MAnalogFuel read = (GV75MAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null){
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
		try{
			
			if (!validateAndConnectToResultsDB()){return null;};
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = (long) Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - interval*60*1000;
			// Alerts use the same record type and window as the reads, with a different query.
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);
			
			// The alert list uses the same FuelReads root as the read list, so both are parsed the
			// same way.
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i=0; i<reads.size(); i++){
				GV75MAnalogFuel read = (GV75MAnalogFuel)reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null){
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
		
		try{
			// Special reports are looked up per customer and per device model.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e){
			return null;
		}
		
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			// Each report is built in its own try, so one bad entry is left out.
			for(int i=0; i < specialReports.size(); i++){
				try{
					SpecialReport report = ((SpecialReport) specialReports.elementAt(i));
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if (resultXML != null) xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</SpecialReports>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
		
	}
	
	public StringBuffer makeXMLSpecialReport(SpecialReport report){
		
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+ report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+ report.showName+"]]></ShowName>");
			// Description is written without CDATA, unlike the two name fields.
			xml.append("<Description>"+ report.description+"</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
		
	}
	
	/**
	 * Inserta y configura las zonas donde se desea ser notificado, solo por mail.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave,
			String mailA, String mailB, boolean allTime, String startTime, String endTime, int days){
		try{
			String message = "";
			boolean result = false;
            String insertId = "";
            // This path only sets up mail delivery: SMS is off, both phones are empty and both
            // operators are 0.
            boolean sendmail=true;
            boolean sendsms=false;
            int operatorA=0;
            int operatorB=0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;
            
            // When allTime is false the times must be "HH:MM". For example "20:00" to "08:00"
            // gives 72000 >= 28800, so the window is overnight.
            if (! allTime){
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]))*3600 + (Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]))*3600 + (Integer.parseInt(splittedEndTime[1]))*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			else {
				// allTime replaces any given times with the whole day.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
            // idDevice and zoneId are Integer. A null one throws while unboxing, and the reply is
            // null.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave,
            		sendsms, sendmail, days,
            		overnight, allTime, startTime, endTime,
            		phoneA, operatorA, phoneB, operatorB,
            		mailA, mailB, userId);
            if (insertedId != null){ 
            	// On success the reply carries the new notification id, and on failure the text
            	// "Error" with an empty InsertId.
            	message = "OK Zona ingresada correctamente"; 
            	result = true;
            	insertId = insertedId.toString();
            }
            else{ 
            	message = "Error"; 
            	result = false;
            }
            
            StringBuffer xml = new StringBuffer();
            xml.append("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            
            return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
}
