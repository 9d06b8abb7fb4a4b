/*
 * Serves the web front end for one tracker model: it turns HTTP request parameters into database
 * reads and writes, answers with XML fragments, and pushes configuration commands to devices. Two
 * dispatchers, editDeviceParameter and getConfig, map a numeric specificAction to a handler. Most
 * handlers parse parameters, call modelDBMethods or the results database held in resultsDB, and
 * build either an AdminResult or a data element; on any exception they return null. Device changes
 * follow one sequence: save the row, read it back, raise a need-config flag, have messageBuilder
 * build a TransactionInfo, send it, then record the status with the send time and transaction id.
 * Sending goes through sendTransactionToDevice, which either queues the command in the results
 * database or writes it at once over a shared socket to the commands server named in
 * distributionGroupInfo, so setDeviceDistributionGroup must run before anything that touches
 * resultsDB or the socket.
 */
package aldedor;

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
import elverix.basic.DateHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * The socket, the buffered stream and the results-database handle are instance state, so calls on
 * one instance share them. Only three methods are synchronized: insertZoneNotificationConfig,
 * sendAllZonesADeviceMustHave and sendAllZoneNotificationsADeviceMustHave. Every other path,
 * including socket writes and route inserts, relies on the caller for ordering.
 */
public class GL300SpecificDeviceWebController  extends GenericDeviceWebController{
	/**
	 * Model-specific database access on the main controller's connection. It holds configs,
	 * notification rows and zone and route relations. It is created in the constructor and also
	 * handed to messageBuilder.
	 */
	public GL300DBMethods modelDBMethods;
	/**
	 * A separate handle on the results database, which holds positions, the command queue,
	 * keepalives, fuel reads, command history and input notifications. It starts unconnected and
	 * is connected on demand by validateAndConnectToResultsDB, using credentials from
	 * distributionGroupInfo.
	 */
	public GL300DBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected Socket, so validateSocketConnection reports it unusable until
	 * connectToDeviceMessagesServer replaces it. closeConnection also swaps in a fresh unconnected
	 * Socket, so this field is not left null by this class.
	 */
	public Socket conexionAlTerminal=new Socket();	
	/**
	 * Buffered writer over the socket's output stream. It stays null until the first successful
	 * connect, so sendMessageNOW writes only after validation or a new connection has succeeded.
	 */
	public BufferedOutputStream streamOutput = null;
	GarneTroDataBaseController dataBaseController;
	GarneTroAppController appManager;
	GL300SpecificMessageBuilder messageBuilder;
	/**
	 * Set by setDeviceDistributionGroup. It supplies the results-database URL, user and password,
	 * plus the commands host and port. While it is null, every results-database and socket call
	 * fails inside its own try and reports false or null.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	Logger logger=Logger.getLogger(GL300SpecificDeviceWebController.class);
	
	/**
	 * Builds the per-model helpers. The message builder receives the same modelDBMethods instance
	 * and the app manager's server name, so both share one set of database methods.
	 */
	public GL300SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){		
		this.appManager = appManager;
		this.dataBaseController=dataBaseController;
		this.resultsDB=new GL300DBMethods_Results();
		this.modelDBMethods=new GL300DBMethods(dataBaseController);
		messageBuilder=new GL300SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}
	
	/**
	 * Looks up the group by the device's messageDistributor. A lookup error is swallowed and the
	 * assignment is skipped, leaving the previous value in place; on a fresh instance that value
	 * is null.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
		}
	}		
		
	/**
	 * Write-side dispatcher keyed on specificAction. Codes 1 to 70 change device configs, 100 to
	 * 105 insert notifications, 109 to 115 edit notifications or input events, and 119 to 127
	 * delete notifications or reset the partial distance. Code 30, unknown codes, a missing or
	 * non-numeric specificAction and any handler exception all yield null, so the caller cannot
	 * tell these cases apart.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			// Integer.parseInt(null) throws NumberFormatException, so a request without
			// specificAction ends in the catch below and returns null.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch (specificAction){
			case 1: return getXMLEditIgnitionAlarmConfig(request);
			case 2: return getXMLEditMotorDisableConfig(request);
			case 10: return getXMLEditMovementAlarmConfig(request);
			case 20: return getXMLEditPanicButtonAlarmConfig(request);
			case 30: return null;
			case 40:return getXMLEditCallConfig(request);
			case 45:return getXMLEditAutoAnswerCallConfig(request);
			case 50: return getXMLEditTrackingConfig(request);
			case 60: return getXMLEditSpeedAlertConfig(request);
			case 70: return getXMLEditDistanceMeterConfig(request);
			case 100:return getXMLInsertNewDeviceEventNotificationConfig(request,session);			
			case 101:return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);			
			case 102:return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);			
			case 103:return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);			
			case 105:return getXMLInsertNewDistanceEventNotificationConfig(request,session);		
			case 109:return getXMLEditDeviceOTHEREventNotificationConfig(request);			
			case 110:return getXMLEditDeviceEventNotificationConfig(request);			
			case 111:return getXMLEditDeviceDigitalInputEventNotificationConfig(request);			
			case 112:return getXMLEditDeviceDigitalInputEvent(request);			
			case 113:return getXMLEditDeviceAnalogInputEventNotificationConfig(request);			
			case 115:return getXMLEditDistanceEventNotificationConfig(request);			
			case 119:return getXMLDeleteDeviceOTHEREventNotificationConfig(request);			
			case 120:return getXMLDeleteDeviceEventNotificationConfig(request);			
			case 121:return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);			
			case 123:return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);			
			case 125:return getXMLDeleteDistanceNotificationConfig(request);			
			case 127:return getXMLDeleteResetPartialDistanceNotification(request);
			default:return null;
			}				
		} catch (Exception e) {			
			return null;
		}
	}	
	
		
	/**
	 * Closes the socket first, then drops the results-database connection. Failures in either step
	 * are swallowed. A later call that needs either one reconnects lazily through
	 * validateSocketConnection or validateAndConnectToResultsDB.
	 */
	@Override
	public void releaseResources() {
		try{			
			closeConnection();
			resultsDB.desconectar();
		}catch (Exception e) { 
		}
	}
	
	/**
	 * Read-side dispatcher keyed on specificAction. Code 0 builds the combined device view; 1 to
	 * 70 return single configs, histories and the keepalive, with 5 returning all notifications.
	 * 100 to 105 return one notification by id, 110 to 115 list all notifications of a kind for
	 * the session user, 500 lists services and 700 to 702 return fuel data. Code 20, unknown codes
	 * and any exception return null.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session,
			int deviceId) {
		try {
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch (specificAction){
			case 0:return getXMLGetAllDeviceConfig(request,session);
			case 1:return getXMLGetIgnitionAlarmConfig(request);
			case 2:return getXMLGetMotorDisableConfig(request);
			case 3:return getXMLGetIgnitionCommandsHistory(request);
			case 4:return getXMLGetLastKeepalive(request);
			case 5:return getXMLGetAllNotifs(request, session);			
			case 10: return getXMLGetMovementAlarmConfig(request);
			case 12: return getXMLGetConnectionHealthHistory(request);
			case 20: return null;
			case 30: return getXMLGetIdleTimeAlarmConfig(request);
			case 40:return getXMLGetCallConfig(request);
			case 45:return getXMLGetAutoAnswerCallConfig(request);
			case 50: return getXMLGetSpeedAlertConfig(request);
			case 60: return getXMLGetTrackingConfig(request);
			case 70: return getXMLGetDistanceMeterConfig(request);
			case 100:return getXMLGetNotificationConfig(request);			
			case 101:return getXMLGetDigitalInputNotificationConfig(request);			
			case 102:return getXMLGetDigitalInputEventConfig(request);			
			case 103:return getXMLGetAnalogInputNotificationConfig(request);			
			case 104:return getXMLGetOTHERNotificationConfig(request);					
			case 105:return getXMLGetDistanceNotificationConfig(request);				
			case 110:return getXMLAllNotificationsConfig(request,session);			
			case 111:return getXMLAllDigitalInputNotificationsConfig(request,session);			
			case 112:return getXMLAllDigitalInputEnabledEvents(request,session);			
			case 113:return getXMLAllAnalogInputNotificationsConfig(request,session);	
			case 114:return getXMLAllOTHERNotificationsFromASource(request,session);	
			case 115:return getXMLAllDistanceNotificationsConfig(request, session);			
			case 500:return getXMLAllowedServices(request,session);			
			case 700:return getXMLGetLastAnalogFuelRead(request);
			case 701:return getXMLFuelReadsWithinInterval(request);
			case 702:return getXMLFuelAlertsWithinInterval(request);
			
			default:return null;
			}
		} catch (Exception e) {			
			return null;
		}
	}
	
	/**
	 * Reads deviceId, enabled and mode, then pushes the auto-answer change. The phone list passed
	 * on is fixed to the empty string, and InsertId is the literal text null because nothing is
	 * inserted. A missing or non-numeric parameter throws and returns null instead of an ERROR
	 * result.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int mode=Integer.parseInt(request.getParameter("mode"));
			String phones="";
			boolean result=false;			
			StringBuffer xml=new StringBuffer("<AdminResult>");			
			result=editDeviceAutoAnswerCallProperties(idDevice, enabled, phones,mode);
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	/**
	 * phoneToCall may be absent, in which case null goes to editDeviceCallProperties unchanged. A
	 * missing or non-integer deviceId or enabled throws, and the method returns null instead of an
	 * AdminResult.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");
			boolean result=false;			
			StringBuffer xml=new StringBuffer("<AdminResult>");			
			result=editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	/**
	 * Reads the current tracking row and overwrites its enabled flag and both report flags with
	 * the requested value. The GPS mode is derived from the stored speed alert: mode 2 when the
	 * speed alert is enabled, otherwise 1. For example, enabled=1 with a speed alert whose enabled
	 * is 1 sends tracking on with gpsMode 2.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			// The basic config is read only to be passed through editDeviceTrackingProperties to
			// the message builder.
			GL300Config config=modelDBMethods.getBasicConfig(idDevice);
			boolean result=false;
			// When no tracking row exists, the field writes below throw and the method returns
			// null.
			GL300TrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled=enabled;
			trackingConfig.reportMovement=enabled;
			trackingConfig.reportNonMovement=enabled;			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			// Follows the same rule as editDeviceSpeedAlertProperties. Whichever of the two edits
			// runs last leaves the same mode, as long as the speed alert flag is unchanged.
			int gps_mode=1;
			GL300SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);
			if (speedAlertConfig.enabled==1)
				gps_mode=2;
			trackingConfig.gpsMode=gps_mode;
			result=editDeviceTrackingProperties(idDevice, trackingConfig,config);
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	/**
	 * The speed parameter has the form value-unit. The typed value and unit are kept for display,
	 * and the limit is converted to km/h. For example, 60-mph stores maxSpeed 97, because 60 ×
	 * 1.609344 = 96.56, which rounds to 97.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			String speedText=request.getParameter("speed");
			// A value without a dash leaves speedSplit with one element, so speedSplit[1] throws.
			// A unit other than km/h or mph makes getSpeedInKMH return null, and unboxing that
			// into int throws. Both cases end in the catch and return null.
			String[]speedSplit=speedText.split("-");
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];
			int speed=getSpeedInKMH(speedToShow, unitsToShow);
			// The stored speed alert row is fetched so that editDeviceSpeedAlertProperties can
			// update it in place and send the whole object to the device.
			GL300SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);
			GL300Config config=modelDBMethods.getBasicConfig(idDevice);
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");			
			result=editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig,speedToShow,unitsToShow,config);
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}	
	/**
	 * Returns only the device id and the enabled flag of the tracking row. A missing row makes the
	 * field reads throw and yields null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try {
			GL300TrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	/**
	 * Thin wrapper that parses deviceId and enabled, runs the full save-and-send sequence in
	 * editDeviceIgnitionProperties, and turns its boolean into an AdminResult. Exceptions from
	 * that sequence, such as a null transaction, come back as null rather than ERROR.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";	
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");			
			result=editDeviceIgnitionProperties(idDevice, enabled);			
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	/**
	 * Same wrapper shape as the ignition edit. The difference is that editDeviceMotorDisableConfig
	 * also needs the results database, because it logs each attempt in the ignition command
	 * history.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request){
		try {
			String message="";
			String insertId="null";	
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");			
			result=editDeviceMotorDisableConfig(idDevice, enabled);			
			if (result){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
		} catch (Exception e) {			
			return null;
		}
	}
	
	/**
	 * Builds the combined device view inside AllInfo. It holds a DeviceConfig block whose sections
	 * depend on the session user's privileges, then the allowed services, then all notifications.
	 * Each section builder returns null on failure and that section is then left out, so a partial
	 * result is still well formed.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		try {
			// A missing session attribute gives a null user, and the field read throws. The
			// exception is caught below, logged, and null is returned.
			GarneTroUserInfo userInfo=(GarneTroUserInfo) session.getAttribute("userInfo");
			// The complete user info fetched here is not kept; the privileges come from a separate
			// call on the next line.
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);			
			StringBuffer xml=new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			StringBuffer aux=null;			
			// The basic view has three sections: speed alert, tracking and the last keepalive.
			if (privileges.viewBasicConfig){
				 aux=getXMLSpeedAlertConfig(idDevice);if (aux!=null)xml.append(aux);				 
				 aux=getXMLGetTrackingConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetLastKeepalive(idDevice);	if (aux!=null)xml.append(aux);				 
			 }
			 // The advanced view adds the ignition, motor disable, call, auto-answer, odometer,
			 // long-stop and movement configs, plus the enabled digital and analog inputs. The
			 // last two need the results database and drop out silently when it cannot be reached.
			 if (privileges.viewAdvancedConfig){
				 //Reportes avanzados
				 aux=getXMLGetIgnitionAlarmConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetMotorDisableConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetCallConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetAutoAnswerCallConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetDistanceMeterConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetStartStopConfig(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLGetMovementAlarmConfig(idDevice);if (aux!=null)xml.append(aux);
				 
				 aux=getXMLAllDigitalInputEnabledEvents(idDevice);if (aux!=null)xml.append(aux);
				 aux=getXMLAllAnalogInputEnabledEvents(idDevice);if (aux!=null)xml.append(aux);
			 }
			 if (privileges.reports){//Reportes particulares del clientId
				 // The extra reports are chosen by the device's client id and model, not by the
				 // user.
				 aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);if (aux!=null)xml.append(aux);
			 }
			 
			 xml.append("</DeviceConfig>");
			 // These two are appended without a null check. If either builder returns null,
			 // StringBuffer.append writes the four characters null in its place rather than
			 // throwing.
			 xml.append(getXMLAllowedServices(idDevice));					
			 xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			 xml.append("</AllInfo>");
			return xml.toString();
		}
		 catch (Exception ex) {
			logger.error("Exception",ex);			
		}
		return null;
	}
	/**Mete todas las notificaciones que tiene el usuario a cargo que el usuario en cuestion puede ver/consultar*/
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){		
		// Session wrapper that takes the user id from the session and delegates. A null
		// StringBuffer from the delegate makes toString throw; that is logged and turned into
		// null.
		try {
			GarneTroUserInfo userInfo=(GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		} catch (Exception ex) {
			logger.error("Exception",ex);			
		}
		return null;
	}
	/**
	 * Collects the notifications inside a DeviceNotitications element. Basic, digital-input and
	 * analog-input sections, plus the event reminders, appear when the user may configure any of
	 * status, limits or security notifications. Distance sections need configDistanceNotif, and
	 * the zone and route sections need configZoneNotif. The privileges come from the userId
	 * argument, not from the session.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){		
		try {
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userId);			
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");
			StringBuffer aux=null;
			if (privileges.configStatusNotif||privileges.configLimitsNotif||privileges.configSecurityNotif){ 
				 xml.append("<Basic>");
				 // Uses the id from the freshly loaded user record; the distance, zone and route
				 // sections below use the userId argument directly.
				 aux=getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);if (aux!=null)xml.append(aux);
				 xml.append("</Basic>");
				 
				 xml.append("<DigitalInputs>");
				 aux=getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);if (aux!=null)xml.append(aux);
				 xml.append("</DigitalInputs>");	
				 
				 xml.append("<AnalogInputs>");
				 aux=getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);if (aux!=null)xml.append(aux);	
				 xml.append("</AnalogInputs>");
				 
				 // The reminders builder's output is appended whether or not it is null, so a null
				 // there becomes the text null.
				 xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			if (privileges.configDistanceNotif){
				xml.append("<Distance>");
				xml.append("<Partial>");
					// Distance notifications are listed twice, once filtered by type PARTIAL and
					// once by TOTAL, each in its own wrapper element.
					aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");if (aux!=null)xml.append(aux);
				xml.append("</Partial>");
				xml.append("<Total>");
					aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");if (aux!=null)xml.append(aux);
				xml.append("</Total>");
				xml.append("</Distance>");				
			}
			 if (privileges.configZoneNotif){
				 xml.append("<Zones>");
					aux=getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);if (aux!=null)xml.append(aux);
					xml.append("</Zones>");
					xml.append("<Routes>");
					aux=getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);if (aux!=null)xml.append(aux);
					xml.append("</Routes>");
			 }
			 xml.append("</DeviceNotitications>");
			 return xml;
		} catch (Exception ex) {
			logger.error("Exception",ex);			
		}
		return null;
	}
		
	//=======================================================================
	//===========================	GETS  ======================================
	//=======================================================================
	
	
	public StringBuffer makeXMLIgnitionAlarmConfig(GL300IgnitionSensorConfig config){
		// Only the enabled flag is exposed. A null config throws on the field read, is logged, and
		// null is returned.
		try {
			StringBuffer xml=new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Request wrapper. A null from the int overload makes toString throw, so a missing config also
	 * ends as null here, with an error logged.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception ex) {
			logger.error("Exception",ex);
		}
		return null;
	}
	/**
	 * Returns null both when no row exists, which is logged at debug level, and when the read
	 * fails, which is logged as an error.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try {
			GL300IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if (config == null){logger.debug("CONFIG IGNITION ES NULL");return null;}
			return (makeXMLIgnitionAlarmConfig(config));			
		}
		catch (Exception ex) {
			logger.error("Exception",ex);
		}
		return null;
	}
	





	/**
	 * Formats a UTC instant in a fixed GMT offset given in hours. The offset becomes a custom zone
	 * id made of the sign, the whole hours, then minutes from the fraction, so -3.5 gives GMT-3:30
	 * and 2 gives GMT+2:00. The output is H:MM:SS D/M/YYYY, then the zone id, then the literal
	 * DD/MM/AA; for 0 ms at offset -3 that is 21:00:00 31/12/1969 GMT-03:00 DD/MM/AA. A null
	 * offset throws on the comparison, and the four-letter string null is returned, not a null
	 * reference.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
	{


		try
		{


			Calendar time=java.util.Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone="";

			// Zero counts as positive, so a zero offset yields GMT+0:00.
			if(offsetInHours<0) timeZone+="-";
			else timeZone+="+";

			// The sign is already captured in the text, so the absolute value is used for both
			// parts. For example, -5.75 continues as 5.75.
			offsetInHours=Math.abs(offsetInHours);

			// Math.floor on the absolute value gives the whole hours, so 5.75 gives 5.
			int hoursInt=new Double(Math.floor(offsetInHours)).intValue();

			timeZone+=hoursInt;


			// The fractional hour is multiplied by 60 and truncated: 5.75 gives 45 minutes and 0.5
			// gives 30.
			int minutesInt=new Double(((offsetInHours-Math.floor(offsetInHours))*60)).intValue();


			if(minutesInt==0) timeZone+=":00";
			else timeZone+=":"+minutesInt;


			// The zone is set after the time. Calendar recomputes the field values in the new zone
			// when they are read below, so the instant is unchanged and only its rendering moves.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The id is read back from Calendar, which normalizes the custom form; GMT-3:00 comes
			// back as GMT-03:00.
			String timeZoneId = time.getTimeZone().getID();



			int day=time.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, hence the +1. Day, month and hour are not padded,
			// while minutes and seconds are padded to two digits.
			int month=time.get(Calendar.MONTH)+1;
			int year=time.get(Calendar.YEAR);

			int hour=time.get(Calendar.HOUR_OF_DAY);
			Integer minutes=time.get(Calendar.MINUTE);
			Integer seconds=time.get(Calendar.SECOND);

			String minutesString="";
			if(minutes>=10) minutesString=minutes.toString();
			else minutesString="0"+minutes;

			String secondsString="";
			if(seconds>=10) secondsString=seconds.toString();
			else secondsString="0"+seconds;



			String fullText=hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);

			return fullText;

		}
		catch(Exception e)
		{
			return "null";
		}


	}








	/**
	 * Request wrapper around the int overload. A null from it, or a bad deviceId, is logged and
	 * returns null.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMotorDisableConfig(idDevice).toString();

		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}

	}






	/**
	 * Loads the motor-disable row and the device's hour offset, then fills in the text form of the
	 * last command time before rendering. A zero lastSentCommandTimeMillis means no command has
	 * been recorded, and the text stays empty.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{

		try
		{

			GL300MotorDisableConfig config=modelDBMethods.getMotorDisableConfig(idDevice);

			// The device row is needed only for its hour offset, which is used to format the last
			// command time.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";

			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}

			config.setStringLastCommand(lastCommandTimeString);



			if(config==null){

				logger.debug("CONFIG IGNITION ES NULL");

				return null;}
			else{

				return makeXMLMotorDisableConfig(config);}


		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}




	/**
	 * Current-state view: the status comes from statusOfLastCommand. Compare getMotorConfigXML,
	 * which renders history rows from statusString and adds receive times under the same element
	 * name.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GL300MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");

			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception e) {return null ;}


	}






	/**
	 * Lists motor-disable commands from the last 30 days, read from the results database. The
	 * window is 1000L × 60 × 60 × 24 × 30 = 2,592,000,000 ms. The long literal matters, because
	 * that product exceeds the int range. Rows that fail to cast or render are skipped one by one.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {

		try
		{

			if(!validateAndConnectToResultsDB()) return null;

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			long compareTime=System.currentTimeMillis()-(1000L*60*60*24*30);
			Vector history=resultsDB.getIgnitionCommandHistory(idDevice,compareTime);

			logger.debug(compareTime);


			StringBuffer xml=new StringBuffer("<IgnitionCommandsHistory>");

			for(int i=0;i<history.size();i++)
			{
				try
				{
					GL300MotorDisableConfig info=(GL300MotorDisableConfig)history.elementAt(i);

					StringBuffer aux=getMotorConfigXML(info);

					if(aux==null) continue;
					xml.append(aux);
				}
				catch(Exception e){continue;}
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
	 * Lists connection health records from the last 7 days, a window of 604,800,000 ms. The device
	 * info is fetched once and reused to format each record's time in the device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {

		try
		{

			if(!validateAndConnectToResultsDB()) return null;

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));


			long compareTime=System.currentTimeMillis()-(1000L*60*60*24*7); //7 days back

			GL300DeviceInfo deviceInfo = this.modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);

			Vector history=resultsDB.getConnectionHealthHistory(idDevice,compareTime);

			logger.debug(compareTime);


			StringBuffer xml=new StringBuffer("<ConnectionHealthHistory>");

			for(int i=0;i<history.size();i++)
			{
				try
				{
					GL300ConnectionHealth info=(GL300ConnectionHealth)history.elementAt(i);

					StringBuffer aux=getConnectionHealthXML(info, deviceInfo);
					if(aux==null) continue;

					xml.append(aux);
				}
				catch(Exception e){continue;}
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
	 * Renderer for history rows. Unlike makeXMLMotorDisableConfig, it reads statusString and also
	 * emits the receive time, both in milliseconds and as text. A failure prints the stack trace
	 * and returns null, and the caller then skips the row.
	 */
	public StringBuffer getMotorConfigXML(GL300MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");

			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");

			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");

			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch (Exception e) {e.printStackTrace(); return null;}
	}




	/**
	 * A record with time_millis of 0 or less gets an empty text time; otherwise the time is
	 * formatted in the device offset. A null deviceInfo makes that formatting throw, and the
	 * record is dropped by the caller.
	 */
	public StringBuffer getConnectionHealthXML(GL300ConnectionHealth info, GL300DeviceInfo deviceInfo)
	{
		try
		{


			String timeDate = "";

			if(info.time_millis>0)
			{

				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);

			}





			StringBuffer xml=new StringBuffer("<ConnectionHealthStatus>");

			xml.append("<Status><![CDATA["+info.status+"]]></Status>");

			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");

			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");

			xml.append("</ConnectionHealthStatus>");

			return xml;
		}
		catch (Exception e){e.printStackTrace(); return null;}
	}





	/**
	 * Request wrapper; unlike the ignition wrapper, it does not log errors.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e) {return null;}

	}




	/**
	 * Returns null when there is no movement row and when the read fails.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{

		try
		{

			GL300MoveAlarmConfig config=modelDBMethods.getMovementAlertConfig(idDevice);

			if(config==null) return null;
			else return makeXMLMovementAlarmConfig(config);

		}
		catch(Exception e) {return null;}
	}


	/**
	 * Emits enabled, distance and on-alarm action exactly as stored, with no unit conversion.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GL300MoveAlarmConfig config)
	{

		try
		{
			StringBuffer xml=new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");

			xml.append("</MovementAlarmConfig>");

			return xml;
		}
		catch(Exception e) {return null ;}

	}




	/**
	 * Served under getConfig code 30. The idle-time view is the long-stop part of the start/stop
	 * row.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			String xml=getXMLGetStartStopConfig(idDevice).toString();
			return xml;}
		catch(Exception e) {return null;}

	}






	/**
	 * Reads the start/stop row; only its long-stop fields are rendered.
	 */
	public StringBuffer getXMLGetStartStopConfig(int idDevice)
	{

		try
		{
			GL300StartStopConfig config=modelDBMethods.getStartStopConfig(idDevice);

			if(config==null) return null;
			else return makeXMLLongStopConfig(config);

		}
		catch(Exception e) {return null;}

	}




	/**
	 * Exposes long_stop_enabled and long_stop_time; the start/stop mode stored with them is not
	 * included.
	 */
	public StringBuffer makeXMLLongStopConfig(GL300StartStopConfig config)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");

			xml.append("</LongStopAlarmConfig>");

			return xml;
		}
		catch(Exception e) {return null ;}
	}






	/**
	 * Request wrapper for the odometer reading; errors are not logged.
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}
		catch(Exception e) {return null;}

	}



	/**
	 * Returns null when no distance-meter row exists.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{

		try
		{

			GL300DistanceMeterInfo config=modelDBMethods.getDistanceMeterConfig(idDevice);


			if(config==null) return null;
			else return makeXMLDistanceMeterConfig(config);

		}
		catch(Exception e) {return null;}

	}





	/**
	 * Only the total distance reading is exposed.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GL300DistanceMeterInfo config)
	{

		try
		{
			StringBuffer xml=new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");

			xml.append("</DistanceMeterConfig>");

			return xml;

		}
		catch(Exception e) {return null ;}

	}









	/**
	 * Request wrapper for the call config; a missing row or a bad deviceId returns null.
	 */
	public String getXMLGetCallConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetCallConfig(idDevice).toString();
		}
		catch(Exception e) {return null;}

	}






	/**
	 * Returns null when no call row exists and when the read fails.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{

		try
		{
			GL300CallConfig config=modelDBMethods.getCallConfig(idDevice);

			if(config==null) return null;
			else return makeXMLCallConfig(config);

		}
		catch(Exception e) {return null;}

	}





	/**
	 * The phone number goes inside CDATA, so characters such as & or < pass through without
	 * escaping.
	 */
	public StringBuffer makeXMLCallConfig(GL300CallConfig config)
	{

		try
		{
			StringBuffer xml=new StringBuffer("<CallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");

			xml.append("</CallConfig>");

			return xml;
		}
		catch(Exception e) {return null ;}

	}






	/**
	 * Request wrapper for the auto-answer config.
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}
		catch(Exception e) {return null;}

	}




	/**
	 * Returns null when no auto-answer row exists and when the read fails.
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{

		try
		{
			GL300AutoAnswerCallConfig config=modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if(config==null) return null;
			else return makeXMLAutoAnswerCallConfig(config);

		}
		catch(Exception e) {return null;}

	}



	/**
	 * Turns the stored ring count back into the UI mode: more than one ring is mode 1, anything
	 * else is mode 0. With the save mapping in editDeviceAutoAnswerCallProperties, mode 1 is saved
	 * as 3 rings and read back as 1. Mode 0 is saved as 1 ring and read back as 0. Any other mode
	 * is saved as 0 rings and also read back as 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(GL300AutoAnswerCallConfig config)
	{

		try
		{
			StringBuffer xml=new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode=0;
			if(config.numberOfRings>1) mode=1;

			xml.append("<Mode>"+mode+"</Mode>");

			xml.append("</AutoAnswerCallConfig>");

			return xml;
		}
		catch(Exception e) {return null ;}

	}





	/**
	 * Served under getConfig code 50; this is the same builder that the combined view uses for its
	 * basic section.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			String xml=getXMLSpeedAlertConfig(idDevice).toString();
			return xml;}
		catch(Exception e) {return null;}

	}




	/**
	 * Returns null when no speed alert row exists and when the read fails.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{

		try
		{

			GL300SpeedAlertConfig config=modelDBMethods.getSpeedAlertConfig(idDevice);

			if(config==null) return null;
			else
			{
				StringBuffer xml=makeXMLSpeedAlertConfig(config);

				return xml;
			}

		}
		catch(Exception e) {return null;}

	}



	/**
	 * Speed is the stored limit in km/h, while SpeedToShow and UnitsToShow keep what the user
	 * typed. So 60-mph comes back as Speed 97, SpeedToShow 60 and UnitsToShow mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(GL300SpeedAlertConfig config)
	{

		try
		{
			StringBuffer xml=new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");

			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");

			return xml;
		}
		catch(Exception e) {return null;}

	}





	/**
	 * Served under getConfig code 60; note that the edit side uses 50 for tracking, and the get
	 * side uses 50 for speed.
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request) {

		try
		{

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetTrackingConfig(idDevice).toString();
		}
		catch(Exception e){return null;}

	}




	/**
	 * Returns null when no tracking row exists and when the read fails.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{

		try
		{
			GL300TrackingConfig config=modelDBMethods.getTrackingConfig(idDevice);

			if(config==null) return null;
			else return makeXMLTrackingConfig(config);

		}
		catch(Exception e) {return null;}

	}


	/**
	 * Only the enabled flag is exposed. The report flags and GPS mode set by the tracking edit are
	 * not shown.
	 */
	public StringBuffer makeXMLTrackingConfig(GL300TrackingConfig config)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<TrackingConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</TrackingConfig>");

			return xml;
		}
		catch(Exception e) {return null;}

	}








	/**
	 * totalDistance is parsed as a long and stored as the odometer offset, after which an odometer
	 * request goes to the device. A missing or non-numeric value throws and returns null.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {

		try
		{

			String message="";
			String insertId="null";

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance=Long.parseLong(request.getParameter("totalDistance"));

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");


			result=setDeviceDistanceMeterOffset(idDevice, totalDistance);


			if(result)message="OK";
			else message="ERROR";



			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		}
		catch(Exception e) {return null;}

	}






	/**
	 * Only enabled comes from the request; the distance is fixed at 20 and the on-alarm action at
	 * 0.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request) {

		try
		{

			String message="";
			String insertId="null";

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int distance=20;
			int on_alarm_action=0;

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");


			result=editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);


			if(result)message="OK";
			else message="ERROR";



			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		}
		catch(Exception e) {return null;}

	}



	/**
	 * Takes only deviceId. editPanicButtonAlertProperties updates and re-reads the database row
	 * but sends nothing to the device.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {

		try
		{

			String message="";
			String insertId="null";

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");


			result=editPanicButtonAlertProperties(idDevice);


			if(result)message="OK";
			else message="ERROR";



			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();

		}
		catch(Exception e) {return null;}

	}








	/**
	 * Follows the save, read back, flag, send and record sequence. The row is written, then
	 * re-read so the command carries the stored values. The need-config flag is raised, the
	 * command is queued through sendConfigCallRequestToDevice, and the status is set to 1 with the
	 * send time and transaction id. Returns false at the first step that fails; once sending has
	 * worked, it returns true whatever the final status update returns.
	 */
	public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
	{

		GL300DeviceInfo deviceInfo=modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;

		if(!modelDBMethods.editDeviceCallConfig(idDevice,enabled,phoneToCall)) return false;

		GL300CallConfig callConfig=modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null) return false;

		// The flag is raised before sending, so a failed send leaves the row marked as needing
		// configuration.
		if(!dataBaseController.putNeedConfigFlag("sp_aldedor_functions_call",idDevice)) return false;
		TransactionInfo notifTransaction=sendConfigCallRequestToDevice(callConfig, deviceInfo);

		// A null transaction, which happens when building the message threw, makes this line
		// throw. The caller's catch turns that into null.
		if(!notifTransaction.sendOK) return false;

		if(dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_call",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;

		return true;


	}







	/**
	 * Maps the UI mode to a ring count before saving: 0 gives 1 ring, 1 gives 3 rings, and any
	 * other value gives 0 rings. The rest follows the same save, re-read, flag, send and record
	 * sequence as the call config.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
	{

		GL300DeviceInfo deviceInfo=modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;

		int numberOfRings=0; //disabled
		if(mode==0) numberOfRings=1;
		else if(mode==1) numberOfRings=3;

		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;

		GL300AutoAnswerCallConfig callConfig=modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null) return false;

		if(!dataBaseController.putNeedConfigFlag("sp_aldedor_functions_autoanswercall",idDevice)) return false;
		TransactionInfo notifTransaction=sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;

		if(dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_autoanswercall",idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;

		return true;

	}




	/**
	 * Saves only the enabled flag to the database. The report flags and GPS mode set by the caller
	 * reach the device through the tracking object itself, not through a re-read row.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL300TrackingConfig trackingConfig,GL300Config config)
	{
		GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{
			return false;
		}

		if(!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
		{
			return false;
		}
		
		if(trackingConfig==null)
		{
			return false;
		}
		
		if(!this.dataBaseController.putNeedConfigFlag("sp_aldedor_functions_tracking", idDevice))
		{
			return false;
		}

		// The basic config travels with the tracking object into the message builder.
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo,config);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		
		if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_tracking", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}
		
		return true;
	}
	 
	/**
	 * Updates the passed speed alert object in place before any check: new limit, new flag, and
	 * GPS mode 2 when enabled, otherwise 1. The database row gets the limit plus the display value
	 * and unit. The device receives the updated object together with the basic config.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled, int maxSpeed, GL300SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow,GL300Config config)
	{
		GL300DeviceInfo deviceInfo =  
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		//ahora solo es: si esta habilitado 2, sino 1 que es el valor por default
		speedAlertConfig.gpsMode = 1;
		if(speedAlertConfig.enabled == 1)
			speedAlertConfig.gpsMode = 2;
		if(deviceInfo == null)
		{
			return false;
		}

		// The stored row receives maxSpeed in km/h along with speedToShow and unitToShow, so the
		// UI can show the value as it was typed.
		if(!this.modelDBMethods.editSpeedAlertConfig(idDevice,enabled,maxSpeed,speedToShow,unitToShow))
		{
			return false;
		}
		
		if(speedAlertConfig==null)
		{
			return false;
		}
		
		if(!this.dataBaseController.putNeedConfigFlag("sp_aldedor_functions_speed", idDevice))
		{
			return false;
		}
		
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo,config);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		
		if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_speed", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Converts a displayed speed to whole km/h. km/h passes through unchanged; mph is multiplied
	 * by 1.609344 and rounded, so 100 mph becomes 160.9344, then 161. Any other unit, or a null
	 * unit (the exception is caught), returns null. Units are matched case-sensitively, so KM/H is
	 * rejected.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}
			else if(unitsToShow.equals("mph"))
			{
				Double kmh = ((double)value)*1.609344;
				return Math.round(kmh.floatValue());
			}
			
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Applies the ignition alarm flag: save, read back, flag sp_aldedor_functions_ignition, send,
	 * then record status 1. Returns false at the first failure and true once the command has been
	 * sent.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		GL300DeviceInfo deviceInfo =  
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{
			return false;
		}
		if(!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
		{
			return false;
		}
		
		GL300IgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null)
		{
			return false;
		}
		
		if(!this.dataBaseController.putNeedConfigFlag("sp_aldedor_functions_ignition", idDevice))
		{
			return false;
		}

		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		
		if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_ignition", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Needs the results database first, because every attempt is logged in the ignition command
	 * history. Unlike the other edits, it raises no need-config flag before sending. The command
	 * goes out urgently with zero retries through sendConfigMotorDisableRequestToDevice.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
	{
		if(!this.validateAndConnectToResultsDB())
		{
			return false;
		}
		// One timestamp is taken up front and used for both the millisecond and the text fields of
		// the history row.
		long now = System.currentTimeMillis();
		GL300DeviceInfo deviceInfo =  
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
		{
			return false;
		}
		
		// The send time is formatted once in the device's offset and stored with the history row.
		String nowInText = getTimeInStringInSelectedTimeZone(now,deviceInfo.timeOffset_hours);
		
		if(!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
		{
			return false;
		}
		
		GL300MotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null)
		{
			return false;
		}
		

		
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
		if(!notifTransaction.sendOK)
		{
			// A failed send is still logged, with status NOT SENT. The transaction id comes from
			// the builder and must parse as a long, or this line throws.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
					motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			
			return false;
		}
		
		// Successful sends are logged as SENT before the config status is updated, so the history
		// row exists even if the status update fails.
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
				motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
		
		if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_motor_disable", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Saves the mode, long-stop flag and long-stop time from the passed object, then sends that
	 * same object rather than a re-read row. Otherwise it follows the flag, send and record steps
	 * of the other edits.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GL300StartStopConfig config)
	{
		GL300DeviceInfo deviceInfo =  
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{
			return false;
		}
		if(!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time))
		{
			return false;
		}
		
		if(!this.dataBaseController.putNeedConfigFlag("sp_aldedor_functions_start_stop", idDevice))
		{
			return false;
		}

		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		
		if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_start_stop", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		{
			return true;
		}
		
		return true;
	}
	
	
	/**
	 * Returns true as soon as the offset is stored. The need-config flag, the odometer request and
	 * the status update are attempted but do not affect the result. A null transaction from
	 * sendOdoMeterRequestToDevice throws out of this method.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		GL300DeviceInfo deviceInfo =  
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
		{
			return false;
		}
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
		{
			if(this.dataBaseController.putNeedConfigFlag("sp_aldedor_functions_distance_meter", idDevice))
			{
				TransactionInfo odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);
				this.dataBaseController.changeSendConfigFlagAndStatus("sp_aldedor_functions_distance_meter", idDevice,1,
						odometerTransaction.sendTime,odometerTransaction.transactionId);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Concatenates PositionResult elements with no wrapper, so the caller supplies the enclosing
	 * element. If the points query returns null, for example with no database connection,
	 * points.size() throws and the method returns null.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			for(int i = 0; i < points.size(); i++)
			{
				try
				{
					GL300ResultPoint result = ((GL300ResultPoint)	
							points.elementAt(i));
					StringBuffer resultXML = getXMLResultPointInfo(result);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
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
	
	/**
	 * Renders one stored point. Latitude and longitude are required: a null value makes toString
	 * throw and the point is dropped. Analog values are written only when the matching hasAnalog
	 * flag is set. HasCellPosition is fixed at 0, because stored points carry their own
	 * coordinates.
	 */
	public StringBuffer getXMLResultPointInfo(GL300ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<PositionResult>");
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() +"]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// CellId joins the four cell codes with single spaces; for example, MCC 722, MNC 7,
			// LAC 1234 and CID 5678 give 722 7 1234 5678.
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			// EventName comes from getEventTypeName, which returns an empty string, so the element
			// is empty.
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
			
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			if(result.hasAnalog1)
			{
				xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}
			
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2)
			{
				xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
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
	 * Creates a digital-input notification in the results database for the session user, delivered
	 * by mail only. type is the event's id in the allowed-inputs table, and the status starts as
	 * active.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
    	try
    	{
    		if(!this.validateAndConnectToResultsDB())
    		{
    			return null;
    		}
    		
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
				getAttribute("userInfo");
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
			// days is required even when allTime is true: parseInt fails when it is absent, and
			// the method returns null.
			int days = Integer.parseInt(request.getParameter("days"));
			// Times arrive as HH:MM. Seconds are appended as :00, and only hours and minutes are
			// compared. An end that is not later than the start marks the window as overnight; for
			// example, 22:00 to 06:00 gives 79200 ≥ 21600, so overnight is true. Equal times also
			// count as overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = this.resultsDB.insertDeviceDigitalInputEventNotificationConfig(
					idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
    		logger.error("Exception",e);
    		return null;
    	}
	}
	
	/**
	 * Uses the same parsing and time-window rules as the digital-input insert, but stores the row
	 * in the analog-input table of the results database.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
    	try
    	{
    		if(!this.validateAndConnectToResultsDB())
    		{
    			return null;
    		}
    		
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
				getAttribute("userInfo");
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
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = this.resultsDB.insertDeviceAnalogInputEventNotificationConfig(
					idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
					overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
    		logger.error("Exception",e);
    		return null;
    	}
	}
	
	/**
	 * Creates a basic event notification in the main database, with SMS and mail targets. type is
	 * passed through as text, and event1 and event2 are the two switchable events of that type.
	 * Unlike the input variants, it does not need the results database.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
    	try
    	{
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
				getAttribute("userInfo");
	    	String message = "";
	    	String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// The operator codes must be integers even when SMS is off; otherwise parseInt throws
			// and nothing is stored.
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
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";
			boolean result = this.modelDBMethods.insertDeviceEventNotificationConfig(
					idDevice, type, event1, event2, sendsms, sendmail, phoneA, 
					operatorA, phoneB, operatorB, mailA, mailB, days, 
					overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
    		logger.error("Exception",e);
    		return null;
    	}
	}
	
	/**
	 * type carries the source and the name joined by a colon, so sensor:door splits into source
	 * sensor and name door. A type without a colon makes source_name[1] throw and returns null.
	 * With more than one colon, everything after the second part is ignored.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, 
			HttpSession session)
	{
    	try
    	{
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
				getAttribute("userInfo");
	    	String message = "";
	    	String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type"); //source:name
			String[] source_name = type.split(":");
			String source = source_name [0];
			String name = source_name [1];		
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
				String [] splittedStartTime = startTime.split(":");
				String [] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			String status = "active";

			boolean result = this.modelDBMethods.insertDeviceOTHEREventNotificationConfig(
					idDevice, source, name, sendsms, sendmail, phoneA, 
					operatorA, phoneB, operatorB, mailA, mailB, days, 
					overnight, allTime, startTime, endTime, auxUser.userId, status);
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
    		logger.error("Exception",e);
    		return null;
    	}
	}
	

	
	//METHODS
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)	
    {		
		// Edits by notification id, after checking that the row exists for this device and belongs
		// to the session user; otherwise it returns null, not an ERROR result. getSession(false)
		// returns null when there is no session, which throws here and also gives null.
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));	
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = (request.getParameter("mailA"));
			String mailB = (request.getParameter("mailB"));		
			
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			// Only delivery and schedule change; the watched input event stays as stored.
			boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,  overnight, allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Analog counterpart of the digital-input edit: same ownership check and schedule rules, but a
	 * different results-database table.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));	
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = (request.getParameter("mailA"));
			String mailB = (request.getParameter("mailB"));		
			
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,  overnight, allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Renames an input and switches it on or off. An input whose canBeShutDown is false is forced
	 * active, so a request to disable it still saves active=true with the new name. A missing
	 * event makes the field read throw and returns null.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
    {
		try
		{		
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			GL300DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			// The forced value applies only to the active flag; the new given name is saved either
			// way.
			if (!event.canBeShutDown) active = true;
			
			boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * All fields are parsed before ownership is checked, so a malformed field fails first. A
	 * missing notification, or one owned by another user, returns null only after parsing
	 * succeeds.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)	
    {		
		try
		{			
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
			String phoneA = (request.getParameter("phoneA"));
			String phoneB = (request.getParameter("phoneB"));	
			String mailA = (request.getParameter("mailA"));
			String mailB = (request.getParameter("mailB"));		
			
			
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			// getSession() here creates a session when none exists; the attribute is then null,
			// and the userId read throws.
			GL300NotificationConfigInfo ownedNotif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (ownedNotif == null || ownedNotif.userId != ((GarneTroUserInfo) request.getSession().getAttribute("userInfo")).userId) return null;
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,  overnight, allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Ownership is checked first. Source and name cannot be edited here; only the delivery targets
	 * and the schedule change.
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
			GL300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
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
			String startTime = "00:00:00", endTime = "23:59:59";			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime) overnight = true;
			}
			
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,  overnight, allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Deletes only after confirming that the row exists for this device and belongs to the session
	 * user. The delete call itself is scoped by both the device id and the notification id.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Analog counterpart of the digital-input delete, with the same ownership check against the
	 * results database.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Ownership is checked against the main database before the basic event notification is
	 * removed.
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
			GL300NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	
	/**
	 * Ownership is checked before the OTHER notification row is removed; the delete is scoped by
	 * device and notification id.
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
			GL300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
    }
	/**
	 * Wraps each input in an Inputs element. An element that is not a digital-input event, or that
	 * fails to render, is skipped. A null vector makes size() throw and returns null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
    {
		try
		{
			StringBuffer xml = new StringBuffer();		
			xml.append("<Inputs>");  
			
			for (int i=0;i<inputs.size();i++)			
		    {
				try
				{
					GL300DigitalInputEvent input = (GL300DigitalInputEvent)inputs.elementAt(i);			
							
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML != null) xml.append(resultXML);
				}
				catch (Exception e){}
		   }	
			
			xml.append("</Inputs>");
		    return xml; 
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Wraps analog inputs in AnalogInputs and skips any that fail to cast or render. A null vector
	 * returns null.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
    {
		try
		{
			StringBuffer xml = new StringBuffer();		
			xml.append("<AnalogInputs>");
			
			for (int i=0;i<inputs.size();i++)			
	        {
				try
				{
			        GL300AnalogInputConfig input = (GL300AnalogInputConfig)inputs.elementAt(i);
			        
			        StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if (resultXML != null) xml.append(resultXML);
				}
				catch (Exception e){}
	       }	
			
			xml.append("</AnalogInputs>");
		    return xml; 
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Needs the results database, because the allowed inputs for each device are stored there.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			Vector inputs = resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Analog counterpart, also read from the results database; it is used only by the combined
	 * device view.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			Vector inputs = resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Request wrapper. A null from the int overload makes toString throw, and the method returns
	 * null.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)	
    {		
		try
		{				
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();		
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Text taken from users or configuration, namely category, source name and given name, goes
	 * inside CDATA. Numeric and boolean fields are written bare.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GL300DigitalInputEvent input)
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
	 * Every field except the two ids is inside CDATA, including the numeric range bounds.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GL300AnalogInputConfig input)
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
	 * Checks the results database here and again in the int overload; by the second check the
	 * connection is already open.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)	
    {		
		try
		{			
			 if (!validateAndConnectToResultsDB()) return null;
			 GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			 int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	         return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Session wrapper for the analog-input notification list, also checked against the results
	 * database.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)	
    {		
		try
		{			
			 if (!validateAndConnectToResultsDB()) return null;
			 GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			 int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	         return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch (Exception e)
		{
			return null;
		}
    }
	
	/**
	 * Lists only the given user's digital-input notifications for the device. Entries that fail to
	 * render are skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)	
    {		
		try
		{	
			if (!validateAndConnectToResultsDB()) return null;
			StringBuffer xml = new StringBuffer();
			Vector notifications = resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			           
			  for (int i=0;i<notifications.size();i++)			
	          {
			   try
			   {
				   GL300DigitalInputNotificationConfig notif = (GL300DigitalInputNotificationConfig)notifications.elementAt(i);			   
			       
			                StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
			                if (resultXML != null) xml.append(resultXML);
			 
			   }
			   catch (Exception ex){}
	         } 
		      xml.append("</Notifications>");
			  return xml;
		}
		catch (Exception e)
		{
			return null;
		}
    }
	


	/**
	 * Analog-input counterpart, with the same user filter and the same skip-on-error loop.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig (
			int deviceId,
			int userId
			) {
		try {
			if (!validateAndConnectToResultsDB()) return null;
			StringBuffer xml = new StringBuffer();
			Vector notifications = resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try {
					GL300AnalogInputNotificationConfig notif = (GL300AnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch (Exception e) { }
			}
			xml.append("</Notifications>");
			return xml;
		} catch (Exception e) { return null; }
	}

	/**
	 * Session wrapper; basic notifications live in the main database, so no results-database check
	 * is needed.
	 */
	public String getXMLAllNotificationsConfig (
			HttpServletRequest request,
			HttpSession session		
			) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig (deviceId, auxUser.userId).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Lists the given user's basic event notifications for the device from the main database.
	 */
	public StringBuffer getXMLAllNotificationsConfig (
			int deviceId,
			int userId
			) {
		try {
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try {
					GL300NotificationConfigInfo notif = (GL300NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch (Exception e) { }
			}
			xml.append("</Notifications>");
			return xml;
		} catch (Exception e) { return null; }
	}

	/**
	 * Filtered by the source parameter; a missing source reaches the query as null.
	 */
	public String getXMLAllOTHERNotificationsFromASource (
			HttpServletRequest request,
			HttpSession session		
			) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try {
					GL300OtherEventsNotificationInfo notif = (GL300OtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null) xml.append(resultXML);
				} catch (Exception e) { }
			}
			xml.append("</Notifications>");
			return xml.toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Reads one input by event id. A missing event makes the renderer return null and toString
	 * throw, which gives null.
	 */
	public String getXMLGetDigitalInputEventConfig (
			HttpServletRequest request
			) {
		try {
			if (!validateAndConnectToResultsDB()) return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			GL300DigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Parses the ids and fetches the row before the ownership check. A missing row and another
	 * user's row both return null.
	 */
	public String getXMLGetDigitalInputNotificationConfig (
			HttpServletRequest request
			) {
		try {
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300DigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Analog counterpart of the single digital-input notification read, with the same ownership
	 * rule.
	 */
	public String getXMLGetAnalogInputNotificationConfig (
			HttpServletRequest request
			) {
		try {
			if (!validateAndConnectToResultsDB()) return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300AnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Reads one basic notification from the main database; it returns null unless the row belongs
	 * to the session user.
	 */
	public String getXMLGetNotificationConfig (
			HttpServletRequest request
			) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Reads one OTHER notification and returns null unless the row belongs to the session user.
	 */
	public String getXMLGetOTHERNotificationConfig (
			HttpServletRequest request
			) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GL300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) { return null; }
	}

	/**
	 * Renders a basic notification. Type is written as bare element text; contact fields and the
	 * schedule go inside CDATA.
	 */
	public StringBuffer getXMLNotificationConfigInfo(
			GL300NotificationConfigInfo notif
			) {
		try {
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
		} catch (Exception e) { return null; }
	}

	/**
	 * Source and Name are written as bare element text, outside CDATA.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(
			GL300OtherEventsNotificationInfo notif
			) {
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
			xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
			xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception e) { return null; }
	}

	/**
	 * Renders a digital-input notification, including the input's source, given name and category
	 * from its joined event row.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(
			GL300DigitalInputNotificationConfig notif
			) {
		try {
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
		} catch (Exception e) { return null; }
	}

	/**
	 * Renders an analog-input notification together with the event's value range.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(
			GL300AnalogInputNotificationConfig notif
			) {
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
		} catch (Exception e) { return null; }
	}



    /**
     * Reports the newest exact position no older than minutesAgo, or Status WAIT when none is
     * found. The cutoff is now − minutesAgo × 60 × 1000, so 15 reaches 900,000 ms back. A READY
     * result is rendered by locationType: 0 and 1 as direct coordinates, 2 through a cell lookup,
     * and any other type as a bare READY with no PositionResult.
     */
    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
        try {
            // minutesAgo × 60 is computed in int before it is widened by the 1000L factor.
            long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
            GL300ResultPoint result = null;
            result = getLastKnownExactPosition(deviceId, selectedInterval);
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            }
            else {
                xml.append("<Status>READY</Status>");
                // Direct fixes take their coordinates from the point itself, and HasCellPosition
                // is 0.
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
                    // ---TERMINAL EVENTS PORTION OF THE MESSAGE---------------------------------------------
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if (result.hasAnalog1 == true) {
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                    }
                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if (result.hasAnalog2 == true) {
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }
                    xml.append("</PositionResult>");
                }
                // Cell-based result: the position is taken from the stored location of the
                // MCC-MNC-LAC-CID cell, if one is known.
                else if (result.locationType == 2) {
                    // perform a search on the database
                    CellInfo cellInfo = null;
                    try {
                        // The lookup runs only when all four cell codes are non-empty. A
                        // non-numeric code makes parseInt throw, which is treated like an unknown
                        // cell.
                        if (result.MCC.equals("") == false
                                && result.MNC.equals("") == false
                                && result.LAC.equals("") == false
                                && result.CID.equals("") == false) {
                            int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                        }
                    }
                    catch (Exception e) {
                        cellInfo = null;
                    }
                    // When the cell is found, its stored coordinates replace the point's own, and
                    // HasCellPosition is 1.
                    if (cellInfo != null) {
                        xml.append("<PositionResult>");
                        xml.append("<LocationType>" + result.locationType + "</LocationType>");
                        xml.append("<IdResult>" + result.resultId + "</IdResult>");
                        xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                        xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
                        xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
                        xml.append("<HasCellPosition>1</HasCellPosition>");
                        xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
                        // Fixed radius reported for cell-based positions
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                        // ---TERMINAL EVENTS PORTION OF THE MESSAGE---------------------------------------------
                        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
                        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                        if (result.hasAnalog1 == true) {
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if (result.hasAnalog2 == true) {
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        xml.append("</PositionResult>");
                    }
                    // If no location record is found
                    else {
                        // When no cell position is found, the element is emitted with LocationType
                        // 3 and no coordinates, speed or battery. Time and event fields are still
                        // included.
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
                        if (result.hasAnalog1 == true) {
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if (result.hasAnalog2 == true) {
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        xml.append("</PositionResult>");
                    }
                }
            }
            xml.append("</CurrentPositionRequestStatus>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Renders like getXMLLastKnownPosition, with two differences: the cutoff comes from the
     * request as compareTime in milliseconds, and the reply carries no top-level DeviceId. A
     * missing or non-numeric compareTime throws and returns null.
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            GL300ResultPoint result = null;
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            }
            else {
                xml.append("<Status>READY</Status>");
                if (result.locationType == 0 || result.locationType == 1) {
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                    xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                    // ---TERMINAL EVENTS PORTION OF THE MESSAGE---------------------------------------------
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if (result.hasAnalog1 == true) {
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                    }
                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if (result.hasAnalog2 == true) {
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }
                    xml.append("</PositionResult>");
                }
                // Cell-based result: the position is taken from the stored location of the
                // MCC-MNC-LAC-CID cell, if one is known.
                else if (result.locationType == 2) {
                    // perform a search on the database
                    CellInfo cellInfo = null;
                    try {
                        if (result.MCC.equals("") == false
                                && result.MNC.equals("") == false
                                && result.LAC.equals("") == false
                                && result.CID.equals("") == false) {
                            int MCC = Integer.parseInt(result.MCC);
                            int MNC = Integer.parseInt(result.MNC);
                            int LAC = Integer.parseInt(result.LAC);
                            int CID = Integer.parseInt(result.CID);
                            cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
                        }
                    }
                    catch (Exception e) {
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
                        xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
                        // Fixed radius reported for cell-based positions
                        xml.append("<CellRadius>700</CellRadius>");
                        xml.append("<Time>" + result.time + "</Time>");
                        xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
                        xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                        xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                        xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                        // ---TERMINAL EVENTS PORTION OF THE MESSAGE---------------------------------------------
                        xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                        xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
                        xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                        xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                        xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                        xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
                        xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
                        xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
                        xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                        if (result.hasAnalog1 == true) {
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if (result.hasAnalog2 == true) {
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        xml.append("</PositionResult>");
                    }
                    // If no location record is found
                    else {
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
                        if (result.hasAnalog1 == true) {
                            xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                            xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                            xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
                        }
                        xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                        if (result.hasAnalog2 == true) {
                            xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                            xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                            xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                        }
                        xml.append("</PositionResult>");
                    }
                }
            }
            xml.append("</CurrentPositionRequestStatus>");
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    //============================================================================================
    // ZONE NOTIFICATION CONFIGURATION-RELATED METHODS
    //============================================================================================
    public StringBuffer getXMLZoneNotificationConfigInfo(GL300ZoneNotificationConfig notif) {
        // Renders one zone notification with the zone's id, name, colour and type. zoneInfo must
        // be loaded on the row: a null zoneInfo throws, and the notification is left out of any
        // list. The zone type appears twice, as ZoneIsRoute and as Type.
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
            xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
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
        catch (Exception e) {
            return null;
        }
    }

    
    //==================================== COSAS DE INFO DE NOTIFICACIONES DE ZONA =========================

    
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
        // Session wrapper for the current user's zone notification list.
        try{
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }catch(Exception e){
    	   return null;
        }
    }

    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId) {
        // Lists only the active zone notifications of this user for the device, wrapped in
        // ZoneNotificationsConfigs. Entries that fail to render are skipped.
        try{
		Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
		StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
		for(int i = 0 ; i < notifications.size() ; i++){
                    try{
			GL300ZoneNotificationConfig notif = (GL300ZoneNotificationConfig)notifications.elementAt(i);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			if(resultXML != null)
			xml.append(resultXML);
                    }catch(Exception e){
                    }
		}
		xml.append("</ZoneNotificationsConfigs>");
		return xml;
        }catch(Exception e){
            return null;
        }
	}

    
	/**
	 * The notification is looked up by id alone. The deviceId parameter is therefore compared
	 * against the row as part of the ownership check, along with the user.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
            try{
              int deviceId = Integer.parseInt(request.getParameter("deviceId"));
              int notificationId = Integer.parseInt(request.getParameter("notificationId"));
              GL300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
              GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
              if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
              StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
              return resultXML.toString();
            }catch(Exception e){
               return null;
	    }
	}


    /**
     * After the ownership check, the new flags, targets and schedule go to
     * editZoneNotificationConfig. That method saves them and pushes the combined arrive and leave
     * setting for the zone to the device.
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
       try{
          String message = "",insertId = "null";
          int deviceId = Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
          GL300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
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

          boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
          boolean overnight = false;
          String startTime = "00:00:00";
          String endTime = "23:59:59";
          int days = Integer.parseInt(request.getParameter("days"));
          if(!allTime){
            startTime = request.getParameter("startTime");
            endTime = request.getParameter("endTime");
            String[] splittedStartTime = startTime.split(":");
            String[] splittedEndTime = endTime.split(":");
            int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
            int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
            startTime = startTime + ":00";
            endTime = endTime + ":00";
            if(secondsStartTime>=secondsEndTime)
              overnight = true;
          }
          boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
          StringBuffer xml = new StringBuffer("<AdminResult>");
          if(result)
          message="OK";
          else
          message="ERROR";
          xml.append("<Message>"+ message +"</Message>");
          xml.append("<InsertId>"+ insertId +"</InsertId>");

          if(result)
          xml.append("<OperationResult>true</OperationResult>");
          else
          xml.append("<OperationResult>false</OperationResult>");

          xml.append("</AdminResult>");
          return xml.toString();

       }catch(Exception e){
          logger.error("Exception", e);
          return null;

       }
    }

	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
            // Unlike the other inserts, InsertId carries the new notification id on success and is
            // empty on failure.
            try{
		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
		String message = "";
		boolean result = false;
		String insertId = "";
		Integer insertedId = null;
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
		/*Parseo datos*/
                boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
                boolean overnight = false;
                String startTime = "00:00:00";
                String endTime = "23:59:59";
                int days = Integer.parseInt(request.getParameter("days"));
                if(!allTime){
                    startTime = request.getParameter("startTime");
                    endTime = request.getParameter("endTime");
                    String[] splittedStartTime = startTime.split(":");
                    String[] splittedEndTime = endTime.split(":");
                    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
                    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
                    startTime = startTime + ":00";
                    endTime = endTime + ":00";
                    if(secondsStartTime>=secondsEndTime)
                      overnight = true;//si la hora final no es posterior a la inicial, el periodo cruza la medianoche
                }
                // Returns null for any failure before the notification command is sent, even after
                // the row has already been stored.
                insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
		if(insertedId != null){
                    message="OK";
                    result = true;
                    insertId = insertedId.toString();
		}else{
                    message="Error inserting thread";
                    result = false;
		}
							
		StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+ message +"</Message>");
				xml.append("<InsertId>"+ insertId +"</InsertId>");
							
		if(result)
		   xml.append("<OperationResult>true</OperationResult>");
		else
		   xml.append("<OperationResult>false</OperationResult>");

		xml.append("</AdminResult>");
		return xml.toString();
		
            }catch(Exception e){
    		return null;
            }
	}
	
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session){
            // Route counterpart of the zone insert, with the same parsing and the same InsertId
            // behaviour.
            try{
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
                String phoneA = request.getParameter("phoneA");
                String phoneB = request.getParameter("phoneB");
                String mailA = request.getParameter("mailA");
                String mailB = request.getParameter("mailB");
                /*Parseo datos*/
                boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));//bandera de "todo el dia"
                boolean overnight = false;
                String startTime = "00:00:00";
                String endTime = "23:59:59";
                int days = Integer.parseInt(request.getParameter("days"));
                if(!allTime){
                    startTime = request.getParameter("startTime");
                    endTime = request.getParameter("endTime");
                    String[] splittedStartTime = startTime.split(":");
                    String[] splittedEndTime = endTime.split(":");
                    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600)+((Integer.parseInt(splittedStartTime[1])*60));
                    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600)+((Integer.parseInt(splittedEndTime[1])*60));
                    startTime = startTime + ":00";
                    endTime = endTime + ":00";
                    if(secondsStartTime>=secondsEndTime)
                      overnight = true;//si la hora final no es posterior a la inicial, el periodo cruza la medianoche
                }
                // Returns null for any failure before the route notification command is sent, even
                // after the row has already been stored.
                Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight,allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB,auxUser.userId);
                if(insertedId != null){
                    message="OK";
                    result = true;
                    insertId = insertedId.toString();
				}else{
					 message="Error inserting notification";
					 result = false;
				}
							
				StringBuffer xml = new StringBuffer("<AdminResult>");
				xml.append("<Message>"+ message +"</Message>");
				xml.append("<InsertId>"+ insertId +"</InsertId>");
							
				if(result)
				   xml.append("<OperationResult>true</OperationResult>");
				else
				   xml.append("<OperationResult>false</OperationResult>");

				xml.append("</AdminResult>");
				
				return xml.toString();
		
            }catch(Exception e){
                return null;
	}
    }

	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
            // Checks that the notification belongs to this device and the session user, then
            // deletes it. Deleting the last notification of a zone also removes the zone from the
            // device, as deleteZoneNotification describes.
            try{
                String message = "",insertId = "null";
                boolean result = false;
                StringBuffer xml = new StringBuffer("<AdminResult>");
                int idNotification = Integer.parseInt(request.getParameter("notificationId"));
                int deviceId = Integer.parseInt(request.getParameter("deviceId"));

                // The result of the device lookup is not used.
                modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);

                GL300ZoneNotificationConfig ownedNotif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
                if(ownedNotif == null || ownedNotif.deviceId != deviceId || ownedNotif.userId != ((GarneTroUserInfo)request.getSession().getAttribute("userInfo")).userId)
                    return null;

                result = deleteZoneNotification(idNotification);
                if(result)
                    message="Notificacion eliminada";
                else
                    message="Error eliminando la notificacion";

                xml.append("<Message>"+ message +"</Message>");
                xml.append("<InsertId>"+ insertId +"</InsertId>");

                if(result)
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
     * Connects lazily, using the MySQL JDBC driver class and the group's URL, user and password.
     * Returns true when already connected, the connect result otherwise, and false on any
     * exception, including a null distributionGroupInfo.
     */
    public boolean validateAndConnectToResultsDB() {
        try {
            if (!resultsDB.validateIfIsConnectedToDB()) {
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser,
                        distributionGroupInfo.resultsDBPassword);
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Formats command times as UTC text for the command queue.
     */
    DateHandler dateHandler = new DateHandler();
    
    /**
     * Sends one transaction, or each of its multiple messages in order, all sharing the same
     * external id and timestamp. The first message that fails stops the loop with false, and
     * messages before it stay queued or sent. urgent selects direct socket delivery, and retry is
     * stored as each command's maximum retry count.
     */
    public boolean sendTransactionToDevice(int deviceId,TransactionInfo transactionInfo,boolean urgent,int retry){
        try {
            if (!validateAndConnectToResultsDB()) {
                return false;
            }
            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
            // transactionId must be numeric; otherwise parseLong throws and nothing is sent.
            long externalId = Long.parseLong(transactionInfo.transactionId);
            if (transactionInfo.hasMultiple) {
                //HANDLE MULTIPLE COMMANDS
                for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
                    String msg = transactionInfo.multipleMessages.get(i);
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    if (!sent) {
                        return false;
                    }
                }
                return true;
            }
            return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
        } catch (Exception e) {
            return false;
        }
    }
    
    
    /**
     * Records every command as a row in the results-database queue. Non-urgent commands stop at
     * the pending row. Urgent ones are stored as accepted, have their retry counter increased, and
     * are written to the socket at once.
     */
    public boolean sendSingleCommand(int deviceId,long externalId,String command,boolean urgent,long now,String timeTextNow,int retry){
        try{
            if(!urgent){//Insert record for the queue to send it automatically
                Integer cmdId = resultsDB.insertCommandToSend(
                    deviceId,//deviceId
                    externalId,//externalRequestId
                    command,//command
                    retry,//maxRetries
                    0,//currentRetries
                    "pending",//processingStatus
                    "",//deviceResponse
                    now,//processingTime
                    now,//sendingTime
                    0L,//deviceProcessTime
                    timeTextNow,//timeEnteredText
                    timeTextNow); //timeSentText
                if(cmdId==null)
                    return false;
                return true;
            }
            // Assigning the returned Integer to int unboxes it, so a null id throws and the method
            // returns false before anything reaches the socket.
            int cmdId = resultsDB.insertCommandToSend(
                deviceId,//deviceId
                externalId,//externalRequestId
                command,//command
                retry,//maxRetries
                0,//currentRetries
                "accepted",//processingStatus
                "",//deviceResponse
                now,//processingTime
                now,//sendingTime
                0L,//deviceProcessTime
                timeTextNow,//timeEnteredText
                timeTextNow); //timeSentText
            resultsDB.incrementCommandRetries(cmdId, now);
            String retryFlag = "retry=false";
            if (retry == 1) {
                retryFlag = "retry=true";
            }
            // The socket line is the command, then the queue row id, then the retry flag. For
            // example, id 42 with retry 0 gives the command followed by transactionId=42
            // retry=false; only retry 1 gives retry=true.
            String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
            return sendMessageNOW(fullMessage);
        }catch(Exception e){
            return false;
        }
    }

    //Envia directamente un mensaje por el socket, conectando antes si hace falta
    public boolean sendMessageNOW(String textoAEnviar) {
        // A connection is attempted only when validation fails, because && stops after a valid
        // socket. write(int) keeps the low eight bits of each char. A newline (byte 10) ends the
        // message, and flush pushes it out of the buffer.
        try {
            if(!validateSocketConnection() && !connectToDeviceMessagesServer()){
                return false;
            }
            int i = 0;
            while (i < textoAEnviar.length()) {
                streamOutput.write(textoAEnviar.charAt(i));
                i++;
            }

            streamOutput.write(10);//envio new line
            streamOutput.flush();

            System.out.println("ESCRITO EL MENSAJE " + textoAEnviar);
            logger.debug("ESCRITO EL MENSAJE " +textoAEnviar);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    //Cierra la conexion con la central
    public void closeConnection() {
        System.out.println("ENTRO A CERRAR SOCKET");
        // Each close has its own try, so a null or failing stream does not stop the socket from
        // closing. The fresh Socket created afterwards is unconnected, so validateSocketConnection
        // reports false until the next connect.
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
     * Drops the old connection first, then resolves the commands host and connects with a 7,000 ms
     * connect timeout and a 60,000 ms read timeout. On failure the half-open socket is closed
     * again and false is returned.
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
                closeConnection();
                return false;
            }
        } catch (Exception x) {
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
            return false;
        }
    }

    //Valida si la coneccion al socket esta correcta o no
    public boolean validateSocketConnection() {
        // Treats the socket as unusable if its output is shut down, it never connected, it is
        // closed, or it is unbound. Such a socket is closed and replaced before false is returned.
        try {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            if (conexionAlTerminal==null) {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            } else {

                if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound()) {
                    logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                    closeConnection();
                    return false;
                }
                logger.debug("SOCKET ESTA OK");
                return true;
            }
        } catch (Exception e) {
            closeConnection();
            return false;
        }
    }

    

    //=================================== CONFIGURAR ALERTA DE PANICO ================================
    public boolean editPanicButtonAlertProperties(int idDevice){
        // Database work only: the row is updated and re-read, and true means both steps succeeded.
        // No command goes to the device.
        GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }

        //Editar devicePanicButtonConfig
        if(!modelDBMethods.editDevicePanicButtonConfig(idDevice)){
            return false;
        }
        //Obtiene la configuracion de panic button
        GL300PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null) {
            return false;
        }

        return true;
    }

    //Para enviar la configuracion de llamadas
    public TransactionInfo sendConfigCallRequestToDevice(GL300CallConfig callConfig,GL300DeviceInfo deviceInfo) {
        // Send wrappers share this shape: build the message, clear sendOK and sendTime, queue it
        // as non-urgent with retry 1, and on success stamp the current time. Null means that
        // building or sending threw.
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL300AutoAnswerCallConfig callConfig,GL300DeviceInfo deviceInfo) {
        // Same wrapper shape, used for the auto-answer message.
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Para enviar el TrackingConfig
    public TransactionInfo sendConfigTrackingRequestToDevice(GL300TrackingConfig trackingConfig,GL300DeviceInfo deviceInfo,GL300Config config) {
        // Same wrapper shape; the basic config goes to the builder together with the tracking
        // values.
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig,config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Enviar el speedAlertConfig
    public TransactionInfo sendConfigSpeedRequestToDevice(GL300SpeedAlertConfig speedAlertConfig,GL300DeviceInfo deviceInfo,GL300Config config) {
        // Same wrapper shape for the speed alert; the basic config is passed alongside.
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e){
            logger.error("Exception",e);
            return null;
        }
    }

    //Enviar el deviceIgnitionAlarmConfig
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL300IgnitionSensorConfig ignitionAlarmConfig,GL300DeviceInfo deviceInfo) {
        // Same wrapper shape for the ignition alarm message.
        try{
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;

            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo,false,1);
            if (sent) {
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
	 * Urgent delivery means sendSingleCommand writes the command to the socket right away instead
	 * of leaving it pending in the queue.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(
			GL300MotorDisableConfig motorDisableConfig,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMotorDisableConfigMessage(motorDisableConfig,
							deviceInfo);
			// The flags are reset so a failed send reports sendOK false and send time 0 regardless
			// of what the builder set.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Motor disable passes true and 0, unlike the zone and alarm configs, which pass false
			// and 1.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			// Null means the message could not be built or sending threw; callers that read sendOK
			// directly will throw on it.
			return null;
		}
	}

	/**
	 * Same non-urgent wrapper shape, used for the start/stop config.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(
			GL300StartStopConfig config, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Builds an odometer query from the device info alone; it carries no config values.
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Same save, read, flag, send and record sequence as the other config edits, under the
	 * move-alarm flag name.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled,
			int on_alarm_action, int distance) {
		GL300DeviceInfo deviceInfo = modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null) {
			return false;
		}

		
		// Order matters: the database row is written first, then read back, so the message sent to
		// the device carries the stored values, not the raw arguments.
		if (!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled,
				on_alarm_action)) {
			return false;
		}
		GL300MoveAlarmConfig movementAlarmConfig = modelDBMethods
				.getMovementAlertConfig(idDevice);
		if (movementAlarmConfig == null) {
			return false;
		}
		// The need-config flag is raised before sending so that a failed send leaves a pending
		// marker in the database.
		if (!dataBaseController.putNeedConfigFlag(
				"sp_aldedor_functions_move_alarm", idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(
				movementAlarmConfig, deviceInfo);
		// A null result from the send method (message build threw) makes this line throw, and
		// nothing in this method catches it.
		if (!notifTransaction.sendOK) {
			return false;
		}
		if (dataBaseController.changeSendConfigFlagAndStatus(
				"sp_aldedor_functions_move_alarm", idDevice,
				1, notifTransaction.sendTime,
				notifTransaction.transactionId)) {
			return true;
		} else {
			// Returns true even when the status update fails, because the device already received
			// the config; the database then still shows the need-config flag set before sending.
			return true;// it was sent but not registered in db
		}

	}

	

	/**
	 * Same non-urgent wrapper shape, used for the movement alarm message.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(
			GL300MoveAlarmConfig movementAlarmConfig,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = messageBuilder
					.makeConfigMovementAlarmMessage(movementAlarmConfig,
							deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Returns the raw Vector of points between startTime and endTime, straight from the results
	 * database.
	 */
	public Vector getResultPointsWithinInterval(int deviceId, long startTime,
			long endTime) {

		try {
				// Any database error or failed connection becomes null, so callers cannot tell "no
				// points" from "unreachable".
				if (!validateAndConnectToResultsDB()) {
					return null;
				}
				// The cast is to the field's own type and has no effect.
				return resultsDB
						.getResultPointsWithinInterval(deviceId, startTime,
								endTime);
		} catch (Exception ex) {
			return null;
		}
	}

	public String getEventTypeName(int eventType) {

		// Always returns an empty string, whatever the event type.
		return "";

	}
	

	/**
	 * Returns null when the results database is unreachable, when the query finds nothing, and on
	 * error.
	 */
	@Override
	public GL300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,
			long compareTime) {
		try {
				if (!validateAndConnectToResultsDB())
					return null;
				return resultsDB
						.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public GL300ResultPoint getLastKnownExactPosition(int deviceId,
			long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis() );
			// Null means either no connection or no position; exceptions are swallowed without
			// logging.
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis() );
			return resultsDB
					.getLastKnownExactPosition(deviceId, compareTime);
		} catch (Exception ex) {
			return null;
		}

	}

	/**
	 * Returns false at the first failed step. The zone itself is sent again before the
	 * notification config, and the need-zone-notif flag is raised only after that zone send.
	 */
	public boolean editZoneNotificationConfig(int notificationId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB,
			int operatorB, String mailA, String mailB) {

		// The edit is saved first; later steps re-read it so the device receives the stored state.
		if (!modelDBMethods.editZoneEventNotificationConfig(
				notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight,
				allTime, startTime, endTime))
			return false;

		GL300ZoneNotificationConfig notif = modelDBMethods
				.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		// Arrive and leave flags are combined over every notification for this zone and device,
		// not taken from the edited one, since the device holds one config per zone.
		boolean arriveEvent = modelDBMethods
				.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,
						notif.deviceId);
		boolean leaveEvent = modelDBMethods
				.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,
						notif.deviceId);

		// The device-zone relation must exist before the per-device notification config is
		// inserted or edited.
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(
				notif.deviceId, notif.zoneId)) {
			return false;
		}

		// Insert-if-missing followed by an edit gives upsert behaviour: a new row gets the flags,
		// an existing row is overwritten.
		if (!modelDBMethods
				.insertConfigNotificationInDeviceNotExists(notif.deviceId,
						notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}

		if (!modelDBMethods
				.editConfigInDeviceOfZoneNotification(notif.deviceId,
						notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}

		GL300DeviceInfo deviceBasicInfo = modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);

		if (deviceBasicInfo == null)
			return false;
		GarneTroUserZone zoneInfo = appManager.devicesAdministration
				.getZoneInfo(notif.zoneId, true);
		// The zone is sent again before its notification config; the result is ignored, so
		// notification setup continues even if the zone send fails.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,
				deviceBasicInfo.idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
				notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		if (modelDBMethods
				.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId,
						1, notifTransaction.sendTime,
						notifTransaction.transactionId)) {
			return true;
		} else {
			// Returns true even if the status write fails, because the device already got the
			// notification config; only the database record lags.
			return true;// it was sent but not registered in db
		}

	}

	/**
	 * Builds the per-zone arrive and leave command from the zone id and device id, then follows
	 * the usual non-urgent send pattern. A null message from the builder throws on the flag write,
	 * and null is returned.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,
			boolean arrive, boolean leave, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = (messageBuilder.makeConfigNotificationMessage(
					zoneId, arrive, leave, deviceInfo.idDevice));
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Synchronized so that two inserts for the same device and zone cannot interleave the
	 * exists-checks and relation inserts.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId,
			int zoneId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime,
			String startTime, String endTime, String phoneA, int operatorA,
			String phoneB, int operatorB, String mailA, String mailB, int userId) {

		// Returns the new id once the notification command has been sent. Any failure before that,
		// including a missing zone, returns null.
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device lookup goes through the message builder's database methods; a null result
			// is not checked here and only fails later when its id is read.
			GL300DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserZone zoneInfo = appManager.devicesAdministration
					.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = modelDBMethods
					.insertZoneEventNotificationConfig(deviceId, zoneId,
							arrive, leave, sendsms, sendmail, phoneA,
							operatorA, phoneB, operatorB, mailA, mailB, days,
							overnight, allTime, startTime, endTime, userId,
							status);

			if (notificationId == null) {
				return null;
			}
			// A missing row makes the next field reads throw; the outer catch then returns null
			// although the notification is already stored.
			GL300ZoneNotificationConfig insertedNotif = modelDBMethods
					.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(
					deviceId, zoneId)) {
				return null;
			}

			boolean arriveEvent = modelDBMethods
					.checkIfAnyNotifHasArriveEventsEnabled(
							insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods
					.checkIfAnyNotifHasLeaveEventsEnabled(
							insertedNotif.zoneId, insertedNotif.deviceId);

			if (!modelDBMethods
					.insertConfigNotificationInDeviceNotExists(
							insertedNotif.deviceId, insertedNotif.zoneId,
							arriveEvent, leaveEvent)) {
				return null;
			}
			if (!modelDBMethods
					.editConfigInDeviceOfZoneNotification(
							insertedNotif.deviceId, insertedNotif.zoneId,
							arriveEvent, leaveEvent)) {
				return null;
			}
			// The zone must reach the device before the notification that refers to it.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
					insertedNotif.zoneId, arriveEvent, leaveEvent,
					deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			// Both branches return the new id, so a failed status write never undoes a
			// notification that was already inserted and sent.
			if (!modelDBMethods
					.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,
							insertedNotif.zoneId, 1,
							notifTransaction.sendTime,
							notifTransaction.transactionId)) {
				return notificationId;
			} else {
				return notificationId;
			}

			

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Raises the need-zone flag, sends the zone shape and, when the send succeeds, records status
	 * 1 with the send time and transaction id.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {

		GL300DeviceInfo deviceInfo = modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		// No null check: an unknown device or zone throws here, and callers that loop over zones
		// catch it per zone.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(
				zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "
				+ transactionInfo.transactionId);
		// Status 1 is recorded only after a confirmed send; on failure the need-config flag stays
		// set.
		if (!transactionInfo.sendOK)
			return false;
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,
				zoneInfo.idZone, 1, transactionInfo.sendTime,
				transactionInfo.transactionId);
		return true;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(
			GarneTroUserZone zoneInfo, GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// Special zones are polygons. Commas become colons, then spaces become commas, so "1.5
			// 2.5,3.5 4.5" is sent as "1.5,2.5:3.5,4.5".
			if (zoneInfo.isSpecialZone) {

				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");

				
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(
						deviceInfo, zoneInfo.idZone, polygon);

				// A null message from the builder ends the send without touching the device.
				if (transactionInfo == null)
					return null;
			} else {
				transactionInfo = (messageBuilder
						.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone,
								zoneInfo.latitude.toString(),
								zoneInfo.longitude.toString(),
								zoneInfo.radius.toString()));
				if (transactionInfo == null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}

	/**
	 * Removes the zone and all its notifications, both locally and on the device.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	/**
	 * Removes the route and all its notifications, both locally and on the device.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	/**
	 * Returns true once the device is known, whatever the send results. The device is told to drop
	 * the notification before the zone itself.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {

		GL300DeviceInfo deviceInfo = modelDBMethods
				.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {
			return false;
		}
		// The zone lookup result is discarded; only its side effects, if any, take effect.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Local notification rows and relations are removed before the device is told, so the
		// database reflects the deletion even if sending fails.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);// borro
																		// internamente
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,
				deviceInfo);

		// Status 5 is recorded whether or not the send worked; a null transaction (build error)
		// throws here.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone,
				5, transactionInfo.sendTime,
				transactionInfo.transactionId);

		return true;

	}

	public boolean deleteZoneNotificationFromDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {

		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(
					zoneId, deviceInfo);
			// Null means the delete message could not be built or sending threw; both count as
			// failure.
			if (transactionInfo == null)
				return false;

			if (!transactionInfo.sendOK)
				return false;
			// Status 5 marks the notification as deleted on the device, matching the zone delete
			// path.
			modelDBMethods.changeSendZoneNotifFlagAndStatus(
					deviceInfo.idDevice, zoneId, 5,
					transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		} catch (Exception f) {
			logger.error("Exception", f);
			return false;
		}
	}

	/**
	 * Unlike sendDeleteZoneRequestToDevice, this checks the built message for null before clearing
	 * its flags.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = (messageBuilder
					.makeDeleteZoneNotificationMessage(zoneId, deviceInfo));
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
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}

	}

	/**
	 * A null from the builder makes the flag write throw, and null is returned.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,
			GL300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;

			transactionInfo = (messageBuilder.makeDeleteZoneMessage(zoneId,
					deviceInfo.idDevice));
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}

	}

	public boolean deleteZoneNotification(int notificationId) {
		try {
			// A missing notification makes the device lookup below throw, which is caught and
			// turns into false.
			GL300ZoneNotificationConfig notif = modelDBMethods
					.getZoneNotificationDBInfo(notificationId);

			if (!modelDBMethods
					.deleteZoneNotification(notificationId))
				return false;

			GL300DeviceInfo deviceInfo = modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);

			Vector notifications = modelDBMethods
					.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// When no notification uses the zone any longer, the zone itself is removed from the
			// device and database; deleting the last notification therefore deletes the zone.
			if (notifications.size() == 0) {
				modelDBMethods
						.deleteDeviceZoneNotificationRelation(notif.deviceId,
								notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,
						notif.zoneId);// borro internamente
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,
						notif.zoneId);

			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Synchronized so that a full resend for a device does not interleave with other synchronized
	 * zone operations of this controller.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {

		try {
			// The zone ids come from the device's zone relations, so only zones linked to this
			// device are resent.
			Vector zonesIds = modelDBMethods
					.getZoneIdsUsedByDevice(idDevice);
			// The result is discarded; sendZoneToDevice looks up the device itself.
			modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				// Each zone has its own try, so one bad zone does not stop the rest from being
				// sent.
				try {
					int idZone = ((Integer) zonesIds.elementAt(i));
					// envio la zona
					GarneTroUserZone zoneInfo = appManager.devicesAdministration
							.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception ex) {
					logger.error("Exception", ex);
				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}

	}

	/**
	 * Resends the combined arrive and leave config for every zone the device uses, recording
	 * status 1 only for zones whose send succeeded.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(
			int idDevice) {

		// The device info is looked up once and shared by every zone's send.
		try {
			Vector zonesIds = modelDBMethods
					.getZoneIdsUsedByDevice(idDevice);

			GL300DeviceInfo deviceInfo = modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = ((Integer) zonesIds.elementAt(i));
					// Aca mandar notificacion
					boolean arriveEvent = modelDBMethods
							.checkIfAnyNotifHasArriveEventsEnabled(idZone,
									idDevice);
					boolean leaveEvent = modelDBMethods
							.checkIfAnyNotifHasLeaveEventsEnabled(idZone,
									idDevice);

					// A null device info, or a null transaction, throws inside the per-zone try
					// and only skips that zone.
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
							idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK) {
						modelDBMethods
								.changeSendZoneNotifFlagAndStatus(idDevice,
										idZone, 1,
										notifTransaction.sendTime,
										notifTransaction.transactionId);
					}
				} catch (Exception ex) {
					logger.error("Exception", ex);
				}

			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}
	}

	/**
	 * Requests a position fix. On success the recorded send time is set 40,000 ms before now, so a
	 * send at 1,000,000 ms records 960,000.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(
			DeviceInfo deviceInfo) {
		try {

			TransactionInfo transactionInfo = messageBuilder
					.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Unlike most config sends here, position requests pass true and 0, the same pair used
			// for motor disable.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice,
					transactionInfo, true, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()
						- 40000L;
			}
			return transactionInfo;
		} catch (Exception f) {
			logger.error("Exception", f);
			return null;
		}
	}



	/**
	 * Free-text fields are escaped for CDATA: each ]]> is split as ]]]]><![CDATA[>, so the section
	 * closes after ]] and a new one starts with >. String.valueOf turns a null field into the text
	 * null. AlertDistance is stored in metres and shown divided by 1000, so 123000 becomes 123.0.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GL300DistanceNotificationConfig notif)
	{
		try {
			StringBuffer xml = new StringBuffer();
			
			xml.append("<Notification>");
			xml.append("<Id><![CDATA[" + notif.id+ "]]></Id>");
			xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
			xml.append("<Type><![CDATA[" + String.valueOf(notif.type).replace("]]>", "]]]]><![CDATA[>") + "]]></Type>");
			xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
			
			xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
			
			xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
			xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
			
			xml.append("<Name><![CDATA[" + String.valueOf(notif.name).replace("]]>", "]]]]><![CDATA[>") + "]]></Name>");
			
			xml.append("<Mail1><![CDATA[" + String.valueOf(notif.mail1).replace("]]>", "]]]]><![CDATA[>") + "]]></Mail1>");
			xml.append("<Mail2><![CDATA[" + String.valueOf(notif.mail2).replace("]]>", "]]]]><![CDATA[>") + "]]></Mail2>");
			
			xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA[" + String.valueOf(notif.unitsToShow).replace("]]>", "]]]]><![CDATA[>") + "]]></UnitsToShow>");
			
			xml.append("</Notification>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * type filters the list; the combined notification view passes PARTIAL or TOTAL.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			
			
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();

		}
		catch (Exception e)
		{
			return null;
		}
		
	}
	/**
	 * Lists only this user's active distance notifications of the given type; entries that fail to
	 * render are skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			
			xml.append("<Notifications>");
			for(int i=0; i< notifications.size(); i++)
			{
				try {
					GL300DistanceNotificationConfig notif = ((GL300DistanceNotificationConfig)notifications.elementAt(i));
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}catch(Exception e){}
			}

			xml.append("</Notifications>");
			
			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
		
	}
	/**
	 * Returns null unless the distance notification exists for this device and belongs to the
	 * session user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GL300DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			return makeDistanceNotificationConfigXML(notif).toString();
		} catch (Exception e) {
		}
		return null;
		
	}

	/**
	 * Converts to metres from mi (× 1609.344), m, km (× 1000) or yd (× 0.9144), so 2 mi gives
	 * 3218.688 and 100 yd gives 91.44. Units are matched case-sensitively, and any other unit, or
	 * null, gives null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = value * 1609.344;
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("m"))
			{
				return value;
			}
			if(unitsToShow.equals("km"))
			{
				Double valueInMeters = value * 1000.000;
				return valueInMeters.floatValue();
			}
			if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = value * 0.9144;
				return valueInMeters.floatValue();
			}
			
			
		}catch(Exception e){}
		
		return null;
	}
	/**
	 * alertDistance arrives as value-unit; 5-km stores the display value 5 and unit km as typed,
	 * and the alert distance as 5000 metres. The partial distance starts at 0, sentMail starts
	 * false, the start time is now and the reach time is 0.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			
	
			//alert distance viene como 123-km por ejemplo
			String[] alertDistanceSplit = alertDistanceString.split("-");
			
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			
			// An unknown unit gives a null alertDistance, which is passed on unchanged.
			Float alertDistance= getDistanceInMeters(distanceToShow.floatValue(), unitsToShow);
			
			String time = request.getParameter("time");
			
			
			
			Float partialDistance = new Float(0.0).floatValue();
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis() ;
			
			String status = "active";
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// InsertId stays the text null even on success; only OK and the result flag show that
			// the insert worked.
			if(resultId != null)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(resultId != null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}
	/**
	 * After the ownership check, the name, mails and alert distance are replaced. The sent-mail
	 * flag is reset to false, so a changed threshold can trigger mail again.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			
	
			//alert distance viene como 123-km por ejemplo
			String[] alertDistanceSplit = alertDistanceString.split("-");
			
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			
			Float alertDistance= getDistanceInMeters(distanceToShow.floatValue(), unitsToShow);
			
			
			boolean sentMail = false;

			boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
		
	}
	/**
	 * Deletes by notification id after checking that the row exists for this device and belongs to
	 * the session user.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * After the ownership check, resets the partial counter using the request's time value and the
	 * current moment in milliseconds.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			String time = request.getParameter("time");
	
			boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result == true)
				message = "OK";
			else
				message = "ERROR";
				
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result == true)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			
			xml.append("</AdminResult>");
			
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Route counterpart of sendZoneToDevice: raise the need-route flag, send, and record status 1
	 * only when the send succeeded. An unknown device or a null transaction throws out of this
	 * method.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
		
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
				
		TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
			return false;
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		
		return true;
	}
	
	
	/**
	 * Route lines use the same reformatting as polygon zones: commas become colons, then spaces
	 * become commas. So 10 20,30 40 is sent as 10,20:30,40, together with the route width.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GL300DeviceInfo deviceInfo)
	{
		try {
			
			TransactionInfo transactionInfo = null;
			
			
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");

			
		
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);

			if(transactionInfo == null)
				return null;
			
			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent == true)
				{
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();				
				}
			
			
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}
	/**
	 * Route version of the zone insert, but not synchronized. The steps are: store the
	 * notification, read it back, ensure the device-route relation, combine arrive and leave over
	 * all notifications for the route, upsert the per-device config, send the route, then send the
	 * notification command. Any failure or exception gives null.
	 */
	public Integer insertRouteNotificationConfig(int deviceId,
			int routeId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int userId)
	{
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// First we get the device info
			GL300DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getGL300DeviceInfoWithCommunicationParameters(deviceId);

			
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null)
				return null;
			String status = "active";
			
			
			//Insertamos en la DB
			Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig( deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA,  phoneB,  operatorB,
	                 mailA,  mailB,  days,  overnight,  allTime,  startTime,  endTime, userId, status) ;

			if(notificationId == null )
				return null;
			
			GL300RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId) == false)
				return null;
			
			//Enviamos el enciendo/apago de los eventos individuales si tenemos que hacerlo
			
			
			
			boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
				return null;
			
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
				return null;
			
			sendRouteToDevice(routeInfo,  deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			
			if(notifTransaction.sendOK == false)
				return null;
			
			// Both paths return the id, so a failed status write does not undo a notification that
			// was already sent.
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) 
				return notificationId;
			
			
			
			return notificationId;
			
		} catch (Exception e) {}

		return null;
		
	}
	
	/**
	 * Same non-urgent wrapper shape, used for the route's arrive and leave command.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, GL300DeviceInfo deviceInfo)
	{
		try {
			
			TransactionInfo transactionInfo = null;

			
			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);

			
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent =  sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent == true)
				{
					transactionInfo.sendOK = true;
					transactionInfo.sendTime = System.currentTimeMillis();				
				}
			
			
			return transactionInfo;
		} catch (Exception e) {
			logger.error("Exception",e);
		}
		return null;
	}

	/**
	 * Ownership requires the stored row to match both the deviceId parameter and the session user;
	 * after that, parsing and the schedule rules match the zone edit.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try {
			
			
			
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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
			
			
	
			if(allTime == false)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime = startTime + ":00"; 
				endTime = endTime + ":00";
				
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			

			boolean result = editRouteNotificationConfig(notificationId, arrive, leave,
					sendsms, sendmail, days,
					 overnight,
					 allTime, startTime, endTime,
					phoneA,  operatorA,  phoneB, operatorB,
					 mailA,  mailB);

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
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Unlike the route insert, this raises the need-route-notif flag after sending the route and
	 * before sending the notification command. The route send result is ignored, and a failed
	 * status write still returns true.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB)
	{
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime) == false)
			return false;
		
		GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
		
		if(notif == null)
			return false;
		
		boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		
		boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		
		if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId) == false)
			return false;
		
		//Enviamos el enciendo/apago de los eventos individuales si tenemos que hacerlo
																	
																	
		if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
			return false;
		
		if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
			return false;
		
		GL300DeviceInfo deviceBasicInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);
		
		
		
		if(deviceBasicInfo == null)
			return false;
		
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		
		sendRouteToDevice(routeInfo,  deviceBasicInfo.idDevice);
		
		if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice) == false)
			return false;
		
		TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		
		if(notifTransaction.sendOK == false)
			return false;
		
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false) 
			return true;

		return true;
		
	}
	/**
	 * Checks that the notification belongs to this device and the session user before deleting;
	 * the extra device lookup's result is not used.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try {

			String message = "";
			String insertId = "null";

			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request
					.getParameter("notificationId"));

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);
			
			
			result = deleteRouteNotification(idNotification);
							
			if (result == true) {
				message = "Notificacion eliminada";
			} else {
				message = "Error eliminando la notificacion";
			}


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

    
    
    //NOTIFICACIONES DE RUTAS:
    public boolean deleteRouteNotification(int notificationId){
    	// The row is read before deletion, so its device and route ids are still available
    	// afterwards. If no other notification uses the route, the relations are removed and the
    	// route is deleted from the device.
    	try{
    		
    		//Tengo que chequear si hay alguna otra notificación que use esa ruta
    		//queremos saber el deviceId y routeId
    		GL300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
    		if(modelDBMethods.deleteRouteNotification(notificationId) == false){
    			return false;
    		}
    		
    		GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(notif.deviceId);
    		Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
    		if(notifications.size() == 0){ //Quiere decir que no hay ninguna más
    			//Tengo que borrar la relación entre la ruta y el dispositivo		
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				//Tengo que borrar la ruta y la notificación del dispositivo
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
    		}    		
    		return true;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}    	    	  	
    }
    
    /*
     * Este método quita una ruta de la base de datos y del dispositivo
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId){
    	// Returns true once the device is known. Database rows are removed before the device is
    	// told, and status 5 is recorded for the route even when the send failed.
    	GL300DeviceInfo deviceInfo = modelDBMethods.getGL300DeviceInfoWithCommunicationParameters(deviceId);

    	if(deviceInfo == null)
    		return false;

		//Obtengo la información de la ruta
		appManager.devicesAdministration.getRouteInfo(routeId, true);

		//Elimino las notificaciones de esa ruta para ese dispositivo en la BD
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);

	    //Tengo que borrar la relación entre la ruta y el dispositivo		
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		//Elimino la relación de la ruta con ese dispositivo en la BD
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		//Antes de borrarla del equipo tengo que borrar las notificaciones
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		//Guardo en la BD que ya mandé el request al dispositivo
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

		
    	
    	return true;
    	
    }
    
    /**
     * Status 5 is written only when the delete-notification command was actually sent.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
    		logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
            //Mando el request al equipo
    		TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if(transactionInfo == null){
                return false;
            }
            if(transactionInfo.sendOK == false){
                return false;
            }
            //Guardo en la BD que ya mandé el request al dispositivo
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
    	}
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return false;
    	}
    }

    /**
     * Checks the built message for null before clearing its flags, then sends it as non-urgent
     * with retry 1.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
            //Mando el request al equipo
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if(transactionInfo == null){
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
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return null;
    	}
    }
    
    /**
     * A null from the builder makes the flag write throw, and null is returned.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL300DeviceInfo deviceInfo){
    	try{
            //Mando el request al equipo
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
    	catch(Exception ex){
    		logger.error("Exception",ex);
    		return null;
    	}
    }
    
    /**
     * Session wrapper for the current user's route notification list.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){
        try{
            GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
        }catch(Exception e){
            return null;
        }
    }
	
	/**
	 * Lists only the active route notifications of this user for the device; entries that fail to
	 * render are skipped.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
        try{
            Vector notifications =modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml =new StringBuffer("<RouteNotificationsConfigs>");
            for(int i=0;i<notifications.size();i++){
                try{
                    GL300RouteNotificationConfig notif =(GL300RouteNotificationConfig)notifications.elementAt(i);
                    StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } 
                catch (Exception e) {
                    continue;
                }
            }

            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }catch(Exception e){
            return null;
        }
    } 
                            
    /**
     * Route name and colour come from the loaded routeInfo and are written outside CDATA. A null
     * routeInfo throws, and the notification is skipped.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(GL300RouteNotificationConfig notif){
        try{
            StringBuffer xml= new StringBuffer();
            xml.append("<RouteNotificationConfig>");
            
            //Notificacion
            xml.append("<Id>"+notif.notificationId+"</Id>");
            xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
            xml.append("<UserId>"+notif.userId+"</UserId>");
            xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
            xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
            xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
            
            //Envio
            xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
            xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
            xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
            xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
            xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
            xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
            xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
            xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");

            //Cuando y que es lo que notifica	
            xml.append("<Days><![CDATA["+notif.days+"]]></Days>");
            xml.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");
            xml.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");
            xml.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");
            xml.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");
            xml.append("<Arrive><![CDATA["+notif.arrive+"]]></Arrive>");
            xml.append("<Leave><![CDATA["+notif.leave+"]]></Leave>");
            xml.append("</RouteNotificationConfig>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }


	/**
	 * Returns null unless the stored row matches both the deviceId parameter and the session user.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GL300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
		}catch(Exception e){
			return null;
		}
	}

    /* Ésta función obtiene el último keepalive y devuelve el resultado en un XML.
     * También se fija si el keepalive está dentro de un rango de tiempo permitido y en base a eso devuelve un "OK" o un "FAIL".
     */

    public String getXMLGetLastKeepalive(HttpServletRequest request){
        // Request wrapper; a null from the int overload makes toString throw, which is logged and
        // returns null.
        try{
            int idDevice=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();
        }catch(Exception e){
			logger.error("Exception",e);
            return null;
        }
    }

	//el tiempo máximo permitido desde el último keepalive (si se pasa de esto devuelve "FAIL")

	long maxAllowedKeepalive=3*60*60*1000;

    /**
     * Status is OK when a keepalive exists and is less than maxAllowedKeepalive old, that is 3 h
     * or 10,800,000 ms. A keepalive 2 h ago gives a difference of 7,200,000 and OK. When none is
     * stored (0), the result is FAIL with empty text and a difference equal to now.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice){
        try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/
				return null;

			long now = System.currentTimeMillis();

			// Obtengo la info del dispositivo
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			long timeDifference = now - lastKeepAlive;

			if(lastKeepAlive > 0){
				// Obtengo la fecha en texto en la zona horaria del dispositivo
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);

				if(timeDifference < maxAllowedKeepalive){
					status = "OK";
				}

			}
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} 
		catch (Exception e){ 
			return null; 
		}
    }

    /**
     * Every value goes inside CDATA, including the numbers, so clients read them as text.
     */
    public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
		StringBuffer xml = null;
		try {

			xml= new StringBuffer("<LastKeepAlive>");

			// Tiempo en Millis
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			// Tiempo en texto
			xml.append("<TimeInText><![CDATA["+dateString+"]]></TimeInText>");
			// Status OK o FAIL
			xml.append("<Status><![CDATA["+status+"]]></Status>");
			// Diferencia de Tiempo
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>"); 

			xml.append("</LastKeepAlive>");

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Ésta función crea el xml que despues mostaremos en el front-end

	public StringBuffer makeServiceXML(GL300Service service){
		// Service fields come from the allowed-services table and are all wrapped in CDATA.
		StringBuffer xml = null;
		try{
			
			xml= new StringBuffer();

			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Ésta función devuelve todos los servicios permitidos (si es que hay)

	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
		// Request wrapper for the service list under getConfig code 500.
		try{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }catch(Exception e){
            return null;
        }
    }
	
	/**
	 * Lists the services allowed for the device; entries that fail to cast or render are skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId){
        try{
            Vector allowedServices =modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml =new StringBuffer();
			xml.append("<Services>");

            for(int i=0; i<allowedServices.size(); i++){
                try{                

                    GL300Service service =(GL300Service)allowedServices.elementAt(i);
                    StringBuffer resultXML = makeServiceXML(service);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } 
                catch(Exception e) {
                    continue;
                }
            }

            xml.append("</Services>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }

	//Lo mismo, creo el XML

	public StringBuffer makeXMLAnalogFuelRead(GL300AnalogFuel fuelRead){
		// Renders one fuel read with its position and change values; every field except the device
		// id is inside CDATA.
		StringBuffer xml = null;
		try{
			
			xml= new StringBuffer();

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

		} 
		catch (Exception e){ 
			return null; 
		}
		return xml;
	}

	//Me fijo si podemos obtener la ultima lectura analógica de combustible

	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
        // Looks back at most 72 h, which is 72 × 60 × 60 × 1000 = 259,200,000 ms and stays within
        // int range. When there is no read in that window, the method returns null rather than an
        // empty element.
        try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			//Lo dejo que traiga datos de hasta tres dias atras
			long minTime = System.currentTimeMillis() - (72*60*60*1000);

            GL300AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);

            if(analogFuelRead==null)
            	return null;

            StringBuffer xml=makeXMLAnalogFuelRead(analogFuelRead);

            return xml.toString();
        }catch(Exception e){
        	logger.error("Exception",e);
            return null;
        }
    }

	//Me fijo si hay lecturas analógicas de combustible dentro de un intervalo de tiempo

	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){
		// interval is in minutes, so 30 covers the last 1,800,000 ms. Unlike the list builders
		// above, a read that fails to cast aborts the whole list and returns null.
		try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			//Obtengo los ultimos x minutos
			long interval= Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

            Vector reads =resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer("<FuelReads>");

			for(int i=0; i<reads.size(); i++){

				GL300AnalogFuel read = (GL300AnalogFuel) reads.elementAt(i);
                StringBuffer aux=makeXMLAnalogFuelRead(read);

		        if(aux!=null){
					xml.append(aux);
			    }

		    }

		    xml.append("</FuelReads>");
			return xml.toString();

	    } catch(Exception e){
			logger.error("Exception",e);
            return null;
		}
	}

	//Obtengo las alertas de combustible dentro de un intervalo de tiempo

	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){
		// Uses the same window as the fuel reads, but the query returns alerts; the wrapper
		// element is also FuelReads.
		try{
			if(!validateAndConnectToResultsDB())/*connect to the DB*/{
				return null;
			}

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			//Obtengo los ultimos x minutos
			long interval= Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			long from = to - (interval * 60 * 1000);

            Vector reads =resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer("<FuelReads>");

			for(int i=0; i<reads.size(); i++){

				GL300AnalogFuel read = (GL300AnalogFuel) reads.elementAt(i);
                StringBuffer aux=makeXMLAnalogFuelRead(read);

		        if(aux!=null){
					xml.append(aux);
			    }
		    }

		    xml.append("</FuelReads>");
			return xml.toString();

	    } catch(Exception e){
			logger.error("Exception",e);
            return null;
		}
	}

	//Obtengo los reportes especiales para este cliente

	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
        // Looks up the special reports by customer and model and renders them; any failure returns
        // null, and the caller then leaves the section out.
        try{
            Vector specialReports =appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        }catch(Exception e){
            return null;
        }
    } 

	//Creo el XML con la lista de reportes especiales

	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
        // Wraps each report in SpecialReports and skips any that fail to cast or render.
        try{
            StringBuffer xml =new StringBuffer();
            xml.append("<SpecialReports>");
            for(int i=0;i<specialReports.size();i++){
                try{
                    SpecialReport report =(SpecialReport)specialReports.elementAt(i);
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if(resultXML!=null){
                        xml.append(resultXML);
                    }
                } catch(Exception e) { continue; }
            }
            xml.append("</SpecialReports>");
            return xml;
        }catch(Exception e){
            return null;
        }
    }

    public StringBuffer makeXMLSpecialReport(SpecialReport report){
        try{
            StringBuffer xml= new StringBuffer();
            xml.append("<SpecialReport>");

            xml.append("<Id>"+report.id+"</Id>");
            xml.append("<ModelId>"+report.modelId+"</ModelId>");
            xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
            xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
            // Description is written as bare text, not inside CDATA.
            xml.append("<Description>"+report.description+"</Description>");
            xml.append("</SpecialReport>");
            return xml;
        }catch(Exception e){
            return null; 
        }
    }
	
	/**
	 * Entry point for bulk zone notifications, built from arguments rather than a request.
	 * Delivery is by mail only, with no phones or operators. allTime forces 00:00:00 to 23:59:59;
	 * otherwise 17:30 becomes 17:30:00, and an end not after the start marks the window overnight.
	 * On success, InsertId carries the new notification id.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice,Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try{

			String message = "";
            boolean result = false;
            String insertId = "";
           
            
            // La notificación masiva se envía solo por mail
            boolean sendmail = true;
        	boolean sendsms = false;
            int operatorA = 0;
            int operatorB = 0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;
           
            
            // Vamos a convertir los datos que llegan de tipo "17:30" a "17:30:00"
            if(!allTime){
                //Si el tiempo de inicio no es menor al tiempo de cierre, la notificación pasa la medianoche.
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                startTime = startTime+":00";
                endTime = endTime+":00";

                if(secondsStartTime>=secondsEndTime){
                	overnight = true;
                }
            }else{
            	startTime = "00:00:00";
            	endTime = "23:59:59";
            }

            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
           
            if(insertedId != null){
                message="OK Zona ingresada correctamente";
                result=true;
                insertId = insertedId.toString();
            }
            else{
                message="Error";
                result=false;
            }           
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result){
            	xml.append("<OperationResult>true</OperationResult>");
            } else {
            	xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();           
            
        } catch (Exception ex){
        	return null;
        }
	}
}
