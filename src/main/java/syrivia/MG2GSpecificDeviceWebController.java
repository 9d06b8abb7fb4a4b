/*
 * Answers web requests for one family of tracking devices with XML text. editDeviceParameter and
 * getConfig route each request by its numeric specificAction. Edit handlers store the setting
 * through MG2GDBMethods, build a command with MG2GSpecificMessageBuilder, write it as a
 * newline-terminated line over one TCP socket, then record send flags and transaction ids. Reads
 * use the configuration database, while positions, keepalives, fuel reads and command histories
 * come from a results database connected on first use. The socket and that connection both take
 * their settings from distributionGroupInfo, so setDeviceDistributionGroup must run first, and
 * releaseResources closes both. Most failures come back as null, false or OperationResult false.
 */
package syrivia;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

/**
 * The unchecked-warning suppression covers the raw Vector results from the database helpers, which
 * are cast element by element to the expected type. One instance owns a single command socket and
 * a single results-database connection. Only insertZoneNotificationConfig,
 * sendAllZonesADeviceMustHave and sendAllZoneNotificationsADeviceMustHave are synchronized, so
 * every caller sharing an instance also shares that socket and that connection.
 */
@SuppressWarnings("unchecked")
public class MG2GSpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Every device setting, notification row and flag table is read and written through this
	 * helper, which wraps the configuration database controller given to the constructor. The
	 * message builder is handed this same reference.
	 */
	public MG2GDBMethods modelDBMethods;
	/**
	 * A separate connection to the results database, created unconnected.
	 * validateAndConnectToResultsDB opens it on demand with the distribution group's URL and
	 * credentials and reuses it while it stays open, and releaseResources calls desconectar on it.
	 */
	public MG2GDBMethods_Results resultsDB;
	
	/**
	 * Starts as an unconnected Socket, so the first validateSocketConnection reports it unusable
	 * and sendMessage opens a real connection. closeConnection always swaps in another unconnected
	 * Socket, which forces the next send to reconnect.
	 */
	public Socket conexionAlTerminal = new Socket();  
	/**
	 * Null until connectToDeviceMessagesServer succeeds. Every command line is written to this
	 * buffered stream and flushed once per message, so partial messages never leave the buffer
	 * early.
	 */
	public BufferedOutputStream streamOutput = null;  
	
	/**
	 * Null until setDeviceDistributionGroup succeeds. It supplies the results database URL, user
	 * and password and the command server's host and port. While it is null, connecting to either
	 * one throws inside a catch, so callers see false or null rather than an exception.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Turns setting objects into TransactionInfo records. Their messageInFormat is the exact text
	 * written to the socket, and their transactionId is what gets stored next to the send status.
	 */
	MG2GSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(MG2GSpecificDeviceWebController.class);
	
	/**
	 * Builds the two database helpers and the message builder, but opens no socket and no results
	 * connection. Those wait until a handler needs them, after setDeviceDistributionGroup has
	 * supplied the addresses.
	 */
	public MG2GSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new MG2GDBMethods_Results();
		modelDBMethods = new MG2GDBMethods(dataBaseController);
		
		// Created last because it takes modelDBMethods, which must already exist at this point;
		// appManager.serverName is passed through to the builder unchanged.
		messageBuilder = new MG2GSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}
	
	/**
	 * Looks up the distribution group named by deviceInfo.messageDistributor. Any exception,
	 * including one from a null deviceInfo, is swallowed and leaves distributionGroupInfo as it
	 * was. A failed lookup therefore shows up only later, as failed sends and failed
	 * results-database connections.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);	
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Dispatches write requests. Codes 1 to 70 change a device setting and most of them send a
	 * command. Codes 100 to 105 insert notifications owned by the session user, 109 to 115 edit,
	 * 119 to 127 delete, and 140 switches a digital output. An unknown code returns null. So does
	 * an absent or non-numeric specificAction, because Integer.parseInt throws
	 * NumberFormatException for both and the catch turns it into null.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			switch (specificAction)
			{
			case 1:
				return getXMLEditIgnitionAlarmConfig(request);
			case 2:
				return getXMLEditMotorDisableConfig(request);
			case 10:
				return getXMLEditMovementAlarmConfig(request);
			case 20:
				return getXMLEditPanicButtonAlarmConfig(request);
			case 30:
				return getXMLEditLongStopEventConfig(request);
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
			// Only the insert branches pass the session, because each new row records the user id
			// taken from the session's userInfo attribute.
			case 100:
				return getXMLInsertNewDeviceEventNotificationConfig(request,session);
			case 101:
				return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
			case 102:
				return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
			case 103:
				return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
			case 105:
				return getXMLInsertNewDistanceEventNotificationConfig(request,session);
			// The edit and delete branches receive only the request. Their ownership checks reopen
			// the session with request.getSession(false) and compare the stored owner with the
			// session user.
			case 109:
				return getXMLEditDeviceOTHEREventNotificationConfig(request);
			case 110:
				return getXMLEditDeviceEventNotificationConfig(request);
			case 111:
				return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
			case 112:
				return getXMLEditDeviceDigitalInputEvent(request);
			case 113:
				return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
			case 115:
				return getXMLEditDistanceEventNotificationConfig(request);			
			case 119:
				return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
			case 120:
				return getXMLDeleteDeviceEventNotificationConfig(request);
			case 121:
				return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
			case 123:
				return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
			case 125:
				return getXMLDeleteDistanceNotificationConfig(request);
			case 127:
				return getXMLDeleteResetPartialDistanceNotification(request);
			case 140:
				return getXMLEditDigitalOutputConfig(request);
			default:
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Closes the command socket first and then the results connection. closeConnection catches its
	 * own failures, so desconectar is always reached. An exception from desconectar is discarded,
	 * and the method returns normally either way.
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
		finally
		{

		}
	}
	
	/**
	 * Dispatches read requests the same way editDeviceParameter does. Code 0 builds the complete
	 * device page. Codes 1 to 70 give single settings, histories and notification sets, 100 to 115
	 * single notifications and lists, 140 and 141 digital outputs, 500 the allowed services, and
	 * 700 to 702 fuel data. Each handler returns null on its own failures, so a null here can mean
	 * an unknown code, a bad parameter or a failed lookup.
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId)
	{
		try
		{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "  + specificAction);
			switch (specificAction)
			{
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
			case 20:
				// Code 20 answers with an explicit null, the same result an unknown code gets.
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
			case 100:
				return getXMLGetNotificationConfig(request);
			case 101:
				return getXMLGetDigitalInputNotificationConfig(request);
			case 102:
				return getXMLGetDigitalInputEventConfig(request);
			case 103:
				return getXMLGetAnalogInputNotificationConfig(request);
			case 104:
				return getXMLGetOTHERNotificationConfig(request);
			case 105:
				return getXMLGetDistanceNotificationConfig(request);
			case 110:
				return getXMLAllNotificationsConfig(request,session);
			case 111:
				return getXMLAllDigitalInputNotificationsConfig(request,session);
			case 112:
				return getXMLAllDigitalInputEnabledEvents(request,session);
			case 113:
				return getXMLAllAnalogInputNotificationsConfig(request,session);
			case 114:
				return getXMLAllOTHERNotificationsFromASource(request,session);
			case 115:
				return getXMLAllDistanceNotificationsConfig(request,session);
			case 140:
				return getXMLGetDigitalOutputConfig(request);
			case 141:
				return getXMLGetDigitalOutputsHistory(request);
			case 500:
				return getXMLAllowedServices(request, session);
			case 700:
				return getXMLGetLastAnalogFuelRead(request);
			case 701:
				return getXMLFuelReadsWithinInterval(request);
			case 702:
				return getXMLFuelAlertsWithinInterval(request);
			default:
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
		
	/**
	 * Stores the auto-answer setting, sends it, and wraps the outcome in an AdminResult. Message
	 * is OK or ERROR, and OperationResult is true or false, both from the same boolean. A parse
	 * failure on deviceId, enabled or mode returns null instead of an AdminResult, so clients must
	 * handle both shapes.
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
			// The phone list always goes down as an empty string; only enabled and mode come from
			// the request.
			String phones = "";			
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//DEVICE PROPERTIES
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

			if (result)
				message = "OK";
			else
				message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			// InsertId carries the literal text null because an edit creates no row. Only the zone
			// insert, route insert and bulk zone handlers put a real id here.
			xml.append("<InsertId>" + insertId + "</InsertId>");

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
		finally
		{

		}
	}
	
	/**
	 * Same response layout as the auto-answer handler. phoneToCall is passed through as read, so
	 * an absent parameter reaches the database and the message builder as Java null.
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
			
			//DEVICE PROPERTIES
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);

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
		catch(Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Changes the tracking switch and then realigns the start/stop setting, so two commands are
	 * written to the socket one after the other.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));			
			
			boolean result = false;

			//GET PARAMETERS
			MG2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);			
			trackingConfig.enabled = enabled;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//DEVICE PROPERTIES
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice); 
			// OperationResult reflects only this tracking call. Whatever
			// editDeviceStartStopProperties returns below is not reported to the client.
			result = editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			
       	    MG2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			// Enabling tracking sets start/stop mode 1. Disabling sets mode 0 and also stores
			// long-stop alerts as off. getXMLEditLongStopEventConfig works the other way round,
			// turning tracking on when a long-stop alert is enabled.
			if(enabled == 1){
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice,startStopConfig);
			}else{
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice,startStopConfig);
			}
				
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
		catch(Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * The speed parameter has the form value-units. For 60-mph the split gives speedToShow 60 and
	 * unitsToShow mph, and getSpeedInKMH gives 60 × 1.609344 = 96.56, rounded to 97. The device
	 * gets 97, while the display pair 60 and mph is stored so the page can show it back.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");		
			// Text without a hyphen leaves a single element, so reading index 1 throws and the
			// request returns null.
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			// A unit other than exactly km/h or mph makes getSpeedInKMH return null. Unboxing that
			// null into the int throws, which also ends in the null response.
			int speed = getSpeedInKMH(speedToShow,unitsToShow);
			
			// Loaded before the edit so editDeviceSpeedAlertProperties can overwrite maxSpeed and
			// enabled on this object and send it with the new values.
			MG2GSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);			
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//DEVICE PROPERTIES
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);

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
		catch(Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Returns a TrackingConfiguration element holding IdDevice and Enabled, a different tag and
	 * shape from the TrackingConfig element built by makeXMLTrackingConfig. A null config throws
	 * on the first field read and yields null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{
			MG2GTrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			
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
	 * Same AdminResult flow for the ignition alarm switch; only deviceId and enabled are read from
	 * the request.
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
			
			//DEVICE PROPERTIES
			result = editDeviceIgnitionProperties(idDevice, enabled);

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
		catch(Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Same AdminResult flow for disabling the motor. editDeviceMotorDisableConfig also needs the
	 * results database, so an unreachable results database gives OperationResult false before
	 * anything is stored.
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
			
			//DEVICE PROPERTIES
			result = editDeviceMotorDisableConfig(idDevice, enabled);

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
		catch(Exception e)
		{
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Switches one digital output. outputNumber selects the output and outputValue is its new
	 * state. editDeviceDigitalOutputConfig records the command in the results database whether or
	 * not the send succeeds.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));			
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//DEVICE PROPERTIES
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);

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
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			
		}
	}
	
	/**
	 * Builds the full device page for the session user. Each section is gated by one privilege
	 * flag and appended only when its builder returns non-null. A section that fails to load
	 * therefore drops out on its own instead of failing the page.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{
			// A session without userInfo makes the next line throw; the error is logged and the
			// whole page becomes null.
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The device record is needed only by the reports section, which looks up special
			// reports by its clientId and model.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);					
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			// Basic configuration holds the speed alert, the tracking switch and the last
			// keepalive. The keepalive needs the results database, so when that database is down
			// its section is left out while the other two remain.
			if(privileges.viewBasicConfig){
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
			
			// Advanced configuration adds ignition, motor disable, call, auto-answer, distance
			// meter, long stop, movement alarm, enabled digital inputs, enabled analog inputs and
			// digital outputs, in that order inside DeviceConfig.
			if(privileges.viewAdvancedConfig){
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
			
			// Special reports are listed for the customer and vehicle model taken from the device
			// record.
			if(privileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if (aux != null)
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			
			// Services and notifications sit after DeviceConfig and are added whatever the
			// privileges are. The notification builder then applies its own privilege checks
			// inside.
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));
			
			xml.append("</AllInfo>");
			
			return xml.toString();
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{
			
		}
	}
	
	/**
	 * Request wrapper that reads the user from the session and the device from the request, then
	 * renders the notification groups for that pair.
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
			logger.error("Exception", e);
			return null;
		}
		finally
		{

		}
	}
	
	/**
	 * Collects the notification groups the user may configure. Any of the status, limits or
	 * security privileges opens Basic, DigitalInputs, AnalogInputs and the event reminders. The
	 * distance privilege opens Partial and Total distance, and the zone privilege opens both Zones
	 * and Routes. Groups the user lacks are left out entirely, and an exception anywhere gives
	 * null.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux = null;
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				xml.append("<Basic>");
				// The three basic groups use the user id of the freshly loaded record, while the
				// distance and zone groups below use the userId argument directly.
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				
				//REMINDERS
				xml.append(this.appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));
			}
			
			if(privileges.configDistanceNotif){
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				// The same distance query runs twice, once with type PARTIAL and once with TOTAL,
				// each inside its own element.
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if (aux != null)
					xml.append(aux);
				xml.append("</Partial>");
						
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if (aux != null)
					xml.append(aux);
				xml.append("</Total>");
				
				xml.append("</Distance>");
			}
			
			if(privileges.configZoneNotif){
				xml.append("<Zones>");
				// Zone and route notifications come from two separate queries but share the one
				// zone privilege flag.
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Routes>");
			}
			
			xml.append("</DeviceNotitications>");
			
			return xml;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally
		{

		}
	}


	
	/**
	 * Wrapper pattern used by most getters: parse deviceId, build the StringBuffer, convert it to
	 * text. A null from the builder makes toString throw, so an absent config and a bad parameter
	 * both end as a logged null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request)
	{
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Returns null both when no ignition config exists and when the lookup throws; only the first
	 * case is logged at debug level.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try {
			
			MG2GIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}else{
				return makeXMLIgnitionAlarmConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Writes only the enabled flag.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(MG2GIgnitionSensorConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Formats a UTC instant as local wall time at a fixed offset given in hours. For 3,600,000 ms
	 * with offset 5.5, the zone ID built is GMT+5:30, which TimeZone normalizes to GMT+05:30, and
	 * the result starts with 6:30:00 followed by the date, that ID and the label DD/MM/AA.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			Calendar time = Calendar.getInstance(); //no se puede usar UTC time zone porque desde el getTime no seria correcto, habria que hacer el getTime de UTC
			time.setTimeInMillis(timeInMillisUTC); //lo pongo exactamente con la fecha en el tiempo en milisegundos que me dieron ya que este tiempo esta en UTC
			
			//Ahora paso el mismo timeInMillis a la fecha en la zona horaria:
			String timeZone = "";
			// The sign is chosen before the absolute value is taken, and an offset of exactly zero
			// gets a plus sign.
			if(offsetInHours < 0){
				timeZone = timeZone + "-";
			}else{
				timeZone = timeZone + "+";
			}
			offsetInHours = Math.abs(offsetInHours);
			// Whole hours come from the floor of the absolute offset, and minutes from the
			// fractional part times 60, truncated. Offset 5.75 gives 5 and 45, and offset -9.5
			// gives a minus sign, 9 and 30.
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone = timeZone + hoursInt;
			int minutesInt = new Double(((double)offsetInHours - Math.floor(offsetInHours))*60).intValue();
			// Whole-hour offsets get :00 so the ID always has an hours:minutes form. Other minute
			// values are appended as computed, without zero padding.
			if(minutesInt == 0){
				timeZone = timeZone + ":00";
			}else{
				timeZone = timeZone + ":" + minutesInt;
			}
			// Changing the zone keeps the instant set above and recomputes the calendar fields in
			// that zone. TimeZone.getTimeZone falls back to GMT for an ID it cannot parse, and
			// getID then reports that fallback.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DATE);
			int month = (time.get(Calendar.MONTH)+1); //los enero y todos lo ve como 0
			int year = time.get(Calendar.YEAR);
						
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			String minutesString = "";
			// Minutes and seconds are padded to two digits, while hour, day and month are not, so
			// nine minutes past six reads 6:09 rather than 06:09.
			if(minutes.intValue()>= 10){
				minutesString = minutes.toString();
			}else{
				minutesString = "0"+minutes;
			}
			
			String secondsString = "";
			if(seconds.intValue()>= 10){
				secondsString = seconds.toString();
			}else{
				secondsString = "0" + seconds;
			}
			
			// The trailing DD/MM/AA is fixed text naming the order of the date fields;
			// Calendar.YEAR prints the year in full.
			String fullText = hour+":"+minutesString+":"+secondsString+" "+day+"/"+month+"/"+year+" "+timeZoneId+" DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		} catch (Exception e) {
			// The failure value is the four-letter text null, not a Java null, so callers embed it
			// directly in their XML. A null offset fails when unboxed for the sign check and lands
			// here.
			return "null";
		}
	}
	
	
	/**
	 * Request wrapper for the motor disable state; it needs only deviceId.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Request wrapper for one output, so both deviceId and outputNumber must parse as integers.
	 */
	public String getXMLGetDigitalOutputConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			return this.getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Renders the output in its configuration form, which carries the names of both values and the
	 * type.
	 */
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber){
		try {
			
			MG2GDigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			if(config == null){
				return null;
			}else{
				return this.makeXMLDigitalOutputConfig(config, false);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Formats the last command time in the device's own offset before rendering. A stored time of
	 * 0 is left as empty text, so the page shows no time rather than a moment at the start of the
	 * epoch.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try {
			MG2GMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis != 0){
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			
			// The formatted text is handed to the config so makeXMLMotorDisableConfig can print it
			// next to the raw millisecond value.
			config.setStringLastCommand(lastCommandTimeString);
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}else{
				return makeXMLMotorDisableConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Current-state form of the motor element. Its status comes from statusOfLastCommand, whereas
	 * the history form in getMotorConfigXML uses statusString and adds receive times.
	 */
	public StringBuffer makeXMLMotorDisableConfig(MG2GMotorDisableConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusOfLastCommand+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("</MotorDisableConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists motor disable commands recorded in the results database, each as a MotorDisableConfig
	 * element inside IgnitionCommandsHistory.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 30 days
			long compareTime = System.currentTimeMillis() - (1000L*60*60*24*30);
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// An element that fails to cast or render is skipped. An empty history gives an empty
			// IgnitionCommandsHistory element, while a null vector throws on size() and yields
			// null.
			for(int i=0; i<history.size(); i++){
				try {
					MG2GMotorDisableConfig info = (MG2GMotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Lists digital output commands from the last 30 days, rendered in the history form by
	 * makeXMLHistoryDigitalOutputs.
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 30 days
			long compareTime = System.currentTimeMillis() - (1000L*60*60*24*30);
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			return makeXMLHistoryDigitalOutputs(history).toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * Lists connection health entries from the last seven days, each stamped in the device's own
	 * offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		try {
			
			//Check this is a valid connection
			if(!this.validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			//Only entries from the last 7 days
			long compareTime = System.currentTimeMillis() - (1000*60*60*24*7);
			// Device info is loaded once for the whole list, and each entry reads its
			// timeOffset_hours.
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i=0; i<history.size(); i++){
				try {
					MG2GConnectionHealth info = (MG2GConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",  e);
			return null;
		}
	}
	
	/**
	 * History form of a motor command. Every value is wrapped in CDATA, and a failure prints its
	 * stack trace before returning null, so the entry is skipped.
	 */
	public StringBuffer getMotorConfigXML(MG2GMotorDisableConfig config){
		try {
			
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<LastCommandStatus><![CDATA["+config.statusString+"]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA["+config.lastSentCommandTimeString+"]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA["+config.lastSentCommandTimeMillis+"]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+config.receiveTimeMillis+"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+config.receiveTimeString+"]]></ReceiveTimeInText>");
			xml.append("</MotorDisableConfig>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A time of 0 or less is shown as empty text. A null deviceInfo throws on the offset read, so
	 * the entry becomes null and the caller skips it.
	 */
	public StringBuffer getConnectionHealthXML(MG2GConnectionHealth info, MG2GDeviceInfo deviceInfo){
		try {
			String timeDate= "";
			if(info.time_millis > 0){
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA["+info.status+"]]></Status>");
			xml.append("<TimeInText><![CDATA["+timeDate+"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+info.time_millis+"]]></TimeInMillis>");
			xml.append("</ConnectionHealthStatus>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Request wrapper for the movement alarm; any failure gives null without logging.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try {
			
			MG2GMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLMovementAlarmConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes enabled, distance and the on-alarm action as stored. getXMLEditMovementAlarmConfig
	 * always passes action 0 to the edit.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(MG2GMoveAlarmConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads the start/stop config, not a separate idle-time table, and answers with its long-stop
	 * element. The start/stop mode itself is not included.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice){
		try {
			
			MG2GStartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLLongStopConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes long_stop_enabled and long_stop_time inside LongStopAlarmConfig.
	 */
	public StringBuffer makeXMLLongStopConfig(MG2GStartStopConfig config){
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>"+config.long_stop_enabled+"</Enabled>");
			xml.append("<LongStop>"+config.long_stop_time+"</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when no distance meter config exists or the lookup throws.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try {
			
			MG2GDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLDistanceMeterConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes only the total distance, as stored by setDeviceDistanceMeterOffset.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(MG2GDistanceMeterInfo config){
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when the device has no call config.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try {
			
			MG2GCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLCallConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The phone number goes into CDATA, so characters such as angle brackets stay inside the
	 * element text.
	 */
	public StringBuffer makeXMLCallConfig(MG2GCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try {
			
			MG2GAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLAutoAnswerCallConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * mode is derived back from the stored ring count: more than one ring reads as 1, anything
	 * else as 0. Three rings give 1, while one ring, or zero from an unrecognized mode, gives 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(MG2GAutoAnswerCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			if(config.numberOfRings > 1){
				mode = 1;
			}
			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Request wrapper for the speed alert. It calls getXMLSpeedAlertConfig, the same builder
	 * getXMLGetAllDeviceConfig uses.
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try {
			
			MG2GSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLSpeedAlertConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Speed holds maxSpeed in km/h as sent to the device, while SpeedToShow and UnitsToShow hold
	 * what the user typed, for example 97 beside 60 and mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(MG2GSpeedAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.maxSpeed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null when no tracking config exists.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try {
			
			MG2GTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config == null){
				return null;
			}else{
				return makeXMLTrackingConfig(config);
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer makeXMLTrackingConfig(MG2GTrackingConfig config){
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
		
	/**
	 * Stores the long-stop switch and time. Enabling also sets start/stop mode 1 and sends
	 * tracking on before the start/stop command goes out. Disabling leaves both the mode and
	 * tracking as they were.
	 */
	public String getXMLEditLongStopEventConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// longStop must parse as an integer or the whole request returns null.
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
			
			MG2GStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			//Now mode must be 1(seleccion automatica) and tracking must be enabled
		
			if(enabled == 1){
				startStopConfig.mode = 1;
				MG2GTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				// The tracking result is not checked; OperationResult reflects only the start/stop
				// edit below.
				this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}
			
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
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
	 * Sets the distance meter to totalDistance. Only the database and the need-config flag change
	 * here; no command is written to the socket.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Long.parseLong accepts values beyond the int range.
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
	     * Only enabled comes from the request. The distance is fixed at 20 and the on-alarm action
	     * at 0. Any exception falls through the empty catch to the null return.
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
		    	result = editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);		    	
		    	
		    	if (result == true)
		    		message = "OK";
		    	else
		    		message = "ERROR";
		    	
		    	xml.append("<Message>" + message + "</Message>");    	    			
				xml.append("<InsertId>" + insertId + "</InsertId>");    		
	    		
			    if (result == true)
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
	    	}
			return null;
	    }

	    
	    /**
	     * Touches only the database through editPanicButtonAlertProperties. No command is sent, so
	     * OK means the row was updated and can be read back.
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
		    	result = editPanicButtonAlertProperties(idDevice);		    	
		    	
		    	if (result == true)
		    		message = "OK";
		    	else
		    		message = "ERROR";
		    	
		    	xml.append("<Message>" + message + "</Message>");    	    			
				xml.append("<InsertId>" + insertId + "</InsertId>");    		
	    		
			    if (result == true)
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
	    	}
			return null;
	    }
	    

	    /**
	     * Pipeline shared by most device edits: load the device with its communication parameters,
	     * store the setting, reload it, set the need-config flag, send the command, and after a
	     * successful write move the flag to status 1 with the send time and transaction id. Each
	     * failing step returns false, and the steps already done stay committed.
	     */
	    public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall) == false)
    			return false;
    		
    		MG2GCallConfig callConfig =  modelDBMethods.getCallConfig(idDevice);
    		if (callConfig == null)
    			return false;
    		
    		// The flag is set before sending, so a failed write leaves it set; only a successful
    		// write moves it on.
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_call", idDevice)==false)
 	     		   return false;
    		// sendConfigCallRequestToDevice returns null if building the message fails. This
    		// method has no catch, so reading sendOK then throws to getXMLEditCallConfig, whose
    		// catch answers null.
    		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
    		
    		// true means the command line was written and flushed to the socket; no answer from
    		// the device is awaited here.
    		return true;    		
    	}
	    
	    
	    /**
	     * Same pipeline as editDeviceCallProperties, applied to auto-answer with its own flag
	     * name.
	     */
	    public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		// Mode 0 becomes one ring and mode 1 three rings. Any other mode leaves zero rings,
    		// which makeXMLAutoAnswerCallConfig later reads back as mode 0.
    		int numberOfRings = 0;
    		if (mode == 0)
    			numberOfRings = 1;
    		else if (mode == 1)
    			numberOfRings = 3;
    		
    		if (modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings) == false)
    			return false;
    		
    		MG2GAutoAnswerCallConfig callConfig =  modelDBMethods.getAutoAnswerCallConfig(idDevice);
    		if (callConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_autoanswercall", idDevice)==false)
 	     		   return false;
    		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
		    
    		
    		return true;    		
    	}
	    		
	    
	    /**
	     * Same pipeline for tracking, wrapped in a try so a null transaction or any other
	     * exception returns false instead of propagating.
	     */
	    public boolean editDeviceTrackingProperties(int idDevice, MG2GTrackingConfig trackingConfig, Vector usedDigitalInputs) 
	    {
	    	try
	    	{
	    		MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
	    		if (deviceInfo == null)
	    			return false;
	    		
	    		// Only the enabled flag is stored; usedDigitalInputs is used only when building
	    		// the message.
	    		if (modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled) == false)
	    			return false;
	    	
	    		
	    		if (trackingConfig == null)
	    			return false;
	    		
	    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_tracking", idDevice)==false)
	 	     		   return false;
	    		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo, usedDigitalInputs);		    	
	   		    if (notifTransaction.sendOK == false)
	   		    	return false;
	   		 		   		    
	   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
	   		    {
	   		    	// a failed status update does not fail the request
	   		    }
			    
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{	    		
	    		return false;
	    	}
	    }

	    
	    /**
	     * Same guarded pipeline for harsh driving: store enabled, set the harsh-driving flag,
	     * send, then record status 1.
	     */
	    public boolean editDeviceHarshDrivingProperties(int idDevice, MG2GHarshDrivingConfig config) 
	    {
	    	try
	    	{			
	    			MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
		    		if (deviceInfo == null)
		    			return false;
		    		
		    		if (modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled) == false)
		    			return false;
		    	
		    		if (config == null)
		    			return false;
		    		
		    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_harsh_driving", idDevice)==false)
		 	     		   return false;
		    		
		    		TransactionInfo notifTransaction = sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
		   		    if (notifTransaction.sendOK == false)
		   		    	return false;
		   		    				   					    
		   		 if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
		   		 {
		   		    	// a failed status update does not fail the request
		    	}   		    				    	
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{
	    		return false;
	    	}
	    }

	    /**
	     * Same guarded pipeline for crash detection, with its own flag name and message.
	     */
	    public boolean editDeviceCrashDetectionProperties(int idDevice, MG2GCrashDetectionConfig config) 
	    {
	    	try
	    	{			
	    			MG2GDeviceInfo deviceInfo =modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
		    		if (deviceInfo == null)
		    			return false;
		    		
		    		if (modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled) == false)
		    			return false;
		    	
		    		if (config == null)
		    			return false;
		    		
		    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_crash_detection", idDevice)==false)
		 	     		   return false;
		    		
		    		TransactionInfo notifTransaction = sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
		   		    if (notifTransaction.sendOK == false)
		   		    	return false;
		   		    				   					    
		   		 if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
		   		 {
		   		    	// a failed status update does not fail the request
		    	}   		    				    	
	    		
	    		return true;
			}
	    	catch (Exception e)
	    	{
	    		return false;
	    	}
	    }

	    
	    /**
	     * Same pipeline for the speed alert but without a catch, so an exception reaches the
	     * request handler and becomes its null response.
	     */
	    public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int maxSpeed, MG2GSpeedAlertConfig speedAlertConfig, int speedToShow,String unitToShow)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		
    		// The caller's config object is updated in memory so the outgoing message carries the
    		// new limit and switch, even though the object was loaded before the edit.
    		speedAlertConfig.maxSpeed = maxSpeed;
    		speedAlertConfig.enabled = enabled;      		
    		
    	    if (deviceInfo == null)
    		return false;
    	    
    	    
    	    // The database gets both the km/h limit and the display pair, so the page can show the
    	    // value as the user entered it.
    	    if (modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed, speedToShow, unitToShow) == false)
    			return false;
    	    
    		if (speedAlertConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_speed", idDevice)==false)
 	     		   return false;
    		
    		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    } 		    		    	
    		       		
    		return true;
    	}
	    
	    
	    /**
	     * Switches one output and logs the attempt as a command in the results database. The
	     * stored output goes from NOT SENT to SENT, and a history row is written whether or not
	     * the send works.
	     */
	    public boolean editDeviceDigitalOutputConfig(int idDevice, int outputNumber, int outputValue)
    	{    
    		// Checked first, so nothing is changed when the history cannot be written.
    		if (validateAndConnectToResultsDB() == false)
    			return false;

    		long now = System.currentTimeMillis();
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		if (deviceInfo == null)
    			return false;
    		
    		// Local time text for the history row, in the device's own offset.
    		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
    		
    		// Stored as NOT SENT, with transaction id, send time and the last value set to 0 until
    		// a send succeeds.
    		if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "NOT SENT",0, 0, 0) == false)
    			return false;
    		
    		// Reloaded so the command and the history row use the stored values, including both
    		// value names.
    		MG2GDigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
    	
    		if (outputConfig == null)
    			return false;
    		
    		 String valueName ="";
   		     // The history row names the value being set: value0Name for 0 and value1Name for any
   		     // other value.
   		     if (outputConfig.currentValue == 0)
   		    	 valueName = outputConfig.value0Name;
   		     else
   		    	 valueName = outputConfig.value1Name;
   		     
    		
    		TransactionInfo notifTransaction = sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
    		if (notifTransaction.sendOK == false)
    		{//idCommand,id,outputNumber,outputValue,valueOptionName,status, insertTimeInLong, insertTimeInString ,sendTimeInLong , sendTimeInString
    			// The transaction id is parsed as a long even when the send failed, so it must be
    			// numeric text. Otherwise the NumberFormatException reaches the request handler
    			// and the response is null.
    			resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"NOT SENT",now,nowInText,0,"");
    			return false;
    		}
    		else
    		{
    		  long transactionId = Long.parseLong(notifTransaction.transactionId);
			  resultsDB.insertDigitalOutputCommandInfo(transactionId,deviceInfo.idDevice,outputConfig.outputNumber,outputConfig.currentValue,valueName,"SENT",now,nowInText,0,"");
    		}
    		
    		
    		// After a successful send the stored output becomes SENT, with the transaction id and
    		// send time.
    		if (modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue, "SENT", Long.parseLong(notifTransaction.transactionId),notifTransaction.sendTime, 0) == false)
    		{
    			// a failed status update does not fail the request
    		}
    		
    		return true;
    	}
	    
	    /**
	     * Converts a speed to km/h. km/h returns the value unchanged, and mph multiplies by
	     * 1.609344 and rounds, so 50 gives 80.4672, rounded to 80. Units are compared exactly, so
	     * KM/H gives null, and a null unit throws inside the try and also gives null.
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
    				// Math.round on a float gives an int, which is boxed into the Integer result.
    				return Math.round(kmh.floatValue());    		    	
    			}
    		}
    		catch(Exception e)
    		{
    			
    		}
    	    return null;
    	}
	    	
	    
	    /**
	     * Same pipeline for the ignition alarm, with the ignition flag name.
	     */
	    public boolean editDeviceIgnitionProperties(int idDevice, int enabled)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled) == false)
    			return false;
    		
    		MG2GIgnitionSensorConfig ignitionConfig =  modelDBMethods.getIgnitionAlertConfig(idDevice);
    		if (ignitionConfig == null)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_ignition", idDevice)==false)
 	     		   return false;
 		    		
    		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);		    	
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    }
		    
    		
    		return true;    		
    	}
	    
	    
	    /**
	     * Variant of the pipeline for motor disable. It needs the results database and sets no
	     * need-config flag before sending. It records every attempt as an ignition command row
	     * marked SENT or NOT SENT before updating the flag with status 1.
	     */
	    public boolean editDeviceMotorDisableConfig(int idDevice, int enabled)
    	{    		
    		if (validateAndConnectToResultsDB() == false)
    			return false;
    		
    		long now = System.currentTimeMillis();
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    		
    		if (deviceInfo == null)
    			return false;
    		
    		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
    		
    		if (modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled) == false)
    			return false;    		
    		 		
    		MG2GMotorDisableConfig motorDisableConfig =  modelDBMethods.getMotorDisableConfig(idDevice);
    		if (motorDisableConfig == null)
    			return false;
    		
    		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
    		if (notifTransaction.sendOK == false)
    		{
    			// As in the digital output case, the transaction id is parsed as a long on both
    			// paths.
    			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now, nowInText,0,"");
    			return false;
    		}    		
    		else
    		{
    			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now, nowInText,0,"");			
    		}   		    		
    		if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
    		{
    	   		    	// a failed status update does not fail the request
    	    }
    		    	    		
    		return true;
    	}
	    
	    /**
	     * Same pipeline for start/stop. Mode, long-stop switch and long-stop time are stored and
	     * then sent as one command.
	     */
	    public boolean editDeviceStartStopProperties(int idDevice, MG2GStartStopConfig config)
    	{
    	   MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);

    	    if (deviceInfo == null)
    		return false;
    		
    		if (modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode, config.long_stop_enabled, config.long_stop_time) == false)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_start_stop", idDevice)==false)
 	     		   return false;
        		
    		TransactionInfo notifTransaction = sendConfigStartStopRequestToDevice(config, deviceInfo);
   		    if (notifTransaction.sendOK == false)
   		    	return false;
   		    if (dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId) == false)
   		    {
   		    	// a failed status update does not fail the request
   		    } 	    		    	
    		
    		return true;
    	}
	    
	    /**
	     * Stores the new total distance as the meter offset and sets the need-config flag, but
	     * writes nothing to the socket. Only an unknown device or a failed store returns false.
	     */
	    public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance)
    	{
    		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
    	    if (deviceInfo == null)
    		return false;    		   	    
    	    		
    		if (modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance) == false)
    			return false;
    		
    		if (dataBaseController.putNeedConfigFlag("sp_syrivia_functions_distance_meter", idDevice)==false)
    		{
    			// a failed flag update does not fail the request
    		}
    	
    		return true;
    	}
	    
	    
	    
	    /**
	     * Concatenates one PositionResult per point with no enclosing element.
	     * getResultPointsWithinInterval returns null when the results database cannot be reached,
	     * and that null throws on size() and yields null here. A point that fails to render is
	     * skipped.
	     */
	    @Override
	    public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime)
	    {
	    	try
	    	{

	    		StringBuffer xml = new StringBuffer();
	    		
	    		Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
	    		
	    		for (int i=0; i < points.size(); i++)
	    		{
	    			try
	    			{
	    				MG2GResultPoint result = (MG2GResultPoint)points.elementAt(i);
	    				StringBuffer resultXML = getXMLResultPointInfo(result);
	    			
		    			if (resultXML != null)
		    				xml.append(resultXML);
	    			}
	    			catch (Exception e)
	    			{}
	    		}	    		
	    		
	    		
	    		return xml;
	    	
	    	}
	    	catch (Exception e)
	    	{
	    		
	    	}
	    	return null;
	    }

	    
	    
	    /**
	     * Flat rendering of one stored point with no cell lookup, so HasCellPosition is always 0.
	     * A null latitude or longitude throws on toString and makes the method return null.
	     */
	    public StringBuffer getXMLResultPointInfo(MG2GResultPoint result)
	    {
	    	try
	    	{

	    		StringBuffer xml = new StringBuffer();
	    		
	    		
	    		xml.append("<PositionResult>");
	    		xml.append("<IdResult>" + result.resultId + "</IdResult>");
	    		xml.append("<IdDevice>" + result.deviceId+ "</IdDevice>");
	    		xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");   
	    		xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");        		    
	    		xml.append("<Time>" + result.time + "</Time>");
	    		xml.append("<LocationType>" + result.locationType + "</LocationType>");
	    		// The four cell fields are joined with single spaces in MCC, MNC, LAC, CID order.
	    		xml.append("<CellId><![CDATA[" + result.MCC + " "  + result.MNC + " " + result.LAC + " " + result.CID + "]]></CellId>");    		    
	    		xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");    		    
	    		xml.append("<Battery><![CDATA[" +  result.batteryStatus + "]]></Battery>");
	    		xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>"); 
	    		xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
	    		xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
	    		xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
	    		// getEventTypeName always returns an empty string, so EventName is always empty
	    		// CDATA.
	    		xml.append("<EventName><![CDATA[" + getEventTypeName(result.eventType) + "]]></EventName>");
	    		xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
	    		xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
	    		xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
	    		xml.append("<ExternalEventSource><![CDATA[" + result.externalEventSource + "]]></ExternalEventSource>");
	    		xml.append("<ExternalEventParams><![CDATA[" + result.externalEventParams + "]]></ExternalEventParams>");
	    		xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");
		    	
		    	// Each Has flag is always written, and its value, category and event tags follow
		    	// only when it is true.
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
	    		
	    	}
	    	return null;
	    }
	        

    
    
    /**
     * Inserts a digital input notification for the session user. It is mail only and has an
     * optional daily time window.
     */
    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(
            HttpServletRequest request, HttpSession session) 
    {
        try{
            //get the program user info
            GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
            String message="";
            String insertId="null";
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));

            // type is the event's id in the allowed-inputs table, not a type name.
            int eventTypeInAllowedTable= Integer.parseInt(request.getParameter("type"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));

            String mailA=request.getParameter("mailA");
            String mailB=request.getParameter("mailB");

            // Boolean.parseBoolean returns true only for the text true in any case. An absent
            // allTime therefore means a timed window, and startTime and endTime must then be
            // present.
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            // days is read even for all-time notifications and is stored as given.
            int days = Integer.parseInt(request.getParameter("days"));
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                // Times arrive as HH:mm and are compared in seconds. For 22:30 to 06:15, start is
                // 81,000 and end 22,500, so the window crosses midnight and overnight is set.
                // 08:00 to 17:00 gives 28,800 and 61,200 and stays a same-day window.
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                // Seconds are appended to give HH:mm:ss, matching the all-time defaults 00:00:00
                // and 23:59:59.
                startTime=startTime+":00";
                endTime=endTime+":00";
                // Equal start and end times also count as overnight.
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            // New notifications are always stored as active.
            String status="active";
            
            boolean result = modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
                    sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            // InsertId stays null text even on success, because the insert method only reports a
            // boolean.
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
        
    
    /**
     * Analog input counterpart of the digital insert, with the same parameters and window
     * handling, stored through insertDeviceAnalogInputEventNotificationConfig.
     */
    public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(
            HttpServletRequest request, HttpSession session) 
    {
        try{
            //get the program user info
            GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));

            int eventTypeInAllowedTable= Integer.parseInt(request.getParameter("type"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));

            String mailA=request.getParameter("mailA");
            String mailB=request.getParameter("mailB");

            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            // Same window rule as the digital insert: a start at or after the end sets overnight.
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            
            String status="active";
            
            boolean result = modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, 
                    sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
        
    
    /**
     * Inserts a basic event notification with SMS and mail targets. type is stored as text, and
     * event1 and event2 are two independent switches.
     */
    public String getXMLInsertNewDeviceEventNotificationConfig(
            HttpServletRequest request, HttpSession session) 
    {
        try{
            //get the program user info
            GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            String type=request.getParameter("type");
            boolean event1= 
                Boolean.parseBoolean(request.getParameter("event1"));
            boolean event2= 
                Boolean.parseBoolean(request.getParameter("event2"));
            boolean sendsms= 
                Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            // Operators are parsed even when SMS is off, so they must be integers or the whole
            // request returns null.
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA=request.getParameter("phoneA");
            String phoneB=request.getParameter("phoneB");
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            // Same HH:mm window rule. With allTime true, the request's startTime and endTime are
            // ignored.
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            String status="active";
            
            boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, 
                    event1, event2, sendsms, sendmail, phoneA, 
                    operatorA, phoneB, operatorB, mailA, mailB, days, overnight, 
                    allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Inserts a notification for an event named by a source and a name, both taken from the type
     * parameter.
     */
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(
            HttpServletRequest request, HttpSession session) 
    {
        try{
            //get the program user info
            GarneTroUserInfo auxUser=(GarneTroUserInfo) session.getAttribute("userInfo");
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            String type=request.getParameter("type");
            // type is split on colons, so alarm:door gives source alarm and name door. Without a
            // colon index 1 does not exist and the request returns null, and with more colons only
            // the first two pieces are used.
            String source_name[]= type.split(":");
            String source=source_name[0];
            String name=source_name[1];
            boolean sendsms= 
                Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA=request.getParameter("phoneA");
            String phoneB=request.getParameter("phoneB");
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            // Same window handling as the other insert handlers.
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            String status="active";
            
            boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, 
                                                        name, sendsms, sendmail, phoneA,
                                                        operatorA, phoneB, operatorB, mailA, mailB, days, overnight, 
                                                        allTime, startTime, endTime, auxUser.userId, status);

            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    /**
     * Edits an existing digital input notification owned by the session user.
     */
    public String getXMLEditDeviceDigitalInputEventNotificationConfig (HttpServletRequest request){
        try{
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=
                Integer.parseInt(request.getParameter("notificationId"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            
            // && short-circuits, so the database edit runs only when
            // getOwnDigitalInputNotification returns the notification, meaning it exists for this
            // device and notification id and its userId matches the session user. Otherwise the
            // answer is an ERROR AdminResult, not null.
            boolean result=getOwnDigitalInputNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(
                notificationId, sendmail, mailA, mailB, days, overnight, allTime, 
                startTime, endTime);
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    /**
     * Analog counterpart of the digital edit, with the ownership check through
     * getOwnAnalogInputNotification.
     */
    public String getXMLEditDeviceAnalogInputEventNotificationConfig (HttpServletRequest request){
        try{
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=
                Integer.parseInt(request.getParameter("notificationId"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            
            
            // A different owner, no session or no such notification all give ERROR without
            // touching the database.
            boolean result=getOwnAnalogInputNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(
                notificationId, sendmail, mailA, mailB, days, overnight, allTime, 
                startTime, endTime);
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    /**
     * Edits the digital input event itself, its display name and its active switch, rather than a
     * notification about it.
     */
    public String getXMLEditDeviceDigitalInputEvent 
        (HttpServletRequest request)
    {
        try{
            String message="";
            String insertId="null";
            
            int deviceId= Integer.parseInt(request.getParameter("deviceId"));
            int eventId=
                Integer.parseInt(request.getParameter("eventId"));
            String givenName=request.getParameter("givenName");
            boolean active= 
                Boolean.parseBoolean(request.getParameter("active"));
            
            MG2GDigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
            // Inputs that cannot be shut down are forced back to active, so a request to
            // deactivate one still stores active true. A null event throws here and the request
            // returns null.
            if (!event.canBeShutDown){
                active=true;
            }
            boolean result=
                modelDBMethods.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Edits a basic event notification after the ownership check. Every stored field except type
     * and device is replaced by the request values.
     */
    public String getXMLEditDeviceEventNotificationConfig 
        (HttpServletRequest request)
    {
        try{
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=
                Integer.parseInt(request.getParameter("notificationId"));
            boolean event1= 
                Boolean.parseBoolean(request.getParameter("event1"));
            boolean event2= 
                Boolean.parseBoolean(request.getParameter("event2"));
            boolean sendsms= 
                Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA=request.getParameter("phoneA");
            String phoneB=request.getParameter("phoneB");
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            
            // The edit is skipped, and ERROR returned, unless the notification exists and belongs
            // to the session user.
            boolean result=
                getOwnEventNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceEventNotificationConfig(
                    notificationId, event1, event2, sendsms, sendmail, phoneA, 
                operatorA, phoneB, operatorB, mailA, mailB, days, overnight, 
                allTime, startTime, endTime);
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    
    /**
     * Edits a source-and-name notification. The source and name themselves are not changed, only
     * the targets and the window.
     */
    public String getXMLEditDeviceOTHEREventNotificationConfig 
        (HttpServletRequest request)
    {
        try{
            String message="";
            String insertId="null";
            
            int idDevice= Integer.parseInt(request.getParameter("deviceId"));
            int notificationId=
                Integer.parseInt(request.getParameter("notificationId"));
            boolean sendsms= 
                Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail= 
                Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA=request.getParameter("phoneA");
            String phoneB=request.getParameter("phoneB");
            String mailA=request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime= 
                Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
            String startTime="00:00:00";
            String endTime="23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            if (!allTime){
                startTime=request.getParameter("startTime");
                endTime=request.getParameter("endTime");
                
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime=
                        (Integer.parseInt(splittedStartTime[0])*60*60+
                        Integer.parseInt(splittedStartTime[1])*60);
                int secondsEndTime=
                        (Integer.parseInt(splittedEndTime[0])*60*60+
                        Integer.parseInt(splittedEndTime[1])*60);
                startTime=startTime+":00";
                endTime=endTime+":00";
                if (secondsStartTime >= secondsEndTime){
                    overnight=true;
                }
            }
            
            boolean result=
                getOwnOTHERNotification(request, idDevice, notificationId)!=null && modelDBMethods.editDeviceOTHEREventNotificationConfig(
                    notificationId, sendsms, sendmail, phoneA, operatorA, 
                    phoneB, operatorB, mailA, mailB, days, overnight, 
                    allTime, startTime, endTime);
            
            StringBuffer xml= new StringBuffer("<AdminResult>");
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
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }
    
    

    

    
	/**
	 * Deletes a digital input notification after the same ownership check; an id owned by someone
	 * else, or an unknown id, gives ERROR.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId)!=null && this.modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Analog input delete with the same ownership rule.
	 */
	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId)!=null && this.modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Basic notification delete with the same ownership rule.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnEventNotification(request, deviceId, notificationId)!=null && this.modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Source-and-name notification delete with the same ownership rule.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message="";
			String insertId="null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			boolean result = getOwnOTHERNotification(request, deviceId, notificationId)!=null && this.modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);
			StringBuffer xml= new StringBuffer("<AdminResult>");
    		if (result){
    			message = "OK";
        	}else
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
			this.logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Wraps each enabled digital input in Inputs. An element that fails to cast or render is
	 * skipped, and a null vector yields null.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<Inputs>");
	    	for (int i = 0; i < inputs.size(); i++) {
	    		try {
	    			MG2GDigitalInputEvent input = (MG2GDigitalInputEvent)inputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalInputEvent(input);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</Inputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Renders all outputs of the device in the configuration form.
	 */
	public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId){
		try{
			Vector outputs = this.modelDBMethods.getDigitalOutputsConfig(deviceId);
	    	return makeXMLDigitalOutputs(outputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	public StringBuffer makeXMLDigitalOutputs(Vector outputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<DigitalOutputs>");
	    	for (int i = 0; i < outputs.size(); i++) {
	    		try {
	    			MG2GDigitalOutputConfig output = (MG2GDigitalOutputConfig)outputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalOutputConfig(output, false);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</DigitalOutputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * One element serves two uses. The configuration form adds both value names and the type, and
	 * the history form adds only the name of the current value. Both forms end with status,
	 * transaction id and the two times.
	 */
	public StringBuffer makeXMLDigitalOutputConfig(MG2GDigitalOutputConfig output, boolean isHistory){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Output>");
			xml.append("<Id>"+output.id+"</Id>");
			xml.append("<DeviceId>"+output.deviceId+"</DeviceId>");
			xml.append("<OutputNumber>"+output.outputNumber+"</OutputNumber>");
			xml.append("<CurrentValue>"+output.currentValue+"</CurrentValue>");
			if(!isHistory){
				xml.append("<Output0Name><![CDATA["+output.value0Name+"]]></Output0Name>");
				xml.append("<Output1Name><![CDATA["+output.value1Name+"]]></Output1Name>");
				xml.append("<Type><![CDATA["+output.type+"]]></Type>");
			}else
				xml.append("<CurrentValueName>"+output.currentValueName+"</CurrentValueName>");
			xml.append("<CommandStatus><![CDATA["+output.commandStatus+"]]></CommandStatus>");
			xml.append("<TransactionId>"+output.transactionId+"</TransactionId>");
			xml.append("<SendTime>"+output.sendTimeMillis+"</SendTime>");
			xml.append("<ReceiveTime>"+output.receiveTimeMillis+"</ReceiveTime>");
			xml.append("</Output>");
			return xml;
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Produces the same element as makeXMLDigitalOutputConfig with isHistory true.
	 */
	public StringBuffer makeXMLDigitalHistoryOutputConfig(MG2GDigitalOutputConfig output){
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
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * History list inside DigitalOutputsHistory, each entry in the history form.
	 */
	public StringBuffer makeXMLHistoryDigitalOutputs(Vector history){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<DigitalOutputsHistory>");
	    	for (int i = 0; i < history.size(); i++) {
	    		try {
	    			MG2GDigitalOutputConfig output = (MG2GDigitalOutputConfig)history.elementAt(i);
	    			StringBuffer resultXML = makeXMLDigitalOutputConfig(output, true);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</DigitalOutputsHistory>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Wraps analog inputs in AnalogInputs. The inner elements are named Input like the digital
	 * ones but carry alert, event and bounds instead of a value and given name.
	 */
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs){
		try{
		   	StringBuffer xml = new StringBuffer();
	    	xml.append("<AnalogInputs>");
	    	for (int i = 0; i < inputs.size(); i++) {
	    		try {
	    			MG2GAnalogInputConfig input = (MG2GAnalogInputConfig)inputs.elementAt(i);
	    			StringBuffer resultXML = makeXMLAnalogInputEvent(input);
	    			if(resultXML!=null)
	    				xml.append(resultXML);
	    		} catch (Exception e) {	}
		    }
	    	xml.append("</AnalogInputs>");
	    	return xml;
			
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Returns null when the input list cannot be loaded or rendered.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId){
		try{
			Vector inputs = this.modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
	    	return makeXMLAllDigitalInputEnabledEvents(inputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId){
		try{
			Vector inputs = this.modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
	    	return makeXMLAllAnalogInputEnabledEvents(inputs);
	    }catch(Exception e){
	    	return null;
	    }
	}
	
	/**
	 * Request wrapper; a null list makes toString throw and the answer null.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request, HttpSession session){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Writes one digital input with its category, source, number, value, given name, and the
	 * active and shut-down flags.
	 */
	public StringBuffer makeXMLDigitalInputEvent(MG2GDigitalInputEvent input){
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
			xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
			xml.append("</Input>");
			return xml;
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Writes one analog input with its alert flag, event, category, input number and bounds.
	 */
	public StringBuffer makeXMLAnalogInputEvent(MG2GAnalogInputConfig input){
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
		}catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Answers null when the results database cannot be reached, before the session or any
	 * parameter is read.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same results-database check for the analog list.
	 */
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			if(!validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllAnalogInputNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the digital input notifications of one device for one user; a notification that fails
	 * to render is skipped.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GDigitalInputNotificationConfig notif = (MG2GDigitalInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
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
	 * Same for analog inputs, with each entry built by makeXMLAnalogInputNotificationConfigInfo.
	 */
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GAnalogInputNotificationConfig notif = (MG2GAnalogInputNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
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
	 * Request wrapper for the basic notifications of the session user.
	 */
	public String getXMLAllNotificationsConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllNotificationsConfig(deviceId, auxUser.userId).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Lists the basic notifications of one device for one user inside Notifications.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId){
		try{
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GNotificationConfigInfo notif = (MG2GNotificationConfigInfo)notifications.elementAt(i);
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
	 * Lists the source-and-name notifications of the session user for one source. source is passed
	 * as read, so an absent parameter reaches the query as null.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);
			xml.append("<Notifications>");
			for (int i = 0; i < notifications.size(); i++) {
				try{ 
					MG2GOtherEventsNotificationInfo notif = (MG2GOtherEventsNotificationInfo)notifications.elementAt(i);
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
	 * Renders one digital input event looked up by device and event id. A null event makes the
	 * builder return null and toString throw, so the answer is null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			MG2GDigitalInputEvent event = this.modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Renders one digital input notification. When the ownership check fails the builder receives
	 * null and returns null, and toString then throws, so the answer is null.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GDigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Returns the notification only if it exists, a session already exists and the stored userId
	 * equals the session user. getSession(false) does not create a session, so a request without
	 * one always fails the check.
	 */
	private MG2GDigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int idDevice, int notificationId){
		MG2GDigitalInputNotificationConfig notif = this.modelDBMethods.getDigitalInputNotificationConfig(idDevice,notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Analog counterpart; an id owned by someone else answers null.
	 */
	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GAnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
			return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same ownership rule as the digital helper.
	 */
	private MG2GAnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int idDevice, int notificationId){
		MG2GAnalogInputNotificationConfig notif = this.modelDBMethods.getAnalogInputNotificationConfig(idDevice,notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Basic notification getter with the ownership rule; an id owned by someone else answers null.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GNotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
			return getXMLNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same ownership rule for basic notifications.
	 */
	private MG2GNotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int idDevice, int notificationId){
		MG2GNotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(idDevice,notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Source-and-name getter with the ownership rule.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request){
		try{
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			MG2GOtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
			return getXMLOTHERNotificationConfigInfo(notif).toString();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Same ownership rule for source-and-name notifications.
	 */
	private MG2GOtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int idDevice, int notificationId){
		MG2GOtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(idDevice,notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	

	/**
	 * Builds one NotificationConfig element from notif. Free-text fields are wrapped in CDATA, but
	 * Id, Type, IdDevice, SendSMS and SendMail are concatenated raw. A null field is written as
	 * the text "null". Any exception, including a null notif, returns null without logging.
	 */
	public StringBuffer getXMLNotificationConfigInfo(
			MG2GNotificationConfigInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			// A value containing the sequence "]]>" would end a CDATA section early. The fields
			// below are appended without changing that sequence.
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<Type>" + notif.type + "</Type>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml
					.append("<OperatorA><![CDATA[" + notif.operatorA
							+ "]]></OperatorA>");
			xml
					.append("<OperatorB><![CDATA[" + notif.operatorB
							+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			// Event1 and Event2 carry the two switches the insert and edit handlers read from the
			// event1 and event2 parameters.
			xml.append("<Event1><![CDATA[" + notif.event1 + "]]></Event1>");
			xml.append("<Event2><![CDATA[" + notif.event2 + "]]></Event2>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same layout as the basic notification, but with Source and Name in place of Type, and no
	 * Event1 or Event2 tags. Source and Name are not in CDATA. Any exception returns null without
	 * logging.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(
			MG2GOtherEventsNotificationInfo notif) {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// Source and Name are the two pieces the insert handler split from its type parameter.
			xml.append("<Source>" + notif.source + "</Source>");
			xml.append("<Name>" + notif.name + "</Name>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml
					.append("<OperatorA><![CDATA[" + notif.operatorA
							+ "]]></OperatorA>");
			xml
					.append("<OperatorB><![CDATA[" + notif.operatorB
							+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}
	
	
	/**
	 * Digital-input variant: only the mail settings are included, with no SMS phones or operators.
	 * The schedule fields (Days, Overnight, AllTime, StartTime, EndTime) keep the same tags as the
	 * other notification builders. Any exception returns null without logging.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(
			MG2GDigitalInputNotificationConfig notif) {
		
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			// This id is written raw, outside CDATA, like the other numeric identifiers.
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
			xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
			xml
					.append("<Category><![CDATA[" + notif.category
							+ "]]></Category>");
			
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}
	
/**
 * Analog-input variant: it adds InputNumber, MinValue and MaxValue between the event description
 * and the mail settings. Like the digital variant, it carries no SMS fields. Any exception returns
 * null without logging.
 */
public StringBuffer makeXMLAnalogInputNotificationConfigInfo(
			MG2GAnalogInputNotificationConfig notif) {
		
		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<NotificationConfig>");
			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
			xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
			xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
			xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
			
			
			xml.append("<InputNumber><![CDATA[" + notif.input
					+ "]]></InputNumber>");
			// The bounds are written as concatenated, with no check here that MinValue does not
			// exceed MaxValue.
			xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
			xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
			
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
			
			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml
					.append("<StartTime><![CDATA[" + notif.startTime
							+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");
			xml.append("</NotificationConfig>");
			return xml;
		} catch (Exception ex) {
			return null;
		}
	}



	/**
	 * Returns a CurrentPositionRequestStatus document for the device, built from the newest
	 * position recorded after now minus minutesAgo. The document always opens with DeviceId and a
	 * Status of WAIT or READY, unless an exception makes the method return null.
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo) {

		try {

			// The multiplication ends in a long literal, so the product is widened to long before
			// it is subtracted from the clock. The inner minutesAgo * 60 is still int arithmetic.
			// For example, minutesAgo = 5 gives 5 * 60 * 1000 = 300000 ms, so the cutoff is five
			// minutes before now. A negative minutesAgo moves the cutoff into the future.
			long selectedInterval = new Long(System.currentTimeMillis()
					- (minutesAgo * 60 * 1000L));

			MG2GResultPoint result = null;

			// getLastKnownExactPosition returns null both when the results database cannot be
			// reached and when no point is newer than the cutoff, so WAIT covers both cases.
			result = getLastKnownExactPosition(deviceId, selectedInterval);

			// The root element is opened before the status is known, so every answer, WAIT or
			// READY, has the same wrapper.
			StringBuffer xml = new StringBuffer(
					"<CurrentPositionRequestStatus>");

			// DeviceId is written in every answer, including WAIT;
			// getXMLCheckIfCurrentPositionIsAvailable writes no such element.
			xml.append("<DeviceId>" + deviceId + "</DeviceId>");

			// A null result means no position newer than the cutoff was found. The client gets
			// WAIT with no PositionResult, and the request can be polled again.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");

				// Location types 0 and 1 carry coordinates of their own and are sent as they are.
				// Type 2 has only cell identifiers and must be resolved below. Any other type
				// still reports READY, but no PositionResult element is written.
				if (result.locationType == 0 || result.locationType == 1) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>" + result.resultId + "</IdResult>");
					xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
					xml
							.append("<Latitude><![CDATA["
									+ result.latitude.toString()
									+ "]]></Latitude>");
					xml.append("<Longitude><![CDATA["
							+ result.longitude.toString() + "]]></Longitude>");
					// Time is the stored point time as is, not converted with the device offset.
					xml.append("<Time>" + result.time + "</Time>");
					xml
							.append("<LocationType>" + result.locationType
									+ "</LocationType>");

					xml.append("<CellId><![CDATA[" + result.MCC + " "
							+ result.MNC + " " + result.LAC + " " + result.CID
							+ "]]></CellId>");
					// HasCellPosition 0 marks coordinates taken straight from the result. The
					// resolved-cell branch sends 1 with a CellRadius, so clients can tell the two
					// apart.
					xml.append("<HasCellPosition>" + 0 + "</HasCellPosition>");

					xml.append("<Speed><![CDATA[" + result.speed
							+ "]]></Speed>");
					xml.append("<Bearing><![CDATA[" + result.bearing
							+ "]]></Bearing>");
					xml.append("<Ignition><![CDATA[" + result.ignition
							+ "]]></Ignition>");
					xml.append("<EventType><![CDATA[" + result.eventType
							+ "]]></EventType>");
					xml.append("<EventName><![CDATA["
							+ getEventTypeName(result.eventType)
							+ "]]></EventName>");

					// External Event Info
					// ====================================================
					xml.append("<ExternalEventId>" + result.externalEventId
							+ "</ExternalEventId>");
					xml
							.append("<ExternalEventCategory><![CDATA["
									+ result.externalEventCategory
									+ "]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["
							+ result.externalEventName
							+ "]]></ExternalEventName>");
					xml
							.append("<ExternalEventSource><![CDATA["
									+ result.externalEventSource
									+ "]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["
							+ result.externalEventParams
							+ "]]></ExternalEventParams>");

					// Other Params
					// ============================================================
					xml.append("<OtherParams><![CDATA[" + result.otherParams
							+ "]]></OtherParams>");

					// Analog and digital values
					// =============================================================
					xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
							+ "]]></HasAnalog1>");
					// The HasAnalog1 flag is always written. The value, category and event tags
					// follow only when it is true, so a client must read the flag before looking
					// for them. The same rule holds for the other three inputs and in all three
					// branches.
					if (result.hasAnalog1) {
						xml.append("<Analog1><![CDATA[" + result.analog1
								+ "]]></Analog1>");

						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1
								+ "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1
								+ "]]></EvtAnalog1>");
					}

					xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
							+ "]]></HasAnalog2>");
					if (result.hasAnalog2) {
						xml.append("<Analog2><![CDATA[" + result.analog2
								+ "]]></Analog2>");

						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2
								+ "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2
								+ "]]></EvtAnalog2>");
					}

					xml
							.append("<HasDigital1><![CDATA[" + result.hasDigital1
									+ "]]></HasDigital1>");
					if (result.hasDigital1) {
						xml.append("<Digital1><![CDATA[" + result.digital1
								+ "]]></Digital1>");

						xml.append("<CatDigital1><![CDATA["
								+ result.catDigital1 + "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA["
								+ result.evtDigital1 + "]]></EvtDigital1>");
					}

					xml
							.append("<HasDigital2><![CDATA[" + result.hasDigital2
									+ "]]></HasDigital2>");
					if (result.hasDigital2) {
						xml.append("<Digital2><![CDATA[" + result.digital2
								+ "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA["
								+ result.catDigital2 + "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA["
								+ result.evtDigital2 + "]]></EvtDigital2>");
					}

					xml.append("</PositionResult>");

				} else if (result.locationType == 2) {

					CellInfo cellInfo = null;

					try {
						// The lookup runs only when all four cell fields are non-empty. A null
						// field or a non-numeric field throws here, and the catch below turns that
						// into the unresolved branch instead of failing the whole response.
						if (!result.MCC.equals("") && !result.MNC.equals("")
								&& !result.LAC.equals("")
								&& !result.CID.equals("")) {
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);

							// The cell position comes from the configuration database controller,
							// not from the results database that supplied the point.
							cellInfo = dataBaseController
									.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
						}
					} catch (Exception ex2) {
						// A failed parse or a failed database lookup is treated exactly like an
						// unknown cell. The client then gets the LocationType 3 fallback rather
						// than a null response.
						cellInfo = null;
					}

					if (cellInfo != null) {
						xml.append("<PositionResult>");
						// In this branch LocationType is written before IdResult, while the
						// direct-position branch writes it after Time. A client should find tags
						// by name, not by position.
						xml.append("<LocationType>" + result.locationType
								+ "</LocationType>");
						xml.append("<IdResult>" + result.resultId
								+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId
								+ "</IdDevice>");
						// These coordinates come from the cell table, not from the device. They
						// describe the cell's location, not the device's exact position.
						xml.append("<Latitude>" + cellInfo.latitude.toString()
								+ "</Latitude>");
						xml.append("<Longitude>" + cellInfo.longitude.toString()
								+ "</Longitude>");

						xml
								.append("<HasCellPosition>" + 1
										+ "</HasCellPosition>");
						xml.append("<CellRadius>700</CellRadius>"); // 700 is the
						// default cell
						// range

						xml.append("<Time>" + result.time + "</Time>");

						xml.append("<CellId><![CDATA[" + result.MCC + " "
								+ result.MNC + " " + result.LAC + " "
								+ result.CID + "]]></CellId>");
						xml.append("<Speed><![CDATA[" + result.speed
								+ "]]></Speed>");
						xml.append("<Bearing><![CDATA[" + result.bearing
								+ "]]></Bearing>");
						xml.append("<Ignition><![CDATA[" + result.ignition
								+ "]]></Ignition>");
						xml.append("<EventType><![CDATA[" + result.eventType
								+ "]]></EventType>");
						xml.append("<EventName><![CDATA["
								+ getEventTypeName(result.eventType)
								+ "]]></EventName>");

						// External Event Info
						// ==========================================================
						xml.append("<ExternalEventId>" + result.externalEventId
								+ "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["
								+ result.externalEventCategory
								+ "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["
								+ result.externalEventName
								+ "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["
								+ result.externalEventSource
								+ "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["
								+ result.externalEventParams
								+ "]]></ExternalEventParams>");

						// OtherParams
						// ===================================================
						xml.append("<OtherParams><![CDATA[" + result.otherParams
								+ "]]></OtherParams>");

						// Analog and digital values
						// =============================================================
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
								+ "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["
									+ result.analog1 + "]]></Analog1>");

							xml.append("<CatAnalog1><![CDATA["
									+ result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["
									+ result.evtAnalog1 + "]]></EvtAnalog1>");
						}

						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
								+ "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["
									+ result.analog2 + "]]></Analog2>");

							xml.append("<CatAnalog2><![CDATA["
									+ result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["
									+ result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1
								+ "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["
									+ result.digital1 + "]]></Digital1>");

							xml.append("<CatDigital1><![CDATA["
									+ result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["
									+ result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2
								+ "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["
									+ result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["
									+ result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["
									+ result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");

					} else {
						xml.append("<PositionResult>");
						// Type 3 is reported in place of the stored type 2 when the cell could not
						// be resolved. This block has no Latitude, Longitude or CellId, so a
						// client must check LocationType before reading coordinates.
						xml.append("<LocationType>" + 3 + "</LocationType>");
						xml.append("<IdResult>" + result.resultId
								+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId
								+ "</IdDevice>");
						// Time stays in the fallback block, so the client still learns when the
						// unresolved point was recorded.
						xml.append("<Time>" + result.time + "</Time>");

						// External Event Info
						// =========================================================
						xml.append("<ExternalEventId>" + result.externalEventId
								+ "</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["
								+ result.externalEventCategory
								+ "]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["
								+ result.externalEventName
								+ "]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["
								+ result.externalEventSource
								+ "]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["
								+ result.externalEventParams
								+ "]]></ExternalEventParams>");

						// OtherParams
						// ==================================================
						xml.append("<OtherParams><![CDATA[" + result.otherParams
								+ "]]></OtherParams>");

						// Analog and digital values
						// =============================================================
						xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1
								+ "]]></HasAnalog1>");
						if (result.hasAnalog1) {
							xml.append("<Analog1><![CDATA["
									+ result.analog1 + "]]></Analog1>");

							xml.append("<CatAnalog1><![CDATA["
									+ result.catAnalog1 + "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA["
									+ result.evtAnalog1 + "]]></EvtAnalog1>");
						}

						xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2
								+ "]]></HasAnalog2>");
						if (result.hasAnalog2) {
							xml.append("<Analog2><![CDATA["
									+ result.analog2 + "]]></Analog2>");

							xml.append("<CatAnalog2><![CDATA["
									+ result.catAnalog2 + "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA["
									+ result.evtAnalog2 + "]]></EvtAnalog2>");
						}

						xml.append("<HasDigital1><![CDATA[" + result.hasDigital1
								+ "]]></HasDigital1>");
						if (result.hasDigital1) {
							xml.append("<Digital1><![CDATA["
									+ result.digital1 + "]]></Digital1>");

							xml.append("<CatDigital1><![CDATA["
									+ result.catDigital1 + "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA["
									+ result.evtDigital1 + "]]></EvtDigital1>");
						}

						xml.append("<HasDigital2><![CDATA[" + result.hasDigital2
								+ "]]></HasDigital2>");
						if (result.hasDigital2) {
							xml.append("<Digital2><![CDATA["
									+ result.digital2 + "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA["
									+ result.catDigital2 + "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA["
									+ result.evtDigital2 + "]]></EvtDigital2>");
						}

						xml.append("</PositionResult>");
					}
				}
			}

			xml.append("</CurrentPositionRequestStatus>");

			return xml.toString();
		} catch (Exception ex) {
			// Every failure inside the method ends here. The caller receives null, not an error
			// document, so it must check for null before using the result.
			logger.error("Exception",ex);
			return null;
		}
	}


	
	/**
	 * Implementa el comando CheckIfCurrentPositionIsAvailable para micro. 
	 * Comprueba los resultados para un current position, devolviendo los resultados
	 * dependiendo del tipo de posición obtenida
	 * @param request
	 * Datos de la petición (param): deviceId, compareTime
	 * @return Devuelve WAIT si todavía no hay resultados, devuelve los resultados en caso contrario
	 * con el formato:
	 * </br><CurrentPositionRequestStatus>
	 * <Status>READY</Status>
	 * <PositionResult/>
	 * </CurrentPositionRequestStatus>
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable (HttpServletRequest request) {
		
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// compareTime is read as text and parsed below; absent or non-numeric text throws and
			// the answer is null.
			String compareTime = request.getParameter("compareTime");
					
			MG2GResultPoint result=null;
				// A null point means the results database is unreachable or nothing newer than
				// compareTime has arrived, and both give WAIT.
				result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
	
			// Unlike getXMLLastKnownPosition, no DeviceId element is written here.
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if (result==null) {
				xml.append("<Status>WAIT</Status>");
			}
			else {
				xml.append("<Status>READY</Status>");
				// Types 0 and 1 are rendered as in getXMLLastKnownPosition, with coordinates
				// straight from the point and HasCellPosition 0.
				if (result.locationType==0 ||
						result.locationType==1) {
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA[" + result.latitude.toString()+ "]]></Latitude>");
					xml.append("<Longitude><![CDATA[" + result.longitude.toString()+ "]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC + " " + result.MNC + " " +
													result. LAC + " " + result.CID+"]]></CellId>");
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
						xml.append("<Analog1><![CDATA[" + result.analog1+ "]]></Analog1>");
						xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1+ "]]></CatAnalog1>");
						xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1+ "]]></EvtAnalog1>");
					}
					xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
					if(result.hasAnalog2){
						xml.append("<Analog2><![CDATA[" + result.analog2+ "]]></Analog2>");
						xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2+ "]]></CatAnalog2>");
						xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2+ "]]></EvtAnalog2>");
					}
					xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
					if(result.hasDigital1){
						xml.append("<Digital1><![CDATA[" + result.digital1+ "]]></Digital1>");
						xml.append("<CatDigital1><![CDATA[" + result.catDigital1+ "]]></CatDigital1>");
						xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1+ "]]></EvtDigital1>");
					}
					xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
					if(result.hasDigital2){
						xml.append("<Digital2><![CDATA[" + result.digital2+ "]]></Digital2>");
						xml.append("<CatDigital2><![CDATA[" + result.catDigital2+ "]]></CatDigital2>");
						xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2+ "]]></EvtDigital2>");
					}
					xml.append("</PositionResult>");
				}
				else if (result.locationType==2) {
					CellInfo cellInfo;
					
					try {
						// An empty cell field throws on purpose so it joins parse failures and
						// lookup failures in the catch, and all of them lead to the type 3
						// fallback.
						if (result.MCC.equals("") || result.MNC.equals("")
								|| result.LAC.equals("") || result.CID.equals("")) {
							throw new Exception();
						}
						int MCC = Integer.parseInt(result.MCC);
						int MNC = Integer.parseInt(result.MNC);
						int LAC = Integer.parseInt(result.LAC);
						int CID = Integer.parseInt(result.CID);
						cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC,
								LAC, CID);
					} catch (Exception e) {
						cellInfo = null;
					}	
				
					if (cellInfo != null) {
						xml.append("<PositionResult>");
						xml.append("<LocationType>" + result.locationType	+ "</LocationType>");
						xml.append("<IdResult>" + result.resultId+ "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						// Cell coordinates are written without CDATA, while point coordinates in
						// the branch above use CDATA.
						xml.append("<Latitude>" + cellInfo.latitude.toString()+ "</Latitude>");
						xml.append("<Longitude>"+ cellInfo.longitude.toString()+ "</Longitude>");
						xml.append("<HasCellPosition>1</HasCellPosition>");
						xml.append("<CellRadius>700</CellRadius>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<CellId><![CDATA[" + result.MCC + " "+ result.MNC + " " + result.LAC + " "	+ result.CID+ "]]></CellId>");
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
							xml.append("<Analog1><![CDATA[" + result.analog1+ "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1+ "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1+ "]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2+ "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2+ "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2+ "]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA[" + result.digital1+ "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1+ "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1+ "]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA[" + result.digital2+ "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2+ "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2+ "]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					} else {
						xml.append("<PositionResult>");
						// An unresolved cell is reported as type 3, with no coordinates and no
						// CellId.
						xml.append("<LocationType>3</LocationType>");
						xml.append("<IdResult>" + result.resultId + "</IdResult>");
						xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
						xml.append("<Time>" + result.time + "</Time>");
						xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
						xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
						xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
						xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
						xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
						xml.append("<OtherParams><![CDATA["+result.otherParams+"]]></OtherParams>");
						xml.append("<HasAnalog1><![CDATA["+result.hasAnalog1+"]]></HasAnalog1>");
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA[" + result.analog1+ "]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1+ "]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1+ "]]></EvtAnalog1>");
						}
						xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2+ "]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2+ "]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2+ "]]></EvtAnalog2>");
						}
						xml.append("<HasDigital1><![CDATA["+result.hasDigital1+"]]></HasDigital1>");
						if(result.hasDigital1){
							xml.append("<Digital1><![CDATA[" + result.digital1+ "]]></Digital1>");
							xml.append("<CatDigital1><![CDATA[" + result.catDigital1+ "]]></CatDigital1>");
							xml.append("<EvtDigital1><![CDATA[" + result.evtDigital1+ "]]></EvtDigital1>");
						}
						xml.append("<HasDigital2><![CDATA["+result.hasDigital2+"]]></HasDigital2>");
						if(result.hasDigital2){
							xml.append("<Digital2><![CDATA[" + result.digital2+ "]]></Digital2>");
							xml.append("<CatDigital2><![CDATA[" + result.catDigital2+ "]]></CatDigital2>");
							xml.append("<EvtDigital2><![CDATA[" + result.evtDigital2+ "]]></EvtDigital2>");
						}
						xml.append("</PositionResult>");
					}
				}
			}
			
			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	
	/**
	 * Crea el XML de una notificación de zona
	 * @param notif		Notificación de zona
	 * @return Devuelve el XML del formato:
	 * </br><NotificationConfig/>
	 * o null si hay algún error
	 * @see MG2GZoneNotificationConfig
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(
			MG2GZoneNotificationConfig notif) {
		try {
			StringBuffer xml = new StringBuffer();

			xml.append("<NotificationConfig>");

			xml.append("<Id>" + notif.notificationId + "</Id>");
			xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
			xml.append("<UserId>" + notif.userId + "</UserId>");

			// A notification without zoneInfo throws here and yields null, which the list builder
			// skips.
			xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
			xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
			xml.append("<ZoneColor>" + notif.zoneInfo.color + "</ZoneColor>");
			// ZoneIsRoute and Type below both print zoneInfo.type.
			xml.append("<ZoneIsRoute>" + notif.zoneInfo.type + "</ZoneIsRoute>");

			xml.append("<SendSMS>" + notif.sendsms + "</SendSMS>");
			xml.append("<SendMail>" + notif.sendmail + "</SendMail>");

			xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
			xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
			xml.append("<OperatorA><![CDATA[" + notif.operatorA
					+ "]]></OperatorA>");
			xml.append("<OperatorB><![CDATA[" + notif.operatorB
					+ "]]></OperatorB>");
			xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
			xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");

			xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
			xml.append("<Overnight><![CDATA[" + notif.overnight
					+ "]]></Overnight>");
			xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
			xml.append("<StartTime><![CDATA[" + notif.startTime
					+ "]]></StartTime>");
			xml.append("<EndTime><![CDATA[" + notif.endTime + "]]></EndTime>");

			xml.append("<Arrive><![CDATA[" + notif.arrive + "]]></Arrive>");
			xml.append("<Leave><![CDATA[" + notif.leave + "]]></Leave>");
			xml.append("<Type>" + notif.zoneInfo.type + "</Type>");

			xml.append("</NotificationConfig>");

			return xml;

		} catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * Implementa el comando GetAllZoneDeviceNotificationsConfig para micro.
	 * Obtiene todas las notificaciones de zona configuradas para un micro y un
	 * usuario concreto.
	 * @param request Datos para realizar la petición
	 * @param session Datos para realizar la petición
	 * @return Devuelve un XML con las notificaciones en este formato:
	 * </br><ZoneNotificationsConfigs>
	 * <NotificationConfig/>
	 * </ZoneNotificationsConfigs>
	 * @see MG2GZoneNotificationConfig
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			// A session without userInfo throws on the userId read below, and the answer is null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Obtiene todas las notificaciones de zona configuradas para un micro y un
	 * usuario concreto.
	 * @param deviceId Micro para el que queremos obtener las notificaciones
	 * @param userId Usuario o propietario del micro
	 * @return Devuelve un XML con las notificaciones en este formato:
	 * </br><ZoneNotificationsConfigs>
	 * <NotificationConfig/>
	 * </ZoneNotificationsConfigs>
	 * @see MG2GZoneNotificationConfig
	 */
	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) {
		try{
			// Asks only for the active zone notifications; an entry that fails to render is
			// skipped, and a null list yields null.
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

			for (int i = 0; i < notifications.size(); i++) {
				try {
					MG2GZoneNotificationConfig notif = ((MG2GZoneNotificationConfig) notifications
							.elementAt(i));
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if (resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) {
				};
			}

			xml.append("</ZoneNotificationsConfigs>");
			
			return xml;
		} 
		catch(Exception e) {
			return null;
		}
	};
	
	/**
	 * Implementa el comando GetZoneDeviceNotificationConfig para micro.
	 * Obtiene los datos de una notificación de zona de un dispositivo en concreto
	 * @param request Datos para realizar la petición: deviceId, notificationId
	 * @return Devuelve un XML con el formato:
	 * </br><NotificationConfig/>
	 * @see MG2GZoneNotificationConfig
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(
			HttpServletRequest request) {
		try {  
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			// For an id owned by someone else, or an unknown one, this is null. The builder then
			// returns null and toString throws, so the answer is null.
			MG2GZoneNotificationConfig notif = getOwnZoneNotification(request, deviceId, notificationId);
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			
			
			return resultXML.toString();
		} 
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The zone lookup uses the notification id alone, so the device id is compared as well as the
	 * owner.
	 */
	private MG2GZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int idDevice, int notificationId){
		MG2GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.deviceId == idDevice && notif.userId == auxUser.userId) ? notif : null;
	}
	
	/**
	 * Modifica los elementos configurables de una notificación de zona.
	 * @param request Elementos modificables de la notificación de zona: notificationId, arrive, leave,
	 * sendsms, sendmail, operatorA, operatorB, phoneA, phoneB, mailA, mailB, allTime,
	 * startTime, endTime, days
	 * @return XML con el formato:
	 * </br><AdminResult>
	 * <Message>OK</Message>
	 * <InsertId/>
	 * <OperationResult/>
	 * </AdminResult>
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(
			HttpServletRequest request) {
		try {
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
			String[] splittedStartTime;
			String[] splittedEndTime;
			int secondsStartTime, secondsEndTime;
			
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				splittedStartTime = startTime.split(":");
				splittedEndTime = endTime.split(":");
				secondsStartTime = 3600 * Integer.parseInt(splittedStartTime[0]) + 60 * Integer.parseInt(splittedStartTime[1]);
				secondsEndTime = 3600 * Integer.parseInt(splittedEndTime[0]) + 60 * Integer.parseInt(splittedEndTime[1]);
				startTime += ":00";
				endTime += ":00";
				// Si la hora de fin no es posterior a la de inicio, el intervalo cruza la medianoche
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			// Ownership is checked first. editZoneNotificationConfig then stores the change and
			// resends the zone and its notification flags to the device.
			boolean result = getOwnZoneNotification(request, deviceId, notificationId)!=null && editZoneNotificationConfig(
				notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, 
				phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			if(result)
				message = "OK";
			else message = "ERROR";

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");
			
			xml.append("</AdminResult>");
			
			return xml.toString();
		} 
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	

	
	
	
	/**
	 * Inserts a zone notification for the session user and reports the new id in InsertId. On
	 * failure the message is Error inserting thread and InsertId is empty text rather than null.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,HttpSession session){
		
		try
		{
					
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			
			int zoneId              = Integer.parseInt(request.getParameter("zoneId"));
			boolean arrive          = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave           = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms			= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail		= Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA			= Integer.parseInt(request.getParameter("operatorA"));
			int	operatorB			= Integer.parseInt(request.getParameter("operatorB"));
			String phoneA			= request.getParameter("phoneA");
			String phoneB			= request.getParameter("phoneB");
			String mailA			= request.getParameter("mailA");
			String mailB			= request.getParameter("mailB");
			boolean allTime			= Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if (!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				// Same HH:mm window rule, written with 3600 in place of 60*60.
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime=startTime+":00";
				endTime=endTime+":00";
				if (secondsStartTime>=secondsEndTime) overnight=true;
			}
			// insertZoneNotificationConfig also sends the zone and the notification flags, so a
			// null id means any step from the zone lookup to the send failed.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId); 
			if(insertedId!=null)
			{
				message="OK";
				result=true;	
				insertId=insertedId.toString();	
			}
			else
			{
				message="Error inserting thread";
				result=false;
			}			
												
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Route counterpart of the zone insert, using routeId and insertRouteNotificationConfig; its
	 * failure message reads Error inserting notification.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,HttpSession session){
		
		try
		{
					
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");			
			String message="";
			boolean result=false;
			String insertId="";
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			
			int routeId              = Integer.parseInt(request.getParameter("routeId"));
			boolean arrive          = Boolean.parseBoolean(request.getParameter("arrive"));
			boolean leave           = Boolean.parseBoolean(request.getParameter("leave"));
			boolean sendsms			= Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail		= Boolean.parseBoolean(request.getParameter("sendmail"));
			int operatorA			= Integer.parseInt(request.getParameter("operatorA"));
			int	operatorB			= Integer.parseInt(request.getParameter("operatorB"));
			String phoneA			= request.getParameter("phoneA");
			String phoneB			= request.getParameter("phoneB");
			String mailA			= request.getParameter("mailA");
			String mailB			= request.getParameter("mailB");
			boolean allTime			= Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime="00:00:00";
			String endTime="23:59:59";
			int days=Integer.parseInt(request.getParameter("days"));
			if (!allTime)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=(Integer.parseInt(splittedStartTime[0])*3600)+(Integer.parseInt(splittedStartTime[1])*60);
				int secondsEndTime=(Integer.parseInt(splittedEndTime[0])*3600)+(Integer.parseInt(splittedEndTime[1])*60);
				startTime=startTime+":00";
				endTime=endTime+":00";
				if (secondsStartTime>=secondsEndTime) overnight=true;
			}
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId); 
			if(insertedId!=null)
			{
				message="OK";
				result=true;	
				insertId=insertedId.toString();	
			}
			else
			{
				message="Error inserting notification";
				result=false;
			}			
												
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}


	
	/**
	 * Deletes a zone notification after the ownership check. When it was the last notification
	 * using the zone, deleteZoneNotification also removes the zone from the device.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request){
		
		try
		{
					
			String message="";
			String insertId="null";
			boolean result=false;
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
						
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			// The result reflects only the ownership check and deleteZoneNotification.
			result=getOwnZoneNotification(request, deviceId, idNotification)!=null && deleteZoneNotification(idNotification);
			if(result)
				message="Notificacion eliminada";
			else
				message="Error eliminando la notificacion";
			
								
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
			return (xml.toString());	
		}
		catch(Exception e)
		{
			return null;
		}
	}

	
	/**
	 * Reuses an open results connection and otherwise connects with the group's URL, user and
	 * password. Any exception, including one from a null distributionGroupInfo, returns false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try{
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			else
			{
				// The first argument is the JDBC driver class name handed to conectar.
				return 	resultsDB.conectar
					("com.mysql.jdbc.Driver",
				distributionGroupInfo.resultsDBURL,
				distributionGroupInfo.resultsDBUser,
				distributionGroupInfo.resultsDBPassword);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Writes one command line to the command server, connecting first if the socket is not usable.
	 * Returns true once flushed. Any exception, including a failed write, is logged and gives
	 * false without a retry.
	 */
	public boolean sendMessage(String textoAEnviar)
	{
		
		try
		{
			// A socket that fails validation has already been closed by validateSocketConnection,
			// so the reconnect starts from a released socket.
			if(!validateSocketConnection())
			{
				if(!connectToDeviceMessagesServer())
					return 	false;
			}		
						
			for(int i=0;i<textoAEnviar.length();i++)
			{
				// OutputStream.write(int) keeps only the low eight bits of each char, so the text
				// must be single-byte characters to arrive unchanged.
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			// The newline, byte 10, ends each message, and flush pushes the buffered bytes out
			// before the method reports success.
			streamOutput.write((char)10);
			streamOutput.flush();
			// Each sent message is printed to standard output as well as logged at debug level.
			System.out.println("ESCRITO EL MENSAJE "+textoAEnviar);
			logger.debug("ESCRITO EL MENSAJE "+textoAEnviar);
			return true;
				
		}catch(Exception e)
		{
			logger.error("Exception", e);
			return 	false;
		}
	}
	
	/**
	 * Closes the stream and the socket, ignoring errors from each separately, then leaves a fresh
	 * unconnected Socket. streamOutput keeps its closed reference until the next connect replaces
	 * it.
	 */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");
		try
		{
			try
			{		
				streamOutput.close();
			}
			catch(Exception e){}
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e){}
			// The fresh socket reports not connected, which makes the next
			// validateSocketConnection fail and sendMessage reconnect.
			conexionAlTerminal=new Socket();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	
	/**
	 * Opens a new connection to the group's command host and port and wraps it in a buffered
	 * stream. On failure it logs, closes again and returns false.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR");
			try
			{
				// Closing first releases the previous socket and stream before new ones replace
				// them.
				closeConnection();
				// Host name resolution can throw here; the inner catch handles that like a refused
				// connection.
				InetAddress inet=InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress=new InetSocketAddress(inet, distributionGroupInfo.commandsPort);		
				logger.debug(System.currentTimeMillis()+" VA A PEDIR CNX");
				conexionAlTerminal = new Socket();			
				// connect waits at most 7000 ms. The 60000 ms SO_TIMEOUT set next limits only
				// blocking reads, and this class only writes.
				conexionAlTerminal.connect(socketAddress,7000);				
				logger.debug(System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout(60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream() );
				return true;	
			}catch(Exception e){
				logger.error("Exception", e);
				 closeConnection();
								
				return false;
				
			}
		}
		catch(java.lang.Exception x)
		{
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
			return false;
		}
		
		
	}
	
	/**
	 * Reports whether the current socket can be written to. Output shut down, not connected,
	 * closed or not bound each count as unusable and close the connection. A null socket returns
	 * false without closing.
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
			else
			{
				if(conexionAlTerminal.isOutputShutdown()|| !conexionAlTerminal.isConnected() || conexionAlTerminal.isClosed() ||!conexionAlTerminal.isBound())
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
		}
		catch(Exception e)
		{
			closeConnection();
			return false;
		}
	}
	
	/**
	 * Stores the panic button setting and checks it can be read back. Nothing is sent to the
	 * device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{

	    MG2GDeviceInfo deviceInfo  = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice); // traemos el dispositivo de la base y llenamos sus parametros de comunicacion y versiones
	    
	    if(deviceInfo == null)  
	    	return false;
	    
	    // Parte 1 - Editar la informacion de la alerta de boton de panico en la base de datos y preparar transaccion
	    
	    if(!modelDBMethods.editDevicePanicButtonConfig(idDevice))          
	    		return false;
	    
	    MG2GPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
	    if(panicButtonAlarmConfig==null)
	    	return false;

	    return true;
	    
	}
		
	/**
	 * Builds the call command, writes it, and returns the TransactionInfo with sendOK and sendTime
	 * filled in. A null from the builder throws on the first assignment, so it is logged and null
	 * is returned.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(MG2GCallConfig callConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigCallMessage(callConfig,deviceInfo);
			// Cleared first, so a failed write reports false with send time 0 whatever the builder
			// left in these fields.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{
				transactionInfo.sendOK=true;
				// The send time is taken after the flush, in local milliseconds.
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
	 * Same build, write and stamp pattern for the auto-answer command.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(MG2GAutoAnswerCallConfig callConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigAutoAnswerCallMessage(callConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for tracking; the used digital inputs go to the builder together with the
	 * config.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(MG2GTrackingConfig trackingConfig,MG2GDeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigTrackingMessage(trackingConfig,deviceInfo,usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for a digital output command.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice(MG2GDigitalOutputConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigDigitalOutputMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for harsh driving.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice(MG2GHarshDrivingConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigHarshDrivingMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for crash detection.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice(MG2GCrashDetectionConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigCrashDetectionMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for the speed alert, sending the km/h limit the caller set on the config.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(MG2GSpeedAlertConfig speedAlertConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(MG2GIgnitionSensorConfig ignitionAlarmConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for the motor disable command.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(MG2GMotorDisableConfig motorDisableConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Same pattern for start/stop.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice(MG2GStartStopConfig config,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigStartStopMessage(config,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Movement alarm pipeline: load the device, store enabled and action, reload, set the
	 * move-alarm flag, send, then record status 1. Every failure before a successful send returns
	 * false.
	 */
	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
	    MG2GDeviceInfo deviceInfo  = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice); // traemos el dispositivo de la base y llenamos sus parametros de comunicacion y versiones
	    if(deviceInfo == null)  
	    	return false;
	    if(!modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action))          
    		return false;
 
	    MG2GMoveAlarmConfig movementAlarmConfig = modelDBMethods.getMovementAlertConfig(idDevice);
	    if(movementAlarmConfig==null)
	    	return false;
	    if(!dataBaseController.putNeedConfigFlag("sp_syrivia_functions_move_alarm",idDevice))
	    	 return false;
	    else
	    {
		    TransactionInfo notifTransaction  = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		    // After a successful send the method returns true whether or not the status update
		    // works.
		    if(!notifTransaction.sendOK) 
		    	 return false;
		    else if(dataBaseController.changeSendConfigFlagAndStatus("sp_syrivia_functions_move_alarm",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
		      return true; //Aqui deberia hacer algo
		    else
		      return true;
	    }
	}
	
	/**
	 * Same build, write and stamp pattern for the movement alarm command.
	 */
	public TransactionInfo sendConfigMovementAlarmRequestToDevice(MG2GMoveAlarmConfig movementAlarmConfig,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =  messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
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
	 * Returns the stored points between startTime and endTime, or null when the results database
	 * cannot be reached or the query throws.
	 */
	public Vector getResultPointsWithinInterval(int deviceId,long startTime,long endTime)
	{
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			else
			{
				return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
			}	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Always answers an empty string, whatever the event type.
	 */
	public String getEventTypeName(int eventType){
		return "";
	}
	
	/**
	 * Connects to the results database if needed, then delegates. Null means no connection, a
	 * query exception, or no point from the query.
	 */
	@Override
	public MG2GResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long compareTime){
		try
		{
			if(!validateAndConnectToResultsDB())
			{
				return null;
			}
			else
			{
				return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
			}	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same connect-then-query pattern for the newest point after compareTime, with debug logs
	 * timing the connection.
	 */
	@Override
	public MG2GResultPoint getLastKnownExactPosition(int deviceId,long compareTime)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			if(!validateAndConnectToResultsDB())
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			else
			{
				logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
				return resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			}
				
		}
		catch(Exception e)
		{
			return null;
		}
	}


	
	/**
	 * Stores the edited zone notification and then brings the device in line. It recomputes the
	 * zone's arrive and leave flags, ensures the device-zone relation and device-side notification
	 * rows exist, resends the zone geometry, sets the need flag and sends the notification flags.
	 * Each store or send failure returns false.
	 */
	public boolean editZoneNotificationConfig (int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB) 
	{
		if(modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false)
			return false;
		MG2GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null)
			return false;
		// The flags sent to the device are recomputed from the stored notifications of this zone
		// and device, not taken from the arrive and leave arguments.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)==false)
			return false;
		if (this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false)
			return false;
		if(this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)==false)
			return false;
		MG2GDeviceInfo deviceBasicInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo == null)
			return false;
		//Ahora hay que mandar la configuracion al dispositivo
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		// The zone geometry is resent first, and its result is not checked; only the notification
		// command decides the outcome.
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if(this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)==false)
			return false;
		TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK==false) 
			return false;
		// After a successful send both outcomes of the status update return true.
		if (modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else 
			return true;
	}
	
	
	/**
	 * Builds the arrive/leave notification command for a zone and writes it with the usual sendOK
	 * and sendTime stamping.
	 */
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arrive,boolean leave,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			transactionInfo=messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
		transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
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
	 * Synchronized on this controller. It inserts the notification, ensures the device-zone
	 * relation and device-side rows, recomputes the flags, sends the zone and the notification
	 * command, and records status 1. It returns the new id, or null at the first failing step, and
	 * rows stored before that step remain.
	 */
	public synchronized Integer insertZoneNotificationConfig (int deviceId,int zoneId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB, int userId) 
	{
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			MG2GDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId, zoneId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId,  status);
			if(notificationId == null)
				return null;
			// Reloaded so the device and zone ids used below are the ones stored with the new row.
			MG2GZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);	
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)==false)
				return null;
			boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if(this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false)
				return null;
			if(this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)==false)
				return null;
			// The zone geometry goes out before its notification flags, and its own result is not
			// checked.
			sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent,deviceBasicInfo);
			if(notifTransaction.sendOK==false)
				return null;
			// Both outcomes of the status update return the new id.
			if (modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId)==false)
				return notificationId;
			return notificationId;
		}
		catch (Exception e)
		{
			return null;
			
		}
	}
	
	/**
	 * Sets the zone's need-config flag, sends the geometry and, on success, records status 1 with
	 * time and transaction id. There is no catch, so an unknown device or a null transaction
	 * throws to the caller.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{
		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);		
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		
		
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (transactionInfo.sendOK == false)
			return false;
		else
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);
		
		return true;
	}
	
	/**
	 * Chooses the polygon or circle message from isSpecialZone and writes it. A null from either
	 * builder returns null before anything is sent.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			if (zoneInfo.isSpecialZone)
			{
				// Points arrive as space-separated pairs joined by commas. The swap turns 1.5
				// 2.5,3.5 4.5 into 1.5,2.5:3.5,4.5, with commas inside a pair and colons between
				// pairs. The commas must become colons before the spaces become commas, or the two
				// separators would merge.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");
				transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo ==null)
					return null;
			}
			else
			{
				// Circles go as latitude, longitude and radius strings taken from the zone record.
				transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo ==null)
					return null;
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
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
	 * Delegates to deleteZoneAndNotificationFromDevice.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {		
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	/**
	 * Delegates to deleteRouteAndNotificationFromDevice.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId)
	{
		return deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}
	/**
	 * Removes every notification and relation for the zone on this device, sends the
	 * delete-notification and delete-zone commands, and records status 5 for the zone. It returns
	 * false only when the device cannot be loaded.
	 */
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
	{
		MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null)
			return false;
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		
		//antes de borrar la zona se borran las notificaciones de acceso/egreso a la zona
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		
		// los resultados de estos borrados no se revisan: si ya estaban borradas se continua con normalidad.
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone,deviceInfo);
		// Status 5 is recorded even when the delete command was not written, in which case
		// sendTime is 0. A null transaction throws to the caller.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Sends the delete-notification command for a zone and records status 5 on success. It returns
	 * false if building or writing fails.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
			if(transactionInfo==null) 
				return false;
			if (transactionInfo.sendOK == false)
				return false;
			else 
				modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId , 5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e)
		{
			logger.error("Exception",e);
			return false;
		}
	}
	
	/**
	 * Builds and writes the delete-notification command with the usual stamping; a null builder
	 * result returns null before sending.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if (transactionInfo ==null)
				return null;
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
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
	 * Builds and writes the delete-zone command with the usual stamping.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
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
	 * Deletes one zone notification. When no other notification on this device uses the zone, it
	 * also removes the relations and the zone from the device.
	 */
	public boolean deleteZoneNotification (int notificationId)
	{
		try
		{
			// Loaded before the row is deleted, because its device and zone ids are needed
			// afterwards.
			MG2GZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(modelDBMethods.deleteZoneNotification(notificationId)==false)
				return false;
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,  notif.zoneId);
			// An empty list means this was the last notification using the zone on this device.
			if (notifications.size() == 0)
			{
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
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
	 * Resends every zone the device uses, one at a time. A failure on one zone is logged and the
	 * loop continues.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0; i< zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(idZone,true);
					sendZoneToDevice(zoneInfo, idDevice);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}





	/**
	 * Resends the arrive/leave flags for every zone the device uses. Zones whose send fails keep
	 * their previous status, and an exception on one zone is logged and skipped.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			MG2GDeviceInfo deviceInfo = modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(idDevice);
			for (int i=0; i< zonesIds.size();i++)
			{
				try
				{
					int idZone = (Integer) zonesIds.elementAt(i);
					boolean arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction= sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent,deviceInfo); 
					if(notifTransaction.sendOK) 
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);
				}
				catch(Exception e)
				{
					logger.error("Exception",e);
				}
			}
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
		}
	}
	
	
	
	/**
	 * Builds the get-position command and writes it. On success sendTime is set to 40,000 ms
	 * before the current time rather than the current time itself.
	 */
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;	
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if (sent)
			{
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis()-40000;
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
	 * Renders a distance notification with every field in CDATA.
	 */
	public StringBuffer makeDistanceNotificationConfigXML (MG2GDistanceNotificationConfig notif)
	{
		try
		{
			StringBuffer xml = new StringBuffer();
			xml.append("<Notification>");
			xml.append("<Id><![CDATA["+notif.id+"]]></Id>");
			xml.append("<DeviceId><![CDATA["+notif.idDevice+"]]></DeviceId>");
			xml.append("<Type><![CDATA["+notif.type+"]]></Type>");
			xml.append("<PartialDistance><![CDATA["+notif.partialDistance+"]]></PartialDistance>");
			// alertDistance is stored in metres and shown in kilometres: 5000 m becomes 5.0, and
			// 4828.032 m, from 3 miles, becomes about 4.828.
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
	 * Request wrapper. type selects the kind of distance notification, the same kind
	 * getXMLGetAllNotifs passes as PARTIAL or TOTAL.
	 */
	public String getXMLAllDistanceNotificationsConfig (HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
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
	 * Lists the active distance notifications of one type for one device and user inside
	 * Notifications.
	 */
	public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type)
	{
		try
		{		
			StringBuffer xml = new StringBuffer();
			Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
			xml.append("<Notifications>");
			for (int i=0;i<notifications.size();i++)
			{
				try
				{	
					MG2GDistanceNotificationConfig notif = (MG2GDistanceNotificationConfig)notifications.elementAt(i);
					StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
					if (resultXML!=null)
					{
						xml.append(resultXML);
					}
				}
				catch (Exception e)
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
	 * Renders one distance notification after the ownership check. For an id owned by someone else
	 * the builder gets null and returns null, and toString then throws, so the answer is null.
	 */
	public String getXMLGetDistanceNotificationConfig (HttpServletRequest request)
	{
		try
		{
			MG2GDistanceNotificationConfig notif;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			notif = getOwnDistanceNotification(request, deviceId, notificationId);
			return makeDistanceNotificationConfigXML(notif).toString();		
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same ownership rule as the other notification helpers, looked up by device and notification
	 * id.
	 */
	private MG2GDistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int idDevice, int notificationId)
	{
		MG2GDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
		HttpSession session = request.getSession(false);
		GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
		return (notif != null && auxUser != null && notif.userId == auxUser.userId) ? notif : null;
	}
	
	 
	    /**
	     * Converts a distance to metres: mi × 1609.344, km × 1000, yd × 0.9144, and m unchanged.
	     * 100 yd gives 91.44 m. Any other unit, or a null unit, returns null.
	     */
	    public Float getDistanceInMeters (float value,String unitsToShow)
	    {
	    	try
	    	{
		    	if (unitsToShow.equals("mi"))
		    	{
		    		Double valueInMeters=value * 1609.344;		    		
		    		return valueInMeters.floatValue();
		    	}
		    	else
		    	{
		    		if (unitsToShow.equals("m"))
		    		{
		    			return value;
		    		}
		    		else
		    		{
		    			if (unitsToShow.equals("km"))
		    			{
		    				Double valueInMeters=value * 1000.0;
		    				return valueInMeters.floatValue();
		    			}
		    			else
		    			{
		    				if (unitsToShow.equals("yd"))
		    				{
		    					Double valueInMeters=value * 0.9144;
		    					return valueInMeters.floatValue();
		    				}
		    				else
		    				{
		    					return null;
		    				}
		    			}
		    		}    		
		    	}
	    	}
	    	catch(Exception e)
	    	{	    		
	    		return null;
	    	}
	    }	
	
	
	/**
	 * Inserts a distance notification for the session user, with the alert distance given as
	 * value-units.
	 */
	public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");			
			// 2.5-km splits into 2.5 and km and is stored as 2500 m, with 2.5 and km kept for
			// display.
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			String time=request.getParameter("time");
			// A new notification starts with partial distance 0, start time now, reach time 0 and
			// no mail sent.
			Float partialDistance=new Float("0");
			boolean sentMail=false;
			long reachTimeMillis=0;
			long startTimeMillis=System.currentTimeMillis();
			String status="active";
			//metodos para insertar la notificacion en la base de datos
			Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			// InsertId stays null text even though the insert returned an id; only whether that id
			// is present decides OK.
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Edits the name, mails and alert distance after the ownership check, storing sentMail as
	 * false along with them.
	 */
	public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String name=request.getParameter("name");
			String mail1=request.getParameter("mail1");
			String mail2=request.getParameter("mail2");
			String alertDistanceString=request.getParameter("alertDistance");			
			String[] alertDistanceSplit=alertDistanceString.split("-");
			String unitsToShow=alertDistanceSplit[1];
			Float distanceToShow=Float.parseFloat(alertDistanceSplit[0]);
			Float alertDistance=getDistanceInMeters(distanceToShow, unitsToShow);
			boolean sentMail=false;
			boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name,distanceToShow,unitsToShow);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");		
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Deletes a distance notification after the ownership check.
	 */
	public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));			
			boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);			
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Resets the partial distance of an owned notification, passing the request's time text and
	 * the current clock.
	 */
	public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int notificationId=Integer.parseInt(request.getParameter("notificationId"));
			String time=request.getParameter("time");
			boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Route counterpart of sendZoneToDevice: need flag, send, then status 1. There is no catch, so
	 * an unknown device or a null transaction throws.
	 */
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId)
	{
		MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(transactionInfo.sendOK==false)return false;
		else
		{
			modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice,routeInfo.routeId,1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
	}
	
	/**
	 * Converts the route line with the same separator swap as polygons and sends it together with
	 * the route width.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line,routeInfo.width);
			
			
			if(transactionInfo==null){ return null; }
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	//parte referida a las Notificaciones
	public Integer insertRouteNotificationConfig(int deviceId,int routeId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB,int userId)
	{
		// Route counterpart of insertZoneNotificationConfig, with the same order of steps and the
		// same rule of returning null at the first failing step.
		try
		{
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			MG2GDeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null){ return null; }
			
			String status="active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
			if(notificationId==null){ return null; }
			
			MG2GRouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			
			if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId)==false){ return null; }
			
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);	
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId,insertedNotif.deviceId);
			
			if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)==false){ return null; }
			if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId,insertedNotif.routeId,arriveEvent,leaveEvent)==false){ return null; }
			
			// The route geometry is sent first, and its result is not checked.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
			
			if(notifTransaction.sendOK==false){ return null; }
			// Both outcomes of the status update return the new id.
			if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.routeId,1,notifTransaction.sendTime, notifTransaction.transactionId)==false){ return notificationId; }			
		
			return notificationId;
		}
		catch(Exception exception)
		{
			return null;
		}
		
	}
	
	
	/**
	 * Builds the route arrive/leave command and writes it with the usual stamping.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId,boolean arrive,boolean leave,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave,deviceInfo.idDevice);
						
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;	
	}

	
	/**
	 * Edits a route notification after the ownership check; editRouteNotificationConfig then
	 * updates the stored rows and the device.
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
			if(allTime==false)
			{
				startTime=request.getParameter("startTime");
				endTime=request.getParameter("endTime");				
				//hay que controlar que si el startTime sea menor que el endTime sino es del tipo overNight
				String[] splittedStartTime=startTime.split(":");
				String[] splittedEndTime=endTime.split(":");
				int secondsStartTime=Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime=Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				//le agrego el segundo 0 para que sea formato hh:mm:ss				
				startTime=startTime+":00";
				endTime=endTime+":00";
				if(secondsStartTime>=secondsEndTime)
				{
					overnight=true;
				}			
			}
			// Ownership is checked before anything is stored, and a failed check gives ERROR
			// rather than null.
			boolean result=getOwnRouteNotification(request, deviceId, notificationId)!=null && editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
			StringBuffer xml=new StringBuffer("<AdminResult>");
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Route counterpart of editZoneNotificationConfig: store, recompute arrive and leave from the
	 * stored route notifications, ensure relations and device rows, resend the route, set the need
	 * flag and send the notification command.
	 */
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive,boolean leave,boolean sendsms,boolean sendmail,int days,boolean overnight,boolean allTime,String startTime,String endTime,String phoneA,int operatorA,String phoneB,int operatorB,String mailA,String mailB)
	{
		if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime)==false){ return false; }
		
		MG2GRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId,notif.deviceId);	
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId,notif.deviceId);
		
		if(notif==null){ return false; }
		if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)==false){ return false; }
		if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)==false){ return false; }
		if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId,notif.routeId,arriveEvent,leaveEvent)==false){ return false; }
		
		MG2GDeviceInfo deviceBasicInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null){ return false; }
		
		GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		// The route geometry goes first, and its result is not checked.
		sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		
		if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)==false){ return false; }
			
		TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId,arriveEvent,leaveEvent,deviceBasicInfo);
		
		if(notifTransaction.sendOK==false){ return false; }
		// Both outcomes of the status update return true.
		if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId,notif.routeId,1,notifTransaction.sendTime, notifTransaction.transactionId)==false){ return true; }			
		
		return true;
	}
		
	/**
	 * Deletes a route notification after the ownership check. Any exception falls to the null
	 * return without logging.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			MG2GDeviceInfo infoDevice=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
			result=getOwnRouteNotification(request, deviceId, idNotification)!=null && deleteRouteNotification(idNotification);
			if(result)message="Notificacion eliminada";
			else message="Error eliminando la notificacion";			
			xml.append("<Message>"+message+"</Message>");							
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
					
			xml.append("</AdminResult>");
			return xml.toString();
		}
			
		catch(Exception ex)
		{
		}
		return null;
	}
	
	/**
	 * Deletes one route notification. When no other notification on the device uses the route, it
	 * also removes the relations and the route from the device. An exception prints its trace and
	 * returns false.
	 */
	public boolean deleteRouteNotification(int notificationId)
	{
		try
		{
			MG2GRouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			if(modelDBMethods.deleteRouteNotification(notificationId)==false)return false;
			MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId,notif.routeId);
			
			//c) Borrado de la relacion en el servidor si es necesario.
			if(notifications.size()==0)
			{
				modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
				dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
				deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
			}	
			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Removes every route notification and relation for the device, sends the delete-notification
	 * and delete-route commands, and records status 5. It returns false only when the device
	 * cannot be loaded.
	 */
	public boolean deleteRouteAndNotificationFromDevice(int deviceId,int routeId)
	{
		MG2GDeviceInfo deviceInfo=modelDBMethods.getMG2GDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null){ return false; }
		
		GarneTroUserRoute routeInfo=appManager.devicesAdministration.getRouteInfo(routeId,true);
		
		modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
		modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
		dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
		deleteRouteNotificationFromDevice(routeId,deviceInfo);
		
		TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
		// Status 5 is recorded even when the delete command was not written. A null transaction
		// throws to the caller.
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		
		return true;
	}	
	
	/**
	 * Sends the route delete-notification command and records status 5 on success.
	 */
	public boolean deleteRouteNotificationFromDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA RUTA"+routeId);
			TransactionInfo transactionInfo=sendDeleteRouteNotifRequestToDevice(routeId,deviceInfo);
			if(transactionInfo==null){ return false; }
			if(transactionInfo.sendOK==false){ return false; }
			modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId,5, transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return false;
	}
		
	/**
	 * Builds and writes the route delete-notification command; a null builder result returns null.
	 */
	public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
			
			if(transactionInfo==null){ return null; }	
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;
	}
	
	/**
	 * Builds and writes the delete-route command with the usual stamping.
	 */
	public TransactionInfo sendDeleteRouteRequestToDevice(int routeId,MG2GDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);	
			
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent=sendMessage(transactionInfo.messageInFormat);			
			if(sent){ transactionInfo.sendOK=true;transactionInfo.sendTime=System.currentTimeMillis(); }
			
			return transactionInfo;
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
		}
		return null;	
	}

	 
	 
	 /**
	   * Get XML with Route notifications configurated for a Device.
	   *
	   * @return Returns an String with XML data of Route notifications.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param session An HttpSession object that represents the current HTTP session.
	 */
	  @Override
	  public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
	  {
	    try
	    {
	    	// A session without userInfo throws on the userId read below, and the answer is null.
	    	GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
	    	
	    	int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	    	
	    	// Get the Route notifications
	    	return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
	
	 /**
	   * Get XML with the active Route notifications configurated for a Device and a user.
	   *
	   * @return Returns a StringBuffer with XML data of Route notifications.
	   * @param deviceId The device Id.
	 * @param userId The user Id.
	 */
	  public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
	  {
	    try
	    {
	      // Get the Route notifications
	    	Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
	    	
	    	StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
	    	
	    	// An entry that fails to render is skipped; a null list throws on size() and gives
	    	// null.
	    	for(int i = 0; i < notifications.size(); i++)
	        {
	    		try
	            {
	    			// Get a route notification
	    			MG2GRouteNotificationConfig notif =  (MG2GRouteNotificationConfig) notifications.elementAt(i);
	
	    			// Compose the data String for the Route Notification
	    			StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
	            }
	        }
	    	
	    	xml.append("</RouteNotificationsConfigs>");
	
	        return xml;
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
 	
	  /**
	   * Compose a route notification data in XML.
	   *
	   * @param notif MG2GRouteNotificationConfig object with the information of the route notification.
	   * @return Returns a StringBuffer object with XML data of the notification.
	   */
	  public StringBuffer getXMLRouteNotificationConfigInfo(MG2GRouteNotificationConfig notif)
	  {
	    try
	    {
	      StringBuffer xml = new StringBuffer();
	      xml.append("<RouteNotificationConfig>");
	      xml.append("<Id>" + notif.notificationId + "</Id>");
	      xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
	      xml.append("<UserId>" + notif.userId + "</UserId>");
	      // A notification without routeInfo throws here and returns null, which the list builder
	      // skips.
	      xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
	      xml.append("<RouteName><![CDATA[" + notif.routeInfo.name + "]]></RouteName>");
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
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the information of an Route Notification.
	   *
	   * @return Returns an String with XML data of the Route Notification.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 */
	  @Override
	  public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
	  {
	    try
	    {
	      int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	      int notificationId = Integer.parseInt(request.getParameter("notificationId"));
	      
	      // Get the route notification
	      MG2GRouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId); 
	
	      // Compose the data String  
	      StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
	
	      // For an id owned by someone else, or an unknown one, the builder returns null and
	      // toString throws, so the answer is null.
	      return resultXML.toString();
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Looked up by notification id alone, so the device id is compared along with the owner.
	   */
	  private MG2GRouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int idDevice, int notificationId)
	  {
	    MG2GRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    HttpSession session = request.getSession(false);
	    GarneTroUserInfo auxUser = (session == null) ? null : (GarneTroUserInfo) session.getAttribute("userInfo");
	    return (notif != null && auxUser != null && notif.deviceId == idDevice && notif.userId == auxUser.userId) ? notif : null;
	  }
	  
	  
	  
		  /**
	   * Get device last Keep alive info
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string of the device last keep alive info.
	   */
	  public String getXMLGetLastKeepalive(HttpServletRequest request)
	  {
	    try
	    {
	      int idDevice = Integer.parseInt(request.getParameter("deviceId"));
	
	      // Get the last keep alive XML
	      return getXMLGetLastKeepalive(idDevice).toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }


	  /**
	   * Get the last information of the device keep alive 
	   *
	   * @param idDevice The device Id.
	   * @return the last information of the devie keep alive 
	   */
	  public StringBuffer getXMLGetLastKeepalive(int idDevice)
	  {
	    try
	    {	
	  	  // Without a results connection this returns null, and getXMLGetAllDeviceConfig then
	  	  // leaves the keepalive out.
	  	  if(!validateAndConnectToResultsDB())
	        return null;
	    	
	  	  // Current time
	      long now =  System.currentTimeMillis();
	      
	      // The basic device record supplies the time offset for the text form.
	      DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
	      
	      // Get the last keep alive of the device
	      long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
	      String status = "FAIL";
	      String dateString = "";
	      
	      // The difference is computed even without a keepalive, so with 0 it equals the current
	      // clock value.
	      long timeDifference = now -lastKeepAlive;
	      // A lastKeepAlive of 0 or less keeps status FAIL and empty text. One received 600,000 ms
	      // ago gives OK, and one received 660,000 ms ago gives FAIL.
	      if( lastKeepAlive > 0)
		  {
		    //Convert time to readable String
			dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
		    
		    // The keep alive is OK when it arrived within the last 650 seconds
		    if( timeDifference <  (650 * 1000))
			  status = "OK";
		  }
		  return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Compose the XML for the last keep aliveXML
	   *
	   * @return Returns a StringBuffer with the XML data.
	   * @param lastKeepAlive The device last keep alive.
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
	    catch (Exception e)
	    {
	      return null;
	    }
	  }	
	  
	  /**
	   * Make the XML for a MG2GService object for MG2G Application..
	   * 
	   * @param service The MG2GService object
	   * @return Return a StringBuffer with the data of a service in XML format
	   */
	  public StringBuffer makeServiceXML(MG2GService service)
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
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get XML with the services allowed for a Device.
	   *
	   * @return Returns an String with XML data of the allowed services.
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	 * @param session An HttpSession object that represents the current HTTP session.
	 */
	  public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
	  {
	    try
	    {
	    	// Only deviceId is used; the session is not read.
	    	int deviceId =Integer.parseInt(request.getParameter("deviceId"));
	    	
	    	// Get the allowed services
	    	return getXMLAllowedServices(deviceId).toString();
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
	  
	  /**
	   * Get XML with the services allowed for a Device.
	   *
	   * @return Returns a StringBuffer with XML data of the allowed services.
	   * @param deviceId The device Id.
	 */
	  public StringBuffer getXMLAllowedServices(int deviceId)
	  {
	    try
	    {
	      // Get the allowed services
	    	Vector allowedServices  = modelDBMethods.getAllowedServices(deviceId);
	    	
	    	// A null list throws on size() below and gives null; an entry that fails to cast or
	    	// render is skipped.
	    	StringBuffer xml = new StringBuffer();
	    	xml.append("<Services>");
	    	for(int i = 0; i < allowedServices.size(); i++)
	        {
	    		try
	            {
	    			// Get a service
	    			MG2GService service =  (MG2GService) allowedServices.elementAt(i);
	    			
	    			// Compose the data String  
	    			StringBuffer resultXML = makeServiceXML(service);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
	            }
	        }
	      
	    	xml.append("</Services>");
	      return xml;
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
	  }
	  
	  /**
	   * Make the XML for a MG2GAnalogFuel object.
	   * 
	   * @param fuelRead The MG2GAnalogFuel object
	   * @return Return a StringBuffer with the data of the fuel read in XML format
	   */
	  public StringBuffer makeXMLAnalogFuelRead(MG2GAnalogFuel fuelRead)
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
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Get the last analog fuel read of a device within the last 3 days.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string of the last analog fuel read of a device.
	   */
	  public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
	  {
	    try
	    {
	    	if(!validateAndConnectToResultsDB())
		        return null;
	    	
	      	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		
		    // Get the last fuel read of the device within the last 3 days
	    	long minTime = System.currentTimeMillis() - (3*24*60*60*1000);
	      // Three days is 259,200,000 ms, which fits in int arithmetic. No read in that window
	      // answers null rather than an empty element.
	      MG2GAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
	      if(analogFuelRead == null)
	        return null;
	      // Compose the analog fuel read xml 
	      StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  /**
	   * Get the fuel reads of a device within the last given interval of minutes.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string with the fuel reads of a device.
	   */
	  public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
	  {
	    try
	    {
	    	if(!validateAndConnectToResultsDB())
		       return null;
	    	
	      	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	      	long interval = Integer.parseInt(request.getParameter("interval"));
	      	long to = System.currentTimeMillis();
	      	
	      	// interval is given in minutes
	      	long from = to - interval * 60 * 1000;
	      	
	      	// interval is a long, so the multiplication is done in long: 90 minutes gives a window
	      	// starting 5,400,000 ms before now.
	      	Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
	      	
	      	StringBuffer xml = new StringBuffer("<FuelReads>");
	      	
	      	// This loop has no per-element catch, so an element that fails to cast makes the whole
	      	// answer null.
	      	for(int i = 0; i < reads.size(); i++)
			{
	   		  MG2GAnalogFuel read = (MG2GAnalogFuel) reads.elementAt(i);
			  
	   		// Compose the analog fuel read xml 
			  StringBuffer aux = makeXMLAnalogFuelRead(read);
			  if(aux != null)
				xml.append(aux);
			  
			}
			xml.append("</FuelReads>");
	      
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the fuel alerts of a device within the last given interval of minutes.
	   *
	   * @param request An HttpServletRequest object that contains the request the client has made of the servlet.
	   * @return An string with the fuel alerts of a device.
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
	      	
	      	// interval is given in minutes
	      	long from = to - interval * 60 * 1000;
	      	
	      	// Same window as the fuel reads. Alerts are rendered as FuelRead elements inside the
	      	// same FuelReads root.
	      	Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
	      	
	      	StringBuffer xml = new StringBuffer("<FuelReads>");
	      	
	      	for(int i = 0; i < reads.size(); i++)
			{
	   		  MG2GAnalogFuel read = (MG2GAnalogFuel) reads.elementAt(i);
			  
	   		// Compose the analog fuel read xml 
			  StringBuffer aux = makeXMLAnalogFuelRead(read);
			  if(aux != null)
				xml.append(aux);
			  
			}
			xml.append("</FuelReads>");
	      
	      return xml.toString();
	    }
	    catch (Exception e)
	    {
	      logger.error("Exception", e);
	      return null;
	    }
	  }
	  
	  
	  /**
	   * Get the special reports that a customer has for a Vehicle Model.
	   * 
	   * @param customerId The customer Id.
	   * @param modelId The model Id.
	   * @return A StringBuffer with the XML data of the special reports.
	   */
	  public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
	  {
	    try
	    {
	      
	 	  // Get all the Special reports of an specific customer 
	      Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
	      
	      // Get the XML of a list of special reports of an specific customer 
	      return makeXMLAllSpecialReports(specialReports);
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	  /**
	   * Compose a list of Special reports data in XML.
	   *
	   * @param specialReports Vector object with the list of Special reports information.
	   * @return Returns a StringBuffer object with XML data of the Special reports.
	   */
	  public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
	  {
	    try
	    {
	    	StringBuffer xml = new StringBuffer();
	    	
	        xml.append("<SpecialReports>");
	    	// An entry that fails to cast or render is skipped; a null vector gives null.
	    	for(int i = 0; i < specialReports.size(); i++)
	        {
	    		try
	            {
	    			// Get a Special report
	    			SpecialReport report =  (SpecialReport) specialReports.elementAt(i);
	
	    			// Compose the data String for the Special report
	    			StringBuffer resultXML = makeXMLSpecialReport(report);
	    			
	    			if(resultXML!=null)
	    			  xml.append(resultXML);
	            }
	            catch(Exception e)
	            {
	             // not do anything
	            }
	        }
	    	xml.append("</SpecialReports>");
	    	
	
	        return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  } 
	   
	  /**
	   * Compose one Special reports data in XML.
	   *
	   * @param report SpecialReport object with the Special reports information.
	   * @return Returns a StringBuffer object with XML data of the special Report.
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
	      // Description is written without CDATA, unlike the two names above.
	      xml.append("<Description>" + report.description + "</Description>");
	      xml.append("</SpecialReport>");
	
	      return xml;
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
	  }
	  
	   /**
	   * Store a mail zone notification configuration for a device and a zone.
	   * When allTime is false, startTime and endTime are given as "HH:mm"; an end time not after
	   * the start time makes the notification overnight.
	   *
	   * @return An XML text with the operation result and the inserted Id.
	   */
	  @Override
	  public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave,
			  String mailA, String mailB, boolean allTime, String startTime, String endTime, int days)
	  {
	    try
	    {
	      String message = "";
	      boolean result = false;
	      String insertId = "";
	      
		  // The bulk path sends mail only: SMS is off, phones are empty and operators are 0.
		  boolean sendmail = true;
		  boolean sendsms = false;
		  int operatorA = 0;
		  int operatorB = 0;
		  String phoneA = "";
		  String phoneB = "";
		  boolean overnight = false;
		  
		  // Same HH:mm rule as the request handlers. With allTime true the given times are
		  // replaced by the full-day defaults.
		  if(!allTime)
		  {
			  String[] splittedStartTime = startTime.split(":");
			  String[] splittedEndTime = endTime.split(":");
			  int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
			  int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
			  startTime = startTime + ":00";
			  endTime = endTime + ":00";
			  if(secondsStartTime >= secondsEndTime)
				  overnight = true;
		  }
		  else
		  {
			  startTime = "00:00:00";
			  endTime = "23:59:59";
		  }
		  
	      // Insert the zone notification configuration
	      Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
	      
	      // Compose an Message Status operation
	      if (insertedId != null)
	      {
	        // The success message is fixed text, and the new id goes into InsertId.
	        message = "OK Zona ingresada correctamente";
	        result = true;
	        insertId = insertedId.toString();
	      }
	      else
	      {
	        message = "Error";
	        result = false;
	      }
	      
	      // Compose the XML in String format with the operation information
	      StringBuffer xml = new StringBuffer("<AdminResult>");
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
	  
	  
}
