/*
 * Answers the web layer's device requests for one device model with XML strings, and turns
 * configuration edits into orders sent to the device. getConfig and editDeviceParameter read the
 * specificAction request parameter and pass the request to one getXML handler. Configuration and
 * notification rows go through modelDBMethods, while positions, command history, inputs and fuel
 * reads go through resultsDB. An edit stores its values, flags the device as needing config,
 * builds a TransactionInfo with messageBuilder and hands it to sendTransactionToDevice. That
 * method either queues a pending command row or, for urgent orders, writes the line straight to
 * the commands server over the shared socket. setDeviceDistributionGroup must run before any
 * results-database or socket work, because both read their connection settings from
 * distributionGroupInfo.
 */
package cyradex;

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
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import branevio.TransactionInfo;
import java.util.ArrayList;
import elverix.basic.DateHandler;
import com.elverix.api.GenericLocationInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * One instance holds one results-database connection, one socket and one output stream, and every
 * method that touches them shares that state; only the zone resend and zone insert methods are
 * synchronized.
 */
public class GL500MSpecificDeviceWebController extends GenericDeviceWebController{

	/**
	 * Results-database access for positions, command history, inputs and fuel.
	 * validateAndConnectToResultsDB opens it on first use with the distribution group's URL and
	 * credentials, and releaseResources closes it.
	 */
	public GL500MDBMethods_Results resultsDB;
	/**
	 * Configuration, notification, zone and route tables, reached through the shared
	 * dataBaseController; messageBuilder receives this same object.
	 */
	public GL500MDBMethods modelDBMethods;
	
	/**
	 * Builds the TransactionInfo for every order sent to a device; it is given modelDBMethods, so
	 * the builder and this class read the same configuration rows.
	 */
	GL500MSpecificMessageBuilder messageBuilder;
	/**
	 * Used for need-config and send-config flags, zone and route relations and the distribution
	 * group lookup; the user, privilege and device lookups go through
	 * appManager.dataBaseController instead.
	 */
	GarneTroDataBaseController dataBaseController;
    /**
     * Supplies serverName to the message builder, the zone and route lookups in
     * devicesAdministration, and the database controller used for users, privileges and devices.
     */
    GarneTroAppController appManager;
    Logger logger = Logger.getLogger(GL500MSpecificDeviceWebController.class);

    /**
     * Starts as an unconnected socket, so validateSocketConnection reports false until
     * connectToDeviceMessagesServer replaces it; closeConnection resets it to a fresh unconnected
     * socket.
     */
    public Socket conexionAlTerminal=new Socket();
    /**
     * Stays null until the first successful connectToDeviceMessagesServer; sendMessageNOW writes
     * every urgent line through it.
     */
    public BufferedOutputStream streamOutput=null;
    
    /**
     * Set only by setDeviceDistributionGroup; holds the results-database URL, user and password
     * and the commands server address and port that the connection methods read.
     */
    DevicesDistributionGroupInfo distributionGroupInfo;
    
	/**
	 * modelDBMethods is built before messageBuilder because the builder takes it as an argument;
	 * appManager must not be null since its serverName is read here.
	 */
	public GL500MSpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){
		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
		resultsDB=new GL500MDBMethods_Results();
		modelDBMethods=new GL500MDBMethods(dataBaseController);
		messageBuilder=new GL500MSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);

	}
    
    /**
     * Looks up the distribution group named by the device's messageDistributor; this must happen
     * before any results-database query or device send, because both read their connection
     * settings from distributionGroupInfo.
     */
    @Override
    public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
    	try{
    		// A failed lookup leaves the old group in place, so a controller reused for another
    		// device can keep connecting with the earlier settings.
    		distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
    	}catch(Exception e){
    		//distributionGroupInfo keeps its previous value
    	}
    }
	
    /**
     * Routes an edit, insert or delete request to its handler by specificAction and returns that
     * handler's XML; the handlers read deviceId from the request again, and the deviceId argument
     * is not passed on.
     */
    @Override
    public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId){
        try{
			// A missing or non-numeric specificAction throws here, and the catch below turns it
			// into null, the same reply an unknown code gets.
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);

			// Codes 100 to 105 create notifications, 109 to 115 edit them and 119 to 127 delete or
			// reset them. Within each group the last digit picks the kind: 0 basic, 1 digital
			// input, 3 analog input, 5 distance, and 2 or 9 other. 112 edits a digital input event
			// and 127 resets a partial distance.
			switch(specificAction){
				case 1:
					return getXMLEditIgnitionAlarmConfig(request);
				case 2:
					return getXMLEditMotorDisableConfig(request);
				case 10:
					return getXMLEditMovementAlarmConfig(request);
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				// Action 30 has no handler and answers null, like any unknown code.
				case 30:
					return null;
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
				case 100://Agregar Event Notification
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 101://Agregar Digital Input Event Notification
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 102://Agregar OTHER Event Notification
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 103://Agregar Analog Input Event Notification
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				case 105://Distance Notification
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				case 109://Editar OTHER Event Notification
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110://Editar Event Notification
					return getXMLEditDeviceEventNotificationConfig(request);
				case 111://Editar Digital Input Event Notification
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				case 112://Editar informacion de evento digital
					return getXMLEditDeviceDigitalInputEvent(request);
				case 113://Editar Analog Input Event Notification
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 115://Distance Notification
					return getXMLEditDistanceEventNotificationConfig(request);
				case 119://Borrar OTHER Event Notification
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120://Borrar Event Notification
					return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121://Borrar Digital Input Event Notification
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 123://Borrar Analog Input Event Notification
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				case 125://Distance Notification
					return getXMLDeleteDistanceNotificationConfig(request);
				case 127://Reseteo de distancia parcial
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
            // Reached only by codes with no case, since every listed case returns.
            return null;
        }catch(Exception e){
            return null;
        }
    }
    
	
	/**
	 * Closes the command socket first and the results database second; an exception from closing
	 * the database is swallowed, so the caller always gets a normal return.
	 */
	@Override
	public void releaseResources(){
		
		try{
			closeConnection();
			// Called even when no connection was ever opened; any resulting exception is caught
			// just below.
			resultsDB.desconectar();
		}catch(Exception e){
			
		}
	}
	
	
	   /**
	    * Routes a read request by specificAction and returns the handler's XML, or null for an
	    * unknown code, a handler failure or a missing or non-numeric specificAction.
	    */
	   @Override
	   public String getConfig(HttpServletRequest request,HttpSession session,int deviceId){
	    	try{
				int specificAction = Integer.parseInt(request.getParameter("specificAction"));

				logger.debug("SPECIFIC ACTION ES " + specificAction);

	    		// Codes 0 to 70 read device configuration, 100 to 105 read one notification, 110
	    		// to 115 list notifications, 500 lists allowed services and 700 to 702 read fuel
	    		// data.
	    		switch(specificAction){
					case 0:
						return getXMLGetAllDeviceConfig(request,session);		
					case 1:
						return getXMLGetIgnitionAlarmConfig(request);
					case 2:
						return getXMLGetMotorDisableConfig(request);
					case 3:
						return getXMLGetIgnitionCommandsHistory(request);
					case 4:
						return getXMLGetLastKeepalive(request);
					case 5:
						return getXMLGetAllNotifs(request,session);
					case 10:
						return getXMLGetMovementAlarmConfig(request);
					case 12:
						return getXMLGetConnectionHealthHistory(request);
					// Action 20 has no reader here and answers null.
					case 20:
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
					case 100://Get notificacion
						return getXMLGetNotificationConfig(request);
					case 101://Digital Notificacion Input
						return getXMLGetDigitalInputNotificationConfig(request);
					case 102://Digital Input Event
						return getXMLGetDigitalInputEventConfig(request);
					case 103://Analog Input Notificacion
						return getXMLGetAnalogInputNotificationConfig(request);
					case 104://Other Notificacion
						return getXMLGetOTHERNotificationConfig(request);
					case 105://Distance Notification
						return getXMLGetDistanceNotificationConfig(request);
					case 110://Get notificaciones
						return getXMLAllNotificationsConfig(request,session);
					case 111://Digital Notificacion Input
						return getXMLAllDigitalInputNotificationsConfig(request,session);
					case 112://Todos los eventos de input digital activados
						return getXMLAllDigitalInputEnabledEvents(request,session);
					case 113://Analog Input Notificacion
						return getXMLAllAnalogInputNotificationsConfig(request,session);
					case 114://Other Notificacion
						return getXMLAllOTHERNotificationsFromASource(request,session);
					case 115://Distance Notification
						return getXMLAllDistanceNotificationsConfig(request,session);
					case 500:
						return getXMLAllowedServices(request,session);
					case 700://Ultima lectura del sensor de combustible
						return getXMLGetLastAnalogFuelRead(request);
					case 701://Lecturas del sensor de combustible dentro de un intervalo de tiempo
						return getXMLFuelReadsWithinInterval(request);
					case 702://Alertas de combustible dentro de un intervalo
						return getXMLFuelAlertsWithinInterval(request);
					default:
						return null;				
				}
	        }catch(Exception e){
	            return null;
	        }    	
	    }
	   
	   
	   //CONFIG WEB FUNCTIONS
	   
		public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
			// Turns the enabled flag and a mode into an auto-answer order; the phone list is
			// always empty, and editDeviceAutoAnswerCallProperties maps mode 0 to one ring and
			// mode 1 to three.
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				int mode = Integer.parseInt(request.getParameter("mode"));
				// Phones are not read from the request, so the stored auto-answer config always
				// gets an empty phone list.
				String phones = "";

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				// Stores, flags and sends in one call; false covers every failure from the device
				// lookup to the send.
				result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones,mode);

				if (result == true) {
					message = "OK";
				} else {
					message = "ERROR";
				}

				// The reply layout shared by the edit handlers: Message is OK or ERROR, InsertId
				// is the literal text null, and OperationResult repeats the boolean outcome.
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

		public String getXMLEditCallConfig(HttpServletRequest request) {
			// Stores the enabled flag and the phone to call, then sends a call configuration order
			// to the device.
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				// phoneToCall is the only parameter not parsed, so a missing value reaches
				// editDeviceCallProperties as null instead of throwing here.
				String phoneToCall = request.getParameter("phoneToCall");

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceCallProperties(idDevice, enabled, phoneToCall);

				if (result == true) {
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

		public String getXMLEditTrackingConfig(HttpServletRequest request) {
			// Derives a whole tracking configuration from one reporting interval: a value above 0
			// turns tracking on, and the same value fills every interval field.
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				// An interval of 0 or below leaves tracking and the movement reports disabled,
				// while the interval fields still receive that value.
				int enabled = 0;
				int reportingIntervalWhileMoving = Integer.parseInt(request.getParameter("reportingIntervalWhileMoving"));

				// Example: 60 gives enabled 1 and 60 in all four intervals; 0 gives enabled 0 and
				// 0 in all four.
				if (reportingIntervalWhileMoving > 0) {
					enabled = 1;
				}

				// Passed through untouched to the message builder along with the tracking config.
				GL500MConfig config = modelDBMethods.getBasicConfig(idDevice);

				boolean result = false;
				// The stored row is loaded first, so any field not set below keeps its stored
				// value in the order sent to the device.
				GL500MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);

				trackingConfig.enabled = enabled;
				trackingConfig.reportMovement = enabled;
				trackingConfig.reportNonMovement = enabled;
				trackingConfig.checkInterval = reportingIntervalWhileMoving;
				trackingConfig.sendInterval = reportingIntervalWhileMoving;

				// The ignition check and send intervals follow the same value, so the device
				// reports at one rate whatever the ignition state.
				trackingConfig.ignitionCheckInterval = reportingIntervalWhileMoving;
				trackingConfig.ignitionSendInterval = reportingIntervalWhileMoving;

				StringBuffer xml = new StringBuffer("<AdminResult>");

				// GPS mode 2 while the speed alert is enabled, otherwise 1
				int gps_mode = 1;
				// A missing speed alert row makes the enabled check below throw, and the catch
				// returns null.
				GL500MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);

				if (speedAlertConfig.enabled == 1) {
					gps_mode = 2;
				}

				trackingConfig.gpsMode = gps_mode;

				// Stores the intervals, flags the device and sends the tracking order in that
				// order; see editDeviceTrackingProperties.
				result = editDeviceTrackingProperties(idDevice, trackingConfig,config);

				if (result == true) {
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

		public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
			// Reads a speed with its unit, converts it to km/h for the device and keeps the
			// entered value and unit for display.
			try {

				String message = "";
				String insertId = "null";

				int idDevice = Integer.parseInt(request.getParameter("deviceId"));
				int enabled = Integer.parseInt(request.getParameter("enabled"));
				String speedText = request.getParameter("speed");

				// Expects "value-unit", for example "60-mph", which gives speedToShow 60 and unit
				// "mph"; without a hyphen the index 1 access throws and the method returns null.
				String[] speedSplit = speedText.split("-");

				int speedToShow = Integer.parseInt(speedSplit[0]);
				String unitsToShow = speedSplit[1];

				// getSpeedInKMH returns null for any unit other than "km/h" or "mph", and unboxing
				// that null into int throws, so an unknown unit ends with a null reply.
				int speed = getSpeedInKMH(speedToShow, unitsToShow);

				// This loaded object is changed in place by editDeviceSpeedAlertProperties before
				// it is sent.
				GL500MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
				GL500MConfig config = modelDBMethods.getBasicConfig(idDevice);

				boolean result = false;
				StringBuffer xml = new StringBuffer("<AdminResult>");

				result = editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig, speedToShow, unitsToShow,config);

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
	 * Builds a TrackingConfiguration element holding only the device id and the enabled flag; any
	 * failure, including a missing tracking row, returns null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try{
			GL500MTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);

			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}    	  
	}

	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		// Sends the ignition alarm enabled flag to the device through editDeviceIgnitionProperties
		// and reports the outcome in an AdminResult.
		try {

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			// True only when the order was stored, flagged and sent; see
			// editDeviceIgnitionProperties.
			result = editDeviceIgnitionProperties(idDevice, enabled);

			if (result == true) {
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

	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		// Switches motor disable on or off; unlike the other edits, this order goes out urgently
		// and is logged in the results database's command history.
		try {

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Needs the results database, so a missing distribution group makes this return false
			// and the reply reads ERROR.
			result = editDeviceMotorDisableConfig(idDevice, enabled);

			if (result == true) {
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

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){

		// Builds one AllInfo document for a device: configuration sections allowed by the user's
		// privileges, then the allowed services, then the notification tree.
		try{

			// The session must hold userInfo; without it the dereference below throws and the
			// method logs the error and returns null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// The privileges decide which sections are added; each flag is checked on its own, so
			// a user can get advanced sections without basic ones.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Used only for the client id and model that pick the customer's special reports.
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");

			xml.append("<DeviceConfig>");

			// A section builder that returns null is left out, so a missing configuration row just
			// drops its element from the document.
			StringBuffer aux = null;

			// Basic view: speed alert, tracking interval and last keepalive.
			if (privileges.viewBasicConfig){
				aux = getXMLSpeedAlertConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetTrackingConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetLastKeepalive(idDevice);

				if (aux!=null){
					xml.append(aux);
				}
			}

			// Advanced view: ignition, motor disable, call, auto answer, distance meter, long
			// stop, movement alarm and the enabled digital and analog inputs.
			if (privileges.viewAdvancedConfig){
				aux = getXMLGetIgnitionAlarmConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetMotorDisableConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetCallConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetAutoAnswerCallConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetDistanceMeterConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetStartStopConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}

				aux = getXMLGetMovementAlarmConfig(idDevice);

				if (aux!=null){
					xml.append(aux);
				}
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				
				if(aux!=null){
					xml.append(aux);
				}
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				
				if(aux!=null){
					xml.append(aux);
				}

			}
			
			// Special reports depend on the device's client and model, not on the device itself.
			if (privileges.reports){
				aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux!=null)
					xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			
			// Services and notifications are appended outside DeviceConfig whatever the
			// privileges; getXMLGetAllNotifs applies its own privilege checks.
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));

			xml.append("</AllInfo>");

			return xml.toString();
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}		
	}

	/**
	 * Reads the session user and device id, then returns the notification tree built by the int
	 * overload.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){    	
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			StringBuffer xml = getXMLGetAllNotifs(idDevice, userInfo.userId);

			return xml.toString();
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Builds the DeviceNotitications tree for one user and device, adding each group only when the
	 * user's privileges allow it; a failure anywhere returns null.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId){
		try{
			// Loaded so that userCompleteInfo.userId is used for the basic, digital and analog
			// lookups below.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;

			// Any one of the status, limits or security privileges opens the basic, digital input,
			// analog input and reminder sections together.
			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				xml.append("<Basic>");
				// Each group keeps its wrapper element even when its lister returns null, giving
				// an empty Basic element, for example.
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Basic>");

				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				
				// Reminders come from devicesAdministration and are appended with no wrapper
				// element of their own.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}

			// Distance notifications are listed twice, filtered by the type values "PARTIAL" and
			// "TOTAL".
			if (privileges.configDistanceNotif){
				xml.append("<Distance>");

				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Total>");

				xml.append("</Distance>");
			}

			// Zones and routes share one privilege and are listed only when it is set.
			if (privileges.configZoneNotif){
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Zones>");

				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if (aux!=null){
					xml.append(aux);
				}
				xml.append("</Routes>");
			}

			xml.append("</DeviceNotitications>");
			return xml;
		} catch (Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	

	
	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		// A missing configuration makes the int overload return null, and calling toString on it
		// throws, so the reply is null.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		// Returns the IgnitionAlarmConfig element, or null when there is no stored row or the
		// lookup fails.
		try{
			GL500MIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLIgnitionAlarmConfig(config);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLIgnitionAlarmConfig(GL500MIgnitionSensorConfig config){
		// Writes only the enabled flag; the configuration holds nothing else that the web layer
		// shows.
		try{
			StringBuffer xml  = new StringBuffer("<IgnitionAlarmConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		// Formats a UTC millisecond time as wall-clock text for an offset given in hours, which
		// may include fractions such as 5.5.
		try{					
			
			Calendar time=Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			// Builds a "GMT+H:MM" style zone id from the offset in hours
			String timeZone="";
			// Example: -5.5 gives "-", then "5", then ":30", so the zone id asked for is
			// "GMT-5:30"; an offset of 0 gives "GMT+0:00".
			if(offsetInHours<0)timeZone+="-";
			else timeZone+="+";
			
			// A null offset makes this unboxing throw, and the catch returns the text "null".
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+=hoursInt;

			// The fractional hour becomes whole minutes by truncation: 5.75 gives 0.75 * 60 = 45.
			int minutesInt   = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
			
			if(minutesInt==0)timeZone+=":00";
			else timeZone+=":"+minutesInt;
			
			// TimeZone falls back to GMT for an id it cannot parse, so a bad offset prints GMT
			// time instead of failing.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The text uses the normalized id from TimeZone, for example "GMT-05:30", not the
			// string built above.
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DATE);
			// Calendar months start at 0, hence the + 1.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);

			// The hour uses the 24-hour field and is not zero-padded; minutes and seconds are
			// padded to two digits below.
			int hour = time.get(Calendar.HOUR_OF_DAY);				
			 
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			if(minutes.intValue()>=10){
				minutesString = minutes.toString();
			}
			else{
				minutesString = "0"+minutes;
			}
			
			String secondsString = "";
			if(seconds.intValue()>=10){
				secondsString = seconds.toString();
			}	
			else{
				secondsString = "0"+seconds;
			}
			
			// Gives "H:MM:SS D/M/YYYY <zone id> DD/MM/AA"; day and month are not padded, and the
			// trailing DD/MM/AA is literal text.
			String fullText = hour+":"+minutesString+":"+secondsString+ " " + day +"/"+ month +"/"+year + " "+timeZoneId+" DD/MM/AA";
			
			logger.debug(fullText);			
			return fullText;
		}
		catch(Exception e){
			// Failures return the text "null", not a null reference, so callers put that text into
			// their XML.
			return "null";
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		// Wraps the int overload; a null result makes toString throw, and the reply is null.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		// Builds the MotorDisableConfig element, adding the last command time as text in the
		// device's own time zone.
		try{
			GL500MMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A time of 0 means no command has been recorded, so the text stays empty.
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);				
			}
			
			// The text is stored on the config object, where makeXMLMotorDisableConfig reads it.
			config.setStringLastCommand(lastCommandTimeString);
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLMotorDisableConfig(config);
			}
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLMotorDisableConfig(GL500MMotorDisableConfig config){
		// Shows the status of the last command from statusOfLastCommand, while the history entries
		// in getMotorConfigXML use statusString.
		try{
			StringBuffer xml  = new StringBuffer("<MotorDisableConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				// CDATA sections let the status and time text carry characters that would
				// otherwise need escaping.
				xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
				xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		// Lists the motor disable commands recorded in the results database during the last 30
		// days.
		try{
			
			// Without a results-database connection the whole list is null rather than empty.
			if(!validateAndConnectToResultsDB()){				
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			// Last 30 days
			long compareTime = System.currentTimeMillis()-2592000000L;
			
			// Each element is expected to be a GL500MMotorDisableConfig; entries of any other type
			// are skipped by the loop's catch.
			Vector historyOfCommands = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			StringBuffer xml  = new StringBuffer("<IgnitionCommandsHistory>");
			
			// A failure in one entry drops only that entry, so the list can be shorter than the
			// history.
			for(int i =0; i<historyOfCommands.size(); i++){
				try{
					GL500MMotorDisableConfig info = ((GL500MMotorDisableConfig)historyOfCommands.elementAt(i));
					StringBuffer aux = getMotorConfigXML(info);
					
					if(aux!=null)xml.append(aux);	
				}
				catch(Exception e){					
				}
			}
			
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		// Lists the connection health states recorded during the last seven days, with times shown
		// in the device's time zone.
		try{
			
			if(!validateAndConnectToResultsDB()){				
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			
			// Last 7 days
			long compareTime = System.currentTimeMillis()-604800000L;
			
			// Fetched only for its time offset; if it is null, every entry with a positive time
			// fails to format and is dropped.
			GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
			
			Vector connectionHistory = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			
			
			StringBuffer xml  = new StringBuffer("<ConnectionHealthHistory>");
			
			for(int i =0; i<connectionHistory.size(); i++){
				try{
					GL500MConnectionHealth info = ((GL500MConnectionHealth)connectionHistory.elementAt(i));
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					
					if(aux!=null)xml.append(aux);	
				}
				catch(Exception e){					
				}
			}
			
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
		}
		catch(Exception e){
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getMotorConfigXML(GL500MMotorDisableConfig config){
		// Builds one history entry, including the time the device's reply was received, which the
		// plain config element does not carry.
		try{
			
			StringBuffer xml  = new StringBuffer("<MotorDisableConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
				xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
				xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
				
				//Reception time:
				xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
				// Receive time text comes as stored; it is not reformatted here.
				xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			
			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public StringBuffer getConnectionHealthXML(GL500MConnectionHealth info, GL500MDeviceInfo deviceInfo){
		// Builds one health entry; a time of 0 or below leaves the text time empty and skips the
		// offset lookup.
		try{
			
			String timeDate = "";
			// Only a positive time needs deviceInfo, so entries without a time still render when
			// deviceInfo is null.
			if(info.time_millis>0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml  = new StringBuffer("<ConnectionHealthStatus>");
			
				 xml.append("<Status><![CDATA["+info.status+"]]></Status>");
				 xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
				 xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");
			return xml;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		// Wraps the int overload; a missing movement alarm row makes toString throw and the reply
		// null.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		// Returns the MovementAlarmConfig element, or null when there is no row or the lookup
		// fails.
		try{
			GL500MMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLMovementAlarmConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLMovementAlarmConfig(GL500MMoveAlarmConfig config){
		// Writes the enabled flag, the distance and the action taken on alarm as stored.
		try{
			StringBuffer xml  = new StringBuffer("<MovementAlarmConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				xml.append("<Distance>"+config.distance+"</Distance>");				
				// The edit path always stores action 0, so this normally reads 0.
				xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		// Action 30 reads the start/stop configuration and answers with its long stop part.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		// Returns the long stop element built from the start/stop row, or null when there is none.
		try{
			GL500MStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config==null){
				return null;
			}
			else{
				return makeXMLLongStopConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLLongStopConfig(GL500MStartStopConfig config){
		// Only the long stop fields are shown; the start/stop mode is not part of this element.
		try{
			StringBuffer xml  = new StringBuffer("<LongStopAlarmConfig>");
				
				// The long stop enabled flag is written as Enabled.
				xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
				xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		// Wraps the int overload; a missing distance meter row gives a null reply.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
		
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		// Returns the DistanceMeterConfig element, or null when there is no row or the lookup
		// fails.
		try{
			GL500MDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config==null){
				return null;
			}
			else{
				return makeXMLDistanceMeterConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}

	public StringBuffer makeXMLDistanceMeterConfig(GL500MDistanceMeterInfo config){
		// Writes only the stored total distance, as set by getXMLEditDistanceMeterConfig.
		try{
			StringBuffer xml  = new StringBuffer("<DistanceMeterConfig>");
				
				xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	//Call config: 
	
	public String getXMLGetCallConfig(HttpServletRequest request){
		// Wraps the int overload; a missing call config row gives a null reply.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetCallConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice){
		// Returns the CallConfig element, or null when there is no row or the lookup fails.
		try{
			GL500MCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLCallConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLCallConfig(GL500MCallConfig config){
		// Writes the enabled flag and the phone the device calls.
		try{
			StringBuffer xml  = new StringBuffer("<CallConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				// The phone goes in CDATA so characters such as + need no escaping.
				xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		// Wraps the int overload; a missing auto-answer row gives a null reply.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		// Returns the AutoAnswerCallConfig element, or null when there is no row or the lookup
		// fails.
		try{
			GL500MAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLAutoAnswerCallConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLAutoAnswerCallConfig(GL500MAutoAnswerCallConfig config){
		try{
			// Reverses the ring mapping used on edit: a stored 3 reads back as mode 1, and a
			// stored 1 or 0 reads back as mode 0.
			StringBuffer xml  = new StringBuffer("<AutoAnswerCallConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
							
				// Mode 1 when more than one ring is configured
				int mode = 0;
				if(config.numberOfRings>1)mode = 1;							
				xml.append("<Mode>"+mode+"</Mode>");
			
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		// Wraps getXMLSpeedAlertConfig; a missing speed alert row gives a null reply.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLSpeedAlertConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}


	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		// Returns the SpeedAlertConfig element, or null when there is no row or the lookup fails.
		try{
			GL500MSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLSpeedAlertConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
		
	public StringBuffer makeXMLSpeedAlertConfig(GL500MSpeedAlertConfig config){
		// Speed carries the km/h value sent to the device, while SpeedToShow and UnitsToShow
		// repeat what the user entered.
		try{
			StringBuffer xml  = new StringBuffer("<SpeedAlertConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				// Example: an entry of "60-mph" is stored as maxSpeed 97 with speedToShow 60 and
				// unitsToShow mph.
				xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
				xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
				xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
				
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		// Wraps the int overload; a missing tracking row gives a null reply.
		try{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));	
			return getXMLGetTrackingConfig(idDevice).toString();
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		// Returns the TrackingConfig element, or null when there is no row or the lookup fails.
		try{
			GL500MTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLTrackingConfig(config);
			}
		}
		catch(Exception e){
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(GL500MTrackingConfig config){
		// Reports the enabled flag and one interval; the edit path writes the same value into all
		// four interval fields.
		try{
			StringBuffer xml  = new StringBuffer("<TrackingConfig>");
			
				xml.append("<Enabled>"+config.enabled+"</Enabled>");
				// checkInterval is shown as the moving interval because getXMLEditTrackingConfig
				// stores the entered value there.
				xml.append("<ReportingIntervalWhileMoving>"+config.checkInterval+"</ReportingIntervalWhileMoving>");
				
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}
	
	//OPERACION:
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		// Stores a new total distance for the device's meter and answers with an AdminResult; no
		// order is sent to the device.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Parsed as a long, so a decimal or empty value throws and the reply is null.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
			
			StringBuffer xml  = new StringBuffer("<AdminResult>");
			// True when the device exists and the offset was stored, whether or not the
			// need-config flag was set.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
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
			return null;
		}
	}
	
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
		// Only the enabled flag comes from the request; the distance and the action are fixed
		// below.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			// Distance and alarm action are fixed, not taken from the request
			int distance = 20;
			// Action 0 is stored with every edit, so a request cannot change it.
			int on_alarm_action = 0;
			
			boolean result = false;			
			StringBuffer xml  = new StringBuffer("<AdminResult>");
			
			result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			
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
			return null;
		}
	}
	
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		// Needs only deviceId; editPanicButtonAlertProperties updates the stored panic button
		// config and checks it can be read back.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml  = new StringBuffer("<AdminResult>");
			
			// No order is sent to the device here, unlike the other edits.
			result = editPanicButtonAlertProperties(idDevice);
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
			return null;
		}
	}

	
	//methods to edit configuration properties. Each config method sends an order to the device and after that
	//it sets the needconfig flag. the status of the property is change when the device sends the ack of the order   

	
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database in that case.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
	        return false;
	    
	    //get the stored call config
	    GL500MCallConfig callConfig = this.modelDBMethods.getCallConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(callConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_call", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_call", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;	    
	}
	
	/**
	 * Unlike the other edit methods, the mode is translated into a ring count before it is stored
	 * and sent.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // The device lookup runs before anything is stored, so an unknown device leaves the
	    // database untouched.
	    if(deviceInfo == null)
	    	return false;
    	
	    //convert mode
	    int numberOfRings = 0;
	        // Mode 0 gives 1 ring and mode 1 gives 3 rings. Any other mode keeps 0 rings.
	        if(mode==0)
	            numberOfRings = 1;
	        else
	            if(mode==1)
	                numberOfRings = 3;
	    
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
	        return false;
	    
	    //get the stored auto answer call config
	    GL500MAutoAnswerCallConfig callConfig = this.modelDBMethods.getAutoAnswerCallConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(callConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_autoanswercall", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_autoanswercall", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}
	
	/**
	 * The tracking values are taken from the caller's object rather than read back from the
	 * database after the edit.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GL500MTrackingConfig trackingConfig, GL500MConfig config)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled,trackingConfig.checkInterval,
				trackingConfig.sendInterval,trackingConfig.ignitionCheckInterval,trackingConfig.ignitionSendInterval))
	        return false;
	        
	    //check if the object was obtained correctly
	    if(trackingConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_tracking", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, config);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_tracking", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;	    
	}
	
	//edit speed alert configuration
    //function receives the device id, speed, and configured units
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, 
    		GL500MSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow, GL500MConfig config)
    {
        // These fields are written on the caller's object, so the caller sees the new speed,
        // enabled state and GPS mode after the call.
        speedAlertConfig.maxSpeed = maxSpeed;
        // maxSpeed is already in km/h, converted by getSpeedInKMH in getXMLEditSpeedAlertConfig.
        speedAlertConfig.enabled = enabled;
        // The GPS mode follows the enabled state: 2 when the alert is enabled (enabled == 1),
        // otherwise 1.
        speedAlertConfig.gpsMode = 1;
        // Same rule as getXMLEditTrackingConfig, so the tracking and speed orders agree on the GPS
        // mode.
        if(speedAlertConfig.enabled==1)
        	speedAlertConfig.gpsMode = 2;
        
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // The caller's object has already been modified at this point, even if the method returns
	    // false here.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
	        return false;
	        
	    //check if the object was obtained correctly
	    if(speedAlertConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_speed", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo, config);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_speed", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	}
    
    //convert a speed given in km/h or mph to km/h
    public Integer getSpeedInKMH(int  enteredSpeed, String unitsToShow)
    {
        //initialize output result
        Integer result = null;
        
        // Any exception, including a null unit string, makes the method return null instead of
        // throwing.
        try
        {
            // The unit match is exact and case sensitive, so "KM/H" or "Mph" fall through to null.
            if(unitsToShow.equals("km/h"))
            {
                // A km/h entry passes through unchanged: 80 gives 80.
                result = enteredSpeed;
                return result;                
            }
            
            // Example: 60 mph * 1.609344 = 96.56 km/h, which rounds to 97.
            if(unitsToShow.equals("mph"))
            {
                //convert entered speed to km/h
                Double kmh = ((enteredSpeed)*1.609344);
                //Round result to nearest integer
                result =  Math.round(kmh.floatValue());
                // Math.round on a float returns an int, which is boxed into the Integer result.
                return result;                
            }
            
            // Unknown units give null rather than a default speed, so callers must check for null.
            return null;
        }
        catch(Exception e)
        {
            // Reached only if the equals calls throw, which happens when unitsToShow is null.
            return null;
        }
    }
    
    /**
     * Follows the same order as the other edit methods: store the config, read it back, flag it as
     * pending, send it, then mark it as sent.
     */
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
	    //variables required to send notification request to the device
	    TransactionInfo notifTransaction;
	    
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Nothing is stored or flagged for a device that has no communication parameters.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
	        return false;
	    
	    //get the stored ignition alert config
	    GL500MIgnitionSensorConfig ignitionConfig = this.modelDBMethods.getIgnitionAlertConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(ignitionConfig==null)
	        return false;

	    //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_ignition", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
	    
	    // If the send method failed while building the message it returns null, this dereference
	    // throws, and getXMLEditIgnitionAlarmConfig turns that into a null reply.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_ignition", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true whether or not the send-config flag update succeeded, since the order has
	    // already gone out.
	    return true;
	    
	}

	//change motor disable configuration
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
	{
		//verify connection to db
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		//define time variables for notification
		long notificationTimeInMillisUTC = System.currentTimeMillis();
    	// The time is captured before any database work, so the stored notification time is the
    	// moment of the request.
    	String notificationTimeInStringInSelectedTZ;
		
	    //get device information
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info the time-zone offset is unknown, so the method stops before anything
	    // is recorded.
	    if(deviceInfo == null)
	    	return false;
	    
	    //get time in selected time zone
	    notificationTimeInStringInSelectedTZ = this.getTimeInStringInSelectedTimeZone
				(notificationTimeInMillisUTC, deviceInfo.timeOffset_hours);
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
	        return false;
	    
	    //get the stored motor disable config
	    GL500MMotorDisableConfig motorDisableConfig = this.modelDBMethods.getMotorDisableConfig(idDevice);
	        
	    //check if the object was obtained correctly
	    if(motorDisableConfig==null)
	        return false;
	    
	    //send the notification request to the device
	    TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
	    
	    //if the notification was not sent, register the command as Not Sent
	    if(!notifTransaction.sendOK)
	    {
	    	// Every motor-disable request is logged in the results database, with status "NOT
	    	// SENT" here and "SENT" below. The transaction id must be numeric text for parseLong.
	    	this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
	    			motorDisableConfig.enabled, "NOT SENT", notificationTimeInMillisUTC, 
	    			notificationTimeInStringInSelectedTZ, 0L, "");
	        // On a failed send only the results record is written. The send-config flag is left
	        // unchanged.
	        return false;
	    }
	    else
	    {
	    	// The results record is written before the send-config flag is updated.
	    	this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, 
	    			motorDisableConfig.enabled, "SENT", notificationTimeInMillisUTC, 
	    			notificationTimeInStringInSelectedTZ, 0L, "");
	    }
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_motor_disable", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}
	
	/**
	 * No read-back step here. The caller's config object is stored and sent directly.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GL500MStartStopConfig config)
	{
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    	    
	    // Without device info and communication parameters no order can be sent, so nothing is
	    // written to the local database.
	    if(deviceInfo == null)
	    	return false;
    	
	    //update the information in the local database
	    if(!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, 
	    		config.long_stop_time))
	        return false;
	    
        //set device flag to true and status to pending
	    if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_start_stop", idDevice))
	        return false;
	    
	    //send the notification request to the device
	    TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
	    
	    // When the send fails, the need-config flag set just above stays in place and the
	    // send-config flag is not touched.
	    if(!notifTransaction.sendOK)
	        return false;
	    
	    //The request was sent correctly
	    //set SendConfig flag to true
	    if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_start_stop", 
	            idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	        return true;
	    
	    // Returns true once the order was sent, whether or not the send-config flag update
	    // succeeded.
	    return true;
	    
	}	
	
	/**
	 * Only stores the offset and marks the device as needing config. No order is sent to the
	 * device from this method.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
	    //get device information and communication parameters
	    GL500MDeviceInfo deviceInfo = this.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
	    
	    // Without device info the offset is not stored.
	    if(deviceInfo == null)
	    	return false;
	    
		// A database failure here is the only failure this method reports after the device lookup.
		if(!modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
			return false;

		// The flag result is ignored, so success depends only on storing the offset.
		if(!this.dataBaseController.putNeedConfigFlag("sp_cyradex_functions_distance_meter", idDevice))
			;//the result of setting the flag does not change the outcome
		
		// Returns true whenever the device exists and the offset was stored.
		return true;
	}
	
	//method to fill XML with all result points within some interval
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(
			int deviceId, long startTime, long endTime)
	{
		// A failure while fetching the points gives null, which callers can tell apart from an
		// empty buffer meaning no points.
		try
		{
			//create xml string buffer
			StringBuffer xml = new StringBuffer();
		
			//get points
			boolean ignoreEventsWithoutGPS = false;
			// Events without GPS are kept, so cell-only points also appear in the output.
			ArrayList<GL500MResultPoint> points = this.getResultPointsWithinInterval
					(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		
			//for each point
			for(int i = 0; i<points.size(); i++)
			{
				// A point that fails to convert is skipped, so the output can hold fewer entries
				// than the interval contains.
				try
				{
					//get result
					GL500MResultPoint result = points.get(i);
					
					//get its xml
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
				
					//if xml was obtained, append the information
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch (Exception e) 
				{
					//error while processing one result, ignore it
				}
			}
			
			// Entries are concatenated with no enclosing root element, so the caller must wrap
			// them.
			return xml;
		}
		catch (Exception e) 
		{
			//exception while creating the xml
			return null;
		}
		
	}
	
	//method to fill XML with result info
	public StringBuffer getXMLResultPointInfo(GL500MResultPoint result)
	{
		// Any exception, for example a null latitude or longitude, makes the whole entry null, and
		// the caller skips it.
		try 
		{
			//create stringbuffer and append header
			StringBuffer xml = new StringBuffer();
	        // One PositionResult element per point; the caller concatenates these without a root
	        // element.
	        xml.append("<PositionResult>");	 
		    // Ids and times are written without CDATA because they are numbers.
		    xml.append("<IdResult>" + result.resultId + "</IdResult>");
		    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
		    // Latitude and longitude use toString(), so a null value throws here rather than
		    // printing "null".
		    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
		    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			// The cell fields go in CDATA and are written even when the point has a GPS fix.
			xml.append("<MCC><![CDATA[" + result.MCC + "]]></MCC>");
			xml.append("<MNC><![CDATA[" + result.MNC + "]]></MNC>");
			xml.append("<LAC><![CDATA[" + result.LAC + "]]></LAC>");
			xml.append("<CID><![CDATA[" + result.CID + "]]></CID>");
			xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
	    	// Time is written as stored, with no time-zone formatting.
	    	xml.append("<Time>" + result.time + "</Time>");
	    	xml.append("<LocationType>" + result.locationType + "</LocationType>");
	    	// The cell id is MCC, MNC, LAC and CID joined by single spaces.
	    	xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + 
	    				result.LAC + " " + result.CID + "]]></CellId>");
			// Always reported as 0 for this device type.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			// Battery, speed, bearing and ignition are copied as stored, with no unit conversion
			// here.
			xml.append("<Battery><![CDATA[" + result.batteryStatus  + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed  + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing  + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition  + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType  + "]]></EventType>");
			// The event name is derived from the event type at render time rather than stored with
			// the point.
			xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType)+ "]]></EventName>");
		    // External event fields describe the event that produced the point; only the id is
		    // written without CDATA.
		    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
    		xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory  + 
		    		"]]></ExternalEventCategory>");
    		xml.append("<ExternalEventName><![CDATA[" + result.externalEventName  + 
		    		"]]></ExternalEventName>");
    		xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource  + 
		    		"]]></ExternalEventSource>");
    		xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams  + 
		    		"]]></ExternalEventParams>");	
	    	xml.append("<OtherParams><![CDATA[" + result.otherParams  + "]]></OtherParams>");
	    	// HasAnalog1 is always written, so a client can tell a missing reading from an absent
	    	// element.
	    	xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			
	    	// Analog 1 value, category and event are written only when HasAnalog1 is true.
	    	if(result.hasAnalog1)
	    	{
		    	xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
	    	}
	    	
	    	xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			
	    	// Analog 2 value, category and event are written only when HasAnalog2 is true.
	    	if(result.hasAnalog2)
	    	{
		    	xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");		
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
	 * Builds an AdminResult document for a new digital input alert. Any parse error, a missing
	 * parameter or a missing session user makes it log the exception and return null.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		//create local variables to save special parameters of the request
		boolean sendmail, allTime;
		// The parameters are declared here so the try block below can assign each one while it is
		// read.
		int eventTypeInAllowedTable, idDevice, days;
		// status is set to "active" for every insert, and insertId is never changed after it is
		// set.
		String message, status, mailA, mailB, startTime, endTime, insertId;
		GarneTroUserInfo auxUser;
		
		// The results database must be reachable, because digital input notifications are stored
		// there and not in the configuration tables.
		try
		{
			//if the connection to results db is closed, try to open it
			if(!this.validateAndConnectToResultsDB())
				return null;

			// get logged user info
			auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	        
			//initialize variables
			insertId = "null";
			// InsertId is always the literal text "null" in the response, since insertId is never
			// reassigned.
			message = "";
			
			//read request parameters
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the id of the event in the device's allowed digital input table, not a name.
			eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			// Boolean.parseBoolean is true only for "true" in any letter case, so a missing value
			// means false rather than an error.
			sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// Mail addresses are stored as given; null when the parameter is absent.
			mailA = request.getParameter("mailA");
			mailB = request.getParameter("mailB");
			allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight = false;
			// These defaults stand for the whole day and remain when allTime is true.
			startTime = "00:00:00";
			endTime = "23:59:59";
			// The days parameter is required even when allTime is true, because parseInt fails on
			// a missing value.
			days = Integer.parseInt(request.getParameter("days"));
			
			// The default window 00:00:00 to 23:59:59 applies only when allTime is true.
			if(!allTime)
			{
				// Start and end times are expected as "HH:mm". Seconds are appended below.
				startTime = request.getParameter("startTime");
				// A missing startTime or endTime throws at the split below, and the reply is null.
				endTime = request.getParameter("endTime");
				
				//get seconds to verify overnight
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// Example: "22:30" gives 22*3600 + 30*60 = 81000 seconds.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;
				
				// Example: a start of "22:30" (81000) and an end of "06:00" (21600) mark the
				// window as overnight.
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				//convert to correct dates
				startTime = startTime + ":00";
				// Example: "06:00" becomes "06:00:00".
				endTime = endTime + ":00";
				
				//verify if it is overnight event
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			// New alerts are always created with status "active".
			status = "active";
			
			//create alert for the new device
			boolean result = this.resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, 
							eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
							overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//create xml document
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        
			//check if the operation was executed correctly
			if(result)
			{
				// A false result from the insert leads to an ERROR reply, not null; only
				// exceptions give null.
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			// Message is "OK" on success and "ERROR" otherwise. OperationResult mirrors the same
			// result.
			xml.append("<Message>" + message + "</Message>");
			// The database id of the new row is not reported back.
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
		    
	        xml.append("</AdminResult>");
	        
	        // Returns the finished AdminResult document.
	        return xml.toString();
		}
		catch (Exception e) 
		{
			// Logging here keeps the cause of a null reply, which the caller cannot otherwise see.
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same flow as the digital input version, but the alert is written to the analog input
	 * notification table.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
    	//create local variables to save special parameters of the request
		boolean sendmail, allTime;
		// The same parameters as the digital input insert, filled the same way.
		int eventTypeInAllowedTable, idDevice, days;
		String message, status, mailA, mailB, startTime, endTime, insertId;
		GarneTroUserInfo auxUser;
		
		try
		{
			//if the connection to results db is closed, try to open it
			if(!this.validateAndConnectToResultsDB())
				return null;

			// get logged user info
			auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	        
			//initialize variables
			insertId = "null";
			// InsertId is always the literal text "null" in the response, since insertId is never
			// reassigned.
			message = "";
			
			//read request parameters
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is the id of the event in the device's allowed analog input table.
			eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			// A missing sendmail parameter means false.
			sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			mailA = request.getParameter("mailA");
			mailB = request.getParameter("mailB");
			allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight = false;
			startTime = "00:00:00";
			endTime = "23:59:59";
			// The days parameter is required even when allTime is true, because parseInt fails on
			// a missing value.
			days = Integer.parseInt(request.getParameter("days"));
			
			// With allTime true, the whole-day window set above is stored unchanged.
			if(!allTime)
			{
				// Both times are expected as "HH:mm"; a missing minute part makes the index 1
				// access throw.
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				//get seconds to verify overnight
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// Example: "22:00" gives 79200 seconds and "06:00" gives 21600. A start at or
				// after the end marks the window as overnight, and equal times also count as
				// overnight.
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + 
						Integer.parseInt(splittedStartTime[1])*60;
				
				// Minutes are counted but seconds are not, so "06:00" and "06:00:30" compare the
				// same.
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + 
						Integer.parseInt(splittedEndTime[1])*60;
				
				//convert to correct dates
				startTime = startTime + ":00";
				// Example: "06:00" becomes "06:00:00".
				endTime = endTime + ":00";
				
				//verify if it is overnight event
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			// New alerts are always created with status "active".
			status = "active";
			
			//create alert for the new device
			boolean result = this.resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, 
							eventTypeInAllowedTable, sendmail, mailA, mailB, days, 
							overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			//create xml document
	        StringBuffer xml = new StringBuffer("<AdminResult>");
	        
			//check if the operation was executed correctly
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			// Message and OperationResult follow the same result, as in the digital input insert.
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
		    
	        xml.append("</AdminResult>");
	        
	        // Returns the finished AdminResult document.
	        return xml.toString();
		}
		catch (Exception e) 
		{
			// Exceptions are logged and turned into null, so callers must treat null as failure.
			this.logger.error("Exception", e);
			return null;
		}
	}


  
  //------------------------------------------------------------------------------------------------------------
  public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
	try
		{
		// Creates a basic event notification in the configuration tables, so no results-database
		// connection is needed; the session user becomes its owner.
		GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
		String message = "";
		String insertId = "null";

		//INCOMING PARAMETERS
		int idDevice = Integer.parseInt(request.getParameter("deviceId"));
		// type is kept as a string and passed on as given.
		String type = request.getParameter("type");
		// event1 and event2 are two event flags stored with the notification; each is false unless
		// the parameter reads "true".
		boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
		boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
		boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
		boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
		// Operators must be whole numbers, so a missing one throws and the reply is null, even
		// when sendsms is false.
		int operatorA = Integer.parseInt(request.getParameter("operatorA"));
		int operatorB = Integer.parseInt(request.getParameter("operatorB"));
		// Phones are stored as given, with no format check.
		String phoneA = request.getParameter("phoneA");
		String phoneB = request.getParameter("phoneB");
		
		String mailA = request.getParameter("mailA");
		String mailB = request.getParameter("mailB");
		
		// With allTime true, the times below are ignored and the whole-day window is stored.
		boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
		boolean overnight = false;
		String startTime = "00:00:00";
		String endTime = "23:59:59";
		// days is read as an integer and stored without any further check.
		int days = Integer.parseInt(request.getParameter("days"));
		
		// The start and end times are used only when the alert is limited to a time window.
		if(!allTime)
			{
			//OPTIONAL PARAMETERS
			startTime = request.getParameter("startTime");
			endTime = request.getParameter("endTime");
			
			//FORMAT TIMES
			String[] splittedStartTime = startTime.split(":");
			String[] splittedEndTime = endTime.split(":");
			
			// Example: "08:15" gives 8*3600 + 15*60 = 29700 seconds.
			int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
			int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
			
			// Stored times gain a seconds part, so "08:15" becomes "08:15:00".
			startTime += ":00";
			endTime += ":00";
			
			// Equal start and end times count as overnight, so "08:00" to "08:00" covers a full
			// day across midnight.
			if(secondsStartTime >= secondsEndTime)
				overnight = true;
			}
		
		// Every new notification starts active.
		String status = "active";
		
		// Returns a plain success flag; the new row's id is not passed back.
		boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2,
				  sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
				  mailA, mailB, days, overnight, allTime, startTime, endTime,
				  auxUser.userId,status);		

		//BUILD XML
		StringBuffer xml = new StringBuffer("<AdminResult>");
		// A false result gives ERROR; only exceptions lead to a null reply.
		if(result) message = "OK";
		else message = "ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if(result)
			{
			xml.append("<OperationResult>true</OperationResult>");
			}
		else xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		return xml.toString();
		}
	catch (Exception e) 
		{
		logger.error("Exception",e);
		return null;
		}	
	}

    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session)
    {
      // Creates an "other" event notification whose type names an event source and event name,
      // with the session user as owner.
      try
        {
        GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
        String message = "";
        String insertId = "null";

        //INCOMING PARAMETERS
        int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        String type = request.getParameter("type");
        // Example: "a:b" gives source a and name b; without a colon the name lookup throws and the
        // reply is null, and any part after a second colon is dropped.
        String[] source_name = type.split(":");
        String source = source_name[0];
        // The name is the second part of type and is stored as given.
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
        
        if(!allTime)
          {
          //OPTIONAL PARAMETERS
          startTime = request.getParameter("startTime");
          endTime = request.getParameter("endTime");
          
          //FORMAT TIMES
          String[] splittedStartTime = startTime.split(":");
          String[] splittedEndTime = endTime.split(":");
          
          int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
          int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
          
          startTime += ":00";
          endTime += ":00";
          
          if(secondsStartTime >= secondsEndTime)
            overnight = true;
          }
        
        String status = "active";
        
        // Stored in the configuration tables through modelDBMethods, like the basic notifications.
        boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name,
                  sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
                  mailA, mailB, days, overnight, allTime, startTime, endTime,
                  auxUser.userId,status);   

        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
       
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }
  
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
    {
      // Edits a digital input notification owned by the session user; a notification that is
      // missing, on another device or owned by someone else gets a null reply.
      try
        {        
        // Digital input notifications live in the results database, so this connection must be up
        // before any lookup.
        if(!validateAndConnectToResultsDB()) return null;
        String message = "";
        String insertId = "null";

        //INCOMING PARAMETERS
        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        // The notification id together with deviceId selects the row checked for ownership below.
        int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        // The event itself cannot change here; only mail delivery and the time window are edited.
        boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
                
        String mailA = request.getParameter("mailA");
        String mailB = request.getParameter("mailB");
        
        boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        boolean overnight = false;
        String startTime = "00:00:00";
        String endTime = "23:59:59";
        int days = Integer.parseInt(request.getParameter("days"));
        
        if(!allTime)
          {
          //OPTIONAL PARAMETERS
          startTime = request.getParameter("startTime");
          endTime = request.getParameter("endTime");
          
          //FORMAT TIMES
          String[] splittedStartTime = startTime.split(":");
          String[] splittedEndTime = endTime.split(":");
          
          int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
          int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
          
          startTime += ":00";
          endTime += ":00";
          
          if(secondsStartTime >= secondsEndTime)
            overnight = true;
          }
        
        // getSession(false) does not create a session, so a request without one throws and the
        // reply is null.
        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
        GL500MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
        // The ownership check comes after all parameters are parsed, so a malformed request fails
        // before any lookup.
        if(notif == null || notif.userId != auxUser.userId) return null;
        // The edit is keyed by notification id alone, after the device and owner have been checked
        // above.
        boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
        
        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
       
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }

    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
      // Edits an analog input notification owned by the session user; a notification that is
      // missing or owned by someone else gets a null reply.
      try
        {        
        if(!validateAndConnectToResultsDB()) return null;
        String message = "";
        String insertId = "null";

        //INCOMING PARAMETERS
        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        // Here the owner is checked before the rest of the parameters are read, unlike the digital
        // input edit.
        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
        GL500MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
        // An analog notification that belongs to another user stops the edit before anything is
        // written.
        if(notif == null || notif.userId != auxUser.userId) return null;
        boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
                
        String mailA = request.getParameter("mailA");
        String mailB = request.getParameter("mailB");
        
        boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        boolean overnight = false;
        String startTime = "00:00:00";
        String endTime = "23:59:59";
        int days = Integer.parseInt(request.getParameter("days"));
        
        if(!allTime)
          {
          //OPTIONAL PARAMETERS
          startTime = request.getParameter("startTime");
          endTime = request.getParameter("endTime");
          
          //FORMAT TIMES
          String[] splittedStartTime = startTime.split(":");
          String[] splittedEndTime = endTime.split(":");
          
          int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
          int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
          
          startTime += ":00";
          endTime += ":00";
          
          if(secondsStartTime >= secondsEndTime)
            overnight = true;
          }
        
        // Keyed by notification id alone; the device and owner were checked above.
        boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
        
        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
       
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }

  //--------------------------------------------------------------------------
  public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request)
    {
    // Renames a digital input event and switches it on or off; an event marked as not shuttable is
    // kept active whatever the request says.
    try
    	{
  		if(!validateAndConnectToResultsDB())  return null;
  		String message = "";
  		String insertId = "null";
  		
  		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  		int eventId = Integer.parseInt(request.getParameter("eventId"));
  		String givenName = request.getParameter("givenName");
  		// A missing value reads as false, which would disable the event unless the rule below
  		// keeps it on.
  		boolean active = Boolean.parseBoolean(request.getParameter("active"));
  		
  		//CANNOT DISABLE NON SHUTTABLE EVENTS
  		GL500MDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
  		// A missing event makes this line throw, and the reply is null.
  		if(!event.canBeShutDown) active = true;		
  		
  		// Returns a success flag that picks the Message and OperationResult values below.
  		boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId,eventId,active,givenName);

  		//BUILD XML
          StringBuffer xml = new StringBuffer("<AdminResult>");
          if(result) message = "OK";
          else message = "ERROR";
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
         
          if(result)
            {
            xml.append("<OperationResult>true</OperationResult>");
            }
          else xml.append("<OperationResult>false</OperationResult>");
          xml.append("</AdminResult>");
          return xml.toString();
  		}
    catch (Exception e) 
    	{
    	logger.error("Exception",e);
    	return null;
    	}	
    }
        
  //------------------------------------------------------------------------------------------------------------
  public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request)
	{
	try
		{
		// Edits a basic notification owned by the session user; both event flags, delivery and the
		// time window are replaced.
		String message = "";
		String insertId = "null";

		//INCOMING PARAMETERS
		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		// Read from the configuration tables, so no results-database connection is needed.
		GL500MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		// A notification that is missing or owned by another user ends the request with null
		// before anything is parsed or written.
		if(notif == null || notif.userId != auxUser.userId) return null;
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
		
		if(!allTime)
			{
			//OPTIONAL PARAMETERS
			startTime = request.getParameter("startTime");
			endTime = request.getParameter("endTime");
			
			//FORMAT TIMES
			String[] splittedStartTime = startTime.split(":");
			String[] splittedEndTime = endTime.split(":");
			
			int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
			int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
			
			startTime += ":00";
			endTime += ":00";
			
			if(secondsStartTime >= secondsEndTime)
				overnight = true;
			}
		// Every editable field is written, so a field left out of the request is stored as its
		// default (false, null, or the whole-day window).
		boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2,
																			sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, 
																			mailA, mailB, days, overnight, allTime, startTime, endTime);		

		//BUILD XML
		StringBuffer xml = new StringBuffer("<AdminResult>");
		if(result) message = "OK";
		else message = "ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if(result)
			{
			xml.append("<OperationResult>true</OperationResult>");
			}
		else xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		return xml.toString();
		}
	catch (Exception e) 
		{
		logger.error("Exception",e);
		return null;
		}	
	}

    /**
     * Edits an "other" notification's delivery and time window; the source and name set at
     * creation stay as they are.
     */
    public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
      try
        {
        String message = "";
        String insertId = "null";

        //INCOMING PARAMETERS
        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
        // Looked up by device and id so a notification on another device does not match.
        GL500MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
        if(notif == null || notif.userId != auxUser.userId) return null;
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
          //OPTIONAL PARAMETERS
          startTime = request.getParameter("startTime");
          endTime = request.getParameter("endTime");
          
          //FORMAT TIMES
          String[] splittedStartTime = startTime.split(":");
          String[] splittedEndTime = endTime.split(":");
          
          int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
          int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
          
          startTime += ":00";
          endTime += ":00";
          
          if(secondsStartTime >= secondsEndTime)
            overnight = true;
          }
        // Every delivery field is replaced, as in the basic notification edit.
        boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);    

        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }

  //------------------------------------------------------------------------------------------------------------
  public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
  	{
  	// Deletes a digital input notification after confirming that it belongs to the session user.
  	try
  		{
  		if(!validateAndConnectToResultsDB()) return null;
  		String message = "";
  		String insertId = "null";

  		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
  		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
  		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
  		// Looked up by device and id in the results database before the owner check.
  		GL500MDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
  		if(notif == null || notif.userId != auxUser.userId) return null;

  		// Deleted by device and notification id, matching the pair that was checked.
  		boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);		

  		//BUILD XML
  		StringBuffer xml = new StringBuffer("<AdminResult>");
  		if(result) message = "OK";
  		else message = "ERROR";
  		xml.append("<Message>" + message + "</Message>");
  		xml.append("<InsertId>" + insertId + "</InsertId>");
  		if(result)
  			{
  			xml.append("<OperationResult>true</OperationResult>");
  			}
  		else xml.append("<OperationResult>false</OperationResult>");
  		xml.append("</AdminResult>");
  		return xml.toString();
  		}
  	catch (Exception e) 
  		{
  		logger.error("Exception",e);
  		return null;
  		}	
  	}

    /**
     * Deletes an analog input notification after confirming that it belongs to the session user.
     */
    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
      try
        {
        if(!validateAndConnectToResultsDB()) return null;
        String message = "";
        String insertId = "null";

        int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
        GL500MAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
        if(notif == null || notif.userId != auxUser.userId) return null;

        // Deleted by device and notification id from the results database.
        boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);    

        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }

    //------------------------------------------------------------------------------------------------------------
  public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
	// Deletes a basic notification after confirming that it belongs to the session user.
	try
		{
		String message = "";
		String insertId = "null";

		int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
		GL500MNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
		if(notif == null || notif.userId != auxUser.userId) return null;

		// Deleted from the configuration tables by device and notification id.
		boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);		

		//BUILD XML
		StringBuffer xml = new StringBuffer("<AdminResult>");
		if(result) message = "OK";
		else message = "ERROR";
		xml.append("<Message>" + message + "</Message>");
		xml.append("<InsertId>" + insertId + "</InsertId>");
		if(result)
			{
			xml.append("<OperationResult>true</OperationResult>");
			}
		else xml.append("<OperationResult>false</OperationResult>");
		xml.append("</AdminResult>");
		return xml.toString();
		}
	catch (Exception e) 
		{
		logger.error("Exception",e);
		return null;
		}	
	}

    /**
     * Deletes an "other" notification after confirming that it belongs to the session user.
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
        GL500MOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
        if(notif == null || notif.userId != auxUser.userId) return null;

        // Deleted by device and notification id, matching the owner check above.
        boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);    

        //BUILD XML
        StringBuffer xml = new StringBuffer("<AdminResult>");
        if(result) message = "OK";
        else message = "ERROR";
        xml.append("<Message>" + message + "</Message>");
        xml.append("<InsertId>" + insertId + "</InsertId>");
        if(result)
          {
          xml.append("<OperationResult>true</OperationResult>");
          }
        else xml.append("<OperationResult>false</OperationResult>");
        xml.append("</AdminResult>");
        return xml.toString();
        }
      catch (Exception e) 
        {
        logger.error("Exception",e);
        return null;
        }   
    }

    
    

	
	//All of theses XML values are taken from the DB Methods
	

	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector v)
	{
		// Wraps each enabled digital input event in an Inputs element; an empty vector gives an
		// empty Inputs element, and a null vector gives null.
		try
		{
			 StringBuffer xml_buff=new StringBuffer();
			 GL500MDigitalInputEvent aux_event;										
			 xml_buff.append("<Inputs>");			 		
			 
			 for(int i=0; i<v.size(); i++)
			 {
				 	try
					{
				 		// An element of any other type throws the cast and is skipped.
				 		aux_event=(GL500MDigitalInputEvent)v.elementAt(i);
				 		
				 		StringBuffer str_buff=makeXMLDigitalInputEvent(aux_event);
				 		
				 		//if necessary make the xml Text
				 		if(str_buff!=null)
				 			xml_buff.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}
			}
			
			// The closing tag is written even when every entry was skipped.
			xml_buff.append("</Inputs>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}		
	}
	
	/**
	 * Wraps each enabled analog input in an AnalogInputs element, skipping entries that fail to
	 * convert.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector v)
	{
		try
		{
			 StringBuffer xml_buff=new StringBuffer();
			 GL500MAnalogInputConfig aux_event;										
			 xml_buff.append("<AnalogInputs>");			 		
			 
			 for(int i=0; i<v.size(); i++)
			 {
				 	try
					{
				 		// The entries are expected to be GL500MAnalogInputConfig objects.
				 		aux_event=(GL500MAnalogInputConfig)v.elementAt(i);
				 		
				 		StringBuffer str_buff=makeXMLAnalogInputEvent(aux_event);
				 		
				 		//if necessary make the xml Text
				 		if(str_buff!=null)
				 			xml_buff.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}
			}
			
			xml_buff.append("</AnalogInputs>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}		
	}
	
	
	/**
	 * Lists the device's allowed digital inputs from the results database; null when that database
	 * cannot be reached.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			// Every allowed input is returned, including ones switched off; the Active element
			// tells them apart.
			Vector v=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			
			return makeXMLAllDigitalInputEnabledEvents(v);
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	/**
	 * Lists the device's allowed analog inputs from the results database; null when that database
	 * cannot be reached.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			// Each entry carries the input's alert range and category, written by
			// makeXMLAnalogInputEvent.
			Vector v=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
			
			return makeXMLAllAnalogInputEnabledEvents(v);
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Wraps the int overload for the request; a null result makes toString throw, and the reply is
	 * null.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			// The session is not used here, so every caller of this action sees the device's
			// inputs.
			return (getXMLAllDigitalInputEnabledEvents(deviceId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Builds one Input element; names and categories go in CDATA, and numbers and flags do not.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GL500MDigitalInputEvent inputConfig)
	{
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<Input>");
			xml_buff.append("<Id>"+inputConfig.id+"</Id>");
			xml_buff.append("<DeviceId>"+inputConfig.deviceId+"</DeviceId>");
			xml_buff.append("<Category><![CDATA["+inputConfig.category+"]]></Category>");
			xml_buff.append("<SourceName><![CDATA["+inputConfig.sourceName+"]]></SourceName>");
			xml_buff.append("<InputNumber>"+inputConfig.inputNumber+"</InputNumber>");
			xml_buff.append("<Value>"+inputConfig.value+"</Value>");
			xml_buff.append("<GivenName><![CDATA["+inputConfig.givenName+"]]></GivenName>");
			xml_buff.append("<Active>"+inputConfig.active+"</Active>");
			// CanBeShutDown tells the client whether getXMLEditDeviceDigitalInputEvent will accept
			// a disable.
			xml_buff.append("<CanBeShutDown>"+inputConfig.canBeShutDown+"</CanBeShutDown>");
			xml_buff.append("</Input>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	/**
	 * Builds one analog Input element; every value after the device id is wrapped in CDATA.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GL500MAnalogInputConfig inputConfig)
	{
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<Input>");
			xml_buff.append("<Id>"+inputConfig.id+"</Id>");
			xml_buff.append("<DeviceId>"+inputConfig.deviceId+"</DeviceId>");		
			// IsAlert and the minimum and maximum are copied as stored, with no unit conversion.
			xml_buff.append("<IsAlert><![CDATA["+inputConfig.isAlert+"]]></IsAlert>");
			xml_buff.append("<EventName><![CDATA["+inputConfig.eventName+"]]></EventName>");
			xml_buff.append("<EventCategory><![CDATA["+inputConfig.alertCategory+"]]></EventCategory>");
			xml_buff.append("<InputNumber><![CDATA["+inputConfig.input+"]]></InputNumber>");
			xml_buff.append("<MinValue><![CDATA["+inputConfig.minValue+"]]></MinValue>");
			xml_buff.append("<MaxValue><![CDATA["+inputConfig.maxValue+"]]></MaxValue>");
			xml_buff.append("</Input>");
			
			return xml_buff;
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Lists the session user's digital input notifications for a device; missing session data or a
	 * failed lister give null.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			// The int overload checks the connection again, so this first check only saves a
			// session lookup.
			return (getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Lists the session user's analog input notifications for a device, in the same way as the
	 * digital version.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			return (getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Builds a Notifications element with the user's digital input notifications for a device,
	 * skipping entries that fail to convert.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			// Checked here as well because getXMLGetAllNotifs calls this overload directly.
			if(!validateAndConnectToResultsDB())
				return null;
			
			StringBuffer returnText=new StringBuffer();
			
			// Only this user's notifications are returned; other users' rows for the same device
			// are excluded.
			Vector v=resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MDigitalInputNotificationConfig aux;										
			returnText.append("<Notifications>");			 		
			 
			// An empty result still gives an empty Notifications element rather than null.
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MDigitalInputNotificationConfig)v.elementAt(i);
			 		
						StringBuffer str_buff=makeXMLDigitalInputNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Builds a Notifications element with the user's analog input notifications for a device,
	 * skipping entries that fail to convert.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			StringBuffer returnText=new StringBuffer();
			
			// Filtered by device and user in the results database.
			Vector v=resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MAnalogInputNotificationConfig aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MAnalogInputNotificationConfig)v.elementAt(i);
			 		
						StringBuffer str_buff=makeXMLAnalogInputNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
    /**
     * Lists the session user's basic notifications for a device; this works without the results
     * database.
     */
    public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession s)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)s.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			return (getXMLAllNotificationsConfig(deviceId,auxUser.userId)).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	/**
	 * Builds a Notifications element with the user's basic notifications, skipping entries that
	 * fail to convert.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			StringBuffer returnText=new StringBuffer();
			
			// Read from the configuration tables, not from the results database.
			Vector v=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			
			GL500MNotificationConfigInfo aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MNotificationConfigInfo)v.elementAt(i);
			 		
						StringBuffer str_buff=getXMLNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			return returnText;	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	/**
	 * Lists the session user's "other" notifications for one event source; unlike the other
	 * listers, it builds the XML here and returns a String.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession s)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)s.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// The source is matched as given; a missing parameter passes null to the lookup.
			String source=request.getParameter("source");
			
			StringBuffer returnText=new StringBuffer();
			
			// Only notifications for this source and user are returned.
			Vector v=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			
			GL500MOtherEventsNotificationInfo aux;										
			returnText.append("<Notifications>");			 		
			 
			for(int i=0; i<v.size(); i++)
			{
					try
					{
						aux=(GL500MOtherEventsNotificationInfo)v.elementAt(i);
			 		
						StringBuffer str_buff=getXMLOTHERNotificationConfigInfo(aux);
			 		
						//if necessary make the xml Text
						if(str_buff!=null)
							returnText.append(str_buff);
					}
					catch(Exception e)
					{
						//Do nothing for this case, we do not append the incorrect element
					}	
					
			}
				
			returnText.append("</Notifications>");
				
			// An empty match still gives an empty Notifications element.
			return returnText.toString();	
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Returns one digital input event of the device; a missing event makes the builder throw, and
	 * the reply is null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
						
			GL500MDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
			
			// No owner check is made, since input events belong to the device rather than to a
			// user.
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	
	/**
	 * Returns one digital input notification, but only to its owner; otherwise null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
			// A request without a session throws here, and the reply is null.
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A notification owned by another user is answered with null, the same as a missing
			// one.
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}		
			
	/**
	 * Returns one analog input notification, but only to its owner; otherwise null.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}		
			
			
	/**
	 * Returns one basic notification to its owner, read from the configuration tables.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			// Looked up by device and id, so the id alone cannot reach another device's
			// notification.
			GL500MNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
		    return null;
		}
	}
	
	/**
	 * Returns one "other" notification to its owner, read from the configuration tables.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
						
			GL500MOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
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
	 * Builds one basic NotificationConfig element; contact and schedule fields go in CDATA, ids
	 * and flags do not.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GL500MNotificationConfigInfo notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			// Type is written without CDATA, so a type with markup characters would not be
			// escaped.
			xml_buff.append("<Type>"+notif.type+"</Type>");
			xml_buff.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			// SendSMS and SendMail are the booleans as printed by Java, true or false.
			xml_buff.append("<SendSMS>"+notif.sendsms+"</SendSMS>");			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");			
			xml_buff.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");			
			xml_buff.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");			
			xml_buff.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			// The two event flags come last, after the schedule fields.
			xml_buff.append("<Event1><![CDATA["+notif.event1+"]]></Event1>");	
			xml_buff.append("<Event2><![CDATA["+notif.event2+"]]></Event2>");
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Builds one "other" NotificationConfig element with its source and name in place of the event
	 * flags.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GL500MOtherEventsNotificationInfo notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			// Source and Name are written without CDATA, as given at creation.
			xml_buff.append("<Source>"+notif.source+"</Source>");			
			xml_buff.append("<Name>"+notif.name+"</Name>");			
			xml_buff.append("<IdDevice>"+notif.deviceId+"</IdDevice>");			
			xml_buff.append("<SendSMS>"+notif.sendsms+"</SendSMS>");			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");			
			xml_buff.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");			
			xml_buff.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");			
			xml_buff.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Builds one digital input NotificationConfig element with the event's names and the mail
	 * delivery settings; there are no SMS fields.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GL500MDigitalInputNotificationConfig notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			// EventIdInAllowedTable is the value passed as type when the notification was created.
			xml_buff.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml_buff.append("<DeviceId>"+notif.deviceId+"</DeviceId>");			
			xml_buff.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");			
			xml_buff.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");			
			xml_buff.append("<Category><![CDATA["+notif.category+"]]></Category>");			
			
			// Only mail delivery exists for input notifications, so no phone or operator fields
			// appear.
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Builds one analog input NotificationConfig element with the event's range and category and
	 * the mail delivery settings.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GL500MAnalogInputNotificationConfig notif)
	{		
		try
		{
			StringBuffer xml_buff=new StringBuffer();
			
			xml_buff.append("<NotificationConfig>");
			
			xml_buff.append("<Id>"+notif.notificationId+"</Id>");
			xml_buff.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
			xml_buff.append("<DeviceId>"+notif.deviceId+"</DeviceId>");			
			// The event name, category, input and range come from the notification row, so the
			// client needs no second lookup.
			xml_buff.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
			xml_buff.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
			xml_buff.append("<InputNumber><![CDATA["+notif.input+"]]></InputNumber>");
			xml_buff.append("<MinValue><![CDATA["+notif.minValue+"]]></MinValue>");
			xml_buff.append("<MaxValue><![CDATA["+notif.maxValue+"]]></MaxValue>");			
			
			xml_buff.append("<SendMail>"+notif.sendmail+"</SendMail>");			
			xml_buff.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");			
			xml_buff.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");			
			xml_buff.append("<Days><![CDATA["+notif.days+"]]></Days>");			
			xml_buff.append("<Overnight><![CDATA["+notif.overnight+"]]></Overnight>");			
			xml_buff.append("<AllTime><![CDATA["+notif.allTime+"]]></AllTime>");			
			xml_buff.append("<StartTime><![CDATA["+notif.startTime+"]]></StartTime>");			
			xml_buff.append("<EndTime><![CDATA["+notif.endTime+"]]></EndTime>");	
			
			xml_buff.append("</NotificationConfig>");
			
			return xml_buff;
		}
		catch(java.lang.Exception e)
		{
			return null;
		}
	}
	
	


	/**
	 * Reports the latest exact position newer than the given number of minutes: WAIT when there is
	 * none, and READY with the position when the location type is 0 to 3.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId,int minutes)
	{
		try
		{
			// The 1000L makes the product a long, so a large minute count does not overflow: 10
			// minutes gives now minus 600000 ms.
			long selectedInterval = new Long(System.currentTimeMillis() - (minutes * 60 * 1000L));
			GL500MResultPoint result = null;

			// getLastKnownExactPosition returns null when the results database cannot be reached,
			// so that case also reads WAIT.
			result = getLastKnownExactPosition(deviceId, selectedInterval);

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			// DeviceId is written before the status so the client can match the answer to its
			// request.
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			/* if there is no entry -> WAIT, otherwise READY;
			 * the position itself is only included for LocationType 0 to 3 */

			if (result == null)
				xml.append("<Status>WAIT</Status>");
			else
			{
				xml.append("<Status>READY</Status>");

				// A READY answer with any other location type carries no PositionResult.
				if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// A null latitude or longitude throws here and the whole answer becomes null,
					// not only the position part.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					// Accuracy comes before the cell fields here, while getXMLResultPointInfo
					// writes it after them.
					xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
					xml.append("<MCC><![CDATA[" + result.MCC + "]]></MCC>");
					xml.append("<MNC><![CDATA[" + result.MNC + "]]></MNC>");
					xml.append("<LAC><![CDATA[" + result.LAC + "]]></LAC>");
					xml.append("<CID><![CDATA[" + result.CID + "]]></CID>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					// HasCellPosition is fixed at 0, as in the other position builders.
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

					xml.append("</PositionResult>");
				}
			}

			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Polls for a position newer than compareTime: WAIT until checkIfCurrentPositionIsAvailable
	 * finds one, then READY with the position.
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// compareTime is a millisecond time as text; a missing or non-numeric value throws at
			// parseLong and the reply is null.
			String compareTime = request.getParameter("compareTime");

			GL500MResultPoint result = null;

			// Looks for an exact position first and then for any available one; see
			// checkIfCurrentPositionIsAvailable.
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));

			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");

			/* if there is no entry -> WAIT, otherwise READY;
			 * the position itself is only included for LocationType 0 to 3 */

			if (result == null)
				xml.append("<Status>WAIT</Status>");
			else
			{
				xml.append("<Status>READY</Status>");

				if (result.locationType == 0 || result.locationType == 1 || result.locationType == 2 || result.locationType == 3)
				{
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<MCC><![CDATA[" + result.MCC + "]]></MCC>");
					xml.append("<MNC><![CDATA[" + result.MNC + "]]></MNC>");
					xml.append("<LAC><![CDATA[" + result.LAC + "]]></LAC>");
					xml.append("<CID><![CDATA[" + result.CID + "]]></CID>");
					xml.append("<Accuracy><![CDATA[" + result.accuracy + "]]></Accuracy>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
					// Battery comes before HasCellPosition here, so element order differs slightly
					// from getXMLLastKnownPosition.
					xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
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

					xml.append("</PositionResult>");
				}
			}

			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Builds one zone NotificationConfig element with the zone's name, color and type taken from
	 * its attached zoneInfo.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GL500MZoneNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			// The zone name is written without CDATA, as stored.
			xml.append("<ZoneName>" + notif.zoneInfo.name + "</ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			// ZoneIsRoute and Type both carry zoneInfo.type.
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
			// A null zoneInfo throws before this point and the entry is dropped by the caller.
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");
			xml.append("</NotificationConfig>");

			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Lists the session user's zone notifications for a device as a ZoneNotificationsConfigs
	 * element.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			// A null result from the int overload makes toString throw, and the reply is null.
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Builds ZoneNotificationsConfigs from the user's active zone notifications, skipping entries
	 * that fail to convert.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			GL500MZoneNotificationConfig notif;

			// Only active notifications are listed, so the user's inactive ones do not appear.
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);

			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

			for (int i = 0; i < notifications.size(); i++)
			{
				try
				{
					notif = ((GL500MZoneNotificationConfig) notifications.elementAt(i));

					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

					if (resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception e)
				{

				}
			}

			xml.append("</ZoneNotificationsConfigs>");

			return xml;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns one zone notification only when it belongs to both the given device and the session
	 * user.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			// Zone notifications are found by id alone, so the device is checked separately below.
			GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The device check keeps a notification id from being read through another device.
			if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;

			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);

			return resultXML.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Edits a zone notification and resends the zone's combined arrive and leave settings to the
	 * device; the caller must own the notification on that device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
		try
		{
			boolean result;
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

			int days = Integer.parseInt(request.getParameter("days"));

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

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// Ownership is checked after parsing, so a malformed request fails before any lookup.
			GL500MZoneNotificationConfig ownedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (ownedNotif == null || ownedNotif.deviceId != deviceId || ownedNotif.userId != auxUser.userId)
				return null;

			// Stores the edit, rebuilds the per-zone device config and sends it; false at any step
			// gives an ERROR reply.
			result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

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
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Creates a zone notification for the session user, sends the zone and its settings to the
	 * device, and returns the new id in InsertId.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

			String message = "";
			boolean result = false;
			// InsertId is empty on failure, unlike most replies here, which hold the literal text
			// null.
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

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// Returns the new notification id only when storage, relations and the notification
			// send all succeeded.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

			if (insertedId != null)
			{
				message = "OK";
				result = true;
				// The new id is returned to the client here, unlike the other inserts, which
				// report the text null.
				insertId = insertedId.toString();
			}
			else
			{
				// This message text is returned as it stands.
				message = "Error inserting thread";
				result = false;
			}

			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if (result == true)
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
     * Creates a route notification for the session user, sends the route and its settings to the
     * device, and returns the new id.
     */
    @Override  
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String message = "";
            boolean result = false;
            // InsertId stays empty unless an id comes back.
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

            if (!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime += ":00";
                endTime += ":00";
                if (secondsStartTime >= secondsEndTime)//el rango horario cruza la medianoche
                {
                    overnight = true;
                }
            }

            // Null from insertRouteNotificationConfig means some step failed; the row may already
            // exist even then.
            Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
            if (insertedId != null)
            {
                message = "OK";
                result = true;
                // Concatenating with "" turns the Integer id into text.
                insertId = insertedId+"";
            } else
            {
                message = "Error inserting notification";
                result = false;
            }
            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            } else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();            
        } catch (Exception e) //en caso de que ocurra algún error  
        {
            return null;
        }
    }

    /**
     * Deletes a zone notification owned by the session user on the given device; if it was the
     * last one on its zone, the zone leaves the device too.
     */
    @Override
    public String getXMLDeleteZoneNotification(HttpServletRequest request)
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
            // The notification is looked up by id and then matched against both the device and the
            // user.
            GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);//obtiene la información para la comunicación con el dispositivo

            // False only when the stored row could not be read or deleted; device sends inside do
            // not change the result.
            result = deleteZoneNotification(idNotification);
            if (result)
            {
                // These message texts are returned as they stand.
                message = "Notificacion eliminada";
            } else
            {
                message = "Error eliminando la notificacion";
            }
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append("<OperationResult>true</OperationResult>");
            } else
            {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>"); 
            return xml.toString();            
        } catch (Exception e) //en caso de que ocurra algún error  
        {
            return null;
        } 
    }
       
    /**
     * Reuses the results-database connection when the results layer reports one, otherwise opens a
     * new one with the distribution group's settings.
     */
    public boolean validateAndConnectToResultsDB()
    {
        try
        {    
            // A live connection returns at once, so repeated calls in one request cost a single
            // check.
            if(resultsDB.validateIfIsConnectedToDB())
            {
                return true;
            }
            // Before setDeviceDistributionGroup has run, distributionGroupInfo is null, this line
            // throws, and the method returns false.
            return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
        } catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Formats the time text stored with each queued command.
     */
    DateHandler dateHandler = new DateHandler();
    
    /**
     * Records a transaction's message or messages as commands for the device; urgent ones are also
     * written straight to the commands server.
     */
    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
    {
        try
        {
            // Every command row goes into the results database, so a lost connection stops the
            // send before anything is queued.
            if(!validateAndConnectToResultsDB())
            {
                return false;
            }
            // One timestamp serves every message of the transaction, so multi-part orders share a
            // creation time.
            long now = System.currentTimeMillis();
            String timeTextNow = dateHandler.getTimeText(now, "UTC");
                        
            // The transaction id must be numeric text; otherwise parseLong throws and the send
            // returns false.
            long externalId = Long.parseLong(transactionInfo.transactionId);
            // Multi-part transactions send each message in list order.
            if(transactionInfo.hasMultiple)
            {
                for(int i = 0 ; i < transactionInfo.multipleMessages.size(); i++)
                {
                    String msg = transactionInfo.multipleMessages.get(i);
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    // The first failure stops the loop; messages already queued stay in the
                    // database.
                    if(!sent)
                    {
                        return false;
                    }
                }
                return true;
            }
            // A single-message transaction sends messageInFormat.
            return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
        } catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Non-urgent commands are stored as pending for later delivery; urgent ones are stored as
     * accepted, counted as tried once and written to the socket at once.
     */
    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
    {
        try
        {
            // For a non-urgent command, success means only that the pending row was stored.
            if(!urgent)
            {
                // The row records the transaction id, the command text, the retry flag, a status
                // and the creation time in millis and as text.
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
                if(cmdId == null)
                {
                    return false;
                }
                return true;
            }
            // An urgent command is stored as accepted; a null id fails the unboxing and the send
            // returns false.
            int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
            // The first try is counted here, before the write, so it counts even when the write
            // fails.
            resultsDB.incrementCommandRetries(cmdId, now);
            String retryFlag = "retry=false";
            if(retry == 1)
            {
                retryFlag = "retry=true";
            }
            // Example: command "X" with row id 42 and retry 0 gives "X transactionId=42
            // retry=false"; the id is the command row's, not the TransactionInfo's.
            String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
            return sendMessageNOW(fullMessage);
        } catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Writes one line to the commands server, reconnecting first when the socket is not usable;
     * false when no connection can be made or the write fails.
     */
    public boolean sendMessageNOW(String textoAEnviar)
    {
        try
        {
            // A closed or unconnected socket is replaced here, so a dropped connection is repaired
            // on the next send.
            if(!validateSocketConnection())
            {
                if(!connectToDeviceMessagesServer())
                {
                    return false;
                }
            }
            // write(int) keeps only the low eight bits of each char, so the line goes out one byte
            // per character.
            for(int i=0;i<textoAEnviar.length();i++)
            {
                streamOutput.write(textoAEnviar.charAt(i));
            }
            
            // The newline ends the command, and flush pushes the buffered bytes out at once.
            streamOutput.write('\n');
            streamOutput.flush();
            // Each line is printed to standard output as well as logged.
            System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
            logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
            return true;
        } catch (Exception e)
        {
           logger.error("Exception",e);
           return false;
        }
    }
    
    /**
     * Closes the stream and then the socket, each in its own try, so a failure closing one still
     * lets the other close.
     */
    public void closeConnection()
    {
        try
        {
            try
            {
                // Throws when no connection was ever made and streamOutput is still null; the
                // inner catch ignores it.
                streamOutput.close();
            } catch (Exception e)
            {

            }

            try
            {
                conexionAlTerminal.close();
            } catch (Exception e)
            {

            }
            // A fresh unconnected socket keeps conexionAlTerminal non-null, so
            // validateSocketConnection reports false instead of throwing.
            conexionAlTerminal = new Socket();
        } catch(Exception ex)
        {
            logger.error("Exception",ex);
        }
    }
    
    /**
     * Opens a new connection to the distribution group's commands server, replacing any current
     * one; false on any failure.
     */
    public boolean connectToDeviceMessagesServer()
    {
        try
        {
            logger.debug("ENTRO AL METODO DE CONECTAR");
            try
            {
                // The old stream and socket are closed first so only one connection stays open.
                closeConnection();
                // A missing distribution group throws here and is caught below, which resets the
                // connection and returns false.
                InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);              
                logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                // The connect attempt gives up after 7000 ms.
                conexionAlTerminal.connect(socketAddress, 7000); //espera hasta conectarse máx 7 segundos
                logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
                // Reads on this socket time out after 60000 ms.
                conexionAlTerminal.setSoTimeout(60000);//se establece un timeout  
                // The stream is replaced only after the connect succeeded, so a failed attempt
                // leaves the closed state set by closeConnection.
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;
            } catch (Exception e)
            {
                logger.error("Exception",e);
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
     * Reports whether the socket can take a write, closing it when it is in any unusable state.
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
            // isConnected stays true after a socket is closed, so isClosed is checked as well.
            if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
            {
                logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                closeConnection();
                return false;
            }
            logger.debug("SOCKET ESTA OK");
            return true;
        } catch (Exception e)//si no está conectado
        {
            closeConnection();
            return false;
        }
    }

    /**
     * Stores the panic button config and checks that it can be read back; no order is sent and no
     * flag is set.
     */
    public boolean editPanicButtonAlertProperties(int idDevice)
    {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null)
        {
            return false;
        }
                
        // The stored values are decided by editDevicePanicButtonConfig, since only the device id
        // is given.
        if (!modelDBMethods.editDevicePanicButtonConfig(idDevice))
        {
            return false;
        }

        GL500MPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null)
        {
            return false;
        }
        // True only when the device exists and the config was stored and can be read back.
        return true;
    }

    /**
     * Builds a call configuration message and queues it for the device, with retries allowed;
     * sendOK and sendTime report the outcome.
     */
    public TransactionInfo sendConfigCallRequestToDevice(GL500MCallConfig callConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
            // Reset before sending, so a failed send returns sendOK false and sendTime 0.
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            // Non-urgent with retry 1, so the order is stored as pending instead of being written
            // to the socket.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                // sendTime is taken after the queueing finished, not when the command row was
                // created.
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds and queues the auto-answer message; failures while building return null.
     */
    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GL500MAutoAnswerCallConfig callConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds and queues the tracking message from the tracking config plus the basic config and
     * device info.
     */
    public TransactionInfo sendConfigTrackingRequestToDevice(GL500MTrackingConfig trackingConfig, GL500MDeviceInfo deviceInfo, GL500MConfig config)
    {
        try
        {
            // The builder takes the basic config as well, which is why getXMLEditTrackingConfig
            // loads it.
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds and queues the speed alert message from the changed speed config, the basic config
     * and device info.
     */
    public TransactionInfo sendConfigSpeedRequestToDevice(GL500MSpeedAlertConfig speedAlertConfig, GL500MDeviceInfo deviceInfo, GL500MConfig config)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds and queues the ignition alarm message for the device.
     */
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GL500MIgnitionSensorConfig ignitionAlarmConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds the motor disable message and writes it to the commands server at once instead of
     * queueing it.
     */
    public TransactionInfo sendConfigMotorDisableRequestToDevice(GL500MMotorDisableConfig motorDisableConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            // Urgent sends are stored as accepted and written over the socket, so they depend on
            // the commands server being reachable right now.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);//setting urgent flag to true, and no retry
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Builds and queues the start/stop message for the device.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GL500MStartStopConfig config, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Stores the movement alarm flag and action, flags the device, sends the order and marks it as
     * sent; false at the first failed step.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance)
    {
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
        {
            return false;
        }
        
        // Only the enabled flag and the action are stored; the order is built from the row read
        // back below.
        if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action))
        {
            return false;
        }
        
        GL500MMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
        if(movementAlarmConfig == null)
        {
            return false;
        }
        
        // The need-config flag is set before the send, so a failed send leaves the device marked
        // as needing config.
        if(!dataBaseController.putNeedConfigFlag("sp_cyradex_functions_move_alarm", idDevice))
        {
            return false;
        }
        
        TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);       
        // A null transaction from a builder failure throws here; this method has no catch, and the
        // calling handler answers null.
        if(!notifTransaction.sendOK)
        {
            return false;
        }
        
        // Returns true whether or not the sent flag update succeeded.
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_cyradex_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        return true;
    }

    /**
     * Builds and queues the movement alarm message for the device.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GL500MMoveAlarmConfig movementAlarmConfig, GL500MDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        } catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Fetches the device's result points between two times from the results database; null when it
     * cannot be reached or the query fails.
     */
    public ArrayList<GL500MResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            // ignoreEventsWithoutGPS is passed through to the results query, which decides what it
            // filters.
            return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
        } catch (Exception e)
        {
            return null;
        }
    }

    public String getEventTypeName(int eventType)
    {
        // Always empty, so every EventName element in the position XML is blank.
        return "";
    }

    /**
     * Returns the latest exact position newer than compareTime if there is one, otherwise whatever
     * the results database offers as currently available.
     */
    @Override
    public GL500MResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            // An exact position wins, so a newer approximate point is returned only when no exact
            // one exists.
            GL500MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
            if (result != null)
            {
                return result;
            }

         // The fallback query may also return null, which callers report as WAIT.
         return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        } catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Returns the latest exact position newer than compareTime, or null when the database is
     * unreachable or has none.
     */
    @Override
    public GL500MResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if (!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Converts the most recent exact position to the generic location type; null when none exists.
     */
    @Override
    public GenericLocationInfo getMostRecentGenericLocation(int deviceId)
    {
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if (!validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());

            // A compare time of 0 puts no lower time limit on the search.
            GL500MResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
            // A null result throws here, and the method returns null.
            return result.toGenericLocation();
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Converts every result point in the interval to a generic location; null when the database
     * cannot be reached or any conversion fails.
     */
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }

            // Filled in the order the results query returns the points.
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<>();
            ArrayList<GL500MResultPoint> results = resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++)
            {
                GL500MResultPoint resultPoint = results.get(i);
                // A point that fails to convert makes the whole call return null, unlike the XML
                // listing, which skips it.
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Like getGenericLocationsWithinInterval, but keeps only the event types named in eventTypes;
     * null when no name maps to a code.
     */
    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            // An empty list returns null rather than an empty result.
            if (eventTypes.isEmpty()) {
                return null;
            }
            // Names are turned into numeric event codes by GL500MResultPoint before the query.
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            // Filtering happens in the results query, by the numeric codes.
            ArrayList<GL500MResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                GL500MResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Names with no codes, or whose lookup throws, are skipped one by one. Duplicate codes across
     * names are kept as they are.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
        // Gathers the codes for each name in list order; one name can give several codes.
        try {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            for (int i = 0; i < names.size(); i++) {
                try {
                    // Unknown names give null or throw and add nothing.
                    ArrayList<Integer> aux = GL500MResultPoint.getEventCodes(names.get(i));
                    if (aux != null) {
                        eventIds.addAll(aux);
                    }
                } catch (Exception e) {
                }
            }
            // An empty list means no name matched, which the caller turns into null.
            return eventIds;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the interval's points above the given speed as generic locations.
     */
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, float speed, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            // The speed is passed to the results query as given, with no unit conversion here.
            ArrayList<GL500MResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                GL500MResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Computes the distance travelled in an interval from its positions; the method reported is
     * always "calculated".
     */
    @Override
    public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            // Events without GPS are skipped so only fixed positions add to the distance.
            ArrayList<GenericLocationInfo> locations = getGenericLocationsWithinInterval(deviceId, from, to, true);
            // The distance comes from the shared helper in GenericDeviceWebController; a null list
            // or a failed sum gives null.
            Float odometer = GenericDeviceWebController.getDistanceFromLocationArray(locations);
            if (odometer == null) {
                return null;
            }
            // The device odometer is not read; the distance always comes from the positions.
            String method = "calculated";
            return new GenericOdometerInfo(odometer, method);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the edited notification, recomputes the zone's combined arrive and leave flags,
     * resends the zone and its settings to the device and marks them as sent.
     */
    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,
            String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
        // The notification row is updated before anything else, so it keeps the new values even
        // when a later step fails.
        if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)) {
            return false;
        }
        // Read back to learn the device and zone ids, which the edit call does not return.
        GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if (notif == null) {
            return false;
        }
        // The arrive and leave flags are combined over every notification of this device and zone,
        // not taken from the edited one alone, because the device holds one config per zone.
        boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
        // Each step below returns false on its first failure without undoing earlier database
        // writes, so a failure can leave the stored rows ahead of the device.
        if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
            // Makes sure the device is linked to the zone before its notification config is
            // stored.
            return false;
        }
        // Creates the per-zone device config row on first use;
        // editConfigInDeviceOfZoneNotification then sets its flags.
        if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
            return false;
        }
        // Both steps run so the flags are written whether the row is new or already existed.
        if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
            return false;
        }
        GL500MDeviceInfo deviceBasicInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
        if (deviceBasicInfo == null) {
            return false;
        }
        // Loaded with the second argument true; a null zone makes sendZoneToDevice throw, and this
        // method has no catch.
        GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The result of sendZoneToDevice is ignored; the notification config is sent even if the
        // zone itself was not.
        sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
        // Marks the zone's notification config as needing delivery before it is sent.
        if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
            return false;
        }
        // Sends the combined flags, so the device learns of arrivals or departures when any user's
        // notification asks for them.
        TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
        // A null transaction from sendConfigNotifRequestToDevice throws here; this method has no
        // catch, so the exception reaches the caller.
        if (!notifTransaction.sendOK) {
            return false;
        }
        // The result of the flag update is ignored: the method returns true either way once the
        // transaction was sent.
        if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            return true;
        }
        return true;
    }

    /**
     * sendOK and sendTime are reset first, so a failed send always returns sendOK false and
     * sendTime 0. A null message from the builder throws and yields null.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, GL500MDeviceInfo deviceInfo) {
        // Builds the per-zone arrive and leave message and queues it for the device with retries
        // allowed.
        try {
            TransactionInfo transactionInfo = null;
            // The message needs only the zone id, the two flags and the device id.
            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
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
     * Synchronized so that concurrent inserts do not interleave their per-zone flag computations
     * and device sends. Returns the new notification id, or null at the first failed step.
     */
    public synchronized Integer insertZoneNotificationConfig(int deviceId,
            int zoneId,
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
            int userId) {
        // Creates the notification row, links the device to the zone, stores the per-zone config,
        // sends the zone and its settings, and returns the new id.
        try {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            // The device info is not checked for null; a missing device throws at the send below,
            // which is caught and returns null after the notification row has already been
            // inserted.
            GL500MDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
            // A missing zone stops the insert before any row is written.
            GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
            if (zoneInfo == null) {
                return null;
            }
            String status = "active";
            // The new row is active and owned by userId; a null id means the insert failed.
            Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave,
                    sendsms, sendmail,
                    phoneA, operatorA,
                    phoneB, operatorB,
                    mailA, mailB,
                    days, overnight,
                    allTime, startTime, endTime, userId, status);
            if (notificationId == null) {
                return null;
            }
            // Read back so the zone and device ids come from the stored row.
            GL500MZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            // Links device and zone only if they are not yet linked, so repeated inserts for one
            // zone add no duplicate link.
            if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
                return null;
            }
            // This runs after the insert, so the new notification is counted in the combined
            // arrive and leave flags.
            boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
                return null;
            }
            if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
                return null;
            }
            // The zone send result is not checked; only the notification send below decides the
            // return value.
            sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
            TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
            if (!notifTransaction.sendOK) {
                return null;
            }
            // The flag update has no effect on the result; once the notification was sent, its id
            // is returned.
            if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
            }
            return notificationId;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Marks the zone as needing config, sends it to the device, and records it as sent when the
     * send succeeds.
     */
    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
        // No null check: an unknown device throws at the next line and the exception reaches the
        // caller.
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
        // The need-config flag is set before the send, so a failed send leaves the zone marked for
        // later delivery.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
        // A null transaction from a build failure throws here instead of returning false.
        if (!transactionInfo.sendOK) {
            return false;
        }
        // Status 1 marks the zone as sent, with the send time and transaction id.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Special zones are sent as polygons and all others as circles built from latitude, longitude
     * and radius.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, GL500MDeviceInfo deviceInfo) {
        // Builds a polygon or circle zone message and queues it for the device; null when the
        // builder gives nothing or anything throws.
        try {
            TransactionInfo transactionInfo = null;
            // isSpecialZone picks the polygon message, which carries every vertex instead of a
            // center and radius.
            if (zoneInfo.isSpecialZone) {
                // Rewrite the polygon's separators into the form the message builder takes
                String polygon = zoneInfo.polygon.replace(",", ":");
                // The commas are turned into colons before the spaces become commas; swapping the
                // two replaces would turn every separator into a colon. For example, "1 2,3 4"
                // becomes "1 2:3 4" and then "1,2:3,4".
                polygon = polygon.replace(" ", ",");
                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if (transactionInfo == null) {
                    return null;
                }
            } else {
                // The circle is sent as text; a null latitude, longitude or radius throws and the
                // method returns null.
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if (transactionInfo == null) {
                    return null;
                }
            }
            // Reset before sending, so a failed send returns sendOK false and sendTime 0.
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
     * Removes the zone and its notification settings from the device and drops the related rows.
     */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone) {
        return deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    /**
     * Removes the route and its notification settings from the device and drops the related rows.
     */
    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) {
        return deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }

    /**
     * Database rows are removed before the device is told, so the database reflects the deletion
     * even when the sends fail. Status 5 is recorded for the zone however the delete send turned
     * out.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
        // An unknown device returns false before any row is deleted.
        GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) {
            return false;
        }
        // Called with the same arguments as the other zone lookups; its result is not kept here.
        appManager.devicesAdministration.getZoneInfo(idZone, true);
        // Every notification for this device and zone is removed, whoever owns it.
        modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        // Drops the device-zone link kept by dataBaseController, which
        // insertDeviceZoneRelationIfNotExists created.
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        // The notification delete goes out before the zone delete.
        deleteZoneNotificationFromDevice(idZone, deviceInfo);
        TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        // A null transaction from sendDeleteZoneRequestToDevice throws here, and this method has
        // no catch.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Sends the delete order for a zone's notification settings and records status 5 when it goes
     * out; false otherwise.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
            TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            // A failed send records nothing, so the stored status stays as it was.
            if (!transactionInfo.sendOK) {
                return false;
            }
            // Status 5 is the value these delete paths record for a removed item.
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Builds the delete message for a zone's notification settings and queues it; null when the
     * builder gives nothing.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            // A null message is checked here, unlike in sendDeleteZoneRequestToDevice.
            if (transactionInfo == null) {
                return null;
            }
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
     * Builds the delete message for a zone and queues it for the device with retries allowed.
     */
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, GL500MDeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;
            // A null message throws at the next line and the method returns null.
            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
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
     * Deletes one zone notification; when no notification on that zone is left for the device, the
     * zone is removed from the device too.
     */
    public boolean deleteZoneNotification(int notificationId) {
        try {
            GL500MZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // The notification is read before it is deleted because its device and zone ids are
            // needed afterwards. A missing notification throws and returns false.
            if (!modelDBMethods.deleteZoneNotification(notificationId)) {
                return false;
            }
            // The device info is needed only if the zone turns out to be unused.
            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
            // Counted after the delete, so an empty result means the deleted notification was the
            // zone's last.
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
            // Last notification on this zone: remove the zone from the device as well
            if (notifications.size() == 0) {
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                // This also repeats the two relation deletes above and sends the delete orders to
                // the device.
                deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Synchronized so that a full resend of zones does not interleave with another resend for the
     * same controller. A failure on one zone is logged and the loop goes on to the next.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
        // Resends every zone the device uses, for example to restore the device's zone list.
        try {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
            for (int i = 0; i < zonesIds.size(); i++) {
                try {
                    // Ids are stored as Integer objects and unboxed here.
                    int idZone = (Integer) zonesIds.elementAt(i);
                    GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
                    // Each zone is marked and sent on its own; its success is not checked here.
                    sendZoneToDevice(zoneInfo, idDevice);
                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * For each zone, the arrive and leave flags are combined over all of its notifications before
     * sending. The status becomes 1 only for sends that succeeded.
     */
    public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
        // Resends every zone's combined arrive and leave settings to the device, one zone at a
        // time.
        try {
            Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            GL500MDeviceInfo deviceInfo = modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(idDevice);
            for (int i = 0; i < zonesIds.size(); i++) {
                try {
                    int idZone = (Integer) zonesIds.elementAt(i);
                    // The flags combine all notifications on the zone for this device, as in
                    // editZoneNotificationConfig.
                    boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
                    TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
                    // A failed send leaves that zone's status unchanged and the loop goes on.
                    if (notifTransaction.sendOK) {
                        modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                    }
                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Asks the device for its position with an urgent, no-retry send written straight to the
     * commands server.
     */
    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
        try {
            // Only the device id is needed to build the position request.
            TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0L;
            // Unlike the zone and notification sends, which pass false and 1, this send passes
            // true and 0 to sendTransactionToDevice.
            boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, true, 0);
            if (sent) {
                transactionInfo.sendOK = true;
                // Send time is backdated by 40 seconds
                transactionInfo.sendTime = System.currentTimeMillis() - (40 * 1000);
            }
            return transactionInfo;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Values go inside CDATA sections, so characters like < and & need no escaping, but a value
     * that contains "]]>" would end the section early. Null fields are written as the text "null".
     */
    public StringBuffer makeDistanceNotificationConfigXML(GL500MDistanceNotificationConfig notif) {
        // Builds one distance Notification element; a null alertDistance throws and the entry is
        // left out.
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<Notification>");
            // Every value here, ids included, goes in CDATA.
            xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
            xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
            xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
            xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
            // The alert distance is divided by 1000 here; for example, a stored 2500 is written as
            // 2.5.
            xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue() / 1000.0) + "]]></AlertDistance>");
            // zeroDate is written as stored, with no time-zone formatting.
            xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
            xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
            xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
            xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
            xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
            xml.append("<AlertToShow><![CDATA[" + notif.alertToShow + "]]></AlertToShow>");
            xml.append("<UnitsToShow><![CDATA[" + notif.unitsToShow + "]]></UnitsToShow>");
            xml.append("</Notification>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }


	/**
	 * Lists the session user's distance notifications of one type for a device.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			// A null list from the int overload makes toString throw, and the reply is null.
			return getXMLAllDistanceNotificationsConfig(deviceId,auxUser.userId,type).toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Builds a Notifications element with the user's active distance notifications of the given
	 * type, skipping entries that fail to convert.
	 */
	public  StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
		try{
			StringBuffer xml = new StringBuffer();
			// The type string filters the rows; getXMLGetAllNotifs passes "PARTIAL" and "TOTAL".
			Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId,type,userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++){
				try{
					GL500MDistanceNotificationConfig notif=(GL500MDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null) xml.append(resultXML);				
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;}
		catch(Exception e){return null;}
	}
	
	/**
	 * Returns one distance notification, but only to its owner; otherwise null.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
		try{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Looked up by device and id, so an id on another device does not match.
			GL500MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif==null || notif.userId!=auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Converts a distance in mi, m, km or yd to meters; any other unit, or null, gives null.
	 */
	public Float getDistanceInMeters(float value,String unitsToShow){
		try{
			// Example: 2 mi gives 2 * 1609.344 = 3218.688 m.
			if (unitsToShow.equals("mi")){
				Double valueInMeters=value*1609.344;
				return valueInMeters.floatValue();
			}
			else if (unitsToShow.equals("m")) return value;
			else if (unitsToShow.equals("km")){
				// Example: 2.5 km gives 2500 m, which makeDistanceNotificationConfigXML shows as
				// 2.5 again.
				Double valueInMeters=value*1000.0;
				return valueInMeters.floatValue();				
			}
			else if (unitsToShow.equals("yd")){
				// Example: 100 yd gives 91.44 m.
				Double valueInMeters=value*0.9144;
				return valueInMeters.floatValue();				
			}
			else return null;
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Creates a distance notification whose alert distance is entered with a unit and stored in
	 * meters; the partial distance starts at 0.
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
			// Expects "value-unit", for example "2.5-km"; without a hyphen the index access throws
			// and the reply is null.
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit gives null here, and that null is passed on to the insert.
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			// time is stored as given, with no parsing here.
			String time=request.getParameter("time");
			// Counting starts from 0, measured from the start time below.
			Float partialDistance=new Float(0.0f);
			boolean sentMail=false;
			// The start time is now; the reach time stays 0 until the distance is reached.
			long startTimeMillis=System.currentTimeMillis();
			// A reach time of 0 means not yet reached.
			long reachTimeMillis=0;
			String status="active";
			// Besides the meters value, the entered number and unit are stored so the form can
			// show them again.
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (resultId!=null) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			// The new id is not reported back; InsertId carries the text null.
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (resultId!=null) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}
	}

	/**
	 * Edits a distance notification's name, mails and alert distance, but only for its owner; the
	 * mail-sent flag is cleared.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL500MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			// A notification owned by someone else ends the request with null before anything is
			// parsed or written.
			if (notif==null || notif.userId!=auxUser.userId) return null;
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			// Cleared on every edit, so a new alert distance can send mail again.
			boolean sentMail=false;
			// The partial distance and start time are not touched;
			// getXMLDeleteResetPartialDistanceNotification resets those.
			boolean result=modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();			
		}
		catch(Exception e){logger.error("Exception",e);return null;}		
	}
	
	
	/**
	 * Deletes a distance notification after confirming that it belongs to the session user.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL500MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			if (notif==null || notif.userId!=auxUser.userId) return null;
			// Deleted by notification id alone, after the device and owner were checked.
			boolean result=modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}			
	}
	
	
	/**
	 * Restarts a distance notification's partial count from now, for its owner only.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GL500MDistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId,notificationId);
			if (notif==null || notif.userId!=auxUser.userId) return null;
			// time is passed to the reset as given.
			String time=request.getParameter("time");
			// The current time becomes the new start, so the partial distance is counted from this
			// moment.
			boolean result=modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,System.currentTimeMillis());
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result) message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if (result) xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();					
		}
		catch(Exception e){logger.error("Exception",e);return null;}			
	}
	
	
	//****************RUTAS********************************
	
	  @Override
	  public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	  {
	    // No null check: an unknown device throws at the next line and the exception reaches the
	    // caller.
	    GL500MDeviceInfo deviceInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	    // The route is marked as needing config before the send, so a failed send leaves it
	    // marked.
	    modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
	    TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
	    logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
	    // A null transaction from a build failure throws at the debug line above, before this
	    // check.
	    if (transactionInfo.sendOK==false) return false;
	    else modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
	    return true;
	  }
	  
	  /**
	   * Builds a route message from the route's line and width and queues it for the device; null
	   * when the builder gives nothing or anything throws.
	   */
	  public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,GL500MDeviceInfo deviceInfo){
	    try{
	      TransactionInfo transactionInfo=null;
	      // Same separator rewrite as for polygon zones: commas become colons first, then spaces
	      // become commas.
	      String line=routeInfo.lineCoordinates.replace(",",":");
	      line=line.replace(" ",",");
	      // The route width is passed as stored.
	      transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo,routeInfo.routeId,line,routeInfo.width);
	      if (transactionInfo==null) return null;
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
	      if (sent==true){
	        transactionInfo.sendOK=true;
	        transactionInfo.sendTime=System.currentTimeMillis();
	      }
	      return transactionInfo;
	        }catch(Exception e){logger.error("Exception",e);return null;}
	        }
	  
	  /**
	   * Creates a route notification, links device and route, stores the per-route config, sends
	   * the route and its settings, and returns the new id; the steps follow
	   * insertZoneNotificationConfig, but this method is not synchronized.
	   */
	  public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA, int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
	  {
	    try
	    {
	      logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
	      // Not checked for null; an unknown device throws at the route send below, and null is
	      // returned after the row was already inserted.
	      GL500MDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	      GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId,true);
	      if (routeInfo==null) return null;
	      String status="active";
	      Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
	      if (notificationId==null) return null;
	      GL500MRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
	      logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	      // Links device and route only when they are not yet linked.
	      boolean result=dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId,routeId);
	      
	      if (result==false)
	        return null;
	    
	      // Read after the insert, so the new notification counts toward the combined arrive and
	      // leave flags.
	      boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
	      boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
	      result=modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent);
	      
	      if (result==false)
	        return null;
	      
	      result=modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent);
	      
	      if (result==false) return null;
	      
	      // The route send result is not checked; only the notification send below decides the
	      // return value.
	      sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
	      TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,leaveEvent,deviceBasicInfo);
	      
	      if (notifTransaction.sendOK==false)
	        return null;
	      
	      // Status 1 marks the route's notification config as sent.
	      result=modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId);
	      
	      // Both branches return the new id, so the flag update does not change the result.
	      if (result==false) return notificationId;
	      else return notificationId;	      
	    }
	    catch(Exception e){
	      return null;
	    }
	  }
	  
	  /**
	   * Builds the per-route arrive and leave message and queues it for the device with retries
	   * allowed.
	   */
	  public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,GL500MDeviceInfo deviceInfo){
	    try{
	      TransactionInfo transactionInfo=null;
	      // A null message throws at the next line and the method returns null.
	      transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId,arrive,leave,deviceInfo.idDevice);
	      transactionInfo.sendOK=false;
	      transactionInfo.sendTime=0;
	      boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
	      if (sent==true){
	        transactionInfo.sendOK=true;
	        transactionInfo.sendTime=System.currentTimeMillis();
	      }
	       return transactionInfo;
	      }catch(Exception e){logger.error("Exception",e);return null;
	     }
	  }
	  
	  /**
	   * Edits a route notification and resends the route's combined settings; the notification
	   * must belong to the session user on the given device.
	   */
	  @Override
	  public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	  {
	    try
	    {
	      String message="";
	      String insertId="null";
	      // The defaults here are overwritten below; they only give each variable a value before
	      // the try reads the request.
	      int notificationId=0;
	      boolean arrive=false;
	      boolean leave=false;
	      boolean sendsms=false;
	      boolean sendmail=false;
	      int operatorA=0;
	      int operatorB=0;
	      String phoneA="";
	      String phoneB="";
	      String mailA="";
	      String mailB="";
	      String startTime="";
	      String endTime="";
	      boolean allTime=false;
	      boolean overnight=false;
	      int days=0;
	      String[] splittedStartTime=null;
	      String[] splittedEndTime=null;
	      int secondsStartTime=0;
	      int secondsEndTime=0;
	      
	      int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	      notificationId=Integer.parseInt(request.getParameter("notificationId"));
	      GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	      GL500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
	      // The owner check comes before the rest of the parameters are parsed.
	      if (notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
	      arrive=Boolean.parseBoolean(request.getParameter("arrive"));
	      leave=Boolean.parseBoolean(request.getParameter("leave"));
	      sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
	      sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
	      operatorA=Integer.parseInt(request.getParameter("operatorA"));
	      operatorB=Integer.parseInt(request.getParameter("operatorB"));
	      phoneA=request.getParameter("phoneA");
	      phoneB=request.getParameter("phoneB");
	      mailA=request.getParameter("mailA");
	      mailB=request.getParameter("mailB");
	      allTime=Boolean.parseBoolean(request.getParameter("allTime"));
	      overnight=false;
	      startTime="00:00:00";
	      endTime="23:59:59";
	      days=Integer.parseInt(request.getParameter("days"));
	      // With allTime true, the whole-day window set above is kept.
	      if (allTime==false)
	      {
	        startTime=request.getParameter("startTime");
	        endTime=request.getParameter("endTime");
	        splittedStartTime=startTime.split(":");
	        splittedEndTime=endTime.split(":");
	        secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
	        secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
	        startTime=startTime+":00";
	        endTime=endTime+":00";
	        if (secondsStartTime>=secondsEndTime) overnight=true;
	      }
	      // Stores the edit and resends the route and its settings; false at any step gives an
	      // ERROR reply.
	      boolean result=editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
	     

	      StringBuffer xml = new StringBuffer("<AdminResult>");
	      if (result) message="OK";
	      else message="ERROR";
	      xml.append("<Message>"+message+"</Message>");
	      xml.append("<InsertId>"+insertId+"</InsertId>");
	      if (result) xml.append("<OperationResult>true</OperationResult>");
	      else xml.append("<OperationResult>false</OperationResult>");
	      xml.append("</AdminResult>");
	      return xml.toString();
	    }
	    catch(Exception e){logger.error("Exception",e);return null;}
	  }
	  
	  /**
	   * Stores the edited notification, recomputes the route's combined flags, resends the route
	   * and its settings, and marks them as sent.
	   */
	  public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB){
	    
	    // The notification row keeps the new values even when a later step fails.
	    boolean result=modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime);
	    
	    if (result==false) return false;
	  
	    GL500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    // The flags combine every notification on this route for the device.
	    boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
	    boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
	    if (notif==null) return false;
	    
	    result=dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId,notif.routeId);
	    if (result==false)
	      return false;
	    result=modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent,leaveEvent);
	    if (result==false)
	      return false;
	    result=modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent);
	    if (result==false)
	      return false;
	    GL500MDeviceInfo deviceBasicInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
	    if (deviceBasicInfo==null)
	      return false;
	    GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
	    // The route send result is not checked; its need-config flag covers a failed send.
	    sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
	    // Set after the route send, before the notification send.
	    result=modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice);
	    if (result==false)
	      return false;
	    TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent,deviceBasicInfo);
	    if (notifTransaction.sendOK==false)
	      return false;
	    // Both branches return true, so the flag update does not change the result.
	    result=modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,notif.routeId,1,notifTransaction.sendTime,notifTransaction.transactionId);
	    if (result==false)
	      return true;
	    else
	      return true;
	  }
	  
	  /**
	   * Deletes a route notification owned by the session user on the given device; if it was the
	   * last one on its route, the route leaves the device too.
	   */
	  @Override
	  public String getXMLDeleteRouteNotification(HttpServletRequest request)
	  {
	    try
	    {
	      String message="";
	      String insertId="null";
	      boolean result=false;
	      int idNotification=0;
	      int deviceId=0;

	      StringBuffer xml=new StringBuffer("<AdminResult>");
	      idNotification=Integer.parseInt(request.getParameter("notificationId"));
	      deviceId=Integer.parseInt(request.getParameter("deviceId"));
	      GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	      GL500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(idNotification);
	      if (notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
	      modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
	      // False only when the stored row could not be read or deleted.
	      result=deleteRouteNotification(idNotification);
	      if (result) message="Notificacion eliminada";
	      else message="Error eliminando la notificacion";
	      xml.append("<Message>"+message+"</Message>");
	      xml.append("<InsertId>"+insertId+"</InsertId>");
	      if (result) xml.append("<OperationResult>true</OperationResult>");
	      else xml.append("<OperationResult>false</OperationResult>");
	      xml.append("</AdminResult>");
	      return xml.toString();
	    }
	    catch(Exception e){return null;}
	  }	
 


	/**
	 * Deletes one route notification and, when none is left on that route for the device, removes
	 * the route from the device as well.
	 */
	public boolean deleteRouteNotification(int notificationId){
		try{

			// Read before the delete so the device and route ids are still known afterwards; a
			// missing notification throws and returns false.
			GL500MRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteRouteNotification(notificationId))
			{
				return false;
			}

			GL500MDeviceInfo deviceInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(notif.deviceId);
			// Counted after the delete, so an empty vector means the deleted notification was the
			// route's last.
			Vector<Integer> notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if(notifications.size()==0){
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				// This also repeats the two relation deletes above and sends the delete orders.
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Deletes the route's notification rows and links, then tells the device to drop the
	 * notification settings and the route; status 5 is recorded for the route.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId){
		GL500MDeviceInfo deviceInfo=modelDBMethods.getGL500MDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null){
			return false;
		}

		// Called with the same arguments as the other route lookups; its result is not kept here.
		appManager.devicesAdministration.getRouteInfo(routeId, true);

		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		// The notification delete goes out before the route delete.
		deleteRouteNotificationFromDevice(routeId, deviceInfo);

		// A null transaction throws at the next line, and this method has no catch.
		TransactionInfo transactionInfo=sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		// Status 5 is recorded whether or not the delete send succeeded.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	/**
	 * Sends the delete order for a route's notification settings and records status 5 when it goes
	 * out; false otherwise.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GL500MDeviceInfo deviceInfo){

		try{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);

			if(transactionInfo==null){
				return false;
			}

			if(!transactionInfo.sendOK){
				return false;
			}

			// A failed send records nothing, so the stored status stays as it was.
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

			return true;
		}catch(Exception e){
			logger.error("Exception",e);
			return false;
		}

	}

	/**
	 * Builds the delete message for a route's notification settings and queues it; null when the
	 * builder gives nothing.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GL500MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;

			transactionInfo=messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo==null){
				return null;
			}

			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}

	}

	/**
	 * Builds the delete message for a route and queues it; a null message throws and the method
	 * returns null.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GL500MDeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Lists the session user's route notifications for a device as a RouteNotificationsConfigs
	 * element.
	 */
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session){

		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		} catch (Exception e) {

			return null;
		}

	}
	/**
	 * Builds RouteNotificationsConfigs from the user's active route notifications, skipping
	 * entries that fail to convert.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId){
		try {
			// Only active notifications are listed.
			Vector<GL500MRouteNotificationConfig> notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0; i < notifications.size(); i++){
				try {
					GL500MRouteNotificationConfig notif = notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!= null){
						xml.append(resultXML);
					}
				} catch (Exception e) {
				}
			}

			xml.append("</RouteNotificationsConfigs>");

			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds one RouteNotificationConfig element; the route name and color are taken from the
	 * attached routeInfo.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GL500MRouteNotificationConfig notif){

		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<RouteNotificationConfig>");
			// Ids are written without CDATA; contact and schedule fields below use it.
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
			// The route name is written without CDATA, as stored.
			xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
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
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one route notification only when it belongs to both the given device and the session
	 * user.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request){
		try {
			// the notification must belong to the given device
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GL500MRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A notification that is missing, on another device or owned by someone else all give
			// the same null reply.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) {
				return null;
			}

			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			return resultXML.toString();
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Wraps the int overload; a null result makes toString throw, and the reply is null.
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
	 * Upper bound, in milliseconds, on the age of a keepalive that still reports OK.
	 */
	long maxAllowedKeepalive = 43800000L;

	/**
	 * Reports the device's last keepalive time, its text form in the device's time zone, its age
	 * in milliseconds, and OK or FAIL.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice) {
		try {
			if(!validateAndConnectToResultsDB())
				return null;
			long now = System.currentTimeMillis();

			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// The results layer returns a millisecond time; 0 or below is treated as no keepalive.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";
			// Computed even when there is no keepalive, in which case it equals the current time
			// in millis.
			long timeDifference = now - lastKeepAlive;
			// With no keepalive, the text stays empty and the status stays FAIL.
			if (lastKeepAlive > 0) {
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				// The comparison is strict, so a keepalive exactly maxAllowedKeepalive old reports
				// FAIL.
				if (timeDifference < maxAllowedKeepalive) {
					status = "OK";
				}
			}
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the four keepalive values in CDATA inside a LastKeepAlive element.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString,
			String status, long timeDifference) {
		try {
			StringBuffer xml = new StringBuffer("<LastKeepAlive>");
			xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
			xml.append("<Status><![CDATA[" + status + "]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+timeDifference+"]]></TimeDifferenceFromNow>");
			xml.append("</LastKeepAlive>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds one Service element with the id, name and description in CDATA.
	 */
	public StringBuffer makeServiceXML(GL500MService service){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");
			xml.append("</Service>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the device's allowed services as a Services element; the session is not used.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session){
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllowedServices(deviceId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a Services element from the device's allowed services, skipping entries that fail to
	 * convert.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId){
		try {
			// The list is read from the configuration tables, so the results database is not
			// needed.
			Vector<GL500MService> allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0; i < allowedServices.size(); i++){
				try {
					GL500MService service = allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null){
						xml.append(resultXML);
					}
				} catch (Exception e) {
				}
			}
			xml.append("</Services>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}



	/**
	 * Builds one FuelRead element with the reading, its fuel level values, its position and the
	 * change since the previous reading.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GL500MAnalogFuel fuelRead){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<FuelRead>");
			xml.append("<DeviceId>" + fuelRead.deviceId + "</DeviceId>");
			// The time is written as millis, with no time-zone formatting.
			xml.append("<TimeDateMillis><![CDATA[" + fuelRead.timeDateMillis + "]]></TimeDateMillis>");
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
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * Returns the latest fuel reading from the last three days, or null when there is none or the
	 * database cannot be reached.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request){
		try {
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			// The product 259200000 fits in an int, so no long literal is needed.
			long minTime = System.currentTimeMillis() - 3*24*60*60*1000; // 3 dias

			// A null result is returned as null, not as an empty element.
			GL500MAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
			if(analogFuelRead==null){
				return null;
			}
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Lists the fuel readings from the last interval minutes; an interval of 60 covers the past
	 * hour.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request){

		try {
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Parsed as an int and widened, so only whole minutes are accepted.
			long interval = Integer.parseInt(request.getParameter("interval"));

			long to = System.currentTimeMillis();
			// 1000L makes the product a long, so large intervals do not overflow.
			long from = to - (interval*60*1000L);

			// A failure in makeXMLAnalogFuelRead drops only that reading; other exceptions end the
			// whole reply with null.
			Vector<GL500MAnalogFuel> reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i < reads.size(); i++){
				GL500MAnalogFuel read = reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux!=null){
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}


	/**
	 * Lists the fuel alerts from the last interval minutes, in the same FuelReads layout as the
	 * readings.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request){

		try {
			if(!validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			long interval = Integer.parseInt(request.getParameter("interval"));

			long to = System.currentTimeMillis();
			long from = to - (interval*60*1000L);

			// Only the query differs from getXMLFuelReadsWithinInterval; the entries have the same
			// type.
			Vector<GL500MAnalogFuel> reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
			// The root element is FuelReads here too, so clients read both answers the same way.
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i < reads.size(); i++){
				GL500MAnalogFuel read = reads.elementAt(i);
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux!=null){
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");

			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Lists the special reports set up for this customer and device model; null on any failure.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId){
		try {
			// Customer and model both select the reports, so two devices of one customer can see
			// different lists.
			Vector<SpecialReport> specialReports=appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a SpecialReports element, skipping reports that fail to convert; an empty vector
	 * gives an empty element.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector<SpecialReport> specialReports){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0; i < specialReports.size(); i++){
				try {
					SpecialReport report = specialReports.elementAt(i);
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML != null){
						xml.append(resultXML);
					}
				} catch (Exception e) {

				}
			}
			xml.append("</SpecialReports>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds one SpecialReport element; the unique and display names go in CDATA.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report){
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			// Description is written without CDATA, as stored.
			xml.append("<Description>"+report.description+"</Description>");
			xml.append("</SpecialReport>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creates a zone notification for a given user and device without a request or session, using
	 * mail delivery only and the usual window rules.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days){
		// The times arrive as "HH:mm" arguments and are checked for crossing midnight, as in the
		// request handlers.
		try {
			String message = "";
			boolean result = false;
			String insertId="";

			//Seteo parametros por defecto
			boolean sendmail=true;
			// SMS is off and both phones are empty, so the operators are stored as 0.
			boolean sendsms=false;
			int operatorA=0;
			int operatorB=0;
			String phoneA="";
			String phoneB="";


			boolean overnight=false;

			// Example: "20:00" to "07:00" gives 72000 >= 25200, so the window is overnight.
			if(!allTime){
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=(Integer.parseInt(splittedStartTime[0]))*3600+(Integer.parseInt(splittedStartTime[1]))*60;
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0]))*3600+(Integer.parseInt(splittedEndTime[1]))*60;



				startTime=startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}
			}
			else{
				// With allTime true, any given times are replaced by the whole-day window.
				startTime="00:00:00";
				endTime="23:59:59";
			}



			// Same insert and device send as a single zone notification; a null id means some step
			// failed.
			Integer insertedId=insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);


			if(insertedId!=null){
				// This success text is returned as it stands.
				message = "OK Zona ingresada correctamente";
				result = true;

				// The new id goes into InsertId, as in getXMLInfoStoreNewZoneNotification.
				insertId=insertedId.toString();
			} else {
				message = "Error";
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
		} catch (Exception e) {
			return null;
		}
	}


}
