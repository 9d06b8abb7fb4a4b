/*
 * Answers per-device web requests for one tracker model: editDeviceParameter and getConfig read an
 * integer specificAction and dispatch to a handler that returns XML, or null when parsing or a
 * lookup throws. Read handlers format rows from modelDBMethods or history from resultsDB. Most
 * edit handlers store the new values, flag the device as needing configuration and pass a
 * TransactionInfo built by messageBuilder to sendTransactionToDevice. That method records each
 * command in the results database and writes urgent ones straight to the commands server socket.
 * setDeviceDistributionGroup must run first, because resultsDB and the socket take their addresses
 * and credentials from distributionGroupInfo.
 */
package rallarex;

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
import ralmevel.CellInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController{
	
	/**
	 * Reads and writes this model's configuration, notification, zone and route rows over the
	 * shared dataBaseController. Every settings read and write in this class goes through it,
	 * apart from the need-config and sent flags, which go straight to dataBaseController.
	 */
	public ST4940DBMethods modelDBMethods;
	/**
	 * Connection to the results database, which holds positions, the outgoing command queue and
	 * the command histories. validateAndConnectToResultsDB opens it on first need and reuses it
	 * while validateIfIsConnectedToDB reports true; releaseResources disconnects it.
	 */
	public ST4940DBMethods_Results resultsDB;
	/**
	 * Builds the TransactionInfo command messages from stored settings. It is given modelDBMethods
	 * and the server name from appManager when this controller is constructed.
	 */
	ST4940SpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);
	/**
	 * Socket to the commands server, used only by sendMessageNOW. It starts as an unconnected
	 * Socket, and closeConnection puts a fresh unconnected one back. After any close,
	 * validateSocketConnection therefore fails and the next send reconnects.
	 */
	public Socket conexionAlTerminal = new Socket();    
    /**
     * Buffered writer over the socket's output stream. It is null until
     * connectToDeviceMessagesServer succeeds, and sendMessageNOW writes every command through it.
     */
    public BufferedOutputStream streamOutput= null;
	
    /**
     * Holds the results database URL and credentials and the commands server address and port. It
     * is null until setDeviceDistributionGroup succeeds. A first connection attempt while it is
     * null throws inside the try, and the attempt reports failure.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    GarneTroAppController appManager;
	
	
	/**
	 * Builds the helpers in dependency order: modelDBMethods must exist before messageBuilder,
	 * which receives it along with the server name read from appManager. A null appManager
	 * therefore fails here.
	 */
	public ST4940SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController){
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;		
		this.resultsDB = new	ST4940DBMethods_Results();
		this.modelDBMethods = new ST4940DBMethods(dataBaseController);
		this.messageBuilder = new ST4940SpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
		
	}

	/**
	 * Loads the distribution group named by the device's messageDistributor. A failed lookup is
	 * swallowed and leaves the previous value, possibly null, in place, so later connections keep
	 * using whatever settings were there before.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}catch(Exception ex){
			
		}
	}
	
	
	/**
	 * Returns the XML of the chosen edit, insert or delete handler. The reply is null when
	 * specificAction is missing, is not a number or is not listed, or when the handler itself
	 * throws.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int idDevice){
		String toReturn = null;

		try{
			// Integer.parseInt throws on a missing or non-numeric parameter, and the catch below
			// turns that into a null reply.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			
			// Codes 1, 2, 20, 50, 60 and 70 edit device settings, 40 and 45 call settings, 100 to
			// 105 insert notifications, 109 to 115 edit them, 119 to 127 delete them, and 140 sets
			// a digital output. The codes differ from getConfig's: here 50 edits tracking and 60
			// the speed alert, while getConfig reads the speed alert at 50 and tracking at 60.
			switch(specificAction){
				//Configuracion general
				case 1: toReturn = getXMLEditIgnitionAlarmConfig(request);	break;
				// The session goes only to handlers that need the logged-in user, either for the
				// command history username or as the owner of a new notification.
				case 2: toReturn = getXMLEditMotorDisableConfig(request, session); break;

				case 20: toReturn = getXMLEditPanicButtonAlarmConfig(request); break;
																				
				case 50: toReturn = getXMLEditTrackingConfig(request); break;				
				case 60: toReturn = getXMLEditSpeedAlertConfig(request); break;
				case 70: toReturn = getXMLEditDistanceMeterConfig(request); break;

				case 100: toReturn = getXMLInsertNewDeviceEventNotificationConfig(request, session); break;
				case 101: toReturn = getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session); break;
				case 102: toReturn = getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session); break;
				case 103: toReturn = getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session); break;
				case 105: toReturn = getXMLInsertNewDistanceEventNotificationConfig(request, session); break;

				case 109: toReturn = getXMLEditDeviceOTHEREventNotificationConfig(request); break;
				case 110: toReturn = getXMLEditDeviceEventNotificationConfig(request); break;
				case 111: toReturn = getXMLEditDeviceDigitalInputEventNotificationConfig(request); break;
				case 112: toReturn = getXMLEditDeviceDigitalInputEvent(request); break;
				case 113: toReturn = getXMLEditDeviceAnalogInputEventNotificationConfig(request); break;
				case 115: toReturn = getXMLEditDistanceEventNotificationConfig(request); break;

				case 119: toReturn = getXMLDeleteDeviceOTHEREventNotificationConfig(request); break;
				case 120: toReturn = getXMLDeleteDeviceEventNotificationConfig(request); break;
				case 121: toReturn = getXMLDeleteDeviceDigitalInputEventNotificationConfig(request); break;
				case 123: toReturn = getXMLDeleteDeviceAnalogInputEventNotificationConfig(request); break;
				case 125: toReturn = getXMLDeleteDistanceNotificationConfig(request); break;
				// Despite the Delete prefix, code 127 resets a partial distance counter instead of
				// removing the notification.
				case 127: toReturn = getXMLDeleteResetPartialDistanceNotification(request); break;
								
				case 40: toReturn = getXMLEditCallConfig(request); 	break;				
				case 45: toReturn = getXMLEditAutoAnswerCallConfig(request); 	break;
				
				case 140: toReturn = getXMLEditDigitalOutputConfig(request); break;
				
			}
			return toReturn;
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Frees the socket and the results connection. closeConnection catches its own failures, so
	 * resultsDB.desconectar still runs after a socket problem.
	 */
	@Override
	public void releaseResources(){
		try{
			closeConnection();
			this.resultsDB.desconectar();
		}catch(Exception ex){

		}
	}
	
	
	/**
	 * Read dispatcher. It follows the same parsing rule as editDeviceParameter: a missing or
	 * non-numeric specificAction, an unlisted code, or a throwing handler gives a null reply.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int idDevice){
		String toReturn = null;
		
		try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);

			// Code 0 builds the combined page filtered by privileges. 1 to 5 cover general
			// settings, history and keepalive; 10 and 12 the movement alarm and connection health;
			// 30 to 70 extra settings; 140 and 141 digital outputs; 500 services; 700 to 702 fuel
			// data. Among 100 to 115, each 11x code lists what the matching 10x code returns as a
			// single item.
			switch(specificAction){

			case 0: toReturn = getXMLGetAllDeviceConfig(request, session); break;

			//Configuracion general
			case 1: toReturn = getXMLGetIgnitionAlarmConfig(request); break;			
			case 2: toReturn = getXMLGetMotorDisableConfig(request); break;
			case 3: toReturn = getXMLGetIgnitionCommandsHistory(request); break;
			
			case 4: toReturn = getXMLGetLastKeepalive(request); break;
			case 5: toReturn = getXMLGetAllNotifs(request, session); break;

			case 700: toReturn = getXMLGetLastAnalogFuelRead(request); break;
			case 701: toReturn = getXMLFuelReadsWithinInterval(request); break;
			case 702: toReturn = getXMLFuelAlertsWithinInterval(request); break;

			case 500: toReturn = getXMLAllowedServices(request, session); break;

			case 10: toReturn = getXMLGetMovementAlarmConfig(request); 	break;
			case 12: toReturn = getXMLGetConnectionHealthHistory(request); 	break;

			// Code 20 is accepted but answers null.
			case 20: toReturn = null; break;
			
			case 110: toReturn = getXMLAllNotificationsConfig(request, session); break;
			case 100: toReturn = getXMLGetNotificationConfig(request); break;

			case 111: toReturn = getXMLAllDigitalInputNotificationsConfig(request, session); break;
			case 101: toReturn = getXMLGetDigitalInputNotificationConfig(request); break;
			case 112: toReturn = getXMLAllDigitalInputEnabledEvents(request, session); break;
			case 102: toReturn = getXMLGetDigitalInputEventConfig(request); break;
			
			case 113: toReturn = getXMLAllAnalogInputNotificationsConfig(request, session); break;
			case 103: toReturn = getXMLGetAnalogInputNotificationConfig(request); break;

			case 114: toReturn = getXMLAllOTHERNotificationsFromASource(request, session); break;
			case 104: toReturn = getXMLGetOTHERNotificationConfig(request); break;

			case 115: toReturn = getXMLAllDistanceNotificationsConfig(request, session); break;
			case 105: toReturn = getXMLGetDistanceNotificationConfig(request); break;
						
			case 40: toReturn = getXMLGetCallConfig(request); 	break;
			case 45: toReturn = getXMLGetAutoAnswerCallConfig(request); 	break;
			
			//extra device configuration
			case 30: toReturn = getXMLGetIdleTimeAlarmConfig(request); 	break;
			case 50: toReturn = getXMLGetSpeedAlertConfig(request); 	break;
			case 60: toReturn = getXMLGetTrackingConfig(request); 	break;
			case 70: toReturn = getXMLGetDistanceMeterConfig(request); 	break;
			
			case 140: toReturn = getXMLGetDigitalOutputConfig(request); 	break;
			case 141: toReturn = getXMLGetDigitalOutputsHistory(request); 	break;
			
			}

			return toReturn;
		}catch(Exception ex){
			return null;
		}
	}
		
	
	
	
	// AUTO ANSWER CALL ===============================================================-
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		// Parses deviceId, enabled and mode, stores them and pushes the auto-answer setting to the
		// device, then reports the outcome in the AdminResult shape shared by the edit handlers. A
		// missing or non-numeric parameter gives a null reply instead.
		try{
			String message = "";
			// InsertId is the literal text null because an edit creates no row. Only the zone and
			// route notification inserts put a real id in it.
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// mode chooses the ring count stored for the device: 0 means one ring and 1 means
			// three, as mapped in editDeviceAutoAnswerCallProperties.
			int mode = Integer.parseInt(request.getParameter("mode"));
			// The phone list is sent as an empty string, so only enabled and mode come from the
			// request.
			String phones = ""; 
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
	
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

		
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			// OperationResult carries the same outcome as Message, as true or false.
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");
	
			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	// CALL ===============================================================
	public String getXMLEditCallConfig(HttpServletRequest request){
		// Stores enabled and the phone to call and pushes the call setting to the device.
		// phoneToCall is taken as given: when the parameter is absent it is null and is passed on
		// unchanged.
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;


			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	

	/**
	 * Changes only the tracking enabled flag. The stored tracking config is loaded and just that
	 * field is replaced, so the other stored tracking fields are resent unchanged. A missing
	 * stored config throws on the assignment, and the reply is null.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
						
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
												
			ST4940TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The tracking message also carries the speed alert settings and the allowed digital
			// inputs, so both are loaded here and passed along with the tracking config.
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			ST4940SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			result = editDeviceTrackingProperties(idDevice, trackingConfig, speedAlertConfig, usedDigitalInputs);
			modelDBMethods.getHarshDrivingConfig(idDevice);
			modelDBMethods.getCrashDetectionConfig(idDevice);

			if(result){
				message = "OK";
			}else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	

	/**
	 * Accepts the speed limit as a value plus display units, converts it to km/h for the device,
	 * and stores both forms so the page can show what the user typed.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// expected format: "<speed>-<units>"
			String speedText = request.getParameter("speed");
			// The dash separator leaves no room for a sign. "-80-km/h" splits into an empty first
			// part, parseInt fails and the reply is null. A value with no dash fails the same way
			// on the missing second element.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// Worked example: "100-mph" gives speedToShow 100, unitsToShow mph and speed 161,
			// because 100 times 1.609344 is 160.9344, which rounds to 161. Other units make
			// getSpeedInKMH return null, and unboxing that into an int throws, so the reply is
			// null.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);

			// Loaded so editDeviceSpeedAlertProperties can update it in place and send it inside
			// the tracking message.
			ST4940SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
	
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
	
		
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	// GET TRACKING CONFIG
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		// Returns a TrackingConfiguration element with IdDevice and Enabled.
		// getXMLGetTrackingConfig writes a TrackingConfig element without IdDevice, so the two
		// shapes differ for a client. A missing config throws on track.idDevice, and the result is
		// null.
		try{
			ST4940TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");

			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	


	// IGNITION ALARM CONFIG ======================================================
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		// Stores the ignition alarm enabled flag and pushes it to the device. The reply follows
		// the shared AdminResult shape.
		try{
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
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}


	// MOTOR DISABLE CONFIG
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		// Stores the motor disable flag, sends it to the device and records who asked for it. It
		// needs a logged-in session: a missing userInfo attribute throws, and the reply is null.
		try{
			String message = "";
			String insertId = "null";
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

			// The login written to the command history comes from the full user record, not from
			// the session copy.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;

			// When an administrator acts through a user's account, the history shows admin and not
			// that user's login.
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);						
						
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}		
	
	// DIGITAL OUTPUTS CONFIG
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		// Sets one digital output to a value and sends it. outputNumber and outputValue are passed
		// on as parsed, with no range check here.
		try{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	


	// GET ALL DEVICE CONFIG
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		// Builds the combined device page. Each section appears only when the user's privileges
		// allow it. A section whose builder returns null is left out, so a failing part shortens
		// the page without failing the whole reply.
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// Privileges come from the session user. viewBasicConfig, viewAdvancedConfig and
			// reports each gate one group of sections below.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Basic device info supplies the client id and model that the special reports section
			// needs.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
						
			StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			StringBuffer aux = null;

			// The basic group holds the speed alert, tracking and the last keepalive status.
			if(privileges.viewBasicConfig){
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
			
			// The advanced group holds ignition, motor disable, calls, distance meter, long stop,
			// movement alarm, digital and analog inputs, and digital outputs.
			if(privileges.viewAdvancedConfig){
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

			if(privileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			// Services and notifications are appended without a null check. StringBuffer.append of
			// a null StringBuffer writes the four characters null, so a failure there shows up as
			// that text in the document instead of being left out.
			xml.append(getXMLAllowedServices(idDevice));
			// Notifications use the session user's id, so only that user's notification rows
			// appear.
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception", ex);
			return null;
		}
	}
	
	/**
	 * Wrapper for specificAction 5. It reads deviceId and the session user and returns the same
	 * notifications block used in the combined page. A null block throws on toString, is logged,
	 * and gives a null reply.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception ex){
			logger.error("Exception", ex);
			return null;
		}
	}
	



	/**
	 * Ante un pedido de todas las notificaciones para un dispositivo, retorna el xml de configuracion de todas ellas.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		
		
		// Builds the notifications block section by section, according to privileges. Basic,
		// digital input and analog input lists and event reminders appear when any of the status,
		// limits or security privileges is set. Distance lists need configDistanceNotif, and zones
		// and routes need configZoneNotif. Any exception inside drops the whole block and returns
		// null.
		try
		{
			// The basic, digital and analog lists take the id from this full record, while the
			// distance, zone and route lists use the userId argument directly.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
			// The root tag is spelled DeviceNotitications exactly as written. Changing it changes
			// the XML that every caller receives.
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;

			
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				// Each wrapper tag is written even when its inner list is null, so an empty Basic
				// element means that list could not be built.
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Basic>");

				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				
				// EVENT REMINDER
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));	
			}
			if(privileges.configDistanceNotif)
			{		
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				// Distance notifications are listed twice, once for type PARTIAL and once for
				// TOTAL, each inside its own wrapper.
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux!=null)
					xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux!=null)
					xml.append(aux);
				xml.append("</Total>");
				
				xml.append("</Distance>");
				
			}
			if(privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				// Zone and route lists share the configZoneNotif privilege.
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Zones>");
		
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null)
					xml.append(aux);
				xml.append("</Routes>");
			}

			xml.append("</DeviceNotitications>");

			return xml;
		
			
		}catch(Exception e){
			logger.error("Exception", e);
		}
		
		return null;
	}


	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// A missing config makes the int overload return null. toString then throws, and the
			// logged exception turns into a null reply.
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice)
	{
		try
		{
			// Null from the store means the device has no ignition row. The debug line records
			// that before null is returned.
			ST4940IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config==null)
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
	
	
	public StringBuffer makeXMLIgnitionAlarmConfig(ST4940IgnitionSensorConfig config)
	{
		try
		{
			// Only the enabled flag is written; the element holds no other field.
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</IgnitionAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	
	
	
	/**
	 * Le mando la hora en UTC en formato millis (long) y un offset que indica en que offset quiero la hora, por ejemplo -6 para hora centro.
	 * Devuelvo la hora propiamente formateada
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		// Converts a UTC instant into text in a fixed-offset zone built from offsetInHours. The
		// offset becomes a custom GMT id: -6 gives GMT-6:00, and 5.5 gives GMT+5:30 because the
		// 0.5-hour fraction times 60 is 30 minutes. Any exception, including a null offset when it
		// is unboxed, returns the text null.
		try 
		{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			/* ACA TENGO QUE SACAR EL TIMEZONE NORMAL DEL TIMEZONE QUE NECESITO PASARLE  */
			String timeZone = "";
			// The sign is taken before Math.abs, so hours and minutes can then be computed from
			// the magnitude alone.
			if(offsetInHours<0)
				timeZone += "-";
			else
				timeZone += "+";

			offsetInHours =  Math.abs(offsetInHours);

			// Whole hours come from the floor of the magnitude: 5.5 gives 5.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;

			// The fractional part times 60 is truncated to an int: 0.5 gives 30 and 0.75 gives 45.
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours)) * 60).intValue();

			// A whole-hour offset still gets :00, so the id keeps the hours:minutes form.
			if(minutesInt==0)
				timeZone += ":00";
			else
				timeZone += ":"+minutesInt;

			
			// Setting the zone on the Calendar makes the field reads below report local time at
			// that offset, while the instant itself stays the same.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			// The text uses the id that TimeZone reports back, not the string built above.
			String timeZoneId = time.getTimeZone().getID();  
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0, hence the +1.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			 
			// Hour, day and month are not padded; only minutes and seconds get a leading zero
			// below.
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";
			if(minutes.intValue()>=10) // un tema con los horarios, si minutes=1, me queda 12:1   en lugar de 12:01
				minutesString = minutes.toString();
			else
				minutesString = "0"+minutes;

			String secondsString = "";
			if(seconds.intValue()>=10) // lo mismo para los segundos
				secondsString = seconds.toString();
			else
				secondsString = "0"+seconds;

			// The text reads hour, padded minutes and seconds, then day/month/year, the zone id,
			// and the literal order hint DD/MM/AA. For hour 9, minute 5 and second 7 it begins
			// 9:05:07.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		}
		catch(Exception e) 
		{
			return "null";
		}
	}
	
	
	
	/**
	 * Request wrapper for the motor disable config. A null builder result throws on toString and
	 * is logged before the null reply.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}	
	
	/**
	 * Reads deviceId and outputNumber and returns that one output's XML, without the history-only
	 * fields.
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns null when the store has no row for that output.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice,int outputNumber)
	{
		try
		{
			ST4940DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			
			if(config==null)
				return null;
			
			return makeXMLDigitalOutputConfig(config,false);
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Loads the motor disable config and fills in its text time from the millisecond stamp, in the
	 * device's own offset. A stamp of 0 means no command has been sent yet, so the text stays
	 * empty. A missing row throws when its stamp is read, and the catch returns null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{
			ST4940MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			// Basic device info provides timeOffset_hours for the text time.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null)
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
	
	/**
	 * Reports the stored status of the last command, with its time as text and as milliseconds.
	 * All three are wrapped in CDATA, so characters such as < and & in the status text stay
	 * literal.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ST4940MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Lists the motor disable commands recorded in the last 30 days, one MotorDisableConfig
	 * element each. It returns null when the results database cannot be reached.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			// 30L forces long arithmetic. 30 * 86400 * 1000 computed as int would exceed
			// Integer.MAX_VALUE and wrap to a negative number.
			long month_milis = 30L * 86400 * 1000;   // 2.592.000.000
			long compareTime = System.currentTimeMillis() - month_milis;
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			
			// Each entry is converted in its own try, so a bad entry is skipped and the rest still
			// appear.
			for(int i=0;i<history.size();i++)
			{
				try
				{
					ST4940MotorDisableConfig info = (ST4940MotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception e){}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Lists the digital output commands from the last 30 days through
	 * makeXMLHistoryDigitalOutputs. The reply is null when the results database cannot be reached
	 * or the history list is null.
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			long month_milis = 30L * 86400 * 1000;   // 2.592.000.000
			long compareTime = System.currentTimeMillis() - month_milis;
			
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
						
			return makeXMLHistoryDigitalOutputs(history).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists connection status changes from the last 7 days, each with its time shown in the
	 * device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			// The int product 7 * 86400 * 1000 is 604,800,000, which fits in an int, so no long
			// literal is needed here. A window of 25 days, 2,160,000,000 ms, would overflow.
			long week_milis = 7 * 86400 * 1000;   // 604800000
			long compareTime = System.currentTimeMillis() - week_milis;
			
			// Loaded once for the whole list; its timeOffset_hours formats the time of every
			// entry. If it is null, each entry with a positive time throws inside
			// getConnectionHealthXML and is left out.
			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i=0;i<history.size();i++)
			{
				try
				{
					ST4940ConnectionHealth info = (ST4940ConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
					if(aux!=null)
						xml.append(aux);
				}
				catch(Exception e){}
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
	
	
	
	
	
	
	
	
	/**
	 * History form of the motor disable XML. It uses statusString instead of statusOfLastCommand
	 * and adds the receive time and the username that issued the command.
	 */
	public StringBuffer getMotorConfigXML(ST4940MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			
			xml.append("<Username><![CDATA["+config.username+"]]></Username>");
			
			xml.append("</MotorDisableConfig>");

			return xml;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null; 
		}
	}
	
	/**
	 * A time of 0 or less leaves TimeInText empty, while TimeInMillis still shows the raw value.
	 */
	public StringBuffer getConnectionHealthXML(ST4940ConnectionHealth info, ST4940DeviceInfo deviceInfo)
	{
		
		try
		{
			String timeDate = "";
			if(info.time_millis>0)
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");

			return xml;
			
		} catch (Exception e)
		{ 
			e.printStackTrace();
			return null; 
		}
	}
	
	
	
	/**
	 * Request wrapper. Any failure, including a missing config, returns null without logging.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{
			ST4940MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Writes enabled, distance and on_alarm_action as stored, with no unit conversion.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(ST4940MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	/**
	 * Code 30 reads the idle-time alarm from the start/stop config; only its long-stop part
	 * reaches the XML.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{
		try
		{
			ST4940StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Only long_stop_enabled and long_stop_time are written; the start/stop mode stays out of this
	 * element.
	 */
	public StringBuffer makeXMLLongStopConfig(ST4940StartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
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
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{
			ST4940DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * TotalDistance is written as stored; this class does not convert its unit.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(ST4940DistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	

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
	
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{
			ST4940CallConfig config = modelDBMethods.getCallConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * phone_to_call is wrapped in CDATA, while enabled is written as plain text.
	 */
	public StringBuffer makeXMLCallConfig(ST4940CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");

			
			xml.append("</CallConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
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
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{
			ST4940AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Turns the stored ring count back into the two-value mode the edit page sends: more than one
	 * ring is mode 1, and anything else is mode 0. So 3 rings read back as 1 and 1 ring as 0,
	 * matching editDeviceAutoAnswerCallProperties. A count of 0 also reads as mode 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(ST4940AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			int mode = 0;
			if(config.numberOfRings>1) mode = 1;
			//XMLDOMTagFormat:  <Mode>0</Mode>
			xml.append("<Mode>"+mode+"</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	
	
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Used by both the code 50 request and the combined page. A missing row gives null, which the
	 * combined page skips.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{
			ST4940SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config==null)
				return null;
			
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	/**
	 * Speed is the stored limit in km/h. SpeedToShow and UnitsToShow keep the value and units the
	 * user entered, so a 100 mph entry appears as Speed 161, SpeedToShow 100 and UnitsToShow mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(ST4940SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");

			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");

			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	
	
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
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{
			ST4940TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config==null)
				return null;
			
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeXMLTrackingConfig(ST4940TrackingConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			//XMLDOMTagFormat:  <Enabled>1</Enabled>,0
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</TrackingConfig>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	
	
	
	
	


	/**
	 * Shared formatter that sendTransactionToDevice uses for the UTC time text stored with each
	 * queued command.
	 */
	DateHandler dateHandler=new DateHandler();

	/**
	 * Sets the distance meter total from totalDistance. A missing or non-numeric value throws in
	 * Long.parseLong, and the reply is null. The value is stored as given, with no unit conversion
	 * here.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)
	{
		StringBuffer xml;
		String message="";
		String insertId="null";

		try
			{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				Long totalDistance=Long.parseLong(request.getParameter("totalDistance"));
				boolean result=false;

				xml=new StringBuffer("<AdminResult>");

				// The Long is unboxed to a long here. It cannot be null, because parseLong either
				// returns a value or throws.
				result=setDeviceDistanceMeterOffset(idDevice,totalDistance);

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
			catch(Exception ex)
			{
				return null;
			}
	}

	/**
	 * Takes only deviceId. editPanicButtonAlertProperties decides the stored values itself and
	 * sends nothing to the device.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		StringBuffer xml;
		String message="";
		String insertId="null";

		try
			{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));

				boolean result=false;

				xml=new StringBuffer("<AdminResult>");

				result=editPanicButtonAlertProperties(idDevice);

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
			catch(Exception ex)
			{
				return null;
			}
	}

	/**
	 * Stores the call settings and pushes them in a fixed order. It checks that the device has
	 * communication parameters, writes the settings, reads them back, flags the device as needing
	 * the call config, sends, and finally marks the flag as sent. A failed step returns false
	 * without undoing earlier ones, so a failed send leaves the new settings stored and the need
	 * flag set.
	 */
	public boolean editDeviceCallProperties(int idDevice,int enabled, String phoneToCall)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940CallConfig callConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceCallConfig(idDevice,enabled,phoneToCall);

		if (!result)
			return false;

		// Reading back means the message is built from what the store actually holds, not from the
		// request values.
		callConfig=modelDBMethods.getCallConfig(idDevice);

		if (callConfig == null)
			return false;

		// The key string names the call configuration slot. putNeedConfigFlag and
		// changeSendConfigFlagAndStatus must use the same key.
		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_call",idDevice);

		if (!needsFlagEdited)
			return false;

		// If the send helper throws internally it returns null, and reading sendOK then throws out
		// of this method. getXMLEditCallConfig catches that and replies null.
		notifTransaction=sendConfigCallRequestToDevice(callConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		// Status 1 is recorded with the send time and transaction id. The method returns true
		// whether or not this update succeeds, so its result reflects only the send.
		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_call",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	/**
	 * Same store, read-back, flag and send sequence as the call settings, under the autoanswercall
	 * key.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940AutoAnswerCallConfig callConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		int numberOfRings=0;

		// Mode to rings: 0 gives 1 ring, 1 gives 3 rings, and any other value leaves 0.
		if (mode==0)
			numberOfRings=1;
		else if (mode==1)
			numberOfRings=3;

		result=modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice,enabled,phones,numberOfRings);

		if (!result)
			return false;

		callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);

		if (callConfig == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_autoanswercall",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_autoanswercall",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	/**
	 * Receives a tracking config that the caller has already changed and stores only its enabled
	 * field. It then sends the whole config together with the speed alert and the digital inputs.
	 * Unlike the call and ignition paths it does not re-read the stored row, and any exception
	 * becomes false.
	 */
	public boolean editDeviceTrackingProperties(int idDevice,ST4940TrackingConfig trackingConfig,ST4940SpeedAlertConfig speedAlertConfig,Vector usedDigitalInputs)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				ST4940TrackingConfig trackingConfigToUpdate;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				// Only the enabled flag is written to the store; the other tracking fields travel
				// only in the message.
				result=modelDBMethods.editTrackingConfig(idDevice,trackingConfig.enabled);

				if (!result)
					return false;

				trackingConfigToUpdate=trackingConfig;

				if (trackingConfigToUpdate == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_tracking",idDevice);

				if (!needsFlagEdited)
					return false;

				// The speed alert edit uses the same tracking message builder, so a change to
				// either setting resends both.
				notifTransaction=sendConfigTrackingRequestToDevice(trackingConfigToUpdate,speedAlertConfig,deviceInfo,usedDigitalInputs);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_tracking",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	/**
	 * Stores the harsh driving enabled flag and sends the config under the harsh_driving key. It
	 * follows the same flag and send order as the other edits, with any exception mapped to false.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice,ST4940HarshDrivingConfig config)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				// config.enabled is read here, so a null config throws and the catch returns
				// false.
				result=modelDBMethods.editHarshDrivingConfig(idDevice,config.enabled);

				if (!result)
					return false;

				if (config == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_harsh_driving",idDevice);

				if (!needsFlagEdited)
					return false;

				notifTransaction=sendConfigHarshDrivingRequestToDevice(config,deviceInfo);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_harsh_driving",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	/**
	 * Stores the crash detection enabled flag and sends the config under the crash_detection key.
	 * It follows the same flag and send order, with any exception mapped to false.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice,ST4940CrashDetectionConfig config)
	{
		try
			{
				ST4940DeviceInfo deviceInfo;
				TransactionInfo notifTransaction;
				boolean result;

				deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

				if (deviceInfo == null)
					return false;

				result=modelDBMethods.editCrashDetectionConfig(idDevice,config.enabled);

				if (!result)
					return false;

				if (config == null)
					return false;

				boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_crash_detection",idDevice);

				if (!needsFlagEdited)
					return false;

				notifTransaction=sendConfigCrashDetectionRequestToDevice(config,deviceInfo);

				if (! notifTransaction.sendOK)
					return false;

				boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_crash_detection",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

				if (!sentStatusEdited)
					return true;

				return true;
			}
			catch(Exception ex)
			{
				return false;
			}

	}

	/**
	 * Applies a new speed limit: it updates the caller's speed alert object in place, stores the
	 * limit in both km/h and display form, and sends the tracking message that carries the speed
	 * alert. There is no try here, so a null speedAlertConfig throws and the caller's catch
	 * returns null.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,ST4940SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940SpeedAlertConfig speedAlertConfigToUpdate;
		ST4940TrackingConfig trackingConfig;
		TransactionInfo notifTransaction;
		StringBuffer xml;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		// speedAlertConfig is changed before the device check below, so the caller's object holds
		// the new values even when this method returns false.
		speedAlertConfig.maxSpeed=maxSpeed;
		speedAlertConfig.enabled=enabled;

		// The current tracking settings and allowed inputs are loaded because the speed alert
		// travels inside the tracking message.
		trackingConfig=modelDBMethods.getTrackingConfig(idDevice);

		xml=new StringBuffer("<AdminResult>");

		Vector usedDigitalInputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

		if (deviceInfo == null)
			return false;

		// maxSpeed is the km/h value, while speedToShow and unitToShow keep the user's own form
		// for display.
		result=modelDBMethods.editSpeedAlertConfig(idDevice,enabled,maxSpeed,speedToShow,unitToShow);

		if (!result)
			return false;

		speedAlertConfigToUpdate=speedAlertConfig;

		if (speedAlertConfigToUpdate == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_speed",idDevice);

		if (!needsFlagEdited)
			return false;

		// The setting goes out as a tracking message, while the need and sent flags use the speed
		// key.
		notifTransaction=sendConfigTrackingRequestToDevice(trackingConfig,speedAlertConfigToUpdate,deviceInfo,usedDigitalInputs);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_speed",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	/**
	 * Sets one digital output and keeps a history of each attempt. The stored row is first reset
	 * to NOT SENT with zero transaction, send and receive values. After the send, a history row is
	 * inserted as SENT or NOT SENT, and on success the stored row becomes SENT with the
	 * transaction id and send time. The history rows need the results database.
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice,int outputNumber,int outputValue)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940DigitalOutputConfig outputConfig;
		TransactionInfo notifTransaction;
		boolean result;

		if (!validateAndConnectToResultsDB())
			return false;


		long now=System.currentTimeMillis();
		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		// The request time is formatted once, in the device's offset, and both history outcomes
		// use it.
		String nowInText=getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);

		result=modelDBMethods.editDigitalOutputConfig(idDevice,outputNumber,outputValue,"NOT SENT",0L,0L,0L);

		if (!result)
			return false;

		outputConfig=modelDBMethods.getDigitalOutputConfig(idDevice,outputNumber);

		if (outputConfig == null)
			return false;

		// The history row records the name of the value now in effect: value0Name for 0 and
		// value1Name for any other value.
		String valueName="";

		if (outputConfig.currentValue == 0)
			valueName=outputConfig.value0Name;
		else
			valueName=outputConfig.value1Name;

		notifTransaction=sendConfigDigitalOutputRequestToDevice(outputConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			{
				// A failed send still gets a history row marked NOT SENT. Long.parseLong needs a
				// numeric transaction id; otherwise it throws out of the method.
				resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0L,"");
				return false;
			}

		long transactionId=Long.parseLong(notifTransaction.transactionId);

		resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0L,"");

		// Moves the stored row to SENT with the transaction id and send time; the receive time is
		// written as 0.
		boolean sentStatusEdited=modelDBMethods.editDigitalOutputConfig(idDevice,outputNumber,outputValue,"SENT",transactionId,notifTransaction.sendTime,0L);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	/**
	 * Converts a displayed speed to km/h. km/h passes through, and mph is multiplied by 1.609344
	 * and rounded, so 55 mph becomes 88.51 and returns 89. Unit matching is exact and
	 * case-sensitive. Any other text returns null, and a null unit throws inside the try and also
	 * returns null.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
			{
				if (unitsToShow.equals("km/h"))
					{
						return value;
					}
				else if (unitsToShow.equals("mph"))
					{
						Double kmh=value*1.609344;
						return Math.round(kmh.floatValue());
					}

				return null;
			}
			catch(Exception ex)
			{
				return null;
			}
	}

	/**
	 * Same store, read-back, flag and send order as the call settings, under the ignition key.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940IgnitionSensorConfig ignitionConfig;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice,enabled);

		if (!result)
			return false;

		ignitionConfig=modelDBMethods.getIgnitionAlertConfig(idDevice);

		if (ignitionConfig == null)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_ignition",idDevice);

		if (!needsFlagEdited)
			return false;

		notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_ignition",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;

	}

	/**
	 * Sends the motor disable command and records it in the ignition command history with the
	 * user's name. Unlike the other edits, it sets no need flag before sending, and it sends with
	 * retry 0. After a successful send it also texts the device's SIM when one is known and logs
	 * that text; failures in the text step are ignored.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice,int enabled,String username)
	{
		ST4940DeviceInfo deviceInfo;
		ST4940MotorDisableConfig motorDisableConfig;
		TransactionInfo notifTransaction;
		boolean result;

		if (!validateAndConnectToResultsDB())
			return false;

		long now=System.currentTimeMillis();
		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		// The time is formatted in the device's offset for the history row, while the SMS log
		// below uses UTC.
		String nowInText=getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);

		result=modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled);

		if (!result)
			return false;

		motorDisableConfig=modelDBMethods.getMotorDisableConfig(idDevice);

		if (motorDisableConfig == null)
			return false;

		notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			{
				// A failed send is still recorded, as NOT SENT with the current time, before the
				// method returns false.
				resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now,nowInText,0L,"",username);
				return false;
			}

		resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now,nowInText,0L,"",username);

		try
		{
			// The SMS step runs only when a SIM card is registered for the device.
			SIMCard card =dataBaseController.getSIMCardInfoFromDeviceId(idDevice);

			if (card != null)
			{
				String suntechId=deviceInfo.manufacturerId;

				// The text is built from the device's manufacturerId placed between fixed fields.
				String locateSMS="CMD;"+suntechId+";03;01";

				SMSController smsController=new SMSController();

				// The text is sent through the SIM's ICCID, MSISDN and provider, and only a
				// response marked sent is logged.
				SMSResponse response= smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);

				if (response.sent)
				{
					DateHandler dateHandler=new DateHandler();

					String timeText=dateHandler.getTimeText(now,"UTC");

					// The log row stores the text sent, the provider response, the time in
					// milliseconds and as UTC text, and 0 in the last argument.
					dataBaseController.addNewRegisterToSMSToDevices(idDevice,locateSMS,response.response,now,timeText,0);
				}
			}

		}
		catch(Exception ex)
		{

		}

		// Marks the motor disable slot as sent with status 1. The method returns true whether or
		// not this update succeeds.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_motor_disable",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
			{
				return true;
			}

		return true;

	}

	/**
	 * Stores mode, long_stop_enabled and long_stop_time from the given config and sends it under
	 * the start_stop key, in the same flag and send order as the other edits. The config object is
	 * sent as passed, not read back from the store.
	 */
	public boolean editDeviceStartStopProperties(int idDevice,ST4940StartStopConfig startStopConfig)
	{
		ST4940DeviceInfo deviceInfo;
		TransactionInfo notifTransaction;
		boolean result;

		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.editDeviceStartStopConfig(idDevice,startStopConfig.mode,startStopConfig.long_stop_enabled,startStopConfig.long_stop_time);

		if (!result)
			return false;

		boolean needsFlagEdited=dataBaseController.putNeedConfigFlag("sp_rallarex_functions_start_stop",idDevice);

		if (!needsFlagEdited)
			return false;


		notifTransaction=sendConfigStartStopRequestToDevice(startStopConfig,deviceInfo);

		if (!notifTransaction.sendOK)
			return false;

		boolean sentStatusEdited=dataBaseController.changeSendConfigFlagAndStatus("sp_rallarex_functions_start_stop",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId);

		if (!sentStatusEdited)
			return true;

		return true;
	}

	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		ST4940DeviceInfo deviceInfo;
		boolean result;

		// Only checks that the device has communication parameters; the values themselves are not
		// used, and nothing is sent to the device.
		deviceInfo=modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		result=modelDBMethods.setDeviceDistanceMeterOffset(idDevice,totalDistance);

		if (!result)
			return false;

		// The outcome of flagging the device for reconfiguration does not affect the result
		dataBaseController.putNeedConfigFlag("sp_rallarex_functions_distance_meter",idDevice);

		return true;
	}

	/**
	 * Returns a PositionResult element for each point in the interval, concatenated with no
	 * enclosing element, so any wrapper must come from the caller. When the results database
	 * cannot be reached the list is null, size() throws, and the method returns null.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			ST4940ResultPoint result;

			ArrayList<ST4940ResultPoint> points=getResultPointsWithinInterval(deviceId,startTime,endTime);

			for(int i=0;i<points.size();i++)
			{
				// Each point has its own try, so a point that fails to render is dropped and the
				// rest are still returned.
				try
				{
					result=points.get(i);
					StringBuffer resultXML=getXMLResultPointInfo(result);

					if (resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception ex)
				{

				}
			}

			return xml;

		}
		catch(Exception ex)
		{
			return null;

		}
	}

	/**
	 * Renders one point with every field. Unlike the last-position replies, it does not branch on
	 * location type or resolve cells, so HasCellPosition is 0 here. A null latitude or longitude
	 * throws on toString, and the point returns null.
	 */
	public StringBuffer getXMLResultPointInfo(ST4940ResultPoint result)
	{
		try
		{
			StringBuffer xml=new StringBuffer();

			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			// CellId joins MCC, MNC, LAC and CID with single spaces, so an empty part leaves a
			// doubled space.
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
			xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
			xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
			xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
			xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
			// getEventTypeName returns an empty string for every type, so EventName is empty.
			xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
			xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");

			//Analog1
			xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");

			// The value, category and event children follow only when the flag is true.
			if (result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
			}

			//Analog2
			xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");

			if (result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
			}

			//Digital1
			xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");

			if (result.hasDigital1)
			{
				xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
				xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
			}

			//Digital2
			xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");

			if (result.hasDigital2)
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


    /**
     * Adds a mail notification for one digital input event of the device, owned by the session
     * user and stored as active. The event is chosen by its id in the device's allowed table, sent
     * as the type parameter.
     */
    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            // With allTime set, the window is the full day, 00:00:00 to 23:59:59, and overnight
            // stays false.
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            // startTime and endTime are expected as HH:MM. Both are reduced to seconds since
            // midnight for the comparison and stored with :00 appended. Example: 22:30 and 06:00
            // give 81000 and 21600, so overnight is true and 22:30:00 to 06:00:00 is stored. Equal
            // times also count as overnight.
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                // A missing minutes part throws ArrayIndexOutOfBoundsException, and the reply is
                // null.
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            String status = "active";
            // days is passed on as the parsed integer; its encoding belongs to the store.
            boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            //Generamos el flujo resultado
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
     * Same as the digital input insert, for an analog input event chosen by its allowed-table id.
     */
    public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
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
            String status = "active";
            boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            //Generamos el flujo resultado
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
     * Adds a general event notification. type stays a string, event1 and event2 choose which of
     * its events fire, and SMS targets with operators sit beside the mail targets. The time window
     * follows the same HH:MM and overnight rule as the other inserts.
     */
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            // Boolean.parseBoolean is true only for the text true, in any case, so a missing or
            // different value reads as false.
            boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
            boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            // Operator codes must be numeric even when sendsms is false; otherwise parsing throws
            // and the reply is null.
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
            String status = "active";
            boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            //Generamos el flujo resultado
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
     * Adds a notification for an event outside the fixed lists, identified by a source and a name
     * packed into type as source:name.
     */
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            // "a:b" gives source a and name b. Text after a second colon is ignored, and a type
            // with no colon throws on index 1, so the reply is null.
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
            String status = "active";
            boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            //Generamos el flujo resultado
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
     * Edits a digital input notification owned by the session user. The row is looked up by device
     * and notification id. If it is missing or belongs to someone else, the request gets null
     * instead of an AdminResult.
     */
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int idConfig = Integer.parseInt(request.getParameter("notificationId"));
            // getSession(false) returns null when there is no session; dereferencing it throws,
            // and the reply is null.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            ST4940DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, idConfig);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
            // Only the notification id identifies the row to change; deviceId serves just the
            // ownership lookup above.
            boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(idConfig, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
            //Generamos el flujo resultado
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
     * Analog counterpart of the digital input edit, with the same ownership check and time window
     * rule.
     */
    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int idConfig = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            ST4940AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, idConfig);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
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
            boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(idConfig, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
            //Generamos el flujo resultado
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
     * Renames a digital input event and turns it on or off. Events whose canBeShutDown is false
     * are forced active, so a request to disable one still stores active true under the new name.
     */
    public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            String givenName = request.getParameter("givenName");
            boolean active = Boolean.parseBoolean(request.getParameter("active"));
            // A missing event throws on the field read, and the reply is null.
            ST4940DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
            if (!event.canBeShutDown) {
                active = true;
            }
            boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
            //Generamos el flujo resultado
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
     * Edits a general event notification after the same ownership check, replacing every field
     * with the request values.
     */
    public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int idConfig = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            ST4940NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, idConfig);
            if (notif == null || notif.userId != auxUser.userId) return null;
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
            boolean result = modelDBMethods.editDeviceEventNotificationConfig(idConfig, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
            //Generamos el flujo resultado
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
     * Edits an OTHER event notification. Source and name cannot be changed here; only the targets
     * and the time window can.
     */
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int idConfig = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            ST4940OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, idConfig);
            if (notif == null || notif.userId != auxUser.userId) return null;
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
            boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(idConfig, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
            //Generamos el flujo resultado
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



	// DELETE ST4940

	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes a digital input notification after checking that it exists for this device and
		// belongs to the session user. Otherwise the reply is null, not an AdminResult.
		try
		{
			String message="";
			String insertId="null";
			
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    int notificationId=Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    ST4940DigitalInputNotificationConfig notif=modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
		    if(notif==null || notif.userId!=auxUser.userId) return null;
		    
	    	boolean result=modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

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

	// DELETE ST4940

	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes an analog input notification after the same existence and owner check.
		try
		{
			String message="";
			String insertId="null";
			
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    int notificationId=Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    ST4940AnalogInputNotificationConfig notif=modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
		    if(notif==null || notif.userId!=auxUser.userId) return null;
		    
	    	boolean result=modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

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

	// DELETE ST4940

	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes a general event notification after the same existence and owner check.
		try
		{
			String message="";
			String insertId="null";
			
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    int notificationId=Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    ST4940NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
		    if(notif==null || notif.userId!=auxUser.userId) return null;
		    
	    	boolean result=modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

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

	// DELETE ST4940

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		// Deletes an OTHER event notification after the same existence and owner check.
		try
		{
			String message="";
			String insertId="null";
			
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    int notificationId=Integer.parseInt(request.getParameter("notificationId"));
		    GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		    ST4940OtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
		    if(notif==null || notif.userId!=auxUser.userId) return null;
		    
	    	boolean result=modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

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

	// ST4940

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		// Wraps each digital input event in an Inputs element. Entries that fail are skipped,
		// while a null vector throws on size() and makes the whole result null.
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<Inputs>");
			   
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					ST4940DigitalInputEvent input=(ST4940DigitalInputEvent)inputs.elementAt(i);
					
					StringBuffer resultXML=makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
				   		xml.append(resultXML);
					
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

	// ST4940
	
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
	{
		// Lists every digital output config of the device in the non-history form.
		try
		{
			Vector outputs=modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs)
	{
		// Non-history rendering: the output names and type are included, the current value name is
		// not.
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<DigitalOutputs>");
			   
			for(int i=0;i<outputs.size();i++)
			{
				try
				{
					ST4940DigitalOutputConfig output=(ST4940DigitalOutputConfig)outputs.elementAt(i);
					
					StringBuffer resultXML=makeXMLDigitalOutputConfig(output,false);
					if(resultXML!=null)
				   		xml.append(resultXML);
					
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

	// ST4940	
	
	public StringBuffer makeXMLDigitalOutputConfig(ST4940DigitalOutputConfig output,boolean isHistory)
	{
		// Renders one output in either form. Both forms share id, device, output number, current
		// value, command status, transaction id, and send and receive times. isHistory swaps the
		// two value names and the type for the name of the value that was set.
		try
		{
			StringBuffer xml=new StringBuffer();

			xml.append("<Output>");   
		
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			
			if(!isHistory)
			{
				xml.append("<Output0Name>"+"<![CDATA[" + output.value0Name + "]]>"+"</Output0Name>");
				xml.append("<Output1Name>"+"<![CDATA[" + output.value1Name + "]]>"+"</Output1Name>");
				xml.append("<Type>"+"<![CDATA[" + output.type + "]]>"+"</Type>");
			}
			else
			{
				// Unlike the names above, currentValueName is written without CDATA.
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			
			xml.append("<CommandStatus>"+"<![CDATA[" + output.commandStatus + "]]>"+"</CommandStatus>");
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

	// ST4940 
	
	public StringBuffer makeXMLDigitalHistoryOutputConfig(ST4940DigitalOutputConfig output)
	{
		// Produces the same elements as makeXMLDigitalOutputConfig with isHistory true.
		try
		{
			StringBuffer xml=new StringBuffer();

			xml.append("<Output>");   
		
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus>"+"<![CDATA[" + output.commandStatus + "]]>"+"</CommandStatus>");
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

	// ST4940
	
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
	{
		// History rows are ST4940DigitalOutputConfig objects too, rendered with isHistory true
		// under the root DigitalOutputsHistory.
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<DigitalOutputsHistory>");
			   
			for(int i=0;i<history.size();i++)
			{
				try
				{
					ST4940DigitalOutputConfig output=(ST4940DigitalOutputConfig)history.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalOutputConfig(output,true);
					if(resultXML!=null)
				   		xml.append(resultXML);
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

	// ST4940

	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		// Analog events use the root AnalogInputs, while their children are named Input like the
		// digital ones.
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<AnalogInputs>");
			   
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					ST4940AnalogInputConfig input=(ST4940AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
				   		xml.append(resultXML);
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

	// ST4940

	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		// Lists the device's allowed digital inputs; the same list feeds the tracking message in
		// the edit paths.
		try
		{
			Vector inputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940

	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs=modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		// Request wrapper for code 112; the session is not used.
		try
		{
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
				
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940

	public StringBuffer makeXMLDigitalInputEvent(ST4940DigitalInputEvent input)
	{
		// Writes one digital input event, including whether it may be switched off, a rule that
		// getXMLEditDeviceDigitalInputEvent enforces.
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Input>");   
		
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<Category>"+"<![CDATA[" + input.category + "]]>"+"</Category>");
			xml.append("<SourceName>"+"<![CDATA[" + input.sourceName + "]]>"+"</SourceName>");
			xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
			xml.append("<Value>"+input.value+"</Value>");
			xml.append("<GivenName>"+"<![CDATA[" + input.givenName + "]]>"+"</GivenName>");
			xml.append("<Active>"+input.active+"</Active>");
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");

			xml.append("</Input>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940

	public StringBuffer makeXMLAnalogInputEvent(ST4940AnalogInputConfig input)
	{
		// Writes one analog event with its input number and its min and max values, all in CDATA.
		try
		{
			StringBuffer xml=new StringBuffer();
			
			xml.append("<Input>");   
		
			xml.append("<Id>"+input.id+"</Id>");
			xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
			xml.append("<IsAlert>"+"<![CDATA[" + input.isAlert + "]]>"+"</IsAlert>");
			xml.append("<EventName>"+"<![CDATA[" + input.eventName + "]]>"+"</EventName>");
			xml.append("<EventCategory>"+"<![CDATA[" + input.alertCategory + "]]>"+"</EventCategory>");
			xml.append("<InputNumber>"+"<![CDATA[" + input.input + "]]>"+"</InputNumber>");
			xml.append("<MinValue>"+"<![CDATA[" + input.minValue + "]]>"+"</MinValue>");
			xml.append("<MaxValue>"+"<![CDATA[" + input.maxValue + "]]>"+"</MaxValue>");			

			xml.append("</Input>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Returns null when the results database cannot be reached, before the device or the user
		// is read; the list itself comes from modelDBMethods.
		try
		{
			if(!this.validateAndConnectToResultsDB())
				return null;
	    	
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    
	    	return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Same results database check as the digital list, then the session user's analog input
		// notifications.
		try
		{
			if(!this.validateAndConnectToResultsDB())
				return null;
	    	
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    
			return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId)
	{
		// Lists only the given user's digital input notifications for the device; entries that
		// fail are skipped.
		try
		{
	    	StringBuffer xml=new StringBuffer();

	    	Vector notifications=modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					ST4940DigitalInputNotificationConfig notif=(ST4940DigitalInputNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
				    	xml.append(resultXML);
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

	// ST4940
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId)
	{
		// Lists only the given user's analog input notifications for the device; entries that fail
		// are skipped.
		try
		{
	    	StringBuffer xml=new StringBuffer();

	    	Vector notifications=modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					ST4940AnalogInputNotificationConfig notif=(ST4940AnalogInputNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML=makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
				    	xml.append(resultXML);
					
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

	// ST4940
	
	public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Code 110 wrapper that lists the session user's general notifications for the device.
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	    	
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
	    	
    		return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
		// Each general notification is rendered by getXMLNotificationConfigInfo; a null rendering
		// is skipped.
		try
		{
	    	StringBuffer xml=new StringBuffer();

	    	Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					ST4940NotificationConfigInfo notif=(ST4940NotificationConfigInfo)notifications.elementAt(i);					
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
				    	xml.append(resultXML);
					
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

	// ST4940
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
		// Lists the session user's OTHER notifications for one source. source is passed as read,
		// so a missing parameter sends null to the store.
		try
		{			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	    	
		    int deviceId=Integer.parseInt(request.getParameter("deviceId"));		    
		    String source=request.getParameter("source");
	    	
		    StringBuffer xml=new StringBuffer();

	    	Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml.append("<Notifications>");

			for(int i=0;i<notifications.size();i++)
			{
				try
				{				
					ST4940OtherEventsNotificationInfo notif=(ST4940OtherEventsNotificationInfo)notifications.elementAt(i);					
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
				    	xml.append(resultXML);
					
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

	// ST4940

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		// Returns one digital input event for code 102. A missing event makes
		// makeXMLDigitalInputEvent return null and toString throw, so the reply is null.
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			ST4940DigitalInputEvent event=modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		// Ownership check as in the edit handlers: the notification must exist for the device and
		// belong to the session user.
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ST4940DigitalInputNotificationConfig notif=modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		// Same ownership check for an analog input notification.
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ST4940AnalogInputNotificationConfig notif=modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		// Same ownership check for a general notification.
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ST4940NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);	
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// ST4940
	
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		// Same ownership check for an OTHER notification.
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			ST4940OtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	/**
	 * Builds the XML for one notification configuration. Each field is written with string
	 * concatenation, so a null field shows up as the text "null". A null notif throws inside the
	 * try, and the method returns null.
	 */
	public StringBuffer getXMLNotificationConfigInfo(ST4940NotificationConfigInfo notif)
	{
		try
		{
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
		}
		catch(Exception e)
		{
			// Failures return null without logging, so callers must check for null.
			return null;
		}
	}
	
	
	/**
	 * Same layout as getXMLNotificationConfigInfo, but with Source and Name in place of Type and
	 * without Event1 or Event2. The root element is still NotificationConfig.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(ST4940OtherEventsNotificationInfo notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
		xml.append("<NotificationConfig>");
		xml.append("<Id>"+notif.notificationId+"</Id>");
		// Source and Name are written without CDATA, unlike the phones and mails.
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
	
	
	/**
	 * Digital input notifications have mail targets only, with no SMS, phone or operator fields.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST4940DigitalInputNotificationConfig notif)
	{
		try
		{
		StringBuffer xml = new StringBuffer();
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
	
	/**
	 * Analog input notifications add the input number and the min/max bounds. Like digital inputs,
	 * they notify by mail only.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST4940AnalogInputNotificationConfig notif)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Reports the newest position within the last minutesAgo minutes. WAIT means none was found;
	 * READY carries a PositionResult whose shape depends on the location type. Types 0 and 1 use
	 * their own coordinates, type 2 uses cell-database coordinates, and an unresolved cell is
	 * reported as a reduced type 3 element.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		
		try
		{

		// Cutoff as epoch milliseconds: positions older than this are not returned. For example,
		// minutesAgo = 5 moves the cutoff back 300000 ms. minutesAgo*60 is multiplied as an int
		// before it is widened by 1000L.
		long selectedInterval = new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
		ST4940ResultPoint result = null;
		// getLastKnownExactPosition also returns null when the results database cannot be reached,
		// so WAIT covers that case too.
		result = getLastKnownExactPosition(deviceId,selectedInterval);
		StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
		// Unlike getXMLCheckIfCurrentPositionIsAvailable, this reply names the device at the top
		// level.
		xml.append("<DeviceId>"+deviceId+"</DeviceId>");
		
		// No position newer than the cutoff gives status WAIT with no PositionResult, so callers
		// can poll again later.
		if(result==null)
		{
			xml.append("<Status>WAIT</Status>");
			
		}
		else
		{
			// READY is written before the type is examined, so a location type other than 0, 1 or
			// 2 gives READY with no PositionResult.
			xml.append("<Status>READY</Status>");
			
			// Types 0 and 1 carry coordinates from the device itself, so HasCellPosition is
			// written as 0 and no cell lookup is made.
			if(result.locationType==0 || result.locationType==1)
			{
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				// A null latitude or longitude throws here, and the outer catch then returns null
				// for the whole request.
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
				xml.append("<HasCellPosition>0</HasCellPosition>");
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				// The event name is looked up from the numeric event type so clients need no table
				// of their own.
				xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
				xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
				xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
				xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
				xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
				xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
				xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
				// The Has flag is always written. The value, category and event children follow
				// only when it is true, so readers must check the flag before looking for them.
				// The same pattern holds for the other three channels below.
				xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
				if(result.hasAnalog1) {
					xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
					xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
					xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					
				}
				xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
				if(result.hasAnalog2) {
					xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
					xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
					xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
				}
				
				xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
				if(result.hasDigital1) {
					xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
					xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
					xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					
				}
				xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
				if(result.hasDigital2) {
					xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
					xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
					xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					
				}
				
				xml.append("</PositionResult>");
			}
			else if(result.locationType==2) 
			{
				CellInfo cellInfo = null;
				
				try
				{
					
					// The cell lookup runs only when all four cell parts are non-empty. If any
					// part is empty, cellInfo stays null and the result is written as type 3.
					if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
					{
						// A non-numeric part throws NumberFormatException here. The catch below
						// turns that into a null cellInfo, not a failed request.
						int MCC = Integer.parseInt(result.MCC);
						int MNC = Integer.parseInt(result.MNC);
						int LAC = Integer.parseInt(result.LAC);
						int CID = Integer.parseInt(result.CID);
						
						// A null dataBaseController or a failed query also ends in the catch, so
						// the position falls back to type 3.
						cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
					}
				}
				catch(Exception e)
				{
					cellInfo = null;
				}
				
				
				if(cellInfo!=null)
				{
					xml.append("<PositionResult>");
					// LocationType stays 2 when the cell resolves; only the unresolved case
					// rewrites it to 3.
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");			
					// Coordinates here come from the cell database, not the device, and unlike the
					// type 0/1 branch they are written without CDATA.
					xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
					xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
					xml.append("<HasCellPosition>1</HasCellPosition>");		
					// The radius is always written as 700 and does not come from the cell record.
					xml.append("<CellRadius>"+700+"</CellRadius>");		
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2) {
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					
					
					
					xml.append("</PositionResult>");
				}
				else
				{
					// cell could not be resolved: reported as location type 3
					xml.append("<PositionResult>");
					// Type 3 means the cell could not be resolved. Latitude, longitude, battery,
					// speed, bearing, ignition and event type are left out, but external event
					// data and I/O channels are kept.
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
					if(result.hasAnalog1) {
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if(result.hasAnalog2) {
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}
					
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1) {
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2) {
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
		catch(Exception e)
		{
			// Any failure while building the response is logged and yields null, not a partial
			// document.
			logger.error("Exception", e);
			return null;
		}
	}



    /**
     * Polls for a position newer than compareTime, an epoch-millisecond value from the request.
     * The reply has the same WAIT and READY shape as getXMLLastKnownPosition, without the DeviceId
     * element. A missing or non-numeric compareTime is logged, and the reply is null.
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = (request.getParameter("compareTime"));            
            ST4940ResultPoint result = null;

            // checkIfCurrentPositionIsAvailable tries the exact-position query first and the
            // general one second.
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));

            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            } else {
                xml.append("<Status>READY</Status>");
                // location types 0 and 1 carry their own GPS position, type 2 is resolved through the cell database
                if (result.locationType == 0 || result.locationType == 1) {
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
                } else if (result.locationType == 2) {

                    CellInfo cellInfo = null;
                    try {
                        // The cell lookup runs only when all four cell parts are non-empty. A
                        // parse or lookup failure leaves cellInfo null.
                        if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
                            int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                        }
                    } catch (Exception ex) {
                        cellInfo = null;
                    }

                    if (cellInfo != null) {
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        xml.append("<CellRadius>" + 700 + "</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                        xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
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
                        // Mirrors the type 3 element of getXMLLastKnownPosition, with the same
                        // fields kept and left out.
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
            return xml.toString();

        } catch (Exception ex) {            
            logger.error("Exception", ex);
        }
        return null;
    }
    
    /**
     * Writes one zone notification with its zone details. Zone name and color go in without CDATA,
     * and zoneInfo.type appears twice, as ZoneIsRoute and as Type. A null zoneInfo throws, and the
     * method returns null.
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(ST4940ZoneNotificationConfig notif){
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

    /**
     * Wrapper for the session user's zone notifications; failures give null without logging.
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only notifications that the store reports as active for this user and device are listed;
     * entries that fail are skipped.
     */
    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId){
        try {
            Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
            StringBuffer xml = new StringBuffer();
            xml.append("<ZoneNotificationsConfigs>");
            for(int i=0;i<notifications.size();i++){
                try{
                    ST4940ZoneNotificationConfig notif=(ST4940ZoneNotificationConfig)notifications.elementAt(i);

                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                }catch(Exception e){

                }
            }
            xml.append("</ZoneNotificationsConfigs>");

            return xml;
        } catch (Exception e) {
            return null;
        }
    }    

    /**
     * The notification is fetched by id alone, so both its device and its owner are compared
     * before anything is returned.
     */
    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
        } catch (Exception e) {
        }
        return null;
    }    

    /**
     * Edits a zone notification after the device and owner check, then resends the zone and the
     * device's per-zone event flags through editZoneNotificationConfig.
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {
        try {
            String message = "";
            String insertId = "null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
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
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime = startTime + ":00";
                endTime = endTime + ":00";
                // a window that ends at or before its start spans midnight
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            boolean result = editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);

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
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }
        return null;
    }


	
	/**
	 * Creates a zone notification for the session user and returns its new id in InsertId. On
	 * failure InsertId is empty, and Message reports the failed insert.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(
			HttpServletRequest httpRequest, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = ((GarneTroUserInfo)session.getAttribute("userInfo"));
			String message="";
			
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(httpRequest.getParameter("deviceId"));
			int zoneId = Integer.parseInt(httpRequest.getParameter("zoneId"));
			boolean arrive = Boolean.parseBoolean(httpRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(httpRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(httpRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(httpRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(httpRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(httpRequest.getParameter("operatorB"));
			
			String phoneA = httpRequest.getParameter("phoneA");
			String phoneB = httpRequest.getParameter("phoneB");
			String mailA = httpRequest.getParameter("mailA");
			String mailB = httpRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(httpRequest.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(httpRequest.getParameter("days"));
			if(!allTime) {
				startTime = httpRequest.getParameter("startTime");
				endTime = httpRequest.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			
			// insertZoneNotificationConfig stores the row, links device and zone, updates the
			// per-zone flags, and sends the zone and the flags. Null means one of those steps
			// failed, but rows written before that step stay.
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
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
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
	 * Route version of the zone insert: the same parameters with routeId in place of zoneId, and
	 * the same InsertId rule.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest httpRequest, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = ((GarneTroUserInfo)session.getAttribute("userInfo"));
			String message="";
			
			boolean result = false;
			String insertId = "";
			
			int idDevice = Integer.parseInt(httpRequest.getParameter("deviceId"));
			int routeId = Integer.parseInt(httpRequest.getParameter("routeId"));
			boolean arrive = Boolean.parseBoolean(httpRequest.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(httpRequest.getParameter("leave"));
			
			boolean sendsms = Boolean.parseBoolean(httpRequest.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(httpRequest.getParameter("sendmail"));
			
			int operatorA = Integer.parseInt(httpRequest.getParameter("operatorA"));
			int operatorB = Integer.parseInt(httpRequest.getParameter("operatorB"));
			
			String phoneA = httpRequest.getParameter("phoneA");
			String phoneB = httpRequest.getParameter("phoneB");
			String mailA = httpRequest.getParameter("mailA");
			String mailB = httpRequest.getParameter("mailB");
			
			boolean allTime = Boolean.parseBoolean(httpRequest.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(httpRequest.getParameter("days"));
			if(!allTime) {
				startTime = httpRequest.getParameter("startTime");
				endTime = httpRequest.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime) {
					overnight = true;
				}
			}
			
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
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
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
	 * Deletes a zone notification after the device and owner check. When it was the last
	 * notification using that zone, deleteZoneNotification also removes the zone from the device.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest httpRequest) {
		try {
			String message="";
			String insertId = "null";
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(httpRequest.getParameter("notificationId"));
			int deviceId = Integer.parseInt(httpRequest.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)httpRequest.getSession(false).getAttribute("userInfo");
			ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			result = deleteZoneNotification(idNotification);
			
			
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";			
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId	 + "</InsertId>");
			if(result)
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
	 * Reuses the open results connection when the store reports it alive. Otherwise it connects
	 * with the MySQL JDBC driver class and the URL, user and password from distributionGroupInfo.
	 * Any exception, including a null distributionGroupInfo, reports false.
	 */
	public boolean validateAndConnectToResultsDB() {
		try {
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword );
		}
		catch(Exception e) {
			return false;
		}
	}
	/**
	 * Records a command for the device in the results database and, when urgent is true, writes it
	 * to the commands server at once. A transaction with several messages is sent part by part and
	 * stops at the first failure, leaving the earlier parts recorded. transactionId must parse as
	 * a long, or the method returns false.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try {
			
			if(!validateAndConnectToResultsDB())
				return false;
			
			long now = System.currentTimeMillis();
			// One timestamp and one UTC text serve every part of a multi-message transaction, so
			// all parts share the same creation time.
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			
			if(transactionInfo.hasMultiple) {
				// Each part becomes its own command row under the same external id. With
				// hasMultiple set and an empty list, nothing is sent and the result is true.
				for(int i=0; i< transactionInfo.multipleMessages.size(); i++) {
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(!sent)
						return false;
				}
				return true;
			}
			else {
				return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
			
			
		}
		catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * A non-urgent command is only inserted with status pending, and success means the insert
	 * returned an id. An urgent one is inserted as accepted, has its retry count incremented, and
	 * goes straight out through sendMessageNOW. Every call in this class passes urgent false.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry) {
		try {
			
			if(!urgent) {
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId == null)
					return false;
				
				return true;
				
			}
			else {
				// The id is assigned to an int, so a null id from the store throws here and the
				// method returns false.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);
				
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				// The line carries the store's row id and the retry choice: command C with row 42
				// and retry 1 becomes C transactionId=42 retry=true. Any retry other than 1 gives
				// retry=false.
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				
				return sendMessageNOW(fullMessage);
			}
		}
		catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Método usado para enviar un comando inmediatamente al servidor de mensajes de dispositivos. Si la conexión no es válida, se intenta abrir una nueva.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		// Writes one line to the commands server, reconnecting first when the socket fails its
		// checks. It returns false if no connection can be made or the write throws. The socket
		// stays open for later calls.
		try
		{
			if(!validateSocketConnection()) {
				if(!connectToDeviceMessagesServer())
					return false;
			}
			
			// write(int) keeps only the low eight bits of each char, so the text goes out as one
			// byte per character.
			for (int i = 0; i < textoAEnviar.length(); i++){
				streamOutput.write(textoAEnviar.charAt(i));
			}
			// A line feed, 0x0A, ends each message.
			streamOutput.write(0x0A);
			// flush is needed because the stream is buffered; without it the bytes could stay in
			// the buffer.
			streamOutput.flush();
			System.out.println("ESCRITO EL MENSAJE " + textoAEnviar );
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar );
			
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Closes the stream and the socket in separate tries, so a null or failed stream does not stop
	 * the socket close. It then installs a fresh unconnected Socket.
	 */
	public void closeConnection()
	{
		try
		{
			try
			{
				streamOutput.close();
			}
			catch(Exception e)
			{}
			try{
				conexionAlTerminal.close();
			}
			catch(Exception e)
			{}
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
		
	}
	
	
	/**
	 * Opens a new connection to the commands server. Any current one is closed first, the host
	 * comes from distributionGroupInfo, the connect waits up to 7000 ms, and reads time out after
	 * 60000 ms. The output stream is wrapped in a BufferedOutputStream for sendMessageNOW.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				// CERRAR CONEX
				closeConnection();
				
				// The name is resolved on every connect, so a changed commandsIp takes effect at
				// the next reconnect.
				InetAddress inet= InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress=new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
							
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				conexionAlTerminal.connect(socketAddress,7000);
				
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
				
				// The 60000 ms timeout applies only to reads, and this class only writes to the
				// socket.
				conexionAlTerminal.setSoTimeout(60000);
				
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
					
				return true;
			    							
				
			}
			catch(Exception e)
			{
				logger.error("Exception", e);
				// A failed connect leaves a fresh unconnected socket in place, so the next send
				// tries again.
				closeConnection();
				
				return false;
			}
		}
		catch(Exception  x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
			return false;
		}
			
			
	}
	
	
	/**
	 * Treats the socket as usable when it is bound, connected, not closed and its output is not
	 * shut down; otherwise it closes it and returns false. These flags describe the local socket,
	 * so a peer that has gone away can still pass until a write fails.
	 */
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal== null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			if((conexionAlTerminal.isOutputShutdown() == false) && (conexionAlTerminal.isConnected()) && (conexionAlTerminal.isClosed()== false) &&(conexionAlTerminal.isBound()))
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
		catch(Exception x)
		{
			closeConnection();
			
			return false;
		}
	}
	
	/**
	 * Checks the device, stores the panic button config and confirms it can be read back; nothing
	 * is sent to the device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice) {
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo== null)
			return false;
		
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		
		ST4940PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
			return false;
		
		return true;
	}
	
	
	
	/**
	 * Builds the call message, queues it with retry 1, and sets sendOK and sendTime only on
	 * success. A failed send therefore reports sendOK false and sendTime 0. A null message from
	 * the builder throws, and the method returns null.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(ST4940CallConfig callConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			
			// Both values are reset before sending, so a failed send reports false and 0 whatever
			// the builder set.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same build, queue and stamp pattern for the auto-answer setting.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(ST4940AutoAnswerCallConfig callConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same pattern; the message combines tracking, the speed alert and the allowed digital inputs.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(ST4940TrackingConfig trackingConfig, ST4940SpeedAlertConfig speedAlertConfig, ST4940DeviceInfo deviceInfo, Vector usedDigitalInputs) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, speedAlertConfig, deviceInfo, usedDigitalInputs);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same pattern for one digital output.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(ST4940DigitalOutputConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same pattern for harsh driving.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(ST4940HarshDrivingConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same pattern for crash detection.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(ST4940CrashDetectionConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Same pattern for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(ST4940IgnitionSensorConfig ignitionAlarmConfig, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo =messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same pattern, but with retry 0, which sendSingleCommand would render as retry=false on an
	 * urgent send.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(ST4940MotorDisableConfig motorDisableConfig, ST4940DeviceInfo deviceInfo) {
		try {
						
			TransactionInfo transactionInfo =messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Same pattern for the start/stop config.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(ST4940StartStopConfig config, ST4940DeviceInfo deviceInfo) {
		try {
			
			TransactionInfo transactionInfo =messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
			
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}
	
	/**
	 * Returns null when the results database cannot be reached; getXMLResultPointsWithinInterval
	 * turns that into a null reply.
	 */
	public ArrayList<ST4940ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			if(!validateAndConnectToResultsDB())
				return null;
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns an empty string for every event type, so every EventName element in this class is
	 * empty.
	 */
	public String getEventTypeName(int eventType) {
		
		
		return "";
	}
	
	
	/**
	 * Tries the exact-position query first. Only when that finds nothing does it run the store's
	 * general availability check with the same compareTime.
	 */
	@Override
	public ST4940ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		try {
			if(!validateAndConnectToResultsDB())
				return null;
			
			ST4940ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result != null)
				return result;
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Connects to the results database if needed and returns the newest exact position, using
	 * compareTime as the cutoff, or null.
	 */
	@Override
	public ST4940ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if(!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e) {
			return null;
		}
	}



	// ///////NOTIFICATION ZONES//////////////////////
	// //////////////////////////
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,
			boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB) {
		// Saves the edited zone notification and brings the device into line with it. It
		// recomputes the zone's arrive and leave flags over all of the zone's notifications, makes
		// sure the device-zone link and the per-zone config row exist and hold those flags,
		// resends the zone, then sends the flags. A null notif throws when the flags are computed,
		// and that exception reaches the caller.
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB,
				operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;

		ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		// True when any notification of this zone and device wants arrive events. The device gets
		// the union of all notifications as one pair of flags per zone.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);

		if (notif == null)
			return false;

		/********* aca me aseguro de que este la relacion entre el device y la zona en la DB comun ***************/
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
			return false;

		/********* aca compruebo si existe la configuracion en el device, y si no existe la inserto ***************/
		/********* la configuracion de eventos a enviar en el device es un flag comun a todas las notificaciones de la zona ***************/
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;

		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
			return false;

		ST4940DeviceInfo deviceBasicInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
			return false;

		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);

		// The zone send result is not checked, so the flags are still sent even if the zone fails
		// to go out.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		// Flags the zone notification config as needing delivery before it is sent.
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
			return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK)
			return false;

		// Status 1 is recorded after a successful send; the method returns true either way.
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime,
				notifTransaction.transactionId))
			return true;

		return true;
	}

	/**
	 * Sends a zone's arrive and leave flags to the device, queued with retry 1. sendOK and
	 * sendTime are set only on success, and a builder failure gives null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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

	// //////NOTIFICACIONES ZONE///////////////////


	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) 
	{
		// synchronized makes inserts on this controller run one at a time, so two inserts cannot
		// interleave their flag recomputation and sends. The steps: check the zone exists, insert
		// the active row, reload it, link device and zone, store the recomputed per-zone flags,
		// send the zone, then send the flags. Rows written before a failing step are not removed.
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info is read through the builder's modelDBMethods. A missing device throws
			// when its id is used below, so the method returns null after the rows are already
			// written.
			ST4940DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null)
				return null;

			String status = "active";

			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null)
				return null;

			ST4940ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			/********* aca me aseguro de que este la relacion entre el device y la zona en la DB comun ***************/
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
				return null;

			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

			/********* aca compruebo si existe la configuracion en el device, y si no existe la inserto ***************/
			/********* la configuracion de eventos a enviar en el device es un flag comun a todas las notificaciones de la zona ***************/
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;

			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
				return null;

			/// envio la zona al dispositivo antes de la configuracion de la notificacion
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);

			if (!notifTransaction.sendOK)
				return null;

			// Returns the new id whether or not the sent flag could be recorded.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime,
					notifTransaction.transactionId))
				return notificationId;

			return notificationId;
		}
		catch (Exception e) {
			return null;
		}
	}

	// ////////////ZONE///////

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		// Marks the zone config as needed, sends it, and on success records status 1 with the send
		// time and transaction id. There is no try here, so a missing device or a null transaction
		// throws to the caller. Both zone notification paths above ignore the boolean result.
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);

		/********* aca marco que hay que enviarle la config de la zona al dispositivo el dispositivo ***************/
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);

		if (!transactionInfo.sendOK)
			return false;

		/********* aca marco que hay que enviarle la config de la zona al dispositivo el dispositivo COMO HECHO ***************/
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}

	/**
	 * Special zones go out as polygons, and the others as circles with center latitude, longitude
	 * and radius as text. The message is queued with retry 1, and a null from the builder returns
	 * null before anything is sent.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			/********* las zonas especiales son poligonos, las demas circulos ***************/
			if (zoneInfo.isSpecialZone) {
				// The two replaces turn the stored polygon into colon pairs separated by commas:
				// 1.5,2.5 3.5,4.5 first becomes 1.5:2.5 3.5:4.5 and then 1.5:2.5,3.5:4.5. Swapping
				// the two steps would turn every separator into a colon.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null)
					return null;
			}
			else {
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(),
						zoneInfo.longitude.toString(), zoneInfo.radius.toString());

				if (transactionInfo == null)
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
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	

	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		// Removing a zone from a device also removes every notification on it.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}



	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) 
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	// ///Borrado//////

	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		// Removes everything for the zone on this device: its notifications, both relation rows,
		// the flags on the device and the zone itself, then marks the zone flag with status 5.
		// Database rows go before any command is sent. The result is true once the device is
		// found, whatever the sends report, and a null delete transaction throws out of the
		// method.
		ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;

		appManager.devicesAdministration.getZoneInfo(idZone, true);

		/******* marco que se borre todo lo que hay de la zona y la marco como a eliminar ****/
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

		// The flags are removed from the device before the zone, and that result is not checked.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);

		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);

		// Status 5 is recorded with the delete send's time and id, so a failed send still records
		// status 5, with send time 0.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	/**
	 * Sends the delete of the zone's flags and records status 5 only when the send succeeded.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return false;
	}

	/**
	 * Builds and queues the flag delete with retry 1; the result is null if the builder returns
	 * null or anything throws.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null)
				return null;

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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
	 * Builds and queues the zone delete with retry 1; sendOK and sendTime are set only on success.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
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

	// funcion para borrar una notificacion (ponerla como a borrar) y si era la ultima notificacion con esa zona, borrar la zona y borrarla del dispositivo
	// tanto notificacion como zona
	public boolean deleteZoneNotification(int notificationId) {
		// The notification is read before it is deleted, so its device and zone are still known
		// afterwards. A missing notification throws on its fields, and the method returns false.
		try {
			ST4940ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			if (!modelDBMethods.deleteZoneNotification(notificationId))
				return false;

			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);

			// An empty list means no notification for this device uses the zone any more.
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

			if (notifications.size() == 0) {
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				// deleteZoneAndNotificationFromDevice repeats these relation deletes and then
				// sends the delete commands.
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);

				/********* marcar que se elimino ***************/
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Resends every zone the device uses, one at a time. A zone that fails is logged and the
	 * others continue. It shares this controller's lock with the insert and the other bulk resend.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (Integer) zonesIds.elementAt(i);

					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);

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

	/**
	 * Resends the arrive and leave flags for every zone the device uses, computed fresh from its
	 * notifications, and records status 1 for each one sent. Zone shapes are not sent here;
	 * sendAllZonesADeviceMustHave does that.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			ST4940DeviceInfo deviceInfo = modelDBMethods.getST4940DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);

					if (notifTransaction.sendOK) {
						modelDBMethods
								.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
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
	 * Queues a position request with retry 0. On success sendTime is set 40000 ms before now, so a
	 * position stamped up to 40 seconds before the send still compares as later than sendTime.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}

			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	// //////////DISTANCE NOTIFICATIONS//////////////////
	public StringBuffer makeDistanceNotificationConfigXML(ST4940DistanceNotificationConfig notif) {
		// AlertDistance is stored in meters and written divided by 1000, so 5000 becomes 5.0.
		// AlertToShow and UnitsToShow keep the user's own value and units.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue() / 1000.0 + "]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
			xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
			xml.append("</Notification>");
			return xml;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wrapper for code 115. type selects the list, as PARTIAL or TOTAL does in getXMLGetAllNotifs,
	 * and is passed as read.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");

			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists the user's active distance notifications of one type; entries that fail are skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type) {
		try {
			StringBuffer xml = new StringBuffer();

			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					ST4940DistanceNotificationConfig notif = (ST4940DistanceNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML == null) {
						continue;
					}
					xml.append(resultXML);
				}
				catch (Exception e) {
				}
			}

			xml.append("</Notifications>");
			return xml;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Ownership check as elsewhere: missing or foreign notifications give null.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			ST4940DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts a distance to meters: mi times 1609.344, km times 1000, yd times 0.9144, and m
	 * unchanged. Example: 3 yd gives 2.7432 m. Matching is exact and case-sensitive; any other
	 * unit, or a null unit, returns null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow) {
		try {
			if (unitsToShow.equals("mi")) {
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m")) {
				return value;
			}
			else if (unitsToShow.equals("km")) {
				Double valueInMeters = value * 1000.0;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("yd")) {
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
		}
		catch (Exception e) {
			return null;
		}
		return null;
	}



	/**
	 * Adds a distance notification for the session user. The alert distance arrives as value-units
	 * and is stored in meters, with the entered form kept as well. The partial counter starts at
	 * 0, with no mail sent, and counts from now. InsertId stays the text null even though the
	 * store returns the new id.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(javax.servlet.http.HttpServletRequest request,
			javax.servlet.http.HttpSession session) {
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");		

			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");

			// alertDistance comes as "<value>-<units>"
			String alertDistanceString=request.getParameter("alertDistance");
			// Example: 10-km gives distanceToShow 10, units km and alertDistance 10000. A negative
			// value cannot be sent, because the dash is the separator and the empty first part
			// fails to parse.
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			// Unknown units give a null alertDistance, which is passed to the store as null.
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			String time=request.getParameter("time");
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			Integer resultId=this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);			
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if (resultId!=null) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (resultId!=null) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Edits the name, mails and alert distance of an owned distance notification, and sets
	 * sentMail back to false.
	 */
	public String getXMLEditDistanceEventNotificationConfig(javax.servlet.http.HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4940DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(idDevice,notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			String name=request.getParameter("name");		

			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			boolean sentMail=false;
			boolean result=this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if (result==true) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result==true) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes an owned distance notification.
	 */
	public String getXMLDeleteDistanceNotificationConfig(
			javax.servlet.http.HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4940DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(idDevice,notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			boolean result=this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if (result==true) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result==true) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Resets the partial counter of an owned distance notification, passing the request's time
	 * text and the current time.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(
			javax.servlet.http.HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4940DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(idDevice,notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			String time=request.getParameter("time");
			
			
			boolean result=this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if (result==true) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result==true) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Marks the route config as needed, sends it, and records status 1 on success. A missing
	 * device or a null transaction throws to the caller.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId) {
		ST4940DeviceInfo deviceInfo = modelDBMethods
				.getST4940DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (transactionInfo.sendOK == false)
			return false;
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,
				routeInfo.routeId, 1, transactionInfo.sendTime,
				transactionInfo.transactionId);
		return true;
	}

	/**
	 * Sends the route line and its width, queued with retry 1.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,
			ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// coordinates go as "lat:lon" pairs separated by commas
			String line = routeInfo.lineCoordinates.replace(",", ":");
			// The comma replace must run first. 1,2 3,4 becomes 1:2 3:4 and then 1:2,3:4; in the
			// reverse order the commas added between points would also become colons.
			line = line.replace(" ", ",");
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo,
					routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo == null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	 * Route version of insertZoneNotificationConfig with the same step order, but not
	 * synchronized. Rows written before a failing step stay.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB, int userId) {
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST4940DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = appManager.devicesAdministration
					.getRouteInfo(routeId, true);
			if (routeInfo == null)
				return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(
					deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA,
					operatorA, phoneB, operatorB, mailA, mailB, days, overnight,
					allTime, startTime, endTime, userId, status);
			if (notificationId == null)
				return null;
			ST4940RouteNotificationConfig insertedNotif = modelDBMethods
					.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
				return null;
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(
					insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(
					insertedNotif.routeId, insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
					insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
				return null;
			if (!modelDBMethods.editConfigInDeviceOfRouteNotification(
					insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent))
				return null;
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
					insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (notifTransaction.sendOK == false)
				return null;
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(
					insertedNotif.deviceId, insertedNotif.routeId, 1,
					notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends a route's arrive and leave flags with retry 1; null if the builder fails.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,
			boolean arrive, boolean leave, ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(
					routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	 * Edits a route notification after the device and owner check; the time window follows the
	 * same HH:MM and overnight rule.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(
			javax.servlet.http.HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request
					.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4940RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600
						+ Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600
						+ Integer.parseInt(splittedEndTime[1]) * 60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				// the time window crosses midnight
				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			boolean result = editRouteNotificationConfig(notificationId, arrive,
					leave, sendsms, sendmail, days, overnight, allTime, startTime,
					endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result == true)
				message = "OK";
			else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result == true)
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

	/**
	 * Saves the edit, then recomputes the route's arrive and leave flags across all its
	 * notifications, ensures the link and the per-route config row, and resends the route and the
	 * flags. It returns true after a successful flag send, whether or not the sent status is
	 * recorded.
	 */
	public boolean editRouteNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB) {
		if (!modelDBMethods.editRouteEventNotificationConfig(notificationId,
				arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB,
				operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		ST4940RouteNotificationConfig notif = modelDBMethods
				.getRouteNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(
				notif.routeId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(
				notif.routeId, notif.deviceId);
		if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
			return false;
		if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		if (!modelDBMethods.editConfigInDeviceOfRouteNotification(
				notif.deviceId, notif.routeId, arriveEvent, leaveEvent))
			return false;
		ST4940DeviceInfo deviceBasicInfo = modelDBMethods
				.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null)
			return false;
		GarneTroUserRoute routeInfo = appManager.devicesAdministration
				.getRouteInfo(notif.routeId, true);
		// The route send result is not checked.
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
				notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (notifTransaction.sendOK == false)
			return false;
		if (modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,
				notif.routeId, 1, notifTransaction.sendTime,
				notifTransaction.transactionId))
			return true;
		return true;
	}

	/**
	 * Deletes a route notification after the device and owner check; removing the last one on a
	 * route also removes the route from the device.
	 */
	@Override
	public String getXMLDeleteRouteNotification(
			javax.servlet.http.HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification = Integer.parseInt(request
					.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request
					.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			ST4940RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			ST4940DeviceInfo deviceInfo = modelDBMethods
					.getST4940DeviceInfoWithCommunicationParameters(deviceId);
			result = deleteRouteNotification(idNotification);
			if (result == true)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result == true)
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
	 * Reads the notification before deleting it, so its device and route remain known. When no
	 * notification still uses the route, the relations are removed and the delete commands sent.
	 * Any exception prints a stack trace and returns false.
	 */
	public boolean deleteRouteNotification(int notificationId) {
		try {
			ST4940RouteNotificationConfig notif = modelDBMethods
					.getRouteNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			ST4940DeviceInfo deviceInfo = modelDBMethods
					.getST4940DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods
					.getNotificationsIdsThatUseARoute(notif.deviceId,
							notif.routeId);
			// last notification using the route: remove the route as well
			if (notifications.size() == 0) {
				modelDBMethods.deleteDeviceRouteNotificationRelation(
						notif.deviceId, notif.routeId);

				dataBaseController.deleteDeviceRouteRelation(notif.deviceId,
						notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice,
						notif.routeId);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes all route notifications and relation rows, sends the flag delete and the route
	 * delete, and records status 5. It returns true once the device exists, whatever the sends
	 * report.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,
			int routeId) {
		ST4940DeviceInfo deviceInfo = modelDBMethods
				.getST4940DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;
		GarneTroUserRoute route = appManager.devicesAdministration
				.getRouteInfo(routeId, true);
      modelDBMethods.deleteAllRouteNotifications(deviceId,routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);

		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(
				routeId, deviceInfo);
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,
				routeId, 5, transactionInfo.sendTime,
				transactionInfo.transactionId);
		return true;
	}

	/**
	 * Records status 5 for the route flags only when the delete send succeeded.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId,
			ST4940DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(
					routeId, deviceInfo);
			if (transactionInfo == null)
				return false;
			if (transactionInfo.sendOK == false)
				return false;
			else {
				modelDBMethods.changeSendRouteNotifFlagAndStatus(
						deviceInfo.idDevice, routeId, 5,
						transactionInfo.sendTime,
						transactionInfo.transactionId);
				return true;
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Builds and queues the route flag delete with retry 1; null when the builder gives nothing or
	 * anything throws.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,
			ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// sending the command
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId,deviceInfo);
			// si hay error retorno nulo, ver debug al builder para saber que
			// paso
			if (transactionInfo == null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
	 * Builds and queues the route delete with retry 1; sendOK and sendTime are set only on
	 * success.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,
			ST4940DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId,
					deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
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
     * Wrapper for the session user's route notifications; failures give null.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{

			GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e){
			return null;
		}
	}

    /**
     * Lists the user's active route notifications for the device, each as a
     * RouteNotificationConfig element; entries that fail are skipped.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
		try{

			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);

			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");

			for(int i = 0; i < notifications.size(); i++)
				try{
					ST4940RouteNotificationConfig notif = (ST4940RouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){;}

			xml.append("</RouteNotificationsConfigs>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Route name and color are written without CDATA, and a null routeInfo throws, so the entry is
	 * dropped.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(ST4940RouteNotificationConfig notif){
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
	 * Fetched by notification id alone, so both the device and the owner are compared before
	 * returning.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
		try{

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			ST4940RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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
	 * Wrapper for code 4; a null result is logged, and the reply is null.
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
	 * Reports the last keepalive time, its text in the device's offset, how long ago it was, and a
	 * status. Status is OK when the difference is below 3,700,000 ms, one hour plus 100 seconds. A
	 * keepalive 50 minutes ago (3,000,000 ms) is OK; one 62 minutes ago (3,720,000 ms) is FAIL.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice){
		try{

			if(!validateAndConnectToResultsDB()) return null;

			long now = System.currentTimeMillis();

			// Device info is used only for its offset, and only when a keepalive exists.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			
			String status = "FAIL";
					
			String dateString = "";
			
			long timeDifference = now - lastKeepAlive;

			// A value of 0 or less means no keepalive is known: status stays FAIL, the text is
			// empty, and with 0 the difference equals the current time in milliseconds.
			if (lastKeepAlive > 0){

				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				
				//OK when the last keepalive arrived within one hour plus a small margin
				if(timeDifference < 3600 * 1000 + 100000)
					status = "OK";
				
			}

			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);

		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
		try{

			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
						
			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status + "]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
			
			xml.append("</LastKeepAlive>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeServiceXML(ST4940Service service){
		try{

			StringBuffer xml = new StringBuffer();

			xml.append("<Service>");

			xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<Description><![CDATA[" + service.description + "]]></Description>");

			xml.append("</Service>");

			return xml;
		}
		catch(Exception e){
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
	 * Lists the services allowed for the device. Entries that fail are skipped, while a null
	 * vector makes the whole block null.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId){
		try{

			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
				
			StringBuffer xml = new StringBuffer();

			xml.append("<Services>");

			for(int i = 0; i < allowedServices.size(); i++)
				try{
					ST4940Service service = (ST4940Service) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){;}

			xml.append("</Services>");

			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Every field except DeviceId is wrapped in CDATA and written as stored, without unit or
	 * percentage conversion.
	 */
	public StringBuffer makeXMLAnalogFuelRead(ST4940AnalogFuel fuelRead){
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
	 * Returns the newest fuel read from the last 3 days; 259200000 is 3 times 86,400,000 ms. No
	 * read in that window gives a null reply, not an empty element.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
		try{

			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			long minTime = System.currentTimeMillis() - 259200000L; //Last 3 days
			
			ST4940AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			
			if(analogFuelRead == null) return null;

			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);

			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists the fuel reads from the last interval minutes: 90 gives a 5,400,000 ms window.
	 * interval is parsed as an int and widened to long before the multiplication. There is no
	 * per-entry try, so one bad entry fails the whole reply.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
		try{

			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));  //In minutes
			
			long to = System.currentTimeMillis();
			long from = to - interval * 60L * 1000L;
			
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i = 0; i < reads.size(); i++){
				ST4940AnalogFuel read = (ST4940AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null) xml.append(aux);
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
	 * Same window rule as the fuel reads, applied to fuel alerts; the root element is also
	 * FuelReads.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
		try{

			if(!validateAndConnectToResultsDB()) return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));  //In minutes
			
			long to = System.currentTimeMillis();
			long from = to - interval * 60L * 1000L;
			
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i = 0; i < reads.size(); i++){
				ST4940AnalogFuel read = (ST4940AnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null) xml.append(aux);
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
	 * Special reports are chosen by customer and model; the combined page passes both from the
	 * device's basic info.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
		try{
		
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);

			return makeXMLAllSpecialReports(specialReports);
		}catch(Exception e){	return null; }
	}

	/**
	 * Entries that fail are skipped, while a null vector makes the whole block null.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
		try{
		
			StringBuffer xml = new StringBuffer();

			xml.append("<SpecialReports>");

			for(int i=0; i < specialReports.size(); i++)
				try{
					SpecialReport report = (SpecialReport) specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){;}

			xml.append("</SpecialReports>");

			return xml;
		}catch(Exception e){	return null; }
	}

	/**
	 * Description is written without CDATA, unlike the two names.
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
		}catch(Exception e){	return null; }
	}
	
	/**
	 * Bulk zone notification insert that uses mail only: SMS is off, phones are empty and
	 * operators are 0. The time window follows the same HH:MM and overnight rule, with the full
	 * day when allTime is set. A null idDevice or zoneId throws on unboxing, and the reply is
	 * null.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId,  boolean arrive, 
		boolean leave, String mailA, String mailB, boolean allTime, String startTime, 
		String endTime, int days){
		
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
		
		
			if (!allTime)
			{
				String[] splittedStartTime;
				String[] splittedEndTime;
						
				splittedStartTime = startTime.split(":");
				splittedEndTime = endTime.split(":");
								
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + 
									Integer.parseInt(splittedStartTime[1]) * 60;
									
				int secondsEndTime =  Integer.parseInt(splittedEndTime[0]) * 3600 + 
									Integer.parseInt(splittedEndTime[1]) * 60;
								

				startTime = startTime + ":00";
				endTime = endTime + ":00";
								
				if (secondsStartTime >= secondsEndTime) 
					overnight = true;
											
			} else {
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
			
			// Goes through the same synchronized insertZoneNotificationConfig as the single
			// insert, so each call sends the zone and its flags to the device.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, 
				sendsms, sendmail, days, overnight, allTime, startTime, endTime,
				phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			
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
			// Let's write XML result!
							
			StringBuffer xml = new StringBuffer("<AdminResult>");

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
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
