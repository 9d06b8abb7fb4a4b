package obvono;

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
import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.SIMCard;
import branevio.TransactionInfo;
import java.util.ArrayList;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * One instance keeps its own results-database connection and command socket, so those two
 * resources are shared by every method called on it. Zone and route work pairs a geometry command
 * with an arrive-and-leave flag command, and the flags are always recomputed across all
 * notifications of the same zone or route before they are sent.
 */
public class ST4500SpecificDeviceWebController extends GenericDeviceWebController
{
	//local references
	public ST4500DBMethods modelDBMethods;
	/**
	 * Results database: positions, command history and the command queue, keepalives and fuel
	 * reads. It starts unconnected; validateAndConnectToResultsDB connects it on first use and
	 * releaseResources disconnects it.
	 */
	public ST4500DBMethods_Results resultsDB;
	
	/**
	 * Command server socket. It starts as an unconnected Socket and closeConnection swaps in a
	 * fresh unconnected one, so validateSocketConnection sees a socket that is not connected
	 * rather than a null after a close.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over conexionAlTerminal; null until connectToDeviceMessagesServer succeeds,
	 * and rebuilt on every reconnect because each reconnect creates a new socket.
	 */
	public BufferedOutputStream streamOutput = null;		
	
	/**
	 * Supplies the results-database URL and credentials and the command server address and port.
	 * It stays null until setDeviceDistributionGroup succeeds; any database or socket use before
	 * that throws inside a try and ends as false or null.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo; //The data base group which we must know when communicating to the device	
	/**
	 * Platform database controller used here for distribution groups, per-feature need-config
	 * flags and their send status, SIM card lookups, SMS logging and the device-zone and
	 * device-route relations.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds the command text and the transaction id for each configuration, zone, route, delete
	 * and position request. Its own modelDBMethods field is read directly by the zone and route
	 * insert methods.
	 */
	ST4500SpecificMessageBuilder messageBuilder;
	/**
	 * Application controller: its dataBaseController supplies users, privileges, device basics and
	 * special reports, and its devicesAdministration supplies zones, routes and event reminders.
	 */
	GarneTroAppController appManager; //local reference	
	Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);		
	
	/**
	 * Wires the helpers once. The message builder receives the same modelDBMethods instance and
	 * the server name, so commands are built against the same configuration store these methods
	 * edit. No connection is opened here.
	 */
	public ST4500SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		// Created unconnected; the connection is opened lazily with the distribution group's
		// credentials.
		resultsDB = new ST4500DBMethods_Results();
		modelDBMethods = new ST4500DBMethods(dataBaseController);
		messageBuilder = new ST4500SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}
	
	/**
	 * Looks the group up by the device's messageDistributor. A failed lookup is swallowed and
	 * leaves the previous value in place, which on a new instance is null, so later database and
	 * socket calls then fail quietly.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) 
	{
		try
		{
			// A null deviceInfo also throws here and is swallowed the same way.
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}

	/**
	 * Dispatches write requests on the specificAction parameter and returns the handler's XML. A
	 * missing or non-numeric specificAction throws NumberFormatException and the reply is null; an
	 * unknown code also gives null. The numbers are not shared with getConfig: here 60 edits the
	 * speed alert and 50 tracking, while getConfig reads speed with 50 and tracking with 60.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session, int deviceId) 
	{
		try
		{			
			String answer = null;
			
			//First we get the specificActions 
			int specificAction =Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);					
			
			// Notification codes fall into bands: 109 to 115 edit, 100 to 105 insert and 119 to
			// 127 delete, each keyed within the band by kind (event, other, digital input, analog
			// input, distance), with 112 editing a digital input event itself.
			switch(specificAction)
			{
				//BASIC			
				case 60: answer = getXMLEditSpeedAlertConfig(request); break;
				case 50: answer = getXMLEditTrackingConfig(request); break;
				
				//ADVANCED
				case 1: answer = getXMLEditIgnitionAlarmConfig(request); break;
				case 40: answer = getXMLEditCallConfig(request); break;
				case 45: answer = getXMLEditAutoAnswerCallConfig(request); break;				
				// The motor-disable edit is the only basic or advanced edit that needs the
				// session, because it records which user sent the command.
				case 2: answer = getXMLEditMotorDisableConfig(request,session); break;				
				case 20: answer = getXMLEditPanicButtonAlarmConfig(request); break;
				case 30: answer = getXMLEditLongStopEventConfig(request); break;
				case 70: answer = getXMLEditDistanceMeterConfig(request); break;
				case 140: answer = getXMLEditDigitalOutputConfig(request); break;				
				
				//NOTIFICATIONS
				case 110: answer = getXMLEditDeviceEventNotificationConfig(request); break;
				case 115: answer = getXMLEditDistanceEventNotificationConfig(request); break;
				case 111: answer = getXMLEditDeviceDigitalInputEventNotificationConfig(request); break;
				case 113: answer = getXMLEditDeviceAnalogInputEventNotificationConfig(request); break;
				case 109: answer = getXMLEditDeviceOTHEREventNotificationConfig(request); break;
				case 112: answer = getXMLEditDeviceDigitalInputEvent(request); break;				
				
				case 100: answer = getXMLInsertNewDeviceEventNotificationConfig(request,session); break;
				case 105: answer = getXMLInsertNewDistanceEventNotificationConfig(request,session); break;
				case 101: answer = getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session); break;
				case 103: answer = getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session); break;
				case 102: answer = getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session); break;			
				
				case 125: answer = getXMLDeleteDistanceNotificationConfig(request); break;
				case 120: answer = getXMLDeleteDeviceEventNotificationConfig(request); break;
				case 121: answer = getXMLDeleteDeviceDigitalInputEventNotificationConfig(request); break;
				case 123: answer = getXMLDeleteDeviceAnalogInputEventNotificationConfig(request); break;
				case 119: answer = getXMLDeleteDeviceOTHEREventNotificationConfig(request); break;			
				// Code 127 resets a distance notification's partial counter rather than deleting
				// it; it sits among the deletes by number only.
				case 127: answer = getXMLDeleteResetPartialDistanceNotification(request); break;				
					
				// No exception is raised for an unknown code, so the caller cannot tell it apart
				// from a failed handler.
				default:
					answer = null;
					break;
			}				
							
			return answer;
		}
		catch(Exception e)
		{			
			return null;
		}
		finally
		{
			
		}
	}

	@Override
	public void releaseResources() 
	{
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception e)
		{}
		
		finally
		{}
	} //End of releaseResources

	/**
	 * Dispatches read requests on specificAction. Codes 0, 4, 5, 12 and 500 return the full page,
	 * the last keepalive, all notifications, connection health and allowed services; 100 to 105
	 * read one notification by id, 110 to 115 list them; 700 to 702 read fuel data. A bad or
	 * unknown code yields null.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		try
		{
			String answer = null;
			
			//First we get the specificActions 
			int specificAction =Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
					
			// Most request handlers below only parse deviceId and delegate to an int overload
			// returning a StringBuffer; when that overload returns null, toString throws and the
			// handler turns it into a null reply.
			switch(specificAction)
			{
				//GENERAL QUERYS
				case 0: answer = getXMLGetAllDeviceConfig(request,session); break;
				case 12: answer = getXMLGetConnectionHealthHistory(request); break;
				case 4: answer = getXMLGetLastKeepalive(request); break;				
				case 5: answer = getXMLGetAllNotifs(request,session); break;
				
				//BASIC QUERYS
				case 50: answer = getXMLGetSpeedAlertConfig(request); break;
				case 60: answer = getXMLGetTrackingConfig(request); break;
				// Allowed services come from the configuration database and need the session only
				// to match the handler signature used here.
				case 500: answer = getXMLAllowedServices(request,session); break;	
				
				//ADVANCED QUERYS
				case 1: answer = getXMLGetIgnitionAlarmConfig(request); break;
				case 40: answer = getXMLGetCallConfig(request); break;
				case 45: answer = getXMLGetAutoAnswerCallConfig(request); break;				
				case 2: answer = getXMLGetMotorDisableConfig(request); break;
				case 30: answer = getXMLGetIdleTimeAlarmConfig(request); break;					
				case 10: answer = getXMLGetMovementAlarmConfig(request); break;
				case 20: answer = null; break;
				case 3: answer = getXMLGetIgnitionCommandsHistory(request); break;				
				case 70: answer = getXMLGetDistanceMeterConfig(request); break;
				case 140: answer = getXMLGetDigitalOutputConfig(request); break;					
				case 141: answer = getXMLGetDigitalOutputsHistory(request); break;				
				
				//Notifications				
				case 100: answer = getXMLGetNotificationConfig(request); break;
				case 101: answer = getXMLGetDigitalInputNotificationConfig(request); break;
				case 102: answer = getXMLGetDigitalInputEventConfig(request); break;				
				case 103: answer = getXMLGetAnalogInputNotificationConfig(request); break;
				case 104: answer = getXMLGetOTHERNotificationConfig(request); break;				
				case 105: answer = getXMLGetDistanceNotificationConfig(request); break;				
				
				case 110: answer = getXMLAllNotificationsConfig(request,session); break;
				case 111: answer = getXMLAllDigitalInputNotificationsConfig(request,session); break;
				case 112: answer = getXMLAllDigitalInputEnabledEvents(request,session); break;
				case 113: answer = getXMLAllAnalogInputNotificationsConfig(request,session); break;				
				case 114: answer = getXMLAllOTHERNotificationsFromASource(request,session); break;
				case 115: answer = getXMLAllDistanceNotificationsConfig(request,session); break;					
				
				case 700: answer = getXMLGetLastAnalogFuelRead(request); break;
				case 701: answer = getXMLFuelReadsWithinInterval(request); break;
				case 702: answer = getXMLFuelAlertsWithinInterval(request); break;				
				
				default:
					answer = null;
					break;
			}				
							
			return answer;
		}
		catch(Exception e)
		{			
			return null;
		}
		finally
		{
			
		}
	} //end of getConfig
			
	/**
	 * Edits auto-answer from deviceId, enabled and mode. phones is always passed as an empty
	 * string, so only the enabled flag and the ring count derived from mode come from the request.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			// Edits never create rows, so the reply's InsertId is the literal text null.
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			int mode =Integer.parseInt(request.getParameter("mode"));
			String phones = "";
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// The worker stores the setting, queues the command and returns false at the first
			// failing step.
			result = editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);
					
			// The same boolean is reported twice: as OK or ERROR in Message and as true or false
			// in OperationResult.
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * Edits the outgoing-call feature: enabled flag plus the destination number.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			// A missing phoneToCall parameter reaches the worker as null, because getParameter
			// returns null for an absent name.
			String phoneToCall = request.getParameter("phoneToCall");
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// The stored call settings are re-read by the worker after this write, so the command
			// uses the saved values.
			result = editDeviceCallProperties(idDevice,enabled,phoneToCall);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * Only the enabled flag comes from the request. The tracking command is built from the
	 * tracking, crash detection, harsh driving and ignition settings and the allowed digital
	 * inputs together, so all of them are read from storage first.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
		
			boolean result = false;

			//Get the stored configs of the device
			ST4500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);			
			ST4500CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			ST4500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			
			// Overrides just the enabled flag on the stored object; every other tracking field
			// keeps its stored value when the command is rebuilt.
			trackingConfig.enabled = enabled;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//For ignition
			ST4500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
			// The allowed digital inputs are passed to the message builder with the tracking
			// command.
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			
			// Only trackingConfig.enabled is written back to the database; the other objects are
			// used solely to build the command.
			result = editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs,ignitionConfig,motionConfig,harshDrivingConfig);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * The speed parameter carries the value as typed and its units; both are stored for display
	 * and a km/h value is derived for the device.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");			
			
			//speed comes as "<value>-<units>"
			String[] speedSplit = speedText.split("-");
			// Example: "100-mph" splits into 100 and "mph"; getSpeedInKMH then gives 161. A value
			// with no dash throws on speedSplit[1] and the reply is null.
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// An unrecognised unit makes getSpeedInKMH return null, and unboxing that into int
			// throws, so the reply is null rather than an ERROR result.
			int speed = getSpeedInKMH(speedToShow,unitsToShow);		
			
			//First we get the actual config
			ST4500SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// The stored config object is handed to the worker so maxSpeed and enabled can be
			// overwritten on it before the command is built.
			result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);
		
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	/**
	 * Returns a TrackingConfiguration element with the device id and enabled flag; it differs from
	 * makeXMLTrackingConfig by also carrying IdDevice and using a different element name.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{	
			// A missing config makes the field access throw and the method returns null.
			ST4500TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);	
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");		
			
			return xml.toString();			
		}
		catch(Exception e)
		{
			return null;
		}		
	}
	
	/**
	 * Edits only the ignition alarm's enabled flag; the worker handles storage and the device
	 * command.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// False covers a missing device, a failed write, an unreadable config, the flag update
			// and a failed send alike.
			result = editDeviceIgnitionProperties(idDevice,enabled);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * Resolves the name stored with the command: the logged-in user's login, or admin when an
	 * administrator is acting as that user.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			// A session without userInfo throws here and the reply is null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);			
			
			// The login is read from the complete user record, not from the session object.
			String userName = userCompleteInfo.login;			
			//check if an admin is logged as user
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			
			// enabled is the requested motor-disable state; the worker stores it before the
			// command goes out.
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// userName ends up in the ignition command history row written by the worker.
			result = editDeviceMotorDisableConfig(idDevice,enabled,userName);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * outputNumber selects which output of the device is driven; outputValue is stored as its
	 * requested value before the command is queued.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int deviceId =Integer.parseInt(request.getParameter("deviceId")); 
			int outputNumber =Integer.parseInt(request.getParameter("outputNumber")); 
			int outputValue = Integer.parseInt(request.getParameter("outputValue")); 
	
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			// The worker also writes a command history row, so it needs the results database as
			// well as the configuration database.
			result = editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	/**
	 * Builds the whole settings page for a device in one document. The DeviceConfig element is
	 * filled section by section according to the user's privileges, then allowed services and
	 * notifications are appended outside it. A section whose builder returns null is left out.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// A missing session user throws here and the whole reply becomes null, with the
			// exception logged.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			// Device basics are needed only for the client and model used by the extra reports
			// section.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer aux;
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			
			// aux is reused for every section; each builder's result is checked before it is
			// appended.
			aux = null;
			// viewBasicConfig covers the speed alert, tracking and the last keepalive.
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
			
			// viewAdvancedConfig covers ignition, motor disable, calls, auto answer, distance
			// meter, long stop, movement, the enabled digital and analog input events and the
			// digital outputs.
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
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if(aux != null)
					xml.append(aux);		
			}
			
			// Extra reports depend on the device's client and model, not on the device itself.
			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux != null)
					xml.append(aux);	
			}
			
			// DeviceConfig is closed before services and notifications, which are siblings of it
			// inside AllInfo.
			xml.append("</DeviceConfig>");
			// These two are appended without a null check; StringBuffer.append with a null
			// StringBuffer writes the four characters null.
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
	 * Request form of the notifications listing; the user id comes from the session, not from a
	 * parameter.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			
			// A null from the int overload makes toString throw; the exception is logged and the
			// reply is null.
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Groups every notification kind the user may configure for this device under one
	 * DeviceNotitications element. Each privilege opens its own sections, so a user with none of
	 * them gets an empty element.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux = null;
			// Any one of the status, limits or security privileges opens all three input-based
			// sections and the event reminders.
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				//Basic
				xml.append("<Basic>");
				// Each section's builder returns null on failure; the wrapper tags are written
				// either way, so a failed section shows as an empty element.
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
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
							
				// Reminders are appended as returned, with no wrapper element and no null check.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}										
				
			// Distance notifications are listed twice, once per type filter, under Partial and
			// Total.
			if(privileges.configDistanceNotif)
			{
				//Distance
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				// The type strings PARTIAL and TOTAL are passed straight to the database filter.
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");			
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Total>");
								
				xml.append("</Distance>");
			}
		
			// Zone and route notifications share the zone privilege.
			if(privileges.configZoneNotif)
			{
				//Geocercas
				xml.append("<Zones>");				
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				
				//User Routes
				xml.append("<Routes>");				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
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


	
	//GET IGNITION ALARM SETTINGS
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		// The int overload logs and returns null when no config is stored, which makes toString
		// throw here and the reply null.
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}

	}
	
	/**
	 * Returns null both when no ignition settings are stored and when the read throws.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		try {
			ST4500IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			} else
				return makeXMLIgnitionAlarmConfig(config);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Only the enabled flag is exported.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(ST4500IgnitionSensorConfig config) {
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
	 * Returns the time in a string. <br />
	 * Input: the time in millis since January 1, 1970 UTC
	 *        time offset of the time expected to be returned (hours)
	 * Output: a string like this: 16:05:10 2/7/2010 GMT DD/MM/AA
	 *         where 16 - hour (24 hour format)
	 *               05 - minutes
	 *               10 - seconds
	 *               2 - day
	 *               7 - month 
	 *               2010 - year
	 *               GMT - time zone or any other name it is known by 
	 * */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
		// Builds a custom GMT offset id from the float hours and formats the instant in that zone.
		// Example: offset -4.5 gives sign -, hours 4 and minutes (4.5 - 4) * 60 = 30, so the id
		// GMT-4:30, which TimeZone reports back as GMT-04:30. The text then reads like 9:05:07
		// 3/7/2010 GMT-04:30 DD/MM/AA, with hour, day and month not zero-padded.
		try {
			//set a calendar to the given timeInMillis
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			//calculate the time zone and generate the right offset in hours to select the
			//proper time zone
			String timeZone = "";
			// A null offset throws on unboxing here and the method returns the text null.
			if(offsetInHours < 0)
				timeZone+="-";
			else
				timeZone+="+";
			
			// The sign is already recorded, so the rest of the calculation works on the magnitude.
			offsetInHours = Math.abs(offsetInHours);
			// Whole hours by flooring the magnitude: 5.75 gives 5.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+= hoursInt ;
			
			// The fractional part becomes minutes by truncation: 5.75 gives 45, 5.5 gives 30.
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60).intValue();
			// A whole-hour offset still gets :00, so 3 gives GMT+3:00 and 0 gives GMT+0:00.
			if(minutesInt == 0) 
				timeZone+= ":00" ;
			else
				timeZone+= ":" + minutesInt;
			
			//set the proper time zone
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			//get the time zone name
			String timeZoneId = time.getTimeZone().getID();
			
			//get day, month, year and hour			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months count from 0, hence the +1.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			
			//get minutes and parse them to string 
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds are padded to two digits: 7 becomes 07, 12 stays 12.
			if (minutes >= 10) {
				minutesString = minutes.toString();
			} else {
				minutesString = "0" + minutes;
			}
			
			//get seconds and parse them to string 
			String secondsString = "";
			if (seconds >= 10) {
				secondsString = seconds.toString();
			} else {
				secondsString = "0" + seconds;
			}
			
			String fullText = "";
			
			//create the full string using the form like this: 16:05:10 2/7/2010 GMT DD/MM/AA
			fullText = hour + ":" + minutesString + ":" + secondsString + " "
						+ day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			
			// The formatted text is logged at debug level on every call.
			logger.debug(fullText);
			return fullText;
		} catch (Exception e) {
			// Any failure yields the four-character string null, which callers embed as text
			// rather than treat as missing.
			return "null";
		}	
	}	
	
	//GET MOTOR DISABLE CONFIG
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		// Reads motor-disable settings with the last command time rendered in the device's offset.
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Reads one output's settings selected by deviceId and outputNumber; the reply uses the full,
	 * non-history form.
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
		
	/**
	 * Returns null when the output has no stored row.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		try {
			ST4500DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config == null)
				return null;
			else
				return makeXMLDigitalOutputConfig(config, false);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Combines the stored motor-disable settings with the device's time offset to render the last
	 * command time.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		try {
			ST4500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			// Zero means no command has been sent, and the text stays empty.
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(
					config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			// The formatted text is stored on the config so makeXMLMotorDisableConfig can print it
			// alongside the raw millis.
			config.setStringLastCommand(lastCommandTimeString);
			if (config == null) {
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			} else
				return makeXMLMotorDisableConfig(config);
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Status and times go in CDATA sections so their characters pass through the XML unparsed.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ST4500MotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand
					+ "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString
					+ "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis
					+ "]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Returns the Motor Disable commands history
	 * 
	 * @param request It contains in <code>deviceId</code> the id of the device
	 * that will be queried in the database 
	 * @return XML structure containing the command history
	 * */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		// Lists motor-disable commands sent in the last 30 days from the results database.
		try {
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			// The lookback is 1000L * 3600 * 24 * 30 = 2,592,000,000 ms, which is above the int
			// maximum of 2,147,483,647, so the L suffix keeps the product a long.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a month ago in millis
			long compareTime = System.currentTimeMillis() - (1000L * 3600 * 24 * 30);
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// Each entry is converted on its own; one that fails the cast or rendering is skipped
			// and the loop goes on.
			for(int i = 0; i < history.size(); i++) {
				try {
					ST4500MotorDisableConfig info = (ST4500MotorDisableConfig)history.elementAt(i); 
					StringBuffer aux = getMotorConfigXML(info);
					// getMotorConfigXML returns null on failure, and such entries are left out.
					if(aux != null)
						xml.append(aux);					
				} catch (Exception e) {
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/** Returns the Digital Output commands history
	 * 
	 * @param request It contains in <code>deviceId</code> the id of the device
	 * that will be queried in the database 
	 * @return XML structure containing the command history
	 * */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		try {
			// Digital output history also lives in the results database, so a failed connection
			// returns null before any parsing.
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			// Same 30-day lookback as the ignition history, computed in long arithmetic.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a month ago in millis
			long compareTime = System.currentTimeMillis() - (1000L * 3600 * 24 * 30);
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			// Digital output history reuses the output XML with isHistory true inside a
			// DigitalOutputsHistory wrapper.
			return makeXMLHistoryDigitalOutputs(history).toString();
 		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists connection health records from the last seven days, each with its time rendered in the
	 * device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) 
				return null;
			
			// The week is 1000 * 3600 * 24 * 7 = 604,800,000 ms, which still fits in an int.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//time a week ago in millis
			long compareTime = System.currentTimeMillis() - (1000 * 3600 * 24 * 7);
			
			// Loaded only for its time offset, which getConnectionHealthXML uses to render each
			// entry's time.
			ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			// A failing entry is skipped without ending the loop.
			for(int i = 0; i < history.size(); i++) {
				try {
					ST4500ConnectionHealth info = (ST4500ConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null)
						xml.append(aux);
				} catch (Exception e) {
				}
			}
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * History form of a motor-disable record: unlike makeXMLMotorDisableConfig it prints
	 * statusString and adds the receive times and the user name.
	 */
	public StringBuffer getMotorConfigXML(ST4500MotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString
					+ "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString
					+ "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis
					+ "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis
					+ "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString
					+ "]]></ReceiveTimeInText>");
			xml.append("<Username><![CDATA[" + config.username
					+ "]]></Username>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Entries with no positive time get an empty TimeInText but keep their raw millis.
	 */
	public StringBuffer getConnectionHealthXML(ST4500ConnectionHealth info, ST4500DeviceInfo deviceInfo) {
		
		try {
			String timeDate = "";
			// A time of 0 or less is treated as unknown.
			if(info.time_millis > 0)
				timeDate = getTimeInStringInSelectedTimeZone(
					info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}

	/**
	 * Request form of the movement alarm read; any failure, including no stored config, gives
	 * null.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when no movement alarm settings are stored.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		try {
			ST4500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLMovementAlarmConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Exports enabled, distance and the on-alarm action as stored.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(ST4500MoveAlarmConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET IDLE TIME ALARM SETTINGS
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		// Idle time is served from the start-stop settings, so code 30 returns a
		// LongStopAlarmConfig element.
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shared by the idle-time request and the full settings page.
	 */
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		try {
			ST4500StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLLongStopConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the long-stop part of the start-stop settings is exported.
	 */
	public StringBuffer makeXMLLongStopConfig(ST4500StartStopConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET DISTANCE METER SETTINGS
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when no distance meter settings are stored.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		try {
			ST4500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLDistanceMeterConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the total distance is exported.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(ST4500DistanceMeterInfo config) {
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET CALL CONFIG
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when no call settings are stored.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		try {
			ST4500CallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The phone number is put in CDATA so its characters need no escaping.
	 */
	public StringBuffer makeXMLCallConfig(ST4500CallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET AUTO ANSWER CALL CONFIG
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		try {
			ST4500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLAutoAnswerCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reverses the mode-to-rings mapping used when editing: more than one ring reads back as mode
	 * 1, one or none as mode 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(ST4500AutoAnswerCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			int mode = 0;
			// Example: 3 rings gives mode 1; 1 ring or 0 rings gives mode 0.
			if(config.numberOfRings > 1)
				mode = 1;
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
		
	//GET SPEED ALERT CONFIG
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Used by both the speed request and the full settings page.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		try {
			ST4500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null)
				return null;
			else{
				return makeXMLSpeedAlertConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Exports both the stored km/h limit and the value and units the user typed.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(ST4500SpeedAlertConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	//GET TRACKING CONFIG
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Used by both the tracking request and the full settings page.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		try {
			ST4500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null)
				return null;
			else
				return makeXMLTrackingConfig(config);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the enabled flag is exported.
	 */
	public StringBuffer makeXMLTrackingConfig(ST4500TrackingConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads the stored start-stop settings so mode and the other fields survive, then overrides
	 * the long-stop flag and time from the request.
	 */
	public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";
			
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				int longStopTime = Integer.parseInt(request.getParameter("longStop"));
				
				ST4500StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			
				// enabled and longStop replace the stored values; longStop is stored as given.
				startStopConfig.long_stop_enabled = enabled;
				startStopConfig.long_stop_time = longStopTime;
				
				//enabling the long stop alarm also turns tracking on
				if(enabled == 1) {
					// Mode is set to 1 only when enabling; disabling leaves the stored mode as it
					// was.
					startStopConfig.mode=1;
					ST4500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
					ST4500CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
					ST4500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
					trackingConfig.enabled=1;
					ST4500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
					Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);				
					// The tracking send result is not used; the reply reflects only the start-stop
					// update below.
					editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
				}
				boolean result = false;
				
				StringBuffer xml = new StringBuffer("<AdminResult>");

				// The whole start-stop object, including the mode set above, is written and sent.
				result = editDeviceStartStopProperties(idDevice, startStopConfig);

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
	 * Stores a new total distance for the device's distance meter.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";
			
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				// totalDistance must parse as a long; anything else makes the reply null.
				Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
				boolean result = false;
				
				StringBuffer xml = new StringBuffer("<AdminResult>");

				// The worker only writes the database and sets the need-config flag.
				result = setDeviceDistanceMeterOffset(idDevice, totalDistance);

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
	 * Formatter used by sendTransactionToDevice to stamp queued commands with UTC text; the
	 * motor-disable SMS path builds its own.
	 */
	DateHandler dateHandler = new DateHandler();
	
	//***********************************************************************************//
	//*********************************Edit Device Configuration Methods**********************//
	//***********************************************************************************//
	
	/**
	 * Get the XML with the result of the try of modifying the panic button event alert info
	 * @param request
	 * @return
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		// Nothing is read from the request but deviceId; see editPanicButtonAlertProperties for
		// what changes.
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// True only means the database update and re-read worked.
			result = editPanicButtonAlertProperties(idDevice);
			
			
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
		}
		catch (Exception e)
		{
			return null;
		}
	}
		
	/**
	 * Modify the call configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @param phoneToCall The destination phone
	 * @return
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		// A device without communication parameters is rejected before anything is written.
		if (deviceInfo == null)
			return false;
		
		// The database write happens before any command is built, so a later failure leaves the
		// new settings stored but not sent.
		if (!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
				
		// Re-reading the stored row gives the message builder the call settings exactly as saved.
		ST4500CallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;
				
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_call", idDevice))
			return false;			
				
		// Queued with urgent false and retry 1 by sendConfigCallRequestToDevice.
		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		// If building the message throws, the helper returns null and reading sendOK throws out of
		// this method, which has no catch of its own.
		if (!notifTransaction.sendOK)
			return false;

		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
		
	/**
	 * Modify the auto answer call configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @param phones The phones separated each one with a comma
	 * @param mode 0 = auto answer after 1 ring, 1 = auto answer after 3 rings
	 * @return
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		// A device without communication parameters is rejected before anything is written.
		if (deviceInfo == null)
			return false;
		//Get the number of rings
		int numberOfRings = 0;
		// Any mode other than 0 or 1 leaves numberOfRings at 0, which makeXMLAutoAnswerCallConfig
		// reads back as mode 0.
		if (mode == 0)
			numberOfRings = 1;
		else if (mode == 1)
			numberOfRings = 3;
		
		// phones and the ring count are stored together with the enabled flag.
		if (!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
				
		ST4500AutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_autoanswercall", idDevice))
			return false;			
		
		// Built from the row just re-read, so the command matches storage.
		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
	
	/**
	 * Modify the device tracking properties and send the tracking configuration to the device
	 * 
	 * @param idDevice The ID of the device we want to edit
	 * @param trackingConfig The new tracking configuration
	 * @return True if the device tracking configuration was correctly changed
	 */
	public boolean editDeviceTrackingProperties(int idDevice, ST4500TrackingConfig trackingConfig, Vector usedDigitalInputs, ST4500IgnitionSensorConfig ignitionConfig, ST4500CrashDetectionConfig motionConfig, ST4500HarshDrivingConfig harshDrivingConfig)
	{
		// The whole method is wrapped in a try, so exceptions from the helpers become false here.
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			// Only the enabled flag is written to the database; the other configs passed in are
			// used solely to build the command.
			if (!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;
					
			if (trackingConfig == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_tracking", idDevice))
				return false;			
					
			// Tracking, ignition, crash detection, harsh driving and the digital inputs all go
			// into this one transaction.
			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			// Any exception along the way, including a null TransactionInfo, ends as false.
			return false;
		}
	}
		
	/**
	 * Same write, flag, send, record order as the tracking edit, for harsh-driving settings; only
	 * the enabled flag is stored.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice, ST4500HarshDrivingConfig config)
	{
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;
					
			if (config == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_harsh_driving", idDevice))
				return false;			
					
			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Same write, flag, send, record order as the tracking edit, for crash detection settings;
	 * only the enabled flag is stored.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice, ST4500CrashDetectionConfig config)
	{
		try
		{
			//Obtain the unit info because it will be used in order to activate the device configuration.
			ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			
			if (!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;
					
			if (config == null)
				return false;
					
			//Put the need to send configuration flag in the device-feature table
			if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_crash_detection", idDevice))
				return false;			
					
			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;

			//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
			if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else
				return true;			
			
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Change the speed alert configuration of an ST4500 device
	 * @param idDevice ID of the device
	 * @param enabled
	 * @param maxSpeed
	 * @param speedAlertConfig
	 * @param speedToShow The speed at the interface
	 * @param unitToShow The speed units in the interface: km/h or mph
	 * @return
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, ST4500SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		// The in-memory config is updated first so the command carries the new limit and flag.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if (deviceInfo == null)
			return false;
				
		// speedToShow and unitToShow are stored only for display; the device is sent maxSpeed in
		// km/h.
		if (!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
				
		if (speedAlertConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_speed", idDevice))
			return false;			
				
		// The command is built from the in-memory object updated above, not from a re-read row.
		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;		
	}
	
			
	/**
	 * Modify the digital output configuration of a Suntech 4500 device
	 * 
	 * @param idDevice The ID of the device
	 * @param outputNumber The number of the digital output
	 * @param outputValue Possible values: 0, 1
	 * @return
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		// The command history row goes to the results database, so it must be connected before
		// anything is changed.
		if (!this.validateAndConnectToResultsDB())
			return false;
		
		// One timestamp serves both the history row and its text form.
		long now = System.currentTimeMillis();
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		// The send time is rendered in the device's own offset for the history row.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		// The output is first stored as NOT SENT with zero transaction id and times; it moves to
		// SENT only after the command is queued.
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L))
			return false;
				
		// Re-read so the history row and the command use the stored value and labels.
		ST4500DigitalOutputConfig outputConfig = this.modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if (outputConfig == null)
			return false;
		
		String valueName = "";
		// The history row records the label of the stored value: value0Name for 0, value1Name for
		// anything else.
		if (outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
									
		// This edit does not set the per-feature need-config flag; the output row's own status
		// tracks the command.
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// A failed send still leaves a NOT SENT history row under the transaction id the
			// builder assigned.
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		
		// The transaction id must be numeric; it is parsed to a long for both the history row and
		// the output row.
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		
		// The receive time and the last field are left empty for the device's answer to fill in
		// later.
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L))
			return true;
		else
			return true;		
	}
	
	/**
	 * Converts a typed speed to whole km/h: km/h passes through and mph is multiplied by 1.609344
	 * and rounded. Example: 65 mph is 104.60736 km/h and rounds to 105. Any other unit returns
	 * null, and null units throw and also return null.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			// The unit text is matched exactly, so "KM/H" or "kmh" fall through to null.
			if (unitsToShow.equals("km/h"))
				return value;
			else if (unitsToShow.equals("mph"))
			{
				// Math.round on the float value gives the nearest whole number, with halves
				// rounded up.
				Double kmh = ((double)value)*1.609344; 
				
				return Math.round(kmh.floatValue());				 
			}
			else
				return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Edit the ignition alarm configuration of an ST4500 device
	 * @param idDevice The ID of the device
	 * @param enabled Determines if the device will correctly execute the feature (0 = not enabled - 1 = enabled)
	 * @return True if it could be executed satisfactory
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		// A device without communication parameters is rejected before anything is written.
		if (deviceInfo == null)
			return false;
				
		// Stores the enabled flag before the re-read below picks it up.
		if (!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
				
		ST4500IgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_ignition", idDevice))
			return false;			
		
		// Built from the stored ignition settings just re-read.
		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
	
	/**
	 * Modify a {@link ST4500MotorDisableConfig}
	 * @param idDevice
	 * @param enabled
	 * @param username The username that executes the operation. This is to identify who did it.
	 * @return
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		// Unlike the other feature edits, this one records each command in the results-database
		// history with the acting user, and also texts the device's SIM card when one is
		// registered.
		if (!this.validateAndConnectToResultsDB())
			return false;
		
		// One timestamp is used for both history rows and the SMS log.
		long now = System.currentTimeMillis();
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		if (deviceInfo == null)
			return false;
		
		// Rendered in the device's own offset for the history row.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		// The stored enabled flag is what the command and the history row carry.
		if (!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;
				
		ST4500MotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return false;
									
		// Queued with retry 0, where the other feature commands use 1.
		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// The failed attempt is still recorded, as NOT SENT, together with the user name.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
			return false;
		}
		
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);
		
		// The SMS step is best effort: any exception inside it is swallowed and does not change
		// the result.
		try
		{
			SIMCard card = this.dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			// No SIM card on record means no SMS; the command already queued still counts.
			if (card != null)
			{
				String suntechId = deviceInfo.manufacturerId;
				// The SMS text is built from the device's manufacturer id and fixed fields
				// separated by semicolons.
				String locateSMS = "CMD;" + suntechId + ";03;0" + "1";
				SMSController smsController = new SMSController();
				
				SMSResponse response = smsController.sendSMS(card.ICCID,  card.MSISDN, card.provider, locateSMS);
				
				// Only an SMS the provider reports as sent is logged, with a UTC time text.
				if (response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					this.dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}
					
			}
		}
		catch (Exception e)
		{}
			
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;		
	}
	
	
	/**
	 * Modify a {@link ST4500StartStopConfig}. Recommended to check the configuration contents first.
	 * 
	 * @param idDevice The ID of the device to edit the config
	 * @param config The new configuration
	 * @return True if could modify the Start-Stop configuration
	 */
	public boolean editDeviceStartStopProperties(int idDevice, ST4500StartStopConfig config)
	{
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		// A device without communication parameters is rejected before anything is written.
		if (deviceInfo == null)
			return false;
				
		// Mode, long-stop flag and long-stop time are stored together from the object passed in.
		if (!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		
		//Put the need to send configuration flag in the device-feature table
		if (!dataBaseController.putNeedConfigFlag("sp_obvono_functions_start_stop", idDevice))
			return false;			
		
		// The command is built from the object passed in, not from a re-read row.
		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		
		//If it was able to send the remote configuration command to the Suntech device, change the flags in the device-feature table
		if (!this.dataBaseController.changeSendConfigFlagAndStatus("sp_obvono_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;	
	}
		
	
	/**
	 * Set the distance meter offset of the device
	 * @param idDevice The ID of the device to edit the distance meter offset
	 * @param totalDistance
	 * @return True if the total distance was correctly saved.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance) 
	{
		
		//Obtain the unit info because it will be used in order to activate the device configuration.
		ST4500DeviceInfo deviceInfo = this.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		
		// A device without communication parameters is rejected before anything is written.
		if (deviceInfo == null)
			return false;
				
		// Only the database and the need-config flag change here; no command is sent, and the
		// flag's outcome does not affect the return value.
		if (this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			//Put the need to send configuration flag in the device-feature table
			if (dataBaseController.putNeedConfigFlag("sp_obvono_functions_distance_meter", idDevice))
				;
			return true;
		}
		else 
			return false;
	}
	
	
	//***********************************************************************************//
	//*********************************Get Positions Methods*****************************//
	//***********************************************************************************//
	
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		// Concatenates PositionResult elements with no wrapper; the caller supplies the enclosing
		// element.
		try
		{
			StringBuffer xml = new StringBuffer();
			
			
			// Points without GPS are kept because this flag is false.
			boolean ignoreEventsWithoutGPS = false;
			// A null list, as returned when the results database is unreachable, throws on size()
			// and the method returns null.
			ArrayList<ST4500ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			
			for(int i = 0; i < points.size(); i++)
			{
				// A point that fails to render is skipped; the rest of the interval is still
				// returned.
				try
				{
					ST4500ResultPoint result = points.get(i);
					
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
																				
					if (resultXML != null)
						xml.append(resultXML);
					
					
				}
				catch (Exception e)
				{
					
				}
			}
			
								
			// An interval with no points gives an empty StringBuffer, not null.
			return xml;
					
		}
		catch (Exception e)
		{
			
			return null;
		}
	}
	
	/**
	 * XML with the information of a Result Point
	 * @param result
	 * @return
	 */
	public StringBuffer getXMLResultPointInfo(ST4500ResultPoint result)
	{
		// Renders one stored point in the PositionResult layout also used by the current-position
		// replies.
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<PositionResult>");
			
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			// A null latitude or longitude throws on toString and the point is dropped by the
			// caller's loop.
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// Cell identity is written as four space-separated fields in one CDATA section.
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			// HasCellPosition is always written as 0.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			// getEventTypeName returns an empty string for every type, so EventName is always
			// empty.
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
					
			// Each analog or digital block always writes its Has flag and writes the value,
			// category and event only when that flag is true.
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			if (result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");			
			}
						
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if (result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");			
			}
						
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if (result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}
						
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if (result.hasDigital2)
			{
				xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}
					
			xml.append("</PositionResult>");
										
			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	


  /**
   * Creates a digital-input notification owned by the session user, with mail recipients only.
   * type is the event's id in the allowed-events table.
   */
  public java.lang.String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
    try {
      GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      // A non-numeric type throws and the reply is null.
      int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
      // Boolean.parseBoolean gives false for anything but true in any case, including a missing
      // parameter.
      boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
      String mailA = request.getParameter("mailA");
      String mailB = request.getParameter("mailB");
      boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
  
  
      // With allTime the window defaults to the whole day, 00:00:00 to 23:59:59, and overnight
      // stays false.
      boolean overnight = false;
      String startTime = "00:00:00";
      String endTime = "23:59:59";
      int days = Integer.parseInt(request.getParameter("days"));
      // A user window arrives as HH:MM. Example: 22:00 to 06:30 gives 79200 >= 23400 seconds, so
      // overnight is true; 08:00 to 17:00 gives 28800 < 61200, so it is false. Equal times also
      // count as overnight.
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        // Only hours and minutes take part in the comparison.
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        // Seconds are appended after the comparison so the stored form is HH:MM:SS.
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      // New notifications always start active.
      String status = "active";
      // No ownership check is needed on insert: the row is created for the session user.
      boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice,eventTypeInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime, endTime, auxUser.userId, status);
      
      // The reply has the same AdminResult layout as the edits, with InsertId left as the text
      // null.
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Analog counterpart of the digital-input insert: same mail-only fields, same window rules,
   * stored for the session user.
   */
  public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
    try {
      GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      // The allowed-events id selects which analog event the notification follows.
      int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
      boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
      String mailA = request.getParameter("mailA");
      String mailB = request.getParameter("mailB");
      boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
  
  
      boolean overnight = false;
      String startTime = "00:00:00";
      String endTime = "23:59:59";
      int days = Integer.parseInt(request.getParameter("days"));
      // Same HH:MM window handling as the digital-input insert.
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      String status = "active";
      // Stored as active under the session user.
      boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice,eventTypeInAllowedTable,sendmail,mailA,mailB,days,overnight,allTime,startTime, endTime, auxUser.userId, status);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  
  /**
   * Creates an event notification with SMS recipients (phone and operator pairs A and B), mail
   * recipients and the event1 and event2 flags, all stored as given.
   */
  public java.lang.String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
    try {
      GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      // type is kept as text here, unlike the input notifications where it is numeric.
      String type = request.getParameter("type");
      // event1 and event2 are parsed like the other booleans: anything but true is false.
      boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
      boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
      boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
      boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
      // Operators must be numeric even when SMS is off, or the reply is null.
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
      // Same HH:MM window handling as the other inserts.
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      String status = "active";
      // Stored as active under the session user.
      boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice,type,event1,event2,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime, endTime, auxUser.userId, status);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Creates a notification for events outside the fixed event and input kinds, identified by
   * source and name.
   */
  public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session) {
    try {
      GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      String type = request.getParameter("type");
      // type is split at the first colon into source and name: a:b gives source a and name b. A
      // type without a colon throws on source_name[1] and the reply is null.
      String [] source_name = type.split(":");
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
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      String status = "active";
      // Stored as active under the session user, keyed by the source and name pair.
      boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice,source, name,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime, endTime, auxUser.userId, status);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Edits the mail and time settings of an existing digital-input notification.
   */
  public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
    try {
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
      // The notification id selects the row; deviceId is used only in the ownership check.
      int notificationId = Integer.parseInt(request.getParameter("notificationId"));
      boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
      String mailA = request.getParameter("mailA");
      String mailB = request.getParameter("mailB");
      boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
  
  
      boolean overnight = false;
      String startTime = "00:00:00";
      String endTime = "23:59:59";
      int days = Integer.parseInt(request.getParameter("days"));
      // Same HH:MM window handling as the inserts, so an edit can switch a notification to
      // overnight.
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      // The update runs only when getOwnDigitalInputNotification finds the notification under this
      // device and the session user; otherwise && skips the update and the reply is ERROR.
      boolean result = getOwnDigitalInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId,sendmail,mailA,mailB,days,overnight,allTime,startTime, endTime);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Edits the mail and time settings of an existing analog-input notification.
   */
  public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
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
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      // Ownership is checked first, with the same short-circuit as the digital-input edit.
      boolean result = getOwnAnalogInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId,sendmail,mailA,mailB,days,overnight,allTime,startTime, endTime);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Renames a digital input event for the device and sets whether it is active.
   */
  public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
    try {
      
      
      
      String message = "";
      String insertId = "null";
      int deviceId = Integer.parseInt(request.getParameter("deviceId"));
      int eventId = Integer.parseInt(request.getParameter("eventId"));
      String givenName = request.getParameter("givenName");
      boolean active = Boolean.parseBoolean(request.getParameter("active"));
      
      // Read first so its canBeShutDown flag can be checked; an unknown eventId gives null and the
      // reply is null.
      ST4500DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
      // Events marked as not shut-down-able are forced active whatever the request says.
      if(!event.canBeShutDown)
        active = true;
      // The given name is stored along with the active flag.
      boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Edits every field of an existing event notification, including the SMS and mail recipients and
   * the event flags.
   */
  public java.lang.String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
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
      if(!allTime) {
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      // Ownership is checked first; another user's notification gives ERROR without any update.
      boolean result = getOwnEventNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId,event1,event2,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime, endTime);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }
  /**
   * Edits every field of an existing other-events notification; source and name are not changeable
   * here.
   */
  public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
    try {
      String message = "";
      String insertId = "null";
      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
        startTime =request.getParameter("startTime");
        endTime =request.getParameter("endTime");
        String [] splittedStartTime = startTime.split(":");
        String [] splittedEndTime = endTime.split(":");
        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
        startTime=startTime+":00";
        endTime = endTime+":00";
        if(secondsStartTime>=secondsEndTime) overnight=true;
      }
      // Ownership is checked first; another user's notification gives ERROR without any update.
      boolean result = getOwnOTHERNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime, endTime);
      
      StringBuffer xml = new StringBuffer("<AdminResult>");
      if(result)
        message = "OK";
      else
        message = "ERROR";
      xml.append("<Message>"+message+"</Message>");
      xml.append("<InsertId>"+insertId+"</InsertId>");
      if(result)
        xml.append("<OperationResult>true</OperationResult>");
      else
        xml.append("<OperationResult>false</OperationResult>");
      
      xml.append("</AdminResult>");
      return xml.toString();
    } catch (Exception e) {
      logger.error("Exception",e);
    }

    return null;
  }


	/****************************************************************************
	 * function that deletes a digital input event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Ownership is checked before the delete, so another user's notification id gives
			// ERROR and is left untouched.
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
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

	/****************************************************************************
	 * function that deletes an analog input event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		// Same ownership-then-delete sequence as the digital-input delete, for analog-input
		// notifications.
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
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

	/****************************************************************************
	 * function that deletes an event notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		// Same ownership-then-delete sequence, for event notifications.
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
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

	/****************************************************************************
	 * function that deletes an other events notification config
	 * @param request contains input attributes
	 ****************************************************************************/
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		// Same ownership-then-delete sequence, for other-events notifications.
		try{
			String message="";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//delete notification config
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if (result)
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


	/****************************************************************************
	 * function that returns all possible digital inputs in one xml
	 * @param inputs vector of digital input events
	 ****************************************************************************/
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			ST4500DigitalInputEvent input;
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			// Items that fail the cast or render are skipped; the wrapper is always closed.
			for (int i = 0;i<inputs.size();i++){
				try{
					input = (ST4500DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</Inputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns all possible digital outputs
	 * @param deviceId the device whose outputs are returned
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId){
		// Lists every stored output of the device in the full, non-history form.
		try{
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that makes the XML for a vector of digital outputs
	 * @param outputs vector of digital output configs
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		// A null vector throws on size() and the method returns null.
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<DigitalOutputs>");
			for (int i = 0;i<outputs.size();i++){
				try{
					ST4500DigitalOutputConfig output = (ST4500DigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,false);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns a digital output XML
	 * @param isHistory if true it will show less information
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalOutputConfig(ST4500DigitalOutputConfig output,boolean isHistory){
		// Shared by the current settings and the command history, selected by isHistory.
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			// The full form adds both value labels and the type; the history form names only the
			// value that was sent.
			if (!isHistory){
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}else{
				// CurrentValueName is not wrapped in CDATA, unlike the labels in the full form.
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns a history XML output
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalHistoryOutputConfig(ST4500DigitalOutputConfig output){
		// Produces the same elements as makeXMLDigitalOutputConfig with isHistory true.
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
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that makes the XML for a vector of history digital outputs
	 * @param history vector of digital output configs
	 ****************************************************************************/
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		// Entries that fail the cast or render are skipped without ending the loop.
		try{
			StringBuffer xml = new StringBuffer();

			xml.append("<DigitalOutputsHistory>");
			for (int i = 0;i<history.size();i++){
				try{
					ST4500DigitalOutputConfig output = (ST4500DigitalOutputConfig)history.elementAt(i);
					// History entries use the short form with the value's name.
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output,true);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns all possible analog inputs in one xml
	 * @param inputs vector of analog input configs
	 ****************************************************************************/
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		// Items that fail the cast or render are skipped; the wrapper is always closed.
		try{
			ST4500AnalogInputConfig input;
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for (int i = 0;i<inputs.size();i++){
				try{
					input = (ST4500AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if (resultXML!=null)
						xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns info for all enabled digital events
	 * @param deviceId the deviceId for what to return
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		// Lists the digital input events the device is allowed to report.
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Lists the analog input events the device is allowed to report.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Request form used by getConfig code 112; only deviceId is read.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for an enabled digital input event
	 ****************************************************************************/
	public StringBuffer makeXMLDigitalInputEvent(ST4500DigitalInputEvent input){
		// Renders one allowed digital input event with its name, state and flags.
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
			// CanBeShutDown is the flag that getXMLEditDeviceDigitalInputEvent uses to keep an
			// event active.
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for an enabled analog input event
	 ****************************************************************************/
	public StringBuffer makeXMLAnalogInputEvent(ST4500AnalogInputConfig input){
		// Renders one allowed analog input with its alert range.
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
		}catch(Exception e){
			return null;
		}
	}

	/****************************************************************************
	 * function that returns the XML for all the DIGITAL INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
    		// Connects the results database first; a failed connection returns null before the
    		// configuration database is read.
    		if (!validateAndConnectToResultsDB())
    			return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the ANALOG INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
    		// Same connection check and session lookup as the digital-input listing.
    		if (!validateAndConnectToResultsDB())
    			return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the DIGITAL INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		// Lists the user's digital-input notifications for the device; failing items are skipped.
		try{
			StringBuffer xml = new StringBuffer();
        	// Filtered by both device and user, so other users' notifications on the same device
        	// are not listed.
        	Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500DigitalInputNotificationConfig notif;
		           	notif = (ST4500DigitalInputNotificationConfig)(notifications.elementAt(i));
			        StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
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

	/****************************************************************************
	 * function that returns the XML for all the ANALOG INPUT Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		// Lists the user's analog-input notifications for the device; failing items are skipped.
		try{
			StringBuffer xml = new StringBuffer();
        	Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500AnalogInputNotificationConfig notif;
		           	notif = (ST4500AnalogInputNotificationConfig)(notifications.elementAt(i));
			        StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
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

	/****************************************************************************
	 * function that returns the XML for all the Notifications assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllNotificationsConfig(HttpServletRequest request,  HttpSession session){
		// Lists the session user's event notifications for the device.
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns the XML for all the Notifications assigned to a device and a user
	 ****************************************************************************/
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		// Shared by the request handler and the full notifications listing.
		try{
			StringBuffer xml = new StringBuffer();

        	// Filtered by both device and user.
        	Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);

			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500NotificationConfigInfo notif;
		           	notif = (ST4500NotificationConfigInfo)(notifications.elementAt(i));

			        StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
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

	/****************************************************************************
	 * function that returns the XML for all the Notifications with a specific event source,assigned to a device and a user
	 ****************************************************************************/
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,  HttpSession session){
		// Lists the session user's other-events notifications for one source.
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			// The source parameter is passed straight to the database filter.
  			String source = request.getParameter("source");

			StringBuffer xml = new StringBuffer();

        	// A null vector throws on size() and the reply is null.
        	Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId ,auxUser.userId,source);

			xml.append("<Notifications>");
        	for(int i=0;i<notifications.size();i++){
	            try{
	            	ST4500OtherEventsNotificationInfo notif;
		           	notif = (ST4500OtherEventsNotificationInfo)(notifications.elementAt(i));
			        StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
			        if (resultXML!=null)
        		       	xml.append(resultXML);
	            }catch(Exception e){
	            }
	        }
			xml.append("</Notifications>");
			return xml.toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 digital input event
	 ****************************************************************************/
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		// Reads one allowed digital input event by device and event id.
		try{
   			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
   			int eventId = Integer.parseInt(request.getParameter("eventId"));
			ST4500DigitalInputEvent event;

			// A missing event gives null, and makeXMLDigitalInputEvent then returns null, so
			// toString throws and the reply is null.
			event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}catch(Exception e){
            return null;
        }
	}

	/****************************************************************************
	 * function that returns an ST4500 digital input notification
	 ****************************************************************************/
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		// Reads one digital-input notification for the session user.
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500DigitalInputNotificationConfig notif;
			// A notification owned by another user comes back as null and ends as a null reply.
			notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/**
	 * Returns the notification only when it exists and belongs to the session user; the lookup
	 * itself is keyed by device and id. Every edit, delete and single read of digital-input
	 * notifications passes through here.
	 */
	private ST4500DigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
		// getSession(false) does not create a session, so a request without one yields null.
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		// The user ids are compared as ints taken from the stored row and the session object.
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/****************************************************************************
	 * function that returns an ST4500 analog input notification
	 ****************************************************************************/
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500AnalogInputNotificationConfig notif;
			notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/**
	 * Same ownership rule as getOwnDigitalInputNotification, for analog-input notifications.
	 */
	private ST4500AnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/****************************************************************************
	 * function that returns an ST4500 generic notification
	 ****************************************************************************/
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500NotificationConfigInfo notif;
			notif = getOwnEventNotification(request, deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/**
	 * Same ownership rule as getOwnDigitalInputNotification, for event notifications.
	 */
	private ST4500NotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/****************************************************************************
	 * function that returns an ST4500 other events notification
	 ****************************************************************************/
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  			ST4500OtherEventsNotificationInfo notif;
			notif = getOwnOTHERNotification(request, deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception e){
            return null;
        }
	}

	/**
	 * Same ownership rule as getOwnDigitalInputNotification, for other-events notifications.
	 */
	private ST4500OtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}

	/**
	 * function that returns XML info for a NotificationConfigInfo
	 **/
	public StringBuffer getXMLNotificationConfigInfo(ST4500NotificationConfigInfo notif){
		// A null notification, as returned when ownership fails, throws here and the method
		// returns null.
		try{
			StringBuffer xml = new StringBuffer();
		  	xml.append("<NotificationConfig>");
 		   	xml.append("<Id>"+notif.notificationId+"</Id>");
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
		  	xml.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");
	     	xml.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
  	     	xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
            return null;
        }
	}

   
    //Web methods ===================================================================
    public StringBuffer getXMLOTHERNotificationConfigInfo(ST4500OtherEventsNotificationInfo notif){
    	try{
    		
        	StringBuffer xml= new StringBuffer();   
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			// Source and Name are not in CDATA, unlike the phone and mail fields.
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
    	}catch(Exception e){
    		return null;
    	}   	
    }
    
	/**
	 * Mail-only layout with the input's source, given name and category; no SMS fields.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4500DigitalInputNotificationConfig notif){
		try{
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
    	}catch(Exception e){
    		return null;
    	}
	}
    
	/**
	 * Mail-only layout with the analog input's range; no SMS fields.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4500AnalogInputNotificationConfig notif){
		try{	    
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
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Reports whether a position newer than minutesAgo minutes exists, with the position itself
	 * when its type qualifies.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		try{
			// Lower time bound: now minus minutesAgo minutes. Example: 10 gives now - 600,000 ms.
			long selectedInterval =new Long (System.currentTimeMillis()-minutesAgo*60*1000L);
			
			ST4500ResultPoint result = null;

			// Returns null when the results database cannot be reached, which shows as WAIT.
			result=getLastKnownExactPosition(deviceId,selectedInterval);
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");	
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");

			

			// No position newer than the bound gives WAIT; otherwise READY.
			if(result==null){
				xml.append("<Status>WAIT</Status>");				
			}else{
				xml.append("<Status>READY</Status>");	
			
				// A READY status carries a PositionResult only for location types 0 to 3; any
				// other type gives READY with no position.
				if(result.locationType==0||
					result.locationType==1||
					result.locationType==2||
					result.locationType==3){
				  		xml.append("<PositionResult>");
					    xml.append("<IdResult>"+result.resultId+"</IdResult>");
					    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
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
			xml.append("</CurrentPositionRequestStatus>");
		    return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
	}
	
	/**
	 * compareTime is the client's own timestamp in millis, sent as text.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// A missing or non-numeric compareTime throws at parseLong below and the reply is
			// null.
			String compareTime = request.getParameter("compareTime");

			ST4500ResultPoint result = null;
			// See checkIfCurrentPositionIsAvailable for the two-step lookup.
			result=checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
				
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");	
		
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			}else{
				
				xml.append("<Status>READY</Status>");	
			
			    // Same type filter as getXMLLastKnownPosition: only types 0 to 3 include the
			    // position.
			    if(result.locationType==0||
					result.locationType==1||
					result.locationType==2||
					result.locationType==3){
				  		xml.append("<PositionResult>");
				    
					    xml.append("<IdResult>"+result.resultId+"</IdResult>");
					    xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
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
				xml.append("</CurrentPositionRequestStatus>");
		        return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
	}
    
	
	/**
	 * Renders one zone notification with its zone's id, name, colour and type.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(ST4500ZoneNotificationConfig notif){
		try{
 
		    StringBuffer xml= new StringBuffer();         	
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");

			xml.append("<UserId>"+notif.userId+"</UserId>");
			// A notification with no zoneInfo throws here and the method returns null.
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
			// Type repeats zoneInfo.type, which is also written as ZoneIsRoute above.
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Request form: the user comes from the session and the device from deviceId.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session ){
	
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();

		}catch(Exception e){
			return null;
		}
	}
  /**
   * Lists only active zone notifications for this device and user.
   */
  public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId ){

		try{
	
			// A null vector throws on size() and the method returns null.
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i=0;i<notifications.size();i++){
				try{
					ST4500ZoneNotificationConfig notif=(ST4500ZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)					
						xml.append(resultXML);
				}catch(Exception e){}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}


	
	/**
	 * Reads one zone notification for the session user.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{

			// deviceId must still be a valid number
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		
			// Ownership failure gives null, getXMLZoneNotificationConfigInfo then returns null and
			// toString throws, so the reply is null.
			ST4500ZoneNotificationConfig  notif = getOwnZoneNotification(request, deviceId, notificationId);
        	StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();

		}catch(Exception e){
			return null;
		}
	}	
	
	/**
	 * Zone notifications are looked up by id alone, so the device id is compared explicitly here
	 * as well as the user.
	 */
	private ST4500ZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		// All three conditions must hold; any mismatch returns null.
		return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Edits an existing zone notification and pushes the recomputed zone flags to the device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {
    	try{
			String message="";
			String insertId="null";
			
			// deviceId must still be a valid number
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));

        	boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	int operatorA =Integer.parseInt(request.getParameter("operatorA"));     
        	int operatorB = Integer.parseInt(request.getParameter("operatorB"));     
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime =Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;

			String startTime ="00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+ (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+ (Integer.parseInt(splittedEndTime[1])*60);
			
				startTime +=":00";
				endTime +=":00";
				
				// an interval ending at or before its start spans midnight
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}					
			}
		

        	// The worker runs only after the ownership check; it rewrites the row, recomputes the
        	// device flags and resends zone and flags.
        	boolean result= getOwnZoneNotification(request, deviceId, notificationId) != null && editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

				if(result)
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
	 * Creates a zone notification for the session user and reports the new id in InsertId.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification (HttpServletRequest request, HttpSession session) {
		try {

			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			// InsertId starts empty, so a failed insert reports an empty InsertId rather than the
			// text null used by edits.
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId  = Integer.parseInt(request.getParameter("zoneId"));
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
			String startTime = "00:00:00";//defaults used when allTime is set
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";


				if (secondsStartTime >= secondsEndTime) {//hour of end <= hour of start
					overnight = true;
				} else {
					overnight = false;
				}
			}

			// insertZoneNotificationConfig is synchronized, so concurrent inserts through this
			// controller run one at a time.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave,
					sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, auxUser.userId);


			// The id is non-null only when the row was stored, the flags written and the flag
			// command queued.
			if (insertedId != null) {
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			} else {
				// Failure carries a fixed message text.
				message = "Error inserting thread";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	 * Route counterpart of the zone insert: same parameters with routeId, same reply layout.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			String insertId = "";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int routeId  = Integer.parseInt(request.getParameter("routeId"));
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
			String startTime = "00:00:00";//defaults used when allTime is set
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";

				if (secondsStartTime >= secondsEndTime) {//hour of end <= hour of start
					overnight = true;
				} else {
					overnight = false;
				}
			}

			// Returns the new notification id, or null on any failure.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave,
					sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB,
					operatorB, mailA, mailB, auxUser.userId);


			if (insertedId != null) {
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			} else {
				message = "Error inserting notification";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
	 * Deletes one zone notification after an ownership check.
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
			modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
			// Ownership checks both device and user before deleteZoneNotification runs.
			result = getOwnZoneNotification(request, deviceId, idNotification) != null && deleteZoneNotification(idNotification);

			if (result) {
				message = "Notificacion eliminada";
			} else {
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
		} catch (Exception e) {
			return null;
		}
	}




	/**
	 * Reuses a live results connection; otherwise connects with the MySQL JDBC driver class and
	 * the group's URL, user and password.
	 */
	public boolean validateAndConnectToResultsDB() {

		try {
			// The connection's own check decides whether a reconnect is needed.
			if (resultsDB.validateIfIsConnectedToDB()) {
				return true;
			} else {

				// With distributionGroupInfo still null this throws and the method returns false.
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Turns one TransactionInfo into one or more command rows in the results database. Every
	 * caller in this class passes urgent false.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry) {
		/**
		 * urgent (es NO pending => va al socket)
		 *
		 * not-urgent (o sea, pending => va al queue )
		 */
		try {


			if (!validateAndConnectToResultsDB()) {
				return false;
			}

			// One timestamp and one UTC text are shared by every message of the transaction.
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			// The builder's transactionId must be numeric; a non-numeric id throws and the method
			// returns false.
			long externalId = Long.parseLong(transactionInfo.transactionId);
			// Multi-message transactions send each message under the same external id; the first
			// failure returns false and earlier messages stay stored.
			if (transactionInfo.hasMultiple) {
				for (int i=0; i < transactionInfo.multipleMessages.size(); i++) {
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if (!sent) {
						return false;
					}
				}
				return true;
			} else {
				// Single-message transactions send messageInFormat.
				return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
		} catch (Exception e) {
			return false;
		}
	}



	/**
	 * Both paths write a command row first. Non-urgent rows are stored with status pending and
	 * nothing here writes them to the socket; urgent rows are stored as accepted, their retry
	 * count is incremented and the text goes out on the socket at once.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry) {
		/**
		 * Si el comando es pending => lo inserto en un queue de comandos pendientes
		 *
		 * Si es urgent => se debe dar un intento (pero se mantiene el registro de comandos enviados igual)
		 */

		try {
			// A pending insert succeeds when the database returns a row id.
			if (!urgent) {
				//INSERTAR RECORD DE TRANSACCION COMO PENDING

				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);

				// A null id means the insert failed.
				if (cmdId != null) {
					return true;
				} else {
					return false;
				}
			} else {

				//INSERTAR COMO ACCEPTED y MANDAR
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				// int cmdId unboxes the returned id, so a null insert result throws and yields
				// false.
				resultsDB.incrementCommandRetries(cmdId, now);


				// retry 1 becomes retry=true; any other value becomes retry=false.
				String retryFlag = "retry=false";
				if (retry == 1) {
					retryFlag = "retry=true";
				}
				// Example: command X with row id 42 and retry 1 goes out as "X transactionId=42
				// retry=true".
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				return sendMessageNOW(fullMessage);
			}
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * Writes one command line to the command server, reconnecting first when needed.
	 */
	public boolean sendMessageNOW(String textoAEnviar) {

		try {

			// A reconnect is attempted only when the socket check fails.
			if (!validateSocketConnection()) {
				if (!connectToDeviceMessagesServer()) {
					return false;
				}
			}


			// OutputStream.write(int) keeps only the low eight bits, so each char is sent as one
			// byte and only characters in the 0 to 255 range go out unchanged.
			for(int i=0;i<textoAEnviar.length();i++) {
				streamOutput.write(textoAEnviar.charAt(i));
			}
			// A newline ends the command, and flush pushes the buffered bytes out.
			streamOutput.write((int) '\n');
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
	 * Closes the stream and then the socket, ignoring errors from each, so a half-open state is
	 * still cleared.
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
			// A closed Socket cannot be reconnected, so a fresh unconnected one replaces it.
			conexionAlTerminal = new Socket();
		} catch (Exception ex) {
			logger.error("Exception", ex);
		}
	}

	/**
	 * Starts from a closed state, then connects to the group's command address and port.
	 */
	public boolean connectToDeviceMessagesServer() {

		try {

			logger.debug("ENTRO AL METODO DE CONECTAR");
			try {

				// Closing first drops any previous stream and socket before a new pair is made.
				closeConnection();

				//Connect with Server
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				// connect waits at most 7000 ms before giving up.
				conexionAlTerminal.connect(socketAddress, 7000);

				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
				// Reads would block at most 60000 ms; this class only writes to the socket.
				conexionAlTerminal.setSoTimeout(60000);

				//Initialize Buffer
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				return true;
			} catch (Exception e) {
				logger.error("Exception", e);
				closeConnection();
				return false;
			}
		} catch (Exception x) {
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" +x);
			return false;
		}
	}



	/**
	 * A socket counts as usable only when it is bound, connected, not closed and its output is not
	 * shut down.
	 */
	public boolean validateSocketConnection() {
		try {
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if (conexionAlTerminal == null) {//nunca se lleno por alguna razon
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			} else if (!conexionAlTerminal.isOutputShutdown() && conexionAlTerminal.isConnected()
					&& !conexionAlTerminal.isClosed() && conexionAlTerminal.isBound()) {
				logger.debug("SOCKET ESTA OK");
				return true;
			} else {
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				// Anything else closes it so the next connect starts clean.
				closeConnection();
				return false;
			}
		} catch (Exception e) {
			closeConnection();
			return false;
		}
	}





	/**
	 * Only the database changes: the panic-button config is updated and read back, and no command
	 * is queued.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice) {

		ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) {
			return false;
		}



		// The update takes only the device id; no setting comes from the request.
		if (!modelDBMethods.editDevicePanicButtonConfig(idDevice)) {
			return false;
		}

		ST4500PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if (panicButtonAlarmConfig == null)
			return false;

		// True means the update and the re-read both worked.
		return true;
	}




	/**
	 * Every sendConfig helper has this shape: build the message, clear sendOK and sendTime, queue
	 * it, and set sendOK and the current time only on success. An exception returns null instead
	 * of a TransactionInfo.
	 */
	public TransactionInfo sendConfigCallRequestToDevice (ST4500CallConfig callConfig, ST4500DeviceInfo deviceInfo) {
		try {


			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			// Clearing first means a failed send never carries values set by the builder.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			// Queued with urgent false and retry 1.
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
	 * Same shape as sendConfigCallRequestToDevice, for auto-answer settings.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice (ST4500AutoAnswerCallConfig callConfig, ST4500DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice; the builder combines all the tracking-related
	 * settings into one transaction.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice (ST4500TrackingConfig trackingConfig, ST4500DeviceInfo deviceInfo, Vector usedDigitalInputs, ST4500IgnitionSensorConfig ignitionConfig, ST4500CrashDetectionConfig motionConfig, ST4500HarshDrivingConfig harshDrivingConfig) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs, ignitionConfig, motionConfig, harshDrivingConfig);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, for one digital output.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice (ST4500DigitalOutputConfig config, ST4500DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, for harsh-driving settings.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice (ST4500HarshDrivingConfig config, ST4500DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, for crash detection settings.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice (ST4500CrashDetectionConfig config, ST4500DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, for the speed alert.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(ST4500SpeedAlertConfig speedAlertConfig, ST4500DeviceInfo deviceInfo) {

		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ST4500IgnitionSensorConfig ignitionAlarmConfig, ST4500DeviceInfo deviceInfo) {

		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Same shape as sendConfigCallRequestToDevice, but queued with retry 0.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4500MotorDisableConfig motorDisableConfig, ST4500DeviceInfo deviceInfo) {

		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			// The 0 becomes retry=false if the row is ever sent urgently.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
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
	 * Same shape as sendConfigCallRequestToDevice, for start-stop settings.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice (ST4500StartStopConfig config, ST4500DeviceInfo deviceInfo) {
		try {

			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Null when the results database is unreachable or the query throws.
	 */
	public ArrayList<ST4500ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Returns an empty name for every type.
	 */
	public String getEventTypeName(int eventType) {
		return "";
	}




	/**
	 * Prefers an exact position newer than compareTime; only when none exists does it fall back to
	 * the results database's own availability check.
	 */
	@Override
	public ST4500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {

		try {

			if (!validateAndConnectToResultsDB()) {
				return null;
			}

			// The same compareTime bounds both lookups.
			ST4500ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);

			if (result != null) {
				return result;
			}

			// Either lookup may return null, which callers report as WAIT.
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		} catch (Exception e) {
			return null;
		}
	}









/*PROSEGUIMOS CON FUNCIONES QUE NOS DAN DATOS DEL DEVICE (POSICIONES) -------------------------------------*/

    @Override
    public ST4500ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            // Every read first checks the results connection; a failed connection and any
            // exception both give null, so callers cannot tell the two apart.
            if(!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());


            return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
        }
        catch(Exception e)
        {
            return null;
        }
    }


    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            if(!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
            
            
            // A compareTime of 0 presumably places no lower bound on the time. A null result
            // throws inside the try block and the method returns null.
            ST4500ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);
            return result.toGenericLocation();
        }
        catch(Exception e)
        {
            return null;
        }
        
        
    }


    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            // A null list from the results database throws here, and the method returns null.
            ArrayList<ST4500ResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;        
        }
        catch(Exception e)
        {
            return null;
        }
    }

    
      @Override
      public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            // An empty filter returns null instead of an unfiltered list; callers must treat null
            // here as no results.
            if(eventTypes.isEmpty())
                return null;

            // Each name may map to several codes, all of which go into one filter.
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            // Also returns null when none of the names could be mapped to event codes.
            if(eventIds.isEmpty())
                return null;            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<ST4500ResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;        
        }
        catch(Exception e)
        {
            return null;
        }
    }

      
    /**
     * Maps event names to device event codes. One name can expand to several codes, and names that
     * yield null or throw are skipped, so the result can be empty even when the input is not.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names)
    {
        try
        {
            ArrayList<Integer> eventIds = new ArrayList<Integer>(); 

            for(int i=0;i<names.size();i++)
            {        
                    try
                    {
                        ArrayList<Integer> aux = ST4500ResultPoint.getEventCodes(names.get(i));
                        if(aux != null)
                            eventIds.addAll(aux);
                    }
                    catch(Exception e)
                    {
                        continue;
                    }

            }
            return eventIds;
        }
        catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Converts every point faster than speed in the interval to the generic form; speed is passed
     * through to the query as the threshold.
     */
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;
            
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            // A null list throws on size() and the method returns null.
            ArrayList<ST4500ResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
            for(int i=0;i<results.size();i++)
            {
                ST4500ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;        
        }
        catch(Exception e)
        {
            return null;
        }
    }

    @Override
    public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to)
    {
        try
        {
            if(!validateAndConnectToResultsDB())
                return null;

            // A null increase means there is no odometer data for the interval and is passed on as
            // null, not as zero.
            Float odometer =  resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
            if(odometer == null)
                return null;

            // The method label tells consumers the value was read from the device.
            String method = "readByDevice";
            return new GenericOdometerInfo(odometer, method);
        }
        catch(Exception e)
        {
            return null;
        }
    }



    /*PROSEGUIMOS CON FUNCIONES QUE NOS DAN CONFIGURACIONES DEL DEVICE --------------------------------------*/

    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
    {
        // The row is updated before anything else; every later failure returns false with this
        // edit already stored.
        if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
            return false;


         // Re-read to get the zone and device ids, which the request did not supply.
         ST4500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
         if(notif == null)
             return false;

         // The device holds one arrive flag and one leave flag per zone, so they are recomputed
         // over every notification on this zone and device rather than taken from the one just
         // edited.
         boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
         boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

         // The device-zone relation and the per-zone device config row are created if missing and
         // then updated, so an edit also restores missing rows.
         if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
             return false;

         // Inserts the per-zone device config with the recomputed flags when it does not exist
         // yet.
         if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
             return false;

         // Then writes the recomputed flags, covering the case where the row already existed.
         if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
             return false;


        // Loaded after the database work; a missing device stops before any command.
        ST4500DeviceInfo deviceBasicInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);
        if(deviceBasicInfo == null)
            return false;


        // The zone geometry is resent before the flags; the zone send result is not checked.
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

         
        // The flags are marked as needing configuration before the send, so an unsent change stays
        // marked.
        if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
             return false;

         // The recomputed flags, not the edited notification's own arrive and leave, are what the
         // device receives.
         TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

         if(!notifTransaction.sendOK)
             return false;

         // Either outcome of the flag update returns true; once the device send succeeds, a failed
         // status write does not fail the edit.
         if(modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
             return true;

         return true;
    }


    /**
     * Queues the aggregated arrive and leave flags for one zone.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ST4500DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;

            // An exception from the builder returns null, and callers reading sendOK then throw.
            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

            // sendOK and sendTime are reset first so that a failed send never carries values set
            // by the message builder; sendTime stays 0 unless the send succeeds.
            transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;

                // Queued with urgent false and retry 1.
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
       * Synchronized so that concurrent inserts do not interleave the recompute-and-send of the
       * per-zone arrive and leave flags. Returns the new notification id, or null on any failure
       * or exception. Work already written to the database before a failure is not rolled back.
       */
      public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
                                     int days, boolean overnight, boolean allTime, String startTime,
                                     String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
        {
            try
            {
                logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
                // This lookup's result is not checked for null; a missing device only surfaces
                // later as an exception, and that exception makes the method return null.
                ST4500DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
                // A zone that cannot be loaded stops the insert before any row is written.
                GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
                if(zoneInfo == null)
                    return null;
                
                
                String status = "active";
                // Stored as active under the given user.
                Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
                if(notificationId == null)
                    return null;

                // The row is read back so the later steps use the zone and device ids as stored.
                ST4500ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
                logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
                // The relation is keyed by the request's ids, while the later steps use the stored
                // ones.
                if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
                    return null;           

                // The flags combine all notifications that share this zone and device, so the one
                // just inserted is ORed with those already present before the device configuration
                // is written.
                boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
                boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
                                if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
                    return null;

                if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
                    return null;

                //Paso 1: mandar zona
                sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
                //paso 2: mandar cfg notif
                TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
                if(!notifTransaction.sendOK)
                    return null;

                // As in the edit path, the notification id is returned whether or not the status
                // update succeeds.
                if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
                    return notificationId;

                return notificationId;
            }
            catch( Exception e )
            {
                return null;
            }
        }




    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {

        ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
        // The need-config mark is set before the send is attempted, so it stays set if the send
        // fails. The status is changed only after a successful send. A null zoneInfo or deviceInfo
        // throws, and this method does not catch it.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

                

                // A null TransactionInfo throws on the next line, outside any catch.
                TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
                logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
                if( !transactionInfo.sendOK)
                    return false;

                // Status 1 with the send time and transaction id marks a configuration send.
                modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
                return true;
            
    }








     /*  PROSEGUIMOS CON FUNCIONES QUE NOS DAN AccionES SOBRE LOS DEVICES --------------------------------------*/

    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4500DeviceInfo deviceInfo)
    {
        // Builds and queues the zone geometry: a polygon for special zones, otherwise a circle.
        try
        {
            TransactionInfo transactionInfo = null;
            if(zoneInfo.isSpecialZone)
            {
                // The stored polygon is re-punctuated before it goes to the message builder: each
                // comma becomes a colon, then each space becomes a comma. For example "1 2,3 4"
                // becomes "1,2:3,4".
                String polygon = zoneInfo.polygon.replace(",", ":");
                // This replacement must run after the comma-to-colon step; swapping the two would
                // turn the newly inserted commas into colons as well.
                polygon = polygon.replace(" ", ",");
                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo == null)
                    return null;
            }
            else
            {
                // Circles are sent as centre latitude, longitude and radius, each as text.
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo == null)
                    return null;
            }

                transactionInfo.sendOK = false;
                    transactionInfo.sendTime = 0;

                    // Queued with urgent false and retry 1, like the other zone commands.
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
     * Deleting a zone from a device removes every notification on that zone for the device as
     * well.
     */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone)
    {
        //nooo tengo idNotificaction!!!
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    /**
     * Deleting a route from a device removes every notification on that route for the device as
     * well.
     */
    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId)
    {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);       
    }
    
    /**
     * Clears the database first (all notifications on the zone, the per-zone device config and the
     * device-zone relation), then asks the device to drop the flags and finally the zone.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo == null)
            return false;

         appManager.devicesAdministration.getZoneInfo(idZone, true);

        //ELIMINO LA BD
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        // The database side is done before any command is sent, so it stands even if the device
        // sends fail.
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

        //mando todo al device

         //1ero borro notificacion
        deleteZoneNotificationFromDevice(idZone, deviceInfo);

        //BORRO LA ZONA
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // Status 5 marks a delete sent, in contrast to 1 used after a configuration send. This
        // line runs even when the send failed, in which case sendTime is 0. A null result from the
        // request throws here.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        // Always returns true once the device info is found; the outcomes of the device sends are
        // not reflected.
        return true;

    }

        /**
         * Asks the device to drop the arrive and leave flags for one zone.
         */
        public boolean deleteZoneNotificationFromDevice(int zoneId, ST4500DeviceInfo deviceInfo)
        {
            try
            {
                logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
                // A false result covers both a message that could not be built and a send that did
                // not go out; only a successful send updates the status to 5.
                TransactionInfo    transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
                if(transactionInfo == null)
                return false;

                if(!transactionInfo.sendOK)
                return false;
                
                modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
                return true;

            }
            catch(Exception e)
            {
                logger.error("Exception", e);
                return false;
            }
        }

            /**
             * Same send shape as the configuration helpers; a null message from the builder
             * returns null.
             */
            public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4500DeviceInfo deviceInfo)
            {
            try
            {
                TransactionInfo transactionInfo = null;
                // The builder receives the whole device info, unlike the zone delete which takes
                // only the id.
                transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
                if(transactionInfo == null)
                return null;
                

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
             * Queues the command that removes the zone geometry from the device.
             */
            public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4500DeviceInfo deviceInfo)
            {
                try
                {
                    TransactionInfo transactionInfo = null;
                    transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);

                    // makeDeleteZoneMessage is not checked for null here, unlike the notification
                    // delete; a null result ends up caught and this method returns null.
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
   * Deletes one zone notification and, when it was the last one on its zone, the zone itself from
   * the device.
   */
  public boolean deleteZoneNotification(int notificationId)
    {
            try
            {
                // Read before it is deleted because its device and zone ids are needed afterwards.
                ST4500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
                // A failed row delete returns false before anything else changes.
                if(!modelDBMethods.deleteZoneNotification(notificationId))
                    return false;
                

                ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);

                // When no notification uses the zone any more, the zone and every relation to it
                // are removed from both the database and the device.
                Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

                // Other notifications still on the zone keep the zone and its flags on the device
                // as they are.
                if(notifications.size() == 0)
                {
                    modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                    dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                    // deviceInfo can be null if the device lookup failed; the resulting exception
                    // is caught and the method returns false, after the notification row has
                    // already been deleted.
                    deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);

                }
                

                // True once the row is deleted, whether or not the zone cleanup ran.
                return true;

            }
            catch(Exception e)
            {
                return false;
            }
        }

      /**
       * Synchronized on this controller, like the zone-notification resend and the insert, so
       * these bulk sends do not overlap.
       */
      public synchronized void sendAllZonesADeviceMustHave(int idDevice)
        {
            try
            {
                // Each zone is sent independently; a failure on one zone is logged and the loop
                // continues with the next one.
                Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
                modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);
                
                for(int i=0;i<zonesIds.size();i++)
                {
                    try
                    {
                        // Zone ids arrive boxed in a raw Vector and are unboxed one by one.
                        int idZone = ( (Integer)zonesIds.elementAt(i)).intValue();
                        // Each zone is reloaded with the same flag as the other zone lookups
                        // before it is sent.
                        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
                        sendZoneToDevice(zoneInfo, idDevice);
                    }
                    catch(Exception e)
                    {
                        logger.error("Exception", e);
                        continue;
                    }
                }
            }
            catch(Exception e)
            {
                logger.error("Exception", e);
            }
        }

        /**
         * Resends the aggregated arrive and leave flags for every zone the device uses. The status
         * is updated only for zones whose send succeeded.
         */
        public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
        {
                // Synchronized on this controller, like the zone resend and the insert.
                try
                {
                    Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
                    ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(idDevice);

                    for(int i=0;i<zonesIds.size();i++)
                    {
                        try
                        {
                            int idZone = ( (Integer)zonesIds.elementAt(i)).intValue();
                             boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                             boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

                             // A null TransactionInfo throws on sendOK and that zone is skipped by
                             // the catch.
                             TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
                             // A failed send leaves the zone's stored status unchanged.
                             if(notifTransaction.sendOK)
                             {
                                 modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                             }
                        }
                        catch(Exception e)
                        {
                           logger.error("Exception", e);
                           continue;
                        }
                    }
                }
                catch(Exception e)
                {
                    logger.error("Exception", e);
                }
        }



/**
 * Queues a request for a fresh position from the device.
 */
@Override
public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
    {
            try
            {

                // The position request carries only the device id.
                TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
               
                transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;

                // Unlike every zone and notification send in this class, which pass 1, this
                // request passes 0 as the last argument to sendTransactionToDevice.
                boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
                if(sent)
                {
                    transactionInfo.sendOK = true;
                    // The send time is set 40000 ms before the actual send, so any position the
                    // device reports up to 40 seconds before this request still falls after
                    // sendTime when results are compared against it.
                    transactionInfo.sendTime = System.currentTimeMillis()-40000;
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
	 * Renders one distance notification with both its stored metres and the display value.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(ST4500DistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");			
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type +  "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");			
			// alertDistance is stored in metres and shown in kilometres: 4828.032 becomes
			// 4.828032.
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			// AlertToShow and UnitsToShow keep what the user typed, for redisplay.
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");

			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * type selects which kind of distance notification is listed, as in the PARTIAL and TOTAL
	 * sections.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{ 
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");			
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();	
		}catch (Exception e) {			
			return null;
		}
	}

	/**
	 * Lists only active distance notifications of one type for this device and user.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
		try{
			StringBuffer xml = new StringBuffer();
			// Note the argument order: device, type, then user.
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");			
			for (int i=0;i<notifications.size();i++)
			{
				try
				{
					ST4500DistanceNotificationConfig notif = (ST4500DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML != null)xml.append(resultXML);
				}catch(Exception e){
				}
			}
			xml.append("</Notifications>");						
			return xml;
		}catch (Exception e) {			
			return null;
		}
	}

	/**
	 * Reads one distance notification for the session user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Another user's notification comes back null and ends as a null reply.
			ST4500DistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);			
			return makeDistanceNotificationConfigXML(notif).toString();						
		}catch (Exception e) {			
			return null;
		}		
	}	
	
	/**
	 * Same ownership rule as getOwnDigitalInputNotification, for distance notifications.
	 */
	private ST4500DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int deviceId, int notificationId){
		ST4500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Converts a typed distance to metres: mi times 1609.344, m unchanged, km times 1000, yd times
	 * 0.9144; any other unit gives null. Example: 3 mi gives 4828.032 and 2.5 km gives 2500.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try{
			if(unitsToShow.equals("mi")){
				// The float is widened to double for the product and narrowed back to float on
				// return.
				Double valueInMeters = value * 1609.344;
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
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			// Reached only for an unknown unit; null units throw and also give null.
			return null;
		}catch (Exception e) {			
			return null;
		}
	}
	
	/**
	 * 
	 * @param request : Incluye los siguientes datos: deviceId(int), type (string), name (string), mail1 (string),
	 * mail2 (string), alertDistance (valor-{m|km|mi|yd}), time (string)
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session){
		// Creates a distance notification for the session user from a typed alert distance.
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			// alertDistance arrives as value-units, for example 2.5-km.
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			// The typed value is kept for display and also converted to metres for the alert.
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			String time = request.getParameter("time");
			// A new notification starts with partial distance 0, no mail sent and no reach time.
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;			
			// The current time is stored as the notification's start time.
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			// The alert is stored in metres together with the typed value and units.
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,
					time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			// resultId only decides OK or ERROR; InsertId stays the text null.
			if(resultId != null){
				message = "OK";
			}
			else {
				message = "ERROR";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(resultId != null){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");			
			return xml.toString();				
		}catch (Exception e) {			
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * POR AHORA SOLO PERMITO EDITAR LOS DATOS DE LA ALERTA Y EL NOMBRE
	 * @param request :deviceId (int),notificationId (int), name (string), mail1 (string), mail2 (string),
	 *  alertDistance (valor-{m|km|mi|yd})
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		// Edits the name, mail recipients and alert distance of an existing distance notification.
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));  
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			// Same value-units format and conversion as the insert.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);			
			// Every edit stores sentMail as false.
			boolean sentMail = false;					
			// Ownership is checked first; another user's notification gives ERROR without any
			// update.
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,
					mail1,mail2,name,distanceToShow,unitsToShow);						

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if(result == true){
				message = "OK";
			}
			else {
				message = "ERROR";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result == true){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");						
			return xml.toString();
		}catch (Exception e) {			
			logger.error("Exception",e);
			return null;
		}
	}	
	
	/**
	 * Deletes one distance notification after an ownership check.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));  
			// The delete is keyed by notification id alone once ownership has passed.
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);			

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if(result == true){
				message = "OK";
			}
			else {
				message = "ERROR";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result == true){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");						
			return xml.toString();
			
		}catch (Exception e) {			
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Resets a distance notification's partial counter after an ownership check.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// time is passed as text to the reset, together with the current millis.
			String time = request.getParameter("time");
			// Another user's notification gives ERROR without any reset.
			boolean result = getOwnDistanceNotification(request, deviceId, notificationId) != null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());			

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if(result == true){
				message = "OK";
			}
			else {
				message = "ERROR";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result == true){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");						
			return xml.toString();
			
		}catch (Exception e) {			
			logger.error("Exception",e);
			return null;
		}
	}	
	
	/**
	 * Marks the route as needing configuration, queues it, and records status 1 only on success. A
	 * missing device throws, as this method has no catch.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId){
		ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);				
		// The need-config mark stays set if the send below fails.
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);		
		if (!transactionInfo.sendOK){
			return false;
		}		
		// Status 1 with the send time and transaction id marks a configuration send.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}	
	
	/**
	 * Builds and queues the route line and width.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,ST4500DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			// The line text is re-punctuated the way zone polygons are: "10 20,30 40" becomes
			// "10,20:30,40".
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			// The route width is sent with the line.
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);															
			if(transactionInfo == null){
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Queued with urgent false and retry 1.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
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



	/**
	 * @return el ID de la notificacion o null si no se pudo insertar
	 */
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) {
		// Mirrors insertZoneNotificationConfig for routes: insert the row, read it back, ensure
		// the device-route relation, recompute the route's arrive and leave flags over all its
		// notifications, write them, send the route and then the flags.
		try {				
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4500DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);	
			// A route that cannot be loaded stops the insert before any row is written.
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId,true);
			if(routeInfo == null){
				return null;
			}
			String status = "active";
			// Metemos la notificacion de ruta a la DB
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,
					leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
					startTime, endTime, userId, status);
			
			if(notificationId == null){
				return null;
			}

			ST4500RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			// Insertamos relacion de dispositivo-ruta en la base de datos en caso de que NO EXISTA
			if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId)){
				return null;
			}			
			
			// The flags combine every notification on this route and device, including the one
			// just inserted.
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			// Insertamos en la DB configInDevice de la notificacion de ruta por si no existe			
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,
					insertedNotif.routeId,arriveEvent,leaveEvent)){
				return null;
			}			
			
			// Editamos el configInDevice de la notificacion de ruta en caso de que ya existiera
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,
					arriveEvent,leaveEvent)){
				return null;
			}
			// Enviamos la ruta al dispositivo
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			
			// Enviamos la parametrizacion de la ruta al dispositivo			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			// A failed flag send returns null, leaving the stored rows in place.
			if (!notifTransaction.sendOK){
				return null;				
			}
			
			// The notification id is returned whether or not this status update succeeds.
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime,notifTransaction.transactionId)){
				return notificationId; // Aqui se enviaron las notificaciones de ruta al dispositivo, pero no se pudo hacer update de la DB!!!
			}
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}		


	
	/**
	 * Queues the aggregated arrive and leave flags for one route.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,ST4500DeviceInfo deviceInfo){
		try{		
			TransactionInfo transactionInfo = null;						
			// The builder is not checked for null; a null result throws and is caught, returning
			// null.
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave,deviceInfo.idDevice);															

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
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
	
	/**
	 * Edits an existing route notification and pushes the recomputed route flags to the device.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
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
			boolean overnight = false; // Despues de pedir los parametros de tiempo vemos si es true o false
			// These shorter defaults are replaced in the else branch below, so allTime always
			// stores 00:00:00 and 23:59:59.
			String startTime= "00:00";
			String endTime="23:59";			
			int days = Integer.parseInt(request.getParameter("days")); 
			if(allTime == false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				// Agregamos :00 para los segundos
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime>=secondsEndTime){
					overnight = true;
				}
			}
			else{
				// Whole-day defaults in the stored HH:MM:SS form.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
						
			// Ownership is checked first; the worker runs only for the session user's notification
			// on this device.
			boolean result = getOwnRouteNotification(request, deviceId, notificationId) != null && editRouteNotificationConfig(notificationId,arrive,leave,sendsms,
					sendmail,days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB,
					operatorB, mailA, mailB);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if(result == true){
				message = "OK";
			}
			else {
				message = "ERROR";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result == true){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");						
			return xml.toString();
		}catch (Exception e) {			
			return null;
		}

	}
	
	
	
	/**
	 * Same order as editZoneNotificationConfig, for routes: update the row, recompute flags,
	 * repair rows, resend the route, mark and send the flags.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA,
			String mailB) {
		
		// Modificamos la notificacion de ruta de la DB
		boolean result = modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,
				leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
				startTime, endTime);
		
		// A failed row update returns false before anything is sent.
		if(!result){
			return result;
		}

		// Re-read to get the route and device ids, which the request did not supply.
		ST4500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);			

		if(notif == null){
			return false;
		}

		// Recomputed over every notification on this route and device.
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);			

		// Insertamos relacion de dispositivo-ruta en la base de datos en caso que NO EXISTA!!!
		if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId)){
			return false;
		}
		
		// Insertamos en la DB configInDevice de la notificacion de ruta por si no existe			
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,
				notif.routeId,arriveEvent,leaveEvent)){
			return false;
		}

		// Editamos el configInDevice de la notificacion de ruta en caso de que ya existiera
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,
				arriveEvent,leaveEvent)){
			return false;
		}
		
		// Loaded after the database work; a missing device stops before any command.
		ST4500DeviceInfo deviceBasicInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);				
		if(deviceBasicInfo == null){
			return false;
		}
		
		// Enviamos la ruta al dispositivo			
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);			
					
		// Marcamos que la notificacion de ruta necesita configurarse en el dispositivo
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice)){
			return false;
		}
					
		// Enviamos la parametrizacion de la ruta al dispositivo EDITADA			
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		// A failed flag send returns false with the database already updated.
		if (!notifTransaction.sendOK){
			return false;				
		}
		
		// True is returned whether or not this status update succeeds.
		if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime,notifTransaction.transactionId)){
			return true; // Aqui se enviaron las notificaciones de ruta al dispositivo, pero no se pudo hacer update de la DB!!!
		}
		
		return true;
	}
	
	/**
	 * Deletes one route notification after an ownership check.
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
			ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);																		
			
			// Ownership checks both device and user before deleteRouteNotification runs.
			result = getOwnRouteNotification(request, deviceId, idNotification) != null && deleteRouteNotification(idNotification);
			
			if(result){				
				message = "Notificacion eliminada";
			}
			else{
				message = "Error eliminando la notificacion";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result == true){
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			}
			else{
				xml.append("<OperationResult>" + "false" + "</OperationResult>");		
			}
			xml.append("</AdminResult>");						
			return xml.toString();									
		}catch(Exception e){
			return null;
		}
	}	



	/**
	 * Deletes one route notification and, when it was the last one on its route, the route itself
	 * from the device.
	 */
	public boolean deleteRouteNotification(int notificationId) 
	{
		try
		{

			// Read before deletion so its device and route ids remain available.
			ST4500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);

			if(!modelDBMethods.deleteRouteNotification(notificationId))
				return false;

			ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(notif.deviceId);			

			//when no other notification uses the route, remove the route from the device
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			// Other notifications still on the route keep it on the device as it is.
			if(notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}

			// True once the row is deleted, whether or not the route cleanup ran.
			return true;
		}
		catch (Exception ex)
		{
			// Any exception is printed and ends as false.
			ex.printStackTrace();    	
		}

		return false;		
	}


	/**
	 * Route counterpart of deleteZoneAndNotificationFromDevice: database rows first, then the
	 * device's route flags, then the route, recording status 5.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		ST4500DeviceInfo deviceInfo = modelDBMethods.getST4500DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
			return false;

		appManager.devicesAdministration.getRouteInfo(routeId, true);

		// Removes every notification on the route for this device.
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);

		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);		
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

		// The flags are removed before the route itself.
		deleteRouteNotificationFromDevice(routeId, deviceInfo);

		TransactionInfo transactionInfo = null;        
		transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);			
		// A null result from the delete request throws here, as this method has no catch.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}

	/**
	 * Asks the device to drop the arrive and leave flags for one route; status 5 is recorded only
	 * after a successful send.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, ST4500DeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);

			TransactionInfo transactionInfo = null;        
			transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
				return false;

			if(!transactionInfo.sendOK)
				return false;    	

			// Status 5 marks a delete sent.
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);            

			return true;
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return false;
		}
	}


	/**
	 * Same send shape as the configuration helpers; a null message from the builder returns null.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, ST4500DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;        
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);		
			if(transactionInfo == null)
				return null;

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
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}           
	}

	
	/**
	 * Queues the command that removes the route from the device.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, ST4500DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;        
			// Not checked for null; a null result throws and is caught, returning null.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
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
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}           
	}


	/**
	 * Request form: the user comes from the session and the device from deviceId.
	 */
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}		

	/**
	 * Lists only active route notifications for this device and user.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// A null vector throws on size() and the method returns null.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");

			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					ST4500RouteNotificationConfig notif = (ST4500RouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception ex)
				{
				}
			}

			xml.append("</RouteNotificationsConfigs>");
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Renders one route notification; unlike the zone form it has no Type element.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(ST4500RouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<RouteNotificationConfig>");
			
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");					
			// A notification with no routeInfo throws here and the method returns null.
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
		catch (Exception ex)
		{
			return null;
		}
	}
	

	/**
	 * Reads one route notification for the session user.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// Another user's notification comes back null and ends as a null reply.
			ST4500RouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();			
		}
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 * Route notifications are looked up by id alone, so device and user are both compared.
	 */
	private ST4500RouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId)
	{
		ST4500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo)session.getAttribute("userInfo");
		// All three conditions must hold; any mismatch returns null.
		return (notif != null && auxUser != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
	}


	/**
	 * Request form of the keepalive status.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * Reports the last keepalive time, its text in the device's offset, and OK or FAIL by age.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			long now = System.currentTimeMillis();

			// Device basics supply the time offset for the text.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			// 0 means no keepalive is stored.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";

			// With no keepalive the difference is the whole current epoch millis and status stays
			// FAIL. Example: a keepalive 30 minutes ago gives 1,800,000 ms, under 3,700,000, so
			// OK.
			long timeDifference = now - lastKeepAlive;

			// Only a stored keepalive gets a text time and can be OK.
			if(lastKeepAlive > 0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);

				if(timeDifference < 3700000)		//less than one hour and 100 seconds since the last keepalive
					status = "OK";
			}

			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);                  
		}
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 * TimeDifferenceFromNow carries the raw millis behind the OK or FAIL decision.
	 */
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
		catch(Exception ex)
		{
			return null;
		}		
	}


	/**
	 * Renders one allowed service with id, name and description in CDATA.
	 */
	public StringBuffer makeServiceXML(ST4500Service service)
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
		catch (Exception ex)
		{
			return null;
		}
	}	


	/**
	 * Request form of the allowed services list; the session is not used.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 * Lists the services allowed for the device; failing items are skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			// A null vector throws on size() and the method returns null.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);

			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");

			for(int i = 0; i < allowedServices.size(); i++)
			{
				try
				{
					ST4500Service service = (ST4500Service) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception ex)
				{

				}
			}

			xml.append("</Services>");

			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}		
	}


	/**
	 * Renders one fuel read, including the change since the previous value in litres and percent.
	 */
	public StringBuffer makeXMLAnalogFuelRead(ST4500AnalogFuel fuelRead)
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
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 * Reads the latest fuel value from the last three days.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));	
			// Three days back: 1000 * 3600 * 24 * 3 = 259,200,000 ms, within int range.
			long minTime = System.currentTimeMillis() - (1000 * 3600 * 24 * 3); //3 days ago
			// No read in that window gives a null reply rather than an empty element.
			ST4500AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			if(analogFuelRead == null)
				return null;

			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);

			return xml.toString();
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}


	/**
	 * Lists fuel reads over the last interval minutes.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval is in minutes: 60 gives from = to - 3,600,000 ms. Holding it in a long
			// keeps interval * 60 * 1000 from overflowing for large intervals.
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

			StringBuffer xml = new StringBuffer("<FuelReads>");	

			// No per-item catch here: one bad entry aborts the whole reply with null.
			for(int i = 0; i < reads.size(); i++)
			{
				ST4500AnalogFuel read = (ST4500AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				
				if(aux != null)
					xml.append(aux);
			}			

			xml.append("</FuelReads>");			

			return xml.toString();            
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}


	/**
	 * Alerts use the same FuelRead layout and FuelReads wrapper as plain reads.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

			// Same interval in minutes as the reads listing.
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

			StringBuffer xml = new StringBuffer("<FuelReads>");	

			for(int i = 0; i < reads.size(); i++)
			{
				ST4500AnalogFuel read = (ST4500AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				
				if(aux != null)
					xml.append(aux);
			}			

			xml.append("</FuelReads>");			

			return xml.toString();            
		}
		catch (Exception ex)
		{
			logger.error("Exception", ex);
			return null;
		}
	}


	/**
	 * Lists the special reports configured for the customer and device model.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try
		{
			// Keyed by customer and model, so every device of that model for the customer gets the
			// same list.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch (Exception ex)
	    {
	        return null;
	    }
	}

	/**
	 * Failing items are skipped; the wrapper is always closed.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
    {
        try
        {
            StringBuffer xml = new StringBuffer();            
            xml.append("<SpecialReports>");
            
            for(int i = 0; i < specialReports.size(); i++)
            {
                try
                {
                    SpecialReport report = (SpecialReport) specialReports.elementAt(i);
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if(resultXML != null)
                        xml.append(resultXML);
                }
                catch (Exception ex)
                {                    
                }
            }
            
            xml.append("</SpecialReports>");
            
            return xml;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    /**
     * Renders one special report with its unique and display names.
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
            // Description is not wrapped in CDATA, unlike the two names.
            xml.append("<Description>" + report.description + "</Description>");
            
            xml.append("</SpecialReport>");
            
            return xml;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    
	/**
	 * Creates an email-only zone notification for a given user without a request, for bulk
	 * assignment.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, 
	boolean allTime, String startTime, String endTime, int days)
	{  
	  
	    try 
	    {			  	  
	        String message = "";
	        boolean result = false;	     
	        String insertId = "";
	        boolean sendmail ;
	        boolean sendsms ;
	        // SMS is off, phones are empty and operators are 0, so only the mail recipients are
	        // used.
	        sendmail = true;
	        sendsms = false;	
	        int operatorA = 0;
	        int operatorB = 0;
	        String phoneA = "";
	        String phoneB = "";
	        
	        //a window whose start is not before its end runs across midnight
	        boolean overnight = false;
	        // Times arrive as HH:MM; 20:00 to 05:00 gives 72000 >= 18000 seconds, so overnight is
	        // true.
	        if(!allTime)
	        {		
	            String[] splittedStartTime = startTime.split(":");
	            String[] splittedEndTime = endTime.split(":");
	            
	            int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
	            int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
	            
	            startTime = startTime + ":00";
	            endTime = endTime + ":00";
	                    	
	            if(secondsStartTime >= secondsEndTime)
	            {
	                overnight = true;
	            }
	        }
	        else
	        {
	        	// Whole-day defaults in the stored HH:MM:SS form.
	        	startTime = "00:00:00";
	        	endTime = "23:59:59";
	        }
	                		        
	        // Goes through the same synchronized insert as the single-zone form.
	        Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
	        // A non-null id means the row was stored and the flags were queued.
	        if(insertedId != null)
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
	        if(result)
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

	
}
