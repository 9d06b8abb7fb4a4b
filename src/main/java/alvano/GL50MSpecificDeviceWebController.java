package alvano;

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
 * One instance holds one socket and one results-database connection, and every handler shares
 * them. Only sendAllZonesADeviceMustHave, sendAllZoneNotificationsADeviceMustHave and
 * insertZoneNotificationConfig are synchronized on the instance; the request handlers, the senders
 * and the socket methods are not.
 */
public class GL50MSpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Access to the model's main tables (settings, notification rules, zone and route relations).
	 * The constructor passes this same instance to messageBuilder, so messages are built from the
	 * data this class has just written.
	 */
	public GL50MDBMethods modelDBMethods;
	/**
	 * Connection to the results database, opened on demand by validateAndConnectToResultsDB and
	 * closed by releaseResources. Positions, keepalives, the command queue, motor-disable history,
	 * digital and analog input rules and fuel reads all come from here.
	 */
	public GL50MDBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected socket, so validateSocketConnection fails on the first urgent send
	 * and a connection is made then. closeConnection puts a fresh unconnected socket back in the
	 * same way.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered writer over the socket's output stream; it is null until
	 * connectToDeviceMessagesServer succeeds, and sendMessageNOW only writes to it after the
	 * socket checks pass.
	 */
	public BufferedOutputStream streamOutput = null;
	/**
	 * Source of the results database URL, user and password and of the commands server address and
	 * port. It stays null until setDeviceDistributionGroup has run without error.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Turns stored settings into TransactionInfo messages that carry a transaction id and either
	 * one text or a list of texts.
	 */
	GL50MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GL50MSpecificDeviceWebController.class);
	
	/**
	 * Only builds helper objects; no database or socket connection is opened here, and
	 * distributionGroupInfo stays null until setDeviceDistributionGroup is called.
	 */
	public GL50MSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new GL50MDBMethods_Results();
		modelDBMethods = new GL50MDBMethods(dataBaseController);
		// messageBuilder gets the same modelDBMethods instance and the server name from
		// appManager.
		messageBuilder =  new GL50MSpecificMessageBuilder(dataBaseController, modelDBMethods,appManager.serverName);
	}
	
	/**
	 * Looks up the distribution group named by the device's messageDistributor. A failure is
	 * swallowed and keeps the previous value, or null on the first call, so later results-database
	 * and socket calls fail quietly by returning false or null.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) 
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Dispatches a change request by specificAction: 1 to 70 edit device settings, 100 to 105
	 * insert notification rules, 109 to 115 edit them, 119 to 127 delete them or reset a partial
	 * distance. Code 30, any code not listed, a missing or non-numeric specificAction, or an
	 * exception in a handler all give null, which the caller receives in place of XML.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			// The deviceId argument is not used by the switch; each handler reads deviceId again
			// from the request.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch(specificAction)
			{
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
				case 100: return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 101: return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 102: return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 103: return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				case 105: return getXMLInsertNewDistanceEventNotificationConfig(request,session);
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
			}
			return null;
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Closes the commands socket first and then the results database; an exception in either step
	 * is swallowed. Both are reopened on demand by the next send or query.
	 */
	@Override
	public void releaseResources()
	{
		try
		{
			closeConnection(); 
			resultsDB.desconectar();
		}
		catch(Exception e){}
	}
	
	/**
	 * Dispatches a read by specificAction. The codes do not line up with editDeviceParameter: here
	 * 50 reads the speed alert and 60 the tracking settings, while there 50 edits tracking and 60
	 * edits the speed alert. Code 20, an unknown code or a bad parameter gives null.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction)
			{
				// Code 0 returns the whole device page, built from the same per-section builders
				// the single codes use.
				case 0:return getXMLGetAllDeviceConfig(request, session);
				case 1:return getXMLGetIgnitionAlarmConfig(request);
				case 2:return getXMLGetMotorDisableConfig(request);
				case 3:return getXMLGetIgnitionCommandsHistory(request);
				case 4:return getXMLGetLastKeepalive(request);
				case 5:return getXMLGetAllNotifs(request, session);
				case 10:return getXMLGetMovementAlarmConfig(request);
				case 12:return getXMLGetConnectionHealthHistory(request);
				case 20:return null;
				// Code 30 reads the long stop part of the start/stop settings through
				// getXMLGetIdleTimeAlarmConfig.
				case 30:return getXMLGetIdleTimeAlarmConfig(request);
				case 40:return getXMLGetCallConfig(request);
				case 45:return getXMLGetAutoAnswerCallConfig(request);
				case 50:return getXMLGetSpeedAlertConfig(request);
				case 60:return getXMLGetTrackingConfig(request);
				case 70:return getXMLGetDistanceMeterConfig(request);
				case 100:return getXMLGetNotificationConfig(request);
				case 101:return getXMLGetDigitalInputNotificationConfig(request);
				case 102:return getXMLGetDigitalInputEventConfig(request);
				case 103:return getXMLGetAnalogInputNotificationConfig(request);
				case 104:return getXMLGetOTHERNotificationConfig(request);
				case 105:return getXMLGetDistanceNotificationConfig(request);
				case 110:return getXMLAllNotificationsConfig(request, session);
				case 111:return getXMLAllDigitalInputNotificationsConfig(request, session);
				case 112:return getXMLAllDigitalInputEnabledEvents(request, session);
				case 113:return getXMLAllAnalogInputNotificationsConfig(request, session);
				case 114:return getXMLAllOTHERNotificationsFromASource(request, session);
				case 115:return getXMLAllDistanceNotificationsConfig(request, session);
				// Codes 500 and 700 to 702 serve the allowed services and the fuel reads and
				// alerts from the results database.
				case 500:return getXMLAllowedServices(request, session);
				case 700:return getXMLGetLastAnalogFuelRead(request);
				case 701:return getXMLFuelReadsWithinInterval(request);
				case 702:return getXMLFuelAlertsWithinInterval(request);
			}
			return null;
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Edits auto-answer from deviceId, enabled and mode, passing an empty phone list, and wraps
	 * the boolean result in AdminResult with InsertId set to the text null. A missing or
	 * non-numeric parameter throws and the method returns null instead of an ERROR result.
	 */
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
			// mode is turned into a ring count inside editDeviceAutoAnswerCallProperties: 0 gives
			// one ring, 1 gives three.
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	
	/**
	 * Edits the call settings; phoneToCall is passed as given, so an absent parameter reaches the
	 * database as null.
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
			// editDeviceCallProperties stores the values and queues the call message for the
			// device; OK means the message was queued.
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Builds the tracking settings from one interval. Any value above 0 enables tracking and both
	 * report kinds, and the same value goes into the check, send and two ignition intervals.
	 * Example: reportingIntervalWhileMoving=60 gives enabled 1 and all four intervals 60; 0 gives
	 * enabled 0 with every interval 0.
	 */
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
			// The basic config is read only to be handed to the message builder together with the
			// tracking settings.
			GL50MConfig config = modelDBMethods.getBasicConfig(idDevice);
			boolean result = false;
			// The stored tracking row is loaded and modified, so fields not set below keep their
			// stored values in the outgoing message.
			GL50MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			trackingConfig.reportMovement = enabled;
			trackingConfig.reportNonMovement = enabled;
			trackingConfig.checkInterval = reportingIntervalWhileMoving;
			trackingConfig.sendInterval = reportingIntervalWhileMoving;
			trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving;
			trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// GPS mode 2 while the speed alert is enabled, 1 otherwise
			int gps_mode = 1;
			// Reading the speed alert makes the tracking message carry the same GPS mode that
			// editDeviceSpeedAlertProperties chooses, so a tracking edit does not change the mode
			// the speed alert set.
			GL50MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(speedAlertConfig.enabled == 1)
				gps_mode = 2;
			trackingConfig.gpsMode = gps_mode;
			result = editDeviceTrackingProperties(idDevice, trackingConfig, config);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Edits the speed alert. speed arrives as value-units, for example 60-mph, which splits into
	 * 60 and mph and converts to 97 km/h (60 × 1.609344 = 96.56, rounded). The km/h value is the
	 * limit sent to the device, while the original 60 and mph are stored for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// speed parameter comes as "<value>-<units>"
			String speedText = request.getParameter("speed");
			String split[] = speedText.split("-");
			int speedToShow = Integer.parseInt(split[0]);
			String unitsToShow = split[1];
			// getSpeedInKMH returns null for units other than km/h and mph; unboxing that null
			// into int throws, and the method returns null rather than an ERROR result.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			// The stored speed alert row is loaded so editDeviceSpeedAlertProperties can overwrite
			// enabled, maxSpeed and gpsMode on it before sending.
			GL50MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			GL50MConfig config = modelDBMethods.getBasicConfig(idDevice);
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow, config);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Short tracking summary with only the device id and enabled flag. When no row exists, track
	 * is null, the field read throws and the method returns null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{
			GL50MTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml  = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}
	
	/**
	 * Turns the ignition alarm on or off through editDeviceIgnitionProperties and reports the
	 * boolean result as OK or ERROR.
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
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Goes through editDeviceMotorDisableConfig, which sends urgently and records the command in
	 * the history that specificAction 3 reads.
	 */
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
			result = editDeviceMotorDisableConfig(idDevice, enabled);
			if(result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>true"+"</OperationResult>");
			else
				xml.append("<OperationResult>false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}

	/**
	 * Assembles the full device page in one AllInfo element: settings grouped by the user's
	 * privileges, then allowed services and notification lists. The user comes from the session
	 * attribute userInfo, so a session without it throws, the error is logged and null is
	 * returned.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer aux;
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			
			aux = null;
			// viewBasicConfig covers the speed alert, tracking and the last keepalive. Each
			// builder returns null when it has nothing or fails, and that piece is left out while
			// the rest still appear.
			if(privileges.viewBasicConfig)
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
			// viewAdvancedConfig adds ignition, motor disable, call, auto-answer, odometer, long
			// stop, movement alarm and the lists of digital and analog inputs the device may use.
			if(privileges.viewAdvancedConfig)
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
			}
			// Special reports are looked up by the device's client id and model, so every device
			// of the same client and model shows the same list.
			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			// Services and notifications sit after DeviceConfig and are not gated by a privilege
			// here; getXMLGetAllNotifs checks the notification privileges itself.
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Request form of the notification listing; the user is taken from the session, so only that
	 * user's rules are listed.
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Builds the notification tree for one user and device. Basic, digital and analog sections and
	 * the event reminders appear when any of the status, limits or security privileges is set;
	 * distance rules appear with configDistanceNotif; zones and routes with configZoneNotif. A
	 * section whose list comes back null keeps its empty wrapper tags.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			// The complete user record is read for its userId, which the first group uses; the
			// distance, zone and route groups use the userId argument directly.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				// Reminders come from devicesAdministration and are appended without a wrapper
				// element of their own.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				// The same query runs twice, with PARTIAL and then TOTAL, so each distance rule
				// appears under the wrapper of its own type.
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Total>");
				
				xml.append("</Distance>");
			}
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Routes>");
			}
			xml.append("</DeviceNotitications>");
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * A null from the int form makes toString throw; the error is logged and null returned, so a
	 * device without an ignition row and a bad parameter look the same to the caller.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns null when the device has no ignition row, which getXMLGetAllDeviceConfig treats as
	 * leaving the section out.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		try
		{
			GL50MIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Only the enabled flag of the ignition settings is exposed.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GL50MIgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	


    /**
     * Formats a UTC instant in a fixed offset given in hours, fractions allowed. Example: -3.5
     * gives the sign -, 3 whole hours and 0.5 × 60 = 30 minutes, so GMT-3:30; 5.0 gives GMT+5:00.
     * The text is H:MM:SS D/M/YYYY, the zone id and the literal DD/MM/AA; hour, day and month are
     * not zero padded. A null offset throws on unboxing and the text null is returned.
     */
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
    {
        try
        {
            // Calendar.getInstance uses the JVM default zone; setTimeZone below replaces it before
            // any field is read, so the default zone never affects the result.
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeInMillisUTC);

            //Select the timezone
            String timeZone = "";

            if (offsetInHours < 0)
            {
                timeZone += "-";
            }
            else
            {
                timeZone += "+";
            }

            // The sign is already written, so the rest works on the absolute value: floor gives
            // the whole hours and the fraction times 60 gives the minutes.
            offsetInHours = Math.abs(offsetInHours);
            Integer hoursInt = new Double(Math.floor(offsetInHours)).intValue();
            timeZone += hoursInt;
            // intValue truncates toward zero, so 5.75 gives 45 minutes and 5.999 gives 59.
            Integer minutesInt = new Double((offsetInHours - (Math.floor(offsetInHours))) * 60).intValue();

            if (minutesInt == 0)
            {
                timeZone += ":00";
            }
            else
            {
                timeZone += ":" + minutesInt;
            }

            // TimeZone.getTimeZone falls back to GMT for an id it cannot parse, and the id read
            // back on the next line names the zone that was actually used.
            time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            String timeZoneId = time.getTimeZone().getID();

            int day = time.get(Calendar.DATE);
            int month = time.get(Calendar.MONTH) + 1;// January is 0
            int year = time.get(Calendar.YEAR);
            int hour = time.get(Calendar.HOUR_OF_DAY);
            //Calendar.HOUR is in 12 hours format, Calendar.HOUR_OF_DAY is in 24 hour format
            Integer minutes = time.get(Calendar.MINUTE);
            Integer seconds = time.get(Calendar.SECOND);

            String minutesString = "";

            // Minutes and seconds are padded to two digits, so 7 becomes 07; hours are not.
            if (minutes >= 10)
            {
                minutesString = minutes.toString();
            }
            else
            {
                minutesString = "0" + minutes;
            }

            String secondsString = "";

            if (seconds >= 10)
            {
                secondsString = seconds.toString();
            }
            else
            {
                secondsString = "0" + seconds;
            }

            String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
            logger.debug(fullText);
            return fullText;
        }
        catch (Exception e)
        {
            return "null";
        }
    }

    /**
     * Request form of the motor-disable read; a missing row or any error gives null.
     */
    public String getXMLGetMotorDisableConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMotorDisableConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Adds the time of the last sent command as text in the device's own offset. A stored time of
     * 0 means no command was sent and leaves the text empty.
     */
    public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
    {
        try
        {
            GL50MMotorDisableConfig config = this.modelDBMethods.getMotorDisableConfig(idDevice);
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            //time string
            String lastCommandTimeString = "";
            if (config.lastSentCommandTimeMillis != 0)
            {
                lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
            }
            // The text is stored on the config object so makeXMLMotorDisableConfig can write it
            // next to the raw milliseconds.
            config.setStringLastCommand(lastCommandTimeString);
            if (config == null)
            {
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }

            return this.makeXMLMotorDisableConfig(config);
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Writes the current motor-disable state: enabled flag, last command status, and the last send
     * time both as text and as raw milliseconds.
     */
    public StringBuffer makeXMLMotorDisableConfig(GL50MMotorDisableConfig config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
            xml.append("</MotorDisableConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Lists motor-disable commands from the results database that are younger than 30 days. The L
     * suffix matters: 1000 × 60 × 60 × 24 × 30 = 2,592,000,000, above the int maximum of
     * 2,147,483,647, so int arithmetic would wrap to a negative number and move the cutoff.
     */
    public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
    {
        try
        {
            if (this.validateAndConnectToResultsDB() == false)
            {
                return null;
            }

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            long compareTime = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30);//30 days
            // Each row is a GL50MMotorDisableConfig holding one command as recorded by
            // editDeviceMotorDisableConfig.
            Vector history = this.resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
            logger.debug(compareTime);
            StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

            // A row that fails to cast or render is skipped; the other rows are still listed.
            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    GL50MMotorDisableConfig info = (GL50MMotorDisableConfig) history.elementAt(i);
                    StringBuffer aux = this.getMotorConfigXML(info);

                    if (aux != null)
                    {
                        xml.append(aux);
                    }
                }
                catch (Exception e)
                {
                }
            }

            xml.append("</IgnitionCommandsHistory>");
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same shape as the command history but over seven days: 1000 × 60 × 60 × 24 × 7 = 604,800,000
     * ms, which fits in an int.
     */
    public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
    {
        try
        {
            if (this.validateAndConnectToResultsDB() == false)
            {
                return null;
            }

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            long compareTime = System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7);//7 days
            // The device record is read once, for the time offset used to print each row's time.
            GL50MDeviceInfo deviceInfo = this.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
            Vector history = this.resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            logger.debug(compareTime);
            StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    GL50MConnectionHealth info = (GL50MConnectionHealth) history.elementAt(i);
                    StringBuffer aux = this.getConnectionHealthXML(info, deviceInfo);

                    if (aux != null)
                    {
                        xml.append(aux);
                    }
                }
                catch (Exception e)
                {
                }
            }

            xml.append("</ConnectionHealthHistory>");
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * History form of the motor-disable XML: it uses statusString rather than statusOfLastCommand
     * and adds the receive time in milliseconds and as text.
     */
    public StringBuffer getMotorConfigXML(GL50MMotorDisableConfig config)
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
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A time of 0 or below leaves TimeInText empty, while TimeInMillis still shows the raw value.
     */
    public StringBuffer getConnectionHealthXML(GL50MConnectionHealth info, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            String timeDate = "";

            if (info.time_millis > 0)
            {
                timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
            }

            StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
            xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
            xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
            xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
            xml.append("</ConnectionHealthStatus>");
            return xml;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request form of the movement alarm read; a missing row makes toString throw and null is
     * returned.
     */
    public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetMovementAlarmConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when no movement alarm row exists, so the full page leaves the section out.
     */
    public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
    {
        try
        {
            GL50MMoveAlarmConfig config = this.modelDBMethods.getMovementAlertConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLMovementAlarmConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Writes enabled, distance and the action on alarm as stored; the edit handler in this class
     * stores action 0.
     */
    public StringBuffer makeXMLMovementAlarmConfig(GL50MMoveAlarmConfig config)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Reads the start/stop row and returns only its long stop part; specificAction 30 maps here.
     */
    public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetStartStopConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public StringBuffer getXMLGetStartStopConfig(int idDevice)
    {
        try
        {
            GL50MStartStopConfig config = this.modelDBMethods.getStartStopConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLLongStopConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Exposes the long stop flag and time; the start/stop mode is stored but not written here.
     */
    public StringBuffer makeXMLLongStopConfig(GL50MStartStopConfig config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
            xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
            xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
            xml.append("</LongStopAlarmConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Request form of the odometer read; null when the row is missing or a parameter is bad.
     */
    public String getXMLGetDistanceMeterConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetDistanceMeterConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when the device has no distance meter row.
     */
    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
    {
        try
        {
            GL50MDistanceMeterInfo config = this.modelDBMethods.getDistanceMeterConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLDistanceMeterConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Exposes only the total distance value of the odometer.
     */
    public StringBuffer makeXMLDistanceMeterConfig(GL50MDistanceMeterInfo config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
            xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
            xml.append("</DistanceMeterConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Request form of the call settings read.
     */
    public String getXMLGetCallConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetCallConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when no call settings row exists.
     */
    public StringBuffer getXMLGetCallConfig(int idDevice)
    {
        try
        {
            GL50MCallConfig config = this.modelDBMethods.getCallConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLCallConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The phone number goes inside CDATA so characters such as + or spaces pass through unchanged.
     */
    public StringBuffer makeXMLCallConfig(GL50MCallConfig config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<CallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
            xml.append("</CallConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Request form of the auto-answer read.
     */
    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAutoAnswerCallConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when no auto-answer row exists.
     */
    public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
    {
        try
        {
            GL50MAutoAnswerCallConfig config = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLAutoAnswerCallConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps the ring count back to mode: more than one ring is mode 1, otherwise mode 0. So 3
     * rings, stored for mode 1, reads as 1, and 1 ring reads as 0; a stored 0 rings also reads as
     * 0.
     */
    public StringBuffer makeXMLAutoAnswerCallConfig(GL50MAutoAnswerCallConfig config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            int mode = 0;
            if (config.numberOfRings > 1)
            {
                mode = 1;
            }
            xml.append("<Mode>" + mode + "</Mode>");
            xml.append("</AutoAnswerCallConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Request form; it calls getXMLSpeedAlertConfig, the int form used by the full device page.
     */
    public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLSpeedAlertConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when no speed alert row exists.
     */
    public StringBuffer getXMLSpeedAlertConfig(int idDevice)
    {
        try
        {
            GL50MSpeedAlertConfig config = this.modelDBMethods.getSpeedAlertConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLSpeedAlertConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Speed is the stored km/h limit, while SpeedToShow and UnitsToShow are the user's original
     * entry, for example 97 next to 60 and mph.
     */
    public StringBuffer makeXMLSpeedAlertConfig(GL50MSpeedAlertConfig config)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Request form of the tracking read.
     */
    public String getXMLGetTrackingConfig(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetTrackingConfig(idDevice).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns null when no tracking row exists.
     */
    public StringBuffer getXMLGetTrackingConfig(int idDevice)
    {
        try
        {
            GL50MTrackingConfig config = this.modelDBMethods.getTrackingConfig(idDevice);

            if (config == null)
            {
                return null;
            }

            return this.makeXMLTrackingConfig(config);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Only checkInterval is exposed as the moving interval; the edit handler copies the same value
     * into every interval, so it stands for all four.
     */
    public StringBuffer makeXMLTrackingConfig(GL50MTrackingConfig config)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Enabled>" + config.enabled + "</Enabled>");
            xml.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");
            xml.append("</TrackingConfig>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sets the odometer total. totalDistance is parsed as a long, so a value such as 12.5 fails to
     * parse and null is returned instead of an ERROR result.
     */
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            // setDeviceDistanceMeterOffset stores the total and flags the device, but queues no
            // message.
            result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);

            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Only deviceId and enabled are read from the request; distance 20 and action 0 are fixed
     * here.
     */
    public String getXMLEditMovementAlarmConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int distance = 20;
            int on_alarm_action = 0;
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Nothing but the device id is read; editPanicButtonAlertProperties does the database work.
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
    {
        try
        {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            boolean result = false;
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editPanicButtonAlertProperties(idDevice);

            if (result)
            {
                message = "OK";
            }
            else
            {
                message = "ERROR";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Stores the call settings and pushes them to the device: device info, database edit, read
     * back, need-config flag, send, then status 1 with send time and transaction id. A false
     * before the send leaves earlier database changes in place; once sendOK is true the method
     * returns true even when the status update fails.
     */
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
    {
        //step 0: get info
        GL50MDeviceInfo deviceInfo = this.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null)
        {
            return false;
        }

        //step 1: edit db
        if (this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
        {
            return false;
        }

        //step 2: get GL50MCallConfig
        GL50MCallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);

        if (callConfig == null)
        {
            return false;
        }

        //step 3: set flag in the dataBase to true
        if (this.dataBaseController.putNeedConfigFlag("sp_alvano_functions_call", idDevice) == false)
        {
            return false;
        }

        //step 4: send configuration request
        TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);

        if (notifTransaction.sendOK == false)
        {
            return false;
        }

        //step 5: put send config flag and status in the database
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_alvano_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
        {
            return true;
        }

        return true;
    }

    /**
     * Stores the auto-answer settings and queues them for the device. mode 0 stores one ring, mode
     * 1 three rings, and any other mode leaves 0 rings; phones is stored as given.
     */
    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
    {
        //step 0: get info
        GL50MDeviceInfo deviceInfo = this.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null)
        {
            return false;
        }

        //step 1: edit db
        int numberOfRings = 0;
        if (mode == 0) {
            numberOfRings = 1;
        }
        else if (mode == 1)
        {
            numberOfRings = 3;
        }

        if (this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings) == false)
        {
            return false;
        }

        //step 2: get GL50MCallConfig
        GL50MAutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);

        if (callConfig == null)
        {
            return false;
        }

        //step 3: set flag in the dataBase to true
        if (this.dataBaseController.putNeedConfigFlag("sp_alvano_functions_autoanswercall", idDevice) == false)
        {
            return false;
        }

        //step 4: send configuration request
        TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);

        if (notifTransaction.sendOK == false)
        {
            return false;
        }

        //step 5: put send config flag and status in the database
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_alvano_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
        {
            return true;
        }
        return true;
    }

    /**
     * Stores the enabled flag and the four intervals of trackingConfig, then sends the whole
     * object with the basic config. gpsMode and the two report flags reach the device through the
     * message but are not among the values stored by editTrackingConfig.
     */
    public boolean editDeviceTrackingProperties(int idDevice, GL50MTrackingConfig trackingConfig, GL50MConfig config)
    {
        //Step 1: get device info
        GL50MDeviceInfo deviceInfo = this.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null)
        {
            return false;
        }

        // The interval values come from the caller's object, not from a reread row, so the message
        // and the stored row hold the same numbers.
        if (this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled,
                                                           trackingConfig.checkInterval,
                                                           trackingConfig.sendInterval,
                                                           trackingConfig.ignitionCheckInterval,
                                                           trackingConfig.ignitionSendInterval) == false)
        {
            return false;
        }

        if (trackingConfig == null)
        {
            return false;
        }

        //step 3: set flag in the dataBase to true
        if (this.dataBaseController.putNeedConfigFlag("sp_alvano_functions_tracking", idDevice) == false)
        {
            return false;
        }

        //step 4: send configuration request
        TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);

        if (notifTransaction.sendOK == false)
        {
            return false;
        }

        //step 5: put send config flag and status in the database
        if (this.dataBaseController.changeSendConfigFlagAndStatus("sp_alvano_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
        {
            return true;
        }

        return true;
    }


	   
    /**
     * Sets maxSpeed, enabled and gpsMode on the caller's object before the device check, so that
     * object is changed even when the method then returns false. gpsMode is 2 when the alert is
     * enabled and 1 otherwise, the same choice getXMLEditTrackingConfig makes for tracking
     * messages.
     */
    public boolean editDeviceSpeedAlertProperties(
            	int idDevice, 	int enabled, 	int maxSpeed, 
            	GL50MSpeedAlertConfig speedAlertConfig, 
            	int speedToShow, String unitToShow,
            	GL50MConfig config)
    {
    	GL50MDeviceInfo deviceInfo=
    	modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
    	
    	speedAlertConfig.maxSpeed=maxSpeed;
    	speedAlertConfig.enabled=enabled;
    	speedAlertConfig.gpsMode=1;
    	if(speedAlertConfig.enabled==1)
    		speedAlertConfig.gpsMode = 2;
    	
    	if(deviceInfo==null)
    		return false;
    	
        // The database receives the km/h limit and the display pair; gpsMode is only sent to the
        // device.
        if(modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed,
        		speedToShow, unitToShow)==false)
        	return false;
        

        if(speedAlertConfig==null)
        	return false;
        
        if(dataBaseController.putNeedConfigFlag(
        		"sp_alvano_functions_speed", idDevice)==false)
        	return false;
        
        // The message is built from the caller's object with the new values, plus the basic
        // config.
        TransactionInfo notifTransaction = 
        	sendConfigSpeedRequestToDevice
        	(
        			speedAlertConfig, 
        			deviceInfo, config);
        
        if(notifTransaction.sendOK==false)
        {
        	return false;
        }
        else
        {
        	if(dataBaseController.changeSendConfigFlagAndStatus(
            		"sp_alvano_functions_speed", idDevice, 1, 
            		notifTransaction.sendTime, 
            		notifTransaction.transactionId)==false)
        	return true;
        }
        
    	return true;
    }
    
    
    /**
     * Converts a user speed to whole km/h. km/h passes through; mph is multiplied by 1.609344 and
     * rounded, so 60 mph gives 96.56 and then 97. Any other unit gives null, and a null units
     * string throws and also gives null.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow)
    {
      try
      {
        if(unitsToShow.equals("km/h"))
          return value;
        else if(unitsToShow.equals("mph"))
        {
          Double kmh = value*1.609344;
          return Math.round(kmh.floatValue());
        }
        else
          return null;
      }
      catch(Exception e)
      {
        return null;
      }
    }
    
    /**
     * Turns the ignition alarm on or off in the database, reads the row back, flags it, queues the
     * message and marks status 1; the failure rules match editDeviceCallProperties.
     */
    public boolean editDeviceIgnitionProperties(
            int idDevice,
            int enabled)
    {
    	GL50MDeviceInfo deviceInfo=
    	modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);    
    	
    	if(deviceInfo==null)
    		return false;
    	
        if(modelDBMethods.editDeviceIgnitionAlarmConfig(
        		idDevice, enabled)==false)
        	return false;
        
        GL50MIgnitionSensorConfig ignitionConfig = 
        	modelDBMethods.getIgnitionAlertConfig(idDevice);
        
        if(ignitionConfig==null)
        	return false;
        
        if(dataBaseController.putNeedConfigFlag(
        		"sp_alvano_functions_ignition", idDevice)==false)
        	return false;
        
        TransactionInfo notifTransaction = 
        	sendConfigIgnitionAlarmRequestToDevice
        	(ignitionConfig, deviceInfo);
        
        if(notifTransaction.sendOK==false)
        {
        	return false;
        }
        else
        {
        	if(dataBaseController.changeSendConfigFlagAndStatus(
            		"sp_alvano_functions_ignition", idDevice, 1, 
            		notifTransaction.sendTime, 
            		notifTransaction.transactionId)==false)
        	return true;
        }
        
    	return true;
    }
    
    /**
     * Sends the engine command urgently with no retry and records it in the results-database
     * history as SENT or NOT SENT, with the current time in milliseconds and as text in the
     * device's offset. No need-config flag is set before sending. Without a reachable results
     * database nothing is stored or sent.
     */
    public boolean editDeviceMotorDisableConfig(
    		int idDevice,
    		int enabled)
    {
    	if(validateAndConnectToResultsDB()==false)return false;
    	
    	// One timestamp is taken and used for both history row times, so the millisecond value and
    	// its text always match.
    	long now = System.currentTimeMillis();

    	GL50MDeviceInfo deviceInfo=
    		modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);

    	if(deviceInfo==null)
    		return false;

    	// The text time uses the device's own offset, the same offset getXMLGetMotorDisableConfig
    	// uses for the last command.
    	String nowInText = getTimeInStringInSelectedTimeZone(
    			now, deviceInfo.timeOffset_hours); 
    	
    	if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)==false)
    		return false;
    	
        GL50MMotorDisableConfig motorDisableConfig = 
        	modelDBMethods.getMotorDisableConfig(idDevice);
        
        if(motorDisableConfig==null)
        	return false;
        
        TransactionInfo notifTransaction = 
        	sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        
        if(notifTransaction.sendOK==false)
        {
        	// The history row is keyed by the builder's transaction id parsed as a long; a
        	// non-numeric id throws out of this method and the request handler returns null.
        	resultsDB.insertIgnitionCommandInfo(
        			Long.parseLong(notifTransaction.transactionId), 
        			deviceInfo.idDevice, motorDisableConfig.enabled, 
        			"NOT SENT", now, nowInText, 0L, "");
        	return false;
        }
        else
        {
        	resultsDB.insertIgnitionCommandInfo(
        			Long.parseLong(notifTransaction.transactionId), 
        			deviceInfo.idDevice, motorDisableConfig.enabled, 
        			"SENT", now, nowInText, 0L, "");

        	if(dataBaseController.changeSendConfigFlagAndStatus(
            		"sp_alvano_functions_motor_disable", idDevice, 1, 
            		notifTransaction.sendTime, 
            		notifTransaction.transactionId)==false)
        	return true;
        }
        
    	return true;    	
    }

   	
	/**
	 * Stores the mode and long stop settings and sends the caller's config object; the stored row
	 * is not read back, so the message uses exactly what was passed in.
	 */
	public boolean editDeviceStartStopProperties(
        int idDevice,
        GL50MStartStopConfig config
        )
    {
    	GL50MDeviceInfo deviceInfo=
    		modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);

    	if(deviceInfo==null)
    		return false;
    	
        if(modelDBMethods.editDeviceStartStopConfig(
        		idDevice,
        		config.mode, config.long_stop_enabled, 
        		config.long_stop_time)==false)
        	return false;
        
        if(dataBaseController.putNeedConfigFlag(
        		"sp_alvano_functions_start_stop", idDevice)==false)
        	return false;
        
        TransactionInfo notifTransaction = 
        	sendConfigStartStopRequestToDevice(config, deviceInfo);
        
        if(notifTransaction.sendOK==false)
        {
        	return false;
        }
        else
        {
        	if(dataBaseController.changeSendConfigFlagAndStatus(
            		"sp_alvano_functions_start_stop", idDevice, 1, 
            		notifTransaction.sendTime, 
            		notifTransaction.transactionId)==false)
        	return true;
        }
        
    	return true;
    }

	/**
	 * Saves the new odometer total and sets the need-config flag, but sends no message; the flag
	 * result is ignored, so true means only that the offset was saved.
	 */
	public boolean setDeviceDistanceMeterOffset(
            int idDevice,
            long totalDistance)
    {
    	GL50MDeviceInfo deviceInfo=
    	modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);    
    	
    	if(deviceInfo==null)
    		return false;
    	
    	if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
    	{
            if(dataBaseController.putNeedConfigFlag("sp_alvano_functions_distance_meter", idDevice))
            {
            }
        	return true;
    	}
    	
        return false;	
    }
	    
    /**
     * Concatenates a PositionResult for each point in the interval, with no enclosing element and
     * with GPS-less events included. A point that fails to render is skipped; a null list from
     * getResultPointsWithinInterval throws on size and the method returns null.
     */
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(
            int deviceId,
            long startTime,
            long endTime){
    	try{
        	StringBuffer xml = new StringBuffer();
        	
            boolean ignoreEventsWithoutGPS = false;
            ArrayList<GL50MResultPoint> points = 
        		getResultPointsWithinInterval(deviceId, 
            			startTime, endTime, ignoreEventsWithoutGPS);

            for(int i=0;i<points.size();i++){
            	try{
            		GL50MResultPoint result = points.get(i);
            		StringBuffer resultXML = getXMLResultPointInfo(result);
                	if(resultXML!=null)
                		xml.append(resultXML);
                }catch(Exception e){}
            }
            
        	return xml;                	
            
    	}catch(Exception e){
    		return null;
    	}
    }



	/**
	 * Latitude and longitude are written with toString, so a null coordinate throws and the caller
	 * skips that point. CellId joins the four cell fields with spaces, for example 1 2 3 4,
	 * HasCellPosition is the literal 0, and analog values appear only when their flag is set.
	 */
	public StringBuffer getXMLResultPointInfo(GL50MResultPoint result){
    	try{
        	StringBuffer xml=new StringBuffer();
        	
        	xml.append("<PositionResult>");
        	
        	xml.append("<IdResult>"+result.resultId+"</IdResult>");
        	xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");

        	xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
        	xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
        	xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");

        	xml.append("<Time>"+result.time+"</Time>");

        	xml.append("<LocationType>"+result.locationType+"</LocationType>");
        	xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
        	xml.append("<HasCellPosition>0</HasCellPosition>");

        	xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
         	
        	xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
        	xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
        	xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
        	
            xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
        	// getEventTypeName returns an empty string for every code, so EventName is written as
        	// an empty element.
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
	 * Creates a digital-input notification rule in the results database for the session user with
	 * status active; type is the event id from the allowed inputs table. Only mail targets are
	 * taken. InsertId stays the text null even on success.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session){
		try{
			if(validateAndConnectToResultsDB()==false)return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    	int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    	String mailA = request.getParameter("mailA");
	    	String mailB = request.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime  = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(request.getParameter("days"));
	
	    	// When allTime is false, the HH:MM times become seconds past midnight to detect a
	    	// window that crosses midnight, and are stored with :00 added. Example: 22:00 to 06:00
	    	// gives 79200 ≥ 21600, so overnight is true and the stored times are 22:00:00 and
	    	// 06:00:00; equal times also count as overnight.
	    	if(allTime==false){
	    		startTime = request.getParameter("startTime");
	    		endTime = request.getParameter("endTime");
	    		
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	
	    		// Only hours and minutes are read, so a value with seconds such as 08:30:15 still
	    		// parses, but the stored text becomes 08:30:15:00.
	    		int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    		int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	
	    		startTime = startTime+":00";
	    		endTime = endTime+":00";
	    		
	    		if(secondsStartTime>=secondsEndTime) {
	    			overnight = true;
	    		}
	    	}
	    					
			String status = "active";
			
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(
					idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
					overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message="OK";				
			}				
			else{
				message="ERROR";
			}				

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result){				
				xml.append("<OperationResult>"+true+"</OperationResult>");										
			}				
			else{
				xml.append("<OperationResult>"+false+"</OperationResult>");	
			}		
			
			xml.append("</AdminResult>");
			
			return xml.toString();			
		}catch(Exception e){					
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Analog counterpart of the digital insert; the rule goes to the analog table of the results
	 * database with the same fields.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request, HttpSession session){
		try{
			if(validateAndConnectToResultsDB()==false)return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    	int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
	    	String mailA = request.getParameter("mailA");
	    	String mailB = request.getParameter("mailB");
	    	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
	    	boolean overnight = false;
	    	String startTime  = "00:00:00";
	    	String endTime = "23:59:59";
	    	int days = Integer.parseInt(request.getParameter("days"));
	
	    	// Same window rule as the digital insert: 08:30 to 17:00 gives 30600 < 61200, so
	    	// overnight stays false.
	    	if(allTime==false){
	    		startTime = request.getParameter("startTime");
	    		endTime = request.getParameter("endTime");
	    		
	    		String[] splittedStartTime = startTime.split(":");
	    		String[] splittedEndTime = endTime.split(":");
	
	    		int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	    		int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	
	    		startTime = startTime+":00";
	    		endTime = endTime+":00";
	    		
	    		if(secondsStartTime>=secondsEndTime) {
	    			overnight = true;
	    		}
	    	}
	    					
			String status = "active";
			
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(
					idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
					overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message="OK";				
			}				
			else{
				message="ERROR";
			}				

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result){				
				xml.append("<OperationResult>"+true+"</OperationResult>");										
			}				
			else{
				xml.append("<OperationResult>"+false+"</OperationResult>");	
			}		
			
			xml.append("</AdminResult>");
			
			return xml.toString();			
		}catch(Exception e){					
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Creates a basic notification rule in the main database for the session user, with SMS and
	 * mail targets, the event1 and event2 flags and status active. type is passed as text as
	 * received.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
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
			String startTime  = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));

			// With allTime true the whole day 00:00:00 to 23:59:59 is stored and the startTime and
			// endTime parameters are not read.
			if(allTime==false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
							
			String status = "active";
			
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(
					idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
					startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message="OK";				
			}				
			else{
				message="ERROR";
			}				

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result){				
				xml.append("<OperationResult>"+true+"</OperationResult>");										
			}				
			else{
				xml.append("<OperationResult>"+false+"</OperationResult>");	
			}		
			
			xml.append("</AdminResult>");
			
			return xml.toString();			
		}catch(Exception e){					
			logger.error("Exception", e);
			return null;
		}
	}
    
	/**
	 * Creates an OTHER-events rule. type is source:name, so a:b gives source a and name b; a type
	 * with no colon throws on index 1 and null is returned, and a third part would be dropped.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
	    	String type = request.getParameter("type");
	    	String[] source_name = type.split(":");
	    	
	    	//obtenemos el source y el nombre de type original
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
			String startTime  = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));

			// Time window handled as in the other inserts.
			if(allTime==false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
							
			String status = "active";
			
			
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(
					idDevice, source, name, sendsms, sendmail, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
					startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message="OK";				
			}				
			else{
				message="ERROR";
			}				

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result){				
				xml.append("<OperationResult>"+true+"</OperationResult>");										
			}				
			else{
				xml.append("<OperationResult>"+false+"</OperationResult>");	
			}		
			
			xml.append("</AdminResult>");
			
			return xml.toString();			
		}catch(Exception e){					
			logger.error("Exception", e);
			return null;
		}
	}
		


	/**
	 * Edits a digital-input rule only when it belongs to the session user.
	 * getOwnDigitalInputNotification runs first and && skips the update when it returns null, so
	 * another user's id gives ERROR without touching the row.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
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
			
			// Window rule as in the inserts; only sendmail, the two mails, days and the window can
			// change here.
			if (allTime == false) {
	
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId,sendmail, mailA,mailB,
							days, overnight, allTime, startTime,endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Analog counterpart of the digital edit, with the same ownership check before the update.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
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
			
			// Same window parsing as the digital edit.
			if (allTime == false) {
	
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId,sendmail, mailA,mailB,
							days, overnight, allTime, startTime,endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}

	/**
	 * Renames a device input and switches it on or off. An input whose canBeShutDown is false
	 * stays active whatever the request says; a missing input makes event null, the field read
	 * throws and the method returns null.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			
			String givenName = request.getParameter("givenName");
			
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			GL50MDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			
			if (event.canBeShutDown == false) active = true;
			
			boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId,eventId,active,givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Edits a basic notification rule after the ownership check; event flags, SMS and mail
	 * targets, days and the window are all replaced by the request values.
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
			
			// Window rule as in the inserts.
			if (allTime == false) {
	
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms,
							sendmail, phoneA,operatorA,phoneB,operatorB,
							mailA,mailB,days, overnight, allTime, startTime,endTime);
							
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Edits an OTHER-events rule after the ownership check; source and name cannot change here.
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
			
			// Window rule as in the inserts.
			if (allTime == false) {
	
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms,
							sendmail, phoneA,operatorA,phoneB,operatorB,
							mailA,mailB,days, overnight, allTime, startTime,endTime);
							
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Deletes a digital-input rule only after the ownership check succeeds.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Deletes an analog-input rule only after the ownership check succeeds.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");
			
			return xml.toString();
		
		} catch(Exception e) {
			
			logger.error("Exception",e);
			
		}
		
		return null;
	}
	
	/**
	 * Deletes a basic notification rule only after the ownership check succeeds.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		
			
		} catch(Exception e) {
			
			logger.error("Exception",e);
		}	
		
		return null;
	}
	
	/**
	 * Deletes an OTHER-events rule only after the ownership check succeeds.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		
		try {
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");		
			
			if (result) message = "OK"; else message = "ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		
			
		} catch(Exception e) {
			
			logger.error("Exception",e);
		}	
		
		return null;
	}
	
	/**
	 * Wraps each digital input in one Inputs element; an entry that is not a
	 * GL50MDigitalInputEvent or fails to render is skipped. A null vector throws on size and the
	 * method returns null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) {
		
		try {
			
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Inputs>");
			
			for (int i = 0; i < inputs.size() ; i++) {
				
				try {
					
					GL50MDigitalInputEvent input = ((GL50MDigitalInputEvent)inputs.elementAt(i));
					StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);
					if (resultXML!=null) xml.append(resultXML);
				
				} catch (Exception e) {
					
				}
			}
			
			xml.append("</Inputs>");
			return xml;
			
			
		} catch (Exception e) {
			
		}
		
	
		return null;
	}
	
	/**
	 * Analog counterpart wrapped in AnalogInputs, with the same skip rule for entries that fail.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs) {
		
		try {
			
			StringBuffer xml = new StringBuffer();
			
			xml.append("<AnalogInputs>");
			
			for (int i = 0; i < inputs.size() ; i++) {
				
				try {
					
					GL50MAnalogInputConfig input = ((GL50MAnalogInputConfig)inputs.elementAt(i));
					StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);
					if (resultXML!=null) xml.append(resultXML);
				
				} catch (Exception e) {
					
				}
			}
			
			xml.append("</AnalogInputs>");
			return xml;
			
			
		} catch (Exception e) {
			
		}
		
	
		return null;
	}
	
	
	/**
	 * Lists every digital input the device may use, from the results database; null when that
	 * database cannot be reached.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
			Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);

			return this.makeXMLAllDigitalInputEnabledEvents(inputs);
			
		} catch (Exception e) {
			
		}
		
	
		return null;
	}
	
	/**
	 * Lists every analog input the device may use; null when the results database cannot be
	 * reached.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
		
			Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);

			return this.makeXMLAllAnalogInputEnabledEvents(inputs);
			
		} catch (Exception e) {
			
		}
		
	
		return null;
	}
	
	/**
	 * Request form; a null from the int form makes toString throw and null is returned.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) {
		
		try {
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return this.getXMLAllDigitalInputEnabledEvents(deviceId).toString();
			
		} catch (Exception e) {
			
		}
		
	
		return null;
	}
	
	/**
	 * Value and Active go out as plain text. CanBeShutDown is the same flag
	 * getXMLEditDeviceDigitalInputEvent uses to keep an input active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GL50MDigitalInputEvent input) { 
		
		try {
			
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Input>");
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<Category><![CDATA[" + input.category + "]]></Category>");
			xml.append("<SourceName><![CDATA[" + input.sourceName + "]]></SourceName>");
            xml.append("<InputNumber>" + input.inputNumber + "</InputNumber>");
            xml.append("<Value>" + input.value + "</Value>");
            xml.append("<GivenName><![CDATA[" + input.givenName + "]]></GivenName>");
            xml.append("<Active>" + input.active + "</Active>");
            xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");
		
			return xml;
			
		} catch (Exception e) {
			
		}
		
		return null; 
	
	}
	
	/**
	 * Writes one analog input rule: whether it is an alert, its event name and category, the input
	 * number and the min and max values.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GL50MAnalogInputConfig input) { 
		
		try {
			
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Input>");
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>" + input.deviceId + "</DeviceId>");
			xml.append("<IsAlert><![CDATA[" + input.isAlert + "]]></IsAlert>");
			xml.append("<EventName><![CDATA[" + input.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + input.alertCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + input.input + "]]></InputNumber>");
            xml.append("<MinValue><![CDATA[" + input.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + input.maxValue + "]]></MaxValue>");
			xml.append("</Input>");
		
			return xml;
			
		} catch (Exception e) {
			
		}
		
		return null; 
	
	}
	
	/**
	 * Request form of the digital rule list for the session user.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			return this.getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
			
		} catch (Exception e) {
				
		}
		
		return null;
	}
	
	/**
	 * Request form of the analog rule list for the session user.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
			return this.getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
			
		} catch (Exception e) {
				
		}
		
		return null;
	}
	
	/**
	 * Lists the user's digital-input rules for the device; one rule that fails is skipped and the
	 * rest are still listed.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId) {
	
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			
			xml.append("<Notifications>");
			
			for (int i = 0; i < notifications.size() ; i++) {
				
				try {
					
					GL50MDigitalInputNotificationConfig notif = ((GL50MDigitalInputNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);
					if (resultXML!=null) xml.append(resultXML);
				
				} catch (Exception e) {
					
				}
			}
			
			xml.append("</Notifications>");
			
			return xml;
			
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	/**
	 * Lists the user's analog-input rules for the device with the same skip rule.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId) {
		
		try {
			
			if ( this.validateAndConnectToResultsDB() == false ) return null;
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			
			xml.append("<Notifications>");
			
			for (int i = 0; i < notifications.size() ; i++) {
				
				try {
					
					GL50MAnalogInputNotificationConfig notif = ((GL50MAnalogInputNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);
					if (resultXML!=null) xml.append(resultXML);
				
				} catch (Exception e) {
					
				}
			}
			 
			xml.append("</Notifications>");
			
			return xml;
			
		} catch (Exception e) {
			
		}
		
		return null;
	}

	
	/**
	 * Request form of the basic rule list; the user comes from the session.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId ).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the user's basic rules for the device; one rule that fails to cast or render is
	 * skipped.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId ){
		try{
			
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			
			xml.append("<Notifications>");
			for (int i=0; i<notifications.size(); i++){
				try{
					GL50MNotificationConfigInfo notif = (GL50MNotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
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
	 * Lists the session user's OTHER-events rules for one source name, unlike the other lists,
	 * which cover the whole device.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			
			xml.append("<Notifications>");
			for (int i=0; i<notifications.size(); i++){
				try{
					GL50MOtherEventsNotificationInfo notif = (GL50MOtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</Notifications>");
			
			return xml.toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Returns one input's settings by device and event id. A missing row makes
	 * makeXMLDigitalInputEvent return null, toString throws, and the caller gets null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int deviceId ;
			int eventId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			eventId = Integer.parseInt(request.getParameter("eventId"));
			
			GL50MDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * getOwnDigitalInputNotification returns null for another user's rule; the builder then
	 * returns null and toString throws, so the caller gets null for a missing rule and a foreign
	 * rule alike.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId;
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL50MDigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Fetches by device and id, then keeps the rule only when a session exists, holds userInfo and
	 * that user owns the rule. getSession(false) does not create a session, so a request without
	 * one yields null.
	 */
	private GL50MDigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	
	/**
	 * Same flow as the digital read, for analog rules.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			if(validateAndConnectToResultsDB()==false)
				return null;
			
			int notificationId;
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL50MAnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Same ownership rule as getOwnDigitalInputNotification, on the analog table of the results
	 * database.
	 */
	private GL50MAnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	
	/**
	 * Reads one basic rule after the ownership check; a foreign or missing rule gives null.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId;
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL50MNotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	
	/**
	 * Same ownership rule, on the basic rules in the main database.
	 */
	private GL50MNotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	
	/**
	 * Reads one OTHER-events rule after the ownership check.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId;
			notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			int deviceId;
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL50MOtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Same ownership rule, on the OTHER-events rules.
	 */
	private GL50MOtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	
	/**
	 * Renders one basic rule; identifiers and flags go out as plain text, while contacts, days,
	 * times and event flags go inside CDATA.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GL50MNotificationConfigInfo notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+ notif.notificationId +"</Id>");
			xml.append("<Type>"+ notif.type +"</Type>");
			xml.append("<IdDevice>"+ notif.deviceId +"</IdDevice>");
			xml.append("<SendSMS>"+ notif.sendsms +"</SendSMS>");
			xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
			
			xml.append("<PhoneA><![CDATA["+ notif.phoneA +"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+ notif.phoneB +"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
					
			xml.append("<MailA><![CDATA["+ notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA["+ notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
			
			xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");

			xml.append("<Event1><![CDATA["+ notif.event1 +"]]></Event1>");
			xml.append("<Event2><![CDATA["+ notif.event2 +"]]></Event2>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Like getXMLNotificationConfigInfo, but with Source and Name in place of Type and the event
	 * flags.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL50MOtherEventsNotificationInfo notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+ notif.notificationId +"</Id>");
			xml.append("<Source>"+ notif.source +"</Source>");
			xml.append("<Name>"+ notif.name +"</Name>");
			xml.append("<IdDevice>"+ notif.deviceId +"</IdDevice>");
			xml.append("<SendSMS>"+ notif.sendsms +"</SendSMS>");
			xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
			
			xml.append("<PhoneA><![CDATA["+ notif.phoneA +"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+ notif.phoneB +"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
					
			xml.append("<MailA><![CDATA["+ notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA["+ notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
			
			xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Renders one digital-input rule with the input's source, given name and category next to the
	 * mail targets and window.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL50MDigitalInputNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+ notif.notificationId +"</Id>");
			xml.append("<EventIdInAllowedTable>"+ notif.eventIdInAllowedTable +"</EventIdInAllowedTable>");

			xml.append("<DeviceId>"+ notif.deviceId +"</DeviceId>");
			
			xml.append("<SourceName><![CDATA["+ notif.sourceName +"]]></SourceName>");
			xml.append("<GivenName><![CDATA["+ notif.givenName +"]]></GivenName>");
			xml.append("<Category><![CDATA["+ notif.category +"]]></Category>");
			
			xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
			
			xml.append("<MailA><![CDATA["+ notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA["+ notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
			
			xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			
						
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Renders one analog-input rule with the input number and its min and max values next to the
	 * mail targets and window.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL50MAnalogInputNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+ notif.notificationId +"</Id>");
			xml.append("<EventIdInAllowedTable>"+ notif.eventIdInAllowedTable +"</EventIdInAllowedTable>");

			xml.append("<DeviceId>"+ notif.deviceId +"</DeviceId>");
			
			xml.append("<EventName><![CDATA["+ notif.eventName +"]]></EventName>");
			xml.append("<EventCategory><![CDATA["+ notif.eventCategory +"]]></EventCategory>");
			
			xml.append("<InputNumber><![CDATA["+ notif.input +"]]></InputNumber>");
			
			xml.append("<MinValue><![CDATA["+ notif.minValue +"]]></MinValue>");
			xml.append("<MaxValue><![CDATA["+ notif.maxValue +"]]></MaxValue>");
			
			xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
			
			xml.append("<MailA><![CDATA["+ notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA["+ notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
			
			xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			
						
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Reports the latest exact position, passing now minus minutesAgo as the compare time; 60 ×
	 * 1000L makes the product long, so 10 minutes gives now − 600,000 ms. No point gives WAIT; a
	 * point gives READY, with the position block only for location types 0 to 3, so another type
	 * gives READY with no PositionResult.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try{
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo*60*1000L);
	    	GL50MResultPoint result=null ;
	    		result = getLastKnownExactPosition(  deviceId,  selectedInterval);
	    			
	    	StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
	    	
	    	xml.append("<DeviceId>"+ deviceId +"</DeviceId>");
	    	
	    	
	    	
	    	if(result==null){
	    		xml.append("<Status>WAIT</Status>");
	    	}
	    	else{
	    		xml.append("<Status>READY</Status>");
	    		
	    	
	    		if(result.locationType == 0
						||
				   result.locationType == 1
						||
				   result.locationType == 2
						||
				   result.locationType == 3 ){
	    	
		    		
			    	// This block writes the same elements in the same order as
			    	// getXMLResultPointInfo.
			    	xml.append("<PositionResult>");
					xml.append("<IdResult>"+ result.resultId +"</IdResult>");
						xml.append("<IdDevice>"+ result.deviceId +"</IdDevice>");
						xml.append("<Latitude><![CDATA["+ result.latitude.toString() +"]]></Latitude>");
						xml.append("<Longitude><![CDATA["+ result.longitude.toString() +"]]></Longitude>");
						xml.append("<Accuracy><![CDATA["+ result.accuracy +"]]></Accuracy>");
						xml.append("<Time>"+ result.time +"</Time>");
						xml.append("<LocationType>"+ result.locationType +"</LocationType>");
						xml.append("<CellId><![CDATA["+ result.MCC +" "+ result.MNC +" "+ result.LAC +" "+ result.CID +"]]></CellId>");
						xml.append("<HasCellPosition>0</HasCellPosition>");
						xml.append("<Battery><![CDATA["+ result.batteryStatus +"]]></Battery>");
						xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
						xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
						xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
						xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
						xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
						xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA["+ result.otherParams +"]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1 +"]]></HasAnalog1>");
						
						if(result.hasAnalog1==true){
							xml.append("<Analog1><![CDATA["+ result.analog1 +"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1 +"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 +"]]></EvtAnalog1>");
						}
						
						xml.append("<HasAnalog2><![CDATA["+ result.hasAnalog2 +"]]></HasAnalog2>");
						if(result.hasAnalog2==true){
							xml.append("<Analog2><![CDATA["+ result.analog2 +"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+ result.catAnalog2 +"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2 +"]]></EvtAnalog2>");
						}
						
						xml.append("</PositionResult>");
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
	 * compareTime comes from the request as milliseconds; a missing value makes Long.parseLong
	 * throw, the error is logged and null returned.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try{
	    		    	
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
					
			String compareTime = request.getParameter("compareTime");
			GL50MResultPoint result=null ;
			// checkIfCurrentPositionIsAvailable first tries an exact position and then the results
			// database's current-position check.
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
	    
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
		    
		    if(result==null){
		    	xml.append("<Status>WAIT</Status>");
		    }
		    else{
		    	xml.append("<Status>READY</Status>");
		    	
		    	if(result.locationType == 0
						||
				   result.locationType == 1
						||
				   result.locationType == 2
						||
				   result.locationType == 3 ){
	    	
		    	
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+ result.resultId +"</IdResult>");
					xml.append("<IdDevice>"+ result.deviceId +"</IdDevice>");
					xml.append("<Latitude><![CDATA["+ result.latitude.toString() +"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+ result.longitude.toString() +"]]></Longitude>");
					xml.append("<Accuracy><![CDATA["+ result.accuracy +"]]></Accuracy>");
					xml.append("<Time>"+ result.time +"</Time>");
					xml.append("<LocationType>"+ result.locationType +"</LocationType>");
					xml.append("<CellId><![CDATA["+ result.MCC +" "+ result.MNC+" "+ result.LAC+" "+ result.CID +"]]></CellId>");
					// Here Battery comes before HasCellPosition, the reverse of the order in
					// getXMLResultPointInfo and getXMLLastKnownPosition.
					xml.append("<Battery><![CDATA["+ result.batteryStatus +"]]></Battery>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
					xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
					xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
					xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA["+ result.otherParams +"]]></OtherParams>");
					xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1 +"]]></HasAnalog1>");
					
					if(result.hasAnalog1==true){
						xml.append("<Analog1><![CDATA["+ result.analog1 +"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1 +"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 +"]]></EvtAnalog1>");
					}
					
					xml.append("<HasAnalog2><![CDATA["+ result.hasAnalog2 +"]]></HasAnalog2>");
					if(result.hasAnalog2==true){
						xml.append("<Analog2><![CDATA["+ result.analog2 +"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+ result.catAnalog2 +"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2 +"]]></EvtAnalog2>");
					}
					
					xml.append("</PositionResult>");
					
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
	 * Renders one zone rule. The zone name has any ]]> split across two CDATA sections so it
	 * cannot end the section early, and ZoneIsRoute and Type both carry zoneInfo.type.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GL50MZoneNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+ notif.notificationId +"</Id>");
			xml.append("<IdDevice>"+ notif.deviceId +"</IdDevice>");
			xml.append("<UserId>"+ notif.userId +"</UserId>");
			xml.append("<ZoneId>"+ notif.zoneInfo.idZone +"</ZoneId>");
			xml.append("<ZoneName><![CDATA["+ String.valueOf(notif.zoneInfo.name).replace("]]>", "]]]]><![CDATA[>") +"]]></ZoneName>");
			xml.append("<ZoneColor>"+ notif.zoneInfo.color +"</ZoneColor>");
			xml.append("<ZoneIsRoute>"+ notif.zoneInfo.type +"</ZoneIsRoute>");
			xml.append("<SendSMS>"+ notif.sendsms +"</SendSMS>");
			xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
			
			xml.append("<PhoneA><![CDATA["+ notif.phoneA +"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+ notif.phoneB +"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
			
			xml.append("<MailA><![CDATA["+ notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA["+ notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
			
			xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			
			xml.append("<Arrive><![CDATA["+ notif.arrive +"]]></Arrive>");
			xml.append("<Leave><![CDATA["+ notif.leave +"]]></Leave>");
			xml.append("<Type>"+ notif.zoneInfo.type +"</Type>");
			
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	
	// ZONE NOTIFICATIONS METHODS
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		// Request form of the zone rule list for the session user; any failure gives null.
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * Lists only active zone rules of the user for the device; one rule that fails is skipped.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
		try
		{
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0; i < notifications.size(); i++){
				try{
					GL50MZoneNotificationConfig notif = (GL50MZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}catch (Exception e) {
				}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * Reads one zone rule; getOwnZoneNotification returns null for another user's rule or another
	 * device, and the null then makes the render and toString fail, so the caller gets null.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GL50MZoneNotificationConfig notif = getOwnZoneNotification(request, idDevice, notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * The rule is fetched by id alone, so the device id comparison here is what ties it to the
	 * requested device, on top of the owner check.
	 */
	private GL50MZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Edits a zone rule for the session user after the ownership check, then pushes the zone's
	 * combined arrive and leave settings to the device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Properties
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
			
			// Window rule as in the other notification handlers.
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true; 
			}
					
		
			// editZoneNotificationConfig also resends the zone and queues the notification config,
			// so OK means that message was at least queued.
			boolean result = getOwnZoneNotification(request, idDevice, notificationId) != null && editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
				
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
					if(result) message = "OK"; else message = "ERROR";
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
					
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Creates a zone rule for the session user. On success InsertId carries the new rule id; on
	 * failure it stays empty rather than the text null used by most other handlers.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session){
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId = Integer.parseInt(request.getParameter("zoneId"));
			
			//Properties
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
			
			// Window rule as in the other notification handlers.
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			
			// insertZoneNotificationConfig stores the rule and sends the zone and its notification
			// config; it returns null on any failure.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null) {
				message="OK";
				result = true;
				insertId = insertedId.toString();
			}
			else {
				message="Error inserting thread";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
			
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		
		return xml.toString();
		
		}catch (Exception e)
		{
			return null;
		}
	}
	




	
	/**
	 * Route counterpart of the zone insert, returning the new rule id in InsertId on success.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session){
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int routeId = Integer.parseInt(request.getParameter("routeId"));
			
			//Properties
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
			
			// Window rule as in the other notification handlers.
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
								
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null) {
				message="OK";
				result = true;
				insertId = insertedId.toString();
			}
			else {
				message="Error inserting notification";
				result = false;
			}
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
			
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			return null;
		}
	}
	

	
	/**
	 * Deletes a zone rule after the ownership check; the messages are fixed texts and InsertId is
	 * the text null.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;
							
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
				int idNotification = Integer.parseInt(request.getParameter("notificationId"));
				int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
				GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
					
				// deleteZoneNotification also removes the zone from the device when no other rule
				// of this device still uses it.
				result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);
	
				if(result) message = "Notificacion eliminada"; else message = "Error eliminando la notificacion";
				
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				
				if(result)xml.append("<OperationResult>true</OperationResult>"); 
				else xml.append("<OperationResult>false</OperationResult>");
				xml.append("</AdminResult>");
		
			return xml.toString();
		}catch (Exception e)
		{
			return null;
		}
		
	}
	

	
		// SEND REQUEST TO DEVICE
		

		
		public boolean validateAndConnectToResultsDB(){
			// Reuses the open connection when the results database still answers; otherwise
			// connects with the MySQL JDBC driver and the URL, user and password of the
			// distribution group. Without a distribution group the field read throws and false is
			// returned.
			try{
				if(resultsDB.validateIfIsConnectedToDB()) return true;
				
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}catch (Exception e) {
				return false;
			}
		}
		
		/**
		 * Used to format the queue time of stored commands as UTC text.
		 */
		DateHandler dateHandler = new DateHandler();
		
		/**
		 * Stores, and when urgent also writes, the transaction's text. All parts of a multi-part
		 * transaction share one external id and one timestamp. The loop stops at the first part
		 * that fails, so the parts before it stay stored and the result is false. transactionId
		 * must parse as a long.
		 */
		public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry){
			try
			{
				
				if(!validateAndConnectToResultsDB()) return false;
				
				 long now = System.currentTimeMillis();
				
				String timeTextNow = dateHandler.getTimeText(now, "UTC");
				
				long externalId = Long.parseLong(transactionInfo.transactionId);
				
				if(transactionInfo.hasMultiple){
					for(int i=0; i<transactionInfo.multipleMessages.size(); i++){
						String msg = transactionInfo.multipleMessages.get(i);
						boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
						if(!sent) return false;
					}
					return true;
				}else{
					return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				}
				
			}catch (Exception e)
			{
				return false;
			}
		}
		
		/**
		 * Non-urgent: the command is inserted as pending and nothing is written to the socket, so
		 * true means stored. Urgent: it is inserted as accepted, its retry count is raised, and
		 * the text is written at once with the stored command's id appended, so command X with id
		 * 42 and retry 0 goes out as X transactionId=42 retry=false.
		 */
		public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry){
			try{
				if(!urgent){
					//Guardar en BD sin enviar
					 Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
					 if(cmdId==null) return false;
					 return true;
				}
				
				 
				 //Guardar y Enviar urgente
				 int cmdId = resultsDB.insertCommandToSend(deviceId,externalId,command, retry,0,"accepted","",now,now,0L,timeTextNow,timeTextNow);
				 // The id appended is the database id of the stored command, not the builder's
				 // external transaction id. An insert that returns null fails on unboxing, and the
				 // send is reported as false.
				 resultsDB.incrementCommandRetries(cmdId, now);
				
				//hacer string de transactionId
				String retryFlag = "retry=false";
				// Only a retry value of exactly 1 gives retry=true; 0 and every other value give
				// retry=false.
				if(retry==1) retryFlag = "retry=true";
				String fullMessage = command+" transactionId="+cmdId +" "+retryFlag;
				
				//Enviar comando al queclink_server
				 return sendMessageNOW(fullMessage);
			}catch (Exception e) {
				return false;
			}
		}
		
		// SOCKETS METHODS
		public boolean sendMessageNOW(String textoAEnviar){
			// Reconnects only when validateSocketConnection reports the socket unusable. Each
			// character goes through write(int), which keeps its low eight bits, so the text goes
			// out one byte per character, followed by a newline and a flush. A write error is
			// logged and returns false without closing the socket.
			try{						
				if(!validateSocketConnection()){
					if(!connectToDeviceMessagesServer()){
						return false;
					}
				}
					for(int i = 0; i < textoAEnviar.length(); i++){
						streamOutput.write(textoAEnviar.charAt(i));
					}
					
					streamOutput.write('\n');
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE " + textoAEnviar);
				
				return true;
			}catch (Exception ex) {
				logger.error("Exception", ex);
				return false;
			}
			
		}
	   
		/**
		 * Each close is tried on its own, so a failing stream close still lets the socket close. A
		 * fresh unconnected socket replaces the old one, validateSocketConnection then reports
		 * false, and the next urgent send reconnects; streamOutput keeps pointing at the closed
		 * stream until then.
		 */
		public void closeConnection(){
			try {
				try{
					streamOutput.close();
				}catch (Exception e) {}
				try{
					conexionAlTerminal.close();
				}catch (Exception e) {}
				conexionAlTerminal = new Socket();
			} catch (Exception ex) {
				logger.error("Exception", ex);
			}
		}
		
		/**
		 * Closes any old connection, resolves commandsIp, connects with a 7000 ms timeout and sets
		 * a read timeout of 60 × 1000 = 60,000 ms. Any failure is logged, the connection is closed
		 * again and false is returned.
		 */
		public boolean connectToDeviceMessagesServer(){
			try {
	
			   logger.debug("ENTRO AL METODO DE CONECTAR" );	
			try{		
				closeConnection();
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+ " VA A PEDIR CNX");
				
				
				conexionAlTerminal = new Socket();  
	             conexionAlTerminal.connect(socketAddress, 7000);
	             logger.debug(System.currentTimeMillis()+ " LISTA LA CNX");
	             conexionAlTerminal.setSoTimeout(60*1000);
				
				streamOutput = new  BufferedOutputStream(conexionAlTerminal.getOutputStream());
		        
		        return true;
			}
			catch (Exception e) {
				logger.error("Exception", e);
				closeConnection();
	            return false;			
				}
			}catch(Exception x){
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
	        return false;	
			}
		}
	
		
		// VALIDATE SOCKET CONNECTION 
		public boolean validateSocketConnection(){
			// The socket counts as usable when it is bound and connected, not closed and its
			// output is not shut down. Any other state, or an exception during the checks, closes
			// the connection and reports false.
			try{
				logger.debug("VA A VALIDAR SOCKET CONNECTION");
				if(conexionAlTerminal == null){
	           		logger.debug("CONEXION AL TERMINAL ES NULL");
	           		return false;
	           
	            }
	            if(conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound()){
	            	logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
	            	closeConnection();
	            	return false;
	            }
	            logger.debug("SOCKET ESTA OK");
	            return true;
			}catch (Exception e) {
				closeConnection();
				return false;
			}
		}


	/**
	 * Stores the panic button setting and reads it back; no need-config flag is set and no message
	 * goes to the device, so true means only that the database changed.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice){
		
		GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return false;
		
		//EDIT process in DB
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice)) return false;
		
		GL50MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null) return false;
		
		return true;
	}
	
	
	
	// SEND REQUESTS TO DEVICE PART 2 (CON INSERCION EN BDS DE LOS TRANSACTIONS)
	
	
	public TransactionInfo sendConfigCallRequestToDevice(GL50MCallConfig callConfig, GL50MDeviceInfo deviceInfo){
		// Builds the call message, queues it non-urgently with retry 1, and sets sendOK and
		// sendTime only after the queue insert succeeded; sendTime is therefore the queue time.
		// Returns null when the builder throws.
		try{
				
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			// The two fields are cleared so a value set by the builder cannot report a send that
			// did not happen.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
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
	 * Same flow for the auto-answer message: build, clear status, queue with retry 1, mark on
	 * success.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL50MAutoAnswerCallConfig callConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1); 
			
			if(sent){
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
	 * Same flow for the tracking message, which the builder makes from the tracking settings, the
	 * basic config and the device.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(GL50MTrackingConfig trackingConfig, GL50MDeviceInfo deviceInfo, GL50MConfig config){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			

			return transactionInfo;
			}catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}	
	}

	/**
	 * Same flow for the speed alert message, built with the basic config as well.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(GL50MSpeedAlertConfig speedAlertConfig, GL50MDeviceInfo deviceInfo, GL50MConfig config){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same flow for the ignition alarm message.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL50MIgnitionSensorConfig ignitionAlarmConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1 ); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Unlike the configuration senders above, this one queues urgently with retry 0, so the
	 * command is also written to the commands socket at once, with retry=false.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL50MMotorDisableConfig motorDisableConfig, GL50MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0); 
			
			if(sent){
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	


    
    
        
    /**
     * Builds the start/stop message, sends it, and fills sendOK and sendTime. Returns null if
     * anything throws; the caller must check for null before reading sendOK.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GL50MStartStopConfig config, GL50MDeviceInfo deviceInfo)
    {
        //Tambien podria usarse la misma funcion para editar, porque los UPDATE los hace el equipo. Mismo mensaje.
        TransactionInfo transactionInfo;
        try
        {
            // The builder result is used without a null check; a null makes the next line throw
            // and the method returns null.
            transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            // The last two arguments are the same in every sender in this class: false and 1.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    
    
    /**
     * Follows the same store, read back, flag, send and mark order as editDeviceCallProperties,
     * under the flag name sp_alvano_functions_move_alarm.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
    {
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo==null) return false;
        
        // The new alarm values are saved first and then read back, so the message sent to the
        // device is built from what is stored in the database.
        if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
        {
            return false;
        }
        GL50MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if (movementAlarmConfig==null) return false;
        
        //Se envi[o al equipo]. La variable flag, almacena si ya la recibi[o el equipo
        if (!dataBaseController.putNeedConfigFlag("sp_alvano_functions_move_alarm", idDevice))
        {
            return false;
        }
        
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
        // sendConfigMovementAlarmRequestToDevice returns null when the message cannot be built,
        // and this line then throws; it is not caught here.
        if (!notifTransaction.sendOK) return false;

        //Se actualiza la variable flag. La variable flag indica que ya recibi[o el equipo
        if (dataBaseController.changeSendConfigFlagAndStatus("sp_alvano_functions_move_alarm", idDevice , 1, notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Espera la configuracion del equipo. Estado 2 es que ya se ejecuto y se borro. 3 ya se configuro. 
        {
            return true;
        }
        else
        {
            // Both branches return true: once the message is sent, the device configuration is
            // under way even if the status row could not be updated.
            return true; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
        }
    }
    
    /**
     * Same build, clear, queue and mark flow as the other non-urgent senders, for the movement
     * alarm message.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL50MMoveAlarmConfig movementAlarmConfig, GL50MDeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        
        try
        {
            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        
    }
    
    /**
     * Returns null when the results database cannot be reached or the query throws, and otherwise
     * the database's list as it comes.
     */
    public ArrayList<GL50MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
   {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;
           return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,  ignoreEventsWithoutGPS);
       }
       catch (Exception e)
       {
           return null;
       }
   }
    
    /**
     * This always returns an empty string for any event type.
     */
    public String getEventTypeName(int eventType)
    {
        return "";
    }

    /**
     * Returns null when the results database is unreachable or neither query finds a point.
     */
    @Override
    public GL50MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;
        
            // An exact position at or before compareTime is preferred; otherwise the results
            // database is asked for a current position.
            GL50MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
            if (result!=null) return result;

            return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        }
        catch (Exception e)
       {
           return null;
       }
    }

    /**
     * compareTime is passed through unchanged; getMostRecentGenericLocation calls the results
     * database directly with 0.
     */
    @Override
    public GL50MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            if (!validateAndConnectToResultsDB()) 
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
     * Builds a generic location from the newest exact position; any failure, including no position
     * at all, gives null.
     */
    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            if (!validateAndConnectToResultsDB()) 
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
            // Time 0 asks for the last exact position with no time limit. A null result throws at
            // toGenericLocation, and the method then returns null.
            GL50MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0l);
            return result.toGenericLocation();
        }
        catch (Exception e)
       {
           return null;
       }
    }
    
    /**
     * Unlike getXMLResultPointsWithinInterval, one point that fails to convert ends the loop and
     * the whole call returns null.
     */
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime,  ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }
    }
    
    /**
     * Event names become codes first; two names that each map to one code give a list of two codes
     * that the results database filters on. Conversion of the points follows the same
     * all-or-nothing rule as getGenericLocationsWithinInterval.
     */
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime,  ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS)
    {
       try
       {
            if (!validateAndConnectToResultsDB()) return null;
            // An empty list of event types, or names that map to no event codes, give null and not
            // an empty list, so callers cannot tell this apart from a database error.
            if (eventTypes.isEmpty()) return null; //Esto no es correcto pero se soporta de momento
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) return null; //Esto no es correcto pero se soporta de momento

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime,  eventIds, ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }

    }
    
    /**
     * Names that throw or have no codes are skipped, so the result may be shorter than the input
     * or empty. One name may add several codes, and codes are not deduplicated.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
    {
        try
        {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();

            for (int i=0; i<names.size(); i++)
            {
                try
                {
                    // getEventCodes is a static lookup on GL50MResultPoint, so no database is
                    // involved in this conversion.
                    ArrayList<Integer> aux = GL50MResultPoint.getEventCodes(names.get(i));
                    if (aux!=null)
                    {
                        eventIds.addAll(aux);
                    }
                }
                catch (Exception e)
                {
                    //Pasa al siguiente i
                }
            }

            return eventIds;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * speed is handed to the results database as the threshold; the points are converted as in
     * getGenericLocationsWithinInterval, and one failing point makes the result null.
     */
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;

           ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
           ArrayList<GL50MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);

           for (int i=0;i<results.size(); i++)
           {
               GL50MResultPoint resultPoint = results.get(i);
               genericResults.add(resultPoint.toGenericLocation());
           }
           return genericResults;
       }
       catch (Exception e)
       {
           return null;
       }
    }

    /**
     * Computes distance over an interval from positions; returns null when the database is
     * unreachable, the location list is null or the distance cannot be computed.
     */
    @Override
    public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) 
    {
        try
        {
            if (!validateAndConnectToResultsDB()) return null;
            // All points in the interval are used because the odometer is the sum of the segment
            // lengths between points.
            ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true); //Esto debe ser con todo, el filtrado es por distancia sumando segmentos no con los odometros puntuales, por tanto no debe ignorar los registros con velocidades
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
            // A null distance from the location array is passed on as a null result and not as
            // zero.
            if (odometer==null) return null;
            // "calculated" marks the odometer as computed from positions and not read from the
            // device.
            String method = "calculated";
            return new GenericOdometerInfo(odometer, method);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * A false at any step before the send leaves the earlier database changes in place; nothing
     * here undoes them.
     */
    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
        if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) return false;
        
        GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if(notif==null) return false;  

        // The arrive and leave flags are combined over every notification of this zone and device,
        // so disabling one notification keeps an event that another notification still needs.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
        
        if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) return false;
        // The relation row is created if missing and then edited, so both a new row and an
        // existing row end up with the combined arrive/leave flags.
        if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false; //Si todas las notificaciones de una zona para un equipo no matchean, es porque se acaba de insertar una nueva notif que no existia
        if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) return false;
        
        GL50MDeviceInfo deviceBasicInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo==null) return false;
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone is sent again before the notification so the device has the zone the
        // notification refers to; the result is ignored.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) return false;
        
        // The notification message carries only the zone id, the two combined flags and the device
        // id; the rule's contacts and time window stay on the server.
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        if (!notifTransaction.sendOK) return false;
        
        //Se actualiza la variable flag
        if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Es que debe esperar la configuracion para pasar a 3. Cuando es un 2, es que se ejecuto y ya no es necesario.
        {
            return true;
        }
        else
        {
            // Both branches return true for the same reason as in the movement alarm edit: the
            // status row update is optional while the transaction is in progress.
            return true; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
        }
    }
    
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL50MDeviceInfo deviceInfo)
    {
       try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
        //Tambien podria usarse la misma funcion para editar, porque los UPDATE los hace el equipo. Mismo mensaje.
    }

    /**
     * Synchronized so that two inserts for the same device do not interleave their checks of
     * arrive/leave flags and their relation inserts.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
    {
        try
        {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            
            // deviceBasicInfo is not checked for null; a missing device throws at sendZoneToDevice
            // and the method returns null after the notification has been saved.
            GL50MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);

            // A missing zone stops the insert before anything is written to the database.
            GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
            if (zoneInfo==null) return null;

            String status = "active";
            
            //notificationId es un valor ya asignado en la DB y no asignado por el web service                       
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
            if (notificationId==null) return null;
            // insertedNotif is read back from the database so the deviceId and zoneId used below
            // are the stored ones.
            GL50MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            
            //El campo device, ya contiene en la tabla deviceBasicInfo el idDevice,comtype, commnumber.
            
                        
            if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) return null;
            
            // The combined flags are read after the insert, so the new rule's own arrive and leave
            // already count. Example: an existing rule with only arrive plus a new one with only
            // leave gives true for both.
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId); //El evento puede estar apuntando a una zona creada o a una generica que aún no existe
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
            
            if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null; //Si todas las notificaciones de una zona para un equipo no matchean, es porque se acaba de insertar una nueva notif que no existia
            if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) return null;
            
            sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice); //Esto por las dudas. Revisar si se pueden eliminar una versi[o superior a otra
            
            // A null send result throws on the next line and the method returns null, although the
            // rule and relation rows are already stored.
            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo); //Esto por las dudas. Revisar si se pueden eliminar una versi[o superior a otra
            if (!notifTransaction.sendOK) return null;

            //Se actualiza la variable flag
            if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1 , notifTransaction.sendTime, notifTransaction.transactionId)) //Status=1. Es que debe esperar la configuracion para pasar a 3. Cuando es un 2, es que se ejecuto y ya no es necesario.
            {
                return notificationId;
            }
            else
            {
                // The new notification id is returned whether or not the status row could be
                // updated.
                return notificationId; //Mientras dure la transaccion, no debe molestar que no se pudo marcar en BD
            }
        }
        catch (Exception e)
        {
          return null;  
        }
    }
    
    //Creacion y configuracion de zonas. Hay dos alternativas para poder mandar y crear zonas. o se hace basado en casos para mandar a pedido cada caso de envio, o se hace todo por DB y se consulta en los casos necesarios, pero eso es menos a es porque eventualmente se necesita con tiempo seguro.
    //La recepcion de que creo una zona es asincronica, por tanto en los mensajes siguientes puede producirse el retorno de que ya fue procesado. La otra informacion, es si envio error. No sirve de nada, porque el error puede ser por la propia concurrencia de peticion de creacion de zonas.
    //Si posteriormente se necesita por algun problema, es que se vuelve a enviar la configuracion de zonas.
    //Entonces si no fue creada una zona, debe ser por concurrencia y eventualmente se creara. Si luego es por otro problema, se volvera a hacer el envio mas adelante al accederse de nuevo a la misma peticion de envio de zonas
    
    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {
        // Exceptions are not caught here; sendAllZonesADeviceMustHave catches them per zone, and
        // other callers see them propagate.
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
                
        // The need-config flag is set before sending, so a zone whose send fails stays marked as
        // pending and a later pass of sendAllZonesADeviceMustHave can send it again.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        if (transactionInfo==null) return false;
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        // sendOK is false when the transport did not accept the message; the zone then keeps the
        // need-config flag set just above and is not moved to status 1.
        if (!transactionInfo.sendOK) return false;
        // Status 1 records the send time and transaction id so the device reply can be matched to
        // this zone; the return value of this update is not checked.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId); //Status=1. Espera la configuracion del equipo. Estado 2 es que ya se ejecuto. 3 ya se configuro. 
        return true;
    }
    
    
    //Se envia directo
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL50MDeviceInfo deviceInfo)
    {
        // Returns null when the builder gives null or anything throws, which sendZoneToDevice
        // treats as a failed send.
        try
        {
            TransactionInfo transactionInfo = null;
            
            if (zoneInfo.isSpecialZone) //Mensaje con segmentos de la zona
            {
                // Polygon text is converted from "lon,lat lon,lat" pairs to the device format:
                // commas become colons first, then spaces become commas. Example: "1,2 3,4" gives
                // "1:2,3:4". The order matters, because doing the spaces first would turn every
                // comma into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":"); //Puede cambiar la definicion del poligono
                polygon = polygon.replace(" ", ",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if (transactionInfo==null) return null; //Que se haga todo de nuevo. se verificara en que casos
            }
            else //Mensaje con radio de la zona
            {
                // A zone that is not special is sent as a circle of latitude, longitude and
                // radius, each turned into text with toString.
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if (transactionInfo==null) return null;
            }
            // sendOK and sendTime are reset before sending, so a failed send reports false and 0
            // whatever the builder set.
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }

    /*Eliminacion de zonas, es generico. Pero podria hacerse especifico dentro de los modulos correspondientes
    El metodo por defecto es eliminar una zona. Si el equipo soporta otro tipo de mensaje complementario
    por ejemplo eliminar una notificacion, puede eliminarse la notificacion
    Si se entiende lo anterior, lo que se hace es generico.
    La configuracion de eliminar una zona o la notificacion de una zona, depende del modelo del equipo 
    */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone) //devicedId ES el identificador del dispositivo
    {
        // Removes both the zone and all its rules for this device; there is no path here that
        // keeps one without the other.
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) 
    {
        // Route counterpart; removes both the route and all its rules for this device.
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }
    
    /*
    Se elimina la zona y toda notificacion posible.
    */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        // Returns false only for an unknown device; every other outcome returns true or throws.
        GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo==null) return false;
        
        // zoneInfo is read but not used in the rest of this method.
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);        
        
        // The database rows are removed first, so after this method the server no longer lists the
        // zone for the device whatever the device answers.
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        
        // The zone notification is removed from the device before the zone itself, and a failure
        // here does not stop the zone delete.
        deleteZoneNotificationFromDevice(idZone, deviceInfo); // Cuando el modelo del equipo, soporte eliminacion de zonas con las notificaciones, se puede quitar para ahorrar mensajes
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);        
        
        // Status 5 is written even when the delete was not sent, and transactionInfo is null when
        // building or sending the message threw, which makes this line throw.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        
        return true;
    }
    
    /**
     * Status 5 is written only when the delete message was queued; otherwise the notification
     * status row is left as it was and false is returned.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if (transactionInfo==null) return false;
            if (!transactionInfo.sendOK) return false;
            /*
            NOTA: para el borrado, mandaria el marcado por defecto..
            En realidad son dos marcas: una la zona (para quitar la informacion de puntos dentro)
            La otra la notificacion. En el equipo quedaria sin notificacion y la zona, pero sin puntos dentro.
            Cuando se necesite, es enviar un SMS y la configuracion de la zona se ejecuta.
            */
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return false;
        }

    }
    
    /**
     * Builds the delete-notification message for the zone, clears the send status, queues it with
     * retry 1 and marks it on success; null when the builder gives null or throws.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if (transactionInfo==null) return null;
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Builds the delete-zone message from the zone id and device id only; unlike the notification
     * delete, a null builder result is not checked and leads to the catch and null.
     */
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL50MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false,1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
            return null;
        }
    }
    
    public boolean deleteZoneNotification(int notificationId)
    {
        try
        {
            GL50MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // notif is read before the delete because its deviceId and zoneId are needed
            // afterwards; if the notification does not exist, notif is null and the exception path
            // returns false.
            if (!modelDBMethods.deleteZoneNotification(notificationId)) return false;
            GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

            // Only when no other notification of this device still uses the zone are the relations
            // and the zone itself removed; otherwise the zone stays on the device.
            if (notifications.size()==0)
            {
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                // This call deletes the same two relations again and also sends the notification
                // and zone delete messages to the device.
                deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Synchronized so that two full resends to the same device do not overlap. A failure on one
     * zone is logged and the loop goes on to the next zone.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
        // Resends every zone the device uses, reading each zone's full definition from
        // devicesAdministration before sending it.
        try
        {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            
            // deviceInfo is not used in this loop; sendZoneToDevice reads the device again for
            // each zone.
            GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
            
            for (int i=0;i<zonesIds.size(); i++)
            {
                try
                {
                    int idZone = (Integer)zonesIds.elementAt(i);
                    GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
                    sendZoneToDevice(zoneInfo, idDevice);
                }
                catch (Exception e)
                {
                    logger.error("Exception",e);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception",e);
        }
    }


	
	/**
	 * For each zone the device uses, recomputes the combined arrive and leave flags and queues
	 * them; status 1 is recorded only for zones whose message was queued. No need-config flag is
	 * set first. A failing zone is logged and the loop goes on.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(idDevice);
			for(int i = 0; i < zonesIds.size(); i++){
				try{
					int idZone = (Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.
							checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.
							checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					// A null transaction throws on the sendOK read and only that zone is skipped
					// by the inner catch.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
					}
				}catch(Exception e){
					logger.error("Exception",e);
				}
			}
		}catch(Exception e){
			logger.error("Exception",e);
		}
	}
	
	/**
	 * Request the device to start a GPS capture. 
	 */
	@Override
	public  TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo){
		
		// Returns null when the builder throws; a failed send leaves sendOK false and sendTime 0.
		// Being urgent with retry 0, the request is written to the commands socket at once.
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
						
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
				transactionInfo.sendOK = true;
				//Set the send time 40 seconds earlier than now
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			
			return transactionInfo;
	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	

	
	
	/**
	 * AlertDistance is stored in meters and shown divided by 1000, so 1500 becomes 1.5. Name and
	 * both mail fields are escaped against ]]>; the other values are written as stored.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GL50MDistanceNotificationConfig notif){
		try{
			
			//create the message
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+(notif.alertDistance.floatValue()/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			//user-entered text: split any "]]>" so it cannot close the CDATA section
			xml.append("<Name><![CDATA["+String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>")+"]]></Name>");
			xml.append("<Mail1><![CDATA["+String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>")+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");
			xml.append("</Notification>");
			
			
			
			return xml;
		
		}catch(Exception e){
			return null;
		}
		
		
	}
	
	/**
	 * Request form of the distance rule list; type selects PARTIAL or TOTAL rules for the session
	 * user.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			//Get user information
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			//Get device ID from the URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			String type = request.getParameter("type");
			
			//create the message
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists only active distance rules of the given type for the user; one rule that fails is
	 * skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type){
		try{
			//create the message
			StringBuffer xml = new StringBuffer();
			
			//Get notification information
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			
			//create the message
			xml.append("<Notifications>");
			for(int i = 0; i < notifications.size(); i++){
				try{
					//Notification parse
					GL50MDistanceNotificationConfig notif = (GL50MDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){}
		
			}
			xml.append("</Notifications>");
			
			return xml;
		
		}catch(Exception e){
			return null;
		}
			
	}

	
	/**
	 * Reads one distance rule after the ownership check; a foreign or missing rule gives null.
	 */
	public String getXMLGetDistanceNotificationConfig( HttpServletRequest request ){

		try{
			
			//Get notification ID from the URL parameter
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			//Get device ID from the URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
				
			//Get notification information
			GL50MDistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);
			
			//create the message
			return makeDistanceNotificationConfigXML(notif).toString();
		
		}catch(Exception e){
			return null;
			
		}
		
	}
	
	/**
	 * Same ownership rule as the other getOwn methods, on the distance rules.
	 */
	private GL50MDistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int deviceId, int notificationId){
		GL50MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	
	/**
	 * Converts a user distance to meters. Examples: 2 mi gives 3218.688, 1.5 km gives 1500, 100 yd
	 * gives 91.44, and meters pass through. Any other unit gives null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			//tranform from mi to meters
			if(unitsToShow.equals("mi")){
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}
			//transform from m to meters
			else if(unitsToShow.equals("m")){
				return value;
			}
			//transform from km to meters
			else if(unitsToShow.equals("km")){
				Double valueInMeters = value*1000.00;
				return valueInMeters.floatValue();
			}
			//transform from yd to meters
			else if(unitsToShow.equals("yd")){
				Double valueInMeters = value*0.9144;
				return valueInMeters.floatValue();				
			}
			else{
				return null;
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Creates a distance rule for the session user. alertDistance arrives as value-units, so 2-mi
	 * stores 3218.688 m while 2 and mi are kept for display. A new rule starts with partial
	 * distance 0, no mail sent, reach time 0 and now as its start time. Unknown units give a null
	 * meter value, which is passed to the insert as it is.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig( HttpServletRequest request , HttpSession session){
		try{
			//Insert notification 
			//Get user information
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Get device ID from the URL parameter
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Get notification parameters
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
			
			//set default values for database insertion
			Float partialDistance = new Float(0.f);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			
			//Insert the new notification
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,
					sentMail,name,mail1,mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// InsertId stays the text null here even on success; only the OK or ERROR message
			// tells the outcome.
			if (resultId!=null){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (resultId!=null){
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
	 * Edits a distance rule after the ownership check; the new name, mails and distance are stored
	 * with sentMail false.
	 */
	public String getXMLEditDistanceEventNotificationConfig( HttpServletRequest request ){
		try{
			//Edit notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Get notification parameters
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			// The same value-units conversion as the insert, so 1.5-km stores 1500 m.
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			boolean result = false;
			//Edit the notification
			result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2, name, distanceToShow, unitsToShow);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	 * Deletes a distance rule only after the ownership check succeeds.
	 */
	public String getXMLDeleteDistanceNotificationConfig( HttpServletRequest request ){

		try{
			//Delete notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = false;
			//Delete the notification
			result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	 * Resets the rule's partial distance with the given time text and now as the new start, after
	 * the ownership check.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			//Reset the partial distance of the notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			String time = request.getParameter("time");
			
			long startTime = System.currentTimeMillis();
			boolean result = false;
			//Reset the partial distance
			result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,startTime);
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	 * Same order as sendZoneToDevice: need-config flag, send, then status 1. A null transaction is
	 * not checked here, so a failed build throws out of this method.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
		
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		
		if (!transactionInfo.sendOK){
		 return false;
		}
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, 
				transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	/**
	 * Line coordinates are converted like zone polygons, commas to colons and then spaces to
	 * commas, so 10,20 30,40 becomes 10:20,30:40. The route width goes to the builder unchanged.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GL50MDeviceInfo deviceInfo){
		
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = null;
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo == null){
				return null;
			}
			
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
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
	 * Route counterpart of insertZoneNotificationConfig: stores the rule, makes sure the relation
	 * rows exist with the combined flags, sends the route and then the flags, and returns the new
	 * id; it is not synchronized.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail, int days, boolean overnight, 
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
			String phoneB, int operatorB, String mailA, String mailB, int userId ){
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GL50MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
			//Get route information
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.
					getRouteInfo(routeId, true);
			
			if (routeInfo == null){
				return null;
			}
			String status = "active";
			
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, 
					routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB,
					mailA,  mailB, days, overnight, allTime, startTime, 
					endTime, userId, status);
			if (notificationId == null){
				return null;
			}
			
			//Get notification information from DB
			GL50MRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			//Insert the configuration of route into the device
			//check if the relation does not exist: if exists nothing, if not create
			if ( !dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)){
				return null;
			}
			
			// As in the zone insert, the combined flags already include the rule just stored.
			boolean arriveEvent = modelDBMethods.
					checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.
					checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			//check if the relation does not exist: if exists nothing, if not create
			if ( !modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
					insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)){
				return null;
			}
			
			//put the flags about the notification as they should
			if ( !modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent	)){
				return null;
			}
			
			//Send the Route first
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			// The route send result is ignored; only the notification send decides between
			// returning the id and null.
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, 
					arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK){
				return null;
			}
			
			// Both outcomes of the status update return the new id.
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,
					insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)){
				return notificationId;
			}
			
			
			return notificationId;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Same build, clear, queue and mark flow as the zone notification sender, with the route id.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
			boolean arrive, boolean leave, GL50MDeviceInfo deviceInfo){
		
		try{
			//Create the message, depending on the specific device of the id that has been received
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			
			//clear, if is set by the message builder, the send-status information
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			//send the message
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			/* If the message was sent, it was a success
			 */
			if ( sent ){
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
	 * Edits a route rule after the ownership check and pushes the route's combined flags to the
	 * device.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig( HttpServletRequest request){
		try{
			//Edit notification 
			//AdminResult result
			String message = "";
			String insertId = "null";
			
			//Check the device ID URL parameter
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA =request.getParameter("phoneA");			
			String phoneB =request.getParameter("phoneB");
			String mailA =request.getParameter("mailA");
			String mailB =request.getParameter("mailB");
			boolean allTime =  Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			// Window rule as in the other notification handlers.
			if (!allTime){
				startTime = request.getParameter("startTime");
				endTime =request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if (secondsStartTime >= secondsEndTime){
					overnight = true;
				}
				
			}
			
			
			
			boolean result = getOwnRouteNotification(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, 
					sendmail, days, overnight, 
					allTime, startTime, endTime, phoneA, operatorA, 
					phoneB, operatorB, mailA, mailB );
			
			//create the message
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result){
				message = "OK";
			}
			else{
				message = "ERROR";

			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if (result){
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
	 * Same steps and order as editZoneNotificationConfig, using the route tables and the route
	 * need-config flag; a false before the send leaves earlier database changes in place.
	 */
	public boolean editRouteNotificationConfig(	int notificationId, boolean arrive, boolean leave, 
		boolean sendsms, boolean sendmail, int days, boolean overnight, 
		boolean allTime, String startTime, String endTime, String phoneA, int operatorA, 
		String phoneB, int operatorB, String mailA, String mailB  ){
		
		
		//First modify in the database
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, 
				phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime  )){
			return false;
		}
		
		//Get the notification information from the database
		GL50MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		//Check that the notification has been retrieved properly
		if (notif == null){
			return false;
		}
		
		//check that arrive and leave events are needed by the device
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		//check if the relation does not exist: if exists nothing, if not create
		if ( !dataBaseController.insertDeviceRouteRelationIfNotExists(
				notif.deviceId, notif.routeId)){
			return false;
		}
		
		//check if the relation does not exist: if exists nothing, if not create
		if ( !modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent)){
			return false;
		}
		
		//put the flags about the notification as they should
		if ( !modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,
				notif.routeId, arriveEvent, leaveEvent	)){
			return false;
		}
		
		//Get the information of the device
		GL50MDeviceInfo deviceBasicInfo = 
		 	modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		if (deviceBasicInfo == null){
			return false;
		}
		
		//Get route information
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.
				getRouteInfo(notif.routeId, true);
		
		//Send the route first
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		//put the needConfig flag in the device
		if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)){
			return false;
		}
		
		//Send request to the device
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, 
				leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK){
			return false;
		}
		
		//change flags in the database
		if ( !modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, 
				notifTransaction.sendTime, notifTransaction.transactionId) ){
			return true;
		}
		
		return true;
	}
	



/**
 * Route counterpart of getXMLDeleteZoneNotification: ownership check, then
 * deleteRouteNotification, with the same fixed messages.
 */
@Override
public String getXMLDeleteRouteNotification(HttpServletRequest request)
{
	try{
		String message = "";
		String insertId = "null";
		boolean result = false;

		StringBuffer xml = new StringBuffer("<AdminResult>");
		int idNotification = Integer.parseInt(request.getParameter("notificationId"));
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);

		result = getOwnRouteNotification(request, deviceId, idNotification) != null && deleteRouteNotification(idNotification);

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
	}
	catch(Exception e){
		return null;
	}
}

/**
 * Reads the rule before deleting it to keep its device and route; the route is removed from the
 * device only when no other rule of this device still uses it. Failures print a stack trace and
 * return false.
 */
public boolean deleteRouteNotification(int notificationId){
	try{
		GL50MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(!modelDBMethods.deleteRouteNotification(notificationId))
			return false;

		GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(notif.deviceId);

		//Ahora antes de borrarla del equipo verifico si no hay notificaciones para esa ruta.
		Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
		if(notifications.size() == 0){
			modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
			dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
			deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);

		}

		return true;
	}
	catch(Exception e){
		e.printStackTrace();
		return false;
	}
}

/**
 * Mirrors deleteZoneAndNotificationFromDevice: database rows first, then the notification delete,
 * then the route delete with status 5. It returns false only for an unknown device.
 */
public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId){
	GL50MDeviceInfo deviceInfo = modelDBMethods.getGL50MDeviceInfoWithCommunicationParameters(deviceId);
	if(deviceInfo == null)
		return false;

	appManager.devicesAdministration.getRouteInfo(routeId, true);
	modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
	modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
	dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

	deleteRouteNotificationFromDevice(routeId, deviceInfo);

	// A null transaction makes the status update below throw out of this method.
	TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);

//	- Agrego la informacion de la transaccion.
	modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);


	return true;
}

/**
 * Status 5 is written only when the delete message was queued; otherwise false is returned and the
 * status row is left as it was.
 */
public boolean deleteRouteNotificationFromDevice(int routeId, GL50MDeviceInfo deviceInfo){
	try{
		logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
		TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);

		if(transactionInfo == null)
			return false;

		if(!transactionInfo.sendOK)
			return false;

	//	- Agrego la informacion de la transaccion.
		modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

		return true;

	}
	catch(Exception e){
		logger.error("Exception", e);
		return false;
	}
}

/**
 * Builds, clears, queues with retry 1 and marks the route notification delete; null when the
 * builder gives null or throws.
 */
public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL50MDeviceInfo deviceInfo){
	try{
		TransactionInfo transactionInfo = null;

		transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);

		if(transactionInfo == null)
			return null;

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
 * Builds the route delete from the route id and device id and queues it; a null builder result
 * leads to the catch and null.
 */
public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL50MDeviceInfo deviceInfo){
	try{
		TransactionInfo transactionInfo = null;

		transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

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
 * Request form of the route rule list for the session user.
 */
@Override
public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
	try{
		GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
		return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
	}
	catch(Exception e){
		return null;
	}
}

/**
 * Lists only active route rules of the user for the device; one rule that fails is skipped.
 */
public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
	try{
		Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
		StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
		for(int i=0;i<notifications.size();i++) {
			try{
				GL50MRouteNotificationConfig notif = ((GL50MRouteNotificationConfig)notifications.elementAt(i));
				StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
				if(resultXML != null)
					xml.append(resultXML);
			}
			catch(Exception e){
				//se saltea la notificacion que falla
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
 * RouteName is escaped against ]]>. The route comes from routeInfo on the rule, so a rule without
 * it throws and the list skips it.
 */
public StringBuffer getXMLRouteNotificationConfigInfo(GL50MRouteNotificationConfig notif){
	try{
		//Ahora para completar la informacion extraigo aquella informacion que sea util en la aplicacion.
		//De dicha notificacion extraigo la informacion general.



		StringBuffer xml = new StringBuffer();
		xml.append("<RouteNotificationConfig>");

		xml.append("<Id>"+notif.notificationId+"</Id>");
		xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		xml.append("<UserId>"+notif.userId+"</UserId>");

//				-la ruta.
		xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
		xml.append("<RouteName><![CDATA["+ String.valueOf(notif.routeInfo.name).replace("]]>", "]]]]><![CDATA[>") +"]]></RouteName>");

		xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");

//				-las comunicaciones (sms, mail, etc).
		xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		//-Telefono de la notificacion.
		xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
//				-operadores de los telefonos.
		xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
		xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");

//				-mails de la notificacion.
		xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");

//				-los dias (lunes, martes, miercoles, etc.)
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");

		//Overnigth, true si el horario pasa de 1 dia a otro. False en caso contrario.
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");

//				-todo el tiempo o la hora de inicio y fin.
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


/**
 * Reads one route rule after the ownership check; a foreign rule or one of another device gives
 * null.
 */
@Override
public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
	try{
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		int notificationId = Integer.parseInt(request.getParameter("notificationId"));

		GL50MRouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
		StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
		return resultXML.toString();
	}
	catch(Exception e){
		return null;
	}
}



/**
 * Fetched by id alone, so the device id comparison ties the rule to the requested device, on top
 * of the owner check.
 */
private GL50MRouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId){
	GL50MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	HttpSession session = request.getSession(false);
	GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
	return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
}

/**
 * Request form of the keepalive read; errors are logged and give null.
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
 * Largest gap in milliseconds between now and the last keepalive that is still reported as OK.
 */
long maxAllowedKeepalive = 43800000;

/**
 * Status is OK only when a keepalive exists (time above 0) and is less than maxAllowedKeepalive ms
 * old; a keepalive 1,000,000 ms ago gives OK. With no keepalive the time is 0, TimeInText stays
 * empty, status is FAIL and TimeDifferenceFromNow equals now itself.
 */
public StringBuffer getXMLGetLastKeepalive(int idDevice){
	try{
		//Primero valido la conexion con la base de datos de los resultados del equipo.
		if(!validateAndConnectToResultsDB())
			return null;

		long now = System.currentTimeMillis();
		DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
		long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
		String status = "FAIL";
		String dateString = "";
		long timeDifference = now - lastKeepAlive;
		if(lastKeepAlive > 0){
			dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
			if(timeDifference < maxAllowedKeepalive)
				status = "OK";
		}

		return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
	}
	catch(Exception e){
		return null;
	}
}

/**
 * Writes the keepalive time as raw milliseconds and as text, the OK or FAIL status and the gap
 * from now.
 */
public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
	try {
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




/**
 * Writes one service's id, name and description, each inside CDATA.
 */
public StringBuffer makeServiceXML(GL50MService service){
	try{
		StringBuffer xml = new StringBuffer();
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



/**
 * Request form of the allowed services list.
 */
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
 * Lists the services allowed for the device; one service that fails is skipped.
 */
public StringBuffer getXMLAllowedServices(int deviceId){
	try{
		Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
		StringBuffer xml = new StringBuffer();
		xml.append("<Services>");
		for(int i=0;i<allowedServices.size();i++) {
			try{
				GL50MService service = ((GL50MService)allowedServices.elementAt(i));
				StringBuffer resultXML = makeServiceXML(service);
				if(resultXML != null)
					xml.append(resultXML);
			}
			catch(Exception e){
				//se saltea el servicio que falla
			}
		}
		xml.append("</Services>");
		return xml;
	}
	catch(Exception e){
		return null;
	}
}

//*********************************************************************************//
//********************************ANALOG FUEL READS****************************//
//*********************************************************************************//

public StringBuffer makeXMLAnalogFuelRead(GL50MAnalogFuel fuelRead){
	// Writes one fuel read with its level as raw value, percentage and liters, the reserve flag,
	// the position, speed and bearing, the event and the change in liters and percentage.
	try{
		StringBuffer xml = new StringBuffer();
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

/**
 * Looks back 3 days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, within int range. No read in that
 * window gives null rather than an empty element.
 */
public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
{
	try{
		if(!validateAndConnectToResultsDB())
			return null;
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		long minTime = System.currentTimeMillis() - (3*24*60*60*1000);
		GL50MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
		if(analogFuelRead == null)
			return null;

		StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);

		return xml.toString();
	}
	catch(Exception e){
		logger.error("Exception", e);
		return null;
	}
}


/**
 * interval is in minutes and held in a long, so the product is long: 120 gives 7,200,000 ms.
 * Unlike the other lists here, a row that fails to cast ends the whole request with null.
 */
public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
{
	try{
		if(!validateAndConnectToResultsDB())
			return null;
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		long interval = Integer.parseInt(request.getParameter("interval"));

		long to = System.currentTimeMillis();
		long from = to - (interval * 60 * 1000);

		Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId,from, to);
		StringBuffer xml = new StringBuffer("<FuelReads>");

		for(int i=0;i<reads.size();i++){
			GL50MAnalogFuel read = (GL50MAnalogFuel) reads.elementAt(i);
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
 * Same window and rules as the fuel reads, over the alert rows; the wrapper is also FuelReads.
 */
public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
{
	try{
		if(!validateAndConnectToResultsDB())
			return null;
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		long interval = Integer.parseInt(request.getParameter("interval"));

		long to = System.currentTimeMillis();
		long from = to - (interval * 60 * 1000);

		Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId,from, to);
		StringBuffer xml = new StringBuffer("<FuelReads>");

		for(int i=0;i<reads.size();i++){
			GL50MAnalogFuel read = (GL50MAnalogFuel) reads.elementAt(i);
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




//*********************************************************************************//
//****************************REPORTE MANUAL (EXTRA ONDEMAND)**********************//
//*********************************************************************************//



public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
	// Lists the special reports set up for a customer and device model; null when the lookup
	// fails.
	try{
		Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
		return makeXMLAllSpecialReports(specialReports);
	}
	catch(Exception e){
		return null;
	}
}

/**
 * Wraps each report in SpecialReports; one report that fails is skipped.
 */
public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
	try{
		StringBuffer xml = new StringBuffer();
		xml.append("<SpecialReports>");
		for(int i=0;i<specialReports.size();i++) {
			try{
				SpecialReport report = ((SpecialReport)specialReports.elementAt(i));
				StringBuffer resultXML = makeXMLSpecialReport(report);
				if(resultXML != null)
					xml.append(resultXML);
			}
			catch(Exception e){
				//se saltea el reporte que falla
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
 * Description is written without CDATA, while the unique name and display name are wrapped.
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


//*********************************************************************************//
//********************************ZONE NOTIFICATIONS****************************//
//*********************************************************************************//

@Override
public String getXMLInfoStoreMassiveZoneNotification
		(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime,
		 String startTime, String endTime, int days)
{
	// Creates a zone rule for a given user without a request or session: mail only, with empty
	// phones and operator 0 for both. The time window follows the rule of the request handlers,
	// and with allTime the given times are replaced by the full day 00:00:00 to 23:59:59.
	try{
		String message = "";
		boolean result = false;
		String insertId = "";
//		- indico que se envie el mail.
		boolean sendmail = true;
		boolean sendsms = false;
		int operatorA = 0;
		int operatorB = 0;
		String phoneA = "";
		String phoneB = "";
		boolean overnight = false;
//		- paso las horas a segundos y les agrego los segundos al texto.
		if(!allTime)
		{
			String[] splittedStartTime = startTime.split(":");
			String[] splittedEndTime = endTime.split(":");
			int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
			int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
			startTime = startTime + ":00";
			endTime = endTime + ":00";
//			- calculo el overnight.
			if(secondsStartTime >= secondsEndTime)
				overnight = true;
		}
		else
		{
			startTime = "00:00:00";
			endTime = "23:59:59";
		}

		// Goes through the same synchronized insertZoneNotificationConfig as the request handler,
		// so the zone and its combined flags are sent to the device here too.
		Integer insertedId = insertZoneNotificationConfig(
				idDevice, zoneId, arrive, leave, sendsms, sendmail,
				days, overnight, allTime, startTime, endTime,
				phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

		// InsertId holds the new rule id on success and stays empty otherwise.
		if(insertedId != null)
		{
			message = "OK Zona ingresada correctamente";
			result = true;
//			- agrego el insert id
			insertId = insertedId.toString();
		}
		else
		{
			message = "Error";
			result = false;
		}
//		- armo el XML de respuesta.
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
	catch(Exception e){
		return null;
	}
}

}
