/*
 * Serves the web front end for GV300 tracking devices. Request handlers read HTTP parameters, read
 * or store settings through modelDBMethods and dataBaseController, and answer with XML fragments
 * built in StringBuffers. An edit that must reach the device follows one sequence: save the row,
 * raise a need-config flag, have messageBuilder build a TransactionInfo, push it through
 * sendTransactionToDevice, then record the send time and transaction id. A send either queues the
 * command in the results database or, when urgent, also writes it to the socket held in
 * conexionAlTerminal and streamOutput. That connection and the results database are shared
 * instance state, opened on demand from the addresses set by setDeviceDistributionGroup and closed
 * by releaseResources. Most methods catch every exception and answer null, false or the text
 * "null".
 */
package selrador;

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

public class GV300SpecificDeviceWebController extends GenericDeviceWebController{
	
	/**
	 * Read-model access for the GV300 tables. The constructor hands this same instance to
	 * messageBuilder, so insertZoneNotificationConfig and insertRouteNotificationConfig reach the
	 * same object through messageBuilder.modelDBMethods.
	 */
	public GV300DBMethods modelDBMethods;
	/**
	 * Results database handle. The constructor creates it unconnected.
	 * validateAndConnectToResultsDB opens it lazily on first use and releaseResources closes it,
	 * so history, keepalive, position and fuel queries all share one connection per controller.
	 */
	public GV300DBMethods_Results resultsDB;
	/**
	 * Starts as a fresh, unconnected Socket, so the first validateSocketConnection sees
	 * isConnected false and forces connectToDeviceMessagesServer. closeConnection always swaps in
	 * a new unconnected Socket, which keeps that rule true after each close.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until connectToDeviceMessagesServer wraps the socket's output stream.
	 * closeConnection closes it but keeps the reference, so code must go through
	 * validateSocketConnection before writing.
	 */
	public BufferedOutputStream streamOutput = null;
	
	/**
	 * Set only by setDeviceDistributionGroup. It carries the results database URL and credentials
	 * and the command server address and port. While it is null, validateAndConnectToResultsDB and
	 * connectToDeviceMessagesServer fail inside their catch blocks and report false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Shared controller used for flags, relations, cell lookups and distribution group lookups. It
	 * is the same instance passed to modelDBMethods and messageBuilder in the constructor.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds every TransactionInfo sent to the device. Each send* method below resets its sendOK
	 * and sendTime before use.
	 */
	GV300SpecificMessageBuilder messageBuilder;
	/**
	 * Gives access to the application database controller, devicesAdministration for zone and
	 * route lookups, and the serverName passed to messageBuilder.
	 */
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV300SpecificDeviceWebController.class) ;
	
	/*********************************************************************************************/
	/*********************************************************************************************/
	//Public methods
	/*********************************************************************************************/
	/*********************************************************************************************/
	
	public GV300SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		// Order matters in this constructor. appManager and dataBaseController must be assigned
		// before messageBuilder is built, because the builder receives dataBaseController, the
		// newly made modelDBMethods and appManager.serverName.
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		// No database connection is opened here. The first method that needs results data connects
		// through validateAndConnectToResultsDB.
		resultsDB = new GV300DBMethods_Results();
		modelDBMethods = new GV300DBMethods(dataBaseController);
		messageBuilder = new GV300SpecificMessageBuilder(this.dataBaseController, this.modelDBMethods, this.appManager.serverName);
		
	}
	
	/**
	 * Looks up the distribution group named by deviceInfo.messageDistributor. A lookup that throws
	 * is ignored and leaves the previous value in place, which is null on a fresh controller.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try{
			// This value must be set before any results database or socket work. Both connect
			// paths read their addresses only from it.
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}
	

	
	
	/*********************************************************************************************/
	//Config methods
	/*********************************************************************************************/
	
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session, int deviceId) {
		// Write-side dispatcher. The numeric specificAction parameter picks the handler, and the
		// handler's XML string is returned unchanged. Codes 1 to 70 edit device functions, 100 to
		// 105 insert notifications, 109 to 115 edit them, 119 to 127 delete them, and 140 sets a
		// digital output.
		try
        {
            // A missing or non-numeric specificAction throws NumberFormatException here. The empty
            // catch turns that into a null response, the same result as an unknown code.
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
            // There is no default branch. Any code not listed, such as 3 or 80, falls out of the
            // switch and reaches the final return null.
            switch (specificAction)
            {
	            case 1:
	            {
	            	return getXMLEditIgnitionAlarmConfig(request);
	            }
	            case 2:
	            {
	            	// This is the only device-function edit that takes the session, because the
	            	// motor disable history records which user sent the command.
	            	return getXMLEditMotorDisableConfig(request, session);
	            }
	            case 10:
	            {
	            	return getXMLEditMovementAlarmConfig(request);
	            }
	            case 20:
	            {
	            	return getXMLEditPanicButtonAlarmConfig(request);
	            }
	            case 30:
	            {
	            	return getXMLEditLongStopEventConfig(request);
	            }
	            case 40:
	            {
	            	return getXMLEditCallConfig(request);
	            }
	            case 45:
	            {
	            	return getXMLEditAutoAnswerCallConfig(request);
	            }
	            case 50:
	            {
	            	return getXMLEditTrackingConfig (request);
	            }
	            case 60:
	            {
	            	return getXMLEditSpeedAlertConfig(request);
	            }
	            case 70:
	            {
	            	return getXMLEditDistanceMeterConfig(request);
	            }
	            case 100:
	            {
	            	// Codes 100 to 103 and 105 create new notification rows owned by the session
	            	// user. Their edit and delete counterparts are the 110s and 120s of the same
	            	// family.
	            	return getXMLInsertNewDeviceEventNotificationConfig(request,session);
	            }
	            case 101:
	            {
	            	return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
	            }
	            case 102:
	            {
	            	return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
	            }
	            case 103:
	            {
	            	return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
	            }
	            case 105:
	            {
	            	return getXMLInsertNewDistanceEventNotificationConfig(request,session);
	            }

	            case 109:
	            {
	            	return getXMLEditDeviceOTHEREventNotificationConfig(request);
	            }
	            case 110:
				{
					return getXMLEditDeviceEventNotificationConfig(request);
				}
	            case 111:
	            {
	            	return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
	            }
	            case 112:
	            {
	            	// Code 112 edits the digital input event itself (active flag and given name),
	            	// not a notification about it.
	            	return getXMLEditDeviceDigitalInputEvent(request);
	            }
	            case 113:
	            {
	            	return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
	            }
	            case 115:
	            {
	            	return getXMLEditDistanceEventNotificationConfig(request);
	            }

	            case 119:
	            {
	            	return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
	            }
	            case 120:
				{
					return getXMLDeleteDeviceEventNotificationConfig(request);
				}
	            case 121:
	            {
	            	return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
	            }
	            case 123:
	            {
	            	return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
	            }
	            case 125:
	            {
	            	return getXMLDeleteDistanceNotificationConfig(request);
	            }
	            case 127:
	            {
	            	// Code 127 resets the partial distance counter of a distance notification
	            	// rather than deleting it, despite the handler name.
	            	return getXMLDeleteResetPartialDistanceNotification(request);
	            }
	            case 140:
	            {
	            	return getXMLEditDigitalOutputConfig(request);
	            }
			}
        }
		catch(Exception e)
		{
		}

		
		// Reached for unknown codes and after any swallowed exception, so callers cannot tell the
		// two apart.
		return null;
	}
	

	
	/**
	 * Closes the command socket before the results database. closeConnection catches its own
	 * errors, so a failing socket close still lets desconectar run. Only an exception from
	 * desconectar reaches the empty catch.
	 */
	@Override
	public void releaseResources() {
		try
		{
			closeConnection(); //close open socket
			resultsDB.desconectar();  //close database
		}
		catch(Exception e)
		{}
	}

	
	
	

	/**
	 * Read-side dispatcher. It mirrors editDeviceParameter with the same specificAction parameter
	 * but returns configuration, history or notification listings, and null for unknown codes or
	 * errors.
	 */
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session, int deviceId) {
		try
        {
            // Parsing failures and exceptions from any handler end in the empty catch, and the
            // method then returns null.
            int specificAction = Integer.parseInt(request.getParameter("specificAction"));
            logger.debug("SPECIFIC ACTION ES " + specificAction);
            // Code 0 is the aggregate view. Codes 1 to 70 read single device functions, 100 to 105
            // read one notification by id, 110 to 115 list notifications for the session user, 140
            // and 141 cover digital outputs, 500 lists services, and 700 to 702 cover fuel data.
            switch(specificAction)
            {
	            case 0:
	            {
	            	return getXMLGetAllDeviceConfig(request, session);
	            }
	            case 1:
				{
					return getXMLGetIgnitionAlarmConfig(request);	
				}
	            case 2:
	            {
	            	return getXMLGetMotorDisableConfig(request);
	            }
	            case 3:
	            {
	            	return getXMLGetIgnitionCommandsHistory(request);
	            }
	            case 4:
	            {
	            	return getXMLGetLastKeepalive(request);
	            }
	            case 5:
	            {
	            	return getXMLGetAllNotifs(request,session);
	            }
	            case 10:
	            {
	            	return getXMLGetMovementAlarmConfig(request);
	            }
	            case 12:
				{
					return getXMLGetConnectionHealthHistory(request);
				}
	            case 20:
	            {
	            	// Code 20 is recognized but answers null, the same result as an unknown code.
	            	return null;
	            }
	            case 30:
	            {
	            	// Code 30 is served by the start/stop configuration, rendered as
	            	// LongStopAlarmConfig.
	            	return getXMLGetIdleTimeAlarmConfig(request);
	            }
	            case 40:
	            {
	            	return getXMLGetCallConfig(request);
	            }
	            case 45:
	            {
	            	return getXMLGetAutoAnswerCallConfig(request);
	            }
	            case 50:
	            {
	            	// The numbering differs between the two dispatchers. Here 50 reads speed and
	            	// 60 reads tracking, while editDeviceParameter uses 50 for tracking and 60 for
	            	// speed.
	            	return getXMLGetSpeedAlertConfig(request);
	            }
	            case 60:
	            {
	            	return getXMLGetTrackingConfig(request);
	            }
	            case 70:
	            {
	            	return getXMLGetDistanceMeterConfig(request);
	            }
	            case 100:
	            {
	            	return getXMLGetNotificationConfig(request);
	            }
	            case 101:
	            {
	            	return getXMLGetDigitalInputNotificationConfig(request);
	            }
	            case 102:
	            {
	            	return getXMLGetDigitalInputEventConfig(request);
	            }
	            case 103:
	            {
	            	return getXMLGetAnalogInputNotificationConfig(request);
	            }
	            case 104:
	            {
	            	return getXMLGetOTHERNotificationConfig(request);
	            }
	            case 105:
	            {
	            	return getXMLGetDistanceNotificationConfig(request);
	            }

	            case 110:
	            {
	            	return getXMLAllNotificationsConfig(request,session);
	            }
	            case 111:
	            {
	            	return getXMLAllDigitalInputNotificationsConfig(request,session);
	            }
	            case 112:
	            {
	            	return getXMLAllDigitalInputEnabledEvents(request,session);
	            }
	            case 113:
	            {
	            	return getXMLAllAnalogInputNotificationsConfig(request,session);
	            }
	            case 114:
	            {
	            	return getXMLAllOTHERNotificationsFromASource(request,session);
	            }
	            case 115:
	            {
	            	return getXMLAllDistanceNotificationsConfig(request,session);
	            }

	            case 140:
	            {
	            	return getXMLGetDigitalOutputConfig(request);
	            }
	            case 141:
	            {
	            	return getXMLGetDigitalOutputsHistory(request);
	            }

	            case 500:
	            	// Code 500 is the only case written without braces. The behavior is the same
	            	// as the others.
	            	return getXMLAllowedServices(request, session);

	            case 700:
	            {
	            	return getXMLGetLastAnalogFuelRead(request);
	            }
	            case 701:
	            {
	            	return getXMLFuelReadsWithinInterval(request);
	            }
	            case 702:
	            {
	            	return getXMLFuelAlertsWithinInterval(request);
	            }
            }
        }
		catch(Exception e)
		{
		}
		// Unknown codes and swallowed exceptions both end here with null.
		return null;
	}
	
	
	
	
	
	/*********************************************************************************************/
	//Auto Answer calls
	/*********************************************************************************************/



	
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		// Handles edit code 45. It parses deviceId and enabled, hands them to
		// editDeviceAutoAnswerCallProperties, and wraps the boolean result in the standard
		// AdminResult document.
		try{
			String message = "";
			// The literal text "null" is written into InsertId, so edits report the word null
			// there instead of an empty element.
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// No range check is made on enabled. Whatever integer the client sends is stored and
			// used to build the device message.
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// A false result covers every failed step inside the edit, from a missing device row
			// to a send that was not queued. The response does not say which step failed.
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			// Message and OperationResult both follow result. Every edit handler in this class
			// emits the same three-element AdminResult shape, so clients can parse them alike.
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		// Only reached when parsing throws, for example when deviceId or enabled is missing or
		// non-numeric.
		return null;
	}
	


	/**
	 * Handles edit code 40. phoneToCall is taken as sent and may be null when the parameter is
	 * absent. It is stored and sent without validation here.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The phone number goes to the database first and is then read back in
			// editDeviceCallProperties, so the device receives the stored value.
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		return null;
	}
	
	
	/*********************************************************************************************/
	//Tracking
	/*********************************************************************************************/
	
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		// Handles edit code 50. Besides tracking, it also switches the start/stop and harsh
		// driving functions to follow the new tracking state. Only the tracking edit decides the
		// response.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			// The stored tracking row is loaded and only its enabled field is replaced. A missing
			// row gives null, the next line throws, and the handler answers null.
			GV300TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The allowed digital inputs are passed down so the tracking message built for the
			// device can take the inputs in use into account.
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			// Only this result feeds the AdminResult. The start/stop and harsh driving edits below
			// run regardless and their outcomes are discarded.
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs); 
			
			/// Start/stop and harsh driving follow the tracking state
			GV300StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			// If either related row is missing, the field assignments below throw and the whole
			// handler answers null, even though the tracking edit has already been sent.
			GV300HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			
			// Any value other than 1 counts as disabling. For example, enabled 2 turns start/stop
			// mode and harsh driving off just like 0.
			if (enabled == 1)
			{
				// Enabling sets mode 1 but leaves long_stop_enabled as stored, so a long stop
				// alert that was turned off while tracking was disabled stays off.
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice, startStopConfig);
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
			}
			else
			{
				// Disabling tracking also clears the long stop alert, because
				// getXMLEditLongStopEventConfig ties that alert to start/stop mode 1.
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice, startStopConfig);
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
			}
			
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		
		return null;
	}

	
	/*********************************************************************************************/
	//Speed Alerts
	/*********************************************************************************************/
	
			
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		// Handles edit code 60. The speed parameter carries value and unit together, such as
		// "80-mph", and the device receives the km/h form.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");
			// With "80-mph", speedSplit[0] is "80" and speedSplit[1] is "mph". A value with no
			// dash makes index 1 fail, and the handler answers null.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// getSpeedInKMH(80, "mph") gives round(80 × 1.609344) = round(128.74752) = 129. An
			// unknown unit returns null, the unboxing into int throws, and the handler answers
			// null.
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			// The stored row is fetched so editDeviceSpeedAlertProperties can update it in place
			// and build the device message from it.
			GV300SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// Both forms go down: speed in km/h for the device, and speedToShow with unitsToShow
			// so the UI can show the value as the user typed it.
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		return null;
	}


	
	/********************************************************************************************/
	//Device generic tracking config
	/********************************************************************************************/

	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		// Renders the tracking row as TrackingConfiguration with an IdDevice element. That differs
		// from makeXMLTrackingConfig, which writes TrackingConfig with Enabled only. Neither
		// dispatcher in this class calls it.
		try{
			// A null row makes the next line throw, and the method returns null.
			GV300TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		}
		catch(Exception e)
		{}
		return null;
		
	}

	
	
	/*********************************************************************************************/
	//Ignition alarm
	/*********************************************************************************************/
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		// Handles edit code 1. It parses deviceId and enabled and runs
		// editDeviceIgnitionProperties, which stores, flags and sends the ignition alarm setting.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIgnitionProperties(idDevice, enabled);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		return null;
	}

	
	
	
	
	/*********************************************************************************************/
	//Motor disable alarm
	/*********************************************************************************************/
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session)
	{
		// Handles edit code 2. Unlike the other function edits, it resolves the session user so
		// the command history can record who sent it.
		try{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			//get user name of session user
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			// The full user row is loaded because the session object is used only for its userId.
			// The login name comes from this row.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			
			// userName goes into the history row written by editDeviceMotorDisableConfig.
			String userName = userCompleteInfo.login; 
			// When an administrator is acting as a user, the history records "admin" instead of
			// that user's login.
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The result is false when the send was not queued, even though a NOT SENT history row
			// has been written by then.
			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		return null;
	
	}

	

	
	/*********************************************************************************************/
	//Digital output configuration
	/*********************************************************************************************/
	
	
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		// Handles edit code 140. outputNumber picks the output and outputValue is its new value.
		// The response follows editDeviceDigitalOutputConfig.
		try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// That method stores the new value as NOT SENT first and then upgrades the row to
			// SENT, so the stored status tells whether the device message was queued.
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			
			if (result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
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
		catch(Exception e)
		{}
		return null;
	}
	

	
	/*********************************************************************************************/
	//All configurations in one
	/*********************************************************************************************/

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		// Handles read code 0. It builds one AllInfo document holding the device configuration
		// sections the session user may see, then the allowed services, then the user's
		// notifications.
		try{	
			// A missing session attribute makes userInfo null, the next line throws, and the
			// handler answers null after logging.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// These privilege flags decide which DeviceConfig sections are included. Sections the
			// user may not see are simply absent, not empty.
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// deviceInfo is used only by the reports section, for the client id and model that
			// select special reports.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);		
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
				// DeviceConfig is always opened and closed, even when no privilege flag is set, in
				// which case it is empty.
				xml.append("<DeviceConfig>");
				// Each builder returns null when its row is missing or on error. A null piece is
				// skipped, so one failing section does not drop the others.
				StringBuffer aux = null;
				
				//if the user can view this
				if(privileges.viewBasicConfig)
				{
					//PRIMARY CONFIG
					//speed alert
					aux = getXMLSpeedAlertConfig(idDevice);
					if (aux != null) xml.append(aux);
								
					//tracking
					aux = getXMLGetTrackingConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//last keepalive
					aux = getXMLGetLastKeepalive(idDevice);
					if (aux != null) xml.append(aux);
				}
				
				
				// Advanced sections cover ignition, motor disable, calls, auto answer, odometer,
				// start/stop, movement alarm and the digital and analog inputs.
				if(privileges.viewAdvancedConfig)
				{
					//ADVANCED CONFIG
					//ignition alarm
					aux = getXMLGetIgnitionAlarmConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//motor disable
					aux = getXMLGetMotorDisableConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//calls
					aux = getXMLGetCallConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//answer calls
					aux = getXMLGetAutoAnswerCallConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//distance meter
					aux = getXMLGetDistanceMeterConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//start stop
					aux = getXMLGetStartStopConfig(idDevice);
					if (aux != null) xml.append(aux);
					
							
					//movement alarm
					aux = getXMLGetMovementAlarmConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//digital inputs
					aux = getXMLAllDigitalInputEnabledEvents(idDevice);
					if (aux != null) xml.append(aux);
					
					//digital outputs
					aux = getXMLAllDigitalOutputsConfig(idDevice);
					if (aux != null) xml.append(aux);
					
					//analog inputs
					aux = getXMLAllAnalogInputEnabledEvents(idDevice);
					if (aux != null) xml.append(aux);
				}
				
				// Special reports are selected by the device's client id and model.
				if(privileges.reports)
				{
					//REPORT CONFIG
					
					aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
					if (aux != null) xml.append(aux);
				}
				
				
				//END DEVICE CONFIG
				xml.append("</DeviceConfig>");
					
			// The services and notifications parts are appended without a null guard.
			// StringBuffer.append(StringBuffer) writes the four characters null when given null,
			// so a failure there leaves that text inside AllInfo instead of an element.
			xml.append(getXMLAllowedServices(idDevice));
			// Notifications are placed after DeviceConfig and are filtered by the user's own
			// notification privileges inside getXMLGetAllNotifs.
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			
					
			
			xml.append("</AllInfo>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			// This is the only aggregate path that logs the exception before answering null.
			logger.error("Exception", e);
		}
		return null;
	}

	/**
	 * Handles read code 5. It resolves the session user and device, then returns the same
	 * notification block that getXMLGetAllDeviceConfig embeds.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try{	
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null StringBuffer from the builder makes toString throw, and the handler logs and
			// answers null.
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}

	
	/**
	 * Obtiene todas las notificaciones del dispositivo.
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId){
		// Builds the DeviceNotitications block for one device and user. Three privilege groups
		// decide which sub-blocks appear: status, limits or security for basic and input
		// notifications; distance for distance notifications; zone for zone and route
		// notifications.
		try{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");

			StringBuffer aux = null;

			// Any one of the three flags unlocks all of Basic, DigitalInputs, AnalogInputs and the
			// event reminders. They are not split per flag.
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				xml.append("<Basic>");
				// Each sub-block keeps its wrapper element even when the builder returns null, so
				// an empty <Basic></Basic> means no data or an error.
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null) xml.append(aux);
				xml.append("</DigitalInputs>");

				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null) xml.append(aux);
				xml.append("</AnalogInputs>");

				// The reminders XML is appended directly with no wrapper element, after
				// AnalogInputs.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));

			}

			// Distance notifications are split by type. PARTIAL and TOTAL are passed as the type
			// filter to getXMLAllDistanceNotificationsConfig.
			if(privileges.configDistanceNotif){
				xml.append("<Distance>");

				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux != null) xml.append(aux);
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux != null) xml.append(aux);
				xml.append("</Total>");

				xml.append("</Distance>");
			}
			// Zones and routes share the zone privilege. Both blocks appear together or not at
			// all.
			if(privileges.configZoneNotif){
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);

				if(aux != null) xml.append(aux);
				xml.append("</Zones>");

				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null) xml.append(aux);
				xml.append("</Routes>");

			}
			// The closing tag matches the opening spelling DeviceNotitications, and clients look
			// for that exact name.
			xml.append("</DeviceNotitications>");

			return xml;

		}catch(Exception e){
			logger.error("Exception",e);
			// On any error the whole block is null. The callers above then either append the text
			// null or answer null.
			return null;
		}
	}

	/**
	 * Obtener el la configuracion de la alarma por apagado del motor
	 * @param req
	 * @return
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest req){
		// Handles read code 1. It parses deviceId and returns the ignition alarm XML as a string.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			// When the builder returns null because no row exists, toString throws and the handler
			// answers null after logging it as an error.
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Obtiene la configuracion actual de la alarma por apagado de motor.
	 * @param idDevice
	 * @return
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		// A missing ignition row is logged at debug level and returned as null, so callers skip
		// the section.
		try{
			GV300IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);

			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			return makeXMLIgnitionAlarmConfig(config);

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Produce los datos de la alarma por apagado de motor en formato XML.
	 * @param config
	 * @return
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(GV300IgnitionSensorConfig config){
		// Writes only the enabled flag. The element name IgnitionAlarmConfig is what clients match
		// on.
		try{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Hace la conversion de millis en el tiempo UTC a un string con la hora adaptada a una zona horaria dada.
	 * @param timeInMillisUTC
	 * @param offsetInHours
	 * @return
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
		// Formats a UTC instant as "H:MM:SS D/M/YYYY zone DD/MM/AA" in a fixed GMT offset built
		// from offsetInHours. The offset is given in hours and may be fractional.
		try{
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";
			// A null offsetInHours throws on unboxing here, and the method returns the text
			// "null".
			if(offsetInHours <0){
				timeZone+="-";
			} else {
				timeZone+="+";
			}
			// The sign is taken before the absolute value, so -4.5 gives "-" and then works with
			// 4.5.
			offsetInHours = Math.abs(offsetInHours);
			// The whole hours come from the floor, so 4.5 gives 4 and the id so far is "-4".
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+= hoursInt;

			// The fractional hours are turned into truncated minutes. For 4.5 that is 0.5 × 60 =
			// 30, and for 5.75 it is 45.
			int  minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();

			// A whole-hour offset gets ":00", so 3 becomes "GMT+3:00".
			if(minutesInt == 0){
				timeZone+=":00";
			}else{
				timeZone+=":"+minutesInt;
			}

			 // TimeZone.getTimeZone understands custom ids of the form GMT+H:MM and falls back to
			 // GMT for text it cannot parse.
			 time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			 // getID returns the normalized id, so "GMT-4:30" is shown as "GMT-04:30" in the
			 // output text.
			 String timeZoneId = time.getTimeZone().getID();

			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so 1 is added to get the usual month number.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			// Hour, day and month are printed unpadded, while minutes and seconds are padded to
			// two digits below.
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);

			String minutesString = "";
			// Values below 10 get a leading zero, so 5 minutes prints as "05".
			if(minutes >=10){
				minutesString = minutes.toString();
			} else {
				minutesString = "0"+minutes;
			}
			String secondsString = "";
			if(seconds >= 10){
				secondsString = seconds.toString();
			} else {
				secondsString = "0"+seconds;
			}

			// The literal " DD/MM/AA" is appended to every result as a format hint for the reader.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";

			logger.debug(fullText);

			return fullText;

		} catch(Exception e){
			// On error the text "null" is returned rather than a null reference, so callers always
			// get a string.
			return "null";
		}
	}

	//Para el apagado del motor

	/**
	 * Hace el get del apagado del motor o inmovilizador
	 * @param req
	 * @return
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest req){
		// Handles read code 2. It parses deviceId and returns the current motor disable
		// configuration with the last command's status and time.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetMotorDisableConfig(idDevice).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	//DIGITAL OUTPUTS
	/**
	 * Hace el get de la configuracion del digital output especificado
	 * @param req
	 * @return
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest req){
		// Handles read code 140. Both deviceId and outputNumber are required, and one output is
		// returned rather than the full list.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			// A missing outputNumber throws, and the handler logs and answers null.
			int outputNumber = Integer.parseInt(req.getParameter("outputNumber"));

			return getXMLGetDigitalOutputConfig(idDevice,outputNumber).toString();
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra la configuracion del apagado de motor o inmovilizador en formato XML
	 * @param idDevice
	 * @return
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		// Loads the motor disable row, formats its last command time in the device's own offset,
		// and renders it.
		try{
			GV300MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);

			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}

			//Se hace la conversion de millis a string en el modo de hora del reloj del dispositivo
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);

			String lastCommandTimeString = "";
			// A time of 0 means no command has been recorded, and the text stays empty instead of
			// showing the epoch.
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}

			// The formatted text is stored on the config object before rendering, because
			// makeXMLMotorDisableConfig reads lastSentCommandTimeString from it.
			config.setStringLastCommand(lastCommandTimeString);

			return makeXMLMotorDisableConfig(config);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Produce en formato XML la configuracion del apagado del motor.
	 * @param config
	 * @return
	 */
	public StringBuffer makeXMLMotorDisableConfig(GV300MotorDisableConfig config){
		// Status and time values are wrapped in CDATA. Unlike the getter, this builder does not
		// log its exception.
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Produce en formato XML la configuracion del digital output dado
	 * @param idDevice
	 * @param outputNumber
	 * @return
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		// Renders a single output with isHistory false, so the two value names and the type are
		// included rather than the current value name.
		try{
			GV300DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);

			if(config == null){
				return null;
			}

			return makeXMLDigitalOutputConfig(config,false);
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/* Para historicos*/
	/**
	 * Muestra el historico de comandos enviados al dispositivo de apagado de motor o inmovilizador.
	 * @param req
	 * @return
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest req){
		// Handles read code 3. It lists motor disable commands from the results database that are
		// newer than thirty days before now.
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UN MONTH
			long compareTime = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L;

			// 30 × 24 × 60 × 60 × 1000 is 2,592,000,000 ms. The L suffixes keep the product in
			// long; in int it would pass 2,147,483,647.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);

			logger.debug(compareTime);

			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");

			// Each row is converted in its own try, so a row of another type or a failing builder
			// is skipped and the rest are still listed.
			for(int i = 0 ; i < history.size() ; i ++) {
				try{
					GV300MotorDisableConfig info = (GV300MotorDisableConfig) history.elementAt(i);
					// getMotorConfigXML uses the history status text and adds receive time and
					// username, which the current-config view leaves out.
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null)	xml.append(aux);
				}catch(Exception e3){ }
			}

			xml.append("</IgnitionCommandsHistory>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra el historico de digital outputs en formato XML.
	 * @param req
	 * @return
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest req){
		// Handles read code 141. It lists digital output commands newer than thirty days, using
		// the same 2,592,000,000 ms window as the ignition history.
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UN MONTH
			long compareTime = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L;
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);

			logger.debug(compareTime);

			// Rows are rendered with isHistory true, so each shows CurrentValueName instead of the
			// two value names and the type.
			return makeXMLHistoryDigitalOutputs(history).toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Despliega el historico de conectividad del dispositivo.
	 * @param req
	 * @return
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest req){
		// Handles read code 12. It lists connectivity status changes from the last week, 7 × 24 ×
		// 60 × 60 × 1000 = 604,800,000 ms, each with its time formatted in the device offset.
		try{
			//SE ESTABLECE LA CONCXION CON LA BASE DE RESULTADOS
			if(!validateAndConnectToResultsDB())	return null;

			int idDevice = Integer.parseInt(req.getParameter("deviceId"));

			//DE MOMENTO SE MANDA UNA SEMANA
			long compareTime = System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L;

			// The device row is fetched once for all history entries, only to provide
			// timeOffset_hours for the text times.
			GV300DeviceInfo deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);

			logger.debug(compareTime);

			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");

			// Rows that fail to render are skipped one by one, just as in the motor disable
			// history.
			for(int i = 0 ; i < history.size() ; i ++) {
				try{
					GV300ConnectionHealth info = (GV300ConnectionHealth) history.elementAt(i);

					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);

					if(aux != null)	xml.append(aux);
				}catch(Exception e3){ }
			}

			xml.append("</ConnectionHealthHistory>");

			return xml.toString();

		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Muestra el estatus de cada elemento del historico de comandos.
	 * @param config
	 * @return
	 */
	public StringBuffer getMotorConfigXML(GV300MotorDisableConfig config){
		// Renders one history entry. Compared with makeXMLMotorDisableConfig, it takes status from
		// statusString and adds the receive time, in millis and text, and the username.
		try{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");

			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			// Receive time fields show what was stored for the row. The send path in
			// editDeviceMotorDisableConfig writes 0 and an empty string into the trailing history
			// fields.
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
	 * Metodos funciona igual al anterior solo que para la conexion.
	 * @param info
	 * @param deviceInfo
	 * @return
	 */
	public StringBuffer getConnectionHealthXML(GV300ConnectionHealth info,GV300DeviceInfo deviceInfo){
		// Renders one connectivity entry. The time text is computed in the device's offset, and
		// deviceInfo must be non-null when time_millis is positive, otherwise null is returned and
		// the row is skipped.
		try{

			//Se hace el calculo del tiempo humano
			String timeDate = "";
			// A time of 0 or less leaves the text empty instead of formatting the epoch.
			if(info.time_millis > 0){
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

	//Para la alarma por movimiento
	public String getXMLGetMovementAlarmConfig(HttpServletRequest req){
		// Handles read code 10. It returns the movement alarm XML, or null when the row is missing
		// or deviceId cannot be parsed.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * A missing row returns null so the aggregate view skips the section.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try{
			GV300MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLMovementAlarmConfig(config);

		}catch(Exception e){
			return null;
		}
	}


	/**
	 * Writes enabled, distance and on_alarm_action as plain elements.
	 * getXMLEditMovementAlarmConfig always stores distance 20 and on_alarm_action 0.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GV300MoveAlarmConfig config){
		try{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");

			xml.append("</MovementAlarmConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Handles read code 30. The long stop alert is stored in the start/stop row, so this reads
	 * that row and renders only its long stop part.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest req){
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetStartStopConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Also used by the aggregate view as the start/stop section.
	 */
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try{
			GV300StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLLongStopConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Only long_stop_enabled and long_stop_time are exposed. The start/stop mode is not part of
	 * this XML.
	 */
	public StringBuffer makeXMLLongStopConfig(GV300StartStopConfig config){
		try{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");

			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");

			xml.append("</LongStopAlarmConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el odometro
	public String getXMLGetDistanceMeterConfig(HttpServletRequest req){
		// Handles read code 70 and returns the odometer value.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * A missing row gives null, and the wrapper then answers null through toString.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try{
			GV300DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLDistanceMeterConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * TotalDistance is written as stored, in whatever unit setDeviceDistanceMeterOffset was given.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GV300DistanceMeterInfo config){
		try{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");

			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");

			xml.append("</DistanceMeterConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el Call
	public String getXMLGetCallConfig(HttpServletRequest req){
		// Handles read code 40, the call-out configuration.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * A missing row returns null so the aggregate view skips it.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try{
			GV300CallConfig config = modelDBMethods.getCallConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLCallConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * The phone number is wrapped in CDATA and a null phone is written as the text null.
	 */
	public StringBuffer makeXMLCallConfig(GV300CallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");

			xml.append("</CallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para el Answer Call
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest req){
		// Handles read code 45, the auto answer configuration.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * A missing row returns null so the aggregate view skips it.
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try{
			GV300AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLAutoAnswerCallConfig(config);

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Only the enabled flag is exposed.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(GV300AutoAnswerCallConfig config){
		try{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para alerta por velocidad
	public String getXMLGetSpeedAlertConfig(HttpServletRequest req){
		// Handles read code 50. The builder used here is named getXMLSpeedAlertConfig, without the
		// Get used by its siblings.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLSpeedAlertConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * A missing row returns null. Otherwise the row is rendered without changes.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try{
			GV300SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);

			if(config == null){
				return null;
			}


			StringBuffer xml = makeXMLSpeedAlertConfig(config);

			return xml;

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Speed is the km/h value sent to the device, while SpeedToShow and UnitsToShow hold the
	 * user's entry. For "80-mph" the three values are 129, 80 and mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(GV300SpeedAlertConfig config){
		try{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");


			xml.append("</SpeedAlertConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	//Para alerta por tracking
	public String getXMLGetTrackingConfig(HttpServletRequest req){
		// Handles read code 60. It returns whether tracking is enabled.
		try{
			int idDevice = Integer.parseInt(req.getParameter("deviceId"));
			return getXMLGetTrackingConfig(idDevice).toString();
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * A missing row returns null. Otherwise the row is rendered.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try{
			GV300TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);

			if(config == null){
				return null;
			}

			return makeXMLTrackingConfig(config);

		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Only the enabled flag is written, under TrackingConfig.
	 */
	public StringBuffer makeXMLTrackingConfig(GV300TrackingConfig config){
		try{
			StringBuffer xml = new StringBuffer("<TrackingConfig>");

			xml.append("<Enabled>"+config.enabled+"</Enabled>");

			xml.append("</TrackingConfig>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}


	/**
	 * Handles edit code 30. It updates the long stop fields of the start/stop row and, when
	 * enabling, also turns on tracking and start/stop mode 1.
	 */
	public String getXMLEditLongStopEventConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			int     enabled;
			int     longStopTime;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));
			enabled      = Integer.parseInt(request.getParameter("enabled"));
			// The longStop value is stored and sent as given. Its unit is whatever the device
			// message builder expects.
			longStopTime = Integer.parseInt(request.getParameter("longStop"));

			String 	    message;
			String      insertId;
			GV300StartStopConfig startStopConfig;

			insertId   = "null";
			// The stored row is fetched so mode and other fields are kept. A missing row makes the
			// next line throw, and the handler answers null.
			startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time    = longStopTime;
			// Only the value 1 enables. Any other value stores that value in long_stop_enabled and
			// leaves the mode and tracking untouched.
			if(enabled == 1){
				startStopConfig.mode = 1;

				// habilito el tracking para estar seguro que el reporte de evento de parado por mucho tiempo va a funcionar
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				GV300TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				// The tracking edit's result is not part of the response. Only the start/stop edit
				// below decides the AdminResult.
				this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			// The start/stop edit runs after tracking, so the device gets the tracking message
			// queued before the long stop settings.
			result = this.editDeviceStartStopProperties(idDevice, startStopConfig);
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
			return null;
		}
	}//End getXMLEditLongStopEventConfig---------------------------------------

	/**
	 * Handles edit code 70. It stores a new odometer value and raises the need-config flag, but it
	 * sends no device message itself.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			Long    totalDistance;
			idDevice      = Integer.parseInt(request.getParameter("deviceId"));
			// The value is parsed as a long, and a non-numeric entry throws so the handler answers
			// null.
			totalDistance = Long.parseLong(request.getParameter("totalDistance"));

			String 	    message;
			String      insertId;
			insertId   = "null";

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			// setDeviceDistanceMeterOffset returns true whenever the row update succeeds, even if
			// raising the flag fails.
			result = this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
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
			return null;
		}
	}//End getXMLEditDistanceMeterConfig---------------------------------------

	/**
	 * Handles edit code 10. Only enabled comes from the request. Distance and on_alarm_action are
	 * fixed just below.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			int     enabled;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));
			enabled      = Integer.parseInt(request.getParameter("enabled"));

			String 	    message;
			String      insertId;
			int         distance;
			int         on_alarm_action;

			insertId   = "null";
			distance = 20; // we make it sensible 20 m.
			// An action of 0 is stored with the alarm and echoed as OnAlarmAction by
			// makeXMLMovementAlarmConfig.
			on_alarm_action = 0; // no report any event

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);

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
			return null;
		}
	}

	/**
	 * Handles edit code 20. The request carries only deviceId, and editPanicButtonAlertProperties
	 * updates the database alone, with no device message.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest	request)
	{
		try{
			int     idDevice;
			idDevice     = Integer.parseInt(request.getParameter("deviceId"));

			String 	    message;
			String      insertId;

			insertId   = "null";

			StringBuffer xml;
			boolean      result;
			result = false;
			xml    = new StringBuffer("<AdminResult>");
			result = this.editPanicButtonAlertProperties(idDevice);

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
			return null;
		}
	}

	/**
	 * Stores the call-out settings and pushes them to the device. The sequence is device lookup,
	 * store, read back, flag, send, then status record. Any failure before the send returns false.
	 * This method has no try, so an exception reaches the calling handler's catch.
	 */
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		// The device row with communication parameters is needed by the message builder. A missing
		// row ends the edit before anything is stored.
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
			return false;

		GV300CallConfig callConfig;
		callConfig = null;
		// The stored row is read back so the message carries what the database holds, not the raw
		// request values.
		callConfig = modelDBMethods.getCallConfig(idDevice);
		if (callConfig == null)
			return false;

		// The flag name identifies the function table to the database controller. It is raised
		// before the send so an unsent change stays marked as pending.
		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_call", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		// The TransactionInfo comes back with sendOK true only after sendTransactionToDevice
		// reports success.
		notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		// Both outcomes of the status update return true. Once the message is queued, the edit
		// counts as done.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceCallProperties--------------------------------------------

	/**
	 * Same sequence as editDeviceCallProperties, but the row is read before storing, and its
	 * enabled field is set in memory so the message carries the new value.
	 */
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		GV300AutoAnswerCallConfig callConfig;
		callConfig = null;
		// Reading the row first means a device without an auto answer row fails here, before
		// anything is written.
		callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if (callConfig == null)
			return false;

		// The in-memory copy is updated to match the value stored on the next step, so the message
		// and the database agree.
		callConfig.enabled = enabled;

		//Put the supplied data
		if(modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled) == false)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_autoanswercall", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		// Uses the auto-answer flag name both when raising the flag and when recording the status.
		notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceAutoAnswerCallProperties---------------------------------

	/**
	 * Stores the tracking enabled flag and sends the tracking message with the given digital
	 * inputs. Only trackingConfig.enabled is stored; other fields of the object go only into the
	 * message.
	 */
	public boolean editDeviceTrackingProperties(int idDevice, GV300TrackingConfig trackingConfig, Vector usedDigitalInputs)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled) == false)
			return false;

		if (trackingConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_tracking", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;

		notifTransaction = null;
		// usedDigitalInputs is passed to the builder unchanged. The handlers load it from
		// getAllDeviceAllowedDigitalInputs.
		notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo, usedDigitalInputs);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceTrackingProperties----------------------------------------

	/**
	 * Stores the speed alert and sends it. maxSpeed must already be in km/h; speedToShow and
	 * unitsToShow are stored only for display.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled, int maxSpeed, GV300SpeedAlertConfig speedAlertConfig, int speedToShow, String unitsToShow)
	{
		GV300DeviceInfo  deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		// The passed config object is changed in place before the send, so the device message
		// built from it carries the new limit and enabled state.
		speedAlertConfig.maxSpeed = maxSpeed;
		speedAlertConfig.enabled = enabled;

		if (deviceInfo == null)
			return false;

		//Put the supplied data
		boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitsToShow);
		if(result == false){
			return false;
		}

		if (speedAlertConfig == null)
			return false;

		// The flag is raised only after the database row accepts the new values.
		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_speed", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;

		notifTransaction = null;
		notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceSpeedAlertProperties----------------------------------------

	/**
	 * Converts a speed to whole km/h. "km/h" returns the value unchanged, "mph" multiplies by
	 * 1.609344 and rounds, and any other unit returns null. Units are matched exactly and are
	 * case-sensitive.
	 */
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try{
			// A null unitsToShow throws here, and the method returns null.
			if(unitsToShow.equals("km/h")){
				return value;
			}
			else if(unitsToShow.equals("mph")){
				// For 60 mph, 60 × 1.609344 = 96.56064, which Math.round makes 97.
				Double kmh = 1.609344 * ((double) value);
				return Math.round(kmh.floatValue());
			}
			// Unknown units return null. Callers that unbox the result into int then throw.
			return null;
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Stores the ignition alarm flag and pushes it to the device with the standard sequence of
	 * store, read back, flag, send and status record.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false)
			return false;

		GV300IgnitionSensorConfig ignitionConfig;
		ignitionConfig = null;
		ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if (ignitionConfig == null)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_ignition", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceIgnitionProperties---------------------------------------

	/**
	 * Stores the motor disable state, sends the command, and writes a history row saying whether
	 * it was queued. No need-config flag is raised before this send.
	 */
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled, String username)
	{
		boolean ok;
		// The results database must be reachable first, because the history row is written there.
		// Without it, nothing is stored or sent.
		ok =  validateAndConnectToResultsDB();
		if (!ok){
			//Couldn't connect to results DB. This may imply serious problems
			return false;
		}

		// now is captured once and used for both the millis and the text of the history row, so
		// the two always match.
		long now = System.currentTimeMillis();

		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		// The history text time uses the device's offset, the same formatting the history view
		// shows.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Put the supplied data
		if(modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false)
			return false;

		GV300MotorDisableConfig motorDisableConfig;
		motorDisableConfig = null;
		motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);

		if (motorDisableConfig == null)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		// This send passes retry 0, while most configuration sends pass 1.
		notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if (notifTransaction.sendOK == false){
			// The transaction id is parsed as a long for the history row. A non-numeric id throws
			// and leaves the method without a return value, and the calling handler answers null.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,
					motorDisableConfig.enabled, "NOT SENT",
					now, nowInText, 0L, "", username);
			return false;
		}
		else{
			// A queued command is recorded as SENT. The history therefore shows every attempt,
			// including those that returned false above.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,
					motorDisableConfig.enabled, "SENT",
					now, nowInText, 0L, "", username);
		}
		// The function status is recorded under the motor disable flag name, and the result is
		// true either way.
		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceMotorDisableConfig----------------------------------------

	/**
	 * Stores the new output value as NOT SENT, sends it, writes a history row, and on success
	 * updates the stored row to SENT with the transaction id and send time.
	 */
	public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
	{
		boolean ok;
		ok =  validateAndConnectToResultsDB();
		if (!ok){
			//Couldn't connect to results DB. This may imply serious problems
			return false;
		}

		// One timestamp serves the history millis and text.
		long now = System.currentTimeMillis();

		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

		//Put the supplied data
		if(modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L) == false)
			return false;

		GV300DigitalOutputConfig outputConfig;
		outputConfig = null;
		// The row is read back to get the output's value names and the stored current value for
		// the message and history.
		outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);

		if (outputConfig == null)
			return false;

		String valueName = "";
		// A current value of 0 uses value0Name, and any other value uses value1Name. For example,
		// value 1 records value1Name in the history.
		if(outputConfig.currentValue == 0){
			valueName = outputConfig.value0Name;
		}
		else{
			valueName = outputConfig.value1Name;
		}

		TransactionInfo notifTransaction;
		notifTransaction = null;
		// This send passes retry 0, as the motor disable send does.
		notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		if (notifTransaction.sendOK == false){
			// A failed send still leaves a NOT SENT history row, matching the NOT SENT status
			// already stored on the output row.
			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),
					deviceInfo.idDevice,
					outputConfig.outputNumber,
					outputConfig.currentValue, valueName,
					"NOT SENT",
					now, nowInText, 0L, "");
			return false;
		}
		else{
			// The id is parsed once and reused for the history row and the output row update.
			long transactionId = Long.parseLong(notifTransaction.transactionId);
			resultsDB.insertDigitalOutputCommandInfo(transactionId,
					deviceInfo.idDevice,
					outputConfig.outputNumber,
					outputConfig.currentValue, valueName,
					"SENT",
					now, nowInText, 0L , "");
			// we update the status in digital output config with the data of transaction.
			if(modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L) == false)
				return true; // we do not return false because the transaction was OK!
		}
		return true;
	}//End editDeviceDigitalOutputConfig----------------------------------------

	/**
	 * Stores mode, long stop enabled and long stop time in one call, then flags and sends the
	 * start/stop message built from the same config object.
	 */
	public boolean editDeviceStartStopProperties(int idDevice, GV300StartStopConfig config)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time) == false)
			return false;

		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_start_stop", idDevice) == false)
			return false;

		TransactionInfo notifTransaction;
		notifTransaction = null;
		notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		if (notifTransaction.sendOK == false)
			return false;

		if (dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
			return true;

		return true;
	}//End editDeviceStartStopProperties--------------------------------------

	/**
	 * Stores the odometer value and raises the distance meter flag. No message is sent from here,
	 * so delivery depends on whatever later processes that flag.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
	{
		GV300DeviceInfo deviceInfo;
		deviceInfo = null;
		deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
		if (deviceInfo == null)
			return false;

		//Put the supplied data
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == false)
			return false;

		// A failed flag still returns true, because the stored value is already in place.
		if(dataBaseController.putNeedConfigFlag("sp_selrador_functions_distance_meter", idDevice) == false){
			return true;
		}

		return true;
	}//End setDeviceDistanceMeterOffset-------------------------------------------

	/**
	 * Concatenates one PositionResult per point in the interval with no enclosing element. The
	 * caller supplies the wrapper.
	 */
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(final int deviceId, final long startTime, final long endTime)
	{
		try{
			StringBuffer xml;
			xml = new StringBuffer();
			Vector points;
			// A null Vector, when the results database is unreachable, makes size() throw and the
			// method returns null.
			points = this.getResultPointsWithinInterval(deviceId, startTime, endTime);

			// Each point is rendered in its own try, so a point that fails is skipped and the rest
			// remain.
			for(int i = 0; i < points.size(); i++){
				try{
					GV300ResultPoint result;
					result = (GV300ResultPoint) points.elementAt(i);
					StringBuffer resultXML;
					resultXML = getXMLResultPointInfo(result);
					if(resultXML != null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLResultPointsWithinInterval-----------------------------------

	/**
	 * Renders one stored position. It matches the type 0/1 layout of getXMLLastKnownPosition, adds
	 * Battery, and never resolves cell positions.
	 */
	public StringBuffer getXMLResultPointInfo(GV300ResultPoint result)
	{
		try{
			StringBuffer xml;
			xml = new StringBuffer();

			xml.append("<PositionResult>");
			xml.append("<IdResult>"     + result.resultId + "</IdResult>");
			xml.append("<IdDevice>"     + result.deviceId + "</IdDevice>");

			xml.append("<Latitude><![CDATA["  + result.latitude.toString() + "]]></Latitude>");
			xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");

			xml.append("<Time>" + result.time + "</Time>");
			xml.append("<LocationType>" + result.locationType + "</LocationType>");
			// The four cell identifiers are joined by single spaces, the same format the position
			// status methods use.
			xml.append("<CellId><![CDATA["      + result.MCC + " " + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");
			// HasCellPosition is always 0 here because coordinates are taken as stored.
			xml.append("<HasCellPosition>0</HasCellPosition>");

			xml.append("<Battery><![CDATA[" + result.batteryStatus + "]]></Battery>");

			xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
			xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");

			xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");

			xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
			// getEventTypeName returns an empty string for every type, so EventName is always
			// empty.
			xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
			xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
			xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
			xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
			xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
			xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
			xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");


			// Analog 1.
			xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
			// Each HasX flag is always written. The value, category and event elements follow only
			// when the flag is true.
			if(result.hasAnalog1 == true){
				xml.append("<Analog1><![CDATA["    + result.analog1       + "]]></Analog1>");
				xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1    + "]]></CatAnalog1>");
				xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 + "]]></EvtAnalog1>");
			}

			// Analog 2.
			xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
			if(result.hasAnalog2 == true){
				xml.append("<Analog2><![CDATA["    + result.analog2       + "]]></Analog2>");
				xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2    + "]]></CatAnalog2>");
				xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
			}

			// Digital 1.
			xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
			if(result.hasDigital1 == true){
				xml.append("<Digital1><![CDATA["    + result.digital1       + "]]></Digital1>");
				xml.append("<CatDigital1><![CDATA[" + result.catDigital1    + "]]></CatDigital1>");
				xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1 + "]]></EvtDigital1>");
			}

			// Digital 2.
			xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
			if(result.hasDigital2 == true){
				xml.append("<Digital2><![CDATA["    + result.digital2       + "]]></Digital2>");
				xml.append("<CatDigital2><![CDATA[" + result.catDigital2    + "]]></CatDigital2>");
				xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2 + "]]></EvtDigital2>");
			}

			xml.append("</PositionResult>");
			return xml;
		}
		catch(Exception e){
			return null;
		}
	}//End getXMLResultPointInfo----------------------------------------------




	/**
	 * Insert a new notification configuration for a Digital Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		// Handles insert code 101. It creates a mail-only notification for a digital input event,
		// owned by the session user.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			// Boolean.parseBoolean gives true only for "true" in any letter case. A missing or
			// other value counts as false.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			// These defaults give the full day when allTime is true, and they are then stored as
			// they are.
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			// days is parsed as an integer and stored unchanged. A missing value throws and the
			// handler answers null.
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				// Times are expected as HH:MM. Only the first two parts are read, so "08:30:15" is
				// treated as 08:30 and then becomes "08:30:15:00".
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// "22:30" gives 3600 × 22 + 60 × 30 = 81000 seconds, and "06:00" gives 21600.
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				// With start 81000 and end 21600, the window crosses midnight and overnight is
				// true. Equal times also count as overnight.
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";
			
			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Insert a new notification configuration for an Analog Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		// Handles insert code 103. It follows the same parsing and time-window rules as the
		// digital input insert but stores an analog input notification.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				// For "07:15" the seconds are 3600 × 7 + 60 × 15 = 26100.
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				// Start after or equal to end sets overnight, for example 20:00 to 08:00.
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";
			
			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Insert a new notification configuration for an Event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceEventNotificationConfig (HttpServletRequest request, HttpSession session) {
		// Handles insert code 100. Besides mail, it stores SMS settings with two phone and
		// operator pairs and the two event flags for the given type.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			String type = request.getParameter("type");
			// event1 and event2 are stored as given. Their meaning depends on the type string.
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			// Both operator ids must parse as integers even when SMS is off. A missing value
			// throws and the handler answers null.
			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				// For "09:00" and "17:30", the seconds are 32400 and 63000, so the window is not
				// overnight.
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";

			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Insert a new notification configuration for an OTHER event
	 */
	//TODO:ANY USER!!!
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig (HttpServletRequest request, HttpSession session) {
		// Handles insert code 102. The type parameter carries source and name joined by a colon,
		// and the rest matches the event insert without the event flags.
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo)(session.getAttribute("userInfo"));
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Parse the request parameters.
			String type = request.getParameter("type");
			//TODO: This looks like it's easy to mess up
			String[] source_name = type.split(":");
			// For "A:B" the source is "A". A type without a colon makes index 1 fail and the
			// handler answers null.
			String source = source_name[0];
			// Only the first two parts are used, so "A:B:C" stores name "B".
			String name = source_name[1];
			
			//TODO: CHECK IF SOURCE/NAME AREN'T NULL
			
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			//Since we are inserting the row the status is always "active"
			String status = "active";

			//Insert the DB row with the configuration.
			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	



	/**
	* Edit an existing notification configuration for a Digital Input
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig (HttpServletRequest request) {
		// Handles edit code 111. It parses the new settings, then checks that the notification
		// exists for this device and belongs to the session user before updating it.
		try {
			String message="";
			String insertId="null";
			
			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			// getSession(false) returns null when there is no session. The dereference then throws
			// and the handler answers null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(idDevice, notificationId);
			// A foreign or missing notification answers null, not an AdminResult with false. The
			// update is keyed by notificationId alone, so this check is what ties it to the device
			// and user.
			if (notif == null || notif.userId != auxUser.userId) return null;
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	* Edit an existing notification configuration for an Analog Input
	 */
	public String getXMLEditDeviceAnalogInputEventNotificationConfig (HttpServletRequest request) {
		// Handles edit code 113. Same flow as the digital input edit, with the ownership check
		// against the analog notification row.
		try {
			String message="";
			String insertId="null";
			
			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);
				
				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			// Same ownership rule as the digital input edit: no session, no row, or another user's
			// row makes the handler answer null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Edit a Digital Input event
	 */
	//TODO:ANY USER!!!
	public String getXMLEditDeviceDigitalInputEvent (HttpServletRequest request) {
		// Handles edit code 112. It renames the input event and sets whether it is active.
		try {
			String message="";
			String insertId="null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));

			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));

			//Get current configuration of the event
			GV300DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);

			//If the event cannot be shutdown then could not set to inactive
			if (!event.canBeShutDown) {
				// Events that cannot be shut down are kept active whatever the request says, so
				// only the name changes for them.
				active = true;
			}

			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Edit a notification configuration for an Event
	 */
	public String getXMLEditDeviceEventNotificationConfig (HttpServletRequest request) {
		// Handles edit code 110. It updates the event flags, SMS, mail and time window of an
		// existing event notification after the ownership check.
		try {
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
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
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// The row is looked up by device and notification id, and its userId must equal the
			// session user's id.
			GV300NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Edit a notification configuration for an OTHER event
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig (HttpServletRequest request) {
		// Handles edit code 109. It updates an OTHER event notification. Source and name cannot be
		// changed here, only delivery and time settings.
		try {
			String message="";
			String insertId="null";

			//Id of the device
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Id of the notification
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//Parse the request parameters.
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));

			int operatorA = Integer.parseInt(request.getParameter("operatorA"));
			int operatorB = Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");

			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			//Compute if it is overnight or not
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) {//If the time interval contains 24 hours it is not overnight (or it is depending on the point of view)
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");

				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = 3600*Integer.parseInt(splittedStartTime[0])+60*Integer.parseInt(splittedStartTime[1]);
				int secondsEndTime = 3600*Integer.parseInt(splittedEndTime[0])+60*Integer.parseInt(splittedEndTime[1]);

				//Add seconds to the times
				startTime = startTime+":00";
				endTime = endTime+":00";

				if (secondsStartTime>=secondsEndTime) {
					overnight = true;
				}
			}
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Ownership is checked on the OTHER notification table before the update.
			GV300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			//Update the DB row with the configuration.
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");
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

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	


	/**
	 * Handles delete code 121. It deletes one digital input notification after the same ownership
	 * check as the edits.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300DigitalInputNotificationConfig notif=modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			// A missing or foreign notification answers null, while a failed delete answers an
			// AdminResult with false.
			if(notif==null || notif.userId!=auxUser.userId) return null;
			boolean result=modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Handles delete code 123 for analog input notifications, with the same ownership check.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300AnalogInputNotificationConfig notif=modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			boolean result=modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Handles delete code 120 for event notifications, with the same ownership check.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			boolean result=modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Handles delete code 119 for OTHER event notifications, with the same ownership check.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300OtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if(notif==null || notif.userId!=auxUser.userId) return null;
			boolean result=modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Lists every allowed digital input event of the device under Inputs. The aggregate view uses
	 * this as its digital inputs section.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {
		try{		
			Vector inputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds Inputs from a Vector of events. An entry that fails is skipped, and a null Vector
	 * makes the method return null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) {
		GV300DigitalInputEvent input;
		StringBuffer xml;
		try {
			xml = new StringBuffer();
			xml.append("<Inputs>");
			for (int i=0;i<inputs.size(); i++) {
				try {
					input=(GV300DigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</Inputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same pattern for analog inputs under AnalogInputs. Entries of another type fail the cast and
	 * are skipped.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs) {
		GV300AnalogInputConfig input;
		StringBuffer xml;
		try {
			xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for (int i=0;i<inputs.size(); i++) {
				try {
					input=(GV300AnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputEvent(input);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</AnalogInputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Lists the allowed analog inputs of the device for the aggregate view.
	 */
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId) {
		try{		
			Vector inputs=modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 112. The session parameter is not needed, because the input list does not
	 * depend on the user.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session) {
		try {
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
 	 
	/**
	 * Renders one input event. Category, source and given name are in CDATA, and canBeShutDown
	 * tells the UI whether Active may be changed.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GV300DigitalInputEvent input) {
		StringBuffer xml;
		try {
			xml = new StringBuffer();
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists every digital output of the device. The aggregate view uses this as its digital
	 * outputs section.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId) {
		try{		
			Vector outputs=modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each output is rendered with isHistory false, so it shows both value names and the type.
	 */
	public StringBuffer makeXMLDigitalOutputs(Vector outputs) {
		GV300DigitalOutputConfig output;
		StringBuffer xml;
		try {
			xml = new StringBuffer();
			xml.append("<DigitalOutputs>");
			for (int i=0;i<outputs.size(); i++) {
				try {
					output=(GV300DigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalOutputConfig(output,false);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * One renderer serves both views. isHistory picks between the value names and type for
	 * configuration and CurrentValueName for history. The command fields are always written.
	 */
	public StringBuffer makeXMLDigitalOutputConfig(GV300DigitalOutputConfig output,boolean isHistory){
		StringBuffer xml ;
		try{
		   xml= new StringBuffer();
		   xml.append("<Output>");
		     xml.append("<Id>"+output.id+"</Id>");
		     xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
		     xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
		     xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
		     // In configuration mode the UI gets both names to label the two states of the output.
		     if(!isHistory){
		    	 xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
		    	 xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
		    	 xml.append("<Type><![CDATA["+output.type+"]]></Type>");
		     }
		     else{
		    	 xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
		    } 
		    xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
		    xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
		    xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
		    xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
		   xml.append("</Output>");
		   return xml;
		}
		catch(Exception e){
		  return null;	
		}	
	 }

	/**
	 * Renders the history form of an output directly. makeXMLHistoryDigitalOutputs uses
	 * makeXMLDigitalOutputConfig with isHistory true instead, which gives the same element order.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(GV300DigitalOutputConfig output){
		StringBuffer xml ;
		try{
		   xml= new StringBuffer();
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
		}
		catch(Exception e){
		  return null;	
		}	
	 }


	 /**
	  * Wraps history outputs in DigitalOutputsHistory. A row that fails is skipped.
	  */
	 public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		 GV300DigitalOutputConfig output;
		 StringBuffer xml;
		 try{
			xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for (int i=0;i<history.size(); i++) {
				try{
				  output=(GV300DigitalOutputConfig)history.elementAt(i);	
				  StringBuffer resultXML=makeXMLDigitalOutputConfig(output,true);
				  if(resultXML!=null)
					  xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	 
	/**
	 * Renders one analog input. It includes the alert flag, event name and category, the input
	 * number and the min and max thresholds.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GV300AnalogInputConfig input) {
		StringBuffer xml;
		try {
			xml = new StringBuffer();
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
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Gets all the notifications for all the digital inputs of the current device for a specific user from the user session
	 * @param request
	 * @param session
	 * @return the XML result
	 */
	
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		// Handles read code 111. It lists the session user's digital input notifications for the
		// device and answers null when the results database cannot be reached.
		try {
			if(!validateAndConnectToResultsDB()) {
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 113. Same connection check and session user lookup, for analog input
	 * notifications.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			if(!validateAndConnectToResultsDB()) {
				return null;
			}
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists the user's digital input notifications under Notifications. A notification that fails
	 * to render is skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId) {
		try{
			StringBuffer xml;
			GV300DigitalInputNotificationConfig notif;
			Vector notifications=modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
			xml = new StringBuffer();
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size(); i++) {
				try {
					notif=(GV300DigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</Notifications>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists the user's analog input notifications under Notifications, skipping entries that fail.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId) {
		try{
			StringBuffer xml;
			GV300AnalogInputNotificationConfig notif;
			Vector notifications=modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
			xml = new StringBuffer();
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size(); i++) {
				try {
					notif=(GV300AnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</Notifications>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 110. It lists the session user's event notifications for the device.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same listing pattern for the event notification table. getXMLGetAllNotifs embeds it as the
	 * Basic block.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId) {
		try{
			StringBuffer xml;
			GV300NotificationConfigInfo notif;
			Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
			xml = new StringBuffer();
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size(); i++) {
				try {
					notif=(GV300NotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</Notifications>");
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 114. It lists only OTHER notifications whose source equals the source
	 * parameter, for the session user.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String source=request.getParameter("source");
			StringBuffer xml;
			GV300OtherEventsNotificationInfo notif;
			// A missing source parameter is passed on as null. The query result decides what that
			// returns.
			Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
			xml = new StringBuffer();
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size(); i++) {
				try {
					notif=(GV300OtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null) xml.append(resultXML);
				} catch (Exception e) {}
			}
			xml.append("</Notifications>");
			 return xml.toString();
		}
		catch(Exception e){
			return null;
		}
	}

	
	/**
	 * Handles read code 102. It renders one input event. No ownership check is made, because
	 * events belong to the device and not to a user.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int eventId=Integer.parseInt(request.getParameter("eventId"));
			GV300DigitalInputEvent event=modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
			return makeXMLDigitalInputEvent(event).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 101. The notification is fetched first and returned only if it belongs to
	 * the session user.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV300DigitalInputNotificationConfig notif=modelDBMethods.getDigitalInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 103 with the same ownership rule for analog input notifications.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV300AnalogInputNotificationConfig notif=modelDBMethods.getAnalogInputNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 100 with the same ownership rule for event notifications.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV300NotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Handles read code 104 with the same ownership rule for OTHER notifications.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if(notif==null || notif.userId!=auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Builds the XML for a GV300 notification configuration. Field values are concatenated as they
	 * are, so a null field is written as the text "null". Values placed inside CDATA are not
	 * escaped. Returns null if any exception occurs, for example when notif is null.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GV300NotificationConfigInfo notif) {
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
		}
		catch (Exception e) {
			return null;
		}
	}


	/**
	 * Same layout as getXMLNotificationConfigInfo, but it carries Source and Name instead of Type
	 * and has no Event1/Event2. Id, Source and Name are written outside CDATA.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV300OtherEventsNotificationInfo notif) {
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
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the XML for a digital input notification configuration. It has mail settings only,
	 * with no SMS or phone elements. Returns null on any exception.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV300DigitalInputNotificationConfig notif) {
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
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the XML for an analog input notification configuration, including the input number
	 * and the min/max thresholds. Returns null on any exception.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV300AnalogInputNotificationConfig notif) {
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
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns an XML status for the newest known position of deviceId within the last minutesAgo
	 * minutes. Status is WAIT when none is found, otherwise READY followed by a PositionResult
	 * shaped by locationType.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {
		try {
			// minutesAgo * 60 * 1000L is computed in long because of the 1000L literal, so large
			// minute counts do not overflow int. Example: minutesAgo = 5 gives now minus 300000
			// ms.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			GV300ResultPoint result = null;
			// The lookup uses the results database. If the connection fails,
			// getLastKnownExactPosition returns null and the response says WAIT.
			result = getLastKnownExactPosition(deviceId, selectedInterval);
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");
			// A null result means no position exists after the selected instant, and the client is
			// told to WAIT. READY is sent only when a result exists.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			}
			else {
				xml.append("<Status>READY</Status>");

				// Types 0 and 1 carry coordinates from the device itself, so they are written
				// unchanged and HasCellPosition is always 0. Any other locationType value besides
				// 2 falls through with Status READY but no PositionResult element.
				if (result.locationType == 0
						|| result.locationType == 1) {
					//Do nothing just write the values as they are.
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
					xml.append("<Time>" + result.time + "</Time>");
					xml.append("<LocationType>" + result.locationType + "</LocationType>");
					// The cell identity is written as MCC, MNC, LAC and CID separated by single
					// spaces, and the type 2 branch uses the same format.
					xml.append("<CellId><![CDATA["+result.MCC+" "+ result.MNC+" "+result.LAC+" "+ result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
					xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
					xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
					xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");

					// Each HasX flag is always written, but the matching value, category and event
					// elements appear only when the flag is true. A reader must check the flag
					// before looking for them.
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
				else if (result.locationType == 2) {
					// Type 2 results carry only a cell identity, so the coordinates have to be
					// resolved through the cell database.
					CellInfo cellInfo = null;
					try {
						// All four cell identifiers must be non-empty before parsing. If any is
						// empty, cellInfo stays null and the position is reported as type 3. A
						// null field or a non-numeric value throws here and also ends up as null
						// through the catch below.
						if (!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							// A lookup that finds no cell also yields null here and takes the type
							// 3 branch below.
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
						// Coordinates here come from the cell lookup, not from the device report,
						// and unlike the type 0/1 branch they are written without CDATA.
						xml.append("<Latitude>" + cellInfo.latitude.toString() + "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString() + "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						// The radius is a fixed 700 for every cell-derived position. It is not
						// read from cellInfo.
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+ result.MNC+" "+result.LAC+" "+ result.CID+"]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
						xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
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
					else {
						// When no cell position is found for a type 2 result, LocationType is
						// rewritten to 3 and the latitude, longitude, speed, bearing and event
						// type are left out. Clients must not expect coordinates for type 3.
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory + "]]></ExternalEventCategory>");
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
			// The closing tag is added on every path, including WAIT, so the document stays
			// well-formed as long as no exception is thrown.
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	
	

//----------------------------------------------------------------------------------------------------------
//Web Methods
//----------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------------------
//Device Administration Methods
//----------------------------------------------------------------------------------------------------------
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){
		// Polling form of the position status. The client supplies compareTime in millis, and the
		// answer is WAIT until checkIfCurrentPositionIsAvailable finds a matching position. The
		// XML shape matches getXMLLastKnownPosition except that DeviceId is not written.
		try{
			//Get request variables
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String compareTime=request.getParameter("compareTime");
			
			GV300ResultPoint result=null;
			
			// A missing compareTime makes Long.parseLong throw, and the handler logs and answers
			// null.
			result=checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
			
			
			// The status element is opened before the branch so both WAIT and READY share one
			// closing tag below.
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			
			// A null result also comes back when the results database cannot be reached, so WAIT
			// covers both not yet and unavailable.
			if(result==null){//No pending
				xml.append("<Status>WAIT</Status>");
			}else{
				xml.append("<Status>READY</Status>");
				
				// Types 0 and 1 are written with the stored coordinates and HasCellPosition 0.
				if(result.locationType==0||result.locationType==1){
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
				}else if(result.locationType==2){
					
					//Try to get cell position
					CellInfo cellInfo=null;
					try{
						// All four identifiers must be non-empty before parsing. A null field or
						// non-numeric text throws and leaves cellInfo null.
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC=Integer.parseInt(result.MCC);
							int MNC=Integer.parseInt(result.MNC);
							int LAC=Integer.parseInt(result.LAC);
							int CID=Integer.parseInt(result.CID);
							
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC,MNC,LAC,CID);
						}
					}catch(Exception e){
						cellInfo=null;
					}
					
					//If we found location
					if(cellInfo!=null){
						// A found cell gives coordinates from the cell database, HasCellPosition 1
						// and a fixed CellRadius of 700.
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");	
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");					
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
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
					}else{
						// Without a cell position, LocationType is rewritten to 3 and the
						// coordinates, speed, bearing and event type are omitted.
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
			
			// The closing tag is written on every path, so the XML is complete unless an exception
			// occurs.
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		}catch(Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Renders one zone notification. The zone's id, name, color and type come from the embedded
	 * zoneInfo, so a notification without zoneInfo throws and returns null.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GV300ZoneNotificationConfig notif){
		try{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<NotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			// Zone name and color are written without CDATA, unlike the phone and mail fields.
			xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");
			xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
			xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
			// ZoneIsRoute and Type both carry zoneInfo.type, so clients may read either.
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
		}catch(Exception e){
			return null;
		}
	}
	
	

	
	/**
	 * Resolves the session user and device and returns that user's active zone notifications.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request ,HttpSession session){
		try{
			//Get user info from session
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// A null listing makes toString throw, and the handler answers null.
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();

		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists only active zone notifications for the device and user. An entry that fails to render
	 * is skipped.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId,int userId){
		try{
			Vector notifications=modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId,userId);
			
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			for(int i=0;i<notifications.size();i++){
				try{
					GV300ZoneNotificationConfig notif=(GV300ZoneNotificationConfig)notifications.elementAt(i);
					
					StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
					if(resultXML!=null){
						xml.append(resultXML);
					}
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
	 * Returns one zone notification only if it belongs to this device and to the session user. The
	 * row is looked up by notification id alone, so both checks are needed.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Any mismatch answers null.
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			
			StringBuffer resultXML= getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();
			
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Parses the zone notification fields, checks that the row belongs to this device and the
	 * session user, and runs editZoneNotificationConfig, which also resyncs the device.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			
			//Get request variables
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
			boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
			
			boolean overnight=false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			// days is required. A missing value throws before the ownership check and the handler
			// answers null.
			int days = Integer.parseInt(request.getParameter("days"));
			
			
			//Check if overnight time
			if(allTime==false){
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				
				// For "23:00" and "01:00" the seconds are 82800 and 3600, so the window is
				// overnight.
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				
				//Append the seconds part
				startTime+=":00";
				endTime+=":00";
				
				
				//If start time is not before end time
				if(secondsStartTime>=secondsEndTime){
					overnight=true;
				}
				
			}

			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// The check needs the row's device to match the request and its owner to be the
			// session user.
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			// The argument order here differs from the database method's order.
			// editZoneNotificationConfig reorders them when it calls modelDBMethods.
			boolean result=editZoneNotificationConfig(notificationId,arrive,
					leave,sendsms,sendmail,days,overnight,allTime,startTime,
					endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result){
				message="OK";
			}else{
				message="ERROR";
			}
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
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
     * Creates a zone notification for the session user and returns the new id in InsertId. The
     * insert path also sends the zone and the combined notification config to the device.
     */
    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session) {
        try {

            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            String message = "";
            boolean result = false;

            // InsertId stays an empty string on failure, not the text "null" used by the other
            // handlers.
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

            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");

                int secondsStartTime = (Integer.parseInt(splittedStartTime[0])) * 3600 + (Integer.parseInt(splittedStartTime[1])) * 60;
                int secondsEndTime = (Integer.parseInt(splittedEndTime[0])) * 3600 + (Integer.parseInt(splittedEndTime[1])) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                // a window that ends at or before its start crosses midnight
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }


            }


            // insertZoneNotificationConfig is synchronized, so concurrent inserts through this
            // controller run one at a time.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

            if (insertedId != null) {
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            } else {
                // The failure message text is returned exactly as written here.
                message = "Error inserting thread";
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

    /**
     * Creates a route notification in the same way as the zone insert and returns the new id. The
     * insert path sends the route and its notification config to the device.
     */
    @Override
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session) {
        try {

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

            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");


                int secondsStartTime = (Integer.parseInt(splittedStartTime[0])) * 3600 + (Integer.parseInt(splittedStartTime[1])) * 60;
                int secondsEndTime = (Integer.parseInt(splittedEndTime[0])) * 3600 + (Integer.parseInt(splittedEndTime[1])) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";


                // a window that ends at or before its start crosses midnight
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }


            }

            // insertRouteNotificationConfig returns null on any failure, including failures after
            // the row was inserted.
            Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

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

    /**
     * Deletes a zone notification after checking that it belongs to this device and the session
     * user. The zone is removed from the device only if no other notification still uses it.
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

            modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);


            GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
            GV300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            // deleteZoneNotification does both the database delete and the device cleanup.
            result = deleteZoneNotification(idNotification);

            if (result) {
                // These Spanish message texts are what clients receive on success or failure.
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
     * Returns true when the results database is already connected. Otherwise it tries to connect
     * with the MySQL JDBC driver and the distribution group's URL and credentials.
     */
    public boolean validateAndConnectToResultsDB() {
        try {
            if (resultsDB.validateIfIsConnectedToDB()) {
                return true;
            } else {
                // A null distributionGroupInfo throws here and ends in false, so
                // setDeviceDistributionGroup must have run first.
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
            }

        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Shared formatter. sendTransactionToDevice uses it to render the queue timestamp in UTC.
     */
    DateHandler dateHandler = new DateHandler();

    /**
     * Sends one transaction, or each of its messages in order. urgent decides between queueing
     * only and also writing to the socket, and retry is stored with each command. Every call in
     * this class passes urgent false.
     */
    public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry) {
        try {
            // The command queue lives in the results database, so nothing can be sent without it.
            if (!validateAndConnectToResultsDB()) {
                return false;
            }

            long now = System.currentTimeMillis();

            String timeTextNow = dateHandler.getTimeText(now, "UTC");

            // The transaction id must be numeric. Text that does not parse throws and the whole
            // send returns false before anything is queued.
            long externalId = Long.parseLong(transactionInfo.transactionId);

            // Multi-part transactions share one external id and one timestamp for all their parts.
            if (transactionInfo.hasMultiple) {
                for (int i = 0; i < transactionInfo.multipleMessages.size(); i++) {
                    String msg = transactionInfo.multipleMessages.get(i);

                    // The first failing part stops the loop and returns false. Parts already
                    // queued stay in the queue.
                    boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
                    if (!sent) {
                        return false;
                    }
                }
                return true;
            }

            // Single transactions send messageInFormat. multipleMessages is used only when
            // hasMultiple is set.
            return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Queues one command in the results database. Non-urgent commands are stored as pending.
     * Urgent ones are stored as accepted, their retry count is bumped, and they are written to the
     * socket with the row id appended.
     */
    public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry) {
        try {
            // non-urgent commands are only queued; urgent ones are also written to the socket right away
            if (!urgent) {
                // The 0 and the empty string before the timestamps are stored as given. Both times
                // are now, and the texts are the UTC form of now.
                Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry,
                        0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);

                // A null id means the row was not created, and the send reports false.
                if (cmdId == null) {
                    return false;
                }
                return true;

            } else {

                // Unboxing into int throws if the insert returns null. The catch then reports
                // false.
                int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry,
                        0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);

                // The row id is needed both here and in the message, so the insert must come
                // first.
                resultsDB.incrementCommandRetries(cmdId, now);

                String retryFlag = "retry=false";
                if (retry == 1) {
                    retryFlag = "retry=true";
                }

                // With command "X", row id 42 and retry 1, the line sent is "X transactionId=42
                // retry=true".
                String fullMessage = command + " transactionId=" + cmdId + " " + retryFlag;

                return sendMessageNOW(fullMessage);

            }


        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes one line to the command server, reconnecting first if the socket is not usable. It
     * returns false if the connect or the write fails.
     */
    public boolean sendMessageNOW(String textoAEnviar) {
        try {
            // A socket that fails validation is closed there, so the connect starts from a clean
            // state.
            if (!validateSocketConnection()) {
                if (!connectToDeviceMessagesServer()) {
                    return false;
                }
            }


            // BufferedOutputStream.write(int) keeps only the low 8 bits, so each char goes out as
            // one byte.
            for (int i = 0; i < textoAEnviar.length(); i++) {

              streamOutput.write(textoAEnviar.charAt(i));
            }



            // The newline ends the command, and flush pushes the buffered bytes out before true is
            // returned.
            streamOutput.write((byte) '\n');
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
     * Closes the stream and then the socket, each in its own try so one failure does not skip the
     * other. It then installs a fresh unconnected Socket.
     */
    public void closeConnection() {
        System.out.println("ENTRO A CERRAR SOCKET");
        try {
            try {
                streamOutput.close();
            } catch (Exception e) {
            }
            try {
                conexionAlTerminal.close();
            } catch (Exception e) {
            }
            // The fresh Socket is unconnected, so the next validateSocketConnection call fails and
            // forces a reconnect.
            conexionAlTerminal = new Socket();

        } catch (Exception ex) {
            logger.error("Exception", ex);

        }
    }
    /**
     * Replaces any current connection with a new one to the command server named in
     * distributionGroupInfo. It returns false and leaves a fresh unconnected socket on failure.
     */
    public boolean connectToDeviceMessagesServer() {
        try {


            logger.debug("ENTRO AL METODO DE CONECTAR");
            try {
                // Closing first releases the previous stream and socket before the references are
                // overwritten.
                closeConnection();
                // Host name resolution happens here, so a bad commandsIp fails before any connect
                // attempt.
                InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
                              
                logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
                conexionAlTerminal = new Socket();
                // The connect waits at most 7000 ms.
                conexionAlTerminal.connect(socketAddress, 7000);
                logger.debug(System.currentTimeMillis() + " LISTA LA CNX");

                // Reads wait at most 60000 ms. The class itself only writes on this socket.
                conexionAlTerminal.setSoTimeout(60000);
                // The buffered stream means bytes leave only on flush or when the buffer fills,
                // and sendMessageNOW flushes after each line.
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;


            } catch (Exception e) {
                logger.error("Exception", e);

                // A failed connect closes again so the fields are reset.
                closeConnection();
                return false;
            }
        } catch (Exception x) {
            
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
            return false;
        }
    }

    /**
     * Checks the socket's local state. If output is shut down, it is unconnected, closed or
     * unbound, the socket is closed and false is returned. These flags reflect local state only.
     */
    public boolean validateSocketConnection() {
        try {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            if (conexionAlTerminal == null) {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            }
            // isConnected stays true after a successful connect even if the peer has gone away.
            // Such a loss shows up only when a write throws.
            if (conexionAlTerminal.isOutputShutdown() || (!conexionAlTerminal.isConnected()) || (conexionAlTerminal.isClosed()) || (!conexionAlTerminal.isBound())) {
                logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                closeConnection();
                return false;
            } else {
                logger.debug("SOCKET ESTA OK");
                return true;
            }
        } catch (Exception e) {
            closeConnection();
            return false;
        }
    }

    /**
     * Enables the panic button alarm in the database and confirms that the row can be read back.
     * No device message is built or sent here.
     */
    public boolean editPanicButtonAlertProperties(int idDevice) {
        GV300DeviceInfo deviceInfo = this.modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);



        if (deviceInfo == null) {
            return false;
        }

        boolean result;



        // The request carries no settings, so the database method applies its own values for the
        // device.
        result = this.modelDBMethods.editDevicePanicButtonConfig(idDevice);

        if (!result) {
            return false;
        }

        // The row is read only to confirm it exists. A missing row turns an otherwise successful
        // store into false.
        GV300PanicButtonAlarmConfig panicButtonAlarmConfig = this.modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null) {
            return false;
        }


        return true;
    }

    /**
     * Builds the call-out message and queues it. The returned TransactionInfo has sendOK true and
     * sendTime now only when the send succeeded, and it is null if the builder throws.
     */
    public TransactionInfo sendConfigCallRequestToDevice(GV300CallConfig callconfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigCallMessage(callconfig, deviceInfo);

            // Reset first, so a failed send leaves a clear false and 0 regardless of what the
            // builder set.
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            // The send is non-urgent with retry 1, so it is only queued.
            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the auto answer message, non-urgent with retry 1.
     */
    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV300AutoAnswerCallConfig callconfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigAutoAnswerCallMessage(callconfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the tracking message. usedDigitalInputs goes to the builder unchanged.
     */
    public TransactionInfo sendConfigTrackingRequestToDevice(GV300TrackingConfig trackingconfig, GV300DeviceInfo deviceInfo, Vector usedDigitalInputs) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigTrackingMessage(trackingconfig, deviceInfo, usedDigitalInputs);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the harsh driving message. It is used by editDeviceHarshDrivingProperties.
     */
    public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV300HarshDrivingConfig harshDrivingConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigHarshDrivingMessage(harshDrivingConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the speed alert message. The config passed in already holds the km/h limit.
     */
    public TransactionInfo sendConfigSpeedRequestToDevice(GV300SpeedAlertConfig speedAlertConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the ignition alarm message.
     */
    public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV300IgnitionSensorConfig ignitionAlarmConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Same pattern for the motor disable message, but with retry 0.
     */
    public TransactionInfo sendConfigMotorDisableRequestToDevice(GV300MotorDisableConfig motorDisableConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            // Retry 0 is stored with the queued command. The digital output and position sends
            // also pass 0.
            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);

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
     * Same pattern for the digital output message, also with retry 0.
     */
    public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV300DigitalOutputConfig digitalOutputConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigDigitalOutputMessage(digitalOutputConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            // Only queued. The SENT status written by the caller means queued, not that the device
            // confirmed it.
            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);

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
     * Same pattern for the start/stop message, non-urgent with retry 1.
     */
    public TransactionInfo sendConfigStartStopRequestToDevice(GV300StartStopConfig startStopConfig, GV300DeviceInfo deviceInfo) {
        try {

            TransactionInfo transactionInfo = this.messageBuilder.makeConfigStartStopMessage(startStopConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);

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
     * Saves the movement alarm settings and then pushes them to the device. The steps run in a
     * fixed order: save the row, read it back, raise the need-config flag, send, and record the
     * transaction. Any failure before the send returns false and leaves the flag raised. The
     * distance argument is not used by this method.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
    {
        // A missing device row ends the edit before anything is stored.
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo==null) return false;
        if(!this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))
        {
        
            return false;
        }
        
        // The settings are read back from the database, so the device receives what was actually
        // stored rather than the raw arguments.
        GV300MoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);//obtiene datos insertados
        if(movementAlarmConfig==null)
        {
            return false;
        }
        // The need-config flag is raised before sending, so a send that fails still leaves the
        // device marked as pending.
        if(! this.dataBaseController.putNeedConfigFlag("sp_selrador_functions_move_alarm", idDevice))
        {
      
            return false;
        }
        // The message is built from the stored row read back just above.
        TransactionInfo notifTransaction=this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);//envia transaction al dispositivo
    
        if(!notifTransaction.sendOK)
        {
       
            return false;
        }
        // This returns true whether or not the status update succeeds. Once the device has
        // accepted the message, the caller sees success.
        if(this.dataBaseController.changeSendConfigFlagAndStatus("sp_selrador_functions_move_alarm", idDevice, 1,notifTransaction.sendTime, notifTransaction.transactionId))
        {
          
            return true;
        }else
        {
          
            return true;
        }
   
    }
    
    
    
    /**
     * Builds and sends the movement alarm message. sendOK and sendTime are reset first, so they
     * are set only after a confirmed send. This returns null if building or sending throws.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(GV300MoveAlarmConfig movementAlarmConfig,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            // A builder that returns null makes the next line throw, and the catch returns null.
            transactionInfo=messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            // Callers dereference the result without a null check.
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    
    /**
     * Returns null if the results database can't be reached or the query throws. An empty Vector
     * means no points matched.
     */
    public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
    {
        Vector v;
        try
        {
            // Without the results database the method returns null, and callers that call size()
            // on it then fail into their own catch.
            if(!this.validateAndConnectToResultsDB())
            {
                return null;
            }
            v= resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
        }catch(Exception e)
        {
            return null;
        }
        return v;
    }
    
    /**
     * Always returns an empty string, for every event type.
     */
    public java.lang.String getEventTypeName(int eventType) {
        return "";
    }
    
    /**
     * Looks for a position for the device relative to compareTime in the results database. It
     * returns null when nothing matches, when the database is unreachable or on any error.
     */
    @Override
    public GV300ResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime)
    {
        GV300ResultPoint resultPoint;
        try
        {
            if(!this.validateAndConnectToResultsDB())
            {
                return null;
            }
            // The comparison rule is applied by the results database class.
            resultPoint=resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
        }catch(Exception e)
        {
            return null;
        }
        return resultPoint;
    }
    
    /**
     * Finds the newest exact position after compareTime. getXMLLastKnownPosition passes now minus
     * the given minutes.
     */
    @Override
    public GV300ResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
    {
        GV300ResultPoint resultPoint;
        try
        {
            logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
            if(!this.validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }
            logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
            // Null here means no position in the window, and the caller reports WAIT.
            resultPoint=resultsDB.getLastKnownExactPosition(deviceId, compareTime);
        }catch(Exception e)
        {
            return null;
        }
        return resultPoint;
    }
    
    /**
     * Updates an existing zone notification and then re-syncs the device. The arrive and leave
     * flags sent to the device combine every notification on the same zone and device, not just
     * this one.
     */
    public boolean editZoneNotificationConfig( int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
            int days,boolean overnight,boolean allTime,String startTime,String endTime,
            String phoneA,int operatorA,String phoneB,int operatorB,
            String mailA,String mailB )
    {
        //GUARDO LA NOTIFICACION
      
        if(!modelDBMethods.editZoneEventNotificationConfig( notificationId,arrive,leave,
                sendsms,sendmail,
                phoneA,operatorA,phoneB,
                operatorB,mailA,
                mailB,days,
                overnight,allTime,
                startTime,endTime))
        {
          
            return false;
        }
        
       //obtiene la notif de la base de datos
        
        GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
        if(notif==null)
        {
    
            return false;
        }
        // These checks run after the edit, so the combined flags already include the new values.
        boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
    
        boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
        
        // The device-zone relation is created if missing, so a notification edit also restores the
        // relation.
        if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
        {
          
            return false;
        }
        
    
            // Inserts the device-zone notification row only if it is absent. The edit that follows
            // then sets the combined flags on it, whether the row is new or already existed.
            if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId,arriveEvent, leaveEvent))
            {
        
                return false;
            }
    
        
         // The combined flags are written even when the row already existed, so the device-level
         // row follows every edit.
         if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId,arriveEvent, leaveEvent))
        {
          
            return false;
        }
        
        //OKKKKKKK CONFIGURACION GUARDADA EN BD !!!
        
        //OBTENGO INFORMACION DEL DEVICE
        GV300DeviceInfo deviceBasicInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
        // The device row is needed for the sends that follow. A missing row stops here after the
        // database changes are already stored.
        if(deviceBasicInfo==null)
        {
     
            return false;
        }
        //OBTENGO INFORMACION DE LA ZONA
        GarneTroUserZone zoneInfo;
        // The zone is looked up and resent on every edit, before the notification config, so the
        // device always has the zone the config refers to.
        zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
     
        //ENVIO LA ZONA AL DISPOSITIVO
        sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
        //PRENDO NECESIDAD DE ENVIO DE CONFIGURACION DE NOTIFICACION
    
        if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
        {
      
            return false;
        }
        //ENVIO REQUERIMIENTO DE CONFIGURACION DE NOTIFICACION AL DISPOSITIVO
        TransactionInfo notifTransaction=this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
        // A send that was not queued returns false. The need-config flag set just above stays
        // raised.
        if(!notifTransaction.sendOK)
        {
     
            return false;
        }
        
        // Both branches return true. A failed flag update does not undo a notification that was
        // already sent.
        if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
       
            return true;
        }else
        {
           
            return true;
        }
    }
    
    
    /**
     * Builds and sends the zone notification config message. sendOK stays false unless the
     * transport reports success. This returns null if an exception is thrown.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,GV300DeviceInfo deviceInfo)
    {
        
        try
        {
            TransactionInfo transactionInfo=null;
            // The message carries the combined arrive and leave flags for the zone on this device.
            transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave,deviceInfo.idDevice);

            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * This method is synchronized, so two inserts for the same device can't interleave their flag
     * and relation updates. Any exception makes it return null, including one thrown after the
     * notification row was inserted.
     */
    public synchronized Integer insertZoneNotificationConfig
    (int deviceId, int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,
            int days,boolean overnight,boolean allTime,String startTime,String endTime,
            String phoneA,int operatorA,String phoneB,int operatorB,
            String mailA,String mailB,int userId)
    {
        Integer notificationId=null;
        try
        {
            //INSERTAR LA NOTIFICACION
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            // messageBuilder.modelDBMethods is the same instance as modelDBMethods. A missing
            // device row leaves deviceBasicInfo null, and the later send throws so the method
            // returns null after the row was inserted.
            GV300DeviceInfo deviceBasicInfo=this.messageBuilder.modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
            GarneTroUserZone zoneInfo;
            // The true argument is passed as is to the zone lookup.
            zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId, true);
            // A missing zone aborts the insert before anything is written.
            if(zoneInfo==null)
            {
                return null;
            }
            String status="active";
            notificationId=modelDBMethods.insertZoneEventNotificationConfig
            (deviceId, zoneId,arrive,leave,sendsms,sendmail,
                    phoneA,operatorA,phoneB,
                    operatorB,mailA,
                    mailB,days,
                    overnight,allTime,
                    startTime,endTime,userId,
                    status);
            if(notificationId==null)
            {
                return null;
            }
            // The inserted row is read back so the checks below use the stored device and zone
            // ids.
            GV300ZoneNotificationConfig   insertedNotif= modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
            //INSERTO RELACION ENTRE DISPOSITIVO Y LA ZONA ASOCIADA CON ESA NOTIFICACION
            
            if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
            {
                return null;
            }
            // The notification is read back first, so these checks include the newly inserted one.
            boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
             //INSERTO RELACION ENTRE DISPOSITIVO Y LA CONFIGURACION DE NOTIFICACION DE LA ZONA
            if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent, leaveEvent))
            {
                return null;
            }
            
            //ACTUALIZO LA RELACION ENTRE DISPOSITIVO NOTIFICACION
            if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId,arriveEvent, leaveEvent))
            {
                return null;
            }
            // The zone is sent before its notification config. The notification message refers to
            // the zone by id.
            this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
            TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
            if(!notifTransaction.sendOK)
            {
                //NO SE PUDO ENVIAR EL REQUERIMIENTO
                return null;
            }
            // The notification id is returned even if the status update fails, because the insert
            // and the send have already happened.
            if(modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            {
                return notificationId;
            }
            
            return notificationId;
        }catch(Exception e)
        {
            return null;
        }
    }
    
    /**
     * Marks the zone as needing config on the device, queues the zone message, and records status
     * 1 on success. There is no try here, so a missing device row or a null transaction throws to
     * the caller.
     */
    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
    {
        
        // The device row is looked up again here even when the caller already has it.
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
        // The flag is raised before the send so a failed send leaves the zone pending.
        modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
        TransactionInfo  transactionInfo=this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
        // This debug line dereferences the transaction, so a null from
        // sendConfigZoneRequestToDevice throws before the sendOK check.
        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
        if(!transactionInfo.sendOK)
        {
            return false;
        }
        // Status 1 is recorded with the send time and transaction id. The result of that update is
        // not checked.
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }
    
    /**
     * Polygon zones are sent as converted point lists. All other zones are sent as a circle built
     * from latitude, longitude and radius. This returns null if the builder returns null or
     * anything throws.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV300DeviceInfo deviceInfo)
    {
        
        try
        {
            TransactionInfo transactionInfo=null;
            // isSpecialZone selects the polygon message; every other zone becomes a circle.
            if(zoneInfo.isSpecialZone)
            {
                //convierte el poligono: "," pasa a ":" y " " pasa a ","
                String polygon=zoneInfo.polygon.replace(",", ":");
                polygon=polygon.replace(" ", ",");
                
                // Commas are replaced before spaces, so "1.5,2.5 3.5,4.5" becomes
                // "1.5:2.5,3.5:4.5". The other order would turn every separator into a colon.
                transactionInfo=messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo==null) return null;
                
            }else
            {
           
                // Coordinates and radius are passed as their toString text, so a null field throws
                // and the method returns null.
                transactionInfo=messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo==null) return null;
            }
            // Reset after building, so only a successful send sets sendOK and sendTime.
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * Removing a zone from the device also removes its notifications. This delegates to
     * deleteZoneAndNotificationFromDevice.
     */
    @Override
    public boolean deleteZoneFromDevice(int deviceId,int idZone)
    {
       return this.deleteZoneAndNotificationFromDevice(deviceId, idZone); 
    }
    
    /**
     * Same as the zone case: the route and its notifications are removed together.
     */
    @Override
    public boolean deleteRouteFromDevice(int deviceId,int routeId)
    {
        return deleteRouteAndNotificationFromDevice(deviceId,routeId); 
    }
    
    /**
     * Deletes the zone's notifications and relations from the database first, and then asks the
     * device to drop the notification and the zone. Status 5 is recorded for the zone whether or
     * not the delete request was sent.
     */
    public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
    {
        GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
        if(deviceInfo==null)
        {
            return false;
        }
        // The return value is discarded.
        appManager.devicesAdministration.getZoneInfo(idZone, true);
        modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
        modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
        // The notification delete is sent first and its result is not checked, so the zone delete
        // below is sent even when it fails.
        this.deleteZoneNotificationFromDevice(idZone,deviceInfo);
        // The zone delete is sent after the notification delete.
        TransactionInfo transactionInfo=this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);
        //COLOCO EL FLAG "A" BORRAR
        modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime,transactionInfo.transactionId);
        return true;
    }
    
    /**
     * Returns false when the delete message can't be built or sent. In that case no status change
     * is recorded.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
            // A null transaction, when the builder returns null or throws, ends with false before
            // any status change.
            TransactionInfo  transactionInfo=this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if(transactionInfo==null) return false;
            if(!transactionInfo.sendOK)
            {
                return false;
            }
            // Status 5 marks the notification as deleted on the device side, recorded only after a
            // queued send.
            modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return false;
    }
    
    /**
     * Builds and queues the zone notification delete message. It returns null when the builder
     * returns null or anything throws.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            // The builder returning null is handled here, before any field is touched.
            transactionInfo=messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if(transactionInfo==null)return null;
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * Builds and queues the zone delete message. Unlike the notification delete, the builder
     * result is not checked for null, so a null builder result throws and returns null.
     */
    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV300DeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo=null;
            // This builder takes the device id, where the notification delete builder takes the
            // whole device row.
            transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
            if(sent)
            {
                transactionInfo.sendOK=true;
                transactionInfo.sendTime=System.currentTimeMillis();
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    /**
     * Deletes one notification. The zone is removed from the device only when no other
     * notification on that device still uses it. This returns false on any exception.
     */
    public boolean deleteZoneNotification(int notificationId)
    {
        try
        {
            GV300ZoneNotificationConfig notif=modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // The notification is read before the delete, because its device and zone ids are
            // needed afterwards.
            if(!modelDBMethods.deleteZoneNotification(notificationId)) return false;
            //obtenemos la informacion del dispositivo
            GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
            //obtenemos los id de las notificaciones que usan esta zona de este dispositivo
            java.util.Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
            // Only when no notification still uses this zone on this device is the zone itself
            // removed from the device.
            if(notifications.size()==0)
            {//si nadie mas usa esa zona en este dispositivo
                //borramos la relacion device zone notification
                modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                //borramos la relacion entre el vehiculo y la zona
                dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
                //si nadie esta usando la notificacion en el vehiculo quitamos la zona y la notificacion
                this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }
            return true;
        }catch(Exception e)
        {
            return false;
        }
    }
    /**
     * Resends every zone the device uses. A failure on one zone is logged and the loop moves on to
     * the next.
     */
    public synchronized void sendAllZonesADeviceMustHave(int idDevice)
    {
        // Used to resend every zone the device uses. It is synchronized on this controller, like
        // the other bulk and insert methods.
        try
        {
              Vector zonesIds= modelDBMethods.getZoneIdsUsedByDevice(idDevice);
              // The return value is discarded.
              modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
              for(int i=0;i<zonesIds.size();i++)
              {
                try
                {
                    // Zone ids come back as Integer objects in the Vector and are unboxed here.
                    int idZone=((Integer)zonesIds.elementAt(i)).intValue();
                    // The zone is looked up and sent one at a time. A missing zone makes
                    // sendZoneToDevice throw, and only that zone is skipped.
                    GarneTroUserZone  zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone, true);
                    this.sendZoneToDevice(zoneInfo,idDevice);
                }catch(Exception e)
                {
                    logger.error("Exception",e);
                }
              }
      
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
    }
    
    /**
     * Resends the combined arrive and leave config for every zone the device uses. Status 1 is
     * recorded only for zones whose send succeeded.
     */
    public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
    {
        // Resends the arrive and leave config for every zone the device uses, using flags combined
        // across all notifications on each zone.
        try
        {
              Vector zonesIds= modelDBMethods.getZoneIdsUsedByDevice(idDevice);
              
              // A missing device row makes each send throw inside the loop, so every zone is
              // logged as an error and skipped.
              GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
              for(int i=0;i<zonesIds.size();i++)
              {
                try
                {
                    int idZone=((Integer)zonesIds.elementAt(i)).intValue();
                    boolean arriveEvent=modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    boolean leaveEvent=modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
                 
                     TransactionInfo notifTransaction=sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
                   
                 // Failed sends leave the status untouched, so those zones stay pending for a
                 // later resend.
                 if(notifTransaction.sendOK)
                 {
                        modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
                 }
                }catch(Exception e)
                {
                    logger.error("Exception",e);
                }
              }
          
     
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
    }
    
    /**
     * Asks the device for its position by queueing a get-position message. It returns the
     * TransactionInfo, or null on error.
     */
    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
    {
        try
        {
            // The message is built from the device id alone.
            TransactionInfo transactionInfo=messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            transactionInfo.sendOK=false;
            transactionInfo.sendTime=0;
            // The last argument here is 0, where the config sends pass 1.
            boolean sent=this.sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
            if(sent)
            {
                transactionInfo.sendOK=true;
                //la hora de envio se registra 40 segundos antes de la actual
                transactionInfo.sendTime=System.currentTimeMillis()-40000;
            }
            return transactionInfo;
        }catch(Exception e)
        {
            logger.error("Exception",e);
        }
        return null;
    }
    
    
    /**
     * Builds the notification as XML, with each value wrapped in CDATA. A null field is written as
     * the text "null". This returns null if anything throws, for example when alertDistance is
     * null.
     */
    public StringBuffer makeDistanceNotificationConfigXML(GV300DistanceNotificationConfig notif)
    {
        try
        {
            StringBuffer xml=new StringBuffer();
            xml.append("<Notification>");
            // Id and device id are wrapped in CDATA like every other field here, unlike the other
            // notification renderers.
            xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
            xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
            xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
            xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
            // alertDistance is divided by 1000 before output, so a stored value of 2500 is written
            // as 2.5.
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
        }catch(Exception e)
        {
            return null;
        }
    }   
    
  
   

	
	/**
	 * Handles read code 115. The type parameter, PARTIAL or TOTAL as used by getXMLGetAllNotifs,
	 * filters the listing for the session user.
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{		
		try 
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			// A null listing makes toString throw, and the handler answers null.
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	/**
	 * Lists the user's active distance notifications of one type under Notifications. An entry
	 * that fails to render, for example one with a null alertDistance, is skipped.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			// The argument order here is device, type, user, which differs from this method's own
			// parameter order.
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV300DistanceNotificationConfig  notif=(GV300DistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
					if(resultXML!=null)
						xml.append(resultXML);
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");

			return xml;
		}
		catch(Exception e){return null;}
	}
	
	/**
	 * Handles read code 105. It returns one distance notification only if the session user owns
	 * it.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			// Ownership and existence are both handled by getOwnDistanceNotification.
			GV300DistanceNotificationConfig notif=getOwnDistanceNotification(request, deviceId, notificationId);
			if(notif==null)
				return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	
	/**
	 * Returns the notification only when it exists for this device and its owner is the session
	 * user. A missing session or user yields null instead of throwing, unlike the other ownership
	 * checks.
	 */
	private GV300DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int idDevice, int notificationId)
	{
		GV300DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
		HttpSession session=request.getSession(false);
		// getSession(false) does not create a session, so an unauthenticated request gets null
		// here.
		GarneTroUserInfo auxUser=(session==null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif!=null && auxUser!=null && notif.userId==auxUser.userId) ? notif : null;
	}

	/**
	 * Converts a distance to meters. "mi" multiplies by 1609.344, "m" keeps the value, "km"
	 * multiplies by 1000 and "yd" by 0.9144. Any other unit, or a null one, gives null.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow) 
	{
		try
		{
			// 2 mi gives 3218.688 m, 1.5 km gives 1500 m, and 100 yd gives 91.44 m, rounded to
			// float.
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters=((double)value*1609.344);
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m"))
			{
				return value;
			}
			else if(unitsToShow.equals("km"))
			{
				Double valueInMeters=((double)value*(double)1000);
				return valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd"))
			{
				Double valueInMeters=((double)value*0.9144);
				return valueInMeters.floatValue();
			}
		}
		catch(Exception e)
		{
			
		}
		// Unknown units fall through to null, which is then stored as the alert distance by the
		// insert and edit handlers.
		return null;
	}


	/**
	 * Handles insert code 105. It creates a distance notification for the session user, storing
	 * the alert distance in meters and the typed value and unit for display.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try 
		{
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			// "5-km" splits into "5" and "km", which gives 5000 m as alertDistance, with 5 and km
			// kept for display.
			String []alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			// A non-numeric value throws and the handler logs and answers null.
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]); 
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			String time= request.getParameter("time");
			// A new notification starts with a partial distance of 0, no mail sent, a reach time
			// of 0 and a start time of now.
			Float partialDistance=new Float(0);
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			// The returned id is only tested for null. InsertId below still carries the literal
			// "null".
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null)
				message="OK";
			else
				message="ERROR";		
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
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
	 * Handles edit code 115. It updates name, mails and alert distance after the ownership check
	 * and resets sentMail to false so the alert can fire again.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");
			String []alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]); 
			Float alertDistance=getDistanceInMeters(distanceToShow,unitsToShow);
			boolean sentMail=false;
			// && short-circuits, so a foreign or missing notification never reaches the update and
			// the result is an AdminResult with false, unlike the other edit handlers, which
			// answer null.
			boolean result=getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";		
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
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
	 * Handles delete code 125 with the same short-circuit ownership check.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			boolean result=getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";		
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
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
	 * Handles code 127. It resets the partial distance counter of an owned notification, passing
	 * the time parameter and now as the new start.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try 
		{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			// The time parameter is passed through as text without parsing.
			String time= request.getParameter("time");
			boolean result=getOwnDistanceNotification(request, idDevice, notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";		
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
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
	 * Marks the route as needing config, queues the route message, and records status 1 on
	 * success. As in sendZoneToDevice, a missing device row or a null transaction throws to the
	 * caller.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId) 
	{
		GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
		// The flag is raised before sending, so a failed send leaves the route pending.
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
			return false;
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}

	/**
	 * Converts the route's line coordinates to the device format and queues the message with the
	 * route width. It returns null on builder failure or error.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GV300DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;

			// Same conversion as polygons: commas become colons first, then spaces become commas.
			String line=routeInfo.lineCoordinates.replace(",",":");
			line=line.replace(" ", ",");

			transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if(transactionInfo==null)
				return null;
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}
	
	/**
	 * Creates a route notification: insert row, read back, ensure relations, combine arrive and
	 * leave flags, send the route, send the notification config, then record status. Unlike the
	 * zone insert, it is not synchronized.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// This goes through messageBuilder.modelDBMethods, the same instance as
			// modelDBMethods.
			GV300DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo= appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null)
				return null;
			String status="active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if(notificationId==null)
				return null;
			// Reading back gives the stored route and device ids for the relation and flag steps.
			GV300RouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
			{
				return null;
			}
			
			// The combined flags include the new notification because it is already stored.
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent))
			{
				//TODO revertir lineas anteriores
				
				return null;	
			}
			if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent))
			{
				//TODO revertir lineas anteriores
				return null;
			}
				
			// The route is sent before its notification config, and its result does not stop the
			// notification send.
			sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
			{
				//TODO revertir lineas anteriores
				return null;
			}
			// The notification id is returned whether or not the status update succeeds.
			if(!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			{
				//TODO revertir lineas anteriores
				return notificationId;
			}
			return notificationId;
		}
		catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Builds and queues the route notification config message with the combined arrive and leave
	 * flags, non-urgent with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId ,boolean arrive,boolean leave,GV300DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;	

			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;	
			boolean sent=sendTransactionToDevice(deviceInfo.idDevice,transactionInfo, false, 1);
			if(sent)
			{
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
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
	 * Parses the route notification fields, checks device and owner, and runs
	 * editRouteNotificationConfig, which also resends the route and its config.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try 
		{
			String message="";
			String insertId="null";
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
			if(!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String []splittedStartTime=startTime.split(":");
				String []splittedEndTime=endTime.split(":");
				int secondsStartTime=((Integer.parseInt(splittedStartTime[0]))*3600)+((Integer.parseInt(splittedStartTime[1]))*60);
				int secondsEndTime=((Integer.parseInt(splittedEndTime[0]))*3600)+((Integer.parseInt(splittedEndTime[1]))*60);
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
					overnight=true;
			}
			
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			// The row is looked up by notification id, so the device and owner comparisons are
			// what tie it to this request.
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			boolean result=editRouteNotificationConfig(notificationId , arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)
				message="OK";
			else
				message="ERROR";		
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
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
	 * Route version of editZoneNotificationConfig. It updates the row, recomputes the combined
	 * flags, restores relations, resends the route, raises the notification flag, and sends the
	 * config. It returns true once the send is queued.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
	{
		// The database method takes the fields in a different order from this method's parameters.
		if(!modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
			return false;
		GV300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif==null)
			return false;
		// Computed after the edit, so the combined flags include the new values.
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
			return false;
			
		if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId,notif.routeId,arriveEvent,leaveEvent))
			return false;
		
		if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent))
			return false;
		GV300DeviceInfo deviceBasicInfo= modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;
		// The route is looked up and resent on every edit so the device has the route the config
		// refers to.
		GarneTroUserRoute routeInfo= appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		sendRouteToDevice(routeInfo,deviceBasicInfo.idDevice);
		
		// Unlike the insert path, the edit raises the route notification flag before sending.
		if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
			return false;

		TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(!notifTransaction.sendOK)
			return false;
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		return true;
	}
	
	/**
	 * Deletes a route notification after checking device and owner. The route is removed from the
	 * device only when no other notification uses it.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idNotification;
			boolean result=false;
			StringBuffer xml;
			
			xml=new StringBuffer("<AdminResult>");
			idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if(notif==null || notif.deviceId!=deviceId || notif.userId!=auxUser.userId) return null;
			// deleteRouteNotification does the database delete and the device cleanup.
			result=deleteRouteNotification(idNotification);

			if(result)
				message="Notificacion eliminada";
			else
				message="Error eliminando la notificacion";
			
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			else
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			xml.append("</AdminResult>");		
			
			return xml.toString();		
		}
		catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * Deletes one route notification, then removes the route's relations and device copies if no
	 * notification on this device still uses the route. It returns false on any exception.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try 
		{
			// Read before the delete, because the device and route ids are needed afterwards. A
			// missing row makes the later dereference throw and the result false.
			GV300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!modelDBMethods.deleteRouteNotification(notificationId))
				return false;
			GV300DeviceInfo deviceInfo=modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(notif.deviceId);
			// An empty list means this was the last notification using the route on this device.
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
			if(notifications.size()==0)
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


	//************************************************* Attributes & Constants ************************************************************************	

	//************************************************* For Device Config  ************************************************************************

	/*
	 * Deletes the route notifications and the route relation from the database and sends the delete messages to the device
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		// A missing device row ends the cleanup before any database row is removed.
		GV300DeviceInfo deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
		{
			return false;
		}
		
		appManager.devicesAdministration.getRouteInfo(routeId, true);
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		
		// Its result is not checked, so the route delete is sent even when the notification delete
		// was not queued.
		deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		// Status 5 is recorded for the route whether or not the delete was queued. A null
		// transaction throws here to the caller.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}


	/*
	 * Sends the delete route notification message to the device and records the send status
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GV300DeviceInfo deviceInfo)
	{
		// Queues the route notification delete and records status 5 only when it was queued.
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
			{
				return false;
			}

			// Status 5 is written only after a queued send, so an unsent delete keeps the previous
			// status.
			modelDBMethods.changeSendRouteNotifFlagAndStatus(
					deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);

			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	
	
	/*
	 * Sends the delete route notification message
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GV300DeviceInfo deviceInfo){
		try
		{
			TransactionInfo transactionInfo = null;


			// The builder may return null, which is answered with null before any field is
			// touched.
			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return null;
			}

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

	
	
	/*
	 * Sends the delete route message
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GV300DeviceInfo deviceInfo){
		try
		{
			TransactionInfo transactionInfo = null;


			// The result is not checked for null, so a null builder result throws and the method
			// returns null.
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
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	
	/**
	 * Resolves the session user and device and returns that user's active route notifications.
	 */
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Lists active route notifications for the device and user under RouteNotificationsConfigs,
	 * skipping entries that fail to render.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			// Only notifications marked active are returned by this query.
			Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
			for(int i = 0; i < notifications.size(); i++)
			{
				try
				{
					GV300RouteNotificationConfig notif = (GV300RouteNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{}
			}
			xml.append("</RouteNotificationsConfigs>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Renders one route notification. Route id, name and color come from the embedded routeInfo,
	 * so a missing routeInfo throws and the entry is skipped.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GV300RouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<RouteNotificationConfig>");
			xml.append("<Id>"+notif.notificationId+"</Id>");
			xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
			xml.append("<UserId>"+notif.userId+"</UserId>");
			// Route name and color are written outside CDATA, as with zones.
			xml.append("<RouteId>"+notif.routeInfo.routeId+"</RouteId>");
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
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	/**
	 * Returns one route notification only when it belongs to this device and to the session user.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GV300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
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

	/**
	 * Handles read code 4. It returns the last keepalive with its status.
	 */
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	/**
	 * Reports the last keepalive time, its text in the device offset, the age in millis, and OK
	 * when the age is under 650000 ms, about 10 min 50 s. Otherwise the status is FAIL.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			// The keepalive is stored in the results database, so without a connection the section
			// is null.
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			long now = System.currentTimeMillis();

			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			// A value of 0 or less is treated as no keepalive on record.
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);

			String status = "FAIL";

			String dateString = "";
			// Computed before the check, so with no keepalive the reported difference equals now
			// itself.
			long timeDifference = (now - lastKeepAlive);
			// Without a keepalive the text stays empty and the status stays FAIL.
			if(lastKeepAlive>0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);

				// For example, a keepalive 600000 ms old is OK, while one 700000 ms old is FAIL.
				if(timeDifference<650000)
				{
					status = "OK";
				}
			}
			
			return makeKeepaliveXML(lastKeepAlive,dateString,status,timeDifference);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * All four values are wrapped in CDATA under LastKeepAlive.
	 */
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference){
		try
		{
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
	 * Renders one allowed service with id, name and description, each in CDATA.
	 */
	public StringBuffer makeServiceXML(GV300Service service){
		try
		{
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
	 * Handles read code 500. The session is not used, because services depend only on the device.
	 */
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Lists the services allowed for the device under Services. An entry that fails is skipped,
	 * and a null listing returns null.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			// The aggregate view appends this result without a null check, so a null here becomes
			// the text null in AllInfo.
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			StringBuffer xml = new StringBuffer();
			xml.append("<Services>");
			for(int i = 0; i < allowedServices.size(); i++)
			{
				try
				{
					GV300Service service = (GV300Service)allowedServices.elementAt(i);
					StringBuffer resultXML = makeServiceXML(service);
					if(resultXML != null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e)
				{}
			}
			xml.append("</Services>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	
	/*
	 * GV300 Harsh Driving
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice, GV300HarshDrivingConfig config)
	{
		// Stores the harsh driving flag and sends the harsh driving message with the standard
		// sequence. Unlike its siblings, it catches everything and returns false.
		try
		{
			GV300DeviceInfo deviceInfo = modelDBMethods.getGV300DeviceInfoWithCommunicationParameters(idDevice);
			if(deviceInfo == null)
			{
				return false;
			}
			
			// Only enabled is stored. The whole config object goes to the message builder.
			if(!modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
			{
				return false;
			}

			// Configurar el Device ahora
			if(config == null)
			{
				return false;
			}

			// The flag is raised before the send so an unsent change stays pending.
			if(!dataBaseController.putNeedConfigFlag("sp_selrador_functions_harsh_driving", idDevice))
			{
				return false;
			}
			
			// A null from the send method makes the next line throw, and the catch returns false.
			TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);

			if(!notifTransaction.sendOK)
			{
				return false;
			}

			// A failure to update the send flag does not fail the operation
			if(!dataBaseController.changeSendConfigFlagAndStatus(
					"sp_selrador_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			{
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Renders one fuel reading with position, speed, bearing and change values, each value other
	 * than DeviceId in CDATA.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GV300AnalogFuel fuelRead)
	{
		try
		{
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Handles read code 700. It returns the newest fuel reading from the last 259200000 ms, which
	 * is 3 × 86400000, as a bare FuelRead element.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Only reads from the last three days
			long minTime = System.currentTimeMillis() - 259200000;

			// No reading in that window gives null, the same answer as an error.
			GV300AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);

			if(analogFuelRead == null)
			{
				return null;
			}
			
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Handles read code 701. It lists fuel readings from the last interval minutes up to now.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			// interval is parsed as int and widened to long, so the multiplication below runs in
			// long.
			long interval = Integer.parseInt(request.getParameter("interval"));
			
			long to = System.currentTimeMillis();
			
			// For interval 30, from is now minus 30 × 60 × 1000 = 1,800,000 ms.
			long from = to - (interval * 60 * 1000);
			
			// The results class decides whether the bounds are inclusive.
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i<reads.size();i++){
				GV300AnalogFuel read = (GV300AnalogFuel)reads.elementAt(i);
				
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");

			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			
			return null;
		}
	}	
	
	
	/**
	 * Handles read code 702. It lists fuel alerts in the same way as readings and reuses the
	 * FuelReads and FuelRead element names.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			long interval = Integer.parseInt(request.getParameter("interval"));

			long to = System.currentTimeMillis();

			long from = to - (interval * 60 * 1000);

			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

			// Clients tell alerts from readings only by the request code, since the XML names are
			// the same.
			StringBuffer xml = new StringBuffer("<FuelReads>");
			for(int i = 0; i<reads.size();i++){
				GV300AnalogFuel read = (GV300AnalogFuel)reads.elementAt(i);

				StringBuffer aux = makeXMLAnalogFuelRead(read);
				if(aux != null)
				{
					xml.append(aux);
				}
			}
			xml.append("</FuelReads>");

			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			
			return null;
		}
	}	

	
	/**
	 * Fetches the special reports configured for a customer and device model and renders them, or
	 * returns null on error.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	{
		try{
			// Called from the aggregate view with the device's clientId and model.
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
			return makeXMLAllSpecialReports(specialReports);
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Wraps special reports in SpecialReports. A report that fails to render is skipped.
	 */
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports){
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<SpecialReports>");
			for(int i = 0; i < specialReports.size(); i++){
				try{
					SpecialReport report = (SpecialReport)specialReports.elementAt(i);
					
					StringBuffer resultXML = makeXMLSpecialReport(report);
					if(resultXML != null){
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</SpecialReports>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Renders one special report. Name and show name are in CDATA, while Description is written as
	 * is.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			
			xml.append("<SpecialReport>");
			xml.append("<Id>"+report.id+"</Id>");
			xml.append("<ModelId>"+report.modelId+"</ModelId>");
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");
			// Description goes outside CDATA, so its text is placed directly in the element.
			xml.append("<Description>"+report.description+"</Description>");
			xml.append("</SpecialReport>");
			
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Creates a mail-only zone notification for a given user without a request, for bulk use. It
	 * fixes SMS off with empty phones and operator 0 and applies the same time window rules as the
	 * web handlers.
	 */
	@Override
	public String  getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId,
			boolean arrive, boolean leave, String mailA, String mailB,
			boolean allTime , String startTime, String endTime, int days){
		try
		{
			String message = "";
			boolean result = false;
			String insertId = "";
			
			
				
				
				// Mail is always on and SMS always off, so only mailA and mailB matter for
				// delivery.
				boolean sendmail = true;
				boolean sendsms = false;
				
				int operatorA = 0;
				int operatorB = 0;
				String phoneA = "";
				String phoneB = "";
				
				
				
				boolean overnight = false;
				
				
				// With explicit times, "HH:MM" is extended to "HH:MM:00", and start at or after
				// end sets overnight, for example 22:00 to 06:00.
				if(!allTime){
					String[] splittedStartTime = startTime.split(":");
					String[] splittedEndTime = endTime.split(":");
					int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
					int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
					
					startTime = startTime + ":00";
					endTime = endTime + ":00";
					
					if(secondsStartTime >= secondsEndTime)
					{
						overnight = true;
					}
					
				}
				else{
					// allTime replaces any given times with the full day, so callers may pass null
					// times in that case.
					startTime = "00:00:00";
					endTime = "23:59:59";
				}
				
				

				// Goes through the synchronized insert, which also sends the zone and the combined
				// notification config to the device.
				Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
				if(insertedId != null )
				{
					// The success and failure messages differ from those of
					// getXMLInfoStoreNewZoneNotification, and clients receive this text.
					message = "OK Zona ingresada correctamente";
					result = true;
					insertId = insertedId.toString();
				}
				else{
					message = "Error";
					result = false;
				}
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
			return null;
		}
	}

	//************************************************* For Device Config ************************************************************************	
}
