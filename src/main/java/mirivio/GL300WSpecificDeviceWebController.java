/*
 * Serves web requests for one device model: it reads HTTP parameters, edits stored settings and
 * notification rules, sends configuration commands to the device, and answers with XML text.
 * editDeviceParameter and getConfig pick a handler by the numeric specificAction, and the handlers
 * work through modelDBMethods or through resultsDB, a second connection opened on demand from
 * distributionGroupInfo. Setting edits save, reread, flag and then send through messageBuilder and
 * sendTransactionToDevice, which stores every command in the results database and writes urgent
 * ones to the shared socket. setDeviceDistributionGroup must run before any results-database or
 * socket work, and releaseResources closes both. Most failures come back as null or false.
 */
package mirivio;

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
 * Several overrides give the generic controller positions, odometer data, zones and routes for
 * this model. One instance keeps a single socket, a single output stream and a single
 * results-database connection in its fields, and every request handler reuses them, so calls on
 * one instance share that state. Only insertZoneNotificationConfig and the two bulk zone senders
 * are synchronized.
 */
public class GL300WSpecificDeviceWebController extends GenericDeviceWebController {
	
	Logger logger = Logger.getLogger(GL300WSpecificDeviceWebController.class);
	
	
	/**
	 * Starts as an unconnected Socket rather than null, so the first validateSocketConnection
	 * finds it not connected, closes it, and lets sendMessageNOW open a real connection.
	 * closeConnection puts a fresh unconnected Socket here in the same way.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Null until connectToDeviceMessagesServer succeeds. It wraps the socket's output stream and
	 * is what sendMessageNOW writes to. closeConnection closes it but leaves the reference in
	 * place until the next successful connect replaces it.
	 */
	public BufferedOutputStream streamOutput = null;
	
	/**
	 * Supplies serverName to the message builder, the dataBaseController used for user, privilege
	 * and basic device lookups, and devicesAdministration for zones, routes and event reminders.
	 */
	GarneTroAppController appManager;
	
	/**
	 * Main database controller given at construction. Here it sets need-config flags, records send
	 * status, looks up distribution groups, and keeps the device-zone and device-route relations.
	 * modelDBMethods is built over it.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Null until setDeviceDistributionGroup succeeds. It holds the results-database URL, user and
	 * password that validateAndConnectToResultsDB reads, and the commands IP and port that
	 * connectToDeviceMessagesServer reads. While it is null, both of those catch the resulting
	 * exception and report failure, unless the results database is already connected.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	/**
	 * Model-specific queries over dataBaseController. The same reference is also passed to the
	 * message builder's constructor.
	 */
	public GL300WDBMethods modelDBMethods;
	/**
	 * Second connection, to the results database. It is created unconnected.
	 * validateAndConnectToResultsDB opens it on first need, later calls reuse it while it reports
	 * itself connected, and releaseResources disconnects it.
	 */
	public GL300WDBMethods_Results resultsDB;
		
	/**
	 * Builds the TransactionInfo for each device command sent from this class. Its output always
	 * goes to sendTransactionToDevice.
	 */
	GL300WSpecificMessageBuilder messageBuilder;
	
	
	
	/**
	 * The helpers are built in dependency order: modelDBMethods must exist before the message
	 * builder, which receives it together with the server name. resultsDB is only constructed
	 * here, and connecting waits for validateAndConnectToResultsDB.
	 */
	public GL300WSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		
		this.appManager = appManager;
		
		this.dataBaseController = dataBaseController;
		this.resultsDB = new GL300WDBMethods_Results();
		this.modelDBMethods = new GL300WDBMethods(dataBaseController);
		
		messageBuilder = new GL300WSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
		
	}
		
	
	
	

	/**
	 * Looks up the distribution group named by the device's messageDistributor and stores it for
	 * the later results-database and command-socket connections. If the lookup throws, the
	 * exception is dropped and distributionGroupInfo keeps what it held before, which is null on a
	 * fresh instance.
	 */
	public void setDeviceDistributionGroup(DeviceInfo deviceBasicInfo) {
	
		try {
			   distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceBasicInfo.messageDistributor);
			
		} catch (Exception e) {
			
		}
		
	}
	

	
	/**
	 * Sends an edit request to the handler chosen by the integer specificAction parameter and
	 * returns that handler's XML. A missing or non-numeric code throws NumberFormatException,
	 * which is caught, so null is the answer for a bad code, an unknown code, code 30 and any
	 * handler failure alike. The handlers read the device id from the request's deviceId parameter
	 * themselves.
	 */
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
		try{
			
			
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			
			// Dispatch on the action code sent by the web client
			switch(specificAction) {
			
			
			// Codes below 100 change one device setting, and most of them also send it to the
			// device. Codes 100 to 105 create notification rules owned by the session user, 109 to
			// 115 edit rules or an input event, and 119 to 127 delete rules or reset a partial
			// distance.
			case 1: return getXMLEditIgnitionAlarmConfig(request);
			case 2: return getXMLEditMotorDisableConfig(request);
			case 10: return getXMLEditMovementAlarmConfig(request);
			case 20: return getXMLEditPanicButtonAlarmConfig(request);
			case 30: return null;
			case 40: return getXMLEditCallConfig(request);
			case 45: return getXMLEditAutoAnswerCallConfig(request);
			case 50: return getXMLEditTrackingConfig(request);
			case 60: return getXMLEditSpeedAlertConfig(request);
			case 70: return getXMLEditDistanceMeterConfig(request);
			case 100: return getXMLInsertNewDeviceEventNotificationConfig(request, session);
			case 101: return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
			case 102: return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
			case 103: return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
			case 105: return getXMLInsertNewDistanceEventNotificationConfig(request, session);
			case 109: return getXMLEditDeviceOTHEREventNotificationConfig(request);
			case 110: return getXMLEditDeviceEventNotificationConfig(request);
			case 111: return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
			case 112: return getXMLEditDeviceDigitalInputEvent(request);
			case 113: return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
			case 115: return getXMLEditDistanceEventNotificationConfig(request);
			case 119: return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				
			case 120: return getXMLDeleteDeviceEventNotificationConfig(request);
			case 121: return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
			case 123: return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
			case 125: return getXMLDeleteDistanceNotificationConfig(request);
			case 127: return getXMLDeleteResetPartialDistanceNotification(request);
			
			default: return null;
			
			}
			
			
		} catch(Exception e) {
			return null;
		}
		
	}
		
	
		
	
	/**
	 * closeConnection catches its own errors, so the results database is disconnected even when
	 * closing the socket fails. Any exception from desconectar is swallowed, so the caller gets no
	 * result either way.
	 */
	public void releaseResources() {
		try{
			
			closeConnection();
			resultsDB.desconectar();
			
		} catch(Exception e) {
			
		} 
		
		
		
		
	}
	

	
			
	/**
	 * Sends a read request to a handler by specificAction, in the same way editDeviceParameter
	 * sends edits, and returns XML text or null. Code 0 builds the whole configuration bundle,
	 * codes 110 to 115 list every rule of one kind for the session user, and 700 to 702 read fuel
	 * data from the results database. Code 20, unknown codes and any handler exception give null.
	 */
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
		try{
			
			
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			
			// Dispatch on the action code sent by the web client
			switch(specificAction) {
			
			case 0: return getXMLGetAllDeviceConfig(request, session);
			case 1: return getXMLGetIgnitionAlarmConfig(request);
			case 2: return getXMLGetMotorDisableConfig(request);
			case 3: return getXMLGetIgnitionCommandsHistory(request);
			case 4: return getXMLGetLastKeepalive(request);
			case 5: return getXMLGetAllNotifs(request, session);
			case 10: return getXMLGetMovementAlarmConfig(request);
			case 12: return getXMLGetConnectionHealthHistory(request);
			case 20: return null;
			case 30: return getXMLGetIdleTimeAlarmConfig(request);
			case 40: return getXMLGetCallConfig(request);
			case 45: return getXMLGetAutoAnswerCallConfig(request);
			case 50: return getXMLGetSpeedAlertConfig(request);
			case 60: return getXMLGetTrackingConfig(request);
			case 70: return getXMLGetDistanceMeterConfig(request);
			case 100: return getXMLGetNotificationConfig(request);
			case 101: return getXMLGetDigitalInputNotificationConfig(request);
			case 102: return getXMLGetDigitalInputEventConfig(request);
			case 103: return getXMLGetAnalogInputNotificationConfig(request);
			case 104: return getXMLGetOTHERNotificationConfig(request);
			case 105: return getXMLGetDistanceNotificationConfig(request);
			case 110: return getXMLAllNotificationsConfig(request, session);
			case 111: return getXMLAllDigitalInputNotificationsConfig(request, session);
			case 112: return getXMLAllDigitalInputEnabledEvents(request, session);
			case 113: return getXMLAllAnalogInputNotificationsConfig(request, session);
			case 114: return getXMLAllOTHERNotificationsFromASource(request, session);
			case 115: return getXMLAllDistanceNotificationsConfig(request, session);
			case 500: return getXMLAllowedServices(request, session);
			case 700: return getXMLGetLastAnalogFuelRead(request);
			case 701: return getXMLFuelReadsWithinInterval(request);
			case 702: return getXMLFuelAlertsWithinInterval(request);
			
			default: return null;
			
			}
			
			
		} catch(Exception e) {
			return null;
		}
		
	}
	
	
	
	/**
	 * Updates the auto-answer setting from the deviceId, enabled and mode parameters and replies
	 * with an AdminResult: Message OK or ERROR, InsertId holding the literal text null, and
	 * OperationResult true or false. Missing or non-numeric parameters, or an exception raised
	 * inside the edit, give null instead of an AdminResult.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		
		try {
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			
			
			// No phone list is read from the request. The empty string is what reaches the
			// database call.
			String phones = "";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			// editDeviceAutoAnswerCallProperties turns mode into a ring count, then saves,
			// rereads, flags and sends. False from any of those steps yields ERROR.
			result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}		
		
	}
	
	
	/**
	 * Updates whether the device calls out, and to which number, from the deviceId, enabled and
	 * phoneToCall parameters. phoneToCall is not parsed here; when the parameter is absent it
	 * reaches the database as null. The reply has the same AdminResult shape as the other edit
	 * handlers.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		
	
		
		try {
			
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}		
		
	}
	
	
	/**
	 * Applies a single reporting interval to the device's tracking settings. The interval both
	 * sets the values and decides the switch: 60 gives enabled 1 with all four intervals 60, while
	 * 0 gives enabled 0 with all intervals 0. A negative value is stored as given, with enabled 0.
	 * The stored tracking and basic configs are read first and then overwritten field by field.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		
		
		
		try {
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = 0;
			int reportingIntervalWhileMoving = Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));
			
			if (reportingIntervalWhileMoving > 0) {
				
				enabled = 1;
				
			}
			
			
					
			
			// The basic config is not changed here. It goes through editDeviceTrackingProperties
			// to the tracking message builder.
			GL300WConfig config = modelDBMethods.getBasicConfig(idDevice);
			
			
			boolean result = false;
			
			// A null tracking config throws on the first assignment below, and the handler returns
			// null.
			GL300WTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			
			// reportMovement and reportNonMovement follow enabled, so a positive interval turns
			// both on and zero turns both off.
			trackingConfig.enabled = enabled;
			trackingConfig.reportMovement = enabled;
			trackingConfig.reportNonMovement = enabled;
			trackingConfig.checkInterval = reportingIntervalWhileMoving;
			trackingConfig.sendInterval = reportingIntervalWhileMoving;
			trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving;
			trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			
			// The GPS mode is recomputed on every tracking edit from the current speed-alert
			// state, so a tracking change keeps the mode that the speed alert set. With the speed
			// alert enabled the mode sent is 2; otherwise it is 1.
			int gps_mode = 1;
			
			
			GL300WSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			// An active speed alert needs GPS mode 2
			if (speedAlertConfig.enabled == 1) {
				
				gps_mode = 2;
				
				
			}
			
			
			trackingConfig.gpsMode = gps_mode;
			
			
			// Saves the four intervals, sets the tracking need-config flag and queues the command.
			// Any false step yields ERROR.
			result = this.editDeviceTrackingProperties(idDevice, trackingConfig, config);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}		
		
	}
	
	
	
	/**
	 * Updates the speed alert from the deviceId, enabled and speed parameters. speed arrives as
	 * value-units and is converted to km/h, while the typed value and units are kept for display.
	 * For 80-mph the limit becomes 129, because 80 times 1.609344 is 128.75, which rounds up. For
	 * 120-km/h it stays 120.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		
		
			
		try {
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			// Speed arrives as "<value>-<units>"
			String speedText = request.getParameter("speed");
			// Without a dash, or with an empty first part such as -5-km/h (which splits into an
			// empty string, 5 and km/h), a parse throws and the handler returns null.
			String[] speedSplit = speedText.split("-");
			
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			
			// For units other than km/h or mph, getSpeedInKMH returns null, and unboxing that into
			// int throws, so the handler returns null rather than an ERROR result.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			
			// The current speed-alert row is read before the edit. editDeviceSpeedAlertProperties
			// then overwrites its limit, enabled flag and GPS mode in memory before the command is
			// built.
			GL300WSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			GL300WConfig config = modelDBMethods.getBasicConfig(idDevice);
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			result = this.editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow, config);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}	
		
		
	}
	

	
	/**
	 * Builds a short TrackingConfiguration element that holds only the device id and the enabled
	 * flag. A null tracking config throws, and the method returns null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		
		try {
						
			GL300WTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			
			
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
	 * Turns the ignition alarm on or off from the deviceId and enabled parameters. It replies with
	 * the usual AdminResult, or null on bad input.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		
		
		
		try {
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
					
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			// editDeviceIgnitionProperties saves the flag, rereads the row, sets the need-config
			// flag and queues the command. Any false becomes ERROR.
			result = this.editDeviceIgnitionProperties(idDevice, enabled);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}			
		
	}
	
	
	
	
	/**
	 * Turns engine disabling on or off. Unlike the other setting edits, this path needs the
	 * results database, and its command is written to the socket at once rather than queued; see
	 * editDeviceMotorDisableConfig.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request){
		
		

		try {
			
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			
			result = this.editDeviceMotorDisableConfig(idDevice, enabled);
			
			if (result) {
				message = "OK";
				
				
			} else {
				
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
			
			
		} catch (Exception e) {
			
			return null;
			
			
		}				
		

		
	}

	
	/**
	 * Builds one AllInfo document for the device page. It holds a DeviceConfig block whose
	 * sections depend on the session user's privileges, followed by the allowed services and all
	 * notifications for that user. A section builder that returns null is left out silently, so a
	 * partly failing database still yields a document. A missing session user or a bad deviceId
	 * throws, is logged, and null is returned.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		
		try {
			
			// userInfo must already be in the session. A null attribute throws when its userId is
			// read.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
			// viewBasicConfig unlocks the speed alert, the tracking interval and the keepalive
			// status.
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
				
				
				
			// viewAdvancedConfig adds the ignition, engine-disable, call, auto-answer, odometer,
			// long-stop and movement sections, plus the enabled digital and analog inputs. The
			// input sections are read from the results database.
			if (privileges.viewAdvancedConfig) {
				
				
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
				
			
				
			}
			
			// The extra report definitions are chosen by the device's client id and model id.
			if (privileges.reports) {
				
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null)
					xml.append(aux);
								
			}
			
			xml.append("</DeviceConfig>");
			
			
			// Services and notifications are appended whatever the privileges are.
			// getXMLGetAllNotifs applies its own privilege checks inside.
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
	 * Returns only the notifications part for the session user and the requested device, through
	 * the integer overload. Any error gives null, including a null overload result, because
	 * toString then throws.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		
		try {
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
			
			
		}	
		
		
	}
	
	
	
	/**
	 * Builds DeviceNotitications for one device and user. The status, limits or security privilege
	 * unlocks the Basic, DigitalInputs and AnalogInputs groups plus event reminders. The distance
	 * privilege adds Distance with Partial and Total, and the zone privilege adds Zones and
	 * Routes. Wrapper tags are written even when the inner list is null, so a client sees an empty
	 * group rather than no group.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId){
		
		try {
			
			// The complete user record supplies the user id for the first three groups. The
			// distance, zone and route groups use the userId argument directly.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
						
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			
				
			StringBuffer aux = null;
			
			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
				
				
				xml.append("<Basic>");
				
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
				
				
				
				// The reminders XML is appended straight after AnalogInputs, outside any group
				// tag.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
				
				
			}
				
				
			

			if (privileges.configDistanceNotif) {
				
				
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				
				// PARTIAL and TOTAL are passed unchanged as the type filter for the distance
				// rules.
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
			
			// The one configZoneNotif privilege covers both zone rules and route rules.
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
	
	
	
	
	
	
	
	/**
	 * Returns the ignition alarm XML for the request's deviceId. When the row is absent, the
	 * integer overload returns null, toString then throws, and null comes back.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try {
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
			
			
		}	
		
		
	}
	
   /**
    * Reads the ignition alarm row and formats it. Returns null when the row is absent or the read
    * throws.
    */
   public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
						
		try {
			
			GL300WIgnitionSensorConfig config = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if (config == null) {
				
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
				
			}
			
			
			return this.makeXMLIgnitionAlarmConfig(config);
			
			
		} catch (Exception e) {
			
			logger.error("Exception", e);
			return null;
			
			
		}	
		
		
	} 
	
	
	
	/**
	 * Only the enabled flag is written.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GL300WIgnitionSensorConfig config) {
		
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
	
	


	//-------------------------------
	//            METHODS
	//-------------------------------
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		// Formats a UTC instant in a fixed offset given in hours. A null offset fails on the first
		// comparison, and the text null is returned. For example, 0 millis with offset -5 gives
		// 19:00:00 31/12/1969 GMT-05:00 DD/MM/AA.
		try
		{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			// An offset of exactly 0 takes the plus branch and gives GMT+0:00.
			if( offsetInHours < 0.0f )
				timeZone += "-";
			else
				timeZone += "+";
			
			offsetInHours = Math.abs(offsetInHours);
			// The sign has already been written, so the hours and minutes are built from the
			// absolute value. For example, -3.5 gives "-3:30" and 5.75 gives "+5:45".
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			
			// The fractional hour becomes whole minutes, truncated. For example, 0.5 gives 30. A
			// fraction that yields fewer than 10 minutes is appended without a leading zero.
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours))*60.0).intValue();
			
			if( minutesInt == 0 )
				timeZone += ":00";
			else
				timeZone += ":" + minutesInt;
			
			// The zone is built as a custom "GMT+H:MM" id. If the text is not a recognised form,
			// TimeZone.getTimeZone falls back to GMT, and the id appended to the output shows
			// which zone was actually used.
			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
			String timeZoneId = time.getTimeZone().getID();
			
			int day    = time.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
			int month  = time.get(Calendar.MONTH) + 1;
			int year   = time.get(Calendar.YEAR);
			int hour   = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if( minutes >= 10 ) 
				minutesString = "" + minutes; 
			else
				minutesString = "0" + minutes;
			
			String secondsString = "";
			if( seconds >= 10 ) 
				secondsString = "" + seconds; 
			else
				secondsString = "0" + seconds;
			
			// The output is "H:MM:SS D/M/YYYY <zoneId> DD/MM/AA". Minutes and seconds are
			// zero-padded, while hour, day and month are not.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + 
					day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			
			logger.debug(fullText);
			return fullText;
		}
		catch (Exception ex)
		{
			// The failure value is the four-letter text null, not a null reference, so callers
			// embed it as ordinary text.
			return "null";
		}
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetMotorDisableConfig(int):StringBuffer method
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			// If the overload returns null, toString throws and the catch returns null, so callers
			// receive null for a missing config as well as for a bad deviceId.
			return getXMLGetMotorDisableConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{		
			logger.error("Exception",ex);
			return null;	
		}
	}
	
	/**
	 * Reads the engine-disable row, plus the device's generic info, whose time offset is used to
	 * format the last command time. Missing device info throws only when a command time is
	 * present, and the catch then returns null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{						
			GL300WMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 means no command has been sent, and the text is left empty.
			if(config.lastSentCommandTimeMillis != 0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			// The formatted time is stored on the config object so makeXMLMotorDisableConfig can
			// emit it.
			config.setStringLastCommand(lastCommandTimeString);
			// This check comes after config has already been used, so a null config fails earlier
			// and reaches the catch, which also returns null.
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);	
		}
		catch (Exception ex)
		{		
			logger.error("Exception",ex);
			return null;	
		}
	}
	
	/**
	 * Produces the current motor-disable state. Unlike getMotorConfigXML, it uses
	 * statusOfLastCommand and omits the receive-time fields.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GL300WMotorDisableConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			// The status and time fields are wrapped in CDATA so that free text can be embedded
			// without escaping. The boolean and numeric fields are written bare.
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{	
			return null;
		}	
	}
	
	/**
	 * Lists the engine-disable commands of the last 30 days as MotorDisableConfig entries inside
	 * IgnitionCommandsHistory. A bad deviceId or a failing query is logged and returns null. An
	 * empty history gives only the two wrapper tags.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{						
		try
		{									
			// When the results database cannot be reached, null is returned before the request is
			// parsed.
			if( validateAndConnectToResultsDB() == false )
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The window is 30 days before now, computed in long arithmetic (30L), so the product
			// does not overflow int. Only rows at or after this time are requested from the
			// results database.
			long compareTime = (System.currentTimeMillis()- 30L*24*60*60*1000);
			
			// Each Vector element is expected to be a GL300WMotorDisableConfig. An element of
			// another type fails its cast and is skipped by the inner catch.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// Each entry is converted on its own. A failing entry is skipped silently, so one bad
			// row does not drop the whole history.
			for(int i = 0; i < history.size(); i++)
			{
				try
				{
					GL300WMotorDisableConfig info = (GL300WMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null)
					{
						xml.append(aux);
					}
				}
				catch (Exception ex)
				{
					
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		} 
	}
	
	/**
	 * Lists the connection status changes of the last 7 days inside ConnectionHealthHistory, each
	 * with its time formatted in the device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{											
		try
		{									
			if( validateAndConnectToResultsDB() == false )
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The window is 7 days before now. 7*24*60*60*1000 is 604,800,000, which still fits in
			// an int, so the int product is exact before it is widened to long and subtracted.
			long compareTime = (System.currentTimeMillis()- 7*24*60*60*1000);
			
			// Device info is read only once, for its time offset, and is shared by every history
			// entry.
			GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0; i < history.size(); i++)
			{
				try
				{
					GL300WConnectionHealth info = (GL300WConnectionHealth)history.elementAt(i);
					// If the device info is null, each entry with a positive time throws inside
					// getConnectionHealthXML, which catches it and returns null, so those entries
					// are dropped.
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux != null)
					{
						xml.append(aux);
					}
				}
				catch (Exception ex)
				{
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		} 
	}
	
	/**
	 * Produces one history entry. It uses statusString and includes the receive time, unlike
	 * makeXMLMotorDisableConfig.
	 */
	public StringBuffer getMotorConfigXML(GL300WMotorDisableConfig config)
	{
		try
		{					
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
		catch (Exception ex)
		{	
			ex.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * Formats one connection-health entry. The status and both time forms go in CDATA.
	 */
	public StringBuffer getConnectionHealthXML(GL300WConnectionHealth info, GL300WDeviceInfo deviceInfo)
	{
		try
		{					
			String timeDate = "";
			// A non-positive time is shown as empty text, while the raw millisecond value is still
			// emitted.
			if(info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");			
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");		
			return xml;	
		}
		catch (Exception ex)
		{	
			ex.printStackTrace();
			return null;
		}	
	}
	
	
	/**
	 * Builds the Movement Alarm Config in XML format.
	 * Reads the deviceId parameter from the request.
	 * Returns an XML with the Movement Config for a device. 
	 * @param request Http Servlet Request object from where to get the parameters.
	 * @return XML wit the config
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			// A null from the overload fails on toString and becomes null here, without logging.
			return getXMLGetMovementAlarmConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Movement Alarm Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Movement Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{			
			GL300WMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	/**
	 * Emits enabled, distance and the alarm action exactly as stored.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GL300WMoveAlarmConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	//----------------------------------------------------------------------//
	//-------------------------------------------------------------------
	// IDLE TIME CLASS tiempo quieto
	//-------------------------------------------------------------------
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{		
		// Action 30 of getConfig arrives here. It reads the start/stop row and answers with the
		// long-stop part of it.
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetStartStopConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{			
			GL300WStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLLongStopConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	/**
	 * Only the long-stop flag and time are emitted. The start/stop mode is left out of the XML.
	 */
	public StringBuffer makeXMLLongStopConfig(GL300WStartStopConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");			
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");			
			xml.append("</LongStopAlarmConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	//-------------------------------------------------------------------
	
	/**
	 * Reads information from the request and sends it to the getXMLGetDistanceMeterConfig(int):StringBuffer method
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetDistanceMeterConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/** Returns the XML for the distance meter status of a device */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{			
			GL300WDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLDistanceMeterConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	/**
	 * Only the total distance is emitted.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GL300WDistanceMeterInfo config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");			
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");	
			xml.append("</DistanceMeterConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetCallConfig(int):StringBuffer method
	 */
	public String getXMLGetCallConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetCallConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	/**
	 * Builds the Call Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Call Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{			
			GL300WCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLCallConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	/**
	 * The phone number is wrapped in CDATA, while enabled is written bare.
	 */
	public StringBuffer makeXMLCallConfig(GL300WCallConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<CallConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");	
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");	
			xml.append("</CallConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLGetAutoAnswerCallConfig(int):StringBuffer method
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}
	
	/**
	 * Builds the AutoAnswerCallConfig in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the autoAnswerCall config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{			
			GL300WAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			
			return makeXMLAutoAnswerCallConfig(config);	
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GL300WAutoAnswerCallConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			// Mode 1 when the device waits more than one ring
			int mode = 0;
			// The auto-answer mode is derived back from the stored ring count. More than one ring
			// gives mode 1, and otherwise the mode is 0. This mirrors
			// editDeviceAutoAnswerCallProperties, which stores 1 ring for mode 0 and 3 for mode 1.
			if(config.numberOfRings > 1)
				mode = 1;
			
			xml.append("<Mode>" + mode + "</Mode>");	
			xml.append("</AutoAnswerCallConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	/**
	 * Reads information from the request and sends it to the getXMLSpeedAlertConfig(int):StringBuffer method
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLSpeedAlertConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Speed Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Speed Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{			
			GL300WSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null)
				return null;			
			return makeXMLSpeedAlertConfig(config);
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	/**
	 * Speed holds the limit in km/h, while SpeedToShow and UnitsToShow keep what the user typed.
	 * After an edit with 80-mph, the edit passed 129, 80 and mph to the database for these three
	 * fields.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(GL300WSpeedAlertConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");			
			xml.append("</SpeedAlertConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}

	//******************************************************************
	
	/**
	 * Reads information from the request and sends it to the getXMLGetTrackingConfig(int):StringBuffer method
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request)
	{		
		try
		{	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));		
			return getXMLGetTrackingConfig(idDevice).toString();	
		}
		catch (Exception ex)
		{					
			return null;	
		}
	}

	/**
	 * Builds the Tracking Config in XML format.
	 * Receives idDevice as a parameter.
	 * Returns an XML with the Tracking Config for a device. 
	 * @param idDevice id of the device.
	 * @return XML wit the config
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{			
			GL300WTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null)
				return null;			
			return makeXMLTrackingConfig(config);
		}
		catch (Exception ex)
		{						
			return null;	
		}
	}

	/**
	 * The single interval shown is checkInterval. getXMLEditTrackingConfig sets all four intervals
	 * to that same value, so one number describes them.
	 */
	public StringBuffer makeXMLTrackingConfig(GL300WTrackingConfig config)
	{
		try
		{					
			StringBuffer xml = new StringBuffer("<TrackingConfig>");			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");			
			xml.append("</TrackingConfig>");		
			return xml;	
		}
		catch (Exception ex)
		{					
			return null;
		}	
	}
	
	//------------------
	
	/**
	 * Reads information from the request and sends it to the setDeviceDistanceMeterOffset(int, long):boolean method
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{				
		// Overwrites the stored total distance through setDeviceDistanceMeterOffset. No command is
		// sent to the device on this path. totalDistance must parse as a long; otherwise null is
		// returned.
		try
		{	
			String message 		= "";
			// No row is inserted by this operation, so InsertId is always the text "null".
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));	
			Long totalDistance  = Long.parseLong(request.getParameter("totalDistance"));	    			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
									
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}

	/**
	 * Reads information from the parameter and builds the response.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
	{				
		try
		{	
			String message 		= "";
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));
			int enabled 		= Integer.parseInt(request.getParameter("enabled"));	
			// Only deviceId and enabled are read from the request. The distance is always 20 and
			// the alarm action is always 0.
			int distance  = 20;	    			
			int on_alarm_action = 0;			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
						
			// editDeviceMovementAlertProperties receives the distance but passes only enabled and
			// the action on to the database.
			result = editDeviceMovementAlertProperties(idDevice, enabled,on_alarm_action, distance);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}
	
	/**
	 * Reads information from the parameter and builds the response.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{				
		try
		{	
			String message 		= "";
			String insertId 	= "null";
			int idDevice		= Integer.parseInt(request.getParameter("deviceId"));
					    			
			boolean result 		= false;
			StringBuffer xml 	= new StringBuffer("<AdminResult>");
									
			// Only the device id is passed. The request carries no other settings.
			result = editPanicButtonAlertProperties(idDevice);
			
			if (result )
				message = "OK";
			else
				message 	= "ERROR";
					
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if( result )
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
							
			xml.append("</AdminResult>");		
			
			return xml.toString();	
		}
		catch (Exception ex)
		{					
			return null;
		}
	}
	
	//----------
	
	/**
	 * Saves the call config of the device and sends it to the device. <br>
	 * Returns false if the device does not exist or if some errors happened while saving or sending the request,
	 * true if the request is sent to the device OK.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		// The device's communication parameters are needed to send the command, so the method
		// stops before anything is saved if the device is unknown.
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
		{
			return false;
		}
		
		//Reads back the stored call config
		GL300WCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null)
		{
			return false;
		}
				
		//Saves the call config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_call", idDevice) == false)
			return false;
		
		// The call command is queued, not urgent, with retry 1. A null transaction from the sender
		// throws on the next check. This method has no catch, so the caller's catch turns it into
		// null.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
		if(notifTransaction.sendOK == false)
			return false;
		
		// After a successful send, the send flag, the status 1, the send time and the transaction
		// id are recorded. A failure to record them still returns true, because the command has
		// already gone out to the device.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_call", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}
	
	/**
	 * Follows the same save, reread, flag, send and record sequence as editDeviceCallProperties,
	 * for the auto-answer setting. The ring count computed from mode is what the database stores.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled,String phones,int mode)
	{	
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		// Any mode other than 0 or 1 stores 0 rings, which reads back as mode 0.
		int numberOfRings = 0;
		if(mode == 0){
			numberOfRings = 1;
		} else if(mode == 1){
			numberOfRings = 3;
		}
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings) == false)
		{
			return false;
		}
		
		//Reads back the stored auto answer call config
		GL300WAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null)
		{
			return false;
		}
				
		//Saves the call config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_autoanswercall", idDevice) == false)
			return false;
		
		// Queued with retry 1, as for the call command.
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
		if(notifTransaction.sendOK == false)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_autoanswercall", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}
	
	/**
	 * Saves the tracking config of the device and sends it to the device. <br>
	 * Returns false if the device does not exist or if some errors happened while saving or sending the request,
	 * true if the request is sent to the device OK.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL300WTrackingConfig trackingConfig, GL300WConfig config)
	{
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{								
			return false;
		}
		
		//valida si habilita o no el modo con la variable enabled
		if(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled, trackingConfig.checkInterval,
				trackingConfig.sendInterval, trackingConfig.ignitionCheckInterval, trackingConfig.ignitionSendInterval) == false)
		{
			return false;
		}
		
		// trackingConfig has already been dereferenced above, so a null argument has thrown before
		// this point.
		if(trackingConfig == null)
		{
			return false;
		}
				
		//Saves the tracking config need flag
		if(dataBaseController.putNeedConfigFlag("sp_mirivio_functions_tracking", idDevice) == false)
			return false;
		
		// The basic config travels with the tracking settings to the message builder.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo, config);
		if(notifTransaction.sendOK == false)
			return false;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_tracking", idDevice,
				1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;
		
		return true;
	}

	
	/**
	 * Puts the new limit and enabled flag on the stored speed-alert object and sets GPS mode 2
	 * when enabled, 1 otherwise. It then saves, flags, sends and records, like the other edits.
	 * The object is changed before the device lookup is checked, but on a missing device it is
	 * simply dropped along with the false result.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,GL300WSpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow,
			GL300WConfig config){
		
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;
		speedAlertConfig.gpsMode=1;
		if (speedAlertConfig.enabled==1) speedAlertConfig.gpsMode=2;
		
		if (deviceInfo==null) return false;
		
		// The database gets the km/h limit together with the typed value and units. The object
		// sent to the device carries only the changed limit, enabled flag and GPS mode.
		if (!modelDBMethods.editSpeedAlertConfig(idDevice,enabled, maxSpeed,speedToShow,unitToShow)) return false;
		
		
		if (speedAlertConfig==null) return false;
		
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_speed", idDevice)) return false;
		
		
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo,config);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	/**
	 * Converts a speed to whole km/h. Only the exact, case-sensitive strings km/h and mph are
	 * accepted; anything else, including null, gives null. mph is multiplied by 1.609344 and
	 * rounded through a float, so 65 mph becomes 104.6 and then 105.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow){
		try{
			if ( unitsToShow.equals("km/h") ) return value;
			if ( !unitsToShow.equals("mph") ) return null;  //allowed only km/h or mph
			
			Double kmh = value * 1.609344;
			return Math.round( kmh.floatValue() );
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Sequence for the ignition alarm: device lookup, save, reread, need-config flag, queued send,
	 * then send status 1 with the send time and transaction id.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice,enabled)) return false;
		
		GL300WIgnitionSensorConfig ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig==null) return false;
		
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_ignition", idDevice)) return false;
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	/**
	 * Changes engine disabling. The results database is checked first because the outcome of the
	 * command is logged there as an ignition command row. The command goes out urgently through
	 * sendConfigMotorDisableRequestToDevice, so it is written straight to the socket. Unlike the
	 * other edits, no need-config flag is set before sending.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled){
		
		if ( !validateAndConnectToResultsDB() )return false;
		// now is taken once and is used for both the row's time in millis and its text.
		long now = System.currentTimeMillis();
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled)) return false;
		
		GL300WMotorDisableConfig motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig==null) return false;
		
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
		
		if (!notifTransaction.sendOK){
			// A failed send still records a row marked NOT SENT, with the transaction id parsed as
			// a long. A non-numeric id throws, and the web caller returns null.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0l, "");  //store an error
			return false;
		}
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0l, "");
		
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	/**
	 * Saves the given start/stop mode and long-stop settings, flags them, and sends the same
	 * object. There is no reread, so the device gets exactly what the caller passed.
	 */
	public boolean editDeviceStartStopProperties(int idDevice,GL300WStartStopConfig config){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice,config.mode,config.long_stop_enabled,config.long_stop_time)) return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mirivio_functions_start_stop", idDevice)) return false;
		
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config,deviceInfo);
		if (!notifTransaction.sendOK) return false;
		
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;
		return true;
	}
	
	/**
	 * Only the stored offset changes here. No command is built or sent.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance){
		GL300WDeviceInfo deviceInfo=modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null) return false;
		
		if (!modelDBMethods.setDeviceDistanceMeterOffset(idDevice,totalDistance)) return false;
		dataBaseController.putNeedConfigFlag("sp_mirivio_functions_distance_meter", idDevice);  //result of flag update is not checked
		
		return true;
	}
	
	/**
	 * Concatenates one PositionResult element per point with no enclosing element, so the caller
	 * supplies the wrapper. Points without GPS are included. A failing point is skipped. A null
	 * list from the results database throws on size, and null is returned.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval (int deviceId,long startTime,long endTime){
		try{
			StringBuffer xml=new StringBuffer ();
			
			boolean ignoreEventsWithoutGPS=false;  //don't ignore events without GPS
			
			ArrayList <GL300WResultPoint> points=getResultPointsWithinInterval(deviceId,startTime,endTime,ignoreEventsWithoutGPS);
			
			for (int i=0;i<points.size ();i++){
				try{
					GL300WResultPoint result=points.get(i);
					
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if (resultXML!=null)
						xml.append (resultXML);
					
				}catch(Exception e){}
			}//end for
			return xml; 
			
		}catch (Exception e){
			return null;
		}
	}
	
	/**
	 * A null latitude or longitude throws on toString, and the point yields null, which the
	 * callers skip. Analog value, category and event appear only when the matching has flag is
	 * true, while the flags themselves are always written.
	 */
	public StringBuffer getXMLResultPointInfo(GL300WResultPoint result){
		try
		{
			StringBuffer xml=new StringBuffer ();
			
			xml.append ("<PositionResult>");
			xml.append ("<IdResult>"+result.resultId+"</IdResult>");
			xml.append ("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append ("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append ("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append ("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
			xml.append ("<Time>"+result.time+"</Time>");
			xml.append ("<LocationType>"+result.locationType+"</LocationType>");
			xml.append ("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			xml.append ("<HasCellPosition>0</HasCellPosition>");  //does not check Cell positions
			xml.append ("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append ("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append ("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append ("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append ("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			xml.append ("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append ("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append ("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append ("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");			
			xml.append ("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append ("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");			
			xml.append ("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
			xml.append ("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
			if (result.hasAnalog1){
				xml.append ("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append ("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append ("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}
			xml.append ("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
			if (result.hasAnalog2){
				xml.append ("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append ("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append ("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}
			xml.append ("</PositionResult>");
			
			return xml;
		}
		catch(Exception e){}
		
		return null;
	}
	
	/**
	 * Creates a digital-input notification rule in the results database for the session user; type
	 * is the event's id in the allowed-inputs table. Times come as HH:MM, and the rule is marked
	 * overnight when the start is not before the end. So 22:30 to 06:00 (81000 and 21600 seconds)
	 * is overnight, 08:00 to 17:00 is not, and equal times also count as overnight. With allTime,
	 * 00:00:00 to 23:59:59 is used.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session){

		try {
			if ( !validateAndConnectToResultsDB() )return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			int eventTypeInAllowedTable = Integer.parseInt( request.getParameter("type") );
			// Boolean.parseBoolean gives false for anything other than true in any letter case,
			// including a missing parameter.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// Only hours and minutes take part in the comparison. The seconds are appended
				// afterwards.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			// New rules are stored with status active.
			String status = "active";
			
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail,
					mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Analog-input counterpart of the digital insert: it takes the same parameters, applies the
	 * same time handling and gives the same reply, but stores through the analog-input call.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){

		try {
			if ( !validateAndConnectToResultsDB() )return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			int eventTypeInAllowedTable = Integer.parseInt( request.getParameter("type") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail,
					mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Creates a basic event notification rule through modelDBMethods, so no results-database
	 * connection is needed. It adds the two event flags, SMS sending and phone/operator pairs to
	 * the digital-input parameters. operatorA and operatorB must be integers, or the handler
	 * returns null.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1") );
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2") );
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Creates an OTHER-event rule, where type carries source and name joined by a colon. With no
	 * colon, reading the name throws and null is returned. With extra colons, only the first two
	 * parts are kept.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute( "userInfo" );
			String message = "", insertId = "null";
			
			//get request elements
			int idDevice = Integer.parseInt( request.getParameter("deviceId") );
			String type = request.getParameter("type");
			String[] source_name = type.split(":");  //OTHER elements are a merge of source + name in request Parameter
			String source = source_name[0];
			String name = source_name[1];
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms") );
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean( request.getParameter("allTime") );
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt( request.getParameter("days") );
			
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*60*60 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = 	 Integer.parseInt(splittedEndTime[0])*60*60 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime += ":00";  //add seconds
				endTime +=":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true; 
			}
						
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer( "<" + "AdminResult" + ">" );
			
			if(result) message = "OK";
			else message = "ERROR";
			xml.append( "<Message>" + message + "</Message>" );
			xml.append( "<InsertId>" + insertId + "</InsertId>" );
			if(result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");								
			xml.append( "</" + "AdminResult" + ">" );
			
			return xml.toString(); // Returning XML data
		}catch(Exception e ) {
			logger.error("Exception",e);
			return null;
		}
	}


	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//digital Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		// Edits a digital-input rule after checking that it exists for this device and belongs to
		// the session user. If the check fails, null is returned rather than an ERROR result. All
		// parameters are parsed before the check, so a malformed request fails first.
		int deviceId;
		int notificationId, days, secondsStartTime, secondsEndTime;
		String mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, allTime, overnight, result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			// getSession(false) does not create a session. Without one, the attribute read throws,
			// and the handler returns null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			// The update goes by notification id. deviceId is used only to find and check the
			// rule.
			result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Analog-input counterpart of the digital rule edit, with the same ownership check and reply.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		int deviceId;
		int notificationId, days, secondsStartTime, secondsEndTime;
		String mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, allTime, overnight, result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}


	/**
	 * Renames an input event and sets whether it is active. An event whose canBeShutDown flag is
	 * false is always passed as active, whatever the request says. If the event is absent, reading
	 * its flag throws and null is returned.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		int deviceId, eventId;
		String givenName;
		boolean active, result;
		StringBuffer xml;
		String message = "";
		String insertId = "null";
		GL300WDigitalInputEvent event;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			eventId         =  Integer.parseInt(request.getParameter("eventId"));
			givenName       =  request.getParameter("givenName");
			active          =  Boolean.parseBoolean(request.getParameter("active"));

			event =  resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			if(!event.canBeShutDown)
			{
				active = true;
			}

			result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}



	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//High Priority Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		// Edits a basic event rule. Here the ownership check runs right after the two ids are
		// read, before the remaining parameters are parsed.
		int notificationId, days, secondsStartTime, secondsEndTime, operatorA, operatorB;
		String phoneA, phoneB, mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean event1, event2, sendmail, sendsms, allTime, overnight, result;
		int deviceId;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			event1          =  Boolean.parseBoolean(request.getParameter("event1"));
			event2          =  Boolean.parseBoolean(request.getParameter("event2"));
			sendsms         =  Boolean.parseBoolean(request.getParameter("sendsms"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			operatorA       =  Integer.parseInt(request.getParameter("operatorA"));
			operatorB       =  Integer.parseInt(request.getParameter("operatorB"));
			phoneA          =  request.getParameter("phoneA");
			phoneB          =  request.getParameter("phoneB");
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//Other Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		// Edits an OTHER-event rule. Source and name are not changed, only delivery and timing.
		int notificationId, days, secondsStartTime, secondsEndTime, operatorA, operatorB;
		String phoneA, phoneB, mailA, mailB;
		String startTime;
		String endTime;
		String message = "";
		String insertId = "null";
		String[] splittedStartTime;
		String[] splittedEndTime;
		boolean sendmail, sendsms, allTime, overnight, result;
		int deviceId;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			sendsms         =  Boolean.parseBoolean(request.getParameter("sendsms"));
			sendmail        =  Boolean.parseBoolean(request.getParameter("sendmail"));
			operatorA       =  Integer.parseInt(request.getParameter("operatorA"));
			operatorB       =  Integer.parseInt(request.getParameter("operatorB"));
			phoneA          =  request.getParameter("phoneA");
			phoneB          =  request.getParameter("phoneB");
			mailA           =  request.getParameter("mailA");
			mailB           =  request.getParameter("mailB");
			allTime         =  Boolean.parseBoolean(request.getParameter("allTime"));
			overnight       =  false;
			startTime       =  "00:00:00";
			endTime         =  "23:59:59";
			days            =  Integer.parseInt(request.getParameter("days"));
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime   = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime   = endTime.split(":");
				//transform the time hours and minutes to seconds to make a valid comparission between times
				secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				secondsEndTime   = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime   = endTime + ":00";
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//digital Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes a digital-input rule once it is found for this device and owned by the session
		// user. A failed check returns null.
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}


	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		// Analog-input counterpart of the digital rule delete.
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//High Priority Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes a basic event rule through modelDBMethods, with no results-database connection
		// step.
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
											//Other Events
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		// Deletes an OTHER-event rule under the same ownership check.
		int notificationId, deviceId;
		String message = "";
		String insertId = "null";
		boolean result;
		StringBuffer xml;
		try
		{
			deviceId        =  Integer.parseInt(request.getParameter("deviceId"));
			notificationId  =  Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			xml=new StringBuffer("<AdminResult>");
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
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Wraps each digital input in an Input element inside Inputs. An element that is not a
	 * GL300WDigitalInputEvent fails its cast and is skipped. A null Vector throws, and null is
	 * returned.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer resultXML;
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i=0; i<inputs.size(); i++)
			{
				try
				{
					GL300WDigitalInputEvent input = ((GL300WDigitalInputEvent)(inputs.elementAt(i)));
					resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</Inputs>");
			return xml;
		}
		catch(Exception e){}
		return null;
	}

	/**
	 * Same as the digital version, but for analog input configs, wrapped in AnalogInputs.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer resultXML;
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i=0; i<inputs.size(); i++)
			{
				try
				{
					GL300WAnalogInputConfig input = ((GL300WAnalogInputConfig)(inputs.elementAt(i)));
					resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}
		catch(Exception e){}
		return null;
	}

	/**
	 * Reads every allowed digital input of the device from the results database and formats it.
	 * Returns null when the database cannot be reached.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e) {}
		return null;
	}
	/**
	 * Analog counterpart, reading the allowed analog inputs.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e) {}
		return null;
	}

	/**
	 * Request form of the digital-input list. A null from the overload fails on toString, and null
	 * comes back.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e) {}
		return null;
	}

	/**
	 * The canBeShutDown flag that getXMLEditDeviceDigitalInputEvent uses to force an event active
	 * is emitted here next to Active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GL300WDigitalInputEvent input)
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
		catch(Exception e){}
		return null;
	}

	/**
	 * The alert flag, name, category, input number and the min and max bounds are all emitted in
	 * CDATA.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GL300WAnalogInputConfig input)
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
		catch(Exception e){}
		return null;
	}

	/**
	 * The results database is checked here and again inside the overload.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){}
		return null;
	}

	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e){}
		return null;
	}

	/**
	 * Lists the user's digital-input rules for the device inside Notifications. An element that
	 * fails is skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			GL300WDigitalInputNotificationConfig notif;
			StringBuffer xml;
			StringBuffer resultXML;
			Vector notifications;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			xml = new StringBuffer();
			notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					notif = ((GL300WDigitalInputNotificationConfig)(notifications.elementAt(i)));
					resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e) {}
		return null;
	}

	/**
	 * Analog counterpart of the rule list above.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			GL300WAnalogInputNotificationConfig notif;
			StringBuffer xml;
			StringBuffer resultXML;
			Vector notifications;
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			xml = new StringBuffer();
			notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++)
			{
				try
				{
					notif = ((GL300WAnalogInputNotificationConfig)(notifications.elementAt(i)));
					resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e) {}
		return null;
	}


	
	

	public String getXMLAllNotificationsConfig(HttpServletRequest request,	HttpSession session) {		
		try {
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Basic event rules come from the main database through modelDBMethods, so, unlike the input
	 * lists, no results-database connection is needed.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId) {
		try {
			//----------------- Notificaciones comunes
			StringBuffer xml=new StringBuffer();
			
			
			Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try {
					GL300WNotificationConfigInfo notif=((GL300WNotificationConfigInfo)notifications.elementAt(i));
					
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					
					if(resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists the OTHER rules of the device for the session user, filtered by the request's source
	 * parameter. A null source is passed to the query unchanged.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {		
		try {
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String source=request.getParameter("source");
			
			
			//----------------- Notificaciones comunes
			StringBuffer xml=new StringBuffer();
			
			
			Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try {
					GL300WOtherEventsNotificationInfo notif=((GL300WOtherEventsNotificationInfo)notifications.elementAt(i));
					
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					
					if(resultXML!=null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}
			xml.append("</Notifications>");
			
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Returns one digital input event by deviceId and eventId. If the event is absent, the
	 * formatter returns null, toString then throws, and null is returned.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			
			GL300WDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			
			return makeXMLDigitalInputEvent(event).toString();
			
		} catch (Exception e) {
			return null;
		}
	}

	

	/**
	 * Returns one digital-input rule only when it exists for the device and belongs to the session
	 * user.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try 
		{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	

	/**
	 * Analog counterpart of the single-rule read above.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request) {
		try 
		{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	

	/**
	 * Basic rule read under the same ownership check.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * OTHER rule read under the same ownership check.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			
			GL300WOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Full basic rule, including both event flags. Days, overnight, times and the event flags are
	 * wrapped in CDATA.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GL300WNotificationConfigInfo notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append(		"<Type>"+notif.type+"</Type>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append(		"<Event1><![CDATA["+notif.event1+"]]></Event1>");
			xml.append(		"<Event2><![CDATA["+notif.event2+"]]></Event2>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	/**
	 * Source and Name are written without CDATA, unlike the phone and mail fields.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL300WOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			
			xml.append(		"<Source>"+notif.source+"</Source>");
			
			xml.append(		"<Name>"+notif.name+"</Name>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	//----------------- Notificaciones para entradas digitales
	
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL300WDigitalInputNotificationConfig notif) {
		// Digital-input rule with the input's source name, given name and category. It has mail
		// delivery only, with no SMS or phone fields.
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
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
	
	
	

	//----------------- Notificaciones para entradas analogas
	
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL300WAnalogInputNotificationConfig notif) {
		// Analog-input rule with the event name, category, input number and the min and max
		// bounds, plus mail delivery and timing.
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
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
		} catch (Exception e) {
			return null;
		}
	}
	
	
	

	/**
	 * Reports the newest exact position within the last minutesAgo minutes. The window start is
	 * now minus minutesAgo*60*1000L, so 10 minutes reaches back 600,000 ms. With no position the
	 * status is WAIT. Otherwise it is READY, and a PositionResult follows only for location types
	 * 0 to 3, so any other type gives READY with no position.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			long selectedInterval=new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			
			GL300WResultPoint result=null;
			
			result=getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			
			if(result==null)
				xml.append("<Status>WAIT</Status>");
			else {
				xml.append("<Status>READY</Status>");
				
				if(result.locationType==0
						||result.locationType==1
						||result.locationType==2
						||result.locationType==3)
				{
					xml.append("<PositionResult>");
			  		  
			  		  xml.append("<IdResult>"+result.resultId+"</IdResult>");
			  		  xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			  		  xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			  		  xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			  		  xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
					  xml.append("<Time>"+result.time+"</Time>");
					  xml.append("<LocationType>"+result.locationType+"</LocationType>");
					  xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					  xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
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
					  
					  
					  
					  xml.append("</PositionResult>");
				}
				
				
				
				
			}
			
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Polls whether a position newer than the client's compareTime has arrived; compareTime must
	 * parse as a long. The reply matches getXMLLastKnownPosition, except that no DeviceId element
	 * is written and Battery comes before HasCellPosition.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String compareTime=request.getParameter("compareTime");
			
			GL300WResultPoint result=null;
			
			result=checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			
			if(result==null)
				xml.append("<Status>WAIT</Status>");
			else {
				xml.append("<Status>READY</Status>");
				
				if(result.locationType==0
						||result.locationType==1
						||result.locationType==2
						||result.locationType==3)
				{
					xml.append("<PositionResult>");
			  		  
			  		  xml.append("<IdResult>"+result.resultId+"</IdResult>");
			  		  xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			  		  xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			  		  xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			  		  xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
					  xml.append("<Time>"+result.time+"</Time>");
					  xml.append("<LocationType>"+result.locationType+"</LocationType>");
					  xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					  xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					  xml.append("<HasCellPosition>"+0+"</HasCellPosition>");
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
					  
					  
					  
					  xml.append("</PositionResult>");
				}
				
				
				
				
			}
			
			xml.append("</CurrentPositionRequestStatus>");
			
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	//----------------- Zonas
	
	public StringBuffer getXMLZoneNotificationConfigInfo(GL300WZoneNotificationConfig notif) {
		// ZoneIsRoute and Type both carry zoneInfo.type. A null zoneInfo throws, and null is
		// returned, which the list builder skips.
		try {
			StringBuffer xml=new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append(		"<Id>"+notif.notificationId+"</Id>");
			xml.append(		"<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append(		"<UserId>"+notif.userId+"</UserId>");
			xml.append(		"<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append(		"<ZoneName><![CDATA["+notif.zoneInfo.name+"]]></ZoneName>");
			xml.append(		"<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			xml.append(		"<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");
			xml.append(		"<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append(		"<SendMail>"+notif.sendmail+"</SendMail>");
			xml.append(		"<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
			xml.append(		"<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
			xml.append(		"<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append(		"<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append(		"<MailA><![CDATA["+notif.mailA+"]]></MailA>");
			xml.append(		"<MailB><![CDATA["+notif.mailB+"]]></MailB>");
			xml.append(		"<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append(		"<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append(		"<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append(		"<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append(		"<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append(		"<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
			xml.append(		"<Leave><![CDATA["+notif.leave+"]]></Leave>");
			xml.append(		"<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");
			
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	


    /**
     * Request form of the zone rule list for the session user. A null from the overload gives
     * null.
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lists only the active zone rules of this user for the device.
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) {
        try {

            Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);

            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
            for (int i = 0; i < notifications.size(); i++) {
                try {
                    GL300WZoneNotificationConfig notif = (GL300WZoneNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</ZoneNotificationsConfigs>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The rule is read by id alone, so both the device id and the owner are compared before
     * anything is returned.
     */
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;

            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

            return resultXML.toString();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Edits a zone rule after matching device and owner, then hands every parameter to
     * editZoneNotificationConfig, which also pushes the resulting zone and event settings to the
     * device.
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;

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

            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";


                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            boolean result = editZoneNotificationConfig(notificationId,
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

    /**
     * Creates a zone rule for the session user and returns its new id in InsertId. On failure
     * InsertId stays empty rather than holding the text null. Any exception returns null without
     * logging.
     */
    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            String message = "";
            boolean result = false;
            String insertId = "";

            //deviceId zoneId arrive leave sendsms sendmail operatorA operatorB phoneA phoneB mailA mailB allTime days(check days) startTime endTime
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

            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";


                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }


            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);


            if (insertedId != null) {
                //record inserted successfully
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            } else {
                message = "Error inserting thread";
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

    /**
     * Route counterpart of the zone insert. insertRouteNotificationConfig also sends the route and
     * its event settings.
     */
    @Override
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            String message = "";
            boolean result = false;
            String insertId = "";

            //deviceId routeId arrive leave sendsms sendmail operatorA operatorB phoneA phoneB mailA mailB allTime days(check days) startTime endTime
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

            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";


                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }


            Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);


            if (insertedId != null) {
                //record inserted successfully
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            } else {
                message = "Error inserting notification";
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

    /**
     * Deletes a zone rule after matching device and owner. The reply messages are fixed Spanish
     * texts.
     */
    @Override
    public String getXMLDeleteZoneNotification(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            boolean result = false;

            StringBuffer xml = new StringBuffer("<AdminResult>");
            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);

            result = deleteZoneNotification(idNotification);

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
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reuses an open results connection. Otherwise it connects with the MySQL JDBC driver class
     * and the group's URL, user and password. With no distribution group set, reading its fields
     * throws, and false is returned.
     */
    public boolean validateAndConnectToResultsDB() {
        try {
            if (resultsDB.validateIfIsConnectedToDB()) {
                return true;
            }
            return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends a transaction's command text, or each of its texts in order when hasMultiple is set.
     * Every part shares one timestamp and one external id parsed from transactionId, and a
     * non-numeric id returns false. The loop stops at the first failing part and reports false,
     * leaving earlier parts recorded. An empty list of parts returns true with nothing sent.
     */
    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry) {
        try {

            // The results database is required even for urgent sends, because both branches of
            // sendSingleCommand first store the command there.
            if (!validateAndConnectToResultsDB()) {
                return false;
            }

            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
            long externalId = Long.parseLong(transactionInfo.transactionId);

            if (transactionInfo.hasMultiple) {
                for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
                    String msg = transactionInfo.multipleMessages.get(i);
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);

                    if (!sent) {
                        return false;
                    }
                }

                return true;
            } else {
                return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Field initializers run during construction, so this is set before any method uses it, even
     * though it is declared below its first use.
     */
    DateHandler dateHandler = new DateHandler();

    /**
     * Non-urgent commands are only inserted with status pending, and nothing is written to the
     * socket. Urgent commands are inserted as accepted, their retry count is incremented, and one
     * line is written at once. For command X, row id 42 and retry 1, the line is X
     * transactionId=42 retry=true. Any retry other than 1 gives retry=false.
     */
    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry) {
        try {

            if (!urgent) {
                //insertar comando en base de datos y esperar a que sea enviado. Si es pending
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
                if (cmdId == null) {
                    return false;
                }
                return true;
            } else {                //insertar comando en base de datos y colocarlo como accepted (porque se enviará inmediatamente)
                // Assigning to int unboxes the returned id, so a null id throws and the method
                // returns false.
                int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
                resultsDB.incrementCommandRetries(cmdId, now);

                String retryFlag = "retry=false";
                if (retry == 1) {
                    retryFlag = "retry=true";
                }
                // The transactionId in the line is the command row id returned by the insert, not
                // the externalId.
                String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
                return sendMessageNOW(fullMessage);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes one line to the commands server, first opening a connection if the current socket
     * fails validation. Each char is cast to a byte, so only its low 8 bits are sent; for example,
     * A goes out as 65. Byte 10 ends the line, and flush pushes the buffered bytes out. On any
     * exception the error is logged, false is returned, and the socket is left as it is.
     */
    public boolean sendMessageNOW(String textoAEnviar) {
        try {
            if (!validateSocketConnection()) {
                if (!connectToDeviceMessagesServer()) {
                    return false;
                }
            }

            for (int i = 0; i < textoAEnviar.length(); i++) {
                streamOutput.write((byte) textoAEnviar.charAt(i));
            }
            streamOutput.write((byte) 10);
            streamOutput.flush();
            System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
            logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Each close has its own try, so a failure closing the stream does not stop the socket from
     * being closed. The fresh unconnected Socket makes the next validateSocketConnection fail and
     * trigger a reconnect.
     */
    public void closeConnection() {
        try {
            try {
                streamOutput.close();
            } catch (Exception e) {
            }
            try {
                conexionAlTerminal.close();
            } catch (Exception e) {
            }
            conexionAlTerminal = new Socket();
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }
    }

    /**
     * Always starts from a closed state. It then connects to the group's commands IP and port with
     * a 7000 ms connect timeout and sets a 60000 ms read timeout. On failure the partial
     * connection is closed, so the fields go back to an unconnected socket.
     */
    public boolean connectToDeviceMessagesServer() {
        try {
            logger.debug("ENTRO AL METODO DE CONECTAR");
            try {

                closeConnection();

                InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);

                logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                conexionAlTerminal.connect(socketAddress, 7000);
                logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
                conexionAlTerminal.setSoTimeout(60000);
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;

            } catch (Exception e) {
                logger.error("Exception", e);
                //ocurrio error creando el socket, se cierra todo
                closeConnection();
                return false;
            }
        } catch (Exception x) {
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
            return false;
        }
    }

    /**
     * A socket counts as usable only when it is bound, connected, not closed and its output is not
     * shut down. Any other state is closed on the way out, so the caller reconnects from scratch.
     */
    public boolean validateSocketConnection() {
        try {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            if (conexionAlTerminal == null) {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            }

            if (conexionAlTerminal.isOutputShutdown() == false && conexionAlTerminal.isConnected() == true && conexionAlTerminal.isClosed() == false && conexionAlTerminal.isBound() == true) {
                logger.debug("SOCKET ESTA OK");
                return true;
            }

            logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");

            closeConnection();
        } catch (Exception e) {
            closeConnection();
        }
        return false;
    }

    /**
     * Saves the panic-button setting and checks that it can be read back. Unlike the other edits,
     * no flag is set and nothing is sent to the device.
     */
    public boolean editPanicButtonAlertProperties(int idDevice) {
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null) {
            return false;
        }

        if (!modelDBMethods.editDevicePanicButtonConfig(idDevice)) {
            return false;
        }

        GL300WPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);

        if (panicButtonAlarmConfig == null) {
            return false;
        }

        return true;
    }

    /**
     * Builds the call command and queues it, not urgent, with retry 1. sendOK and sendTime are
     * cleared first, so the returned object reports only this send, and on success sendTime is the
     * current time. A null from the builder, or any exception, returns null.
     */
    public TransactionInfo sendConfigCallRequestToDevice(GL300WCallConfig callConfig, GL300WDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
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
     * Same queue-and-stamp pattern for the auto-answer command.
     */
    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL300WAutoAnswerCallConfig callConfig, GL300WDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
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
     * Same pattern. The builder receives the tracking settings, the basic config and the device.
     */
    public TransactionInfo sendConfigTrackingRequestToDevice(GL300WTrackingConfig trackingConfig, GL300WDeviceInfo deviceInfo, GL300WConfig config) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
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
     * Same pattern for the speed alert, with the basic config passed to the builder.
     */
    public TransactionInfo sendConfigSpeedRequestToDevice(GL300WSpeedAlertConfig speedAlertConfig, GL300WDeviceInfo deviceInfo, GL300WConfig config) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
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
     * Same pattern for the ignition alarm command.
     */
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL300WIgnitionSensorConfig ignitionAlarmConfig, GL300WDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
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
     * Engine-disable command. It is the only configuration sender here that uses urgent with retry
     * 0, so its text goes straight to the socket through sendSingleCommand.
     */
    public TransactionInfo sendConfigMotorDisableRequestToDevice(GL300WMotorDisableConfig motorDisableConfig, GL300WDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);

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
     * Builds and sends a start/stop configuration message. Returns the transaction with sendOK and
     * sendTime set only on a successful send, or null on any exception.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GL300WStartStopConfig config, GL300WDeviceInfo deviceInfo)
    {
        try{
        TransactionInfo transactionInfo;

        transactionInfo = messageBuilder.makeConfigStartStopMessage( config,deviceInfo);

        // sendOK and sendTime are reset before sending so a returned transaction reports a send
        // only when this call actually sent it.
        transactionInfo.sendOK = false;
        transactionInfo.sendTime = 0;
        boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
        if ( sent )
        {
            transactionInfo.sendOK = true;
            transactionInfo.sendTime = System.currentTimeMillis();
        }
        return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
            return null;
        }

    }

    /**
     * Saves the movement-alarm settings, marks the device as needing that configuration, then
     * sends it. Returns false at the first failing step; earlier database changes are kept. The
     * distance argument is not used here.
     */
    public boolean editDeviceMovementAlertProperties( int idDevice, int enabled, int on_alarm_action, int distance)
    {
        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
        if ( deviceInfo == null )
            return false;

        //edita la configuracion del device en modeldb
        if ( !modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action ))
            return false;

        //obtiene los datos de la configuracion de movement-alert ya editados en la base de datos
        GL300WMoveAlarmConfig movementAlarmConfig =  modelDBMethods.getMovementAlertConfig( idDevice  );
        if ( movementAlarmConfig == null )
            return false;

        //indica en la base de datos que hay que configurar movement-alert de este device
        if ( !dataBaseController.putNeedConfigFlag ( "sp_mirivio_functions_move_alarm", idDevice   ) )
        {
            return false;
        }

        //envía el mensaje de configuracion de movement-alert
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // sendConfigMovementAlarmRequestToDevice returns null on exception, which would throw
        // here; this method has no catch.
        if ( !notifTransaction.sendOK )
            return false;

        //actualiza los flags en la base de datos para indicar que el device esta siendo configurado
        if ( dataBaseController.changeSendConfigFlagAndStatus("sp_mirivio_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            return true;

        return true;
    }

    /**
     * Queues the movement-alarm command with the same reset-then-stamp pattern.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL300WMoveAlarmConfig movementAlarmConfig, GL300WDeviceInfo deviceInfo)
    {
        try {
            TransactionInfo transactionInfo;
            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch( Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Returns null when the results database cannot be reached or the query throws; callers cannot
     * tell those cases from each other.
     */
    public ArrayList<GL300WResultPoint> getResultPointsWithinInterval( int deviceId , long startTime , long endTime, boolean ignoreEventsWithoutGPS )
    {
        try{
            if ( !validateAndConnectToResultsDB() )
                return null;
            return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
        }catch( Exception e)
        {
            return null;
        }
    }

    /**
     * Every event type currently maps to the empty string.
     */
    public String getEventTypeName(int eventType)
    {
        switch( eventType)
        {
            default:
                return "";

        }
    }

    /**
     * Looks for an exact position newer than compareTime. Returns null when there is none, when
     * the database cannot be reached, or on error.
     */
    @Override
    public GL300WResultPoint checkIfCurrentPositionIsAvailable( int deviceId, long compareTime)
    {
        try{
            if ( !validateAndConnectToResultsDB() )
                return null;
            return resultsDB.getLastKnownExactPosition( deviceId, compareTime );
        }catch( Exception e)
        {
            return null;
        }
    }

    /**
     * Same query as checkIfCurrentPositionIsAvailable, with the connection progress logged.
     */
    @Override
    public GL300WResultPoint getLastKnownExactPosition( int deviceId , long compareTime)
    {
        try{
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if ( !validateAndConnectToResultsDB() )
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            return resultsDB.getLastKnownExactPosition( deviceId , compareTime);

        }catch (Exception e ){
            return null;
        }
    }

    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
    {
        try{
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if ( !validateAndConnectToResultsDB() )
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            // A compare time of 0 is passed to ask for the most recent position; a null result
            // throws and the method returns null.
            GL300WResultPoint result = resultsDB.getLastKnownExactPosition( deviceId , 0);
            return result.toGenericLocation();

        }catch (Exception e ){
            return null;
        }
    }

    /**
     * Converts every result point in the interval to a generic location. Unlike the XML loops, a
     * single failing conversion ends the whole call, and null is returned. A null list from the
     * results database also gives null.
     */
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval( int deviceId , long startTime , long endTime, boolean ignoreEventsWithoutGPS )
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

            ArrayList<GL300WResultPoint> results = resultsDB.getResultPointsWithinInterval ( deviceId, startTime, endTime , ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes( int deviceId , long startTime , long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS   )
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            // An empty filter returns null rather than an empty list, as does a filter in which no
            // name maps to an event id.
            if ( eventTypes.isEmpty() )
                return null;

            //calculate real event ids from the event names
            ArrayList<Integer> eventIds = parseEventNamesToEventIds( eventTypes );

            if ( eventIds.isEmpty() )
                return null;

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

            ArrayList<GL300WResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes ( deviceId, startTime, endTime, eventIds , ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    /**
     * Unknown names, or names whose lookup throws, are skipped, so the result can be shorter than
     * the input or empty. Duplicate ids are kept.
     */
    public ArrayList<Integer> parseEventNamesToEventIds( ArrayList<String> names )
    {
        try{
            ArrayList<Integer> eventIds = new ArrayList<Integer>();

            for( int i = 0; i < names.size() ; i++  )
            {
                try{
                    ArrayList<Integer> aux = GL300WResultPoint.getEventCodes( names.get(i) );
                    if ( aux != null)
                        eventIds.addAll( aux );
                }
                catch( Exception e)
                {

                }
            }

            return eventIds;

        }catch (Exception e ) {
            return null;
        }
    }

    /**
     * The results database selects the points above the given speed; this method only converts
     * them.
     */
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval( int deviceId , long startTime , long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
            {
                return null;
            }

            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<GL300WResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval ( deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS );
            for (int i = 0; i < results.size(); i++) {
                GL300WResultPoint resultPoint = results.get( i );
                genericResults.add( resultPoint.toGenericLocation() );
            }
            return genericResults;
        }
        catch( Exception e)
        {
            return null;
        }
    }

    @Override
    public GenericOdometerInfo getGenericOdometerInfo( int deviceId, long from , long to)
    {
        try
        {
            if ( !validateAndConnectToResultsDB() )
                return null;

            // Only points with GPS are used for the distance. If the location list is null the
            // distance helper gets null.
            ArrayList<GenericLocationInfo> locations = this.getGenericLocationsWithinInterval(deviceId, from, to ,true);
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);

            if ( odometer == null )
                return null;

            // The odometer value is labelled as calculated from positions.
            String method = "calculated";
            return new GenericOdometerInfo(odometer, method);
        }catch (Exception e ){
            return null;
        }
    }

    /**
     * Updates a zone notification, recomputes whether any notification of the same zone and device
     * still wants arrive or leave events, stores that device configuration, and sends the zone and
     * then the notification configuration. Returns false at the first failing step without undoing
     * earlier ones.
     */
    public boolean editZoneNotificationConfig(int notificationId , boolean arrive , boolean leave , boolean sendsms, boolean sendmail, int days, boolean overnight,
                                              boolean allTime , String startTime, String endTime , String phoneA , int operatorA, String phoneB, int operatorB,
                                              String mailA, String mailB)
    {
        //salva los cambios en la DB
        if ( !modelDBMethods.editZoneEventNotificationConfig( notificationId , arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
                                                              days, overnight, allTime, startTime , endTime ) )
            return false;

        //obtiene la configuracion actualizada
        GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

        if ( notif == null )
        {
            return false;
        }

        //obtiene los eventos a configurar para la zona
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

        // The arrive and leave flags computed above cover every rule of this zone and device, so
        // turning arrive off here keeps it on if another rule still asks for it. The device-zone
        // relation is then ensured before the per-device config row is inserted or updated.
        if ( !dataBaseController.insertDeviceZoneRelationIfNotExists( notif.deviceId, notif.zoneId ) )
            return false;

        //pone la configuracion que quiero poner en el device
        if ( !modelDBMethods.insertConfigNotificationInDeviceNotExists( notif.deviceId, notif.zoneId, arriveEvent, leaveEvent ))
            return false;

        if ( !modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId , notif.zoneId, arriveEvent, leaveEvent ))
            return false;

        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceBasicInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( notif.deviceId);
        if ( deviceBasicInfo == null )
            return false;

        //obtiene los datos de la zona
        GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(notif.zoneId, true  );

        // The zone send result is ignored; the notification configuration is sent even if the zone
        // could not be sent.
        sendZoneToDevice( zoneInfo , deviceBasicInfo.idDevice   );

        //indica en la base de datos que hay que configurar notif de la zona
        if ( !modelDBMethods.putNeedZoneNotifConfig( notif.zoneId, deviceBasicInfo.idDevice   ) )
        {
            return false;
        }

        //envía el mensaje de configuracion de la notificacion de la zona
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice( notif.zoneId , arriveEvent , leaveEvent , deviceBasicInfo   );
        // A null transaction from an exception in the sender throws here, and this method has no
        // catch.
        if ( !notifTransaction.sendOK )
            return false;

        //actualiza los flags en la base de datos para indicar que el device está siendo configurado
        if ( modelDBMethods.changeSendZoneNotifFlagAndStatus( notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId ))
            return true;

        return true;

    }

    /**
     * Queues the zone event command built from the zone id and the two combined flags.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId , boolean arrive , boolean leave, GL300WDeviceInfo deviceInfo)
    {
       try{
           TransactionInfo transactionInfo = null;

           transactionInfo = messageBuilder.makeConfigNotificationMessage( zoneId, arrive, leave, deviceInfo.idDevice );

           transactionInfo.sendOK = false;
           transactionInfo.sendTime = 0;
           boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
           if ( sent ){
               transactionInfo.sendOK = true;
               transactionInfo.sendTime = System.currentTimeMillis();
           }
           return transactionInfo;
       }catch( Exception e )
       {
           logger.error("Exception",e);
           return null;
       }
    }

    /**
     * Synchronized so two inserts for the same device do not interleave their configuration steps.
     * Returns the new notification id, or null when any step fails before the notification send; a
     * failure to record the sending status still returns the id.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId , boolean arrive , boolean leave , boolean sendsms, boolean sendmail, int days, boolean overnight,
                                                          boolean allTime , String startTime, String endTime , String phoneA , int operatorA, String phoneB, int operatorB,
                                                          String mailA, String mailB , int userId)
    {
        try{
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

            //obtiene la info del dispositivo
            GL300WDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( deviceId );

            //obtiene los datos de la zona
            GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(zoneId, true  );

            // The device info read above is not null-checked. A missing device fails later, when
            // its idDevice is read, and null is returned after the rule row has been inserted.
            if ( zoneInfo == null )
                return null;


            String status = "active";

            //salva los cambios en la DB
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig( deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB,
                    days, overnight, allTime, startTime , endTime, userId , status );
            if ( notificationId == null )
                return null;

            //obtiene la configuracion actualizada
            GL300WZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

            if ( !dataBaseController.insertDeviceZoneRelationIfNotExists( deviceId , zoneId  ) )
                return null;


            //obtiene los eventos a configurar en el device
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            // A null reread throws here when its zone id is read, and null is returned even though
            // the rule row was inserted.
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

            //pone la configuracion que quiero poner en el device
            if ( !modelDBMethods.insertConfigNotificationInDeviceNotExists( insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent ))
                return null;

            if ( !modelDBMethods.editConfigInDeviceOfZoneNotification( insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent ) )
                return null;

            // The zone send result is not checked. The event command is sent either way.
            sendZoneToDevice( zoneInfo , deviceBasicInfo.idDevice  );

            // A null transaction throws on sendOK, and the catch returns null.
            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice( insertedNotif.zoneId, arriveEvent , leaveEvent , deviceBasicInfo   );
            if ( !notifTransaction.sendOK )
                return null;

            if ( !modelDBMethods.changeSendZoneNotifFlagAndStatus( insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime , notifTransaction.transactionId ))
                return notificationId;

            return notificationId;
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks the zone as needing configuration, sends it, and records the sending status only on a
     * successful send. A null device info or null transaction throws, and this method has no
     * catch.
     */
    @Override
    public boolean sendZoneToDevice( GarneTroUserZone zoneInfo , int deviceId )
    {
        //obtiene los datos del dispositivo con su informacion de comunicacion
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);


        //indica en la base de datos que hay que configurar esta zona
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

        //envia el mensaje de configuracion de la zona
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice( zoneInfo , deviceInfo  );
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        if ( !transactionInfo.sendOK )
            return false;

        //actualiza la la base de datos indicando que el device esta siendo configurado
        modelDBMethods.changeSendZoneFlagAndStatus( deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId );

        return true;
    }



    /**
     * Polygon zones are those flagged isSpecialZone; all others are sent as circles from latitude,
     * longitude and radius. Returns null if the message cannot be built or any step throws.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GL300WDeviceInfo deviceInfo)
    {
        try{

            TransactionInfo transactionInfo = null;


            if ( zoneInfo.isSpecialZone  )
            {
                // The stored polygon uses commas between coordinates of a point and spaces between
                // points; this swaps them to colon and comma, so "1.5,2.5 3.5,4.5" becomes
                // "1.5:2.5,3.5:4.5". The order of the two replaces matters: doing the space
                // replace first would turn every separator into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":");
                polygon = polygon.replace(" ",",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo , zoneInfo.idZone, polygon );

                if ( transactionInfo == null )
                {
                    return null;
                }
            }

            else{
                // Circle zones send latitude, longitude and radius as their toString text. A null
                // among them throws, and null is returned.
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage( deviceInfo , zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString()  );
                if (transactionInfo == null) {
                    return null;
                }
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }

            return transactionInfo;
        }catch( Exception e) {
            logger.error("Exception",e);
            return null;
        }
    }

    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone)
    {
       return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId)
    {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }


    /**
     * Always returns true once the device info is found, whatever the individual deletes or sends
     * return.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone  )
    {
        //obtiene la info del dispositivo
        GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
        if ( deviceInfo == null )
            return false;

        //obtiene los datos de la zona
        appManager.devicesAdministration.getZoneInfo(idZone, true  );

        //borra las relaciones entre la zona y notificaciones en la DB
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation( deviceId , idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId , idZone);

        // The notification delete result is not checked; the zone delete below runs whatever it
        // returns.
        deleteZoneNotificationFromDevice(idZone, deviceInfo);

        //borra la zona en el device
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // Status 5 is written only when the delete was sent.
        if (transactionInfo != null && transactionInfo.sendOK)
            modelDBMethods.changeSendZoneFlagAndStatus( deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    /**
     * Sends the command that removes a zone's event settings, and records status 5 for that zone's
     * notification config only when the command was sent.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL300WDeviceInfo deviceInfo)
    {
        try{
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            TransactionInfo transactionInfo;

            transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
            if ( transactionInfo == null)
                return false;
            if ( !transactionInfo.sendOK )
                return false;

            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch( Exception e )
        {
            logger.error("Exception",e);
            return false;
        }
    }


    /**
     * Queues the delete-notification command. Returns null when the builder returns null or
     * anything throws.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL300WDeviceInfo deviceInfo)
    {
        try{
            TransactionInfo transactionInfo = null;

            transactionInfo =  messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo );
            if ( transactionInfo == null )
                return null;

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch( Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }



    /**
     * Queues the delete-zone command. A null from the builder throws, and null is returned.
     */
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL300WDeviceInfo deviceInfo  )
    {
        try{
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneMessage( zoneId, deviceInfo.idDevice  );

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice( deviceInfo.idDevice, transactionInfo, false , 1);
            if ( sent ){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        }catch( Exception e ){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Removes a zone notification from the database, and removes the zone from the device only
     * when no other notification of that device still uses it.
     */
    public boolean deleteZoneNotification(int notificationId)
    {
        // The rule is read before it is deleted, because its device and zone ids are needed
        // afterwards. If the rule is absent, the delete call still runs first, the later field
        // read throws, and false is returned.
        try{
            //obtiene la configuracion actualizada
            GL300WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo( notificationId );

            //borra la configuracion en la DB
            if ( !modelDBMethods.deleteZoneNotification( notificationId ))
                return false;

            //obtiene la info del dispositivo
            GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( notif.deviceId   );

            //revisa si la zona en cuestion esta siendo usada aun en otras notificaciones
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone( notif.deviceId ,  notif.zoneId);
            // Zero remaining notifications means nothing else on this device needs the zone, so it
            // is deleted from the device as well.
            if ( notifications.size() == 0 ) //si no hay otras notificaciones que usen esta zona, la borra del dispositivo
            {
                //borra la zona en el device y las relaciones en la DB
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                // deleteZoneAndNotificationFromDevice then also removes every remaining rule of
                // the zone and sends the two delete commands to the device.
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Synchronized with insertZoneNotificationConfig so a full resend does not interleave with an
     * insert. Each zone is sent on its own; a failure in one is logged and the loop moves to the
     * next.
     */
    public synchronized void sendAllZonesADeviceMustHave( int idDevice )
    {
        try{
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice( idDevice );
            modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters( idDevice );
            for( int i = 0 ; i < zonesIds.size() ; i++ )
            {
                try
                {
                 // The list holds Integer ids; another element type throws and only that zone is
                 // skipped.
                 int idZone = (Integer) zonesIds.elementAt(i);
                 GarneTroUserZone zoneInfo =  appManager.devicesAdministration.getZoneInfo(idZone, true  );
                 sendZoneToDevice( zoneInfo , idDevice );
                }
                catch( Exception e )
                {
                    logger.error("Exception",e);
                }
            }

        }catch( Exception e)
        {
            logger.error("Exception", e);
        }
    }

	
	
	
	/**
	 * Resends the combined arrive and leave settings of every zone the device uses. Each zone is
	 * handled in its own try, so one failure is logged and the loop continues, and status 1 is
	 * recorded only for zones whose command was sent. If the device info is null, each zone's send
	 * returns null, which then throws inside that zone's try.
	 */
	public synchronized void  sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(idDevice);
			//iterate over all
			for(int i = 0; i<zonesIds.size(); i++){
				try{
					int idZone = (int)((Integer)zonesIds.elementAt(i));
					boolean arriveEvent =  modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled( idZone, idDevice);
					boolean leaveEvent =  modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled( idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if(notifTransaction.sendOK){
						//update configuration in DB
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
					
				}
				catch(Exception e){
					logger.error("Exception", e);
				}
			}
			
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
	}
	
	
	/**
	 * Asks the device for its position with an urgent send and retry 0. On success, sendTime is
	 * stamped 40000 ms before the current time.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000L;
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * alertDistance was passed to the database in meters and is shown divided by 1000.0. An alert
	 * entered as 3-mi became about 4828 m and shows about 4.828 here, while AlertToShow and
	 * UnitsToShow keep the typed value and units.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GL300WDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+notif.alertDistance/1000.0+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			
			xml.append("</Notification>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * type selects the kind of distance rule and is passed through unchanged.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Lists only the active distance rules of the user, inside Notifications. A failing element is
	 * skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++){
				try{
					GL300WDistanceNotificationConfig notif = (GL300WDistanceNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null){
						xml.append(resultXML);
					}
					
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns one distance rule only when it exists for the device and belongs to the session
	 * user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			return makeDistanceNotificationConfigXML(notif).toString();
			
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Converts a distance to meters for the unit codes mi, m, km and yd, matched case-sensitively.
	 * Any other code gives null, and a null code also ends in null through the catch. 2 km is
	 * 2000, 10 yd is about 9.144, and 1 mi is about 1609.344.
	 */
	public  Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				
				Double valueInMeters = value*1609.344;
				
				
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("m")){
				
			
				
				return value;
			}
			if(unitsToShow.equals("km")){
				Double valueInMeters = value * 1000.0;
				
				
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("yd")){
				
				
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			return null;
			
		}
		catch(Exception e){
			return null;
			
		}
	}
	
	/**
	 * Creates a distance rule. The alert distance arrives as value-units and is converted to
	 * meters, the partial distance starts at 0, no mail is marked as sent, the reach time is 0 and
	 * the start time is now. InsertId stays the text null even on success. An unknown unit yields
	 * a null distance, which is passed to the database as it is.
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
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;	
			long startTimeMillis =  System.currentTimeMillis();
			String status = "active";
			
				Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				if(resultId!=null){
					message = "OK";
				}
				else{
					message = "ERROR";
				}
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>"); 
				if(resultId!=null){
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
	
	/**
	 * Edits the name, mails and alert distance after the ownership check. sentMail is reset to
	 * false on every edit.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			
			
			
				boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
				StringBuffer xml = new StringBuffer("<AdminResult>");
				if(result){
					message = "OK";
				}
				else{
					message = "ERROR";
				}
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>"); 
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
	
	/**
	 * Deletes an owned distance rule by notification id.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>"); 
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
	
	/**
	 * Resets the partial distance of an owned rule, passing the request's time text and the
	 * current time.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,  System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>"); 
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
	
	
	/* Routes */
	
	
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		// Marks the route as needing configuration, sends it, and records status 1 only when it
		// was sent. A missing device throws here, and this method has no catch.
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		if(transactionInfo==null){
			return false;
		}
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK){
			return false;
		}
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	/**
	 * The route line carries the route width to the builder. A null from the builder returns null
	 * before anything is sent.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GL300WDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// ',' inside a coordinate pair becomes ':' and the ' ' between pairs becomes ','
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if(transactionInfo==null){
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Route counterpart of insertZoneNotificationConfig: it inserts the rule, rereads it, ensures
	 * the device-route relation, recomputes the combined arrive and leave flags, stores the
	 * per-device config, sends the route and then its event settings. Returns the new id once the
	 * event command is sent, and null on any earlier failure.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, 
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int userId){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GL300WDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null){
				return null;
			}
			String status = "active";
			Integer notificationId =  modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId==null){
				return null;
			}
			GL300WRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
			boolean arriveEvent =  modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent =  modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			//ver si está en config, sino insertar
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			// The route send result is not checked. The event command is sent either way.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}
			else
				return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Queues the route event command built from the route id and the two combined flags.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GL300WDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive,leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edits a route rule after matching device and owner. Parsing and the overnight rule follow
	 * the zone edit.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			boolean overnight = false;
			int days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+ Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+ Integer.parseInt(splittedEndTime[1])*60;
				
				startTime+=":00";
				endTime+=":00";
				
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
			
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>"); 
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
	
	/**
	 * Saves the rule, recomputes the combined flags, ensures the relation and the per-device
	 * config, sends the route, marks the event config as needed and sends it. Returns false at the
	 * first failing step, and earlier changes stay. A null route info or a null transaction
	 * throws, and the exception reaches the caller's catch.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, 
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB){
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)){
			return false;
		}
		else{//para chequear que hay que enviar eventos al device
			GL300WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(notif==null){
				return false;
			}
			boolean arriveEvent =  modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled( notif.routeId, notif.deviceId);
			boolean leaveEvent =  modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled( notif.routeId, notif.deviceId);
			//ver si está en config, sino insertar
			
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)){
				return false;
			}
			
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
				return false;
			}
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
				return false;
			}
			
			GL300WDeviceInfo deviceBasicInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(notif.deviceId);
			if(deviceBasicInfo == null){
				return false;
			}
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo( notif.routeId,true);
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)){
				return false;
			}
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return false;
			}
			
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return true;
			}
			else{
				return true;
			}
		}
	}
	



	/**
	 * Deletes a route rule after matching device and owner. The reply messages are fixed Spanish
	 * texts.
	 */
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
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);

			result = deleteRouteNotification(idNotification);
			if (result) { message = "Notificacion eliminada"; } else { message = "Error eliminando la notificacion"; }
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * The rule is read first for its device and route ids. When no other rule still uses the
	 * route, the route and its event settings are also removed from the device.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			GL300WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if (!modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			
			GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			// No notification uses the route any more: remove it from the device as well
			if (notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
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
	 * Removes every rule and relation for the route, then sends the delete-event command followed
	 * by the delete-route command. Status 5 is recorded from the delete-route transaction whether
	 * or not it was sent, with sendTime 0 when it was not. A null transaction throws, and this
	 * method has no catch.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		GL300WDeviceInfo deviceInfo = modelDBMethods.getGL300WDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;

		appManager.devicesAdministration.getRouteInfo(routeId, true);

		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}
	
	/**
	 * Sends the delete-event command for a route, and records status 5 only when it was sent.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GL300WDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);

			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if (transactionInfo == null)
				return false;

			if (transactionInfo.sendOK == false)
				return false;

			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Queues the delete-route-notification command. Returns null when the builder returns null or
	 * anything throws.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL300WDeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if (transactionInfo == null)
				return null;

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent)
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
	
	/**
	 * Queues the delete-route command. A null from the builder throws, and null is returned.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL300WDeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
			if (sent)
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
	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists only the active route rules of the user, inside RouteNotificationsConfigs. A failing
	 * element is skipped.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			
			for (int i = 0; i < notifications.size(); i++)
			{
				try 
				{
					GL300WRouteNotificationConfig notif = ((GL300WRouteNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if (resultXML != null)
						xml.append(resultXML);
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
	 * Route rule XML. Unlike the zone version, it has no type fields.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GL300WRouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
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
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * The rule is read by id, so both the device id and the owner are compared before it is
	 * returned.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GL300WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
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
	
	// Keepalives older than this (in milliseconds) mark the device as failed
	long maxAllowedKeepalive = 43800000L;
	
	/**
	 * The status is OK only when a keepalive exists and is less than maxAllowedKeepalive old;
	 * otherwise it is FAIL. A keepalive 5 hours old is 18,000,000 ms, below 43,800,000, so OK. A
	 * non-positive time gives FAIL with empty text, and TimeDifferenceFromNow is then now minus
	 * that value. Device info is read only for a positive time.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try 
		{
			if (!validateAndConnectToResultsDB())
				return null;
			
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			if (lastKeepAlive > 0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours); 
				if (timeDifference < maxAllowedKeepalive)
					status = "OK";
			}
		
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		}
		catch(Exception e)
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
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * The service id, name and description are all in CDATA.
	 */
	public StringBuffer makeServiceXML(GL300WService service)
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
		}
		catch(Exception e)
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
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists the services allowed for the device, read from the main database, inside Services. A
	 * failing element is skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try 
		{
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for (int i = 0; i < allowedServices.size(); i++)
			{
				try
				{
					GL300WService service = (GL300WService)allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception e) { }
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
	 * A fuel read with its level, liters, reserve flag, position and change values, each in CDATA
	 * except the device id.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GL300WAnalogFuel fuelRead)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns the last fuel read of the past three days (259,200,000 ms, which fits in an int
	 * before the cast). Returns null when there is none or the results database cannot be reached.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
	
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// only reads from the last three days
			long minTime = System.currentTimeMillis() - (long)(3*24*60*60*1000); 
			GL300WAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			if (analogFuelRead == null)
				return null;

	    	StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
    		return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * interval is in minutes, so 90 reaches back 5,400,000 ms from now. The multiplication is done
	 * in long because interval is declared long. Elements are not guarded one by one, so one that
	 * fails its cast ends the reply, and null is returned.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
	
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for (int i = 0; i < reads.size(); i++)
			{
				GL300WAnalogFuel read = (GL300WAnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if (aux != null)
					xml.append(aux);
			}
			xml.append("</FuelReads>");
    		return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Uses the same window and format as getXMLFuelReadsWithinInterval, but the rows come from the
	 * fuel-alert query, and the wrapper is still FuelReads.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return null;
	
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for (int i = 0; i < reads.size(); i++)
			{
				GL300WAnalogFuel read = (GL300WAnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if (aux != null)
					xml.append(aux);
			}
			xml.append("</FuelReads>");
    		return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Report definitions come from the main database, chosen by customer id and model id.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try
		{
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Wraps each report in SpecialReports. An element that fails its cast or formatting is
	 * skipped.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for (int i = 0; i < specialReports.size(); i++)
			{
				try
				{
					SpecialReport report = (SpecialReport)specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception e) { }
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
	 * Description is written without CDATA, unlike the two names.
	 */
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
			xml.append("<Description>" + report.description + "</Description>");
			xml.append("</SpecialReport>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Creates a zone rule for a given user and device without a web request. Mail delivery is on,
	 * SMS is off, both operators are 0 and both phones are empty. Times follow the same HH:MM and
	 * overnight rules as the request handlers, and allTime uses the whole day. The reply is an
	 * AdminResult with the new id, or null on any exception, including a null idDevice or zoneId.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days)
	{
		try
		{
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

			if (!allTime)
			{
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime) { overnight = true; } else { overnight = false; }
			}
			else
			{
				startTime = "00:00:00";
				endTime = "23:59:59";
				overnight = false;
			}

			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

			if (insertedId != null)
			{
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
			if (result) { xml.append("<OperationResult>true</OperationResult>"); } else { xml.append("<OperationResult>false</OperationResult>"); }
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
}
