/*
 * Serves the web front end for one tracker model. Each request carries a numeric specificAction
 * that editDeviceParameter or getConfig maps to a handler, and the handlers answer with an XML
 * string or null. Config reads and writes go to the model tables through modelDBMethods. History,
 * positions, keepalives and the command queue live in the results database through resultsDB,
 * which validateAndConnectToResultsDB connects on demand from distributionGroupInfo, so
 * setDeviceDistributionGroup has to run before any of those calls. An edit stores the values,
 * raises a need-config flag, has messageBuilder turn the stored config into a TransactionInfo,
 * queues it as pending commands, and on success records status 1 with the send time and
 * transaction id; zone and route deletions record status 5. Zone and route notifications add a
 * step that sends the shape first and then one arrive/leave setting combined over all
 * notifications on that shape and device.
 */
package privevia;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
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
import branevio.TransactionInfo;
import ralmevel.CellInfo;
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * Instances keep mutable connection state: the command socket, its stream, the distribution group
 * and the results connection. Calls that read results or send commands therefore need an instance
 * whose distribution group has been set. Only insertZoneNotificationConfig and the two resend-all
 * methods are synchronized on the instance; every other method runs unsynchronized.
 */
public class GV500MSpecificDeviceWebController extends GenericDeviceWebController{

	/**
	 * Model-table access built in the constructor over the shared dataBaseController. Nearly every
	 * config read, config write and notification query in this class goes through it, and the same
	 * object is handed to messageBuilder.
	 */
	public GV500MDBMethods modelDBMethods;
	/**
	 * Results-database access held by this instance. The readers and the command senders call
	 * validateAndConnectToResultsDB before using it, so it is connected lazily. releaseResources
	 * disconnects it.
	 */
	public GV500MDBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected Socket rather than null, so the first validateSocketConnection sees
	 * isConnected false and a connection is opened. closeConnection puts a fresh unconnected
	 * Socket back for the same reason.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered output over the command socket. Only connectToDeviceMessagesServer creates it, and
	 * sendMessageNOW writes to it only after the socket check or a reconnect succeeds.
	 */
	public BufferedOutputStream streamOutput = null;  
	/**
	 * Holds the results database URL, user and password and the commands server address and port.
	 * It stays null until setDeviceDistributionGroup succeeds. Until then,
	 * validateAndConnectToResultsDB and connectToDeviceMessagesServer throw inside their try
	 * blocks and report false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds the TransactionInfo for every device message: the message text, the transaction id
	 * and an optional list of several messages. The constructor gives it the model helper and the
	 * server name from appManager.
	 */
	GV500MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);
	
	/**
	 * Stores both controllers and creates the model helper before the message builder, because the
	 * builder receives that helper. resultsDB is created here but no connection is opened; that
	 * waits for the first validateAndConnectToResultsDB.
	 */
	public GV500MSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController){
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		
		resultsDB = new GV500MDBMethods_Results();
		modelDBMethods = new GV500MDBMethods(dataBaseController);
		messageBuilder = new GV500MSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}
	
	/**
	 * Looks up the distribution group named by the device's messageDistributor. A failed lookup is
	 * swallowed and leaves the previous value in place, null on a fresh instance. Later results
	 * and socket calls then fail instead of this one.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e){}
	}

	/**
	 * Dispatches write requests on specificAction. Codes 1 to 70 edit device features, 100 to 105
	 * insert notifications, 109 to 115 edit notifications or an input event, 119 to 127 delete
	 * notifications or reset a partial distance, and 140 switches a digital output. The numbering
	 * does not match getConfig everywhere: here 50 edits tracking and 60 the speed alert, while
	 * getConfig reads the speed alert at 50 and tracking at 60.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
		int specificAction;
		try{
			// A missing specificAction makes parseInt throw, and the catch below answers null, the
			// same reply an unlisted code gets after the switch.
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			switch(specificAction){
				case 1:
					return(getXMLEditIgnitionAlarmConfig(request));
				case 2:
					return(getXMLEditMotorDisableConfig(request, session));
				case 20:
					return(getXMLEditPanicButtonAlarmConfig(request));
				case 30:
					return(getXMLEditLongStopEventConfig(request));
				case 40:
					return(getXMLEditCallConfig(request));
				case 45:
					return(getXMLEditAutoAnswerCallConfig(request));
				case 50:
					return(getXMLEditTrackingConfig(request));
				case 60:
					return(getXMLEditSpeedAlertConfig(request));
				case 70:
					return(getXMLEditDistanceMeterConfig(request));
				case 100:
					return(getXMLInsertNewDeviceEventNotificationConfig(request, session));
				case 101:
					return(getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session));
				case 102:
					return(getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session));
				case 103:
					return(getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session));
				case 105:
					return(getXMLInsertNewDistanceEventNotificationConfig(request, session));
				case 109:
					return(getXMLEditDeviceOTHEREventNotificationConfig(request));
				case 110:
					return(getXMLEditDeviceEventNotificationConfig(request));
				case 111:
					return(getXMLEditDeviceDigitalInputEventNotificationConfig(request));

				// 112 edits the digital input event itself, its given name and active flag, and
				// not a notification attached to it.
				case 112:
					return(getXMLEditDeviceDigitalInputEvent(request));
				case 113:
					return(getXMLEditDeviceAnalogInputEventNotificationConfig(request));
				case 115:
					return(getXMLEditDistanceEventNotificationConfig(request));
				case 119:
					return(getXMLDeleteDeviceOTHEREventNotificationConfig(request));
				case 120:
					return(getXMLDeleteDeviceEventNotificationConfig(request));
				case 121:
					return(getXMLDeleteDeviceDigitalInputEventNotificationConfig(request));
				case 123:
					return(getXMLDeleteDeviceAnalogInputEventNotificationConfig(request));
				case 125:
					return(getXMLDeleteDistanceNotificationConfig(request));
				// 127 resets the partial counter of a distance notification. It shares the delete
				// range of codes but does not delete anything.
				case 127:
					return(getXMLDeleteResetPartialDistanceNotification(request));
				// 140 both stores the new output value and queues the command that sets it on the
				// device.
				case 140:
					return(getXMLEditDigitalOutputConfig(request));

			}
		}	
		catch (Exception e)	{
			return(null);
		}
		return(null);
	}
	
	/**
	 * Closes the command socket and then the results connection. closeConnection swallows its own
	 * errors, so disconnect still runs; an error from disconnect is dropped.
	 */
	@Override
	public void releaseResources(){
		try{
			closeConnection();
			resultsDB.desconectar();
		}
		catch (Exception e) {
		}

	}

	/**
	 * Dispatches read requests on specificAction. 0 builds the whole device page, 1 to 70 return
	 * single feature configs and histories, 100 to 115 return notifications, 140 and 141 digital
	 * outputs, 500 allowed services and 700 to 702 fuel data. Code 20 is listed but answers null,
	 * like an unlisted or unparsable code.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
		int specificAction;
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			switch(specificAction){
				/** Device **/
				case 0:
					return(getXMLGetAllDeviceConfig(request, session));
				case 1:
					return(getXMLGetIgnitionAlarmConfig(request));
				case 2:
					return(getXMLGetMotorDisableConfig(request));
				case 3:
					return(getXMLGetIgnitionCommandsHistory(request));
				case 4:
					return(getXMLGetLastKeepalive(request));
				case 5:
					return(getXMLGetAllNotifs(request, session));
				// The movement alarm is readable on its own here and also appears in the device
				// page under advanced config.
				case 10:
					return(getXMLGetMovementAlarmConfig(request));
				case 12:
					return(getXMLGetConnectionHealthHistory(request));
				case 20:
					return(null);
				// 30 returns the long-stop values taken from the start/stop config, the same
				// values edit code 30 writes.
				case 30:
					return(getXMLGetIdleTimeAlarmConfig(request));
				case 40:
					return(getXMLGetCallConfig(request));
				case 45:
					return(getXMLGetAutoAnswerCallConfig(request));
				case 50:
					return(getXMLGetSpeedAlertConfig(request));
				case 60:
					return(getXMLGetTrackingConfig(request));
				case 70:
					return(getXMLGetDistanceMeterConfig(request));
				/** Notifications **/	
				case 100:
					return(getXMLGetNotificationConfig(request));
				case 101:
					return(getXMLGetDigitalInputNotificationConfig(request));
				case 102:
					return(getXMLGetDigitalInputEventConfig(request));
				case 103:
					return(getXMLGetAnalogInputNotificationConfig(request));
				case 104:
					return(getXMLGetOTHERNotificationConfig(request));
				case 105:
					return(getXMLGetDistanceNotificationConfig(request));

				case 110:
					return(getXMLAllNotificationsConfig(request, session));
				case 111:
					return(getXMLAllDigitalInputNotificationsConfig(request, session));

				case 112:
					return(getXMLAllDigitalInputEnabledEvents(request, session));
				case 113:
					return(getXMLAllAnalogInputNotificationsConfig(request, session));

				case 114:
					return(getXMLAllOTHERNotificationsFromASource(request, session));
				case 115:
					return(getXMLAllDistanceNotificationsConfig(request, session));

					
				case 140:
					return(getXMLGetDigitalOutputConfig(request));
				case 141:
					return(getXMLGetDigitalOutputsHistory(request));
					
				// 500 lists services without a privilege check; the device page appends the same
				// list for every user.
				case 500:
					return(getXMLAllowedServices(request, session));
				// 700 to 702 read fuel data from the results database, so each of them needs a
				// working connection first.
				case 700:
					return(getXMLGetLastAnalogFuelRead(request));
				case 701:
					return(getXMLFuelReadsWithinInterval(request));
				case 702:
					return(getXMLFuelAlertsWithinInterval(request));
					
			}
		}		
		catch (Exception e)	{
			return(null);
		}
		return(null);
	}


	

	
	/**
	 * Parses deviceId, enabled and mode and runs the auto-answer edit with an empty phone string,
	 * which is the only value this entry point ever sends. A non-numeric parameter throws, and the
	 * reply is null instead of an ERROR envelope.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled, mode;
		String message = "", insertId = "null";
		String phones;
		StringBuffer XML;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			mode = Integer.parseInt(request.getParameter("mode"));
			phones = "";
			result = false;
			XML = new StringBuffer("<AdminResult>");

			// mode is turned into a ring count inside editDeviceAutoAnswerCallProperties: 0
			// becomes 1 ring and 1 becomes 3 rings.
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			// The edit handlers answer with the same AdminResult shape: Message OK or ERROR,
			// InsertId holding the literal text null, and OperationResult true or false.
			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	/**
	 * phoneToCall is passed on as received. A missing parameter arrives as null and reaches the
	 * database call unchanged, because this handler parses no phone format.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		String phoneToCall;
		StringBuffer XML;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			phoneToCall = request.getParameter("phoneToCall");

			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	
	/**
	 * Loads the stored tracking and basic configs, overwrites only mode and ignitionByMotion, and
	 * sends the whole tracking config. The send interval, ignition-off interval, mileage and
	 * corner report values are therefore resent as they were stored.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		boolean result;
		int idDevice, mode, ignitionMode;
		String message = "", insertId = "null";
		StringBuffer XML;
		GV500MTrackingConfig trackingConfig;
		GV500MConfig basicConfig;
		ArrayList<GV500MDigitalInputEvent> usedDigitalInputs;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			mode = Integer.parseInt(request.getParameter("mode"));
			ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			result = false;
			// Both configs are read before anything changes; a missing row makes the field
			// assignments below throw, and the request then answers null.
			trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			basicConfig = modelDBMethods.getBasicConfig(idDevice);
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			XML = new StringBuffer("<AdminResult>");
			// The device's allowed digital inputs travel with the tracking message to the builder;
			// they are not edited here.
			usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			// The three follow-up configs are loaded only after the tracking edit, and each is
			// edited through its own store-flag-send chain.
			GV500MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV500MHarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV500MCrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			// Start/stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0){
				// Switching tracking on sets start/stop mode to 1 and enables harsh driving and
				// crash detection. Long-stop enabled keeps its stored value.
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);

			}else{
				// Switching tracking off also clears long-stop enabled, so switching tracking on
				// again later does not bring long-stop back by itself.
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				crashDetectionConfig.enabled = 0;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);
			}

			// OperationResult reflects only the tracking edit. The start/stop, harsh driving and
			// crash detection edits above run whatever their outcome, and their return values are
			// not kept.
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}

	
	/**
	 * speed arrives as value-units, for example 60-mph. The 60 and the unit are kept for display,
	 * and the limit stored and sent is the km/h figure: 60 × 1.609344 = 96.56, which rounds to 97.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled,speed, speedToShow;
		String message = "", insertId = "null";
		StringBuffer XML;
		GV500MSpeedAlertConfig speedAlertConfig;
		String speedText, unitsToShow;
		String[] speedSplit;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			speedText = request.getParameter("speed");
			// A value without a dash splits into a single element, so reading index 1 throws and
			// the request answers null.
			speedSplit = speedText.split("-");
			speedToShow = Integer.parseInt(speedSplit[0]);
			unitsToShow = speedSplit[1];
			// getSpeedInKMH gives null for any unit other than km/h and mph. Unboxing that null
			// into the int speed throws, so such a request also answers null.
			speed = getSpeedInKMH(speedToShow, unitsToShow);

			// The stored config is loaded first, so the edit can change only the limit and the
			// enabled flag and then send the full object.
			speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			result = false;
			XML = new StringBuffer("<AdminResult>");

			// The display value and units are passed separately; they go to the database but are
			// not copied onto speedAlertConfig.
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	

	
	/**
	 * A single-flag edit: enabled is stored, read back and sent through the ignition chain in
	 * editDeviceIgnitionProperties.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		StringBuffer XML;
		
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));

			result = false;
			XML = new StringBuffer("<AdminResult>");

			// A false result can come from a missing device, a failed store, a failed flag or a
			// failed queue; the reply does not say which.
			result = editDeviceIgnitionProperties(idDevice, enabled);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	/**
	 * Looks up the session user and the device so that client ids can be compared. The command
	 * history later records this request under the user's login name.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		StringBuffer XML;
		GarneTroUserInfo userInfo;
		GarneTroUserInfo userCompleteInfo;
		String userName;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			// A missing userInfo attribute makes userInfo null, and reading userId throws, so a
			// request without a session user answers null.
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			// The device row supplies the clientId compared below against the user's client.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			userName = userCompleteInfo.login;
			// Administrator sessions are recorded under the fixed name admin, not under the login
			// of the user they act as.
			if(userInfo.adminLoggedAsUser){
				userName = "admin";
			}
			result = false;
			XML = new StringBuffer("<AdminResult>");

			// Only the device's own customer may cut the engine, as in the other models' motor disable.
			if(deviceInfo.clientId == userCompleteInfo.clientInfo.clientId){
				result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			}
			// A client mismatch leaves result false, so the caller gets the ordinary ERROR
			// envelope, the same one a failed send produces.
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}

	
	/**
	 * Parses outputNumber and outputValue as integers and hands them to
	 * editDeviceDigitalOutputConfig, which stores the value, queues the command and writes a
	 * history row in the results database.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		boolean result;
		int deviceId, outputNumber, outputValue;
		String message = "", insertId = "null";
		StringBuffer XML;
		
		try{
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			outputValue = Integer.parseInt(request.getParameter("outputValue"));
			
			result = false;
			XML = new StringBuffer("<AdminResult>");
			
			// Unlike the other feature edits, the digital output path raises no need-config flag;
			// its progress is tracked by the command status stored on the output row.
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			
			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	/**
	 * Builds the device page: a DeviceConfig block whose parts depend on the user's privileges,
	 * followed by the allowed services and the notification tree. A sub-builder that returns null
	 * is skipped, so a config that is missing or failed only drops its own element.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		StringBuffer XML;
		int idDevice;
		StringBuffer auxXML;
		GarneTroUserInfo userInfo;
		UserAccountPrivileges privilegesInfo;
		DeviceInfo deviceInfo;

		try{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// The privileges object gates the three DeviceConfig groups below. If it is null, the
			// first flag read throws, the error is logged and the whole page is null.
			privilegesInfo = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			XML = new StringBuffer("<AllInfo>");
			XML.append("<DeviceConfig>");
			auxXML = null;		
			// viewBasicConfig covers the speed alert, the tracking config and the last keepalive.
			if(privilegesInfo.viewBasicConfig){
				auxXML = getXMLSpeedAlertConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetTrackingConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetLastKeepalive(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}

			}
			// viewAdvancedConfig covers ignition, motor disable, call, auto-answer, distance
			// meter, long stop, movement alarm, digital and analog inputs and digital outputs.
			if(privilegesInfo.viewAdvancedConfig){
				auxXML = getXMLGetIgnitionAlarmConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetMotorDisableConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetCallConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetAutoAnswerCallConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetDistanceMeterConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetStartStopConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetMovementAlarmConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				// The integer overloads are used here; the request overloads of the same names
				// only parse deviceId and call them.
				auxXML = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLAllDigitalOutputsConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
			}
			// Special reports are chosen by the device's client id and model, not by the user's
			// own client.
			if(privilegesInfo.reports){
				auxXML = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(auxXML != null){
					XML.append(auxXML);
				}
			}

			XML.append("</DeviceConfig>");
			// Services and notifications sit outside DeviceConfig and are added for every user,
			// with each notification section gated inside getXMLGetAllNotifs.
			XML.append(getXMLAllowedServices(idDevice));

			XML.append(getXMLGetAllNotifs(idDevice,userInfo.userId));

			XML.append("</AllInfo>");
		
			return(XML.toString());
		}
		catch(Exception e){
			// The page logs its own failures, unlike most single-config readers, which swallow
			// them.
			logger.error("Exception",e);
			return(null);
		}
	}
	
	/**
	 * Wraps the two-argument builder for a request. A missing session user throws, and the error
	 * is logged before null is returned.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		StringBuffer XML;
		int idDevice;
		GarneTroUserInfo userInfo;

		try{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			XML = getXMLGetAllNotifs(idDevice,userInfo.userId);
		
			return(XML.toString());
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
	}
	


    /**
     * Builds the notification tree for one device and one user, with each section gated by a
     * privilege. Any of the status, limits or security flags opens Basic, DigitalInputs,
     * AnalogInputs and the event reminders; configDistanceNotif opens Distance with Partial and
     * Total lists; configZoneNotif opens both Zones and Routes.
     */
    public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
        try {
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
            StringBuffer xml = new StringBuffer("<DeviceNotitications>");
            StringBuffer aux = null;
            // BASIC NOTIFICATIONS
            if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
                xml.append("<Basic>");
                // The basic, digital and analog lists use the id read back through
                // getCompleteUserInfo, while the distance, zone and route lists use userId as it
                // was passed in.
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
                // Reminders come from devicesAdministration and are appended straight after
                // AnalogInputs, with no wrapping element of their own.
                xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
            }
            // DISTANCE NOTIFICATIONS
            if (privileges.configDistanceNotif) {
                xml.append("<Distance>");
                xml.append("<Partial>");
                // PARTIAL and TOTAL are the type filters for the two lists. getConfig code 115
                // reaches the same builder with a type taken from the request.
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
            // ZONES NOTIFICATIONS
            if (privileges.configZoneNotif) {
                xml.append("<Zones>");
                // Each zone entry is built by getXMLZoneNotificationConfigInfo and comes from the
                // active zone notifications of this device for this user.
                aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
                if (aux != null) {
                    xml.append(aux);
                }
                xml.append("</Zones>");

                // ROUTES NOTIFICATIONS
                xml.append("<Routes>");
                // Routes are gated by the zone privilege; there is no separate route flag.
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
        }
        // Null is returned only when a lookup or append throws. A user with none of the privileges
        // gets an empty DeviceNotitications element, not null.
        return null;
    }

    /**
     * Request wrappers like this one call toString on the builder's result. When the builder
     * returns null, that call throws, and the wrapper logs it and returns null.
     */
    public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetIgnitionAlarmConfig(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * A null config is logged at debug level and answered with null, which the request wrapper
     * then turns into its own null.
     */
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
        try {
            GV500MIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            if (config == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }

            return makeXMLIgnitionAlarmConfig(config);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Only the enabled flag is exposed; the element carries no send status.
     */
    public StringBuffer makeXMLIgnitionAlarmConfig(GV500MIgnitionSensorConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("</IgnitionAlarmConfig>");
            return xml;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }
    
    /**
     * Formats a UTC instant for a fixed offset in hours. The offset is turned into a custom zone
     * id such as GMT-3:30, which TimeZone returns in the normalised form GMT-03:30. The text is
     * hour:mm:ss day/month/year, then that id and the literal DD/MM/AA. A null offset throws on
     * unboxing, and the method returns the text null instead of a null reference.
     */
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
        try {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeInMillisUTC);            
            String timeZone = "";
            // The sign is taken before abs, so an offset of zero counts as positive and builds
            // GMT+0:00.
            if (offsetInHours < 0) {
                timeZone += "-";
            } else {
                timeZone += "+";
            }            
            offsetInHours = Math.abs(offsetInHours);            
            // Whole hours come from the floor of the absolute offset and minutes from the fraction
            // times 60, truncated. For 5.75 this gives 5 and 45, so the id is GMT+5:45.
            int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
            timeZone += hoursInt;            
            int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();            
            if (minutesInt == 0) {
                timeZone += ":" + "00";
            } else {
                timeZone += ":" + minutesInt;
            }            
            // The zone is set after the instant, so the instant stays the same and the field reads
            // below use the chosen offset.
            time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            // The id is read back from the TimeZone, so the output shows its normalised form and
            // not the string built above.
            String timeZoneId = time.getTimeZone().getID();
            int day = time.get(time.DAY_OF_MONTH);
            // Calendar months count from 0, hence the +1. Day, month and hour are not padded to
            // two digits.
            int month = time.get(time.MONTH) + 1;
            int year = time.get(time.YEAR);
            int hour = time.get(time.HOUR_OF_DAY);
            Integer minutes = time.get(time.MINUTE);
            Integer seconds = time.get(time.SECOND);
            String minutesString = "";
            // Only minutes and seconds are padded, so 9 hours, 5 minutes and 7 seconds print as
            // 9:05:07.
            if (minutes >= 10) {
                minutesString = minutes.toString();
            } else {
                minutesString = "0" + minutes.toString();
            }
            String secondsString = "";
            if (seconds >= 10) {
                secondsString = seconds.toString();
            } else {
                secondsString = "0" + seconds.toString();
            }            
            String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
            logger.debug(fullText);            
            return fullText;
        }catch (Exception e){
            // Returns the text null, not a null reference, so the XML built from it shows null and
            // does not fail.
            return "null";
        }
    }

    public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMotorDisableConfig(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Reads one output by device and output number. The XML uses the configuration layout, with
     * both value names and the type, not the history layout.
     */
    public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
            return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * A missing output row gives null, which the request wrapper turns into a null reply when it
     * calls toString.
     */
    public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
        try {
            GV500MDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
            if (config == null) {
                return null;
            }
            return makeXMLDigitalOutputConfig(config, false);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Adds a readable send time in the device's own offset. A send time of 0 means no command has
     * been sent, and the text stays empty.
     */
    public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
        try {
            GV500MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
            if (config == null) {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            String lastCommandTimeString = "";
            // Device info is needed only for timeOffset_hours, read from the basic device row and
            // not from the model tables.
            if (config.lastSentCommandTimeMillis != 0) {
                lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
            }
            config.setStringLastCommand(lastCommandTimeString);
            return makeXMLMotorDisableConfig(config);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The current-state view takes its status from statusOfLastCommand. getMotorConfigXML, which
     * serialises history rows, reads statusString and adds the receive time and the user name.
     */
    public StringBuffer makeXMLMotorDisableConfig(GV500MMotorDisableConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
            xml.append("</MotorDisableConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Lists engine cut commands from the last 30 days. A row that fails to cast or serialise is
     * skipped on its own and the rest are still listed.
     */
    public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
        try {
            // If the results database cannot be reached, the reply is null rather than an empty
            // history.
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 30 days in milliseconds= today in millis - 30*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l;
            // The cutoff above is 2,592,000,000 ms back. It is written with long literals because
            // that product exceeds the int limit of 2,147,483,647.
            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
            logger.debug(compareTime);

            StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
            // A null history throws on size, which the outer catch logs and answers with null.
            for (int i = 0; i < history.size(); i++) {
                try {
                    GV500MMotorDisableConfig info = (GV500MMotorDisableConfig) history.elementAt(i);
                    StringBuffer aux = this.getMotorConfigXML(info);
                    if (aux != null) {
                        xml.append(aux);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</IgnitionCommandsHistory>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Uses the same 30-day window as the ignition history and leaves the serialisation to
     * makeXMLHistoryDigitalOutputs, with the history layout.
     */
    public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 30 days in milliseconds= today in millis - 30*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 30l * 24l * 60l * 60l * 1000l;
            Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
            logger.debug(compareTime);
            return makeXMLHistoryDigitalOutputs(history).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Covers a seven-day window, 604,800,000 ms. Device info with communication parameters
     * supplies the offset used to format each row's time.
     */
    public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
//           today - 7 days in milliseconds= today in millis - 7*24*60*60*1000
            long compareTime = System.currentTimeMillis() - 7l * 24l * 60l * 60l * 1000l;
            // Read once outside the loop; a null device info makes each row throw in
            // getConnectionHealthXML, which returns null for it, so those rows are left out.
            GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            logger.debug(compareTime);

            StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
            for (int i = 0; i < history.size(); i++) {
                try {
                    GV500MConnectionHealth info = (GV500MConnectionHealth) history.elementAt(i);
                    StringBuffer aux = this.getConnectionHealthXML(info, deviceInfo);
                    if (aux != null) {
                        xml.append(aux);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</ConnectionHealthHistory>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Serialises one history row. Status comes from statusString, and the element also carries the
     * receive time in millis and text and the user who sent the command.
     */
    public StringBuffer getMotorConfigXML(GV500MMotorDisableConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
            xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
            xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");
            xml.append("<Username><![CDATA[" + config.username + "]]></Username>");
            xml.append("</MotorDisableConfig>");
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A time of 0 or below is left as empty text rather than formatted, while TimeInMillis still
     * shows the raw value.
     */
    public StringBuffer getConnectionHealthXML(GV500MConnectionHealth info, GV500MDeviceInfo deviceInfo) {
        try {
            String timeDate = "";
            if (info.time_millis > 0) {
                timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
            }

            StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
            xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
            xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
            xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
            xml.append("</ConnectionHealthStatus>");

            return xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the movement, long stop, distance meter, call, auto-answer, speed and tracking readers
     * below, this one swallows errors without logging them.
     */
    public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMovementAlarmConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A missing config gives null, which the request wrapper turns into a null reply.
     */
    public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
        try {
            GV500MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLMovementAlarmConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * distance and on_alarm_action are written as stored, next to the enabled flag.
     */
    public StringBuffer makeXMLMovementAlarmConfig(GV500MMoveAlarmConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Distance>" + config.distance + "</Distance>");
            xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
            xml.append("</MovementAlarmConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The idle time alarm is served from the start/stop config; only the long-stop enabled flag
     * and time are exposed.
     */
    public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // Shares the builder with the device page, so code 30 and the page show the same
            // LongStopAlarmConfig element.
            return getXMLGetStartStopConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer getXMLGetStartStopConfig(int idDevice) {
        try {
            GV500MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLLongStopConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Start/stop mode is not part of this element, though the long stop edit sets it equal to the
     * enabled flag.
     */
    public StringBuffer makeXMLLongStopConfig(GV500MStartStopConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
            xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
            xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
            xml.append("</LongStopAlarmConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetDistanceMeterConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the stored meter value; the offset written by setDeviceDistanceMeterOffset is stored
     * through the same model helper.
     */
    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
        try {
            GV500MDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLDistanceMeterConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only the total distance is exposed.
     */
    public StringBuffer makeXMLDistanceMeterConfig(GV500MDistanceMeterInfo config) {
        try {
            StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
            xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
            xml.append("</DistanceMeterConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetCallConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetCallConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A missing call config gives null, which leaves CallConfig out of the device page.
     */
    public StringBuffer getXMLGetCallConfig(int idDevice) {
        try {
            GV500MCallConfig config = modelDBMethods.getCallConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLCallConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The phone goes in CDATA; enabled is written as a bare value.
     */
    public StringBuffer makeXMLCallConfig(GV500MCallConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<CallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
            xml.append("</CallConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAutoAnswerCallConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A missing auto-answer config gives null, which leaves the element out of the device page.
     */
    public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
        try {
            GV500MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLAutoAnswerCallConfig(config);
        } catch (Exception e) {
        }
        return null;
    }

    public StringBuffer makeXMLAutoAnswerCallConfig(GV500MAutoAnswerCallConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            // more than one ring means delayed answer mode
            int mode = 0;
            // This reverses the ring mapping of editDeviceAutoAnswerCallProperties: 1 ring reads
            // back as mode 0 and 3 rings as mode 1. A stored 0 rings, which the edit writes for
            // modes other than 0 and 1, also reads as 0.
            if (config.numberOfRings > 1) {
                mode = 1;
            }
            xml.append("<Mode>" + mode + "</Mode>");
            xml.append("</AutoAnswerCallConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when no speed config row exists, leaving the element out of the device page.
     */
    public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
        try {
            GV500MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLSpeedAlertConfig(config);

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Speed is the stored km/h limit. SpeedToShow and UnitsToShow repeat what the user typed, so
     * the page can show 60 mph instead of 97.
     */
    public StringBuffer makeXMLSpeedAlertConfig(GV500MSpeedAlertConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
            xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

            xml.append("</SpeedAlertConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLGetTrackingConfig(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Gives null when the basic config is missing or a read throws. A null tracking config throws
     * inside makeXMLTrackingConfig, whose catch returns null.
     */
    public StringBuffer getXMLGetTrackingConfig(int idDevice) {
        try {
            GV500MTrackingConfig tracking = modelDBMethods.getTrackingConfig(idDevice);
            GV500MConfig config = modelDBMethods.getBasicConfig(idDevice);
            if (config == null) {
                return null;
            }
            return makeXMLTrackingConfig(tracking, config);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * IgnitionMode is the basic config's ignitionByMotion, the value edited together with the
     * tracking mode.
     */
    public StringBuffer makeXMLTrackingConfig(GV500MTrackingConfig tracking, GV500MConfig config) {
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Mode>" + tracking.mode + "</Mode>");
            xml.append("<IgnitionMode>" + config.ignitionByMotion + "</IgnitionMode>");

            xml.append("</TrackingConfig>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Enabling long stop requires a tracking mode above 0. Without it nothing is stored or sent,
     * and the reply carries the explanatory message. Disabling is always applied.
     */
    public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));
            // The stored start/stop row is reused, so only enabled, time and mode change; a
            // missing row throws and the reply is null.
            GV500MStartStopConfig startStopConfig = (this.modelDBMethods).getStartStopConfig(idDevice);
            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;
            //start-stop mode follows the long stop switch
            startStopConfig.mode = enabled;
            boolean result = false;
            GV500MTrackingConfig trackingConfig = (this.modelDBMethods).getTrackingConfig(idDevice);
            (this.modelDBMethods).getBasicConfig(idDevice);
            // mode now equals the requested enabled value, so this tests whether long stop is
            // being switched on.
            if (startStopConfig.mode == 1) {
                if (trackingConfig.mode > 0) {
                    result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
                } else {
                    message = "Please turn tracking ON first.";
                    result = false;
                }
            } else {
                result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
            }
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            } else {
                // A message set above is kept; only a failure without one becomes ERROR.
                if (message.equals("")) {
                    message = "ERROR";
                }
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
     * The total is stored as a meter offset. Nothing is queued for the device here; only the
     * distance meter need-config flag is raised.
     */
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // A value such as 120000 is parsed as a long; a decimal such as 120.5 fails to parse
            // and the reply is null.
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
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

    /**
     * Only deviceId is read. The panic button edit works on the database alone and sends no
     * message.
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
        String message = "";
        String insertId = "null";
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editPanicButtonAlertProperties(idDevice);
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

    
    /**
     * This chain is shared by the call, auto-answer, ignition, start/stop and speed edits, and by
     * tracking, harsh driving and crash detection, which also catch exceptions. It confirms the
     * device, stores the values, reads them back, raises the need-config flag on the named table,
     * queues the message and records status 1 with the send time and transaction id. Any false
     * step returns false.
     */
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall) {        
        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        // Without communication parameters nothing is stored or sent.
        if (deviceInfo == null) {
            return false;
        }
        if (!(this.modelDBMethods).editDeviceCallConfig(idDevice, enabled, phoneToCall)) {
            return false;
        }
        // The message is built from the row read back, not from the raw parameters.
        GV500MCallConfig callConfig = (this.modelDBMethods).getCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        // The flag is raised before the send. A failed send returns false with the flag still set,
        // because only a successful send reaches the status update.
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_call", idDevice)) {
            return false;
        }
        // enabled and the phone reach the builder only through the callConfig row read above.
        TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        // The boolean from this update is not used; once the message is queued the edit counts as
        // done.
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * Same chain as the call edit, on the auto-answer table, with mode turned into a ring count
     * before storage.
     */
    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode) {        
        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // mode 0 gives 1 ring, mode 1 gives 3 rings, and any other mode stores 0 rings.
        int numberOfRings = 0;
        if (mode == 0) {
            numberOfRings = 1;
        } else if (mode == 1) {
            numberOfRings = 3;
        }
        // phones is always empty when this is reached from getXMLEditAutoAnswerCallConfig.
        if (!(this.modelDBMethods).editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) {
            return false;
        }
        GV500MAutoAnswerCallConfig callConfig = (this.modelDBMethods).getAutoAnswerCallConfig(idDevice);
        if (callConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_autoanswercall", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * Stores five tracking fields and the ignition detection mode, then sends one message that
     * combines the tracking config, the basic config and the allowed digital inputs. Exceptions
     * are caught here and give false.
     */
    public boolean editDeviceTrackingProperties(int idDevice, GV500MTrackingConfig trackingConfig, GV500MConfig basicConfig, ArrayList<GV500MDigitalInputEvent> usedDigitalInputs) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // The tracking object is read before the null test below, so a null config throws and
            // is caught by the try.
            if (!(this.modelDBMethods).editTrackingConfig(idDevice, trackingConfig.mode, trackingConfig.sendInterval, trackingConfig.IGFReportInterval, trackingConfig.mileage, trackingConfig.cornerReport)) {
                return false;
            }
            // The ignition detection mode is stored separately on the basic config, but it travels
            // in the same tracking message.
            if (!(this.modelDBMethods).editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion)) {
                return false;
            }
            if (trackingConfig == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_tracking", idDevice)) {
                return false;
            }
            // The message builder receives the allowed inputs with the tracking config and the
            // basic config in a single call.
            TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Stores only the enabled flag, but the whole config object is passed to the message builder.
     */
    public boolean editDeviceHarshDrivingProperties(int idDevice, GV500MHarshDrivingConfig config) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // A null config throws here and is caught, giving false, before the null test further
            // down is reached.
            if (!(this.modelDBMethods).editHarshDrivingConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_harsh_driving", idDevice)) {
                return false;
            }
            // On a successful queue the harsh driving table records status 1; a failed queue
            // returns false with the flag still set.
            TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Same pattern as the harsh driving edit, on the crash detection table.
     */
    public boolean editDeviceCrashDetectionProperties(int idDevice, GV500MCrashDetectionConfig config) {
        try {
            //check device in db
            GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null) {
                return false;
            }
            // Only enabled is stored; other crash detection values in the object reach the device
            // through the builder unchanged.
            if (!(this.modelDBMethods).editCrashDetectionConfig(idDevice, config.enabled)) {
                return false;
            }
            if (config == null) {
                return false;
            }
            if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_crash_detection", idDevice)) {
                return false;
            }
            TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
            if (!notifTransaction.sendOK) {
                return false;
            }
            if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The passed config gets the new limit and enabled flag in memory, and that object, not a row
     * read back, is what gets sent. Its speedToShow and unitsToShow keep their earlier values; the
     * new ones are written only to the database.
     */
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV500MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow) {

        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        // These assignments happen before the device check, so the caller's object is changed even
        // when the method returns false.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null) {
            return false;
        }
        // Stores the km/h limit together with the typed value and units.
        if (!(this.modelDBMethods).editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)) {
            return false;
        }
        if (speedAlertConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_speed", idDevice)) {
            return false;
        }
        // The message is built from speedAlertConfig as updated above.
        TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * Unlike the other edits, this one writes a history row in the results database and raises no
     * need-config flag. The output is first stored as NOT SENT with zero transaction, send and
     * receive times, then sent with retry 0, logged, and updated to SENT with the transaction id
     * and send time.
     */
    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue) {
        
        // The results database is checked first because both outcomes below write a history row
        // there.
        if (!this.validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();            
        //check device in db.
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);            
        if (deviceInfo == null) {
            return false;
        }
        // The attempt time as text in the device's offset, used for the history row.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        // NOT SENT with zeros is stored before the send is tried, so the row shows that state
        // until the send succeeds.
        if (!(this.modelDBMethods).editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L)) {
            return false;
        }
        // The output is read back so the message and the history use the stored value and names.
        GV500MDigitalOutputConfig outputConfig = (this.modelDBMethods).getDigitalOutputConfig(idDevice, outputNumber);
            if (outputConfig == null) {
                return false;
            }
            
            String valueName = "";
            // The history records the name of the value now stored: value0Name for 0, value1Name
            // for any other value.
            if (outputConfig.currentValue == 0) {
                valueName = outputConfig.value0Name;
            } else {
                valueName = outputConfig.value1Name;
            }
            TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
            if (!notifTransaction.sendOK) {
                // A failed send still writes a NOT SENT history row under the builder's
                // transaction id before returning false.
                this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
                return false;
            }
            // The transaction id must be numeric; a non-numeric one throws out of this method to
            // the handler, whose catch answers null.
            long transactionId = Long.parseLong(notifTransaction.transactionId);
            this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
            // The result of this second config write is ignored; the method returns true once the
            // command is queued.
            if ((this.modelDBMethods).editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L)) {
            }
        return true;
    }

    /**
     * Converts a shown speed to whole km/h. km/h passes through, and mph is multiplied by 1.609344
     * and rounded half up, so 55 mph is 88.51 and becomes 89. Units are matched exactly and
     * case-sensitively; any other unit, or null, gives null.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow) {
        try {
            if (unitsToShow.equals("km/h")) {
                return value;
            }
            if (unitsToShow.equals("mph")) {
                // The product is a double that is narrowed to float before rounding, so Math.round
                // returns an int that autoboxes to the Integer result.
                Double kmh = value * 1.609344;
                return Math.round(kmh.floatValue());
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same chain as the call edit, on the ignition table.
     */
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {
        
        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        if (!(this.modelDBMethods).editDeviceIgnitionAlarmConfig(idDevice, enabled)) {
            return false;
        }
        GV500MIgnitionSensorConfig ignitionConfig = (this.modelDBMethods).getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_ignition", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * An engine cut follows the digital output pattern: the results database is checked first, a
     * history row with the user name is written, and retry is 0. No need-config flag is raised
     * before the send, but status 1 is recorded on the motor_disable table after a successful
     * send.
     */
    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username) {
        
        if (!this.validateAndConnectToResultsDB()) {
            return false;
        }
        long now = System.currentTimeMillis();            
        //check device in db.
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);            
        if (deviceInfo == null) {
            return false;
        }
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        // Only enabled is stored before the message is built.
        if (!(this.modelDBMethods).editDeviceMotorDeviceConfig(idDevice, enabled)) {
            return false;
        }
        GV500MMotorDisableConfig motorDisableConfig = (this.modelDBMethods).getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null) {
            return false;
        }
        
        // The config read back supplies the enabled value for the message and for the history row.
        TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (!notifTransaction.sendOK) {
            // A NOT SENT row keeps the attempt time and user name, so failed cuts still appear in
            // the 30-day history.
            this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now , nowInText, 0L, "",username);
            return false;
        }
        this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now , nowInText, 0L, "",username);
        // Status 1 with the send time and transaction id is recorded only after a successful send;
        // its own result is not used.
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * Stores mode, long-stop enabled and long-stop time together. The long stop edit and the
     * tracking edit both use it to switch mode on and off.
     */
    public boolean editDeviceStartStopProperties(int idDevice, GV500MStartStopConfig config) {
        
        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // All three values come from the passed object; the message below is built from that same
        // object.
        if (!(this.modelDBMethods).editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time)) {
            return false;
        }
        if (!this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_start_stop", idDevice)) {
            return false;
        }
        TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (!notifTransaction.sendOK) {
            return false;
        }
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_privevia_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
        }
        return true;
    }

    /**
     * Stores the offset and raises the distance_meter flag. The flag's result does not change the
     * return value, and no message is queued here.
     */
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
        
        //check device in db
        GV500MDeviceInfo deviceInfo = (this.modelDBMethods).getGV500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }
        // A false store gives false without touching the flag.
        if ((this.modelDBMethods).setDeviceDistanceMeterOffset(idDevice, totalDistance)) {
            if (this.dataBaseController.putNeedConfigFlag("sp_privevia_functions_distance_meter", idDevice)) {
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Concatenates PositionResult elements for the interval without a wrapping element. A point
     * that fails to cast or serialise is skipped. If the results database cannot be reached, the
     * vector is null, size throws, and the method returns null.
     */
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
        try {
            StringBuffer xml = new StringBuffer();
            // The interval bounds are passed straight through to the results query.
            Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);
            for (int i = 0; i < points.size(); i++) {
                try {
                    GV500MResultPoint result = (GV500MResultPoint) points.elementAt(i);
                    StringBuffer resultXML = this.getXMLResultPointInfo(result);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Writes every point with its own coordinates and HasCellPosition 0, whatever its
     * locationType; the current-position replies resolve type 2 through the cell table instead.
     * Battery appears here and not in those replies.
     */
    public StringBuffer getXMLResultPointInfo(GV500MResultPoint result) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<PositionResult>");
            xml.append("<IdResult>" + result.resultId + "</IdResult>");
            xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
            xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
            xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
            xml.append("<Time>" + result.time + "</Time>");
            xml.append("<LocationType>" + result.locationType + "</LocationType>");
            xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
            // Cell coordinates are never looked up on this path, so the flag is always 0.
            xml.append("<HasCellPosition>0</HasCellPosition>");
            // Battery comes from the point's batteryStatus and is written as stored.
            xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
            xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
            xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
            xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
            xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
            // getEventTypeName returns the empty string for every type in this class, so EventName
            // is always empty.
            xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
            xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
            xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
            xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
            xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
            xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
            xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
            xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
            if (result.hasAnalog1) {
                xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
            }
            xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
            if (result.hasAnalog2) {
                xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
            }
            xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
            if (result.hasDigital1) {
                xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
            }
            xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
            if (result.hasDigital2) {
                xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
            }
            xml.append("</PositionResult>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

	
	/**
	 * Inserts a mail-only notification on an allowed digital input event for the session user,
	 * with status active. The time window is either the whole day or a start and end given as
	 * hours and minutes.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
		try {
			// Read from the session to attach the notification to its owner; without it, userId
			// throws at the insert and the reply is null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			
			// parseBoolean gives false for anything other than true in any letter case, including
			// a missing parameter.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is passed through as an integer whose encoding is left to the database layer.
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Times arrive as HH:MM and are turned into seconds from midnight, then :00 is
			// appended for storage. A start at or after the end marks the window as overnight:
			// 22:00 to 06:00 is 79200 against 21600, so overnight is true. Equal times also count
			// as overnight.
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			// New notifications always start with status active.
			String status = "active";
			// eventTypeInAllowedTable comes from the type parameter and selects the input event
			// the notification watches.
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			// InsertId stays the text null even on success; the new id is not reported.
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Same as the digital input insert, against the analog input notification table, with mail
	 * recipients only.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
		try {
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			String status = "active";
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Inserts a notification on a basic event type for the session user, with SMS and mail
	 * recipients and operator codes. type is kept as a string and event1 and event2 are stored as
	 * given.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is not parsed, so any string reaches the insert.
			String type = request.getParameter("type");
			
			// Missing event flags parse as false.
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// Operator codes are required integers; a missing one throws and the reply is null
			// even when SMS is off.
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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			String status = "active";
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * type must be source:name. Splitting on the colon fills both parts, so A:B gives source A and
	 * name B; a value without a colon throws on the second element and the reply is null.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// Any text after a second colon is dropped, because only the first two elements are
			// read.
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			String status = "active";
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Ownership is checked first. The && runs the update only when getOwnDigitalInputNotification
	 * finds the notification on this device and owned by the session user; a foreign id gets the
	 * ordinary ERROR reply.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			
			// The update is keyed by notificationId alone; the device check happened in the
			// lookup.
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Same as the digital input edit, against analog input notifications, with the owner check
	 * done through getOwnAnalogInputNotification.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		try {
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			
			// The analog update runs only after the owner lookup returns a notification.
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, 
					mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Edits the input event itself. When the stored event cannot be shut down, active is forced to
	 * true whatever was requested, while the new name is still applied.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			// The event is read by device and event id to learn canBeShutDown.
			GV500MDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// A missing event is null here, so this test throws and the request answers null.
			if(!event.canBeShutDown) {
				active = true;
			}
			
			// active reflects the forced value, so an event that cannot be shut down stays active
			// after this call.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Edits a basic event notification after the owner check, with SMS and mail recipients, the
	 * event flags and the time window.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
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
			
			
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			// Owner lookup first, then the full update; a false from either gives ERROR.
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Edits an other-events notification after the owner check. Source and name cannot change
	 * here; only recipients and the time window are updated.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime) {
					overnight=true;
				}
			}
			
			// The update runs only when getOwnOTHERNotification returns a notification.
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Deletes after the owner check; a foreign or missing id gives ERROR and nothing is removed.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			// The delete is keyed by both device and notification id.
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			} else {
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			} else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch(Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}

    
    /*
        @description: this method delete a device analog input event notification
    */
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
    	// Deletes an analog input notification after the owner check.
    	try
    	{
    		String message = "";
            String insertId = "null";
            
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	
        	// The delete runs only for a notification owned by the session user on this device.
        	boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
        	
        	StringBuffer xml = new StringBuffer("<AdminResult>");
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
    	catch(Exception e)
    	{
			logger.error("Exception",e);
			return null;
    	}
    }
    
    /*
        @description: this method delete a device event notification
    */
    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
    	// Deletes a basic event notification after the owner check.
    	try
    	{
    		String message = "";
                String insertId = "null";
            
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
                int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	
    		// getOwnEventNotification loads by device and id, then compares the owner.
    		boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
        	
        	StringBuffer xml = new StringBuffer("<AdminResult>");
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
    	catch(Exception e)
    	{
			logger.error("Exception",e);
			return null;
    	}
    }
    
    /*
        @description: this method delete a device OTHER EVENTS event notification
    */
    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
    	// Deletes an other-events notification after the owner check.
    	try
    	{
    		String message = "";
            String insertId = "null";
            
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	
        	// Both the owner check and the delete take the device id.
        	boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
        	StringBuffer xml = new StringBuffer("<AdminResult>");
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
    	catch(Exception e)
    	{
			logger.error("Exception",e);
			return null;
    	}
    }
    
    /*
        @description: this method build the XML with all user allowed device digital input events, information
                            is stored on a String Buffer
        @return: String Buffer with XML information
    */
    public StringBuffer makeXMLAllDigitalInputEnabledEvents(ArrayList<GV500MDigitalInputEvent> inputs)
    {
    	// Wraps each allowed digital input event in an Input element inside Inputs.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<Inputs>");
        	
        	// An entry that throws is dropped on its own; a null list throws on size and the
        	// method returns null.
        	for(int i=0; i < inputs.size(); i++)
        	{
        		try
        		{
	        		GV500MDigitalInputEvent input = inputs.get(i);
	        		StringBuffer resultXML = makeXMLDigitalInputEvent(input);
	        		if(resultXML != null)
	        			xml.append(resultXML);
        		}
        		catch(Exception e) {}
        	}
        	
        	xml.append("</Inputs>");
        	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method builds the XML with all device outputs configuration
        @param: deviceId, identifier for current device
        @return: the XML as a String Buffer, null in case of error
    */
    public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
    	try
    	{
    		// Each element is a GV500MDigitalOutputConfig serialised in the configuration layout.
    		Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
    		return makeXMLDigitalOutputs(outputs);
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method build the XML with all device outputs
        @return: the XML as a String Buffer
    */
    public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
    	// An element of another type fails its cast and is skipped on its own; the wrapper is
    	// still closed.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<DigitalOutputs>");
        	
        	for(int i=0; i < outputs.size(); i++)
        	{
        		try
        		{
	        		GV500MDigitalOutputConfig output = (GV500MDigitalOutputConfig)outputs.elementAt(i);
	        		StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
	        		if(resultXML != null)
	        			xml.append(resultXML);
        		}
        		catch(Exception e) {}
        	}
               	
                xml.append("</DigitalOutputs>");
               	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method make the XML for an output entity
        @param: output, the output to convert to an XML
        @return: null in case of error, the XML on other way
    */
    public StringBuffer makeXMLDigitalOutputConfig(GV500MDigitalOutputConfig output, boolean isHistory)
    {
    	// isHistory switches the middle of the element: configuration shows both value names and
    	// the type, history shows the name of the value that was set. Both end with the command
    	// status, transaction id and send and receive times.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<Output>");
        	xml.append("<Id>" + output.id + "</Id>");
        	xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
        	xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
        	xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
        	// Configuration entries come from the output table and history entries from the
        	// results history, which fills currentValueName.
        	if(!isHistory)
        	{
        		xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
            	xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
            	xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
        	}
        	else
        		xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
        	xml.append("<CommandStatus><![CDATA[" + output.commandStatus+ "]]></CommandStatus>");
        	xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
        	xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
        	xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
        	xml.append("</Output>");
        	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method make the XML for an output entity
        @param: output, the output to convert to an XML
        @return: null in case of error, the XML on other way
    */
    public StringBuffer makeXMLDigitalHistoryOutputConfig(GV500MDigitalOutputConfig output)
    {
    	// Produces the same element as makeXMLDigitalOutputConfig with isHistory set to true.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<Output>");
        	xml.append("<Id>" + output.id + "</Id>");
        	xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
        	xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
        	xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
        	xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
        	xml.append("<CommandStatus><![CDATA[" + output.commandStatus+ "]]></CommandStatus>");
        	xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
        	xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
        	xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
        	xml.append("</Output>");
        	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    
    /*
        @description: this method build the XML with all device digital outputs history values
        @return: the XML as a String Buffer
    */
    public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
    	// Wraps each history row in the history layout inside DigitalOutputsHistory.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<DigitalOutputsHistory>");
        	
        	for(int i=0; i < history.size(); i++)
        	{
        		try
        		{
	        		GV500MDigitalOutputConfig output = (GV500MDigitalOutputConfig)history.elementAt(i);
	        		StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
	        		if(resultXML != null)
	        			xml.append(resultXML);
        		}
        		catch(Exception e) {}
        	}
        	
        	xml.append("</DigitalOutputsHistory>");
        	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method build the XML with all user allowed device analog input events, information
                            is stored on a String Buffer
        @return: String Buffer with XML information
    */
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
    	// Wraps each allowed analog input event in an Input element inside AnalogInputs.
    	try
    	{
        	StringBuffer xml = new StringBuffer();
        	xml.append("<AnalogInputs>");
        	
        	for(int i=0; i < inputs.size(); i++)
        	{
        		try
        		{
                            GV500MAnalogInputConfig input = (GV500MAnalogInputConfig)inputs.elementAt(i);
                            StringBuffer resultXML = makeXMLAnalogInputEvent(input);
                            if(resultXML != null)
                                xml.append(resultXML);
        		}
        		catch(Exception e) {}
        	}
        	
        	xml.append("</AnalogInputs>");
        	return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method returns an XML containing enabled digital input information for a device
        @param: deviceId, identifier for the device
        @return: the XML, as a String Buffer
    */
    public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
    	try
    	{
    		// Only allowed inputs are listed; the same list goes to the tracking message when
    		// tracking is edited.
    		ArrayList<GV500MDigitalInputEvent> inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
    		return makeXMLAllDigitalInputEnabledEvents(inputs);
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method returns an XML containing the analog input events for a device
        @param: deviceId, identifier for the device
        @return: the XML, as a String Buffer
    */
    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
    	try
    	{
    		// The analog list uses a Vector, while the digital list uses a typed ArrayList.
    		Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
    		return makeXMLAllAnalogInputEnabledEvents(inputs);
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method returns how a string, with a XML containing enabled input information for a device
        @param: request, with specific parameters
        @return: the XML, as a String
    */
    public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
    	try
    	{
        	// The session is not used; the list depends only on the device.
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
     /*
        @description: this method make the XML for an input entity
        @param: input, the event to convert to an XML
        @return: null in case of error, the XML on other way
    */
    public StringBuffer makeXMLDigitalInputEvent(GV500MDigitalInputEvent input)
    {
    	try
    	{
    		// CanBeShutDown tells the page whether the active flag may be switched off;
    		// getXMLEditDeviceDigitalInputEvent enforces the same rule.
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
                // When CanBeShutDown is false, Active reads true after any edit, because the edit
                // handler forces it.
                xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
                xml.append("</Input>");
            
    		return xml;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    /*
        @description: this method make the XML for an input entity
        @param: input, the event to convert to an XML
        @return: null in case of error, the XML on other way
    */
    public StringBuffer makeXMLAnalogInputEvent(GV500MAnalogInputConfig input)
    {
    	// The analog event carries isAlert, its name and category, the input number and the min
    	// and max values, all in CDATA.
    	try
    	{
    		StringBuffer xml = new StringBuffer();
    		xml.append("<Input>");
                xml.append("<Id>" + input.id + "</Id>");
                xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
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
    
   
    
    /*
        @description: this method gets all digital input notifications to a device
        @param: request, request with all posted parameters
        @return: the XML, as a String
    */
    public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Connects to the results database first, although the list itself is read through
        // modelDBMethods. If that connection fails, the reply is null.
        try
        {
            //validate and connect to the database
            if(!validateAndConnectToResultsDB())
                return null;
            // A missing session user throws and the reply is null.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /*
        @description: this method gets all analog input notifications to a device
        @param: request, request with all posted parameters
        @return: the XML, as a String
    */
    public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Same order as the digital input version: results database check, then the session user,
        // then the list.
        try
        {
            //validate and connect to the database
            if(!validateAndConnectToResultsDB())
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
    
    /*
        @description: this method returns an XML string with all user notifications to input alerts, for
        a particular device
        @param: deviceId, the id of the device
        @param: userId, identifier of current user
        @return: the XML, as a String Buffer
    */
    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        // Lists only the user's own notifications for the device; the query takes both ids.
        try
        {
            StringBuffer xml = new StringBuffer();
            //make the query
            Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
            //get each information
            xml.append("<Notifications>");
            // A row that fails to serialise is skipped; makeXMLDigitalInputNotificationConfigInfo
            // returns null for it.
            for(int i=0; i < notifications.size(); i++)
            {
                try
                {
                    GV500MDigitalInputNotificationConfig notif = (GV500MDigitalInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) {}
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
   /*
        @description: this method returns an XML string with all user notifications to analog input alerts, for
        a particular device
        @param: deviceId, the id of the device
       @param: userId, identifier of current user
        @return: the XML, as a String Buffer
    */
    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        // Same shape as the digital list, serialised with
        // makeXMLAnalogInputNotificationConfigInfo.
        try
        {
            StringBuffer xml = new StringBuffer();
            //make the query
            Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
            //get each information
            xml.append("<Notifications>");
            for(int i=0; i < notifications.size(); i++)
            {
                try
                {
                    GV500MAnalogInputNotificationConfig notif = (GV500MAnalogInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) {}
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    
    /*
        @description: this method returns an XML string with all notifications configurated
        
        @param: request, with all parameters
        @param: session, with user information
    */
    public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Session and request wrapper; the list belongs to the session user.
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch(Exception e)
        {
            return null;
        }    
    }
    
    /*
        @description: this method returns an XML string with all notifications configurated from a device
        of a particular user
        @param: deviceId, identifier for the device
        @param: userId, identifier for current user
        @return: an XML string
    */
    public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        // Lists the user's basic event notifications for the device inside Notifications.
        try
        {
            StringBuffer xml = new StringBuffer();
            //make the query
            Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
            //get each information
            xml.append("<Notifications>");
            for(int i=0; i < notifications.size(); i++)
            {
                try
                {
                    GV500MNotificationConfigInfo notif = (GV500MNotificationConfigInfo)notifications.elementAt(i);
                    StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) {}
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /*
        @description: this method makes an XML with all the notifications for other alerts for one user
        from a specific source
        @param: request, with the id of the user device and the source
        @param: session, with the user session
    */
    public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
    {
        // Lists the user's other-events notifications from one source. A missing source parameter
        // passes null to the query.
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // source matches the first part of the source:name type used when the notification was
            // inserted.
            String source = request.getParameter("source");
            StringBuffer xml = new StringBuffer();
            //make the query
            Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
            //get each information
            xml.append("<Notifications>");
            for(int i=0; i < notifications.size(); i++)
            {
                try
                {
                    GV500MOtherEventsNotificationInfo notif = (GV500MOtherEventsNotificationInfo)notifications.elementAt(i);
                    StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) {}
            }
            xml.append("</Notifications>");
            return xml.toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /*
        @description: this method returns an XML with all information about an input for a device
        @param: request, with all parameters
        @return: an XML with an Input element
    */
    public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
    {
        // Reads one input event by device and event id. A null event makes
        // makeXMLDigitalInputEvent return null, toString then throws, and the reply is null.
        try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            // The event is read by device and event id, as the edit handler reads it.
            GV500MDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
            return makeXMLDigitalInputEvent(event).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /*
        @description: this method returns an XML with all information about a notification for a device
        @param: request, with all parameters
        @return: the XML as a string
    */
    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
    {
        // Ownership goes through getOwnDigitalInputNotification. A foreign or missing notification
        // reaches the builder as null, which returns null, and toString then throws, so the reply
        // is null.
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //get the notification information
            GV500MDigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, 
                    notificationId);
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Loads the notification for this device and returns it only when a session exists, holds
     * userInfo, and the notification's userId equals the session user's.
     */
    private GV500MDigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        GV500MDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
        // getSession(false) does not create a session, so a request without one gets null here and
        // the owner test fails.
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }
    
    /*
        @description: this method returns an XML with all information about a notification for an
        analog input alert of a device
        @param: request, with all parameters
        @return: the XML as a string
    */
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        // Same flow as the digital input read, with analog notifications.
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //get the notification information
            GV500MAnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, 
                    notificationId);
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Same owner rule as the digital input lookup, against analog input notifications.
     */
    private GV500MAnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        GV500MAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }
    
    /*
        @description: this method returns an XML with all the information about a notification
        @param: request, with the notification and device information
        @return: the XML as a string
    */
    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        // Reads one basic event notification through the owner check; a foreign id ends as a null
        // reply.
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //get the notification information
            GV500MNotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
            return getXMLNotificationConfigInfo(notif).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * The model lookup takes the device, so only the user is compared here.
     */
    private GV500MNotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        GV500MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }
    
    
    
    /*
        @description: this method returns an XML with all the information about a notification for other
        alerts
        @param: request, with the notification and device information
        @return: the XML as a string
    */
    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
    {
        // Reads one other-events notification through the owner check.
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //get the notification information
            GV500MOtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Same owner rule, against other-events notifications.
     */
    private GV500MOtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        GV500MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
    }
    
    /*
        @description: this method stored on an XML format the notification information
        @param: notif, with the notification information
        @return: the XML as a String Buffer
    */
    public StringBuffer getXMLNotificationConfigInfo(GV500MNotificationConfigInfo notif)
    {
        // Numbers and flags go in plain elements, and user text such as phones and mails in CDATA.
        // Null fields print as the text null.
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Type>" + notif.type + "</Type>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            // SendSMS and SendMail are written as the stored booleans, true or false.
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
        catch(Exception e)
        {
            return null;
        }
    }
    

	
	/**
	 * Serialises one notification config of the "other events" kind. The value null means an
	 * exception was thrown, for example when notif is null, and not that the list is empty. Null
	 * field values are written as the text "null".
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV500MOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// Source and Name are written outside CDATA, unlike the recipient fields.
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
		catch(Exception e) { return null; }
	}

	/**
	 * Same layout as the other notification builders, but keyed by eventIdInAllowedTable. It
	 * carries mail recipients only, with no SMS fields. Returns null if any exception is thrown.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV500MDigitalInputNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// EventIdInAllowedTable is the value the insert took from the type parameter.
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
		catch(Exception e) { return null; }
	}

	/**
	 * Adds the input number and its min/max range to the common notification fields. The range
	 * values are written exactly as stored, without validation. Returns null if any exception is
	 * thrown.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV500MAnalogInputNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();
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
		catch(Exception e) { return null; }
	}

	/**
	 * Returns the latest position newer than minutesAgo minutes. Any exception is logged and turns
	 * into a null reply, so callers must handle null apart from WAIT.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId,int minutesAgo)
	{
		try
		{
			long currentTime = System.currentTimeMillis();
			// minutesAgo is widened to long by the 60*1000L factor, so large windows cannot
			// overflow int. Example: minutesAgo = 15 gives a cutoff 900000 ms before now. The
			// extra Long boxing is unboxed straight back to a primitive.
			long selectedInterval = new Long(currentTime - minutesAgo*60*1000L);	
			GV500MResultPoint result = null;
			
			// getLastKnownExactPosition connects to the results database itself and returns null
			// when it cannot, so a connection failure also shows up as WAIT.
			result = getLastKnownExactPosition(deviceId,selectedInterval);
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			// Unlike getXMLCheckIfCurrentPositionIsAvailable, this reply names the device before
			// the status.
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");				

			// A null result means nothing was found newer than the cutoff. The caller gets WAIT
			// inside a well-formed envelope, not an error.
			if (result == null)
			{
				xml.append("<Status>WAIT</Status>");				
			}
			else
			{
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 carry their own coordinates from the device, so no cell lookup is
				// made and HasCellPosition is 0. A record whose type is not 0, 1 or 2 still gets
				// READY, but no PositionResult is written.
				if (result.locationType == 0 || result.locationType == 1) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					// Latitude and longitude are dereferenced here. A null value throws, and the
					// outer catch then makes the whole method return null.
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					// The cell is sent as MCC, MNC, LAC and CID joined by single spaces.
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
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					// The Has flag is always written, but the value, category and event children
					// appear only when the flag is true. A client must check the flag before it
					// reads them.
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
				else if (result.locationType == 2) {
					CellInfo cellInfo = null;
					try {
						// Only a cell with all four identifiers present is looked up. If any one
						// is empty, cellInfo stays null and the reply falls through to the type-3
						// block below.
						if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
							// do nothing
						}
						else {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							
							// The cell identifiers are parsed as int. A non-numeric part throws
							// and is caught just below, which leaves cellInfo null.
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC,MNC,LAC,CID);
						}
					}
					catch (Exception e) {
						cellInfo = null;
					}
					
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						// These coordinates come from the cell database, not from the device
						// record, and they are written without CDATA.
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 for every resolved cell. It does not depend on
						// the cell data.
						xml.append("<CellRadius>"+700+"</CellRadius>");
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
					
					// When the cell cannot be resolved, the record is reported as LocationType 3
					// with no coordinates, speed, bearing, ignition or event type. Only the time,
					// the external event fields and the I/O fields are sent.
					if (cellInfo == null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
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
			
			return xml.toString();
		}
		catch (Exception e)
		{
			// Logged here because, unlike the notification builders, this path reports its
			// failures before returning null.
			logger.error("Exception", e);
			return null;
		}		
		
	}



    /**
     * allows to get the current position of the tracker after
     * a manually request done
     *
     *
     * @param request
     * @return
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
    {
        // compareTime comes from the request as a number of milliseconds. The result is the first
        // record found by checkIfCurrentPositionIsAvailable, which tries the exact-position query
        // before the general one.
        try
        {
            //get request parameters
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // A missing or non-numeric compareTime makes Long.parseLong throw; the outer catch
            // logs it and returns null.
            String compareTime = request.getParameter("compareTime");
            
            GV500MResultPoint result = null;            
            
            //check if position is available
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));            
            
            //**************Construct answer depending of the typ of location obtained*************************            
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

            //check if answer is still not arrived or already arrived
            if (result == null)
            {
                // WAIT is returned inside a complete envelope, so the caller can repeat the same
                // request.
                xml.append("<Status>WAIT</Status>");
            }
            else
            {
                xml.append("<Status>READY</Status>");
                
                //location types 0 and 1 come with their own coordinates
                if (result.locationType == 0 || result.locationType == 1)
                {                    
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>"+result.resultId+"</IdResult>");
                    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                    // A null latitude or longitude throws here, and the outer catch logs it and
                    // returns null.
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
                else if (result.locationType == 2) //if LBS location available
                {                    
                    CellInfo cellInfo = null;

                    try
                    {
                    	// All four identifiers must be non-empty. A null one throws on equals, and
                    	// the catch leaves cellInfo null, which leads to the type-3 reply.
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

                    if (cellInfo != null) //this means we have cell locations
                    {
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>"+result.locationType+"</LocationType>");
                        xml.append("<IdResult>"+result.resultId+"</IdResult>");
                        xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
                        xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
                        xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
                        // HasCellPosition 1 together with CellRadius marks coordinates taken from
                        // the cell table, against 0 for device coordinates.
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
                    else //else we need to return to the user the raw cell information
                    {
                        xml.append("<PositionResult>");
                        // The unresolved case is reported as type 3 and carries only the time, the
                        // external event fields and the I/O fields.
                        xml.append("<LocationType>3</LocationType>");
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
            //*****************************************************************************************
            xml.append("</CurrentPositionRequestStatus>");            

            return xml.toString();
        }
        catch(Exception ex)
        {
            logger.error("Exception",ex);
        }
        
        return null;
    }

    /**
     * get a valid XML for transmiting zone notification info
     *
     * @param notif
     * @return
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(GV500MZoneNotificationConfig notif)
    {
        // Serialises one zone notification. ZoneIsRoute and Type both carry zoneInfo.type, and
        // ZoneName and ZoneColor are written outside CDATA. A notification whose zoneInfo is null
        // throws, and the result is null.
        try
        {
            //process the user notification info
            StringBuffer xml = new StringBuffer();
            
            xml.append("<NotificationConfig>");
            xml.append("<Id>"+notif.notificationId+"</Id>");
            xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
            xml.append("<UserId>"+notif.userId+"</UserId>");
            // The zone id comes from the attached zoneInfo, not from the notification's own
            // zoneId.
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
        }
        catch (Exception ex)
        {                        
            return null;
        }                
    }

    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Request wrapper for the zone list. A missing session user or deviceId throws and the
        // reply is null.
        try
        {
            //get session user info
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
            //get the idDevice to get the notification data and change the request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            //get the XML response for getting all the notifications for the user
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();                                    
        }
        catch (Exception ex)
        {                        
            return null;
        }        
    }

    /**
     * get a XML response for getting all the notifications for the user
     *
     * @param deviceId
     * @param userId
     * @return
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
    {
        //get all the notifications asociated to a device
        try
        {
            //get all the notifications asociated to a device and user
            Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);                                                

            //process the user notifications info
            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

            // Each notification is built separately, and one that throws or returns null is left
            // out.
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV500MZoneNotificationConfig notif = (GV500MZoneNotificationConfig)notifications.elementAt(i);

                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

                    if(resultXML !=null) {xml.append(resultXML);}
                }
                catch(Exception ex)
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

    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
    {
        // Returns null rather than an error envelope when the notification is missing or belongs
        // to another device or user.
        try
        {
            //get the idDevice to get the notification data and change the request
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // Both ids are required; the notification is loaded by its id and then checked against
            // deviceId.
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            //get the device notification info
            GV500MZoneNotificationConfig notif = getOwnZoneNotification(request, idDevice, notificationId);
            if (notif == null)
            {
                return null;
            }
            
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);            

            //return the info
            return resultXML.toString();            
        }
        catch (Exception ex)
        {                        
            return null;
        }        
    }

    /**
     * Zone notifications are loaded by id alone, so the device id is compared here as well as the
     * user id.
     */
    private GV500MZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        GV500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        // Without a session, or with the notification on another device, the result is null.
        return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
    }

    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
    {
        // Parses the same fields as the insert except zoneId, since the zone comes from the stored
        // notification. After the owner check, editZoneNotificationConfig stores the change and
        // sends the zone again with the combined notification setting.
        try
        {
            String message = "";
            String insertId = "null";

            //get parameters waiting for validation
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // The time window below uses the same HH:MM parsing and overnight rule as the other
            // notification handlers.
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

            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                //check if this is an overnight interval
                //get start time and end time parameters
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);

                //add missing seconds info
                startTime = startTime +":00";
                endTime = endTime +":00";

                //check if we are processing an overnight interval
                if(secondsStartTime >=secondsEndTime)
                {
                    overnight = true;
                }
            }                        

            //change device notification
            boolean result = getOwnZoneNotification(request, idDevice, notificationId) != null && editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime,
                                       phoneA, operatorA, phoneB , operatorB, mailA, mailB);

            // A false result covers both a failed owner check and any failure in the
            // store-and-send chain.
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

	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(
			HttpServletRequest request, HttpSession session) {
		// Stores a new zone notification for the session user. On success InsertId carries the new
		// notification id; on failure it stays empty.
		try
        {
        	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

                    
        	String message = "";	    
        	boolean result = false;
        	String insertId = "";


            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int zoneId = Integer.parseInt(request.getParameter("zoneId"));
                      
            boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            
            int operatorA = Integer.parseInt(request.getParameter("operatorA"));           
            int operatorB = Integer.parseInt(request.getParameter("operatorB"));
            
            String phoneA = (request.getParameter("phoneA"));           
            String phoneB = (request.getParameter("phoneB"));
            
            String mailA = (request.getParameter("mailA"));           
            String mailB = (request.getParameter("mailB"));

            
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (allTime == false)
            {
            	
	        	startTime = (request.getParameter("startTime"));
	        	endTime = (request.getParameter("endTime"));
	        	
	        	String splittedStartTime[] = startTime.split(":");
	        	String splittedEndTime[] = endTime.split(":");
	        	
	        	int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
	        	int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
        		
	        	startTime = startTime + ":00";
	        	endTime = endTime + ":00";
	        	
	        	if (secondsStartTime >= secondsEndTime)
	        		overnight = true;
            }
            
            
        	// insertZoneNotificationConfig is synchronized, so inserts on this instance run one at
        	// a time.
        	Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId, arrive, leave, sendsms, sendmail, 
        			days, overnight, allTime, 
        			startTime, endTime, 
        			phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

        	if (insertedId != null)        	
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
        	xml.append("<Message>" + message + "</Message>");
        	xml.append("<InsertId>" + insertId + "</InsertId>");
        	if (result)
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
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest request, HttpSession session) {
		try
        {
        	// Same flow as the zone insert, with a routeId and insertRouteNotificationConfig.
        	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

                    
        	String message = "";	    
        	boolean result = false;
        	String insertId = "";


            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int routeId = Integer.parseInt(request.getParameter("routeId"));
                      
            boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            
            int operatorA = Integer.parseInt(request.getParameter("operatorA"));           
            int operatorB = Integer.parseInt(request.getParameter("operatorB"));
            
            String phoneA = (request.getParameter("phoneA"));           
            String phoneB = (request.getParameter("phoneB"));
            
            String mailA = (request.getParameter("mailA"));           
            String mailB = (request.getParameter("mailB"));

            
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            
            if (allTime == false)
            {
            	
	        	startTime = (request.getParameter("startTime"));
	        	endTime = (request.getParameter("endTime"));
	        	
	        	String splittedStartTime[] = startTime.split(":");
	        	String splittedEndTime[] = endTime.split(":");
	        	
	        	int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
	        	int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
        		
	        	startTime = startTime + ":00";
	        	endTime = endTime + ":00";
	        	
	        	if (secondsStartTime >= secondsEndTime)
	        		overnight = true;
            }
            
            
        	// The route insert sends the route shape before the notification setting, as the zone
        	// insert does.
        	Integer insertedId = insertRouteNotificationConfig(idDevice,routeId, arrive, leave, sendsms, sendmail, 
        			days, overnight, allTime, 
        			startTime, endTime,
        			phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

        	if (insertedId != null)        	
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
        	xml.append("<Message>" + message + "</Message>");
        	xml.append("<InsertId>" + insertId + "</InsertId>");
        	if (result)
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
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		// Deletes a zone notification after the owner check. Message is a fixed sentence for
		// success or failure instead of OK or ERROR; OperationResult carries the outcome as in the
		// other replies.
		try
		{
			String message = "";	
			String insertId = "null";
			
	    	boolean result = false;

	    	int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	    	int deviceId = Integer.parseInt(request.getParameter("deviceId"));

	  		
	  		modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
	  		
    		// When this was the last notification on the zone, deleteZoneNotification also removes
    		// the zone from the device.
    		result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);	    			    			
    		
    		if (result)
    			message = "Notificacion eliminada";
    		else
    			message = "Error eliminando la notificacion";
        	
        	StringBuffer xml = new StringBuffer("<AdminResult>");
        	xml.append("<Message>" + message + "</Message>");
        	xml.append("<InsertId>" + insertId + "</InsertId>");
        	if (result)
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
	
	
	/**
	 * Reuses an open connection. Otherwise it connects with the JDBC driver class named below and
	 * the group's URL, user and password. Any exception, including a null distributionGroupInfo,
	 * gives false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			// A connection that is still open is kept, so repeated readers do not reconnect.
			if (resultsDB.validateIfIsConnectedToDB() == true)
				return true;
	
	        // conectar receives the driver class and the three credentials in this order.
	        boolean conectoBD = resultsDB.conectar(
	            	"com.mysql.jdbc.Driver",
	            	distributionGroupInfo.resultsDBURL,
	            	distributionGroupInfo.resultsDBUser,
	            	distributionGroupInfo.resultsDBPassword);
	            
	            if (conectoBD == false)
	            {            	
	    			return false;
	            }

	        return true;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}		
	}
	
    /**
     * Formats the UTC text times stored with each queued command.
     */
    DateHandler dateHandler = new DateHandler();
	
	/**
	 * Queues one transaction. When hasMultiple is set, the parts in multipleMessages go out in
	 * order and the first failure stops the rest, returning false with the earlier parts already
	 * queued; otherwise messageInFormat is sent alone. Every call in this class passes urgent
	 * false, so commands go to the pending queue.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
				return false;
			
		    long now = System.currentTimeMillis();
		    String timeTextNow = dateHandler.getTimeText(now, "UTC");
		    
		    // All parts share this numeric external id and one time stamp. A non-numeric
		    // transactionId throws and is caught, giving false.
		    long externalId = Long.parseLong(transactionInfo.transactionId);
		    
		    // With no multiple parts the single formatted message is queued instead.
		    if (transactionInfo.hasMultiple == true)
		    {
		    	for (int i=0;i<transactionInfo.multipleMessages.size();i++)
		    	{
		    		String msg = transactionInfo.multipleMessages.get(i);
		    		boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
		    		if (sent == false)
		    			return false;
		    	}
		    	return true;
		    }
		    else
		    {
		    	return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
		    }

		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Not urgent: insert the command with status pending and the given retry value, where success
	 * means a non-null row id. Urgent: insert it as accepted, count one retry at now, then write
	 * the command to the socket with the row id appended.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow,
			int retry)
	{
		try
		{
			if (urgent == false)
			{
		    	// Both time fields get now and both text fields the same UTC text.
		    	Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0, timeTextNow, timeTextNow);
		    	
			    if (cmdId == null)
			    	return false;
			    else
			    	return true;
			}
			else
			{				
		    	// Unboxing into int makes a null id throw here, and the catch returns false.
		    	int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", 
		    		now, now, 0, timeTextNow, timeTextNow);
		    	
				// The retry count is raised before the write, so a failed socket write still
				// leaves one attempt recorded.
				resultsDB.incrementCommandRetries(cmdId, now);				
				
			    String retryFlag = "retry=false";
			    if (retry == 1)
			    {
			    	retryFlag = "retry=true";
			    } 
			    
			    // For example, command X with row id 42 and retry 1 becomes X transactionId=42
			    // retry=true. Any retry value other than 1 gives retry=false.
			    String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
			    
			    return sendMessageNOW(fullMessage);
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}


	
	/*
	 *  Envía un comando AHORA directamente a través de Socket
	 * 
	 */
	public boolean sendMessageNOW(String textoAEnviar) 
    {
    	// Reuses the socket while it passes validateSocketConnection, and otherwise opens a new
    	// one.
    	try
    	{	       	   		
	       	boolean isSocketConnectionOK = false;
    		
    		if (validateSocketConnection() == true)
    		{
    			isSocketConnectionOK = true;
    		}
    		else
    		{
    			if (connectToDeviceMessagesServer() == true)
    				isSocketConnectionOK = true;
    		}

    		if (isSocketConnectionOK == false)
    			return false;
    		
		        		        
        	// Each char goes through write(int), which keeps only its low 8 bits, so the text is
        	// sent one byte per character.
        	for (int i=0;i<textoAEnviar.length();i++)
        		streamOutput.write(textoAEnviar.charAt(i));
        	
        	// A single byte 10, a line feed, ends each command; flush then pushes the buffer to
        	// the socket.
        	streamOutput.write(10);
        			        	
        	streamOutput.flush();
    		System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
    		logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
    	}
    	catch (Exception e)
    	{
    		logger.error("Exception", e);			
    		return false;
    	}
    	return true;
    }
	
	
	/**
	 * Closes the stream and the socket in separate try blocks, so a failure closing the stream
	 * does not keep the socket open.
	 */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			try{streamOutput.close();}catch(Exception e){}
			try{conexionAlTerminal.close();}catch(Exception e){}
			// A fresh unconnected socket makes the next validateSocketConnection return false,
			// which leads to a reconnect.
			conexionAlTerminal = new Socket();
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			
		}	    		        				            		
	}
	

	/**
	 * Closes any previous socket first, then connects to the group's commands address with a
	 * 7-second connect timeout and a 60-second read timeout.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
		    {
		    	closeConnection();
		    			    	
				// Resolves the address from the group's commandsIp. A null group or an unknown
				// host lands in the inner catch, which closes and returns false.
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress;
				
				socketAddress =	new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
		        		        		        		        		        
				conexionAlTerminal =new Socket();
				// connect blocks for at most 7000 ms; a timeout is handled like any other connect
				// failure.
				conexionAlTerminal.connect(socketAddress, 7000); //Timeout after 7 seconds trying to connect				
		        logger.debug(System.currentTimeMillis() + " LISTA LA CNX");		          
				// The read timeout applies only to reads, and this class only writes to the
				// socket.
				conexionAlTerminal.setSoTimeout(60000);								
				

				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());		    	

				
		    	return true;
		    }
		    catch(Exception e)
		    {
		    	logger.error("Exception", e);
				closeConnection();
		    	return false;
		    }
	    } catch(Exception x)
	    {
	    	logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
	    	return false;
	    }

	}


	/**
	 * Tells whether the current socket can take a write, and closes it when it cannot.
	 */
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			
			if (conexionAlTerminal == null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			
			// Any of these states counts as unusable, and the socket is closed and replaced before
			// false is returned.
			if (conexionAlTerminal.isOutputShutdown() || conexionAlTerminal.isConnected() == false ||
		    		conexionAlTerminal.isClosed() || conexionAlTerminal.isBound() == false)
		    {
		    	logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				return false;			
		    }
			
			logger.debug("SOCKET ESTA OK");
		    
		    
			return true;
		}
		catch (Exception e)
		{
			closeConnection();
			return false;
		}
	}
	
	/**
	 * Works on the database alone: stores the panic button config and reads it back. Nothing is
	 * queued for the device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		if (modelDBMethods.editDevicePanicButtonConfig(idDevice) == false)
			return false;
		
		GV500MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		if (panicButtonAlarmConfig == null)
			return false;
		
		return true;
	}
	
	
	/**
	 * The send helpers below share one shape: build the TransactionInfo, reset sendOK and
	 * sendTime, queue it as not urgent, and on success set sendOK and stamp sendTime with the
	 * current time. A builder exception gives null instead of an object.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(GV500MCallConfig callConfig, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Configuration messages pass retry 1; the engine cut, digital output and position
			// requests pass 0.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	
	
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV500MAutoAnswerCallConfig callConfig, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	
	public TransactionInfo sendConfigTrackingRequestToDevice(GV500MTrackingConfig trackingConfig, GV500MConfig basicConfig, GV500MDeviceInfo deviceInfo,
			ArrayList<GV500MDigitalInputEvent> usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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

	public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV500MDigitalOutputConfig config, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			
			if (sent == true)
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

	
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV500MHarshDrivingConfig config, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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

	
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV500MCrashDetectionConfig config, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	

	public TransactionInfo sendConfigSpeedRequestToDevice(GV500MSpeedAlertConfig speedAlertConfig, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	
	
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV500MIgnitionSensorConfig ignitionAlarmConfig, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	
	
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GV500MMotorDisableConfig motorDisableConfig, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Passes retry 0, as the digital output and position requests do.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			
			if (sent == true)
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
	

	public TransactionInfo sendConfigStartStopRequestToDevice(GV500MStartStopConfig config, GV500MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if (sent == true)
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
	 * Returns null both when the results database cannot be reached and when the query throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Maps every event type to the empty string; every EventName element in this class comes from
	 * here.
	 */
	public String getEventTypeName(int eventType)
	{
		return "";
	}


	/**
	 * Tries the exact-position query first and asks the general check only when that finds
	 * nothing. Both queries receive the same compareTime.
	 */
	@Override
	public GV500MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		try
		{
			if (validateAndConnectToResultsDB() == false)
				return null;
			
			GV500MResultPoint result =  resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			
			if (result != null)
				return result;
			else
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch (Exception e)
		{
			return null;
		}		
	}

	/**
	 * Connects on demand and returns null when the connection cannot be made, the same value as no
	 * position found.
	 */
	@Override
	public GV500MResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try
		{
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (validateAndConnectToResultsDB() == false)
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch (Exception e)
		{
			return null;
		}		
	}	


	/**
	 * Stores the edit and checks whether any notification on this zone and device wants arrive or
	 * leave events. It makes sure the device-zone relation and the per-device config row exist and
	 * hold those combined flags, sends the zone again, raises the zone notification flag and
	 * queues the combined setting. Status 1 is recorded after a successful send.
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, 
			boolean sendmail,int days,boolean overnight, boolean allTime, String startTime,String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB,String mailA, String mailB){

		// The first write is the notification row itself; the rows below are derived from it.
		if (modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
			return false;

		//Obtengo la notificacion
		GV500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

		//Con esta informacion puedo saber si algun campo de algun "arrive" o "leave" de alguna notificacion que usa esta zona esta encendida,para eso checkeo contra todas.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		// arriveEvent and leaveEvent are combined over every notification on this zone and device,
		// not taken from this one alone.
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		if (notif==null)
			return false;

		//Si resulta que no existe en la mis tabla que indica (deviceId,zoneId) dentro de mis "activos" la lagrego.
		if (dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)==false) return false;

			//Si resulta no existir en la tabla intermedia que conecta las notifigaciones con los dispositivos la agrego.
		if (modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent,leaveEvent)==false) return false;

			//Si ahora super si existe en la tabla, la editarle los campos para q tenga las notificaciones sumadas.
		if (modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false) return false;

		//Obtengo la informacion del device 
		GV500MDeviceInfo deviceBasicInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
		// Without communication parameters nothing is sent, although the database rows above have
		// already changed.
		if (deviceBasicInfo==null)
			return false;

		//Obtengo info de la zona para enviar
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);

		//Priomero envio la zona para "asegurarme que la tiene"
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);	

		// The zone send's outcome is not checked; only the notification send decides the return
		// value.
		if (modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)==false) return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);

		if (notifTransaction.sendOK==false)
			return false;

		// The method returns true whether or not this status update succeeds.
		boolean result = modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
		if (result)
			return true;
		else
			return true;

	}

	/**
	 * arrive and leave are the combined flags for the zone, so one message sets the device's
	 * behaviour for all notifications on that zone.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive, boolean leave,GV500MDeviceInfo deviceInfo){

		try{

			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}
	
	/**
	 * Synchronized on the instance, so two inserts cannot interleave their combine-and-send steps.
	 * Returns the new notification id, or null when the zone is unknown, the insert fails, a
	 * relation or config row cannot be written, or the notification send fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive, boolean leave, boolean sendsms, 
			boolean sendmail,int days,boolean overnight, boolean allTime, String startTime,String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB,String mailA, String mailB,int userId){


		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info is read through the message builder's own modelDBMethods reference.
			GV500MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);

			// The zone is checked before anything is written, so an unknown zone leaves no rows
			// behind.
			if (zoneInfo==null) return null;

			String status = "active";
			// New zone notifications start with status active.
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);

			if (notificationId==null)
				return null;

			//Obtengo la notificacion
			GV500MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

			//Si resulta que no existe en la mis tabla que indica (deviceId,zoneId) dentro de mis "activos" la lagrego.
			if (dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)==false) return null;

			//Con esta informacion puedo saber si algun campo de algun "arrive" o "leave" de alguna notificacion que usa esta zona esta encendida,para eso checkeo contra todas.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);

			//Si resulta no existir en la tabla intermedia que conecta las notifigaciones con los dispositivos la agrego.
			if (modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent,leaveEvent)==false) return null;

			//Si ahora super si existe en la tabla, la editarle los campos para q tenga las notificaciones sumadas.
			if (modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false) return null;

			//Priomero envio la zona para "asegurarme que la tiene"
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			// The combined flags are sent after the zone itself has been queued.
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if (notifTransaction.sendOK==false) return null;

			boolean result = modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
			// The id is returned whether or not the status update succeeds.
			if (result)
				return notificationId;
			else
				return notificationId;

		}catch(Exception e){
			return null;
		}

	}

	/**
	 * Raises the zone-needs-config flag, queues the shape and records status 1 on success. The
	 * result of the status update is not used.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		// A device without communication parameters gives null here, and the flag call below
		// throws on it.
		GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
		//Marco el flag de necesita actualizar zona en true
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		//Hago toda la secuencia de envio
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (transactionInfo.sendOK==false)
			return false;
		// Status 1 with the send time and transaction id follows only a successful queue.
		boolean result = modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	/**
	 * Picks the polygon or circle message and queues it. For a polygon, the point text is
	 * rewritten with commas turned into colons and then spaces into commas, so 10.5,20.1 11.0,21.3
	 * becomes 10.5:20.1,11.0:21.3.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV500MDeviceInfo deviceInfo){

		try{

			TransactionInfo transactionInfo = null;

			// Special zones are sent as polygons; other zones go as circles with a centre and a
			// radius.
			if (zoneInfo.isSpecialZone){
				//Cambio "," por ":" para separar usando comas cada punto.
				String polygon = zoneInfo.polygon.replace(",", ":");
				//Cambio ' ' (espacio), por "," para separar cada punto
				polygon = polygon.replace(" ", ",");
				// A null message from the builder gives null without anything being queued.
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo==null) return null;
			}
			else{
				// Latitude, longitude and radius are sent as their toString texts.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo==null) return null;
			}

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}



	}

	/**
	 * Deleting a zone from a device removes its notifications as well.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	/**
	 * Deleting a route from a device removes its notifications as well.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	/**
	 * Removes every notification on the zone for this device and both relation rows, then queues a
	 * delete of the zone's notification setting and a delete of the zone itself, recording status
	 * 5 for each. Returns true once the device is found, whatever the later steps report.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){
		
		//Borro la zona
		//Obtengo la info del device
		GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
		
		if (deviceInfo==null)
			return false;
		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
		
		//Borro cualquier notificacion que se est√© usando de la zona
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		
		//Borro de la tabla de Notificaciones(Condiciones) el Id de esta zona para este dispositivo
		//Borro de la tabla que indica que esta zona esta siendo usada para dicho dispositivo
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		// The general device-zone relation is removed as well as the model's notification
		// relation.
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		// The notification delete is queued before the zone delete, and its outcome is not
		// checked.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		// Status 5 marks a delete send, against 1 for a config send.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,transactionInfo.sendTime, transactionInfo.transactionId);
		

		return true;
		
	}

	/**
	 * Queues the removal of a zone's notification setting and records status 5 when it was queued.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			//Las marco como "borrando" y las borro cuando lleguen las respuestas.
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo==null)
				return false;

			if (transactionInfo.sendOK==false)
				return false;

			// Status 5 is recorded only after a successful send.
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime, transactionInfo.transactionId);

			return true;

		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Builds and queues the delete message for a zone's notification setting; a null builder
	 * result gives null.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if (transactionInfo==null)
				return null;
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}

	/**
	 * Builds and queues the delete message for the zone shape itself.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GV500MDeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

			if (sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}

	/**
	 * Deletes one notification. When no other notification on this device still uses the zone, the
	 * relations are removed and the zone is taken off the device too.
	 */
	public boolean deleteZoneNotification(int notificationId){

		try{
			//Obtengo la notificacion
			GV500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			// The notification is read before deletion so its device and zone stay known
			// afterwards.
			if (modelDBMethods.deleteZoneNotification(notificationId)==false)
				return false;

			//Obtengo el device info para borrar la zona/notificacion
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			//Una vez borrada me fijo fijo si no hay otra condicion alguna en la zona:
			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			// Size 0 means this was the last notification on the zone for the device.
			if (notifications.size()==0){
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
	 * Sends every zone the device uses again. A failure on one zone is logged and the loop moves
	 * on.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		
		try{
			//Obtengo todas las zonas que deberia tener
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo,idDevice);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	
	/**
	 * Sends the combined arrive/leave setting again for every zone the device uses, recording
	 * status 1 for each one that was queued.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		
		try{
			//Obtengo todas las zonas que deberia tener
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(idDevice);
			
			for (int i=0;i<zonesIds.size();i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// A failed send leaves that zone's earlier status as it was and goes on to the
					// next zone.
					if (notifTransaction.sendOK)
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
			
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	

	/**
	 * Queues a position request with retry 0, built from the device id alone.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){

		try{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);

			if (sent){
				transactionInfo.sendOK = true;
				// sendTime is stamped 40000 ms, 40 seconds, before the send, so a comparison
				// against it also accepts records up to 40 seconds older than the request.
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
			}

			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Serialises one distance notification, with each value in CDATA.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV500MDistanceNotificationConfig notif){

		try{
			StringBuffer xml = new StringBuffer();

			// Los textos ingresados por el usuario no pueden cerrar la seccion CDATA
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			// Free text is split around the CDATA end marker: a]]>b is written as
			// a]]]]><![CDATA[>b, which a parser reads back as a]]>b.
			xml.append("<Type><![CDATA["+String.valueOf(notif.type).replace("]]>", "]]]]><![CDATA[>")+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			// The alert distance is stored in metres and shown in kilometres, so 2500 is written
			// as 2.5.
			xml.append("<AlertDistance><![CDATA["+notif.alertDistance.floatValue()/1000.0+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>")+"]]></Name>");
			xml.append("<Mail1><![CDATA["+String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+String.valueOf(notif.unitsToShow).replace("]]>", "]]]]><![CDATA[>")+"]]></UnitsToShow>");
			xml.append("</Notification>");

			return xml;

		}catch(Exception e){
			return null;
		}

	}

	/**
	 * Request wrapper. type is read from the request and passed through as the filter.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){

		try{
			//Obtengo el user Id
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			String type = request.getParameter("type");

			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Lists the user's active distance notifications of the given type. The notification tree
	 * passes PARTIAL or TOTAL.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){

		try{
			StringBuffer xml = new StringBuffer();
			// The query takes the device, the type and the user, in that order.
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);

			xml.append("<Notifications>");
			for (int i=0;i<notifications.size();i++){
				try{
					GV500MDistanceNotificationConfig notif = (GV500MDistanceNotificationConfig)notifications.elementAt(i);

					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null)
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

	/**
	 * Reads one distance notification through the owner check. A foreign id reaches the builder as
	 * null, the builder returns null, toString throws, and the reply is null.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){


		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			GV500MDistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);

			return makeDistanceNotificationConfigXML(notif).toString();
			
			}catch (Exception e) {return null; }
			

	}

	/**
	 * The lookup takes the device, so only the user is compared here.
	 */
	private GV500MDistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int deviceId, int notificationId){
		GV500MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	

	/**
	 * Converts mi, m, km and yd to metres: 2 mi is 3218.688 m and 100 yd is 91.44 m. Any other
	 * unit gives null, and so does a null unit, because equals then throws.
	 */
	public Float getDistanceInMeters(float value,String unitsToShow){

		try{

			if (unitsToShow.equals("mi")){
				//Pasar de millas a metros
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();

			}

			if (unitsToShow.equals("m"))
				return value;

			if (unitsToShow.equals("km")){
				Double valueInMeters = value*1000.0;
				return valueInMeters.floatValue();
			}

			if (unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();
			}

			return null;

		}catch(Exception e){
			return null;
		}

	}

	/**
	 * alertDistance arrives as value-units, for example 2.5-km. The metres value, here 2500, is
	 * stored together with the typed value and units. The partial distance starts at 0, the reach
	 * time at 0 and the start time at now.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){

		try{

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";
			//Obtengo las variables
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");


			String alertDistanceString = request.getParameter("alertDistance");

			//Esto es "valor-(mi/km/m/yd)", entonces saco el valor para mostrar que se necesita y por otro ado las unidades.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			// A value without a dash has no second element, so reading it throws and the reply is
			// null.
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);

			// An unknown unit makes alertDistance null, and it is passed on to the insert as null.
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");

			// Every new notification starts with its partial distance at zero.
			Float partialDistance = new Float(0);

			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";

			//Le agrego el campo de userId como curstomer id
			// Las distancias en metros siempre.
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");


			// Success means a non-null id, but InsertId still reports the text null.
			if (resultId!=null)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}
	


    /**
     * This method is invoked by the web browser in order to edit a Distance Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
    {
        // Edits a distance notification after the owner check. The name, mails and alert distance
        // change, and sentMail is reset to false on every edit.
        try
        {
            String message="";
            String insertId="null";
            
            // Get the parameters
            int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));
            String name=request.getParameter("name");
            String mail1=request.getParameter("mail1");
            String mail2=request.getParameter("mail2");
            // Format: "<distance>-<units>"
            String alertDistanceString=request.getParameter("alertDistance");
            String []alertDistanceSplit=alertDistanceString.split("-");
            String unitsToShow=alertDistanceSplit[1];
            Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
            Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
            // Because sentMail is cleared, an alert that has already fired can be mailed again
            // after an edit.
            boolean sentMail=false;

            // Update the notification in the DB
            boolean result=getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
            
            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to delete a Distance Notification.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
    {
        // Deletes a distance notification after the owner check; the delete is keyed by
        // notificationId alone.
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
            int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));

            // Delete the notification from the DB
            boolean result=getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to reset a Partial Distance Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
    {
        // Resets the partial counter of a notification owned by the session user. The reset
        // receives the request's time value and the current milliseconds.
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
            int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));
            // time is passed as text without parsing.
            String time=request.getParameter("time");

            // Reset the notification in the DB
            boolean result=getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time ,System.currentTimeMillis());

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Route version of sendZoneToDevice: raises the route-needs-config flag, queues the line and
     * records status 1 on success.
     */
    @Override
    public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId) {
        GV500MDeviceInfo deviceInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
        //Necesitado de mandar la config de la ruta!!!

        modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);

        TransactionInfo transactionInfo= sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        if (!transactionInfo.sendOK) {
            return false;
        }

        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    /**
     * lineCoordinates get the same rewrite as polygons, commas to colons and then spaces to
     * commas, and the route width goes with them.
     */
    public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;


            // For example, 1.5,2.5 3.5,4.5 becomes 1.5:2.5,3.5:4.5.
            String line = routeInfo.lineCoordinates.replace(",", ":");
            line = line.replace(" ", ",");


            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId,line, routeInfo.width);
            if (transactionInfo == null)
                return null;

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Route version of insertZoneNotificationConfig. It returns the new id, or null when the route
     * is unknown, a write fails, or the notification send fails.
     */
    public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
                                                int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA,
                                                int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId) {

        try {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

            GV500MDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
            // The route is checked before anything is written, so an unknown route leaves no rows.
            GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
            if (routeInfo == null) return null;

            String status = "active";

            Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(
                    deviceId, routeId, arrive, leave, sendsms,
                    sendmail, phoneA, operatorA, phoneB, operatorB,
                    mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
            if (notificationId == null) return null;
            GV500MRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);



            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            //Añadimos la relacion
            if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)) return null;

            // The flags are combined over every route notification on this route and device.
            boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

            //Actualizo el estado en la bd
            if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;

            //Guardo el estado que se va a enviar
            if (!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;

            //Necesitado de mandar la config de la ruta!!!
            sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

            TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,
                    arriveEvent, leaveEvent, deviceBasicInfo);
            if (!notifTransaction.sendOK) {
                return null;
            }
            // Both branches return the id, so the status update cannot change the result.
            if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,
                    insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
                return notificationId;
            else
                return notificationId;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds and queues the combined arrive/leave setting for a route.
     */
    public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
                                                          boolean arrive, boolean leave,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to edit a Route Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    @Override
    public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
    {
        // Edits a route notification after the owner check, then sends the route again with its
        // combined setting.
        try
        {
            String message="";
            String insertId="null";

            // Get the parameters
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

            if (!allTime)
            {
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");

                String []splittedStartTime=startTime.split(":");
                String []splittedEndTime=endTime.split(":");
                int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

                startTime+=":00";
                endTime+=":00";

                if (secondsStartTime>=secondsEndTime)
                    overnight=true;
            }

            // Update the notification and send it to the device
            boolean result= getOwnRouteNotification(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime,
                    startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

            // Create the message to send
            StringBuffer xml=new StringBuffer("<AdminResult>");
            if (result)
                message="OK";
            else
                message="ERROR";
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Route version of editZoneNotificationConfig. The notification is read back and null-checked
     * before the combined flags are computed.
     */
    public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
                                               boolean sendmail, int days, boolean overnight, boolean allTime,
                                               String startTime, String endTime, String phoneA, int operatorA,
                                               String phoneB, int operatorB, String mailA, String mailB) {

        //Edit the notification in the db
        boolean result = modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms,sendmail, phoneA, operatorA, phoneB, operatorB,	mailA, mailB, days, overnight, allTime, startTime, endTime);

        if (!result) return false;

        //Read back the notification and the events enabled for the device
        GV500MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
        // A null notification after the store gives false before any relation is touched.
        if (notif == null) return false;
        boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
        //Añadimos la relacion
        if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)) return false;

        //Actualizo el estado en la bd
        if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

        //Lo actualizo en la DB
        if (!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

        GV500MDeviceInfo deviceBasicInfo = modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) return false;

        //Send the route to device!
        GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
        // The route send's outcome is not checked; only the notification send decides the return
        // value.
        sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);

        if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
            return false;

        TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
        if (!notifTransaction.sendOK) return false;

        // A failed status update still returns true, like the final return below.
        if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) return true;

        return true;
    }

    /**
     * This method is invoked by the web browser in order to delete a Route Notification Configuration.
     *
     * @param request The HttpServletRequest
     * @return The related XML
     */
    @Override
    public String getXMLDeleteRouteNotification(HttpServletRequest request) {
        // Deletes a route notification after the owner check. Message is a fixed sentence, and
        // OperationResult carries the outcome.
        try{
            String message = "";
            String insertId = "null";
            boolean result = false;
            StringBuffer xml=new StringBuffer("<AdminResult>");

            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
            // When this was the last notification on the route, deleteRouteNotification also
            // removes the route from the device.
            result = getOwnRouteNotification(request, deviceId, idNotification) != null && deleteRouteNotification(idNotification);
            if (result){
                message = "Notificacion eliminada";
            }else{
                message = "Error eliminando la notificacion";
            }

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            } else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        }catch (Exception e){
            return null;
        }


    }

    /**
     * Deletes one route notification and removes the route from the device when no other
     * notification on this device still uses it.
     */
    public boolean deleteRouteNotification(int notificationId) {
        try{
            GV500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);

            if(!modelDBMethods.deleteRouteNotification(notificationId))
                return false;

            GV500MDeviceInfo deviceInfo=modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(notif.deviceId);
            // An empty result means the deleted notification was the last one on the route for
            // this device.
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
            if (notifications.size() == 0) {
                //Quito de la db la relacion de ruta con dispositivo
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
                //La habilito para enviar la solicitud de borrado al dispositivo
                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every notification on the route for this device and both relations, then queues the
     * deletes and records status 5. Returns true once the device is found.
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        GV500MDeviceInfo deviceInfo=modelDBMethods.getGV500MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) return false;

        appManager.devicesAdministration.getRouteInfo(routeId, true);

        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);

        //Quito de la db la relacion de ruta con dispositivo
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

        //La habilito para enviar la solicitud de borrado al dispositivo
        deleteRouteNotificationFromDevice(routeId, deviceInfo);

        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
        // Status 5 marks the route delete send. A null transaction from the sender throws here,
        // out of the method, to the caller.
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }

    /**
     * Queues the removal of a route's notification setting and records status 5 when it was
     * queued.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, GV500MDeviceInfo deviceInfo) {
        try {

            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);

            TransactionInfo transactionInfo= sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null) return false;

            if (!transactionInfo.sendOK) {
                return false;
            }

            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

            return true;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Builds and queues the delete message for a route's notification setting; a null builder
     * result gives null.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if (transactionInfo == null)
                return null;

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }



    /**
     * Builds and queues the delete message for the route line itself.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,
                                                          GV500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo= null;

            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0L;

            boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent) {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * This method is invoked by the web browser in order to get all the active Route Notifications
     * Configurations of a device for the current user.
     *
     * @param request The HttpServletRequest
     * @param session The HttpSession
     * @return The related XML
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Request wrapper for the route list; a missing session user or deviceId gives null.
        try
        {
            GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));

            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch (Exception e) {
            return null;
        }
    }
    /**
     * Lists the user's active route notifications for the device inside RouteNotificationsConfigs,
     * skipping entries that fail.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            Vector notifications=modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
            StringBuffer xml=new StringBuffer("<RouteNotificationsConfigs>");

            for (int i=0;i<notifications.size();i++)
            {
                try {
                    GV500MRouteNotificationConfig notif=(GV500MRouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);

                    if (resultXML!=null)
                    {
                        xml.append(resultXML);
                    }
                } catch (Exception e){
                }
            }

            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }






    /**
     * Serialises one route notification. RouteName and RouteColor are written outside CDATA, and a
     * null routeInfo throws, which gives null.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(GV500MRouteNotificationConfig notif) {
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<RouteNotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");

            xml.append("<UserId>" + notif.userId + "</UserId>");
            // The route fields come from the attached routeInfo, not from the notification's own
            // routeId.
            xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
            xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
            xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA +  "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB +  "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days +  "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight +  "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime +  "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime +  "]]></StartTime>");
            xml.append("<EndTime><![CDATA[" + notif.endTime +  "]]></EndTime>");
            xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
            xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");

            xml.append("</RouteNotificationConfig>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }

    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
        try {
            // the notification must belong to the requested device
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GV500MRouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
            if (notif == null) {
                return null;
            }
            StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Route notifications are loaded by id alone, so the device id is compared as well as the user
     * id.
     */
    private GV500MRouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId){
        GV500MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
        HttpSession session = request.getSession(false);
        GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
        return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
    }

    /**
     * A null keepalive XML makes toString throw, and the wrapper logs the error and returns null.
     */
    public String getXMLGetLastKeepalive(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Status is OK only when a keepalive exists and is recent enough. A keepalive 120000 ms ago
     * gives OK with TimeDifferenceFromNow 120000; no keepalive gives FAIL with empty text.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice){
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            long now = System.currentTimeMillis();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
            String status = "FAIL";
            String dateString = "";
            // The difference is computed before the check, so with no keepalive, 0, it equals the
            // whole current epoch time.
            long timeDifference = now - lastKeepAlive;
            if(lastKeepAlive>0){
                dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);

                // keepalive counts as current if received within the last 650 seconds
                if(timeDifference < 650000L){
                    status = "OK";
                }
            }

            return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Every value goes in CDATA, including the millisecond numbers.
     */
    public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
        try {
            StringBuffer xml = new StringBuffer("<LastKeepAlive>");
            xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
            xml.append("<TimeInText><![CDATA[" +dateString+"]]></TimeInText>");
            xml.append("<Status><![CDATA[" + status + "]]></Status>");
            xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
            xml.append("</LastKeepAlive>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Serialises one allowed service as id, name and description.
     */
    public StringBuffer makeServiceXML(GV500MService service){
        try {
            StringBuffer xml = new StringBuffer();

            xml.append("<Service>");
            xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
            xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
            xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
            xml.append("</Service>");
            return xml;
        } catch (Exception e) {
        }
        return null;

    }
    /**
     * Request wrapper; the session is not used.
     */
    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A service that fails to cast or serialise is skipped on its own.
     */
    public StringBuffer getXMLAllowedServices(int deviceId) {
        try {
            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");
            for (int i = 0; i < allowedServices.size(); i++) {
                try {
                    GV500MService service = ((GV500MService) allowedServices.elementAt(i));
                    StringBuffer resultXML = makeServiceXML(service);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e1) {
                }
            }
            xml.append("</Services>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Serialises one fuel reading with its position and the change in litres and percentage.
     */
    public StringBuffer makeXMLAnalogFuelRead(GV500MAnalogFuel fuelRead){
        try{
            StringBuffer xml = new StringBuffer();
            xml.append("<FuelRead>");
            xml.append("<DeviceId>"+fuelRead.deviceId+"</DeviceId>");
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
        }catch (Exception e) {
        }
        return null;
    }

    /**
     * Looks back 3 days, 259,200,000 ms, a value that fits in int, so the int arithmetic is exact.
     * No reading in that window gives null rather than an empty element.
     */
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
        try{
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // 3 × 24 × 3600 × 1000 stays below the int limit of 2,147,483,647, so no long literal
            // is needed here.
            long minTime = System.currentTimeMillis()-3*24*3600*1000;
            GV500MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
            if (analogFuelRead == null) {
                return null;
            }
            StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
        }catch(Exception e){
            logger.error("Exception", e);
        }

        return null;
    }

    /**
     * interval is given in minutes. Because it is held as a long, the product is computed in long,
     * so 90 gives 5,400,000 ms.
     */
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
        try{
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // An interval that is missing or not a whole number throws, and the error is logged
            // before null is returned.
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            // The window runs from interval minutes before now up to now.
            long from = to - interval*60*1000;
            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for(int i=0;i<reads.size();i++){
                // A row of another type throws here, and with no inner catch the whole reply
                // becomes null.
                GV500MAnalogFuel read = (GV500MAnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux!=null){
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }catch(Exception e){
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Uses the same window and element names as the readings, FuelReads and FuelRead, filled with
     * alert rows.
     */
    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
        try{
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to - interval*60*1000;
            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for(int i=0;i<reads.size();i++){
                GV500MAnalogFuel read = (GV500MAnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux!=null){
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");
            return xml.toString();
        }catch(Exception e){
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * Special reports are looked up by customer and model id.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId,int modelId){
        try{
            Vector specialReports =appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
            return makeXMLAllSpecialReports(specialReports);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * A report that fails to cast or serialise is skipped on its own.
     */
    public  StringBuffer makeXMLAllSpecialReports(Vector specialReports){
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReports>");
            for (int i = 0; i < specialReports.size(); i++) {
                try {
                    SpecialReport report = ((SpecialReport) specialReports.elementAt(i));
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e1) {
                }
            }
            xml.append("</SpecialReports>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Description is written outside CDATA, unlike the two names.
     */
    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReport>");
            xml.append("<Id>"+report.id+"</Id>");
            xml.append("<ModelId>"+report.modelId+"</ModelId>");
            xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
            xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
            xml.append("<Description>"+report.description+"</Description>");
            xml.append("</SpecialReport>");
            return xml;
        } catch (Exception e) {
        }
        return null;
    }

   /**
    * Stores a mail-only zone notification for a given user without an HTTP request: SMS is off,
    * the phones are empty and the operators are 0. With allTime the window is forced to the whole
    * day; otherwise the same HH:MM parsing as the request handlers decides overnight.
    */
   @Override
   public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA,String mailB,boolean allTime, String startTime, String endTime, int days) {
       try{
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

            // startTime and endTime must be HH:MM here; :00 is appended below for storage.
            if (!allTime) {
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                // a window that ends at or before its start wraps past midnight
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                } else {
                    overnight = false;
                }
            } else {
                // The whole-day window replaces whatever times were passed in.
                startTime = "00:00:00";
                endTime = "23:59:59";
            }

            // The shared synchronized insert sends the zone and the combined setting exactly as
            // the request path does.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime,
                    phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

            // On success InsertId carries the new id, and Message is a fixed sentence instead of
            // OK.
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
        }
        return null;
    }

}
