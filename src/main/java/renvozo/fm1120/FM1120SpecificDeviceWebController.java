/*
 * Answers web and API requests for one tracker model by reading and changing its stored settings,
 * notifications, zones and routes, and by queuing configuration commands for the device.
 * editDeviceParameter and getConfig dispatch on the numeric specificAction parameter to handlers
 * that parse request parameters, work through modelDBMethods and resultsDB, and reply with XML
 * text, or null on failure. Device edits share one order: store, reload, raise a need-config flag,
 * build a message with messageBuilder, queue it with sendTransactionToDevice, then record status 1
 * with send time and transaction id. Results-database and socket use both need
 * setDeviceDistributionGroup to have run first.
 */
package renvozo.fm1120;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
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
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * One instance holds a single results-database handle, one command socket and its output stream,
 * so every call on the instance shares that state. Only insertZoneNotificationConfig and the two
 * bulk zone resend methods are synchronized; the other methods take no lock on these fields.
 */
public class FM1120SpecificDeviceWebController extends GenericDeviceWebController{


	
	/**
	 * Configuration database controller given to the constructor. It is used directly for
	 * need-config flags, send status, device-zone and device-route relations, SIM card lookups and
	 * cell lookups, while user info, privileges and device basic info come through
	 * appManager.dataBaseController.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds every outgoing command as a TransactionInfo. Each send helper below takes its result,
	 * resets sendOK to false and sendTime to 0, and fills them in only after
	 * sendTransactionToDevice reports success.
	 */
	FM1120SpecificMessageBuilder messageBuilder;
	/**
	 * Gives access to user info and privileges, zone and route geometry through
	 * devicesAdministration, event reminders, and the server name handed to messageBuilder in the
	 * constructor.
	 */
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(FM1120SpecificDeviceWebController.class);

	
	/**
	 * Wires the helpers once per controller. No database connection is opened here: the results
	 * database is connected lazily by validateAndConnectToResultsDB, and the command socket by
	 * sendMessageNOW when an urgent command needs it.
	 */
	public FM1120SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController) {



		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB = new FM1120DBMethods_Results();
		this.modelDBMethods = new FM1120DBMethods(dataBaseController);
		// messageBuilder is given modelDBMethods, so this line has to follow its assignment; with
		// the two lines in the reverse order it would receive null and every message build would
		// lack database access.
		this.messageBuilder = new FM1120SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
		
	}
	
	/**
	 * Model-specific configuration database access. It is public, and the insert paths reach the
	 * same object through messageBuilder.modelDBMethods as well as through this field.
	 */
	public FM1120DBMethods modelDBMethods;	
	/**
	 * Results and command-log database. Every method that reads or writes it first calls
	 * validateAndConnectToResultsDB, which connects it with the distribution group's URL, user and
	 * password when it is not already connected.
	 */
	public FM1120DBMethods_Results resultsDB;
	/**
	 * Starts as an unconnected socket, so validateSocketConnection reports false and the first
	 * urgent send connects. closeConnection always puts a fresh unconnected socket back, which
	 * keeps this field non-null after construction.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until connectToDeviceMessagesServer wraps the socket's output. closeConnection
	 * closes it but leaves the closed stream in the field; the next connect replaces it before
	 * anything is written.
	 */
	public BufferedOutputStream streamOutput =
		null;

	/**
	 * Set by setDeviceDistributionGroup and read for the results database URL, user and password
	 * and for the command server address and port. While it is null, every connection attempt
	 * throws inside its try and returns false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	/**
	 * Looks up the distribution group named by the device's messageDistributor. Any exception is
	 * swallowed and the previous value is kept, so a failed lookup shows up later only as failed
	 * database and socket connections.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo devInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(
					devInfo.messageDistributor
					);
		}catch(Exception e){}
	}

	
	// Dispatches an edit request according to its "specificAction" code
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int idDevice) {
		// Stays 0 only until the parse; a missing or non-numeric specificAction parameter throws
		// and the catch returns null, the same reply as an unknown code.
		int specificAction = 0;
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
		
			// Codes fall in groups: 1 to 70 edit device settings, 100 to 105 insert notifications,
			// 109 to 115 update them, 119 to 127 delete them, and 140 sets a digital output. Each
			// handler builds its own complete XML, so this method adds nothing around it and
			// returns it unchanged.
			switch (specificAction) {
				case 1: {
					return getXMLEditIgnitionAlarmConfig(request);
				}

				case 2: {
					return getXMLEditMotorDisableConfig(request,session);
				}

				case 10: {
					return getXMLEditMovementAlarmConfig(request);
				}

				case 20: {
					return getXMLEditPanicButtonAlarmConfig(request);
				}

				case 30: {
					return getXMLEditLongStopEventConfig(request);
				}

				case 40: {
					return getXMLEditCallConfig(request);
				}

				case 45: {
					return getXMLEditAutoAnswerCallConfig(request);
				}

				case 50: {
					return getXMLEditTrackingConfig(request);
				}

				case 60: {
					return getXMLEditSpeedAlertConfig(request);
				}


				case 70: {
					return getXMLEditDistanceMeterConfig(request);
				}
				case 100: {
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);

				}
				case 101: {
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				}

				case 103: {
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				}
				case 102: {
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				}

				case 105: {
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				}
				/********** UPDATE **************/
				
				
				case 109: {
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				}			
				case 110: {
					return getXMLEditDeviceEventNotificationConfig(request);
				}

				case 111: {
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				}

				case 112: {
					return getXMLEditDeviceDigitalInputEvent(request);
				}




				case 113: {
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				}

				case 115:{
					return getXMLEditDistanceEventNotificationConfig(request);
				}

				/*****delete*****/
				case 119:{
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				}

				case 120: {
					return getXMLDeleteDeviceEventNotificationConfig(request);
				}

				case 121: {
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				}

				case 123: {
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				}

				case 125: {
					return getXMLDeleteDistanceNotificationConfig(request);
				}


				case 127:{
					return getXMLDeleteResetPartialDistanceNotification(request);
				}


				/********************* DIGITAL OUTPUTS *******************************/
				case 140:{
					return getXMLEditDigitalOutputConfig(request);
				}

			}

			// Codes with no case, such as 3, 104 or 126, end here and look the same to the caller
			// as a request that failed.
			return null;

		}catch (Exception e){
			return null;
		}finally{
		}
	}

	/**
	 * Closes the command socket and then disconnects the results database. A failure in either
	 * step is swallowed, so the call never throws; the next use of either goes through the same
	 * connect checks again.
	 */
	@Override
	public void releaseResources() {
		try{
			closeConnection();
			resultsDB.desconectar();
		}catch(Exception e){}
	}

	// Dispatches a configuration query according to its "specificAction" code
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int idDevice) {
		
		// Like editDeviceParameter, any parse failure, handler exception or unknown code ends as a
		// null reply.
		int specificAction = 0;
		
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
		
			// The code numbers are not shared with editDeviceParameter: here 50 reads the speed
			// alert and 60 the tracking config, the reverse of the edit side, and 30 is answered
			// from the start-stop config.
			switch (specificAction) {
				case 0: {
					return getXMLGetAllDeviceConfig(request, session);
				}

				case 1: {
					return getXMLGetIgnitionAlarmConfig(request);
				}

				case 2: {
					return getXMLGetMotorDisableConfig(request);
				}

				case 3: {
					return getXMLGetIgnitionCommandsHistory(request);
				}

				case 4: {
					return getXMLGetLastKeepalive(request);
				}

				case 5: {
					return getXMLGetAllNotifs(request, session);
				}

				case 10: {
					return getXMLGetMovementAlarmConfig(request);
				}

				case 12: { 
					return getXMLGetConnectionHealthHistory(request);

				}  
				case 20: {
					// Code 20 has no reader and answers null, just like an unknown code.
					return null;
				}
				case 30:    {
					return getXMLGetIdleTimeAlarmConfig(request);
				}
				case 40:{
					return getXMLGetCallConfig(request);
				}
				case 45: {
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

				case 100: {
					return getXMLGetNotificationConfig(request);
				}

				case 101: {
					return getXMLGetDigitalInputNotificationConfig(request);
				}

				case 102: {
					return getXMLGetDigitalInputEventConfig(request);
				}

				case 103: {
					return getXMLGetAnalogInputNotificationConfig(request);
				}	
				
			//******************************** OTHER EVENT	******************************************/
				case 104:{
					return getXMLGetOTHERNotificationConfig(request);
				}
			
				case 105: {
					return getXMLGetDistanceNotificationConfig(request);
				}



			/**************************GET ALL NOTIFICATIONS DETAILS************************** ***/
			
				case 110: {
					return getXMLAllNotificationsConfig(request,session);
				}

				case 111: {
					return getXMLAllDigitalInputNotificationsConfig(request,session);
				}

				case 112: {                       	
					return getXMLAllDigitalInputEnabledEvents(request,session);       	
				}

				case 113: {
					return getXMLAllAnalogInputNotificationsConfig(request, session);
				}

			/***********************OTHER EVENTS***************************/
				case 114: {
					return getXMLAllOTHERNotificationsFromASource(request,session);
				}
			/*****************************	Distance *****************************************/
				case 115: {
					return getXMLAllDistanceNotificationsConfig(request, session);
				}
				
		
				/***********************Digital Outputs*****************************************************/
				case 140:{
					return getXMLGetDigitalOutputConfig(request);
				}

				case 141:{
					return getXMLGetDigitalOutputsHistory(request);
				}
				/******************************* ENABLE/DISABLE SERVICES ****************************************************/
				case 500:{
					return getXMLAllowedServices(request,session);
				}

				case 700:{
					return getXMLGetLastAnalogFuelRead(request);
				}

				case 701:{
					return getXMLFuelReadsWithinInterval(request);
				}

				case 702:{
					return getXMLFuelAlertsWithinInterval(request);
				}
			}

			return null;

		}catch (Exception e){
			return null;
		}finally{
		}
	}

	/**
	 * Edits the auto-answer setting from deviceId, enabled and mode. Inside
	 * editDeviceAutoAnswerCallProperties mode 0 becomes 1 ring and mode 1 becomes 3 rings. The
	 * reply is an AdminResult whose InsertId is the literal text null.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			// No phone list is taken from the request; the empty string is what gets stored and
			// sent for the phones.
			String phones = "";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");


			// Covers storing, reloading, flagging and queuing the command. False from any step
			// becomes Message ERROR, and an exception thrown inside it reaches the catch below and
			// becomes a null reply.
			result = editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);

			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			// Message and OperationResult both come from the same flag, so OK always pairs with
			// true and ERROR with false.
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}




	/**
	 * Stores and queues the call setting. phoneToCall is passed through as received, so a missing
	 * parameter reaches the database edit as null.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");


			result = editDeviceCallProperties(idDevice,enabled,phoneToCall);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Keeps every stored tracking setting except enabled, which comes from the request, and sends
	 * the config along with the device's allowed digital inputs so the built message can include
	 * them.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			FM1120TrackingConfig trackingConfig =
				modelDBMethods.getTrackingConfig(idDevice);

			// A device with no tracking row gives null from getTrackingConfig, and this assignment
			// throws; the catch turns that into a null reply.
			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			Vector usedDigitalInputs =
				modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

			result = editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Edits the speed limit, given as value-units. The km/h figure is what the device receives,
	 * while the value and units as entered are stored for display.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// "speed" comes as "<value>-<units>"
			String speedText = request.getParameter("speed");
			// For "60-mph" this gives 60 and mph, and getSpeedInKMH returns 97, since 60 times
			// 1.609344 is 96.56 rounded. A value without a dash has no index 1 and throws, giving
			// a null reply.
			String [] speedSplit = speedText.split("-");

			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// getSpeedInKMH returns null for any units other than km/h or mph; unboxing that null
			// into an int throws and the reply is null.
			int speed = getSpeedInKMH(speedToShow,unitsToShow);

			// The current config object is passed on and overwritten with the new limit and
			// enabled flag inside editDeviceSpeedAlertProperties, before it is sent to the device.
			FM1120SpeedAlertConfig speedAlertConfig =
				modelDBMethods.getSpeedAlertConfig(idDevice)
			;
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);

			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}


			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
		}
		return null;
	}

	/**
	 * Builds a short TrackingConfiguration element holding only the device id and the enabled
	 * flag. A missing config or any other error gives null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try{
			FM1120TrackingConfig track =
				modelDBMethods.getTrackingConfig(idDevice)
			;

			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"    + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>"     + track.enabled +  "</Enabled>");

			xml.append("</TrackingConfiguration>");

			return xml.toString();

		}catch(Exception e){
		}finally{
		}
		return null;
	}

	/**
	 * Stores and queues the ignition alarm enabled flag. The reply has the same AdminResult shape
	 * as the other edit handlers, with InsertId the text null.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceIgnitionProperties(idDevice,enabled);


			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}



	/**
	 * API entry for remote engine shutdown. The literal username API is written into the ignition
	 * command log, and the OperationResult comes straight from editDeviceMotorDisableConfig, with
	 * null only if that call throws.
	 */
	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable, int deviceId){
		try{
			return editDeviceMotorDisableConfig(deviceId, enable, "API");

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Switches engine disable on or off for the session user. The name logged with the command is
	 * the user's login, or admin when an administrator is acting as the user.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		try{
			String message = "";
			String insertId ="null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// A missing userInfo attribute makes the next line throw, and the request answers null
			// before anything is changed.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			// An administrator acting as a user is logged as admin rather than under the user's
			// own login.
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			StringBuffer xml = new StringBuffer("<AdminResult>");
			OperationResult result = editDeviceMotorDisableConfig(idDevice,enabled,userName);

			// Success is read only from result.result, which editDeviceMotorDisableConfig sets
			// true once the command was queued.
			if(result.result){
				message = "OK";
			}else{
				message ="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result.result)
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
	 * Sets one digital output to a value. outputNumber picks the output and outputValue is its new
	 * value; in the command log 0 is named by value0Name and any other value by value1Name.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId =  Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));

			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);
			if(result){
				message = "OK";
			}else{
				message ="ERROR";
			}

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");

			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");

			return xml.toString();

		}catch (Exception e){
			return null;
		}
	}

	/**
	 * Builds the whole device page in one reply: DeviceConfig sections chosen by the user's
	 * privileges, then the allowed services and the notification block. Any exception is logged
	 * and gives null.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		try	{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");

			xml.append("<DeviceConfig>");
			StringBuffer aux = null;
			// Each helper gives null when its config is missing or fails, and that section is
			// simply left out instead of failing the page.
			if(userPrivileges.viewBasicConfig){	
				aux = getXMLSpeedAlertConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetTrackingConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
				aux = getXMLGetLastKeepalive(idDevice);
				if(aux != null)
					xml.append(aux);
			}
					
			// Advanced settings cover ignition, engine disable, calls, auto answer, odometer,
			// start-stop, movement, digital and analog inputs and digital outputs, appended in
			// that order.
			if(userPrivileges.viewAdvancedConfig){
				aux = getXMLGetIgnitionAlarmConfig (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLGetMotorDisableConfig  (idDevice);
				if(aux != null)
					xml.append(aux);	
				aux =getXMLGetCallConfig (idDevice);				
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
				aux = getXMLGetMovementAlarmConfig (idDevice);				
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalInputEnabledEvents (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllAnalogInputEnabledEvents (idDevice);
				if(aux != null)
					xml.append(aux);
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if(aux != null)
					xml.append(aux);
			}

			// Special reports depend on the customer and model taken from the device's basic info,
			// not on the device id itself.
			if(userPrivileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}	
			xml.append("</DeviceConfig>");
			// Services and notifications come after DeviceConfig closes and are added for every
			// user; the notification block applies its own privilege checks inside.
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();

		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}




	
	/**
	 * Request wrapper that takes the device from the request and the user from the session. A
	 * missing session attribute or parameter is logged and gives null.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
		}
	}


	/**
	 * Builds the notification part of the device page for one user, each group shown only under
	 * its privilege. The result always has the root element, even when no privilege matches and it
	 * is otherwise empty.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){
		try{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;
			// Any one of the three notification privileges unlocks all of Basic, DigitalInputs,
			// AnalogInputs and the event reminders together.
			if(userPrivileges.configStatusNotif || userPrivileges.configLimitsNotif || userPrivileges.configSecurityNotif){
				xml.append("<Basic>");
					
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null){
					xml.append(aux);
				}
				xml.append("</Basic>");	
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</DigitalInputs>");
					
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null){
					xml.append(aux);				
				}						
				xml.append("</AnalogInputs>");
					
				// The reminder XML comes from devicesAdministration and is appended as given, with
				// no wrapper added here.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));
					
			}	

			// Partial and total distance notifications are read separately by passing the type
			// text PARTIAL or TOTAL to the same reader.
			if(userPrivileges.configDistanceNotif){
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</Partial>");
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId,  "TOTAL");
				if(aux != null)	{
					xml.append(aux);				
				}
				xml.append("</Total>");
				xml.append("</Distance>");
			}
			// The zone privilege covers both zone and route notifications.
			if(userPrivileges.configZoneNotif){
				xml.append("<Zones>");
					
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId );
				if(aux != null){
					xml.append(aux);	
				}
					
				xml.append("</Zones>");
				xml.append("<Routes>");				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null){
					xml.append(aux);									
				}
				xml.append("</Routes>");
			
					
			}			



			xml.append("</DeviceNotitications>");

			return xml;           
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}


	
	/**
	 * Request wrapper for the ignition alarm config. A missing config makes the int overload
	 * return null, toString then throws, and the reply is null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		try{
			int idDevice =  Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}finally{
		}
	}




    
    /*Alerts webmethods*/


    
    /*<--- IGNITION ALARM --->*/
    /*Get ignition alarm configuration*/
    public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
        // A missing config is logged at debug level and gives null; the caller decides whether to
        // omit the section or fail the reply.
        try {
            FM1120IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
            
            if(config == null){
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            
            return makeXMLIgnitionAlarmConfig(config);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Make XML de config ignition*/
    public StringBuffer makeXMLIgnitionAlarmConfig(FM1120IgnitionSensorConfig config){
        // Only the enabled flag is written.
        try {
            StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("</IgnitionAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /**
     * Formats an epoch-millisecond time in a fixed offset given in hours, for display. For -3.5
     * the sign is minus, hours 3 and minutes 30, giving the zone ID GMT-3:30, and the text ends
     * with the zone ID and the fixed pattern label.
     */
    public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
        try{
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeInMillisUTC);
            String timeZone = "";
		    // A null offset throws when it is unboxed here, and the method returns the four-letter
		    // text null instead of a time.
		    if(offsetInHours < 0){
		    	timeZone += "-";
		    } else {
		    	timeZone += "+";
		    }
		    
		    // The sign is taken before abs so that hours and minutes are both computed from a
		    // positive value.
		    offsetInHours = Math.abs(offsetInHours);
		    // Floor of the absolute offset; for 5.75 this is 5.
		    int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();
		    timeZone += hoursInt;
		    // Remaining fraction as whole minutes, truncated toward zero; for 5.75 this is 45,
		    // giving +5:45.
		    int minutesInt = (new Double((offsetInHours - Math.floor(offsetInHours))*60)).intValue();
		    // A whole-hour offset such as 2 gets :00, so the zone ID reads GMT+2:00.
		    if(minutesInt == 0){
		    	timeZone = timeZone + ":00";
		    } else {
		    	timeZone += ":" + minutesInt;
		    }
		    
		    // TimeZone accepts custom IDs of the form GMT, sign, hours, colon, minutes; getID then
		    // returns the normalized form, for example GMT+02:00 for GMT+2:00.
		    time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
		    String timeZoneId = time.getTimeZone().getID();
            
            int day = time.get(Calendar.DAY_OF_MONTH);
            // Calendar months start at 0, so one is added to show January as 1.
            int month = time.get(Calendar.MONTH) + 1;
            int year = time.get(Calendar.YEAR);
            int hour = time.get(Calendar.HOUR_OF_DAY);
            Integer minutes = time.get(Calendar.MINUTE);
            Integer seconds = time.get(Calendar.SECOND);
            String minutesString = "";
            // Minutes and seconds get a leading zero below 10; hour, day and month are written
            // without padding.
            if(minutes >= 10){
                minutesString = minutes.toString();
            } else {
                minutesString = "0" + minutes;
            }
            String secondsString = "";
            if(seconds >= 10){
            	secondsString = seconds.toString();
            } else {
            	secondsString = "0" + seconds;
            }
            // For 9 hours, 5 minutes and 3 seconds the time part reads 9:05:03, followed by
            // day/month/year, the normalized zone ID and the fixed DD/MM/AA label.
            String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
            logger.debug(fullText);
            return fullText;
		}catch(Exception ex){
			return "null";
		}
    }
    
    
    /*Get motor disable configuration*/
    public String getXMLGetMotorDisableConfig(HttpServletRequest request){
        // Request wrapper. A null buffer from the int overload makes toString throw, which is
        // logged and gives a null reply.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetMotorDisableConfig(idDevice).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // outputNumber selects which of the device's outputs is read.
            int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));            
            return this.getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /**
     * Reads one output's stored config and writes it in configuration form, with both value names
     * and the type rather than the current value name.
     */
    public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
        try {
            FM1120DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
            
            if(config == null){
                return null;
            }

            return makeXMLDigitalOutputConfig(config, false);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Get motor disable configuration with the last command time in the device time zone*/
    public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
        // Fills in lastSentCommandTimeString before building the XML, so the text shown is in the
        // device's own time offset.
        try {
            FM1120MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            
            String lastCommandTimeString = "";
            // A zero send time means no command was recorded, and the text is left empty rather
            // than showing the start of the epoch.
            if(config.lastSentCommandTimeMillis != 0){
            	lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
            }
            // setStringLastCommand stores the text on the config object, where
            // makeXMLMotorDisableConfig reads it as lastSentCommandTimeString.
            config.setStringLastCommand(lastCommandTimeString);
            
            if(config == null){
                logger.debug("CONFIG IGNITION ES NULL");
                return null;
            }
            
            return makeXMLMotorDisableConfig(config);
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /*Make XML de MotorConfig*/
    public StringBuffer makeXMLMotorDisableConfig(FM1120MotorDisableConfig config){
        // Writes the current engine-disable state with the status of its last command. The history
        // form in getMotorConfigXML uses statusString instead and adds receive time and username.
        try {
            StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
            xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
            xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
            xml.append("</MotorDisableConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
      
    

    /**
     * Lists the engine disable commands logged in the last 30 days, one MotorDisableConfig element
     * each in history form.
     */
    public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
        try {
        	// Returns null without querying when the results database cannot be reached.
        	if(!validateAndConnectToResultsDB()){
        		return null;
        	}
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            // 30 days is 2,592,000,000 ms, larger than the int maximum of 2,147,483,647, so the
            // 30L literal keeps the whole product in long.
            long compareTime = System.currentTimeMillis() - (30L*24*60*60*1000);
            
            // The history holds FM1120MotorDisableConfig rows, one per logged command.
            Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>"); 
            
            // Entries that fail to cast or render are skipped one at a time, so a single bad row
            // does not drop the list.
            for(int i = 0; i < history.size(); i++){
                try {
                    FM1120MotorDisableConfig info = (FM1120MotorDisableConfig)history.elementAt(i);

                    StringBuffer aux = getMotorConfigXML(info);
                    
                    if(aux != null){
                        xml.append(aux);
                    }
                } catch (Exception ex) { }
            }
            xml.append("</IgnitionCommandsHistory>"); 
            
            return xml.toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /**
     * Lists digital output commands from the last 30 days in history form, with CurrentValueName
     * in place of the value names and type.
     */
    public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
        try {
            if(!validateAndConnectToResultsDB()){
                return null;
            }
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
                        
            long compareTime = System.currentTimeMillis() - (30L*24*60*60*1000);
            
            // Rows come back as FM1120DigitalOutputConfig objects and are rendered by
            // makeXMLHistoryDigitalOutputs.
            Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            return this.makeXMLHistoryDigitalOutputs(history).toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }

    /**
     * Lists connection health records from the last 7 days, each with its time shown in the
     * device's own offset.
     */
    public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
        try {

            if(!validateAndConnectToResultsDB()){
                return null;
            }

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            // 7 days is 604,800,000 ms, which fits in an int, so this product needs no long
            // literal.
            long compareTime = System.currentTimeMillis() - (7*24*60*60*1000);
            
            // Device info is read once and reused for every row's time conversion.
            FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
            
            Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
            
            logger.debug(compareTime);
            
            StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
            
            for(int i = 0; i < history.size(); i++){
                try {
                    FM1120ConnectionHealth info = (FM1120ConnectionHealth)history.elementAt(i);

                    StringBuffer aux = getConnectionHealthXML(info,deviceInfo);
                    
                    if(aux != null){
                        xml.append(aux);
                    }
                } catch (Exception ex) { }
            }
            xml.append("</ConnectionHealthHistory>"); 
            
           return xml.toString();
        } catch (Exception ex) {
            logger.error("Exception", ex);
            return null;
        }
    }
    
    /**
     * History form of one engine disable command: status text, send and receive times in millis
     * and text, and the username that issued it.
     */
    public StringBuffer getMotorConfigXML(FM1120MotorDisableConfig config){
        try {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    public StringBuffer getConnectionHealthXML(FM1120ConnectionHealth info, FM1120DeviceInfo deviceInfo){
        try {
        	String timeDate = "";
        	
        	// A zero or negative time leaves the text empty rather than converting it.
        	if(info.time_millis > 0){
        		timeDate = getTimeInStringInSelectedTimeZone(info.time_millis,deviceInfo.timeOffset_hours);
        	}
        	        	
            StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
            
            xml.append("<Status><![CDATA["+info.status+"]]></Status>");
            xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
            xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
            xml.append("</ConnectionHealthStatus>");
            
            return xml;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /*<--- Movement alarm --->*/
    /*Get Movement alarm configuration*/
    public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
        // Request wrapper; a missing movement config gives a null buffer, toString throws and the
        // reply is null.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetMovementAlarmConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Movement alarm configuration*/
    public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
        try {
            FM1120MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            return makeXMLMovementAlarmConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de config Movement alarm*/
    public StringBuffer makeXMLMovementAlarmConfig(FM1120MoveAlarmConfig config){
        // Writes enabled, the stored distance and the on-alarm action.
        try {
            StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<Distance>"+config.distance+"</Distance>");
            xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
            xml.append("</MovementAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
  
    /*<--- Idle time alarm --->*/
    /*Get Idle time alarm configuration (served from the start stop configuration)*/
    public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
        // Idle time has no config of its own here; the request is answered from the start-stop
        // config, which renders as LongStopAlarmConfig.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetStartStopConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    
    /*<--- Long stop alarm --->*/
    /*Get Start stop alarm configuration*/
    public StringBuffer getXMLGetStartStopConfig(int idDevice){
        // A missing start-stop config gives null, and the section is left out of the device page.
        try {
            FM1120StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            return makeXMLLongStopConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de start stop config*/
    public StringBuffer makeXMLLongStopConfig(FM1120StartStopConfig config){
        try {
            StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
            // Both values are the literal 0 whatever the stored config holds; the config only
            // decides whether the element appears at all.
            xml.append("<Enabled>0</Enabled>");
            xml.append("<LongStop>0</LongStop>");
            xml.append("</LongStopAlarmConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Distance meter alarm --->*/
    /*Get Distance meter configuration*/
    public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
        // Request wrapper for the odometer config; null when the config is missing.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetDistanceMeterConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Distance meter configuration*/
    public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
        try {
            FM1120DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            return makeXMLDistanceMeterConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de distance meter config*/
    public StringBuffer makeXMLDistanceMeterConfig(FM1120DistanceMeterInfo config){
        try {
            // Only the total distance is written.
            StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
            xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
            xml.append("</DistanceMeterConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Call alarm --->*/
    /*Get Call configuration*/
    public String getXMLGetCallConfig(HttpServletRequest request){
        // Request wrapper for the call config; null when the config is missing.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetCallConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Call configuration*/
    public StringBuffer getXMLGetCallConfig(int idDevice){
        try {
            FM1120CallConfig config = modelDBMethods.getCallConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            return makeXMLCallConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de call config*/
    public StringBuffer makeXMLCallConfig(FM1120CallConfig config){
        try {
            StringBuffer xml = new StringBuffer("<CallConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            // The phone number goes in CDATA so that a character such as & in it cannot break the
            // XML.
            xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
            xml.append("</CallConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Call alarm --->*/
    /*Get Auto answer call configuration*/
    public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
        // Request wrapper for the auto-answer config; null when the config is missing.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Auto answer call configuration*/
    public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
        try {
            FM1120AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
            
            if(config == null){
                return null;
            }
            
            return makeXMLAutoAnswerCallConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de auto answer call config*/
    public StringBuffer makeXMLAutoAnswerCallConfig(FM1120AutoAnswerCallConfig config){
        try {
            StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            int mode = 0;
            // Reverses the ring mapping of editDeviceAutoAnswerCallProperties: 3 rings reads back
            // as mode 1, while 1 ring and 0 rings both read back as mode 0.
            if(config.numberOfRings > 1){
                mode = 1;
            }
            xml.append("<Mode>"+mode+"</Mode>");
            xml.append("</AutoAnswerCallConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- Speed alert --->*/
    /*Get speed alert configuration*/
    public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
        // Request wrapper; getConfig code 50 lands here.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLSpeedAlertConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get Speed alert configuration*/
    public StringBuffer getXMLSpeedAlertConfig(int idDevice){
        try {
            FM1120SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
            
            if(config == null){
                return null;
            }

            return makeXMLSpeedAlertConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de speed alert config*/
    public StringBuffer makeXMLSpeedAlertConfig(FM1120SpeedAlertConfig config){
        try {
            // Speed is the km/h limit the device uses; SpeedToShow and UnitsToShow echo what the
            // user entered, so an entry of 60 mph reads back as 97, 60 and mph.
            StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
            xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
            xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
            xml.append("</SpeedAlertConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*<--- tracking--->*/
    public String getXMLGetTrackingConfig(HttpServletRequest request){
        // Request wrapper; getConfig code 60 lands here.
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            return this.getXMLGetTrackingConfig(idDevice).toString();
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Get tracking configuration*/
    public StringBuffer getXMLGetTrackingConfig(int idDevice){
        try {
            FM1120TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
            
            if(config == null){
                return null;
            }

            return makeXMLTrackingConfig(config);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Make XML de tracking config*/
    public StringBuffer makeXMLTrackingConfig(FM1120TrackingConfig config){
        // Only the enabled flag is written, like the short form in
        // getXMLDeviceGENERICTrackingConfig but under a different tag.
        try {
            StringBuffer xml = new StringBuffer("<TrackingConfig>");
            xml.append("<Enabled>"+config.enabled+"</Enabled>");
            xml.append("</TrackingConfig>");
            
            return xml;
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Long stop event configuration*/
    public String getXMLEditLongStopEventConfig(HttpServletRequest request){
        // Turns the long-stop event on or off through the start-stop mode, 1 for on and 0 for off.
        // Turning it on also forces tracking on and sends the tracking config before the
        // start-stop config.
        try {
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            // Parsed only so that a malformed value fails the request
            Integer.parseInt(request.getParameter("longStop"));
            
            // A device with no start-stop row gives null, and setting mode below throws, so the
            // reply is null.
            FM1120StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            // Only the value 1 enables; any other number is stored as mode 0.
            if(enabled == 1){
                startStopConfig.mode = 1;
                
                FM1120TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
                trackingConfig.enabled = 1;
                Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
                // The tracking send result is not part of the reply; only the start-stop edit
                // decides OK or ERROR.
                this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
            }else{
                startStopConfig.mode = 0;
            }
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            // editDeviceStartStopProperties has no try, so an exception inside it reaches this
            // method's catch and gives a null reply.
            result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
            
            if(result){
                message = "OK";
            }else{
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
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Distance meter configuration*/
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
        // Sets the odometer offset to the given total; a value that does not parse as a long gives
        // a null reply.
        try {
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
            
            if(result){
                message = "OK";
            }else{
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
        } catch (Exception ex) {
            return null;
        }
    }
    
    /*Edit Movement alarm configuration*/
    public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
        // Only enabled comes from the request; distance stays 20 and on_alarm_action 0 for every
        // edit.
        try {
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int distance = 20;
            int on_alarm_action = 0;

            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
            
            if(result){
                message = "OK";
            }else{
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
        } catch (Exception ex) {
            return null;
        }
    }
    

	/**
	 * Shared formatter for the UTC time text stored with each queued command in
	 * sendTransactionToDevice.
	 */
	DateHandler dateHandler = new DateHandler();

	/**
	 * Replies with an AdminResult document whose InsertId is always the literal text null. A
	 * missing or non-numeric deviceId, or any other exception, makes the method return null
	 * instead of XML.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)
	{
		// editPanicButtonAlertProperties only stores and reloads the config, so OK here means the
		// database accepted it, not that the device was contacted.
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The result flag drives both the Message text and the OperationResult element, so the
			// two always agree.
			result = this.editPanicButtonAlertProperties(idDevice);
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
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Pushes a call setting through the standard sequence: device info, store, reload, flag, send,
	 * status. Each step that reports failure returns false at once, and earlier steps are not
	 * undone.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		// The stored row is reloaded so the message is built from what the database now holds, not
		// from the arguments.
		if (!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			return false;
		FM1120CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;
		// The need-config flag is raised before sending, so if the send fails the flag stays set
		// and the device is still marked as needing this configuration.
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_call", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		// A null TransactionInfo from the send helper throws here; with no try in this method, the
		// web handler's catch turns it into a null reply.
		if (!notifTransaction.sendOK)
			return false;
		// Once the send has succeeded, the method reports success even if this status update
		// fails.
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	/**
	 * Maps mode to a ring count, stores it with enabled and the phone list, then queues the
	 * reloaded config like the other edit methods.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		int numberOfRings = 0;
		// Mode 0 answers after 1 ring and mode 1 after 3; any other mode stores 0 rings.
		if (mode == 0)
		{
			numberOfRings = 1;
		}
		else if (mode == 1)
		{
			numberOfRings = 3;
		}

		// The ring count, not the mode, is what gets stored; makeXMLAutoAnswerCallConfig turns it
		// back into a mode when reading.
		if (!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
			return false;
		FM1120AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_autoanswercall", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	/**
	 * Unlike the call and ignition methods, this one has a try, so any exception, including a null
	 * send result, returns false.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, FM1120TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// The enabled flag is read before the null check below, so a null trackingConfig
			// throws here and is turned into false by the catch.
			if (!modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				return false;

			if (trackingConfig == null)
				return false;
			// Each setting uses its own flag name, here the tracking one, for both the need-config
			// and the status calls.
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_tracking", idDevice))
				return false;

			// usedDigitalInputs is forwarded to messageBuilder so the tracking message can refer
			// to the device's allowed inputs.
			TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	/**
	 * Same sequence as tracking, for harsh driving: only config.enabled is stored, and the whole
	 * object is passed to messageBuilder.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice, FM1120HarshDrivingConfig config)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// A null config throws here, before the later null check, and the catch turns that
			// into false.
			if (!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				return false;

			if (config == null)
				return false;
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_harsh_driving", idDevice))
				return false;

			TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	/**
	 * Same sequence for crash detection; only config.enabled is stored, and any exception returns
	 * false.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice, FM1120CrashDetectionConfig config)
	{
		try
		{
			FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			if (deviceInfo == null)
				return false;
			// A null config throws here, before the later null check, and the catch turns that
			// into false.
			if (!modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				return false;

			if (config == null)
				return false;
			if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_crash_detection", idDevice))
				return false;

			TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			if (!notifTransaction.sendOK)
				return false;
			boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if (!result)
				return true;
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	/**
	 * Copies the km/h limit and enabled flag into the given config, stores limit, display value
	 * and units, then sends that same object rather than a reloaded one.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, FM1120SpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		// The config object is dereferenced here before its null check further down, so a null
		// speedAlertConfig throws instead of returning false.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;
		if (deviceInfo == null)
			return false;
		// Both the km/h limit and the value and units as entered are stored, so the page can show
		// the user's own units.
		if (!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow))
			return false;
		if (speedAlertConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_speed", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	/**
	 * Changes one digital output: resets the stored row to NOT SENT, sends the command, logs the
	 * attempt in the results database, and on success marks the row SENT with the transaction id
	 * and send time.
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		// The results database must be reachable before anything changes, because every outcome is
		// written to its command log.
		if (!this.validateAndConnectToResultsDB())
			return false;

		long now = System.currentTimeMillis();
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		// The send-time text uses the device's own time offset, so the command log reads in the
		// vehicle's local time.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		// The stored config is reset to "NOT SENT" with zeroed transaction fields before sending,
		// so a failed send leaves the row marked unsent rather than holding the previous
		// transaction.
		if (!modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0, 0, 0))
			return false;
		FM1120DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		if (outputConfig == null)
			return false;
		String valueName = "";
		// The readable name is the one for the value just stored, taken from the reloaded config
		// rather than from the request.
		if (outputConfig.currentValue == 0)
			valueName = outputConfig.value0Name;
		else
			valueName = outputConfig.value1Name;
		TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// The pending row is written even when the send fails, so the command log keeps every
			// attempt with its outcome; this needs transactionId to parse as a long even on a
			// failed send.
			this.resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0, "");
			return false;
		}
		// The transaction id from messageBuilder is parsed as a long for the log row, so it must
		// be numeric text.
		long transactionId = Long.parseLong(notifTransaction.transactionId);
		this.resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0, "");
		// Only after a successful send is the stored row moved to "SENT" with the transaction id
		// and send time; its boolean result is not checked and the method returns true regardless.
		boolean result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0);
		return true;
	}

	/**
	 * Converts a speed limit to km/h, rounded to the nearest integer, for example 60 mph becomes
	 * 96.56 km/h, stored as 97. Any unit other than "km/h" or "mph", or a null unit, gives null.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			if (unitsToShow.equals("km/h"))
				return value;
			else if (unitsToShow.equals("mph"))
			{
				Double kmh = value * 1.609344;
				// Rounding the float gives an int that boxes into the Integer result; 100 mph
				// gives 160.93 and then 161.
				return Math.round(kmh.floatValue());
			}
			return null;
		}
		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Stores, reloads, flags and queues the ignition alarm setting, returning false at the first
	 * failing step.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		if (!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			return false;
		FM1120IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_ignition", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	/**
	 * Sets engine disable and returns an OperationResult rather than a boolean, carrying a log
	 * buffer, a result code and the transaction id. Unlike the other edit methods it raises no
	 * need-config flag before sending; it logs every attempt to the ignition command log, sent or
	 * not.
	 */
	public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		StringBuffer operationLog = new StringBuffer();
		// Starts as failed with code -1 and is returned unchanged by every early exit, so callers
		// read success only from result.result.
		OperationResult result = new OperationResult(operationLog, false, -1, -1);
		if (!this.validateAndConnectToResultsDB())
			return result;

		long now = System.currentTimeMillis();
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return result;
		// Time text in the device's own offset, stored beside the millisecond time in the command
		// log.
		String nowInText = this.getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if (!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			return result;
		FM1120MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if (motorDisableConfig == null)
			return result;
		// Built from the reloaded config, so the message carries the enabled value the database
		// now holds.
		TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (!notifTransaction.sendOK)
		{
			// Failed sends are still logged with the requesting username, so every attempt shows
			// who issued it.
			this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0, "", username);
			// This note is the only content the operation log receives in this method.
			operationLog.append("cmd not sent");
			return result;
		}

		// The result becomes successful only once the command reaches the device; insertedId
		// carries the transaction id so the caller can follow up on it.
		result.result = true;
		result.resultCode = 1;
		result.insertedId = notifTransaction.transactionId;
		this.resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0, "", username);

		// ask the device for its position by SMS
		try
		{
			// A SIM lookup that finds nothing skips the SMS, and any exception in this block is
			// printed and ignored, so the result stays successful either way.
			SIMCard card = this.dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
			if (card != null)
			{
				// The SMS text sent to the device's SIM card; it is also saved with the provider
				// response in the SMS history.
				String locateSMS = "getgps";
				SMSController smsController = new SMSController();
				// The SIM card is addressed by ICCID, MSISDN and provider as stored for this
				// device.
				SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
				if (response.sent)
				{
					DateHandler dateHandler = new DateHandler();
					String timeText = dateHandler.getTimeText(now, "UTC");
					// SMS history is stamped in UTC, unlike the command log, which uses the
					// device's own time offset.
					this.dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
				}

			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}

		// This runs only after a successful send, and after the SMS attempt; its outcome does not
		// change the returned result, which is already marked successful.
		boolean okToUpdateDB = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!okToUpdateDB)
			return result;
		return result;
	}

	/**
	 * Stores the start-stop mode and queues the config object as given, not a reloaded one.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, FM1120StartStopConfig config)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		// There is no try block here, so a null config throws to the caller instead of returning
		// false.
		if (!modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode))
			return false;
		if (!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_start_stop", idDevice))
			return false;

		TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (!notifTransaction.sendOK)
			return false;
		boolean result = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
		if (!result)
			return true;
		return true;
	}

	/**
	 * Stores the new odometer total; on success it flags the device and asks it for a fresh
	 * odometer value.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		// The stored offset decides the return value; a failure to flag or notify the device still
		// returns true.
		boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
		if (result)
		{
			if (dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_distance_meter", idDevice))
			{

				// The odometer request is sent without checking sendOK, so the status row is
				// updated with whatever send time and transaction id come back, even from a failed
				// send.
				TransactionInfo notifTransaction = this.sendOdoMeterRequestToDevice(deviceInfo);

				boolean result2 = dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_distance_meter", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				if (!result2)
					return true;

			}

			return true;
		}
		else
			return false;
	}

	/**
	 * Builds the concatenated PositionResult elements with no enclosing root element. A point that
	 * throws is skipped so one bad record does not lose the rest, and an empty interval gives an
	 * empty buffer.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			ArrayList<FM1120ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);
			// A null list from getResultPointsWithinInterval throws on size and the outer catch
			// returns null, so null means failure while an empty buffer means no points.
			for (int i = 0; i < points.size(); i++)
			{
				try
				{
					FM1120ResultPoint result = points.get(i);
					StringBuffer resultXML = this.getXMLResultPointInfo(result);
					if (resultXML != null)
						xml.append(resultXML);
				}
				catch (Exception x)
				{
				}
			}
			return xml;
		}

		catch (Exception x)
		{
			return null;
		}
	}

	/**
	 * Returns null on any exception, for example a null latitude or longitude, and the caller then
	 * skips that point.
	 */
	public StringBuffer getXMLResultPointInfo(FM1120ResultPoint result)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>" + result.resultId + "</IdResult>");
			xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
			xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// The cell identity is packed into one space-separated field in the order MCC, MNC,
			// LAC, CID.
			xml.append("<CellId><![CDATA[" + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			// HasCellPosition is always written as 0 for this device type.
			xml.append("<HasCellPosition>0</HasCellPosition>");
			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");
			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			// getEventTypeName returns empty text for every type, so this element is always empty.
			xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" +result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" +result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" +result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" +result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" +result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" +result.otherParams + "]]></OtherParams>");
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			// The analog and digital value elements appear only when their Has flag is true, so
			// consumers must check the flag before reading them.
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
		catch (Exception x)
		{
			return null;
		}
	}


	
	/**
	 * Creates a digital input notification for the session user. type is the id of the event in
	 * the allowed-inputs table; only mail targets are taken, with the schedule parsed as in the
	 * other notification handlers.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
        	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
        	int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
        	// Boolean.parseBoolean gives true only for the text true in any letter case; a missing
        	// or other value gives false.
        	boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
        	// mailA and mailB are passed as received, so a missing one reaches the insert as null.
        	String mailA = request.getParameter("mailA");
        	String mailB = request.getParameter("mailB");
        	boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
        	boolean overnight = false;
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	// days is a required integer; a missing or non-numeric value throws and the reply is
        	// null.
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	// With allTime the window stays 00:00:00 to 23:59:59 and overnight stays false;
        	// otherwise startTime and endTime are read as HH:MM.
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	// Only hours and minutes count; 22:00 gives 79200 seconds and 06:00 gives 21600.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	// Seconds are appended here, turning 22:00 into 22:00:00 for storage.
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	// A window that ends at or before its start crosses midnight: 22:00 to 06:00 is
            	// overnight, and so is 08:00 to 08:00.
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	// Every new notification is stored with status active.
        	String status = "active";
        	
			// The owner is the session user, which later lets getOwnDigitalInputNotification check
			// edits and deletes against it.
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Same as the digital input insert, for analog input events; type is the event's id in the
	 * allowed table.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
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
        	String startTime = "00:00:00";
        	String endTime = "23:59:59";
        	int days = Integer.parseInt(request.getParameter("days"));
        	
        	if(!allTime){
        		startTime = request.getParameter("startTime");
            	endTime = request.getParameter("endTime");
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	// For 07:30 this gives 7 times 3600 plus 30 times 60, which is 27000 seconds.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	// 08:00 to 17:00 gives 28800 below 61200, so overnight stays false.
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	String status = "active";
        	
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Creates a basic event notification with SMS and mail targets. type is stored as text along
	 * with the two event flags, two phone and operator pairs and two mail addresses.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session){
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
        	// Operators are numeric; a missing operator parameter makes parseInt throw, so these
        	// fields must be sent even when sendsms is false.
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
            	
            	// 13:15 gives 47700 seconds.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	String status = "active";
        	
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Creates a notification for an event outside the fixed types, identified by a source and a
	 * name instead of a numeric type.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// type is split at colons into source and name: A:B gives source A and name B. Without
			// a colon index 1 throws and the reply is null; anything after a second colon is
			// dropped.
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
	        	
			if(!allTime){
				startTime = request.getParameter("startTime");
			    endTime = request.getParameter("endTime");
			    	
			    String [] splittedStartTime = startTime.split(":");
			    String [] splittedEndTime = endTime.split(":");
			    	
			    // 23:30 gives 84600 seconds; paired with an end of 01:00 the window is overnight.
			    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			    	
			    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			    	
			    startTime = startTime + ":00";
			    endTime = endTime + ":00";
			    	
			    if(secondsStartTime>=secondsEndTime){
			    	overnight = true;
			    }
			}
	            
			String status = "active";
			        	
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, 
					 sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, 
					 startTime, endTime,auxUser.userId,status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Edits a digital input notification's mail targets and schedule after checking that it
	 * belongs to the session user.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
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
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	// 06:45 gives 24300 seconds.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	// The ownership check runs first, and && skips the database edit when it fails, so
        	// editing another user's notification answers ERROR without changing anything.
        	boolean result = getOwnDigitalInputNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Edits an analog input notification the same way, mail targets and schedule only.
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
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
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	// 12:00 gives 43200 seconds.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	// Same ownership gate as the digital edit; the notification id is what gets edited,
        	// while the device id only feeds the lookup.
        	boolean result = getOwnAnalogInputNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Renames and activates or deactivates one digital input event of a device, read by device and
	 * event id.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			// A missing event gives null and the next line throws, so the reply is null.
			FM1120DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			// Events that cannot be shut down are kept active whatever the request asked.
			if(!event.canBeShutDown){
				active = true;
			}
			
        	boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Edits a basic event notification, including SMS targets and the two event flags, once
	 * ownership is confirmed.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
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
            	
            	String [] splittedStartTime = startTime.split(":");
            	String [] splittedEndTime = endTime.split(":");
            	
            	// 18:00 gives 64800 seconds.
            	int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
            	
            	int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
            	
            	startTime=startTime + ":00";
            	endTime=endTime + ":00";
            	
            	if(secondsStartTime>=secondsEndTime){
            		overnight = true;
            	}
        	}
            
        	// The edit runs only if getOwnEventNotification found a notification owned by the
        	// session user.
        	boolean result = getOwnEventNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Edits an OTHER-event notification; source and name are not editable here, only targets and
	 * schedule.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			
			String message="";
			String insertId="null";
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
	        	
			if(!allTime){
				startTime = request.getParameter("startTime");
			    endTime = request.getParameter("endTime");
			    	
			    String [] splittedStartTime = startTime.split(":");
			    String [] splittedEndTime = endTime.split(":");
			    	
			    // 00:00 gives 0 seconds, so any window ending at 00:00 is overnight.
			    int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
			    	
			    int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
			    	
			    startTime = startTime + ":00";
			    endTime = endTime + ":00";
			    	
			    if(secondsStartTime>=secondsEndTime){
			    	overnight = true;
			    }
			}
			
			boolean result = getOwnOTHERNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, 
					operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Deletes a digital input notification after the ownership check; the device and notification
	 * ids both go to the delete.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));
        	boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
			}
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			if(result){
                xml.append("<OperationResult>true</OperationResult>");
            }else{
                xml.append("<OperationResult>false</OperationResult>");
            }
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	
	/**
	 * Analog input counterpart of the delete above.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");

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
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Deletes a basic event notification after the ownership check.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnEventNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");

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
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Deletes an OTHER-event notification after the ownership check.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");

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
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Wraps each allowed digital input event in an Inputs element; entries that fail to cast or
	 * render are skipped.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");

			for (int i = 0; i < inputs.size(); i++) {
				try {
					FM1120DigitalInputEvent input = (FM1120DigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}

			xml.append("</Inputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads every digital output of the device and renders them in configuration form.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId) {
		try {
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null vector throws on size and the method returns null; an empty vector gives an empty
	 * DigitalOutputs element.
	 */
	public StringBuffer makeXMLDigitalOutputs(Vector outputs) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputs>");

			for (int i = 0; i < outputs.size(); i++) {
				try {
					FM1120DigitalOutputConfig output = (FM1120DigitalOutputConfig) outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}

			xml.append("</DigitalOutputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Called with isHistory false by the config readers and true by makeXMLHistoryDigitalOutputs;
	 * the id, value, status, transaction and time fields are common to both.
	 */
	public StringBuffer makeXMLDigitalOutputConfig(FM1120DigitalOutputConfig output, boolean isHistory) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>" + output.id + "</Id>");
			xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
			xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
			xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");
			// History entries carry the name of the value; configuration entries carry the value names and type
			if (!isHistory) {
				xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
				xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
				xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
			} else
				xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");

			// CommandStatus carries texts such as NOT SENT and SENT written by
			// editDeviceDigitalOutputConfig.
			xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
			xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
			xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
			xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");

			xml.append("</Output>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Produces the same element as makeXMLDigitalOutputConfig with isHistory true.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(FM1120DigitalOutputConfig output) {
		try {
			StringBuffer xml = new StringBuffer();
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
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The history list uses the isHistory form, so each entry names its current value instead of
	 * listing both names.
	 */
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");

			for (int i = 0; i < history.size(); i++) {
				try {
					FM1120DigitalOutputConfig output = (FM1120DigitalOutputConfig) history.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}

			xml.append("</DigitalOutputsHistory>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps each allowed analog input in an AnalogInputs element; entries that fail are skipped.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");

			for (int i = 0; i < inputs.size(); i++) {
				try {
					FM1120AnalogInputConfig input = (FM1120AnalogInputConfig) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) {
				}
			}

			xml.append("</AnalogInputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Allowed digital inputs, the same list that tracking edits send to the device.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {
		try {
			Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Allowed analog inputs of the device, rendered one Input element each.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId) {
		try {
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Request wrapper for code 112; a missing deviceId gives null.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes one digital input event, including CanBeShutDown, which
	 * getXMLEditDeviceDigitalInputEvent uses to keep the event active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(FM1120DigitalInputEvent input) {
		try {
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
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes one analog input config; the numeric fields go in CDATA as their string forms.
	 */
	public StringBuffer makeXMLAnalogInputEvent(FM1120AnalogInputConfig input) {
		try {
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
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks the results database connection first and returns null if it fails, even though the
	 * list itself comes from modelDBMethods.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			if (!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same connection check as the digital list before reading analog notifications for the
	 * session user.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			if (!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists one user's digital input notifications on the device; the list is requested for that
	 * user only.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					FM1120DigitalInputNotificationConfig notif = (FM1120DigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if (resultXML != null)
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
	 * Analog counterpart; entries that fail to cast or render are skipped.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					FM1120AnalogInputNotificationConfig notif = (FM1120AnalogInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if (resultXML != null)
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
	 * Request wrapper; user from the session, device from the request.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists the basic event notifications the user has on the device.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					FM1120NotificationConfigInfo notif = (FM1120NotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null)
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
	 * Lists OTHER-event notifications of one source for the session user; source is passed through
	 * as given.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();

			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try {
					FM1120OtherEventsNotificationInfo notif = (FM1120OtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);

					if (resultXML != null)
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
	 * Reads one digital input event by device and event id and renders it.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));

			FM1120DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);

			return makeXMLDigitalInputEvent(event).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Renders the notification only if it belongs to the session user; otherwise the lookup gives
	 * null, rendering gives null, toString throws and the reply is null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			FM1120DigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Looks the notification up by device and id, then keeps it only if its userId matches the
	 * session user. getSession(false) avoids creating a session, so a request without one gives
	 * null.
	 */
	private FM1120DigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int idDevice, int notificationId) {
		FM1120DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * Analog counterpart with the same ownership rule.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			FM1120AnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same rule as getOwnDigitalInputNotification, for analog input notifications.
	 */
	private FM1120AnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int idDevice, int notificationId) {
		FM1120AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * Basic event counterpart with the same ownership rule.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			FM1120NotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same ownership rule, for basic event notifications.
	 */
	private FM1120NotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int idDevice, int notificationId) {
		FM1120NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * OTHER-event counterpart with the same ownership rule.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			FM1120OtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same ownership rule, for OTHER-event notifications.
	 */
	private FM1120OtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int idDevice, int notificationId) {
		FM1120OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * Writes one basic event notification; the flag and id fields are raw, the contact and
	 * schedule fields in CDATA.
	 */
	public StringBuffer getXMLNotificationConfigInfo(FM1120NotificationConfigInfo notif) {
		try {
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
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Generate xml for other type notofications info
	 * 
	 * @param notif
	 *            other type notification config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(FM1120OtherEventsNotificationInfo notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");

			// Phones, operators, mails and the schedule go in CDATA so that characters such as &
			// or < do not break the document; the flag and id fields are written raw.
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");

			xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");

			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");

			// Days, Overnight, AllTime, StartTime and EndTime make up the schedule block, in the
			// same order in all three notification builders.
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
	 * Generate digital input notifins xml
	 * 
	 * @param notif
	 *            digital input notifications config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(FM1120DigitalInputNotificationConfig notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// This builder has no SMS or phone fields and sends only the mail targets.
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
	 * Generate analog input notification xml
	 * 
	 * @param notif
	 *            analog input notifications config
	 * @return StringBuffer with content in xml format
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(FM1120AnalogInputNotificationConfig notif) {
		// A null notif, or any other exception, yields null rather than a partial buffer.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			// The input number and the min and max thresholds are sent in CDATA as their string
			// forms.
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

	/**
	 * Reports the device's last known exact position relative to a cutoff of minutesAgo minutes
	 * before now, answering WAIT when none is returned.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// The cutoff is epoch milliseconds; the 1000L literal makes the product long, so a
			// large minutesAgo cannot overflow int. For example, minutesAgo 5 gives now minus
			// 300000 ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			FM1120ResultPoint result = null;
			// getLastKnownExactPosition gives null both when no position is found and when the
			// results database is unreachable, so both cases answer WAIT.
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null result means no position at or after the cutoff yet, so WAIT tells the caller
			// to ask again; any other result is READY, even when it carries no coordinates.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
				// location types 0 and 1 carry an exact position, type 2 only cell data
				if ((result.locationType == 0) || (result.locationType == 1) ) {
					xml.append("<PositionResult>");
					
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					// latitude and longitude are dereferenced without a check; if either is null,
					// the outer catch logs the error and the whole reply becomes null.
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// CellId holds the four parts MCC, MNC, LAC and CID joined by single spaces,
					// for example "246 1 100 2001".
					xml.append("<CellId><![CDATA[" + result.MCC +  " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");

					// HasCellPosition 0 marks the coordinates as the device's own fix; the cell
					// branch sends 1.
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");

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
							// Each Has flag is always sent; the value, category and event tags of
							// that input follow only when the flag is true, so a client must check
							// the flag before reading them.
							xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
							if (result.hasAnalog1){
								xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
							}
							xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
							if (result.hasAnalog2){
								xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
							}
							xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
							if (result.hasDigital1){
								xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
								xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
								xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
							}
							xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
							if (result.hasDigital2){
								xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
								xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
								xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
							}

					xml.append("</PositionResult>");
				} else if (result.locationType == 2) {
					// resolve the position from the cell id, if the cell is known
					CellInfo cellInfo = null;
					try {
						// The four cell parts must all be non-empty and numeric before the lookup;
						// a parse failure, a failed query or a missing controller leaves cellInfo
						// null, and the reply falls back to type 3 without failing the request.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} catch (Exception e) {
						cellInfo = null;
					}
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType + "</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						// Cell coordinates are written without CDATA, unlike the GPS branch, so
						// the client must read both forms.
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 sent with every cell-resolved position, not a
						// value taken from cellInfo.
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
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					} else {
						// cell unknown: report location type 3 without coordinates
						xml.append("<PositionResult>");
						// Type 3 is written here as a literal, not taken from result.locationType,
						// so the client can tell a cell position that could not be resolved from a
						// resolved one; this branch sends no Latitude, Longitude, speed, bearing
						// or ignition.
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
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if (result.hasAnalog1){
							xml.append("<Analog1><![CDATA["+result.analog1+"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA["+result.catAnalog1+"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if (result.hasAnalog2){
							xml.append("<Analog2><![CDATA["+result.analog2+"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["+result.evtAnalog2+"]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if (result.hasDigital1){
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if (result.hasDigital2){
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			// The root element is closed for every status, so WAIT replies are well-formed too.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Returns a XML formated result storing the current position information.
	 * @param request the HttpServletRequest with the result requested
	 * @return the XML formated information
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
		// Decides WAIT or READY in the same way as getXMLLastKnownPosition, but with an explicit
		// compare time from the request and without a DeviceId element.
		try {
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			String compareTime=request.getParameter("compareTime");
			
			FM1120ResultPoint result=null;
			
			// compareTime is epoch milliseconds as text; a missing or malformed value throws, is
			// logged, and the method returns null.
			result=checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			if(result==null){
				
				xml.append("<Status>WAIT</Status>");
			}
			else{
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 carry the device's own coordinates; type 2 needs the cell lookup
				// below, and other types get only the Status element.
				if(result.locationType==0||result.locationType==1){
					//Simple request response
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
					xml.append("<EventName><![CDATA["+this.getEventTypeName(result.eventType)+"]]></EventName>");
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
				else
					if (result.locationType==2){
						// Same cell lookup as in getXMLLastKnownPosition; empty or non-numeric
						// parts leave cellInfo null and the reply uses type 3.
						CellInfo cellInfo=null;
						try{
							//Parsing the cell fields or the lookup may fail; the cell position is then unknown
							if (!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
								int MCC=Integer.parseInt(result.MCC);
								int MNC=Integer.parseInt(result.MNC);
								int LAC=Integer.parseInt(result.LAC);
								int CID=Integer.parseInt(result.CID);
								cellInfo=dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
							}
						
						}
						catch(Exception e){
							cellInfo=null;
						}
						if(cellInfo!=null){
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId+"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							//TODO: Send a zone radius that makes sense with the cellID result technology
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+result.time+"</Time>");
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
						else{
							xml.append("<PositionResult>");
							//If the GPS/CellId couldnt be translated as a real coordinates point, it will be managed as a JustEvent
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
			}
			
			xml.append("</CurrentPositionRequestStatus>");
	
			return xml.toString();
		}
		catch(Exception e) {
			logger.error("Exception",e);
			
		}
		// Reached only after an exception, which has already been logged.
		return null;
	}

	/**
	 * Builds the XML block of one zone notification configuration.
	 * @param notif the notification configuration
	 * @return the XML block, or null on error
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(FM1120ZoneNotificationConfig notif){
		// Zone fields come from notif.zoneInfo, so a notification without zone info throws and
		// gives null. ZoneIsRoute and Type both carry zoneInfo.type.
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
		
		catch (Exception e) {
			
		}
		return null;
	}
	/**
	 * Returns the zone notification configurations of a device for the session user.
	 * @param request the request holding the device id
	 * @param session the session holding the user info
	 * @return the XML formated information, or null on error
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session){
		// User from the session and device from the request; any failure gives null.
		try{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}
		catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Returns the active zone notification configurations of a device for a user.
	 * @param deviceId the device id
	 * @param userId the user id
	 * @return the XML formated information, or null on error
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId){
		// Lists the user's active zone notifications on the device, skipping entries that fail to
		// render.
		try{
		
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			
			for(int i=0;i<notifications.size();i++){
				try{
					FM1120ZoneNotificationConfig notif=((FM1120ZoneNotificationConfig) notifications.elementAt(i));
					StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null)xml.append(resultXML);
				}
				
				catch (Exception e) {}
				
			}
			
			xml.append("</ZoneNotificationsConfigs>");
			
			return xml;
			
		}
		
		catch (Exception e) {}
		
		return null;
	}
	/**
	 * Returns one zone notification configuration.
	 * @param request the request holding the device and notification ids
	 * @return the XML formated information, or null on error
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		// Answers only when the notification is the session user's and on the requested device;
		// otherwise rendering null gives null, toString throws and the reply is null.
		try{
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			FM1120ZoneNotificationConfig notif=getOwnZoneNotification(request,deviceId,notificationId);
			
			StringBuffer resultXML=getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}
		
		
		catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Zone notifications are looked up by id alone, so the device id is compared here as well as
	 * the owner.
	 */
	private FM1120ZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int idDevice, int notificationId){
		FM1120ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
		HttpSession session=request.getSession(false);
		GarneTroUserInfo auxUser=(session==null)?null:(GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.deviceId==idDevice && notif.userId==auxUser.userId)?notif:null;
	}
	/**
	 * Edits a zone notification configuration with the request parameters.
	 * @param request the request holding the new configuration
	 * @return the XML formated operation result, or null on error
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		// Edits targets, schedule and arrive and leave flags of an owned zone notification, then
		// resends the zone and its combined flags to the device.
		try{
			
			String message="",insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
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
			if(!allTime){
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String splittedStartTime[]=startTime.split(":");
				String splittedEndTime[]=endTime.split(":");
				
				// 09:15 gives 33300 seconds.
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				startTime=startTime+":00";
				endTime=endTime+":00";
				
				//A window that ends before it starts spans midnight
				if(secondsStartTime>=secondsEndTime)overnight=true;
			}
			
			// editZoneNotificationConfig runs only if the ownership check passed.
			boolean result=getOwnZoneNotification(request,deviceId,notificationId)!=null && editZoneNotificationConfig(notificationId,arrive,leave,
					sendsms,sendmail,
					days,
					overnight,allTime,startTime,endTime,
					phoneA,operatorA,
					phoneB,operatorB,
					mailA,mailB
					);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
		
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		
		catch (Exception e) {
			this.logger.error("Exception" ,e);
		}
		return null;
		
		
	}
	

	

	/**
	 * Creates a zone notification for the session user and returns its new id in InsertId; on
	 * failure InsertId is empty rather than the text null used by the edit replies.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(
			HttpServletRequest request, HttpSession session) {
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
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
				
				// 18:45 gives 67500 seconds, the same sums as in the other handlers.
				int secondsStartTime = (((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
				int secondsEndTime = (((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// insertZoneNotificationConfig stores the notification, updates the device's combined
			// flags and sends zone and flags, returning null if any of that fails.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, 
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			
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
	 * Route counterpart of the zone insert, with the same schedule parsing and InsertId rules.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(
			HttpServletRequest request, HttpSession session) {
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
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
				
				// 00:30 gives 1800 seconds; a window from 00:30 to 00:00 is overnight.
				int secondsStartTime = (((Integer.parseInt(splittedStartTime[0]))*3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
				int secondsEndTime = (((Integer.parseInt(splittedEndTime[0]))*3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
				
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// insertRouteNotificationConfig also sends the route geometry before the notification
			// flags.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, 
					overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
	 * Deletes an owned zone notification; when it was the last one using the zone on this device,
	 * the zone is removed from the device too.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request) {
		
		try
		{
			String message = "";
			String insertId = "null";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
			
			// The delete runs only after the ownership check passes.
			result = getOwnZoneNotification(request, deviceId, idNotification)!=null && deleteZoneNotification(idNotification);
			
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";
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
	 * Reuses an open connection, else connects with the JDBC driver class name and the
	 * distribution group's results database settings. Any exception, such as a missing
	 * distribution group, gives false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Queues or sends a TransactionInfo. A multi-part transaction goes part by part and stops at
	 * the first failure, leaving earlier parts in place; all parts share one timestamp and the
	 * same external id.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if (!validateAndConnectToResultsDB())
				return false;
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");

			// The transaction id must be numeric text; otherwise parsing throws and the method
			// returns false.
			long externalId = Long.parseLong(transactionInfo.transactionId);
			if (transactionInfo.hasMultiple)
			{
				for (int i=0;i<transactionInfo.multipleMessages.size();i++)
				{
					String msg = (transactionInfo.multipleMessages.get(i));
					// Each part goes through sendSingleCommand with the same externalId, so all
					// parts belong to one transaction.
					boolean sent = this.sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if (!sent)
					{
						return false;
					}
				}
				return true;
			}
			else
			{
				// A single message uses messageInFormat rather than multipleMessages.
				return this.sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Non-urgent commands are only inserted as pending rows; urgent ones are inserted as accepted,
	 * get a retry increment and are written to the socket at once.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if (!urgent)
			{
				// Success for a queued command means only that the row got an id.
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);

				if (cmdId == null)
					return false;
				
			}
			else
			{
				//INSERT SENT
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				//RETRIES++
				resultsDB.incrementCommandRetries(cmdId, now);
				//MAKE INTERNAL MESSAGE
				String retryFlag = "retry=false";
				if (retry==1)
					retryFlag = "retry=true";
				// For command text C, row id 42 and retry 1 the line sent is C transactionId=42
				// retry=true; any other retry value gives retry=false. Here transactionId is the
				// command row id, not the external id.
				String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;
				//SEND MESSAGE TO DEVICE
				return sendMessageNOW(fullMessage);
			}
			return true;

		}
		catch(Exception e)
		{
			return false;
		}
	}




	
	/**
	 * Writes one line to the command server, connecting first when the socket is not usable; false
	 * if connecting or writing fails.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		
		try
		{
			// if there is not connection established, connect to device
			if(!validateSocketConnection()) {
			
				// if connection is not well established, return false
				if(!connectToDeviceMessagesServer()) {
					return false;
				}
			}

			
			// write(int) keeps the low 8 bits of each char, so the text goes out one byte per
			// character and characters above 255 lose their high bits.
			for(int aux=0; aux<textoAEnviar.length(); aux++)
			{
				streamOutput.write(textoAEnviar.charAt(aux));
			}

			// A newline ends the message; flush pushes the buffered bytes out before the method
			// reports true.
			streamOutput.write('\n');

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
	 * Closes stream and socket in separate tries so a failure on one still closes the other, then
	 * installs a fresh unconnected socket.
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
			{
				
			}
			
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e)
			{
				
			}
			// The new unconnected socket makes the next validateSocketConnection fail its
			// isConnected check and trigger a reconnect.
			conexionAlTerminal = new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	/**
	 * Drops any old connection, resolves the command server from the distribution group and
	 * connects with the timeouts noted below. On any failure it closes again and returns false.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				closeConnection();

				// A null distribution group throws here and the inner catch returns false.
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);

		        //Create an unbound socket
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				conexionAlTerminal = new Socket();
				
		        //Connect with a 7 sec timeout
		        conexionAlTerminal.connect(socketAddress, 7000);
		        logger.debug(System.currentTimeMillis() + " LISTA LA CNX");				
				
		        //Timeout for reading (whenever we read we wait with timeout)
		        
		        conexionAlTerminal.setSoTimeout(60000);
				// sendMessageNOW writes to this stream; it is replaced on every reconnect because
				// the old one wraps the closed socket.
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());

				return true;
			}
			catch(Exception e)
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
	
	/* return true if connection is ok */
	public boolean validateSocketConnection() {
		
		// These flags describe the local socket only; a connection the server has dropped still
		// passes until a write fails.
		try
		{
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
			if (conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			// Any sign of a closed or unconnected socket resets it through closeConnection, so the
			// caller reconnects.
			if (conexionAlTerminal.isOutputShutdown() || !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() || !conexionAlTerminal.isBound())
			{
				logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection();
				return false;
			}
			logger.debug("SOCKET ESTA OK");
			return true;

		}
		catch(Exception e)
		{
			closeConnection();
			return false;
		}
	}
	
	
	/**
	 * Stores and reloads the panic button config; no flag is raised and nothing is sent to the
	 * device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		FM1120DeviceInfo deviceInfo = this.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;
		
		boolean editPanicButtonConfig = modelDBMethods.editDevicePanicButtonConfig(idDevice);
		
		if (!editPanicButtonConfig)
			return false;
		
		FM1120PanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		if (panicButtonAlarmConfig==null)
			return false;
		
		return true;
		
	}


	/**
	 * Builds the call message and queues it with retry 1. sendOK and sendTime start false and 0
	 * and are set only after success; an exception gives null.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(FM1120CallConfig callConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Same pattern for the auto-answer message.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(FM1120AutoAnswerCallConfig callConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Same pattern; the allowed digital inputs are passed into the message.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(FM1120TrackingConfig trackingConfig, FM1120DeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Queued with retry 0, unlike the config helpers that use 1.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(FM1120DigitalOutputConfig digitalOutputConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigDigitalOutputMessage(digitalOutputConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (scceededToSend)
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
	 * Same pattern for harsh driving.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(FM1120HarshDrivingConfig harshDrivingConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigHarshDrivingMessage(harshDrivingConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Same pattern for crash detection.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(FM1120CrashDetectionConfig crashDetectionConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigCrashDetectionMessage(crashDetectionConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Same pattern for the speed alert.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(FM1120SpeedAlertConfig speedAlertConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Same pattern for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(FM1120IgnitionSensorConfig ignitionAlarmConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Engine disable is queued with retry 0, like digital outputs.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(FM1120MotorDisableConfig motorDisableConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			if (scceededToSend)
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
	 * Same pattern for start-stop.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(FM1120StartStopConfig startStopConfig, FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(startStopConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Builds an odometer request from device info alone and queues it with retry 1.
	 */
	public TransactionInfo sendOdoMeterRequestToDevice(FM1120DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = this.messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean scceededToSend = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (scceededToSend)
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
	 * Stores enabled and on_alarm_action, then reloads, flags and queues the movement alarm
	 * config.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) {
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) {
			return false;
		}
		if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)) {
			return false;
		}
		
		FM1120MoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null) {
			return false;
		}
		// The need-config flag is raised before sending. If the send fails, the flag stays set
		// while the sent status is never written.
		if(!dataBaseController.putNeedConfigFlag("sp_renvozo_fm1120_functions_move_alarm",idDevice)) {
			return false;
		}
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);
		if(!notifTransaction.sendOK) {
			return false;
		}
		// Status 1 together with the send time and transaction id records that the config left the
		// server.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_renvozo_fm1120_functions_move_alarm",idDevice, 1,
                notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}

	/**
	 * Builds the movement-alarm message and sends it once. Returns null if building or sending
	 * throws.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(FM1120MoveAlarmConfig movementAlarmConfig,
			FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo;
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);
			// Defaults are set before sending, so a caller reads sendOK false and sendTime 0
			// whenever delivery did not happen. sendTime is in epoch milliseconds and is set only
			// on success.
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

	public ArrayList<FM1120ResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) {
		try {
			// Every read from the results database first checks or opens the connection. Null
			// means the connection failed or the query threw, which is different from an empty
			// result.
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			// Passes true in the position where the generic location methods pass
			// ignoreEventsWithoutGPS.
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Gives empty text for every event type, so every EventName element built from it is empty.
	 */
	public String getEventTypeName(int eventType) {
		return "";
	}
	
	/**
	 * Null means either no position for compareTime or no database connection; the XML callers
	 * answer WAIT in both cases.
	 */
	@Override
	public FM1120ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			// Passing 0 as the compare time is assumed to mean no time bound. A null point is
			// caught below and returned as null.
			FM1120ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId,0);
			return result.toGenericLocation();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Converts each device point to the generic form; a null list from the database throws and
	 * gives null.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(
            int deviceId, long startTime, long endTime,
            boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getResultPointsWithinInterval(
                    deviceId, startTime, endTime, ignoreEventsWithoutGPS);
            // Each device point is converted to the generic form in the order the database
            // returned it.
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
            int deviceId, long startTime, long endTime, ArrayList<String> eventTypes,
            boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            // Null is returned for an empty type list and also when none of the names maps to a
            // code. Neither case means "no filter".
            if (eventTypes.isEmpty()) {
                return null;
            }
            ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
            if (eventIds.isEmpty()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(
                    deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Names with no known code, or whose lookup throws, are skipped silently. Duplicate names add
     * their codes again. The result may be empty but is not null unless the outer loop throws.
     */
    public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
        try {
            ArrayList<Integer> eventIds = new ArrayList<Integer>();
            for (int i = 0; i < names.size(); i++) {
                try {
                    // A single name can map to several event codes, so all of them are appended.
                    ArrayList<Integer> aux = FM1120ResultPoint.getEventCodes(names.get(i));
                    if (aux != null) {
                        eventIds.addAll(aux);
                    }
                } catch (Exception ex) {
                }
            }
            return eventIds;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overspeed points for the given speed in the interval, converted in database order.
     */
    @Override
    public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId, long startTime,
            long endTime, float speed, boolean ignoreEventsWithoutGPS) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
            ArrayList<FM1120ResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId, startTime, endTime, speed,
                    ignoreEventsWithoutGPS);
            for (int i = 0; i < results.size(); i++) {
                FM1120ResultPoint resultPoint = results.get(i);
                genericResults.add(resultPoint.toGenericLocation());
            }
            return genericResults;
        } catch (Exception e) {
            return null;
        }
    }

	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			// A null increase, for example when there is no data in the interval, is returned as
			// null rather than as zero.
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if (odometer==null) {
				return null;
			}
			// This marks the distance as coming from the device's own odometer readings.
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Passes compareTime straight to the results database; getXMLLastKnownPosition computes it
	 * from minutesAgo.
	 */
	@Override
	public FM1120ResultPoint getLastKnownExactPosition(int deviceId, long compareTime) {
		try {
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Stores the edited zone notification, recomputes the zone's combined arrive and leave flags,
	 * makes sure the device-zone rows exist and hold them, then sends the zone and the flags to
	 * the device.
	 */
	public boolean editZoneNotificationConfig(int notificationId, 
			boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail,
			int days, 
			boolean overnight, boolean allTime,
			String startTime, String endTime,
			String phoneA, int operatorA,
			String phoneB, int operatorB,
			String mailA, String mailB) {
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId, 
				arrive, leave, 
				sendsms, sendmail, 
				phoneA, operatorA, 
				phoneB, operatorB, 
				mailA, mailB,
				days, overnight, allTime, 
				 startTime,  endTime)) {
			return false;
		}
		FM1120ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if (notif == null)
		{
			return false;
		}
		
		// The arrive and leave flags are read after the edit is stored, so they reflect every
		// notification of this device and zone pair, including the one just changed. The device
		// holds one combined setting per zone, not one per notification.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		
		// The device-zone relation must exist before the per-device notification rows refer to
		// that pair.
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
			return false;//no se pudo crear la clave primaria deviceId-zoneId
		}
		        
		// The row is inserted only when missing, and the edit that follows then writes the current
		// flags. Together the two calls act as an upsert for first-time and repeat configs alike.
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		FM1120DeviceInfo deviceBasicInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {
			return false;
		}
		
		// A null zone throws inside sendZoneToDevice, and with no try here the edit ends by
		// exception.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		// The zone geometry is pushed before the notification config, so the device already knows
		// the zone that the notification refers to.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		
		// The need flag for the notification is raised after the zone send, just before the flags
		// are sent.
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice)) {
			return false;
		}
		
		// The returned transaction id and send time are stored with status 1, so a later reply
		// from the device can be matched to this request.
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		// Both branches return true, so a failed status write does not turn a sent edit into a
		// failure.
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}
	
	/**
	 * Builds the combined arrive and leave message for one zone and queues it with retry 1.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, FM1120DeviceInfo deviceInfo) {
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Synchronized so that concurrent inserts on this controller do not interleave their flag
	 * aggregation and device sends. Returns the new notification id, or null if any step fails or
	 * throws.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, 
	boolean arrive, boolean leave, 
	boolean sendsms, boolean sendmail,
	int days, 
	boolean overnight, boolean allTime,
	String startTime, String endTime,
	String phoneA, int operatorA,
	String phoneB, int operatorB,
	String mailA, String mailB,
	int userId) {
		// Steps after the insert do not undo it, so a later failure returns null while the stored
		// notification remains.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// A missing device row gives null here, which throws only when idDevice is read, after
			// the insert.
			FM1120DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
			
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, 
			zoneId, arrive, leave, 
			sendsms, sendmail,
			phoneA, operatorA,
            phoneB, operatorB,
            mailA, mailB,
            days, 
            overnight,allTime,
            startTime, endTime, userId, status
            );
			
			if (notificationId==null)
			{
				return null;
			}
			// The stored row is reloaded for its zone and device ids rather than using the
			// arguments.
			FM1120ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			// Zone and device must be linked before the per-device flag row is created.
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
				return null;
			}

			// The flags are aggregated after the insert, so the new notification is already
			// counted alongside any earlier ones on the same zone.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			// The zone is sent before its notification config, which gives the same ordering as in
			// the edit path.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			// The notification id is returned whether or not the status write succeeds.
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)) {
				return notificationId;
			}
			return notificationId;
	   } catch (Exception e) {
		   return null;
	   }
	}
	
	/**
	 * Needs a device row: with none, deviceInfo is null and this method throws to its caller, as
	 * it has no try.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		// The zone's need-config flag is set before every send attempt, including resends of an
		// unchanged zone. The sent status below is recorded only when the send went out, so a
		// failed send leaves the flag standing.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		//EL NEED CONFIG SE PONE CADA VEZ QUE UNA ZONA SE SOLICITA ENVIAR A UN DISPOSITIVO
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		}
		// The status row keeps sendTime and transactionId from the send just made.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 
				1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Either branch returns null when messageBuilder cannot build the message; otherwise the
	 * message is queued with retry 1.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			// Special zones are sent as polygons. All others are sent as circles built from their
			// center point and radius.
			if (zoneInfo.isSpecialZone) {
				// Polygon text is rewritten in two passes, commas to colons and then spaces to
				// commas. Swapping the order would turn the new commas into colons as well, so
				// every separator would end up the same. For example "1 2,3 4" becomes "1 2:3 4"
				// and then "1,2:3,4".
				String polygon = zoneInfo.polygon.replace(",", ":");
				// This step must run after the comma replacement above, or its output commas would
				// be rewritten too.
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo==null) {
					return null;
				}
			} else {
				// Circle zones are sent as centre latitude, longitude and radius in their string
				// forms.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, 
						zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo==null) {
					return null;
				}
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	/**
	 * Removes the zone, its notifications and the related rows for this device.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}

	/**
	 * Route counterpart of deleteZoneFromDevice.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}
	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		// A device with no row ends here with false before anything is deleted.
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo==null) {
			return false;
		}
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are removed first, from the notifications up to the device-zone relation.
		// The device is then told to drop the notification and after that the zone. Status 5 marks
		// the zone as pending deletion on the device.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		// The notification is removed before the zone itself, so the device is never left holding
		// a notification for a zone it no longer has.
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		// The status is written even when this send failed, with sendTime 0 then; a null result
		// throws.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, 
                transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Asks the device to drop the zone's notification config and records status 5 when the send
	 * went out; false on any failure.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 
					5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		} catch (Exception e) {
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Asks the device to drop the notification config of the given zone. Returns null if the
	 * message cannot be built or an error is thrown.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
			if (transactionInfo == null) {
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
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Asks the device to drop the zone geometry. The result carries sendOK false when the send did
	 * not go out.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, FM1120DeviceInfo deviceInfo) {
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
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	public boolean deleteZoneNotification(int notificationId)
    {
       
	   try {
		// The notification is read before it is deleted, because its device and zone ids are
		// needed afterwards.
		FM1120ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		
		if(!modelDBMethods.deleteZoneNotification(notificationId)) {
			return false;
		}
		// Device info is read before the check so the zone removal below can use its idDevice.
		FM1120DeviceInfo deviceInfo = modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
		// The zone is removed from the device only when this was the last notification using it.
		// While other notifications remain, the zone stays configured.
		Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
		if (notifications.size() == 0)
		{
			modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
			dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
			deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
		} 
		return true;
	   } catch(Exception e) {
		   return false;
	   }
    }
	
	/**
	 * Resends every zone assigned to the device, one at a time. Each zone has its own try block,
	 * so one failing zone does not stop the rest. Synchronized so that two full resends for this
	 * controller cannot overlap.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)//va a buscar cuales son las zonas que el dispositivo tiene asignadas
	{
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);

			for (int i = 0; i < zonesIds.size() ; i++)
			{
				try {
					// Zone ids come as Integer objects in the vector; each is resent through
					// sendZoneToDevice, which raises its need-config flag again.
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone, true);
					sendZoneToDevice(zoneInfo, idDevice);
				} catch (Exception e)
				{
					logger.error("Exception",e);
				}
			}
			
		} catch (Exception e)
		{
			logger.error("Exception",e);
		}
	}
	



	
	/**
	 * Resends the combined arrive and leave flags for every zone the device uses. Unlike the edit
	 * paths it raises no need-zone-notif flag and records status only when the send went out.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice){
		try{
			Vector zonesIds=modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0;i<zonesIds.size();i++){
				try{
					// Each zone's flags are recomputed from all its notifications, not taken from
					// any single one.
					int idZone=((Integer)zonesIds.elementAt(i)).intValue();
					boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);
					if (notifTransaction.sendOK){
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);	
					}
				}catch(Exception e){
					this.logger.error("Exception", e);
				}	
			}
		}catch(Exception e){
			this.logger.error("Exception", e);
		}
	}
	
	/**
	 * Asks the device for its position with retry 0.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try{
			TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if (sent){
				transactionInfo.sendOK=true;
				// The recorded send time is 40000 ms earlier than the clock at success.
				transactionInfo.sendTime=System.currentTimeMillis()-40000;
			}
			return transactionInfo;
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Writes one distance notification. The alert distance is stored in meters and shown here
	 * divided by 1000, so 1609.344 becomes about 1.609; AlertToShow and UnitsToShow keep what the
	 * user typed.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(FM1120DistanceNotificationConfig notif){
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<Notification>");
				xml.append("<Id><![CDATA["+ notif.id +"]]></Id>");
				xml.append("<DeviceId><![CDATA["+ notif.idDevice +"]]></DeviceId>");
				xml.append("<Type><![CDATA["+ notif.type +"]]></Type>");
				xml.append("<PartialDistance><![CDATA[" + notif.partialDistance  + "]]></PartialDistance>");
				xml.append("<AlertDistance><![CDATA["+ (notif.alertDistance.floatValue()/1000.0) +"]]></AlertDistance>");
				xml.append("<ZeroDate><![CDATA["+ notif.zeroDate +"]]></ZeroDate>");
				xml.append("<SentMail><![CDATA["+ notif.sentMail +"]]></SentMail>");
				xml.append("<Name><![CDATA["+ notif.name +"]]></Name>");
				xml.append("<Mail1><![CDATA["+ notif.mail1 +"]]></Mail1>");
				xml.append("<Mail2><![CDATA["+ notif.mail2 +"]]></Mail2>");
				xml.append("<AlertToShow><![CDATA["+ notif.alertToShow +"]]></AlertToShow>");
				xml.append("<UnitsToShow><![CDATA["+ notif.unitsToShow +"]]></UnitsToShow>");
			xml.append("</Notification>");		
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Request wrapper; type is passed as given, such as the PARTIAL or TOTAL used by
	 * getXMLGetAllNotifs.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Lists the user's active distance notifications of the given type.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type) {
		try{
			StringBuffer xml=new StringBuffer();

			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for(int i = 0; i < notifications.size(); i++){
				try{
					FM1120DistanceNotificationConfig notif = (FM1120DistanceNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if(resultXML != null)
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
	 * Unlike the other single-notification readers, this one returns null directly when the
	 * ownership check fails.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request) {
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			FM1120DistanceNotificationConfig notif = getOwnDistanceNotification(request, deviceId, notificationId);
			if(notif==null)
				return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Same ownership rule as the input notifications: found by device and id, kept only for the
	 * session user.
	 */
	private FM1120DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int idDevice, int notificationId) {
		FM1120DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * Converts a distance to meters: 2 mi gives 3218.688, 3 km gives 3000 and 500 yd gives 457.2.
	 * Unit names are matched exactly, so Km gives null, and a null unit throws and also gives
	 * null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow) {
		try{
			if(unitsToShow.equals("mi")){
				//El toShow está en MILLAS
				Double valueInMeters = value * 1609.344; 
				return valueInMeters.floatValue();
			} else if(unitsToShow.equals("m")){
				//El toShow está en METROS
				return value;
			} else if(unitsToShow.equals("km")){
				//El toShow está en KILOMETROS
				Double valueInMeters = value * 1000.0; 
				return valueInMeters.floatValue();
			} else if(unitsToShow.equals("yd")){
				//El toShow está en YARDAS
				Double valueInMeters = value * 0.9144; 
				return valueInMeters.floatValue();
			} else {
				return null;
			}
		}catch(Exception e){
			return null;
		}
	}
	
	
	/**
	 * Creates a distance notification. alertDistance comes as value-units, for example 5-km,
	 * stored as 5000 m with 5 and km kept for display.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			// Unknown units give a null alertDistance, which is passed on to the insert as is.
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			String time=request.getParameter("time");
			// A new notification starts at zero partial distance with no mail sent, counting from
			// now.
			Float partialDistance = new Float(0);
			boolean sentMail = false;
			long reachTimeMillis = 0;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			
			Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer();
			xml.append("<AdminResult>");
			// Only the presence of resultId decides the outcome; InsertId keeps the text null even
			// on success.
			if (resultId!=null){
				message="OK";
			}
			else
				message ="ERROR";
			xml.append("<Message>"+ message +"</Message>");
			xml.append("<InsertId>"+ insertId +"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Edits name, mail targets and alert distance of an owned distance notification; sentMail is
	 * reset to false with every edit.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			
			String alertDistanceString = request.getParameter("alertDistance");
			String[] alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = getDistanceInMeters(distanceToShow, unitsToShow);
			
			boolean sentMail = false;
			
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml = new StringBuffer();
			xml.append("<AdminResult>");
			if (result)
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes an owned distance notification by id.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			
			StringBuffer xml = new StringBuffer();
			xml.append("<AdminResult>");
			if (result)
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Resets the partial distance of an owned notification, passing the time text from the request
	 * and the current clock.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			
			boolean result = getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
			
			StringBuffer xml = new StringBuffer();
			xml.append("<AdminResult>");
			if (result)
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Route counterpart of sendZoneToDevice: flag the route, send its line, then record status 1
	 * only when the send went out.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,
			int deviceId) {
		FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		this.logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK) return false;
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}

	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, FM1120DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			// The line text is rewritten the same way as zone polygons: commas to colons first,
			// then spaces to commas, so 1 2,3 4 becomes 1,2:3,4.
			String line = routeInfo.lineCoordinates.replace(",",":");
			line = line.replace(" ",",");
			// The route width is passed along with the converted line.
			transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo==null) return null;
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Inserts a route notification, then aggregates flags, ensures the device rows, sends the
	 * route and then the flags; null if any step fails, with the inserted row left in place.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId,
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB,int userId) {
		try{
			this.logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			FM1120DeviceInfo deviceBasicInfo=this.messageBuilder.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId,true);
			if (routeInfo==null) return null;
			
			String status = "active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave , sendsms,  sendmail,phoneA,operatorA,  phoneB,  operatorB, mailA,  mailB,days,overnight,allTime,startTime,endTime,userId,status);
			if (notificationId==null) return null;
			FM1120RouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			this.logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
				return null;
					
			// The new notification is already stored, so it counts in the aggregated flags.
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent))
				return null;
			// Ahora tengo que editar el registro luego de inserté la configuración en la base de datos, el registro del aparato.
			if (!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent,leaveEvent))
				return null;
			//Ahora tengo que enviarle la notificación al aparato que debe!!!!
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) return null;
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return notificationId;
			return notificationId;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Builds the combined arrive and leave message for one route and queues it with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive, boolean leave, FM1120DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);
			if (sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch(Exception e){
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edits an owned route notification and resends the route and its combined flags.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request) {
		try{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA=Integer.parseInt(request.getParameter("operatorA"));
			int operatorB=Integer.parseInt(request.getParameter("operatorB"));
			String phoneA=request.getParameter("phoneA");
			String phoneB=request.getParameter("phoneB");
			String mailA=request.getParameter("mailA");
			String mailB=request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
					
			boolean overnight = false;
			String startTime="00:00:00";
			String endTime="23:59:59";

			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime){
				 startTime=request.getParameter("startTime");
				 endTime=request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
				// Seconds are appended in two pieces but give the same HH:MM:00 text as elsewhere.
				startTime = startTime + ":" + "00";
				endTime = endTime + ":" + "00";
				
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
				
			//MODIFICO LA NOTIFICACIÓN DE RUTA EN LA BASE DE DATOS
			boolean result=getOwnRouteNotification(request, deviceId, notificationId)!=null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
				
			StringBuffer xml = new StringBuffer();
			xml.append("<AdminResult>");
			if (result)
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Route counterpart of editZoneNotificationConfig; the flags are recomputed after the edit so
	 * they cover all notifications on this device and route.
	 */
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days,boolean overnight, boolean allTime, 
			String startTime, String endTime,
			String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB) {
		if (!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		FM1120RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		// notif is read here before its null check, so a missing notification throws out of this
		// method.
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		if (notif==null) return false;
		
			if (!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
				return false;
			if (!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId,arriveEvent,leaveEvent))
				return false;
			if (!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId,arriveEvent,leaveEvent))
				return false;
			FM1120DeviceInfo deviceBasicInfo=this.modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
			if (deviceBasicInfo==null) return false;
			
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId,true);
			
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			if (!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
				return false;
			
			TransactionInfo notifTransaction=this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) return false;
			if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
		return true;
	}


	//borra una notificacion de ruta que tiene un usuario para un dispositivo, si es el ultimo 
	//usuario que tiene la notificacion para la ruta de ese dispositivo, borra la ruta del dispositivo 
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
		String message="";
		String insertId="null";
		boolean result=false;
		StringBuffer xml= new StringBuffer("<AdminResult>");

		int idNotification=Integer.parseInt(request.getParameter("notificationId"));
		int deviceId=Integer.parseInt(request.getParameter("deviceId"));

		modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);		

		// The delete runs only after getOwnRouteNotification confirms owner and device.
		result=getOwnRouteNotification(request, deviceId, idNotification)!=null && deleteRouteNotification(idNotification);

		if(result)
		{
			message="Notificacion eliminada";
		}
		else
		{
			message="Error eliminando la notificacion";
		}
		xml.append("<Message>"+message+"</Message>");
		xml.append("<InsertId>"+insertId+"</InsertId>");

		if(result)
			xml.append("<OperationResult>true</OperationResult>");
		else
			xml.append("<OperationResult>false</OperationResult>");

		xml.append("</AdminResult>");

		return xml.toString();
		}catch(Exception ex){ return null; }



	}

	//borra una notificacion, si ninguna otra notificacion usa esa ruta borra la ruta del dispositivo 
	public boolean deleteRouteNotification(int notificationId)
	{
		// Reads the notification before deleting it, because its device and route ids are needed
		// afterwards.
		try
		{
			FM1120RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);

			//borro la notificacion
			if(!modelDBMethods.deleteRouteNotification(notificationId))
				return false;

			FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(notif.deviceId);
			
			//obtengo las notificaciones que usan esa ruta                    
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,notif.routeId);
			if(notifications.size()==0)
			{
				//si no hay notificaciones para esa ruta en ese dispositivo, la borro del dispositivo                
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId );

			}

			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}	
	}

	//borra la ruta del dispositivo
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{

		// A device with no row returns false before anything is deleted.
		FM1120DeviceInfo deviceInfo=modelDBMethods.getFM1120DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null) return false;

		appManager.devicesAdministration.getRouteInfo(routeId, true);

		//borro las notificaciones por las dudas no borre todas antes
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		//borro la relacion de la ruta con las notificaciones en el dispositivo
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		//borro la relacion entre la ruta y el dispositivo
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		//borro la notif de la ruta del dispositivo
		deleteRouteNotificationFromDevice(routeId, deviceInfo);        		

		// Status 5 is written even when this send failed, with sendTime 0 then; a null result
		// throws.
		TransactionInfo transactionInfo=sendDeleteRouteRequestToDevice(routeId, deviceInfo);        		
		//actualizo las flags y status
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}    

	/**
	 * Asks the device to drop the route's notification config and records status 5 when the send
	 * went out.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, FM1120DeviceInfo deviceInfo)
	{
		try{                
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);        		

			if(transactionInfo==null) return false;
			if(transactionInfo.sendOK==false) return false;


			//actualizo las flags y status
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;                               
		}catch(Exception ex){
			logger.error("Exception",ex);
			return false;
		}
	}

	/**
	 * Returns null when the message cannot be built; otherwise queues it with retry 1.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, FM1120DeviceInfo deviceInfo) 
	{
		try {

			TransactionInfo transactionInfo= null;

			transactionInfo=messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo );
			if (transactionInfo == null) return null;

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1) ;        		
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		} catch (Exception ex) {
			logger.error("Exception", ex);
			return null;
		}

	}

	/**
	 * Builds the route delete message from the route and device ids and queues it with retry 1.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, FM1120DeviceInfo deviceInfo) 
	{
		try {            
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteMessage(routeId,deviceInfo.idDevice);                        
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			boolean sent=sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1) ;
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}

			return transactionInfo;
		} catch (Exception ex) {
			logger.error("Exception",ex);
			return null;
		}
	}    

	//notificaciones de rutas
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session) 
	{
		// User from the session and device from the request; null on any failure.
		try{
			GarneTroUserInfo auxUser= (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}catch(Exception ex){return null;}

	}

	/**
	 * Lists the user's active route notifications on the device, skipping entries that fail.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId,int userId)
	{
		try{

			Vector notifications=modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);                        
			StringBuffer xml= new StringBuffer("<RouteNotificationsConfigs>");                

			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					FM1120RouteNotificationConfig notif =(FM1120RouteNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception ex){;}
			}
			xml.append("</RouteNotificationsConfigs>");
			return xml;

		}
		catch(Exception ex){return null;}
	}

	/**
	 * Route fields come from notif.routeInfo; a notification without it throws and gives null.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(FM1120RouteNotificationConfig notif)
	{
		try{
			StringBuffer xml=new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
			xml.append("<RouteName>"+notif.routeInfo.name+"</RouteName>");
			xml.append("<RouteColor>"+notif.routeInfo.color+"</RouteColor>");
			xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
			xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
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

		}catch(Exception ex){ return null;}

	}

	/**
	 * Answers only for the session user's notification on the requested device.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) 
	{

		try{

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));

			int notificationId=Integer.parseInt(request.getParameter("notificationId"));                
			FM1120RouteNotificationConfig notif=getOwnRouteNotification(request, deviceId, notificationId);
			StringBuffer resultXML=getXMLRouteNotificationConfigInfo(notif);

			return resultXML.toString();

		}catch(Exception ex)
		{
			return null;
		}

	}

	/**
	 * Route notifications are looked up by id alone, so both device and owner are compared here.
	 */
	private FM1120RouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int idDevice, int notificationId)
	{
		FM1120RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		HttpSession session=request.getSession(false);
		GarneTroUserInfo auxUser=(session==null)?null:(GarneTroUserInfo)session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.deviceId==idDevice && notif.userId==auxUser.userId)?notif:null;
	}

	//funciones acerca del keepalive
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		// Request wrapper; errors are logged and give null.
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}

	//obtiene el timestamp del ultimo keepalive
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		// Reports the last keepalive with status OK or FAIL by its age; null when the results
		// database is unreachable.
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			long now=System.currentTimeMillis();

			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";

			// Computed even when no keepalive exists; with lastKeepAlive 0 the difference is the
			// whole current epoch time and the status stays FAIL.
			long timeDifference = now - lastKeepAlive;
			// An age of 600000 ms gives OK and 700000 ms gives FAIL.
			if(lastKeepAlive>0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive,deviceInfo.timeOffset_hours);            	
				//si es menos de 10 minutos y 50 segundo esta oK
				if(timeDifference<650000)
					status = "OK";
			}

			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		}
		catch(Exception ex)
		{
			return null;
		}    	
	}

	/**
	 * Writes the keepalive time in millis and text, the status and the age in milliseconds.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive,String dateString,String status, long timeDifference)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<LastKeepAlive>");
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


	//funciones acerca de los servicios
	public StringBuffer makeServiceXML(FM1120Service service)
	{
		// Writes one service's id, name and description.
		try
		{
			StringBuffer xml= new StringBuffer();
			xml.append("<Service>");
			xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
			xml.append("</Service>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Request wrapper for the device's allowed services.
	 */
	public String getXMLAllowedServices(HttpServletRequest request,HttpSession session)
	{
		try
		{
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Lists the services allowed for the device; a service that fails to render is skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			Vector allowedServices=modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml= new StringBuffer();
			xml.append("<Services>");
			for(int i=0;i<allowedServices.size();i++)
				try
			{
				FM1120Service service=(FM1120Service) allowedServices.elementAt(i);
				StringBuffer resultXML=makeServiceXML(service);
				if(resultXML!=null)
				{
					xml.append(resultXML);
				}
			}catch(Exception ex){;}
			xml.append("</Services>");
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	//fuel info
	public StringBuffer makeXMLAnalogFuelRead(FM1120AnalogFuel fuelRead)
	{
		// Writes one fuel read with its level, its change and the position and event it was taken
		// with.
		try
		{

			StringBuffer xml=new StringBuffer();

			xml.append("<FuelRead>");
			xml.append("<DeviceId>" + fuelRead.deviceId+ "</DeviceId>");

			xml.append("<TimeDateMillis><![CDATA[" +fuelRead.timeDateMillis + "]]></TimeDateMillis>");

			xml.append("<ReadValue><![CDATA[" + fuelRead.readValue + "]]></ReadValue>");
			xml.append("<Percentage><![CDATA[" + fuelRead.percentage + "]]></Percentage>");
			xml.append("<Liters><![CDATA[" + fuelRead.liters + "]]></Liters>");
			xml.append("<IsReserve><![CDATA[" + fuelRead.isReserve + "]]></IsReserve>");

			//informacion de la ubicacion
			xml.append("<LocationType><![CDATA[" + fuelRead.locationType + "]]></LocationType>");
			xml.append("<Latitude><![CDATA[" + fuelRead.latitude + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + fuelRead.longitude + "]]></Longitude>");
			xml.append("<Speed><![CDATA[" + fuelRead.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + fuelRead.bearing + "]]></Bearing>");
			xml.append("<Event><![CDATA[" + fuelRead.event + "]]></Event>");

			xml.append("<ChangeLiters><![CDATA[" +  fuelRead.changeLiters + "]]></ChangeLiters>");
			xml.append("<ChangePercentage><![CDATA[" + fuelRead.changePercentage + "]]></ChangePercentage>");
			xml.append("</FuelRead>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	//obtiene la ultima lectura de analog fuel de un dispositivo
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		// Returns the latest fuel read of the last 3 days, or null when none exists.
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// 3 days is 259,200,000 ms, which still fits in an int.
			long minTime=System.currentTimeMillis()-3*24*60*60*1000;//obtengo la lectura de fuel de los ultimos 3 dias
			FM1120AnalogFuel analogFuelRead=resultsDB.getLastFuelRead(deviceId, minTime);
			if(analogFuelRead==null) return null;
			StringBuffer xml=makeXMLAnalogFuelRead(analogFuelRead);

			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}

	//lecturas del analog fuel en un intervalo
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		// Lists fuel reads from the last interval minutes, the lower bound computed from now.
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));			
			// interval is widened to long, so interval times 60 times 1000 is computed in long; 90
			// minutes gives 5,400,000 ms.
			long interval=Integer.parseInt(request.getParameter("interval"));//viene en minutos
			long to=System.currentTimeMillis();
			long from=to - interval * 60 * 1000;//en el intervalo pedido
			Vector reads=resultsDB.getFuelReadsWithinInterval(deviceId, from, to);                

			StringBuffer xml=new StringBuffer("<FuelReads>");
			//recorro todas las lecturas y las guardo
			for(int i=0;i<reads.size();i++)
			{
				// A read that does not cast throws out of the loop, as there is no per-item try,
				// and the whole reply is null.
				FM1120AnalogFuel read=(FM1120AnalogFuel)reads.elementAt(i);
				StringBuffer aux=makeXMLAnalogFuelRead(read);
				if(aux!=null)
				{
					xml.append(aux);
				}                
			}    
			xml.append("</FuelReads>");

			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	//lista de las alertas del combustible
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		// Lists fuel alerts from the last interval minutes, using the same FuelReads wrapper and
		// element as the reads.
		try{
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId=Integer.parseInt(request.getParameter("deviceId"));            
			long interval=Integer.parseInt(request.getParameter("interval"));
			long to=System.currentTimeMillis();
			long from=to - interval * 60 * 1000;//en el intervalo pedido
			Vector reads=resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);                

			StringBuffer xml=new StringBuffer("<FuelReads>");
			for(int i=0;i<reads.size();i++)
			{
				FM1120AnalogFuel read=(FM1120AnalogFuel)reads.elementAt(i);
				StringBuffer aux=makeXMLAnalogFuelRead(read);
				if(aux!=null)
				{
					xml.append(aux);
				}                
			}    
			xml.append("</FuelReads>");

			return xml.toString();                

		}catch(Exception ex){ logger.error("Exception",ex); return null;}

	}

	//informes especiales
	//Se obtienen todos los informes especiales con los que este equipado el cliente
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId,int modelId)
	{
		// Special reports the customer has for this model.
		try
		{
			Vector specialReports=appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception ex){return null;}
	}


	/**
	 * Wraps each report in SpecialReports, skipping ones that fail.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0;i<specialReports.size();i++)
				try
			{
				SpecialReport report = (SpecialReport)specialReports.elementAt(i);
				StringBuffer resultXML = makeXMLSpecialReport(report);
				if(resultXML != null)				
					xml.append(resultXML);				
			}catch(Exception ex){;}
			xml.append("</SpecialReports>");
			return xml;
		}catch(Exception ex){return null;}
	}

	/**
	 * Writes one report; UniqueName and ShowName are in CDATA, Description is written raw.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{

			StringBuffer xml=new StringBuffer();
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>" + report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA[" +report.name+ "]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			xml.append("<Description>"+ report.description+ "</Description>");
			xml.append("</SpecialReport>");

			return xml;

		}catch(Exception ex){return null;}
	}
	//FIN INFORMES ESPECIALES

	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId,boolean arrive,boolean leave,String mailA, String mailB,
			boolean allTime,String startTime,String endTime,int days)
	{

		// Creates a zone notification from arguments instead of a request, always by mail only,
		// with SMS off and empty phones.
		try
		{
			String message="";
			boolean result=false;
			String insertId="";

			//todas las notificaciones salen por mail
			boolean sendmail=true;
			boolean sendsms=false;
			int operatorA=0;
			int operatorB=0;
			String phoneA="";
			String phoneB="";

			//overnight
			boolean overnight=false;

			// Times are expected as HH:MM, as in the request handlers; 22:00 to 06:00 is
			// overnight.
			if(!allTime)
			{

				//si es overnight
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");

				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;                
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;

				startTime= startTime+":00";
				endTime=endTime+":00";

				if(secondsStartTime>=secondsEndTime)                    
					overnight=true;                


			}
			else
			{
				// allTime replaces any given times with the whole day.
				startTime="00:00:00";
				endTime="23:59:59";
			}

			// The id returned becomes InsertId, so the caller can refer to the new notification.
			Integer insertedId=insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
			if(insertedId!=null)
			{
				message="OK Zona ingresada correctamente";
				result=true;
				insertId=insertedId.toString();
			}
			else
			{
				message="Error";
				result=false;
			}

			StringBuffer xml= new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");


			if(result)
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
}
