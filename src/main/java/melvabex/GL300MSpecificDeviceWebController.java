package melvabex;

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
 * One instance keeps a results DB connection and a command socket as mutable fields, so its
 * methods share that state: a reconnect done by one call is what the next call finds. The methods
 * fall into three groups: request handlers that return XML strings, make and get helpers that
 * return StringBuffer fragments or null, and edit or send methods that return booleans or
 * TransactionInfo objects.
 */
public class GL300MSpecificDeviceWebController extends GenericDeviceWebController {



	/**
	 * Access object for the model's configuration, notification, zone and route tables, built on
	 * the shared dataBaseController. The constructor also hands this instance to messageBuilder,
	 * and most edit methods read their stored config back through it before sending.
	 */
	public GL300MDBMethods modelDBMethods;
	/**
	 * Separate connection used for positions, the command queue, keepalives, fuel reads,
	 * connection health, the ignition command history and the digital and analog input
	 * notifications. It starts unconnected; every method that uses it first calls
	 * validateAndConnectToResultsDB, and releaseResources disconnects it.
	 */
	public GL300MDBMethods_Results	resultsDB;
	/**
	 * Socket used only for urgent commands. The constructor and closeConnection each install a
	 * new, unconnected Socket, so after a close validateSocketConnection reports it as unusable
	 * and sendMessageNOW reconnects before writing.
	 */
	public Socket conexionAlTerminal;
	/**
	 * Buffered writer over the socket's output stream. It is null until
	 * connectToDeviceMessagesServer succeeds, and closeConnection closes it without clearing it,
	 * so whether it may be written is decided by validateSocketConnection, not by a null check on
	 * this field.
	 */
	public BufferedOutputStream streamOutput;
	
	/**
	 * Loaded by setDeviceDistributionGroup; it supplies the results DB URL, user and password and
	 * the commands server IP and port. While it is null, a fresh results DB connect and a socket
	 * connect both fail inside their own catch blocks and report false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Main application database, used for the need-config and send-status flags, device-zone and
	 * device-route relations and distribution group lookups.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Turns stored configs, zones and routes into TransactionInfo commands. Its modelDBMethods
	 * field is also read directly by the zone and route insert methods to fetch device
	 * communication info.
	 */
	GL300MSpecificMessageBuilder messageBuilder;
	
	/**
	 * Gives access to the application database controller, to devicesAdministration for zone,
	 * route and reminder data, and to the server name passed to the message builder at
	 * construction.
	 */
	GarneTroAppController appManager;

	Logger logger=Logger.getLogger(GL300MSpecificDeviceWebController.class);

	/**
	 * Construction does no I/O: the socket is unconnected, the output stream is null and resultsDB
	 * is not yet connected, so the first urgent send and the first results query each open their
	 * connection lazily. setDeviceDistributionGroup must run before either connection can be
	 * opened.
	 */
	public GL300MSpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){
		conexionAlTerminal=new Socket();
		streamOutput=null;
		
		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
	
		resultsDB=new GL300MDBMethods_Results();
		modelDBMethods=new GL300MDBMethods(dataBaseController);
		
		// messageBuilder is created last because it needs the modelDBMethods built on the line
		// before.
		messageBuilder=new GL300MSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}
	
	/**
	 * Looks up the distribution group named by the device's messageDistributor. Any exception is
	 * swallowed and leaves the previous value in place (null on a new instance), so a failed
	 * lookup only shows up later as failed results DB connects or socket connects.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
		distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}catch(Exception e){}
	}
	
	/**
	 * Write entry point. The specificAction code picks one edit, insert or delete handler and its
	 * XML reply is returned unchanged. Codes come in families: 100, 110 and 120 insert, edit and
	 * delete generic event notifications; 101, 111 and 121 the digital input ones; 103, 113 and
	 * 123 the analog input ones; 105, 115 and 125 distance notifications. A missing or non-numeric
	 * specificAction, a code with no case, or any handler exception all give null.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId){
	    try{
	    // Integer.parseInt throws on a null or non-numeric parameter; the catch at the bottom
	    // turns that into a null reply.
	    int specificAction=Integer.parseInt(request.getParameter("specificAction"));
	    logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
	    switch(specificAction){
	    
	    case 1:{
	    	return getXMLEditIgnitionAlarmConfig(request);
	    }
	    
	    case 2:{
	    	return getXMLEditMotorDisableConfig(request);
	    }
	    case 10:{
	    	return getXMLEditMovementAlarmConfig(request);
	    }
	    case 20:{
	    	return getXMLEditPanicButtonAlarmConfig(request);
	    }
	 
	    case 40:{
	    	return getXMLEditCallConfig(request);
	    }
	    case 45:{
	    	return getXMLEditAutoAnswerCallConfig(request);
	    }
	    case 50:{
	    	return getXMLEditTrackingConfig(request);
	    }
	    case 60:{
	    	return getXMLEditSpeedAlertConfig(request);
	    }
	    case 70:{
	    	return getXMLEditDistanceMeterConfig(request);
	    }
	    
	    // Inserts take the session as well as the request because the new row is owned by the
	    // session user, whereas edits and deletes read the user from request.getSession(false).
	    case 100: {
	    	return getXMLInsertNewDeviceEventNotificationConfig(request,session);
	    }
	    case 110: {
	    	return getXMLEditDeviceEventNotificationConfig(request);
	    }
	    case 120: {
	    	return getXMLDeleteDeviceEventNotificationConfig(request);
	    }
	    case 101:{
	    	return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
	    }
	    case 111:{
	    	return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
	    }
	    case 121:{
	    	return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
	    }

	    // Code 112 edits a digital input itself, its given name and active flag, not a
	    // notification attached to it.
	    case 112: {
	    	return getXMLEditDeviceDigitalInputEvent(request);
	    }
	    
	    case 102: {
	    	return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
	    }
	    // OTHER notifications break the +10/+20 pattern: insert is 102, edit 109 and delete 119.
	    case 109: {
	    	return getXMLEditDeviceOTHEREventNotificationConfig(request);
	    }
	    case 119: {
	    	return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
	    }
	    case 103:{
	    	return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
	    }
	    case 113:{
	    	return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
	    }
	    case 123:{
	    	return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
	    }
	    case 105:{
	    	return getXMLInsertNewDistanceEventNotificationConfig(request,session);
	    }
	    case 115:{
	    	return getXMLEditDistanceEventNotificationConfig(request);
	    }
	    case 125: {
	    	return getXMLDeleteDistanceNotificationConfig(request);
	    }
	    
	    // Code 127 resets the partial counter of a distance notification rather than deleting it.
	    case 127:{
	    	return getXMLDeleteResetPartialDistanceNotification(request);
	    }
	    
	    
	    }
	    // Reached for any code without a case, for example 0, 5, 30 or 4, which exist only in
	    // getConfig.
	    return null;
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	
	/**
	 * The socket is closed first, then resultsDB is disconnected. closeConnection catches its own
	 * errors, so the disconnect still runs when the socket close fails; an exception from
	 * desconectar itself is swallowed here.
	 */
	@Override
	public void releaseResources(){
		try{
		
		closeConnection();
		// After this call a later query reconnects through validateAndConnectToResultsDB, provided
		// resultsDB then reports itself as disconnected.
		resultsDB.desconectar();
			
		}catch(Exception e){
			
		}
	}
	
	
	
	/**
	 * Read entry point, with the same dispatch scheme as editDeviceParameter. Some numbers mean
	 * different things in the two switches: here 50 reads the speed alert and 60 the tracking
	 * config, while in editDeviceParameter 50 edits tracking and 60 edits the speed alert. Unknown
	 * codes, a bad specificAction and exceptions all give null.
	 */
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session,int deviceId){
	    try{
	    int specificAction=Integer.parseInt(request.getParameter("specificAction"));
	    logger.debug("SPECIFIC ACTION ES "+specificAction);
	    switch(specificAction){
	    case 0:{
	    	return getXMLGetAllDeviceConfig(request,session);
	    }
	    case 5:{
	    	return getXMLGetAllNotifs(request,session);
	    }
	    
	    case 1:{
	    	return getXMLGetIgnitionAlarmConfig(request);
	    }
	    
	    case 2:{
	    	return getXMLGetMotorDisableConfig(request);
	    }
	    case 10:{
	    	return getXMLGetMovementAlarmConfig(request);
	    }
	    
	    // Code 20 returns null without any lookup, so the panic button config has no read path
	    // here.
	    case 20:{
	    	return null;
	    }
	    // Code 30 is served by getXMLGetIdleTimeAlarmConfig, which reads the start/stop config and
	    // renders its long-stop fields.
	    case 30:{
	    	return getXMLGetIdleTimeAlarmConfig(request);
	    }

	    case 40:{
	    	return getXMLGetCallConfig(request);
	    }
	    case 45:{
	    	return getXMLGetAutoAnswerCallConfig(request);
	    }
	    case 50:{
	    	return getXMLGetSpeedAlertConfig(request);
	    }
	    case 60:{
	    	return getXMLGetTrackingConfig(request);
	    }
	    case 70:{
	    	return getXMLGetDistanceMeterConfig(request);
	    }
	    
	    // Code 4 reports the last keepalive with an OK or FAIL status computed against
	    // maxAllowedKeepalive.
	    case 4:{
	    	return getXMLGetLastKeepalive(request);
	    }
	    
	    
	    
	    // Code 3 lists the ignition commands logged during the last 30 days.
	    case 3:{
	    	return getXMLGetIgnitionCommandsHistory(request);
	    }
	    
	    
	    case 100: {
	    	return getXMLGetNotificationConfig(request);
	    }
	    case 101: {
	    	return getXMLGetDigitalInputNotificationConfig(request);
	    }
	    case 102: {
	    	return getXMLGetDigitalInputEventConfig(request);
	    }
	    
	    case 104: {
	    	return getXMLGetOTHERNotificationConfig(request);
	    }
	    
	    case 103: {
	    	return getXMLGetAnalogInputNotificationConfig(request);
	    }
	    case 105: {
	    	return getXMLGetDistanceNotificationConfig(request);
	    }
	    case 110: {
	    	return getXMLAllNotificationsConfig(request,session);
	    }
	    case 111: {
	    	return getXMLAllDigitalInputNotificationsConfig(request,session);
	    }
	    case 112:{
	    	return getXMLAllDigitalInputEnabledEvents(request,session);
	    }
	    case 113: {
	    	return getXMLAllAnalogInputNotificationsConfig(request,session);
	    }
	    case 114: {
	    	return getXMLAllOTHERNotificationsFromASource(request,session);
	    }
	    case 115: {
	    	return getXMLAllDistanceNotificationsConfig(request,session);
	    }
	    
	    case 500: {
	    	return getXMLAllowedServices(request,session);
	    }
	    
	   
	    case 700: {
	    	return getXMLGetLastAnalogFuelRead(request);
	    }
	    case 701: {
	    	return getXMLFuelReadsWithinInterval(request);
	    }
	    case 702: {
	    	return getXMLFuelAlertsWithinInterval(request);
	    }
	    // Code 12 lists connection health records from the last 7 days.
	    case 12: {
	    	return getXMLGetConnectionHealthHistory(request);
	    }
	    
	    }
	    return null;
	    }catch(Exception e){
	    	return null;
	    }
	}
		

	
	/**
	 * Only enabled and mode come from the request; phones is fixed to an empty string. The reply
	 * is the AdminResult layout the edit handlers share: Message OK or ERROR, InsertId holding the
	 * literal text null, and OperationResult true or false matching the boolean from the edit
	 * method. A missing or non-numeric deviceId, enabled or mode throws and gives null instead of
	 * an AdminResult.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		int enabled=Integer.parseInt(request.getParameter("enabled"));
		int mode=Integer.parseInt(request.getParameter("mode"));
		// An empty string here means no phone list is taken from the request; the stored value is
		// replaced by whatever editDeviceAutoAnswerCallConfig does with an empty string.
		String phones="";
		boolean result=false;
		StringBuffer xml = new StringBuffer("<AdminResult>");
		result=editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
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
	 * Reads deviceId, enabled and phoneToCall, then delegates to editDeviceCallProperties, which
	 * stores the values, resends the call configuration and reports whether the send went out.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		int enabled=Integer.parseInt(request.getParameter("enabled"));
		// phoneToCall is passed on without checks; when the parameter is missing it reaches
		// editDeviceCallProperties as null.
		String phoneToCall=request.getParameter("phoneToCall");

		boolean result=false;
		StringBuffer xml = new StringBuffer("<AdminResult>");
		result=editDeviceCallProperties(idDevice, enabled,phoneToCall);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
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
	 * One request value drives the whole tracking setup. A positive reportingIntervalWhileMoving
	 * turns tracking on and is copied into all four interval fields; zero or a negative value
	 * turns enabled, reportMovement and reportNonMovement off but is still written into the
	 * intervals. For example 60 gives enabled 1 and all intervals 60, while 0 gives enabled 0 and
	 * all intervals 0.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		
		int enabled=0;
		// Any value greater than 0 counts as enabling, so the request has no separate enabled flag
		// for tracking.
		int reportingIntervalWhileMoving=Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));
		if (reportingIntervalWhileMoving>0){
			enabled=1;
		}
		// The basic device config is loaded only to be passed along to the message builder through
		// editDeviceTrackingProperties.
		GL300MConfig config=modelDBMethods.getBasicConfig(idDevice);
		
		boolean result=false;
		// The stored tracking config is loaded and then overwritten field by field, so fields not
		// set here, beyond the ones below, keep their stored values in the message sent to the
		// device.
		GL300MTrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
		trackingConfig.enabled=enabled;
		trackingConfig.reportMovement=enabled;
		trackingConfig.reportNonMovement=enabled;
		trackingConfig.checkInterval=reportingIntervalWhileMoving;
		trackingConfig.sendInterval=reportingIntervalWhileMoving;
		trackingConfig.ignitionCheckInterval=reportingIntervalWhileMoving;
		trackingConfig.ignitionSendInterval=reportingIntervalWhileMoving;
		
		StringBuffer xml = new StringBuffer("<AdminResult>");
		// gpsMode follows the speed alert: 2 when a speed alert is enabled, 1 otherwise.
		// editDeviceSpeedAlertProperties applies the same rule, so the tracking and speed messages
		// agree on the mode whichever is edited last. If getSpeedAlertConfig returns null, reading
		// enabled throws and the handler returns null.
		int gps_mode=1;
		GL300MSpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);		
		if (speedAlertConfig.enabled==1)
			gps_mode=2;
		trackingConfig.gpsMode=gps_mode;
		
		// The mutated trackingConfig object itself is what gets stored and sent, not a copy
		// re-read from the DB.
		result=editDeviceTrackingProperties(idDevice, trackingConfig,config);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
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
	 * The speed arrives as value-unit, for example 80-mph. Splitting on the dash gives 80 and mph,
	 * and getSpeedInKMH turns that into 80 × 1.609344 = 128.75, rounded to 129 km/h. The converted
	 * speed is what the device gets; the typed value and unit are stored beside it for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		int enabled=Integer.parseInt(request.getParameter("enabled"));
		String speedText=request.getParameter("speed");
		
		// A value without a dash leaves a single element, so speedSplit[1] throws and the handler
		// returns null; a value such as 80-km/h splits into 80 and km/h because the slash is not a
		// separator.
		String []speedSplit=speedText.split("-");
		
		int speedToShow=Integer.parseInt(speedSplit[0]);
		String unitsToShow=speedSplit[1];
		
		// getSpeedInKMH returns null for any unit other than km/h or mph; unboxing that null into
		// int throws here, so an unknown unit gives a null reply rather than an ERROR AdminResult.
		int speed=getSpeedInKMH(speedToShow,unitsToShow);

		// speedAlertConfig is loaded now and then changed inside editDeviceSpeedAlertProperties
		// (max speed, enabled, gpsMode) before it is sent to the device.
		GL300MSpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);		
		GL300MConfig config=modelDBMethods.getBasicConfig(idDevice);
		
		
		boolean result=false;
		StringBuffer xml = new StringBuffer("<AdminResult>");
		// Both the km/h value and the displayed value with its unit are passed, so the DB keeps
		// what the user typed while maxSpeed holds the converted figure.
		result=editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig,speedToShow,unitsToShow,config);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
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
	 * Shorter form than makeXMLTrackingConfig: only the device id and enabled flag inside a
	 * TrackingConfiguration element. A null config throws on the first field and yields null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try{
		GL300MTrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
		StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
		xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
		xml.append("<Enabled>" + track.enabled + "</Enabled>");
	
		xml.append("</TrackingConfiguration>");
		return xml.toString();
		}catch(Exception e){return null;}
	}
		
	
	
	/**
	 * Reads only deviceId and enabled; storing, flagging and sending are done by
	 * editDeviceIgnitionProperties, whose boolean becomes OperationResult.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		int enabled=Integer.parseInt(request.getParameter("enabled"));
		
		boolean result=false;
		StringBuffer xml = new StringBuffer("<AdminResult>");
		result=editDeviceIgnitionProperties(idDevice,enabled);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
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
	 * Goes through editDeviceMotorDisableConfig, which needs the results DB, sends the command as
	 * urgent over the socket and logs each attempt in the ignition command history.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request){
		try{
			
		String message="";
		String insertId="null";
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		int enabled=Integer.parseInt(request.getParameter("enabled"));
		
		boolean result=false;
		StringBuffer xml = new StringBuffer("<AdminResult>");
		result=editDeviceMotorDisableConfig(idDevice,enabled);
		if (result==true)
			message="OK";
		else
			message="ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if (result==true)
			xml.append("<OperationResult>true</OperationResult>");
		else
			xml.append("<OperationResult>false</OperationResult>");
		
		xml.append("</AdminResult>");
		
		return xml.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	
	
	
	
	
	
	/* *************************************************************************************************** 
	 * 																									*
	 * 									METODOS PARA GENERAR EL XML										*
	 *																									*
	 * *************************************************************************************************** */
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session){
		// Builds the full device page: a DeviceConfig element whose sections depend on the user's
		// privileges, followed by the Services list and the notification tree. Each section helper
		// returns null on failure or when no row exists, and that section is then left out while
		// the rest still renders. The session must carry userInfo; without it the cast or field
		// access throws and the whole reply is null.
		try{
		
		// The user comes from the session only; the request carries just the deviceId.
		GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
		appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
		UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);
		
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);

		
		StringBuffer xml = new StringBuffer("<AllInfo>");
		xml.append("<DeviceConfig>");
		
		StringBuffer aux=null;
		
		// viewBasicConfig unlocks the speed alert, tracking and keepalive sections.
		if(privileges.viewBasicConfig){
		aux=getXMLSpeedAlertConfig(idDevice);
		if(aux!=null) 	xml.append(aux);
		
		aux=getXMLGetTrackingConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLGetLastKeepalive(idDevice);
		if(aux!=null) xml.append(aux);
		
		}
		
		// viewAdvancedConfig unlocks ignition, motor disable, call, auto answer, distance meter,
		// long stop, movement, and the digital and analog input lists. A user with both privileges
		// gets both groups in this order.
		if(privileges.viewAdvancedConfig){
		aux=getXMLGetIgnitionAlarmConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		 aux=getXMLGetMotorDisableConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLGetCallConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLGetAutoAnswerCallConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLGetDistanceMeterConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		// The start/stop config appears under the LongStopAlarmConfig tag, the same element
		// getConfig code 30 returns.
		aux=getXMLGetStartStopConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		
		aux=getXMLGetMovementAlarmConfig(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLAllDigitalInputEnabledEvents(idDevice);
		if(aux!=null) xml.append(aux);
		
		aux=getXMLAllAnalogInputEnabledEvents(idDevice);
		if(aux!=null) xml.append(aux);
		
		}
		
		// Special reports are looked up by the device's client and model ids, not by the user, so
		// the list is the same for every user with the reports privilege on this device.
		if(privileges.reports){
		aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
			if(aux!=null) xml.append(aux);
		}
		

		
		
		xml.append("</DeviceConfig>");
		
	
		
		// Services and notifications are appended outside the privilege checks above;
		// getXMLGetAllNotifs applies its own privilege checks per notification group.
		xml.append(getXMLAllowedServices(idDevice));
		xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));
		xml.append("</AllInfo>");
		return xml.toString();
		
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
		
	}
	
	
	/**
	 * Wrapper that resolves the session user and deviceId and renders the (deviceId, userId) form.
	 * When that form returns null, toString throws and the catch logs it and returns null; the
	 * other request wrappers in this class follow the same pattern.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session){
		try{
		GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
		
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
		
	}
	
	/**
	 * Builds the notification tree for one user on one device. The full user record and privileges
	 * are both read for userId, and each sub-list is fetched with that user's id.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){
		try{
		GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
		UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userId);

		
		
		StringBuffer xml= new StringBuffer("<DeviceNotitications>");
		StringBuffer aux=null;
		
		// Basic, DigitalInputs, AnalogInputs and the user's event reminders appear when the user
		// may configure any one of status, limits or security notifications; lacking all three
		// drops these groups entirely.
		if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){

		xml.append("<Basic>");
		
		aux=getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
		if(aux!=null)
				xml.append(aux);
		xml.append("</Basic>");
		
		xml.append("<DigitalInputs>");
		aux=getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
		if(aux!=null)
				xml.append(aux);
		xml.append("</DigitalInputs>");
		
		xml.append("<AnalogInputs>");
		aux=getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
		if(aux!=null)
				xml.append(aux);
		xml.append("</AnalogInputs>");

		// The reminder XML is appended as returned, without a wrapping element of its own,
		// directly inside DeviceNotitications.
		xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
		}
		
		
		// Distance notifications are split by type: PARTIAL entries under Partial and TOTAL
		// entries under Total, each fetched separately.
		if(privileges.configDistanceNotif){
		xml.append("<Distance>");
		
		xml.append("<Partial>");
		aux=getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
		if(aux!=null)
				xml.append(aux);
		xml.append("</Partial>");
		
		xml.append("<Total>");
		aux=getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
		if(aux!=null)
				xml.append(aux);
		xml.append("</Total>");
		
		xml.append("</Distance>");
		
		}

		
			
		// configZoneNotif covers both zones and routes; route notifications have no privilege of
		// their own here.
		if(privileges.configZoneNotif){
		xml.append("<Zones>");
		
		aux=getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
		if(aux!=null)
				xml.append(aux);
		
		xml.append("</Zones>");
		
		xml.append("<Routes>");
		aux=getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
		
		if(aux!=null)
				xml.append(aux);
		xml.append("</Routes>");
		}
		
		
		
		xml.append("</DeviceNotitications>");
		return xml;	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	
	
	/**
	 * Request wrapper for the ignition alarm section; a missing or non-numeric deviceId is logged
	 * and yields null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try{
			
		int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		return getXMLGetIgnitionAlarmConfig(idDevice).toString();
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
		
	}
	
	
	
	
	/**
	 * Returns null both when no ignition config is stored and when an error occurs, so
	 * getXMLGetAllDeviceConfig leaves the section out in either case.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try{
			
		GL300MIgnitionSensorConfig config=modelDBMethods.getIgnitionAlertConfig(idDevice);
		
		if (config==null){
			logger.debug("CONFIG IGNITION ES NULL");
			return null;
			
		}
		else{
		 return makeXMLIgnitionAlarmConfig(config);
		}		
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}	
	}

	
	/**
	 * Only the enabled flag is rendered; the ignition alarm config has no other field in the XML.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GL300MIgnitionSensorConfig config){
		try{
		StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
		
		xml.append("<Enabled>" + config.enabled + "</Enabled>");
		
		xml.append("</IgnitionAlarmConfig>");
		return xml;	
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	

	
	
	/**
	 * Request wrapper for the motor disable section, which carries the status and time of the last
	 * command as well as the enabled flag.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();

		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Formats a UTC epoch time in a fixed-offset zone built from offsetInHours. The offset becomes
	 * a GMT id made of a sign, the whole hours and the minutes from the fraction: -3.5 gives sign
	 * -, hours 3, minutes 30 and id GMT-3:30; 5.75 gives GMT+5:45. The result reads hour:MM:SS
	 * day/month/year, then the zone id, then the literal DD/MM/AA; only minutes and seconds are
	 * zero-padded. A null offset throws on unboxing and the method returns the text null.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
    	
    	try{
    	    	
        	Calendar time = Calendar.getInstance();
        	time.setTimeInMillis(timeInMillisUTC);
        				
				String timeZone = "";
					
				// Zero counts as positive, so an offset of 0 produces +0:00.
				if (offsetInHours < 0){
					timeZone += "-";
				}else {
					timeZone += "+";
				}
				
				// The sign is already recorded, so the rest of the arithmetic works on the
				// absolute value; for -3.5 it continues with 3.5.
				offsetInHours = Math.abs(offsetInHours);
				
				// Whole hours by flooring: 3.5 gives 3 and 5.75 gives 5.
				int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
				timeZone += hoursInt;
				
				// The fractional hour times 60, truncated by intValue: (5.75 - 5) × 60 = 45, and
				// (3.5 - 3) × 60 = 30.
				int minutesInt = new Double(((offsetInHours-Math.floor(offsetInHours))*60)).intValue();
				
				if (minutesInt == 0){
					timeZone += ":00";
				}else {
					timeZone += ":" + minutesInt;
				}
				
				// TimeZone.getTimeZone returns plain GMT for an id it cannot parse, and normalises
				// a valid custom id, so GMT-3:30 is reported by getID as GMT-03:30.
				time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
				
			String timeZoneId = 	time.getTimeZone().getID();
				

            int day = time.get(java.util.Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, hence the +1 to show the calendar month number.
            int month = time.get(java.util.Calendar.MONTH) + 1;
            int year= time.get(java.util.Calendar.YEAR);
            
            int hour = time.get(java.util.Calendar.HOUR_OF_DAY); 
                        
            Integer minutes = time.get(Calendar.MINUTE);
            Integer seconds = time.get(Calendar.SECOND);
            
            String minutesString = "";
            String secondsString = "";
            
            // Values below 10 get a leading zero, so 7 minutes shows as 07 while 12 stays 12.
            if(minutes>=10){
                minutesString = minutes.toString();
            }else{
                minutesString = "0"+minutes;
            }
            
            if(seconds >= 10){
                secondsString = seconds.toString();
            }else{
                secondsString = "0"+seconds;
            }
            
            // The trailing DD/MM/AA is fixed text describing the date order for readers, not a
            // formatted value.
            String fullText = hour+":"+ minutesString +":"+ secondsString+" "+
                    day+"/"+month+"/"+year+" "+ timeZoneId +" DD/MM/AA";
            
            logger.debug(fullText);
            return fullText;

    	}catch (Exception e){
    
    		// On failure the method returns the string null rather than a null reference, so
    		// callers embed the text null in their XML instead of failing.
    		return "null";

    	}
    }
	
	
	/**
	 * Adds a readable last-command time to the stored motor disable config, using the device's own
	 * hour offset. A stored time of 0 means no command has been sent and leaves the text empty.
	 * The device info is fetched only for timeOffset_hours; a null config or device info throws
	 * and the method returns null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		try {

			GL300MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			
			// 0 is the marker for no command yet; any other value, including a negative one, is
			// formatted.
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
						
			config.setStringLastCommand(lastCommandTimeString);
			
			
			if (config == null) {
				
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Renders the current motor disable state with statusOfLastCommand; getMotorConfigXML uses the
	 * same element name for history rows but reads statusString and adds the receive times.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GL300MMotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand +"]]></LastCommandStatus>"); 
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString +"]]></LastCommandTimeInText>"); 
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis +"]]></LastCommandTimeInMillis>"); 
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * Lists the commands logged in the last 30 days, newest or oldest first as the results DB
	 * returns them. Each row is rendered by getMotorConfigXML; a row of the wrong type or one that
	 * fails to render is skipped and the rest still appear. Without a results DB connection the
	 * reply is null.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		
		try {
			
			if(!validateAndConnectToResultsDB()) return null;

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			// 30 days as 30 × 86,400,000 ms = 2,592,000,000; the l suffix keeps the literal a
			// long, since the value exceeds the int range.
			long compareTime = System.currentTimeMillis() - 2592000000l; // 30 days
			
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer ("<IgnitionCommandsHistory>");
			
			// Vector.elementAt returns Object, so each row is cast; a ClassCastException is caught
			// per row and that row is dropped.
			for (int i = 0; i < history.size(); i++){
				try{
					GL300MMotorDisableConfig info = (GL300MMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null) xml.append(aux);
				}catch (Exception e){
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Lists connection health records from the last 7 days, each with its time shown in the
	 * device's hour offset. Rows that fail to render are skipped one by one.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		
		try {
			
			if(!validateAndConnectToResultsDB()) return null;

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			// 7 days as 7 × 86,400,000 ms = 604,800,000.
			long compareTime = System.currentTimeMillis() - 604800000l; // 7 Days
			
			// If this lookup returns null, every row with a positive time fails inside
			// getConnectionHealthXML and is left out, while rows with time 0 still render with
			// empty text.
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml = new StringBuffer ("<ConnectionHealthHistory>");
			
			for (int i = 0; i < history.size(); i++){
				try{
					GL300MConnectionHealth info = (GL300MConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null) xml.append(aux);
				}catch (Exception e){
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * History form of the motor disable element: besides the sent time it carries the receive time
	 * in millis and text, and the status comes from statusString.
	 */
	public StringBuffer getMotorConfigXML(GL300MMotorDisableConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString +"]]></LastCommandStatus>"); 
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString +"]]></LastCommandTimeInText>"); 
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis +"]]></LastCommandTimeInMillis>"); 
			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis +"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString +"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * A time of 0 or less leaves the text empty but still emits the raw millis, so the client can
	 * tell a missing time from a formatting failure.
	 */
	public StringBuffer getConnectionHealthXML(GL300MConnectionHealth info, GL300MDeviceInfo deviceInfo) {
		
		try {
			
			String timeDate = "";
			
			// Only positive times are formatted; getTimeInStringInSelectedTimeZone is not called
			// for 0.
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer ("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status +"]]></Status>"); 
			xml.append("<TimeInText><![CDATA[" + timeDate +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis +"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Request wrapper for the movement alarm; unlike the ignition wrapper it does not log the
	 * exception.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			
			return null;
		}
	}
	
	
	/**
	 * Returns null when no movement config is stored, and the section is then left out of the full
	 * device page.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		
		try {

			GL300MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if (config == null) return null;
			return makeXMLMovementAlarmConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Distance and action are shown as stored; the edit path writes only enabled and an action of
	 * 0, so Distance keeps whatever the DB already held.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GL300MMoveAlarmConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>"); 
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	
	/**
	 * Reads the start/stop config and renders only its long-stop fields, under the
	 * LongStopAlarmConfig element.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		
		try {

			GL300MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if (config == null) return null;
			return makeXMLLongStopConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Shows long_stop_enabled and long_stop_time; the start/stop mode field is not part of the
	 * XML.
	 */
	public StringBuffer makeXMLLongStopConfig(GL300MStartStopConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Distance meter section; null when no row is stored.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		
		try {

			GL300MDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if (config == null) return null;
			return makeXMLDistanceMeterConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * Only the total distance is rendered; the unit is whatever the stored value uses.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GL300MDistanceMeterInfo config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Request wrapper for the call configuration section.
	 */
	public String getXMLGetCallConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		
		try {

			GL300MCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if (config == null) return null;
			return makeXMLCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * The phone number goes in CDATA so characters such as + or spaces pass through the XML
	 * unchanged.
	 */
	public StringBuffer makeXMLCallConfig(GL300MCallConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * Request wrapper for the auto answer section.
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		
		try {

			GL300MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if (config == null) return null;
			return makeXMLAutoAnswerCallConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Mode is rebuilt from the stored ring count, the reverse of
	 * editDeviceAutoAnswerCallProperties: more than one ring shows as mode 1, anything else as
	 * mode 0. So 3 rings shows as 1, 1 ring as 0, and the 0 rings stored for an unknown mode also
	 * shows as 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(GL300MAutoAnswerCallConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			int mode = 0;
			// The threshold is 1, so any count from 2 upward reads as mode 1, not only the 3 that
			// the edit path writes.
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Request wrapper for the speed alert section.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		
		try {
			
			int idDevice =	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
		
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		
		try {
			
			GL300MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if (config == null) return null;
			return makeXMLSpeedAlertConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	

	/**
	 * Speed is the stored km/h value; SpeedToShow and UnitsToShow are the figure and unit the user
	 * typed, so a client can redisplay 80 mph instead of 129.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(GL300MSpeedAlertConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" +config.maxSpeed +"]]></Speed>"); 
			xml.append("<SpeedToShow><![CDATA[" +config.speedToShow +"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" +config.unitsToShow +"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	
	}
	
	
	/**
	 * Request wrapper for the tracking section.
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		
		try {

			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		
		try {

			GL300MTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if (config == null) return null;
			return makeXMLTrackingConfig(config);
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Only checkInterval is reported as ReportingIntervalWhileMoving; the edit path writes the
	 * same value into all four intervals, so this single figure stands for them.
	 */
	public StringBuffer makeXMLTrackingConfig(GL300MTrackingConfig config) {
		
		try {
			StringBuffer xml = new StringBuffer ("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<ReportingIntervalWhileMoving>" + config.checkInterval + "</ReportingIntervalWhileMoving>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	

	
	/**
	 * totalDistance is parsed as a long, so a decimal or non-numeric value throws and the reply is
	 * null. setDeviceDistanceMeterOffset stores it and raises the need-config flag but sends no
	 * command itself.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Long.parseLong returns a primitive that is boxed into Long here and unboxed again
			// when passed to the long parameter.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
				
				result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
				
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
	 * Only enabled comes from the request; the distance is fixed at 20 and the alarm action at 0,
	 * so a client cannot choose either through this handler.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// These fixed values are passed to editDeviceMovementAlertProperties, which writes
			// enabled and the action to the DB.
			int distance = 20;
			int on_alarm_action = 0;
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
								
				result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
				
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
	 * Takes only deviceId; editPanicButtonAlertProperties updates and rereads the DB and sends
	 * nothing to the device, so OK here means the DB step worked.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		
		try {
			String message = "";
			String insertId = "null";
			int idDevice = 	Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
				
				StringBuffer xml = new StringBuffer ("<AdminResult>");
								
				result = editPanicButtonAlertProperties(idDevice);
				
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
	 * Step order shared by the config editors: load the device's communication info, write the DB,
	 * read the stored config back, set the need-config flag, build and send the command, then
	 * record status 1 with the send time and transaction id. Any step before the send returns
	 * false; once the send went out the method returns true whatever the flag update returns. The
	 * config read back from the DB, not the raw arguments, is what gets sent.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		// The DB write must succeed before anything is sent, so a device never receives settings
		// that were not stored.
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) return result;
		
		// Reading back picks up any defaults or normalisation applied when storing.
		GL300MCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_call",idDevice)) 
				return result;
		
		// If the sender caught an exception it returns null, and reading sendOK below throws out
		// of this method, which has no catch; getXMLEditCallConfig turns that into a null reply.
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		
		if(!notifTransaction.sendOK) return result;
		
		// Both branches end in true, so the flag update affects only the DB, not the reported
		// result.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_call",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	
	/**
	 * Converts the UI mode into a ring count before storing: mode 0 means 1 ring, mode 1 means 3
	 * rings, and any other mode leaves 0 rings. The rest follows the call editor's order, with its
	 * own need-config flag name.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		// 0 is the fallback for unexpected modes; makeXMLAutoAnswerCallConfig later shows such a
		// row as mode 0.
		int numberOfRings = 0;
		if(mode == 0){
			numberOfRings = 1;
		}else if(mode == 1){
			numberOfRings = 3;
		}
		
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, 
				phones, numberOfRings)) return result;
		
		GL300MAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_autoanswercall",idDevice)) 
				return result;
		
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		
		if(!notifTransaction.sendOK) return result;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_autoanswercall",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	
	/**
	 * Differs from the call editor in that it sends the caller's trackingConfig object, including
	 * the gpsMode the caller chose, rather than a config reread after the DB write.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL300MTrackingConfig trackingConfig,
			GL300MConfig config){
		
		boolean result = false;
		
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null) return result;
		
		if(!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled,
				trackingConfig.checkInterval, trackingConfig.sendInterval,
				trackingConfig.ignitionCheckInterval, trackingConfig.ignitionSendInterval)) return result;
		
		if(trackingConfig == null) return result;
		
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_tracking",
				idDevice)) 
				return result;
		
		// The basic config goes into the message together with the tracking values; it is passed
		// through unchanged from the request handler.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
		
		if(!notifTransaction.sendOK) return result;
		
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_tracking",
					idDevice, 1, notifTransaction.sendTime, 
					notifTransaction.transactionId))
			return true;
			
		return true;
	}
	
	


	/**
	 * Sets the new values on the passed speedAlertConfig before anything is checked, so the
	 * caller's object carries them even when the method returns false. Sending uses that object,
	 * with gpsMode 2 when the alert is enabled and 1 otherwise.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed,GL300MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, GL300MConfig config)
	{
		//2.- Obtenemos la información del dispositivo necesaria para comunicarnos con este
		GL300MDeviceInfo deviceInfo;
		deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		// maxSpeed here is already in km/h, converted by the request handler.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		speedAlertConfig.gpsMode = 1;
		if(speedAlertConfig.enabled == 1)
		{
			speedAlertConfig.gpsMode = 2;
		}
		//3.- Validamos
		if(deviceInfo==null)
		{
			return false;
		}
		// The DB receives the km/h speed together with the displayed value and unit; the speed
		// message itself carries only the object's fields.
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow)){return false;}

		if(speedAlertConfig==null){return false;}

		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_speed", idDevice))
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_speed", idDevice, 1,
				notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	/**
	 * km/h is returned as is; mph is multiplied by 1.609344 and rounded with Math.round on the
	 * float, so 50 mph becomes 80.4672 and then 80. Matching is exact and case-sensitive, so KM/H
	 * or MPH return null, as does a null unit via the caught exception.
	 */
	public Integer getSpeedInKMH(int value,String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}

			else if(unitsToShow.equals("mph"))
			{
				// The product is boxed as a Double so floatValue can feed Math.round(float), which
				// returns an int that is boxed into the Integer result.
				Double kmh= value*1.609344;
				return Math.round(kmh.floatValue());
			}
			else
			{
				// null, not 0, signals an unsupported unit; callers that unbox it into int throw.
				return null;
			}
		}

		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Ignition editor following the call editor's order; the ignition config reread from the DB is
	 * what gets sent.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		//2.- Obtenemos la información del dispositivo necesaria para comunicarnos con este
		GL300MDeviceInfo deviceInfo;
		deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		//3.- Validamos
		if(deviceInfo==null)
		{
			return false;
		}
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)){return false;}

		GL300MIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);

		if(ignitionConfig==null){return false;}

		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_ignition", idDevice))
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_ignition", idDevice, 1,
				notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	/**
	 * Unlike the other editors this needs the results DB, because every attempt, sent or not, is
	 * logged there as an ignition command row with status NOT SENT or SENT, the request time and
	 * its text in the device's offset. No need-config flag is set before sending; only after a
	 * successful send is the flag and status updated.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
	{
		// Checked first, so without the results DB nothing is written to the config tables either.
		if(!validateAndConnectToResultsDB()){return false;}
		long now=System.currentTimeMillis();

		//2.- Obtenemos la información del dispositivo necesaria para comunicarnos con este
		GL300MDeviceInfo deviceInfo;
		deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		//3.- Validamos
		if(deviceInfo==null)
		{
			return false;
		}
		// The time text is computed before the DB write so that both log rows below carry the same
		// moment as their millis.
		String nowInText=getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)){return false;}
		GL300MMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null){return false;}

		// The sender marks this command urgent with retry 0, so it is written straight to the
		// socket instead of waiting in the queue.
		TransactionInfo notifTransaction=sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			// The transaction id is parsed as a long for the log row; a non-numeric id throws out
			// of this method, which has no catch, and the request handler returns null.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		else
		{
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");

			if(!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_motor_disable", idDevice, 1,
					notifTransaction.sendTime, notifTransaction.transactionId))
			{
				return true;
			}
			return true;
		}
	}

	/**
	 * Writes mode, long-stop enabled and long-stop time from the passed config, then sends that
	 * same object; the flags follow the usual need-config then status 1 order.
	 */
	public boolean editDeviceStartStopProperties(int idDevice,GL300MStartStopConfig config)
	{
		//2.- Obtenemos la información del dispositivo necesaria para comunicarnos con este
		GL300MDeviceInfo deviceInfo;
		deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		//3.- Validamos
		if(deviceInfo==null)
		{
			return false;
		}
		if(!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
		{
			return false;
		}
		if(!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_start_stop", idDevice))
		{
			return false;
		}
		TransactionInfo notifTransaction=sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_start_stop", idDevice, 1,
				notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}

		return true;
	}

	/**
	 * Stores the new total distance and then tries to raise the need-config flag; the flag result
	 * does not change the outcome, so true only means the DB write succeeded. No command is sent
	 * from here.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		GL300MDeviceInfo deviceInfo;
		deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		//3.- Validamos
		if(deviceInfo==null)
		{
			return false;
		}

		//15.- Hacemos la consulta
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			// The empty body means a failed flag update is not reported to the caller.
			if(dataBaseController.putNeedConfigFlag("sp_melvabex_functions_distance_meter", idDevice))
			{

			}

			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Returns a bare run of PositionResult elements with no wrapping tag, so the caller supplies
	 * the root element. Events without GPS are included, because ignoreEventsWithoutGPS is false.
	 * A point that fails to render is skipped; a null list throws on size and the method returns
	 * null.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		try
		{
			//1.- Creamos el buffer que contendrá el XML
			StringBuffer xml= new StringBuffer();

			boolean ignoreEventsWithoutGPS=false;
			// Points arrive in the order the results DB returns them and keep that order in the
			// XML.
			ArrayList<GL300MResultPoint> points=getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			for(int i=0;i<points.size();i++)
			{
				try
				{
					GL300MResultPoint result=points.get(i);
					StringBuffer resultXML=getXMLResultPointInfo(result);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Same PositionResult layout as the last-known-position reply. The cell id is four values
	 * joined by spaces, HasCellPosition is fixed at 0, and EventName comes from getEventTypeName.
	 * Analog blocks appear only when their has-flag is true. A null latitude or longitude throws
	 * and the whole point is dropped.
	 */
	public StringBuffer getXMLResultPointInfo(GL300MResultPoint result)
	{
		try
		{
			//1.- Creamos el buffer que contendrá el XML
			StringBuffer xml= new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
			// The 0 is written for every point, whatever the point's cell data.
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
			// The has-flag is always emitted, so a client can test it before looking for Analog1.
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

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Inserts a digital input notification into the results DB for the session user. When allTime
	 * is false the request sends startTime and endTime as HH:MM; they are compared as seconds
	 * since midnight and get :00 appended. With allTime the window is 00:00:00 to 23:59:59 and not
	 * overnight.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			// Digital input notifications live in the results DB, unlike generic and OTHER
			// notifications, which go through modelDBMethods.
			if(!validateAndConnectToResultsDB()){return null;}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			//****INFORMACIÓN DE ALERTA
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the id of the event row in the allowed inputs table, not a free-text event
			// name.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			//*****INFORMACIÓN DE TIEMPO*****//
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			// Only the HH and MM parts are read; a value such as 08:30:15 still works, because
			// index 2 is ignored before :00 is appended to the full original text.
			if(!allTime)
			{
				startTime= request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00" ;
				endTime = endTime + ":00";

				// A start at or after the end marks the window as overnight: 22:00 to 06:00 gives
				// 79200 ≥ 21600, so overnight; equal times also count as overnight.
				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			String status = "active";
			// Every insert is stored with status active and the session user as owner. The DB call
			// returns only a boolean, so InsertId stays the text null even on success.
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);

			//Se construye el XML con el resultado de la operación
			StringBuffer xml = new StringBuffer("<AdminResult>");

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


			//Se devuelve como resultado el XML con el resultado de la operación
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Analog twin of the digital input insert: same parameters and time-window rule, written
	 * through the analog insert of the results DB.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB()){return null;}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			//****INFORMACIÓN DE ALERTA
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			//*****INFORMACIÓN DE TIEMPO*****//
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime= request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00" ;
				endTime = endTime + ":00";

				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			String status = "active";
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable,
					sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);

			//Se construye el XML con el resultado de la operación
			StringBuffer xml = new StringBuffer("<AdminResult>");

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


			//Se devuelve como resultado el XML con el resultado de la operación
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Inserts a generic event notification through modelDBMethods, so no results DB connection is
	 * needed. Besides mail it carries SMS with two phones and their operator ids, and two event
	 * flags read as booleans; a missing flag parses as false.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			//****INFORMACIÓN DE ALERTA
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is passed on as text; the meaning of event1 and event2 depends on it.
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			//*****INFORMACIÓN DE TELEFONOS*****//
			int operatorA =  Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA =  request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			//*****INFORMACIÓN DE TIEMPO*****//
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime= request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00" ;
				endTime = endTime + ":00";

				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			String status = "active";
			// The same overnight rule as the other inserts applies before the row is written with
			// status active.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB,  mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);

			//Se construye el XML con el resultado de la operación
			StringBuffer xml = new StringBuffer("<AdminResult>");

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


			//Se devuelve como resultado el XML con el resultado de la operación
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Inserts an OTHER event notification, identified by a source and an event name instead of an
	 * event id.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			//****INFORMACIÓN DE ALERTA
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// type arrives as source:name, so X:Y gives source X and name Y. A value without a
			// colon throws on index 1 and the reply is null; parts after a second colon are
			// dropped.
			String[] source_name = type.split(":");
			String source = source_name[0];
			String name = source_name[1];
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			//*****INFORMACIÓN DE TELEFONOS*****//
			int operatorA =  Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA =  request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			//*****INFORMACIÓN DE TIEMPO*****//
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			if(!allTime)
			{
				startTime= request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00" ;
				endTime = endTime + ":00";

				if(secondsStartTime>=secondsEndTime)
				{
					overnight = true;
				}
			}
			String status = "active";
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB,  mailA, mailB, days, overnight, allTime, startTime, endTime,
					auxUser.userId, status);

			//Se construye el XML con el resultado de la operación
			StringBuffer xml = new StringBuffer("<AdminResult>");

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


			//Se devuelve como resultado el XML con el resultado de la operación
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}


    

    /**
     * Edits an existing digital input notification. The row must exist for this device and belong
     * to the session user; otherwise the handler returns null without an AdminResult.
     */
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		if (!this.validateAndConnectToResultsDB()) return null;
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		// getSession(false) returns null when there is no session, so a request without one
    		// throws here and gets a null reply.
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
    		// A row owned by another user is treated exactly like a missing row.
    		if (notif == null || notif.userId != auxUser.userId) return null;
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
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime += ":00"; endTime += ":00";
                if (secondsStartTime >= secondsEndTime)
                    overnight = true;
    		}
    		// Only mail and time settings are changed; the watched input and the owner stay as
    		// stored.
    		boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Analog twin of the digital input edit, with the same ownership check and time-window rule.
     */
    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		if (!this.validateAndConnectToResultsDB()) return null;
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
    		if (notif == null || notif.userId != auxUser.userId) return null;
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
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime += ":00"; endTime += ":00";
                if (secondsStartTime >= secondsEndTime)
                    overnight = true;
    		}
    		boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Edits a digital input itself: its given name and active flag. If no input row is found,
     * reading canBeShutDown throws and the handler returns null.
     */
    public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) 
    {
    	try
    	{
    		if (!this.validateAndConnectToResultsDB()) return null;
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int eventId = Integer.parseInt(request.getParameter("eventId"));
        	String givenName = request.getParameter("givenName");
    		boolean active = Boolean.parseBoolean(request.getParameter("active"));
    		GL300MDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
    		// For an input that cannot be shut down, active is forced to true, so a request to
    		// deactivate it still stores active.
    		if (!event.canBeShutDown)
    			//  This protects always alert DIs, to not be shut down despite what the user sends.    			
    			active = true;
    		// The given name is stored as sent, including null when the parameter is missing.
    		boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }
    
    /**
     * Edits a generic event notification after the ownership check; the type is kept, and the
     * event flags, SMS, phones, mails and time window are replaced.
     */
    public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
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
    		if (!allTime)
    		{
    			startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime += ":00"; endTime += ":00";
                if (secondsStartTime >= secondsEndTime)
                    overnight = true;
    		}
    		// The generic notification edit takes the notification id only; the device id was used
    		// just for the ownership lookup.
    		boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Edits an OTHER notification; its source and name cannot be changed here, only the delivery
     * settings and the time window.
     */
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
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
    		if (!allTime)
    		{
    			startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime += ":00"; endTime += ":00";
                if (secondsStartTime >= secondsEndTime)
                    overnight = true;
    		}
    		// As with the generic edit, the update is keyed by notification id alone.
    		boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Deletes a digital input notification owned by the session user; a row of another user or a
     * missing row gives null instead of an ERROR reply.
     */
    public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		if (!this.validateAndConnectToResultsDB()) return null;
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
    		if (notif == null || notif.userId != auxUser.userId) return null;
    		// The delete is keyed by both device and notification id.
    		boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Analog twin of the digital input delete.
     */
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		if (!this.validateAndConnectToResultsDB()) return null;
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
    		if (notif == null || notif.userId != auxUser.userId) return null;
    		boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }
    
    /**
     * Deletes a generic notification after the same ownership check, through modelDBMethods.
     */
    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
    		if (notif == null || notif.userId != auxUser.userId) return null;
    		boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }

    /**
     * Deletes an OTHER notification after the same ownership check.
     */
    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) 
    {
    	try
    	{
    		String message = "";
    		String insertId = "null";
    		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
    		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
    		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    		GL300MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
    		if (notif == null || notif.userId != auxUser.userId) return null;
    		boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
    		StringBuffer xml = new StringBuffer("<AdminResult>");
    		if (result)
        		message = "OK";
    		else
    			message = "ERROR";
    		xml.append("<Message>" + message + "</Message>");
    		xml.append("<InsertId>"+insertId+"</InsertId>");
    		if (result)
        		xml.append("<OperationResult>true</OperationResult>");
    		else
        		xml.append("<OperationResult>false</OperationResult>");
    		xml.append("</AdminResult>");
    		return xml.toString();    		
    	}
    	catch (
                Exception e
        )
                {
                	logger.error("Exception", e); return null;
                }    	
    }
    
    /**
     * Wraps each digital input in Input elements under an Inputs root. An element of the wrong
     * type, or one whose rendering fails, is skipped on its own and the loop goes on.
     */
    public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            for (int i=0; i<inputs.size(); i++)
            {
                try
                {
                    // The raw Vector needs a cast; a wrong type throws ClassCastException, which
                    // the per-item catch absorbs.
                    GL300MDigitalInputEvent input = (GL300MDigitalInputEvent)inputs.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);    
                }
                catch (Exception wE) { }
            }
            xml.append("</Inputs>");
            return xml;
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }

    /**
     * Analog list: the root is AnalogInputs, while each item still uses the Input element name.
     */
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");
            for (int i=0; i<inputs.size(); i++)
            {
                try
                {
                    GL300MAnalogInputConfig input = (GL300MAnalogInputConfig)inputs.elementAt(i);
                    StringBuffer resultXML = this.makeXMLAnalogInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);    
                }
                catch (Exception wE) { }
            }
            xml.append("</AnalogInputs>");
            return xml;
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    
    /**
     * Lists the rows returned by getAllDeviceAllowedDigitalInputs; without a results DB connection
     * it returns null and the full device page omits the section.
     */
    public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
            return this.makeXMLAllDigitalInputEnabledEvents(inputs);
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    
    /**
     * Analog counterpart, listing the rows from getAllDeviceAllowedAnalogInputs.
     */
    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
            return this.makeXMLAllAnalogInputEnabledEvents(inputs);
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    
    /**
     * Request wrapper; the session argument is not consulted, so the list does not depend on the
     * user.
     */
    public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
    {
    	try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    
    /**
     * Carries Active and CanBeShutDown so the client can show which inputs may be switched off;
     * getXMLEditDeviceDigitalInputEvent enforces the same flag on save.
     */
    public StringBuffer makeXMLDigitalInputEvent(GL300MDigitalInputEvent input)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * EventCategory is filled from alertCategory and InputNumber from the input field; min and max
     * bound the analog alert.
     */
    public StringBuffer makeXMLAnalogInputEvent(GL300MAnalogInputConfig input)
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
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Checks the results DB before parsing, then renders the (deviceId, userId) form for the
     * session user.
     */
    public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }

    public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    
    /**
     * Lists one user's digital input notifications on one device inside a Notifications root; a
     * row that fails to render is skipped.
     */
    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            StringBuffer xml = new StringBuffer();
            Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
            xml.append("<Notifications>");
            for (int i=0; i<notifications.size(); i++)
            {
                try
                {
                    GL300MDigitalInputNotificationConfig notif = (GL300MDigitalInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = this.makeXMLDigitalInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);    
                }
                catch (Exception wE) { }
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    /**
     * Analog counterpart using the analog renderer and query.
     */
    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            if (!this.validateAndConnectToResultsDB()) return null;
            StringBuffer xml = new StringBuffer();
            Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
            xml.append("<Notifications>");
            for (int i=0; i<notifications.size(); i++)
            {
                try
                {
                    GL300MAnalogInputNotificationConfig notif = (GL300MAnalogInputNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML = this.makeXMLAnalogInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);    
                }
                catch (Exception wE) { }
            }
            xml.append("</Notifications>");
            return xml;
        }
        catch (
                Exception e
        )
                {
                    return null;
                }
    }
    

	

//************************************************************************************************************************
//XML CODE
//************************************************************************************************************************



//GET ALL NOTIFICATIONS
public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
	// Request wrapper for the generic notifications of the session user; these come from
	// modelDBMethods, so no results DB connection is checked.
	try
		{
		//Getting the data from http request
		
		GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
		int deviceId=Integer.parseInt(request.getParameter("deviceId"));
		return this.getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();	
		}
	catch (Exception e)
		{
		return null;
		}
	}
		
//GET ALL NOTIFICATIONS
public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
	// Lists one user's generic notifications for a device inside a Notifications root, skipping
	// rows that fail to render.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		StringBuffer xml= new StringBuffer();	
		GL300MNotificationConfigInfo notif;
		Vector notifications;
		StringBuffer resultXML;
		
		//DB STUFF		

		notifications=this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
		
		xml.append("<Notifications>");
		for (int i=0;i<notifications.size();i++)
			{				
			try
				{
				//get current notification	
				
				notif=(((GL300MNotificationConfigInfo)notifications.elementAt(i)));
				resultXML=this.getXMLNotificationConfigInfo(notif);
				
				//if result was ok, add to xml						
					
				if(resultXML!=null)
					{
					xml.append(resultXML); 
					}							
				}
			catch (Exception e)
				{
				}
			}
		
		//Ending to compose string
		
		xml.append("</Notifications>");
		return xml;		
		}
	catch(Exception e)
		{
		return null;
		}
	
	}

//GET ALL OTHER NOTIFICATIONS FOR AN EVENT FROM A SOURCE 
public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
	// Lists the session user's OTHER notifications for one source on one device.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		StringBuffer xml= new StringBuffer();
		int deviceId;
		String source; //NOTIFICATION SOURCE
		GarneTroUserInfo auxUser;
		Vector notifications;
		GL300MOtherEventsNotificationInfo notif;
		StringBuffer resultXML;
		
		//Getting the data from http request
		
		auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		// source is passed as received; when the parameter is missing the query gets null.
		source=request.getParameter("source");
		
		//DB STUFF		
		
		notifications=this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
		
		
		xml.append("<Notifications>");
		for (int i=0;i<notifications.size();i++)
			{
			try
				{
				//get current notification				
				
				notif=((GL300MOtherEventsNotificationInfo)notifications.elementAt(i));
				resultXML=this.getXMLOTHERNotificationConfigInfo(notif);
				
				//if result was ok, add to xml						
					
				if(resultXML!=null)
					{
					xml.append(resultXML); 
					}							
				}
			catch (Exception e)
				{
				}
			}
		
		//Ending to compose string
		
		xml.append("</Notifications>");
		return xml.toString();
		}
	catch(Exception e)
		{
		return null;
		}
	}	

//GET DIGITAL INPUT EVENT CONFIGURATION

public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
	// Returns one digital input definition. A missing row makes makeXMLDigitalInputEvent return
	// null, and toString on it throws, so the reply is null.
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES		
		
		int deviceId;
		int eventId;
		GL300MDigitalInputEvent event;		
		
		//Getting the data from http request
		
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		eventId=Integer.parseInt(request.getParameter("eventId"));
		
		//DB STUFF		
		
		event=this.resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
		
		//Ending to compose string
		
		return this.makeXMLDigitalInputEvent(event).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}


//GET ONE DIGITAL INPUT NOTIFICATION

public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
	// Returns one digital input notification for its owner. The lookup runs first and ownership is
	// checked afterwards, so another user's row and a missing row both give null.
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;		
		GL300MDigitalInputNotificationConfig notif;		
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		// No session, no userInfo or a different owner all end in null.
		if(notif==null || notif.userId!=auxUser.userId) return null;
		
		//Ending to compose string
		
		return this.makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}

//GET ONE ANALOG INPUT NOTIFICATION

public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
	// Analog counterpart of the single digital input notification read.
	try
		{
		if (!this.validateAndConnectToResultsDB())		
 			{
 			return null;	
 			}
 			 
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;		
		GL300MAnalogInputNotificationConfig notif;		
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		if(notif==null || notif.userId!=auxUser.userId) return null;
		
		//Ending to compose string
		
		return this.makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
	catch(Exception e)
		{
		return null;
		}			
	}



//GET A ONE NOTIFICATION CONFIG
	
public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
	// Returns one generic notification for its owner, with the same ownership rule.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;
		GL300MNotificationConfigInfo notif;
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.modelDBMethods.getNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		if(notif==null || notif.userId!=auxUser.userId) return null;
		
		//Ending to compose string
		
		return this.getXMLNotificationConfigInfo(notif).toString();
		}
		catch (Exception e)
			{
			return null;
			}
	}
	
//GET A ONE OTHER NOTIFICATION CONFIG

public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
	// Returns one OTHER notification for its owner, with the same ownership rule.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		int notificationId;
		GL300MOtherEventsNotificationInfo notif;
		
		//Getting the data from http request
		
		notificationId=Integer.parseInt(request.getParameter("notificationId"));
		deviceId=Integer.parseInt(request.getParameter("deviceId"));
		
		//DB STUFF		
		
		notif=this.modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
		GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		if(notif==null || notif.userId!=auxUser.userId) return null;
		
		//Ending to compose string
		
		return this.getXMLOTHERNotificationConfigInfo(notif).toString();
		}
	catch (Exception e)
		{
		return null;
		}		
	}
		
//GET A NOTIFICATION INFO TOKEN
 
public StringBuffer getXMLNotificationConfigInfo(GL300MNotificationConfigInfo notif)
	{
	// Renders one generic notification. Free-text fields such as phones, mails and times go in
	// CDATA; ids, type and the send flags are written directly.
	try
		{
		StringBuffer xml= new StringBuffer();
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
	catch (Exception e)
		{
		return null;
		}
	}
	
//GET OTHER NOTIFICATION INFO TOKEN 

public StringBuffer getXMLOTHERNotificationConfigInfo(GL300MOtherEventsNotificationInfo notif)
	{
	// Same layout as the generic notification but with Source and Name instead of Type and the two
	// event flags.
	try
		{
		StringBuffer xml= new StringBuffer();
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
		xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
		xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
		xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
		xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
		xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");									
		xml.append("</NotificationConfig>");		
		return xml;
		}
	catch (Exception e)
		{
		return null;
		}
	}	
	
	
/**
 * Renders one digital input notification together with the input's source name, given name and
 * category, so the client can label it without a second request.
 */
public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL300MDigitalInputNotificationConfig notif)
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
	catch (Exception e)
		{
		return null;
		}	
	}
/**
 * Renders one analog input notification with the event name, category, input number and min and
 * max values, followed by the usual delivery and time fields.
 */
public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL300MAnalogInputNotificationConfig notif)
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
	catch (Exception e)
		{
		return null;
		}	
	}
//GET THE LAST KNOWN POSITION OF A GIVEN DEVICE

@Override
public  String getXMLLastKnownPosition(int deviceId,int minutesAgo)
	{
	// Answers whether a position newer than minutesAgo exists. The lower bound is now minus
	// minutesAgo × 60 × 1000; the multiplication by 1000L is done in long. For 15 minutes the
	// bound is now − 900000. Status is WAIT when no point is found and READY otherwise.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		long selectedInterval; 		
		GL300MResultPoint result=null;
		StringBuffer xml;
		
		//processing time
		
		selectedInterval=new Long(System.currentTimeMillis()-((minutesAgo*60*1000L)));
		
		//DB stuff  and method execution 		
			
		result=this.getLastKnownExactPosition(deviceId,selectedInterval);
		
		//making xml	
		
		xml=new StringBuffer("<CurrentPositionRequestStatus>");
		xml.append("<DeviceId>"+deviceId+"</DeviceId>");
				
		// WAIT tells the client to poll again; no PositionResult follows.
		if(result==null)	
			{
			xml.append("<Status>WAIT</Status>");
			}
		else
			{
			xml.append("<Status>READY</Status>");
			
			// A PositionResult is written only for location types 0 to 3, so READY can also come
			// with no position at all.
			if ((result.locationType==0)||(result.locationType==1)||(result.locationType==2)||(result.locationType==3))
				{					
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
				
				xml.append("<HasCellPosition>0</HasCellPosition>");												
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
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
				
		}
	catch(Exception e)
		{
		logger.error("Exception",e);		
		return null;
		}
	}
	
//RETURN XML FOR THE LAST CURRENT POSITION MADE BY A DEVICE


	
@Override
public  String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
	// Same WAIT or READY reply as getXMLLastKnownPosition, but the bound comes from the request's
	// compareTime, and no DeviceId element is written. Battery comes before HasCellPosition here,
	// the reverse of the other two position renderings.
	try
		{
		//DECLARING NECESSARY VARIABLES
		
		int deviceId;
		String compareTime;
		GL300MResultPoint result=null;
		StringBuffer xml;

		//GET INFO FROM HTTP REQUEST 
		
		deviceId=Integer.parseInt(request.getParameter("deviceId"));			
		// compareTime is parsed with Long.parseLong below; a missing or non-numeric value throws
		// and gives null.
		compareTime=request.getParameter("compareTime");
		
		//DB stuff  and method execution 		
			
		result=this.checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
		
		//making xml	
		
		xml=new StringBuffer("<CurrentPositionRequestStatus>");
		
		if(result==null)	
			{
			xml.append("<Status>WAIT</Status>");
			}
		else
			{
			xml.append("<Status>READY</Status>");
			
			if ((result.locationType==0)||(result.locationType==1)||(result.locationType==2)||(result.locationType==3))
				{					
				xml.append("<PositionResult>");
				xml.append("<IdResult>"+result.resultId+"</IdResult>");
				xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
				xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
				xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
				xml.append("<Accuracy><![CDATA["+result.accuracy+"]]></Accuracy>");
				xml.append("<Time>"+result.time+"</Time>");
				xml.append("<LocationType>"+result.locationType+"</LocationType>");
				xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID +"]]></CellId>");
				// Element order differs from the other renderings; clients reading by element name
				// are not affected.
				xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
				xml.append("<HasCellPosition>0</HasCellPosition>");
				xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
				xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
				xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
				xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
				xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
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
		}
	catch(Exception e)
		{
		logger.error("Exception",e);		
		return null;
		}
	}
	
//GET ONE Zone NOTIFICATION

public StringBuffer getXMLZoneNotificationConfigInfo(GL300MZoneNotificationConfig notif)
	{
	// Renders one zone notification with the zone's id, name, color and type taken from zoneInfo.
	// A row without zoneInfo throws and is skipped by the list that calls this.
	try
		{
			StringBuffer xml= new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			// ZoneIsRoute and Type both carry zoneInfo.type.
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

	
	
	
	//********  Metodos especificos del modelo
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Request wrapper resolving the session user and deviceId.
		try
		{
		  GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");		
		  
		
		  int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		  return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch(Exception e){return null;}
	}
	
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			// Only active zone notifications for this user are listed.
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml=new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GL300MZoneNotificationConfig notif=(GL300MZoneNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
	{
		// Zone notifications are looked up by notification id alone, so the request's deviceId is
		// checked against the row's device as well as the owner against the session user.
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			// The row is fetched before the session is read; both checks happen on the next lines.
			GL300MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Any mismatch, a missing row or no session gives null.
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			
			StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			return resultXML.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		// After the same device and owner check, the new settings go to
		// editZoneNotificationConfig, which also resends the zone and the combined arrive and
		// leave configuration to the device.
		try
		{
			String message="";
			String insertId="null";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(notif==null || notif.deviceId!=idDevice || notif.userId!=auxUser.userId) return null;
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}				
			}
			
			
			//lo guardamos en DB para el admin
			boolean result=editZoneNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			// OK means the DB edit and the notification send both succeeded; failing before the
			// send gives ERROR.
			if(result){message="OK";}
			else {message="ERROR";}		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session)
	{
		// Creates a zone notification for the session user through insertZoneNotificationConfig,
		// which also sends the zone and its notification config. On success InsertId carries the
		// new id; on failure it is empty, unlike the edit replies, which write null.
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
		
			
			String message="";
			boolean result=false;
			// Starts empty, so a failed insert reports an empty InsertId.
			String insertId="";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int zoneId=Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}				
			}
			
			//lo guardamos en DB para el admin
			Integer insertedId=insertZoneNotificationConfig(idDevice,zoneId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
			// A null id covers every failure, from a missing zone to a failed send, so the reply
			// cannot tell them apart.
			if(insertedId!=null)
			{
				//inserto OK en DB
				message="OK";
				result=true;
				insertId=insertedId.toString();

			}
			else 
			{
				message="Error inserting thread";
				result=false;
			}
			
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session)
	{
		// Route counterpart of the zone notification insert, with routeId in place of zoneId and
		// the same time-window rule.
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
		
			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int routeId=Integer.parseInt(request.getParameter("routeId"));
			boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=(request.getParameter("phoneA"));
			String phoneB=(request.getParameter("phoneB"));
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight=false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			
			if(!allTime)
			{
				//parceamos los tiempos
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime=startTime+":"+"00";
				endTime=endTime+":"+"00";
				
				if(secondsStartTime>= secondsEndTime)
				{
					overnight=true;
				}
			}
			
			//lo guardamos en DB para el admin
			Integer insertedId=insertRouteNotificationConfig(idDevice,routeId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB,auxUser.userId);
			if(insertedId!=null)
			{
				//inserto OK en DB
				message="OK";
				result=true;
				insertId=insertedId.toString();
			}
			else 
			{
				message="Error inserting notification";
				result=false;
			}
			
			
			//XML	
			StringBuffer xml=new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request)
	{
		// Deletes a zone notification after the device and owner check; deleteZoneNotification
		// also removes the zone from the device when no other notification on it uses the zone.
		try
		{
			String message="";
			String insertId="null";
			boolean result=false;
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			
			GL300MDeviceInfo infoDevice=modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			// Success and failure messages are fixed texts; OperationResult carries the boolean.
			result=deleteZoneNotification(idNotification);
			if(result){message="Notificacion eliminada";}
			else {message="Error eliminando la notificacion";}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e){return null;}
	}
	
	
	
	//METODOS PARA MANDAR MENSAJES AL DISPOSITIVO. 
	
	public boolean validateAndConnectToResultsDB()
	{
		// An existing connection is reused. Otherwise it connects with the JDBC driver class name
		// and the group's results DB URL, user and password. Any exception, including a null
		// distributionGroupInfo, yields false, which callers treat as no results DB.
		try
		{
			if(resultsDB.validateIfIsConnectedToDB())return true;
			else return (resultsDB.conectar("com.mysql.jdbc.Driver",distributionGroupInfo.resultsDBURL,distributionGroupInfo.resultsDBUser,distributionGroupInfo.resultsDBPassword));
		}
		catch(Exception e){return false;}
	}			
	 
	/**
	 * Used here only to render the send time as UTC text for the command queue rows.
	 */
	DateHandler dateHandler=new DateHandler();
	
	/**
	 * Sends one transaction to a device, either queued or at once. All parts share one externalId,
	 * the transactionId parsed as a long, and one timestamp. A non-numeric transactionId or no
	 * results DB connection gives false.
	 */
	public boolean sendTransactionToDevice
	    (int deviceId,TransactionInfo transactionInfo,boolean urgent,int retry)
	{
		try
		{
			//validamos contra el la base de comandos
			if(!validateAndConnectToResultsDB())return false;
			//sacamos los tiempos 
			long now = System.currentTimeMillis();
			String timeTextNow=dateHandler.getTimeText(now,"UTC");
			// Every command row for this transaction carries this id, so the parts of a
			// multi-message transaction can be matched to the same transaction.
			long externalId=Long.parseLong(transactionInfo.transactionId);
				//TODO cargar la configuracion de reintentar y mandarlo urgente a la consola
			//vemos si es un paquete de mensajes o no
			if(transactionInfo.hasMultiple)
			{
				// Messages are sent in list order and the loop stops at the first failure with
				// false; messages sent before that stay queued or written.
				for(int i=0;i<transactionInfo.multipleMessages.size();i++)
				{
					String msg=transactionInfo.multipleMessages.get(i);
					boolean sent=sendSingleCommand(deviceId,externalId,msg,urgent,now,timeTextNow,retry);
					if(!sent)return false;
				}
				return true;
			}
			else
			{
				//mandamos el mensaje
				boolean sent=sendSingleCommand(deviceId,externalId,transactionInfo.messageInFormat,
						                       urgent,now,timeTextNow,retry);
				return sent;
			}
	}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Non-urgent commands are only inserted with status pending, so true means the queue row
	 * exists, not that the device got it. Urgent ones are inserted as accepted, their retries are
	 * incremented, and then they are written to the socket with the queue row id attached. If
	 * insertCommandToSend returns null in the urgent branch, unboxing into int throws and the
	 * method returns false.
	 */
	public boolean sendSingleCommand
	     (int deviceId,long externalId,String command,boolean urgent,
	    	long now,String timeTextNow,int retry)
	{
		try
		{
			// urgent decides between the queue and the socket; the config senders pass false and
			// the motor disable and position senders pass true.
			if(!urgent)
			{
				 //mandamos el mensaje al buffer
				  Integer cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,
						                                      0,"pending","",now,now,0L,timeTextNow,timeTextNow);
				  if(cmdId==null)return false;
				  return true;
			}
			else 
			{
				//mandamos el mensaje directo por socket a la consola
				//lo registramos en DB como respondido aceptado, para que no se reintente por el buffer
				
				int cmdId=resultsDB.insertCommandToSend(deviceId,externalId,command,retry,
						                                0,"accepted","",now,now,0L,timeTextNow,timeTextNow);
				
				//lo registramos como NO SENT REINTENTABLE por si se cae la consola
				resultsDB.incrementCommandRetries(cmdId,now);
				
				//y ahora lo mandamos por socket
				String retryFlag="retry=false";
				// Only retry 1 gives retry=true; any other value, including the 0 the urgent
				// senders pass, gives retry=false.
				if(retry==1)retryFlag="retry=true";
				
				// The console line is the command, a space, transactionId=<row id>, a space and
				// the retry flag; command CMD with row 42 and retry 0 goes out as CMD
				// transactionId=42 retry=false.
				String fullMessage=command+" "
						+"transactionId="+cmdId+" "
						+ retryFlag;
						
				return sendMessageNOW(fullMessage);
				
			}
		}
		catch(Exception e){return false;}
	}
	
	  
	
	
	/**
	 * Writes one text line to the commands server, reconnecting first if the socket is not usable.
	 * Returns false when the reconnect fails or the write throws; true means the bytes were
	 * flushed locally, not that the peer read them.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
		   //nos aseguramos al menos 
		   if(!validateSocketConnection())
		   {
			   if(!connectToDeviceMessagesServer())return false;
		   }
		   //escribimos artesanalmente lo que tenemos que mandar
		   for(int i=0;i<textoAEnviar.length();i++)
		   {
			 // Each char is written as its low 8 bits; the frame ends with a line feed, byte 10,
			 // and flush pushes the buffer to the socket.
			 streamOutput.write((byte)textoAEnviar.charAt(i));
		   }
			//agregamos los bytes finales de la trama
			streamOutput.write(10);
		   //enviamos el mensaje
		   streamOutput.flush();
		   System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
		   logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
		   return true;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Closes the stream, then the socket, ignoring an error from each, and installs a new
	 * unconnected Socket, so validateSocketConnection reports not connected afterwards.
	 */
	public void closeConnection()
	{
		try
		{
        	//si no estaba cerrada la cerramos
    			try{streamOutput.close();}catch(Exception x){}
    			try{conexionAlTerminal.close();}catch(Exception x){}
        	
        	//se resetean los objetos
        	conexionAlTerminal=new Socket();
      }
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
	}
	
	/**
	 * Opens a new connection to the group's commands IP and port. It first closes whatever was
	 * open, then connects, then wraps the output stream. On any failure it logs, closes again so
	 * no half-open socket remains, and returns false.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				//nos aseguramos en forma
				closeConnection();
				
				//creamos un objeto SOCKET
				InetAddress inet=InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress= new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal=new Socket();
				// Connect timeout of 7000 ms; an unreachable server fails here instead of blocking
				// indefinitely.
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				// Read timeout of 60000 ms on the socket; this class only writes, so it applies to
				// reads made through the socket elsewhere.
				conexionAlTerminal.setSoTimeout(60000);
				//Creamos el stream de salida
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception",e);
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
	 * A socket counts as usable only if it is bound, connected, not closed and its output not shut
	 * down; a failed check closes everything and returns false. These flags reflect local state
	 * only, so a link the peer has dropped can still pass until a write fails.
	 */
	public boolean validateSocketConnection()
	{
				try
				{
					logger.debug("VA A VALIDAR SOCKET CONNECTION");
					if(conexionAlTerminal==null)
					{
						logger.debug("CONEXION AL TERMINAL ES NULL");
						return false;
					}
					else if(conexionAlTerminal.isOutputShutdown()||  
							!conexionAlTerminal.isConnected()||
							conexionAlTerminal.isClosed()||!conexionAlTerminal.isBound())
					{
						logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
							//cerramos lo que estaba y devolvemos false
							closeConnection();
							return false;
					}
					else 
					{
						logger.debug("SOCKET ESTA OK");
						return true;
					}
				}
				catch(Exception e){closeConnection();return false;}
	}

	
	//Edita PanicButton Alert Properties	
	public boolean  editPanicButtonAlertProperties(int idDevice){
		//conectamos en DB
		GL300MDeviceInfo deviceInfo=modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)
			return false;
		// Only DB work: the panic button config is written and read back; no need-config flag is
		// set and no message is built, and the device info lookup serves only as an existence
		// check.
		if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;
		GL300MPanicButtonAlarmConfig panicButtonAlarmConfig=modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig==null)
			return false;
		return true;
	}
	
	//METODOS PARA MANDAR MENSAJES CON TODOS LOS COMANDOS AL GL300M
	public TransactionInfo sendConfigCallRequestToDevice(GL300MCallConfig callConfig,GL300MDeviceInfo deviceInfo)
	{
		// Sender pattern shared by the sendConfig methods: build the transaction, reset sendOK to
		// false and sendTime to 0, send non-urgent with retry 1, and only on success set sendOK
		// and stamp sendTime with the current time. sendOK true means the command was queued, not
		// that the device applied it.
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			// retry 1 is stored on the queue row.
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	/**
	 * Auto answer sender, following the same build, reset, send and stamp order.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL300MAutoAnswerCallConfig callConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	/**
	 * Tracking sender; the builder receives the tracking config, the basic config and the device
	 * info.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(GL300MTrackingConfig trackingConfig,GL300MDeviceInfo deviceInfo,GL300MConfig config)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigTrackingMessage(trackingConfig,config,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	/**
	 * Speed alert sender; the basic config is passed to the builder with the speed alert values.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(GL300MSpeedAlertConfig speedAlertConfig,GL300MDeviceInfo deviceInfo,GL300MConfig config)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	
	/**
	 * Ignition alarm sender following the shared pattern.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL300MIgnitionSensorConfig ignitionAlarmConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}
	
	/**
	 * The one config sender that is urgent with retry 0, so the command is written over the socket
	 * at once and its queue row is stored as accepted.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GL300MMotorDisableConfig motorDisableConfig,GL300MDeviceInfo deviceInfo)
	{
		try
		{
			//creamos el mensaje para el device
			TransactionInfo transactionInfo= messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			//lo enviamos al device
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0L;
			// If the socket cannot be opened the send fails, sendOK stays false, and
			// editDeviceMotorDisableConfig logs the attempt as NOT SENT.
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,true,0);
		
			//colocamos la info de ok
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();			   	 
			}
			return transactionInfo;
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}

	
	/**
	 * Returns the built transaction with sendOK and sendTime set from the outcome of the send, or
	 * null if building or sending threw. sendTime is 0 unless the send succeeded.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GL300MStartStopConfig config, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo;
			transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The send result only updates sendOK and sendTime; it does not cause an exception.
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
		}
		return null;
	}
	
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) 
	{		
		// The message is built from the config reread after the DB write, in the same order as the
		// other editors.
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) return false;
		
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
		{
			return false;
		}
		
		// Read back after the write so the sent values are the stored ones.
		GL300MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) 
		{
			return false;
		}
		
		// The need-config flag is set before sending, so a failed send leaves the device marked as
		// still needing this configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_melvabex_functions_move_alarm", idDevice)) 
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		
		// A null result from the send method, after an exception, throws here; this method does
		// not catch it.
		if (!notifTransaction.sendOK)
		{
			return false;
		}
		
		// The flag is updated to status 1 with the send time and transaction id. Its result is
		// ignored, and success is reported once the message went out.
		if (!dataBaseController.changeSendConfigFlagAndStatus("sp_melvabex_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			
		}
		
		return true;
	}
	
	/**
	 * Same contract as the start/stop sender: sendOK and sendTime reflect the single send attempt,
	 * and null means an exception was logged.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL300MMoveAlarmConfig movementAlarmConfig, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo;
			
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
		}
		return null;
	}
	
	/**
	 * Thin wrapper: without a results DB connection, or on any error, it returns null instead of
	 * an empty list.
	 */
	public ArrayList<GL300MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) {return null;}
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns an empty string for every event type, so EventName elements in the position XML are
	 * empty.
	 */
	public String getEventTypeName(int eventType) 
	{		
		return "";
	}
	
	/**
	 * Delegates to the results DB with the caller's compareTime as the lower bound; null means no
	 * such position or no connection.
	 */
	@Override
	public GL300MResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
															   long compareTime) 
	{	
		try
		{			
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			GL300MResultPoint result =  resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			
			return result;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
	{
		try
		{	
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			// The debug lines around this check log timestamps for how long the connection step
			// takes.
			if (!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			// compareTime 0 is passed; a null result throws on toGenericLocation and the catch
			// turns that into null.
			GL300MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);						
			return result.toGenericLocation();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Converts each result point to the generic location type used by GenericDeviceWebController,
	 * keeping the DB order.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId,
																			long startTime, 
																			long endTime,
																			boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			// The list is created before the query so the converted points can be added in order.
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL300MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);			
			// Throws, and the method returns null, if the results DB call returned null.
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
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
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(	int deviceId,
																								  	long startTime,
																								  	long endTime,
																								  	ArrayList<String> eventTypes,
																								  	boolean ignoreEventsWithoutGPS)
	{
		try
		{		
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			// An empty filter returns null, not an empty list, as does a filter whose names map to
			// no codes.
			if (eventTypes.isEmpty()) 
			{
				return null;
			}
			
			// Each name is translated through GL300MResultPoint.getEventCodes; one name can map to
			// several codes.
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) 
			{
				return null;
			}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<GL300MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
				
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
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
	 * Names that map to no codes or throw are skipped quietly. The result can be empty but is not
	 * null unless names itself is null.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names){		
		try{
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < names.size(); i++) {
				 try
				 {
					 // addAll keeps duplicates, so overlapping names can repeat a code in the list
					 // passed to the query.
					 ArrayList<Integer> aux =GL300MResultPoint.getEventCodes(names.get(i));
					 if(aux != null)
						 eventIds.addAll(aux);
				 }
				 catch(Exception e){}							
			}
			return eventIds;
		}
		catch(Exception e){
			return null;
		}
	}

	
	/**
	 * Returns points whose speed exceeds the given threshold, as filtered by the results DB query,
	 * converted to generic locations.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(	int deviceId,
			  																			long startTime, 
			  																			long endTime,
			  																			float speed,
			  																			boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if (!validateAndConnectToResultsDB()) {return null;}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			// The speed threshold is passed through unchanged; its unit is whatever the results DB
			// compares against.
			ArrayList<GL300MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);			
			for (int i = 0; i < results.size(); i++) 
			{
				GL300MResultPoint resultPoint = results.get(i);			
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
			if (!validateAndConnectToResultsDB()){return null;}
			
			// Only points with GPS are used. A null location list or distance gives a null result.
			ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
			Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
			
			if (odometer == null) {return null;}
			
			String method = "calculated";
			
			// The odometer value is wrapped with the method text calculated.
			return new GenericOdometerInfo(odometer, method);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same lookup as checkIfCurrentPositionIsAvailable, with extra debug logging around the
	 * connection step.
	 */
	@Override
	public GL300MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	public boolean editZoneNotificationConfig(	int notificationId, boolean arrive, boolean leave,
												boolean sendsms, boolean sendmail, int days, boolean overnight,
												boolean allTime, String startTime, String endTime, 
												String phoneA, int operatorA, String phoneB, int operatorB,
												String mailA, String mailB)
	{		
		// The DB row is edited first; if a later step fails the method returns false but that edit
		// stays stored.
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, 
															phoneA,operatorA, phoneB, operatorB, mailA, mailB,
															days, overnight, allTime, startTime, endTime))
		{
			return false;
		}
		
		// Reread so that zoneId and deviceId, which the caller did not pass, are available for the
		// device-side steps.
		GL300MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);				
		
		if(notif == null)
		{
			return false;
		}
		
		// The arrive and leave flags sent to the device are the union over every notification on
		// this zone and device, not just the one edited, so one notification cannot switch off an
		// event another still needs.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// The device-zone relation and the per-device notification row are created if missing
		// before being edited, so the edit below always has a row to update.
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
		{
			
			return false;
		}
		
		// Insert-if-missing followed by an edit means an existing row gets the newly computed
		// arrive and leave flags too.
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
		{
			return false;
		}
		
		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
		{
			return false;
		}
		
		GL300MDeviceInfo deviceBasicInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);
		
		if(deviceBasicInfo == null){return false;}
		
		// Fetched with true as the second argument; a null result makes sendZoneToDevice throw,
		// and getXMLEditZoneNotificationConfig then returns null.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		
		// The zone is pushed before the notification config, and its result is not checked, so a
		// failed zone send does not stop the notification config from being sent.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		// A null transaction from the sender throws here; this method has no catch.
		if (!notifTransaction.sendOK)
		{
			return false;
		}
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
		{
			
		}
		
		return true;
	}
	
	/**
	 * Returns null on exception. Callers read sendOK directly and will throw on that null.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
	
	/**
	 * Synchronized so concurrent inserts do not interleave their DB writes and device sends.
	 * Returns the new notification id, or null on any failure or exception. The DB row is kept
	 * even when a later step fails.
	 */
	public synchronized Integer insertZoneNotificationConfig(	int deviceId, int zoneId,
													 			boolean arrive, boolean leave,
													 			boolean sendsms, boolean sendmail, 
													 			int days, boolean overnight, boolean allTime, 
													 			String startTime, String endTime, 
													 			String phoneA , int operatorA, 
													 			String phoneB, int operatorB,
													 			String mailA, String mailB, int userId)	
	{				
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info comes through the message builder's modelDBMethods field. If it is null,
			// the method throws at deviceBasicInfo.idDevice after the notification row was already
			// inserted, and returns null.
			GL300MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if(zoneInfo == null){return null;}
			
			String status = "active";
			
			// The row is written first, so every later failure leaves it in the DB with status
			// active.
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(	deviceId, zoneId, arrive, leave, sendsms, sendmail, 
																						phoneA,operatorA, 
																						phoneB, operatorB,
																						mailA, mailB, days, overnight, 
																						allTime, startTime, endTime, userId, status);
			
			if (notificationId == null)
			{
				return null;
			}
			
			// A null read-back throws at the next use of insertedNotif and the method returns
			// null.
			GL300MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			// The relation is created only if it does not already exist, so a second notification
			// on the same zone reuses it.
			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
			{
				return null;
			}
			
			// Recomputed after the insert so the new notification's arrive and leave settings are
			// included in the union pushed to the device.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
			{
				return null;
			}
			
			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
			{
				return null;
			}
			
			// Zone is sent before the notification that refers to it; the boolean result is
			// ignored.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			
			if (!notifTransaction.sendOK)
			{
				return null;
			}
			// The notification row already exists, so its id is returned whether or not the send
			// flag update succeeds.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) 
			{
				return notificationId;
			}
			
			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) 
	{
		// No try/catch here: a null device info, or a null transaction from
		// sendConfigZoneRequestToDevice, throws to the caller.
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		// The need-config flag is set before the send, and its result is not checked.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
				
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		// On a failed send the zone stays flagged as needing configuration and the status is not
		// changed.
		if (!transactionInfo.sendOK){return false;}
		
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}

	/**
	 * A special zone is sent as a polygon; any other zone is sent as a circle made from the
	 * latitude, longitude and radius strings. Returns null if the builder returns null or an
	 * exception occurs.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL300MDeviceInfo deviceInfo) 
	{
		try
		{
			boolean sent;
			TransactionInfo transactionInfo = null;
			String polygon;
			
			if (zoneInfo.isSpecialZone) 
			{
				// turns "x y,x y" point lists into "x,y:x,y"
				polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ",",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if(transactionInfo == null){return null;}
			}
			else
			{
				// The circle values are passed as their toString text, so a null latitude,
				// longitude or radius throws and the method returns null.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if(transactionInfo == null){return null;}
			}
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
		}
		
		return null;
	}
	
	/**
	 * Removing a zone from a device always removes its notifications as well.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone)
	{
		// Returns true once the device info exists, whatever the outcome of the sends inside.
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	/**
	 * DB rows go first: the zone notifications, the device-zone notification relation and the
	 * device-zone relation are deleted, and then the delete-notification and delete-zone commands
	 * are sent. The zone row gets status 5 whether or not the delete-zone send succeeded, with
	 * sendTime 0 when it failed.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
	{
		
		//primero borra notificacion despues borra zona 
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null){return false;}
		
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// The results of the three DB deletes are not checked; each runs even if the previous one
		// failed.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		
		// Its false result does not stop the zone delete; the delete-zone command is sent either
		// way.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		
		// If building or sending the delete message threw, transactionInfo is null here and this
		// line throws a NullPointerException, which this method does not catch.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
				
		return true;
	}
	
	/**
	 * Status 5 is recorded only when the delete-notification message was actually sent.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			// A null transaction means the builder produced nothing or an exception was logged in
			// the sender.
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null){return false;}

			if (!transactionInfo.sendOK){return false;}
			
			// Status 5 is stored with the send time and transaction id of the delete-notification
			// command.
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			
			return true;
		}
		catch (Exception e) 
		{
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Builds and sends the command that removes a zone's notification config from the device; a
	 * null from the builder is returned as null before any send.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			// The builder's null is checked here, unlike in sendDeleteZoneRequestToDevice, where a
			// null throws inside the try and is logged.
			if(transactionInfo == null){return null;}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
		}
		
		return null;
	}
	
	/**
	 * Builds and sends the delete-zone command with the usual reset, send and stamp steps.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL300MDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			boolean sent;
			
			// A null builder result throws on the next line and is caught, so the method returns
			// null.
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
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
		}
		
		return null;
	}
	
	public boolean deleteZoneNotification(int notificationId) 
	{
		try
		{
			GL300MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			// The notification row is deleted before anything else, so later failures leave it
			// deleted and only the device-side cleanup is skipped.
			if(!modelDBMethods.deleteZoneNotification(notificationId))
			{
				return false;
			}
			
			// notif is read before the row is deleted because its deviceId and zoneId are needed
			// afterwards. A null notif throws here, and the catch turns that into false.
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);
			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			
			// Only when no remaining notification on this device uses the zone is the zone removed
			// from the DB relations and from the device; otherwise the zone stays configured.
			if (notifications.size() == 0) 
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				
				//no quedan mas notificacos que toquen la zona entonces la borro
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
	 * Each zone is sent on its own; an exception for one zone is logged and the loop goes on to
	 * the remaining zones.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{		
		try
		{			
			// Zone ids come back as a raw Vector of Integers.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) 
			{
				try
				{
					// The Vector is raw, so each element is cast to Integer and then unboxed.
					int idZone = (Integer)zonesIds.elementAt(i);
					// Each zone is looked up with true as the second argument and sent through
					// sendZoneToDevice, which sets the need-config flag before sending.
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch(Exception e2)
				{
					logger.error("Exception", e2);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
	}

	


	public synchronized void sendAllZoneNotificationsADeviceMustHave(
			int idDevice) {
		// For each zone the device uses, recomputes the union of arrive and leave flags over its
		// notifications and sends it; only successful sends update the status to 1. A null
		// transaction throws inside the loop, is logged, and the loop continues with the next
		// zone.
		try {
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(idDevice);
			
			for(int i=0; i<zonesIds.size(); i++){
				try{
					int idZone = ((Integer)zonesIds.elementAt(i)).intValue();
					
					// The flags are computed per zone, so a zone whose notifications all have
					// arrive off gets arrive false in the message.
					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					// Failed sends leave the stored status unchanged, so no status is written for
					// them.
					if(notifTransaction.sendOK)
						this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				}catch(Exception e){
					logger.error("Exception", e);
				}
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
		}
	}

	/**
	 * Asks the device for its position at once: urgent with retry 0, so it is written to the
	 * socket and not retried through the queue.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The position request has no need-config flag; success is reported only through the
			// returned transaction.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				// sendTime is set 40000 ms earlier than now rather than to now.
				transactionInfo.sendTime = (System.currentTimeMillis() - 40000);
			}
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Renders one distance notification. The alert distance is stored in meters and shown divided
	 * by 1000, so 5000 becomes 5.0 and 1609.344 becomes 1.609344. AlertToShow and UnitsToShow keep
	 * the figure and unit the user typed.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GL300MDistanceNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			// A null alertDistance throws on floatValue and the whole notification is dropped from
			// the list.
			xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue() / 1000.0) + "]]></AlertDistance>");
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
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Request wrapper; type selects PARTIAL or TOTAL notifications as passed by the client.
	 */
	public String getXMLAllDistanceNotificationsConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Lists one user's active distance notifications of one type; note the DB call takes type
	 * before userId.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId, String type){
		try {
			
			StringBuffer xml = new StringBuffer();
			// Only active notifications are returned, so deleted or inactive ones do not appear.
			Vector notifications = this.modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0; i<notifications.size(); i++){
				try{
					GL300MDistanceNotificationConfig notif = ((GL300MDistanceNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){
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
	 * Returns one distance notification for its owner, with the same ownership rule as the other
	 * single reads.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try {
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300MDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A missing row and another user's row both give null.
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		} 
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Converts a distance to meters: mi × 1609.344, m as is, km × 1000, yd × 0.9144; any other
	 * unit, and a null unit through the caught exception, return null. For example 2 mi gives
	 * 3218.688 and 500 yd gives 457.2. Matching is case-sensitive.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow){
		try {
			// Each branch returns, so at most one unit matches.
			if (unitsToShow.equals("mi") ){
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			}
			
			if (unitsToShow.equals("m")){
				return value;
			}
			
			if (unitsToShow.equals("km")){
		
				Double valueInMeters=value*1000.0;
				return valueInMeters.floatValue();
				
			}
			if (unitsToShow.equals("yd")){
				Double valueInMeters=value*0.9144;
				return valueInMeters.floatValue();				
			}
			
			
			
			
		} catch (Exception e) {
			return null;
		}
		// Reached for units outside the four listed.
		return null;
	}
	
	/**
	 * Creates a distance notification for the session user. alertDistance arrives as value-unit,
	 * so 5-km stores 5000 m together with 5 and km for display. The partial distance starts at 0,
	 * sentMail at false, the reach time at 0 and the start time at now; status is active.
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
			// Splitting on the dash means a negative value would lose its sign, since its dash is
			// taken as the separator.
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow,unitsToShow);
			
			
			
			String time = request.getParameter("time");
			// Every new notification starts counting from zero.
			Float partialDistance = new Float(0);
			
			boolean sentMail = false;
			long reachTimeMillis = 0;
			
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			// An unknown unit gives a null alertDistance, which is passed to the insert as is.
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(resultId!=null){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			// Success is judged by a non-null id, yet InsertId reports the text null, since
			// insertId is never given the returned id.
			xml.append("<InsertId>" + insertId + "</InsertId>");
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
	 * Edits name, mails and alert distance of a distance notification after the ownership check.
	 * The alert distance is reparsed from value-unit and converted to meters the same way as on
	 * insert.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			// The same text is parsed twice, once as a primitive for the conversion and once as
			// the boxed display value; both hold the same number.
			float alertDistanceOrig = Float.parseFloat(alertDistanceSplit[0]);
			
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow= Float.parseFloat(alertDistanceSplit[0]) ;
			Float alertDistance = getDistanceInMeters(alertDistanceOrig,unitsToShow);
			
			// sentMail is written as false on every edit.
			boolean sentMail = false;
			boolean result = this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name ,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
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
	
	/**
	 * Deletes a distance notification after the ownership check; the delete is keyed by
	 * notification id only.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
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

	/**
	 * Resets the partial counter of a distance notification after the ownership check, passing the
	 * request's time text and the current millis.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request) {
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
			

			
			// The current time is taken when the request is handled and passed to the reset.
			boolean result = this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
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
	
	/**
	 * Route counterpart of sendZoneToDevice: sets the need-config flag, sends, and on success
	 * records status 1. There is no catch, so a null device info or a null transaction throws to
	 * the caller.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId){
		GL300MDeviceInfo deviceInfo = this.modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		// The need-config flag result is not checked.
		this.modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		
		// Only a successful send updates the route's status; a failure leaves the need-config flag
		// set.
		if(transactionInfo.sendOK==true){
			this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;	
			}else{
				return false;
			}
		
		
	}
	
	
	
	/**
	 * Route coordinates get the same rewrite as polygon zones before the builder sees them: commas
	 * become colons, then spaces become commas, so 1 2,3 4 becomes 1,2:3,4. The route width is
	 * passed as is.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(
			GarneTroUserRoute routeInfo, GL300MDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			
			// The order matters: replacing spaces first would make the two kinds of comma
			// indistinguishable.
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
			
			transactionInfo = messageBuilder.makeConfigRouteMessage(
					deviceInfo, routeInfo.routeId, line, routeInfo.width);
		
			if(transactionInfo==null){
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
	 * Route counterpart of insertZoneNotificationConfig: inserts the row, creates relations,
	 * recomputes the route's arrive and leave union, sends the route and then the notification
	 * config. Returns the new id, or null on any failure; the row stays in the DB when a later
	 * step fails.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive,
			boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) {
		try{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info comes through the builder's modelDBMethods field, as in the zone insert.
			GL300MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null)
				return null;
			String status = "active";
			
			Integer notificationId = this.modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId, arrive, leave,
					sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime,
					endTime, userId, status);
			if(notificationId==null)
				return null;
			
			GL300MRouteNotificationConfig insertedNotif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
				
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId)==false)
				return null;
			
			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			
			if(this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)==false)
				return null;
			if(this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)==false)
				return null;
			
			// The result of the route send is not checked; the notification config is sent either
			// way.
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			
			// A null transaction throws on sendOK and the catch returns null.
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(notifTransaction.sendOK==false)
				return null;
				
			
			// Both branches return the id, so the status update does not affect the result.
			if(this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
				return notificationId;
			
			return notificationId;
			
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Builds and sends a route's arrive and leave config with the shared sender pattern; null on
	 * any exception.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GL300MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage( routeId,  arrive,  leave, deviceInfo.idDevice);
		
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = (System.currentTimeMillis());
			}
			return transactionInfo;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edits a route notification after checking that the row exists, belongs to the requested
	 * device and to the session user, then resends route and config through
	 * editRouteNotificationConfig.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try {
			
			
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			// Any mismatch gives null instead of an AdminResult.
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
			
			
			if(allTime==false){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime+=":00";
				endTime+=":00";
				
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days,
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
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
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Same steps as editZoneNotificationConfig with route-specific DB calls: edit the row, reread
	 * it, recompute the route's arrive and leave union, ensure relations, send the route, flag and
	 * send the notification config, then record status 1. The DB edit stays when a later step
	 * fails.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive,
			boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB){
		if(this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA,phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
			return false;
		
		GL300MRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif==null)
			return false;
		// The union over all notifications of this route and device is sent, so one notification
		// cannot turn off an event another still uses.
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		
		if(this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId)==false)
			return false;
		
		
		if(this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false)
			return false;

		if(this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false)
			return false;
		
		
		GL300MDeviceInfo deviceBasicInfo = this.modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;
		
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		// Sent before the notification config, and its boolean result is ignored.
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		
		// The need-config flag is set after the route send and before the notification send, so a
		// failed notification send leaves it marked.
		if(this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if(notifTransaction.sendOK==false)
			return false;
		
		
		if(this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
			return true;
		
		return true;
	}
	


	
	/**
	 * Deletes a route notification after the device and owner check; deleteRouteNotification
	 * removes the route from the device too when no other notification uses it.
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
			GL300MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
			
			result = deleteRouteNotification(idNotification);
			
			if(result){
				message = "Notificacion eliminada";
			}
			else{
				message = "Error eliminando la notificacion";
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
		}catch(Exception e){
			return null;
		}
	}
	
	public boolean deleteRouteNotification(int notificationId){
		try{
			// Read before the delete because its device and route ids are needed afterwards; a
			// null result throws at notif.deviceId after the row is deleted, and the catch returns
			// false.
			GL300MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			//SI NO SE PUDO ELIMINAR LA NOTIFICACION EN LA BASE SE ABORTA LA OPERACION
			if(!modelDBMethods.deleteRouteNotification(notificationId)){
				return false;
			}
			
			
			// A null device info throws at deviceInfo.idDevice inside the cleanup branch and the
			// method returns false.
			GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(notif.deviceId);

			// Only when no remaining notification on this device uses the route are the relations
			// removed and the route deleted from the device.
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			//YA NO HAY MAS NOTIF DE LA RUTA, SE PUEDE ELIMINAR.
			if(notifications.size() == 0){
				
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deletes route notifications and relations from the DB, then sends the delete-notification
	 * and delete-route commands. The route row gets status 5 whatever the send outcome.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId){
		GL300MDeviceInfo deviceInfo = modelDBMethods.getGL300MDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null){
			return false;
		}
		
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		
		// The three DB deletes run unchecked, one after the other.
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		// Its false result does not stop the route delete.
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		// A null transaction throws on the next line; this method has no catch.
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		// sendTime is 0 here when the delete-route send failed.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Status 5 for the route notification is recorded only when the delete-notification message
	 * was actually sent.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GL300MDeviceInfo deviceInfo){
		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null){
				return false;
			}
			
			if (!transactionInfo.sendOK){
				return false;
			}
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}catch(Exception e){
			logger.error("Exception", e);
			return false;
		}
	}
	
	/**
	 * Returns null when the builder produced no message, before any send.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL300MDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage( routeId, deviceInfo);
			if(transactionInfo == null){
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
	 * A null builder result throws inside the try and the method returns null.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL300MDeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteRouteMessage( routeId, deviceInfo.idDevice);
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
	 * Request wrapper resolving the session user and deviceId.
	 */
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the user's active route notifications in a RouteNotificationsConfigs root, skipping
	 * rows that fail to render.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
		try{
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0; i < notifications.size(); i++){
				try{
					GL300MRouteNotificationConfig notif = (GL300MRouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null) xml.append(resultXML);				
				} catch(Exception e){ }
			}
			xml.append("</RouteNotificationsConfigs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Renders one route notification with the route's id, name and color from routeInfo; unlike
	 * zones there is no type element. A row without routeInfo throws and is skipped by the list.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GL300MRouteNotificationConfig notif){
		try {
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
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one route notification after the device and owner check.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GL300MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Request wrapper for the keepalive section.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request){
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Largest keepalive age, in milliseconds, that still counts as OK.
	 */
	long maxAllowedKeepalive = 43800000L;
	/**
	 * Status is OK only when a keepalive exists, meaning a positive time, and is younger than
	 * maxAllowedKeepalive; otherwise FAIL. A keepalive 1000 ms old gives a difference of 1000,
	 * well under the limit, so OK. With no keepalive the time is 0, the text empty and
	 * TimeDifferenceFromNow equals the current epoch millis.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice){
		try{
			if(!validateAndConnectToResultsDB()) return null;
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// A missing device info throws when the time is formatted and the method returns null.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;
			
			// A keepalive time of 0 or less is treated as none.
			if(lastKeepAlive > 0){
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				
				if(timeDifference < maxAllowedKeepalive){
					status = "OK";
				}
				
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status ,timeDifference );
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Writes the four values given; it does no checks of its own.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference) {
		try {

			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status + "]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA[" + timeDifference + "]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Renders one allowed service with id, name and description in CDATA.
	 */
	public StringBuffer makeServiceXML(GL300MService service) {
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
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the device's allowed services in a Services root; a service that fails to render is
	 * skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId){
		try{
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0; i < allowedServices.size(); i++){
				try{
					GL300MService service = (GL300MService) allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if (resultXML != null) xml.append(resultXML);				
				} catch(Exception e){ }
			}
			xml.append("</Services>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Renders one fuel reading with its position, event and the change in liters and percentage.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GL300MAnalogFuel fuelRead) {
		try {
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the newest fuel reading within the last three days. No reading in that window
	 * returns null rather than an empty element.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, which still fits in an int before being
			// subtracted from the long.
			long minTime = System.currentTimeMillis() - 1000*60*60*24*3;
			
			GL300MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			if(analogFuelRead == null) return null;
			
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Lists fuel readings from the last interval minutes. interval is parsed as an int, then
	 * widened to long before × 60 × 1000, so 90 gives 5,400,000 ms back from now.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// A non-numeric interval throws and the reply is null.
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from =  to - (interval*60*1000);
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0 ; i < reads.size(); i++){
				// This loop has no per-item catch, so one row of the wrong type fails the whole
				// reply.
				GL300MAnalogFuel read = (GL300MAnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null) xml.append(aux);	
			}
			
			xml.append("</FuelReads>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same window and rendering as the reading list but from the fuel alerts query; the root
	 * element is also FuelReads.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));
			long to = System.currentTimeMillis();
			long from =  to - (interval*60*1000);
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0 ; i < reads.size(); i++){
				GL300MAnalogFuel read = (GL300MAnalogFuel) reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null) xml.append(aux);	
			}
			
			xml.append("</FuelReads>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Looks up the special reports configured for a customer and device model and renders them as
	 * a list.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
		try{
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Wraps each report in a SpecialReports root, skipping any that fail to render.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0; i < specialReports.size(); i++){
				try{
					SpecialReport report = (SpecialReport) specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if (resultXML != null) xml.append(resultXML);
				} catch(Exception e){ }
			}
			xml.append("</SpecialReports>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * name goes out as UniqueName and showName as ShowName.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>" + report.id + "</Id>");
			xml.append("<ModelId>" + report.modelId + "</ModelId>");
			xml.append("<UniqueName><![CDATA[" + report.name + "]]></UniqueName>");
			xml.append("<ShowName><![CDATA[" + report.showName + "]]></ShowName>");
			xml.append("<Description>" + report.description + "</Description>");
			xml.append("</SpecialReport>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Bulk variant called with plain values instead of a request, creating a mail-only zone
	 * notification: SMS off, empty phones and operator 0. Times arrive as HH:MM and follow the
	 * same overnight rule; with allTime the passed times are replaced by the full day. A null
	 * idDevice or zoneId throws on unboxing and the method returns null.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive,
			boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try {

			String message = "";
			boolean result = false;
			String insertId = "";
			// Mail is forced on and SMS off whatever the caller needs, since no phone data is
			// taken.
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			
			// Without allTime the caller's times must be HH:MM text; a null or malformed value
			// throws and gives null.
			if (!allTime) {
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600
						+ Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1])
						* 60;

				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if (secondsStartTime >= secondsEndTime)
					overnight = true;

			} else {
				// The passed times are discarded when allTime is set.
				startTime = "00:00:00";
				endTime = "23:59:59";
			}

			// Shares insertZoneNotificationConfig with the interactive insert, so the zone and its
			// notification config are sent to the device for each call.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, 
					overnight, allTime, startTime, endTime,	phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

			// On success InsertId carries the new id; on failure it stays empty.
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
