/*
 * Handles device-specific web and API requests for GV75W trackers. It parses servlet request
 * parameters, reads and stores settings through GV75WDBMethods, and answers with XML fragments
 * such as AdminResult, DeviceConfig or PositionResult. A setting that must reach the device
 * follows one path: store it, raise a pending flag in the database, have
 * GV75WSpecificMessageBuilder build a TransactionInfo, queue it with sendTransactionToDevice, then
 * record the send time and transaction id. Positions, histories, keepalives and fuel reads come
 * from a separate results database in resultsDB, which is opened on demand from the distribution
 * group, so setDeviceDistributionGroup has to run before any of those calls can connect. Zones and
 * routes add a second layer of device relations, aggregated arrive and leave flags, and delete
 * commands that are sent once no notification uses a zone or route any more.
 */
package daldetec;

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
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import elverix.basic.DateHandler;
import elverix.sms.SMSController;
import elverix.sms.SMSResponse;
import branevio.SIMCard;
import branevio.TransactionInfo;
import ralmevel.CellInfo;
import com.elverix.api.GenericLocationInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class GV75WSpecificDeviceWebController extends GenericDeviceWebController
{

	/**
	 * Configuration-database helper built on dataBaseController. The constructor hands this same
	 * instance to the message builder, so both work with one object.
	 */
	public GV75WDBMethods modelDBMethods;
	/**
	 * Results-database access object. It is created unconnected, validateAndConnectToResultsDB
	 * connects it on first use, and releaseResources closes it. Command queueing, histories,
	 * keepalives, positions and fuel reads all go through it.
	 */
	public GV75WDBMethods_Results resultsDB;
	/**
	 * Socket used to write urgent commands straight to the commands server. It starts as a fresh
	 * unconnected Socket, so validateSocketConnection sees isConnected as false and triggers a
	 * connect. closeConnection puts a new unconnected Socket back rather than leaving the field
	 * null.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over the output of conexionAlTerminal. It stays null until
	 * connectToDeviceMessagesServer creates it, and sendMessageNOW writes through it only after a
	 * validated or fresh connection.
	 */
	public BufferedOutputStream streamOutput = null;
	
	/**
	 * Set by setDeviceDistributionGroup. It supplies the results-database URL, user and password,
	 * and also the commands host and port. While it is null, connecting to either of them throws
	 * inside a catch and the caller gets false.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Builds the TransactionInfo objects that every send helper queues. It receives the server
	 * name from the app controller at construction.
	 */
	GV75WSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV75WSpecificDeviceWebController.class);
	
	/**
	 * Wires the helpers in dependency order: modelDBMethods has to exist before the message
	 * builder, because the builder is given it. No connection is opened here; resultsDB and the
	 * socket connect on first use.
	 */
	public GV75WSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new GV75WDBMethods_Results();
		modelDBMethods = new GV75WDBMethods(dataBaseController);
		messageBuilder = new GV75WSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}
	

	/**
	 * Looks up the group through the message distributor named in deviceInfo. If the lookup
	 * throws, distributionGroupInfo keeps whatever value it had, possibly null, and later
	 * results-database and socket connects then report false.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try 
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch (Exception e) {
			//TODO HANDLE
		}
	}


	/**
	 * Dispatches an edit request by its numeric specificAction. The codes are not shared with
	 * getConfig for the same feature: tracking is 50 here but 60 there, and speed alert is 60 here
	 * but 50 there. An unknown code returns null. A missing or non-numeric specificAction also
	 * returns null, because its NumberFormatException is caught.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,
			HttpSession session, int deviceId) 
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);

			// Dispatch the edit request on its specificAction code
			switch (specificAction) 
			{
				case 1:
					return getXMLEditIgnitionAlarmConfig(request);
				case 2:
					return getXMLEditMotorDisableConfig(request,session);
				case 50:
					return getXMLEditTrackingConfig(request);
				case 60:
					return getXMLEditSpeedAlertConfig(request);
				case 40:
					return getXMLEditCallConfig(request);
				case 45:
					return getXMLEditAutoAnswerCallConfig(request);
				case 70:
					return getXMLEditDistanceMeterConfig(request);
				case 140:
					return getXMLEditDigitalOutputConfig(request);
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				case 30:
					return getXMLEditLongStopEventConfig(request);
					
				
					
				//EVENT NOTIFICATIONS
				case 100:
					// Basic event notifications use 100 to insert, 110 to edit and 120 to delete.
					// The other families follow the same tens pattern with their own last digit (1
					// for digital input, 3 for analog input, 5 for distance), except OTHER events,
					// which use 102, 109 and 119.
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);
				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
					
				case 101:
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 111:
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				case 121:
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
					
				case 112:
					// Code 112 edits the digital input event itself, meaning its given name and
					// active flag, not a notification attached to it.
					return getXMLEditDeviceDigitalInputEvent(request);
					
				case 102:
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 109:
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 119:
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				
				case 103:
					return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				case 113:
					return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 123:
					return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				
				case 105:
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
				case 115:
					return getXMLEditDistanceEventNotificationConfig(request);
				case 125:
					return getXMLDeleteDistanceNotificationConfig(request);
					
				case 127:
					// Code 127 restarts the partial count of a distance notification instead of
					// deleting it.
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{}
	}


	/**
	 * Closes the command socket first and then the results database. closeConnection catches its
	 * own errors, so a failed socket close does not stop the disconnect. An exception from
	 * desconectar is swallowed here.
	 */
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
	}

	/**
	 * Dispatches a read request by specificAction and returns the XML text. It returns null for an
	 * unknown code or for a missing or non-numeric specificAction. Code 0 returns the complete
	 * device view and code 5 only the notifications. Several single-item codes also read
	 * notificationId or eventId besides deviceId.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session,int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);

			// Dispatch the read request on its specificAction code
			switch (specificAction) 
			{
				case 1:
					return getXMLGetIgnitionAlarmConfig(request);
				case 2:
					return getXMLGetMotorDisableConfig(request);
				case 10:
					return getXMLGetMovementAlarmConfig(request);
				case 30:
					// Code 30 goes to getXMLGetIdleTimeAlarmConfig, which answers with the
					// start/stop record formatted as LongStopAlarmConfig.
					return getXMLGetIdleTimeAlarmConfig(request);
				case 50:
					return getXMLGetSpeedAlertConfig(request);
				case 60:
					return getXMLGetTrackingConfig(request);
				case 40:
					return getXMLGetCallConfig(request);
				case 45:
					return getXMLGetAutoAnswerCallConfig(request);
				case 70:
					return getXMLGetDistanceMeterConfig(request);
				case 140:
					return getXMLGetDigitalOutputConfig(request);
				case 100:
					return getXMLGetNotificationConfig(request);
				case 101:
					return getXMLGetDigitalInputNotificationConfig(request);
				case 102:
					return getXMLGetDigitalInputEventConfig(request);
				case 500:
					// Code 500 lists the services allowed for the device; this is the same
					// Services block that getXMLGetAllDeviceConfig appends.
					return getXMLAllowedServices(request,session);
				case 104:
					return getXMLGetOTHERNotificationConfig(request);
				case 103:
					return getXMLGetAnalogInputNotificationConfig(request);
				case 105:
					return getXMLGetDistanceNotificationConfig(request);
					
				case 110:
					return getXMLAllNotificationsConfig(request,session);
					
				case 111:
					return getXMLAllDigitalInputNotificationsConfig(request,session);
					
				case 112:
					return getXMLAllDigitalInputEnabledEvents(request,session);
					
				case 114:
					return getXMLAllOTHERNotificationsFromASource(request,session);
					
				case 113:
					return getXMLAllAnalogInputNotificationsConfig(request,session);
					
				case 115:
					return getXMLAllDistanceNotificationsConfig(request,session);
					
				case 700:
					// The 700 codes read fuel data from the results database: the last analog read
					// of the past three days, and reads or alerts within an interval given in
					// minutes.
					return getXMLGetLastAnalogFuelRead(request);
					
				case 701:
					return getXMLFuelReadsWithinInterval(request);
					
				case 702:
					return getXMLFuelAlertsWithinInterval(request);
					
				case 12:
					// Codes 12, 141 and 3 return connection-health, digital-output and
					// ignition-command history from the results database, covering the last 7, 30
					// and 30 days.
					return getXMLGetConnectionHealthHistory(request);
				case 141:
					return getXMLGetDigitalOutputsHistory(request);
				case 3:
					return getXMLGetIgnitionCommandsHistory(request);
				case 4:
					return getXMLGetLastKeepalive(request);
				case 0:
					return getXMLGetAllDeviceConfig(request,session);
				case 20:
					return null;
				case 5:
					return getXMLGetAllNotifs(request,session);
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{}
	}
	
	
	
	
	/**
	 * Stores the auto-answer settings and sends them to the device. The outcome comes back as an
	 * AdminResult with Message OK or ERROR, InsertId fixed to the text null, and OperationResult
	 * true or false. Any parse or lookup exception returns null instead of an AdminResult.
	 */
	public String getXMLEditAutoAnswerCallConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			int mode;
			String phones; 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			// mode is not stored as given: editDeviceAutoAnswerCallProperties turns 0 into 1 ring
			// and 1 into 3 rings before saving.
			mode = Integer.parseInt(request.getParameter("mode"));
			// No phone list is read from the request; the empty string is what gets stored with
			// the auto-answer config.
			phones = "";
			
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones,mode);
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	/**
	 * Stores whether the device calls out and which number it calls, then sends the call config.
	 * phoneToCall is passed exactly as received, including null when the parameter is absent. The
	 * reply uses the same AdminResult shape as the other edit handlers.
	 */
	public String getXMLEditCallConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			
			
			String phoneToCall;
			 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			phoneToCall = request.getParameter("phoneToCall");
			 
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	

	
	
	/**
	 * Changes the tracking mode and the ignition-detection mode starting from the stored records,
	 * so every other tracking field is resent unchanged. After the tracking send, start/stop,
	 * harsh driving and crash detection are switched on or off together with the tracking mode.
	 */
	public String getXMLEditTrackingConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			
			int mode;
			int ignitionMode;	 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			mode = Integer.parseInt(request.getParameter("mode"));
			ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			
			// Both records have to exist. A null from either lookup makes the next assignment
			// throw, and the catch turns that into a null response with nothing stored.
			GV75WTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			GV75WConfig basicConfig = modelDBMethods.getBasicConfig(idDevice);
			
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The digital inputs currently allowed for the device travel with the tracking config
			// into the message builder.
			ArrayList<GV75WDigitalInputEvent> usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			
			result = editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			
			// These three records are loaded after the tracking send, so the follow-up edits start
			// from stored values and change only their on/off fields.
			GV75WStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV75WHarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV75WCrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			
			//Start stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0 )
			{
				//Enable startstop,crash detection and harsh driving if it was disabled
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				
				//Enable harsh driving
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				
				
				//Enable crash detection config
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);
			}
			else
			{
				//Disable start stop, crash detection and harsh driving
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				
				//Disable harsh driving
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				
				//Disable crash detection config
				crashDetectionConfig.enabled = 0;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);	
			}
			
			// result still holds the tracking outcome. The booleans returned by the start/stop,
			// harsh-driving and crash-detection edits are not checked, so a failure in any of them
			// still produces OK.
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
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	/**
	 * Saves a speed alert whose threshold arrives as number, dash, unit. For example "60-mph"
	 * gives speedToShow 60, unitsToShow "mph" and speed 97 km/h, while "80-km/h" gives 80. The
	 * km/h value drives the device command; the typed number and unit are kept for display.
	 */
	public String getXMLEditSpeedAlertConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			int speed;
			String speedText;
			String[] speedSplit;
			int speedToShow;
			String unitsToShow; 		
			boolean result = false;
			
		
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
		
			speedText = request.getParameter("speed");
			// A value without a dash leaves speedSplit with one element, so reading index 1 throws
			// and the handler returns null. A decimal such as "60.5" fails parseInt the same way.
			speedSplit = speedText.split("-");
			speedToShow = Integer.parseInt(speedSplit[0]);
			unitsToShow = speedSplit[1];		
			// getSpeedInKMH returns null for any unit other than "km/h" or "mph". Unboxing that
			// null into the int speed throws, so an unknown unit yields a null response.
			speed = getSpeedInKMH(speedToShow, unitsToShow);
			
			// The current record is loaded so editDeviceSpeedAlertProperties can overwrite
			// maxSpeed and enabled on it and then send the whole object.
			GV75WSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceSpeedAlertProperties(idDevice, enabled,speed,speedAlertConfig,speedToShow, unitsToShow);
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * Stores the ignition alarm on/off flag and sends it, replying with the standard AdminResult.
	 * A missing deviceId or enabled parameter returns null.
	 */
	public String getXMLEditIgnitionAlarmConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIgnitionProperties(idDevice, enabled);
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	/**
	 * Entry point for an engine shutdown requested over the API; the action is logged under the
	 * username "API" in the ignition command history. The OperationResult is returned as
	 * editDeviceMotorDisableConfig built it, and null comes back only when that call throws.
	 */
	@Override
	public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId) 
	{

		try 
		{
			return editDeviceMotorDisableConfig(deviceId, enable,"API");
		}
		catch(Exception e)
		{
			return null;
		}
		

	}
	
	/**
	 * Runs the same motor-disable operation as the API path, but the username recorded with the
	 * command comes from the session. A session without userInfo throws on the first dereference,
	 * and the handler returns null before anything is stored.
	 */
	public String getXMLEditMotorDisableConfig (HttpServletRequest request,HttpSession session)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int enabled;
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			
			// When an administrator is acting as this user, the command history records "admin"
			// instead of the user's login.
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			 
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// Only the result flag is used for the reply; the transaction id in result2.insertedId
			// is not copied into InsertId.
			OperationResult result2 = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			result = result2.result;
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
	}
	
	
	/**
	 * Sets one digital output to a value and sends the command. outputNumber and outputValue are
	 * passed straight through; a missing one makes parseInt throw, and the handler returns null.
	 */
	public String getXMLEditDigitalOutputConfig (HttpServletRequest request)
	{
		try 
		{
			String message = "";
			String insertId = "null";
			int idDevice;
			int outputNumber;
			int outputValue;
			
					 
			boolean result = false;
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			outputValue = Integer.parseInt(request.getParameter("outputValue"));
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(idDevice, outputNumber, outputValue);
			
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
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	
	/**
	 * Builds the complete device view: an AllInfo element holding DeviceConfig, Services and the
	 * notifications block. Which configuration pieces go into DeviceConfig depends on the user's
	 * viewBasicConfig, viewAdvancedConfig and reports privileges. A piece whose builder returns
	 * null is left out instead of failing the whole answer. A session without userInfo, or an
	 * unknown deviceId, throws, is logged and returns null.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try 
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
						
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
 
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
			// Basic viewers see the speed alert, tracking and the last keepalive. The keepalive
			// part needs the results database and is left out when that cannot connect.
			if (privileges.viewBasicConfig)
			{
				// Config Info
				aux = getXMLSpeedAlertConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetTrackingConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetLastKeepalive(idDevice);
				if (aux != null)
					xml.append(aux);
			}
			
			// Advanced viewers also get ignition, motor disable, outgoing and auto-answer calls,
			// distance meter, long stop, movement alarm, allowed digital and analog inputs, and
			// all digital outputs, in that order.
			if (privileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetAutoAnswerCallConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetDistanceMeterConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetStartStopConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLGetMovementAlarmConfig(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if (aux != null)
					xml.append(aux);
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if (aux != null)
					xml.append(aux);
			}
			
			// Extra report definitions are looked up by the device's client id and model id, so
			// devices with the same client and model get the same list.
			if (privileges.reports)
			{
				// get extra report params
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null)
					xml.append(aux);
			}
			
			
			xml.append("</DeviceConfig>");
			
			// Services and notifications are appended whatever the privileges; the notifications
			// builder applies the notification privileges itself.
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
	 * Request form of the notifications view. It takes the user from the session and the device
	 * from deviceId, and returns null if either is missing or the builder fails.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session)
	{
		try 
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	
	// Builds the XML of every notification type the user is allowed to configure for the device
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		// Each section has its own privilege gate. The basic, digital-input and analog-input lists
		// plus event reminders need any of configStatusNotif, configLimitsNotif or
		// configSecurityNotif. The Distance section needs configDistanceNotif, and Zones and
		// Routes need configZoneNotif. Wrapper elements are written even when the inner list is
		// null, so a client finds the section tags it is allowed to see.
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</Basic>");
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				// Event reminders are appended without a wrapper element. They come from the
				// shared devices administration, not from this model's tables.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			if (privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				xml.append("<Partial>");
				// The distance lists are fetched twice, with the type filters "PARTIAL" and
				// "TOTAL", and each goes into its own element under Distance.
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</Partial>");
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</Total>");
				xml.append("</Distance>");
			}
			if (privileges.configZoneNotif)
			{
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</Zones>");
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux!= null)
				{
					xml.append(aux);
				}
				xml.append("</Routes>");
			}
			xml.append("</DeviceNotitications>");
			return xml;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	/**
	 * Request wrappers like this one parse deviceId and call the int version. When that version
	 * returns null, toString throws and the catch logs and returns null, so a missing record and a
	 * failure look the same to the caller.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			 return getXMLGetIgnitionAlarmConfig(idDevice ).toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	/**
	 * Returns null when the device has no ignition alarm record; otherwise the XML holds only the
	 * Enabled flag.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice )
	{
		try
		{
			GV75WIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config== null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	public StringBuffer makeXMLIgnitionAlarmConfig(GV75WIgnitionSensorConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	// Formats a UTC time in the time zone given by an offset in hours
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours)
	{
		// Builds a "GMT" custom zone id from the offset and reads the calendar fields in that
		// zone. For -3.5 the text becomes "-3:30", for 5.75 it becomes "+5:45", and for 0 it
		// becomes "+0:00". The result reads hour:mm:ss day/month/year, then the zone id, then the
		// fixed suffix " DD/MM/AA". Hour, day and month are not zero padded.
		try
		{
			
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			String timeZone="";
			
			 // Zero counts as positive, so an offset of 0 produces "+0:00".
			 if(offsetInHours<0)
			 {
				 timeZone = timeZone + "-";
			 }
			 else
			 {
				 timeZone = timeZone + "+";
			 }
			 // Working on the absolute value keeps floor from rounding negative offsets away from
			 // zero. With this, -3.5 becomes 3.5 and gives 3 hours and 30 minutes rather than -4
			 // hours.
			 offsetInHours = Math.abs(offsetInHours);
			 int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			 timeZone = timeZone + hoursInt;
			 // The fraction becomes whole minutes by truncation: 0.75 of an hour gives 45 and 0.5
			 // gives 30.
			 int minutesInt = new Double( (offsetInHours - Math.floor(offsetInHours))*60).intValue();
			 if(minutesInt == 0)
			 {
				 timeZone = timeZone + ":00";
			 }
			 else
			 {
				 timeZone = timeZone + ":" + minutesInt;
			 }
			 
			 // Java's TimeZone returns GMT itself when it cannot parse a custom id, so an offset
			 // that builds an unparseable id formats the time in UTC.
			 time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
			
			// The id read back is the zone's normalized form, such as "GMT-03:30", not the text
			// built above.
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero based, hence the +1 so January prints as 1.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			
            String minutesString = "";
            if (minutes >= 10)
            {
                minutesString = minutes.toString();
            }
            else
            {
                minutesString = "0" + minutes.toString();
            }
            
            String secondsString = "";
            if (seconds >= 10)
            {
                secondsString = seconds.toString();
            }
            else
            {
                secondsString = "0" + seconds.toString();
            }
			
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			
			logger.debug(fullText);
			
			return fullText;
		}
		catch(Exception ex)
		{
			// The failure value is the four-character text "null", not a null reference, so
			// callers that embed it print that text. A null offset fails here on unboxing.
			return "null";
		}
	}
	
	/**
	 * Request form of the motor-disable read. It returns null for a missing parameter or when the
	 * int version returns null.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			 return getXMLGetMotorDisableConfig(idDevice ).toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Reads one digital output chosen by deviceId and outputNumber; both parameters are required.
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			 return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Uses the configuration view of the output, with its value names and type, rather than the
	 * history view.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber)
	{
		try
		{
			GV75WDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config== null)
			{
				return null;
			}
			return makeXMLDigitalOutputConfig(config, false);
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Reads the motor-disable record and the device's time offset. It turns the last command time
	 * into text in that offset and stores the text on the record before building the XML, so the
	 * shown time is the device's local time.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice )
	{
		try
		{
			GV75WMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			//Ignition Stuff
			String lastCommandTimeString = "";
			// A zero time means no command has been sent, so the text stays empty instead of
			// showing the epoch.
			if (config.lastSentCommandTimeMillis != 0)
			{
			    lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config== null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	
	/**
	 * The status element takes statusOfLastCommand here, while the history builder
	 * getMotorConfigXML takes statusString. The two views fill the same element from different
	 * fields.
	 */
	public StringBuffer makeXMLMotorDisableConfig(GV75WMotorDisableConfig config)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Lists ignition (motor-disable) commands logged in the results database over the last 30
	 * days. An entry that cannot be cast or formatted is skipped by the inner catch, so one bad
	 * row does not empty the list.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{
			
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));


			// 30 days is 2,592,000,000 ms, which is beyond the int range, so every factor is a
			// long literal.
			long compareTime = System.currentTimeMillis() - ( 30L * 24L * 60L * 60L * 1000L);
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
		    StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");		
			for(int i=0; i< history.size(); i++)
			{
				try
				{
					GV75WMotorDisableConfig info = ((GV75WMotorDisableConfig)history.elementAt(i));
					
					StringBuffer aux = getMotorConfigXML(info); 
					if(aux!= null)
					{
					 xml.append(aux);
					}
				}
				catch(Exception ex)
				{
					
				}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	/**
	 * Uses the same 30-day window as the ignition history, but for digital output commands;
	 * makeXMLHistoryDigitalOutputs writes each entry in its history form.
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request)
	{
		try
		{
			
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));


			long compareTime = System.currentTimeMillis() - ( 30L * 24L * 60L * 60L * 1000L);
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			logger.debug(compareTime);
		    return makeXMLHistoryDigitalOutputs(history).toString();        
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	
	/**
	 * Lists connection-health records of the last seven days, which is 604,800,000 ms. The device
	 * record is read once so every entry's time is formatted in the device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{
			
			if (!validateAndConnectToResultsDB())
			{
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));


			long compareTime = System.currentTimeMillis() - ( 7L * 24L * 60L * 60L * 1000L);
			GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
		    StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");		
			for(int i=0; i< history.size(); i++)
			{
				try
				{
					GV75WConnectionHealth info = ((GV75WConnectionHealth)history.elementAt(i));
					
					// If the device record is missing, getConnectionHealthXML fails on entries
					// that have a time and returns null, so those entries are left out.
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo); 
					if(aux!= null)
					{
					 xml.append(aux);
					}
				}
				catch(Exception ex)
				{
					
				}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
	}
	
	/**
	 * History form of a motor-disable entry. Besides the command fields, it adds the receive time
	 * in millis and as text, and the username that requested the command.
	 */
	public StringBuffer getMotorConfigXML(GV75WMotorDisableConfig config)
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
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The time text is only computed for a positive time. Zero or negative times keep an empty
	 * text, while the raw millis are still written.
	 */
	public StringBuffer getConnectionHealthXML(GV75WConnectionHealth info, GV75WDeviceInfo deviceInfo)
	{
		try
		{
		
			String timeDate = "";
			if (info.time_millis > 0)
			{
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Request form of the movement alarm read. Every failure, including a missing record, returns
	 * null without logging.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			 return getXMLGetMovementAlarmConfig(idDevice ).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice )
	{
		try
		{
			GV75WMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Writes the enabled flag, the trigger distance and the action code taken on alarm, as stored.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(GV75WMoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+ "</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+ "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Idle-time requests are answered from the start/stop record, so the reply element is
	 * LongStopAlarmConfig.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{
			 int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			 return getXMLGetStartStopConfig(idDevice).toString();
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice )
	{
		try
		{
			GV75WStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLLongStopConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	/**
	 * Only the long-stop flag and time are written; the start/stop mode is not part of this
	 * element.
	 */
	public StringBuffer makeXMLLongStopConfig(GV75WStartStopConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception ex)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Returns null when the device has no distance meter record.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice )
	{
		try
		{
			GV75WDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The total distance is written exactly as stored, with no unit conversion.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(GV75WDistanceMeterInfo config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>"+ config.totalDistance +"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception ex)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice )
	{
		try
		{
			GV75WCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The phone is wrapped in CDATA so its characters survive XML parsing; a null phone prints as
	 * the text null.
	 */
	public StringBuffer makeXMLCallConfig(GV75WCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception ex)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice )
	{
		try
		{
			GV75WAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The mode written is the reverse of what editDeviceAutoAnswerCallProperties stores: 3 rings
	 * gives mode 1 and 1 ring gives mode 0. A mode saved through the edit handler therefore reads
	 * back as it was sent. A stored count of 0 rings reads back as mode 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(GV75WAutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			
			// Mode 1 when more than one ring is configured before answering
			int mode = 0;
			if(config.numberOfRings>1)
			{
				 mode = 1;
			}
			
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception ex)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Returns null when no speed alert exists. Otherwise makeXMLSpeedAlertConfig writes both the
	 * km/h threshold and the value and unit the user typed.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice )
	{
		try
		{
			GV75WSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config== null)
			{
				return null;
			}
			return makeXMLSpeedAlertConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Speed holds maxSpeed in km/h, while SpeedToShow and UnitsToShow echo the original entry. For
	 * example, "60-mph" reads back as 97, 60 and mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(GV75WSpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception ex)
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Combines two records: the mode comes from the tracking config and the ignition-detection
	 * mode from the basic config. When the tracking record is null, makeXMLTrackingConfig fails
	 * and returns null.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice )
	{
		try
		{
			GV75WTrackingConfig tracking = modelDBMethods.getTrackingConfig(idDevice);
			GV75WConfig config = modelDBMethods.getBasicConfig(idDevice);
			if((config== null))
			{
				return null;
			}
			return makeXMLTrackingConfig(tracking, config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(GV75WTrackingConfig tracking, GV75WConfig config)
	{
		try
		{
			// The element carries just these two modes; the send interval and other tracking
			// fields are not exposed.
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Mode>"+ tracking.mode + "</Mode>");
			xml.append("<IgnitionMode>"+config.ignitionByMotion+"</IgnitionMode>");
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
		


    /**
     * Shared date helper used by sendTransactionToDevice to stamp queued commands with UTC time
     * text.
     */
    DateHandler dateHandler = new DateHandler();
    
    
    /**
     * Reads deviceId, enabled and longStop; each has to be an integer or the handler returns null.
     * The reply keeps the shared AdminResult shape, with Message carrying the tracking hint when
     * enabling is refused.
     */
    public String getXMLEditLongStopEventConfig(HttpServletRequest request){
        try{
            String message = "";
            // InsertId is always the literal text "null" in this response; nothing here produces
            // an id.
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int enabled = Integer.parseInt(request.getParameter("enabled"));
            int longStopTime = Integer.parseInt(request.getParameter("longStop"));
            
            // The stored config is loaded first so only the long stop fields are replaced and
            // every other start/stop setting is resent unchanged.
            GV75WStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
            startStopConfig.long_stop_enabled = enabled;
            startStopConfig.long_stop_time = longStopTime;
            // Mode mirrors the enabled flag, so the mode check below really tests whether the long
            // stop is being switched on.
            startStopConfig.mode = enabled;
            
            boolean result = false;
            
            // The tracking mode is read here only to decide whether enabling is allowed.
            GV75WTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
            modelDBMethods.getBasicConfig(idDevice);
            // Turning start/stop on is refused while tracking mode is 0, because mode was just set
            // from "enabled"; turning it off is always passed through.
            if (startStopConfig.mode == 1){
                if (trackingConfig.mode > 0){
                    result = editDeviceStartStopProperties(idDevice, startStopConfig);
                }
                else{
                    message = "Please turn tracking ON first.";
                    result = false;
                }
            }
            else{
                result = editDeviceStartStopProperties(idDevice, startStopConfig);
            }
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result == true){
                message = "OK";
            }
            else{
                // Keeps the specific tracking message when one was set, so only unexplained
                // failures report the generic "ERROR".
                if (message.equals("")){
                    message = "ERROR";
                }
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    
    /**
     * Sets the device's odometer offset to totalDistance. Nothing is sent to the device, so OK
     * means only that the value was saved.
     */
    public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // Parsed as Long so totals beyond the int range are accepted; a missing parameter
            // throws and the method returns null.
            Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
            
            if (result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    
    /**
     * Only deviceId is read. The panic-button config is stored and read back but not sent, so OK
     * means the database accepted it.
     */
    public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
        try{
            String message = "";
            String insertId = "null";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            
            boolean result = false;
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            
            result = editPanicButtonAlertProperties(idDevice);
            
            if (result == true){
                message = "OK";
            }
            else{
                message = "ERROR";
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            
            if (result == true){
                xml.append("<OperationResult>"+"true"+"</OperationResult>");
            }
            else{
                xml.append("<OperationResult>"+"false"+"</OperationResult>");
            }
            
            xml.append("</AdminResult>");
            return xml.toString();                
        }
        catch(Exception e){
            return null;
        }
    }
    

    
    //ALL METHODS FOR CONFIG
    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
        // Every edit method in this group follows the same order: load the device's communication
        // parameters, store the new values, reload the stored record, raise the need-config flag
        // for the feature's table, send, then record the send. Each step stops at the first
        // failure with false, leaving the earlier database writes in place.
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
            
        boolean result = modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall);
        if (result == false){
            return false;
        }
        
        // The reloaded record, not the request values, is what gets sent, so the device receives
        // what the database now holds.
        GV75WCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if (callConfig == null){
            return false;
        }
        
        // The pending flag is raised before sending, so a failed send leaves the row marked as
        // needing config for a later retry.
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_call", idDevice);
        
        if (result == false){
            return false;                
        }

        // sendConfigCallRequestToDevice queues the call config as non-urgent with retry 1.
        TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        // The result of this update is ignored; once the device send succeeded the method reports
        // success even if recording the send status fails.
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
        // Same sequence as editDeviceCallProperties, using the flag name
        // sp_daldetec_functions_autoanswercall.
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
            
        // Only mode 0 and 1 map to a ring count (1 and 3 rings); any other mode stores 0 rings.
        int numberOfRings = 0;
        if (mode == 0){
            numberOfRings = 1;
        }
        else if (mode == 1){
            numberOfRings = 3;
        }
        
        boolean result = modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings);
        if (result == false){
            return false;
        }
        
        // The record is reread so the ring count computed above is what goes to the device.
        GV75WAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if (callConfig == null){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_autoanswercall", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    
    public boolean editDeviceTrackingProperties(int idDevice, GV75WTrackingConfig trackingConfig, GV75WConfig basicConfig, ArrayList<GV75WDigitalInputEvent> usedDigitalInputs){
        try {
            // The fields the caller did not set (sendInterval, IGFReportInterval, mileage and
            // cornerReport) are written back with whatever the passed trackingConfig holds, so
            // callers pass a record loaded from the database.
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            // trackingConfig and basicConfig are dereferenced here, so a null argument throws and
            // is caught as false; the later null check never triggers for a null input.
            boolean result = modelDBMethods.editTrackingConfig(idDevice, trackingConfig.mode, trackingConfig.sendInterval, trackingConfig.IGFReportInterval, trackingConfig.mileage, trackingConfig.cornerReport);
            if (result == false){
                return false;
            }
            
            // Ignition detection is part of the basic config, so it is stored with its own call
            // before the tracking flag is raised.
            result = modelDBMethods.editIgnitionDetectionMode(idDevice, basicConfig.ignitionByMotion);
            if (result == false){
                return false;
            }
            
            if (trackingConfig == null){
                return false;
            }
            
            // The flag is raised only after both database writes have succeeded.
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_tracking", idDevice);
            
            if (result == false){
                return false;
            }
            
            // The digital inputs in use are passed along so the tracking command sent to the
            // device can take them into account.
            TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    
    public boolean editDeviceHarshDrivingProperties(int idDevice, GV75WHarshDrivingConfig config){
        try {
            // Stores only the enabled flag for harsh driving, then follows the usual flag, send
            // and record sequence under sp_daldetec_functions_harsh_driving.
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            // A null config throws here and is caught as false, before the explicit null check
            // below is reached.
            boolean result = modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled);
            if (result == false){
                return false;
            }
            
            if (config == null){
                return false;
            }
            
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_harsh_driving", idDevice);
            
            if (result == false){
                return false;
            }
            
            // Queued as non-urgent with retry 1.
            TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    public boolean editDeviceCrashDetectionProperties(int idDevice, GV75WCrashDetectionConfig config){
        try {
            // Same shape as editDeviceHarshDrivingProperties, for crash detection. Only enabled is
            // stored, and the flag and status use sp_daldetec_functions_crash_detection.
            GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            if (deviceInfo == null){
                return false;
            }
            
            boolean result = modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled);
            if (result == false){
                return false;
            }
            
            if (config == null){
                return false;
            }
            
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_crash_detection", idDevice);
            
            if (result == false){
                return false;                
            }
            
            // sendConfigCrashDetectionRequestToDevice queues the command as non-urgent with retry
            // 1.
            TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);

            if (notifTransaction.sendOK == false){
                return false;
            }

            result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
            return true;
        }
        catch (Exception e){
            return false;
        }
    }
    
    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, GV75WSpeedAlertConfig speedAlertConfig, int speedToShow, String unitToShow){
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        // The caller's config object is updated with the new values before the device lookup, so
        // it changes even when the method then returns false.
        speedAlertConfig.maxSpeed = maxSpeed;
        speedAlertConfig.enabled = enabled;
        if (deviceInfo == null){
            return false;
        }
        
        // speedToShow and unitToShow are only stored in the database; the command sent to the
        // device uses maxSpeed from the config object.
        boolean result = modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow);
        if (result == false){
            return false;
        }
        
        if (speedAlertConfig == null){
            return false;
        }
        
        // The flag is raised only after the database write, so a failed write leaves no pending
        // marker.
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_speed", idDevice);
        
        if (result == false){
            return false;                
        }

        // The command is built from speedAlertConfig, whose maxSpeed and enabled were already
        // overwritten above, so the device gets the km/h value.
        TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId); 
        return true;
    }
    

    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue){
        // The results database must be reachable first, because every send attempt is logged
        // there, whether or not it succeeds.
        boolean result = validateAndConnectToResultsDB();
        if (result == false){
            return false;
        }
        
        // One timestamp serves both as the logged send time and as the source of the text time, so
        // the two agree in the history.
        long now = System.currentTimeMillis();
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            
        if (deviceInfo == null){
            return false;
        }
        
        // The text time is in the device's offset, which is how it appears in the digital output
        // history.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        
        // The stored output is marked "NOT SENT" with zeroed transaction fields first, so a
        // failure part way through never leaves the previous "SENT" state in place.
        result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT", 0L, 0L, 0L);
        if (result == false){
            return false;
        }
        
        // The output's value names are read from the stored record, so valueName follows the
        // labels configured for this output number.
        GV75WDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
        if (outputConfig == null){
            return false;
        }
        
        String valueName = "";
        // The readable name comes from the value just stored: 0 uses value0Name, any other value
        // uses value1Name.
        if (outputConfig.currentValue == 0){
            valueName = outputConfig.value0Name;
        }
        else{
            valueName = outputConfig.value1Name;
        }
        
        // Digital output commands are queued with retry 0. Inside the send helper, an SMS with a
        // fixed command text also goes to the device's SIM.
        TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            // Failed sends are still logged, using the transaction id from the failed attempt;
            // this throws if that id is not numeric.
            result = resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText, 0L, "");
            return false;
        }
        
        // The transaction id has to be numeric. Otherwise parseLong throws out of this method
        // after the first database update, and the calling handler returns null.
        long transactionId = Long.parseLong(notifTransaction.transactionId);
        result = resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText, 0L, "");
        
        // Only after a successful send is the stored output updated with "SENT", the transaction
        // id and the send time.
        result = modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", transactionId, notifTransaction.sendTime, 0L);
        
        return true;
    }
    
    /**
     * Converts a speed to km/h, or returns null for an unknown unit or a null unit string. For
     * example, 60 mph * 1.609344 = 96.56, rounded to 97.
     */
    public Integer getSpeedInKMH(int value, String unitsToShow){
        try{
            // Unit matching is exact and case sensitive, so "KM/H" or "Mph" returns null. A null
            // unit throws inside the try and also returns null.
            if (unitsToShow.equals("km/h")){
                return value;
            }
            else if (unitsToShow.equals("mph")){
                Double kmh = (value * 1.609344);
                // Rounding goes through float, so the result is the nearest whole km/h.
                return Math.round(kmh.floatValue());
            }
            else{
                return null;
            }
        }
        catch(Exception e){
            return null;
        }
    }
    
    
    public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
        // Same sequence as the other edit methods, storing the ignition alarm flag under
        // sp_daldetec_functions_ignition.
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null){
            return false;
        }
        
        boolean result = modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled);
        if (result == false){
            return false;
        }
        
        GV75WIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if (ignitionConfig == null){
            return false;
        }
        
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_ignition", idDevice);
        
        if (result == false){
            return false;                
        }

        TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);  
        return true;
    }
    
    /**
     * The result starts as failed (false, -1, -1) and is only switched to success after the device
     * send succeeds; every early return hands back that failed result.
     */
    public OperationResult editDeviceMotorDisableConfig(int idDevice, int enabled, String username){
        StringBuffer operationLog = new StringBuffer();
        OperationResult result = new OperationResult(operationLog, false, -1, -1);
        // The results database has to be reachable first, because both the success and the failure
        // of the command are logged there.
        boolean dataBaseResult = validateAndConnectToResultsDB();
        if (dataBaseResult == false){
            return result;
        }

        
        long now = System.currentTimeMillis();
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
            
        if (deviceInfo == null){
            return result;
        }
        
        // The time text is in the device's offset and goes into the ignition command history
        // together with the raw millis.
        String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
        
        // The flag is stored before sending, so the message builder and the history see the new
        // enabled value.
        dataBaseResult = modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled);
        if (dataBaseResult == false){
            return result;
        }
        
        GV75WMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if (motorDisableConfig == null){
            return result;
        }
        
        // Queued with retry 0, like the digital output command.
        TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
        if (notifTransaction.sendOK == false){
            // Failed sends are logged with "NOT SENT" together with the requesting username, and
            // the operation log records the reason.
            dataBaseResult = resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "", username);
            operationLog.append("cmd not sent");
            return result;
        }
        
        // Success is fixed here, so the SMS step and flag update below cannot turn the result back
        // into a failure.
        result.result = true;
        result.resultCode = 1;
        result.insertedId = notifTransaction.transactionId;
        
        // Logged as "SENT" with the username, so the ignition history shows who requested each
        // successful command.
        dataBaseResult = resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "", username);
        
        
        try{
            //send by SMS:
            SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
            // Without a SIM card record no SMS is attempted. Errors in this block are printed and
            // do not change the result, which is already fixed.
            if (card != null){
                // This fixed command text is sent as is; no device-specific value is inserted into
                // it.
                String locateSMS = "AT+GTRTO=gv75w,1,,,,,,0001$";
                SMSController smsController = new SMSController();
                SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
                // The SMS is recorded only when the provider reports it as sent, with the time
                // text in UTC instead of the device's own offset.
                if (response.sent == true){
                    DateHandler dateHandler = new DateHandler();
                    String timeText = dateHandler.getTimeText(now, "UTC");
                    dataBaseController.addNewRegisterToSMSToDevices(idDevice, locateSMS, response.response, now, timeText, 0);
                }
                
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        
        
        
        // Unlike the other edit methods, no pending flag is raised here before sending; only the
        // send status is recorded.
        dataBaseResult = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);   
        return result;
    }

    
    public boolean editDeviceStartStopProperties(int idDevice, GV75WStartStopConfig config){
        // Called by the tracking cascade and by the long-stop handler; both pass a record loaded
        // from the database with only some fields changed.
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo == null){
            return false;
        }
        
        // Mode, long stop flag and long stop time are stored together, so callers must pass a
        // complete config object.
        boolean result = modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time);
        if (result == false){
            return false;
        }
        
        // Raised after the database write and before the send, under
        // sp_daldetec_functions_start_stop.
        result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_start_stop", idDevice);
        
        if (result == false){
            return false;                
        }
        
        TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
        if (notifTransaction.sendOK == false){
            return false;
        }
        
        result = dataBaseController.changeSendConfigFlagAndStatus("sp_daldetec_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId);
        return true;
    }
    
    
    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){
        // Unlike the other edit methods, no command is built or sent. The offset is stored and the
        // distance-meter table is marked as needing config.
        GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
        
        if (deviceInfo == null){
            return false;
        }
        
        boolean result = modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance);
        
        if (result == true){
            // The distance meter is flagged as pending, but the flag result is ignored and true is
            // returned whenever the offset was saved.
            result = dataBaseController.putNeedConfigFlag("sp_daldetec_functions_distance_meter", idDevice);
            
            //NO CONFIG WILL BE SENT TO DEVICE
            return true;
        }
        else{
            return false;
        }
    }
    
    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
        try{
            // Builds a flat run of PositionResult elements with no wrapper, so the caller supplies
            // the enclosing element.
            StringBuffer xml = new StringBuffer();
            // getResultPointsWithinInterval returns null when the results database cannot be
            // reached. points.size() then throws, and the whole method returns null.
            ArrayList<GV75WResultPoint> points = getResultPointsWithinInterval(deviceId, startTime, endTime);
            // A point whose XML build throws is skipped so one bad record does not drop the whole
            // interval; a null from the builder is skipped as well.
            for (int i=0; i < points.size(); i++){
                try{
                    GV75WResultPoint result = points.get(i);
                    StringBuffer resultXML = getXMLResultPointInfo(result);
                    if (resultXML != null){
                        xml.append(resultXML);
                    }
                }
                catch(Exception e){

                }
            }
            return xml;
        }
        catch(Exception e){
            return null;
        }
    }

    
    /**
     * Writes one stored point as a PositionResult. Coordinates go through toString, so a point
     * with a null latitude or longitude makes the builder return null, and the caller skips it.
     * HasCellPosition is fixed at 0 because only the stored coordinates are written.
     */
    public StringBuffer getXMLResultPointInfo(GV75WResultPoint result) {
        try {
            StringBuffer xml = new StringBuffer();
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
            // Each input flag is always written. The value, category and event fields follow only
            // when that input was reported; the same pattern repeats for the second analog input
            // and for both digital inputs.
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
            return xml;
            
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Adds a mail notification for a digital input event, owned by the session user. With allTime
     * true, the whole day from 00:00:00 to 23:59:59 is stored and startTime and endTime are
     * ignored. Otherwise the window is read as HH:MM, compared in seconds, and stored with ":00"
     * appended. For "22:00" to "06:00", 79200 is not below 21600, so overnight is true; equal
     * times also count as overnight.
     */
    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            // Boolean.parseBoolean treats anything other than "true" in any letter case, including
            // a missing parameter, as false.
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
                
                // Only hours and minutes count, so "22:15" is 22*3600 + 15*60 = 80100 seconds. A
                // value without a colon makes index 1 throw, and the handler returns null.
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            // New notifications are always stored as active.
            String status = "active";
            
            // eventTypeInAllowedTable identifies the input event in the device's allowed-inputs
            // table, as the client sends it in type.
            boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            // InsertId stays the text "null" even when the insert succeeds.
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Same window rule and reply as the digital input insert, stored in the analog input
     * notification table.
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
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB,
                        days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Inserts a basic event notification that can send SMS to two phones, each with its operator,
     * and mail to two addresses. type is stored as given, event1 and event2 are stored as flags,
     * and the time window follows the same rule as the digital input insert.
     */
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
            String message = "";
            String insertId = "null";
            
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
            boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            // The operator ids are required integers even when sendsms is false; a missing one
            // fails parseInt and the handler returns null.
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
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Inserts a notification for an event identified by a source and a name, sent together in type
     * as "source:name". For example, "gps:lost" stores source "gps" and name "lost". Text after a
     * second colon is dropped, and a value with no colon throws, so the handler returns null.
     */
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            String status = "active";
            
            boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Updates the mail and time settings of a digital input notification. All parameters are
     * parsed first. The edit happens only when the notification exists for that device and belongs
     * to the session user; otherwise null is returned and no AdminResult is built.
     */
    public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
        try {
            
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            // getSession(false) does not create a session; with no session, the dereference throws
            // and the handler returns null.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV75WDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean result = modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,
                        overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Same ownership check and window rule as the digital input edit, applied to the analog
     * notification table.
     */
    public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request) {
        try {
            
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV75WAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean result = modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days,
                        overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Renames a digital input event and switches it on or off. An event whose canBeShutDown is
     * false is always stored as active, so active=false is ignored for it. An unknown eventId
     * makes the dereference throw, and the handler returns null.
     */
    public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
        try {
            
            String message = "";
            String insertId = "null";
            
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int eventId = Integer.parseInt(request.getParameter("eventId"));
            String givenName = request.getParameter("givenName");
            boolean active = Boolean.parseBoolean(request.getParameter("active"));
            
            GV75WDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
            
            if (!event.canBeShutDown) {
                active = true;
            }
            
            boolean result = modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    
    /**
     * Edits a basic event notification after the same ownership check. Every SMS, mail, event and
     * window field is rewritten from the request, so the client has to send all of them.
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
            
            if (!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                
                startTime += ":00";
                endTime += ":00";
                
                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }
            
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            GV75WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;
            boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail,
                        phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
            
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if (result) {
                message = "OK";
            }
            else {
                message = "ERROR";
            }
            xml.append("<Message>" + message + "</Message>");
            
            xml.append("<InsertId>" + insertId + "</InsertId>");
            
            if (result) {
                xml.append("<OperationResult>true</OperationResult>");
            }
            else {
                xml.append("<OperationResult>false</OperationResult>");
            }
            xml.append("</AdminResult>");
            
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
    

	
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			//notification id for edittion, it exists previously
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
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				//calculate seconds of each timestamp
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600) + (Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600) + (Integer.parseInt(splittedEndTime[1])*60);
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				//calculate overnight
				if(secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			// Nothing is changed unless the notification exists on that device and belongs to the
			// session user.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms,
					sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight,
					allTime, startTime, endTime);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes a digital input notification only after confirming it belongs to the session user.
	 * In the other cases it returns null, not an ERROR result.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Analog counterpart of the digital input delete, with the same ownership rule.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes a basic event notification after the ownership check.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Deletes an OTHER event notification after the ownership check.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			//get here values
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Wraps each allowed digital input in Inputs. An entry that fails is skipped, and a null list
	 * makes the method return null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(ArrayList<GV75WDigitalInputEvent> inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GV75WDigitalInputEvent input = inputs.get(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Inputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Reads every digital output of the device and formats them in their configuration view.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
	{
		try
		{
			Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
			return makeXMLDigitalOutputs(outputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputs>");
			for(int i=0;i<outputs.size();i++)
			{
				try
				{
					GV75WDigitalOutputConfig output = (GV75WDigitalOutputConfig)outputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</DigitalOutputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * isHistory chooses between two forms. The configuration form writes both value names and the
	 * output type; the history form writes only the name of the value that was set. Both forms
	 * include the command status, transaction id, and send and receive times.
	 */
	public StringBuffer makeXMLDigitalOutputConfig(GV75WDigitalOutputConfig output, boolean isHistory)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			if(!isHistory)
			{
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}
			else
			{
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			}
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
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
	
	/**
	 * Produces the same elements as makeXMLDigitalOutputConfig with isHistory true.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(GV75WDigitalOutputConfig output)
	{
		try
		{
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
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * History entries are written with isHistory true, so each one shows the value name set at the
	 * time of the command.
	 */
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<DigitalOutputsHistory>");
			for(int i=0;i<history.size();i++)
			{
				try
				{
					GV75WDigitalOutputConfig output = (GV75WDigitalOutputConfig)history.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</DigitalOutputsHistory>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same list pattern for analog inputs, wrapped in AnalogInputs.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<AnalogInputs>");
			for(int i=0;i<inputs.size();i++)
			{
				try
				{
					GV75WAnalogInputConfig input = (GV75WAnalogInputConfig)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputEvent(input);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</AnalogInputs>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists the digital inputs allowed for the device; this is the same list the tracking edit
	 * sends along with the tracking config.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
			ArrayList<GV75WDigitalInputEvent> inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
			Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
			return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * The session is not used; only deviceId is read.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Active and CanBeShutDown are written as booleans. CanBeShutDown false marks an input that
	 * getXMLEditDeviceDigitalInputEvent keeps active.
	 */
	public StringBuffer makeXMLDigitalInputEvent(GV75WDigitalInputEvent input)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Writes the analog alert definition with its input number and its min and max values, all in
	 * CDATA.
	 */
	public StringBuffer makeXMLAnalogInputEvent(GV75WAnalogInputConfig input)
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
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns null when the results database cannot be connected, before any lookup. The list
	 * itself comes from the configuration database.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists only the given user's digital input notifications on the device; entries that fail are
	 * skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WDigitalInputNotificationConfig notif = (GV75WDigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists only the given user's analog input notifications on the device.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WAnalogInputNotificationConfig notif = (GV75WAnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists only the given user's basic event notifications on the device.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WNotificationConfigInfo notif = (GV75WNotificationConfigInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Lists the session user's OTHER event notifications for one source. The source parameter is
	 * passed on as received, including null.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WOtherEventsNotificationInfo notif = (GV75WOtherEventsNotificationInfo)notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch(Exception e){}
			}
			xml.append("</Notifications>");
			return xml.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns one digital input event. An unknown event fails in the builder, and the method
	 * returns null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			GV75WDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns one digital input notification only if it belongs to the session user. A missing
	 * session, a notification owned by someone else, or a missing notification all give null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WDigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same ownership rule, for one analog input notification.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WAnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same ownership rule, for one basic event notification.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same ownership rule, for one OTHER event notification.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GV75WOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	

	
	/**
	 * Full form of a basic event notification, including both phones and operators and both event
	 * flags; used by both the list reads and the single reads.
	 */
	public StringBuffer getXMLNotificationConfigInfo(GV75WNotificationConfigInfo notif)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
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
	
	/**
	 * OTHER notifications are identified by Source and Name, which are written without CDATA.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(GV75WOtherEventsNotificationInfo notif)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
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
	 * Digital input notifications carry only mail channels. The input is identified by its
	 * allowed-table id, source name, given name and category.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(GV75WDigitalInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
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
	 * Analog input notifications carry the alert's name, category, input and range next to the
	 * mail settings.
	 */
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(GV75WAnalogInputNotificationConfig notif)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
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

	/**
	 * Looks for the last exact position newer than minutesAgo minutes; for 10, the cutoff is now
	 * minus 600,000 ms. No position gives Status WAIT. Otherwise the Status is READY, with a
	 * PositionResult whose content depends on locationType. Any failure is logged and returns
	 * null.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) 
	{
		try
		{
			long selectedInterval=new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));		
			
			GV75WResultPoint result=null;		
			result=getLastKnownExactPosition(deviceId,selectedInterval);	
			
			StringBuffer xml=new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");				
			if(result==null)					
			{
				xml.append("<Status>WAIT</Status>");
			}
			else
			{
				// With any locationType other than 0, 1 or 2, the reply is READY with no
				// PositionResult element.
				xml.append("<Status>READY</Status>");
				
				// Location types 0 and 1 carry stored coordinates and are written in full.
				if(result.locationType==0 || result.locationType==1) //GPS,GPS HQ
				{					
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					// event information so the client can tell the user more about the generated event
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
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1)
					{
						xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
						xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2)
					{
						xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");
				}
				else if(result.locationType==2) //CELL POSITION
				{
					// For type 2, the stored cell identifiers are looked up in the cell database.
					// All four have to be non-empty integers; any parse or lookup error leaves
					// cellInfo null.
					CellInfo cellInfo=null;
					try
					{
						if(!result.MCC.equals("") && !result.MNC.equals("") && !result.LAC.equals("") && !result.CID.equals(""))
						{
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							
							cellInfo=dataBaseController.getCellInfoFromDatabase(MCC,MNC,LAC,CID);
						}
					}	
					catch(Exception e)
					{
						cellInfo=null;
					}
							
					// A found cell supplies the coordinates, with HasCellPosition 1 and a fixed
					// CellRadius of 700.
					if(cellInfo!=null)
					{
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
						
						// event information so the client can tell the user more about the generated event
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
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2)
						{
							xml.append("<Digital2><![CDATA["+result.digital2+"]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["+result.catDigital2+"]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["+result.evtDigital2+"]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");											
					}
					else
					{
						// no valid cell data, so location type 3 is reported
						xml.append("<PositionResult>");
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						// Without a cell position there are no coordinates, and speed, bearing,
						// ignition and event type are left out as well.
						xml.append("<Time>"+result.time+"</Time>");
						
						// event information so the client can tell the user more about the generated event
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
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1)
						{
							xml.append("<Digital1><![CDATA["+result.digital1+"]]></Digital1>");
							xml.append("<CatDigital1><![CDATA["+result.catDigital1+"]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["+result.evtDigital1+"]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2)
						{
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
		catch (Exception e)
		{
			logger.error("Exception",e);
		}
		return null;
	}

	
	/**
	 * Builds the same XML shape as getXMLLastKnownPosition, minus the top-level DeviceId element.
	 * Here the cutoff is the absolute compareTime in millis sent by the client.
	 * checkIfCurrentPositionIsAvailable tries the last exact position first, then the results
	 * database's own availability check.
	 */
	@Override	
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request){		
			try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			
			GV75WResultPoint result = null;
			// A missing or non-numeric compareTime fails parseLong; the error is logged and null
			// is returned.
			result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));			
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			}else{
				xml.append("<Status>READY</Status>");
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

				}else if(result.locationType==2){
					CellInfo cellInfo = null;
					try{
						// Same cell rule as the last-known-position reply: four non-empty integer
						// identifiers are needed, otherwise the fallback without coordinates is
						// used.
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					}catch (Exception e) {
						cellInfo = null;
					}
					if(cellInfo!=null){
						xml.append("<PositionResult>");
						xml.append("<LocationType>"+result.locationType+"</LocationType>");
						xml.append("<IdResult>"+result.resultId+"</IdResult>");
						xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
						xml.append("<Latitude>"+cellInfo.latitude.toString()+"</Latitude>");
						xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<CellRadius>700</CellRadius>"); //700 meters as default
						xml.append("<Time>"+result.time+"</Time>");
						xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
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
					}else{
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
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
			}catch (Exception e) {
				logger.error("Exception", e);
				return null;
			}
	}	

	/**
	 * Writes a zone notification with its zone's id, name, color and type; the type appears both
	 * as ZoneIsRoute and as Type. A notification without zone info makes the builder return null,
	 * and list callers skip it.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(GV75WZoneNotificationConfig notif){
		try{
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
			xml.append("<PhoneA><![CDATA["+notif.phoneA	+"]]></PhoneA>");
			xml.append("<PhoneB><![CDATA["+notif.phoneB	+"]]></PhoneB>");
			xml.append("<OperatorA><![CDATA["+notif.operatorA+"]]></OperatorA>");
			xml.append("<OperatorB><![CDATA["+notif.operatorB+"]]></OperatorB>");
			xml.append("<MailA><![CDATA["+notif.mailA				+"]]></MailA>");
			xml.append("<MailB><![CDATA["+notif.mailB				+"]]></MailB>");
			xml.append("<Days><![CDATA["+notif.days					+"]]></Days>");
			xml.append("<Overnight><![CDATA["+notif.overnight		+"]]></Overnight>");
			xml.append("<AllTime><![CDATA["+notif.allTime				+"]]></AllTime>");
			xml.append("<StartTime><![CDATA["+notif.startTime	+"]]></StartTime>");	
			xml.append("<EndTime><![CDATA["+notif.endTime		+"]]></EndTime>");
			xml.append("<Arrive><![CDATA["+notif.arrive				+"]]></Arrive>");		
			xml.append("<Leave><![CDATA["+notif.leave				+"]]></Leave>");
			xml.append("<Type>"+notif.zoneInfo.type+"</Type>");
			xml.append("</NotificationConfig>");			
			return xml;
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Request form of the zone notification list for the session user.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try{		
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists only the active zone notifications of this user on this device.
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId){
		try{		
			StringBuffer resultXML = null;
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");					
			for(int i=0;i<notifications.size();i++){
				try{
					GV75WZoneNotificationConfig notif = (GV75WZoneNotificationConfig)notifications.elementAt(i);	
					resultXML = getXMLZoneNotificationConfigInfo(notif);				
					if(resultXML!=null){
						xml.append(resultXML);
					}				
				}catch (Exception e) {
					continue;
				}		
			}
			xml.append("</ZoneNotificationsConfigs>");
			return xml;		
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one zone notification only when it belongs to the given device and to the session
	 * user. The lookup is by notification id alone, so the device check here is what ties it to
	 * the device.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) {
		try{		
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);	
			return resultXML.toString();
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * Edits a zone notification, then resends the zone and its aggregated arrive and leave
	 * settings to the device through editZoneNotificationConfig. The time window follows the same
	 * HH:MM rule as the other notification handlers, and the same device and owner check guards
	 * the edit.
	 */
	@Override	
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request)
	{
			try{
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			int notificationId =  Integer.parseInt(request.getParameter("notificationId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA =  Integer.parseInt(request.getParameter("operatorA"));
			int operatorB =  Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;		
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days =  Integer.parseInt(request.getParameter("days"));
			if(!allTime){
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
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			boolean result = editZoneNotificationConfig(notificationId,
					arrive,leave,sendsms,sendmail,
					days,overnight,allTime,startTime,endTime,
					phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			//I create the xml that represents the result of the operation (ok or error)
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
			}else{
				message = "ERROR";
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
		}catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Creates a zone notification for the session user and sends the zone and its notification
	 * settings. Unlike most inserts here, InsertId carries the new notification id on success; on
	 * failure it is empty.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			boolean result = false;
			String insertId = "";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int zoneId =  Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA =  Integer.parseInt(request.getParameter("operatorA"));
			int operatorB =  Integer.parseInt(request.getParameter("operatorB"));
			String phoneA = request.getParameter("phoneA");
			String phoneB = request.getParameter("phoneB");
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days =  Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				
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
			Integer insertedId = insertZoneNotificationConfig(idDevice,zoneId, 
											arrive, leave, sendsms,sendmail,
											days,overnight,allTime,startTime,endTime,
											phoneA,operatorA,phoneB, operatorB, mailA, mailB,auxUser.userId);
			if(insertedId!=null){
				message = "OK";
				result = true;
				insertId = insertedId.toString();
			}else{
				message = "Error inserting thread";
				result = false;
			}
			//I create the xml that represents the result of the operation (ok or error)
			StringBuffer xml = new StringBuffer("<AdminResult>");
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");			
			return xml.toString();
		}catch (Exception e) {
			return null;
		}
		
	}	
	


	
	/**
	 * Route counterpart of the zone insert. InsertId carries the new id on success, and the time
	 * window follows the same HH:MM rule.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session)
	{
		
		
		try
		{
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
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			
			
			if(!allTime)
			{
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*60*60)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*60*60)+(Integer.parseInt(splittedEndTime[1])*60);
				
				startTime+=":00";
				endTime+=":00";
				
				// a window whose end is not after its start spans midnight
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			
			
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			
			if(insertedId!=null)
			{
				message = "OK";
				result =  true;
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


	/**
	 * Deletes a zone notification after checking device and owner. When no other notification on
	 * the device still uses that zone, deleteZoneNotification also removes the zone from the
	 * device.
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
			
			modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
						
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			result  = deleteZoneNotification(idNotification);
			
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
			
			
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Reuses an open results connection. Otherwise it connects with the com.mysql.jdbc.Driver
	 * class and the group's results URL, user and password. Without a distribution group, the
	 * field access throws and false is returned.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			else
			{
				return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Queues or sends every message of a transaction under one external id taken from
	 * transactionId. Multi-message transactions are sent in order and stop at the first failure,
	 * leaving the earlier messages queued. All messages share one timestamp and its UTC text.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try 
		{
			
			if(!validateAndConnectToResultsDB())
				return false;
			
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			// A non-numeric transactionId throws here, so false is returned before anything is
			// queued.
			long externalId = Long.parseLong(transactionInfo.transactionId);
			
			if(transactionInfo.hasMultiple)
			{
				
				for(int i=0; i<transactionInfo.multipleMessages.size(); i++)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					
					if(!sent)
						return false;
					
					
				}
				
				
				return true;
				
			}
			else
			{
				boolean sent = sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
				
				
				return sent;
				
			}
			
			
		}
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Non-urgent commands are inserted into the results database as "pending", and the method
	 * returns whether an id came back. Urgent commands are inserted as "accepted" and have their
	 * retry count raised. They are then written to the socket with the command id and retry flag
	 * appended, for example "CMD transactionId=42 retry=true" for retry 1.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if(!urgent)
			{
				
				
				// The row starts with 0 in the count after retry, an empty response text, and the
				// same time for both of its time columns.
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0, timeTextNow, timeTextNow);
				
				
				if(cmdId==null)
				{
					
					return false;
				}
				else
					return true;
			}
			else
			{
				
				// If this insert returns no id, unboxing into the int throws and the method
				// returns false without writing to the socket.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0, timeTextNow, timeTextNow);
				
				resultsDB.incrementCommandRetries(cmdId, now);
				
				String retryFlag = "retry=false";
				
				if(retry==1)
					retryFlag = "retry=true";
								
								
				String fullMessage = command+" transactionId="+cmdId+" "+retryFlag;
				return sendMessageNOW(fullMessage);
				
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	
	/**
	 * Reuses the socket if it still looks open, otherwise opens a new one; if neither works,
	 * nothing is written and false is returned. Each char is written as one byte, so only the low
	 * eight bits of each character reach the server.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(validateSocketConnection() || connectToDeviceMessagesServer())
			{
				for(int i=0; i<textoAEnviar.length(); i++)
				{
					streamOutput.write(textoAEnviar.charAt(i));
				}
				
				// A newline byte (10) ends each command, and the flush pushes the buffered bytes
				// out before returning.
				streamOutput.write(10);
				streamOutput.flush();
				System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
				logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
				

				return true;
			}
			
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		
		return false;
		
	}
	

	
	
	/**
	 * Each close is attempted separately, so a failing stream close still closes the socket. A new
	 * unconnected Socket then replaces the old one, so the field is never null.
	 */
	public void closeConnection()
	{
		try
		{
			try{streamOutput.close();}catch(Exception e){}
			try{conexionAlTerminal.close();}catch(Exception e){}
			
			conexionAlTerminal = new Socket();
		}
        catch (Exception ex) 
        { 
        	logger.error("Exception", ex);
        }
	}


	/**
	 * Always starts from a clean socket: the old one is closed and the commands host is resolved
	 * again. Any failure is logged, the half-open socket is closed, and false is returned.
	 */
	public boolean connectToDeviceMessagesServer() 
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			
			try
			{
				closeConnection();
				
				  
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);  
				 
				
    			SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				
				conexionAlTerminal = new Socket();
				// The connect waits at most 7000 ms for the commands server.
				conexionAlTerminal.connect(socketAddress, 7000);
				
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");

				// Reads on this socket time out after 60000 ms; the timeout has no effect on
				// writes.
				conexionAlTerminal.setSoTimeout(60000);

		        streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                
                
                return true;

			}
			catch(Exception e)
			{
				logger.error("Exception", e);
				
				closeConnection();
			}
			
			return false;
		}
		catch(Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
		}
		
		return false;
		
	}
	
	
	/**
	 * Accepts the socket only when it is bound, connected, not closed and its output is not shut
	 * down; anything else closes it and returns false so the caller reconnects. These are local
	 * flags, so a connection the server has dropped only shows when a write fails.
	 */
	public boolean validateSocketConnection() 
	{
		try
		{
			
			logger.debug("VA A VALIDAR SOCKET CONNECTION");
		
			if(this.conexionAlTerminal==null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			
			
			
	        if(this.conexionAlTerminal.isOutputShutdown()==false && this.conexionAlTerminal.isConnected()==true && this.conexionAlTerminal.isClosed()==false && this.conexionAlTerminal.isBound()==true)
	        {
	        	logger.debug("SOCKET ESTA OK");
	        	return true;
	        }
	        else
	        {
	        	
	        	logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
	        	closeConnection();
	        }
		}
		catch(Exception e)
		{
			
			closeConnection();
		}
		
		return false;
	}

	
	
	/**
	 * Stores the panic-button config and checks that it can be read back; no command is queued for
	 * the device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice) 
	{
		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);

		if (deviceInfo == null)
			return false;

		if (!modelDBMethods.editDevicePanicButtonConfig(idDevice))
			return false;

		GV75WPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods
				.getPanicButtonAlertConfig(idDevice);

		if (panicButtonAlarmConfig == null)
			return false;

		return true;
	}

	
	/**
	 * Builds the call message and queues it as non-urgent with retry 1. sendOK and sendTime are
	 * reset before the attempt, then set to true and the local clock only when queuing succeeds.
	 * An exception, such as a null message from the builder, is logged and gives null.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(GV75WCallConfig callConfig, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			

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
		}
		
		return null;
	}

	
	/**
	 * Same pattern as the call helper, for the auto-answer message.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(GV75WAutoAnswerCallConfig callConfig, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			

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
		}
		
		return null;
	}
	


	/**
	 * Same pattern; the allowed digital inputs are passed through to the message builder.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(GV75WTrackingConfig trackingConfig, GV75WConfig basicConfig, GV75WDeviceInfo deviceInfo,  ArrayList<GV75WDigitalInputEvent> usedDigitalInputs)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, basicConfig, deviceInfo, usedDigitalInputs);
			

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
		}
		
		return null;
	}




	/**
	 * Queued with retry 0. After the attempt, whether or not it was queued, an SMS with a fixed
	 * command text goes to the device's SIM card when one is on record. A sent SMS is logged with
	 * UTC time text, and SMS errors are printed without changing the returned transaction.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(GV75WDigitalOutputConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);


			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}
			
			
			try 
			{
				long now = System.currentTimeMillis();
				SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(deviceInfo.idDevice);
				

				if (card != null) {
					String locateSMS = "AT+GTRTO=gv75w,1,,,,,,0001$";
					SMSController smsController = new SMSController();

					SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
			

					if (response.sent) {
						DateHandler dateHandler = new DateHandler();
						String timeText = dateHandler.getTimeText(now, "UTC");
						
						
						dataBaseController.addNewRegisterToSMSToDevices(deviceInfo.idDevice, locateSMS, response.response, now, timeText, 0);
					}

				} 
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return transactionInfo;
			
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		
		return null;
	}



	/**
	 * Same pattern for harsh driving, with retry 1.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(GV75WHarshDrivingConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			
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
		}
		
		return null;
	}



	/**
	 * Same pattern for crash detection, with retry 1.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(GV75WCrashDetectionConfig config, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			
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
		}
		
		return null;
		
	}


	/**
	 * Same pattern for the speed alert, built from the config's km/h value.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(GV75WSpeedAlertConfig speedAlertConfig, GV75WDeviceInfo deviceInfo) 
	{
		try {
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			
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
		}
		
		return null;
		
	}


	/**
	 * Same pattern for the ignition alarm, with retry 1.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(GV75WIgnitionSensorConfig ignitionAlarmConfig, GV75WDeviceInfo deviceInfo) 
	{
		try {
			
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			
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
		}
		
		return null;
	}


	/**
	 * Same pattern for motor disable, but queued with retry 0. editDeviceMotorDisableConfig sends
	 * the SMS for this command after a successful queue.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(GV75WMotorDisableConfig motorDisableConfig,
			GV75WDeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;

			
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
			

			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
				
				
			}


			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		
		return null;
		
		
	}


	
	/**
	 * Same pattern for start/stop, with retry 1.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(GV75WStartStopConfig config, GV75WDeviceInfo deviceInfo)
	{
		try {

			
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			
			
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
		}

		return null;
	}



	/**
	 * Reads the stored points in the interval, passing true for the flag that
	 * getGenericLocationsWithinInterval exposes as ignoreEventsWithoutGPS. Returns null when the
	 * results database is unreachable or the query throws.
	 */
	public ArrayList<GV75WResultPoint> getResultPointsWithinInterval(int deviceId, long startTime, long endTime) 
	{
		try 
		{

			if(!validateAndConnectToResultsDB())
				return null;

			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, true);

		} catch (Exception e) {}
		
		return null;
	}




	public String getEventTypeName(int eventType) 
	{
		
		return "";
	}



	/**
	 * Prefers the last exact position newer than compareTime. Only when there is none does it fall
	 * back to the results database's own availability check.
	 */
	@Override
	public GV75WResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime) 
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			
			GV75WResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			
			if(result!=null)
				return result;
			else
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
			
			
		}
		catch(Exception e)
		{
			
		}
	
		return null;
	}



	/**
	 * Logs around the connection attempt. A null result means either no connection or no position
	 * after compareTime.
	 */
	@Override
	public GV75WResultPoint getLastKnownExactPosition(int deviceId, long compareTime) 
	{
		try 
		{

			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
		}
		catch(Exception e)
		{
		
			
		}

		return null;
	}


	/**
	 * A compareTime of 0 accepts a position of any age. With no stored position, toGenericLocation
	 * fails and null is returned.
	 */
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) 
	{
		try 
		{


			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			GV75WResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0L);
			return result.toGenericLocation();
		}
		catch(Exception e)
		{
			
		}

		return null;
	}


	/**
	 * Converts each stored point to the generic location type, keeping the database order. Returns
	 * null when the results database is unreachable.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS) 
	{
		
		try 
		{

			if(!validateAndConnectToResultsDB())
				return null;
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();

			ArrayList<GV75WResultPoint> results =  resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			
			for(int i=0; i<results.size(); i++)
			{
				GV75WResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			
			return genericResults;

		} catch (Exception e) {}
		
		return null;
	}
	
	
	



	
	/**
	 * Returns null rather than an empty list when no event names are given or none maps to an
	 * event code; unknown names are dropped.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(int deviceId,long startTime,long endTime,ArrayList<String> eventTypes,boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			if(eventTypes.isEmpty())
				return null;

			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if(eventIds.isEmpty())
				return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();


			ArrayList<GV75WResultPoint> results = resultsDB.getResultPointsWithinIntervalFilteringByEventTypes(deviceId,startTime,endTime,eventIds,ignoreEventsWithoutGPS);

			for(int i=0;i<results.size();i++)
			{
				GV75WResultPoint resultPoint = results.get(i);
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
	 * Collects the event codes for each name through GV75WResultPoint.getEventCodes. A name that
	 * maps to nothing or throws is skipped, and codes shared by several names appear more than
	 * once.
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
					ArrayList<Integer> aux = GV75WResultPoint.getEventCodes(names.get(i));
					if(aux!=null)
						eventIds.addAll(aux);
				}
				catch(Exception e)
				{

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
	 * Converts the points the results database returns for the given speed threshold and interval
	 * into generic locations.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(int deviceId,long startTime,long endTime,float speed,boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();


			ArrayList<GV75WResultPoint> results = resultsDB.getOverspeedResultPointsWithinInterval(deviceId,startTime,endTime,speed,ignoreEventsWithoutGPS);

			for(int i=0;i<results.size();i++)
			{
				GV75WResultPoint resultPoint = results.get(i);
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
	 * Reports the odometer increase between from and to, tagged with the method "readByDevice".
	 * Returns null when the database is unreachable or returns no value.
	 */
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId,long from,long to)
	{		

		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId,from,to);
			if(odometer==null)
				return null;

			String method = "readByDevice";
			return new GenericOdometerInfo(odometer,method);
		}
		catch(Exception e)
		{
			return null;
		}
	}





	/**
	 * Updates a zone notification and pushes the resulting zone setup to the device. It stores,
	 * reloads, computes the arrive and leave flags for the zone and device, makes sure the
	 * relation rows exist, and resends the zone. It then raises the need-notification flag, sends
	 * the notification config and records the send. The zone resend result is not checked, and
	 * true is returned once the notification config is queued.
	 */
	public boolean editZoneNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
	{
		if(!modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
			return false;
		
		GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null)
			return false;
		
		// The flags come from the zone and device pair, not from this notification, so the device
		// gets one setting covering every notification that uses the zone.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);
					
		
		if(!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId))
			return false;
		
		if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent))
			return false;
			

		if(!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent))
			return false;
			
	
		GV75WDeviceInfo deviceBasicInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
			return false;

		
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice); //lo mando y lo pongo en estado needZone
		
		if(!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice))
			return false;

		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);//ahora mando la notif
		if(!notifTransaction.sendOK)//fallo mandado de notificacion. retorno que fallo
			return false;


		if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId))
			;
		return true;
	}




	/**
	 * Queues the zone notification config as non-urgent with retry 1; sendOK and sendTime change
	 * only when queuing succeeds.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId,arrive,leave,deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //NO URGENTE LA ENVIO UNA SOLA VEZ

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
		}
		return null;
	}

	




	/**
	 * Synchronized on this instance, so two inserts cannot interleave their relation and device
	 * updates. The zone is checked before anything is written. After the insert, the relation rows
	 * are ensured, the aggregated flags computed, and the zone and notification config sent. The
	 * new id is returned once the notification config is queued.
	 */
	public synchronized Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
	{

		try
		{


			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV75WDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;

			String status="active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,status);
			
			if(notificationId==null)
				return null;
			GV75WZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");	


			if(!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId))
				return null;
			
			
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			
			if(!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;

			if(!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent))
				return null;
			
					

		 	sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
		 	TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			if(!notifTransaction.sendOK)
				return null;

			if(!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId));
			return notificationId;	
		}
		catch(Exception e)
		{
			return null;
		}
	}




	/**
	 * Marks the zone as needing config before sending, so a failed send leaves it pending. Only a
	 * queued send records status 1 with the send time and transaction id.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{

		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice); 
		
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);


		if(!transactionInfo.sendOK)
		{
			return false;
		}

		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);

		return true;
	}



	/**
	 * Polygon zones are sent as point lists and other zones as circles. For a polygon, commas
	 * become colons first and spaces then become commas, so "1.5,2.5 3.5,4.5" turns into
	 * "1.5:2.5,3.5:4.5". Doing the two replacements the other way round would turn every separator
	 * into a colon.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			if (zoneInfo.isSpecialZone)
			{
				String polygon =  zoneInfo.polygon.replace(",",":");
				polygon = polygon.replace(" ",",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,polygon);
				if(transactionInfo==null)
					return null;
			}
			else
			{
				// Circle zones send latitude, longitude and radius as their toString text.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)
					return null;

			}

			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1);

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
		}
		return null;
	}


	/**
	 * Removes the zone and all its notifications from both the device and the database.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId,int idZone)
	{
		return deleteZoneAndNotificationFromDevice(deviceId,idZone);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}


	/**
	 * Deletes all of the device's notifications for the zone and both relation rows. It then sends
	 * the notification delete and the zone delete, and records status 5 for the zone. The database
	 * rows are gone even when the device commands fail.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int idZone)
	{
		GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)
			return false;
		appManager.devicesAdministration.getZoneInfo(idZone,true);


	
		modelDBMethods.deleteAllZoneNotifications(deviceId,idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId,idZone);//borro de la tabla interna de zonas por dispositivo

		deleteZoneNotificationFromDevice(idZone,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,idZone,5,transactionInfo.sendTime,transactionInfo.transactionId); 
		return true;
	}


	/**
	 * Sends the notification delete for a zone; only a queued send records status 5 for the zone
	 * notification.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);

			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
	
			if(transactionInfo==null)
				return false;
			if(!transactionInfo.sendOK)
			{
				return false;
			}
	
	
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return false;
	}


	/**
	 * Queues the delete as non-urgent with retry 1, and returns null when the builder produces no
	 * message.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
		
			if(transactionInfo==null)
				return null;

			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //CON ESTE NO HAY REINTENTOS, SOLO UNA VEZ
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
		}
		return null;
	}


	/**
	 * Same pattern, for deleting the zone itself.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,1); //CON ESTE NO HAY REINTENTOS, SOLO UNA VEZ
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
		}
		return null;
	}






	/**
	 * Deletes one zone notification. If no other notification on that device still uses the zone,
	 * the zone is also removed from the device and its relation rows are deleted.
	 */
	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			GV75WZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			
			if(!modelDBMethods.deleteZoneNotification(notificationId))
				return false;

			GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);

			
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			if(notifications.size()==0)//si no hay notificaciones de esa zona, elimino la zona
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId,notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				//mando la eliminacion de la zona al dispositivo
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,notif.zoneId);
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}




	/**
	 * Resends every zone the device uses. A zone that fails is logged, and the loop continues with
	 * the next one.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer)zonesIds.elementAt(i);
					
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);

					sendZoneToDevice(zoneInfo,idDevice);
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
	 * Resends the aggregated notification settings of every zone the device uses. A failed send
	 * skips the status update for that zone only.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			GV75WDeviceInfo deviceInfo = modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
					if(!notifTransaction.sendOK)//fallo mandado de notificacion. retorno que fallo
						continue;
					modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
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
	 * Requests a fresh position with retry 0. The recorded sendTime is set 40,000 ms before the
	 * actual queue time, so a position stamped up to 40 seconds before the request still counts as
	 * newer when compared with sendTime.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			boolean sent;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			sent = sendTransactionToDevice(deviceInfo.idDevice,transactionInfo,false,0);
			if(sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis() - 40000L;
			}
			return transactionInfo;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
		}
		return null;
	}


	/**
	 * AlertDistance is stored in meters and written in kilometers: 5000 becomes 5.0, and 1609.344
	 * becomes about 1.609. The original number and unit are echoed in AlertToShow and UnitsToShow.
	 */
	public StringBuffer makeDistanceNotificationConfigXML(GV75WDistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();						
			xml.append("<Notification>");

			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			xml.append("<AlertDistance><![CDATA["+(notif.alertDistance.floatValue()/1000.0)+"]]></AlertDistance>");
			xml.append("<ZeroDate><![CDATA["+notif.zeroDate+"]]></ZeroDate>");
			xml.append("<SentMail><![CDATA["+notif.sentMail+"]]></SentMail>");
			xml.append("<Name><![CDATA["+notif.name+"]]></Name>");
			xml.append("<Mail1><![CDATA["+notif.mail1+"]]></Mail1>");
			xml.append("<Mail2><![CDATA["+notif.mail2+"]]></Mail2>");
			xml.append("<AlertToShow><![CDATA["+notif.alertToShow+"]]></AlertToShow>");
			xml.append("<UnitsToShow><![CDATA["+notif.unitsToShow+"]]></UnitsToShow>");

			xml.append("</Notification>");

			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}








	/**
	 * Request form of the distance list; type is passed through as the filter, for example
	 * "PARTIAL" or "TOTAL".
	 */
	public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");		
	
			return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Lists only the active distance notifications of the given type for this user and device.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
	{
		try
		{

			StringBuffer xml = new StringBuffer();						
			
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);			
			xml.append("<Notifications>");
			
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WDistanceNotificationConfig notif = (GV75WDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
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




	/**
	 * Returns one distance notification only when it belongs to the session user.
	 */
	public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			GV75WDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeDistanceNotificationConfigXML(notif).toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	


	/**
	 * Converts a distance to meters by unit: "mi" multiplies by 1609.344, "km" by 1000 and "yd" by
	 * 0.9144, while "m" keeps the value. For example, 2 mi gives 3218.688 and 100 yd gives 91.44.
	 * Any other unit returns null, and matching is case sensitive.
	 */
	public Float getDistanceInMeters(float value, String unitsToShow)
	{
		try
		{
			if(unitsToShow.equals("mi"))
			{
				Double valueInMeters = new Double(value * 1609.344);
				return (Float)valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("m"))
			{
				return value;
			}
			else if(unitsToShow.equals("km"))
			{
				Double valueInMeters = new Double(value * 1000.0);
				return (Float)valueInMeters.floatValue();
			}
			else if(unitsToShow.equals("yd"))
			{
				Double valueInMeters = new Double(value * 0.9144);
				return (Float)valueInMeters.floatValue();
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Creates a distance notification from alertDistance, written as number, dash, unit; "5-km"
	 * stores 5000 meters, plus 5 and "km" for display. The partial distance starts at 0, no mail
	 * is marked as sent, and the start time is now. InsertId stays "null" even on success.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String []alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			// An unknown unit gives a null distance, which is passed on to the insert as it is.
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			String time = request.getParameter("time");
			Float partialDistance = new Float(0.0f);
			boolean sentMail = false;
			long reachTimeMillis = 0L;
			long startTimeMillis = System.currentTimeMillis();
			String status = "active";
			Integer resultId = this.modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance,
					alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status,
					distanceToShow, unitsToShow);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(resultId != null)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId != null)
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
			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Changes the alert distance, mails and name after the ownership check. The sent-mail mark is
	 * cleared so the new threshold can trigger again.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String name = request.getParameter("name");
			String mail1 = request.getParameter("mail1");
			String mail2 = request.getParameter("mail2");
			String alertDistanceString = request.getParameter("alertDistance");
			String []alertDistanceSplit = alertDistanceString.split("-");
			String unitsToShow = alertDistanceSplit[1];
			Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance = this.getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail = false;

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = this.modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail,
					mail1, mail2, name, distanceToShow, unitsToShow);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Deletes a distance notification after the ownership check.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = this.modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);

			return null;
		}
	}


	
	/**
	 * Restarts the partial count of a distance notification at the current time; the time text
	 * comes from the request.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			String time = request.getParameter("time");

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WDistanceNotificationConfig notif = this.modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean result = this.modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time,
					System.currentTimeMillis());

			StringBuffer xml= new StringBuffer("<AdminResult>");
			if(result)
			{
				message = "OK";
			}
			else
			{
				message = "ERROR";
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
			logger.error("Exception", e);

			return null;
		}
	}


	/**
	 * Marks the route as needing config and queues it; status 1 is recorded only after a queued
	 * send.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
	{
		GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		this.modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK)
		{
			return false;
		}
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);

		return true;
	}


	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// device expects "lat:lon" pairs separated by commas
			String line = routeInfo.lineCoordinates.replace(",", ":");
			line = line.replace(" ", ",");
				// The route width is sent along with the converted point list.
				transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line,
						routeInfo.width);

				if(transactionInfo == null)
				{
					return null;
				}
				else
				{
					transactionInfo.sendOK = false;
					transactionInfo.sendTime = 0L;
					boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
					if(sent)
					{
						transactionInfo.sendOK = true;
						transactionInfo.sendTime = System.currentTimeMillis();
					}
					return transactionInfo;
				}
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
	}


	/**
	 * Route counterpart of insertZoneNotificationConfig, without synchronization. It checks the
	 * route, stores the notification, ensures the relation rows and computes the aggregated arrive
	 * and leave flags for the route and device. It then sends the route and its notification
	 * config and returns the new id, whether or not the final status update succeeds.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave,
			boolean sendsms, boolean sendmail, int days, boolean overnight,
			boolean allTime, String startTime, String endTime, String phoneA,
			int operatorA, String phoneB, int operatorB, String mailA,
			String mailB, int userId)
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			GV75WDeviceInfo deviceBasicInfo = this.messageBuilder.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo == null)
			{
				return null;
			}
			
			String status = "active";
			Integer notifId = this.modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId,
					arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days,
					overnight, allTime, startTime, endTime, userId, status);
			if(notifId == null)
			{
				return null;
			}

			GV75WRouteNotificationConfig insertedNotif = this.modelDBMethods.getRouteNotificationDBInfo(notifId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(!this.dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))
			{
				return null;
			}

			boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			if(!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				return null;
			}
			if(!this.modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,
					insertedNotif.routeId, arriveEvent, leaveEvent))
			{
				return null;
			}
			// The route send result is not checked; only the notification config send decides the
			// outcome.
			this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,
					leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK)
			{
				return null;
			}
			if(!this.modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,
					1, notifTransaction.sendTime, notifTransaction.transactionId))
			{
				return (notifId);
			}
			return notifId;
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Queues the route notification config as non-urgent with retry 1.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave,
			GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,
					deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Edits a route notification after checking device and owner, then resends the route and its
	 * aggregated settings through editRouteNotificationConfig.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])) * 3600
						+ (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])) * 3600
						+ (Integer.parseInt(splittedEndTime[1])) * 60;
				startTime += ":00";
				endTime += ":00";
				if (secondsStartTime >= secondsEndTime)
				{
					overnight = true;
				}
			}
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;
			boolean result = editRouteNotificationConfig(notificationId,  arrive, leave, sendsms,
					 sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB,
					 mailA, mailB);
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if (result)
			{
				message = "OK";
			} else
			{
				message = "ERROR";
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
		}
		catch(Exception e)
		{
			logger.error("Exception", e);

			return null;
		}
	}

	/**
	 * Same steps as editZoneNotificationConfig but for routes, except that the route is sent
	 * before the need-notification flag is raised. Once the notification config is queued, true is
	 * returned whatever the status update reports.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms,
			boolean sendmail, int days, boolean overnight, boolean allTime, String startTime,
			String endTime, String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB)
	{
		if(!this.modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA,
				operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime))
		{
			return false;
		}

		GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif == null)
		{
			return false;
		}
		boolean arriveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent = this.modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);

		if(!this.dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId))
		{
			return false;
		}

		if(!this.modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent,
				leaveEvent))
		{
			return false;
		}

		if(!this.modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent,
				leaveEvent))
		{
			return false;

		}
		GV75WDeviceInfo deviceBasicInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null)
		{
			return false;
		}
		GarneTroUserRoute routeInfo = this.appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		this.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		if(!this.modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice))
		{
			return false;
		}
		TransactionInfo notifTransaction = this.sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,
				leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK)
		{
			return false;
		}
		if(this.modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,
				1, notifTransaction.sendTime, notifTransaction.transactionId))
		{
			return true;
		}
		else
		{
			return true;
		}
	}


	/**
	 * Deletes a route notification after checking device and owner. The route is removed from the
	 * device when no other notification uses it.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";

			boolean result = false;
			StringBuffer xml= new StringBuffer("<AdminResult>");

			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);

			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(idNotification);
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			result = deleteRouteNotification(idNotification);
			if(result)
			{
				message = "Notificacion eliminada";
			}
			else
			{
				message = "Error eliminando la notificacion";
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
			return null;
		}
	}

	/**
	 * If no other notification on the device uses the route afterwards, the relation rows are
	 * deleted and the route is removed from the device.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			GV75WRouteNotificationConfig notif = this.modelDBMethods.getRouteNotificationDBInfo(notificationId);
			if(!this.modelDBMethods.deleteRouteNotification(notificationId))
			{
				return false;
			}
			GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = this.modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,
					notif.routeId);
			if(notifications.size() == 0)
			{
				this.modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				this.dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				this.deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears all of the device's notifications for the route and both relation rows. It then sends
	 * the notification delete and the route delete, and records status 5 for the route.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
	{
		GV75WDeviceInfo deviceInfo = this.modelDBMethods.getGV75WDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo == null)
		{
			return false;
		}
		this.appManager.devicesAdministration.getRouteInfo(routeId, true);
		this.modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		this.modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		this.dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		this.deleteRouteNotificationFromDevice(routeId, deviceInfo);
		TransactionInfo transactionInfo = this.sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		this.modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5,
				transactionInfo.sendTime, transactionInfo.transactionId);


		return true;
	}

	/**
	 * Only a queued delete records status 5 for the route notification.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo =
					sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return false;
			}
			if(!transactionInfo.sendOK)
			{
				return false;
			}
			this.modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,
					5, transactionInfo.sendTime,
					transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	/**
	 * Queues the route notification delete as non-urgent with retry 1, and returns null when no
	 * message is built.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;

			transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			if(transactionInfo == null)
			{
				return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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
	 * Queues the route delete as non-urgent with retry 1.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, GV75WDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;


			transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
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


	
	@Override
	public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session) 
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAllRouteDeviceNotificationsConfig(idDevice,auxUser.userId).toString();
			
		}
		catch(Exception exc)
		{			
			return null;
		}
	}
	
	/**
	 * Lists only the active route notifications of this user on this device; entries that fail are
	 * skipped.
	 */
	public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId,int userId)
	{
		try
		{
			Vector notifications=modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId,userId);
		
			StringBuffer xml=new StringBuffer("<RouteNotificationsConfigs>");
	
			for(int i=0;i<notifications.size();i++)
			{
				try
				{
					GV75WRouteNotificationConfig notif = (GV75WRouteNotificationConfig)notifications.elementAt(i);

					StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
				
					if(resultXML!=null)
					{
						xml.append(resultXML);
					}			
				}
				catch(Exception exc)
				{
				
				}
			}
			xml.append("</RouteNotificationsConfigs>");
		
			return xml;
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Unlike the zone form, this element is named RouteNotificationConfig and carries no type
	 * field.
	 */
	public StringBuffer getXMLRouteNotificationConfigInfo(GV75WRouteNotificationConfig notif)
	{
		try
		{
			StringBuffer xml=new StringBuffer();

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
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Returns one route notification only when it matches the device and the session user.
	 */
	@Override
	public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			GV75WRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
			
			return resultXML.toString();
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	public String getXMLGetLastKeepalive(HttpServletRequest request)
	{
		try
		{
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetLastKeepalive(idDevice).toString();
		}
		catch(Exception exc)
		{		    
			logger.error("Exception",exc);
			return null;
		}
	}
	
	/**
	 * Reports the last keepalive and whether it is recent: the status is OK only when a keepalive
	 * exists and is less than 90 minutes (5,400,000 ms) old. A keepalive 30 minutes old is OK and
	 * one 2 hours old is FAIL. No keepalive at all (0) gives FAIL with empty text and a difference
	 * equal to the current time.
	 */
	public StringBuffer getXMLGetLastKeepalive(int idDevice)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;			
			
			long now = System.currentTimeMillis();
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);		
			long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
			String status = "FAIL";
			String dateString = "";

			long timeDifference = (now - lastKeepAlive);
			
			if(lastKeepAlive>0)
			{
				dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
				if(timeDifference<1000*60*90)
					status = "OK";
			}
			
			return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
		}
		catch(Exception exc)
		{			
			return null;
		}
	}
	
	public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<LastKeepAlive>");	
			
			xml.append("<TimeInMillis><![CDATA["+lastKeepAlive+"]]></TimeInMillis>");
			xml.append("<TimeInText><![CDATA["+ dateString +"]]></TimeInText>");
			xml.append("<Status><![CDATA["+ status +"]]></Status>");
			xml.append("<TimeDifferenceFromNow><![CDATA["+ timeDifference +"]]></TimeDifferenceFromNow>");
			
			xml.append("</LastKeepAlive>");
			
			return xml;
		}
		catch(Exception exc)
		{			
			return null;
		}
	}
	
	/**
	 * Writes a service's id, name and description, all in CDATA.
	 */
	public StringBuffer makeServiceXML(GV75WService service)
	{
		try
		{
			StringBuffer xml=new StringBuffer();
			xml.append("<Service>");	
			
			xml.append("<Id><![CDATA["+service.id+"]]></Id>");
			xml.append("<Name><![CDATA["+service.name+"]]></Name>");	
			xml.append("<Description><![CDATA["+service.description+"]]></Description>");	
			
			xml.append("</Service>");
			
			return xml;				
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	{
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLAllowedServices(deviceId).toString();
		}
		catch(Exception exc)
		{			
			return null;
		}
	}
	
	/**
	 * Lists the services allowed for the device; a failing entry is skipped.
	 */
	public StringBuffer getXMLAllowedServices(int deviceId)
	{
		try
		{
			Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
			
			StringBuffer xml=new StringBuffer();
		
			xml.append("<Services>");
			
			for(int i=0;i<allowedServices.size();i++)
			{
				try
				{
					GV75WService service = (GV75WService)allowedServices.elementAt(i);
					
					StringBuffer resultXML = makeServiceXML(service);
					
					if(resultXML!=null)
						xml.append(resultXML);				
						
				}
				catch(Exception exc)
				{
				
				}
			}			
			
			xml.append("</Services>");
				
			return xml;
			
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Writes one fuel read: the level as raw value, percentage and liters, the reserve flag, the
	 * position, and the changeLiters and changePercentage values.
	 */
	public StringBuffer makeXMLAnalogFuelRead(GV75WAnalogFuel fuelRead)
	{
		try
		{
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
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Returns the last analog fuel read of the past three days. That span is 259,200,000 ms, which
	 * still fits in an int. Returns null if there is no read.
	 */
	public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	{
		try
		{			
			if(!validateAndConnectToResultsDB())
				return null;

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			long minTime = System.currentTimeMillis() - 1000*60*60*24*3; // 3 days
			
			GV75WAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId,minTime);
			
			if(analogFuelRead==null)
				return null;
			
			StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
			
			return xml.toString();
		}
		catch(Exception exc)
		{
			logger.error("Exception",exc);
			return null;
		}
	}
	
	/**
	 * interval is in minutes and is widened to long before multiplying, so 60 gives a window of
	 * 3,600,000 ms ending now. Every read in the window goes into FuelReads.
	 */
	public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
					
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			long interval=Integer.parseInt(request.getParameter("interval"));			
			
			long to = System.currentTimeMillis();
			long from = to - (interval*60*1000);
			
			Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId,from,to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i=0;i<reads.size();i++)
			{
				GV75WAnalogFuel read = (GV75WAnalogFuel)reads.elementAt(i);
				
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				
				if(aux!=null)
					xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			
			return xml.toString();
		}
		catch(Exception exc)
		{
			logger.error("Exception",exc);
			return null;
		}
	}
	
	/**
	 * Same window rule as the fuel reads, but lists only fuel alerts; the wrapper element is also
	 * FuelReads.
	 */
	public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
				return null;
					
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));			
			long interval=Integer.parseInt(request.getParameter("interval"));			
			
			long to = System.currentTimeMillis();
			long from = to - (interval*60*1000);
			
			Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId,from,to);
			
			StringBuffer xml = new StringBuffer("<FuelReads>");
			
			for(int i=0;i<reads.size();i++)
			{
				GV75WAnalogFuel read = (GV75WAnalogFuel)reads.elementAt(i);
				
				StringBuffer aux = makeXMLAnalogFuelRead(read);
				
				if(aux!=null)
					xml.append(aux);
			}
			
			xml.append("</FuelReads>");
			
			
			return xml.toString();
		}
		catch(Exception exc)
		{
			logger.error("Exception",exc);
			return null;
		}
	}
	
	/**
	 * Special reports are looked up by customer id and model id.
	 */
	public StringBuffer getXMLExtraReportsForThisCustomer(int customerId,int modelId)
	{
		try
		{			
			Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId,modelId);	
			
			return makeXMLAllSpecialReports(specialReports);					
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	{
		try
		{
			StringBuffer xml=new StringBuffer();		
			
			xml.append("<SpecialReports>");		
	
			for(int i=0;i<specialReports.size();i++)
			{
				try
				{
					SpecialReport report = (SpecialReport)specialReports.elementAt(i);
					
					StringBuffer resultXML = makeXMLSpecialReport(report);
					
					if(resultXML!=null)
						xml.append(resultXML);				
						
				}
				catch(Exception exc)
				{
				
				}
			}
			
			xml.append("</SpecialReports>");
		
			return xml;
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Description is written without CDATA, unlike the two names.
	 */
	public StringBuffer makeXMLSpecialReport(SpecialReport report)
	{
		try
		{			
			StringBuffer xml=new StringBuffer();
			xml.append("<SpecialReport>");
			
			xml.append("<Id>"+report.id+"</Id>");			
			xml.append("<ModelId>"+report.modelId+"</ModelId>");		
			xml.append("<UniqueName><![CDATA["+report.name+"]]></UniqueName>");			
			xml.append("<ShowName><![CDATA["+report.showName+"]]></ShowName>");			
			xml.append("<Description>"+report.description+"</Description>");	
			
			xml.append("</SpecialReport>");
			
			return xml;
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	/**
	 * Inserts a zone notification for a bulk request: mail is always on, SMS off, phones empty and
	 * operators 0. allTime replaces any given window with the whole day; otherwise the same HH:MM
	 * rule applies. InsertId carries the new id on success.
	 */
	@Override
	public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId, boolean arrive, boolean leave, 
			String mailA, String mailB, boolean allTime,String startTime,String endTime,int days)
	{
		try
		{
			String message = "";
			boolean result=false;
			String insertId="";
			
			boolean sendmail = true;
			boolean sendsms = false;
			int operatorA = 0;
			int operatorB = 0;
			String phoneA = "";
			String phoneB = "";
			boolean overnight = false;
			
			if(!allTime)
			{
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");
				
				int secondsStartTime = (Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60);
				
				startTime = startTime+":00";
				endTime = endTime+":00";
				
				if(secondsStartTime>=secondsEndTime)
					overnight = true;
			}
			else
			{
				startTime = "00:00:00";
				endTime = "23:59:59";
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, 
					days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);			
						
			if(insertedId!=null)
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
				
			if (result)	
				xml.append("<OperationResult>"+ "true" + "</OperationResult>");
			else
				xml.append("<OperationResult>"+ "false" + "</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
			
		}
		catch(Exception exc)
		{
			return null;
		}
	}
	
	
}
