/*
 * Serves per-device web requests for one tracker model. editDeviceParameter and getConfig choose a
 * handler by the numeric specificAction request parameter, and each handler answers with XML built
 * by hand. Configuration goes through modelDBMethods. History, positions, keepalives and fuel
 * reads go through resultsDB. The session attribute userInfo identifies the caller for privilege
 * and ownership checks. Edits write the database, read the row back, raise a need-config flag,
 * build a transaction with messageBuilder, queue it, then record the send.
 * setDeviceDistributionGroup must fill distributionGroupInfo before any results-database or
 * command-socket use. The request handlers turn any exception into a null reply.
 */
package evsatia;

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

public class GV55SpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Application controller that gives access to its own database controller and to
	 * devicesAdministration. Through it this class reads user info, privileges, device basics,
	 * special reports, zones, routes and reminders.
	 */
	GarneTroAppController appManager;
	/**
	 * Database controller supplied by the caller. Through it this class sets the need-config and
	 * send-config flags, keeps device-zone and device-route relations, reads distribution groups
	 * and looks up cell positions.
	 */
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Socket to the command server, used only by the urgent send path in sendSingleCommand.
	 * closeConnection replaces it with a fresh, unconnected Socket. validateSocketConnection then
	 * reports that socket as not connected, which forces a reconnect on the next urgent send.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over conexionAlTerminal. It stays null until connectToDeviceMessagesServer
	 * succeeds. Bytes sit in the buffer until flush, which is why sendMessageNOW flushes after
	 * every message.
	 */
	public BufferedOutputStream streamOutput = null;
	/**
	 * Configuration reads and writes for this model. The constructor hands this same instance to
	 * messageBuilder, so the builder and this controller work through one object.
	 */
	public GV55DBMethods modelDBMethods;
	/**
	 * Results database that holds positions, command history, connection health, keepalives and
	 * fuel reads. validateAndConnectToResultsDB connects it on demand, and releaseResources
	 * disconnects it.
	 */
	public GV55DBMethods_Results resultsDB;
	/**
	 * Connection settings for the results database and for the command server. The field stays
	 * null until setDeviceDistributionGroup succeeds; until then every attempt to connect either
	 * one fails and returns false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Builds the device transactions, each a message text plus a transaction id, that the
	 * sendConfig and sendDelete methods queue. It also exposes modelDBMethods, which the insert
	 * methods use for device lookups.
	 */
	GV55SpecificMessageBuilder messageBuilder;
	
	Logger logger = Logger.getLogger(GV55SpecificDeviceWebController.class);
	
	/**
	 * Nothing connects here. The results database and the command socket are opened on first use,
	 * and both depend on setDeviceDistributionGroup having run first.
	 */
	public GV55SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		super();
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		// Each controller gets its own results-database object, so its connection state is not
		// shared with other controllers.
		this.resultsDB = new GV55DBMethods_Results();
		this.modelDBMethods = new GV55DBMethods(dataBaseController);
		
		// The builder receives the shared model methods and the server name, so every message it
		// builds can read the same configuration rows this class writes.
		this.messageBuilder = new GV55SpecificMessageBuilder(this.dataBaseController, 
															this.modelDBMethods, 
															appManager.serverName);
	}
	
	
	/**
	 * Looks up the connection settings by the device's messageDistributor. Any failure is
	 * swallowed, so the field keeps its earlier value, which is null on a new controller, and
	 * later connects then fail quietly.
	 */
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try
		{	
			distributionGroupInfo = 
				dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e){}
	}
	
	/**
	 * Dispatches write operations by specificAction. A missing or non-numeric code makes parseInt
	 * throw and the method return null, and an unknown code also returns null. The deviceId
	 * argument is not read here, because each handler reads its own deviceId request parameter.
	 */
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			
			switch(specificAction)
			{
				// Codes group by area. 1 to 70 edit device functions, 100 to 105 insert
				// notifications, 109 to 115 edit notifications or input events, 119 to 127 delete
				// or reset them, and 140 drives a digital output. Handlers that take the session
				// need it for the owning user id.
				case 1: return getXMLEditIgnitionAlarmConfig(request);
				case 2: return getXMLEditMotorDisableConfig(request, session);	
				case 10: return getXMLEditMovementAlarmConfig(request);
				case 20: return getXMLEditPanicButtonAlarmConfig(request);
				case 30: return getXMLEditLongStopEventConfig(request);
				case 40: return getXMLEditCallConfig(request);
				case 45: return getXMLEditAutoAnswerCallConfig(request);
				case 50: return getXMLEditTrackingConfig(request);
				case 60: return getXMLEditSpeedAlertConfig(request);
				case 70: return getXMLEditDistanceMeterConfig(request);
				
				//EVENTS AND NOTIFICATIONS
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
				
				case 140: return getXMLEditDigitalOutputConfig(request);
				
				// An unlisted code gives null, the same reply a failing handler gives, so the
				// caller cannot tell the two apart.
				default: return null;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Closes the command socket, then disconnects the results database. closeConnection catches
	 * its own errors, so the disconnect still runs when closing the socket fails.
	 */
	public void releaseResources()
	{
		try
		{
			this.closeConnection();
			this.resultsDB.desconectar();
		}
		catch(Exception e){}
	}
	
	/**
	 * Dispatches read operations by specificAction. 0 builds the whole configuration page, 1 to 70
	 * return single settings and histories, 100 to 115 notifications, 140 and 141 digital outputs,
	 * 500 allowed services, and 700 to 702 fuel data.
	 */
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
				
			switch(specificAction)
			{
				// Code 0 needs the session, because privileges decide which parts of the page are
				// included.
				case 0: return getXMLGetAllDeviceConfig(request, session);
				
				case 1: return getXMLGetIgnitionAlarmConfig(request);
				case 2: return getXMLGetMotorDisableConfig(request);
				case 3: return getXMLGetIgnitionCommandsHistory(request);
				case 4: return getXMLGetLastKeepalive(request);
				case 5: return getXMLGetAllNotifs(request, session);
				
				case 10: return getXMLGetMovementAlarmConfig(request);
				case 12: return getXMLGetConnectionHealthHistory(request);
				
				// Code 20 is accepted but answers null, the same reply as an unknown code.
				case 20: return null;//panic button
				
				case 30: return getXMLGetIdleTimeAlarmConfig(request);
				
				case 40: return getXMLGetCallConfig(request);
				case 45: return getXMLGetAutoAnswerCallConfig(request);
				case 50: return getXMLGetSpeedAlertConfig(request);
				case 60: return getXMLGetTrackingConfig(request);
				case 70: return getXMLGetDistanceMeterConfig(request);
				
				// Allowed services are keyed by device only; the session argument is passed along
				// but not read by that handler.
				case 500: return getXMLAllowedServices(request, session);
				
				//EVENTS AND NOTIFICATIONS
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
				
				case 140: return getXMLGetDigitalOutputConfig(request);
				case 141: return getXMLGetDigitalOutputsHistory(request);
				
				// The fuel codes connect the results database before reading, so they fail with
				// null when distributionGroupInfo is not set.
				case 700: return getXMLGetLastAnalogFuelRead(request);
				case 701: return getXMLFuelReadsWithinInterval(request);
				case 702: return getXMLFuelAlertsWithinInterval(request);
					
				default: return null;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Saves the auto-answer settings from the enabled and mode parameters and reports an
	 * AdminResult. InsertId is the text null, because no new row id comes back from an edit.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// mode picks the ring count inside editDeviceAutoAnswerCallProperties: 0 gives 1 ring,
			// 1 gives 3, and any other value gives 0.
			int mode = Integer.parseInt(request.getParameter("mode"));
			// The phone list is passed as an empty string; no phones parameter is read from the
			// request.
			String phones = "";
			boolean result = false;
			
			// AdminResult layout shared by the edit handlers: Message is OK or ERROR, then
			// InsertId, then OperationResult true or false. Message and OperationResult both come
			// from the same boolean.
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Saves the call settings and reports an AdminResult. phoneToCall is passed as received, so a
	 * missing parameter reaches the database as null.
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
			// editDeviceCallProperties has no catch of its own. An exception inside it lands in
			// this method's catch, and the reply becomes null instead of an ERROR result.
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Turns tracking on or off and keeps three dependent features in step with it: start/stop
	 * mode, harsh driving and crash detection all follow the enabled value. Only the tracking edit
	 * decides the reported result; the dependent edits' outcomes do not reach the reply.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			boolean result = false;
			
			// Starts from the stored tracking row and changes only enabled, so every other stored
			// field goes into the message unchanged.
			GV55TrackingConfig trackingConfig =	modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The device's allowed digital inputs go to makeConfigTrackingMessage together with
			// the tracking config.
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			
			//BASED ON THIS, THEN WE ENABLE HARSH DRIVINIG ALERTS
			
			GV55StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			// The three dependent configs are read before the branch, so each edit below sends the
			// stored row with only the one field changed.
			GV55HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV55CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			
			// Enabling sets start/stop mode 1 and enables harsh driving and crash detection. The
			// else branch also clears long_stop_enabled, which matches
			// getXMLEditLongStopEventConfig forcing mode 1 whenever long stop is enabled.
			if(enabled == 1)
			{
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			else
			{
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				
				editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 0;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * The speed parameter has the form value-units, e.g. 50-mph. The typed value and unit are kept
	 * for display, and the value is converted for the device: 50 mph becomes round(80.4672) = 80
	 * km/h, while 80-km/h stays 80.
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
			
			// Text without a hyphen has no index 1, so the array access throws and the handler
			// returns null.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// An unknown unit makes getSpeedInKMH return null. Unboxing that null into the int
			// throws, and the outer catch returns null.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			// The stored row is loaded so that editDeviceSpeedAlertProperties can overwrite only
			// enabled and maxSpeed before the message is built.
			GV55SpeedAlertConfig speedAlertConfig =	modelDBMethods.getSpeedAlertConfig(idDevice);
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Emits only the device id and the enabled flag, under the element name TrackingConfiguration.
	 * makeXMLTrackingConfig uses TrackingConfig and leaves out the id.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{
			GV55TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Saves the ignition alarm enabled flag and queues it to the device through
	 * editDeviceIgnitionProperties. It reports an AdminResult whose InsertId is the text null.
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
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Records who issued a motor disable change. The user name is the login of the session user,
	 * or the fixed name admin when an administrator is logged in as that user.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			// A missing session attribute throws at userInfo.userId, and the handler returns null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = 
				appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			String userName = userCompleteInfo.login;
			// adminLoggedAsUser decides the name stored with the command, so history rows from an
			// administrator show admin rather than the customer's login.
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			else
				userName = userCompleteInfo.login;
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The user name travels into the results-database command history together with the
			// transaction id.
			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Sets one digital output. outputNumber selects the output row and outputValue its new state,
	 * both parsed as integers from the request.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// editDeviceDigitalOutputConfig needs the results database for its history rows. With
			// no connection it returns false and the reply is ERROR.
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
	 * Builds the full configuration page for a device, including only the parts the caller's
	 * privileges allow. viewBasicConfig adds speed, tracking and keepalive. viewAdvancedConfig
	 * adds the remaining device settings and input and output lists. reports adds the customer's
	 * special reports. Services and notifications follow after DeviceConfig.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			//get the account privileges to show this info or not
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
    		appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
    		// Privileges are read from the database on each request rather than taken from the
    		// session object, so a change takes effect on the next page load.
    		UserAccountPrivileges userPrivileges = 
    			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// deviceInfo supplies the clientId and model used by the special reports lookup.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			StringBuffer aux = null;
			xml.append("<DeviceConfig>");
			
			// Each part builder returns null on failure. The null checks skip that part, so the
			// page is still sent without it instead of failing as a whole.
			if(userPrivileges.viewBasicConfig)
			{
				aux = getXMLSpeedAlertConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetTrackingConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetLastKeepalive(idDevice);
				if(aux != null)
					xml.append(aux);
			}
			
			// The advanced parts include the start/stop, movement, input event and digital output
			// sections, which the basic view leaves out.
			if(userPrivileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				if(aux != null)
					xml.append(aux);

				aux = getXMLGetCallConfig(idDevice);
				if(aux != null)
					xml.append(aux);

				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetDistanceMeterConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetStartStopConfig(idDevice);
				if(aux != null)
					xml.append(aux);

				aux = getXMLGetMovementAlarmConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if(aux != null)
					xml.append(aux);
			}
			
			if(userPrivileges.reports)
			{
				// Special reports are chosen by the device's customer and model, not by the device
				// itself.
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			
			//ALLOWED SERVICES
			xml.append(getXMLAllowedServices(idDevice));
			
			// Notifications are built for the session user, so two users see different lists for
			// the same device.
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Request wrapper over the builder below. It takes the device from the request and the user
	 * from the session; a null from the builder throws on toString and the reply is null.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	

	
	
	//********* NOTIFICACIONES DEL DISPOSITIVO *********************************************
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		
		// Builds the notification groups this user may configure. Basic, digital input, analog
		// input and reminders need any of the status, limits or security privileges. The distance
		// groups need configDistanceNotif, and zones and routes need configZoneNotif. A user with
		// none of them gets an empty DeviceNotitications element.
		try{
			
			// A failed user or privilege lookup throws at the first field access below, and the
			// whole reply becomes null.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux=null;
			
			// One check covers three privileges, so a user with any one of them sees all four
			// basic groups.
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
			//grupo basicas
			
			xml.append("<Basic>");
			
			aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}
			xml.append("</Basic>");
			
			//grupo entradas digitales
			
			xml.append("<DigitalInputs>");
				
			aux  = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}	
			
			xml.append("</DigitalInputs>");
			
			//se agrega la configuracion de las entradas analogicas
			
			xml.append("<AnalogInputs>");
			
			aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
			if(aux!=null){
				xml.append(aux);
			}	
			
			xml.append("</AnalogInputs>");
			
			//se agregan las reminders
			
			xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			
			} //permiso notif
			
			if(privileges.configDistanceNotif){
			//grupo Total y Partial a distancias
			
			xml.append("<Distance>");
			
			xml.append("<Partial>");
			
			// PARTIAL and TOTAL are passed as the type filter, so each subgroup lists only the
			// distance notifications of that type.
			aux = getXMLAllDistanceNotificationsConfig(idDevice,userId, "PARTIAL");
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Partial>");
			
			xml.append("<Total>");
			
			aux = getXMLAllDistanceNotificationsConfig(idDevice,userId, "TOTAL");
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Total>");
			xml.append("</Distance>");
			
			} //permiso dist
			
			// Zone and route lists share the configZoneNotif privilege; there is no separate route
			// privilege.
			if(privileges.configZoneNotif){
			
			//grupo ZoneAlarms
			
			xml.append("<Zones>");
			
			aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Zones>");
			
			//grupo RouteAlarms
			
			xml.append("<Routes>");
			
			aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
			if(aux!=null){
				xml.append(aux);
			}
			
			xml.append("</Routes>");
			
			} // permiso ala
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

//TRACKING=================================================

	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			// A null from the builder throws on toString, and the catch turns it into a null
			// reply.
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	
/**
 * Reads the stored ignition alarm setting. A missing row is logged and gives null.
 */
public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
	
	try{
		GV55IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(config==null){
			logger.debug("CONFIG IGNITION ES NULL");
			return null;
		}
		return makeXMLIgnitionAlarmConfig(config);        
	}catch(Exception e){
		logger.error("Exception", e);
		return null;
	}
}
	
	/**
	 * Only the enabled flag is serialised.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GV55IgnitionSensorConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Formats a UTC instant in the device's fixed offset by building a custom GMT zone ID from the
	 * offset in hours. For -3.5 the sign is -, the hours 3 and the minutes 0.5 × 60 = 30, giving
	 * GMT-3:30; for 5 it gives GMT+5:00. TimeZone returns GMT for an ID it cannot parse. Any
	 * failure, including a null offset, returns the text null.
	 */
	public String getTimeInStringInSelectedTimeZone(long	timeInMillisUTC, Float offsetInHours){
		
		try{
	    
	    Calendar time = Calendar.getInstance();

	    time.setTimeInMillis(timeInMillisUTC);
	    
	    String timeZone="";
	    
	    //pasa el offset a un ID de timeZone 
	    if(offsetInHours<0){
	    	timeZone+="-";
	    }else{
	    	timeZone+="+";
	    }
	    
	    // The sign is recorded first and the offset then reduced to its size, so floor behaves the
	    // same for negative offsets: floor(3.5) is 3, where floor(-3.5) would be -4.
	    offsetInHours = Math.abs(offsetInHours);
	    
	    //primero las hora
	    
	    int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
	    
	    timeZone+=hoursInt;
	    
	    //despues los minutos
	    
	    int minutesInt = (new Double((offsetInHours-Math.floor(offsetInHours))*60)).intValue();

	    // A whole-hour offset gives 0 minutes, which needs two digits to form a valid custom ID,
	    // hence the literal :00.
	    if(minutesInt==0){
	    	timeZone+=":00";
	    }
	    else{
	    	timeZone+=":"+minutesInt;
	    }
	    
	    //ya tenemos ahora el ID, se usa para setear la calendar
	    time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
	    
	    //obtener el ID
	    String timeZoneId = time.getTimeZone().getID();

	    // The fields are read after the zone is set, so they are local to the offset rather than
	    // UTC.
	    int day = time.get(Calendar.DAY_OF_MONTH);

	    // Calendar months start at 0, so one is added for display.
	    int month = time.get(Calendar.MONTH)+1;

	    int year=time.get(Calendar.YEAR);
	    
	    int hour = time.get(Calendar.HOUR_OF_DAY);
	    
	    Integer minutes = time.get(Calendar.MINUTE);
	    Integer seconds = time.get(Calendar.SECOND);
	    
	    String minutesString ="";
	    
	    // Minutes and seconds are padded to two digits; hour, day and month are not. Nine o'clock
	    // five minutes seven seconds is written as 9:05:07.
	    if(minutes>=10){
	    	minutesString = minutes.toString();
	    }else{
	    	minutesString = "0"+minutes;
	    }
	    
	    String secondsString ="";
	    
	    if(seconds>=10){
	    	secondsString = seconds.toString();
	    }else{
	    	secondsString = "0"+seconds;
	    }
	    
		// The text ends with the zone ID that TimeZone reports for the custom zone, in normalised
		// form such as GMT-03:30, followed by a fixed format hint.
		String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
		
		logger.debug(fullText);

	    return fullText;

		}catch(Exception e){
			return "null";
		}
	}
	
	

//LOADS===========================================================================================
	
	//DISABLE MOTOR==================================
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		
		// Wrapper that returns the motor disable state for the deviceId parameter. A parse failure
		// or a null result both give null.
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetMotorDisableConfig(idDevice).toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	
	}
	
	
	//DI0
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
		
		// Both deviceId and outputNumber are required. A missing one fails parseInt and the reply
		// is null.
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
                        
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	
	}
	
	/**
	 * Uses the form layout (isHistory false), so both value names and the type are included.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		
		try{
			GV55DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config==null){
				return null;
			}
			return makeXMLDigitalOutputConfig(config, false);        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Adds a readable last-command time in the device's offset before serialising. A zero
	 * lastSentCommandTimeMillis means no command time is recorded, and it leaves the text empty.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
			
		
		try{
			GV55MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString="";
			
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
	        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Status and times go inside CDATA. A null status string is written as the text null, because
	 * string concatenation turns null into that word.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GV55MotorDisableConfig config){
		
		try {
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			//ENABLED
			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//ULTIMO
			
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
//HISTORIAL===========================================================================================================
	
	//******ENABLE MOTOR********************************************
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
			
			try {
				
	            // History reads need the results database, which is connected on demand from
	            // distributionGroupInfo.
	            if(!validateAndConnectToResultsDB()){
					return null;
				}
	            
	            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	            
	            //solo la historia de los ultimos 30 dias
	            long compareTime = System.currentTimeMillis()-2592000000L;
	            
	            // Only rows newer than the cutoff come back. The cutoff offset of 2,592,000,000 ms
	            // equals 30 × 86,400,000.
	            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
	            
	            logger.debug(compareTime);
				
				StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
				
				// Each row is serialised on its own, so a bad row is skipped and the rest of the
				// history still appears.
				for(int i=0;i<history.size();i++){
					try {
						GV55MotorDisableConfig info = (GV55MotorDisableConfig) history.elementAt(i);
						// This history uses getMotorConfigXML, whose layout adds receive time and
						// user name to the current-state layout.
						StringBuffer aux = getMotorConfigXML(info);
						if(aux!=null){
							xml.append(aux);
						}
					} 
					catch (Exception e) { }	
				}				
				
		
				xml.append("</IgnitionCommandsHistory>");
								
				return xml.toString();
				
	        
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
			
			
		}
	
	/**
	 * Same 30-day window as the ignition history. The rows are serialised with the history layout
	 * of the digital output XML.
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		
		try {
			
            if(!validateAndConnectToResultsDB()){
				return null;
			}
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            //solo la historia de los ultimos 30 dias
            long compareTime = System.currentTimeMillis()-2592000000L;
		
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
            logger.debug(compareTime);
            
            
			// A null history, e.g. from a failed query, throws inside the builder and yields a
			// null reply.
			return makeXMLHistoryDigitalOutputs(history).toString();
            
        
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
		
		
	}
		//BUSCA RESULTADOS DE CONNECTION HEALTH
    public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		
		try {
            
            
            // The connection check comes first, because both the history query and the device
            // lookup below run as part of this one reply.
            if(!validateAndConnectToResultsDB()){
				return null;
			}
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            //solo la historia de los ultimos 7 dias
            long compareTime = System.currentTimeMillis()-604800000L;
            
            // Device info is fetched once, for its timeOffset_hours, which is then used to format
            // every row's time.
            GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
            
            // The 604,800,000 ms window equals 7 × 86,400,000.
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i=0;i<history.size();i++){
			  try{
				GV55ConnectionHealth info = (GV55ConnectionHealth) history.elementAt(i);
				StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
				if(aux!=null){
					xml.append(aux);
				}
			  }catch(Exception e){}
			}
			
			xml.append("</ConnectionHealthHistory>");
					
			
			return xml.toString();
            
        
			}catch(Exception e){
				logger.error("Exception", e);
				return null;
			}
    }

	
	/**
	 * History layout for a motor command. Unlike makeXMLMotorDisableConfig it reads statusString
	 * instead of statusOfLastCommand, and it adds the receive time and the issuing user name.
	 */
	public StringBuffer getMotorConfigXML(GV55MotorDisableConfig config){
	try{
	        
	        StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
	        
	        //ENABLED
	        
	        xml.append("<Enabled>"+config.enabled+"</Enabled>");
	        
	        //ULTIMO
	        
	        xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
	        // The time text is taken as stored on the row; this method does no time-zone
	        // formatting of its own.
	        xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
	        xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
	        xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
	        xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
	        xml.append("<Username><![CDATA["+config.username+"]]></Username>");
	        
	        xml.append("</MotorDisableConfig>");
	        
	        return xml;
	}catch(Exception e){
		e.printStackTrace();
		return null;
	}
	}
	
	
	/**
	 * A time of zero or less leaves TimeInText empty, while TimeInMillis still shows the raw
	 * value.
	 */
	public StringBuffer getConnectionHealthXML(GV55ConnectionHealth info,GV55DeviceInfo deviceInfo){
		
		try{
			
			String timeDate="";
			
			if(info.time_millis>0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");
			
			return xml;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	//TRACKING===========================================================================================================

	//****** TRACKING OPTIONS******************************************
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		
		// Wrapper for the movement alarm; any parse failure or null result gives a null reply
		// without logging.
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetMovementAlarmConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		
		try{
			GV55MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Emits enabled, distance and on_alarm_action exactly as stored.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GV55MoveAlarmConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//MAGNITUD
			xml.append("<Distance>" + config.distance + "</Distance>");
			
			//ON ALARM
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//****** TIME SINCE IDLE******************************************
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		
		// The idle-time request (code 30) is answered from the start/stop row, because the
		// long-stop settings are stored there.
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetStartStopConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		
		try{
			GV55StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLLongStopConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * The element is LongStopAlarmConfig and carries only long_stop_enabled and long_stop_time;
	 * the start/stop mode is not shown.
	 */
	public StringBuffer makeXMLLongStopConfig(GV55StartStopConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			
			//STOP TIME
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//****** DISTANCE METER TRACKING******************************************
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetDistanceMeterConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		
		try{
			GV55DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Only totalDistance is emitted.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GV55DistanceMeterInfo config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			//Total Distance
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//** ALERTS *****************************************************
	
	//*** CALL *********************************************************************
	public String getXMLGetCallConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetCallConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		
		try{
			GV55CallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLCallConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * phone_to_call goes inside CDATA, so characters such as + or & reach the client as text.
	 */
	public StringBuffer makeXMLCallConfig(GV55CallConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//PHONE

			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** AUTO ANSWER *********************************************************************
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		
		try{
			GV55AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Maps the stored ring count back to the mode the client sends. More than one ring is mode 1,
	 * otherwise mode 0. Rings written by editDeviceAutoAnswerCallProperties give 3 → 1 and 1 → 0,
	 * and an unknown mode, stored as 0 rings, reads back as 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(GV55AutoAnswerCallConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//MODE

			int mode = 0;
			if(config.numberOfRings>1){
				mode = 1;
			}
			
			xml.append("<Mode>" + mode + "</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** SPEED *********************************************************************
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLSpeedAlertConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	/**
	 * Reads the stored speed alert. A missing row gives null, which getXMLGetAllDeviceConfig
	 * skips.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		
		try{
			GV55SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	public StringBuffer makeXMLSpeedAlertConfig(GV55SpeedAlertConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			//SPEED

			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			// Speed is the stored km/h value, while SpeedToShow and UnitsToShow keep what the user
			// typed. After a 50-mph edit the three elements read 80, 50 and mph.
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	//*** TRACKING  *********************************************************************
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		
		try {
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
             
			return getXMLGetTrackingConfig(idDevice).toString();
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		
		try{
			GV55TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			return makeXMLTrackingConfig(config);
	        
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Only the enabled flag is serialised.
	 */
	public StringBuffer makeXMLTrackingConfig(GV55TrackingConfig config){
		
		
		try {
			
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			//ENABLED
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			xml.append("</TrackingConfig>");
			
			return xml;
			
		} catch (Exception e) {
			return null;
		}
	}


	
	/**
	 * Saves the long-stop settings. Enabling also sets start/stop mode 1 and turns on tracking,
	 * harsh driving and crash detection before the start/stop message is queued. Disabling changes
	 * only the two long-stop fields and leaves the mode and the other features as they are.
	 */
	public String getXMLEditLongStopEventConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
			
			// The rest of the stored start/stop row, including mode when disabling, is sent as it
			// is.
			GV55StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			
			//Verificar si hay que activar el Tracking
			if(enabled==1)
			{
				//Start/Stop Inteligente
				startStopConfig.mode = 1;
				
				//Activar Tracking
				GV55TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				// These dependent edits run first and their outcomes are not checked; only the
				// start/stop edit below sets the result.
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
				
				GV55HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
				GV55CrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
				
				//Activar Harsh Driving
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				//Activar Crash Detecton
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			// The start/stop row goes out with mode, long_stop_enabled and long_stop_time as set
			// above.
			result = editDeviceStartStopProperties(idDevice, startStopConfig);				
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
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
	 * Sets the stored total distance offset. setDeviceDistanceMeterOffset raises a need-config
	 * flag but queues no message.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// totalDistance is parsed as a long, so values beyond the int range are accepted.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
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
	 * Enables or disables the movement alarm with fixed values, distance 20 and on-alarm action 0.
	 * Only enabled comes from the request.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int distance = 20;
			int on_alarm_action = 0;
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = editDeviceMovementAlertProperties(idDevice,enabled,on_alarm_action,distance);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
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
	 * Takes no options besides deviceId. editPanicButtonAlertProperties only updates and re-reads
	 * the database row.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		try
		{
			//Request -------------------------------------------------------------------------
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			//Operation info ------------------------------------------------------------------
			boolean result = false;
			//Calling the method to set the new config in the databases and send it to the device 
			StringBuffer xml = new StringBuffer("<AdminResult>");
				
			result = editPanicButtonAlertProperties(idDevice);
			if (result)
				message="OK";
			else
				message="ERROR";
			
			//Setting the fields for the xml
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
	 * Follows the common edit order. The device must exist; the row is written, then read back so
	 * the message carries what the database holds. Then the need-config flag is raised, the
	 * message queued, and the sendTime and transaction id recorded under the send-config flag.
	 * Every step returns false on failure except the last, whose outcome does not change the
	 * result.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		// A device without communication parameters is treated as missing, and nothing is written.
		if (deviceInfo==null)
			return false;	
		
		//Inserting the new call configuration in the DB
		boolean result = modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall);
		if (!result)
			return false;

		//Getting the new call configuration as it is in the DB
		GV55CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		// The read-back row, not the request values, is what messageBuilder turns into the device
		// message.
		if(callConfig==null)
			return false;

		//Putting the NEED CONFIG Flag while waiting the config confirmation from the GPS device.
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_call",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new call configuration to the device
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		// A null transaction from sendConfigCallRequestToDevice throws here. This method has no
		// catch, so the exception reaches getXMLEditCallConfig, which returns null.
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB while waiting the config acknowlegment message from the GPS Device.
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_call",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	/**
	 * Converts mode to a ring count before storing: mode 0 stores 1 ring, mode 1 stores 3,
	 * anything else 0. The need-config flag is raised only after the row has been read back.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;	
		
		//Calculating the number of rings
		int numberOfRings = 0;		
		
		if(mode==0)
			numberOfRings = 1;
		else if (mode==1)
			numberOfRings = 3;
		
		//Inserting the new  configuration in the local DB
		boolean result = modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
		if (!result) {
			return false;
		}
		
		
		//Getting the new auto-answer call configuration as it is in the DB
		GV55AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null)
			return false;

		//Putting the NEED CONFIG Flag
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_autoanswercall",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new auto-answer call configuration to the device
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB while waiting the config acknowlegment message from the GPS Device.
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_autoanswercall",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	/**
	 * Stores only trackingConfig.enabled but sends the whole trackingConfig, together with the
	 * allowed digital inputs. Any exception returns false.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GV55TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Tracking configuration in the DB
			boolean result = modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled);
			if (!result)
				return false;
	
			if(trackingConfig==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_tracking",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Tracking Config ...
			TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if(!notifTransaction.sendOK)
				return false;

			// The send time and transaction id recorded here let the flag be matched to the
			// device's acknowledgement by transaction id.
			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_tracking",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Stores only config.enabled; the message is built from the whole config object passed in. Any
	 * exception returns false.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice, GV55HarshDrivingConfig config)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Harsh Driving configuration in the DB
			boolean result = modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled);
			if (!result)
				return false;
	
			if(config==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_harsh_driving",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Harsh Driving Config ...
			TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;

			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_harsh_driving",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Same steps as the harsh driving edit, under the crash detection flag name.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice, GV55CrashDetectionConfig config)
	{
		try
		{
			//Getting the device
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo==null)
				return false;
	
			//Inserting the new Crash Detection configuration in the DB
			boolean result = modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled);
			if (!result)
				return false;
	
			if(config==null)
				return false;

			//Putting the NEED Config Flag
			boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_crash_detection",idDevice);
			if(!putFlag)
				return false;
		
			//Sending the Crash Detection Config ...
			TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if(!notifTransaction.sendOK)
				return false;

			boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_crash_detection",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
			if(!flagChanged)
			{
				//ERROR
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Copies the new maxSpeed and enabled into the loaded config, so the message matches the
	 * database write. speedToShow and unitToShow are stored for display but not put on the config
	 * object. This method has no catch, so exceptions reach getXMLEditSpeedAlertConfig.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV55SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;	//Replacing old maxSpeed with latest
		speedAlertConfig.enabled = enabled;
		
		if (deviceInfo==null)
			return false;
		
		//Inserting the new Speed configuration in the DB
		boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow);
	
		if (!result)
			return false;

		if(speedAlertConfig==null)
			return false;

		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_speed",idDevice);
		if(!putFlag)
			return false;
	
		// The message is built from the in-memory config updated above rather than from a re-read
		// row.
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);	
		if(!notifTransaction.sendOK)
			return false;
	
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_speed",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}	
		return true;
		
	}
	
	/**
	 * Connects the results database up front, because every attempt is logged there. The output
	 * row is first written as NOT SENT with zero ids and times. It is overwritten with SENT, the
	 * transaction id and the send time once queuing succeeds. Status lives on the output row
	 * instead of the need-config and send-config flags.
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		boolean connectionOK = validateAndConnectToResultsDB();
		if(!connectionOK)
			return false;

		long now = System.currentTimeMillis();

		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		//Verify if the device exists
		if (deviceInfo==null)
			return false;

		// Time text for the history row, in the device's own offset.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Inserting the new Digital Output CONFIG in the database
		boolean result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L);

		//If the operation in the DB was no OK ...
		if (!result)
			return false;

		//Getting the just inserted CONFIG as it is in the DB
		GV55DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if(outputConfig==null)
			return false;

		//Getting the OutputValue
		String valueName = "";
		// valueName comes from the row read back: 0 picks value0Name, and any other value picks
		// value1Name.
		if(outputConfig.currentValue==0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;

		//Trying to send the new config to the device
		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);

		//If no confirmation about the configuration was received ....
		if(!notifTransaction.sendOK)
		{
			//ERROR
			//Insert the CONFIG attempt in the Results Database
			long transactionId = Long.parseLong(notifTransaction.transactionId);
			// The attempt is still logged, with status NOT SENT, a zero receive time and an empty
			// receive text, and the method returns false.
			resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, 
					outputConfig.currentValue, valueName, "NOT SENT", 
					now, nowInText, 0L, "");

			return false;
		}

		//If the new config was correctly sent to the device then log it properly ...
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		// Logs the queued command with status SENT. The receive time is logged as 0 and the
		// receive text as empty.
		resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, 
				outputConfig.currentValue, valueName, "SENT", 
				now, nowInText, 0L, "");

		//If the configuration notification was correctly sent, then store the SENT status in the DB
		result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L);
		if(!result)
		{
			//ERROR			
		}
		return true;		
	}
	
	/**
	 * Returns km/h for a value given in km/h or mph: 50 mph is 50 × 1.609344 = 80.4672, rounded to
	 * 80. Any other unit string, including a different case such as KM/H, returns null, and a null
	 * unit throws and returns null.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		Double kmh;
 		try{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}
			else if(unitsToShow.equals("mph"))
			{
				kmh = value*1.609344;
				return Math.round(kmh.floatValue());
			}
		}catch(Exception e)
		{
			return null;
		}
			
		return null;
	}
	
	/**
	 * Same edit order as the call settings, under the ignition flag name. This method has no
	 * catch, so exceptions propagate to the handler.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;	
		
		//Inserting the new ignition alarm configuration in the DB
		boolean result = modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled);
		if (!result)
			return false;

		//Getting the new ignition alarm configuration as it is in the DB
		GV55IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
			return false;

		//Putting the NEED CONFIG Flag
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_ignition",idDevice);
		if(!putFlag)
			return false;

		//Trying to send the new ignition alarm configuration to the device
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
			return false;

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_ignition",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	/**
	 * Logs every attempt to the results database with the user name, so the command history shows
	 * who sent it even when queuing fails. No need-config flag is raised before sending; only the
	 * send-config flag is set after a successful send.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		boolean connectionOK = validateAndConnectToResultsDB();
		if(!connectionOK)
			return false;

		long now = System.currentTimeMillis();

		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		//Verify if the device exists
		if (deviceInfo==null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Inserting the new Ignition Disable CHANGE in the database (devices table)
		boolean result = modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled);

		//If the operation in the DB was no OK ...
		if (!result)
			return false;

		//Getting the just inserted CONFIG as it is in the DB
		GV55MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		// The read-back row is what the device message and the history row carry, including its
		// enabled value.
		if(motorDisableConfig==null)
			return false;

		//Trying to send the new config to the device
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);

		//If no confirmation about the configuration was received ....
		if(!notifTransaction.sendOK)
		{
			//ERROR
			//Insert the CONFIG attempt in the Results Database
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
			return false;
		}

		//If the new config was correctly sent to the device then log it properly ...
		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);

		//If the configuration notification was correctly sent, then put the SEND CONFIG
		//Flag in the DB
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_motor_disable",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}
		return true;
	}
	
	/**
	 * Stores mode, long_stop_enabled and long_stop_time together, so callers must set all three on
	 * config before calling.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GV55StartStopConfig config)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;
		
		//Inserting the new Start/Stop configuration in the DB
		boolean result = modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode ,config.long_stop_enabled, config.long_stop_time);
		if (!result)
			return false;

		// The need-config flag is raised only after the row write succeeds.
		boolean putFlag = dataBaseController.putNeedConfigFlag("sp_evsatia_functions_start_stop",idDevice);
		if(!putFlag)
			return false;		
	
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);	
		if(!notifTransaction.sendOK)
			return false;
	
		boolean flagChanged = dataBaseController.changeSendConfigFlagAndStatus("sp_evsatia_functions_start_stop",idDevice,1, notifTransaction.sendTime,notifTransaction.transactionId);
		if(!flagChanged)
		{
			//ERROR
		}	
		return true;
	}
	
	/**
	 * Only the database and a need-config flag change here; no device message is queued.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		//Getting the device
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo==null)
			return false;
		
		//Inserting the new distance meter offset in the DB
		boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
		if (result)
		{
			//The result of putting the flag does not change the outcome
			dataBaseController.putNeedConfigFlag("sp_evsatia_functions_distance_meter",idDevice);
		}
		else
			return false;
		
		return true;
	}
	
	/**
	 * Concatenates one PositionResult per point with no wrapper element, so the caller supplies
	 * the enclosing tag. A failed point is skipped. A null point list, as when the results
	 * database cannot connect, throws on size and returns null.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime) { 
		try
		{
			StringBuffer xml = new StringBuffer();
			GV55ResultPoint result;
			StringBuffer resultXML;
			
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i=0; i<points.size();i++)
			{
				result = null;
				resultXML = null;
				try
				{
					result = (GV55ResultPoint)points.elementAt(i);
					resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
					
				}
			}
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	
	//GET XML METHODS
	public StringBuffer getXMLResultPointInfo(GV55ResultPoint result){
		// Writes every point with HasCellPosition 0 and its stored coordinates, whatever its
		// location type. It also includes Battery, which the position status replies leave out.
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			// latitude and longitude are objects; a null one throws, and the caller skips this
			// point.
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			// The four cell fields are joined with spaces into one CellId value.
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
			// Each input's value, category and event elements appear only when its Has flag is
			// true.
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
			return xml ;
		}catch(Exception e){
			return null ;
		}
	}
	
	/**
	 * Creates a mail-only notification for a digital input event, owned by the session user and
	 * stored with status active. InsertId in the reply is the text null.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request , HttpSession session){
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the event's id in the allowed table, parsed as a number.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");	
			// Boolean.parseBoolean returns false for anything other than true in any letter case,
			// so a missing allTime means a timed window.
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			// startTime and endTime are expected as HH:MM. :00 is appended, and a start at or
			// after the end marks the window overnight: 22:00 to 06:00 gives 79,200 ≥ 21,600
			// seconds, so overnight is true.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				// Seconds in the request are not compared. A value already in HH:MM:SS form would
				// get a second :00 appended.
				startTime = startTime+":00";
				endTime = endTime+":00";
				// Equal times also count as overnight, e.g. 08:00 to 08:00.
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			String status = "active";	
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same parsing and time-window rules as the digital input insert, stored through the analog
	 * input notification table.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request , HttpSession session){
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
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			String status = "active";	
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * General notification with SMS and mail targets: two phones, each with an operator number,
	 * and two mail addresses. event1 and event2 are two flags stored together with the type text.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request , HttpSession session){
	try {
		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
		String message = "";
		String insertId = "null";
		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
		String type = request.getParameter("type");
		boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
		boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
		boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
		boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
		// Operators are required numbers; a missing one fails parseInt and the reply is null even
		// when SMS is off.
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
			String[] splittedStartTime = startTime.split(":");
			String[] splittedEndTime = endTime.split(":");
			int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			startTime = startTime+":00";
			endTime = endTime+":00";
			if(secondsStartTime>=secondsEndTime)
				overnight = true;
		}
		String status = "active";	
		boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status );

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
		} else
			xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		return xml.toString();
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}
	
	/**
	 * type carries source and name joined by a colon, so A:B gives source A and name B. Text
	 * without a colon throws on index 1 and returns null, and any parts after a second colon are
	 * dropped.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request , HttpSession session){
		try {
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
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			String status = "active";	
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status );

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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Updates a digital input notification only if it belongs to the session user. Otherwise the
	 * reply is null, not an ERROR AdminResult. getSession(false) returns null when there is no
	 * session, which throws and also yields null.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The lookup uses both device and notification id, so a notification that belongs to
			// another device is not found.
			GV55DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			// The update itself is keyed by notification id alone, which is why the device and
			// owner check above comes first.
			boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same ownership rule and time-window handling as the digital input edit, against the analog
	 * input table.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime+":00";
				endTime = endTime+":00";
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Renames an input event and switches it on or off. An event with canBeShutDown false is kept
	 * active whatever the request says.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			// A missing event throws at canBeShutDown, and the reply is null.
			GV55DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			if(!event.canBeShutDown)
				active = true;
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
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
			} else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}	
		
	/**
	 * After the owner check, all SMS, mail, event flag and time fields are replaced; the type is
	 * not changed.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
	try {
		String message = "";
		String insertId = "null";
		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
		
		if(!allTime){
			startTime = request.getParameter("startTime");
			endTime = request.getParameter("endTime");
			String[] splittedStartTime = startTime.split(":");
			String[] splittedEndTime = endTime.split(":");
			int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			startTime = startTime+":00";
			endTime = endTime+":00";
			if(secondsStartTime>=secondsEndTime){
				overnight = true;
			}
		}
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		GV55NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
		if (notif == null || notif.userId != auxUser.userId) return null;
		boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
		} else
			xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		return xml.toString();
	} catch (Exception e) {
		logger.error("Exception", e);
		return null;
	}
}
	
	


// ------------------------------------------------------------------------
// public methods
// ------------------------------------------------------------------------

    // getXMLEditDeviceOTHEREventNotificationConfig
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
        // Source and name cannot be changed here; only the targets, days and time window are
        // replaced.
        try
        {	
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // notification data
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

            // check if the time interval crosses midnight
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days= Integer.parseInt(request.getParameter("days"));
            // The same HH:MM handling and overnight rule as the other notification edits.
            if (!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                if (secondsStartTime >= secondsEndTime) overnight = true;
            }

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // Ownership is checked on the row found by device and notification id before any
            // write.
            GV55OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // set the data at the database
            boolean result =
                    modelDBMethods.editDeviceOTHEREventNotificationConfig(
                        notificationId,
                        sendsms,
                        sendmail,
                        phoneA,
                        operatorA,
                        phoneB,
                        operatorB,
                        mailA,
                        mailB,
                        days,
                        overnight,
                        allTime,
                        startTime,
                        endTime);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceDigitalInputEventNotificationConfig
    public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
        // Deletes only after the owner check. The delete is keyed by both device and notification
        // id.
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV55DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceAnalogInputEventNotificationConfig
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
        // Same owner check and delete keys as the digital input delete, for the analog table.
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV55AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceEventNotificationConfig
    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
        // Same owner check and delete keys, for the general notification table.
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV55NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceEventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // getXMLDeleteDeviceOTHEREventNotificationConfig
    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
        // Same owner check and delete keys, for the notifications of other event sources.
        try
        {
            // operation data
            String message = "";
            String insertId = "null";

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV55OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // delete the data at the database
            boolean result =
                        modelDBMethods.deleteDeviceOTHEREventNotificationConfig(
                            deviceId,
                            notificationId);

            // format xml for AdminResult
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) message = "OK";
            else message = "ERROR";
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    // makeXMLAllDigitalInputEnabledEvents
    public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all vector data
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            // A null vector throws on size and returns null, while a single bad element is
            // skipped.
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    GV55DigitalInputEvent input =
                            (GV55DigitalInputEvent) inputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalInputEvent(input);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Inputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalOutputsConfig
    public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
        // get the digital outputs from database and make the xml code for all the information
        try
        {
            Vector outputs =
                    modelDBMethods.getDigitalOutputsConfig(deviceId);
            // The outputs use the form layout, with both value names and the type.
            return makeXMLDigitalOutputs(outputs);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalOutputs
    public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
        // format xml for a vector with device outputs
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputs>");

            // get all the digital outputs
            for (int i = 0; i < outputs.size(); i++)
            {
                try
                {
                    GV55DigitalOutputConfig output =
                            (GV55DigitalOutputConfig) outputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalOutputConfig(output, false);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) { }
            }
            xml.append("</DigitalOutputs>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalOutputConfig
    public StringBuffer makeXMLDigitalOutputConfig(GV55DigitalOutputConfig output, boolean isHistory)
    {
        // format xml for the given object
        try
        {
            // make the XML
            StringBuffer xml = new StringBuffer();
            // isHistory picks the field set. false writes both value names and the type; true
            // writes the name of the current value instead. Both layouts end with command status,
            // transaction id and send and receive times.
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");

            // in case of form data also add more fields
            if(!isHistory)
            {
                xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
                xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
                xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
            }
            else
            {
                // CurrentValueName is written without CDATA, unlike the value names in the form
                // layout.
                xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            }
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");

            // return the xml
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalHistoryOutputConfig
    public StringBuffer makeXMLDigitalHistoryOutputConfig(GV55DigitalOutputConfig output)
    {
        // format xml for the given object
        try
        {
            // make the XML
            StringBuffer xml = new StringBuffer();
            // Produces the same elements as makeXMLDigitalOutputConfig with isHistory true.
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
            xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");

            // return the xml
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLHistoryDigitalOutputs
    public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
        // format xml for a vector with device output's history
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputsHistory>");

            // get all the digital outputs
            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    GV55DigitalOutputConfig output =
                            (GV55DigitalOutputConfig) history.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalOutputConfig(output, true);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch(Exception e) { }
            }
            xml.append("</DigitalOutputsHistory>");
            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // makeXMLAllAnalogInputEnabledEvents
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all vector data
            StringBuffer xml = new StringBuffer();
            // Each element is cast to GV55AnalogInputConfig; an element of another type fails the
            // cast and is skipped.
            xml.append("<AnalogInputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    GV55AnalogInputConfig input =
                            (GV55AnalogInputConfig) inputs.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLAnalogInputEvent(input);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</AnalogInputs>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputEnabledEvents
    public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
        try
        {
            // get the allowed digital inputs of the device
            Vector inputs =
                    modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
            // The vector is expected to hold GV55DigitalInputEvent objects, which
            // makeXMLAllDigitalInputEnabledEvents casts one by one.
            return makeXMLAllDigitalInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllAnalogInputEnabledEvents
    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
        try
        {
            // get the allowed analog inputs of the device
            Vector inputs =
                    modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
            return makeXMLAllAnalogInputEnabledEvents(inputs);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputEnabledEvents
    public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
        // A null from the builder throws on toString, and the reply becomes null.
        try
        {
            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the allowed digital inputs
            return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // makeXMLDigitalInputEvent
    public StringBuffer makeXMLDigitalInputEvent(GV55DigitalInputEvent input)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all input data
            StringBuffer xml = new StringBuffer();
            // A null input throws and returns null. getXMLGetDigitalInputEventConfig then fails on
            // toString and answers null.
            xml.append("<Input>");
            xml.append("<Id>" + input.id + "</Id>");
            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
            xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
            xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
            xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
            xml.append("<Value>" + input.value + "</Value>");
            xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
            xml.append("<Active>" + input.active + "</Active>");
            // CanBeShutDown tells the client whether the Active flag can be turned off;
            // getXMLEditDeviceDigitalInputEvent keeps such events active.
            xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
            xml.append("</Input>");

            // returns the result
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // makeXMLAnalogInputEvent
    public StringBuffer makeXMLAnalogInputEvent(GV55AnalogInputConfig input)
    {
        // format xml with all the information about the external inputs that holds an event
        try
        {
            // all input data
            StringBuffer xml = new StringBuffer();
            xml.append("<Input>");
            xml.append("<Id>" + input.id + "</Id>");
            xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
            // isAlert and the numeric limits are written inside CDATA as text.
            xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
            xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
            xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");
            xml.append("</Input>");

            // returns the result
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputNotificationsConfig
    public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Connects the results database before reading, although the list itself comes from
        // modelDBMethods. A failed connection makes the reply null.
        try
        {
            // validate and connect to database
            if (!validateAndConnectToResultsDB()) return null;

            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's digital input notifications
            return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllAnalogInputNotificationsConfig
    public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Same connection precondition as the digital input list.
        try
        {
            // validate and connect to database
            if (!validateAndConnectToResultsDB()) return null;

            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's analog input notifications
            return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllDigitalInputNotificationsConfig
    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        // Lists only this user's digital input notifications for the device inside Notifications,
        // one element per row, skipping rows that fail.
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's digital input notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55DigitalInputNotificationConfig notif =
                            (GV55DigitalInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLDigitalInputNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLAllAnalogInputNotificationsConfig
    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        // Lists only this user's analog input notifications for the device, with the same skipping
        // of failed rows.
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's analog input notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55AnalogInputNotificationConfig notif =
                            (GV55AnalogInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML =
                            makeXMLAnalogInputNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLAllNotificationsConfig
    public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        // Unlike the input notification lists, this wrapper does not check the results-database
        // connection first.
        try
        {
            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // build the xml for the user's notifications
            return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllNotificationsConfig
    public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        // Each row goes through getXMLNotificationConfigInfo; a row of another type fails the cast
        // and is skipped.
        try
        {
            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's notifications of the device
            Vector notifications =
                     modelDBMethods.getAllDeviceNotificationsConfigForAnUser(
                            deviceId,
                            userId);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55NotificationConfigInfo notif =
                            (GV55NotificationConfigInfo) notifications.elementAt(i);
                    StringBuffer resultXML =
                            getXMLNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLAllOTHERNotificationsFromASource
    public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
    {
        // Filters by the source parameter as well as by device and user. A missing source is
        // passed on as null.
        try
        {
            // get the user that sends the request
            GarneTroUserInfo auxUser =
                    (GarneTroUserInfo)session.getAttribute("userInfo");

            // receive request data
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String source = request.getParameter("source");

            // operation data
            StringBuffer xml = new StringBuffer();

            // get the user's other event notifications of the device from the given source
            Vector notifications =
                modelDBMethods.
                getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(
                    deviceId,
                    auxUser.userId,
                    source);

            // build notifications xml
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    GV55OtherEventsNotificationInfo notif =
                            (GV55OtherEventsNotificationInfo) notifications.elementAt(i);
                    StringBuffer resultXML =
                            getXMLOTHERNotificationConfigInfo(notif);
                    if (resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception e) { }
            }
            xml.append("</Notifications>");

            // return the xml
            return xml.toString();
        }
        catch (Exception e) {
            return null;
        }
    }

    // getXMLGetDigitalInputEventConfig
    public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
    {
        // Looks up the event by device and event id and returns a single Input element; a missing
        // event gives null.
        try
        {
            // reads the received parameters
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));

            // get the info
            GV55DigitalInputEvent event =
                    modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);

            // build the result XML
            return makeXMLDigitalInputEvent(event).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetDigitalInputNotificationConfig
    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
    {
        // Returns a single notification only to its owner; otherwise the reply is null.
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55DigitalInputNotificationConfig notif =
                    modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            // build the result XML
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetAnalogInputNotificationConfig
    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
    {
        // Same owner check, for analog input notifications.
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55AnalogInputNotificationConfig notif =
                    modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            // build the result XML
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetNotificationConfig
    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        // Same owner check, for general notifications.
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55NotificationConfigInfo notif =
                    modelDBMethods.getNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            // build the result XML
            return getXMLNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // getXMLGetOTHERNotificationConfig
    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
    {
        // Same owner check, for notifications of other event sources.
        try
        {
            // reads the received parameters
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // get the data
            GV55OtherEventsNotificationInfo notif =
                    modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            // build the result XML
            return getXMLOTHERNotificationConfigInfo(notif).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }



    /**
     * Serialises a notification configuration to XML. Text fields are wrapped in CDATA so
     * characters such as ampersands in phone numbers or mail addresses stay well formed; a null
     * notif raises an exception that is caught and turned into a null return.
     */
    public StringBuffer getXMLNotificationConfigInfo(GV55NotificationConfigInfo notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<Type>" + notif.type + "</Type>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            // A null field is appended as the text "null" by string concatenation, not as an empty
            // element.
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            // Days, the overnight flag and the times are echoed as stored, so the client sees the
            // HH:MM:SS form written at save time.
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
     * Same layout as getXMLNotificationConfigInfo but with Source and Name in place of Type and
     * without the two event fields. Source and Name are not in CDATA, so they are written as raw
     * text.
     */
    public StringBuffer getXMLOTHERNotificationConfigInfo(GV55OtherEventsNotificationInfo notif) {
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
     * Digital input notifications carry only mail recipients, no SMS settings; the XML mirrors
     * that and includes the id of the event in the allowed table.
     */
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV55DigitalInputNotificationConfig notif) {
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
     * Analog input notifications add the input number and the min and max values; they are written
     * as text inside CDATA, so clients must parse the numbers themselves.
     */
    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV55AnalogInputNotificationConfig notif) {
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

    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
        try {
            // The subtraction is done in long because of the 1000L literal, so a large minutesAgo
            // does not overflow int; e.g. minutesAgo 30 gives now minus 1,800,000 ms. The result
            // is the earliest acceptable position time passed to the lookup below.
            long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
            GV55ResultPoint result = null;
            // getLastKnownExactPosition also returns null when the results database cannot be
            // reached, and that case reads as WAIT here as well.
            result = getLastKnownExactPosition(deviceId, selectedInterval);
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            // A null result means no position newer than the cutoff was found, so the caller gets
            // WAIT and is expected to poll again rather than treat it as a failure.
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            } else {
                xml.append("<Status>READY</Status>");
                // location types 0 and 1 carry exact coordinates, 2 needs a cell lookup
                if (result.locationType == 0 || result.locationType == 1) {
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    // latitude and longitude are objects here; a null value throws, which is
                    // caught by the outer handler and yields a null reply.
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                    // HasCellPosition tells the client whether the coordinates came from the
                    // device (0) or from a cell database lookup (1); the cell branch below writes
                    // 1.
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    // The Has flag element is always written, but the value, category and event
                    // elements only follow when the flag is true, so consumers must check the flag
                    // before reading them. The same rule holds for the other three inputs and in
                    // every branch.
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
                } else if (result.locationType == 2) {
                    CellInfo cellInfo = null;
                    try {
                        // All four cell fields must be non-empty before parsing; a non-numeric
                        // value throws in parseInt and is caught below, which leaves cellInfo null
                        // and falls through to the type 3 output.
                        if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
                            int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                        }
                    } catch (Exception e) {
                        // Any failure in parsing or in the database lookup is swallowed here so
                        // the response still completes with the fallback branch instead of
                        // aborting the whole request.
                        cellInfo = null;
                    }
                    if (cellInfo != null) {
                        xml.append("<PositionResult>");
                        // In this branch LocationType is written before IdResult, while the exact
                        // branch writes it after Time; clients that read by element name are
                        // unaffected, but ones that depend on element order will see different
                        // layouts.
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        // Cell coordinates are written without CDATA, unlike the exact branch,
                        // since they come from the cell database as numbers.
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        // The cell radius is a fixed value written for every resolved cell
                        // position; it is not read from cellInfo.
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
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
                    } else {
                        xml.append("<PositionResult>");
                        // When a cell position could not be resolved, the reply reports location
                        // type 3 instead of the stored 2 and omits latitude, longitude, speed,
                        // bearing and event type, so clients must not expect coordinates for type
                        // 3.
                        xml.append("<LocationType>3</LocationType>");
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
                    }
                }
            }
            xml.append("</CurrentPositionRequestStatus>");
            // On any exception the error is logged and null is returned, so callers must handle a
            // null reply as distinct from WAIT.
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }



    /**
     * Returns the current location status in XML.
     * @param request the http request
     * @return a string with the xml result
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
    	// Polling reply for a position newer than compareTime, a millisecond timestamp from the
    	// request. A null from the lookup, including a results-database connection failure, gives
    	// WAIT. The body follows getXMLLastKnownPosition branch for branch.
    	try{
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            // request the results
            GV55ResultPoint result = null;
            // A missing or non-numeric compareTime throws in Long.parseLong, and the reply is
            // null.
            result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));;
            // build the xml response
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            // check if there's a response
            if(result == null){
            	// there isn't response, send a wait info
            	xml.append("<Status>WAIT</Status>");
            }
            else{
            	// has result
            	xml.append("<Status>READY</Status>");
                // check location methdod
                if(result.locationType == 0 || result.locationType == 1){
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if(result.hasAnalog1 == true){
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                    }

                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if(result.hasAnalog2 == true){
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }
                    
                    xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                    if(result.hasDigital1 == true){
                        xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                        xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                        xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                    }

                    xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                    if(result.hasDigital2 == true){
                        xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                        xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                        xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                    }

                    xml.append("</PositionResult>");
                }
                else if(result.locationType == 2){
                    // get the cellinfo
                    CellInfo cellInfo = null;
                    // look up the cell position only when all the cell values are set
                    try {
                    	// Any empty cell field skips the lookup, leaving cellInfo null and
                    	// choosing the type 3 output below. A null field throws instead, and the
                    	// catch gives the same outcome.
                    	if (result.MCC.equals("") || result.MNC.equals("") || result.LAC.equals("") || result.CID.equals("")) {
                    		cellInfo = null;
                    		
                    	} else {
                    		int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                    	}
                    } catch(Exception e) {
                    	cellInfo = null;
                    }
                    if(cellInfo != null){
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        // The same fixed radius as in getXMLLastKnownPosition.
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID
                                                    + "]]></CellId>");
                        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

                        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                        if(result.hasAnalog1 == true){
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }

                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if(result.hasAnalog2 == true){
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        
                        xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                        if(result.hasDigital1 == true){
                            xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                            xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                            xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                        }

                        xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                        if(result.hasDigital2 == true){
                            xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                            xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                            xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                        }
                        
                        xml.append("</PositionResult>");
                    }
                    else{
                        // return a position without location information
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>3</LocationType>");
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
                        if(result.hasAnalog1 == true){
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }

                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if(result.hasAnalog2 == true){
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        
                        xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                        if(result.hasDigital1 == true){
                            xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                            xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                            xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
                        }

                        xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                        if(result.hasDigital2 == true){
                            xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                            xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                            xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
                        }
                        
                        xml.append("</PositionResult>");
                    }
                }
            }
            xml.append("</CurrentPositionRequestStatus>");

            // return
            return xml.toString();
    	}
    	catch(Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }

    /**
     * Get the zone notification config as XML
     * @param notif the notification config
     * @return a string with the xml
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(GV55ZoneNotificationConfig notif){
    	// ZoneIsRoute and Type both carry zoneInfo.type. A null zoneInfo throws and returns null,
    	// which the list builder skips.
    	try{
	    	StringBuffer xml = new StringBuffer();
	    	xml.append("<NotificationConfig>");
	        xml.append("<Id>" + notif.notificationId + "</Id>");
	        xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
	        xml.append("<UserId>" + notif.userId + "</UserId>");
	        xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
	        xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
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
	        xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
	        xml.append("</NotificationConfig>");
	        
	        return xml;
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get all the zone notifications for the current session user and for the indicated device
     * @param request the http request
     * @param session the http session
     * @return the notifications as XML
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
    	// A missing userInfo attribute throws, and the reply is null.
    	try{
            // get the session user
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            // get the device id
    		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // get the zone notification values
            return this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get all the device zone notifications
     * @param deviceId the device id
     * @param userId the user id
     * @return the notifications as XML
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
    	try{
    		// Only active zone notifications of this user are listed; failed rows are skipped.
    		Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
    		// build the xml response
    		StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
    		for(int i=0;i<notifications.size();i++){
    			try{
    				GV55ZoneNotificationConfig notif = ((GV55ZoneNotificationConfig)notifications.elementAt(i));
    				StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
    				if(resultXML != null){
    					xml.append(resultXML);
    				}
    				
    			}
    			catch(Exception e){}
    		}
    		xml.append("</ZoneNotificationsConfigs>");
    		return xml;
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Get a zone notification information by id
     * @param request the http request
     * @return a notification information
     */
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
    	try{
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            // get the zone notification
    		GV55ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		// The lookup is by notification id alone, so both device and owner are checked here
    		// before anything is returned.
    		if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            // build the xml response
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
    	}
    	catch(Exception e){
    		return null;
    	}
    }

    /**
     * Store a previously created zone notification update to database
     * @param request the http request
     * @return the admin result as xml
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
    	// Device and owner are checked before editZoneNotificationConfig writes the change and
    	// sends the zone and its notification again.
    	try{
            String message = "";
            String insertId = "null";

            // get the params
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
            String mailB =request.getParameter("mailB");

            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";

            int days = Integer.parseInt(request.getParameter("days"));

            // Same HH:MM handling and overnight rule as the other notification edits.
            if(allTime == false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = ((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60);
                int secondsEndTime = ((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60);

                startTime += ":00";
                endTime += ":00";

                if(secondsStartTime >= secondsEndTime){
                    // it's an overnight time period
                    overnight = true;
                }
            }

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV55ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            // update the config in database
            boolean result = editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,
                                                        allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
            

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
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
     * Store a new zone notification to database
     * @param request the http request
     * @param session the http session
     * @return the admin result as xml with the new notification id
     */
    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
    	// On success InsertId carries the new notification id. The general notification inserts
    	// always write the text null there.
    	try{
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String message = "";
            boolean result = false;
            String insertId = "";

            // get the params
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

            if(allTime == false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = ((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60);
                int secondsEndTime = ((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60);

                startTime += ":00";
                endTime += ":00";

                if(secondsStartTime >= secondsEndTime){
                    // it's an overnight time period
                    overnight = true;
                }
            }

            // insert the config to database
            Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,
            												allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
            // insertZoneNotificationConfig returns null for any failure, from a missing zone to a
            // failed send, so the reply cannot say which step failed.
            if(insertedId != null){
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            }
            else{
                message = "Error inserting thread";
                result = false;
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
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
    		return null;
    	}
    }



	@Override
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest request, HttpSession session) {
		// Same flow as the zone insert, using routeId and insertRouteNotificationConfig; on
		// success the new id goes into InsertId.
		try {

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			int routeId = Integer.parseInt(request.getParameter("routeId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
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
						+ (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ (Integer.parseInt(splittedEndTime[1]) * 60);

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				// A start at or after the end means the window spans midnight
				if (secondsStartTime >= secondsEndTime) {
					overnight = true;
				}

			}


			// The route insert has no synchronized modifier, unlike insertZoneNotificationConfig.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId,
					arrive, leave, sendsms, sendmail,
					days, overnight, allTime, startTime, endTime,
					phoneA, operatorA, phoneB, operatorB,
					mailA, mailB, auxUser.userId);

			if (insertedId != null) {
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

	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		// Deletes after checking device and owner. When it was the zone's last notification on the
		// device, deleteZoneNotification also removes the zone from the device.
		try {

			String message = "";
			String insertId = "null";

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request
					.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			modelDBMethods
			.getGV55DeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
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
	 * Reuses an open results connection; otherwise it connects with the JDBC driver class named
	 * below and the URL, user and password from distributionGroupInfo. Any exception, including a
	 * null distributionGroupInfo, returns false.
	 */
	public boolean validateAndConnectToResultsDB() {
		try {
			if (resultsDB.validateIfIsConnectedToDB()) {
				return true;
			} else {
				return resultsDB.conectar("com.mysql.jdbc.Driver",
						distributionGroupInfo.resultsDBURL,
						distributionGroupInfo.resultsDBUser,
						distributionGroupInfo.resultsDBPassword);

			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Formats send times as UTC text, stored next to the millisecond values in the command queue.
	 */
	DateHandler dateHandler = new DateHandler();

	/**
	 * Queues a transaction's messages under one external id parsed from transactionId, with one
	 * timestamp for all of them. Multi-message transactions go in list order, and the first
	 * failure returns false, leaving earlier messages queued. An empty list returns true. A
	 * non-numeric transactionId throws and returns false.
	 */
	public boolean sendTransactionToDevice(int deviceId,
			TransactionInfo transactionInfo, boolean urgent, int retry) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return false;
			}

			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			long externalId = Long.parseLong(transactionInfo.transactionId);

			if (transactionInfo.hasMultiple) {
				for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg,
							urgent, now, timeTextNow, retry);

					if (!sent) {
						return false;
					}
				}
				return true;
			} else {
				boolean sent = sendSingleCommand(deviceId, externalId,
						transactionInfo.messageInFormat, urgent, now,
						timeTextNow, retry);
				return sent;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Non-urgent commands are only inserted with status pending. Urgent ones are inserted as
	 * accepted, get their retry count bumped, and are written at once to the command socket with
	 * the new row id appended, e.g. CMD transactionId=42 retry=true when retry is 1. Every call in
	 * this class passes urgent false.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId,
			String command, boolean urgent, long now, String timeTextNow,
			int retry) {
		try {
			if (!urgent) {
				Integer cmdId = resultsDB.insertCommandToSend(deviceId,
						externalId, command, retry, 0, "pending", "", now, now,
						0L, timeTextNow, timeTextNow);

				// insertCommandToSend returns null when the insert fails, and that null is
				// reported as false.
				if (cmdId == null) {
					return false;
				} else {
					return true;
				}

			} else {
				// Unboxing into int throws on a null id, and the catch turns that into false.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId,
						command, retry, 0, "accepted", "", now, now, 0L,
						timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);

				String retryFlag = "retry=false";

				if (retry == 1) {
					retryFlag = "retry=true";
				}

				String fullMessage = command + " transactionId=" + cmdId + " "
						+ retryFlag;

				return sendMessageNOW(fullMessage);
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reuses the socket when validateSocketConnection passes and reconnects only otherwise,
	 * because the or short-circuits. BufferedOutputStream.write(int) keeps only the low eight bits
	 * of each char, so the text must be single-byte. A newline ends each message, and flush pushes
	 * it out before true is returned.
	 */
	public boolean sendMessageNOW(String textoAEnviar) {
		try {
			if (validateSocketConnection()
					|| connectToDeviceMessagesServer()) {
				for (int i = 0; i < textoAEnviar.length(); i++) {
					streamOutput.write(textoAEnviar.charAt(i));
				}

				streamOutput.write('\n');
				streamOutput.flush();

				System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);

				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Closes stream and socket in separate tries, so a failure in one does not skip the other,
	 * then installs a fresh unconnected Socket. streamOutput keeps pointing at the closed stream
	 * until the next connect.
	 */
	public void closeConnection() {
		System.out.println("ENTRO A CERRAR SOCKET");
		try {
			try {
				streamOutput.close();
			} catch (Exception exx) {
			}
			try {
				conexionAlTerminal.close();
			} catch (Exception exx) {
			}
			conexionAlTerminal = new Socket();
		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

	}

	/**
	 * Closes any previous connection first, then connects to commandsIp and commandsPort with a
	 * 7,000 ms connect timeout and sets a 60,000 ms read timeout. On failure it closes again,
	 * leaving the fields in the fresh, unconnected state.
	 */
	public boolean connectToDeviceMessagesServer() {
		try {
			logger.debug("ENTRO AL METODO DE CONECTAR");

			try {
				closeConnection();

				InetAddress inet = InetAddress
						.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,
						distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");

				// setSoTimeout affects only blocking reads; writes through streamOutput are not
				// bounded by it.
				conexionAlTerminal.setSoTimeout(60000);

				streamOutput = new BufferedOutputStream(
						conexionAlTerminal.getOutputStream());

				return true;
			} catch (Exception e) {
				logger.error("Exception", e);
				closeConnection();
				return false;
			}
		} catch (Exception x) {
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
			return false;
		}

	}

	/**
	 * All four socket checks must pass. A failing socket is closed and replaced, so the caller's
	 * next step is a reconnect.
	 */
	public boolean validateSocketConnection() {
		try {
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if (conexionAlTerminal == null) {
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			if (!conexionAlTerminal.isOutputShutdown()
					&& conexionAlTerminal.isConnected()
					&& !conexionAlTerminal.isClosed()
					&& conexionAlTerminal.isBound()) {
				logger.debug("SOCKET ESTA OK");
				return true;
			} else {
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				return false;
			}
		} catch (Exception e) {
			closeConnection();
			return false;
		}
	}

	/**
	 * Writes and re-reads the panic button row. No flag is raised and no message is built, so the
	 * device is not contacted here.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice) {
		GV55DeviceInfo deviceInfo = modelDBMethods
				.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		if (!modelDBMethods.editDevicePanicButtonConfig(idDevice)) {
			return false;
		}

		GV55PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods
				.getPanicButtonAlertConfig(idDevice);

		if (panicButtonAlarmConfig == null) {
			return false;
		}

		return true;

	}

	/**
	 * Pattern shared by every sendConfig method: build the transaction, mark it unsent with
	 * sendTime 0, queue it with urgent false and retry 1, and on success set sendOK and the
	 * current time. A build failure throws into the catch and returns null.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(
			GV55CallConfig callConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigCallMessage(callConfig, deviceInfo);

			// The reset lets a failed send leave sendOK false and sendTime 0 for the caller to
			// test.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(
			GV55AutoAnswerCallConfig callConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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
	 * The allowed digital inputs go to the builder together with the tracking config.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(
			GV55TrackingConfig trackingConfig, GV55DeviceInfo deviceInfo,
			Vector usedDigitalInputs) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigTrackingMessage(trackingConfig, deviceInfo,
							usedDigitalInputs);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigDigitalOutputRequestToDevice(
			GV55DigitalOutputConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigDigitalOutputMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			// Digital output commands are queued with retry 0, while most configuration messages
			// use 1.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 0);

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

	public TransactionInfo sendConfigHarshDrivingRequestToDevice(
			GV55HarshDrivingConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigHarshDrivingMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigCrashDetectionRequestToDevice(
			GV55CrashDetectionConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigCrashDetectionMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigSpeedRequestToDevice(
			GV55SpeedAlertConfig speedAlertConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(
			GV55IgnitionSensorConfig ignitionAlarmConfig,
			GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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

	public TransactionInfo sendConfigMotorDisableRequestToDevice(
			GV55MotorDisableConfig motorDisableConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMotorDisableConfigMessage(motorDisableConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

			// Motor disable commands are also queued with retry 0.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 0);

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

	public TransactionInfo sendConfigStartStopRequestToDevice(
			GV55StartStopConfig config, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigStartStopMessage(config, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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
	 * Same edit order as the call settings, under the move_alarm flag name. The final flag update
	 * returns true on both outcomes.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice,
			int enabled, int on_alarm_action, int distance) {
		GV55DeviceInfo deviceInfo = modelDBMethods
				.getGV55DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null) {
			return false;
		}

		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled,
				on_alarm_action)) {
			return false;
		}

		GV55MoveAlarmConfig movementAlarmConfig = modelDBMethods
				.getMovementAlertConfig(idDevice);

		if (movementAlarmConfig == null) {
			return false;
		}

		if (!dataBaseController.putNeedConfigFlag(
				"sp_evsatia_functions_move_alarm", idDevice)) {
			return false;
		}

		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(
				movementAlarmConfig, deviceInfo);

		if (!notifTransaction.sendOK) {
			return false;
		}

		// Both branches return true, so the flag update's outcome does not affect the reply.
		if (dataBaseController.changeSendConfigFlagAndStatus(
				"sp_evsatia_functions_move_alarm", idDevice, 1,
				notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		} else {
			return true;
		}

	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GV55MoveAlarmConfig movementAlarmConfig, GV55DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMovementAlarmMessage(movementAlarmConfig,
							deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;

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
	 * Obtains a list of result points, based on the device id and an
	 * information interval.
	 **/

	public Vector getResultPointsWithinInterval(int deviceId, long startTime,
			long endTime) {
		// Returns null when the results database cannot be reached, which callers see the same as
		// a query failure.
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			return resultsDB.getResultPointsWithinInterval(deviceId, startTime,
					endTime);

		} catch (Exception e) {
			return null;// Return null if error
		}

	}

	/**
	 * Returns an empty name for every type, so every EventName element goes out empty.
	 */
	public String getEventTypeName(int eventType) {
		return "";
	}

	/**
	 * Gets the current position for the received device id from the results
	 * database, using the supplied compare time.
	 **/
	@Override
	public GV55ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime) {
		// Connection failures and lookup errors both return null, which the XML reply reports as
		// WAIT.
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId,
					compareTime);

		} catch (Exception e) {
			return null;// Return null if error
		}
	}

	/**
	 * Gets the last known exact position for the received device id from the
	 * results database, using the supplied compare time.
	 **/
	@Override
	public GV55ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime) {
		// Returns the newest exact position after compareTime, or null on any failure; the debug
		// lines log the connection timing.
		try {
			logger.debug("CONECTANDO A BASE DATOS "
					+ System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}

			logger.debug("CONECTANDO OK A BASE DATOS "
					+ System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);

		} catch (Exception e) {
			return null;// Return null if error
		}
	}



	
	
	/**
	 * Edita la configuracion de una notificacion por zona y la envia al dispositivo
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,boolean sendmail,
	int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB){
		//Edito la notificacion en la db
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB,
		mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		
		//Obtengo la info de la notificacion que se acaba de editar
		GV55ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		// After the row is saved, the device-side config is recomputed for the whole zone. arrive
		// and leave are true if any notification of that zone and device enables them, so editing
		// one notification can change what the device reports for others.
		if(notif == null)
			return false;
		//Obtengo si alguna de las notificaciones tiene habilitado el evento de entrada a la zona
		boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		//Obtengo si alguna de las notificaciones para poder salir de la zona
		boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
		
		//Inserto la relacion entre el dispositivo y la zona neta
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;
		
		//Inserto la relacion entre el dispositivo y la notificacion neta para tener la configuracion
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
			return false;
		//Edito la configuracion de la zona
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
			return false;
		
		//Me fijo si el dispositivo que estoy editando tiene comunicacion
		GV55DeviceInfo deviceBasicInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
		// The zone geometry is sent again before the notification settings. sendZoneToDevice's
		// result does not change this method's outcome.
		if(deviceBasicInfo==null)
			return false;
		
		//Obtengo la info de la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		//Envio la zona al dispositivo
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		//Pongo en true el flag de envio de la notificacion
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;
		//Mando la notificacion al dispositivo
		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
		// A failed notification send returns false, while the database changes above remain. After
		// that the result is true whether or not the flag update succeeds.
		if(!notifTransaction.sendOK)
			return false;
		//Actualizo en la BD el flag y el estado de envio de la notificacion
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId,1,notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		
		return true;
	}
	
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive, boolean leave, GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			
				// A null from messageBuilder throws on sendOK, and the method returns null.
				transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId,arrive, leave, deviceInfo.idDevice);
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de configuracion de la notificacion al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	

	/**
	 *Inserta configuracion de notificacion por zona en la DB
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,int userId){
		// Synchronized on this controller, so two inserts through it run one at a time. Returns
		// the new id once the notification message is queued, or null at any earlier failure,
		// while rows already written stay. A device with no communication parameters throws at
		// deviceBasicInfo.idDevice, and the method returns null.
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			//Me fijo si el dispositivo que estoy editando tiene comunicacion
			GV55DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			//Obtengo la info de la zona
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);
			// The zone must exist before anything is written.
			if(zoneInfo ==null)
				return null;

			
			String status="active";
			//Inserto en la BD
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,userId,status);
			if(notificationId==null)
				return null;
			
			
			//Obtengo la info de la notificacion que se acaba de insertar
			GV55ZoneNotificationConfig insertedNotif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// The read-back row supplies zoneId and deviceId for the steps below; a missing row
			// throws and returns null.
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Inserto la relacion entre el dispositivo y la zona neta
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;
			
			//Obtengo si alguna de las notificaciones para poder entrar a la zona
			boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			//Obtengo si alguna de las notificaciones para poder salir de la zona
			boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			
			
			//Inserto la relacion entre el dispositivo y la notificacion neta para tener la configuracion
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
			//Edito la configuracion de la zona
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
		
			
			
			//Mando la zona a actualizar al dispositivo
			sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			
			//Mando la notificacion al dispositivo
			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
			// The id is returned whether or not the final flag update succeeds.
			if(!notifTransaction.sendOK)
				return null;
			//Actualizo en la BD el flag y el estado de envio de la notificacion
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId,1,notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			
			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}


	/**
	 * Raises the need-zone flag before sending, and updates the zone's send flag and transaction
	 * only when queuing succeeded. A device without communication parameters throws at
	 * deviceInfo.idDevice; this method has no catch.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId){
		//Me fijo si el dispositivo que estoy editando tiene comunicacion
		GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		//Pongo en true el flag de envio de la zona
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo=sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		//Si es nulo la zona es invalida o no se pudo armar el mensaje
		if(transactionInfo==null)
			return false;
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
		if(!transactionInfo.sendOK)
			return false;
			//Actualizo el flag y el estado de la zona con el tiempo de envio y el nuevo id de transaccion
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone,1,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	//Manda la informacion de una zona a un dispositivo gps locator
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV55DeviceInfo deviceInfo){
		// Special zones are sent as polygons, others as circles from latitude, longitude and
		// radius. The polygon text becomes colon-joined pairs separated by commas: 1.5,2.5 3.5,4.5
		// turns into 1.5:2.5,3.5:4.5. The comma swap must run first, or the new commas would be
		// turned into colons.
		try{
			TransactionInfo transactionInfo=null;
			
			//Chequeo si es una zona poligonal o circular y se lo mando al dispositivo
			if(zoneInfo.isSpecialZone){
				String polygon=zoneInfo.polygon.replace(",", ":");
				polygon=polygon.replace(" ", ",");
				transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				 //Si es nulo entonces la zona es invalida y no hay que mandarla
				if(transactionInfo==null)
					return null;
			}
			else{
				// Latitude, longitude and radius are objects turned into text; a null one throws
				// and the method returns null.
				transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				 //Si es nulo entonces la zona es invalida y no hay que mandarla
				if(transactionInfo==null)
					return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de configuracion de la zona al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Borra una zona y su notificacion de un dispositivo
	 * @param deviceId
	 * @param idZone
	 * @return
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		// Delegates to the full delete, which clears the database rows before messaging the
		// device.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		// Delegates to the full route delete, which follows the same order.
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}


	/**
	 * Borra de la DB la zona, sus notificaciones y relaciones con el dispositivo y manda el borrado al dispositivo
	 */
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone){


		//Obtengo los datos de comunicacion con el dispositivo
		GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		// Database rows go first: the notifications, the notification relation and the device-zone
		// relation. Then the device is told to drop the notification and then the zone, and status
		// 5 is written for the zone with the returned send time and transaction id.
		if(deviceInfo==null)
			return false;
		//Obtengo los datos de la zona
		appManager.devicesAdministration.getZoneInfo(idZone,true);
		//Borro todas las notificaciones para esta zona en particular
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		//Borro todas las relaciones entre la notificacion y el dispositivo
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,idZone);
		//Borro la relacion entre el dispositivo y la zona
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		//Envio el mensaje para desactivar la notificacion al dispositivo sin verificar si se mando
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		//Mando el borrado de la zona al dispositivo
		TransactionInfo transactionInfo= sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		//Cambio en la BD el flag de estado de la zona a borrado
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
		

	}
	

	/**
	 * Records status 5 for the notification only when the delete message was queued; otherwise it
	 * returns false and records nothing.
	 */
	public boolean deleteZoneNotificationFromDevice(int  zoneId, GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			transactionInfo= sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			//Si es null no se pudo armar o enviar el mensaje
			if(transactionInfo==null)
				return false;
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(!transactionInfo.sendOK)
				return false;
			
			//Cambio en la BD el flag de estado de la notificacion a borrado y le pongo el transaction id nuevo
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch(Exception e){
			logger.error("Exception",e);
			return false;
		}
	}


	
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			// A null from messageBuilder is passed back as null instead of being thrown.
			transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if(transactionInfo==null){
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de borrado de la notificacion al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV55DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			// A null build throws on sendOK, and the method returns null.
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			//Mando el mensaje de borrado de la zona al dispositivo con prioridad normal y 1 retry
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			//Si el envio fallo entonces no hago nada, el transactionInfo queda con sendOK en false
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
			
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Borra una notificacion, verificando si es la ultima de la zona para mandar la orden de borrado al dispositivo
	 * @param notificationId
	 * @return
	 */
	public boolean deleteZoneNotification(int notificationId){
		try{
			
			//Obtengo los datos de la notificacion
			GV55ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			//Borro la notificacion en la DB
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;
			//Obtengo los datos del dispositivo
			GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
			//Me fijo si no quedan demas notificaciones para esa zona
			Vector  notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// Once no notification on this device uses the zone, the relations are removed and the
			// zone is deleted from the device. deleteZoneAndNotificationFromDevice repeats those
			// relation deletes.
			if(notifications.size()==0){
				//Borro todas las relaciones entre la notificacion y el dispositivo
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				//Borro la relacion entre el dispositivo y la zona
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				//Borro la zona y su notificacion del dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * Manda todas las zonas que un dispositivo debe tener.
	 * @param idDevice
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice){
		// Synchronized on this controller. Each zone is sent in its own try, so one bad zone is
		// logged and the rest still go.
		try{
			//Agarro todas las zonas que tiene el dispositivo
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone=(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo,idDevice);
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		
	}
	
	/**
	 * Manda todas las notificaciones de las zonas que un dispositivo debe tener.
	 * @param idDevice
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		// Sends the combined arrive and leave settings again for every zone the device uses, and
		// updates the flag only for zones whose message was queued.
		try{
			//Agarro todas las zonas que tiene el dispositivo
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			//Me fijo si el dispositivo que estoy editando tiene comunicacion
			GV55DeviceInfo deviceInfo=modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(idDevice);
			
			// A null deviceInfo throws inside each iteration's try, so every zone is logged and
			// skipped.
			for(int i=0;i<zonesIds.size();i++){
				try{
					int idZone=(Integer)zonesIds.elementAt(i);
					
					//Obtengo si alguna de las notificaciones tiene habilitado el evento de entrada a la zona
					boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					//Obtengo si alguna de las notificaciones para poder salir de la zona
					boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					
					//Envio la notificacion para esa zona al dispositivo
					TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent,deviceInfo);
					//Si se mando bien entonces actualizo
					if(notifTransaction.sendOK)
						//Actualizo en la BD el flag y el estado de envio de la notificacion
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1, notifTransaction.sendTime, notifTransaction.transactionId);
				}
				catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception",e);
		}
		
	}
	
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			// Position requests are queued with retry 0, like digital outputs.
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent){
				transactionInfo.sendOK=true;
				//El tiempo de envio se registra 40 segundos antes del actual
				transactionInfo.sendTime=System.currentTimeMillis() - 40000L;
			}
			return transactionInfo;

		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	//-------------------------------------------------------Codigo de notificacion por distancia------------------------------------------------------------------------------------------

	public StringBuffer makeDistanceNotificationConfigXML(GV55DistanceNotificationConfig notif){
		// Text fields pass through String.valueOf, so a null shows as null, and any ]]> is split
		// into two CDATA sections so the text cannot end the section early. AlertDistance is kept
		// in meters and shown divided by 1000, so 2500 becomes 2.5.
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+String.valueOf(notif.type).replace("]]>", "]]]]><![CDATA[>")+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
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
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Wrapper that takes the type filter from the request; a missing type is passed on as null.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
		try{
			StringBuffer xml=new StringBuffer();
			// type selects PARTIAL or TOTAL notifications, and only active ones of this user are
			// listed.
			Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					GV55DistanceNotificationConfig notif=(GV55DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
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
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV55DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Ownership is checked before the row is serialised; another user's id gives null.
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Toma un float en millas, kilometros, yardas o metros y devuelve el valor en metros
	 * @param value
	 * @param unitsToShow
	 * @return
	 */
	public Float getDistanceInMeters(float value,String unitsToShow){
		try{
			// Examples: 2 km gives 2000, 100 yd gives 91.44, 1 mi gives 1609.344. An unknown unit
			// gives null, and a null unit throws and returns null.
			if(unitsToShow.equals("mi")){
				Double valueInMeters=value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m")){
				return value;
			}
			else if(unitsToShow.equals("km")){
				Double valueInMeters=value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd")){
				Double valueInMeters=value * 0.9144;
				return valueInMeters.floatValue();
			}
			else return null;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * alertDistance has the form value-units, e.g. 2.5-km, stored as 2500 meters together with the
	 * typed 2.5 and km for display. The notification starts with partial distance 0, no mail sent,
	 * start time now and reach time 0.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";


			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			//La unidad la saco y paso el numero a metros
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit leaves alertDistance null, and that null is passed to the insert as
			// it is.
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			


			// time is stored as received; its format is not checked here.
			String time= request.getParameter("time");
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			
			//Inserto la notificacion 
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);

			StringBuffer xml=new StringBuffer("<AdminResult>");

			if(resultId!=null){
				message="OK";
			}
			else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			//El ID insertado no se devuelve, siempre va null
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	

//	EDICION DE EVENTOS POR DISTANCIA 
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		// Only the name, the mails and the alert distance change, parsed the same way as on
		// insert, and sentMail is passed as false.
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name,distanceToShow,unitsToShow);
			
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

//	BORRAR NOTIFICACION POR DISTANCIA
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		// Deletes by notification id after the owner check on the device's row.
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
					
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}

//	RESET PARCIAL DISTANCIA
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request) 
	{
		// Resets the partial distance after the owner check, passing the time parameter and the
		// current millis to the database layer.
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			 String time = request.getParameter("time");
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			 boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,System.currentTimeMillis());
			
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}	
	}
	
//	MANAGERS DE CREACION DE RUTAS / RUTAS NOTIFICACIONES
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	{
		
		// Raises the need-route flag, queues the route, and marks it sent only if queuing
		// succeeded. A device without communication parameters or a null transaction throws; there
		// is no catch here.
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
        
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        if(transactionInfo.sendOK == false)
        {
        	return false;
        }
        else
        {
			modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
        }
        
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
    		
    		// lineCoordinates is reshaped like a zone polygon: commas become colons first, then
    		// spaces become commas, so 1,2 3,4 turns into 1:2,3:4. The width is passed as stored.
    		String line = routeInfo.lineCoordinates.replace(",", ":");
    		line = line.replace(" ", ",");
    		
            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);
            if(transactionInfo == null)
            	return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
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
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime,String phoneA, int operatorA,String phoneB, int operatorB,
			String mailA, String mailB, int userId) 
	{
		// Same steps as the zone insert: insert, read back, ensure the device-route relation,
		// combine arrive and leave over all notifications of the route, add or update the
		// device-side row, send the route, then the notification. Not synchronized, unlike
		// insertZoneNotificationConfig.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			//Obtenemos el idDevice
			GV55DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			
				
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
			
			// The route must exist before anything is written.
			if(routeInfo == null)
				return null;
			
			
			String status = "active";
			
			//1 - Primero confirmamos en la DB que las notificaciones de la ruta fueran activadas
			//HACEMOS UN INSERT EN LA TABLA DE NOTIFICACIONES DE LA RUTA 
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA,operatorA,phoneB,operatorB,mailA,mailB, days, overnight, allTime, startTime, endTime,userId,status);
			
			if(notificationId == null)
			{
				return null;
			}
			//Recuperamos la notificacion que ya insertamos
			GV55RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			//2 - VERIFICO SI TENGO QUE AGREGAR EL REGISTRO DE ASOCIACION DEVICE-RUTA 
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)== false)
				return null;

			//3 - INSERTO O ACTUALIZO LA NOTIF DE LA RUTA EN EL DEVICE
			
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			
			//3.1 - INSERTO LA NOTIFICACION EN EL DEVICE
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent) == false)
				return null;
			
			//3.2 - LA EDITO CON LOS VALORES ACTUALIZADOS
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent) == false)
				return null;
			
			//5 - ENVIAMOS AL DEVICE LA ACTUALIZACION (para que sepa donde configurar la ruta)
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			

			
			//6 - MODIFICO LA NOTIFICACION EN EL DEVICE
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);				
				
			// A failed notification send returns null, although the rows above were written.
			if(notifTransaction.sendOK == false)
				return null;
			// The id is returned whatever the flag update reports.
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId) == false)
				return notificationId;

			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive, boolean leave,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            // A null build throws on sendOK, and the method returns null.
            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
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
	
//	EDICION DE UNA RUTA/NOTIFICACION DE RUTA POR USUARIO
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		// Same time-window parsing as the zone edit. Device and owner are checked on the
		// notification row before any write.
		try
		{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave  = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms  = Boolean.parseBoolean(request.getParameter("sendsms"));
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
				
			if (allTime==false)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
					
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			boolean result = editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			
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
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive, boolean leave,boolean sendsms, boolean sendmail, 
			int days, boolean overnight,boolean allTime, String startTime, String endTime,String phoneA, int operatorA,String phoneB, int operatorB,
			String mailA, String mailB)
	{
		//1- edito las notifs en la db central
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,operatorA,phoneB,operatorB,mailA,mailB, days, overnight, allTime, startTime, endTime)== false)
			return false;
		
			//2 - INSERTO O ACTUALIZO LA NOTIF DE LA RUTA EN EL DEVICE
				//2.0 Obtengo la notificacion desde LA BASE DE DATOS
				GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
				
				//2.1 - Obtengo las configs de la notificacion 
				boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
				// Arrive and leave are combined over every notification of this route and device,
				// not just the edited one.
				boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
				
				if(notif == null)
					return false;
				
				//2.2 - VERIFICO SI ES NECESARIO AGREGAR/VERIFICAR LA ASOCIACION device-ruta
				if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId) == false)
					return false;
				
				//2.3 - VERIFICO SI ES NECESARIO AGREGAR/VERIFICAR LA ASOCIACION device-routeNotification
				if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId,arriveEvent,leaveEvent) == false)
					return false;
				
				//2.4 - LA EDITO CON LOS VALORES ACTUALIZADOS
				if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId,arriveEvent,leaveEvent) == false)
					return false;
				
				//3 - Obtengo la info del device con sus parametros de comunicacion
				GV55DeviceInfo deviceBasicInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
				if(deviceBasicInfo == null)
					return false;
					
				//4 - UNA VEZ QUE ESTA insertada la notificacion , se envia la ruta y notificacion a modificar al device (con toda la info)
				
					//4.1 Obtengo la info completa de la ruta
					GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
					//4.2 - ENVIAMOS LA RUTA AL DEVICE
					sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
					//4.3 - Pongo como NO RECIBIDA la configuracion de la notificacion (en espera del ACK)
					if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false)
						return false;
					//4.4 - MODIFICO LA NOTIFICACION EN EL DEVICE
					TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);				
						
					// Returns false when the notification message could not be queued; after that
					// the result is true whatever the flag update returns.
					if(notifTransaction.sendOK == false)
						return false;
					if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId))
					{
						return true;
					}

				return true;
	}

//	BORRAR NOTIFICACIONES DE RUTA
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
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			// Device and owner are checked on the notification row before the delete.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			result = deleteRouteNotification(idNotification);
			
			if(result == true)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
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
	
	public boolean deleteRouteNotification(int notificationId)
	{
		//Borro este EVENTO en especifico de la DB master
		try
		{
			// Once no notification on this device uses the route, its device-side config and
			// relation are removed and the route is deleted from the device. Any failure prints
			// the stack trace and returns false.
			GV55RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);	
			//Borro la notificacion de la base central
			if(modelDBMethods.deleteRouteNotification(notificationId)== false)
				return false;
			
			//Voy a buscar todas las notificaciones que contenga el dispositivo sobre esta ruta
			GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,notif.routeId);
			
			if(notifications.size() == 0)
			{
				//3- BORRO LA CONFIGURACION DE LA RUTA DE LA BASE DE DATOS
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);

				//4 - BORRO LA RELACION device-ruta (si se le borraron las notificaciones)
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
			
				//5 - se envia el delete al dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice,notif.routeId);
			}

			
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
//	MANAGERS DE BORRADO DE RUTAS
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
	{
		//Borro la ruta de todas las personas que la contengan en un device en especifico
		
		GV55DeviceInfo deviceInfo = modelDBMethods.getGV55DeviceInfoWithCommunicationParameters(deviceId);
		// Same order as the zone delete: database rows first, then the notification delete and
		// route delete messages, then status 5 on the route.
		if(deviceInfo == null)
			return false;
		
		//Obtengo la info de la ruta
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
		
		//BORRO la ruta de la tabla de notificaciones asociadas, y las notificaciones si hubiera
		modelDBMethods.deleteAllRouteNotifications(deviceId,routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		// The result of the notification delete does not stop the route delete below.
		deleteRouteNotificationFromDevice(routeId,deviceInfo);
		
		//BORRO LA RUTA DEL DEVICE
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId,deviceInfo);
		
		//ACTUALIZO BALORES EN LA DB
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		
		return  true;
	} 
	
	public boolean deleteRouteNotificationFromDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
			// Records status 5 for the route notification only when its delete message was queued.
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
    		
    		TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
            
    		if(transactionInfo == null)
            	return false;
    		if(transactionInfo.sendOK == false)
                return false;
            
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
            
            return true;
    	}
    	catch (Exception e) 
    	{
    		logger.error("Exception", e);
    		return false;
    	}   
	}
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            // A null build is passed back instead of being thrown.
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
            if(transactionInfo == null)
            	return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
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

	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,GV55DeviceInfo deviceInfo)
	{
		try 
    	{
    		TransactionInfo transactionInfo = null;
            // A null build throws on sendOK, and the method returns null.
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            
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
	
	
//	OBTENCION -GET- DE NOTIFICACIONES DE RUTA
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// A missing userInfo attribute throws, and the reply is null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			//1 - saco todas las notificaciones para ese device
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
			
			//Convierto el vector en XML
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			// A failed element is skipped with continue, so the list still closes properly.
			for (int i=0;i<notifications.size();i++)
			{
				try
				{
					GV55RouteNotificationConfig notif = (GV55RouteNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e) 
				{
					continue;
				}
			}
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;
		}
		catch (Exception e) 
		{
			return null;
		}
	}






    /**
     * Follows the zone notification layout under RouteNotificationConfig but has no Type or
     * ZoneIsRoute element. A null routeInfo throws and returns null.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(GV55RouteNotificationConfig notif){
	    try{
                StringBuffer xml = new StringBuffer();

                xml.append("<RouteNotificationConfig>");

                xml.append("<Id>"+notif.notificationId+"</Id>");
                xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
                xml.append("<UserId>"+notif.userId+"</UserId>");

                xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
                xml.append("<RouteName><![CDATA["+notif.routeInfo.name+"]]></RouteName>");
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
	    catch(Exception e){
                return null;
	    }
	}

    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
	    try{
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=Integer.parseInt(request.getParameter("notificationId"));

            GV55RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // Device and owner are both checked, because the lookup is by notification id alone.
            if(notif==null || notif.deviceId!=idDevice || notif.userId!=auxUser.userId) return null;
            StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);

            return resultXML.toString();
	    }
        catch(Exception e){
	        return null;
	    }
	}

	public String getXMLGetLastKeepalive(HttpServletRequest request){
	    try{
	        int idDevice=Integer.parseInt(request.getParameter("deviceId"));
	        return getXMLGetLastKeepalive(idDevice).toString();
	    }
	    catch(Exception e){
	        logger.error("Exception",e);
	        return null;
	    }
	}

	/**
	 * Status is OK only when a keepalive was seen and it is under 650,000 ms old, which is 10
	 * minutes plus 50 seconds: 9 minutes gives OK, 11 minutes FAIL. With no keepalive,
	 * lastKeepAlive 0 leaves the text empty and the difference equals now.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice){
	    try{
            if(!validateAndConnectToResultsDB()) return null;

            long now = System.currentTimeMillis();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
            String status = "FAIL";
            String dateString = "";

            long timeDifference = now-lastKeepAlive;

            if(lastKeepAlive > 0){
                dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours);
                if(timeDifference<10*60*1000 + 50*1000){ // KeepAlive Interval + 50 secs translation, queue and processing
                    status = "OK";
                }
            }

            return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
	    }
        catch(Exception e){
	        return null;
	    }
	}

	/**
	 * All four values go inside CDATA as text.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive,String dateString, String status, long timeDifference){
	    try{
	        StringBuffer xml = new StringBuffer("<LastKeepAlive>");

	        xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
	        xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
	        xml.append("<Status><![CDATA["+status+"]]></Status>");
	        xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");

            xml.append("</LastKeepAlive>");

            return xml;
	    }
	    catch(Exception e){
	        return null;
	    }
	}


    public StringBuffer makeServiceXML(GV55Service service){
        try{
            StringBuffer xml=new StringBuffer();

            xml.append("<Service>");

            xml.append("<Id><![CDATA["+service.id+"]]></Id>");
            xml.append("<Name><![CDATA["+service.name+"]]></Name>");
            xml.append("<Description><![CDATA["+service.description+"]]></Description>");

            xml.append("</Service>");

            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    public String getXMLAllowedServices(HttpServletRequest request,HttpSession session){
        try{
            int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Lists the services allowed for the device; a row that fails the cast is skipped.
     */
    public StringBuffer getXMLAllowedServices(int deviceId){
        try{
            Vector allowedServices=modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml=new StringBuffer();

            xml.append("<Services>");

            for(int i=0;i<allowedServices.size();i++){
                try{
                    GV55Service service=(GV55Service)allowedServices.elementAt(i);
                    StringBuffer resultXML=makeServiceXML(service);

                    if(resultXML!=null) xml.append(resultXML);
                }
                catch(Exception e){}
            }

            xml.append("</Services>");

            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Every field except DeviceId is written inside CDATA.
     */
    public StringBuffer makeXMLAnalogFuelRead(GV55AnalogFuel fuelRead){
	    try{
            StringBuffer xml=new StringBuffer();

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
	    catch(Exception e){
	        return null;
	    }
	}

    // Seek FuelRead in a past 3d interval
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
	    try{
            if(!validateAndConnectToResultsDB()) return null;

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // Looks back 3 days, 3 × 86,400,000 = 259,200,000 ms, which still fits in int
            // arithmetic.
            long minTime = System.currentTimeMillis() - 1000*60*60*24*3;
            GV55AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,minTime);

            // No read in the window gives a null reply rather than an empty element.
            if(analogFuelRead==null) return null;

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
            if(!validateAndConnectToResultsDB()) return null;

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // interval is in minutes: 90 covers the last 5,400,000 ms. interval is a long, so the
            // multiplication is done in long and large intervals do not overflow.
            long interval = Integer.parseInt(request.getParameter("interval"));

            long to = System.currentTimeMillis();
            long from = to - interval*60*1000;

            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);

            // Create XML
            StringBuffer xml = new StringBuffer("<FuelReads>");

            // A bad row is not skipped on its own here; the cast failure ends the whole reply with
            // null.
            for(int i=0;i<reads.size();i++){
                GV55AnalogFuel read = (GV55AnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux != null) xml.append(aux);
            }

            xml.append("</FuelReads>");
            return xml.toString();
	    }
	    catch(Exception e){
	        logger.error("Exception",e);
	        return null;
	    }
	}

	/**
	 * Same window and layout as the fuel reads, but filled with alert rows under the same
	 * FuelReads element.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
        try{
            if(!validateAndConnectToResultsDB()) return null;

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));

            long to = System.currentTimeMillis();
            long from = to - interval*60*1000;

            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);

            // Create XML
            StringBuffer xml = new StringBuffer("<FuelReads>");

            for(int i=0;i<reads.size();i++){
                GV55AnalogFuel read = (GV55AnalogFuel)reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if(aux != null) xml.append(aux);
            }

            xml.append("</FuelReads>");
            return xml.toString();
        }
        catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    /**
     * Reports are chosen by customer and model.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
        try{
            Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        }
        catch(Exception e){
            return null;
        }
    }

    public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
        try{
            StringBuffer xml=new StringBuffer();

            xml.append("<SpecialReports>");

            for(int i=0;i<specialReports.size();i++){
                try{
                    SpecialReport report=(SpecialReport)specialReports.elementAt(i);
                    StringBuffer resultXML=makeXMLSpecialReport(report);

                    if(resultXML!=null) xml.append(resultXML);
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

    /**
     * Description is written without CDATA, so it goes out as raw text.
     */
    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try{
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
        catch(Exception e){
            return null;
        }
    }

    /**
     * Creates a mail-only zone notification for a given user without an HTTP request: SMS is off,
     * the phones are empty and the operators 0. startTime and endTime must be HH:MM when allTime
     * is false, and are replaced by the full day otherwise. The reply carries the new id in
     * InsertId.
     */
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId,boolean arrive,boolean leave,String mailA,String mailB,boolean allTime,String startTime,String endTime,int days){
        try{
            String message = "";
            boolean result = false;
            String  insertId = "";

            boolean sendmail = true;
            boolean sendsms = false;

            int operatorA = 0;
            int operatorB = 0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;

            if(!allTime){
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if(secondsStartTime >= secondsEndTime) overnight = true;
            }
            else{
                startTime = "00:00:00";
                endTime = "23:59:59";
            }

            // Goes through the synchronized insert, so the zone and its notification are sent to
            // the device the same way as for a single insert.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

            if(insertedId!=null){
                message = "OK Zona ingresada correctamente";
                result = true;
                insertId = insertedId.toString();
            }
            else{
                message = "Error";
                result=false;
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");

            if(result) xml.append("<OperationResult>true</OperationResult>");
            else	  xml.append("<OperationResult>false</OperationResult>");

            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch(Exception e){
            return null;
        }
    }
}
