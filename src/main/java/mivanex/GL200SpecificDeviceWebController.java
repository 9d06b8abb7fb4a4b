package mivanex;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/*
 * Handles web requests for GL200 devices: routes each specific action to the
 * XML builder that reads or edits the device configuration.
 */
public class GL200SpecificDeviceWebController extends GenericDeviceWebController{

	/**
	 * Log4j logger for this class; dispatch codes, socket steps and each written command are
	 * logged at debug level, and many handlers log caught exceptions at error level.
	 */
	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);	
	
	 
	/**
	 * Data access for device settings and for zone, route, event and distance notifications in the
	 * main database; the constructor also hands this instance to the message builder.
	 */
	public GL200DBMethods modelDBMethods;
	/**
	 * Handle on the results database, which holds positions, keepalives, command and health
	 * histories, input notifications and fuel reads; it is created unconnected, connected on first
	 * need by validateAndConnectToResultsDB and disconnected by releaseResources.
	 */
	public GL200DBMethods_Results resultsDB;
	/**
	 * Builds the command text for each device operation and returns it inside a TransactionInfo,
	 * whose messageInFormat is what sendMessage writes to the socket.
	 */
	GL200SpecificMessageBuilder messageBuilder;
	
	/** Conexion al terminal */
	public Socket conexionAlTerminal = new Socket();
    /**
     * Buffered output of the current socket; it stays null until connectToDeviceMessagesServer
     * succeeds, and closeConnection closes it but keeps the reference.
     */
    public BufferedOutputStream streamOutput = null;
	/**
	 * Application controller; this class uses its serverName, its dataBaseController and its
	 * devicesAdministration, which supplies zone, route and reminder data.
	 */
	GarneTroAppController appManager;
	/**
	 * Main database controller, used for the distribution group lookup, need-config flags,
	 * sent-status updates, device-zone and device-route relations, and cell lookups.
	 */
	GarneTroDataBaseController dataBaseController;
	
	/**
	 * Set by setDeviceDistributionGroup; it supplies the results database URL, user and password
	 * and the commands server address and port. It stays null until that lookup succeeds, and
	 * until then every attempt to reach either the database or the server fails through a caught
	 * exception.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	
	/**
	 * Wires the collaborators only; neither the results database nor the socket is opened here.
	 */
	public GL200SpecificDeviceWebController(GarneTroAppController theAppManager, GarneTroDataBaseController theDataBaseController) {
		super();
		appManager = theAppManager;
		dataBaseController = theDataBaseController;
		
		// A fresh results handle without a connection; the first handler that needs it calls
		// validateAndConnectToResultsDB.
		this.resultsDB = new GL200DBMethods_Results();
		this.modelDBMethods = new GL200DBMethods(theDataBaseController);
		// The message builder receives the database controller, the same modelDBMethods instance
		// and the application's server name.
		this.messageBuilder = new GL200SpecificMessageBuilder(theDataBaseController, modelDBMethods,appManager.serverName);
	}
   
	/**
	 * Looks up the distribution group named by the device's messageDistributor and keeps it for
	 * later connections. Because the exception is swallowed, a failed lookup leaves the previous
	 * value in place, which is null on a new controller.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceObject){
		try{
			distributionGroupInfo = this.dataBaseController.getDistributionGroupInfo(deviceObject.messageDistributor);
		}	
		catch(Exception e){
			
		}
	}

	/**
	 * Dispatches a write request on specificAction. Codes below 100 change device settings and
	 * send commands; 100 to 105 insert notification configs, 109 to 115 edit them, and 119 to 127
	 * delete or reset them. Unknown codes and any exception while parsing or handling give null.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session,int deviceId) {
		
		try {

			// A missing or non-numeric specificAction throws here, and the catch at the end turns
			// that into a null response.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch(specificAction) {
				case 1:	return getXMLEditIgnitionAlarmConfig(request);
				case 2:	return getXMLEditMotorDisableConfig(request);
				case 10:return getXMLEditMovementAlarmConfig(request);
				case 20:return getXMLEditPanicButtonAlarmConfig(request);
				case 30:return null;
				case 40:return getXMLEditCallConfig(request);
				case 45:return getXMLEditAutoAnswerCallConfig(request);
				case 50:return getXMLEditTrackingConfig(request);
				case 60:return getXMLEditSpeedAlertConfig(request);
				case 70:return getXMLEditDistanceMeterConfig(request);
				case 100:			  return getXMLInsertNewDeviceEventNotificationConfig(request, session);				
				case 101:			  return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				case 102:			  return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				case 103:			  return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				case 105:			  return getXMLInsertNewDistanceEventNotificationConfig(request, session);
				case 109: 		  return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110: 		  return getXMLEditDeviceEventNotificationConfig(request);
				case 111: 		  return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				// Code 112 edits the digital input event itself (its given name and active flag),
				// not a notification attached to it.
				case 112: 		  return getXMLEditDeviceDigitalInputEvent(request);
				case 113: 		  return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 115: 		  return getXMLEditDistanceEventNotificationConfig(request);
				case 119:		return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120:		return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121:		return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 123:		return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				case 125:		return getXMLDeleteDistanceNotificationConfig(request);
				// Code 127 resets the partial distance counter of a distance notification rather
				// than deleting the notification.
				case 127:		return getXMLDeleteResetPartialDistanceNotification(request);	
				default: return null;
			}	
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	

	/**
	 * Closes the socket first, then disconnects the results database; closeConnection catches its
	 * own errors, so the disconnect still runs after a socket problem.
	 */
	@Override
	public void releaseResources()
	{
		try 
		{
			closeConnection();
			resultsDB.desconectar();
		} 
		catch (Exception e) 
		{
		}
	}
	
	
	

	/**
	 * Dispatches a read request on specificAction. Code 0 returns the whole device view and single
	 * codes return one setting block. Codes 100 to 105 return one notification, 110 to 115 return
	 * lists, and 700 to 702 return fuel data. Unknown codes and any exception give null.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session,int deviceId) {
		
		try {

			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction) {
				case 0: return getXMLGetAllDeviceConfig(request, session);
				case 1:	return getXMLGetIgnitionAlarmConfig(request);
				case 2:	return getXMLGetMotorDisableConfig(request);
				case 3:	return getXMLGetIgnitionCommandsHistory(request);				
				case 10:	return getXMLGetMovementAlarmConfig(request);
				case 20:return null;
				case 4:return getXMLGetLastKeepalive(request);
				// Code 30 answers with the long stop block taken from the start/stop config,
				// through getXMLGetIdleTimeAlarmConfig.
				case 30:return getXMLGetIdleTimeAlarmConfig(request);
				case 40:return getXMLGetCallConfig(request);
				case 45:return getXMLGetAutoAnswerCallConfig(request);
				case 50:return getXMLGetSpeedAlertConfig(request);
				case 60:return getXMLGetTrackingConfig(request);
				case 70:return getXMLGetDistanceMeterConfig(request);
				case 100:			  return getXMLGetNotificationConfig(request);
				case 101:			  return getXMLGetDigitalInputNotificationConfig(request);
				case 102:			  return getXMLGetDigitalInputEventConfig(request);
				case 103:			  return getXMLGetAnalogInputNotificationConfig(request);
				case 104:			  return getXMLGetOTHERNotificationConfig(request);
				case 105:			  return getXMLGetDistanceNotificationConfig(request);
				// Codes 110 to 115 list entries of the session user, which is why these handlers
				// receive the session as well as the request.
				case 110:		return getXMLAllNotificationsConfig(request, session);
				case 111:		return getXMLAllDigitalInputNotificationsConfig(request, session);
				case 112: return getXMLAllDigitalInputEnabledEvents(request, session);
				case 113:		return getXMLAllAnalogInputNotificationsConfig(request, session);
				case 114:		return getXMLAllOTHERNotificationsFromASource(request, session);
				case 115:		return getXMLAllDistanceNotificationsConfig(request, session);
				case 12:return getXMLGetConnectionHealthHistory(request);
				// Code 5 returns only the notifications part of the full device view built for
				// code 0.
				case 5:	return getXMLGetAllNotifs(request,session);					
				case 500: return getXMLAllowedServices(request, session);
				
				// Codes 700 to 702 read the results database: the latest fuel read of the last
				// three days, all reads of the last interval minutes, and the fuel alerts of the
				// same span.
				case 700: return getXMLGetLastAnalogFuelRead(request);
				case 701: return getXMLFuelReadsWithinInterval(request);
				case 702: return getXMLFuelAlertsWithinInterval(request);
				default: return null;
			}	
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	

	/**
	 * Changes the auto-answer setting from the enabled and mode parameters and reports the outcome
	 * in an AdminResult block: Message OK with OperationResult true, or ERROR with false.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			// InsertId carries the literal text null, because an edit creates no row with an id to
			// report.
			String insertId = "null";
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			int mode = Integer.parseInt(request.getParameter("mode"));
			
			// No phone list is read from the request; the empty string is what gets stored.
			String phones = "";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			// Stores, flags and sends the new setting in one call; false comes back when any of
			// those steps fails, and the steps already done are not undone.
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			// The message text and the OperationResult element report the same outcome, once as OK
			// or ERROR and once as true or false.
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Changes the call setting (the enabled flag and phoneToCall) and answers OK or ERROR; a
	 * missing phoneToCall reaches the database as null.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			String phoneToCall = request.getParameter("phoneToCall");
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			// The edit is stored before the command is sent, so a failed send still leaves the new
			// value in the database while the answer reads false.
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Turns tracking on or off. The stored tracking config is loaded, and its enabled,
	 * reportMovement and reportNonMovement fields all take the requested value before the object
	 * is stored and sent.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			boolean result = false;
			
			// A device without a tracking row gives null here; the field assignments below then
			// throw, and the handler answers null.
			GL200TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			
			// One value drives all three fields, e.g. enabled=0 turns off tracking and both
			// movement and non-movement reports.
			trackingConfig.enabled = enabled;
			trackingConfig.reportMovement = enabled;
			trackingConfig.reportNonMovement = enabled;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
			// The GPS mode follows the speed alert: it is 2 when that alert is enabled and 1
			// otherwise, e.g. an enabled speed alert makes tracking go out with gpsMode 2.
			int gps_mode = 1;
			
			GL200SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(speedAlertConfig.enabled == 1)
				gps_mode = 2;
				
			trackingConfig.gpsMode = gps_mode;
				
			// Only the enabled value is written to the database, but the whole modified object,
			// including gpsMode and both report flags, is sent to the device.
			result = editDeviceTrackingProperties(idDevice,trackingConfig);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	/**
	 * Changes the speed alert from enabled plus a speed parameter shaped as value-units. The value
	 * is converted to km/h for the device, while the typed value and units are kept for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText  = request.getParameter("speed");
			
			// For speed "100-mph", speedSplit is ["100", "mph"]; a value without a dash fails on
			// speedSplit[1], and the handler answers null.
			String speedSplit[] = speedText.split("-");
			
			int speedToShow  = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			
			// "100-mph" gives 161 km/h and "90-km/h" gives 90. Any other unit gives null, which
			// throws when unboxed into int, so the handler answers null.
			int speed = getSpeedInKMH(speedToShow,unitsToShow);
			
			
			// The stored config object is passed in and changed by editDeviceSpeedAlertProperties
			// before it is sent.
			GL200SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig,speedToShow,unitsToShow);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	/**
	 * Builds a minimal TrackingConfiguration block with the device id and enabled flag; the
	 * TrackingConfig block of makeXMLTrackingConfig has only the enabled flag. Any failure, such
	 * as a missing row, gives null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try {
				
			GL200TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>"); 
			
			//Base
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	/**
	 * Turns the ignition alarm on or off and answers OK or ERROR; the enabled value is passed on
	 * as parsed, without a range check.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceIgnitionProperties(idDevice, enabled);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
		
	/**
	 * Changes the motor disable setting. Unlike the other edits this one also needs the results
	 * database, because each send attempt is logged there as SENT or NOT SENT.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
						
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceMotorDisableConfig(idDevice, enabled);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	

	/**
	 * Builds the full device view inside AllInfo: a DeviceConfig block filled section by section
	 * according to the user's privileges, followed by the allowed services and the notifications.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			
			// The user comes from the session attribute userInfo; without it the cast gives null,
			// a later dereference throws, and the error is logged before null is returned.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// The privileges decide which sections appear: viewBasicConfig, viewAdvancedConfig and
			// reports.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			// Device basic info supplies clientId and model, which select the special reports
			// section.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");  
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
		
			
			// Basic section: speed alert, tracking and last keepalive. A section builder that
			// returns null is left out, so one failing part does not fail the whole view.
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
			

			// Advanced section, in this order: ignition, motor disable, call, auto-answer,
			// distance meter, long stop, movement alarm, then the enabled digital and analog
			// inputs.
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
								
				
				aux= getXMLGetMovementAlarmConfig(idDevice);
				if(aux != null)	
					xml.append(aux);
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux != null)	
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux != null)	
					xml.append(aux);
			}//end if viewAdvancedConfig
			
			// Special reports are chosen by customer id and device model.
			if(privileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)	
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			
			// Services and notifications go outside DeviceConfig and are not gated by the
			// privileges above; getXMLGetAllNotifs checks its own privileges section by section.
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));			
			
			xml.append("</AllInfo>");
						
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	

	/**
	 * Request wrapper that returns only the notifications part, for the session user and the
	 * deviceId parameter; any failure is logged and gives null.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));	

			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e) 
		{
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Builds the DeviceNotitications block for one device and user. Each section appears only
	 * under its privilege, and a list that fails to build is left out instead of failing the
	 * block. Any other exception is logged and gives null.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
		
			StringBuffer aux = null;
			
				
			//-----------
			//Basic
			//----------
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				
				// The basic, digital, analog and reminder sections share one gate: any of the
				// status, limits or security notification privileges.
				xml.append("<Basic>");
				
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				xml.append("</Basic>");
					
				
			//-----------
			//Digital
			//----------	
				xml.append("<DigitalInputs>");
				
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				xml.append("</DigitalInputs>");
			
			//-----------
			//Analog
			//----------	
				xml.append("<AnalogInputs>");
				
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				// After the analog section closes, the reminders for this user and device are
				// appended as ready-made XML from devicesAdministration, with no wrapper tag of
				// their own.
				xml.append("</AnalogInputs>");
				
			//-----------
			//Reminders
			//----------	
				
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
				
			}
			
			//-----------
			//Distance
			//----------	
			if(privileges.configDistanceNotif){
				// Distance notifications are listed twice, once per type string: PARTIAL inside
				// Partial and TOTAL inside Total.
				xml.append("<Distance>");
				
				xml.append("<Partial>");										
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
				
			//-----------
			//Zones and routes
			//----------	
			if(privileges.configZoneNotif){
				// Zone and route notification lists share the configZoneNotif privilege.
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
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Reads deviceId and returns the ignition block; a null block makes toString throw, and the
	 * handler logs the error and returns null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}

	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		try {
			// A device without an ignition row gives null, which is logged at debug level and
			// passed on so the full view can drop the section.
			GL200IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
		
	}
	

	
	//------------------------------------------------------------------------------------------

	public  StringBuffer makeXMLIgnitionAlarmConfig(GL200IgnitionSensorConfig config){
		// Wraps the ignition enabled flag in IgnitionAlarmConfig; any failure is logged and gives
		// null.
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	//--------------------------------------------------------------------------------------------------------
	
	 public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
		// Formats a UTC instant in a fixed GMT offset given in possibly fractional hours. The
		// offset becomes a custom GMT id: -3.5 gives sign "-", hours 3 and minutes 0.5*60 = 30, so
		// the zone is GMT-3:30, whose id reads GMT-03:30. The text is hour:mm:ss, then
		// day/month/year, then the zone id and the fixed suffix DD/MM/AA; hours, days and months
		// are not zero-padded.
		try{
			
			// The calendar starts in the JVM default zone; the setTimeZone call below changes only
			// which field values are reported, not the instant.
			Calendar time = Calendar.getInstance();
		
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone = "";
			
			//Fix the sign if necesary
			if(offsetInHours < 0)
				timeZone += "-";
			else
				timeZone += "+";
			
			//Calculate the data from offsetInHours
			offsetInHours =  Math.abs(offsetInHours);
			//Extract hours
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			// Hours are the whole part of the absolute offset, and minutes are the fraction times
			// 60, truncated; 5.75 gives 5 and 45, so the id becomes GMT+5:45.
			timeZone += hoursInt;
			//Calculate minutes
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours)) * 60).intValue();
			
			//Write time
			if(minutesInt == 0)
				timeZone += ":00";
			else
				timeZone += ":" + minutesInt;
			
			// TimeZone.getTimeZone returns GMT for an id it cannot parse, so an offset that
			// produces a malformed id is formatted in GMT without any error.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months count from zero, hence the +1; January is reported as 1.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds are padded to two digits, so 5 becomes 05, while the hour is
			// left as it is.
			if(minutes.intValue() >= 10)
				minutesString = minutes.toString();
			else
				minutesString = "0" + minutes;
			
			String secondsString = "";
			if(seconds.intValue() >= 10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;
			
				
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " +  day + "/" +  month + "/" +  year + " " + timeZoneId + " DD/MM/AA"; 
			logger.debug(fullText);			
			
			return fullText;
		
		}catch(Exception e){
			// Any failure, including a null offset, returns the four-letter text null rather than
			// a null reference, so callers get text to put into the XML.
			return "null";
		}
	}

	//------------------------------------------------------------------------------------------
	
	
	   public String getXMLGetMotorDisableConfig(HttpServletRequest request){
			// Reads deviceId and returns the motor disable block; a null block makes toString
			// throw, and the catch logs the error and returns null.
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetMotorDisableConfig(idDevice).toString();
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
	   }
	   
	 //-----------------------------------------------------------------------------------
	    
	    public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
			try{			
				// Loads the stored motor disable settings and the device's basic info; the info
				// supplies the time offset used to format the last command time.
				GL200MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
				
					
				String lastCommandTimeString = "";
				// A lastSentCommandTimeMillis of 0 means no command time is stored, so the text
				// stays empty instead of showing the epoch.
				if(config.lastSentCommandTimeMillis != 0){
					lastCommandTimeString = this.getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
				}
				// The formatted text is handed to the config object before the XML is built from
				// it.
				config.setStringLastCommand(lastCommandTimeString);
				
				if(config == null){
					logger.debug("CONFIG IGNITION ES NULL");
					return null;
				}
				return makeXMLMotorDisableConfig(config);			
			}catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
	    }
	    
	    //-------------------------------------------------------------------------
	    
		public StringBuffer makeXMLMotorDisableConfig(GL200MotorDisableConfig config){
			// Writes the enabled flag, the last command status, its formatted time and its time in
			// millis; the text values sit in CDATA sections.
			try{
				StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");				
				xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
				xml.append("</MotorDisableConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	    
	    //-------------------------------------------------------------------------
	    
		 public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
				// Lists the motor disable commands of the last 30 days from the results database,
				// one MotorDisableConfig element per entry; without a results connection the
				// answer is null.
				try{
					//Check db connection
					if(!this.validateAndConnectToResultsDB())
						return null;
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					//Obtain history of the last 30 days
					long compareTime = System.currentTimeMillis() - 30*24*3600*1000L;
					// The cutoff is now minus 30*24*3600*1000 = 2,592,000,000 ms; because the last
					// factor is a long, the product is computed in long arithmetic and does not
					// overflow int.
					Vector history = resultsDB.getIgnitionCommandHistory(idDevice,compareTime);
					logger.debug(compareTime);
					
					StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
					// An empty history still yields an IgnitionCommandsHistory element, just
					// without children.
					for(int i=0;i<history.size();i++){
						try{
							GL200MotorDisableConfig info = (GL200MotorDisableConfig) history.elementAt(i);
							
							// Uses getMotorConfigXML rather than makeXMLMotorDisableConfig,
							// because history entries carry statusString and receive times.
							StringBuffer aux = getMotorConfigXML(info);
							if(aux != null){						
								xml.append(aux);
							}							
						}catch(Exception e){
							//Skip entries that can not be converted
						}
					}
					xml.append("</IgnitionCommandsHistory>");
					
					return xml.toString();
				}catch(Exception e){
					logger.error("Exception",e);
					return null;
				}			
		  }
		 
		 //--------------------------------------------------------------------------------------

		 public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
				// Lists the connection health entries of the last 7 days (now minus 604,800,000
				// ms), each time formatted in the device's own offset; without a results
				// connection the answer is null.
				try{
					//Check db connection
					if(!this.validateAndConnectToResultsDB())
						return null;
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					//Obtain history of the last 7 days
					long compareTime = System.currentTimeMillis() - 7*24*3600*1000L;
					
					// Read once before the loop, since every entry is formatted with the same
					// device offset; a missing device makes each entry fail, and those entries are
					// skipped.
					GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
					
					Vector history = resultsDB.getConnectionHealthHistory(idDevice,compareTime);
					logger.debug(compareTime);
					
					StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
					for(int i=0;i<history.size();i++){
						try{
							GL200ConnectionHealth info = (GL200ConnectionHealth) history.elementAt(i);
							
							StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
							if(aux != null){						
								xml.append(aux);
							}							
						}catch(Exception e){
							//Skip entries that can not be converted
						}
					}
					xml.append("</ConnectionHealthHistory>");
					
					return xml.toString();
				}catch(Exception e){
					logger.error("Exception",e);
					return null;
				}			
		 }
		 
	    //-------------------------------------------------------------------------
	    
		public StringBuffer getMotorConfigXML(GL200MotorDisableConfig config){
			// History variant of the motor disable block: it takes the status from statusString
			// instead of statusOfLastCommand, and adds when the device's answer was received, in
			// millis and as text.
			try{
				
				StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");				
				xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
				
				xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
				xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");
				
				xml.append("</MotorDisableConfig>");
				return xml;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
	    
	    //-------------------------------------------------------------------------------------
	    
		public StringBuffer getConnectionHealthXML(GL200ConnectionHealth info,GL200DeviceInfo deviceInfo){
			try{
				
				// A time of 0 or less leaves TimeInText empty, while TimeInMillis still shows the
				// raw value.
				String timeDate = "";
				if(info.time_millis > 0){
					timeDate = this.getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
				}
				
				StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
				xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
				xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");				
				xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
				xml.append("</ConnectionHealthStatus>");
				return xml;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}	    

	//-----------------------------------------------------------------------------------------
			
	   public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
			// Reads deviceId and returns the movement alarm block; any failure, including a
			// missing config, ends in null without logging.
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetMovementAlarmConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
	   }
	   
	   public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
			try{			
				// A device without a movement alarm row gives null, which the full view treats as
				// a missing section.
				GL200MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLMovementAlarmConfig(config);			
			}catch(Exception e){
				return null;
			}
	   }
	   
		public  StringBuffer makeXMLMovementAlarmConfig(GL200MoveAlarmConfig config){
			try{
				// Writes the enabled flag, the distance and the on-alarm action exactly as stored,
				// with no unit conversion.
				StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				xml.append("<Distance>" + config.distance + "</Distance>");
				xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
				xml.append("</MovementAlarmConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	   
	  //------------------------------------------------------------------------------------------
	
	   public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
			// Reads deviceId and returns the long stop block built from the start/stop config, the
			// same block the full view shows in its advanced section.
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetStartStopConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	   
	   public StringBuffer getXMLGetStartStopConfig(int idDevice){
			try{			
				GL200StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLLongStopConfig(config);			
			}catch(Exception e){
				return null;
			}
	   }
	   
		public  StringBuffer makeXMLLongStopConfig(GL200StartStopConfig config){
			try{
				// Only long_stop_enabled and long_stop_time are written; the start/stop mode is
				// not part of this block.
				StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
				xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
				xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");				
				xml.append("</LongStopAlarmConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
	   
	   //-----------------------------------------------------------------------------------------
	   
	   public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
			// Reads deviceId and returns the distance meter block; a missing row or any failure
			// gives null.
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetDistanceMeterConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	    
	    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
			try{			
				GL200DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLDistanceMeterConfig(config);			
			}catch(Exception e){
				return null;
			}
	    }
	    
	    //------------------------------------------------------------------------
	    
		public StringBuffer makeXMLDistanceMeterConfig(GL200DistanceMeterInfo config){
				try{
					// Only totalDistance is written, in the unit the database holds, without
					// conversion.
					StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
					xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
					xml.append("</DistanceMeterConfig>");
					return xml;
				}catch(Exception e){
					return null;
				}
		 }
		
	   //-----------------------------------------------------------------------------------------
	   
	   public String getXMLGetCallConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetCallConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	   }
	    
	    public StringBuffer getXMLGetCallConfig(int idDevice){
			try{			
				GL200CallConfig config = modelDBMethods.getCallConfig(idDevice);
				if(config == null)
					return null;
				return makeXMLCallConfig(config);			
			}catch(Exception e){
				return null;
			}
	    }
	    
		public StringBuffer makeXMLCallConfig(GL200CallConfig config){
			try{
				// The phone number sits in CDATA; the enabled flag is written as stored.
				StringBuffer xml = new StringBuffer("<CallConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");				
				xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");				
				xml.append("</CallConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
	}
	    
		//----------------------------------------------------------------------------------
				
		public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLGetAutoAnswerCallConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
	    }
	    
	   public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{			
			GL200AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null)
				return null;
			return makeXMLAutoAnswerCallConfig(config);			
		}catch(Exception e){
			return null;
		}
	  }
	    
		public StringBuffer makeXMLAutoAnswerCallConfig(GL200AutoAnswerCallConfig config){
			try{
				StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				
				// The stored ring count is turned back into the mode the edit form uses: more than
				// one ring gives mode 1, anything else mode 0. So 3 rings reads back as 1, 1 ring
				// as 0, and the 0 rings stored for other modes also as 0.
				int mode = 0;
				if(config.numberOfRings > 1)
					mode = 1;
				
				xml.append("<Mode>" + mode + "</Mode>");								
				xml.append("</AutoAnswerCallConfig>");
				return xml;
		}catch(Exception e){
				return null;
		}
	  }	    
	    
		
		//----------------------------------------------------------------------------------------
		public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
			try{
				//Obtain params
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				return getXMLSpeedAlertConfig(idDevice).toString();
			}catch(Exception e){
				return null;
			}
			
		}
		
		public StringBuffer getXMLSpeedAlertConfig(int idDevice){
			try{			
				GL200SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
				if(config == null)
					return null;
							
				return makeXMLSpeedAlertConfig(config);
			}catch(Exception e){
				return null;
			}
		}
		
		public StringBuffer makeXMLSpeedAlertConfig(GL200SpeedAlertConfig config){
			try{
				StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
				xml.append("<Enabled>" + config.enabled + "</Enabled>");
				// Speed holds the stored limit in km/h, while SpeedToShow and UnitsToShow keep
				// what the user typed, e.g. 161, 100 and mph.
				xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
				xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
				xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
				xml.append("</SpeedAlertConfig>");
				return xml;
			}catch(Exception e){
				return null;
			}
		}
		
		//------------------------------------------------------------------------------------

		   public String getXMLGetTrackingConfig(HttpServletRequest request){
				try{
					//Obtain params
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					return getXMLGetTrackingConfig(idDevice).toString();
				}catch(Exception e){
					return null;
				}
				
		   }
		    
		    public StringBuffer getXMLGetTrackingConfig(int idDevice){
				try{			
					GL200TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
					if(config == null)
						return null;
					return makeXMLTrackingConfig(config);			
				}catch(Exception e){
					return null;
				}
		    }
		    
			public StringBuffer makeXMLTrackingConfig(GL200TrackingConfig config){
				try{
					// Only the enabled flag appears; the GPS mode and report flags that the
					// tracking edit also changes are not part of this block.
					StringBuffer xml = new StringBuffer("<TrackingConfig>");
					xml.append("<Enabled>" + config.enabled + "</Enabled>");				
					xml.append("</TrackingConfig>");
					return xml;
				}catch(Exception e){
					return null;
				}
			}

		//----------------------------------------------------------------------------------------
	   
       //===========================================================================================
       //===========================================================================================
       //======================== EXECUTE COMMANDS=================================================
       //===========================================================================================
       //===========================================================================================
	   
		 public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
			 // Sets the odometer to totalDistance and answers OK or ERROR; a missing or
			 // non-numeric value throws, and the handler returns null.
			 try{
				//Get the parameters
				String message = "";
				String insertId = "null";
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				// Parsed as a long, so values beyond the int range are accepted.
				Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
				
				boolean result = false;
				
				//Make xml
				StringBuffer xml = new StringBuffer("<AdminResult>");			
				//Edit properties in model
				 result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
				//Obtain status
				if(result)
					message = "OK";
				else
					message = "ERROR";
				
				//Add message
				xml.append("<Message>" + message + "</Message>");
				//Add the id
				xml.append("<InsertId>" + insertId + "</InsertId>");
				//Add operation result
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				//Close
				xml.append("</AdminResult>");
				return xml.toString();
			 }catch(Exception e){
				return null; 
			 }
			 
		 }
		 
		 //--------------------------------------------------------------------------------------------------------
		 
		 public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
			 // Turns the movement alarm on or off; besides deviceId, only the enabled parameter is
			 // read from the request.
			 try{
				//Get the parameters
				String message = "";
				String insertId = "null";
				
				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				// Every edit through this handler uses the fixed values distance 20 and on-alarm
				// action 0.
				int distance = 20;
				int on_alarm_action = 0;
				
				
				boolean result = false;
				
				//Make xml
				StringBuffer xml = new StringBuffer("<AdminResult>");			
				//Edit properties in model
				 result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
				//Obtain status
				if(result)
					message = "OK";
				else
					message = "ERROR";
				
				//Add message
				xml.append("<Message>" + message + "</Message>");
				//Add the id
				xml.append("<InsertId>" + insertId + "</InsertId>");
				//Add operation result
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				//Close
				xml.append("</AdminResult>");
				return xml.toString();
			 }catch(Exception e){
				return null; 
			 }
		 } 
		 
		 //---------------------------------------------------------------------------------------------------------------------------
		 
		   public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
				 // Stores the panic button setting for deviceId and answers OK or ERROR; the
				 // request carries no other parameter.
				 try{
					//Get the parameters
					String message = "";
					String insertId = "null";
					
					int idDevice = Integer.parseInt(request.getParameter("deviceId"));
					
					boolean result = false;
					
					//Make xml
					StringBuffer xml = new StringBuffer("<AdminResult>");			
					//Edit properties in model
					 result = this.editPanicButtonAlertProperties(idDevice);
					//Obtain status
					if(result)
						message = "OK";
					else
						message = "ERROR";
					
					//Add message
					xml.append("<Message>" + message + "</Message>");
					//Add the id
					xml.append("<InsertId>" + insertId + "</InsertId>");
					//Add operation result
					if(result)
						xml.append("<OperationResult>true</OperationResult>");
					else
						xml.append("<OperationResult>false</OperationResult>");
					//Close
					xml.append("</AdminResult>");
					return xml.toString();
				 }catch(Exception e){
					return null; 
				 }
		   } 		  	  
				

	    //---------------------------------------------------------------------------------------------------------------------------
			   
		    public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall){
		    	
		    	//Obtain device info
		    	GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		    	// Steps in order: check the device, store the new call settings, reload them, flag
		    	// the call function as needing configuration, send, then record the sent status.
		    	// Any failing step returns false, and nothing undoes the earlier steps.
		    	if(deviceInfo == null)
		    		return false;
		    	
		    	//Edit call config
		    	if(! modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)){
		    		return false;
		    	}
		    	//Obtain new config
		    	GL200CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		    	// The reloaded row is sent rather than the arguments, so the command matches what
		    	// the database now holds.
		    	if(callConfig == null)
		    		return false;
		    	//Prepare flags
		    	if(! dataBaseController.putNeedConfigFlag("sp_mivanex_functions_call",idDevice))
		    		return false;
				//Try to send command
				TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig,deviceInfo);
				// The send helpers return null when building the message throws; reading sendOK on
				// that null throws here, and the handler's catch answers null.
				if(! notifTransaction.sendOK)
					return false;
				//The result of the status update does not change the returned value
				if(!dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_call",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)){
				}
		    	return true;		    	
		    }


	
	/**
	 * This method allows the edition of the configuration of the auto-answer call
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @param phones the phone numbers
	 * @param mode 0 answers at the first ring, 1 answers at the third ring, any other value never answers
	 * @return true if operation was successful  
	 */
	public boolean editDeviceAutoAnswerCallProperties (int idDevice, int enabled, String phones, int mode)
	{					
		// Stays 0 for any mode other than 0 or 1.
		int numberOfRings = 0;
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)			
			return false;
		
		// Mode 0 stores 1 ring and mode 1 stores 3 rings, e.g. mode=1 writes numberOfRings 3,
		// which makeXMLAutoAnswerCallConfig reads back as mode 1.
		if (mode == 0)
			numberOfRings = 1;
		else if(mode == 1)
			numberOfRings = 3;
		
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;		
		
		
		//send the new configuration to the device
		GL200AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		// Each edit method flags its own function name, so the pending state is kept per device
		// function.
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_autoanswercall", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		// The sent status is recorded, but true is returned whether or not that update succeeds.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_autoanswercall", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;	
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the tracking
	 * @param idDevice The identifier of the device
	 * @param trackingConfig is the configuration object
	 * @return true if operation was successful  
	 */
	public boolean editDeviceTrackingProperties (int idDevice, GL200TrackingConfig trackingConfig)
	{
		// Checks the device, stores only the enabled flag, flags the tracking function and sends
		// the given object.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		// Only the enabled flag is stored; gpsMode and the report flags exist only in the object
		// that is sent.
		if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
			return false;
		
		//send the new configuration to the device
		if (trackingConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_tracking", idDevice))
			return false;
		// The object built by the handler is sent as it is, not a copy reloaded from the database.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_tracking", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the speed alert
	 * @param idDevice The identifier of the device
	 * @param enabled alert is enabled
	 * @param maxSpeed the maximum allowed speed
	 * @param speedAlertConfig is the configuration object
	 * @param speedToShow speed in the selected unit
	 * @param unitToShow unit of the displayed speed
	 * @return true if operation was successful  
	 */
	public boolean editDeviceSpeedAlertProperties (int idDevice, int enabled, int maxSpeed, GL200SpeedAlertConfig speedAlertConfig,
			int speedToShow, String unitToShow)
	{				
		// The device is looked up first, but its null check comes after the config object is
		// updated, so the passed object is changed even when the method returns false.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		// An enabled alert goes with GPS mode 2 and a disabled one with mode 1, the same choice
		// the tracking edit makes from this flag.
		speedAlertConfig.gpsMode = 1;			
		if (speedAlertConfig.enabled == 1)
			speedAlertConfig.gpsMode = 2;
		
		if (deviceInfo == null)			
			return false;
		
		// The database receives the km/h limit together with the typed value and its units.
		if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		
		//send the new configuration to the device
		if (speedAlertConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_speed", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_speed", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;	
		else		
			return true;
	}
	
	/**
	 * This method returns the speed in km/h using a number in other unit like mph
	 * @param value the number with the speed in some unit
	 * @param unitsToShow the unit to display
	 * @return the speed in km/h or null if problems are present
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		// Returns Integer so that an unknown unit can give null; a caller that unboxes the result
		// into an int then throws.
		try{
			if (unitsToShow.equals("km/h"))
				return value;
			if (unitsToShow.equals("mph"))
			{
				// mph values are multiplied by 1.609344 and rounded to the nearest whole number:
				// 100 mph becomes 160.9344 and then 161.
				Double kmh = value*1.609344; 						
				return Math.round(kmh.floatValue());
			}				
			else
				return null;					
		}catch(Exception e) {return null;}
	}	
	
	/**
	 * This method allows the edition of the configuration of the ignition alert
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @return true if operation was successful  
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled) {
		// Same order as the call edit: check the device, store, reload, flag the ignition
		// function, send, record; the reloaded ignition row is what gets sent.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
		GL200IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_ignition", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_ignition", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the motor disable configuration
	 * @param idDevice The identifier of the device
	 * @param enabled new enabled value
	 * @return true if operation was successful  
	 */
	public boolean editDeviceMotorDisableConfig (int idDevice, int enabled)
	{
		// Needs the results database first, because every send attempt is logged there; without a
		// connection nothing is stored or sent.
		if (!validateAndConnectToResultsDB())
			return false;
		
		// One timestamp serves as the command time and, formatted in the device offset, as its
		// text form.
		long now = System.currentTimeMillis();
		
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)			
			return false;
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return false;
		
		//send the new configuration to the device
		GL200MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return false;
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// A failed send is still logged, with status NOT SENT and a receive time of 0. The
			// transaction id is parsed as a long, so a non-numeric id throws out of this method.
			resultsDB.insertIgnitionCommandInfo (Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText,
					0L, ""); 
			return false;							
		}
		
		//register sent command
		resultsDB.insertIgnitionCommandInfo (Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText,
				0L, ""); 
		
		// The motor disable function's status is updated after logging; no putNeedConfigFlag call
		// comes before the send in this method.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_motor_disable", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}
	
	/**
	 * This method allows the edition of the configuration of the start-stop alert
	 * @param idDevice The identifier of the device
	 * @param config the new start-stop configuration
	 * @return true if operation was successful  
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GL200StartStopConfig config)
	{
		// Stores mode, long stop flag and long stop time, flags the start/stop function and sends
		// the given object, which is not reloaded.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_start_stop", idDevice))
			return false;
		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;			
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_start_stop", idDevice, 
				1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else		
			return true;
	}		
	
	/**
	 * This method allows the edition of odometer offset value
	 * @param idDevice The identifier of the device
	 * @param totalDistance the new value of the distance counter
	 * @return true if operation was successful  
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		// Stores the new odometer value, then asks the device for its odometer. Once the value is
		// stored the result is true, whatever happens with the flag or the send.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			TransactionInfo odometerTransaction;
			if (dataBaseController.putNeedConfigFlag("sp_mivanex_functions_distance_meter", idDevice))
			{
				odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);				
				// The status is updated even when the send failed; in that case sendTime is 0.
				dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_distance_meter", idDevice, 
						1, odometerTransaction.sendTime, odometerTransaction.transactionId);
			}						
			return true;
		}else return false;
	}
	
	
	/**
	 * This method builds the XML of the positions found within a certain date interval.
	 * @param deviceId The identifier of the device 
	 * @param startTime The initial time of the range to search in time in millis since January 1, 1970, 00:00:00 GMT
	 * @param endTime The final time of the range to search in time in millis since January 1, 1970, 00:00:00 GMT
	 * @return The XML of the result points found in that interval, or null on error
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		// Concatenates one PositionResult element per point, with no enclosing element. A null
		// list, as without a results connection, throws on size() and gives null, and a point that
		// fails is skipped.
		try
		{						
			StringBuffer xml = new StringBuffer();				
			Vector points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);						
			for (int i=0; i<points.size(); i++)
			{
				try{
					GL200ResultPoint result = (GL200ResultPoint) points.elementAt(i);
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if (resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){}				
			}
			return xml;
		}catch(Exception e){return null;}
	}
	
	/**
	 * This method format an xml information from the given result point
	 * @return the xml if the result is valid 
	 */
	public StringBuffer getXMLResultPointInfo(GL200ResultPoint result)
	{
		// Formats one point as a PositionResult element. HasCellPosition is fixed at 0, the cell
		// id is the four cell fields joined by spaces, and the Analog1 and Analog2 details appear
		// only when their flag is true.
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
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
				xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
				xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
				xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
				xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
				xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
				xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
				xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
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
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){return null;}
	}
	
	/**
	 * This method inserts in DB a digital input event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		// Inserts a digital input notification for the session user into the results database and
		// answers OK or ERROR; without a results connection it answers null.
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));			
			// type is the id of the event in the table of allowed events, not a type name.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));	
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is stored as the integer given; a missing or non-numeric value throws, and the
			// handler returns null.
			int days = Integer.parseInt(request.getParameter("days"));						
			// With allTime false the window comes from startTime and endTime in H:mm form. "22:00"
			// to "06:00" gives 79200 >= 21600 seconds, so overnight is true, and appending seconds
			// stores 22:00:00 and 06:00:00. Equal times also count as overnight. With allTime true
			// the window stays 00:00:00 to 23:59:59.
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			// New notifications are always stored with status active.
			String status = "active";
			
			// insert in db
			result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice,								                        
			                        eventTypeInAllowedTable, sendmail, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//generating response	
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			// InsertId remains the literal null; the new row's id is not reported.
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
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}
	
	/**
	 * This method inserts in DB a analog input event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		// Same flow and schedule parsing as the digital input insert, but the row goes into the
		// analog input notifications of the results database.
		try{
			if (!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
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
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// insert in db
			result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice,								                        
			                        eventTypeInAllowedTable, sendmail, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//generating response	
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
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}
	
	/**
	 * This method inserts in DB an event notification configuration
	 * @param request HttpServletRequest  to obtain the parameters needed
	 * @param session HttpSession to obtain the user object
	 * @return The XML response
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session)
	{
		
		//expected parameters: deviceId, type, event1, event2, sendsms, sendmail, operatorA, operatorB,
		//phoneA, phoneB, mailA, mailB, allTime, days, startTime ("H:mm"), endTime ("H:mm")
		try{
			// Inserts a basic event notification into the main database; unlike the input variants
			// it needs no results connection. It answers OK or ERROR.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";					
			boolean result; 			
			
			//getting parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is stored as text, together with the event1 and event2 flags.
			String type = request.getParameter("type");		
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// operatorA and operatorB must parse as integers; a missing or non-numeric value makes
			// the handler return null before anything is stored.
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
			if (!allTime)
			{
				startTime = request.getParameter("startTime");			
				endTime   = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);				
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);				
				startTime = startTime+":00";
				endTime = endTime+":00";				
				if (secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			String status = "active";
			
			// insert in db
			result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice,
			                        type, event1,event2, sendsms,
			                        sendmail, phoneA, operatorA, phoneB,
			                        operatorB, mailA, mailB, 
			                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);			
			//generating response	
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
			
		}catch(Exception exception)
		{
			logger.error("Exception",exception);
		}
		return null;
		
	}


	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// Inserts a notification for an event identified by source and name into the main
			// database and answers OK or ERROR; any failure is logged and gives null.
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice;
			idDevice=Integer.parseInt(request.getParameter("deviceId"));

			//parse the event source & name
			String type=request.getParameter("type");	//comes in format source:name
			// type has the form source:name, so "A:B" gives source A and name B. Without a colon,
			// source_name[1] throws and the handler returns null; parts after a second colon are
			// ignored.
			String[] source_name=type.split(":");
			String source=source_name[0];
			String name=source_name[1];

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
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}


			String status="active";
			boolean result;

			result=modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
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
				return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Edits a digital input notification of the session user. The schedule is parsed
			// before the ownership check, so malformed times fail first.
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";
			
			int deviceId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
			// The notification is looked up by device and id; a missing row, or a row of another
			// user, answers null instead of an AdminResult.
			GL200DigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			// getSession(false) gives null when there is no session; the dereference then throws,
			// and that also ends in null.
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			// Only the mail settings and the schedule can change; the event the notification
			// watches stays as inserted.
			result=resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Analog counterpart of the digital input notification edit: same parsing, the same
			// ownership check, and the same editable fields, stored in the analog table.
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";
			
			int deviceId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
			GL200AnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			result=resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
	{
		try
		{
			// Edits a digital input event's given name and active flag in the results database and
			// answers OK or ERROR.
			if(!validateAndConnectToResultsDB()) 
				return(null);

			String message="";
			String insertId="null";

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			String givenName=request.getParameter("givenName");
			boolean active=Boolean.parseBoolean(request.getParameter("active"));
			// A missing event makes the next line throw, and the handler returns null.
			GL200DigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			// Events that cannot be shut down stay active whatever the request says; e.g.
			// active=false on such an event is stored as true.
			if(!event.canBeShutDown) active=true;

			boolean result=resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);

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
			return(xml.toString());			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{			
			// Edits a basic event notification in the main database after the ownership check;
			// event flags, channels, contacts and schedule are all replaced by the request values.
			String message="";			
			String insertId="null";
						
			int deviceId;			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));		
		
			boolean event1=Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2=Boolean.parseBoolean(request.getParameter("event2"));
			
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
			int days;

			days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}

			boolean result;
						
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			result=modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Edits a notification identified by source and name; source and name stay as they
			// are, while channels, contacts and schedule are replaced.
			String message="";			
			String insertId="null";

			int deviceId;			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));			
		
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
			int days;

			days=Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");

				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}
			
			boolean result;
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200OtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			result=modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA
																			, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Deletes a digital input notification of the session user; a missing or foreign row
			// answers null, and nothing is deleted.
			if(!validateAndConnectToResultsDB()) return (null);

			String message="";
			String insertId="null";
			
			int deviceId;			
			int notificationId;
						
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200DigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			boolean result=resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return(xml.toString());		
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Deletes an analog input notification under the same ownership rule as the digital
			// one.
			if(!validateAndConnectToResultsDB()) return (null);

			String message="";
			String insertId="null";
			
			int deviceId;			
			int notificationId;
						
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200AnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			boolean result=resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return(xml.toString());		
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Deletes a basic event notification from the main database after the ownership check;
			// no results connection is needed.
			String message="";			
			String insertId="null";
						
			int deviceId;			
			int notificationId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result;
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			result=modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Deletes a notification identified by source and name from the main database after
			// the ownership check.
			String message="";			
			String insertId="null";
						
			int deviceId;			
			int notificationId;
			
			deviceId=Integer.parseInt(request.getParameter("deviceId"));
			notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result;
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200OtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return(null);
			result=modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return(xml.toString());
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return(null);
		}
	}
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		try
		{
			// Wraps each enabled digital input in an Input element inside Inputs. Failing entries
			// are skipped, and an empty list still gives an empty Inputs element.
			StringBuffer xml=new StringBuffer();			 	
			xml.append("<Inputs>");

			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GL200DigitalInputEvent input=(GL200DigitalInputEvent)(inputs.elementAt(i));
					StringBuffer resultXML=makeXMLDigitalInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);					
				}
				catch(Exception e){}
			}

			xml.append("</Inputs>");

			return(xml);
		}
		catch(Exception e)
		{
			return(null);
		}
	}
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			// The analog list uses the tag AnalogInputs, the same name getXMLGetAllNotifs uses for
			// its analog notification section.
			StringBuffer xml=new StringBuffer();			 	
			xml.append("<AnalogInputs>");

			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GL200AnalogInputConfig input=(GL200AnalogInputConfig)(inputs.elementAt(i));
					StringBuffer resultXML=makeXMLAnalogInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);					
				}
				catch(Exception e){}
			}

			xml.append("</AnalogInputs>");

			return(xml);
		}
		catch(Exception e)
		{
			return(null);
		}
	}

	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			// Reads the allowed digital inputs of the device from the results database; without a
			// connection the answer is null, and the full view leaves the section out.
			if(!validateAndConnectToResultsDB()) return (null);
			
			Vector inputs=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return(makeXMLAllDigitalInputEnabledEvents(inputs));
		}
		catch(Exception e)
		{
			return(null);
		}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			if(!validateAndConnectToResultsDB()) return (null);
			
			Vector inputs=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			return(makeXMLAllAnalogInputEnabledEvents(inputs));
		}
		catch(Exception e)
		{
			return(null);
		}
	}

	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// Request wrapper; a null list from a missing connection makes toString throw, and the
			// answer is null.
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return(getXMLAllDigitalInputEnabledEvents(deviceId).toString());
		}
		catch(Exception e)
		{
			return (null);
		}
	}
	
	
	


	public StringBuffer makeXMLDigitalInputEvent (GL200DigitalInputEvent input)
	{
		try
		{
			// Writes id, device, category, source name, input number, value, given name, the
			// active flag and whether the input can be shut down; free text sits in CDATA.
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
				xml.append("<CanBeShutDown>" + input.canBeShutDown + "</CanBeShutDown>");
			xml.append("</Input>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	public StringBuffer makeXMLAnalogInputEvent (GL200AnalogInputConfig input)
	{
		try
		{
			// Analog variant: alert flag, event name and category, input number, and the min and
			// max values, all in CDATA.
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
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllDigitalInputNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			// The connection is checked here and again inside the list builder; the second check
			// finds the connection open and returns at once.
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllDigitalInputNotificationsConfig (deviceId, auxUser.userId).toString());

		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllAnalogInputNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllAnalogInputNotificationsConfig (deviceId, auxUser.userId).toString());

		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			StringBuffer xml = new StringBuffer();
			
			// Only this user's notifications for this device are listed.
			Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200DigitalInputNotificationConfig notif = (GL200DigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo (notif);
					
					// A notification whose XML cannot be built is skipped, and a cast failure is
					// swallowed by the inner catch.
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllAnalogInputNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			StringBuffer xml = new StringBuffer();
			
			// Same list shape as the digital notifications, read from the analog table of the
			// results database.
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200AnalogInputNotificationConfig notif = (GL200AnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getXMLAllNotificationsConfig (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			return (getXMLAllNotificationsConfig (deviceId, auxUser.userId).toString());
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLAllNotificationsConfig (int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			// Basic notifications come from the main database, so this list does not depend on the
			// results connection.
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser (deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200NotificationConfigInfo notif = (GL200NotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	public String getXMLAllOTHERNotificationsFromASource (HttpServletRequest request, HttpSession session)
	{
		try
		{
			// Lists the session user's notifications of one source, given by the source parameter;
			// a missing user or list gives null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			String source = request.getParameter("source");
			
			StringBuffer xml = new StringBuffer();
			
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser (deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200OtherEventsNotificationInfo notif = (GL200OtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo (notif);
					
					if (resultXML == null)
					{
						continue;
					}
					
					xml.append(resultXML);
				}
				catch (Exception ex1)
				{
				}
			}
			xml.append("</Notifications>");
		
			return xml.toString();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
    
    public String getXMLGetDigitalInputEventConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}
			
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			int eventId = Integer.parseInt (request.getParameter("eventId"));
			
			// A missing event makes makeXMLDigitalInputEvent return null and toString throw, so
			// the answer is null.
			GL200DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig (deviceId, eventId);
			return makeXMLDigitalInputEvent (event).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetDigitalInputNotificationConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}

			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			// The notification must exist and belong to the session user; otherwise the answer is
			// null.
			GL200DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig (deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return makeXMLDigitalInputNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetAnalogInputNotificationConfig (HttpServletRequest request)
    {
		try
        {
			if (validateAndConnectToResultsDB() == false)
			{
				return null;
			}

			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			GL200AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig (deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return makeXMLAnalogInputNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetNotificationConfig (HttpServletRequest request)
    {
		try
        {
			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			// Basic notifications are read from the main database, with the same ownership rule as
			// the input notifications.
			GL200NotificationConfigInfo notif = modelDBMethods.getNotificationConfig (deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return getXMLNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getXMLGetOTHERNotificationConfig (HttpServletRequest request)
    {
		try
        {
			int notificationId = Integer.parseInt (request.getParameter("notificationId"));
			int deviceId = Integer.parseInt (request.getParameter("deviceId"));
			// Notification of one source and name, shown only to its owner.
			GL200OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig (deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;

			return getXMLOTHERNotificationConfigInfo (notif).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

	public StringBuffer getXMLNotificationConfigInfo (GL200NotificationConfigInfo notif)
	{
		try
		{
			// Full basic notification: id, type, device, both channels, both phones with their
			// operators, both mails, days, overnight, the all-time flag, the window and both event
			// flags.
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
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer getXMLOTHERNotificationConfigInfo (GL200OtherEventsNotificationInfo notif)
	{
		try
		{
			// Variant with source and name in place of type and the event flags; source and name
			// are written without CDATA.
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
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo (GL200DigitalInputNotificationConfig notif)
	{
		try
		{
			// Digital input notification: adds the allowed-table id, source name, given name and
			// category, and has no SMS or phone fields.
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
		catch (Exception ex)
		{
			return null;
		}
	}

	public StringBuffer makeXMLAnalogInputNotificationConfigInfo (GL200AnalogInputNotificationConfig notif)
	{
		try
		{
			// Analog input notification: adds event name, category, input number and the min and
			// max values; mail is the only channel.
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
		catch (Exception ex)
		{
			return null;
		}
	}
	
    
    
    /**
     * Reports the newest position of the device that is no older than minutesAgo: WAIT when there
     * is none, otherwise READY with a PositionResult shaped by the location type. Any exception is
     * logged and gives null.
     */
    @Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		try
		{
			// Time to Compare
			long selectedInterval=new Long(System.currentTimeMillis()-minutesAgo*60*1000L);
			// Get The position, it will return an object
			GL200ResultPoint result=null;
			// The cutoff is now minus minutesAgo*60*1000 ms, e.g. 5 minutes gives now minus
			// 300,000 ms.
			result=getLastKnownExactPosition(deviceId, selectedInterval);
			
			// We will store the results for the query in a StringBuffer which we will then return
			StringBuffer xml= new StringBuffer("<CurrentPositionRequestStatus>");
			// DeviceId is echoed in both the WAIT and the READY answer.
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");			
			
			// No Result, ask to wait
			if (result==null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else // Result is not null!
			{
				// Status is ready and we have a position!
				xml.append("<Status>READY</Status>");
				
				// Check kind of location
					// 0 Unknown
					// 1 GPS
					// 2 LBS
					// 3 Unknown LBS Position
				
				// if its either 0 or 1, then its all ok, use Lat,Lon if its available
				if (result.locationType==0 || result.locationType==1)
				{
					// Types 0 and 1 use the device's own coordinates; a null latitude or longitude
					// throws, and the whole answer becomes null.
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// Cell ID
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					// 0 for no cell position
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					// Battery
					xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					
					// GPS Data
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					
					// Ignition
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					// Event Id
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					
					xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					
					// External Event Id and Category
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					
					// Other Params
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
					
					// Analog 1
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}
					
					// Analog 2
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}					
					
					xml.append("</PositionResult>");		
				}
				
				// location type = 2 means CELL ID!
				if (result.locationType==2)
				{
					// Type 2 has only cell data. The cell is looked up in the cell table: when it
					// is found, its coordinates are used; otherwise the answer reports type 3
					// without coordinates.
					CellInfo cellInfo=null;
					
					// Look up the cell position
					try
					{
						// all cell fields are present, lets find the cell!
						if(result.MCC.equals("")==false && result.MNC.equals("")==false && result.LAC.equals("")==false && result.CID.equals("")==false)
						{
							// search cell in database
							int MCC=Integer.parseInt(result.MCC);
							// All four cell fields must be non-empty and parse as integers. A
							// parse failure, or a null field, falls into the catch and is treated
							// as a cell that was not found.
							int MNC=Integer.parseInt(result.MNC);
							int LAC=Integer.parseInt(result.LAC);
							int CID=Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo=null;
					}
					
					// We have a regular cell position in the DB?
					if (cellInfo!=null)
					{
						// Return the position but indicate that its from LBS and aproximated
							xml.append("<PositionResult>");
							// LocationType stays 2 and HasCellPosition becomes 1 when the cell
							// table has coordinates; these coordinates are written without CDATA.
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
							
							// Cell Radius is fixed at 700 Meters, now we are referencing a CELL position
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+result.time+"</Time>");
							// Cell ID
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							// GPS Data
							xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
							xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");	
							// Ignition
							xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
							
							xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
							
							xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}							
							
							xml.append("</PositionResult>");
					}
					else
					{
						// Return the position but indicate that its from LBS without position (type 3)
							xml.append("<PositionResult>");
							// LocationType is rewritten to 3, and coordinates, battery, speed,
							// bearing, ignition and event type are left out; ids, time, external
							// events and analog values remain.
							xml.append("<LocationType>"+"3"+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+result.time+"</Time>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");	
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}	
							
							xml.append("</PositionResult>");
					}
				}
			}
			// A location type other than 0, 1 or 2 gives READY with no PositionResult at all.
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}
		return null;		
	}	
	
    @Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		try
		{
			// Polls for a position newer than compareTime, a millisecond time taken from the
			// request, and answers WAIT or READY like getXMLLastKnownPosition, but without a
			// DeviceId element.
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	        String compareTime=request.getParameter("compareTime");
	        
	        // Get The position, it will return an object
	        GL200ResultPoint result=null;
	        // A missing or non-numeric compareTime throws, and the error is logged before null is
	        // returned.
	        result=checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
			
			// We will store the results for the query in a StringBuffer which we will then return
			StringBuffer xml= new StringBuffer("<CurrentPositionRequestStatus>");			
			
			// No Result, ask to wait
			if (result==null)
			{
				xml.append("<Status>WAIT</Status>");
			}
			else // Result is not null!
			{
				// Status is ready and we have a position!
				xml.append("<Status>READY</Status>");
				
				// Check kind of location
					// 0 Unknown
					// 1 GPS
					// 2 LBS
					// 3 Unknown LBS Position
				
				// if its either 0 or 1, then its all ok, use Lat,Lon if its available
				if (result.locationType==0 || result.locationType==1)
				{
					// Same fields as the last known position answer; only the order differs, with
					// Battery before HasCellPosition.
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					
					// Cell ID
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					// Battery
					xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
					
					// 0 for no cell position
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					// GPS Data
					xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
					xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
					
					// IGNITION -->
					xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
					
					// Event Id
					xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
					
					xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
					
					// External Event Id and Category
					xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
					
					// Other Params
					xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
					
					// Analog 1
					xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
					if (result.hasAnalog1)
					{
						xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
					}	
					
					// Analog 2
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if (result.hasAnalog2)
					{
						xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
					}	
					
					xml.append("</PositionResult>");
				}
				
				// location type = 2 means CELL ID!
				if (result.locationType==2)
				{
					// Cell branch as in getXMLLastKnownPosition: a cell found in the table gives
					// approximate coordinates, otherwise type 3.
					CellInfo cellInfo=null;
					
					// Look up the cell position
					try
					{
						// all cell fields are present, lets find the cell!
						if(result.MCC.equals("")==false && result.MNC.equals("")==false && result.LAC.equals("")==false && result.CID.equals("")==false)
						{
							// search cell in database
							int MCC=Integer.parseInt(result.MCC);
							int MNC=Integer.parseInt(result.MNC);
							int LAC=Integer.parseInt(result.LAC);
							int CID=Integer.parseInt(result.CID);
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}
					catch(Exception e)
					{
						cellInfo=null;
					}
					
					// We have a regular cell position in the DB?
					if (cellInfo!=null)
					{
						// Return the position but indicate that its from LBS and aproximated
							xml.append("<PositionResult>");
							// Found cell: type 2 with HasCellPosition 1 and a CellRadius of 700.
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							
							xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");							
							// 700 Fixed meters for a cell position
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+result.time+"</Time>");
							
							// Cell ID
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							// GPS Data
							xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
							xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");		
							// IGNITION -->
							xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
							
							xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
							
							xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");			
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}					
							
							xml.append("</PositionResult>");
					}
					else
					{
						// Return the position but indicate that its from LBS without position (type 3)
							xml.append("<PositionResult>");
							// Cell not found: reported as type 3 without coordinates.
							xml.append("<LocationType>"+"3"+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+result.time+"</Time>");
							
							xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
							xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
							
							// Analog 1
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1)
							{
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}	
							
							// Analog 2
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2)
							{
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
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
			logger.error("Exception", e);
		}
		return null;
	}    



	
	public StringBuffer getXMLZoneNotificationConfigInfo(GL200ZoneNotificationConfig notif)
	{
		try
		{
			// Zone notification XML. ZoneIsRoute and Type both carry zoneInfo.type, and a
			// notification without zoneInfo throws, which gives null.
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");				
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append("<ZoneName><![CDATA["+notif.zoneInfo.name+"]]></ZoneName>");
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
		catch(Exception e)
		{
			return null;
		}
	}
	

	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Request wrapper for the session user's zone notifications on deviceId; a missing
			// session user or list gives null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();

		}
		catch(Exception e)
		{
			return null;
		}
	}


	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// Only the active notifications of this user on this device are listed.
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);

			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

			for(int i=0; i<notifications.size(); i++)
			{
				try{
					GL200ZoneNotificationConfig notif = (GL200ZoneNotificationConfig)notifications.elementAt(i);

					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

					if(resultXML != null)
						xml.append(resultXML);
				}catch(Exception e){}
			}
			
			xml.append("</ZoneNotificationsConfigs>");

			return xml;
		}
		catch(Exception e)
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

			// The notification is fetched by id alone, so both its device and its user are
			// compared with the request and the session before it is shown.
			GL200ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo( notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);


			return resultXML.toString();			
		}
		catch(Exception e)
		{
			return null;
		}

	}

	
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Ownership is checked before the remaining parameters are parsed, so a foreign
			// notification answers null whatever the rest of the request holds.
			String message  = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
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
				
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
						

			// The window is parsed like the inserts: "08:00" to "17:30" gives 28800 < 63000, so
			// overnight stays false.
			boolean result = editZoneNotificationConfig(	notificationId,
														arrive, leave, sendsms, sendmail,
														days, overnight,  allTime, startTime, endTime,
														phoneA, operatorA, phoneB, operatorB,
														mailA, mailB);
			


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
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}

	}	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Inserts a zone notification and reports the new id in InsertId. On failure InsertId
			// is empty and the message reads Error inserting thread.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message  = "";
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
				
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			

			// The insert also recomputes the device flags and sends the zone and its settings;
			// null means one of those steps failed.
			Integer insertedId = insertZoneNotificationConfig(	idDevice, zoneId,
																arrive, leave, sendsms, sendmail,
																days, overnight,  allTime, startTime, endTime,
																phoneA, operatorA, phoneB, operatorB,
																mailA, mailB,
																auxUser.userId);
			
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
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Route counterpart of the zone insert: same parameters with routeId instead of
			// zoneId, and the failure message reads Error inserting notification.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message  = "";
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
				
				
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			


			// Null means the route was missing or a database or send step failed.
			Integer insertedId = insertRouteNotificationConfig(	idDevice, routeId,
																arrive, leave, sendsms, sendmail,
																days, overnight,  allTime, startTime, endTime,
																phoneA, operatorA, phoneB, operatorB,
																mailA, mailB,
																auxUser.userId);
			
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
		
	
	
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		try
		{
			// Deletes a zone notification after checking its device and owner. The message reads
			// Notificacion eliminada on success and Error eliminando la notificacion on failure.
			String message  = "";
			String insertId = "null";
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			// Deleting the last notification on a zone also removes that zone from the device.
			result = deleteZoneNotification(idNotification);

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
		catch(Exception e)
		{
			return null;
		}		

	}	
	
	/**
	 * Reuses an open results connection; otherwise connects with the MySQL JDBC driver and the
	 * URL, user and password of the distribution group. A null distributionGroupInfo throws here,
	 * which gives false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			// When the connection is still valid no new connection is made, so handlers can call
			// this before each query.
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			else
				return resultsDB.conectar(	"com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL,
											distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Writes one command line to the commands server, reconnecting first when the socket is not
	 * usable. Each character goes through write(int), which keeps only its low eight bits.
	 */
	public boolean sendMessage(String textoAEnviar)
	{
		try
		{
			if(!validateSocketConnection())
			{
				if(!connectToDeviceMessagesServer())
					return false;
			}
			for (int i = 0 ; i < textoAEnviar.length();i++)
			{
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			// A 0x0A line feed ends each command.
			streamOutput.write(0x0A);
			
			// Without flush the bytes could stay in the BufferedOutputStream buffer.
			streamOutput.flush();
			
			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}	
	
	/**
	 * Closes stream and socket, each in its own try so that one failure does not skip the other,
	 * then installs a new unconnected Socket so that later checks report the socket as not
	 * connected.
	 */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		
		try
		{
			// streamOutput is null before the first connection; the exception from close is
			// swallowed.
			try{streamOutput.close();}catch(Exception e){}	
			try{conexionAlTerminal.close();}catch(Exception e){}
			
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	/**
	 * Opens a new connection to the commands server of the distribution group. Any old connection
	 * is closed first, the connect waits up to 7000 ms, and reads time out after 60000 ms. Any
	 * failure closes again and returns false.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			
			try
			{
				closeConnection();
				
				// InetAddress.getByName accepts both a host name and a literal address.
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
								
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				// When the server does not accept within 7000 ms, connect throws and the catch
				// below closes and returns false.
				conexionAlTerminal.connect(socketAddress, 7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				
				// With SO_TIMEOUT 60000 a blocking read would give up after 60 seconds; the code
				// shown only writes to this socket.
				conexionAlTerminal.setSoTimeout(60000);

				// The buffered stream wraps the socket output; sendMessage writes to it and
				// closeConnection closes it.
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				
				return true;
			}
			catch (Exception e)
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
	 * A socket counts as usable only when it is bound, connected, not closed, and its output is
	 * not shut down; an unusable one is closed and replaced. A new unconnected Socket fails
	 * isConnected, so the first send of a controller goes through connectToDeviceMessagesServer.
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
			else if(	conexionAlTerminal.isOutputShutdown() ||
						(!conexionAlTerminal.isConnected()) ||
						conexionAlTerminal.isClosed() ||
						(!conexionAlTerminal.isBound()))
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
	 * Stores the panic button setting and reloads it; no command is sent and no flag is set, so
	 * true reports only the two database steps.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

		if(deviceInfo == null)
			return false;

		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;

		GL200PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice); 

		if(panicButtonAlarmConfig == null)
			return false;

		return true;
	}
	
	/**
	 * Sends the call command built from the reloaded call config and the device info; an exception
	 * from the builder is logged and gives null.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(	GL200CallConfig callConfig,	GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendMessage(transactionInfo.messageInFormat);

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
	 * Sends the auto-answer command, whose ring count comes from the stored config.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(	GL200AutoAnswerCallConfig callConfig,	GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendMessage(transactionInfo.messageInFormat);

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
	 * Sends the tracking command from the object the handler built, with its GPS mode and report
	 * flags.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(GL200TrackingConfig trackingConfig, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendMessage(transactionInfo.messageInFormat);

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
	 * Sends the speed alert command with the km/h limit and the GPS mode set by
	 * editDeviceSpeedAlertProperties.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(GL200SpeedAlertConfig speedAlertConfig, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent = sendMessage(transactionInfo.messageInFormat);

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
	 * Every send method here follows one pattern: build the message, clear sendOK and sendTime,
	 * then set both only if sendMessage succeeds. Any exception is logged and gives null.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL200IgnitionSensorConfig ignitionAlarmConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			// sendTime stays 0 whenever the message was not sent, so 0 marks an unsent
			// transaction.
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Sends the motor disable command; editDeviceMotorDisableConfig parses the returned
	 * transaction id as a long to log the attempt.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL200MotorDisableConfig motorDisableConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Sends the start/stop command from the given config object.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GL200StartStopConfig config,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigStartStopMessage(config,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Asks the device for its odometer; only the device info is needed to build the message.
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Order: check the device, store the new settings, reload the full config, set the need-config
	 * flag, then send. Any failed step returns false, and the stored settings stay as written.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

		//Comprobar que el dispositivo existe
		if(deviceInfo==null)
		{
			return false;
		}

		//Guardar la nueva configuración
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))
		{
			return false;
		}

		//traer la nueva configuración completa
		GL200MoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null)
		{
			return false;
		}

		//Poner el flag de que esta necesitando configuración
		if(!dataBaseController.putNeedConfigFlag("sp_mivanex_functions_move_alarm",idDevice))
		{
			return false;
		}

		//Enviar la configuración del dispositivo
		TransactionInfo notifTransaction=sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);

		if(!notifTransaction.sendOK)
		{
			return false;
		}

		//Cambiar la bandera de envío
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_mivanex_functions_move_alarm",idDevice,1, notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	/**
	 * Sends the movement alarm command built from the reloaded movement config.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL200MoveAlarmConfig movementAlarmConfig,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Returns null when the results database cannot be validated or connected, or when the query
	 * throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime,endTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Always returns an empty string, whatever the event type.
	 */
	public String getEventTypeName(int eventType)
	{
		return "";

	}

	/**
	 * Returns null both when the results database is unavailable and on any exception, so callers
	 * cannot tell these apart from an empty result.
	 */
	@Override
	public GL200ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId,compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public GL200ResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
	{
		// Logs the current millis when connecting starts and when it succeeds; without a results
		// connection the answer is null.
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId,compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	/**
	 * Updates the notification, then recomputes the device-wide arrive and leave flags from all
	 * notifications on the same zone and device, so one notification's edit cannot clear an event
	 * that another still needs.
	 */
	public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
											  boolean sendmail, int days, boolean overnight, boolean allTime,
											  String startTime, String endTime, String phoneA,int operatorA,
											  String phoneB, int operatorB,String mailA,String mailB)
	{
		//Editar la info en la tabla de notificación
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
		{
			return false;
		}

		//Obtener la info completa de la notificación
		GL200ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);

		// A row that cannot be read back after a successful edit returns false.
		if(notif==null)
		{
			return false;
		}

		// These read the stored state, so they must run after the edit above has been saved.
		boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		//Verificar si la relación entre el dispositivo y la zona existe ya, si no existe la creamos
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
		{
			// The relation row is created when missing, since this notification may be the first
			// on this zone and device.
			return false;
		}

		//Verificar si ya existe una config de notificación para este dispositivo con los eventos entrar y salir,
		// si no hay la creamos
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
		{
			// The device config row is inserted with the new flags when missing, and edited below
			// in either case, so new and existing rows both end up with the recomputed flags.
			return false;
		}

		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent,leaveEvent))
		{
			return false;
		}

		//Obtener la info completa del dispositivo
		GL200DeviceInfo deviceBasicInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(notif.deviceId);

		if(deviceBasicInfo==null)
		{
			return false;
		}

		//Obtener la información de la zona
		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);

		//Enviar la info de la zona al dispositivo
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		//Poner el flag de que esta necesitando configuración
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
		{
			// The zone shape is resent before the need-config flag is set; the outcome of that
			// resend does not change this method's answer.
			return false;
		}

		//Enviar la configuración de la notificación a través de un mensaje
		TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
		// A failed send leaves the need-config flag set and returns false.
		if(!notifTransaction.sendOK)
		{
			return false;
		}

		//Marcar que mi configuración ya fue enviada
		//Indicar en un flag que la configuración de la notificación ha sido enviada al dispositivo
		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,
				notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL200DeviceInfo deviceInfo)
	{
		try
		{
			// The message takes the device id rather than the info object; a null message throws
			// on sendOK, and the exception is logged and gives null.
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Synchronized so inserts do not interleave their insert, aggregate and send steps. Returns
	 * the new notification id, or null when the zone is missing, a database step fails or anything
	 * throws.
	 */
	synchronized public Integer insertZoneNotificationConfig(int deviceId, int zoneId,boolean arrive,boolean leave, boolean sendsms,
												boolean sendmail, int days, boolean overnight,boolean allTime, String startTime,
												String endTime, String phoneA,int operatorA, String phoneB, int operatorB,
																String mailA,String mailB, int userId)
	{

		// The device lookup goes through the message builder's data access; a missing device
		// throws only later, after the notification row already exists, and gives null.
		try
		{
			//Insertar la notificación en la base de datos

			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

			// The device lookup goes through the message builder's own modelDBMethods rather than
			// this class's field.
			GL200DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			//Obtener la información de la zona

			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);

			// A missing zone stops the insert before any row is written.
			if(zoneInfo==null)
			{
				//no se pudo insertar controladamente
				return null;
			}

			String status="active";
			// Gives the new row id, or null when the insert fails.
			Integer notificationId=modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,arrive,leave,sendsms,sendmail, phoneA, operatorA,
					phoneB, operatorB, mailA, mailB, days, overnight, allTime,startTime, endTime, userId, status);

			if(notificationId ==null)
			{
				//no se pudo insertar controladamente
				return null;
			}

			// The row is read back so that the following steps use the stored zone and device ids.
			GL200ZoneNotificationConfig insertedNotif= modelDBMethods.getZoneNotificationDBInfo(notificationId);

			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

			//Verificar si la relación entre el dispositivo y la zona existe ya, si no existe la creamos
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId))
			{
				return null;
			}

			// The aggregates are computed after the insert so that the new notification is
			// counted.
			boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

			//Verificar si ya existe una config de notificación para este dispositivo, si no hay la creamos
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
			{
				return null;
			}

			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent,leaveEvent))
			{
				return null;
			}


			// The zone shape is sent before the arrive and leave settings, and its result is not
			// checked.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
			{
				// A failed settings send returns null, even though the notification row and the
				// device flags are already stored.
				return null;
			}

			//Marcar que mi configuración ya fue enviada
			//Indicar en un flag que la configuración de la notificación ha sido enviada al dispositivo
			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,notifTransaction.sendTime,notifTransaction.transactionId))
			{
				return notificationId;
			}

			return notificationId;
		}
		catch(Exception e)
		{
			//No se pudo insertar la notificación
			return null;
		}
	}

	/**
	 * Marks the zone as needing configuration before sending. The zone therefore stays flagged if
	 * the send fails, and the sent status is recorded only when sendOK is true.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
	{
		//Info completa del dispositivo
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);

		//Indicar en un flag que la info de esta zona está desactualizada
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

		//Enviar la zona al dispositivo
		TransactionInfo transactionInfo=this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

		// This method has no try, so a missing device or a null transaction throws to the caller.
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);

		if(!transactionInfo.sendOK)
		{
			return false;
		}
		//Indicar en un flag que la zona se pudo enviar satisfactoriamente a la cola
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone,
				1,transactionInfo.sendTime,transactionInfo.transactionId);

		return true;
	}

	/**
	 * Builds and sends a zone message: a polygon message for special zones, a circle message
	 * (latitude, longitude, radius) otherwise. Returns null if the builder returns null or
	 * anything throws.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;

			// The polygon text is reshaped for the builder: commas become colons first, then
			// spaces become commas, so "10.5,-66.9 10.6,-66.8" becomes "10.5:-66.9,10.6:-66.8".
			// Replacing the spaces first would turn the new commas into colons as well.
			if(zoneInfo.isSpecialZone)
			{
				//reemplazar las comas por ':'
				String polygon=zoneInfo.polygon.replace(",",":");

				//reemplazar los espacios por ','
				polygon=polygon.replace(" ",",");

				//Obtener el mensaje de configuración de zona especial
				transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone,polygon);

				if(transactionInfo==null)
				{
					return null;
				}
			}
			else
			{
				// Circle zones pass latitude, longitude and radius as text through toString, so a
				// null value throws, and the exception is logged and gives null.
				transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone, zoneInfo.latitude.toString(),
						zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)
				{
					return null;
				}
			}

			// The send fields are reset only after a message was built, so a null builder result
			// returns before they are touched.
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		// Removing a zone from a device also removes all of the device's notifications on that
		// zone.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	/**
	 * Removes, in this order, the zone's notifications, the relation in both databases, the
	 * notification on the device, and then the zone on the device. Returns false only when the
	 * device is unknown.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
	{

		//Validar in device
		GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);

		if(deviceInfo==null)
		{
			return false;
		}

		//Obtener la info de la zona
		appManager.devicesAdministration.getZoneInfo(idZone, true);

		//Borrar las notificaciones relacionadas con esta zona

		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);

		//Borrar todas las entradas relacionadas con esta zona
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);

		//Borrar todas las entradas relacionadas con esta zona en la DB del controlador
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);


		//Borrar la notificación relacionada con esta zona en el equipo
		deleteZoneNotificationFromDevice(idZone, deviceInfo);

		// The zone delete is sent after the notification delete; status 5 is recorded only for a
		// send that went out.
		TransactionInfo transactionInfo=sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		//Borrar esta zona del equipo
		if(transactionInfo!=null && transactionInfo.sendOK)
		{
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,transactionInfo.sendTime,transactionInfo.transactionId);
		}

		return true;
	}

	/**
	 * Returns true only when the delete message was built and sent; only then is status 5 recorded
	 * for the notification.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			// A send that was not built or did not go out leaves the notification status
			// unchanged.
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo=sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if(transactionInfo==null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			// A null message returns null before the send fields are touched.
			transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if(transactionInfo==null)
			{
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;

			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			// Built from the zone id and the device id; a null message throws on sendOK, and the
			// exception is logged and gives null.
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Deletes one notification. Only when no other notification on the same device and zone
	 * remains are the relation and the zone itself removed from the device.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		// The row is read before the delete, because its device and zone ids are needed
		// afterwards; a missing row throws and gives false.
		try
		{
			//Obtener la info de la notificación
			GL200ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);

			//Borrar la notificación en la DB
			if(!modelDBMethods.deleteZoneNotification(notificationId))
			{
				return false;
			}

			//Obtener la info completa del dispositivo
			GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(notif.deviceId);

			//Obtener la lista de configuraciones de notificaciones de esta zona para ver si todavia es necesario
			//mantener la relación entre dispositivo y zona y la notificación en el equipo

			Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

			//Si la cantidad de notificaciones es 0, entonces borra la relación entre este dispositivo y zona en la db tanto
			//del web como del controlador
			//Borrar tambien la zona y la notificación del dispositivo
			if(notifications.size()==0)
			{
				//borrar la relación entre el dispositivo y zona en mi db
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				//borrar la relación entre el dispositivo y zona en la db del controlador
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				//borrar la zona y la notif del dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}
		}
		catch(Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Resends every zone the device uses. Each zone has its own try, so one failing zone does not
	 * stop the rest.
	 */
	synchronized public void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			//Obtener todas las zonas que debe tener un dispositivo configuradas
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			//Obtener toda la configuración del dispositivo
			modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

			// Zone ids come back as boxed Integers, and the cast unboxes each one.
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					//Obtener el id de la zona
					int idZone=(Integer)zonesIds.elementAt(i);

					//Traer la info de la zona
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone, true);

					//Enviar la zona
					sendZoneToDevice(zoneInfo, idDevice);

				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

	}

	/**
	 * Resends the arrive and leave settings for every zone the device uses, computed from all its
	 * notifications. A status is recorded only for sends that succeeded.
	 */
	synchronized public void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			//Obtener todas las zonas que debe tener un dispositivo configuradas
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);

			//Obtener toda la configuración del dispositivo
			GL200DeviceInfo deviceInfo=modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(idDevice);

			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					//Obtener el id de la zona
					int idZone=(Integer)zonesIds.elementAt(i);

					//Verificar si existe una configuración de notificación de zona con eventos de entrar
					boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);

					//Verificar si existe una configuración de notificación de zona con eventos de salir
					boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

					//Enviar la configuración de la notificación al dispositivo
					TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);

					// A failed send leaves the zone's stored status as it was.
					if(notifTransaction.sendOK)
					{
						//Indicar que la notificación ha sido configurada
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1,
								notifTransaction.sendTime,notifTransaction.transactionId);
					}
				}
				catch(Exception e)
				{
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}

	}

    
    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
        
        // Builds a get-position command for the device id and sends it; any exception is logged
        // and gives null.
        try{
            
            TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendMessage(transactionInfo.messageInFormat);
            
            if(sent){
                transactionInfo.sendOK = true;
                // A sent request records a sendTime 40000 ms before the current clock reading,
                // while the other send helpers record the reading itself.
                transactionInfo.sendTime = System.currentTimeMillis() - 40000;
            }else{
                //Envio con fallo
            }
            
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    public StringBuffer makeDistanceNotificationConfigXML(
            GL200DistanceNotificationConfig notif
            ){
        
        try{
            // Writes every value in CDATA, including the numeric ones.
            StringBuffer xml = new StringBuffer();
            
            xml.append("<Notification>");
            xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
            xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
            xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
            xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
            // The alert distance is stored in meters and shown divided by 1000, e.g. 5000 m shows
            // as 5.0; the typed value and unit appear in AlertToShow and UnitsToShow.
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
            return null;
        }
    }
    
    public String getXMLAllDistanceNotificationsConfig(
            HttpServletRequest request,
            HttpSession session
            ){
        
        // Request wrapper that reads deviceId and the type string and lists that type for the
        // session user.
        try{
            
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            
            return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
            
        }catch(Exception e){
            return null;
        }
        
    }
    
    public StringBuffer getXMLAllDistanceNotificationsConfig(
            int deviceId,
            int userId,
            String type
            ){
        
        try{
            
            StringBuffer xml = new StringBuffer();

            StringBuffer resultXML;
            GL200DistanceNotificationConfig notif;
            // The data layer takes device, type and user in that order; getXMLGetAllNotifs passes
            // PARTIAL or TOTAL as the type.
            Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(
                    deviceId,
                    type,
                    userId
                    );

            xml.append("<Notifications>");

            for(int i = 0; i < notifications.size(); i++){
                try{
                    notif = (GL200DistanceNotificationConfig)notifications.elementAt(i);
                    resultXML = makeDistanceNotificationConfigXML(notif);
                    if(resultXML != null){
                        xml.append(resultXML);
                    }
                }catch(Exception eNotif){
                }
            }

            xml.append("</Notifications>");
            
            return xml;
            
        }catch(Exception e){
            return null;
        }
        
    }
    
    public String getXMLGetDistanceNotificationConfig(
            HttpServletRequest request
            ){
        
        // Returns one distance notification, only to its owner.
        try{
            
            GL200DistanceNotificationConfig notif;
            
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            
            notif = modelDBMethods.getDistanceNotificationConfig(
                    deviceId,
                    notificationId
                    );
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // A missing row or a foreign owner answers null.
            if (notif == null || notif.userId != auxUser.userId) return null;
            
            return makeDistanceNotificationConfigXML(notif).toString();
            
        }catch(Exception e){
            return null;
        }
        
    }
    
    
    public Float getDistanceInMeters(float value, String unitsToShow){

        // Converts a typed distance to meters: mi times 1609.344, km times 1000, yd times 0.9144,
        // m unchanged. 2 mi gives 3218.688 and 100 yd gives 91.44. Unknown units, and a null unit
        // through the caught exception, give null.
        try{

            if(unitsToShow.equals("mi")){
                Double valueInMeters = (double)value*1609.344;
                return valueInMeters.floatValue();
            }else if(unitsToShow.equals("m")){
                return value;
            }else if(unitsToShow.equals("km")){
                Double valueInMeters = (double)value*1000.0;
                return valueInMeters.floatValue();
            }else if(unitsToShow.equals("yd")){
                Double valueInMeters = (double)value*0.9144;
                return valueInMeters.floatValue();
            }
        }catch(Exception e){
        }
        
        return null;
    }
    
    public String getXMLInsertNewDistanceEventNotificationConfig(
            HttpServletRequest request,
            HttpSession session
            ){
        
        // Inserts a distance notification for the session user and answers OK or ERROR; any
        // exception is logged and gives null.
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
            // alertDistance comes as value-units, e.g. "5-km" gives distanceToShow 5.0,
            // unitsToShow km and an alertDistance of 5000.0 meters.
            String alertDistanceSplit[] = alertDistanceString.split("-");
            
            String unitsToShow = alertDistanceSplit[1];
            Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
            
            Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
            
            String time = request.getParameter("time");
            // A new notification starts with a partial distance of 0, no mail sent, a reach time
            // of 0 and a start time of now.
            Float partialDistance = new Float(0);
            boolean sentMail = false;
            long reachTimeMillis = 0;
            long startTimeMillis = System.currentTimeMillis();
            String status = "active";
            
            // The typed value and unit are stored alongside the meters.
            Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, 
                    type, 
                    partialDistance, 
                    alertDistance, 
                    time, 
                    sentMail, 
                    name, 
                    mail1, 
                    mail2, 
                    startTimeMillis, 
                    reachTimeMillis,
                    auxUser.userId,
                    status,
                    distanceToShow,
                    unitsToShow);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            if(resultId != null){
                message = "OK";
            }else{
                message = "ERROR";
            }
            
            xml.append("<Message>"+message+"</Message>");
            // InsertId stays the literal null; the returned id only decides between OK and ERROR.
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(resultId != null){
                xml.append("<OperationResult>"+true+"</OperationResult>");
            }else{
                xml.append("<OperationResult>"+false+"</OperationResult>");
            }
            xml.append("</AdminResult>");
                        
            return xml.toString();
            
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
        
    }
    
    public String getXMLEditDistanceEventNotificationConfig(
            HttpServletRequest request
            ){
        
        // Edits a distance notification of the session user and answers OK or ERROR.
        try{
            
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            
            String name = request.getParameter("name");
            String mail1 = request.getParameter("mail1");
            String mail2 = request.getParameter("mail2");
            
            String alertDistanceString = request.getParameter("alertDistance");
            String alertDistanceSplit[] = alertDistanceString.split("-");
            
            String unitsToShow = alertDistanceSplit[1];
            Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
            
            Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
            
            // Every edit stores sentMail as false.
            boolean sentMail = false;

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL200DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
            // Ownership is checked after parsing, so a malformed distance fails first.
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, 
                    alertDistance, 
                    sentMail, 
                    mail1, 
                    mail2, 
                    name,
                    distanceToShow,
                    unitsToShow);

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
            
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    public String getXMLDeleteDistanceNotificationConfig(
            HttpServletRequest request
            ){
        
        // Deletes a distance notification of the session user and answers OK or ERROR.
        try{
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL200DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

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
            
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    public String getXMLDeleteResetPartialDistanceNotification(
            HttpServletRequest request
            ){
        
        // Resets the partial distance of a notification, after checking its owner.
        try{
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            String time = request.getParameter("time");

            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL200DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            // The data layer receives the time parameter and the current millis as the new start.
            boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(
                    notificationId,
                    time,
                    System.currentTimeMillis()
                    );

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
            
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    @Override
    public boolean sendRouteToDevice(
            GarneTroUserRoute routeInfo, 
            int deviceId
            ){
        
        // Same steps as sendZoneToDevice: flag the route as needing configuration, send it, and
        // record status 1 only after a send that went out. This method has no try, so a missing
        // device or a null transaction throws to the caller.
        GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
        
        modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
        
        TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
        
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        
        if(!transactionInfo.sendOK){
            return false;
        }
        
        modelDBMethods.changeSendRouteFlagAndStatus(
                deviceInfo.idDevice,
                routeInfo.routeId,
                1,
                transactionInfo.sendTime,
                transactionInfo.transactionId);
        return true;
    }
    
    public TransactionInfo sendConfigRouteRequestToDevice(
            GarneTroUserRoute routeInfo,
            GL200DeviceInfo deviceInfo){
        
        try{
            
            TransactionInfo transactionInfo = null;
            
            // The route line is reshaped like a zone polygon: "1.5,2.5 3.5,4.5" becomes
            // "1.5:2.5,3.5:4.5".
            String line = routeInfo.lineCoordinates.replace(",", ":");
            line = line.replace(" ", ",");
            
            // The route width goes with the line into the command; a null message returns null
            // before the send fields are touched.
            transactionInfo = messageBuilder.makeConfigRouteMessage(
                    deviceInfo,
                    routeInfo.routeId, 
                    line, 
                    routeInfo.width);
            
            if(transactionInfo == null) return null;
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            
            boolean sent = sendMessage(transactionInfo.messageInFormat);
            
            if(sent){
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }else{
                //Envio con fallo
            }
            
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    public Integer insertRouteNotificationConfig(
            int deviceId,
            int routeId, 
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
        
        // Route counterpart of insertZoneNotificationConfig: it inserts the row, creates the
        // relation, recomputes the route flags, sends route and settings, and returns the new id,
        // or null on any failure.
        try{
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            
            GL200DeviceInfo deviceBasicInfo = 
                    messageBuilder.modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
            
            GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(
                    routeId, 
                    true);
            
            // A missing route stops the insert before any row is written.
            if(routeInfo == null) return null;
            
            String status = "active";
            
            Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(
                    deviceId,
                    routeId,
                    arrive,
                    leave,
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
                    endTime,
                    userId,
                    status);
            
            if(notificationId == null) return null;
            
            GL200RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
                        
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            
            // The device-route relation is created when missing, as the zone insert does for
            // zones.
            if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId)){
                return null;
            }
            
            // The flags are computed after the insert, so the new notification is counted.
            boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(
                    insertedNotif.routeId,
                    insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(
                    insertedNotif.routeId,
                    insertedNotif.deviceId);
            
            if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
                    insertedNotif.deviceId,
                    insertedNotif.routeId,
                    arriveEvent,
                    leaveEvent
                    )
                    ){
                return null;
            }
            
            if(!modelDBMethods.editConfigInDeviceOfRouteNotification(
                    insertedNotif.deviceId,
                    insertedNotif.routeId,
                    arriveEvent,
                    leaveEvent)){
                return null;
            }
            
            // The route shape is sent before the settings, and its result is not checked.
            sendRouteToDevice(
                    routeInfo,
                    deviceBasicInfo.idDevice);
            
            TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
                    insertedNotif.routeId,
                    arriveEvent,
                    leaveEvent,
                    deviceBasicInfo);
            
            // A failed settings send returns null, while the row and flags stay stored.
            if(!notifTransaction.sendOK){
                return null;
            }
            
            if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(
                    insertedNotif.deviceId,
                    insertedNotif.routeId,
                    1,
                    notifTransaction.sendTime,
                    notifTransaction.transactionId
                    )
                    ){
                return notificationId;
            }
            
            return notificationId;
        }catch(Exception e){
        }
        
        return null;
    }
    
    public TransactionInfo sendConfigRouteNotifRequestToDevice(
                int routeId,
                boolean arrive,
                boolean leave,
                GL200DeviceInfo deviceInfo){
            
            try{
                
                TransactionInfo transactionInfo = null;
                
                // A null message throws on sendOK; the exception is logged, and null is returned.
                transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(
                        routeId,
                        arrive,
                        leave,
                        deviceInfo.idDevice);
                
                transactionInfo.sendOK = false;
                transactionInfo.sendTime = 0;
                
                boolean sent = sendMessage(transactionInfo.messageInFormat);
                
                if(sent){
                    transactionInfo.sendOK = true;
                    transactionInfo.sendTime = System.currentTimeMillis();
                }else{
                    //Envio con fallo
                }
                
                return transactionInfo;
                
            }catch(Exception e){
                logger.error("Exception", e);
            }
            
            return null;
    }
    
    @Override
    public String getXMLEditRouteNotificationConfig(
            HttpServletRequest request
            ){
        
        // Edits a route notification after checking device and owner, and answers OK or ERROR; any
        // exception is logged and gives null.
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
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days =  Integer.parseInt(request.getParameter("days"));
            
            if(allTime == false){
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                // Window seconds are hours*60*60 plus minutes*60, the same values the zone forms
                // compute.
                int secondsStartTime = 
                        Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = 
                        Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60;

                startTime += ":00";
                endTime += ":00";

                if(secondsStartTime >= secondsEndTime){
                    overnight = true;
                }

            }

            // The route notification is fetched by id alone, so both its device and its user are
            // compared before the edit.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GL200RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            boolean result = editRouteNotificationConfig(
                    notificationId,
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
            
        }catch(Exception e){
            logger.error("Exception", e);
        }
        
        return null;
    }
    
    public boolean editRouteNotificationConfig(
            int notificationId,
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
            String mailB){
        
        // Follows editZoneNotificationConfig step by step for routes: edit, reload, recompute
        // flags, ensure the relation and the device config row, resend the route, flag, send the
        // settings, record.
        if(!modelDBMethods.editRouteEventNotificationConfig(
                notificationId,
                arrive,
                leave,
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
                endTime
                )
                ){
            return false;
        }
        
        GL200RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(
                notificationId
                );
        
        if(notif == null) return false;
        
        boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(
                notif.routeId,
                notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(
                notif.routeId,
                notif.deviceId);
        
        if(!dataBaseController.insertDeviceRouteRelationIfNotExists(
                notif.deviceId,
                notif.routeId)){
            return false;
        }
        
        if(
                !modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(
                    notif.deviceId,
                    notif.routeId,
                    arriveEvent,
                    leaveEvent
                    )
                    ){
            return false;
        }
        
        if(
                !modelDBMethods.editConfigInDeviceOfRouteNotification(
                    notif.deviceId,
                    notif.routeId,
                    arriveEvent,
                    leaveEvent
                    )
                    ){
            return false;
        }
                
        GL200DeviceInfo deviceBasicInfo = 
                modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(
                    notif.deviceId
                    );
        
        if(deviceBasicInfo == null) return false;
        
        // A missing route makes sendRouteToDevice throw out of this method.
        GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
        sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
        
        if(!modelDBMethods.putNeedRouteNotifConfig(
                notif.routeId,
                deviceBasicInfo.idDevice
                )
                ){
            return false;
        }
        
        TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(
                notif.routeId,
                arriveEvent,
                leaveEvent,
                deviceBasicInfo);
        
        if(!notifTransaction.sendOK){
            return false;
        }
        
        if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(
                notif.deviceId,
                notif.routeId,
                1,
                notifTransaction.sendTime,
                notifTransaction.transactionId
                )
                ){
            return true;
        }
        
        return true;
    }
    

	
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		// Deletes a route notification after checking device and owner, with the same messages as
		// the zone delete.
		try
		{
    		String message = "";
    		String insertId = "null";
    		boolean result = false;
    		StringBuffer xml = new StringBuffer("<AdminResult>");
			int idNotification =Integer.parseInt( request.getParameter("notificationId"));
			int deviceId =Integer.parseInt( request.getParameter("deviceId"));
			
			modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL200RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			result = deleteRouteNotification(idNotification);
			if(result)
				message ="Notificacion eliminada";
			else
				message ="Error eliminando la notificacion";
			
			xml.append("<Message>" + message +"</Message>");
			xml.append("<InsertId>" + insertId +"</InsertId>");
			if(result)
				xml.append("<OperationResult>" + "true" +"</OperationResult>");
			else
				xml.append("<OperationResult>" + "false" +"</OperationResult>");
			xml.append("</AdminResult>");

			
	        return xml.toString();
			
			
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public boolean deleteRouteNotification(int notificationId)
	{
		// Deletes one route notification; when no notification on that route and device remains,
		// the relation and the route on the device go too.
		try
		{
			GL200RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			
			GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			// The remaining notifications are counted after the delete, so zero means this was the
			// last one.
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			
			if(notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				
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
	
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		// Removes the route's notifications and relations, then sends the notification delete and
		// the route delete to the device; false only when the device is unknown.
		GL200DeviceInfo deviceInfo = modelDBMethods.getGL200DeviceInfoWithCommunicationParameters(deviceId);		
		
		if(deviceInfo == null)
			return false;
		
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		
		// Status 5 is written with the transaction's send time, which is 0 when the send did not
		// go out; a null transaction throws out of this method.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	public boolean deleteRouteNotificationFromDevice(int routeId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			
			
			// Returns true only when the delete message was built and sent; only then is status 5
			// recorded for the route notification.
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
				return false;
			
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	


	
	
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// A null message returns null before the send fields are touched.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL200DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// A null message throws on sendOK, and the exception is logged and gives null.
			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	

	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Request wrapper for the session user's route notifications on deviceId.
			GarneTroUserInfo auxUser =(GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		
		}
		catch(Exception e)
		{
			return null;
		}
	} 
	
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// Only active notifications of this user on this device are listed.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);		
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GL200RouteNotificationConfig notif = (GL200RouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
				}
			}
			
			
			xml.append("</RouteNotificationsConfigs>");
			
			return xml;
	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLRouteNotificationConfigInfo(GL200RouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			// Route notification XML; unlike the zone XML there is no type element.
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId+ "</IdDevice>");
			xml.append("<UserId>" + notif.userId +"</UserId>");
			xml.append("<RouteId>" + notif.routeInfo.routeId +"</RouteId>");
			xml.append("<RouteName><![CDATA[" + notif.routeInfo.name +"]]></RouteName>");
			xml.append("<RouteColor>" + notif.routeInfo.color +"</RouteColor>");
			xml.append("<SendSMS>" + notif.sendsms +"</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail +"</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA +"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB +"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA +"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB +"]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA +"]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB +"]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days +"]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight +"]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime +"]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime +"]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime +"]]></EndTime>");
			xml.append("<Arrive><![CDATA[" + notif.arrive +"]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave +"]]></Leave>");
			xml.append("</RouteNotificationConfig>");
			
			return xml;

		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	

	
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			// Shows a route notification only when its device and user match the request and the
			// session.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GL200RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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
			// Reads deviceId and returns the keepalive block; a null block throws on toString and
			// is logged.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo =appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			// Gives the last keepalive time in millis; 0 or less is treated as no keepalive.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			// The difference is computed even without a keepalive, and then equals the current
			// time. 600,000 ms gives OK and 700,000 ms gives FAIL.
			long timeDifference = now - lastKeepAlive;
			if(lastKeepAlive > 0)
			{			
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours);
				
				// a keepalive younger than 650 seconds counts as OK
				if(timeDifference < 650000)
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
			// Writes the time in millis, its formatted text, the status and the age in millis.
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");

			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive +"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString +"]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status +"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference +"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			
			return xml;
			
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public StringBuffer makeServiceXML(GL200Service service)
	{
		try
		{
			// Writes the service id, name and description in CDATA.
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
	public String getXMLAllowedServices(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Request wrapper; a null list throws on toString, and the answer is null.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			
			// A list that cannot be read gives null, and the full view then appends the text null
			// for it.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0; i < allowedServices.size(); i++)
			{
				try
				{
					GL200Service service = (GL200Service) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e)
				{
				}
			}
			xml.append("</Services>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAnalogFuelRead(GL200AnalogFuel fuelRead)
	{
		try
		{
			// One FuelRead element with time, raw value, percentage, liters, reserve flag,
			// position, speed, bearing, event and both changes.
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
	
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			//Last 3 Days.
			long minTime = System.currentTimeMillis()-3 * 24*60*60*1000;
			
			// The read must be newer than now minus 3*24*60*60*1000 = 259,200,000 ms, a product
			// that fits in an int; no read gives null rather than an empty element.
			GL200AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			if(analogFuelRead == null)
				return null;
			
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// interval counts minutes, so 60 gives a window from now minus 3,600,000 ms to now; it
			// is parsed as an int and widened to long, so the multiplication runs in long.
			long interval = Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - interval * 60 * 1000;
			
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
		
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i< reads.size(); i++)
			{
				// There is no per-entry try here, so one failing entry makes the whole answer
				// null.
				GL200AnalogFuel read = (GL200AnalogFuel) reads.elementAt(i);
				StringBuffer  aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - interval * 60 * 1000;
			
			// Fuel alerts of the same interval, written with the same FuelRead elements and
			// wrapper.
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
		
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i< reads.size(); i++)
			{
				GL200AnalogFuel read = (GL200AnalogFuel) reads.elementAt(i);
				StringBuffer  aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
					xml.append(aux);
			}
			xml.append("</FuelReads>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try
		{
			// Special reports are selected by customer id and model id; any failure gives null.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			// Failing reports are skipped, and an empty list gives an empty SpecialReports
			// element.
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
				catch(Exception e)
				{
				}
			}
			xml.append("</SpecialReports>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{
			// Description is written without CDATA, while the unique and shown names use it.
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
	
	
	
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave,String mailA, String mailB,  boolean allTime, String startTime, String endTime,int days)
	{
		// Inserts a mail-only zone notification for the given user and device; the parameters come
		// from arguments rather than from the request.
		try
		{
			String message = "";
			boolean result = false;
    		String insertId = "";
    		// Mass inserts use mail only: SMS is off, both phones are empty and both operators are
    		// 0.
    		boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			
			if(!allTime)
			{	
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				// a window that ends at or before its start runs past midnight
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
				
			}
			else
			{
				// With allTime the given times are replaced by the full day, 00:00:00 to 23:59:59.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
    		// Uses the same synchronized insert as single zone notifications, so the zone and its
    		// settings are also sent to the device.
    		Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days,overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);			
    		if (insertedId != null )
    		{		
    			message = "OK Zona ingresada correctamente" ;  
    			result = true;
    			insertId = insertedId.toString();
    		}
    		else 
    		{
    			message = "Error" ;
    			result = false;
    				
        	}
			
			
			 StringBuffer xml = new StringBuffer("<AdminResult>");
			 xml.append("<Message>" + message +"</Message>");
    		 xml.append("<InsertId>" + insertId +"</InsertId>");
			if(result)
				xml.append("<OperationResult>" + "true" +"</OperationResult>");
			else
				xml.append("<OperationResult>" + "false" +"</OperationResult>");
			xml.append("</AdminResult>");

			
	        return xml.toString();
			
		}
		catch(Exception e)
		{
			return null;
		}
		
}

}
